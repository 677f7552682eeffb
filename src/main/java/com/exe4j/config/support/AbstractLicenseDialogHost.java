/*
 * Builds a panel that shows a product's current license as three label rows, a link to an overview
 * page and optionally a button that opens the license dialog. Subclasses supply the dialog,
 * product name, license handler and overview URL; the labels are filled from the handler at
 * construction and again after the dialog.
 */
package com.exe4j.config.support;

import com.ejt.framework.licensing.AbstractLicenseDialog;
import com.ejt.framework.licensing.LicenseHandler;
import com.install4j.api.Util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the current license of the product: licensee, license number and whether it is an
 * evaluation license, with a link to the product overview. If the license may be changed, a
 * button opens the license dialog over the window of the owner component.
 */
public abstract class AbstractLicenseDialogHost extends JPanel {
    private final JComponent owner;
    private final JLabel licenseeLabel = new JLabel();
    private final JLabel licenseNumberLabel = new JLabel();
    private final JLabel typeLabel = new JLabel();

    protected AbstractLicenseDialogHost(JComponent owner, boolean changeable) {
        // wrap 2 with a growing second column lays out each caption beside its value; the link and
        // button then span both columns.
        super(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        this.owner = owner;
        add(new JLabel("Licensed to:"));
        add(licenseeLabel);
        add(new JLabel("License number:"));
        add(licenseNumberLabel);
        add(new JLabel("License type:"));
        add(typeLabel);
        // getProductName and, through refresh, getLicenseHandler run inside this constructor, so
        // subclass implementations must not rely on the subclass's own fields, which are not yet
        // set.
        JLabel overviewLink = new JLabel("<html><a href=\"\">About " + getProductName() + "</a></html>");
        overviewLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        overviewLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Util.showUrl(getOverviewUrl());
            }
        });
        add(overviewLink, "span 2");
        if (changeable) {
            JButton changeButton = new JButton("Change License Key...");
            changeButton.addActionListener(e -> changeLicense());
            add(changeButton, "span 2, growx 0");
        }
        refresh();
    }

    protected abstract AbstractLicenseDialog createLicenseDialog();

    protected abstract String getProductName();

    protected abstract LicenseHandler getLicenseHandler();

    protected abstract URL getOverviewUrl();

    private void changeLicense() {
        AbstractLicenseDialog dialog = createLicenseDialog();
        // The dialog is placed over the window that holds owner, and refresh runs after showDialog
        // returns so the labels reflect the license as it is then.
        dialog.showDialog(SwingUtilities.getWindowAncestor(owner));
        refresh();
    }

    /**
     * Shows the license as it is now.
     */
    private void refresh() {
        LicenseHandler handler = getLicenseHandler();
        boolean valid = handler.isValid();
        // Without a valid license both name and number show a dash and the type says no valid
        // license; otherwise the type tells evaluation from regular.
        licenseeLabel.setText(valid ? handler.getName() : "-");
        licenseNumberLabel.setText(valid ? handler.getLicenseKey() : "-");
        typeLabel.setText(!valid ? "No valid license" : handler.isEvaluation() ? "Evaluation license" : "Regular license");
    }
}
