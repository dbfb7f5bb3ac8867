/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters via DigestUtil.encode.
 * Null text, or a runtime without MD5, gives null, unlike the empty array from DigestUtil.digest.
 */
package frame.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制）
 */
public class HashUtil {

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DigestUtil.encode(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
