package com.ejt.framework.gui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

/**
 * One radio button per value, of which one is selected. The first value starts selected.
 */
public class EnumRadioGroup<E> {
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();
    private final ButtonGroup buttonGroup = new ButtonGroup();

    public EnumRadioGroup(E[] values) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(getLabel(value));
            buttons.put(value, button);
            buttonGroup.add(button);
        }
        if (values.length > 0) {
            buttons.get(values[0]).setSelected(true);
        }
    }

    /**
     * Returns the text of the button for the value.
     */
    protected String getLabel(E value) {
        return String.valueOf(value);
    }

    public JRadioButton getButton(E value) {
        return buttons.get(value);
    }

    public JRadioButton getRadioButton(E value) {
        return getButton(value);
    }

    /**
     * Enables or disables all buttons of the group.
     */
    public void setEnabled(boolean enabled) {
        for (JRadioButton button : buttons.values()) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Returns the value of the selected button, or null if none is selected.
     */
    public E getSelected() {
        for (Map.Entry<E, JRadioButton> entry : buttons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public E getSelectedValue() {
        return getSelected();
    }

    /**
     * Selects the button of the value; null or an unknown value leaves the selection unchanged.
     */
    public void setSelected(E value) {
        JRadioButton button = buttons.get(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    public void setSelectedValue(E value) {
        setSelected(value);
    }

    public boolean isSelected(E value) {
        JRadioButton button = buttons.get(value);
        return button != null && button.isSelected();
    }

    /**
     * Returns the selection model of the button for the value, whose selected state tells whether
     * the value is chosen.
     */
    public ButtonModel getCondition(E value) {
        return buttons.get(value).getModel();
    }

    /**
     * Adds the listener to all buttons.
     */
    public void addActionListener(ActionListener listener) {
        for (JRadioButton button : buttons.values()) {
            button.addActionListener(listener);
        }
    }

    /**
     * Returns true if the object is one of the buttons, for example the source of an event.
     */
    public boolean containsSource(Object source) {
        return buttons.containsValue(source);
    }

    public boolean isSource(Object source) {
        if (source instanceof ActionEvent) {
            source = ((ActionEvent)source).getSource();
        }
        return containsSource(source);
    }

    /**
     * Adds all buttons to the container with the same layout constraints.
     */
    public void addTo(Container container, Object constraints) {
        for (JRadioButton button : buttons.values()) {
            container.add(button, constraints);
        }
    }

    /**
     * Adds all buttons to the container.
     */
    public void addToPanel(Container container) {
        for (JRadioButton button : buttons.values()) {
            container.add(button);
        }
    }

    /**
     * Enables the buttons only while the toggle button is selected and enabled.
     */
    public void bindEnabled(AbstractButton toggleButton) {
        for (JRadioButton button : buttons.values()) {
            SectionPanels.bindEnabled(button, toggleButton);
        }
    }
}
