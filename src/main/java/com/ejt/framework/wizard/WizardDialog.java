package com.ejt.framework.wizard;

import com.ejt.framework.gui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * A modal dialog that leads through a sequence of steps. Each step has a key, a title in the
 * step list and a page. A page is bound to a step with {@link #bindPage(WizardPage, String)};
 * otherwise the step at an index shows the page added at the same index.
 * <p>
 * The dialog is built when it is first shown. Subclasses define the steps and pages in hooks with
 * alternative names; the first one in each chain calls the next by default:
 * <ul>
 * <li>pages: {@link #createPages()}, {@link #initPages()}</li>
 * <li>steps: {@link #registerSteps()}, {@link #initSteps()}, {@link #definePages()}</li>
 * <li>closing: {@link #cancel()}, {@link #cancelWizard()}, {@link #closeWizard()}</li>
 * </ul>
 * When a step is shown, a dialog that is a {@link StepHandler}, {@link StepListener} or
 * {@link WizardPageListener} is told; otherwise the page is activated. An activated page is the
 * one the dialog shows, so a handler may also show a page that is not bound to the step.
 * <p>
 * Pages that a subclass adds before the dialog is built, for example in its constructor, stand
 * for {@link #createPages()}, which is then not called.
 */
public class WizardDialog extends BaseDialog implements Wizard {
    /** The key of the step that stands for the steps not defined yet, see {@link #setPagesPending(boolean)}. */
    public static final String PENDING_STEP_KEY = "defineRest";

    private static final int DEFAULT_WIDTH = 700;
    private static final int DEFAULT_HEIGHT = 500;

    private final List<String> stepKeys = new ArrayList<>();
    private final List<String> stepTitles = new ArrayList<>();
    private final List<WizardPage> pages = new ArrayList<>();
    private final Map<String, WizardPage> boundPages = new HashMap<>();
    private final Deque<Integer> history = new ArrayDeque<>();
    private final JPanel cardPanel = new JPanel(new CardLayout());
    private final JPanel pendingPage = new JPanel();
    private final DefaultListModel<String> stepListModel = new DefaultListModel<>();
    private final JList<String> stepList = new JList<>(stepListModel);

    private int currentIndex = -1;
    private WizardPage activePage;
    private boolean pagesPending;
    private boolean built;

    public WizardDialog(Window owner, String title) {
        super(owner);
        setTitle(title);
    }

    /**
     * Creates the pages. Calls {@link #initPages()} by default.
     */
    protected void createPages() {
        initPages();
    }

    protected void initPages() {
    }

    /**
     * Defines the steps with {@link #addStep(String, String)}. Calls {@link #initSteps()} by
     * default.
     */
    protected void registerSteps() {
        initSteps();
    }

    protected void initSteps() {
        definePages();
    }

    protected void definePages() {
    }

    /**
     * Sets up the window: the close button cancels the current page.
     */
    protected void configureWindow() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                WizardPage page = getCurrentPage();
                if (page != null) {
                    page.cancel();
                } else {
                    cancel();
                }
            }
        });
    }

    /**
     * Sets up the root pane: Escape cancels the current page.
     */
    protected void configureRootPane() {
        getRootPane().registerKeyboardAction(e -> {
            WizardPage page = getCurrentPage();
            if (page != null) {
                page.cancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Returns a component shown above the step list, or null for none.
     */
    protected JComponent createSidePanel() {
        return null;
    }

    /**
     * Returns true if the titles of the steps are listed at the left.
     */
    protected boolean hasStepList() {
        return true;
    }

    /**
     * Returns false if the step cannot be shown now, so that navigation skips it.
     */
    protected boolean canShowPage(String stepKey) {
        return true;
    }

    /**
     * Returns false if the user may not go back from the step.
     */
    protected boolean isBackEnabled(String stepKey) {
        return true;
    }

    /**
     * Returns false if the user may not go back to the step.
     */
    protected boolean isStepRevisitable(String stepKey) {
        return true;
    }

    public void addStep(String key, String title) {
        stepKeys.add(key);
        stepTitles.add(title);
    }

    /**
     * Inserts a step before the step at the index; an index equal to the number of steps appends
     * it.
     */
    protected void insertStep(int index, String key, String title) {
        stepKeys.add(index, key);
        stepTitles.add(index, title);
    }

    /**
     * Returns the keys of the defined steps in their order.
     */
    protected List<String> getStepKeys() {
        return Collections.unmodifiableList(stepKeys);
    }

    /**
     * Adds a page; a page that was added before is not added again.
     */
    public void addPage(WizardPage page) {
        if (!pages.contains(page)) {
            pages.add(page);
            cardPanel.add(page, String.valueOf(System.identityHashCode(page)));
        }
    }

    /**
     * Shows the page for the step with the key.
     */
    public void bindPage(WizardPage page, String stepKey) {
        addPage(page);
        boundPages.put(stepKey, page);
    }

    /**
     * With pending pages, the steps after the defined ones are not known yet. A single step with
     * the key {@link #PENDING_STEP_KEY} stands for them until the pages are defined.
     */
    public void setPagesPending(boolean pagesPending) {
        this.pagesPending = pagesPending;
    }

    public boolean isPagesPending() {
        return pagesPending;
    }

    /**
     * Defines the steps and pages again, for example after a choice that changes the later steps.
     * The current step stays if it still exists. Otherwise the step before its position becomes
     * the current one without being shown, so that going on shows the step that took its place.
     */
    public void updatePages() {
        String currentKey = getCurrentStepKey();
        int oldIndex = currentIndex;
        List<String> historyKeys = new ArrayList<>();
        for (int i : history) {
            historyKeys.add(i < stepKeys.size() ? stepKeys.get(i) : null);
        }
        defineSteps();
        int index = currentKey == null ? -1 : stepKeys.indexOf(currentKey);
        currentIndex = index >= 0 || oldIndex < 0 ? index : Math.min(oldIndex, stepKeys.size()) - 1;
        history.clear();
        for (String key : historyKeys) {
            int i = key == null ? -1 : stepKeys.indexOf(key);
            if (i >= 0) {
                history.addLast(i);
            }
        }
        updateStepList();
        if (index >= 0) {
            showCard(index);
            activePage = getPage(index);
            if (activePage != null) {
                activePage.updateButtons();
            }
        }
    }

    private void defineSteps() {
        stepKeys.clear();
        stepTitles.clear();
        boundPages.clear();
        registerSteps();
        if (pagesPending && !stepKeys.contains(PENDING_STEP_KEY)) {
            addStep(PENDING_STEP_KEY, "...");
        }
    }

    private void ensureBuilt() {
        if (built) {
            return;
        }
        built = true;
        configureWindow();
        if (pages.isEmpty()) {
            createPages();
        }
        cardPanel.add(pendingPage, PENDING_STEP_KEY);
        defineSteps();

        JPanel content = new JPanel(new BorderLayout());
        JPanel westPanel = new JPanel(new BorderLayout());
        JComponent sidePanel = createSidePanel();
        if (sidePanel != null) {
            westPanel.add(sidePanel, BorderLayout.NORTH);
        }
        if (hasStepList()) {
            stepList.setEnabled(false);
            stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            stepList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            westPanel.add(stepList, BorderLayout.CENTER);
        }
        if (sidePanel != null || hasStepList()) {
            content.add(westPanel, BorderLayout.WEST);
        }
        content.add(cardPanel, BorderLayout.CENTER);
        setContentPane(content);
        configureRootPane();
        updateStepList();
        pack();
        Dimension size = getSize();
        setSize(Math.max(size.width, DEFAULT_WIDTH), Math.max(size.height, DEFAULT_HEIGHT));
    }

    private void updateStepList() {
        stepListModel.clear();
        for (String title : stepTitles) {
            stepListModel.addElement(title);
        }
        if (currentIndex >= 0) {
            stepList.setSelectedIndex(currentIndex);
        }
    }

    /**
     * Shows the dialog over the owner at the current step, or the first one.
     */
    public void showWizard(Window owner) {
        ensureBuilt();
        if (currentIndex < 0) {
            restart();
        }
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Same as {@link #showWizard(Window)}.
     */
    public void open(Window owner) {
        showWizard(owner);
    }

    public void setWizardTitle(String title) {
        setTitle(title);
    }

    public Window getDialogWindow() {
        return this;
    }

    /**
     * Same as {@link #getDialogWindow()}.
     */
    public Window getDialogOwner() {
        return this;
    }

    /**
     * Returns the key of the current step, or null before a step is shown.
     */
    public String getCurrentStepKey() {
        return currentIndex >= 0 && currentIndex < stepKeys.size() ? stepKeys.get(currentIndex) : null;
    }

    /**
     * Returns the page shown for the current step, or null.
     */
    public WizardPage getCurrentPage() {
        return currentIndex >= 0 ? activePage : null;
    }

    /**
     * Makes the activated page the one that is shown for the current step.
     */
    void pageEntered(WizardPage page) {
        if (pages.contains(page) && page != activePage) {
            activePage = page;
            ((CardLayout)cardPanel.getLayout()).show(cardPanel, String.valueOf(System.identityHashCode(page)));
        }
    }

    private WizardPage getPage(int index) {
        String key = stepKeys.get(index);
        WizardPage page = boundPages.get(key);
        if (page == null && !PENDING_STEP_KEY.equals(key) && index < pages.size()) {
            page = pages.get(index);
        }
        return page;
    }

    /**
     * Returns the title of the step that the page is shown for, or null.
     */
    String getStepTitle(WizardPage page) {
        for (int i = 0; i < stepKeys.size(); i++) {
            if (getPage(i) == page) {
                return stepTitles.get(i);
            }
        }
        return null;
    }

    /**
     * Shows the step with the key; does nothing for an unknown key. Same as
     * {@link #goToStep(String)}.
     */
    public void showPage(String stepKey) {
        goToStep(stepKey);
    }

    /**
     * Shows the step with the key; does nothing for an unknown key.
     */
    public void goToStep(String stepKey) {
        ensureBuilt();
        int index = stepKeys.indexOf(stepKey);
        if (index >= 0) {
            if (currentIndex >= 0 && currentIndex != index) {
                history.push(currentIndex);
            }
            setCurrent(index);
        }
    }

    /**
     * Goes to the next step that can be shown.
     */
    public void nextStep() {
        ensureBuilt();
        for (int i = currentIndex + 1; i < stepKeys.size(); i++) {
            if (canShowPage(stepKeys.get(i))) {
                if (currentIndex >= 0) {
                    history.push(currentIndex);
                }
                setCurrent(i);
                return;
            }
        }
    }

    /**
     * Same as {@link #nextStep()}.
     */
    public void advance() {
        nextStep();
    }

    /**
     * Same as {@link #nextStep()}.
     */
    public void next() {
        nextStep();
    }

    /**
     * Same as {@link #previousStep()}.
     */
    public void previous() {
        previousStep();
    }

    /**
     * Goes back to the step shown before the current one.
     */
    public void previousStep() {
        while (!history.isEmpty()) {
            int index = history.pop();
            if (index < stepKeys.size()) {
                setCurrent(index);
                return;
            }
        }
        if (currentIndex > 0) {
            setCurrent(currentIndex - 1);
        }
    }

    /**
     * Returns true if the user may go back from the current step.
     */
    public boolean canGoBack() {
        if (currentIndex <= 0) {
            return false;
        }
        int previous = history.isEmpty() ? currentIndex - 1 : history.peek();
        return previous < stepKeys.size() && isBackEnabled(stepKeys.get(currentIndex)) && isStepRevisitable(stepKeys.get(previous));
    }

    /**
     * Returns true if a step that can be shown follows the current one.
     */
    public boolean hasNextStep() {
        for (int i = currentIndex + 1; i < stepKeys.size(); i++) {
            if (canShowPage(stepKeys.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets the steps shown so far; the next show starts at the first step.
     */
    public void resetNavigation() {
        history.clear();
        currentIndex = -1;
        activePage = null;
    }

    /**
     * Goes to the first step that can be shown.
     */
    public void restart() {
        ensureBuilt();
        resetNavigation();
        for (int i = 0; i < stepKeys.size(); i++) {
            if (canShowPage(stepKeys.get(i))) {
                setCurrent(i);
                return;
            }
        }
    }

    private void setCurrent(int index) {
        currentIndex = index;
        stepList.setSelectedIndex(index);
        showCard(index);
        String key = stepKeys.get(index);
        WizardPage page = getPage(index);
        activePage = page;
        if (page != null) {
            page.updateButtons();
        }
        boolean notified = false;
        if (this instanceof StepHandler) {
            ((StepHandler)this).onStepShown(key);
            notified = true;
        }
        if (this instanceof StepListener) {
            ((StepListener)this).stepActivated(key);
            notified = true;
        }
        if (this instanceof WizardPageListener) {
            ((WizardPageListener)this).pageShown(key);
            notified = true;
        }
        if (!notified && page != null) {
            page.activate();
        }
    }

    private void showCard(int index) {
        WizardPage page = getPage(index);
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, page == null ? PENDING_STEP_KEY : String.valueOf(System.identityHashCode(page)));
    }

    /**
     * Ends the wizard after its last step.
     */
    public void finish() {
        closeWizard();
    }

    /**
     * Ends the wizard without finishing it. Calls {@link #cancelWizard()} by default.
     */
    public void cancel() {
        cancelWizard();
    }

    public void cancelWizard() {
        closeWizard();
    }

    /**
     * Hides the dialog.
     */
    public void closeWizard() {
        setVisible(false);
    }

    /**
     * Returns true if the field is not blank. Otherwise the step with the name is shown unless it
     * is the current one, the user is asked for the value named by the label and false is
     * returned.
     */
    @Override
    public boolean checkNotEmpty(String stepName, JTextComponent field, String label) {
        if (!field.getText().trim().isEmpty()) {
            return true;
        }
        if (stepName != null && !stepName.equals(getCurrentStepKey())) {
            goToStep(stepName);
        }
        JOptionPane.showMessageDialog(this, "Please enter the " + label + ".", "Missing input", JOptionPane.WARNING_MESSAGE);
        field.requestFocusInWindow();
        return false;
    }

    @Override
    public Window getDialogParent() {
        return this;
    }
}
