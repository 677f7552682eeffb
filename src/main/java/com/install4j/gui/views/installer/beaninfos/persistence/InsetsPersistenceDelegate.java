package com.install4j.gui.views.installer.beaninfos.persistence;

import java.awt.Insets;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes insets as the constructor call with top, left, bottom and right, since their fields are
 * not bean properties.
 */
public class InsetsPersistenceDelegate extends PersistenceDelegate {

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        Insets insets = (Insets)oldInstance;
        return new Expression(oldInstance, Insets.class, "new", new Object[]{insets.top, insets.left, insets.bottom, insets.right});
    }
}
