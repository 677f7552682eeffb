package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.FormEnvironment;

/**
 * A form component that knows the form environment, through which the IDE reaches the screen of the
 * form.
 */
public interface FormEnvironmentContainer {
    /**
     * Returns the environment of the form, or null before the form is set up.
     */
    FormEnvironment getFormEnvironment();
}
