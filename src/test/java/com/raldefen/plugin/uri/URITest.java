/*
 * Tests for URI parsing, query editing and re-serialising, and for URIUtils.normalize
 * percent-encoding.
 */
package com.raldefen.plugin.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class URITest {

    @Test
    public void partsChangedAndJoinedBack() {
        final URI uri = URI.parse("http://cdn.example:8080/live/ch1.m3u8?proxy=2&type=audio&k#frag");
        assertEquals("http", uri.scheme());
        assertEquals("cdn.example:8080", uri.location());
        assertEquals("/live/ch1.m3u8", uri.path());
        // popQuery removes the parameter, so a second pop falls back to the default "1". getQuery
        // leaves the parameter in place.
        assertEquals("2", uri.popQuery("proxy", "1"));
        assertEquals("1", uri.popQuery("proxy", "1"));
        assertEquals("audio", uri.getQuery("type", "none"));
        assertEquals("audio", uri.getQuery("type", "none"));
        assertEquals("none", uri.getQuery("missing", "none"));
        // A key with no value, such as "k", gives null rather than the default.
        assertNull(uri.getQuery("k", "none"));
        uri.addParam("tbproxy", uri.location());
        uri.setLocation("127.0.0.1:8081");
        // The added value is encoded (':' becomes %3A) and appended after the existing parameters,
        // ahead of the fragment.
        assertEquals("http://127.0.0.1:8081/live/ch1.m3u8?type=audio&k&tbproxy=cdn.example%3A8080#frag", uri.toString());
    }

    @Test
    public void fileAndSchemelessUrlsKeepTheirShape() {
        final URI file = URI.parse("file:///sdcard/Movies/a b.mp4");
        assertEquals("file", file.scheme());
        // A file URI has an empty location, and the space in its path survives the round trip
        // unencoded.
        assertEquals("", file.location());
        assertEquals("/sdcard/Movies/a b.mp4", file.path());
        assertEquals("file:///sdcard/Movies/a b.mp4", file.toString());

        final URI relative = URI.parse("/path/with:colon?a=%20b");
        assertEquals("", relative.scheme());
        // With no scheme, the colon in the path is not read as a scheme separator, and the
        // location is null.
        assertNull(relative.location());
        assertEquals("/path/with:colon?a=%20b", relative.toString());
    }

    @Test
    public void normalizeEncodesWhatIsNotAllowedAsUtf8() {
        // Every character outside the allowed set "ab/" is encoded from its UTF-8 bytes: a space
        // becomes %20, a two-byte letter becomes %D0%AF, and a surrogate pair becomes four bytes,
        // %F0%9F%98%80.
        assertEquals("a%20b%3A%D0%AF%F0%9F%98%80/", URIUtils.normalize("a b:\u042f\ud83d\ude00/", "ab/"));
    }
}
