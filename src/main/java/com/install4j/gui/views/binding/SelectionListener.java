/*
 * Receives a chosen usage path ordered from root to the selected element.
 */
package com.install4j.gui.views.binding;

import java.util.List;

public interface SelectionListener {

    void onSelection(List<TreeItem> path);
}
