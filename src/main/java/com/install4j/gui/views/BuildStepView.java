/*
 * Build step panel: the user picks build options and which media sets to build, starts a build or
 * dry run through the frame's actions, and reads the build log with clickable links. As the
 * BuildLog sink it prefixes each line with the top of a prefix stack and appends it to the output
 * pane through invokeLater on the event thread. Options flow both ways with the project's
 * BuildSettings: setActive(false) loads them into the controls, and every option change writes all
 * of them back. onStart clears the log and disables the controls, and onEnd re-enables them.
 */
package com.install4j.gui.views;

import com.ejt.framework.gui.ListScrollPane;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.checklist.CheckBoxItem;
import com.ejt.framework.gui.checklist.CheckBoxList;
import com.ejt.framework.gui.output.OutputPane;
import com.ejt.framework.gui.TextScrollPane;
import com.ejt.framework.process.ProcessHelper;
import com.exe4j.BuildLog;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMode;
import com.install4j.config.BuildSettings;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.GuiColors;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.BuildAction;
import com.install4j.gui.action.DryRunAction;
import com.install4j.gui.action.GenerateReportAction;
import com.install4j.gui.views.media.MediaTypeRendererFactory;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.helper.launching.LaunchDescriptor;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class BuildStepView extends ContainerView implements BuildLog, ActionListener {

    /**
     * Link command in the output pane that runs the report action; it is checked before every
     * other link form.
     */
    public final static String REPORT_ACTION = "$REPORT";

    private final static String STEP_NAME = "install4j.steps.build";

    private static final Icon ICON_16 = Install4JGui.loadIcon("build_16.png");
    private static final Icon ICON_32 = Install4JGui.loadIcon("build_32.png");

    private JButton buildButton;
    private JButton dryRunButton;
    private JPanel buildOptionsPanel;
    private JPanel buildSelectionPanel;
    private JCheckBox verboseCheck;
    private JCheckBox keepTempCheck;
    private JCheckBox lzmaCheck;
    private JCheckBox signingCheck;
    private JCheckBox jreCheck;
    private JCheckBox debugCheck;
    private JRadioButton buildAllRadio;
    private JRadioButton buildSelectedRadio;
    private ButtonGroup radioGroup;
    private CheckBoxList selectionList;
    private ListScrollPane selectionPane;
    private TextScrollPane<OutputPane> outputView;
    private OutputPane outputLog;

    /**
     * The top entry is the full prefix for new log lines. resetLog leaves a single "" base entry,
     * and every push must be matched by a pop.
     */
    private Stack<String> pathStack = new Stack<String>();

    /**
     * Check box items for the current config's media types, rebuilt by rebuildSelection and read
     * by saveOptions, getBuildTargets and onShow.
     */
    private List<CheckBoxItem<MediaType>> selectedItems;

    public BuildStepView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    public String getTitle() {
        return "Build";
    }

    @Override
    public Icon getIcon(boolean largeIcon) {
        return largeIcon ? ICON_32 : ICON_16;
    }

    @Override
    public void onProgress(String message, final float progress) {
        // Only the progress value is used; it is set on the status bar on the event thread.
        SwingUtilities.invokeLater(() -> getGuiContext().getStatusBar().setProgress(progress));
    }

    @Override
    public void log(String message, boolean verboseOnly) {
        // Verbose-only messages are dropped unless the verbose option is checked.
        if (!verboseCheck.isSelected() && verboseOnly) return;
        // The prefix is read at call time on the calling thread, so a later push or pop does not
        // change a line already queued. With top "a: " and message "done", the pane gets "a:
        // done".
        final String actualMessage = pathStack.peek() + message;
        SwingUtilities.invokeLater(() -> outputLog.appendLine(actualMessage));
    }

    @Override
    public void pushPrefix(String prefix) {
        pathStack.push(prefix);
    }

    @Override
    public void pushNestedPrefix(String prefix) {
        // Nests under the current prefix: with top "A " and prefix "B ", the new top is "A B ",
        // and popPrefix returns to "A ".
        pushPrefix(pathStack.peek() + prefix);
    }


    @Override
    public void popPrefix() {
        // Requires a matching push. Popping the "" base entry would leave log's peek with nothing
        // to read.
        pathStack.pop();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any radio or option toggle saves the whole option set and re-syncs the list's enabled
        // state. keepTempCheck has no listener and is read only by createBuildParams.
        if (source == buildAllRadio || source == buildSelectedRadio || source == verboseCheck || source == lzmaCheck || source == signingCheck || source == jreCheck || source == debugCheck) {
            saveOptions();
            updateSelectionEnabled();
        } else if (source == outputLog) {
            String action = e.getActionCommand();
            if (action.equals(REPORT_ACTION)) {
                // Runs the report action with this view as the event source.
                getGuiContext().getAction(GenerateReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
            } else if (action.startsWith("#")) {
                showPath(action.substring(1));
            } else if (action.startsWith("http:") || action.startsWith("https:") || action.startsWith("file:")) {
                try {
                    Util.showUrl(new URL(action));
                } catch (MalformedURLException exc) {
                    Install4JGui.showMessage(this, "Error showing URL", "The URL " + action + " could not be parsed.", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                launch(action);
            }
        }
    }

    @Override
    public void onShow() {
        // The configuration may hold new media type objects since the list was built. Checked
        // items are therefore mapped by id to the current objects, and ids no longer found are
        // dropped.
        MediaTypeFactory newMediaFactory = getGuiContext().currentConfig().getBeanConfig();
        List<MediaType> mediaSetItems = new ArrayList<>();
        for (MediaType mediaItem : CheckBoxItem.getSelectedObjects(selectedItems)) {
            MediaType newMediaItem = newMediaFactory.findById(mediaItem.getId());
            if (newMediaItem != null) {
                mediaSetItems.add(newMediaItem);
            }
        }

        // The list's enabled state is saved, forced on for the rebuild and then restored, so
        // showing the view leaves its editability unchanged.
        boolean state = selectionList.isEnabled();
        selectionList.setEnabled(true);
        rebuildSelection(mediaSetItems);
        selectionList.setEnabled(state);

        super.onShow();
    }

    private void rebuildSelection(List<MediaType> selectedMediaSets) {
        List<MediaType> allItems = getGuiContext().currentConfig().getBeanConfig().getMediaTypes();
        // Items for every media type of the current config; those in selectedMediaSets start
        // checked.
        selectedItems = CheckBoxItem.createItems(allItems, MediaTypeRendererFactory.createRenderer(allItems, this), selectedMediaSets, selectionList);
        selectionList.setItems(selectedItems);
    }

    public InstallerMode createBuildParams(BuildType buildType) {
        // The constructor takes positional booleans in this order: verbose, keep temp, disable
        // compression, disable signing, disable JRE bundling, debug. Swapping two of them silently
        // swaps the options.
        return new InstallerMode(buildType, verboseCheck.isSelected(), keepTempCheck.isSelected(), lzmaCheck.isSelected(), signingCheck.isSelected(), jreCheck.isSelected(), debugCheck.isSelected());
    }

    @Override
    public void onStart(BuildType buildType) {
        // The log is cleared and the prefix stack reset before the build begins logging.
        resetLog();
        setComponentsEnabled(buildOptionsPanel.getComponents(), false);
        setComponentsEnabled(buildSelectionPanel.getComponents(), false);
        // The list sits inside a scroll pane, and disabling the pane does not reach the list, so
        // the list is disabled directly.
        selectionList.setEnabled(false);
    }

    @Override
    public void onEnd(BuildType buildType) {
        setComponentsEnabled(buildOptionsPanel.getComponents(), true);
        setComponentsEnabled(buildSelectionPanel.getComponents(), true);
        // The list is not blindly enabled; it follows the "Build selected" radio again.
        updateSelectionEnabled();
    }

    @Override
    public void setActive(boolean newValue) {
        // The controls and the log are reset from BuildSettings only on deactivation. Activation
        // only re-syncs the list's enabled state, and loadSettings is never called here.
        if (!newValue) {
            resetLog();
            BuildSettings buildSettings = getGuiContext().currentConfig().getActionConfig();
            if (buildSettings.isBuildAll()) {
                buildAllRadio.setSelected(true);
            } else {
                buildSelectedRadio.setSelected(true);
            }
            verboseCheck.setSelected(buildSettings.isVerbose());
            // The check labelled as disabling compression is stored as the settings' faster flag.
            lzmaCheck.setSelected(buildSettings.isFaster());
            signingCheck.setSelected(buildSettings.isDisableSigning());
            jreCheck.setSelected(buildSettings.isDisableJreBundling());
            debugCheck.setSelected(buildSettings.isDebug());
            rebuildSelection(buildSettings.getSelectedMediaSets());
        }
        updateSelectionEnabled();
    }

    public List<MediaType> getBuildTargets(BuildType type) {
        // A test installer build takes all media types filtered by BuildType for the platform,
        // ignoring the user's selection.
        if (type == BuildType.TEST_INSTALLER) {
            return BuildType.filterForPlatform(getGuiContext().currentConfig().getBeanConfig().getMediaTypes());
        } else {
            if (buildAllRadio.isSelected()) {
                // With "Build all" selected the result is null rather than a list.
                return null;
            } else {
                return CheckBoxItem.getSelectedObjects(selectedItems);
            }
        }
    }

    @Override
    public String getDescription() {
        return "In this final step of your install4j configuration, the launchers and the media files are built. Please adjust the build options as needed.";
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // Both buttons take their action from the frame, so enabled state and behaviour come from
        // those actions. Text and icon are then overridden for the large button, and the action's
        // tooltip is removed.
        buildButton = new JButton(getGuiContext().getAction(BuildAction.class));
        buildButton.setText("Start Build");
        buildButton.setIcon(BuildAction.extraLargeIcon);
        buildButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        buildButton.setHorizontalTextPosition(SwingConstants.CENTER);
        buildButton.setToolTipText(null);

        dryRunButton = new JButton(getGuiContext().getAction(DryRunAction.class));
        dryRunButton.setText("Dry Run");
        dryRunButton.setIcon(DryRunAction.extraLargeIcon);
        dryRunButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        dryRunButton.setHorizontalTextPosition(SwingConstants.CENTER);
        dryRunButton.setToolTipText(null);

        keepTempCheck = new JCheckBox("Do not delete temporary directory");
        debugCheck = new JCheckBox("Create additional debug installer");
        lzmaCheck = new JCheckBox("Disable LZMA and Pack200 compression");
        signingCheck = new JCheckBox("Disable code signing");
        jreCheck = new JCheckBox("Disable JRE bundling");
        verboseCheck = new JCheckBox("Enable extra verbose output");
        // "Build all" starts selected, and the ButtonGroup keeps exactly one of the two radios
        // selected.
        buildAllRadio = new JRadioButton("Build all", true);
        buildSelectedRadio = new JRadioButton("Build selected:");
        radioGroup = new ButtonGroup();
        radioGroup.add(buildAllRadio);
        radioGroup.add(buildSelectedRadio);
        selectionList = new CheckBoxList();
        selectionPane = new ListScrollPane(selectionList);

        outputLog = new OutputPane();
        // This view receives link clicks through actionPerformed.
        outputLog.addLinkListener(this);
        outputView = new TextScrollPane(outputLog, null, null, null, null, null, null, false, true);
        // The pane needs a reference back to its enclosing scroll pane.
        outputLog.setScrollPane(outputView);
        outputView.getTextComponent().setBackground(GuiColors.LOG_BACKGROUND);
        outputView.getTextComponent().makeReadOnly();
        SectionPanels.applyBorder(outputView);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        buildAllRadio.addActionListener(this);
        buildSelectedRadio.addActionListener(this);
        verboseCheck.addActionListener(this);
        lzmaCheck.addActionListener(this);
        signingCheck.addActionListener(this);
        jreCheck.addActionListener(this);
        debugCheck.addActionListener(this);
        // Checking or unchecking a media type saves all options but does not change the list's
        // enabled state.
        selectionList.addSelectionChangeListener(e -> saveOptions());

    }

    @Override
    protected void applyLayout() {
        super.applyLayout();

        // Three columns with the last one growing. Two rows hold the buttons and the option
        // panels, followed by a paragraph gap, the label row and a growing output row.
        setLayout(new MigLayout("insets 0, wrap", "[][][grow]", "[][]para[][grow]"));

        add(buildButton, "grow");
        add(createBuildOptionsPanel(), "spany 2, grow");
        add(createBuildSelectionPanel(), "spany 2, grow");
        // Both panels span two rows, so with three columns per row this button lands in the first
        // column of the second row, under the build button.
        add(dryRunButton, "growx, aligny top, wrap");

        add(new JLabel("Build output:"), "spanx");
        add(outputView, "grow, spanx");

        // The list starts disabled because "Build all" is selected by default.
        updateSelectionEnabled();

        Install4JGui.setHelpId(this, STEP_NAME);
    }

    private JPanel createBuildOptionsPanel() {
        JPanel buildTypePanel = SectionPanels.createTitledPanel("Build Options");
        buildTypePanel.setLayout(new MigLayout("wrap, insets 3", "[]", "[]0"));
        buildTypePanel.add(verboseCheck);
        buildTypePanel.add(keepTempCheck);
        buildTypePanel.add(lzmaCheck);
        buildTypePanel.add(signingCheck);
        buildTypePanel.add(jreCheck);
        buildTypePanel.add(debugCheck);
        // Kept so that onStart and onEnd can toggle its direct children.
        buildOptionsPanel = buildTypePanel;
        return buildTypePanel;
    }

    private JPanel createBuildSelectionPanel() {
        JPanel p = SectionPanels.createTitledPanel("Build Selection");
        p.setLayout(new MigLayout("insets 3", "[][grow]", "[][grow][]"));
        p.add(buildAllRadio);
        // The list pane spans both rows of the right column at height 50, and the "Build
        // selected:" radio sits in the second row under "Build all".
        p.add(selectionPane, "grow, spany 2, h 50, wrap");
        p.add(buildSelectedRadio, "aligny top, wrap");
        buildSelectionPanel = p;
        return p;
    }

    private void updateSelectionEnabled() {
        selectionList.setEnabled(buildSelectedRadio.isSelected());
    }

    private void saveOptions() {
        BuildSettings buildSettings = getGuiContext().currentConfig().getActionConfig();
        // Every option is written each time, including the current check state of the list.
        buildSettings.setSelectedMediaSets(CheckBoxItem.getSelectedObjects(selectedItems));
        buildSettings.setBuildAll(buildAllRadio.isSelected());
        buildSettings.setVerbose(verboseCheck.isSelected());
        buildSettings.setFaster(lzmaCheck.isSelected());
        buildSettings.setDisableSigning(signingCheck.isSelected());
        buildSettings.setDisableJreBundling(jreCheck.isSelected());
        buildSettings.setDebug(debugCheck.isSelected());
    }

    private void launch(String path) {
        // Does nothing on macOS. On Windows the file is launched directly; elsewhere it runs
        // inside a terminal emulator.
        if (Util.isMacOS()) return;
        try {
            if (Util.isWindows()) {
                // The working directory is the parent of the canonical path, so
                // "out/../dist/run.exe" starts in "dist".
                LaunchHelper.launchApplication(new LaunchDescriptor(new File(path)).workingDirectory(new File(path).getCanonicalFile().getParentFile()));
            } else {
                List<String> commandLine = buildTerminalCommand(path);
                // Null means no terminal was found, and buildTerminalCommand has already shown the
                // error.
                if (commandLine != null) {
                    ProcessHelper.consumeOutput(new ProcessBuilder(commandLine).directory(new File(path).getCanonicalFile().getParentFile()).start());
                }
            }
        } catch (IOException e) {
            // Covers a failure while resolving the canonical path as well as a failure while
            // starting the process.
            Install4JGui.showMessage(getGuiContext(), "Execution error", "An error occurred when starting " + path + "\n\nError message:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private List<String> buildTerminalCommand(String path) {
        List<String> commandLine = new ArrayList<String>();
        String shellPath = UnixFileSystem.getShell();

        // Runs the file through the user's shell, then waits for ENTER so the terminal window
        // stays open. With shell /bin/sh and path /x/run.sh the string is /bin/sh -c '/bin/sh
        // "/x/run.sh";read -p "Press ENTER to continue ..."'.
        String shellCommand = shellPath + " -c '" + shellPath + " \"" + path + "\";read -p \"Press ENTER to continue ...\"'";

        // x-terminal-emulator is preferred and xterm is the fallback; both receive the command
        // after "-e".
        File x_term = UnixFileSystem.findExecutableInPath("x-terminal-emulator");
        if (x_term != null) {
            commandLine.add(x_term.getPath());
            commandLine.add("-e");
            commandLine.add(shellCommand);
        } else {
            File xTerm = UnixFileSystem.findExecutableInPath("xterm");
            if (xTerm != null) {
                commandLine.add(xTerm.getPath());
                commandLine.add("-e");
                commandLine.add(shellCommand);
            } else {
                Install4JGui.showMessage(getGuiContext(), "No terminal emulator found", "Could not find a supported terminal emulator. Please install xterm.", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        return commandLine;
    }

    private void showPath(String path) {
        if (Util.isMacOS()) {
            GUIHelper.showPath(path);
        } else {
            String[] cmdArray;
            if (Util.isWindows()) {
                if (path.indexOf(' ') > -1) {
                    // A path containing spaces is turned into its short Windows path name before
                    // it is passed in explorer's "/e," argument.
                    path = FolderInfo.getShortPathName(path);
                }
                cmdArray = new String[]{
                        "explorer.exe",
                        "/e," + path
                };
            } else {
                // Runs inside the directory: xdg-open opens ".", and xterm opens there if xdg-open
                // exits nonzero.
                cmdArray = new String[]{UnixFileSystem.getShell(), "-c", "xdg-open .;  if [ $? -ne 0 ]; then xterm; fi"};
            }
            try {
                // The shown path is the working directory in every case; on Windows it is also
                // passed to explorer.
                Runtime.getRuntime().exec(cmdArray, null, new File(path));
            } catch (IOException e) {
                Install4JGui.showMessage(getGuiContext(), "Directory cannot be shown", "An error occurred when trying to show " + path, JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    private void resetLog() {
        // The "" base entry ensures log always has a prefix to read, and a prefix nested on the
        // base equals the new prefix alone.
        pathStack.removeAllElements();
        pathStack.push("");
        outputLog.clear();
    }
}
