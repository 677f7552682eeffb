package com.install4j.config.files;

import com.install4j.build.io.FileTree;

/**
 * A path of the distribution tree that a selection refers to.
 */
public interface FileSelectionEntry {

    NodeKind getType();

    /**
     * The path relative to the root of the distribution tree, with variables replaced.
     */
    String resolvePath(FileTree root);
}
