/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

/** 路径工具 */
public class PathUtil {

    /** 文件扩展名, 含点(.xml), 无扩展名时为空串 */
    public static String getFileExt(String name) {
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }
}
