/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.bratatia.car.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5 {

    public static String encode(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(value.getBytes());
            byte b[] = md.digest();
            StringBuilder sb = new StringBuilder(new BigInteger(1, b).toString(16));
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a prints 31 digits
            // and gets one zero prepended.
            while (sb.length() < 32) {
                sb.insert(0, "0");
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
    }
}
