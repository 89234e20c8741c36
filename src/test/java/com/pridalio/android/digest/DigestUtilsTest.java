/*
 * Checks that both MD5 helpers, one for a string and one for its UTF-8 bytes, keep the leading
 * zero hex digit of a digest.
 */
package com.pridalio.android.digest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DigestUtilsTest {

    @Test
    public void md5KeepsLeadingZeroDigits() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DigestUtils.md5("a"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DigestUtils.md5OfBytes("a".getBytes(StandardCharsets.UTF_8)));
    }
}
