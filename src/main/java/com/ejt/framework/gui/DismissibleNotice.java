package com.ejt.framework.gui;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A notice with an HTML message and a button that removes it from its container. The space
 * around it comes from {@link #getNoticeInsets()}; {@link SectionPanels#configure} gives it the
 * notice look.
 */
public class DismissibleNotice extends JPanel implements ActionListener {

    public DismissibleNotice(String message) {
        super(new MigLayout("insets 0", "[grow][]", "[]"));
        add(new HtmlTextPane(message), "growx, wmin 50");
        JButton dismissButton = new JButton("Dismiss");
        dismissButton.addActionListener(this);
        add(dismissButton, "aligny top");
        Insets insets = getNoticeInsets();
        setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    }

    /**
     * Returns the space around the notice.
     */
    protected Insets getNoticeInsets() {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Removes the notice from its container.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }
}
