/*
 * Base Swing panel for property customizers that holds the edited value, its bean, the owning
 * project frame and the build options, and tracks whether the user changed anything.
 * setParentWindow drives the build sequence: it stores the frame, then calls initComponents,
 * layoutComponents and initListeners in that order. Subclasses therefore create widgets before
 * placing them, and place them before wiring listeners. setValue installs a new value and bean and
 * resets the modified flag, subclasses call modified() when an edit occurs, and isModified reports
 * the flag.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigReportWriter;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.TextVariableChooser;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractCustomizerPanel extends JPanel implements PropertyCustomizer, ConfigReportWriter.ContextAware {
    private ProjectFrame parentWindow;
    private BuildOptions formEnvironment;
    private boolean modifiedFlag;
    private Object value;
    private Bean bean;

    protected void initListeners() {
    }

    @Override
    public void setParentWindow(Window parentWindow) {
        // The cast throws ClassCastException for any window that is not a ProjectFrame, and the
        // stored frame is later needed by createFieldComponent.
        this.parentWindow = (ProjectFrame) parentWindow;
        initComponents();
        layoutComponents();
        initListeners();
    }

    @Override
    public void setValue(Object value, Bean bean) {
        this.value = value;
        this.bean = bean;
        // A freshly loaded value starts unmodified, so loading a value never counts as a user
        // change.
        modifiedFlag = false;
    }

    @Override
    public void setContext(BuildOptions formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    public BuildOptions getFormEnvironment() {
        return formEnvironment;
    }

    protected void initComponents() {
    }

    protected void layoutComponents() {
    }

    public void cancel() {
    }

    @Override
    public boolean isModified() {
        return modifiedFlag;
    }

    public void modified() {
        modifiedFlag = true;
    }

    public ProjectFrame getParentWindow() {
        return parentWindow;
    }

    protected JComponent createFieldComponent(JTextField field) {
        // Wraps the text field using the stored frame, so it depends on setParentWindow having run
        // first.
        return TextVariableChooser.createForField(field, parentWindow);
    }

    protected Object getValue() {
        return value;
    }

    protected Bean getBean() {
        return bean;
    }
}
