/*
 * Stand-in for the organisation service (users and their function permissions), which can't be had here.
 * It answers from the settings stubs.users.<userId>=<guid> and
 * stubs.functions.<guid>.<appCode>=<internalType>:<remark>,<internalType>:<remark>
 */
package com.melnelor.orup.service;

import com.melnelor.common.security.vo.FunctionVO;
import com.melnelor.common.security.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class OrupRemoteService {

    @Autowired
    private Environment environment;

    public UserVO getUser(Integer userId) {
        String guid = environment.getProperty("stubs.users." + userId);
        if (guid == null) {
            return null;
        }
        UserVO user = new UserVO();
        user.setGuid(guid);
        return user;
    }

    public List<FunctionVO> getFunctionsOfUserByGuid(String guid, String appCode) {
        List<FunctionVO> result = new ArrayList<FunctionVO>();
        String functions = environment.getProperty("stubs.functions." + guid + "." + appCode, "");
        for (String function : functions.split(",")) {
            String[] parts = function.trim().split(":", 2);
            if (parts.length == 2) {
                FunctionVO functionVO = new FunctionVO();
                functionVO.setInternalType(Integer.valueOf(parts[0].trim()));
                functionVO.setRemark(parts[1].trim());
                result.add(functionVO);
            }
        }
        return result;
    }
}
