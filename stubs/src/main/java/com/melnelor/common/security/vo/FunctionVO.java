/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.security.vo;

import java.io.Serializable;

/** 功能权限: internalType 2 为按钮, remark 为按钮id */
public class FunctionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer internalType;
    private String remark;

    public Integer getInternalType() {
        return internalType;
    }

    public void setInternalType(Integer internalType) {
        this.internalType = internalType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
