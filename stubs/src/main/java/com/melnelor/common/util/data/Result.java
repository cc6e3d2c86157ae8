/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util.data;

import java.io.Serializable;

/** 操作结果 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;

    private Result(boolean success) {
        this.success = success;
    }

    public static Result success() {
        return new Result(true);
    }

    public boolean isSuccess() {
        return success;
    }
}
