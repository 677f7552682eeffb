package com.install4j.gui.views.installer.screens;

import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanKind;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;

/**
 * Selection step for choosing the screen beans of an application type from the screens that the
 * bundled and installed screen manifests offer.
 */
public class ScreenSelectionStep extends BeanSelectionStep {
    public static final String SCREENS_BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenSelectionStep(BeanEditorPanel editorPanel, ApplicationType applicationType) {
        super(editorPanel, BeanKind.SCREEN, applicationType, null, null);
    }

    @Override
    protected String getDialogTitle() {
        return SCREENS_BEANINFO_PATH;
    }

    /**
     * Returns the name of the selected kind of bean in messages.
     */
    protected String getBeanType() {
        return "screen";
    }

    @Override
    protected ErrorAwareLabelRenderer getBeanFilter() {
        return new ScreenEditor(false, this);
    }
}
