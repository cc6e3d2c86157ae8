/*
 * Stand-in for the maker's common library (com.melnelor.common), which no registry serves.
 * There is no sign-in service here: nobody is logged in, so getLoginUser() answers null.
 */
package com.melnelor.common.security.core;

import com.melnelor.common.security.vo.UserVO;

/** 登录用户 */
public class DistSecurityContextHolder {

    public static UserVO getLoginUser() {
        return null;
    }
}
