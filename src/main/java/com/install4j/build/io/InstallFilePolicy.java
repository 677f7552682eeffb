/*
 * Decides, for each node of a file tree, whether it goes into the installer, which Unix permission
 * bits it gets, and whether it is marked as stored. A node mapped to components that are all in
 * the ignored set is excluded. A name with the ".i4j_external_" prefix is also excluded.
 * Permissions come from the path, then from the node's user object, then from defaults.
 */
package com.install4j.build.io;

import com.install4j.api.context.OverwriteMode;
import com.install4j.config.files.FileAttributesConfig;

import java.util.Set;

public class InstallFilePolicy extends FileSelector {

  private FileTree targetFile;
  private final ComponentIdentifier archiveMapping;
  /**
   * Component ids whose files are left out; a node is dropped only when every component it belongs
   * to is in this set.
   */
  private final Set<Integer> ignoredIds;

  /**
   * Octal 0644 is owner read/write, others read-only; 0755 adds execute for everyone.
   */
  public static final int REGULAR_PERMISSIONS = 0644;
  public static final int EXECUTABLE_PERMISSIONS = 0755;

  public InstallFilePolicy(FileTree targetFile, ComponentIdentifier archiveMapping, Set<Integer> ignoredIds) {
    this.targetFile = targetFile;
    this.archiveMapping = archiveMapping;
    this.ignoredIds = ignoredIds;
  }

  @Override
  public boolean isIncluded(FileTree file) {
    Set<Integer> componentIds = null;
    if (archiveMapping != null) {
      if (file.isAncestorOrSelf(targetFile)) {
        componentIds = archiveMapping.getComponentsFor(file.getPath());
      }
    }
    if (componentIds != null) {
      if (ignoredIds.containsAll(componentIds)) return false;
    }

    return !file.getName().startsWith(".i4j_external_");
  }

  @Override
  public int getFlags(FileTree file) {
    String name = file.getPath();
    if (name.replace('\\', '/').contains("/Contents/MacOS/")) {
      return EXECUTABLE_PERMISSIONS;
    }
    Object userObject = file.getUserObject();
    if (userObject instanceof String) {
      return Integer.parseInt((String) userObject, 8);
    }
    if (userObject instanceof FileAttributesConfig) {
      return Integer.parseInt(((FileAttributesConfig) userObject).getMode(), 8);
    }
    if (file.isDirectory()) {
      return EXECUTABLE_PERMISSIONS;
    } else {
      return REGULAR_PERMISSIONS;
    }
  }

  @Override
  public boolean isStored(FileTree file) {
    return file.isFile() && file.getUserObject() instanceof FileAttributesConfig && ((FileAttributesConfig) file.getUserObject()).getOverwriteMode() == OverwriteMode.NEVER;
  }
}
