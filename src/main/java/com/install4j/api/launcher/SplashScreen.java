package com.install4j.api.launcher;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;

/**
 * Writes status messages onto the splash screen that is shown while the application starts.
 */
public class SplashScreen {

    // The height of the status line at the bottom of the splash image, in pixels.
    private static final int STATUS_HEIGHT = 20;
    // The distance of the status text from the left and bottom edges, in pixels.
    private static final int STATUS_INSET = 6;

    private SplashScreen() {
    }

    /**
     * Replaces the status line of the splash screen with the message.
     *
     * @throws ConnectionException if no splash screen is shown
     */
    public static void writeMessage(String message) throws ConnectionException {
        java.awt.SplashScreen splashScreen = GraphicsEnvironment.isHeadless() ? null : java.awt.SplashScreen.getSplashScreen();
        if (splashScreen == null || !splashScreen.isVisible()) {
            throw new ConnectionException("No splash screen is shown");
        }
        Dimension size = splashScreen.getSize();
        Graphics2D graphics = splashScreen.createGraphics();
        try {
            graphics.setComposite(AlphaComposite.Clear);
            graphics.fillRect(0, size.height - STATUS_HEIGHT, size.width, STATUS_HEIGHT);
            graphics.setComposite(AlphaComposite.SrcOver);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setColor(Color.BLACK);
            graphics.drawString(message, STATUS_INSET, size.height - STATUS_INSET);
        } finally {
            graphics.dispose();
        }
        splashScreen.update();
    }

    /**
     * Thrown when there is no splash screen to write to.
     */
    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }
}
