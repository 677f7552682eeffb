/*
 * Picker dialog for the environment variables of the running process. The tree lists each name
 * from System.getenv, and the value column shows that variable's current value under the title
 * "Current Value". Neither a value list nor an edit button is shown. A tip panel below the tree
 * explains the home-directory prefix for file names.
 */
package com.install4j.gui.views.variables.environment;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.tree.BasicTreeModel;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableSelectionDialog;

import java.awt.Window;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class EnvironmentVariablesDialog extends VariableSelectionDialog {
    public EnvironmentVariablesDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    protected VariableKind getVariableKind() {
        return VariableKind.ENVIRONMENT;
    }

    protected String describeValue(String key) {
        // For a key that is not set in the environment, getenv returns null, and the value is
        // shown as an empty string.
        String s = System.getenv(key);
        if (s != null) {
            return s;
        }
        return "";
    }

    protected BasicTreeModel createTreeBuilder() {
        return new EnvironmentVariablesTreeBuilder(this);
    }

    protected boolean usesValueLabel() {
        return true;
    }

    @Override
    protected String getDefaultTitle() {
        return "Current Value";
    }

    @Override
    protected boolean showsValueList() {
        return false;
    }

    @Override
    protected boolean hasEditButton() {
        return false;
    }

    protected void addTipPanel(JPanel basicPanel, JScrollPane treeScrollPane) {
        super.addTipPanel(basicPanel, treeScrollPane);
        JPanel tipPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
        tipPanel.setBorder(createTitledBorder("Tip"));
        // File.separator makes the example match the host system: on Windows it reads
        // ~\dir\name.txt, elsewhere ~/dir/name.txt.
        tipPanel.add(new HtmlLabel("To reference the user home directory in a cross-platform way, start the file name with " +
                "<tt>~"+ File.separator + "</tt>, for example<br><br>" +
                "<pre>    ~" + File.separator + "dir" + File.separator + "name.txt</pre>"));
        basicPanel.add(tipPanel);
    }
}
