package com.ejt.framework.gui.transfer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler for a component whose selection is copied or moved with one data flavor.
 * While transfer is disabled, nothing can be exported.
 */
public abstract class BaseTransferHandler extends TransferHandler {

    private boolean transferEnabled = true;
    private boolean exporting;

    /**
     * Returns the component whose data is transferred.
     */
    protected abstract JComponent getTransferComponent();

    /**
     * Returns the flavor of exported data.
     */
    protected abstract DataFlavor getTransferFlavor();

    /**
     * Returns the flavors that can be imported; the export flavor by default.
     */
    protected DataFlavor[] getSupportedFlavors() {
        return new DataFlavor[] {getTransferFlavor()};
    }

    /**
     * Enables or disables export, for example when the selection changes.
     */
    public void setTransferEnabled(boolean transferEnabled) {
        onTransferEnabled(transferEnabled);
    }

    public boolean isTransferEnabled() {
        return transferEnabled;
    }

    protected void onTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return transferEnabled ? COPY_OR_MOVE : NONE;
    }

    /**
     * Returns whether the transfer offers one of the supported flavors.
     */
    protected boolean isSupported(TransferSupport transferSupport) {
        for (DataFlavor flavor : getSupportedFlavors()) {
            if (transferSupport.isDataFlavorSupported(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void exportToClipboard(JComponent component, Clipboard clipboard, int action) {
        exporting = true;
        try {
            super.exportToClipboard(component, clipboard, action);
        } finally {
            exporting = false;
        }
    }

    /**
     * Returns whether data is being imported; subclasses that import report it here.
     */
    public boolean isImporting() {
        return false;
    }

    /**
     * Returns whether an export or an import is running.
     */
    public boolean isTransferInProgress() {
        return exporting || isImporting();
    }

    /**
     * Installs this handler on the transfer component, so the component's cut, copy and paste
     * keys use it.
     */
    public void updateStates() {
        JComponent component = getTransferComponent();
        if (component != null && component.getTransferHandler() != this) {
            component.setTransferHandler(this);
        }
    }

    /**
     * Called when an export is complete; repaints the transfer component.
     */
    protected void finishTransfer() {
        JComponent component = getTransferComponent();
        if (component != null) {
            component.repaint();
        }
    }
}
