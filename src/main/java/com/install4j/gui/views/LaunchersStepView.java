/*
 * Launchers step: an ItemListView specialised for the project's LauncherConfig entries. It
 * supplies the item key, name, title and shortcut, a LauncherListModel as the item model, a
 * LauncherListCellRenderer as the row handler, and the add and new icons. It counts items from the
 * launcher list of whatever config it is given. After the superclass has handled deactivation, it
 * asks the launcher model to refresh its wizard.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.items.ItemListView;
import com.install4j.gui.views.filechooser.items.ItemModel;
import com.install4j.gui.views.filechooser.items.ItemRowHandler;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;
import com.install4j.gui.views.launcher.LauncherListModel;

import javax.swing.Icon;

public class LaunchersStepView extends ItemListView<LauncherConfig> {
    public final static String TITLE = "Launchers";

    private static final Icon ICON_16 = Install4JGui.loadIcon("launcher_16.png");
    private static final Icon ICON_32 = Install4JGui.loadIcon("launcher_32.png");

    private static final Icon ICON_NEW_32 = Install4JGui.loadIcon("new_launcher_32.png");
    private static final Icon ICON_NEW_16 = Install4JGui.loadIcon("new_launcher_16.png");

    private final static String STEP_NAME = "install4j.steps.launcher";

    public LaunchersStepView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon(boolean largeIcon) {
        return largeIcon ? ICON_32 : ICON_16;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // The help id is set after the base layout, using the launcher step name.
        Install4JGui.setHelpId(this, STEP_NAME);
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure one or more executables to launch your application. Use drag and drop to reorder your launchers in the list.";
    }

    @Override
    protected String getItemKey() {
        return "launcher";
    }

    @Override
    protected String getItemName() {
        return "Launcher";
    }

    @Override
    protected String getItemTitle() {
        return "Launcher";
    }

    @Override
    protected char getItemShortcut() {
        // The character used as this item type's shortcut.
        return 'L';
    }

    @Override
    protected ItemModel<LauncherConfig> createItemModel() {
        return new LauncherListModel(this);
    }

    @Override
    protected ItemRowHandler createRowHandler() {
        return new LauncherListCellRenderer(this);
    }

    @Override
    protected int countItems(ProjectTemplateConfig newConfig) {
        // Counts the launchers of the config passed in, not the frame's current config.
        return newConfig.getPropertyConfig().getLaunchers().size();
    }

    @Override
    protected Icon getAddIcon() {
        // The 32-pixel icon is used for adding and the 16-pixel icon for new items.
        return ICON_NEW_32;
    }

    @Override
    protected Icon getNewIcon() {
        return ICON_NEW_16;
    }

    @Override
    public void setActive(boolean newValue) {
        super.setActive(newValue);
        // Runs after the superclass has deactivated the list; the model is cast because
        // getItemModel returns the generic ItemModel type.
        if (!newValue) {
            ((LauncherListModel) getItemModel()).refreshWizard();
        }
    }
}
