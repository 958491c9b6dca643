/*
 * Callback JSBridge gives every added manager; both methods take a name and varargs.
 */
package com.raldefen.plugin;

public interface JSCallback {

    void jsFunction(final String method, final Object... args);

    void jsCustomEvent(final String eventName, final Object... args);
}
