/*
 * First wizard step, where the user picks a media file type. The Installer and Archive toggle
 * buttons each enable a combo whose items start with a "Choose one" placeholder followed by shared
 * SummaryView constants. getMediaType maps a MediaType's config class to one of those constants,
 * trying the installer types first and then the archive types, and binds the constant to that
 * media type. Combo changes pass through checkEdition, which can undo a selection or confirm
 * resetting an existing media file. The restoring flag suppresses those dialogs while onRestore
 * sets the selection in code.
 */
package com.install4j.gui.views.media;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.IconUtil;
import com.ejt.framework.gui.MessageOption;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;
import com.install4j.config.mediatype.LinuxDebMediaType;
import com.install4j.config.mediatype.LinuxRpmMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.install4j.config.mediatype.UnixInstallerMediaType;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.config.platform.macos.FolderArchiveConfig;
import com.install4j.config.platform.macos.FolderConfig;
import com.install4j.config.platform.macos.SingleBundleArchiveConfig;
import com.install4j.config.platform.macos.SingleBundleConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.wizard.MediaStepPage;
import com.install4j.gui.views.media.SummaryView;
import com.install4j.gui.views.macos.SingleBundleArchiveStep;
import com.install4j.gui.views.macos.SingleBundleStep;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MediaTypePage extends MediaStepPage {
    private static final String CLASS_NAME = MediaTypePage.class.getName();
    private static final String PLATFORM_KEY = "install4j.steps.media.steps.platform";
    private static final Icon INSTALLER_ICON = Install4JGui.loadIcon("media_installer_32.png");
    private static final Icon ARCHIVE_ICON = Install4JGui.loadIcon("media_archive_32.png");

    /**
     * Client property key under which each combo keeps the last item checkEdition accepted.
     */
    private static final Object LAST_SELECTED_KEY = "lastSelectedItem";

    private static final String INSTALLER_HELP =
            "An installer is a native executable that installs your application, usually with a GUI wizard, but optionally also with a console or a silent installer.\n";
    private static final String ARCHIVE_HELP =
            "An archive (for example a ZIP file) simply expands to where the user extracts it.\n";

    /**
     * Shared singletons; each call to findPlatformType or findOtherType rebinds one of them to the
     * media type passed in.
     */
    private static final SummaryView INSTALLER_MEDIA_TYPE = SummaryView.create(1);
    private static final SummaryView BUNDLE_MEDIA_TYPE = SummaryView.create(2);
    private static final SummaryView ARCHIVE_MEDIA_TYPE = SummaryView.create(3);
    private static final SummaryView FOLDER_MEDIA_TYPE = SummaryView.create(4);
    private static final SummaryView PACKAGE_MEDIA_TYPE = SummaryView.create(5);
    private static final SummaryView DMG_MEDIA_TYPE = SummaryView.create(6);
    private static final SummaryView APP_BUNDLE_MEDIA_TYPE = SummaryView.create(7);
    private static final SummaryView SCRIPT_MEDIA_TYPE = SummaryView.create(8);
    private static final SummaryView BOOT_MEDIA_TYPE = SummaryView.create(9);
    private static final SummaryView SPECIAL_MEDIA_TYPE = SummaryView.create(10);

    /**
     * Index 0 is a placeholder String, and every later item is a SummaryView, which is why index
     * checks guard the casts.
     */
    private static final Object[] INSTALLER_ITEMS = {
            "Choose one",
            INSTALLER_MEDIA_TYPE,
            ARCHIVE_MEDIA_TYPE,
            FOLDER_MEDIA_TYPE,
            BUNDLE_MEDIA_TYPE
    };

    private static final Object[] ARCHIVE_ITEMS = {
            "Choose one",
            PACKAGE_MEDIA_TYPE,
            BOOT_MEDIA_TYPE,
            SPECIAL_MEDIA_TYPE,
            DMG_MEDIA_TYPE,
            APP_BUNDLE_MEDIA_TYPE,
            SCRIPT_MEDIA_TYPE,
    };

    /**
     * All ten SummaryView constants in combo order, installer items first, in an unmodifiable
     * list.
     */
    public static final List<SummaryView> MEDIA_TYPES;

    private JToggleButton installerButton;
    private JToggleButton archiveButton;
    private ButtonGroup typeGroup;
    private JComboBox<Object> installerCombo;
    private JComboBox<Object> archiveCombo;
    private boolean restoring = false;

    static {
        List<SummaryView> management = new ArrayList<>();
        for (Object o : INSTALLER_ITEMS) {
            if (o instanceof SummaryView) {
                management.add((SummaryView) o);
            }
        }
        for (Object o : ARCHIVE_ITEMS) {
            if (o instanceof SummaryView) {
                management.add((SummaryView) o);
            }
        }
        MEDIA_TYPES = Collections.unmodifiableList(management);
    }

    /**
     * Example: a WindowsArchiveConfig matches nothing in findPlatformType and returns
     * PACKAGE_MEDIA_TYPE from findOtherType; a class matching neither method raises
     * IllegalArgumentException.
     */
    public static SummaryView getMediaType(MediaType mt) {
        SummaryView type = findPlatformType(mt);
        if (type == null) {
            type = findOtherType(mt);
        }
        if (type == null) {
            throw new IllegalArgumentException("Unknown media file type: " + mt.getClass().getName());
        }
        return type;
    }

    /**
     * The instanceof checks run in order and the first match wins; null is returned before any
     * bind when nothing matches.
     */
    private static SummaryView findPlatformType(MediaType mt) {
        SummaryView type;
        if (mt instanceof WindowsConfig) {
            type = INSTALLER_MEDIA_TYPE;
        } else if (mt instanceof UnixInstallerMediaType) {
            type = BUNDLE_MEDIA_TYPE;
        } else if (mt instanceof SingleBundleConfig) {
            type = ARCHIVE_MEDIA_TYPE;
        } else if (mt instanceof FolderConfig) {
            type = FOLDER_MEDIA_TYPE;
        } else {
            return null;
        }
        type.bind(mt);
        return type;
    }

    private static SummaryView findOtherType(MediaType mt) {
        SummaryView type;
        if (mt instanceof WindowsArchiveConfig) {
            type = PACKAGE_MEDIA_TYPE;
        } else if (mt instanceof UnixArchiveMediaType) {
            type = DMG_MEDIA_TYPE;
        } else if (mt instanceof LinuxRpmMediaType) {
            type = APP_BUNDLE_MEDIA_TYPE;
        } else if (mt instanceof LinuxDebMediaType) {
            type = SCRIPT_MEDIA_TYPE;
        } else if (mt instanceof SingleBundleArchiveConfig) {
            type = BOOT_MEDIA_TYPE;
        } else if (mt instanceof FolderArchiveConfig) {
            type = SPECIAL_MEDIA_TYPE;
        } else {
            return null;
        }
        type.bind(mt);
        return type;
    }

    public MediaTypePage(ComponentView mediaTypeView) {
        super(mediaTypeView, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Clicking a toggle re-runs the edition check only when its combo already holds a real
        // type; with the combo at index 0 the click falls through to the plain enable-state
        // update.
        if (source == installerCombo || (source == installerButton && installerCombo.getSelectedIndex() > 0)) {
            checkEdition(installerCombo, "installer");
            updateEnabledState();
        } else if (source == archiveCombo || (source == archiveButton && archiveCombo.getSelectedIndex() > 0)) {
            checkEdition(archiveCombo, "archive");
            updateEnabledState();
        } else if (source == archiveButton || source == installerButton) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    private void checkEdition(JComboBox combo, String name) {
        Object type = combo.getSelectedItem();
        // The index check keeps the placeholder String from being cast to SummaryView.
        final boolean multiPlatform = combo.getSelectedIndex() != 0 && ((SummaryView) type).requiresMultiPlatform();
        // A selection is undone only outside onRestore, when the type needs multi-platform and
        // isApplicationTemplates() is false.
        boolean revert = !restoring && multiPlatform && !CommonSettings.getInstance().isApplicationTemplates();
        if (revert) {
            combo.hidePopup();
            Install4JGui.showMessage(getParentWindow(), "Multi-platform edition required", "This " + name + " type is only available in the Multi-Platform Edition of install4j.", 1);
            // Falls back to the last accepted item, or to the placeholder if this combo has none
            // yet.
            Object lastSelectedItem = combo.getClientProperty(LAST_SELECTED_KEY);
            if (lastSelectedItem == null) {
                combo.setSelectedIndex(0);
            } else {
                combo.setSelectedItem(lastSelectedItem);
            }
        } else {
            combo.putClientProperty(LAST_SELECTED_KEY, type);
            // The reset prompt only applies to an existing media file that already has a type, and
            // only when the new choice differs from that type.
            if (getView().getCurrentType() != null && !restoring && !getView().isNewMediaFile()) {
                if (getView().getCurrentType() != type) {
                    combo.hidePopup();
                    // Picking the placeholder never resets; it takes the else branch and reverts
                    // the combo.
                    if (combo.getSelectedIndex() != 0 &&
                            Install4JGui.showConfirm(getParentWindow(), "Confirm reset", "Changing the " + name + " type will delete all previous settings in the media file. Continue?", MessageOption.YES, MessageOption.NO, 3).isConfirmed()
                    ) {
                        getView().resetMediaType();
                        getView().refreshPanel();
                    } else {
                        combo.setSelectedItem(getView().getCurrentType());
                        // setSelectedItem leaves the selection unchanged when the current type is
                        // not in this combo, so the combo is forced to its placeholder. For
                        // example, changing the installer combo while the current type is an
                        // archive type leaves the installer combo at "Choose one".
                        if (combo.getSelectedItem() != getView().getCurrentType()) {
                            combo.setSelectedIndex(0);
                        }
                        combo.putClientProperty(LAST_SELECTED_KEY, combo.getSelectedItem());
                    }
                }
            }
        }

    }

    @Override
    public boolean validate() {
        // The archive choice is checked only if the installer choice passes.
        boolean ok = validateChoice(installerButton, installerCombo, "installer")
                && validateChoice(archiveButton, archiveCombo, "archive");
        if (!ok) {
            return false;
        }
        // A new media file whose page is not showing fails validation after highlighting the
        // platform step.
        if (getView().isNewMediaFile() && !isShowing()) {
            highlightStep("platform");
            return false;
        } else if (getProjectInfo().getPathConfig().getInstallerType() == 2 && isAddOnUnsupported()) {
            Install4JGui.showMessage(getParentWindow(), "Single-bundle installers not supported for add-on installers", "macOS single bundle media files cannot be used for add-on installers.\n" +
                    "Please use a macOS folder installer for creating add-on installers for both single bundle and folder targets.", 2);
            return false;
        } else {
            return true;
        }
    }

    private boolean isAddOnUnsupported() {
        SummaryView selectedType = getSelectedType();
        return selectedType instanceof SingleBundleArchiveStep || selectedType instanceof SingleBundleStep;
    }

    private boolean validateChoice(JToggleButton button, JComboBox combo, String type) {
        if (button.isSelected() && combo.getSelectedIndex() < 1) {
            highlightStep("platform");
            Install4JGui.showMessage(getParentWindow(), "Please choose an " + type + " type.", null, 2);
            combo.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        // Set for the whole programmatic selection, because the setSelected and setSelectedItem
        // calls below fire action events into checkEdition.
        restoring = true;
        MediaType mt = getView().getMediaType();
        if (mt == null) {
            installerCombo.setSelectedIndex(0);
            installerButton.setSelected(true);
            updateEnabledState();
        } else {
            // A type found by findPlatformType goes into the installer combo; any other type goes
            // into the archive combo, and the unused combo is reset to its placeholder.
            SummaryView type = findPlatformType(mt);
            if (type == null) {
                SummaryView archiveType = findOtherType(mt);
                archiveCombo.setSelectedItem(archiveType);
                installerCombo.setSelectedIndex(0);
                archiveButton.setSelected(true);
            } else {
                installerButton.setSelected(true);
                installerCombo.setSelectedItem(type);
                archiveCombo.setSelectedIndex(0);
                installerButton.setSelected(true);
            }
        }
        updateEnabledState();
        restoring = false;
    }

    private void updateEnabledState() {
        installerCombo.setEnabled(installerButton.isSelected());
        archiveCombo.setEnabled(archiveButton.isSelected());
    }

    /**
     * Returns null while the active combo shows its placeholder; when the Installer button is not
     * selected, only the archive combo is consulted.
     */
    public SummaryView getSelectedType() {
        if (installerButton.isSelected()) {
            if (installerCombo.getSelectedIndex() > 0) {
                return (SummaryView) installerCombo.getSelectedItem();
            }
        } else {
            if (archiveCombo.getSelectedIndex() > 0) {
                return (SummaryView) archiveCombo.getSelectedItem();
            }
        }
        return null;

    }

    @Override
    public void onShow() {
        // For a new media file, Next is disabled whenever the page is shown.
        nextButton.setEnabled(!getView().isNewMediaFile());
        super.onShow();
    }

    @Override
    protected String getDescription() {
        return "Choose the media file type";
    }

    @Override
    public String getStepKey() {
        return PLATFORM_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionLabel.setVisible(false);
        installerButton = new JToggleButton("Installer", INSTALLER_ICON);
        installerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        installerButton.setHorizontalTextPosition(SwingConstants.CENTER);
        archiveButton = new JToggleButton("Archive", ARCHIVE_ICON);
        archiveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        archiveButton.setHorizontalTextPosition(SwingConstants.CENTER);

        typeGroup = new ButtonGroup();
        typeGroup.add(installerButton);
        typeGroup.add(archiveButton);

        installerCombo = new JComboBox<>(INSTALLER_ITEMS);
        installerCombo.setRenderer(new MediaTypeRenderer(installerCombo));
        archiveCombo = new JComboBox<>(ARCHIVE_ITEMS);
        archiveCombo.setRenderer(new MediaTypeRenderer(archiveCombo));

        // Gives both combos the archive combo's preferred size so that the two rows line up.
        installerCombo.setPreferredSize(archiveCombo.getPreferredSize());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        installerCombo.addActionListener(this);
        archiveCombo.addActionListener(this);
        installerButton.addActionListener(this);
        archiveButton.addActionListener(this);
    }

    @Override
    protected JPanel createPanel() {
        // The toggle button occupies the first column across two rows, and the help text and combo
        // row sit beside it.
        MigLayout layout = new MigLayout("insets 0", "[][][grow]", "[]para*2[][]para*2[][]");
        JPanel panel = new JPanel(layout);
        panel.add(new DescriptionTextArea(
                "This wizard leads you step by step through collecting " +
                        "all required information to generate a media file for a specific platform. " +
                        "Some platforms offer more than one media file type.\n\n" +
                        "Please select if you want to create a full installer or an archive and choose the target platform for the media file."), "growx, spanx");

        addTypeRow(panel, installerButton, "Installer type: ", installerCombo, INSTALLER_HELP, true);
        addTypeRow(panel, archiveButton, "Archive type: ", archiveCombo, ARCHIVE_HELP, false);

        return panel;
    }

    private void addTypeRow(JPanel panel, JToggleButton button, String comboLabel, JComboBox typeCombo, String text, boolean firstRow) {
        // Every call after the first starts on a new layout line so the two type blocks stack.
        panel.add(button, "spany 2, aligny top" + (firstRow ? "" : ", newline"));
        panel.add(new DescriptionTextArea(text), "growx, spanx");
        panel.add(new JLabel(comboLabel), "newline");
        panel.add(typeCombo);
    }

    /**
     * Greys out an item's icon when the combo is disabled or the type needs multi-platform without
     * the templates setting; the placeholder gets the "choose" icon.
     */
    private static class MediaTypeRenderer extends DefaultListCellRenderer {
        private static final Icon CHOOSE_ICON = Install4JGui.loadIcon("choose_16.png");

        private JComboBox comboBox;

        public MediaTypeRenderer(JComboBox comboBox) {
            this.comboBox = comboBox;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets the text and colours; only the icon is replaced afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            boolean multi = false;
            Icon icon;
            if (value instanceof SummaryView) {
                SummaryView type = (SummaryView) value;
                multi = type.requiresMultiPlatform() && !CommonSettings.getInstance().isApplicationTemplates();
                icon = type.getIcon();
            } else {
                icon = CHOOSE_ICON;
            }
            if (!comboBox.isEnabled() || multi) {
                icon = IconUtil.createDisabledIcon(icon, this);
            }
            setIcon(icon);
            return this;
        }
    }
}
