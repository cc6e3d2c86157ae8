/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

import java.util.Date;

/** 日期工具 */
public class DateUtil {

    public static Date getSysTime() {
        return new Date();
    }
}
