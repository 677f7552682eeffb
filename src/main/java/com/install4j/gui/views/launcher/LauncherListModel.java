/*
 * Backs the launcher list with the project's launcher configurations, read fresh from the current
 * config on each call rather than cached. Model row 0 is taken from the superclass, and row r maps
 * to launcher r - 1; the edit, add, rename, remove, duplicate and move hooks take launcher
 * indexes, as editAt shows by firing row i + 1. Editing and adding go through one LauncherWizard
 * that is created lazily and then reused, and a change is applied to the project only when the
 * wizard was not cancelled. Uniqueness checks compare against every launcher except the one passed
 * as ignore.
 */
package com.install4j.gui.views.launcher;

import com.exe4j.config.ExeConfig;
import com.install4j.config.ConfigItem;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.LaunchersStepView;
import com.install4j.gui.views.filechooser.InputNameDialog;
import com.install4j.gui.views.filechooser.list.ItemListModel;

import java.util.List;

public class LauncherListModel extends ItemListModel {
    private LaunchersStepView owner;

    /**
     * Created on the first openWizard call and kept for later edits; refreshWizard resets it
     * between uses.
     */
    private LauncherWizard wizard;

    public LauncherListModel(LaunchersStepView owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean isIdUnique(String id, Object ignore) {
        for (LauncherConfig launcher : getLaunchers()) {
            if (launcher != ignore && launcher.getId().equals(id)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isNameUnique(String name, Object ignore) {
        for (LauncherConfig launcher : getLaunchers()) {
            if (launcher != ignore && launcher.getName(false).equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Row 0 comes from the superclass; for example, row 3 returns the launcher at list index 2.
     */
    public LauncherConfig getLauncherAt(int i) {
        if (i == 0) {
            return (LauncherConfig) super.getItemAt(0);
        } else {
            return getLaunchers().get(i - 1);
        }
    }

    @Override
    public int getSize() {
        // The extra 1 is the row 0 entry that precedes the launchers.
        return 1 + getLaunchers().size();
    }

    private List<LauncherConfig> getLaunchers() {
        return getGui().currentConfig().getPropertyConfig().getLaunchers();
    }

    @Override
    protected boolean removeAt(int i) {
        getLaunchers().remove(i);
        return true;
    }

    @Override
    protected boolean duplicateAt(int i) {
        List<LauncherConfig> launchers = getLaunchers();
        LauncherConfig launcher = launchers.get(i);
        LauncherConfig duplicate = launcher.copy(true);
        // The copy gets a name derived from the source launcher's name so that it does not collide
        // with existing names.
        duplicate.setName(createUniqueName(launcher.getName(false)));
        launchers.add(duplicate);
        return true;
    }

    @Override
    protected boolean renameAt(int i) {
        LauncherConfig launcher = getLaunchers().get(i);
        // The dialog is given this model, and the model's uniqueness checks can be used to
        // validate the entered name; a save is suppressed only when the dialog reports a rename.
        boolean rename = InputNameDialog.showDialog(getOwnerView().getWindow(), "Please enter a name for the launcher configuration:", launcher, this, false, getGui(), false);
        if (rename) {
            getGui().setSaveSuppressed(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getNameAt(int i) {
        return getLaunchers().get(i).getName(false);
    }

    @Override
    protected void editAt(int i) {
        // The wizard edits a copy, so cancelling leaves the stored launcher untouched. On accept,
        // the wizard's launcher replaces the one at i.
        LauncherConfig launcher = getLaunchers().get(i).copy(false);
        launcher.resetModified();
        openWizard(launcher);

        if (!wizard.isCancelled()) {
            getGui().currentConfig().getPropertyConfig().setLauncher(i, wizard.getLauncher());
            // Model rows are offset by one from launcher indexes, so launcher i is reported as row
            // i + 1.
            fireContentsChanged(this, i + 1, i + 1);
        }
    }

    @Override
    protected boolean addNew() {
        // A new launcher starts with an empty name, which makes the wizard open in create mode.
        LauncherConfig launcher = new LauncherConfig(owner.getGui().currentConfig());
        openWizard(launcher);

        if (!wizard.isCancelled()) {
            // The name is only made unique after the wizard succeeds, so a cancelled creation adds
            // nothing.
            launcher.setName(createNewItemName(launcher.getName(false)));
            getGui().currentConfig().getPropertyConfig().addLauncher(launcher);
            getGui().setSaveSuppressed(true);
            // The new launcher sits at the end of the list; with 4 launchers it is index 3,
            // reported as row 4. The method returns false whether or not a launcher was added.
            int i = getLaunchers().size() - 1;
            fireIntervalAdded(this, i + 1, i + 1);
        }
        return false;
    }

    @Override
    protected boolean moveItem(int i1, int i2, boolean copy) {
        final List<LauncherConfig> launchers = getLaunchers();
        try {
            LauncherConfig toMove = launchers.get(i1);
            int newIndex;
            if (copy) {
                LauncherConfig original = toMove;
                toMove = toMove.copy(true);
                toMove.setName(createUniqueName(original.getName(false)));
                newIndex = i2 + 1;
            } else {
                // Moving up inserts at i2 itself; moving down inserts after i2. Example: i1 = 1,
                // i2 = 3 inserts at 4, then removing index 1 shifts it back to 3.
                newIndex = i2 < i1 ? i2 : i2 + 1;
            }
            launchers.add(newIndex, toMove);
            if (!copy) {
                // When moving up, the insert has pushed the original one slot further, so for i1 =
                // 3, i2 = 1 the item is added at 1 and the old copy removed from 4.
                launchers.remove(i2 < i1 ? i1 + 1 : i1);
            }
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * The first call builds the wizard under a progress display; later calls only hand it the new
     * launcher. The executable config is set after the launcher in both paths, and callers read
     * isCancelled right after open returns.
     */
    private void openWizard(final LauncherConfig launcher) {
        ExeConfig exeConfig = launcher.getExeConfig();
        if (wizard == null) {
            wizard = (LauncherWizard) runWithProgress(() -> {
                final LauncherWizard w = new LauncherWizard(owner.getGui());
                refreshWizard();
                w.setLauncher(launcher);
                return w;
            }, "Initializing launcher wizard ...");
        } else {
            wizard.setLauncher(launcher);
        }
        wizard.setExeConfig(exeConfig);
        wizard.open(getOwnerView().getWindow());
    }

    public void refreshWizard() {
        if (wizard != null) {
            // Gives the cached wizard a fresh executable config built from the project config and
            // drops its launcher reference, so it holds no launcher from an earlier edit.
            wizard.setExeConfig(new ExeConfig(owner.getGui().getBaseConfig().getProjectConfig()));
            wizard.clearLauncher();
        }
    }

    @Override
    public ConfigItem getItemAt(int i1) {
        return getLauncherAt(i1);
    }

    @Override
    public Object getElementAt(int i) {
        return getLauncherAt(i);
    }

}
