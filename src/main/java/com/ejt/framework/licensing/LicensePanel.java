package com.ejt.framework.licensing;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel of the license dialog where the user enters the licensee and the license key. A key is
 * only taken over if it passes the check of the license handler.
 */
public abstract class LicensePanel extends JPanel {
    private JTextField nameField;
    private JTextField keyField;
    private boolean built;

    protected LicensePanel() {
        super(new MigLayout("wrap 2", "[][grow, fill]"));
    }

    public abstract LicenseHandler getLicenseHandler();

    /**
     * Creates and adds the components; later calls do nothing.
     */
    public void buildPanel() {
        if (!built) {
            built = true;
            createComponents();
            layoutComponents(" 2, span 2");
        }
    }

    protected void createComponents() {
        nameField = new JTextField(30);
        keyField = new JTextField(30);
    }

    /**
     * Adds the components. Subclasses add their own rows after these and append the constraints to
     * the "split" of their first row: its first two components share one cell that spans both
     * columns.
     */
    protected void layoutComponents(String constraints) {
        add(new JLabel("Name:"));
        add(nameField);
        add(new JLabel("License key:"));
        add(keyField);
    }

    /**
     * Fills the fields with the stored license.
     */
    public void initValues() {
        LicenseHandler handler = getLicenseHandler();
        nameField.setText(handler.getName());
        keyField.setText(handler.getKey());
    }

    /**
     * Checks the entered license and stores it if it is valid. An invalid license is reported to
     * the user and the stored license stays as it was; then false is returned.
     */
    public boolean commit() {
        LicenseHandler handler = getLicenseHandler();
        String oldName = handler.getName();
        String oldKey = handler.getKey();
        handler.setName(nameField.getText());
        handler.setKey(keyField.getText());
        int status = handler.validate();
        if (status == LicenseKey.STATUS_OK) {
            return true;
        }
        handler.setName(oldName);
        handler.setKey(oldKey);
        handler.validate();
        JOptionPane.showMessageDialog(this, LicenseHandler.getStatusMessage(status), "License Key", JOptionPane.ERROR_MESSAGE);
        keyField.requestFocusInWindow();
        return false;
    }
}
