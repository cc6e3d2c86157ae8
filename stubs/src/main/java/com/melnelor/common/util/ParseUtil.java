/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;

/** 对象转换 */
public class ParseUtil {

    /** 新建 cls 实例, 复制同名属性 */
    public static <T> T parseValue(Class<T> cls, Object value) {
        if (value == null) {
            return null;
        }
        T result = BeanUtils.instantiateClass(cls);
        BeanUtils.copyProperties(value, result);
        return result;
    }

    public static <T> List<T> parseList(Class<T> cls, Collection<?> values) {
        List<T> result = new ArrayList<T>();
        if (values != null) {
            for (Object value : values) {
                result.add(parseValue(cls, value));
            }
        }
        return result;
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static byte[] string2BlobByte(String value, String charset) {
        return value == null ? null : value.getBytes(Charset.forName(charset));
    }

    public static String blobByte2String(byte[] value, String charset) {
        return value == null ? null : new String(value, Charset.forName(charset));
    }
}
