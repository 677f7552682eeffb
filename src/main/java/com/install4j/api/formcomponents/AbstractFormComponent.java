package com.install4j.api.formcomponents;

import java.beans.BeanProperty;
import java.beans.Transient;
import java.util.Map;

/**
 * Base class of form components. It keeps the form environment and has no configuration object
 * and no stored ids by default.
 */
public abstract class AbstractFormComponent implements FormComponent {

    private transient FormEnvironment formEnvironment;

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    /**
     * Returns the environment of the form, or null before the form is set up. It is no property of
     * the component: it is neither shown nor saved.
     */
    @BeanProperty(hidden = true)
    @Transient
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    /**
     * Returns null; components with a configuration object return its class.
     */
    @Override
    public Class getConfigurationObjectClass() {
        return null;
    }

    /**
     * Components that store ids of other beans override this; the base stores none.
     */
    @Override
    public void migrateIds(Map<String, String> idMigrations) {
    }
}
