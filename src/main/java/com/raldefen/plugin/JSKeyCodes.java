/*
 * Translates Android key codes into the numeric keyCode values that browsers report, for
 * ExWebView's beta key forwarding. The table is filled once in the static block and read through
 * the public map or getJSKeyCode. Letters map to 65 to 90 whatever the Shift state, because the
 * key is looked up, not the character it produces. Several Android keys share one value, so the
 * table cannot be inverted.
 */
package com.raldefen.plugin;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class JSKeyCodes {

    /**
     * Public and mutable; ExWebView reads it directly with containsKey before get.
     */
    public static final Map<Integer, Integer> map;

    static {
        map = new HashMap<>();

        // Numbers
        map.put(KeyEvent.KEYCODE_0, 48);
        map.put(KeyEvent.KEYCODE_1, 49);
        map.put(KeyEvent.KEYCODE_2, 50);
        map.put(KeyEvent.KEYCODE_3, 51);
        map.put(KeyEvent.KEYCODE_4, 52);
        map.put(KeyEvent.KEYCODE_5, 53);
        map.put(KeyEvent.KEYCODE_6, 54);
        map.put(KeyEvent.KEYCODE_7, 55);
        map.put(KeyEvent.KEYCODE_8, 56);
        map.put(KeyEvent.KEYCODE_9, 57);

        // Letters
        map.put(KeyEvent.KEYCODE_A, 65);
        map.put(KeyEvent.KEYCODE_B, 66);
        map.put(KeyEvent.KEYCODE_C, 67);
        map.put(KeyEvent.KEYCODE_D, 68);
        map.put(KeyEvent.KEYCODE_E, 69);
        map.put(KeyEvent.KEYCODE_F, 70);
        map.put(KeyEvent.KEYCODE_G, 71);
        map.put(KeyEvent.KEYCODE_H, 72);
        map.put(KeyEvent.KEYCODE_I, 73);
        map.put(KeyEvent.KEYCODE_J, 74);
        map.put(KeyEvent.KEYCODE_K, 75);
        map.put(KeyEvent.KEYCODE_L, 76);
        map.put(KeyEvent.KEYCODE_M, 77);
        map.put(KeyEvent.KEYCODE_N, 78);
        map.put(KeyEvent.KEYCODE_O, 79);
        map.put(KeyEvent.KEYCODE_P, 80);
        map.put(KeyEvent.KEYCODE_Q, 81);
        map.put(KeyEvent.KEYCODE_R, 82);
        map.put(KeyEvent.KEYCODE_S, 83);
        map.put(KeyEvent.KEYCODE_T, 84);
        map.put(KeyEvent.KEYCODE_U, 85);
        map.put(KeyEvent.KEYCODE_V, 86);
        map.put(KeyEvent.KEYCODE_W, 87);
        map.put(KeyEvent.KEYCODE_X, 88);
        map.put(KeyEvent.KEYCODE_Y, 89);
        map.put(KeyEvent.KEYCODE_Z, 90);

        // Other
        map.put(KeyEvent.KEYCODE_COMMA, 188);
        map.put(KeyEvent.KEYCODE_PERIOD, 190);
        // Left and right variants share one value, as do the two Enter keys below, so which side
        // was pressed is lost after mapping.
        map.put(KeyEvent.KEYCODE_ALT_LEFT, 18);
        map.put(KeyEvent.KEYCODE_ALT_RIGHT, 18);
        map.put(KeyEvent.KEYCODE_SHIFT_LEFT, 16);
        map.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 16);
        map.put(KeyEvent.KEYCODE_TAB, 9);
        map.put(KeyEvent.KEYCODE_SPACE, 32);
        map.put(KeyEvent.KEYCODE_ENTER, 13);
        // Listed so that ExWebView intercepts DEL, but ExWebView sends its backspace code from
        // Constants rather than this 8.
        map.put(KeyEvent.KEYCODE_DEL, 8);
        map.put(KeyEvent.KEYCODE_MINUS, 189);
        map.put(KeyEvent.KEYCODE_EQUALS, 187);
        map.put(KeyEvent.KEYCODE_LEFT_BRACKET, 219);
        map.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 221);
        map.put(KeyEvent.KEYCODE_BACKSLASH, 220);
        map.put(KeyEvent.KEYCODE_SEMICOLON, 186);
        map.put(KeyEvent.KEYCODE_APOSTROPHE, 222);
        map.put(KeyEvent.KEYCODE_SLASH, 191);

        map.put(KeyEvent.KEYCODE_GRAVE, 192);
        // Numpad
        map.put(KeyEvent.KEYCODE_NUMPAD_0, 96);
        map.put(KeyEvent.KEYCODE_NUMPAD_1, 97);
        map.put(KeyEvent.KEYCODE_NUMPAD_2, 98);
        map.put(KeyEvent.KEYCODE_NUMPAD_3, 99);
        map.put(KeyEvent.KEYCODE_NUMPAD_4, 100);
        map.put(KeyEvent.KEYCODE_NUMPAD_5, 101);
        map.put(KeyEvent.KEYCODE_NUMPAD_6, 102);
        map.put(KeyEvent.KEYCODE_NUMPAD_7, 103);
        map.put(KeyEvent.KEYCODE_NUMPAD_8, 104);
        map.put(KeyEvent.KEYCODE_NUMPAD_9, 105);
        map.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 111);
        map.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 106);
        map.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 109);
        map.put(KeyEvent.KEYCODE_NUMPAD_ADD, 107);
        map.put(KeyEvent.KEYCODE_NUMPAD_DOT, 110);
        map.put(KeyEvent.KEYCODE_NUMPAD_ENTER, 13);

        // Mapping KEYCODE_UNKNOWN to 0 keeps such keys intercepted, and ExWebView then sends the
        // scan code instead of a keyCode.
        map.put(KeyEvent.KEYCODE_UNKNOWN, 0);
    }

    /**
     * Gives 0 for keys missing from the table, the same as KEYCODE_UNKNOWN, so a caller cannot
     * tell the two apart; for example, KEYCODE_NUMPAD_5 gives 101 and KEYCODE_F1 gives 0.
     */
    public int getJSKeyCode(final int keyCode) {
        int jsKeyCode = 0;
        // The containsKey check avoids unboxing the null that get returns for an absent key.
        if (map.containsKey(keyCode)) {
            jsKeyCode = map.get(keyCode);
        }
        return jsKeyCode;
    }
}
