package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * A button that shows a popup menu below itself when it is pressed. By default a small arrow next
 * to the icon hints at the menu.
 */
public class PopupButton extends JButton {
    private static final int ARROW_WIDTH = 7;

    private final Icon baseIcon;
    private final JPopupMenu popupMenu;

    public PopupButton(Icon icon, JPopupMenu popupMenu) {
        this(null, icon, popupMenu);
    }

    public PopupButton(String text, Icon icon, JPopupMenu popupMenu) {
        super(text);
        this.baseIcon = icon;
        this.popupMenu = popupMenu;
        initButton();
    }

    /**
     * Applies the icon, with or without the arrow from {@link #isArrowShown()}. Subclasses whose
     * hooks depend on their own fields call this again at the end of their constructor.
     */
    protected void initButton() {
        setIcon(baseIcon == null || !isArrowShown() ? baseIcon : new ArrowIcon(baseIcon));
    }

    /**
     * Returns true if an arrow is painted next to the icon.
     */
    protected boolean isArrowShown() {
        return true;
    }

    /**
     * Returns the popup that is shown when the button is pressed, or null for none.
     */
    protected JPopupMenu createPopupMenu() {
        return popupMenu;
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        super.fireActionPerformed(event);
        JPopupMenu popup = createPopupMenu();
        if (popup != null) {
            popup.show(this, 0, getHeight());
        }
    }

    /**
     * The icon with a small arrow pointing down to its right.
     */
    private static class ArrowIcon implements Icon {
        private final Icon icon;

        ArrowIcon(Icon icon) {
            this.icon = icon;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            icon.paintIcon(c, g, x, y);
            Color color = UIManager.getColor(c.isEnabled() ? "Button.foreground" : "Button.disabledText");
            g.setColor(color == null ? Color.DARK_GRAY : color);
            int arrowX = x + icon.getIconWidth() + 2;
            int arrowY = y + getIconHeight() / 2 - 1;
            for (int i = 0; i < 3; i++) {
                g.drawLine(arrowX + i, arrowY + i, arrowX + 4 - i, arrowY + i);
            }
        }

        @Override
        public int getIconWidth() {
            return icon.getIconWidth() + ARROW_WIDTH;
        }

        @Override
        public int getIconHeight() {
            return Math.max(icon.getIconHeight(), 3);
        }
    }
}
