/*
 * Holds four flags, one per side of a border, and is Serializable.
 */
package com.install4j.runtime.beans.formcomponents;

import java.io.Serializable;

/**
 * The sides of a border that are drawn.
 */
public class BorderSides implements Serializable {
    /**
     * All four sides start false, so a new instance marks no side as drawn until one is set.
     */
    private boolean top;
    private boolean left;
    private boolean bottom;
    private boolean right;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}
