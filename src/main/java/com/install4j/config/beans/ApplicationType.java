package com.install4j.config.beans;

/**
 * The kind of an installer application. The installer and the uninstaller have fixed ids in the
 * project; custom applications get generated ids. ANY stands for beans that do not belong to one
 * kind of application.
 */
public enum ApplicationType {
    INSTALL("installer", "Installer"),
    UNINSTALL("uninstaller", "Uninstaller"),
    CUSTOM(null, "Custom installer application"),
    ANY(null, "Installer application");

    private final String id;
    private final String name;

    ApplicationType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the type with the given fixed id, or null for the id of a custom application.
     */
    public static ApplicationType fromId(String id) {
        for (ApplicationType type : values()) {
            if (type.id != null && type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Like fromId, but the id of a custom application gives CUSTOM.
     */
    public static ApplicationType forId(String id) {
        ApplicationType type = fromId(id);
        return type != null ? type : CUSTOM;
    }

    /**
     * The fixed id of the application, null for CUSTOM and ANY.
     */
    public String getId() {
        return id;
    }

    /**
     * The id of the application's node in the screens and actions tree.
     */
    public String getNodeId() {
        return id;
    }

    /**
     * The default name of a new application of this type.
     */
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name.toLowerCase();
    }

    /**
     * The installer for the uninstaller and the other way round; null for the other types.
     */
    public ApplicationType getComplementaryType() {
        switch (this) {
            case INSTALL:
                return UNINSTALL;
            case UNINSTALL:
                return INSTALL;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
