package com.ejt.framework.gui;

import java.awt.Window;

/**
 * A modal dialog that is left with OK or Cancel, see {@link BaseDialog}.
 */
public class OkCancelDialog extends BaseDialog {

    public OkCancelDialog(Window owner) {
        super(owner);
    }

    public OkCancelDialog(DialogParent parent) {
        super(parent);
    }

    public OkCancelDialog(BaseFrame owner) {
        super(owner);
    }

    public OkCancelDialog(BaseDialog owner) {
        super(owner);
    }
}
