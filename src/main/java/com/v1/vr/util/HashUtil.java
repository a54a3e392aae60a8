/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.v1.vr.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 类描述：接口校验串（MD5，小写十六进制）
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads them back; a digest starting with
            // byte 0x0a still prints as "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
