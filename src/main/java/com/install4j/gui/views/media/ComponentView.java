package com.install4j.gui.views.media;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.OptionPaneUtil;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * The media wizard. It edits one media file: the first page chooses the media file type, the
 * following pages are those of the chosen type. The same view also collects the pages of a media
 * file for the project report, without showing a dialog.
 */
public class ComponentView {

    private final com.install4j.gui.views.MediaStep mediaStep;
    private final boolean newMediaFile;

    private MediaType mediaType;
    private SummaryView currentType;
    private boolean modified;

    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton helpButton = new JButton("Help");

    private MediaTypePage typePage;
    private final List<WizardStep> steps = new ArrayList<>();
    private final Map<WizardStep, Boolean> loadedSteps = new IdentityHashMap<>();
    private WizardStep currentStep;

    private JDialog dialog;
    private DefaultListModel<WizardStep> stepListModel;
    private JList<WizardStep> stepList;
    private JLabel titleLabel;
    private JPanel pagePanel;
    private boolean adjustingSelection;
    private boolean finished;

    /**
     * @param mediaStep the media step of the project frame
     * @param newMediaFile whether the wizard creates a new media file
     */
    public ComponentView(com.install4j.gui.views.MediaStep mediaStep, boolean newMediaFile) {
        this.mediaStep = mediaStep;
        this.newMediaFile = newMediaFile;
    }

    /**
     * Sets the media file that is edited or reported. Null starts a wizard without a media file
     * type.
     */
    public void init(MediaType mediaType) {
        this.mediaType = mediaType;
        currentType = mediaType == null ? null : MediaTypePage.getMediaType(mediaType);
        modified = false;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public MediaType getCurrentConfig() {
        return mediaType;
    }

    /**
     * The media file type whose pages the wizard shows, or null if none has been chosen yet.
     */
    public SummaryView getCurrentType() {
        return currentType;
    }

    public SummaryView getMediaView() {
        return currentType;
    }

    /**
     * Returns whether the wizard creates a new media file whose type has not been chosen yet.
     */
    public boolean isNewMediaFile() {
        return newMediaFile && mediaType == null;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public ProjectFrame getProjectFrame() {
        return mediaStep.getGuiContext();
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public Window getParentWindow() {
        return dialog != null ? dialog : getProjectFrame();
    }

    /**
     * Replaces the media file with a new one of the type chosen on the first page. All settings of
     * the previous media file are lost, only its id and name are kept.
     */
    public void resetMediaType() {
        SummaryView type = typePage.getSelectedType();
        if (type == null) {
            return;
        }
        type.createConfig(getProjectFrame().currentConfig());
        MediaType newMediaType = type.getConfig();
        if (mediaType != null) {
            newMediaType.setId(mediaType.getId());
            newMediaType.setCustomId(mediaType.getCustomId());
            newMediaType.setName(mediaType.getName());
        } else {
            newMediaType.setName(type.getTitle());
        }
        mediaType = newMediaType;
        currentType = type;
        modified = true;
    }

    /**
     * Rebuilds the list of pages for the current media file type and loads the new pages.
     */
    public void refreshPanel() {
        steps.clear();
        loadedSteps.clear();
        steps.add(typePage);
        loadedSteps.put(typePage, Boolean.TRUE);
        if (currentType != null && mediaType != null) {
            currentType.init(mediaType);
            currentType.addChild(this);
            for (WizardStep step : currentType.getWizardSteps()) {
                steps.add(step);
            }
            for (WizardStep step : steps) {
                if (step != typePage) {
                    step.loadSettings();
                    loadedSteps.put(step, Boolean.TRUE);
                }
            }
        }
        if (dialog != null) {
            updateStepList();
        }
    }

    /**
     * Pages of the current media file type that the wizard shows, in order.
     */
    public List<WizardStep> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    /**
     * Shows the page whose id is the given name, or whose help key ends with it.
     */
    public void showStep(String name) {
        WizardStep step = findStep(name);
        if (step != null && dialog != null) {
            showPage(step);
        }
    }

    private WizardStep findStep(String name) {
        for (WizardStep step : steps) {
            if (step.getName().equals(name)) {
                return step;
            }
        }
        for (WizardStep step : steps) {
            String key = step.getStepKey();
            if (key != null && key.endsWith("." + name)) {
                return step;
            }
        }
        return null;
    }

    /**
     * Shows the wizard and returns whether it was finished. The media file is then complete and
     * can be read with {@link #getMediaType()}.
     */
    public boolean open(Window owner) {
        finished = false;
        if (typePage == null) {
            typePage = new MediaTypePage(this);
        }
        if (dialog == null || dialog.getOwner() != owner) {
            createDialog(owner);
        }
        refreshPanel();
        typePage.loadSettings();
        showPage(typePage);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return finished;
    }

    private void createDialog(Window owner) {
        dialog = new JDialog(owner, "Media File Wizard", JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        stepListModel = new DefaultListModel<>();
        stepList = new JList<>(stepListModel);
        stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                WizardStep step = (WizardStep)value;
                String text = (index + 1) + ". " + step.getDisplayName() + (step.isOptional() ? " (optional)" : "");
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        stepList.addListSelectionListener(e -> {
            if (!adjustingSelection && !e.getValueIsAdjusting()) {
                WizardStep selected = stepList.getSelectedValue();
                if (selected != null && selected != currentStep) {
                    if (leaveCurrentStep()) {
                        showPage(selected);
                    } else {
                        selectInList(currentStep);
                    }
                }
            }
        });
        JScrollPane stepScrollPane = new JScrollPane(stepList);
        stepScrollPane.setPreferredSize(new Dimension(220, 400));

        titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 3f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        pagePanel = new JPanel(new CardLayout());

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(titleLabel, BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(pagePanel), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(helpButton);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        buttonPanel.add(cancelButton);

        JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.add(stepScrollPane, BorderLayout.WEST);
        mainPanel.add(contentPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        dialog.setContentPane(mainPanel);
        dialog.setSize(900, 650);

        removeListeners(backButton, nextButton, finishButton, cancelButton, helpButton);
        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> cancel());
        helpButton.addActionListener(e -> {
            if (currentStep != null && currentStep.getStepKey() != null) {
                Install4JGui.showHelpTopic(currentStep.getStepKey());
            }
        });
        dialog.getRootPane().setDefaultButton(nextButton);
    }

    private static void removeListeners(JButton... buttons) {
        for (JButton button : buttons) {
            for (ActionListener listener : button.getActionListeners()) {
                button.removeActionListener(listener);
            }
        }
    }

    private void updateStepList() {
        adjustingSelection = true;
        try {
            stepListModel.clear();
            for (WizardStep step : steps) {
                stepListModel.addElement(step);
            }
        } finally {
            adjustingSelection = false;
        }
        selectInList(currentStep);
        updateButtons();
    }

    private void selectInList(WizardStep step) {
        adjustingSelection = true;
        try {
            stepList.setSelectedValue(step, true);
        } finally {
            adjustingSelection = false;
        }
    }

    private void showPage(WizardStep step) {
        if (!steps.contains(step)) {
            return;
        }
        currentStep = step;
        JComponent component = step.getComponent();
        String cardName = step.getName();
        if (component.getParent() != pagePanel) {
            pagePanel.add(component, cardName);
            watchComponents(component);
        }
        ((CardLayout)pagePanel.getLayout()).show(pagePanel, cardName);
        titleLabel.setText(step.getTitle());
        selectInList(step);
        updateButtons();
        step.onShow();
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    /**
     * Every button and combo box of a page updates the navigation buttons when it is used, so the
     * wizard can go on as soon as the input of the page allows it.
     */
    private void watchComponents(Component component) {
        if (component instanceof AbstractButton) {
            ((AbstractButton)component).addActionListener(e -> updateButtons());
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>)component).addActionListener(e -> updateButtons());
        }
        if (component instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container)component).getComponents()) {
                watchComponents(child);
            }
        }
    }

    private void updateButtons() {
        int index = steps.indexOf(currentStep);
        boolean typeChosen = currentStep != typePage || typePage.getSelectedType() != null;
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(typeChosen && (index < steps.size() - 1 || isTypeChangePending()));
        finishButton.setEnabled(currentType != null && mediaType != null && !isTypeChangePending());
    }

    private boolean isTypeChangePending() {
        return typePage != null && typePage.getSelectedType() != null && typePage.getSelectedType() != currentType;
    }

    /**
     * Validates the current page before another page is shown. Leaving the first page with a
     * newly chosen type creates the media file of that type.
     */
    private boolean leaveCurrentStep() {
        if (currentStep == null) {
            return true;
        }
        if (!currentStep.validate()) {
            return false;
        }
        if (currentStep == typePage && isTypeChangePending()) {
            resetMediaType();
            refreshPanel();
        }
        return true;
    }

    private void next() {
        if (!leaveCurrentStep()) {
            return;
        }
        int index = steps.indexOf(currentStep);
        if (index >= 0 && index < steps.size() - 1) {
            showPage(steps.get(index + 1));
        }
    }

    private void back() {
        int index = steps.indexOf(currentStep);
        if (index > 0) {
            showPage(steps.get(index - 1));
        }
    }

    /**
     * Validates every page in order, stopping at the first one that rejects its input, then saves
     * all pages into the media file.
     */
    private void finish() {
        if (!leaveCurrentStep()) {
            return;
        }
        for (WizardStep step : steps) {
            if (!step.validate()) {
                if (currentStep != step) {
                    showPage(step);
                }
                return;
            }
        }
        for (WizardStep step : steps) {
            if (loadedSteps.containsKey(step)) {
                step.saveSettings();
            }
        }
        finished = true;
        dialog.setVisible(false);
    }

    private void cancel() {
        if (modified && OptionPaneUtil.selectOption(dialog, "Do you want to discard your changes to the media file?", "Cancel media file wizard",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, MessageOption.YES, MessageOption.NO, false) != MessageOption.YES) {
            return;
        }
        finished = false;
        dialog.setVisible(false);
    }
}
