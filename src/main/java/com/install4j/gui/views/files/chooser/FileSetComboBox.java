package com.install4j.gui.views.files.chooser;

import com.install4j.config.IdentifiableItem;
import com.install4j.config.IdentifiedConfig;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Chooses a file set by its id. The first choice is the default file set, whose id is empty.
 */
public class FileSetComboBox extends JComboBox<Object> {

    private static final String DEFAULT_FILE_SET = "Default file set";

    public FileSetComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object text = value;
                if (value instanceof IdentifiedConfig) {
                    text = ((IdentifiedConfig)value).getName(false);
                }
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * Offers the default file set and the given file sets, and selects the one with the given id.
     * An unknown id selects the default file set.
     */
    public void setFileSets(List<? extends IdentifiableItem> fileSets, String selectedId) {
        removeAllItems();
        addItem(DEFAULT_FILE_SET);
        Object selected = DEFAULT_FILE_SET;
        for (IdentifiableItem fileSet : fileSets) {
            addItem(fileSet);
            if (fileSet.getId().equals(selectedId)) {
                selected = fileSet;
            }
        }
        setSelectedItem(selected);
    }

    /**
     * The id of the selected file set, empty for the default file set.
     */
    public String getSelectedFileSet() {
        Object selected = getSelectedItem();
        return selected instanceof IdentifiableItem ? ((IdentifiableItem)selected).getId() : "";
    }
}
