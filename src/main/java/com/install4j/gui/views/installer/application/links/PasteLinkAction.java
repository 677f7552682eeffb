/*
 * Menu or toolbar action whose label and tooltip are set in the constructor and which hands each
 * invocation to the link tree's pasteLink.
 */
package com.install4j.gui.views.installer.application.links;

import com.ejt.framework.gui.AbstractFrameworkAction;
import com.install4j.gui.views.installer.application.LinkTree;

import java.awt.event.ActionEvent;

/**
 * Adds a link to the copied link target at the selected position.
 */
public class PasteLinkAction extends AbstractFrameworkAction {
    private final LinkTree linkTree;

    public PasteLinkAction(LinkTree linkTree) {
        this.linkTree = linkTree;
        putValue(NAME, "Paste Link");
        putValue(SHORT_DESCRIPTION, "Add a link to the copied element at the selected position");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        linkTree.pasteLink();
    }
}
