/*
 * Tree node for a named path that carries a permission string, which starts as "755" until
 * setPermissions replaces it.
 */
package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

import java.io.File;

public class FilePermissionNode extends NamedConfigNode {
    private String permissions = "755";

    public FilePermissionNode(String name) {
        super(name);
    }

    public String getPathSegment() {
        // The segment is built by the inherited buildPath with depth 3, joined with the platform
        // separator.
        return buildPath(3, File.separatorChar);
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
