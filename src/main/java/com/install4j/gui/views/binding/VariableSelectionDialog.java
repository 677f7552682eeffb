/*
 * Dialog for picking a bound variable that has not been predefined. setInput only stores the
 * application config and variable set and marks an update as pending; the panel is loaded the next
 * time the window is activated. The panel gets no selection listener, so it shows no Go To button
 * or popup. The dialog itself serves as the panel's callbacks, so OK follows the list selection
 * and a double-click confirms.
 */
package com.install4j.gui.views.binding;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.ParentWindow;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.variables.TypedVariableList;
import com.install4j.gui.views.filechooser.ShowIdsFlag;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VariableSelectionDialog extends BaseDialog implements SelectionCallbacks {
    private VariableBindingPanel panel;
    private ApplicationConfig rootConfig;
    private TypedVariableList variableSet;
    private boolean pendingUpdate;

    public VariableSelectionDialog(ParentWindow frame) {
        super(frame);
        initDialog();
    }

    /**
     * Expects a list selection; updateEnabledState enables OK only while one exists.
     */
    public String getSelectionText() {
        return panel.getSelectedVariable().getName();
    }

    @Override
    protected String getHelpTopicId() {
        return "install4j.steps.general.dialogs.variableSelection";
    }

    @Override
    protected String getDialogTitle() {
        return "Select a Bound Variable";
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        panel = new VariableBindingPanel(new ShowIdsFlag(false), null, this);
        // With this flag the collector leaves out names the variable set already defines, matching
        // the content label.
        panel.setPredefinedOnly(true);
    }

    @Override
    public void onItemActivated() {
        okPressed();
    }

    @Override
    public void updateEnabledState() {
        getOkButton().setEnabled(panel.hasSelection());
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // The flag is cleared first, so later activations, such as returning from another
                // window, do not start a new analysis. The variable set is handed over before load
                // because the background collection reads it.
                if (pendingUpdate) {
                    pendingUpdate = false;
                    panel.setVariableSet(variableSet);
                    panel.load(rootConfig);
                    updateEnabledState();
                }
            }
        });
    }

    @Override
    protected JComponent createContent() {
        JPanel contentPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        StyledLabel analyzeLabel = new StyledLabel();
        StyledLabelBuilder.setStyledText(analyzeLabel, "Bound variables that have {not:b} been predefined:");
        contentPanel.add(analyzeLabel);
        contentPanel.add(panel, "newline, grow");

        return contentPanel;
    }

    @Override
    protected int getInitialWidth() {
        return 500;
    }

    @Override
    protected int getInitialHeight() {
        return 550;
    }

    public void setInput(ApplicationConfig rootConfig, TypedVariableList variableSet) {
        this.rootConfig = rootConfig;
        this.variableSet = variableSet;
        pendingUpdate = true;
    }

    /**
     * Also drops any pending update, so cleared input is not loaded on the next activation.
     */
    public void clearInput() {
        rootConfig = null;
        variableSet = null;
        pendingUpdate = false;
        panel.reset();
    }
}
