/*
 * List panel that shows ids or hides them according to the global CommonSettings flag. It
 * registers itself as a listener there when its listeners are set up, and it repaints on refresh.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.lists.panels.ItemListPanel;
import com.install4j.config.CommonSettings;
import com.install4j.config.ProjectConfigListener;

import java.awt.Component;

public abstract class IdAwareTablePanel<E> extends ItemListPanel<E> implements ProjectConfigListener, ShowIdsOption {
    public IdAwareTablePanel(Component owner) {
        super(owner);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        CommonSettings.getInstance().addListener(this);
    }

    @Override
    public boolean isShowIds() {
        return CommonSettings.getInstance().isShowIds();
    }

    @Override
    public void refresh() {
        repaint();
    }
}
