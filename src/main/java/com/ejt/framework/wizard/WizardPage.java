package com.ejt.framework.wizard;

import com.ejt.framework.HelpSystem;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.exe4j.config.ExeConfig;
import com.exe4j.gui.fields.TextFieldDecorator;
import com.exe4j.gui.variables.VariableSupport;
import com.exe4j.wizard.ConfigWizard;
import com.exe4j.wizard.WizardContext;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A page of a {@link WizardDialog}: a header with the title, the content and a row with the help,
 * back, next, finish and cancel buttons. Subclasses build the page by calling {@link #initPage()}
 * (or {@link #init()}, {@link #initialize()}) from their constructor.
 * <p>
 * Several hooks have alternative names; the first one in each chain calls the next by default:
 * <ul>
 * <li>components: {@link #createComponents()}, {@link #initComponents()},
 * {@link #setupComponents()}, {@link #createControls()}; the last one creates the buttons</li>
 * <li>content: {@link #createContentPanel()}, {@link #buildContent()}, {@link #buildPanel()}</li>
 * <li>title: {@link #getPageTitle()}, {@link #getTitle()}, {@link #getHeaderText()}</li>
 * <li>help: {@link #getHelpKey()}, {@link #getHelpId()}, {@link #getSettingsKey()}</li>
 * <li>showing: {@link #activate()}, {@link #enterPage()}</li>
 * <li>cancelling: {@link #cancel()}, {@link #onCancel()}</li>
 * </ul>
 * A page is loaded from the edited object when it is shown; Next and Finish check its input with
 * {@link #canProceed()} and {@link #validateInput()} and store it with {@link #saveToConfig()}.
 * The members about the edited executable configuration are for pages of a {@link ConfigWizard}.
 */
public class WizardPage extends JPanel implements ActionListener, Wizard {
    /** The indentation of content that belongs to the line above it. */
    protected static final int indentGap = 20;
    /** Same as {@link #indentGap}. */
    protected static final int indent = indentGap;

    private final WizardDialog wizard;
    private boolean pageBuilt;

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    /** The help button at the left of the button row. */
    protected JComponent optionalComponent;
    /** Shows a hint or error below the title; empty by default. */
    protected JLabel helpLabel;
    private JLabel titleLabel;
    private File lastDirectory;

    public WizardPage(WizardDialog wizard, String name) {
        super(new BorderLayout());
        this.wizard = wizard;
        setName(name);
    }

    /**
     * Creates a page of the wizard, which is a wizard dialog or a page of one.
     */
    public WizardPage(Wizard wizard, String name) {
        this(dialogOf(wizard), name);
    }

    private static WizardDialog dialogOf(Wizard wizard) {
        if (wizard instanceof WizardDialog) {
            return (WizardDialog)wizard;
        } else if (wizard instanceof WizardPage) {
            return ((WizardPage)wizard).getWizard();
        }
        throw new IllegalArgumentException("not a wizard dialog or page: " + wizard);
    }

    /**
     * Builds the page; later calls do nothing.
     */
    protected void initPage() {
        init();
    }

    protected void init() {
        initialize();
    }

    protected void initialize() {
        if (pageBuilt) {
            return;
        }
        pageBuilt = true;
        createComponents();
        addListeners();

        JPanel header = new JPanel(new MigLayout("insets 10 10 5 10, wrap", "[grow]"));
        header.add(titleLabel, "growx");
        header.add(helpLabel, "growx, hidemode 3");
        add(header, BorderLayout.NORTH);

        JComponent content = createContentPanel();
        content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        add(content, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new MigLayout("insets 5 10 10 10, nogrid, fillx"));
        buttons.add(optionalComponent, "hidemode 3");
        buttons.add(backButton, "pushx, alignx right, hidemode 3");
        buttons.add(nextButton, "hidemode 3");
        buttons.add(finishButton, "hidemode 3");
        buttons.add(cancelButton, "hidemode 3");
        add(buttons, BorderLayout.SOUTH);
    }

    protected void createComponents() {
        initComponents();
    }

    protected void initComponents() {
        setupComponents();
    }

    protected void setupComponents() {
        createControls();
    }

    /**
     * Creates the title, the hint label and the buttons. Subclasses create their own components
     * after calling this.
     */
    protected void createControls() {
        titleLabel = new JLabel(" ");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        helpLabel = new JLabel(" ");
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Finish");
        cancelButton = new JButton("Cancel");
        JButton helpButton = new JButton("Help");
        helpButton.addActionListener(e -> showHelp());
        optionalComponent = helpButton;
    }

    /**
     * Connects the buttons. Subclasses add their own listeners after calling this.
     */
    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Returns the content of the page. Calls {@link #buildContent()} by default.
     */
    protected JPanel createContentPanel() {
        return buildContent();
    }

    protected JPanel buildContent() {
        return buildPanel();
    }

    /**
     * Returns an empty panel unless a subclass provides the content.
     */
    protected JPanel buildPanel() {
        return new JPanel();
    }

    /**
     * Returns the title in the header. Calls {@link #getTitle()} by default.
     */
    protected String getPageTitle() {
        return getTitle();
    }

    protected String getTitle() {
        return getHeaderText();
    }

    /**
     * Returns the title of the step of this page by default.
     */
    protected String getHeaderText() {
        return wizard.getStepTitle(this);
    }

    /**
     * Returns the help topic of the page, or null. Calls {@link #getHelpId()} by default.
     */
    public String getHelpKey() {
        return getHelpId();
    }

    public String getHelpId() {
        return getSettingsKey();
    }

    public String getSettingsKey() {
        return null;
    }

    protected void showHelp() {
        String key = getHelpKey();
        if (key != null) {
            HelpSystem.getInstance().showHelp(key);
        }
    }

    public WizardDialog getWizard() {
        return wizard;
    }

    /**
     * Returns the configuration wizard that the page belongs to.
     */
    public ConfigWizard getOwnerWizard() {
        return (ConfigWizard)wizard;
    }

    /**
     * Returns the executable configuration that the owner wizard edits.
     */
    public ExeConfig getExeConfig() {
        return getOwnerWizard().getExeConfig();
    }

    /**
     * Returns the context of the owner wizard: the edited configuration, choosers and fields.
     */
    public WizardContext getWizardConfig() {
        return getOwnerWizard();
    }

    /**
     * Returns the support that puts text fields into components with a variable button. Without
     * a wizard that decorates fields, the fields stay as they are.
     */
    public VariableSupport getVariableSupport() {
        return field -> wizard instanceof TextFieldDecorator ? ((TextFieldDecorator)wizard).decorate(field) : field;
    }

    /**
     * Returns the directory in which choosers of the page start: the last directory chosen on
     * the page if lastUsed is set and there is one, otherwise the base directory of the edited
     * configuration.
     */
    protected File getStartDirectory(boolean lastUsed) {
        if (lastUsed && lastDirectory != null) {
            return lastDirectory;
        }
        return getExeConfig().getBaseDirectory();
    }

    /**
     * Returns the directory last chosen on the page, or null.
     */
    protected File getLastDirectory() {
        return lastDirectory;
    }

    protected void setLastDirectory(File lastDirectory) {
        this.lastDirectory = lastDirectory;
    }

    /**
     * Same as {@link #getWizard()}.
     */
    public WizardDialog getDialog() {
        return wizard;
    }

    /**
     * Same as {@link #getWizard()}.
     */
    public WizardDialog getParentWizard() {
        return wizard;
    }

    @Override
    public Window getDialogParent() {
        return wizard;
    }

    /**
     * Same as {@link #getDialogParent()}.
     */
    public Window getParentComponent() {
        return wizard;
    }

    /**
     * Same as {@link #getDialogParent()}.
     */
    public Window getWindow() {
        return wizard;
    }

    /**
     * Called when the page is shown. Calls {@link #enterPage()} by default.
     */
    public void activate() {
        enterPage();
    }

    /**
     * Loads the page from the edited object, updates the title and the buttons and makes the
     * page the one the wizard shows.
     */
    public void enterPage() {
        loadFromConfig();
        updateButtons();
        wizard.pageEntered(this);
    }

    /**
     * Sets the title and enables the buttons for the position of the page in the wizard; Finish
     * is enabled on the last step. Then {@link #updateEnabled()} runs. The visibility of the
     * buttons is left to the page.
     */
    public void updateButtons() {
        String title = getPageTitle();
        titleLabel.setText(title == null ? " " : title);
        optionalComponent.setEnabled(getHelpKey() != null);
        finishButton.setEnabled(!wizard.hasNextStep() && canProceed());
        updateEnabled();
    }

    /**
     * Enables the components of the page for its current state. The base class enables Back and
     * Next for the position of the page; subclasses add their own components.
     */
    public void updateEnabled() {
        backButton.setEnabled(wizard.canGoBack());
        nextButton.setEnabled(wizard.hasNextStep() && canProceed());
    }

    /**
     * Returns false while the input of the page does not allow going on.
     */
    public boolean canProceed() {
        return true;
    }

    /**
     * Called when the input of the page changed.
     */
    public void onStateChanged() {
        updateButtons();
    }

    /**
     * Returns true if the input of the page is complete and valid. Unlike {@link #canProceed()},
     * this is checked only when the user goes on and may tell the user what is missing.
     */
    public boolean validateInput() {
        return true;
    }

    /**
     * Reads the values of the page from the edited object. Pages without values of their own
     * keep this empty body.
     */
    protected void loadFromConfig() {
    }

    /**
     * Stores the values of the page in the edited object before the wizard goes on. Pages without
     * values of their own keep this empty body.
     */
    protected void saveToConfig() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == backButton) {
            wizard.previousStep();
        } else if (source == nextButton) {
            if (canProceed() && validateInput()) {
                saveToConfig();
                wizard.nextStep();
            }
        } else if (source == finishButton) {
            if (canProceed() && validateInput()) {
                saveToConfig();
                wizard.finish();
            }
        } else if (source == cancelButton) {
            cancel();
        }
    }

    /**
     * Called when the user cancels the wizard on this page. Calls {@link #onCancel()} by default.
     */
    protected void cancel() {
        onCancel();
    }

    /**
     * Cancels the wizard.
     */
    protected void onCancel() {
        wizard.cancel();
    }

    @Override
    public boolean checkNotEmpty(String stepName, JTextComponent field, String label) {
        return wizard.checkNotEmpty(stepName, field, label);
    }

    /**
     * Returns true if the table has rows. Otherwise the step with the name is shown unless it is
     * the current one, the user is asked to add an element named by the label and false is
     * returned.
     */
    public boolean checkTableNotEmpty(String stepName, RowTableModel<?> model, String label) {
        if (!model.getRows().isEmpty()) {
            return true;
        }
        if (!stepName.equals(wizard.getCurrentStepKey())) {
            wizard.goToStep(stepName);
        }
        JOptionPane.showMessageDialog(wizard, "Please add at least one " + label + ".", "Missing input", JOptionPane.WARNING_MESSAGE);
        return false;
    }

    /**
     * Shows the step with the key and tells the user about an error there.
     */
    protected void reportError(String stepKey, String title, String message) {
        wizard.showPage(stepKey);
        helpLabel.setText(message);
        JOptionPane.showMessageDialog(wizard, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
