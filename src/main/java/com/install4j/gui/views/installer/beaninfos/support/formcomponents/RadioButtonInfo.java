package com.install4j.gui.views.installer.beaninfos.support.formcomponents;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.gui.views.installer.beaninfos.shared.selection.CheckboxDescriptorSupport;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

/**
 * Bean info of the properties that a single radio button shares with the other selectors: the
 * form components that are coupled to its selection state. The radio button bean info names it
 * as its super bean info, so these properties are merged into those of the radio button.
 */
public class RadioButtonInfo extends Install4JBeanInfo {

    public RadioButtonInfo() {
        super("Radio button selection", "The form components that are coupled to the selection state of a radio button.", null, true, false, null, SingleRadiobuttonComponent.class, null);
        CheckboxDescriptorSupport.addSelectionDescriptors(this, "radio button");
    }
}
