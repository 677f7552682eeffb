/*
 * Generic step that shows a checkable list of configuration items and stores the chosen items as a
 * list of IDs owned by the subclass. load wraps every item from getAllItems in a SelectableItem,
 * pre-checking those whose id is selected, and keeps a reference to the ID list. save clears that
 * same list and refills it from the checked items. The selection therefore reaches the
 * configuration only when getSelectedIds returns the live, mutable list. The summary renders the
 * selected items as an HTML list.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.ScrollPanel;
import com.ejt.framework.gui.selection.SelectableItem;
import com.ejt.framework.gui.selection.SelectionList;
import com.install4j.config.ConfigItem2;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class BeanListStep<T extends ConfigItem2> extends CustomizeStepBase {
    private SelectionList itemList;
    private ScrollPanel scrollPane;
    /**
     * Wrappers built by load; save reads the checked items from them.
     */
    private List<SelectableItem<T>> selectableItems;
    /**
     * The list returned by getSelectedIds at load time; save edits it in place.
     */
    private List<String> selectedIds;

    public BeanListStep(ComponentView componentView, String id) {
        super(componentView, id);

        init();
    }

    protected abstract List<T> getAllItems();

    protected abstract List<String> getSelectedIds();

    protected abstract String getIntro();

    protected abstract String getSummaryTitle();

    @Override
    public boolean isInputValid() {
        // Any combination of checked items, including none, is accepted.
        return true;
    }

    @Override
    public void load() {
        super.load();

        // Evaluated before selectedIds is assigned, using its own fresh call to getSelectedIds.
        List<T> selectedItems = getSelectedItems();
        selectableItems = SelectableItem.create(getAllItems(), selectedItems, itemList);
        itemList.setItems(selectableItems);
        selectedIds = getSelectedIds();
    }

    @Override
    public void save() {
        // save depends on load having run first, since selectedIds and selectableItems are only
        // assigned there.
        selectedIds.clear();
        for (T t : SelectableItem.extractItems(selectableItems)) {
            selectedIds.add(t.getId());
        }
        // The editor is marked modified only when the list reports changes, so saving an untouched
        // list leaves it clean.
        if (itemList.hasChanges()) {
            getEditor().setModified(true);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        itemList = new SelectionList();
        scrollPane = new ScrollPanel(itemList);
    }

    @Override
    protected JPanel createPanel() {
        // Intro text, an unrelated gap, the title label, then the list in a row that takes the
        // remaining height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]"));

        panel.add(new DescriptionTextArea(getIntro()), "growx");
        panel.add(new JLabel(getSummaryTitle()));
        panel.add(scrollPane, "grow");

        return panel;
    }

    @Override
    public void printSummary(PrintWriter writer, MediaType mediaType) {
        HtmlReportExporter.writeKeyValueArray(writer, new String[][]{
                {getSummaryTitle(), formatList()}
        });
    }

    private String formatList() {
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        HtmlReportExporter.writeListItems(printWriter, getSelectedItems(), new DefaultListCellRenderer());
        printWriter.flush();
        return sw.toString();
    }

    /**
     * Keeps getAllItems order, not ID order, and drops IDs with no matching item; for example,
     * items A, B, C with selected IDs [C, X, A] give [A, C].
     */
    private List<T> getSelectedItems() {
        List<T> selectedList = new ArrayList<T>();
        for (T item : getAllItems()) {
            if (getSelectedIds().contains(item.getId())) {
                selectedList.add(item);
            }
        }
        return selectedList;
    }

    /**
     * Clears the displayed list and the wrapper list together, so a later save would store no
     * items.
     */
    public void reset() {
        itemList.setItems(Collections.<SelectableItem<T>>emptyList());
        selectableItems.clear();
    }
}
