package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.files.CompilerVariableConfig;

/**
 * Files named by a compiler variable as the entry wizard creates them.
 */
public class CompilerVariableEntry extends CompilerVariableConfig {

    public CompilerVariableEntry(ArchiveSource root) {
        super(root);
    }
}
