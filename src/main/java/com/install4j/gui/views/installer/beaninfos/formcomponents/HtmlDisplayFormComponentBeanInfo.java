/*
 * Registers the bean info for the HTML display form component, a scrolling HTML panel that this
 * class configures only through its base constructor.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;

@RegisteredBeanInfo
public class HtmlDisplayFormComponentBeanInfo extends AbstractHtmlDisplayFormComponentBeanInfo {

    /**
     * Passes the name, description, the "text" argument and the bean class; no properties are
     * added here.
     */
    public HtmlDisplayFormComponentBeanInfo() {
        super("HTML display",
                "A scroll panel that displays HTML text. The HTML is easily localizable since the file selection allows you to enter separate files for all supported languages.",
                "text", HtmlDisplayFormComponent.class);
    }

}
