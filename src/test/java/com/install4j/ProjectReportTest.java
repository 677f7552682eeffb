/*
 * Copies the shipped template project into a temporary home, opens it in a ProjectFrame and runs
 * GenerateReportAction on the event dispatch thread with invokeLater. Meanwhile the JUnit thread
 * finds the chooser's dialog by walking component trees with findChooser and approves the report
 * path. It then polls a done flag and rethrows any failure the action raised. Last, the written
 * HTML is checked for the application name, a listed property and its closing tag.
 */
package com.install4j;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.GenerateReportAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Opens the template project and generates its HTML report, answering the report's file chooser.
 */
class ProjectReportTest {
    /**
     * JUnit creates this directory fresh for the test and deletes it afterwards; it serves as user
     * home and holds the project copy and the report.
     */
    @TempDir
    File home;

    @AfterEach
    void dispose() throws Exception {
        // Disposing through invokeAndWait finishes before the application instance is dropped.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Install4JApplication.disposeInstance();
    }

    @Test
    void reportHoldsApplicationName() throws Exception {
        // Skipped on a headless machine, since windows and a file chooser must be shown.
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File project = new File(home, "test.install4j");
        // The test works on a copy, so the template under src/main/config is left untouched. The
        // relative path only resolves when the test runs from the project root.
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());
        File report = new File(home, "report/test.html");
        // Creates the report directory so the target file's parent already exists when the chooser
        // is answered.
        report.getParentFile().mkdirs();

        Install4JApplication.startTestMode();
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(project.getPath()));
        // The null and untitled checks wait until the frame holds the project loaded from the
        // copied file.
        ProjectFrame frame = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame
                && ((ProjectFrame) w).getProject() != null && !((ProjectFrame) w).getProject().isUntitled());
        // Both holders are written on the event dispatch thread and read by the test thread; the
        // atomic types make those writes visible across the two threads.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // invokeLater leaves the JUnit thread free to find and answer the chooser while the action
        // is still running.
        SwingUtilities.invokeLater(() -> {
            try {
                new GenerateReportAction(frame).actionPerformed(null);
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.set(true);
            }
        });
        // A dialog matches only if a JFileChooser sits somewhere in its component tree.
        JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && findChooser(w) != null);
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = findChooser(dialog);
            chooser.setSelectedFile(report);
            // approveSelection confirms the chooser as if its approve button had been pressed,
            // with the report file as the choice.
            chooser.approveSelection();
        });
        // Waits up to about 30 seconds for the action to finish, ending early once done is set.
        for (int i = 0; i < 300 && !done.get(); i++) {
            Thread.sleep(100);
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        // If done is still false here, the 30-second wait ran out.
        assertTrue(done.get());
        String html = Files.readString(report.toPath());
        assertTrue(html.contains("My Application"), html);
        // a form component property that differs from the bean's default is listed
        assertTrue(html.contains("${i18n:WizardPreparing}"), html);
        // The closing tag at the end shows that the report was written to completion.
        assertTrue(html.trim().endsWith("</html>"));
    }

    /**
     * Depth-first search of the component tree; returns the first JFileChooser found, or null if
     * there is none.
     */
    private static JFileChooser findChooser(Component component) {
        if (component instanceof JFileChooser) {
            return (JFileChooser) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JFileChooser chooser = findChooser(child);
                if (chooser != null) {
                    return chooser;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 100 ms, up to 300 times (about 30 seconds), for the first showing window that
     * matches. On timeout the message lists all windows.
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
