/*
 * Preferences page for the look and feel, the toolbar icon mode of the main window and remembered
 * window sizes. loadSettings copies values from the CommonSettings singleton into the controls,
 * and saveSettings writes them back. A look-and-feel change is only stored and announced as taking
 * effect after a restart, while an icon mode change is applied to the icons at once. The Clear
 * Cache button is enabled only while "Remember window sizes" is ticked.
 */
package com.install4j.gui.preferences;

import com.ejt.framework.gui.EnumButtonGroup;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.TitledPanels;
import com.ejt.framework.gui.SettingsPage;
import com.ejt.framework.gui.WindowSizeCache;
import com.ejt.framework.gui.IconManager;
import com.ejt.framework.util.IconMode;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class AppearancePanel extends SettingsPage {
    private JRadioButton alloyRadio;
    private JRadioButton javaRadio;
    private JRadioButton nativeRadio;
    /**
     * Makes the three look-and-feel radio buttons mutually exclusive.
     */
    private ButtonGroup lookGroup;

    private EnumButtonGroup<IconMode> iconThemeCombo;

    private JCheckBox rememberSizesBox;
    private JButton clearCacheButton;

    /**
     * Components must exist before layoutPanels adds them and before addListeners registers on
     * them, hence this order.
     */
    public AppearancePanel(PreferencesDialog parent) {
        super(parent);
        createComponents();
        layoutPanels();
        addListeners();
    }

    @Override
    protected void loadSettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        final int lookAndFeel = commonSettings.getLookAndFeel();
        // look and feel codes: 1 = Alloy, 2 = Java, 3 = native
        alloyRadio.setSelected(lookAndFeel == 1);
        javaRadio.setSelected(lookAndFeel == 2);
        nativeRadio.setSelected(lookAndFeel == 3);
        iconThemeCombo.setSelectedValue(commonSettings.getMainFrameIconMode());
        rememberSizesBox.setSelected(commonSettings.isRememberWindowSizes());
        // Needed because setSelected does not fire the checkbox's ActionListener, so the button
        // state would otherwise not match the loaded value.
        updateClearCacheState();
    }

    @Override
    public boolean saveSettings() {
        // Checked before the new code is stored, because after setLookAndFeel the comparison with
        // the saved setting could no longer see the change.
        if (isLookChanged()) {
            Install4JGui.showMessageDialog(this, "Delayed configuration change", "The selected look and feel will be activated when install4j is restarted.", JOptionPane.INFORMATION_MESSAGE);
        }
        final int selectedLook = getSelectedLook();
        CommonSettings commonSettings = CommonSettings.getInstance();
        if (selectedLook != commonSettings.getLookAndFeel()) {
            commonSettings.setLookAndFeel(selectedLook);
        }
        final IconMode oldIconThemeMode = commonSettings.getMainFrameIconMode();
        final IconMode newIconThemeMode = iconThemeCombo.getSelectedValue();
        // Enum constants can be compared by reference. When the mode differs, the new mode is
        // passed to IconManager and updateIcons is called at once, rather than waiting for a
        // restart.
        if (oldIconThemeMode != newIconThemeMode) {
            commonSettings.setMainFrameIconMode(newIconThemeMode);
            IconManager.setIconMode(null, newIconThemeMode);
            IconManager.updateIcons((String) null);
        }

        commonSettings.setRememberWindowSizes(rememberSizesBox.isSelected());

        return true;
    }

    private boolean isLookChanged() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        return getSelectedLook() != commonSettings.getLookAndFeel();
    }

    /**
     * Starts from the stored code, so the current setting is kept when no radio is ticked. For
     * example, a stored code of 4 leaves all three radios unticked after loadSettings; this method
     * then returns 4 and isLookChanged reports false.
     */
    private int getSelectedLook() {
        int result = CommonSettings.getInstance().getLookAndFeel();
        if (alloyRadio.isSelected()) {
            result = 1;
        } else if (javaRadio.isSelected()) {
            result = 2;
        } else if (nativeRadio.isSelected()) {
            result = 3;
        }
        return result;
    }

    private void createComponents() {
        alloyRadio = new JRadioButton("Alloy look and feel");
        javaRadio = new JRadioButton("Java look and feel");
        nativeRadio = new JRadioButton("Native look and feel");
        lookGroup = new ButtonGroup();
        lookGroup.add(alloyRadio);
        lookGroup.add(javaRadio);
        lookGroup.add(nativeRadio);

        iconThemeCombo = new EnumButtonGroup<IconMode>(IconMode.values());
        rememberSizesBox = new JCheckBox("Remember window sizes");
        clearCacheButton = new JButton("Clear Cache");
    }

    private void layoutPanels() {
        // Each section goes in column 0 on the next row (RELATIVE), anchored top-left and
        // stretched horizontally.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        add(createLookPanel(), constraints);
        add(createIconsPanel(), constraints);
        add(createWindowSizesPanel(), constraints);
        // The last, empty panel takes all the spare height (weighty 1), which keeps the three
        // sections packed at the top.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), constraints);
    }

    private void addListeners() {
        // The cache is emptied immediately, whether or not the dialog is saved afterwards.
        clearCacheButton.addActionListener(e -> {
            WindowSizeCache.clear();
            Install4JGui.showMessageDialog(this, "The cache of the remembered window sizes has been cleared.", null, JOptionPane.INFORMATION_MESSAGE);
        });
        // Keeps Clear Cache in step while the user toggles the checkbox.
        rememberSizesBox.addActionListener(e -> updateClearCacheState());
    }

    private void updateClearCacheState() {
        clearCacheButton.setEnabled(rememberSizesBox.isSelected());
    }

    private JPanel createLookPanel() {
        final JPanel lookPanel = TitledPanels.createTitledPanel("Look And Feel");
        lookPanel.add(alloyRadio);
        lookPanel.add(javaRadio);
        lookPanel.add(nativeRadio);
        return lookPanel;
    }

    private JPanel createIconsPanel() {
        final JPanel iconsPanel = TitledPanels.createTitledPanel("Toolbar Icons For Main Window");
        iconThemeCombo.addToPanel(iconsPanel);
        return iconsPanel;
    }

    private JPanel createWindowSizesPanel() {
        final JPanel windowSizesPanel = SectionPanels.createSectionPanel("Window Sizes");
        windowSizesPanel.setLayout(new MigLayout("insets 0", "[][]", "[]"));
        windowSizesPanel.add(rememberSizesBox);
        windowSizesPanel.add(clearCacheButton);
        return windowSizesPanel;
    }
}
