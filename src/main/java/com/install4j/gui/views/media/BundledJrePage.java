/*
 * Lets the user decide whether a media file bundles a JRE, and which one. Choosing "yes" enables a
 * combo whose options come from JreRepository: index 0 means nothing chosen, index 1 means a
 * bundle file typed into a text field, and index 2 onward hold JreEntry objects. Each time the
 * page is shown or restored, reloadJres rebuilds the combo and reapplies the choice saved in the
 * media type's IncludedJreSettings. saveState writes the radio and combo state back to those
 * settings. Subclasses can change the radios, labels, repository filter and summary rows through
 * the protected hooks.
 */
package com.install4j.gui.views.media;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.MultiLineLabel;
import com.ejt.framework.gui.ProgressRunner;
import com.ejt.framework.gui.FileChooserUtil;
import com.ejt.framework.gui.text.EnhancedTextField;
import com.ejt.framework.util.CompositeAction;
import com.install4j.Install4JGui;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.action.DownloadJresAction;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.wizard.MediaStepPage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Passes itself as the WindowSupplier to the DownloadJresAction behind the refresh button.
 */
public class BundledJrePage extends MediaStepPage implements DownloadJresAction.WindowSupplier {

    public static final String NO_BUTTON_NAME = "bundleNo";
    public static final String YES_BUTTON_NAME = "bundleYes";
    public static final String JRES_COMBO_NAME = "jres";

    protected static final String CLASS_NAME = BundledJrePage.class.getName();
    /**
     * Returned by getStepKey; the separate stepKey field is only used to query the repository's
     * chooser options.
     */
    private static final String BUNDLED_JRE_KEY = "install4j.steps.media.steps.bundledJre";
    private JRadioButton noRadio;
    private JRadioButton yesRadio;
    private ButtonGroup radioGroup;
    private JComboBox<Object> jreCombo;
    private JTextField bundleFileField;
    private JButton copyButton;
    /**
     * Handed to JreRepository.getChooserOptions in reloadJres to select which options the combo
     * lists.
     */
    private String stepKey;
    private BundledJreTexts texts;
    private JButton refreshButton;
    /**
     * Only visible while combo index 1 is selected; holds the row built around bundleFileField.
     */
    private JComponent bundleFilePanel;
    /**
     * Is the copy button itself, and is only visible while a JreEntry (index 2 or above) is
     * selected.
     */
    private JComponent copyPanel;

    public BundledJrePage(ComponentView mediaTypeView, String stepKey) {
        this(mediaTypeView, stepKey, new DefaultBundledJreTexts());
    }

    /**
     * Both fields are assigned before initialize() so that any hook it runs, such as getNoLabel or
     * getIntroText, can already read them.
     */
    public BundledJrePage(ComponentView mediaTypeView, String stepKey, BundledJreTexts texts) {
        super(mediaTypeView, CLASS_NAME);
        this.stepKey = stepKey;
        this.texts = texts;
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A radio click only changes which controls are enabled, and the copy button starts the
        // copy dialog flow; every other event goes to the superclass.
        if (isGroupButton(source)) {
            updateEnabledState();
        } else if (source == copyButton) {
            copyBundleFile();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Walks the whole button group instead of comparing against the two radio fields, so radios a
     * subclass adds through addRadiosToGroup are recognised too.
     */
    private boolean isGroupButton(Object source) {
        for (Enumeration<AbstractButton> enumeration = radioGroup.getElements(); enumeration.hasMoreElements();) {
            AbstractButton button = enumeration.nextElement();
            if (button.equals(source)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean validate() {
        // With "no" selected nothing else needs checking, so the combo and file field are ignored.
        if (noRadio.isSelected()) return true;
        // Catches index 0 (the first option) and -1 (an empty model).
        if (jreCombo.getSelectedIndex() < 1) {
            highlightStep(CLASS_NAME);
            jreCombo.requestFocus();
            Install4JGui.showMessage(getParentWindow(), "Please choose a JRE.", null, 2);
            return false;
        }
        // Index 1 is the manual bundle file entry, which needs a path that is not blank once
        // trimmed; for example, a field holding "   " fails here.
        if (jreCombo.getSelectedIndex() == 1 && bundleFileField.getText().trim().length() == 0) {
            highlightStep(CLASS_NAME);
            bundleFileField.requestFocus();
            Install4JGui.showMessage(getParentWindow(), "Please enter the name of a JRE bundle file.", null, 2);
            return false;
        }
        return true;
    }

    @Override
    public void onShow() {
        // Reloads before the superclass shows the page, whereas onRestore reloads only after the
        // superclass has restored.
        reloadJres();
        super.onShow();
    }

    @Override
    public void onRestore() {
        super.onRestore();
        reloadJres();
    }

    @Override
    public void saveState() {
        // Assumes that the media type's file set is an IncludedJreSettings, as reloadJres does
        // too.
        IncludedJreSettings includedJres = (IncludedJreSettings) getView().getMediaType().getFileSet();
        // These defaults are stored when "no" is selected or the combo sits at index 0; for
        // example, choosing "no" saves "" with manual=false.
        String includedJre = "";
        boolean manual = false;
        if (yesRadio.isSelected()) {
            // A repository entry is stored by its file name with manual=false, while index 1
            // stores the trimmed field text with manual=true.
            if (jreCombo.getSelectedIndex() > 1) {
                JreEntry entry = (JreEntry) jreCombo.getSelectedItem();
                includedJre = entry.getFileName();
            } else if (jreCombo.getSelectedIndex() == 1) {
                includedJre = bundleFileField.getText().trim();
                manual = true;
            }
        }
        includedJres.setIncludedJre(includedJre);
        includedJres.setManualJreEntry(manual);
    }

    @Override
    public String getTitle() {
        return texts.getTitle();
    }

    @Override
    protected String getDescription() {
        return texts.getDescription();
    }

    @Override
    public String getStepKey() {
        return BUNDLED_JRE_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        noRadio = new JRadioButton(getNoLabel());
        noRadio.setName(NO_BUTTON_NAME);

        yesRadio = new JRadioButton("Bundle the following JRE:");
        yesRadio.setName(YES_BUTTON_NAME);

        radioGroup = new ButtonGroup();
        addRadiosToGroup(radioGroup);

        jreCombo = new JComboBox<>();
        jreCombo.setName(JRES_COMBO_NAME);

        bundleFileField = new EnhancedTextField();
        bundleFileField.putClientProperty("environmentVariables", Boolean.TRUE);

        copyButton = new JButton("Copy Bundle File");

        // Clicking runs DownloadJresAction first, then refreshes the shared repository and
        // rebuilds the combo so new downloads appear.
        refreshButton = new JButton(new CompositeAction(new DownloadJresAction(getProjectFrame(), this), null,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JreRepository.getInstance().refresh();
                        reloadJres();
                    }
                }, null));
    }

    protected JRadioButton getYesRadio() {
        return yesRadio;
    }

    protected JRadioButton getNoRadio() {
        return noRadio;
    }

    /**
     * Overridable hook; addListeners and isGroupButton iterate this group, so any extra radio
     * added here also gets the listener.
     */
    protected void addRadiosToGroup(ButtonGroup group) {
        group.add(noRadio);
        group.add(yesRadio);
    }

    protected String getNoLabel() {
        return texts.getNoLabel();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        for (Enumeration<AbstractButton> enumeration = radioGroup.getElements(); enumeration.hasMoreElements();) {
            AbstractButton button = enumeration.nextElement();
            button.addActionListener(this);
        }

        // Index 1 shows the file row, an index above 1 shows the copy button, and index 0 shows
        // neither.
        jreCombo.addActionListener(e -> {
            bundleFilePanel.setVisible(jreCombo.getSelectedIndex() == 1);
            copyPanel.setVisible(jreCombo.getSelectedIndex() > 1);
        });
        copyButton.addActionListener(this);
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        panel.add(new MultiLineLabel(getIntroText()), "growx");

        addRadiosToPanel(panel);

        // gapLeft is inherited; it indents the JRE controls beneath the radios.
        panel.add(createJrePanel(), "growx, gapleft " + gapLeft);
        panel.add(refreshButton, "align right");

        return panel;
    }

    protected String getIntroText() {
        return texts.getIntroText();
    }

    protected void addRadiosToPanel(JPanel panel) {
        panel.add(noRadio);
        panel.add(yesRadio);
    }

    /**
     * Both optional parts start hidden, and "hidemode 3" makes hidden parts take no space; their
     * height is capped at the combo's preferred height so the row does not grow.
     */
    private JPanel createJrePanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[]"));
        bundleFilePanel = createBundleFileRow(bundleFileField);
        copyPanel = copyButton;
        panel.add(jreCombo, "split, growx, width 200");
        panel.add(bundleFilePanel, "growx, hidemode 3, width 200, hmax " + jreCombo.getPreferredSize().height);
        panel.add(copyPanel, "hidemode 3, hmax " + jreCombo.getPreferredSize().height);
        bundleFilePanel.setVisible(false);
        copyPanel.setVisible(false);
        return panel;
    }

    /**
     * Enablement follows yesRadio alone, so with any other radio selected the combo, file row and
     * copy button are all disabled.
     */
    protected void updateEnabledState() {
        boolean enabled = yesRadio.isSelected();
        jreCombo.setEnabled(enabled);
        bundleFilePanel.setEnabled(enabled);
        copyPanel.setEnabled(enabled);
    }

    /**
     * A fresh model replaces the old one on every call, so the previous selection is lost and
     * restoreSelection has to reapply it from the saved settings.
     */
    private void reloadJres() {
        MediaType mediaType = getView().getMediaType();
        Object[] options = JreRepository.getInstance().getChooserOptions(stepKey, mediaType.getJreBitType(), getBundleContext());

        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(options);

        jreCombo.setModel(model);
        IncludedJreSettings  fileSet = (IncludedJreSettings) mediaType.getFileSet();

        boolean foundEntry = restoreSelection(fileSet, options);

        // When no JRE path is saved, "no" is selected.
        if (!foundEntry) {
            noRadio.setSelected(true);
        }
        updateEnabledState();
    }

    /**
     * Returns no filter by default; subclasses may narrow the options requested from the
     * repository.
     */
    protected JreRepository.JreFilter getBundleContext() {
        return null;
    }

    /**
     * Returns true whenever the settings hold a JRE path, and then selects "yes". A non-manual
     * path is matched by file name against options from index 2 onward; for example, with a saved
     * "a.tar.gz" equal to the file name of options[3], index 3 is selected. A manual path is put
     * into the field and index 1 is selected.
     */
    protected boolean restoreSelection(IncludedJreSettings fileSet, Object[] options) {
        if (fileSet.hasJrePath()) {
            String lastJre = fileSet.getIncludedJre(false).trim();
            yesRadio.setSelected(true);
            if (!fileSet.isManualJreEntry()) {
                for (int i = 2; i < options.length; i++) {
                    JreEntry entry = (JreEntry)options[i];
                    if (lastJre.equals(entry.getFileName())) {
                        jreCombo.setSelectedItem(entry);
                        return true;
                    }
                }
                // The configured bundle is not among the available entries
                return true;
            } else {
                bundleFileField.setText(lastJre);
                jreCombo.setSelectedIndex(1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeSummary(PrintWriter pw, MediaType mediaType) {
        // Writes a single title/config row, adds any subclass rows, and renders them all as an
        // HTML key/value list.
        List<String[]> elements = new ArrayList<>();
        String configText = getConfigText((IncludedJreSettings) mediaType.getFileSet());
        elements.add(new String[]{getTitle(), configText});
        addSummaryEntries(elements, mediaType);
        HtmlReportExporter.writeKeyValueList(pw, elements);
    }

    protected String getConfigText(IncludedJreSettings fileSet) {
        return texts.getConfigText(fileSet);
    }

    /**
     * Empty hook that subclasses override to append extra summary rows.
     */
    protected void addSummaryEntries(List<String[]> entries, MediaType mediaType) {
    }

    /**
     * Only reachable while the copy button is visible, that is, while a JreEntry is selected,
     * which is what the cast relies on.
     */
    private void copyBundleFile() {
        JreEntry selectedEntry = (JreEntry)jreCombo.getSelectedItem();
        File jreFile = JreRepository.getInstance().findLocalFile(selectedEntry.getFileName());

        String text = "The selected JRE bundle file is located in the default storage directory for JRE bundles:\n\n" + jreFile.getParent()
                + "\n\nYou can copy this bundle file to another directory, for example to place it under\n"
                + "source code control.\n\nDo you wish to proceed?";
        if (!Install4JGui.showConfirm(getParentWindow(), "Copy JRE bundle", text, MessageOption.YES, MessageOption.NO, 3).isConfirmed()) return;

        // The chooser starts at the project file, and the chosen directory is then stored back
        // with setProjectFile.
        File targetDirectory = FileChooserUtil.chooseDirectory(getParentWindow(), getProjectFrame().getProjectFile(), "Choose Target Directory");
        if (targetDirectory == null) return;

        getProjectFrame().setProjectFile(targetDirectory);

        final File targetFile = new File(targetDirectory, jreFile.getName());

        if (targetFile.exists()) {
            text = "The target file\n\n" + targetFile.getPath() + "\n\nexists. Do you wish to overwrite this file?";
            // The overwrite prompt passes NO for both option arguments.
            if (!Install4JGui.showConfirm(getParentWindow(), "Confirm overwrite", text, MessageOption.NO, MessageOption.NO, 3).isConfirmed()) return;
        }
        try {
            // An IOException inside the task is printed and turned into FALSE, which leads to the
            // error message below.
            Boolean result = (Boolean) ProgressRunner.runWithProgress(() -> {
                try {
                    StreamCopier.copyFile(jreFile, targetFile);
                    return Boolean.TRUE;
                } catch (IOException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
            }, "Copying Bundle File ...", getParentWindow());
            if (!result) {
                Install4JGui.showMessage(getParentWindow(), "The JRE bundle file could not be copied.", null, 2);
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Switches to manual entry pointing at the copy, so the next saveState stores the copied
        // path with manual=true.
        jreCombo.setSelectedIndex(1);
        bundleFileField.setText(targetFile.getPath());
    }


}
