/*
 * A dismissible notice that a bean's configuration spans several tabs. When its action fires, it
 * also switches the notice off in the common settings, and it is drawn with a five-pixel bottom
 * inset.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.DismissibleNotice;
import com.install4j.config.CommonSettings;
import com.install4j.config.beans.BeanKind;

import java.awt.Insets;
import java.awt.event.ActionEvent;

public class MultipleTabsNotice extends DismissibleNotice {
    public MultipleTabsNotice(BeanKind descriptor, boolean isGroup) {
        // When isGroup is set, " group" follows the kind label, for example "this <label> group".
        super("There are <b>multiple tabs</b> for the configuration of this " + descriptor.getLabel(false) + (isGroup ? " group" : "") +
                ". Please click on the tab buttons below to see all configuration options.");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        CommonSettings.getInstance().setShowMultipleTabsNotice(false);
    }

    @Override
    protected Insets getNoticeInsets() {
        return new Insets(0,0,5,0);
    }
}
