package com.install4j.runtime.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for binary data, in the standard alphabet with padding.
 */
public class Base64 {
    private Base64() {
    }

    /**
     * Returns the data as a single line of Base64 text.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes Base64 text; line breaks and other characters outside the alphabet are skipped.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
    }
}
