package com.install4j;

import com.ejt.framework.gui.sections.SectionPanel;
import com.ejt.framework.gui.sections.SectionView;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.HelpAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Asks for the help of a step as the IDE's help action does. Without a browser under Xvfb, the help system says so
 * once it has found the page; a missing page is reported instead.
 */
class HelpTest {
    @TempDir
    File home;

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Install4JApplication.disposeInstance();
    }

    @Test
    void helpOfStepFindsItsPage() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        File project = new File(home, "test.install4j");
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());

        Install4JApplication.startTestMode();
        // as the IDE's start does before its first window: this sets up the help
        SwingUtilities.invokeAndWait(Install4JGui::initializeApplication);
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(project.getPath()));
        ProjectFrame frame = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame
                && ((ProjectFrame) w).getProject() != null && !((ProjectFrame) w).getProject().isUntitled());
        SectionPanel sections = frame.getContentView().getSectionPanel();
        SectionView launchers = sections.getSections().get(2);
        SwingUtilities.invokeAndWait(() -> sections.selectSection(launchers));
        String topic = frame.getContentView().getCurrentViewName();

        SwingUtilities.invokeLater(() -> new HelpAction(frame).actionPerformed(null));
        Window message = waitForWindow(w -> findPane(w) != null);
        String text = String.valueOf(findPane(message).getMessage());
        assertFalse(text.contains("No help"), text);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("help/install4j/" + topic + ".html")) {
            assertNotNull(in, topic);
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + launchers.getTitle() + "</h1>"));
        }
    }

    private static JOptionPane findPane(Component component) {
        if (component instanceof JOptionPane) {
            return (JOptionPane) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JOptionPane pane = findPane(child);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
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
