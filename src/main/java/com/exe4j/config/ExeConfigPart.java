package com.exe4j.config;

import java.io.File;

/**
 * A section of an ExeConfig. It resolves variables and relative paths like the ExeConfig it
 * belongs to and is stored as a child element of the ExeConfig's element.
 */
public abstract class ExeConfigPart extends ConfigBean {
    private final ExeConfig owner;

    protected ExeConfigPart(ExeConfig owner, String tagName) {
        super(owner.getArchiveSource(), tagName);
        this.owner = owner;
    }

    protected ExeConfig getExeConfig() {
        return owner;
    }

    @Override
    protected VariableResolver getValueResolver() {
        return owner.getValueResolver();
    }

    @Override
    public File getBaseDirectory() {
        return owner.getBaseDirectory();
    }
}
