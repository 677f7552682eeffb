package com.install4j.config.beans;

import com.install4j.api.beans.VisualContainerBean;

/**
 * A bean config whose bean shows form components, a screen or a style. The form components panel
 * of the IDE edits its children.
 */
public interface FormComponentContainerConfig extends FormComponentContainer {

    default VisualContainerBean getVisualContainerBean() {
        return getContainerBean();
    }
}
