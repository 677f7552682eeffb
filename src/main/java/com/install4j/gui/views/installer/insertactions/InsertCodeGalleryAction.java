/*
 * Defines an editor action that opens the code gallery. It sets a name, tooltip and small icon,
 * plus custom keys for a large icon and two-line toolbar text. When triggered, it hands off to the
 * target JavaEditor's insertCustomCode.
 */
package com.install4j.gui.views.installer.insertactions;

import com.ejt.ui.actions.target.TargetAction;
import com.ejt.ui.code.CodeIcons;
import com.install4j.gui.views.installer.editor.script.JavaEditor;

import java.awt.event.ActionEvent;

public class InsertCodeGalleryAction extends TargetAction<JavaEditor> {

    public InsertCodeGalleryAction(JavaEditor javaEditor) {
        super(javaEditor);

        putValue(NAME, "Insert From Code Gallery");
        putValue(SHORT_DESCRIPTION, "Insert a code snippet from the code gallery");
        putValue(SMALL_ICON, CodeIcons.CODE_SMALL);

        putValue("largeIcon", CodeIcons.CODE_LARGE);
        putValue("toolbarText", new String[] {"Code", "Gallery"});
    }

    @Override
    protected String getCommandName() {
        return "Insert From Code Gallery";
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        getTarget().insertCustomCode();
    }

}
