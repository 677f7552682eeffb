package com.install4j.runtime.util;

/**
 * Boxes primitive values for scripts, whose results and arguments are passed as objects. The
 * class is imported into every generated script class.
 */
public final class PrimitiveWrapper {
    private PrimitiveWrapper() {
    }

    public static Object wrap(boolean value) {
        return value;
    }

    public static Object wrap(char value) {
        return value;
    }

    public static Object wrap(byte value) {
        return value;
    }

    public static Object wrap(short value) {
        return value;
    }

    public static Object wrap(int value) {
        return value;
    }

    public static Object wrap(long value) {
        return value;
    }

    public static Object wrap(float value) {
        return value;
    }

    public static Object wrap(double value) {
        return value;
    }
}
