/*
 * Marker type shared by config and property steps of a usage path.
 */
package com.install4j.gui.views.binding;

public interface TreeItem {
}
