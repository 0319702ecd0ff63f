/*
 * Hashes a string to a 32-character lower-case hex MD5 digest.
 */
package com.ixdetec.sop.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as ff, and %02x pads
                // 0x0a to 0a, keeping two digits per byte.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
