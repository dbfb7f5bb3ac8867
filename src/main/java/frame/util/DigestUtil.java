/*
 * Computes an MD5 digest of UTF-8 text and renders bytes as lowercase hexadecimal, two characters
 * per byte.
 */
package frame.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与十六进制编码
 */
public class DigestUtil {

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 文本的MD5摘要
     *
     * @param trim 是否先去掉首尾空白
     */
    public static byte[] digest(String text, boolean trim) {
        // Null text, like a runtime without MD5, yields an empty array, so callers always get an
        // array.
        if (text == null) {
            return new byte[0];
        }
        String source = trim ? text.trim() : text;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(source.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * 字节转十六进制字符串
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking drops the sign bits that the shift keeps. For b = (byte) 0xA3, b >> 4 is -6,
            // and -6 & 0x0f is 10, giving 'a'; then 0xA3 & 0x0f is 3, giving '3'.
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
