package com.ejt.framework.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

/**
 * A frame whose bounds are remembered under its frame ID and restored when it opens again.
 */
public abstract class RestorableFrame extends BaseFrame {

    protected RestorableFrame() {
    }

    /**
     * Names the frame after its ID and lets closing it dispose it. Subclasses call this before they
     * build their content.
     */
    protected void initFrame() {
        setName(getFrameId());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Returns the ID under which the bounds are stored.
     */
    protected abstract String getFrameId();

    protected abstract int getDefaultWidth();

    protected abstract int getDefaultHeight();

    /**
     * Returns the stored bounds if restoreBounds is set and bounds are stored, else the default
     * size centered on the screen. The result always lies on the screen.
     */
    protected Rectangle getInitialBounds(boolean restoreBounds) {
        Rectangle screen = WindowUtil.getScreenBounds(null);
        Rectangle stored = restoreBounds ? WindowBoundsStore.getBounds(getFrameId()) : null;
        if (stored != null && stored.width > 0 && stored.height > 0) {
            return WindowUtil.fitToScreen(stored, screen);
        }
        return WindowUtil.getCenteredBounds(null, new Dimension(getDefaultWidth(), getDefaultHeight()));
    }

    /**
     * Stores the current bounds unless the frame is maximized or iconified.
     */
    public void storeBounds() {
        if (isShowing() && (getExtendedState() & (Frame.MAXIMIZED_BOTH | Frame.ICONIFIED)) == 0) {
            WindowBoundsStore.putBounds(getFrameId(), getBounds());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            storeBounds();
        }
        super.setVisible(visible);
    }

    @Override
    public void dispose() {
        storeBounds();
        super.dispose();
    }
}
