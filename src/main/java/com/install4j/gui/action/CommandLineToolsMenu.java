/*
 * Drop-down action that groups two command line tool actions: one that reveals the tools and one
 * that installs symbolic links for them. initialize creates both actions, and fillMenu adds them
 * to the drop-down menu in that order.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.DropDownAction;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import javax.swing.Icon;
import javax.swing.JMenu;

public class CommandLineToolsMenu extends DropDownAction {
    private static final Icon smallIcon;
    private static final Icon largeIcon;
    private RevealToolsAction toolsItem;
    private InstallSymlinksAction symlinkAction;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("terminal_16.png");
        largeIcon = Install4JGui.loadIcon("terminal_24.png");
    }

    public CommandLineToolsMenu(final ProjectFrame frame) {
        super(false);
        this.frame = frame;
        // initialize is called here, after frame is assigned, because InstallSymlinksAction
        // receives the frame; running it before that assignment would hand it null.
        this.initialize();
        this.putValue("Name", (Object) "Command Line Tools");
        this.putValue("ShortDescription", (Object) "Show or install command line tools for install4j");
        this.putValue("SmallIcon", (Object) CommandLineToolsMenu.smallIcon);
        this.putValue("largeIcon", (Object) CommandLineToolsMenu.largeIcon);
        this.putValue("toolbarText", (Object) new String[]{"Tools"});
    }

    @Override
    public String getMenuTitle() {
        return "Command Line Tools";
    }

    @Override
    protected Icon getMenuIcon() {
        return CommandLineToolsMenu.smallIcon;
    }

    @Override
    protected void initialize() {
        // Both actions are created before super.initialize, so the fields are set before fillMenu
        // reads them.
        this.toolsItem = new RevealToolsAction();
        this.symlinkAction = new InstallSymlinksAction(this.frame);
        super.initialize();
    }

    @Override
    protected void fillMenu(final JMenu popupParent) {
        // The reveal item comes first, then the symlink installer.
        popupParent.add(this.toolsItem);
        popupParent.add(this.symlinkAction);
    }
}
