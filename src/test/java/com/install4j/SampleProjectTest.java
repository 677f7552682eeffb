/*
 * Starts the IDE in test mode with an untitled project and runs SampleProjectAction with the user
 * samples directory. It then answers each window the action brings up, in turn: the file chooser,
 * a question with a This Window button, and a confirmation with a Don't Save button. Each window
 * is found by polling with waitForWindow and by searching component trees with findChooser or
 * findButton. Clicks go through invokeLater, so the JUnit thread stays free to wait for the next
 * window. The test ends by checking the copied sample's file and application name in the frame now
 * showing.
 */
package com.install4j;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.SampleProjectAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Opens the sample project as the IDE's sample project action does: the installation's samples are copied into
 * the user's data directory and the sample is chosen there.
 */
class SampleProjectTest {
    /**
     * JUnit gives the test a fresh directory and deletes it afterwards; as user home it receives
     * the copied samples.
     */
    @TempDir
    File home;

    @AfterEach
    void dispose() throws Exception {
        // Every window is disposed on the event dispatch thread before the application instance is
        // dropped.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Install4JApplication.disposeInstance();
    }

    @Test
    void sampleProjectIsCopiedAndOpens() throws Exception {
        // Skipped on a headless machine, since the test must show and click real windows.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Set before startTestMode, so the user samples directory resolves inside the temporary
        // home.
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");

        Install4JApplication.startTestMode();
        // An untitled project is opened first, so the action has a frame to start from.
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(null));
        ProjectFrame frame = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame);
        // Expected place of the copy: hello/hello.install4j under the user samples directory.
        File sample = new File(Install4JApplication.getInstance().getUserSamplesDirectory(), "hello/hello.install4j");
        // invokeLater lets the JUnit thread go on to answer the chooser while the action is still
        // running.
        SwingUtilities.invokeLater(() -> new SampleProjectAction(frame, Install4JApplication.getInstance().getUserSamplesDirectory()).actionPerformed(null));
        Window dialog = waitForWindow(w -> findChooser(w) != null);
        // By the time the chooser shows, the sample must already be copied, together with the
        // hello.txt next to it.
        assertTrue(sample.isFile());
        assertTrue(new File(sample.getParentFile(), "hello.txt").isFile());
        // The chooser must start in the user's copy of the samples.
        assertEquals(Install4JApplication.getInstance().getUserSamplesDirectory(), findChooser(dialog).getCurrentDirectory());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = findChooser(dialog);
            chooser.setSelectedFile(sample);
            chooser.approveSelection();
        });
        // The button is found by its exact text. The click is queued with invokeLater because it
        // leads to a further dialog that the test must answer.
        Window question = waitForWindow(w -> findButton(w, "This Window") != null);
        SwingUtilities.invokeLater(() -> findButton(question, "This Window").doClick());
        // the new project got its application id and counts as modified: it is closed without saving
        Window confirm = waitForWindow(w -> findButton(w, "Don't Save") != null);
        // Queued with invokeLater for the same reason, since the sample project opens only after
        // this answer.
        SwingUtilities.invokeLater(() -> findButton(confirm, "Don't Save").doClick());
        // The null and untitled checks skip the frame until it holds the project loaded from the
        // sample file.
        ProjectFrame opened = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame
                && ((ProjectFrame) w).getProject() != null && !((ProjectFrame) w).getProject().isUntitled());
        // Canonical files confirm that the opened project is the copy under the user samples
        // directory.
        assertEquals(sample.getCanonicalFile(), opened.getProject().getProjectFile().getCanonicalFile());
        assertEquals("Hello World", opened.getProject().getApplicationConfig().getFullName(false));
        // An empty invokeAndWait lets events already queued on the event dispatch thread run
        // before the test ends and teardown disposes the windows.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Depth-first search for a JButton whose text equals the given text exactly. If a dialog's
     * label differs, the search returns null and the wait times out.
     */
    private static JButton findButton(Component component, String text) {
        if (component instanceof JButton && text.equals(((JButton) component).getText())) {
            return (JButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JButton button = findButton(child, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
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
     * Polls every 100 ms, up to 300 times (about 30 seconds), and returns the first showing window
     * that matches. On timeout the message lists all windows.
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
