/*
 * Installer step: a tabbed composite of five children, added in the order screens and actions,
 * style panel, custom code, update options and auto-update options. On deactivation it disposes
 * every action list cell editor after its children have been deactivated. validateCustomCode
 * checks that the project has custom code configured. When none is configured it can navigate to
 * the custom code tab, then warns the user and reports failure.
 */
package com.install4j.gui.views;

import com.ejt.framework.gui.WindowHelper;
import com.ejt.framework.gui.navigation.NavigableView;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.AutoUpdateOptionsStep;
import com.install4j.gui.views.installer.CustomCodeStep;
import com.install4j.gui.views.installer.UpdateOptionsStep;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;
import com.install4j.gui.views.installer.editors2.ActionListCellEditor;
import com.install4j.gui.views.installer.styles.StylePanel;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class InstallerStepView extends CompositeView {
    public final static String TITLE = "Installer";

    private static final Icon ICON_16 = Install4JGui.loadIcon("installer_16.png");
    private static final Icon ICON_32 = Install4JGui.loadIcon("installer_32.png");

    private final static String STEP_NAME = "install4j.steps.installer";

    private ScreensAndActionsStep installerPanel;
    private StylePanel customCodePanel;
    private CustomCodeStep customCodeStep;
    private UpdateOptionsStep mediaSettings;
    private AutoUpdateOptionsStep splashSettings;

    public InstallerStepView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon(boolean largeIcon) {
        return largeIcon ? ICON_32 : ICON_16;
    }

    public ScreensAndActionsStep getInstallerPanel() {
        return installerPanel;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    public void setActive(boolean newValue) {
        // Children are deactivated first; the editors are disposed only afterwards, and only when
        // the step is deactivated.
        super.setActive(newValue);
        if (!newValue) {
            ActionListCellEditor.disposeAll();
        }
    }

    public boolean validateCustomCode(boolean focus) {
        // Fails only when the project's custom code item list is empty. Otherwise it returns true
        // without any UI.
        if (getGuiContext().currentConfig().getPathConfig().getCustomCodeConfig().getCustomCodeItems().size() == 0) {
            // The focus flag controls only navigation to the custom code tab. The warning and
            // classpath validation happen either way.
            if (focus) getGuiContext().getContentView().getNavigator().selectView((NavigableView)customCodeStep);
            Install4JGui.showMessage(WindowHelper.getActiveWindow(), "Empty custom code", "Please specify the location of your custom code first.", JOptionPane.WARNING_MESSAGE);
            customCodeStep.validateClasspath();
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        // super runs first so the child list exists before addChild.
        super.createComponents();

        installerPanel = new ScreensAndActionsStep(this);
        customCodePanel = new StylePanel(this);
        customCodeStep = new CustomCodeStep(this);
        mediaSettings = new UpdateOptionsStep(this);
        splashSettings = new AutoUpdateOptionsStep(this);

        // Tabs appear in the order of these addChild calls.
        addChild(installerPanel);
        addChild(customCodePanel);
        addChild(customCodeStep);
        addChild(mediaSettings);
        addChild(splashSettings);
    }
}
