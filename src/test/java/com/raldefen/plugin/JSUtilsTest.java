package com.raldefen.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JSUtilsTest {

    @Test
    public void stringsAreQuotedAndEscaped() {
        assertEquals("\"it\\u0027s \\\"q\\\" \\\\ a\\nb\\r\\u2028\"", JSUtils.toJS("it's \"q\" \\ a\nb\r\u2028"));
        assertEquals("\"k\"", JSUtils.toJS('k'));
    }

    @Test
    public void numbersBooleansNullAndLines() {
        assertEquals("42", JSUtils.toJS(42));
        assertEquals("1.5", JSUtils.toJS(1.5));
        assertEquals("true", JSUtils.toJS(true));
        assertEquals("null", JSUtils.toJS(null));
        assertEquals("\"android-hw\", \"error\", 1, -38", JSUtils.toJSLine("android-hw", "error", 1, -38));
        assertEquals("", JSUtils.toJSLine());
    }
}
