package com.ejt.framework.gui;

/**
 * One radio button per value, of which one is selected, see {@link EnumRadioGroup}.
 */
public class EnumButtonGroup<E> extends EnumRadioGroup<E> {

    public EnumButtonGroup(E[] values) {
        super(values);
    }
}
