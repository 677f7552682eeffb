package com.install4j.runtime.beans.formcomponents;

/**
 * Base class of text fields whose input has a format.
 */
public abstract class FormattedTextfieldComponent extends TextfieldComponent {
    private boolean allowsInvalid;

    /**
     * Returns whether invalid input is kept while the user edits. It is refused when the field
     * loses the focus.
     */
    public boolean isAllowsInvalid() {
        return allowsInvalid;
    }

    public void setAllowsInvalid(boolean allowsInvalid) {
        this.allowsInvalid = allowsInvalid;
    }
}
