package com.ejt.framework.gui;

/**
 * One radio button per value, of which one is selected, see {@link EnumRadioGroup}.
 */
public class EnumRadioButtonGroup<E> extends EnumRadioGroup<E> {

    public EnumRadioButtonGroup(E[] values) {
        super(values);
    }
}
