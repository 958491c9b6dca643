/*
 * Encrypts text with Blowfish and returns the ciphertext as hex.
 */
package com.raldefen.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Blowfish {

    /**
     * Blowfish (ECB, PKCS5 padding) of the UTF-8 text under the key, as lower-case hex.
     */
    public static String encryptToHex(final String key, final String text)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // PKCS5 pads to 8-byte blocks, so 5 bytes of text give 16 hex chars and 8 bytes give 32.
        final Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
        final StringBuilder sb = new StringBuilder();
        for (final byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
            // %02x prints each byte, negative ones too, as two digits, e.g. -1 gives ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
