/*
 * Defines an editor action for inserting a configuration component's ID. It sets its label,
 * tooltip and icons, plus a two-line toolbar text under custom keys. When triggered, it calls the
 * target JavaEditor's insertComponentId. The two icons are loaded once into static fields and
 * shared by every instance.
 */
package com.install4j.gui.views.installer.insertactions;

import com.ejt.ui.actions.target.TargetAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.editor.script.JavaEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class InsertIdAction extends TargetAction<JavaEditor> {

    private static final Icon smallIcon = Install4JGui.loadIcon("insert_id_16.png");
    private static final Icon largeIcon = Install4JGui.loadIcon("insert_id_24.png");

    public InsertIdAction(JavaEditor javaEditor) {
        super(javaEditor);

        putValue(NAME, "Insert ID of a configuration component");
        putValue(SHORT_DESCRIPTION, "Insert the ID of a configuration component, like a file set or an installation component");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue("toolbarText", new String[] {"Insert", "ID"});
    }

    @Override
    protected String getCommandName() {
        return "Insert ID Of Configuration Component";
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        getTarget().insertComponentId();
    }

}
