/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.security.vo;

import java.io.Serializable;

/** 用户 */
public class UserVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
