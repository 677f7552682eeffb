/*
 * Wizard page where the user ticks the JREs to download. setAvailableJres fills the check list
 * from the given entries, getSelectedJres returns the ticked ones, and actionPerformed blocks Next
 * until at least one entry is ticked. A link button explains how to build a JRE bundle by hand and
 * cancels the wizard if the user chooses to do that.
 */
package com.install4j.gui.jredownload2;

import com.ejt.framework.gui.checklist.CheckList;
import com.ejt.framework.gui.checklist.CheckListItem;
import com.ejt.framework.gui.ScrollPanel;
import com.ejt.framework.gui.LinkButton;
import com.install4j.Install4JGui;
import com.install4j.gui.jredownload.JreDownloadStep;
import com.install4j.gui.jredownload.JreDownloadWizard;
import com.install4j.gui.jredownload.JreEntry;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JreSelectionPage extends JreDownloadStep {

    public static final String CHECK_LIST_NAME = "checkList";
    private static final String pageId = JreSelectionPage.class.getName();

    private CheckList checkList;
    private ScrollPanel checkListPanel;
    /**
     * Cleared on each setAvailableJres call and then handed to CheckListItem.createItems together
     * with the new entries, so entries from an earlier list are not carried over.
     */
    private List<JreEntry> availableJres;

    /**
     * Stays null until setAvailableJres is first called; getSelectedJres and validateSelection
     * both read checked values from it.
     */
    private List<CheckListItem<JreEntry>> selectionList;
    private LinkButton bundleHelpButton;

    public JreSelectionPage(JreDownloadWizard wizard) {
        super(wizard, pageId);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only Next is intercepted. If validateSelection fails the event is dropped and the base
        // class never advances, while every other source goes straight to super.
        if (e.getSource() == nextButton) {
            if (!validateSelection())
                return;
            super.actionPerformed(e);
        } else {
            super.actionPerformed(e);
        }
    }

    public void setAvailableJres(List<JreEntry> jreEntries) {
        availableJres.clear();
        selectionList = CheckListItem.createItems(jreEntries, availableJres, checkList);
        checkList.setItems(selectionList);
    }

    public List<JreEntry> getSelectedJres() {
        return CheckListItem.getCheckedValues(selectionList);
    }

    @Override
    protected String getTitle() {
        return "Select JREs for download";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        checkList = new CheckList();
        checkList.setName(CHECK_LIST_NAME);
        checkListPanel = new ScrollPanel(checkList);
        availableJres = new ArrayList<JreEntry>();
        bundleHelpButton = new LinkButton("I cannot find a suitable JRE bundle", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showBundleHelp();
            }
        });
    }

    private void showBundleHelp() {
        // The result r is compared with 0, the index of "Create Bundle" in the options array. Any
        // other result leaves the wizard open.
        int r = Install4JGui.showOptionDialog(this, "Create a JRE bundle yourself", "Pre-packaged JRE bundles are only provided for selected Java versions and platforms.\n" +
                "Specifically, we do not provide JRE bundles for Linux and Unix, since JRE bundling is not\n" +
                "recommended for those operating systems.\n" +
                "\n" +
                "However, you can create your own bundle from an installed JRE by selecting\n" +
                "\n" +
                "Project->Create a JRE bundle\n" +
                "\n" +
                "from the main menu. Do you wish to create a JRE bundle now?", new String[]{"Create Bundle", "Cancel"}, 1);
        if (r == 0) {
            // Choosing Create Bundle closes the download wizard, so the user can reach the menu
            // entry named in the message; this page does not open bundle creation itself.
            getWizard().cancel();
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected JPanel createContentPanel() {
        // In the row constraints only the middle row grows, so extra height goes to the check list
        // between the prompt and the link button.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow][]"));
        panel.add(new JLabel("Please select the JREs that should be downloaded:"));
        panel.add(checkListPanel, "grow");
        panel.add(bundleHelpButton);
        return panel;
    }

    private boolean validateSelection() {
        final List<JreEntry> jreEntries = CheckListItem.getCheckedValues(selectionList);
        // With nothing ticked a warning is shown and false is returned, which keeps the wizard on
        // this page.
        if (jreEntries.size() == 0) {
            Install4JGui.showMessageDialog(getWindow(), "Please select at least one JRE for download.", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
