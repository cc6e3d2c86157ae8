/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.util;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/** Xml 与 .bml(zip) 文件工具 */
public class XmlUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static Document createDocument() {
        return DocumentHelper.createDocument();
    }

    public static Document readDocument(InputStream inputStream) throws DocumentException {
        return new SAXReader().read(inputStream);
    }

    /** 文档写入新临时目录下名为 name 的文件 */
    public static File xml2File(Document document, String name) {
        File file = new File(createTempDir(), name);
        try (OutputStream os = new FileOutputStream(file)) {
            XMLWriter writer = new XMLWriter(os, OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** 文件压缩为同目录下的 name.bml */
    public static File getBmlFile(File file, String name) {
        File bmlFile = new File(file.getParentFile(), name + ".bml");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(bmlFile))) {
            zos.putNextEntry(new ZipEntry(file.getName()));
            Files.copy(file.toPath(), zos);
            zos.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bmlFile;
    }

    /** 上传的流保存为新临时目录下名为 name 的文件 */
    public static File getBmlFile(InputStream inputStream, String name) {
        File file = new File(createTempDir(), name);
        try {
            Files.copy(inputStream, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** .bml 解压到新临时目录 */
    public static File getUnZipFile(File bmlFile) {
        File dir = createTempDir();
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(bmlFile.toPath()))) {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                if (!entry.isDirectory()) {
                    Files.copy(zis, new File(dir, new File(entry.getName()).getName()).toPath());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** 对象的简单属性(字符串、数字、日期)写为 name 元素的子元素 */
    public static Element object2Element(Element parent, Object bean, String name) {
        Element element = parent.addElement(name);
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor descriptor : wrapper.getPropertyDescriptors()) {
            Class<?> type = descriptor.getPropertyType();
            if (descriptor.getReadMethod() == null || !(String.class.equals(type) || Number.class.isAssignableFrom(type) || Date.class.equals(type))) {
                continue;
            }
            Object value = wrapper.getPropertyValue(descriptor.getName());
            if (value != null) {
                String text = value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format(value) : value.toString();
                element.addElement(descriptor.getName()).setText(text);
            }
        }
        return element;
    }

    /** 子元素的值写回对象 */
    public static Object element2Object(Element element, Object bean) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (Element child : element.elements()) {
            String name = child.getName();
            if (!wrapper.isWritableProperty(name)) {
                continue;
            }
            try {
                Object value = Date.class.equals(wrapper.getPropertyType(name)) ? new SimpleDateFormat(DATE_FORMAT).parse(child.getText()) : child.getText();
                wrapper.setPropertyValue(name, value);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return bean;
    }

    /** newObj 中非空的属性覆盖 oldObj 的属性 */
    public static Object combineObj(Object newObj, Object oldObj) {
        if (newObj == null) {
            return oldObj;
        }
        BeanWrapper source = new BeanWrapperImpl(newObj);
        BeanWrapper target = new BeanWrapperImpl(oldObj);
        for (PropertyDescriptor descriptor : source.getPropertyDescriptors()) {
            String name = descriptor.getName();
            Object value = descriptor.getReadMethod() == null ? null : source.getPropertyValue(name);
            if (value != null && target.isWritableProperty(name)) {
                target.setPropertyValue(name, value);
            }
        }
        return oldObj;
    }

    private static File createTempDir() {
        try {
            return Files.createTempDirectory("widget").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
