package com.ejt.framework.license;

import java.awt.Image;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Tells the user that the evaluation license has expired and asks what to do next.
 */
public class ExpiredLicenseDialog {
    private static final String[] OPTIONS = {"Purchase", "Request New Evaluation Key", "Enter License Key", "Quit"};
    private static final ExpiredLicenseAction[] ACTIONS = {
        ExpiredLicenseAction.PURCHASE, ExpiredLicenseAction.REQUEST_NEW_KEY, ExpiredLicenseAction.ENTER_KEY, ExpiredLicenseAction.QUIT
    };

    /**
     * Shows the question in a modal dialog with the given window icons. Closing the dialog
     * answers {@link ExpiredLicenseAction#QUIT}.
     */
    public static ExpiredLicenseAction showDialog(List<? extends Image> frameImages) {
        JOptionPane pane = new JOptionPane("Your evaluation license has expired.\n\n" +
                "You can purchase a license, request a new evaluation key or enter a license key.",
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, OPTIONS, OPTIONS[2]);
        JDialog dialog = pane.createDialog(null, "License Expired");
        if (frameImages != null) {
            dialog.setIconImages(frameImages);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (int i = 0; i < OPTIONS.length; i++) {
            if (OPTIONS[i].equals(value)) {
                return ACTIONS[i];
            }
        }
        return ExpiredLicenseAction.QUIT;
    }
}
