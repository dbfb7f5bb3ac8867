/*
 * Maps any text to its lowercase hex MD5, hashing null like empty text, so every key yields a
 * fixed-length name.
 */
package frame.util;

/**
 * 把地址等任意文本变成可用的文件名
 */
public class FileNameUtil {

    public static String toFileName(String text) {
        return HashUtil.hash(text == null ? "" : text);
    }
}
