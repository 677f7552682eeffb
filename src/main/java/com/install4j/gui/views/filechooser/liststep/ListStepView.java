package com.install4j.gui.views.filechooser.liststep;

import com.install4j.Install4JGui;
import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.items.ItemListView;
import com.install4j.gui.views.filechooser.items.ItemModel;
import com.install4j.gui.views.filechooser.items.ItemRowHandler;

import java.awt.event.HierarchyEvent;

import javax.swing.Icon;

/**
 * Item list step whose subclasses name their help key, label and icons. The subclass is told
 * whenever the step is shown or hidden.
 */
public abstract class ListStepView<T extends ConfigItem> extends ItemListView<T> {

    protected ListStepView(ProjectFrame guiContext) {
        super(guiContext);
    }

    public abstract String getHelpKey();

    /**
     * Text of the list label.
     */
    protected abstract String getLabel();

    protected abstract char getMnemonic();

    protected abstract ItemModel<T> createModel();

    protected abstract ItemCellEditor createCellEditor();

    /**
     * Returns the list index that is selected when the step is activated.
     */
    protected abstract int getDefaultIndex(ProjectTemplateConfig templateConfig);

    protected abstract Icon getNewLargeIcon();

    protected abstract Icon getNewSmallIcon();

    @Override
    public String getStepName() {
        return getHelpKey();
    }

    @Override
    protected String getItemKey() {
        return getHelpKey();
    }

    @Override
    protected String getItemTitle() {
        return getLabel();
    }

    @Override
    protected char getItemShortcut() {
        return getMnemonic();
    }

    @Override
    protected ItemModel<T> createItemModel() {
        return createModel();
    }

    @Override
    protected ItemRowHandler createRowHandler() {
        return createCellEditor();
    }

    /**
     * The model holds the add entry and one entry per item of the current project.
     */
    @Override
    protected int countItems(ProjectTemplateConfig newConfig) {
        return Math.max(0, getItemModel().getSize() - 1);
    }

    @Override
    protected int getDefaultSelection(ProjectTemplateConfig config) {
        return getDefaultIndex(config);
    }

    @Override
    protected Icon getAddIcon() {
        return getNewLargeIcon();
    }

    @Override
    protected Icon getNewIcon() {
        return getNewSmallIcon();
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        showHelp();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                onVisibilityChanged(isShowing());
            }
        });
    }

    /**
     * Registers the help key of the step on the view.
     */
    protected void showHelp() {
        Install4JGui.setHelpId(this, getHelpKey());
    }

    /**
     * Called when the step is shown or hidden. Repaints the list when it becomes visible.
     */
    public void onVisibilityChanged(boolean show) {
        if (show) {
            getItemList().repaint();
        }
    }
}
