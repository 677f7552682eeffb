package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigObject;

/**
 * An entry that a macOS disk image or archive shows at its top level, next to the application
 * bundle. The name of the entry is its name in the image. Each entry is stored as an element named
 * after its type.
 */
public abstract class TopLevelEntry extends ConfigObject {

    protected TopLevelEntry(ArchiveSource project, String type) {
        super(project, type);
        setDefaultName("");
    }

    /**
     * The name of the entry in the disk image or archive.
     */
    public String getDmgName(boolean resolve) {
        return getName(resolve);
    }

    public void setDmgName(String dmgName) {
        setName(dmgName);
    }

    @Override
    public String toString() {
        return getDmgName(false);
    }
}
