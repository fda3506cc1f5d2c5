/*
 * Wraps one URL string, which toString returns unchanged.
 */
package com.obsatro.business.extern.core;

public final class Endpoint {
    public final String url;

    public Endpoint(String aUrl) {
        url = aUrl;
    }

    @Override
    public final String toString() {
        return url;
    }
}
