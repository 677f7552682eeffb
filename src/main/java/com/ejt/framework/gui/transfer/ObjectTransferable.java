/*
 * Wraps one object as clipboard or drag data offered under exactly one flavor. The flavor list,
 * the support check and getTransferData all consult the same stored flavor, so a request under any
 * other flavor fails.
 */
package com.ejt.framework.gui.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfers one object under one data flavor.
 */
public class ObjectTransferable implements Transferable {

    private final Object data;
    private final DataFlavor flavor;

    public ObjectTransferable(Object data, DataFlavor flavor) {
        this.data = data;
        this.flavor = flavor;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on each call, so callers cannot change the stored flavor list.
        return new DataFlavor[] {flavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return this.flavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }
}
