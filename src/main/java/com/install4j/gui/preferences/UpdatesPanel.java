/*
 * Preferences page for the schedule of automatic update checks, plus a Check Now button.
 * loadSettings shows the registered schedule, or NEVER when updates are not allowed or no schedule
 * is registered. saveSettings writes the combo choice back only when updates are allowed, so
 * otherwise the choice is discarded. Check Now runs the main frame's CheckUpdateAction.
 */
package com.install4j.gui.preferences;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SettingsPage;
import com.install4j.Install4JApplication;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.gui.action.CheckUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class UpdatesPanel extends SettingsPage implements ActionListener {
    private JComboBox<UpdateSchedule> scheduleCombo;
    private JButton checkNowButton;
    /**
     * Kept as the concrete dialog type, because checkNow needs its getApplicationFrame method.
     */
    private PreferencesDialog owner;

    public UpdatesPanel(PreferencesDialog parent) {
        super(parent);
        owner = parent;
        createComponents();
        layoutPanels();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == checkNowButton) {
            checkNow();
        }
    }

    @Override
    public void loadSettings() {
        UpdateSchedule updateSchedule = null;
        if (Install4JApplication.getInstance().isUpdatesAllowed()) {
            updateSchedule = UpdateScheduleRegistry.getUpdateSchedule();
        }
        if (updateSchedule == null) {
            updateSchedule = UpdateSchedule.NEVER;
        }
        scheduleCombo.setSelectedItem(updateSchedule);
    }

    @Override
    public boolean saveSettings() {
        if (Install4JApplication.getInstance().isUpdatesAllowed()) {
            UpdateScheduleRegistry.setUpdateSchedule((UpdateSchedule)scheduleCombo.getSelectedItem());
        }
        return true;
    }

    private void createComponents() {
        scheduleCombo = new JComboBox<UpdateSchedule>(UpdateSchedule.values());
        checkNowButton = new JButton("Check Now");
    }

    private void addListeners() {
        checkNowButton.addActionListener(this);
    }

    private void layoutPanels() {
        // The "para" gaps separate the description, the schedule row and the button. "split" on
        // the label keeps the combo in the same row, and "wrap" on the combo moves the button to
        // the next row.
        setLayout(new MigLayout("wrap, insets 6", "[grow]", "[]para[]para[]"));
        add(new DescriptionTextArea("install4j can check for updated versions of itself automatically. " +
                "The check will be performed in the background and you will only be notified if a new version is available."), "spanx, growx");
        add(new JLabel("Check for updates:"), "split");
        add(scheduleCombo, "wrap");
        add(checkNowButton);
    }

    private void checkNow() {
        // Reuses the frame's existing update action instead of running a check here; the event it
        // builds has id 0 and a null command string.
        owner.getApplicationFrame().getAction(CheckUpdateAction.class).actionPerformed(new ActionEvent(this, 0, null));
    }
}
