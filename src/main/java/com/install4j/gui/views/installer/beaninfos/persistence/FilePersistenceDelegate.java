package com.install4j.gui.views.installer.beaninfos.persistence;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.io.File;

/**
 * Writes a file, or a subclass of File with a path constructor such as ExternalFile, as the
 * constructor call with its path. The path is kept as entered, so relative paths and installer
 * variables survive.
 */
public class FilePersistenceDelegate extends PersistenceDelegate {

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        File file = (File)oldInstance;
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{file.getPath()});
    }
}
