/*
 * Checks that getMD5Sum hashes the UTF-8 bytes of its text and returns all 32 hex digits, for both
 * ASCII and non-ASCII input.
 */
package com.raldefen.plugin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void md5SumIsTheWholeDigestOfTheUtf8Text() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Utils.getMD5Sum("a"));
        assertEquals("8a669e9418750c81ab90ae159a8ec410", Utils.getMD5Sum("\u041f\u0440\u0438\u0432\u0435\u0442"));
    }
}
