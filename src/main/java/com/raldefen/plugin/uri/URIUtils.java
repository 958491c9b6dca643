/*
 * Percent-encodes text, leaving only characters from a caller-given set as they are.
 */
package com.raldefen.plugin.uri;

import java.nio.charset.StandardCharsets;

public class URIUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Percent-encodes (UTF-8) each character of the text that is not in allowed.
     */
    public static String normalize(final String text, final String allowed) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            final int codePoint = text.codePointAt(i);
            final int length = Character.charCount(codePoint);
            // Characters outside the basic plane take two chars and are always encoded; others
            // pass only when listed in allowed.
            if (length == 1 && allowed.indexOf(codePoint) >= 0) {
                sb.append((char) codePoint);
            } else {
                for (final byte b : text.substring(i, i + length).getBytes(StandardCharsets.UTF_8)) {
                    // The & 0xF masks keep the sign-extended byte in range, e.g. a space not in
                    // allowed gives %20 and 'é' gives %C3%A9.
                    sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
            i += length;
        }
        return sb.toString();
    }
}
