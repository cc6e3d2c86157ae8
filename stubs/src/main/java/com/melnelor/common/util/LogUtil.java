/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

import org.slf4j.LoggerFactory;

/** 日志工具 */
public class LogUtil {

    public static void warn(Object source, String message) {
        LoggerFactory.getLogger(source.getClass()).warn(message);
    }
}
