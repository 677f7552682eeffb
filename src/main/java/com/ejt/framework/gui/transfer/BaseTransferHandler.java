package com.ejt.framework.gui.transfer;

import com.ejt.framework.gui.ShortcutKeys;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
 * Transfer handler for a component whose selection is copied or moved with one data flavor.
 * While transfer is disabled, nothing can be exported.
 */
public abstract class BaseTransferHandler extends TransferHandler {

    private boolean transferEnabled = true;
    private boolean exporting;
    private final Action cutAction = new ClipboardAction("Cut", "Cut the selection to the clipboard", KeyEvent.VK_X, MOVE);
    private final Action copyAction = new ClipboardAction("Copy", "Copy the selection to the clipboard", KeyEvent.VK_C, COPY);
    private final Action pasteAction = new ClipboardAction("Paste", "Paste from the clipboard", KeyEvent.VK_V, NONE);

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
     * Returns the actions of the tool bar and the context menu that cut, copy and paste through
     * this handler on the transfer component.
     */
    public Action getCutSelectionAction() {
        return cutAction;
    }

    public Action getCopySelectionAction() {
        return copyAction;
    }

    public Action getPasteSelectionAction() {
        return pasteAction;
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
     * keys use it, and enables pasting while the clipboard holds a supported flavor.
     */
    public void updateStates() {
        JComponent component = getTransferComponent();
        if (component != null && component.getTransferHandler() != this) {
            component.setTransferHandler(this);
        }
        boolean available = false;
        try {
            for (DataFlavor flavor : getSupportedFlavors()) {
                available |= getClipboard().isDataFlavorAvailable(flavor);
            }
        } catch (IllegalStateException e) {
            // the clipboard is busy, pasting stays disabled
        }
        pasteAction.setEnabled(available);
    }

    private static Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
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

    /**
     * Exports the selection of the transfer component with the transfer action, or imports the
     * clipboard into it for NONE.
     */
    private class ClipboardAction extends AbstractAction {

        private final int transferAction;

        private ClipboardAction(String name, String description, int keyCode, int transferAction) {
            super(name);
            putValue(SHORT_DESCRIPTION, description);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, ShortcutKeys.MENU_MASK));
            this.transferAction = transferAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JComponent component = getTransferComponent();
            if (transferAction != NONE) {
                exportToClipboard(component, getClipboard(), transferAction);
                return;
            }
            Transferable contents = getClipboard().getContents(null);
            if (contents != null) {
                importData(new TransferSupport(component, contents));
            }
        }
    }
}
