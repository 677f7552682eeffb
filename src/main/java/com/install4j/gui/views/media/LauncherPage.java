/*
 * A combo box for choosing a launcher from config entries. It validates that a real entry is
 * chosen and returns the selected entry's key, flagging the view as modified when that key differs
 * from the stored selection key.
 */
package com.install4j.gui.views.media;

import com.install4j.gui.views.media.WizardStep;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.filechooser.ConfigEntryComboBox;

public class LauncherPage extends ConfigEntryComboBox {
    public LauncherPage(ProjectFrame frame) {
        super(frame);
    }

    public boolean validateSelection(WizardStep step) {
        // Index 0 counts as no launcher chosen, so the step is highlighted, focus moves here and
        // validation fails.
        if (getSelectedIndex() == 0) {
            step.highlightStep(step.getName());
            requestFocus();
            Install4JGui.showMessage(step.getParentWindow(), "Please select a launcher.", null, 2);
            return false;
        }
        return true;
    }

    /**
     * Returns "" when nothing is selected, and in that case never marks the view as modified.
     */
    public String getLauncherName(MediaType mediaType, ComponentView view) {
        EntryItem entry = getSelectedEntry();
        if (entry != null) {
            final String configEntry = entry.getKey();
            // A key that differs from getSelectionKey() is treated as a change and sets the view's
            // modified flag before the key is returned.
            if (!getSelectionKey().equals(configEntry)) {
                view.setModified(true);
            }
            return configEntry;
        }
        return "";
    }
}
