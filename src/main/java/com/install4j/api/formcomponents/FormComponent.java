package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;

import java.util.Map;

/**
 * A component on a form screen, such as a text field or a check box.
 */
public interface FormComponent extends Bean {

    /**
     * Gives the component access to the other components of its form.
     */
    void setFormEnvironment(FormEnvironment formEnvironment);

    /**
     * Returns the class of the object that the initialization script receives as
     * "configurationObject", or null if the script receives none.
     */
    Class getConfigurationObjectClass();

    /**
     * Replaces stored ids of other beans after the ids were changed, for example when a form is
     * copied. The map goes from old ids to new ids.
     */
    void migrateIds(Map<String, String> idMigrations);
}
