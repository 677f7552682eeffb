/*
 * Holds one installation type as a value object, kept in order in the installation type screen's
 * list. Its fields are strings, an enum and a boolean, all of which Java serialization can write.
 */
package com.install4j.runtime.beans.screens.installationtype;

import java.io.Serializable;

/**
 * An installation type on the installation type screen.
 */
public class InstallationTypeConfig implements Serializable {
    /**
     * The id, name and description start as empty strings, so a new instance never returns null
     * for them until a setter stores null.
     */
    private String id = "";
    private String name = "";
    private String description = "";
    /**
     * A new type starts with DEFAULT until another selection type is set.
     */
    private ComponentsSelectionType componentsSelectionType = ComponentsSelectionType.DEFAULT;
    /**
     * Starts false, so a new type does not show the components screen until this is turned on.
     */
    private boolean userCanCustomize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ComponentsSelectionType getComponentsSelectionType() {
        return componentsSelectionType;
    }

    public void setComponentsSelectionType(ComponentsSelectionType componentsSelectionType) {
        this.componentsSelectionType = componentsSelectionType;
    }

    /**
     * Returns whether the installation components screen is shown when the user selects this type.
     */
    public boolean isUserCanCustomize() {
        return userCanCustomize;
    }

    public void setUserCanCustomize(boolean userCanCustomize) {
        this.userCanCustomize = userCanCustomize;
    }
}
