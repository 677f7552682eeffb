/*
 * Builds the project window's main area: a header across the top, a sidebar of six step views on
 * the left, and on the right the navigation panel above the selected step's content. The section
 * panel owns the views and the selection, the navigation panel reads its previous and next
 * sections, and a change listener updates the navigation title and description on each selection.
 * Project lifecycle calls are passed to every step view in turn.
 */
package com.install4j.gui;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.sections.SectionPanel;
import com.ejt.framework.gui.sections.SectionView;
import com.install4j.Install4JGui;
import com.install4j.build.BuildType;
import com.install4j.gui.action.StopBuildAction;
import com.install4j.gui.views.BuildStepView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.FilesStepView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.LaunchersStepView;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.StepView;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
    public static final String rootPanelName = "rootViewPanel";
    public static final int sidebarWidth = 200;
    public static final Color backgroundColor = Color.WHITE;
    private static final Icon sectionsIcon = Install4JGui.loadIcon("sections.png");
    private ProjectFrame owner;
    private SectionPanel sectionPanel;
    private NavigationPanel navigationPanel;

    /**
     * The order matters: layout adds components that must already exist, and the change listener
     * is registered before the first section is selected so that this selection already fills in
     * the navigation labels.
     */
    public MainPanel(ProjectFrame owner) {
        this.owner = owner;
        createComponents();
        layoutComponents();
        registerListeners();
    }

    public String getCurrentViewName() {
        return ((StepView)sectionPanel.getSelectedSection()).getStepName();
    }

    /**
     * Looks up the section registered for the class and casts it, failing with ClassCastException
     * when the found section is not of that class; findView is the same lookup.
     */
    public <T extends ContainerView> T getView(Class<T> aClass) {
        return aClass.cast(sectionPanel.getSection(aClass));
    }

    public <T extends ContainerView> T findView(Class<T> aClass) {
        return getView(aClass);
    }

    public NavigationPanel getNavigator() {
        return navigationPanel;
    }

    public void notifyProjectOpened(BuildType buildType) {
        for (SectionView stepView : sectionPanel.getSections()) {
            ((StepView)stepView).onStart(buildType);
        }
    }

    public void notifyProjectClosed(BuildType buildType) {
        for (SectionView stepView : sectionPanel.getSections()) {
            ((StepView)stepView).onEnd(buildType);
        }
    }

    public void refreshViews() {
        for (SectionView stepView : sectionPanel.getSections()) {
            ((StepView)stepView).refresh();
        }
    }
    
    /**
     * Marks every view inactive and clears the selection; the status bar is cleared only when the
     * stop action is disabled, meaning no build is running, so a running build's status stays
     * visible.
     */
    public void deactivateViews() {
        for (SectionView stepView : sectionPanel.getSections()) {
            ((StepView)stepView).setActive(false);
        }
        sectionPanel.resetSelection();
        if (!owner.getAction(StopBuildAction.class).isEnabled()) {
            owner.clearStatus();
        }
    }

    public void activateViews() {
        for (SectionView stepView : sectionPanel.getSections()) {
            ((StepView)stepView).setActive(true);
        }
    }

    public SectionPanel getSectionPanel() {
        return sectionPanel;
    }

    private void createComponents() {
        sectionPanel = new SectionPanel(sidebarWidth, sectionsIcon);
        sectionPanel.getContentPanel().setBackground(backgroundColor);
        sectionPanel.addSection(new GeneralStepView(owner));
        sectionPanel.addSection(new FilesStepView(owner));
        sectionPanel.addSection(new LaunchersStepView(owner));
        sectionPanel.addSection(new InstallerStepView(owner));
        sectionPanel.addSection(new MediaStep(owner));
        sectionPanel.addSection(new BuildStepView(owner));

        navigationPanel = new NavigationPanel(this);
    }

    private void layoutComponents() {
        setBackground(Color.WHITE);
        // Three columns and three rows without gaps: the header spans row 0, the section list and
        // separator span the lower rows in columns 0 and 1, and column 2 holds the navigation
        // panel above the growing content panel.
        setLayout(new MigLayout("insets 0", "[]0[]0[grow]", "[]0[]0[grow]"));

        add(SectionPanels.createHeader(), "spanx, growx, wrap");
        add(sectionPanel, "spany, growy");

        JSeparator sectionSeparator = new JSeparator(SwingConstants.VERTICAL);
        // Pins the minimum size to the preferred size so the layout cannot squeeze the separator
        // to zero width.
        sectionSeparator.setMinimumSize(sectionSeparator.getPreferredSize());
        add(sectionSeparator, "spany, growy");

        add(navigationPanel, "growx, wrap");
        add(sectionPanel.getContentPanel(), "grow");
        this.setName(rootPanelName);

        // Views start inactive; the selection cleared here is set again when registerListeners
        // selects the first section.
        deactivateViews();
    }

    private void registerListeners() {
        // On each selection change updateLabels sets the title, description and the enabled state
        // of the back and forward buttons; status is cleared unless a build is running.
        sectionPanel.addChangeListener(e -> {
            StepView topView = (StepView)sectionPanel.getSelectedSection();
            navigationPanel.updateLabels(topView.getTitle(), topView.getDescription());
            if (!owner.getAction(StopBuildAction.class).isEnabled()) {
                owner.clearStatus();
            }
        });
        sectionPanel.selectFirstSection();
        sectionPanel.getSelectedSection();
    }
}
