/*
 * Sets up the wizard step that lists the project's media types, plugging a MediaItemModel and a
 * MediaCellEditor into the generic ListStepView for MediaType items. The step supplies a fixed
 * name, title, label, mnemonic, help key and icons. It reports invalid input while the current
 * project config defines no media types. Hiding the step makes it refresh the item model.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.liststep.ItemCellEditor;
import com.install4j.gui.views.filechooser.items.ItemModel;
import com.install4j.gui.views.filechooser.liststep.ListStepView;
import com.install4j.gui.views.media.MediaCellEditor;
import com.install4j.gui.views.media.MediaItemModel;

import javax.swing.Icon;

public class MediaStep extends ListStepView<MediaType> {
    public final static String STEP_NAME = "Media";

    /**
     * The plain icons serve getIcon, which picks the _32 image when large is requested and the _16
     * one otherwise; the "new" pair below is returned by the new-item icon getters.
     */
    private static final Icon SMALL_ICON = Install4JGui.loadIcon("media_16.png");
    private static final Icon LARGE_ICON = Install4JGui.loadIcon("media_32.png");
    private static final Icon NEW_LARGE_ICON = Install4JGui.loadIcon("new_media_32.png");
    private static final Icon NEW_SMALL_ICON = Install4JGui.loadIcon("new_media_16.png");

    private static final String HELP_KEY = "install4j.steps.media";

    public MediaStep(ProjectFrame guiContext) {
        super(guiContext);
    }

    @Override
    public String getName() {
        return STEP_NAME;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? LARGE_ICON : SMALL_ICON;
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    public boolean isInputValid() {
        // This counts the media types in the current config's bean config, not the rows of the
        // list. With none defined, index 0 of the list is selected so the showError message is
        // tied to the list component, and false is returned.
        if (getGuiContext().currentConfig().getBeanConfig().getMediaTypes().size() == 0) {
            getItemList().setSelectedIndex(0);
            showError("Please define at least one media file.", getItemList());
            return false;
        }
        return true;
    }

    @Override
    protected void showHelp() {
        // The inherited help handling runs first, and then the help id is set to this step's key.
        super.showHelp();
        Install4JGui.setHelpId(this, HELP_KEY);
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure media files for various platforms to distribute your application. Use drag and drop to reorder your media files in the list.";
    }

    @Override
    protected String getItemName() {
        return "media file";
    }

    @Override
    public String getTitle() {
        return "Media";
    }

    @Override
    protected String getLabel() {
        return "Media";
    }

    @Override
    protected char getMnemonic() {
        return 'M';
    }

    @Override
    protected ItemModel<MediaType> createModel() {
        return new MediaItemModel(this);
    }

    @Override
    protected ItemCellEditor createCellEditor() {
        return new MediaCellEditor(this);
    }

    @Override
    protected int getDefaultIndex(ProjectTemplateConfig templateConfig) {
        // The result is index 0 whatever the template config holds.
        return 0;
    }

    @Override
    protected Icon getNewLargeIcon() {
        return NEW_LARGE_ICON;
    }

    @Override
    protected Icon getNewSmallIcon() {
        return NEW_SMALL_ICON;
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        super.onVisibilityChanged(show);
        // Only the hiding transition refreshes the MediaItemModel; showing the step runs just the
        // inherited behavior.
        if (!show) {
            ((MediaItemModel)getItemModel()).refresh();
        }
    }
}
