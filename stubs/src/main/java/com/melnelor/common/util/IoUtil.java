/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.springframework.util.FileSystemUtils;

/** IO 工具 */
public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // 忽略
        }
    }

    /** 删除文件或目录, 不抛异常 */
    public static void deleteQuietly(File file) {
        if (file != null) {
            FileSystemUtils.deleteRecursively(file);
        }
    }

    public static void write(File file, OutputStream os) throws IOException {
        Files.copy(file.toPath(), os);
    }
}
