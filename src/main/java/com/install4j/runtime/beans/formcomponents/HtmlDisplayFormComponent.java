package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.runtime.beans.screens.components.TextSource;

/**
 * A scroll panel that displays HTML or plain text, entered directly or read from a file.
 */
public class HtmlDisplayFormComponent extends LeadingLabelComponent {
    private TextSource textSource = TextSource.DIRECT;
    private String displayedText = "";
    private LocalizedExternalFile displayedTextFile;
    private int height = 100;
    private String variableName = "";
    private boolean fillVertical;

    public TextSource getTextSource() {
        return textSource;
    }

    public void setTextSource(TextSource textSource) {
        this.textSource = textSource;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
    }

    /**
     * Returns the file with the displayed text, with variants for single languages.
     */
    public LocalizedExternalFile getDisplayedTextFile() {
        return displayedTextFile;
    }

    public void setDisplayedTextFile(LocalizedExternalFile displayedTextFile) {
        this.displayedTextFile = displayedTextFile;
    }

    /**
     * Returns the height of the display in pixels.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the name of the installer variable that receives the displayed text, or an empty
     * name.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Returns whether the component fills the remaining vertical space of a form that does not
     * scroll.
     */
    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
