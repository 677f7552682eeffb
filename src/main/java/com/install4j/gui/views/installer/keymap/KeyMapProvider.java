/*
 * Lets the globally registered insert actions find the KeyMapActions of the editor support they
 * run in.
 */
package com.install4j.gui.views.installer.keymap;

public interface KeyMapProvider {
  KeyMapActions getKeyMapActions();
}
