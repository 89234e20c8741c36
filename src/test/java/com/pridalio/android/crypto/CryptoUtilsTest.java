/*
 * Checks an AES round trip through CryptoUtils: the output differs from the input, the same key
 * restores it, and another key of equal length does not. A five-byte key makes encryption return
 * null.
 */
package com.pridalio.android.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CryptoUtilsTest {

    @Test
    public void decryptsWithTheSameKeyOnly() {
        byte[] plain = "Device information, kept private.".getBytes(StandardCharsets.UTF_8);
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = CryptoUtils.encryptAes(plain, key);

        assertFalse(Arrays.equals(plain, encrypted));
        assertArrayEquals(plain, CryptoUtils.decryptAes(encrypted, key));
        // Only inequality is asserted, so a null result passes as well as wrong bytes.
        assertFalse(Arrays.equals(plain,
                CryptoUtils.decryptAes(encrypted, "fedcba9876543210".getBytes(StandardCharsets.UTF_8))));
        // an invalid key gives null rather than throwing
        assertNull(CryptoUtils.encryptAes(plain, new byte[5]));
    }
}
