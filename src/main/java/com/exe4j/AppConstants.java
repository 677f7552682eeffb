package com.exe4j;

/**
 * Texts that the dialogs of the applications share.
 */
public class AppConstants {
    /**
     * The title of a dialog that asks the user to confirm a change.
     */
    public static final String DIALOG_TITLE = "Please confirm";

    private AppConstants() {
    }
}
