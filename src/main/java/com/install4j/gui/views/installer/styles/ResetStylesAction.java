/*
 * Swing action that, when fired, asks the StylesEditor passed to its constructor to reset the
 * project's styles to their defaults. The constructor sets the menu name, tooltip and icon the
 * action shows.
 */
package com.install4j.gui.views.installer.styles;

import com.ejt.framework.gui.AbstractFrameworkAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.styles.StylesEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ResetStylesAction extends AbstractFrameworkAction {

    private static final Icon RESET_ICON = Install4JGui.loadIcon("reset_16.png");

    private StylesEditor stylesEditor;

    public ResetStylesAction(StylesEditor stylesEditor) {
        this.stylesEditor = stylesEditor;
        putValue(NAME, "Reset Styles To Default");
        putValue(SHORT_DESCRIPTION, "Reset the styles in this project to their default");
        putValue(SMALL_ICON, RESET_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action does no work itself: the editor given at construction performs the reset.
        stylesEditor.resetStylesToDefault();
    }
}
