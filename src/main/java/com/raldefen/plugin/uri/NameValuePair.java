/*
 * Holds a key and an optional value, rendering them as key=value through URIUtils.normalize with a
 * fixed allowed-character set, and ordering pairs by key, then by value.
 */
package com.raldefen.plugin.uri;

/**
 * A simple class encapsulating an attribute/value pair.
 */
public class NameValuePair implements Comparable<NameValuePair> {

    public final String key;
    public final String value;

    public NameValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // The '=' is added only when both parts are non-null, so key "a" with a null value renders
        // as just "a".
        return URIUtils.normalize(
                ((key != null? key : "") +
                (key != null && value != null? '=' : "") +
                (value != null? value : "")),
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~!$&'()*+;=%/?"
        );
    }

    @Override
    public int compareTo(NameValuePair o) {
        // Both keys must be non-null here.
        int res = key.compareTo(o.key);
        if(res!=0){
            return res;
        }
        // Pairs without a value sort before pairs with one
        if (value == null || o.value == null) {
            return value == null ? (o.value == null ? 0 : -1) : 1;
        }
        return value.compareTo(o.value);
    }

}
