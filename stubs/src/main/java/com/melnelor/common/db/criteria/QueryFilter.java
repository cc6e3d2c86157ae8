/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.db.criteria;

import java.io.Serializable;

/** 查询条件: 关键字与分页(页码从1开始), 无页码或页大小时不分页 */
public class QueryFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String keyword;
    private Integer pageNo;
    private Integer pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
