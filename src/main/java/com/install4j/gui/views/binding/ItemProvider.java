/*
 * Lets goToSelection map any binding tree node back to its path element.
 */
package com.install4j.gui.views.binding;

public interface ItemProvider {

    TreeItem getItem();
}
