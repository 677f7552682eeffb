package com.install4j;

import com.ejt.framework.gui.properties.DescriptionPropertyPane;
import com.ejt.framework.gui.sections.SectionPanel;
import com.ejt.framework.gui.sections.SectionView;
import com.ejt.framework.wizard.WizardDialog;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.config.beans.FormComponentGroupConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyleEntry;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.RootConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.config.settings.AutoUpdateConfig;
import com.install4j.config.variables.Variable;
import com.install4j.gui.MainPanel;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.CreateJreBundleAction;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.jrebundle2.BundleCompletedStep;
import com.install4j.gui.jrebundle2.BundleNameStep;
import com.install4j.gui.views.general.CodeSigningStep;
import com.install4j.gui.views.installer.CustomCodeStep;
import com.install4j.gui.views.installer.application.InstallerVariablesPanel;
import com.install4j.gui.views.installer.customcode.ClassSelectorDialog;
import com.install4j.gui.views.installer.customcode.CodeCompletionDialog;
import com.install4j.gui.views.installer.customcode.EntryType;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.MultipleTabsNotice;
import com.install4j.gui.views.installer.formcomponent.FormComponentsDialog;
import com.install4j.gui.views.installer.updates.UpdateRequirementsPanel;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.ScrollConfigurable;
import com.jidesoft.grid.PropertyTable;
import net.miginfocom.swing.MigLayout;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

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
        ProjectFrame frame = openProject();
        SectionPanel sections = frame.getContentView().getSectionPanel();
        assertEquals(6, sections.getSections().size());
        for (SectionView step : sections.getSections()) {
            SwingUtilities.invokeAndWait(() -> sections.selectSection(step));
            SwingUtilities.invokeAndWait(() -> { });
            assertSame(step, sections.getSelectedSection());
            assertTrue(step.getViewComponent().isShowing(), step.getTitle());
        }
    }

    @Test
    void filesStepCanAddEntriesToAnOpenedProject() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Files");
        for (String text : new String[] {"Add Files and Directories", "New File Set", "New Root"}) {
            assertTrue(find(frame, AbstractButton.class, b -> text.equals(b.getText())).isEnabled(), text);
        }
    }

    @Test
    void fileInSubdirectoryKeepsItsDirectoryWhenFilesAreSaved() throws Exception {
        File project = new File(home, "test.install4j");
        Files.writeString(project.toPath(), Files.readString(new File("src/main/config/template.install4j").toPath())
                .replace("lastId=\"0\"", "lastId=\"3\"")
                .replace("<fileSets />", "<fileSets><fileSet id=\"1\" /></fileSets>")
                .replace("<dirs />", "<dirs><dir id=\"2\" fileSetId=\"1\" path=\"lib\" /></dirs>")
                .replace("<entries />", "<entries><file id=\"3\" entryId=\"2\" file=\"hello.txt\" /></entries>"));
        ProjectFrame frame = openWindow(project.getPath());
        showStep(frame, "Files");
        // The directory cut and pasted onto itself stays where it is.
        JTree tree = find(frame, JTree.class, t -> true);
        int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            tree.setSelectionRow(IntStream.range(0, tree.getRowCount()).filter(row -> "lib".equals(tree.getPathForRow(row).getLastPathComponent().toString())).findFirst().orElseThrow());
            for (int key : new int[] {KeyEvent.VK_X, KeyEvent.VK_V}) {
                tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), menuKey, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals(1, addFileSet(frame).size());
        ComponentsConfig files = saveAndLoad(frame).getComponentsConfig();
        String entryId = files.getFileEntries(false).get(0).getEntryId();

        assertEquals("lib", files.getDirectoryEntries().stream().filter(d -> d.getId().equals(entryId)).findFirst().orElseThrow().getDirectory(false));
    }

    @Test
    void directoryWizardKeepsTypedPathAndShowsEachPage() throws Exception {
        ProjectFrame frame = openWindow(null);
        showStep(frame, "Files");
        click(find(frame, AbstractButton.class, b -> "Add Files and Directories".equals(b.getText())));
        WizardDialog wizard = (WizardDialog) waitForWindow(w -> w instanceof WizardDialog);
        SwingUtilities.invokeAndWait(() -> find(wizard, AbstractButton.class, b -> "Directory".equals(b.getText())).doClick());
        click(find(wizard, AbstractButton.class, b -> "Next >".equals(b.getText())));
        JTextField field = waitFor(wizard, JTextField.class, f -> true);
        String path = home.getPath();
        SwingUtilities.invokeAndWait(() -> path.chars().forEach(c -> field.replaceSelection(String.valueOf((char) c))));
        List<String> pages = new ArrayList<>();
        finishWizard(page -> pages.add(wizard.getCurrentPage().getClass().getSimpleName()), "Finish");

        assertEquals(List.of("DirectorySelectionStep", "DirectorySettingsStep", "DirectoryFilterStep", "DirectoryExclusionStep", "EntryOptionsStep"), pages);
        assertEquals(path, ((DirectoryEntry) frame.getProject().getComponentsConfig().getFileEntries(false).get(0)).getSourceDir(false));
    }

    @Test
    void newFileSetAddsFileSet() throws Exception {
        ProjectFrame frame = openProject();
        assertEquals(1, addFileSet(frame).size());
    }

    @Test
    void launcherWizardAddsLauncher() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Launchers");
        click(find(frame, AbstractButton.class, b -> "New Launcher".equals(b.getToolTipText())));
        finishWizard(page -> {
            fillFirstField(page, "Configure the executable", "hello");
            fillFirstField(page, "Configure the Java invocation", "com.example.Hello");
            // auto-update turned on and off again, with no progress message
            JCheckBox autoUpdate = find(page, JCheckBox.class, c -> c.getText().startsWith("Execute downloaded update installers"));
            if (autoUpdate != null && !autoUpdate.isSelected()) {
                autoUpdate.doClick();
                find(page, JTextField.class, JTextField::isEnabled).setText("");
                autoUpdate.doClick();
            }
        }, "OK");

        List<LauncherConfig> launchers = frame.getProject().getLaunchers().getLaunchers();
        assertEquals(1, launchers.size());
        assertEquals("hello", launchers.get(0).getExecutableName(false, false));
        assertEquals("com.example.Hello", launchers.get(0).getExeConfig().getJavaSettings().getMainClass(false));
        assertFalse(launchers.get(0).isCheckUpdater());
    }

    @Test
    void mediaWizardAddsMediaSet() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Media");
        click(find(frame, AbstractButton.class, b -> "New Media".equals(b.getToolTipText())));
        Window wizard = waitForWindow(w -> w instanceof Dialog && "Media File Wizard".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            find(wizard, AbstractButton.class, b -> "Archive".equals(b.getText())).doClick();
            JComboBox<?> types = find(wizard, JComboBox.class, c -> c.isEnabled() && c.getItemCount() > 1 && "Windows archive".equals(String.valueOf(c.getItemAt(1))));
            types.setSelectedIndex(1);
        });
        finishWizard(page -> { }, "Finish");

        List<MediaType> mediaSets = frame.getProject().getBeanConfig().getMediaTypes();
        assertEquals(1, mediaSets.size());
        assertInstanceOf(WindowsArchiveConfig.class, mediaSets.get(0));
    }

    @Test
    void formComponentAddedToScreenShowsInFormComponentsDialog() throws Exception {
        ProjectFrame frame = openProject();
        Window dialog = configureScreen(frame, 5);
        JTable components = find(dialog, JTable.class, t -> t.getColumnCount() == 1);
        int defaults = components.getRowCount();
        assertTrue(defaults > 0, "the screen has the default form components of its bean info");
        click(find(dialog, AbstractButton.class, b -> "Add".equals(b.getText())));
        Window selection = waitForWindow(w -> w instanceof Dialog && "Select a Form Component".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            JTree beans = find(selection, JTree.class, t -> true);
            for (int i = 0; i < beans.getRowCount(); i++) {
                if ("Text field".equals(String.valueOf(beans.getPathForRow(i).getLastPathComponent()))) {
                    beans.setSelectionRow(i);
                }
            }
            find(selection, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(defaults + 1, components.getRowCount());
        assertEquals(components.getRowCount() * components.getRowHeight(), components.getHeight(), "the added row is laid out");
    }

    @Test
    void buildStepWritesMediaFile() throws Exception {
        ProjectFrame frame = openProject();
        SwingUtilities.invokeAndWait(() -> {
            ProjectTemplateConfig project = frame.getProject();
            project.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(WindowsArchiveConfig.WINDOWS_ARCHIVE_ID, project));
        });
        assertBuildWrites(frame, "myapp_windows_1.0.zip");
    }

    @Test
    void customCodeAddAddsArchive() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "Installer", CustomCodeStep.TITLE);
        click(find(frame, AbstractButton.class, b -> "Add...".equals(b.getText())));
        Window dialog = waitForWindow(w -> w instanceof Dialog && "Define Custom Code Entry".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JComboBox.class, c -> true).setSelectedItem(EntryType.ARCHIVE);
            find(dialog, JTextField.class, f -> true).setText("lib/custom.jar");
        });
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        List<?> entries = frame.getProject().getInstallerGuiConfig().getCustomCodeConfig().getCustomCodeItems();
        for (int i = 0; i < 50 && entries.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, entries.size());
        assertInstanceOf(CustomCodeConfig.ArchiveEntry.class, entries.get(0));
    }

    @Test
    void customActionSelectorShowsAgainForUnchangedCustomCode() throws Exception {
        ProjectFrame frame = openProject();
        String classFile = CreateProgramGroupAction.class.getName().replace('.', '/') + ".class";
        File copy = new File(home, "classes/" + classFile);
        Files.createDirectories(copy.getParentFile().toPath());
        try (InputStream in = CreateProgramGroupAction.class.getResourceAsStream("/" + classFile)) {
            Files.copy(in, copy.toPath());
        }
        CustomCodeConfig.DirectoryEntry entry = new CustomCodeConfig.DirectoryEntry(frame.getProject());
        entry.setPath(new File(home, "classes").getPath());
        frame.getProject().getInstallerGuiConfig().getCustomCodeConfig().getCustomCodeItems().add(entry);
        showStep(frame, "Installer");
        selectRow(find(frame, JTable.class, t -> true), "WelcomeScreen");
        for (int i = 0; i < 2; i++) {
            click(find(frame, AbstractButton.class, b -> "Add".equals(b.getText())));
            JMenu customCode = waitFor(frame, JMenu.class, m -> "Custom Code".equals(m.getText()));
            Arrays.stream(customCode.getMenuComponents()).map(JMenuItem.class::cast)
                    .filter(m -> "Search Action in Custom Code".equals(m.getText())).forEach(m -> SwingUtilities.invokeLater(m::doClick));
            Window selector = waitForWindow(w -> w instanceof ClassSelectorDialog);
            click(find(selector, AbstractButton.class, b -> "Cancel".equals(b.getText())));
            waitForWindow(w -> w == frame && !selector.isShowing());
        }
    }

    @Test
    void codeGalleryInsertsSnippetThatCompiles() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "Installer", CustomCodeStep.TITLE);
        click(find(frame, AbstractButton.class, b -> "Edit Code".equals(b.getText())));
        Window editor = waitForWindow(w -> w instanceof CodeCompletionDialog);
        click(find(editor, AbstractButton.class, b -> "Insert a code snippet from the code gallery".equals(b.getToolTipText())));
        Window gallery = waitForWindow(w -> w instanceof Dialog && "Select a Code Snippet".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            JTree snippets = find(gallery, JTree.class, t -> true);
            snippets.expandRow(0);
            snippets.setSelectionRow(1);
            find(gallery, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertNotNull(waitFor(editor, JTextComponent.class, t -> t.getText().contains("static ")), "the snippet is inserted");
        click(find(editor, AbstractButton.class, b -> "OK".equals(b.getText())));
        for (int i = 0; i < 300 && editor.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(frame.getProject().getInstallerGuiConfig().getCustomCodeConfig().getStaticMembers().getSource().startsWith("static "));
    }

    @Test
    void applicationTabListShowsItsTabs() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> screens.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeAndWait(() -> { });
        JTree tabs = find(frame, JTree.class, t -> BeanPanel.TAB_SELECTOR_NAME.equals(t.getName()));
        assertEquals(2, tabs.getRowCount());
        assertTrue(tabs.getVisibleRect().contains(tabs.getRowBounds(1)), "the last tab is in view");
    }

    @Test
    void propertyPaneFollowsWindowMadeNarrower() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        selectRow(find(frame, JTable.class, t -> true), "Installer");
        DescriptionPropertyPane pane = waitFor(frame, DescriptionPropertyPane.class, p -> true);
        int[] widths = new int[2];
        for (int i = 0; i < 2; i++) {
            int index = i;
            SwingUtilities.invokeAndWait(() -> {
                frame.setSize(1400 - 150 * index, 800);
                frame.validate();
                widths[index] = pane.getWidth();
            });
        }
        assertTrue(widths[1] < widths[0], "the pane narrows from " + widths[0]);
    }

    @Test
    void everyStepFitsSmallScreenWidth() throws Exception {
        ProjectFrame frame = openProject();
        MainPanel mainPanel = find(frame, MainPanel.class, p -> true);
        SwingUtilities.invokeAndWait(() -> {
            frame.setSize(1000, 780);
            frame.validate();
            assertTrue(mainPanel.getMinimumSize().width <= frame.getContentPane().getWidth(),
                    "the main panel needs " + mainPanel.getMinimumSize().width + " of " + frame.getContentPane().getWidth());
        });
    }

    @Test
    void cutAndPasteMovesScreen() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        selectRow(screens, "WelcomeScreen");
        click(find(frame, AbstractButton.class, b -> "Cut".equals(b.getText())));
        assertEquals(-1, selectRow(screens, "WelcomeScreen"));
        selectRow(screens, "Installation location");
        click(find(frame, AbstractButton.class, b -> "Paste".equals(b.getText())));

        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));

        List<String> saved = frame.getProject().getInstallerGuiConfig().getApplications().get(0).getScreens().stream()
                .map(screen -> screen.getBeanClassName().replaceAll(".*\\.", "")).toList();
        assertEquals(List.of("InstallationDirectoryScreen", "ComponentsScreen", "InstallationScreen", "FinishedScreen", "WelcomeScreen"), saved);
        assertNull(find(frame, AbstractButton.class, b -> "Copy".equals(b.getText())), "rows are moved, not copied");
    }

    @Test
    void removeScreenAsksOnce() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        selectRow(screens, "WelcomeScreen");
        click(find(frame, AbstractButton.class, b -> "Remove".equals(b.getText())));
        Window question = waitForWindow(w -> w instanceof Dialog && "Confirm delete".equals(((Dialog) w).getTitle()));
        click(find(question, AbstractButton.class, b -> "Yes".equals(b.getText())));

        assertEquals(-1, selectRow(screens, "WelcomeScreen"));
    }

    @Test
    void newProjectBuildsWindowsInstallerFromBuildStep() throws Exception {
        // as Project -> New does for a new window
        ProjectFrame frame = openWindow(null);
        assertEquals(1, addFileSet(frame).size());
        SwingUtilities.invokeAndWait(() -> {
            ProjectTemplateConfig project = frame.getProject();
            project.getBeanConfig().addMediaType(MediaTypeFactory.createMediaType(WindowsConfig.WINDOWS_ID, project));
            assertTrue(frame.saveToFile(new File(home, "new.install4j"), false));
        });
        assertBuildWrites(frame, "myapp_windows_1.0.exe");
    }

    @Test
    void dissolveGroupKeepsEveryMember() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        int rows = screens.getRowCount();
        SwingUtilities.invokeAndWait(() -> screens.setRowSelectionInterval(rows - 2, rows - 1));
        for (String action : new String[] {"Create Group From Selection", "Dissolve Group"}) {
            SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));
            click(find(frame, AbstractButton.class, b -> "Group and ungroup".equals(b.getToolTipText())));
            click(waitFor(frame, JMenuItem.class, m -> action.equals(m.getText())));
            SwingUtilities.invokeAndWait(() -> assertTrue(frame.getProject().isModified(), action));
        }
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));

        List<String> saved = frame.getProject().getInstallerGuiConfig().getApplications().get(1).getScreens().stream()
                .map(screen -> screen.getBeanClassName().replaceAll(".*\\.", "")).toList();
        assertEquals(List.of("UninstallWelcomeScreen", "UninstallationScreen", "UninstallSuccessScreen", "UninstallFailureScreen"), saved);
    }

    @Test
    void previousCommentWithoutSelectionSelectsCommentedScreen() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        int welcome = selectRow(screens, "WelcomeScreen");
        AbstractButton comments = find(frame, AbstractButton.class, b -> "Add, remove and navigate comments".equals(b.getToolTipText()));
        click(comments);
        click(waitFor(frame, JMenuItem.class, m -> "Add Comments".equals(m.getText())));
        SwingUtilities.invokeAndWait(screens::clearSelection);
        click(comments);
        click(waitFor(frame, JMenuItem.class, m -> "Show Previous Comment".equals(m.getText())));

        SwingUtilities.invokeAndWait(() -> assertEquals(welcome, screens.getSelectedRow()));
    }

    @Test
    void stylesAddAddsStyleThatCanBeDefault() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "Installer", "Styles");
        click(find(frame, AbstractButton.class, b -> "Add".equals(b.getText())));
        Window selection = waitForWindow(w -> w instanceof Dialog && "Select a Style".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            find(selection, JTree.class, t -> true).setSelectionRow(0);
            find(selection, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        JTable styles = find(frame, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> styles.setRowSelectionInterval(0, 0));
        click(find(frame, AbstractButton.class, b -> b.getAction() != null && "Set As Default".equals(b.getAction().getValue(Action.NAME))));
        SwingUtilities.invokeAndWait(() -> frame.getContentView().refreshViews());

        List<BeanConfig> added = frame.getProject().getPathConfig().getStyles();
        assertEquals(1, added.size());
        assertEquals(added.get(0).getId(), frame.getProject().getPathConfig().getDefaultStyleId());
    }

    @Test
    void styleFormComponentWithOverridingShowsOnScreenThatSelectsStyle() throws Exception {
        ProjectFrame frame = openWindow(null);
        Window dialog = addOverridableTextField(frame);
        PropertyTable properties = waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Override title") >= 0);
        SwingUtilities.invokeAndWait(() -> properties.setValueAt("Custom field", rowOf(properties, "Override title"), 1));
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !dialog.isShowing());
        showTab(frame, "Installer", "Screens & Actions");
        selectRow(find(frame, JTable.class, t -> true), "WelcomeScreen");
        PropertyTable screenProperties = waitFor(frame, PropertyTable.class, t -> rowOf(t, "Style") >= 0);
        JComboBox<?> styles = (JComboBox<?>) editValue(screenProperties, "Style");
        SwingUtilities.invokeAndWait(() -> styles.setSelectedIndex(1));

        PropertyTable overrides = waitFor(frame, PropertyTable.class, t -> rowOf(t, "Custom field") >= 0);
        SwingUtilities.invokeAndWait(() -> overrides.setValueAt(true, rowOf(overrides, "Custom field"), 1));

        assertNotNull(waitFor(frame, PropertyTable.class, t -> rowOf(t, "Initial text") >= 0), "the overridden properties are shown");
    }

    @Test
    void screenAndActionOfAnotherScreenAreNeitherGroupedNorCut() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        int action = selectRow(screens, "Load a response file");
        selectRow(screens, "WelcomeScreen");
        SwingUtilities.invokeAndWait(() -> {
            screens.addRowSelectionInterval(action, action);
            TransferHandler.getCutAction().actionPerformed(new ActionEvent(screens, ActionEvent.ACTION_PERFORMED, "cut"));
        });

        assertFalse(find(frame, AbstractButton.class, b -> "Group and ungroup".equals(b.getToolTipText())).isEnabled());
        assertFalse(find(frame, AbstractButton.class, b -> "Cut".equals(b.getText())).isEnabled());
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));
        assertEquals(action, selectRow(screens, "Load a response file"));
    }

    @Test
    void conditionExpressionIsSetThroughScriptEditor() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> screens.setRowSelectionInterval(9, 9));
        PropertyTable properties = waitFor(frame, PropertyTable.class, t -> rowOf(t, "Condition expression") >= 0);
        editValue(properties, "Condition expression");
        click(find(properties, AbstractButton.class, b -> "...".equals(b.getText())));
        Window editor = waitForWindow(w -> w instanceof Dialog && "Edit Condition expression".equals(((Dialog) w).getTitle()));
        click(find(editor, AbstractButton.class, b -> "Insert a code snippet from the code gallery".equals(b.getToolTipText())));
        Window gallery = waitForWindow(w -> w instanceof Dialog && "Select a Code Snippet".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            JTree snippets = find(gallery, JTree.class, t -> true);
            snippets.expandRow(0);
            snippets.expandRow(1);
            snippets.setSelectionRow(2);
            find(gallery, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertNotNull(waitFor(editor, JTextComponent.class, t -> t.getText().contains("context.")), "the snippet is inserted");
        click(find(editor, AbstractButton.class, b -> "OK".equals(b.getText())));
        for (int i = 0; i < 300 && editor.isShowing(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("!context.isUnattended() && !context.isConsole()", String.valueOf(properties.getValueAt(rowOf(properties, "Condition expression"), 1)));
    }

    @Test
    void runtimeVariableChooserListsBoundVariable() throws Exception {
        ProjectFrame frame = openProject();
        Window dialog = configureScreen(frame, 5);
        click(find(dialog, AbstractButton.class, b -> "Add".equals(b.getText())));
        selectBean("Select a Form Component", "Text field");
        JTable components = find(dialog, JTable.class, t -> t.getColumnCount() == 1);
        SwingUtilities.invokeAndWait(() -> components.setRowSelectionInterval(components.getRowCount() - 1, components.getRowCount() - 1));
        PropertyTable properties = waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Variable name") >= 0);
        editValue(properties, "Variable name");
        SwingUtilities.invokeAndWait(() -> {
            find(properties, JTextField.class, f -> true).setText("myVar");
            properties.getCellEditor().stopCellEditing();
        });
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !dialog.isShowing());
        PropertyTable screenProperties = waitFor(frame, PropertyTable.class, t -> rowOf(t, "Condition expression") >= 0);
        editValue(screenProperties, "Condition expression");
        click(find(screenProperties, AbstractButton.class, b -> "...".equals(b.getText())));
        Window editor = waitForWindow(w -> w instanceof Dialog && "Edit Condition expression".equals(((Dialog) w).getTitle()));
        click(find(editor, AbstractButton.class, b -> String.valueOf(b.getToolTipText()).startsWith("Insert an installer runtime variable")));
        click(waitFor(editor, JMenuItem.class, m -> "Insert Installer Runtime Variable".equals(m.getText())));
        Window chooser = waitForWindow(w -> w instanceof Dialog && "Select Installer runtime variable".equals(((Dialog) w).getTitle()));

        JTree variables = find(chooser, JTree.class, t -> true);
        assertEquals(2, variables.getRowCount());
        assertEquals("System variables", String.valueOf(variables.getPathForRow(0).getLastPathComponent()));
        assertEquals("myVar", String.valueOf(variables.getPathForRow(1).getLastPathComponent()));
    }

    @Test
    void formComponentPropertiesTakeEffectInFormComponentsDialog() throws Exception {
        ProjectFrame frame = openProject();
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> screens.setRowSelectionInterval(12, 12));
        click(find(frame, AbstractButton.class, b -> "Add".equals(b.getText())));
        click(waitFor(frame, JMenuItem.class, m -> "Add Screen".equals(m.getText())));
        selectBean("Select an Installation Screen", "FormScreen");
        click(find(frame, AbstractButton.class, b -> "Configure".equals(b.getText())));
        Window dialog = waitForWindow(w -> w instanceof Dialog && "Form Components".equals(((Dialog) w).getTitle()));
        click(find(dialog, AbstractButton.class, b -> "Add".equals(b.getText())));
        selectBean("Select a Form Component", "Text area");
        JTable components = find(dialog, JTable.class, t -> t.getColumnCount() == 1);
        SwingUtilities.invokeAndWait(() -> components.setRowSelectionInterval(components.getRowCount() - 1, components.getRowCount() - 1));
        PropertyTable properties = waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Allow configuration on screen") >= 0);
        assertEquals(-1, rowOf(properties, "formEnvironment"), "the form environment is no property");

        click((AbstractButton) editValue(properties, "Allow configuration on screen"));
        assertNotNull(waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Property selection mode") >= 0));
        click((AbstractButton) editValue(properties, "Fill extra vertical space"));
        Window question = waitForWindow(w -> w instanceof Dialog && "Form should not be scrollable".equals(((Dialog) w).getTitle()));
        click(find(question, AbstractButton.class, b -> "Yes".equals(b.getText())));
        ScrollConfigurable screen = (ScrollConfigurable) ((FormComponentsDialog) dialog).getContainerConfig().getVisualContainerBean();
        for (int i = 0; i < 50 && screen.isScrollable(); i++) {
            Thread.sleep(100);
        }
        assertFalse(screen.isScrollable());
    }

    @Test
    void formComponentsDialogStaysOpenUntilOverrideTitleIsEntered() throws Exception {
        ProjectFrame frame = openWindow(null);
        Window dialog = addOverridableTextField(frame);
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        Window message = waitForWindow(w -> w instanceof Dialog && "Please enter a title.".equals(((Dialog) w).getTitle()));
        click(find(message, AbstractButton.class, b -> "OK".equals(b.getText())));
        PropertyTable selected = waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Override title") == t.getSelectedRow());
        assertTrue(dialog.isShowing());

        SwingUtilities.invokeAndWait(() -> selected.setValueAt("Custom field", rowOf(selected, "Override title"), 1));
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !dialog.isShowing());
    }

    @Test
    void wrappingNoticeStaysLaidOutWhenPaintedAndShowsEachLine() throws Exception {
        for (int width : new int[] {900, 200}) {
            JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow, fill]"));
            MultipleTabsNotice notice = new MultipleTabsNotice(BeanKind.APPLICATION, false);
            panel.add(notice);
            JFrame window = new JFrame();
            window.setContentPane(panel);
            SwingUtilities.invokeAndWait(() -> {
                window.setSize(width, 300);
                window.setVisible(true);
                for (int i = 0; i < 2; i++) {
                    window.validate();
                    panel.paint(new BufferedImage(width, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
                }
                assertTrue(panel.isValid(), "painting the text at its width asks for no new layout");
                JTextComponent text = (JTextComponent) notice.getComponent(0);
                assertTrue(text.getHeight() >= text.getUI().getRootView(text).getPreferredSpan(View.Y_AXIS), "every line shows");
            });
        }
    }

    @Test
    void copyOfScreenKeepsItsFormComponents() throws Exception {
        ProjectFrame frame = openProject();
        ScreenConfig screen = (ScreenConfig) frame.getProject().getInstallerGuiConfig().getApplications().get(0).getScreens().stream()
                .filter(s -> ((ScreenConfig) s).getFormComponents().size() > 1).findFirst().orElseThrow();
        ScreenConfig copy = (ScreenConfig) screen.copyWithoutInstance();

        assertEquals(screen.getFormComponents().size(), copy.getFormComponents().size());
        assertEquals(((StyleEntry) screen.getFormComponents().get(1)).getExternalParametrization().getExternalParametrizationName(),
                ((StyleEntry) copy.getFormComponents().get(1)).getExternalParametrization().getExternalParametrizationName());
    }

    @Test
    void newLocalizationFileOverridesSystemMessage() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "General Settings", "Languages");
        click(find(frame, AbstractButton.class, b -> "New".equals(b.getText())));
        File file = new File(home, "custom.properties");
        chooseFile("Create Custom Localization File", file);
        String override = "Override a system message with your own message";
        Window editor = waitForWindow(w -> w instanceof Dialog && find(w, AbstractButton.class, b -> override.equals(b.getToolTipText())) != null);
        click(find(editor, AbstractButton.class, b -> override.equals(b.getToolTipText())));
        Window selection = waitForWindow(w -> w instanceof Dialog && "Select System Message To Override".equals(((Dialog) w).getTitle()));
        JList<?> messages = find(selection, JList.class, l -> true);
        SwingUtilities.invokeAndWait(() -> messages.setSelectedIndex(0));
        String message = String.valueOf(messages.getSelectedValue());
        click(find(selection, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == editor && !selection.isShowing());
        click(find(editor, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !editor.isShowing());
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(Files.readString(file.toPath()).contains(message.replace("\n", "\\n")));
        assertEquals(file.getPath(), frame.getProject().getProjectSettings().getLanguageSettings().getPrincipalLanguage().getLocalizationFile(false));
        assertTrue(frame.getProject().isModified());
    }

    @Test
    void synchronizeFileSetsAddsFileSetOfMergedProject() throws Exception {
        File merged = new File(home, "merged.install4j");
        String template = Files.readString(new File("src/main/config/template.install4j").toPath());
        Files.writeString(merged.toPath(), template.replace("<roots />", "<roots><root id=\"900\" name=\"Extras\" /></roots>")
                .replace("<fileSets />", "<fileSets><fileSet id=\"901\" name=\"${installer:extrasDir}\" rootId=\"900\" /></fileSets>"));
        ProjectFrame frame = openProject();
        showTab(frame, "General Settings", "Merged Projects");
        click(find(frame, AbstractButton.class, b -> "Add Project".equals(b.getText())));
        chooseFile("Choose Project To Merge", merged);
        SwingUtilities.invokeAndWait(() -> { });
        click(find(frame, AbstractButton.class, b -> "Synchronize File Sets".equals(b.getText())));
        Window question = waitForWindow(w -> w instanceof Dialog && "Synchronize File Sets".equals(((Dialog) w).getTitle()));
        click(find(question, AbstractButton.class, b -> "Yes".equals(b.getText())));
        waitForWindow(w -> w == frame && !question.isShowing());
        SwingUtilities.invokeAndWait(() -> { });

        List<RootConfig> fileSets = frame.getProject().getComponentsConfig().getRoots();
        assertEquals(List.of("Extras"), fileSets.stream().map(r -> r.getName(false)).collect(Collectors.toList()));
        assertEquals("${installer:extrasDir}", frame.getProject().getComponentsConfig().getFileSets().stream()
                .filter(f -> f.getRootId().equals(fileSets.get(0).getId())).findFirst().orElseThrow().getLocation(false));
    }

    @Test
    void choicesMadeWithoutTypingMarkProjectModified() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "General Settings", "Java Version");
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));
        click(find(frame, JCheckBox.class, c -> c.getText().startsWith("Allow JREs with a beta")));
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.isConfigModified(), "beta JREs allowed"));
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));

        showTab(frame, "General Settings", "Media File Options");
        click(find(frame, AbstractButton.class, b -> "Browse".equals(b.getToolTipText())));
        chooseFile("Choose media file output directory", Files.createDirectory(new File(home, "out").toPath()).toFile());
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.isConfigModified(), "media directory chosen"));

        showTab(frame, "General Settings", CodeSigningStep.TITLE);
        click(find(frame, JCheckBox.class, c -> "Sign macOS media files".equals(c.getText())));
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProject(false)));
        click(waitFor(frame, AbstractButton.class, b -> "Browse".equals(b.getToolTipText()) && b.isEnabled()));
        chooseFile("Choose PKCS #12 file", Files.createFile(new File(home, "key.p12").toPath()).toFile());
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.isConfigModified(), "certificate file chosen"));
    }

    @Test
    void autoUpdateVersionsAreSavedAndReadAgain() throws Exception {
        ProjectFrame frame = openWindow(null);
        showTab(frame, "Installer", "Auto-Update Options");
        UpdateRequirementsPanel panel = find(frame, UpdateRequirementsPanel.class, p -> true);
        SwingUtilities.invokeAndWait(() -> {
            find(panel, JCheckBox.class, c -> c.getText().startsWith("Minimum")).doClick();
            panel.getMinVersionField().setText("11");
        });
        AutoUpdateConfig reread = saveAndLoad(frame).getInstallerGuiConfig().getResourceConfig();

        assertTrue(reread.isUseMinUpdatable());
        assertEquals("11", reread.getMinUpdatableVersion(false));
    }

    @Test
    void declaredInstallerVariableIsSavedAndReadAgain() throws Exception {
        ProjectFrame frame = openWindow(null);
        showStep(frame, "Installer");
        selectRow(find(frame, JTable.class, t -> true), "Installer");
        JTree tabs = find(frame, JTree.class, t -> BeanPanel.TAB_SELECTOR_NAME.equals(t.getName()));
        SwingUtilities.invokeAndWait(() -> tabs.setSelectionRow(1));
        InstallerVariablesPanel variablesPanel = waitFor(frame, InstallerVariablesPanel.class, p -> true);
        click(find(variablesPanel, AbstractButton.class, b -> "Add".equals(b.getText())));
        JTextField name = waitFor(variablesPanel, JTextField.class, f -> f.getParent() instanceof JTable);
        SwingUtilities.invokeAndWait(() -> {
            name.setText("declaredVariable");
            ((JTable) name.getParent()).getCellEditor().stopCellEditing();
        });
        List<?> variables = saveAndLoad(frame).getInstallerGuiConfig().getApplications().get(0).getExtraFiles().getVariables();

        assertEquals(List.of("declaredVariable"), variables.stream().map(v -> ((Variable) v).getName()).toList());
    }

    @Test
    void formComponentGroupIsSavedAndReadAgain() throws Exception {
        ProjectFrame frame = openProject();
        Window dialog = configureScreen(frame, 5);
        JTable components = find(dialog, JTable.class, t -> t.getColumnCount() == 1);
        SwingUtilities.invokeAndWait(() -> components.setRowSelectionInterval(0, 1));
        click(find(dialog, AbstractButton.class, b -> "Group and ungroup".equals(b.getToolTipText())));
        click(waitFor(dialog, JMenuItem.class, m -> "Create Group From Selection".equals(m.getText())));
        SwingUtilities.invokeAndWait(() -> { });
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !dialog.isShowing());
        List<?> screens = saveAndLoad(frame).getInstallerGuiConfig().getApplications().get(0).getScreens();

        assertTrue(screens.stream().anyMatch(s -> ((ScreenConfig) s).getFormComponents().stream().anyMatch(c -> c instanceof FormComponentGroupConfig)));
    }

    @Test
    void executableIconAddsImageFileThatIsSavedAndReadAgain() throws Exception {
        ProjectFrame frame = openWindow(null);
        showStep(frame, "Installer");
        selectRow(find(frame, JTable.class, t -> true), "Installer");
        PropertyTable properties = waitFor(frame, PropertyTable.class, t -> rowOf(t, "Executable icon") >= 0);
        editValue(properties, "Executable icon");
        click(find(properties, AbstractButton.class, b -> "...".equals(b.getText())));
        Window dialog = waitForWindow(w -> w instanceof Dialog && "Edit Executable icon".equals(((Dialog) w).getTitle()));
        click(find(dialog, AbstractButton.class, b -> "Use custom icon".equals(b.getText())));
        click(waitFor(dialog, AbstractButton.class, b -> "Add".equals(b.getText()) && b.getToolTipText() == null && b.isEnabled()));
        File image = Files.createFile(new File(home, "icon.png").toPath()).toFile();
        chooseFile("Add icon to application", image);
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        waitForWindow(w -> w == frame && !dialog.isShowing());
        File saved = new File(home, "icon.install4j");
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveToFile(saved, false)));

        dispose();
        Application installer = (Application) openWindow(saved.getPath()).getProject().getInstallerGuiConfig().getApplications().get(0).getOrInstantiateBean();
        assertEquals(List.of(image.getName()), installer.getCustomIconImageFiles().stream().map(File::getPath).toList());
    }

    @Test
    void buildReportsInvalidDefaultFileMode() throws Exception {
        ProjectFrame frame = openProject();
        showTab(frame, "Files", "File Options");
        SwingUtilities.invokeAndWait(() -> find(frame, JTextField.class, f -> "644".equals(f.getText())).setText("98x"));
        showStep(frame, "Build");
        click(find(frame, AbstractButton.class, b -> "Start Build".equals(b.getText())));
        waitForWindow(w -> w instanceof Dialog && "The default file mode must be an octal mode with three digits, such as 644.".equals(((Dialog) w).getTitle()));
    }

    @Test
    void jreBundleWizardWritesBundleWithDefaultChoices() throws Exception {
        ProjectFrame frame = openProject();
        File jre = CreateBundleTest.writeJreHome(home);
        File out = new File(home, "out");
        out.mkdirs();

        SwingUtilities.invokeLater(() -> frame.getAction(CreateJreBundleAction.class).actionPerformed(null));
        JreBundleWizard wizard = (JreBundleWizard) waitForWindow(w -> w instanceof JreBundleWizard);
        pressInWizard(wizard, "Next >");
        SwingUtilities.invokeAndWait(() -> {
            find(wizard, JTextField.class, f -> true).setText(jre.getPath());
            find(wizard, JCheckBox.class, b -> "Pack JAR files".equals(b.getText())).setSelected(false);
        });
        pressInWizard(wizard, "Next >");
        // the default storage directory leaves the directory field empty
        pressInWizard(wizard, "Next >");
        assertInstanceOf(BundleNameStep.class, wizard.getCurrentPage());
        pressInWizard(wizard, "< Back");
        SwingUtilities.invokeAndWait(() -> {
            find(wizard, AbstractButton.class, b -> "Specify a custom output directory".equals(b.getText())).doClick();
            find(wizard, JTextField.class, JTextField::isEnabled).setText(out.getPath());
        });
        pressInWizard(wizard, "Next >");
        // no custom Java version or bundle id
        pressInWizard(wizard, "Next >");
        for (int i = 0; i < 100 && !(wizard.getCurrentPage() instanceof BundleCompletedStep); i++) {
            Thread.sleep(100);
        }
        assertInstanceOf(BundleCompletedStep.class, wizard.getCurrentPage());
        File[] bundles = out.listFiles((dir, name) -> name.endsWith("-17.0.9.tar.gz"));
        assertEquals(1, bundles.length);
        pressInWizard(wizard, "Finish");
        assertFalse(wizard.isShowing());
    }

    /**
     * Presses the button of the page that the wizard shows and checks that the wizard reports no error.
     */
    private static void pressInWizard(Window wizard, String text) throws Exception {
        click(find(wizard, AbstractButton.class, b -> text.equals(b.getText())));
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w != wizard && w.getOwner() == wizard),
                "the wizard reports an error");
    }

    private ProjectFrame openProject() throws Exception {
        File project = new File(home, "test.install4j");
        Files.copy(new File("src/main/config/template.install4j").toPath(), project.toPath());
        return openWindow(project.getPath());
    }

    /**
     * Starts the IDE in test mode and opens the project in a window, a new untitled one if the path is null.
     */
    private ProjectFrame openWindow(String path) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
        Install4JApplication.startTestMode();
        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(path));
        ProjectFrame frame = (ProjectFrame) waitForWindow(w -> w instanceof ProjectFrame
                && ((ProjectFrame) w).getProject() != null && (path == null || !((ProjectFrame) w).getProject().isUntitled()));
        SwingUtilities.invokeAndWait(() -> { });
        return frame;
    }

    /**
     * Presses New File Set on the Files step, answers its question and returns the file sets once one is added.
     */
    private static List<RootConfig> addFileSet(ProjectFrame frame) throws Exception {
        showStep(frame, "Files");
        click(find(frame, AbstractButton.class, b -> "New File Set".equals(b.getText())));
        Window question = waitForWindow(w -> w instanceof Dialog && find(w, AbstractButton.class, b -> "Yes".equals(b.getText())) != null);
        click(find(question, AbstractButton.class, b -> "Yes".equals(b.getText())));
        List<RootConfig> fileSets = frame.getProject().getComponentsConfig().getRoots();
        for (int i = 0; i < 50 && fileSets.isEmpty(); i++) {
            Thread.sleep(100);
            fileSets = frame.getProject().getComponentsConfig().getRoots();
        }
        return fileSets;
    }

    /**
     * Presses Start Build on the Build step and waits for the media file in the media folder of the project.
     */
    private void assertBuildWrites(ProjectFrame frame, String name) throws Exception {
        showStep(frame, "Build");
        click(find(frame, AbstractButton.class, b -> "Start Build".equals(b.getText())));
        File mediaFile = new File(home, "media/" + name);
        for (int i = 0; i < 600 && !mediaFile.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(mediaFile.isFile());
    }

    /**
     * Saves the project of the window as Save Project does and loads the saved file again.
     */
    private ProjectTemplateConfig saveAndLoad(ProjectFrame frame) throws Exception {
        File file = new File(home, "saved.install4j");
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveToFile(file, false)));
        return ProjectTemplateConfig.loadFromPath(file.getPath());
    }

    /**
     * Selects the row of the Installer step, presses Configure and returns the Form Components dialog.
     */
    private static Window configureScreen(ProjectFrame frame, int row) throws Exception {
        showStep(frame, "Installer");
        JTable screens = find(frame, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> screens.setRowSelectionInterval(row, row));
        click(find(frame, AbstractButton.class, b -> "Configure".equals(b.getText())));
        return waitForWindow(w -> w instanceof Dialog && "Form Components".equals(((Dialog) w).getTitle()));
    }

    /**
     * Presses Configure on the first style of the Installer step, adds a text field with a variable name and with
     * external overriding turned on, and returns the Form Components dialog.
     */
    private static Window addOverridableTextField(ProjectFrame frame) throws Exception {
        showTab(frame, "Installer", "Styles");
        selectRow(find(frame, JTable.class, t -> true), "");
        click(waitFor(frame, AbstractButton.class, b -> "Configure".equals(b.getText())));
        Window dialog = waitForWindow(w -> w instanceof Dialog && "Form Components".equals(((Dialog) w).getTitle()));
        click(find(dialog, AbstractButton.class, b -> "Add".equals(b.getText())));
        selectBean("Select a Form Component", "Text field");
        selectRow(find(dialog, JTable.class, t -> t.getColumnCount() == 1), "");
        PropertyTable properties = waitFor(dialog, PropertyTable.class, t -> rowOf(t, "Allow external overriding") >= 0);
        SwingUtilities.invokeAndWait(() -> {
            properties.setValueAt("fieldVariable", rowOf(properties, "Variable name"), 1);
            properties.setValueAt(true, rowOf(properties, "Allow external overriding"), 1);
        });
        return dialog;
    }

    private static void showStep(ProjectFrame frame, String title) throws Exception {
        SectionPanel sections = frame.getContentView().getSectionPanel();
        SectionView step = sections.getSections().stream().filter(s -> s.getTitle().equals(title)).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(() -> sections.selectSection(step));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Selects the first row whose text starts with the name once the events so far are handled, and returns its
     * index, -1 if there is none.
     */
    private static int selectRow(JTable table, String name) throws Exception {
        int[] index = {-1};
        SwingUtilities.invokeAndWait(() -> {
            for (int i = table.getRowCount() - 1; i >= 0; i--) {
                index[0] = String.valueOf(table.getValueAt(i, 0)).startsWith(name) ? i : index[0];
            }
            if (index[0] >= 0) {
                table.setRowSelectionInterval(index[0], index[0]);
            }
        });
        return index[0];
    }

    // Clicks later on the event thread, since the click may open a modal dialog.
    private static void click(AbstractButton button) {
        assertTrue(button.isEnabled(), button.getText());
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Goes through the wizard that is open until its finish button closes it. Each page is given to fill first.
     */
    private static void finishWizard(Consumer<Window> fill, String finishText) throws Exception {
        Window wizard = waitForWindow(w -> w instanceof Dialog && find(w, AbstractButton.class, b -> "Next >".equals(b.getText())) != null);
        for (int i = 0; i < 50 && wizard.isShowing(); i++) {
            SwingUtilities.invokeAndWait(() -> fill.accept(wizard));
            AbstractButton next = find(wizard, AbstractButton.class, b -> "Next >".equals(b.getText()));
            AbstractButton finish = find(wizard, AbstractButton.class, b -> finishText.equals(b.getText()));
            click(next != null && next.isEnabled() ? next : finish);
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w != wizard && w.getOwner() == wizard),
                    "the wizard reports an error");
        }
        assertFalse(wizard.isShowing());
    }

    private static void fillFirstField(Window page, String header, String value) {
        if (find(page, JLabel.class, l -> header.equals(l.getText())) != null) {
            JTextField field = find(page, JTextField.class, f -> true);
            if (field.getText().isEmpty()) {
                field.setText(value);
            }
        }
    }

    /**
     * Returns the first showing component of the type that matches in the order of the tree, null if there is none.
     */
    private static <T extends Component> T find(Component root, Class<T> type, Predicate<T> matcher) {
        List<Component> queue = new ArrayList<>(List.of(root));
        while (!queue.isEmpty()) {
            Component c = queue.remove(0);
            if (type.isInstance(c) && c.isShowing() && matcher.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                queue.addAll(0, Arrays.asList(((Container) c).getComponents()));
            }
        }
        return null;
    }

    /**
     * Returns the row of the property with the display name, -1 if there is none.
     */
    private static int rowOf(PropertyTable table, String displayName) {
        for (int i = 0; i < table.getRowCount(); i++) {
            if (displayName.equals(table.getPropertyAt(i).getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts editing the value of the property with the display name and returns the editor.
     */
    private static Component editValue(PropertyTable table, String displayName) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int row = rowOf(table, displayName);
            table.setRowSelectionInterval(row, row);
        });
        // A refresh that the selection starts ends an edit begun before it, so the edit waits for it.
        Thread.sleep(300);
        Component[] editor = new Component[1];
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(rowOf(table, displayName), 1);
            editor[0] = table.getEditorComponent();
        });
        return editor[0];
    }

    /**
     * Selects the bean of the name in the selection dialog with the title and presses OK.
     */
    private static void selectBean(String title, String name) throws Exception {
        Window selection = waitForWindow(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            JTree beans = find(selection, JTree.class, t -> true);
            for (int i = 0; i < beans.getRowCount(); i++) {
                if (name.equals(String.valueOf(beans.getPathForRow(i).getLastPathComponent()))) {
                    beans.setSelectionRow(i);
                }
            }
            find(selection, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T extends Component> T waitFor(Component root, Class<T> type, Predicate<T> matcher) throws Exception {
        for (int i = 0; i < 50; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            T component = find(root, type, matcher);
            if (component != null) {
                return component;
            }
            Thread.sleep(100);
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

    private static void showTab(ProjectFrame frame, String step, String tab) throws Exception {
        showStep(frame, step);
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
    }

    private static void chooseFile(String title, File file) throws Exception {
        Window dialog = waitForWindow(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
        JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
