/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, two per byte (b & 0xff
 * turns -1 into ff). Any failure is rethrown as IllegalStateException.
 */
package com.example.util;

import java.security.MessageDigest;

public class MyMD5 {

    /** 32位小写MD5 */
    public String GetMD5Code(String strObj) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(strObj.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
