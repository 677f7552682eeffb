package com.install4j;

import com.ejt.framework.gui.sections.SectionPanel;
import com.ejt.framework.gui.sections.SectionView;
import com.install4j.gui.ProjectFrame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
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
 * Starts the IDE in this JVM; it needs a display (the build runs under Xvfb).
 */
class IdeTest {
    @TempDir
    File home;

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Install4JApplication.disposeInstance();
    }

    @Test
    void mainWindowShowsEachStepOfProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File project = new File(home, "test.install4j");
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());

        Install4JApplication.startTestMode();
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(project.getPath()));
        ProjectFrame frame = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame
                && ((ProjectFrame) w).getProject() != null && !((ProjectFrame) w).getProject().isUntitled());
        SwingUtilities.invokeAndWait(() -> { });
        SectionPanel sections = frame.getContentView().getSectionPanel();
        assertEquals(6, sections.getSections().size());
        for (SectionView step : sections.getSections()) {
            SwingUtilities.invokeAndWait(() -> sections.selectSection(step));
            SwingUtilities.invokeAndWait(() -> { });
            assertSame(step, sections.getSelectedSection());
            assertTrue(step.getViewComponent().isShowing(), step.getTitle());
        }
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
