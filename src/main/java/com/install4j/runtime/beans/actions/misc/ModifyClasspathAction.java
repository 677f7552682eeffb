/*
 * Configures class path entries for a launcher on top of the inherited launcher id and macOS
 * .vmoptions settings. It holds an array of entry strings and says whether they go at the end or
 * the front of the class path. The nested enum labels those two positions for display.
 */
package com.install4j.runtime.beans.actions.misc;

/**
 * Adds entries to the class path of a launcher.
 */
public class ModifyClasspathAction extends AbstractModifyVmOptionsAction {
    /**
     * Empty array by default, so an unconfigured action adds nothing. The getter returns this same
     * array.
     */
    private String[] entries = new String[0];
    /**
     * APPEND unless changed.
     */
    private ModificationType type = ModificationType.APPEND;

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public ModificationType getType() {
        return type;
    }

    public void setType(ModificationType type) {
        this.type = type;
    }

    /**
     * Where the entries go in the class path.
     */
    public enum ModificationType {
        APPEND("Append"),
        PREPEND("Prepend");

        private final String description;

        ModificationType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
