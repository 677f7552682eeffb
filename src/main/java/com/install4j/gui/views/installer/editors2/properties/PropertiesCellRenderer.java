/*
 * Renders a cell holding a String array of property names as a comma-separated list of display
 * names, for example names a and b with display names A and B give "A, B". The names are looked up
 * among the descriptors that getDescriptors returns for the bean of the given panel.
 * PropertiesCellEditor fills its selection list from getDescriptors too, so both show the same set
 * of properties.
 */
package com.install4j.gui.views.installer.editors2.properties;

import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.editors.BeanPanel;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a list of property names as the display names of the properties of the bean that the
 * property sheet shows.
 */
public class PropertiesCellRenderer extends DefaultTableCellRenderer {
    private final BeanPanel<?> beanPanel;

    public PropertiesCellRenderer(BeanPanel<?> beanPanel) {
        this.beanPanel = beanPanel;
    }

    /**
     * Returns the descriptors of the visible properties of the bean of the panel, or an empty list
     * if it shows no bean.
     */
    static List<PropertyDescriptor> getDescriptors(BeanPanel<?> beanPanel) {
        List<PropertyDescriptor> descriptors = new ArrayList<>();
        BeanConfig beanConfig = beanPanel.getBean();
        if (beanConfig != null && beanConfig.getBeanInfo() != null) {
            for (PropertyDescriptor descriptor : beanConfig.getBeanInfo().getPropertyDescriptors()) {
                // Hidden properties and read-only ones without a setter are left out, so they are
                // not offered in the editor and get no display name here.
                if (!descriptor.isHidden() && descriptor.getWriteMethod() != null) {
                    descriptors.add(descriptor);
                }
            }
        }
        return descriptors;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        StringBuilder text = new StringBuilder();
        // Any other value, including null, renders as empty text.
        if (value instanceof String[]) {
            // Descriptors are fetched once per rendered cell, not once per name.
            List<PropertyDescriptor> descriptors = getDescriptors(beanPanel);
            for (String name : (String[])value) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(displayName(name, descriptors));
            }
        }
        return super.getTableCellRendererComponent(table, text.toString(), isSelected, hasFocus, row, column);
    }

    private static String displayName(String name, List<PropertyDescriptor> descriptors) {
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(name)) {
                return descriptor.getDisplayName();
            }
        }
        // A name with no matching descriptor, such as a hidden or read-only property, is shown as
        // it stands.
        return name;
    }
}
