package com.install4j.gui.views.media;

import com.install4j.config.MediaTypeFactory;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.filechooser.InputNameDialog;
import com.install4j.gui.views.filechooser.list.ItemListModel;

import java.util.List;

/**
 * Item model of the media step: the add entry followed by the media files of the project. Media
 * files are added and edited with the media wizard; an edit works on a copy that replaces the
 * media file only when the wizard is finished.
 */
public class MediaItemModel extends ItemListModel<MediaType> {

    private final com.install4j.gui.views.MediaStep owner;

    public MediaItemModel(com.install4j.gui.views.MediaStep owner) {
        super(owner);
        this.owner = owner;
    }

    private MediaTypeFactory getFactory() {
        return getGui().currentConfig().getBeanConfig();
    }

    private List<MediaType> getMediaTypes() {
        return getFactory().getMediaTypes();
    }

    /**
     * Tells the list that the media files of the project may have changed while the step was
     * hidden, for example by a build that reads them or a project that was reloaded.
     */
    public void refresh() {
        refreshItems();
    }

    @Override
    public int getSize() {
        return 1 + getMediaTypes().size();
    }

    @Override
    public Object getElementAt(int index) {
        return index == 0 ? null : getMediaTypes().get(index - 1);
    }

    @Override
    public boolean isIdUnique(String id, Object ignore) {
        for (MediaType mediaType : getMediaTypes()) {
            if (mediaType != ignore && (mediaType.getId().equals(id) || mediaType.getCustomId().equals(id))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isNameUnique(String name, Object ignore) {
        for (MediaType mediaType : getMediaTypes()) {
            if (mediaType != ignore && mediaType.getName(false).equals(name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean removeAt(int i) {
        getFactory().removeMediaType(getMediaTypes().get(i));
        return true;
    }

    @Override
    protected boolean duplicateAt(int i) {
        MediaType original = getMediaTypes().get(i);
        MediaType duplicate = original.copy(false);
        // The copy keeps the id of the original until it gets one of its own.
        duplicate.setId(String.valueOf(getGui().currentConfig().nextId()));
        duplicate.setCustomId("");
        duplicate.setName(createUniqueName(original.getName(false)));
        getFactory().addMediaType(duplicate);
        return true;
    }

    @Override
    protected boolean renameAt(int i) {
        MediaType mediaType = getMediaTypes().get(i);
        if (InputNameDialog.showDialog(getOwnerView().getWindow(), "Please enter a name for the media file:", mediaType, this, false, getGui(), false)) {
            getGui().setSaveSuppressed(true);
            return true;
        }
        return false;
    }

    @Override
    protected String getNameAt(int i) {
        return getMediaTypes().get(i).getName(false);
    }

    @Override
    protected void editAt(int i) {
        MediaType original = getMediaTypes().get(i);
        ComponentView wizard = new ComponentView(owner, false);
        wizard.init(original.copy(false));
        if (wizard.open(getOwnerView().getWindow())) {
            MediaType edited = wizard.getMediaType();
            getFactory().removeMediaType(original);
            getFactory().addMediaType(edited);
            List<MediaType> mediaTypes = getMediaTypes();
            // addMediaType appends, the edited media file goes back to its old place.
            mediaTypes.remove(edited);
            mediaTypes.add(i, edited);
            getGui().setSaveSuppressed(true);
            fireContentsChanged(this, i + 1, i + 1);
        }
    }

    @Override
    protected boolean addNew() {
        ComponentView wizard = new ComponentView(owner, true);
        wizard.init(null);
        if (wizard.open(getOwnerView().getWindow()) && wizard.getMediaType() != null) {
            MediaType mediaType = wizard.getMediaType();
            mediaType.setName(createNewItemName(mediaType.getName(false)));
            getFactory().addMediaType(mediaType);
            getGui().setSaveSuppressed(true);
            int index = getSize() - 1;
            fireIntervalAdded(this, index, index);
        }
        return false;
    }

    @Override
    protected boolean moveItem(int i1, int i2, boolean copy) {
        List<MediaType> mediaTypes = getMediaTypes();
        if (i1 < 0 || i1 >= mediaTypes.size() || i2 < 0 || i2 >= mediaTypes.size()) {
            return false;
        }
        MediaType toMove = mediaTypes.get(i1);
        if (copy) {
            MediaType duplicate = toMove.copy(false);
            duplicate.setId(String.valueOf(getGui().currentConfig().nextId()));
            duplicate.setCustomId("");
            duplicate.setName(createUniqueName(toMove.getName(false)));
            getFactory().addMediaType(duplicate);
            mediaTypes.remove(duplicate);
            mediaTypes.add(i2 + 1, duplicate);
        } else {
            mediaTypes.add(i2 < i1 ? i2 : i2 + 1, toMove);
            // An insert before the original has shifted it one place up.
            mediaTypes.remove(i2 < i1 ? i1 + 1 : i1);
        }
        return true;
    }
}
