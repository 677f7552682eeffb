/*
 * Swing tab that edits the launcher integration settings of one application config: whether
 * launchers start it, the schedule and mode, the new-process flag and the set of launchers.
 * setApplication first writes pending edits into the previous application and then switches to the
 * new one. activate fills the controls from the application and from the project's current
 * launcher list. Every control listener goes through onChange, which marks the panel changed
 * unless the loading flag is set, and applyChanges writes the controls back. The changed flag
 * links these steps: while it is set, activate keeps the user's edits instead of reloading them.
 */
package com.install4j.gui.views.installer.application.launcher;

import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Tab of a custom application that integrates it with the launchers: whether and when the
 * launchers start it, how it is launched and which launchers do so.
 */
public class LauncherIntegrationPanel extends JPanel {
    /**
     * Supplies the GUI context whose current config lists the project's launchers, and is told of
     * each user edit.
     */
    private final BeanEditorPanel owner;
    private final JCheckBox integrationCheckBox = new JCheckBox("Start this application from launchers");
    private final JComboBox<LaunchSchedule> scheduleComboBox = new JComboBox<>(LaunchSchedule.values());
    private final JComboBox<LaunchMode> modeComboBox = new JComboBox<>(LaunchMode.values());
    private final JCheckBox newProcessCheckBox = new JCheckBox("Launch in a new process");
    private final JRadioButton allLaunchersButton = new JRadioButton("All launchers");
    private final JRadioButton selectedLaunchersButton = new JRadioButton("Selected launchers:");
    private final DefaultListModel<LauncherConfig> launcherListModel = new DefaultListModel<>();
    private final JList<LauncherConfig> launcherList = new JList<>(launcherListModel);
    /**
     * Stays null until setApplication is called; while it is null, activate and applyChanges do
     * nothing.
     */
    private ApplicationConfig application;
    private boolean loading;
    /**
     * True while the controls hold edits that are not yet written into the application.
     */
    private boolean changed;

    public LauncherIntegrationPanel(BeanEditorPanel owner) {
        this.owner = owner;
        ButtonGroup group = new ButtonGroup();
        group.add(allLaunchersButton);
        group.add(selectedLaunchersButton);
        launcherList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        launcherList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((LauncherConfig)value).getDescription(false), index, isSelected, cellHasFocus);
            }
        });

        // Two columns where only the second grows; the sixth row grows, so the launcher list gets
        // the extra height.
        setLayout(new MigLayout("wrap 2", "[][grow]", "[][][][][][grow]"));
        add(integrationCheckBox, "span 2");
        add(new JLabel("Launch schedule:"), "gapleft 20");
        add(scheduleComboBox);
        add(new JLabel("Launch mode:"), "gapleft 20");
        add(modeComboBox);
        add(newProcessCheckBox, "span 2, gapleft 20");
        add(allLaunchersButton, "span 2, gapleft 20");
        add(selectedLaunchersButton, "span 2, gapleft 20");
        add(new JScrollPane(launcherList), "span 2, gapleft 40, grow");

        integrationCheckBox.addActionListener(e -> onChange());
        scheduleComboBox.addActionListener(e -> onChange());
        modeComboBox.addActionListener(e -> onChange());
        newProcessCheckBox.addActionListener(e -> onChange());
        allLaunchersButton.addActionListener(e -> onChange());
        selectedLaunchersButton.addActionListener(e -> onChange());
        // Waits until a selection stops adjusting, so a drag selection gives one change rather
        // than one per step.
        launcherList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                onChange();
            }
        });
    }

    /**
     * Writes pending edits into the previous application before the new one is shown.
     */
    public void setApplication(ApplicationConfig application) {
        // This compares identity, so setting the same application again keeps its pending edits.
        // applyChanges must run before the field is reassigned, or the old edits would be written
        // into the new application.
        if (application != this.application) {
            applyChanges();
            this.application = application;
            // Cleared so that the next activate loads the new application rather than keeping
            // stale controls.
            changed = false;
        }
    }

    /**
     * Called when the tab is shown; loads the settings of the application and the current list
     * of launchers of the project.
     */
    public void activate() {
        // Returning while changed keeps the user's unsaved edits from being overwritten by the
        // stored values.
        if (application == null || changed) {
            return;
        }
        // Combo box and list selection changes below fire listener events that reach onChange;
        // loading keeps them from counting as edits.
        loading = true;
        try {
            integrationCheckBox.setSelected(application.isAutomaticLauncherIntegration());
            scheduleComboBox.setSelectedItem(application.getLaunchSchedule());
            modeComboBox.setSelectedItem(application.getLaunchMode());
            newProcessCheckBox.setSelected(application.isLaunchInNewProcess());
            allLaunchersButton.setSelected(application.isAllLaunchers());
            selectedLaunchersButton.setSelected(!application.isAllLaunchers());
            // The list is rebuilt from the project's launchers on each activation. Stored IDs that
            // match no current launcher get no row, so the next applyChanges does not keep them.
            launcherListModel.clear();
            List<Integer> selectedIndices = new ArrayList<>();
            for (LauncherConfig launcherConfig : owner.getGuiContext().currentConfig().getPropertyConfig().getLaunchers()) {
                if (application.getLauncherIds().contains(launcherConfig.getId())) {
                    // The index is taken before addElement, so the size is the new row's index: a
                    // match found when two rows exist is selected at index 2.
                    selectedIndices.add(launcherListModel.size());
                }
                launcherListModel.addElement(launcherConfig);
            }
            launcherList.setSelectedIndices(selectedIndices.stream().mapToInt(Integer::intValue).toArray());
        } finally {
            loading = false;
        }
        // Called here because setSelected on the check box fires no action event, so onChange may
        // not have run with the loaded values.
        updateEnabledState();
    }

    /**
     * Writes the edited settings into the application if they were changed.
     */
    public void applyChanges() {
        if (!changed || application == null) {
            return;
        }
        application.setAutomaticLauncherIntegration(integrationCheckBox.isSelected());
        application.setLaunchSchedule((LaunchSchedule)scheduleComboBox.getSelectedItem());
        application.setLaunchMode((LaunchMode)modeComboBox.getSelectedItem());
        application.setLaunchInNewProcess(newProcessCheckBox.isSelected());
        // The selected launcher IDs are stored even when all launchers is chosen.
        application.setAllLaunchers(allLaunchersButton.isSelected());
        List<String> launcherIds = new ArrayList<>();
        for (LauncherConfig launcherConfig : launcherList.getSelectedValuesList()) {
            launcherIds.add(launcherConfig.getId());
        }
        application.setLauncherIds(launcherIds);
        // Reset so that the next activate reloads from the application.
        changed = false;
    }

    private void onChange() {
        // The enabled state is updated even for events fired during loading.
        updateEnabledState();
        if (!loading) {
            changed = true;
            owner.modified();
        }
    }

    private void updateEnabledState() {
        boolean integration = integrationCheckBox.isSelected();
        scheduleComboBox.setEnabled(integration);
        modeComboBox.setEnabled(integration);
        newProcessCheckBox.setEnabled(integration);
        allLaunchersButton.setEnabled(integration);
        selectedLaunchersButton.setEnabled(integration);
        // The list stays disabled unless integration is on and the selected launchers option is
        // chosen.
        launcherList.setEnabled(integration && selectedLaunchersButton.isSelected());
    }
}
