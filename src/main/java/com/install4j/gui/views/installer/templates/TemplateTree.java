/*
 * Builds the chooser tree of application templates. An empty custom template with no file
 * collector always sits first at the root. When the flag is false, every application from the
 * stored template config follows as a leaf, placed under folders taken from its slash-separated
 * path.
 */
package com.install4j.gui.views.installer.templates;

import com.ejt.framework.gui.chooser.ChooserFolderNode;
import com.ejt.framework.gui.chooser.ChooserRootNode;
import com.ejt.framework.gui.chooser.ChooserTreeModel;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;

import java.util.List;

public class TemplateTree extends ChooserTreeModel {

    /**
     * Reading the stored template config may throw, and the chooser catches this and falls back to
     * an empty tree.
     */
    public TemplateTree(boolean emptyOnly) throws Exception {
        ChooserRootNode rootNode = (ChooserRootNode) root;
        rootNode.add(new TemplateTreeNode(new ApplicationTemplate("Empty custom application", null, "You can use this empty template as a starting point for any custom application.")));
        if (!emptyOnly) {
            List<ApplicationConfig> applications = ProjectTemplateConfig.getApplicationTemplates().getPathConfig().getApplications();
            for (ApplicationConfig project : applications) {
                // The path is slash-separated; its last part is the template name
                String[] pathParts = project.getPath(false).split("/");
                ChooserFolderNode node = getFolderNode(pathParts);
                // getFolderNode gets the whole array, and the leaf is named after the last
                // element, so a path "Web/Tomcat" gives a leaf named "Tomcat".
                String name = pathParts[pathParts.length-1];
                node.add(new TemplateTreeNode(new ApplicationTemplate(name, project)));
            }
        }
    }

}
