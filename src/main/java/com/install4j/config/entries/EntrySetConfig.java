package com.install4j.config.entries;

import com.install4j.config.files.ExclusionSet;

/**
 * An entry that adds a whole set of files to the distribution tree, the contents of a directory
 * less its exclusions.
 */
public interface EntrySetConfig {

    ExclusionSet getExclusionSet();
}
