package com.pridalio.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is utility class to encryption/decryption byte array.
 */
public class CryptoUtils {
    /**
     * Any failure, such as a key that is not 16, 24 or 32 bytes or bad input, is printed and
     * returned as null rather than thrown.
     */
    static private byte[] encrypt(final String transformation, final byte[] input, final byte[] key, final byte[] IV) {
        byte[] encrypted = null;
        SecretKeySpec sks = null;
        Cipher cipher = null;
        IvParameterSpec ips = null;

        try {
            sks = new SecretKeySpec(key, "AES");
            // With a null IV the spec passed to init is null.
            ips = IV == null ? null : new IvParameterSpec(IV);

            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, sks, ips);
            encrypted = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * Returns encrypted data.
     *
     * @param input The plaintext.
     * @param key The key data to encrypt.
     * @return The encrypted data or null if an error occurred.
     */
    public static byte[] encryptAes(final byte[] input, final byte[] key) {
        // With PKCS5 padding the output is the input rounded up to the next 16-byte block. For
        // example, 20 bytes give 32, and 16 bytes also give 32.
        return encrypt("AES/ECB/PKCS5Padding", input, key, null);
    }

    /**
     * Mirrors encrypt. A wrong key or corrupt padding gives null, not an exception.
     */
    static private byte[] decrypt(final String transformation, final byte[] input, final byte[] key, final byte[] IV) {
        byte[] decrypted = null;
        SecretKeySpec sks = null;
        Cipher cipher = null;
        IvParameterSpec ips = null;

        try {
            sks = new SecretKeySpec(key, "AES");
            ips = IV == null ? null : new IvParameterSpec(IV);

            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, sks, ips);
            decrypted = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    /**
     * Returns decrypted data.
     *
     * @param input The encrypted data.
     * @param key The key data to decrypt.
     * @return The decrypted data or null if an error occurred.
     */
    public static byte[] decryptAes(final byte[] input, final byte[] key) {
        return decrypt("AES/ECB/PKCS5Padding", input, key, null);
    }

}
