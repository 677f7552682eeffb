package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.awt.Window;

/**
 * An editor component for a single property value, shown by the property sheet in a dialog.
 */
public interface PropertyCustomizer {

    /**
     * Called once before the customizer is used; the customizer builds its components here.
     */
    void setParentWindow(Window parentWindow);

    /**
     * Loads the value of the edited property of the bean.
     */
    void setValue(Object value, Bean bean);

    /**
     * Returns whether the user has changed the value since the last setValue.
     */
    boolean isModified();

    /**
     * Stores the edited value when the user confirms the dialog. Returns false to keep the dialog
     * open.
     */
    boolean ok();
}
