/*
 * Drives the IDE in test mode from the JUnit thread, making the model changes and saves on the
 * event dispatch thread through invokeAndWait and carrying their results back in atomic holders.
 * Windows are found by polling Window.getWindows with waitForWindow. After each test, dispose
 * tears down every window and the application instance, so the next test starts a fresh one. The
 * saved file is checked through the second window's project and also by reading it back from disk
 * with ProjectTemplateConfig and JDOM.
 */
package com.install4j;

import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Creates a project in the IDE, saves it under a new name, opens that file in a second window, saves
 * it again and starts a new project there, as the new, save, save-as and open actions do after their dialogs.
 */
class ProjectFileTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; it becomes the user home
     * below, so nothing from a real home is read.
     */
    @TempDir
    File home;

    @AfterEach
    void dispose() throws Exception {
        // Disposing through invokeAndWait makes sure every window is gone before the application
        // instance is dropped on the next line.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Install4JApplication.disposeInstance();
    }

    @Test
    void savedProjectOpensWithItsValues() throws Exception {
        // The test needs a real display; on a headless machine it is skipped instead of failing.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Set before startTestMode, so that anything the application resolves from user.home
        // points into the temporary directory.
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File saved = new File(home, "saved.install4j");

        Install4JApplication.startTestMode();
        // A null path opens a new untitled project, as the first assertion in the next block
        // checks.
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(null));
        // openProject only queues the window, so the test polls until a ProjectFrame is showing.
        ProjectFrame first = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame);
        AtomicBoolean written = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(first.getProject().isUntitled());
            ApplicationConfig appInfo = first.getProject().getApplicationConfig();
            appInfo.setFullName("Round Trip");
            appInfo.setVersion("2.5.1");
            first.getContentView().activateViews();
            // The boolean result of the save-as is carried out of the lambda through the
            // AtomicBoolean, because the lambda runs on the event dispatch thread.
            written.set(first.saveToFile(saved, false));
        });
        assertTrue(written.get());
        // After save-as the project must point at the new file; comparing canonical files ignores
        // differences between relative and absolute paths.
        assertEquals(saved.getCanonicalFile(), first.getProject().getProjectFile().getCanonicalFile());
        SwingUtilities.invokeAndWait(first::closeWindow);
        assertFalse(first.isShowing());

        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(saved.getPath()));
        // The null and untitled checks skip the first frame and any frame whose project is not yet
        // loaded from the saved file.
        ProjectFrame second = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame && w != first
                && ((ProjectFrame) w).getProject() != null && !((ProjectFrame) w).getProject().isUntitled());
        ApplicationConfig reread = second.getProject().getApplicationConfig();
        assertEquals("Round Trip", reread.getFullName(false));
        assertEquals("2.5.1", reread.getVersion(false));

        AtomicBoolean resaved = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> {
            reread.setVersion("2.6");
            second.getContentView().activateViews();
            // saveProject writes to the file the project already has, so no file is passed this
            // time.
            resaved.set(second.saveProject(false));
        });
        assertTrue(resaved.get());
        // Loading the file afresh shows that the new version reached the disk and is not only held
        // in memory.
        assertEquals("2.6", ProjectTemplateConfig.loadFromPath(saved.getPath()).getApplicationConfig().getVersion(false));
        // Exactly one application element under the root shows that saving a second time replaced
        // the content instead of adding to it.
        assertEquals(1, new SAXBuilder().build(saved).getRootElement().getChildren("application").size());

        SwingUtilities.invokeAndWait(() -> {
            try {
                // The checked exceptions of loadDefault cannot leave the Runnable, so they are
                // rethrown unchecked and invokeAndWait reports them as an
                // InvocationTargetException.
                second.setConfig(ProjectTemplateConfig.loadDefault());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            second.updateTitle();
        });
        // After the default template is set, the frame's project is untitled again and no longer
        // carries the saved name.
        assertTrue(second.getProject().isUntitled());
        assertNotEquals("Round Trip", second.getProject().getApplicationConfig().getFullName(false));
    }

    /**
     * Polls every 100 ms, up to 300 times (about 30 seconds), and returns the first showing window
     * that matches. When time runs out, the error message lists all windows to help diagnosis.
     */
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
