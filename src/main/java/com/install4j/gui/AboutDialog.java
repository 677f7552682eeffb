package com.install4j.gui;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.CroppedIcon;
import com.ejt.framework.gui.DialogParent;
import com.ejt.framework.gui.LinkLabel;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;
import com.install4j.config.settings.LicenseDialogHost;
import com.install4j.gui.action.WebsiteAction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class AboutDialog extends BaseDialog {
    /**
     * Loaded once when the class is initialized and shared by every dialog instance.
     */
    private static final Icon ABOUT_ICON = Install4JGui.loadIcon("about.png");

    private WebsiteAction homepageLink;
    private WebsiteAction newsLink;

    public AboutDialog(DialogParent parent) {
        super(parent);
        initDialog();
    }

    @Override
    protected int getDefaultWidth() {
        return -1;
    }

    @Override
    protected int getDefaultHeight() {
        return -1;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        homepageLink = new WebsiteAction(Install4JApplication.HOMEPAGE_URL);
        // newsLink opens OVERVIEW_URL, while homepageLink opens HOMEPAGE_URL; see the link labels
        // in createInfoPanel.
        newsLink = new WebsiteAction(Install4JApplication.OVERVIEW_URL);
    }

    @Override
    protected void setupButtons() {
        super.setupButtons();
        // Hides the cancel button and keeps the other buttons set up by the superclass.
        getCancelButton().setVisible(false);
    }

    @Override
    protected String getTitleText() {
        return "About install4j";
    }

    @Override
    protected boolean hasIconPanel() {
        return true;
    }

    // The about image is split into a left and a right half that are pushed to the edges
    @Override
    protected JPanel createIconPanel() {
        // "[]push[]" puts the two halves in two columns with a pushing gap between them, so a
        // wider dialog opens a gap in the middle.
        JPanel iconPanel = new JPanel(new MigLayout("insets 0", "[]push[]"));
        int iconHeight = ABOUT_ICON.getIconHeight();
        int iconWidth = ABOUT_ICON.getIconWidth();
        // For an odd width the right half takes the extra pixel column, e.g. 401 px gives 200 and
        // 201 px halves.
        iconPanel.add(new JLabel(new CroppedIcon(ABOUT_ICON, 0, 0, iconWidth / 2, iconHeight)));
        iconPanel.add(new JLabel(new CroppedIcon(ABOUT_ICON, iconWidth / 2, 0, iconWidth - iconWidth / 2, iconHeight)));
        return iconPanel;
    }

    @Override
    protected boolean isHelpAvailable() {
        return false;
    }

    @Override
    protected ContentMode getContentMode() {
        return ContentMode.FULL;
    }

    @Override
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel(new MigLayout("insets 0, gapy para, wrap", "[grow, fill]"));
        panel.add(createInfoPanel(), "growx");
        // The cast requires the content pane to be a JPanel, and "skip" passes over one cell of
        // the single wrapping column before the license panel.
        panel.add(new LicenseDialogHost((JPanel) getContentPane()), "skip, growx, aligny top, gapright 5");
        return panel;
    }

    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel(new MigLayout("insets 10 5 10 5", "[grow]", "[]"));
        infoPanel.add(new JSeparator(), "growx");
        boolean applicationTemplates = CommonSettings.getInstance().isApplicationTemplates();
        // Declared final so the copy action below can capture it. The text reads, e.g., "install4j
        // Windows Edition", then the version and "(build ...)" with the build number, and the
        // edition depends on isApplicationTemplates.
        final String version = "install4j" + (applicationTemplates ? " Multi-Platform Edition " : " Windows Edition ") + Install4JApplication.VERSION + " (build " + Install4JApplication.BUILD_NUMBER + ")";
        infoPanel.add(new JLabel(version), "newline, split");
        infoPanel.add(new LinkLabel("[copy]", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The same object is passed as the transferable and as the clipboard owner, since
                // StringSelection implements ClipboardOwner.
                StringSelection stringSelection = new StringSelection(version);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
                Install4JGui.showMessage(AboutDialog.this, "The version information has been copied to the clipboard.", null, 1);
            }
        }));
        // The end year is the first four characters of the build date, or the current year while
        // the build date is still a placeholder.
        infoPanel.add(new JLabel("Copyright 2001-" + getCopyrightYear() + " "), "newline, split");
        infoPanel.add(new LinkLabel("Example Software Ltd.", homepageLink));
        infoPanel.add(new JLabel("Visit "), "newline, split");
        // The label text is HOMEPAGE_URL, but clicking it runs newsLink, which is built from
        // OVERVIEW_URL.
        infoPanel.add(new LinkLabel(Install4JApplication.HOMEPAGE_URL.toString(), newsLink));
        infoPanel.add(new JLabel(" for news and updates"));
        infoPanel.add(new JSeparator(), "newline, growx");
        return infoPanel;
    }

    // An unreplaced build date placeholder starts with "@"; fall back to the current year then
    private String getCopyrightYear() {
        if (Install4JApplication.BUILD_DATE.startsWith("@")) {
            return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        }
        // Takes the build date to begin with a four-digit year; a date shorter than four
        // characters makes substring throw StringIndexOutOfBoundsException.
        return Install4JApplication.BUILD_DATE.substring(0, 4);
    }

}
