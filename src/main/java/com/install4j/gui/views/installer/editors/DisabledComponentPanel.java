/*
 * Shows a centred message that a component is disabled and how to enable it again. The message
 * names the component by the singular label of the given BeanKind.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.BasePanel;
import com.ejt.framework.gui.HtmlLabel;
import com.install4j.config.beans.BeanKind;

import net.miginfocom.swing.MigLayout;

public class DisabledComponentPanel extends BasePanel {
    private HtmlLabel messageLabel;

    public DisabledComponentPanel() {
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        messageLabel = new HtmlLabel("");
        add(messageLabel, "align 50% 50%");
    }

    /**
     * Each call replaces the whole label text; the kind's label appears twice in the message.
     */
    public void showDisabledMessage(BeanKind descriptor) {
        String label = descriptor.getLabel(false);
        messageLabel.setText("<html><center>" +
                "This  " + label + " is <b>disabled</b> and is not included in the installer.<br><br>" +
                "To enable it, please right-click the " + label + " and choose<br><b>Enable Selected</b> from the context menu.");
    }
}
