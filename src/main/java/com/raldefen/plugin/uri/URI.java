/*
 * Parses a URL string into parts that can be read, edited and joined back by toString, keeping the
 * query as an ordered list of pairs so parameters can be looked up, removed or appended. parse
 * cuts the fragment and then the query off the end before looking for scheme and location, so the
 * path never holds '#' or '?'.
 */
package com.raldefen.plugin.uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An URL split into scheme, location (host[:port]), path, query pairs and fragment,
 * which can be changed and joined back with {@link #toString()}.
 */
public class URI {

    private String mScheme = "";
    private String mLocation = null;
    private String mPath = "";
    private final List<NameValuePair> mQuery = new ArrayList<>();
    private String mFragment = null;

    public static URI parse(final String text) {
        final URI uri = new URI();
        String rest = text;
        int i = rest.indexOf('#');
        if (i >= 0) {
            uri.mFragment = rest.substring(i + 1);
            rest = rest.substring(0, i);
        }
        i = rest.indexOf('?');
        if (i >= 0) {
            for (final String pair : rest.substring(i + 1).split("&")) {
                // Empty pieces from "&&" or a trailing "&" are skipped; names and values stay as
                // written, not percent-decoded.
                if (pair.isEmpty()) {
                    continue;
                }
                final int eq = pair.indexOf('=');
                uri.mQuery.add(eq < 0 ? new NameValuePair(pair, null) : new NameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
            }
            rest = rest.substring(0, i);
        }
        i = rest.indexOf(':');
        // A colon separates a scheme only if it is not first and no '/' comes before it, so "/a:b"
        // stays a path.
        if (i > 0 && rest.lastIndexOf('/', i) < 0) {
            uri.mScheme = rest.substring(0, i);
            rest = rest.substring(i + 1);
        }
        // Without "//" the location stays null, which makes toString leave out the "//" part; with
        // it but no later '/', the path is empty.
        if (rest.startsWith("//")) {
            rest = rest.substring(2);
            i = rest.indexOf('/');
            uri.mLocation = i < 0 ? rest : rest.substring(0, i);
            rest = i < 0 ? "" : rest.substring(i);
        }
        uri.mPath = rest;
        return uri;
    }

    public String scheme() {
        return mScheme;
    }

    public String location() {
        return mLocation;
    }

    public void setLocation(final String location) {
        mLocation = location;
    }

    public String path() {
        return mPath;
    }

    public String getQuery(final String name, final String def) {
        for (final NameValuePair pair : mQuery) {
            if (pair.key.equals(name)) {
                return pair.value;
            }
        }
        return def;
    }

    /**
     * The value of the first query parameter of that name, which is taken out of the query.
     */
    public String popQuery(final String name, final String def) {
        for (final Iterator<NameValuePair> it = mQuery.iterator(); it.hasNext(); ) {
            final NameValuePair pair = it.next();
            if (pair.key.equals(name)) {
                it.remove();
                return pair.value;
            }
        }
        return def;
    }

    public void addParam(final String name, final String value) {
        mQuery.add(new NameValuePair(name, value));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (!mScheme.isEmpty()) {
            sb.append(mScheme).append(':');
        }
        if (mLocation != null) {
            sb.append("//").append(mLocation);
        }
        sb.append(mPath);
        for (int i = 0; i < mQuery.size(); i++) {
            // Each pair is written through its toString; the first gets '?' and the rest '&', so
            // an empty query adds no '?'.
            sb.append(i == 0 ? '?' : '&').append(mQuery.get(i));
        }
        if (mFragment != null) {
            sb.append('#').append(mFragment);
        }
        return sb.toString();
    }
}
