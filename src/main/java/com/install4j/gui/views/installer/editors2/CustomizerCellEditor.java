package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits a property value in a dialog that shows the PropertyCustomizer of a property converter.
 * The customizer edits a copy of the value, so cancelling leaves the property unchanged. A
 * customizer that cannot change the value in place, such as one for text, is a Supplier of the
 * edited value.
 */
public class CustomizerCellEditor extends AbstractPopupCellEditor {
    private final WeakHashMap<BeanEditorPanel, CustomizerDialog> editorCache = new WeakHashMap<>();
    private final PropertyConverter propertyConverter;

    public CustomizerCellEditor(BeanEditorPanel owner, PropertyConverter propertyConverter) {
        super(owner, false);
        this.propertyConverter = propertyConverter;
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, CustomizerDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new CustomizerDialog(getOwner(), propertyConverter.getPropertyCustomizerClass());
    }

    /**
     * Copies maps and collections, which customizers change in place.
     */
    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return new LinkedHashMap<>((Map<Object, Object>)value);
        } else if (value instanceof Collection) {
            return new ArrayList<>((Collection<Object>)value);
        }
        return value;
    }

    private static class CustomizerDialog extends OkCancelDialog implements ValueEditor {
        private final BeanEditorPanel owner;
        private final Class<?> customizerClass;
        private final JPanel holder = new JPanel(new BorderLayout());
        private PropertyCustomizer customizer;
        private Object value;

        CustomizerDialog(BeanEditorPanel owner, Class<?> customizerClass) {
            super(owner.getParentWindow());
            this.owner = owner;
            this.customizerClass = customizerClass;
            setupDialog();
        }

        @Override
        protected JComponent createCenterPanel() {
            return holder;
        }

        @Override
        public void setEditedProperty(Property property) {
            setTitle("Edit " + property.getDisplayName());
        }

        @Override
        public void setEditedValue(Object value) {
            this.value = copyValue(value);
            try {
                customizer = (PropertyCustomizer)customizerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The customizer " + customizerClass.getName() + " cannot be created", e);
            }
            customizer.setParentWindow(owner.getGuiContext());
            BeanConfig selectedItem = owner.getSelectedItem();
            Bean bean = selectedItem == null ? null : selectedItem.getOrInstantiateBean();
            customizer.setValue(this.value, bean);
            holder.removeAll();
            holder.add((Component)customizer, BorderLayout.CENTER);
            pack();
        }

        /**
         * Returns the value that a customizer which is a Supplier gives, else the copy that the
         * customizer has changed in place.
         */
        @Override
        public Object getEditedValue() {
            return customizer instanceof Supplier ? ((Supplier<?>)customizer).get() : value;
        }

        @Override
        protected void okPressed() {
            if (customizer.ok()) {
                super.okPressed();
            }
        }
    }
}
