/*
 * Top-level entry that describes a symbolic link by its target text, persisted as a plain string
 * under the "target" key.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;

import org.jdom2.Element;

public class SymlinkEntry extends TopLevelEntry {
    public static final String TYPE = "symlink";
    public static final String TARGET_KEY = "target";

    private String target = "";

    public SymlinkEntry(ArchiveSource project) {
        super(project, TYPE);
    }

    public String getTarget(boolean expand) {
        return expandVariables(target, expand);
    }

    public void setTarget(String target) {
        fireStringChange(TARGET_KEY, this.target, target);
        this.target = target;
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        // Unlike FileEntry's source, the target is written with writeString, not writePath, and
        // relocateFiles leaves it untouched when the project folder moves.
        writeString(element, TARGET_KEY, target);
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        target = readString(element, TARGET_KEY, target);
    }

    @Override
    public String toString() {
        return super.toString() + " [target " + target + "]";
    }
}
