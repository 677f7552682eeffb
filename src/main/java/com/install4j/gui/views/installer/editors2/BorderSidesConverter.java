/*
 * Turns a BorderSides into comma-separated side names and parses such text back, using the same
 * side names that BorderSidesCellEditor shows as labels. Formatting and parsing are not exact
 * inverses. Parsing lowercases the text, accepts commas or whitespace as separators and drops
 * words it does not know. As a result, "none" and empty text both give a new BorderSides on which
 * no side setter is called.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Converts the sides of a border to and from text such as "top, bottom"; "none" stands for a
 * border without sides.
 */
public class BorderSidesConverter implements ObjectConverter {
    static final String TOP = "top";
    static final String LEFT = "left";
    static final String BOTTOM = "bottom";
    static final String RIGHT = "right";
    private static final String NONE = "none";

    @Override
    public String toString(Object object, ConverterContext converterContext) {
        // A null value or any non-BorderSides value gives empty text.
        if (!(object instanceof BorderSides)) {
            return "";
        }
        BorderSides sides = (BorderSides)object;
        List<String> names = new ArrayList<>();
        if (sides.isTop()) {
            names.add(TOP);
        }
        if (sides.isLeft()) {
            names.add(LEFT);
        }
        if (sides.isBottom()) {
            names.add(BOTTOM);
        }
        if (sides.isRight()) {
            names.add(RIGHT);
        }
        // For example, a value with only top and right set gives "top, right", and a value with no
        // side set gives "none".
        return names.isEmpty() ? NONE : String.join(", ", names);
    }

    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    /**
     * Unknown words are ignored.
     */
    @Override
    public Object fromString(String string, ConverterContext converterContext) {
        BorderSides sides = new BorderSides();
        // Locale.ENGLISH makes lowercasing independent of the default locale, so "Top, LEFT"
        // becomes "top, left" everywhere.
        String text = string == null ? "" : string.toLowerCase(Locale.ENGLISH);
        // This splits on runs of commas and whitespace, so "top,  left" gives "top" and "left".
        // Leading separators or empty text give an empty first token, which matches no case.
        for (String name : text.split("[,\\s]+")) {
            switch (name) {
                case TOP:
                    sides.setTop(true);
                    break;
                case LEFT:
                    sides.setLeft(true);
                    break;
                case BOTTOM:
                    sides.setBottom(true);
                    break;
                case RIGHT:
                    sides.setRight(true);
                    break;
                // "none", empty tokens and unknown words all land here and set no side.
                default:
                    break;
            }
        }
        return sides;
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }
}
