package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

/**
 * A named node of the distribution tree that the files step can rename and move between projects.
 */
public interface ExternalConfig {

    String getId();

    String getName(boolean resolve);

    void setName(String name);

    void setRoot(ArchiveSource root, boolean clone);
}
