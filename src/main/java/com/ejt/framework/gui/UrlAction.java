package com.ejt.framework.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Opens a web page in the browser.
 */
public class UrlAction extends BaseAction {
    protected static final Icon smallIcon = FrameworkIcons.getIcon("web_16.png");
    protected static final Icon largeIcon = FrameworkIcons.getIcon("web_24.png");

    private final URL url;

    public UrlAction(URL url) {
        this.url = url;
        putValue(NAME, url.toExternalForm());
        putValue(SMALL_ICON, smallIcon);
        putValue(LARGE_ICON, largeIcon);
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        openUrl(url);
    }

    /**
     * Opens the URL in the default browser. If there is no browser, a message shows the URL.
     */
    public static void openUrl(URL url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
                return;
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
            // the message below shows the URL instead
        }
        JOptionPane.showMessageDialog(WindowUtil.getActiveWindow(), "The web browser could not be opened. Please visit\n" + url.toExternalForm(),
                "Open web page", JOptionPane.INFORMATION_MESSAGE);
    }
}
