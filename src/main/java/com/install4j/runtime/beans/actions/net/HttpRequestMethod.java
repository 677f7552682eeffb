package com.install4j.runtime.beans.actions.net;

/**
 * The method of an HTTP request.
 */
public enum HttpRequestMethod {
    GET(false),
    POST(true),
    PUT(true),
    DELETE(false),
    HEAD(false),
    OPTIONS(false);

    private final boolean bodyFormData;

    HttpRequestMethod(boolean bodyFormData) {
        this.bodyFormData = bodyFormData;
    }

    /**
     * Returns whether form data goes into the message body. For other methods, it is appended to
     * the URL as a query string.
     */
    public boolean isBodyFormData() {
        return bodyFormData;
    }
}
