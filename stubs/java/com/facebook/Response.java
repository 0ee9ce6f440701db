/*
 * Replacement for the Facebook SDK 3.x response (com.facebook.Response), for the older screens.
 */
package com.facebook;

public class Response {
    private final String raw;

    Response(String raw) {
        this.raw = raw;
    }

    public String getRawResponse() {
        return raw;
    }
}
