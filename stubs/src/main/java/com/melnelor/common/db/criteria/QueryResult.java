/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.db.criteria;

import java.io.Serializable;
import java.util.List;

/** 查询结果: 当前页数据与总数 */
public class QueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<T> rows;
    private final long total;

    public QueryResult(List<T> rows, long total) {
        this.rows = rows;
        this.total = total;
    }

    public List<T> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }
}
