/*
 * Hooks the panel calls when its list selection changes or a list entry is double-clicked.
 */
package com.install4j.gui.views.binding;

public interface SelectionCallbacks {

    void updateEnabledState();

    void onItemActivated();

}
