package com.install4j.archive;

/**
 * A symbolic link entry; the link target is stored as given, relative or absolute.
 */
public class LinkEntry extends ArchiveEntry {
    private final String linkTarget;

    public LinkEntry(String name, int mode, String linkTarget) {
        super(name, mode);
        this.linkTarget = linkTarget;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Same as getLinkTarget, as the tar and cpio formats name it.
     */
    public String getLinkName() {
        return linkTarget;
    }

    public String getTarget() {
        return linkTarget;
    }
}
