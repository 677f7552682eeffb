/*
 * Builds a titled section with one check box that decides whether all launchers, not just the
 * installer, are signed on macOS. loadFromConfig and saveToConfig copy the box state to and from
 * the sign-launchers flag of a FolderConfig, and the static addSummaryRows adds the same flag to a
 * report as a rendered check box.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.HtmlDescriptionArea;
import com.ejt.framework.gui.Indents;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.config.platform.macos.FolderConfig;
import com.install4j.gui.HtmlReportExporter;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CodeSigningPanel extends JPanel {
    private JCheckBox signAllCheckBox;

    public CodeSigningPanel() {
        signAllCheckBox = new JCheckBox("Sign all launchers");

        SectionPanels.setSectionTitle(this, "Code Signing Options");

        // The check box spans both columns; the description below it is indented by the check-box
        // width so its text lines up with the check box label.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[][]"));
        add(signAllCheckBox, "spanx");
        add(new HtmlDescriptionArea("By default, only the installer is signed on macOS. If you have configured entitlements for code signing in the \"Executable info->macOS options\" step of the launcher wizard, these entitlements will only be used for your launchers if the above option is selected."), "growx, gapleft " + Indents.CHECK_BOX);
    }

    public void loadFromConfig(FolderConfig config) {
        signAllCheckBox.setSelected(config.isSignLaunchers());
    }

    public void saveToConfig(FolderConfig config) {
        config.setSignLaunchers(signAllCheckBox.isSelected());
    }

    /**
     * Static so a step's report can add this row straight from the config; the flag is turned into
     * check-box markup by HtmlReportExporter rather than written as text.
     */
    public static void addSummaryRows(List<String[]> rows, FolderConfig config) {
        rows.add(new String[]{
                "Sign installed launchers", HtmlReportExporter.renderCheckbox(config.isSignLaunchers())
        });
    }
}
