/*
 * Hashes the UTF-8 bytes of a string with MD5 into a 32-character lowercase hex string; a null
 * string throws NullPointerException.
 */
package com.priteren.smart.freezer.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static final String TAG = "Md5Util";

    /**
     * 32 位小写 md5
     */
    public static String md5Decode32(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF stops sign extension, so byte -1 prints as "ff", and %02x pads
                // 0x0A to "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // A standard runtime must offer MD5 and UTF-8, so neither checked exception is
            // expected; both are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
