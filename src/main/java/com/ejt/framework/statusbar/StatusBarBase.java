package com.ejt.framework.statusbar;

import com.ejt.framework.floating.FloatingLicenseStatus;
import com.ejt.framework.gui.DynamicLabel;
import com.ejt.framework.status.StatusSource;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * A status bar: a message area that takes the free width, followed by fixed-width labels that
 * subclasses add, and a label for the state of a status source such as the floating license.
 * Subclasses call {@link #initialize()} from their constructor.
 */
public abstract class StatusBarBase extends JPanel {
    // gap between an icon and the text of a label
    private static final int ICON_TEXT_GAP = 4;
    private static final int ICON_WIDTH = 16;
    private static final Color PROBLEM_COLOR = new Color(0xb0, 0x00, 0x00);

    private DynamicLabel messageLabel;
    private JLabel statusSourceLabel;
    private Color defaultForeground;

    /**
     * Returns the settings of the status bar.
     */
    protected abstract StatusBarConfig getConfig();

    /**
     * Creates and adds the components.
     */
    protected void initialize() {
        createComponents();
        setLayout(new MigLayout("insets 2 5 2 5, gap 5, fill", "[grow]", "[]"));
        addComponents();
    }

    protected void createComponents() {
        messageLabel = new DynamicLabel(" ");
        statusSourceLabel = new JLabel(" ");
        statusSourceLabel.setVisible(false);
        defaultForeground = statusSourceLabel.getForeground();
    }

    protected void addComponents() {
        add(createMessageComponent(messageLabel), "growx, wmin 0");
        addLabel(statusSourceLabel);
    }

    /**
     * Returns the component that shows the message label; by default the label itself.
     */
    protected JComponent createMessageComponent(DynamicLabel dynamicLabel) {
        return dynamicLabel;
    }

    /**
     * Adds a label behind a separator in a new column.
     */
    protected void addLabel(JLabel label) {
        add(new JSeparator(SwingConstants.VERTICAL), "growy, hidemode 3");
        add(label, "hidemode 3");
    }

    /**
     * Creates a label whose width fits the prototype text.
     *
     * @param withIcon true if the label also shows an icon
     */
    protected JLabel createLabel(String prototypeText, boolean withIcon) {
        return createPaddedLabel(prototypeText, withIcon, 0);
    }

    /**
     * Creates a label like {@link #createLabel(String, boolean)} with an empty border of the given
     * width on the left and the right.
     */
    protected JLabel createPaddedLabel(String prototypeText, boolean withIcon, int padding) {
        JLabel label = new JLabel(prototypeText);
        label.setIconTextGap(ICON_TEXT_GAP);
        label.setBorder(BorderFactory.createEmptyBorder(0, padding, 0, padding));
        Dimension size = label.getPreferredSize();
        if (withIcon) {
            size.width += ICON_WIDTH + ICON_TEXT_GAP;
        }
        label.setPreferredSize(size);
        label.setMinimumSize(size);
        label.setText(" ");
        return label;
    }

    /**
     * Returns the longest text of the constants of an enum, as the prototype of a label that shows
     * them.
     */
    protected static String getPrototypeText(Class<? extends Enum<?>> enumClass) {
        String prototype = "";
        for (Enum<?> constant : enumClass.getEnumConstants()) {
            String text = constant.toString();
            if (text.length() > prototype.length()) {
                prototype = text;
            }
        }
        return prototype;
    }

    /**
     * Shows the message; null clears it. May be called from any thread.
     */
    public void setMessage(String message) {
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
    }

    /**
     * Shows the state of the source in its label if the settings allow it; a state that needs
     * attention is shown in red.
     *
     * @param showMessage true to put a state that needs attention into the message area too
     */
    public void setStatusSource(StatusSource source, boolean showMessage) {
        SwingUtilities.invokeLater(() -> {
            boolean shown = source != null && getConfig().isStatusSourceShown();
            statusSourceLabel.setVisible(shown);
            if (shown) {
                statusSourceLabel.setText(source.getStatusText());
                statusSourceLabel.setForeground(source.isStatusOk() ? defaultForeground : PROBLEM_COLOR);
                if (showMessage && !source.isStatusOk()) {
                    setMessage(source.getStatusText());
                }
            }
            revalidate();
        });
    }

    /**
     * Shows the state of the floating license.
     *
     * @param refresh true if the state was only checked again, so no message is shown
     */
    public void updateLicenseState(FloatingLicenseStatus status, boolean refresh) {
        setStatusSource(status, !refresh);
    }
}
