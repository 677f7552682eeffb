package com.install4j.runtime.filechooser;

/**
 * A yes/no question shown as a check box beside the file chooser. The answer is taken over when
 * the user approves a file.
 */
public class FileChooserQuestion {
    private final String text;
    private boolean selected;

    public FileChooserQuestion(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
