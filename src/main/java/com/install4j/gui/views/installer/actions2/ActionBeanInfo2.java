/*
 * Bean selection step for the ACTION kind, passing null as the final argument to the base step. It
 * names its bean type "action", uses the actions beaninfo path string as its dialog title, and
 * renders entries with an ActionIconProvider created with false.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanKind;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;

public class ActionBeanInfo2 extends BeanSelectionStep {
    public static final String ACTIONS_BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionBeanInfo2(BeanEditorPanel editorPanel, ApplicationType applicationType, Class[] beanClasses) {
        super(editorPanel, BeanKind.ACTION, applicationType, beanClasses, null);
    }

    @Override
    protected String getDialogTitle() {
        return "/com/install4j/gui/views/installer/beaninfos/actions.mf";
    }

    @Override
    protected String getBeanType() {
        return "action";
    }

    @Override
    protected ErrorAwareLabelRenderer getBeanFilter() {
        return new ActionIconProvider(false, this);
    }
}
