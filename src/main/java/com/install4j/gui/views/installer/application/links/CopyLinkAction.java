package com.install4j.gui.views.installer.application.links;

import com.ejt.framework.gui.AbstractFrameworkAction;
import com.install4j.gui.views.installer.application.LinkTree;

import java.awt.event.ActionEvent;

/**
 * Remembers the selected screen, action or group as the target of links that are pasted later.
 */
public class CopyLinkAction extends AbstractFrameworkAction {
    private final LinkTree linkTree;

    public CopyLinkAction(LinkTree linkTree) {
        this.linkTree = linkTree;
        putValue(NAME, "Copy Link Target");
        putValue(SHORT_DESCRIPTION, "Copy the selected element so that links to it can be pasted");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        linkTree.copyLink();
    }
}
