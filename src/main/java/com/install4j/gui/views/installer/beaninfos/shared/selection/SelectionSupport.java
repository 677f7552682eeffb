package com.install4j.gui.views.installer.beaninfos.shared.selection;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

/**
 * Bean info of the properties that a check box shares with the other selectors: the form
 * components that are coupled to its selection state. The check box bean info names it as its
 * super bean info, so these properties are merged into those of the check box.
 */
public class SelectionSupport extends Install4JBeanInfo {

    public SelectionSupport() {
        super("Selection", "The form components that are coupled to the selection state of a check box.", null, true, false, null, CheckboxComponent.class, null);
        CheckboxDescriptorSupport.addCheckboxDescriptors(this, "check box");
    }
}
