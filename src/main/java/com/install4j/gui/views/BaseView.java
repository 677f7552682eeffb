/*
 * Abstract base for the frame's step panels: a Swing panel that builds itself through a fixed
 * series of hook methods, hands field wrapping and config lookups to its owning ProjectFrame, and
 * turns edits into a refresh. Edits reach modified through the listeners it creates; modified runs
 * runModified, which by default calls refresh, and refresh calls saveSettings. setActive calls
 * loadSettings, so a subclass usually overrides that pair of methods rather than setActive and
 * refresh.
 */
package com.install4j.gui.views;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.WindowHelper;
import com.ejt.framework.gui.navigation.NavigableView;
import com.ejt.framework.gui.text.FormTextField;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.common.gui.TextFieldSupport;
import com.exe4j.config.variables.VariableHandler;
import com.install4j.Install4JGui;
import com.install4j.build.BuildType;
import com.install4j.config.GeneralSettings;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.GuiProvider;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public abstract class BaseView extends JPanel implements ModificationListener, TextFieldSupport, GuiProvider, StepView, VariableHandler {

    /**
     * Set as the Swing component name by applyLayout, so every view panel carries this same name.
     */
    public final static String VIEW_NAME = "view";

    private final static int INSET = 8;
    private final static int SPACING = 8;

    /**
     * A single shared instance gives every view an 8-pixel margin on all four sides.
     */
    private final static Border EMPTY_BORDER = BorderFactory.createEmptyBorder(INSET, INSET, INSET, INSET);

    private ProjectFrame owner;

    /**
     * Re-entrancy guard read and written only by modified.
     */
    private boolean updating = false;

    public BaseView(ProjectFrame owner) {
        this.owner = owner;
    }

    /**
     * Each base hook runs before the view's own hook, and components must exist before applyLayout
     * adds them. Listeners are attached only once the layout is complete. ContainerView and
     * ChildView call this once from their constructors; a second call would create and add every
     * component again.
     */
    protected void buildView() {
        preInit();
        createComponents();
        createControls();
        applyLayout();
        layoutControls();
        bindListeners();
        addListeners();
        afterInit();
    }

    @Override
    public abstract String getStepName();

    @Override
    public abstract String getDescription();

    @Override
    public Collection<? extends NavigableView> getChildren() {
        // Null marks a leaf with no navigable children; CompositeView returns its tab children
        // instead.
        return null;
    }

    @Override
    public JComponent getViewComponent() {
        return this;
    }

    @Override
    public void onShow() {
        // Clears menus and toolbar buttons left behind by the previously shown view, so subclasses
        // should call super before adding their own.
        owner.removeExtraMenu();
        owner.clearToolBarButtons();
    }

    @Override
    public void onStart(BuildType buildType) {
    }

    @Override
    public void onEnd(BuildType buildType) {
    }

    /**
     * Loads the settings into the view's controls as well.
     */
    @Override
    public void setActive(boolean newValue) {
        loadSettings(newValue);
    }

    /**
     * Saves the view's controls into the settings as well.
     */
    @Override
    public void refresh() {
        saveSettings();
    }

    /**
     * Loads the settings into the view's controls when the view is shown or hidden; loads nothing
     * by default.
     */
    public void loadSettings(boolean isActiveAndVisible) {
    }

    /**
     * Saves the view's controls into the settings; saves nothing by default.
     */
    public void saveSettings() {
    }

    public ProjectFrame getProjectFrame() {
        return getGuiContext();
    }

    @Override
    public ProjectFrame getGuiContext() {
        return owner;
    }

    /**
     * With a newline the text becomes the dialog body under the title "Input error". A single-line
     * message becomes the title and has no body: "Bad value" shows as the title alone, while "Bad
     * value\nUse digits" shows under "Input error".
     */
    public void showError(String message, final JComponent component) {
        // multi-line messages get a generic title and are shown as the dialog body
        boolean detailed = message.contains("\n");
        // Selects this view first, so the offending field is on screen when the dialog closes and
        // focus is requested.
        unregisterListener();
        Install4JGui.showMessage(WindowHelper.getActiveWindow(), detailed ? "Input error" : message, detailed ? message : null, JOptionPane.WARNING_MESSAGE);
        if (component != null) component.requestFocus();
    }

    public void unregisterListener() {
        // Despite the method's name, this only selects this view in the content view's navigator.
        owner.getContentView().getNavigator().selectView((NavigableView)this);
    }

    protected void preInit() {
    }

    protected void createComponents() {
    }

    protected void applyLayout() {
        // Subclasses call super and then set their own layout manager.
        setBorder(EMPTY_BORDER);
        setName(VIEW_NAME);
    }

    protected void bindListeners() {
    }

    /**
     * Creates the view's own controls after createComponents; creates none by default.
     */
    protected void createControls() {
    }

    /**
     * Lays out the view's own controls after applyLayout; lays out none by default.
     */
    protected void layoutControls() {
    }

    /**
     * Adds the view's own listeners after bindListeners; adds none by default.
     */
    protected void addListeners() {
    }

    protected void afterInit() {
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public void refreshView() {
        refresh();
    }

    /**
     * A null array is ignored. Only the given components are switched, not their descendants.
     */
    protected void setComponentsEnabled(Component[] components, boolean enabled) {
        if (components != null) {
            for (Component component : components) {
                component.setEnabled(enabled);
            }
        }
    }

    @Override
    public JComponent wrapField(JTextField textField) {
        // Both wrapField forms delegate to the frame, which builds the variable-aware field around
        // the text field.
        return owner.createVariableField(textField);
    }

    @Override
    public JComponent wrapField(JTextField textField, boolean isReadOnlyField) {
        return owner.createVariableField(textField, isReadOnlyField);
    }

    public JComponent createField(JTextField textField, boolean isReadOnlyField) {
        return wrapField(textField, isReadOnlyField);
    }

    @Override
    public JComponent createFieldPanel(FormTextField field, boolean required) {
        return owner.createFieldPanel(field, required);
    }

    /**
     * Accepts by default. CompositeView combines this result over its children.
     */
    public boolean isInputValid() {
        return true;
    }

    @Override
    public void modified() {
        // guards against re-entrant calls while the change is processed
        if (updating) return;
        updating = true;
        try {
            // Save suppression on the frame is switched on before the change is applied.
            getGuiContext().setSaveSuppressed(true);
            runModified();
        } finally {
            // Cleared in finally, so an exception in runModified cannot leave later changes
            // ignored.
            updating = false;
        }
    }

    /**
     * Default change handling is refresh, which ends in saveSettings.
     */
    protected void runModified() {
        refresh();
    }

    protected FocusListener getFocusListener() {
        return createFocusListener();
    }

    protected FocusListener createFocusListener() {
        return new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent focusEvent) {
                // Temporary focus loss, such as window deactivation, is ignored. Permanent loss,
                // such as tabbing to another field, saves through refresh.
                if (!focusEvent.isTemporary()) {
                    refresh();
                }
            }
        };
    }

    protected ActionListener createActionListener() {
        // Routing through modified keeps the re-entrancy guard and save suppression in effect for
        // action events.
        return e -> modified();
    }

    protected GeneralSettings getConfig() {
        // Looked up through the frame on every call, so it always reflects the frame's current
        // configuration.
        return getConfigContext().getGeneralSettings();
    }

    protected ProjectTemplateConfig getConfigContext() {
        return owner.currentConfig();
    }

    protected JLabel createLabel(String label) {
        JLabel result = new JLabel(label);
        // Bold is derived from the label's own default font, keeping its family and size.
        result.setFont(result.getFont().deriveFont(Font.BOLD));
        return result;
    }

    protected JPanel createPanel(String title) {
        JPanel result = SectionPanels.createTitledPanel(title);
        // Replaces the titled panel's default layout with GridBagLayout.
        result.setLayout(new GridBagLayout());
        return result;
    }

    @Override
    public void dispose() {
    }

}
