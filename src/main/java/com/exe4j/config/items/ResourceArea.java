package com.exe4j.config.items;

/**
 * A rectangle on the splash screen in which the launcher draws text.
 */
public interface ResourceArea {
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    /**
     * The text color as a hex RGB value such as "000000", with variables replaced if resolve is
     * set.
     */
    String getColor(boolean resolve);

    boolean isBold();
}
