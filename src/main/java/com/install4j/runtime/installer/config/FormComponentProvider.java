package com.install4j.runtime.installer.config;

import com.install4j.api.formcomponents.FormComponent;

/**
 * A configured form component of a screen.
 */
public interface FormComponentProvider {
    FormComponent getFormComponent();
}
