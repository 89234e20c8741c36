package com.pridalio.android.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    
    /**
     * Hashes the string using md5.
     * 
     * @param text The string to hash.
     * @return The {@code MD5} hash of the string or null if hash algorithm doesn't exist.
     */
    public static String md5(final String text) {
        return hashString("MD5", text);
    }
    
    private static String hashString(final String algorithm, final String text) {
        // getBytes() uses the platform default charset, so hashes of non-ASCII text depend on it.
        return hashBytes(algorithm, text.getBytes());
    }
    
    private static String hashBytes(final String algorithm, final byte[] bytes) {
        MessageDigest digest;
        
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        
        return toHex(digest, bytes);
    }
    
    private static String toHex(final MessageDigest digest, final byte[] bytes) {
        digest.update(bytes);
        byte[] hashed = digest.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte b: hashed) {
            // Two hex digits per byte, high nibble first, so leading zeros stay. For example, byte
            // 0x0A gives "0a". Masking keeps negative bytes to two digits, and an MD5 result is 32
            // characters.
            hexString.append(Integer.toHexString((b >> 4) & 0x0F));
            hexString.append(Integer.toHexString(b & 0x0F));
        }

        return hexString.toString();
    }

    /**
     * Hashes the array of bytes using md5.
     * 
     * @param bytes The array of bytes to hash.
     * @return The {@code MD5} hash of the array of bytes or null if hash algorithm doesn't exist.
     */
    public static String md5OfBytes(final byte[] bytes) {
        return hashBytes("MD5", bytes);
    }
}
