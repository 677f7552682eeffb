package com.install4j;

import com.ejt.framework.licensing.AbstractLicenseDialog;
import com.install4j.gui.ProjectFrame;
import org.junit.jupiter.api.Test;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Starts the IDE in this JVM with no license key; it needs a display (the build runs under Xvfb). The license
 * dialog stays open: closing it ends the program.
 */
class IdeLicenseTest {
    @Test
    void opensLicenseDialogWithoutKey() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // not a @TempDir: the waiting IDE still writes its settings there while the test ends
        File home = Files.createTempDirectory("ide").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        Install4JApplication.createInstance(true);
        Thread start = new Thread(() -> Install4JApplication.getInstance().start(new String[0]));
        start.setDaemon(true);
        start.start();
        Window dialog = waitForWindow(w -> w instanceof AbstractLicenseDialog);
        assertTrue(dialog.isShowing());
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ProjectFrame && w.isShowing()));
    }

    private static Window waitForWindow(Predicate<Window> matcher) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Optional<Window> window = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && matcher.test(w)).findFirst();
            if (window.isPresent()) {
                return window.get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window: " + Arrays.toString(Window.getWindows()));
    }
}
