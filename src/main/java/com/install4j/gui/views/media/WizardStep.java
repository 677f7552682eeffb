package com.install4j.gui.views.media;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One page of the media wizard. The page builds its components in {@link #init()}, which the
 * constructors of the concrete pages call once their own fields are set. The wizard loads the
 * page from the media file, validates it and saves it back, and asks it for its part of the
 * project report.
 */
public abstract class WizardStep implements ActionListener {

    /**
     * Indentation of a section below the option it belongs to.
     */
    protected static final int SECTION_GAP = 20;

    private final ComponentView context;
    private final String name;
    private JPanel component;
    private boolean included = true;
    private boolean optional;

    /**
     * The description above the page content. Pages that explain themselves may hide it.
     */
    protected DescriptionTextArea descriptionLabel;

    protected WizardStep(ComponentView context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Builds the page. Called once by the constructor of the concrete page.
     */
    protected void init() {
        descriptionLabel = new DescriptionTextArea();
        initComponents();
        JPanel content = createPanel();
        addListeners();
        String description = getDescription();
        descriptionLabel.setText(description == null ? "" : description);
        if (description == null) {
            descriptionLabel.setVisible(false);
        }
        component = new JPanel(new BorderLayout(0, 10));
        component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        component.add(descriptionLabel, BorderLayout.NORTH);
        component.add(content, BorderLayout.CENTER);
    }

    /**
     * Creates the components of the page before the panel is laid out.
     */
    protected void initComponents() {
    }

    /**
     * Lays out the components of the page.
     */
    protected abstract JPanel createPanel();

    /**
     * Registers listeners after the panel has been laid out.
     */
    protected void addListeners() {
    }

    /**
     * The title above the page.
     */
    protected abstract String getTitle();

    /**
     * The name of the page in the list of wizard steps.
     */
    public String getDisplayName() {
        return getTitle();
    }

    /**
     * The text below the title, or null for none.
     */
    protected String getDescription() {
        return null;
    }

    /**
     * The help topic of the page.
     */
    public abstract String getStepKey();

    /**
     * The id of the page. The wizard shows each id only once and finds pages by it.
     */
    public String getName() {
        return name;
    }

    public ComponentView getContext() {
        return context;
    }

    public ProjectFrame getGuiContext() {
        return context.getProjectFrame();
    }

    /**
     * The frame of the project whose media file is edited.
     */
    public ProjectFrame getProjectConfig() {
        return context.getProjectFrame();
    }

    /**
     * The component that the wizard shows for this page.
     */
    public JComponent getComponent() {
        return component;
    }

    public boolean isShowing() {
        return component != null && component.isShowing();
    }

    public Window getParentWindow() {
        return context.getParentWindow();
    }

    public boolean isIncluded() {
        return included;
    }

    /**
     * Excluded pages are not shown by the wizard.
     */
    public void setIncluded(boolean included) {
        this.included = included;
    }

    public boolean isOptional() {
        return optional;
    }

    /**
     * Optional pages are marked as such in the list of wizard steps.
     */
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Fills the page from the media file of the wizard.
     */
    public void loadSettings() {
    }

    /**
     * Writes the page back into the media file of the wizard.
     */
    protected void saveSettings() {
    }

    /**
     * Checks the input of the page. Pages that reject their input show the problem and return
     * false.
     */
    public boolean validate() {
        return true;
    }

    /**
     * Writes the settings of the page for the given media file into the project report.
     */
    public void writeReport(PrintWriter out, MediaType config) {
    }

    /**
     * Called each time the wizard shows the page.
     */
    public void onShow() {
    }

    /**
     * Any action of a component that the page listens to changes the media file.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        context.setModified(true);
    }

    /**
     * Shows the page with the given id in the wizard.
     */
    public void highlightStep(String stepName) {
        context.showStep(stepName);
    }

    /**
     * Shows the page with the given id in the wizard.
     */
    public void showStep(String stepName) {
        context.showStep(stepName);
    }

    /**
     * Rejects an empty field: shows the page with the given id, focuses the field and tells the
     * user what is missing.
     */
    protected boolean validateField(String stepName, JTextField field, String fieldName) {
        if (field.getText().trim().isEmpty()) {
            highlightStep(stepName);
            field.requestFocus();
            Install4JGui.showMessage(getParentWindow(), "Please enter the " + fieldName + ".", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Creates a titled section with the given layout.
     */
    protected JPanel createSectionPanel(String title, LayoutManager layout) {
        JPanel panel = SectionPanels.createTitledPanel(title);
        panel.setLayout(layout);
        return panel;
    }

    /**
     * Adds the variable chooser to a text field.
     */
    protected JComponent wrapField(JTextField field) {
        return getGuiContext().createVariableField(field);
    }

    /**
     * The frame that decorates the text fields of entry editors and supplies their project.
     */
    public ProjectFrame getEditorContext() {
        return getGuiContext();
    }
}
