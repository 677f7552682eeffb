/*
 * Provides a submenu listing the projects a link can point into: the current project first, then
 * each merged project configured for the application. The popup is rebuilt every time it is about
 * to appear, so it always reflects the current merge settings. Choosing an entry opens the tree's
 * target chooser for that project, and if a target is picked, the tree adds a link to it.
 * clearMenu empties the popup until it is next opened.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.GuiIcons;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.installer.application.links.LinkTargetChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AddLinkMenu extends JMenu implements ActionListener {
    private LinkTree linkTree;

    public AddLinkMenu(LinkTree linkTree) {
        super("Add link into");

        setIcon(GuiIcons.ADD);
        this.linkTree = linkTree;

        // Rebuilding in popupMenuWillBecomeVisible picks up merged projects added or removed since
        // the menu was last opened; the other two callbacks need no work.
        getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                rebuildMenu();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LinkTargetChooser dialog = linkTree.getLinkDialog();
        // The cast holds because only ProjectMenuItem registers this listener; the disabled
        // placeholder item gets no listener and cannot fire.
        ProjectMenuItem menuItem = (ProjectMenuItem) e.getSource();
        ProjectConfig project = menuItem.getProject();
        // For the "This project" entry the project is null. A null result from the chooser means
        // no target was picked, so no link is added.
        BeanConfig bean = dialog.chooseTarget(project);
        if (bean != null) {
            linkTree.addLinkWithTarget(bean, project);
        }
    }

    private void rebuildMenu() {
        JPopupMenu popupMenu = getPopupMenu();
        popupMenu.removeAll();
        // The null project stands for the current project, which is always listed first and set
        // apart by a separator.
        popupMenu.add(new ProjectMenuItem(null));
        popupMenu.addSeparator();
        List<? extends ProjectConfig> mergedProjects = linkTree.getProjectContext().getProject().getApplicationConfig().getMergeSettings().getProjects();
        // With zero merged projects, a disabled item explains why no other entries appear, instead
        // of leaving an empty section under the separator.
        if (mergedProjects.size() == 0) {
            JMenuItem disabledMenuItem = new JMenuItem("(no merged projects are configured)");
            disabledMenuItem.setEnabled(false);
            popupMenu.add(disabledMenuItem);
        } else {
            for (ProjectConfig mergedProject : mergedProjects) {
                popupMenu.add(new ProjectMenuItem(mergedProject));
            }
        }
    }

    public void clearMenu() {
        getPopupMenu().removeAll();
    }

    private class ProjectMenuItem extends JMenuItem {
        private ProjectConfig project;

        private ProjectMenuItem(ProjectConfig project) {
            super(project == null ? "This project" : "Project \"" + project.getName(false) + "\"");
            this.project = project;
            addActionListener(AddLinkMenu.this);
        }

        public ProjectConfig getProject() {
            return project;
        }
    }
}
