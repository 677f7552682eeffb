package com.install4j.runtime.beans.formcomponents;

/**
 * A single-line text field.
 */
public class TextfieldComponent extends TextComponent {
    private int columns;
    private boolean enterGoesToNextScreen;

    /**
     * Returns the width in multiples of the width of the character m, or 0 to fill the horizontal
     * space.
     */
    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isEnterGoesToNextScreen() {
        return enterGoesToNextScreen;
    }

    public void setEnterGoesToNextScreen(boolean enterGoesToNextScreen) {
        this.enterGoesToNextScreen = enterGoesToNextScreen;
    }
}
