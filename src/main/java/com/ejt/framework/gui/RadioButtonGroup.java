package com.ejt.framework.gui;

/**
 * One radio button per value, of which one is selected, see {@link EnumRadioGroup}.
 */
public class RadioButtonGroup<E> extends EnumRadioGroup<E> {

    public RadioButtonGroup(E[] values) {
        super(values);
    }
}
