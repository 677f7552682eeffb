package com.install4j.config.beans;

import com.ejt.framework.util.XMLEnum;

/**
 * Whether a screen or action runs in the elevated helper process. INHERIT takes the setting of the
 * enclosing screen or application.
 */
public enum ElevationType implements XMLEnum {
    INHERIT("inherit", "Inherit from parent"),
    ELEVATE("elevate", "Elevated"),
    NONE("none", "Not elevated");

    private final String id;
    private final String label;

    ElevationType(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Returns the type with the given id, or null if there is none.
     */
    public static ElevationType getById(String id) {
        for (ElevationType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getXMLValue() {
        return id;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
