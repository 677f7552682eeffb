package com.ejt.framework.gui;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Base of the menu and tool bar actions. Besides the standard keys, an action may hold a large
 * icon for tool bars under {@link #LARGE_ICON} and the lines of its tool bar label as a string
 * array under {@link #TOOL_BAR_TEXT}.
 */
public abstract class BaseAction extends AbstractAction {
    public static final String LARGE_ICON = "largeIcon";
    public static final String TOOL_BAR_TEXT = "toolbarText";

    /**
     * Client property of tool bar buttons that holds the action they were created for.
     */
    static final String TOOL_BAR_ACTION_KEY = "ejt.toolBarAction";
    /**
     * Client property of tool bar buttons that holds the icon mode context, null for the main
     * window.
     */
    static final String ICON_CONTEXT_KEY = "ejt.iconContext";
    private static final String SHOW_TEXT_KEY = "ejt.showText";

    protected BaseAction() {
    }

    protected BaseAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Creates a tool bar button for this action. With showText, the label from
     * {@link #TOOL_BAR_TEXT} is shown below the icon if the icon mode of the main window shows
     * text.
     */
    public JButton createToolBarButton(boolean showText) {
        JButton button = new JButton();
        initToolBarButton(button, showText);
        return button;
    }

    protected void initToolBarButton(AbstractButton button, boolean showText) {
        button.putClientProperty(TOOL_BAR_ACTION_KEY, this);
        button.putClientProperty(SHOW_TEXT_KEY, showText);
        button.setHideActionText(true);
        button.setAction(this);
        button.setFocusable(false);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setToolTipText(getToolTipText());
        addPropertyChangeListener(evt -> {
            String name = evt.getPropertyName();
            if (Action.SHORT_DESCRIPTION.equals(name) || Action.ACCELERATOR_KEY.equals(name) || Action.NAME.equals(name)) {
                button.setToolTipText(getToolTipText());
            }
        });
        applyIconMode(button, (String)button.getClientProperty(ICON_CONTEXT_KEY));
    }

    /**
     * Sets icon and text of a tool bar button according to the icon mode of the context.
     */
    void applyIconMode(AbstractButton button, String context) {
        Icon largeIcon = (Icon)getValue(LARGE_ICON);
        Icon icon = largeIcon == null || IconStyle.isSmallIcons(context) ? (Icon)getValue(SMALL_ICON) : largeIcon;
        button.setIcon(icon);
        boolean showText = Boolean.TRUE.equals(button.getClientProperty(SHOW_TEXT_KEY)) && IconStyle.isTextShown(context);
        button.setText(showText ? getToolBarText() : null);
    }

    /**
     * Returns the tool bar label: the lines of {@link #TOOL_BAR_TEXT} one below the other, or the
     * name of the action.
     */
    public String getToolBarText() {
        Object value = getValue(TOOL_BAR_TEXT);
        if (value instanceof String[]) {
            return "<html><center>" + String.join("<br>", (String[])value) + "</center></html>";
        }
        Object name = getValue(NAME);
        return name == null ? null : name.toString();
    }

    /**
     * Returns the description, or the name if there is none, followed by the accelerator.
     */
    public String getToolTipText() {
        Object description = getValue(SHORT_DESCRIPTION);
        if (description == null) {
            description = getValue(NAME);
        }
        if (description == null) {
            return null;
        }
        return description + KeyStrokeUtil.getShortcutText((KeyStroke)getValue(ACCELERATOR_KEY));
    }
}
