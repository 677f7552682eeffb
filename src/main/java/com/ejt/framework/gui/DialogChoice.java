package com.ejt.framework.gui;

import java.util.List;

/**
 * An answer of an option dialog. Each answer knows the buttons of the dialog that offers it, so a
 * dialog is described by the answer that is its default button.
 */
public interface DialogChoice {

    /**
     * Returns the text of the button for this answer.
     */
    String getLabel();

    /**
     * Returns true if this answer agrees to the question of the dialog.
     */
    boolean isConfirmed();

    /**
     * Returns the answers of the dialog that offers this answer, in button order.
     */
    List<? extends DialogChoice> getChoices();

    /**
     * Returns true if this answer is the first button of its dialog.
     */
    default boolean isFirstOption() {
        return getChoices().get(0) == this;
    }
}
