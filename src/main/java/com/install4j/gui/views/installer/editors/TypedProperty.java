/*
 * A grid property with a declared value type whose value lives outside the property. getValue asks
 * getCurrentValue on every call, and setValue casts its argument and hands it to applyValue, so
 * subclasses read and write the edited bean directly. It also carries a priority and an optional
 * visibility discriminator for other code to read.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

public abstract class TypedProperty<T extends Object> extends Property {
    /**
     * Set only by the constructor; it is 0 when not given.
     */
    private Integer priority;
    private VisibilityDiscriminator visibilityDiscriminator;

    private Class<T> valueType;

    protected TypedProperty(String name, Class<T> valueType, Integer priority) {
        super(name);
        this.valueType = valueType;
        this.priority = priority;
        setType(valueType);
    }

    public TypedProperty(String name, Class<T> valueType) {
        this(name, valueType, 0);
    }

    public abstract T getDefaultValue();
    public abstract T getCurrentValue();

    public abstract void applyValue(T value);


    @Override
    public final Object getValue() {
        return getCurrentValue();
    }

    @Override
    public final void setValue(Object value) {
        // A value of the wrong type throws ClassCastException here before applyValue runs; null
        // passes the cast.
        applyValue(valueType.cast(value));
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public boolean hasValue() {
        // Returns false whatever the current value is, because the value is never held in the
        // property itself.
        return false;
    }

    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return visibilityDiscriminator;
    }

    public void setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        this.visibilityDiscriminator = visibilityDiscriminator;
    }

    /**
     * Each call replaces the contexts with new ones named after the given name.
     */
    public void configureContext(String name) {
        setEditorContext(new EditorContext(name));
        // String[] values get no converter context
        if (getType() != String[].class) {
            setConverterContext(new ConverterContext(name));
        }
    }

}
