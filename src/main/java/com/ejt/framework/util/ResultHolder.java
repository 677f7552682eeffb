package com.ejt.framework.util;

/**
 * Holds an int result that a callback sets, for example the exit value of a process.
 */
public class ResultHolder {
    private volatile int result = -1;

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns -1 until a result was set.
     */
    public int getResult() {
        return result;
    }
}
