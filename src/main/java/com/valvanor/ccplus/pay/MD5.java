/*
 * Hashes a byte array with the platform's MD5 MessageDigest and renders the 16-byte result as hex
 * text.
 */
package com.valvanor.ccplus.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of raw bytes as lowercase hex, for the pay request nonce and signature.
 */
public class MD5 {

    /**
     * 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    public static String toHexDigest(byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that %02x prints exactly two
                // digits. Byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
