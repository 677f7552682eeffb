/*
 * A step that hosts a CompilerVariablesTreeView, where users define their own compiler variables.
 * It passes its active state on to the view, and on refresh it tells the view to commit pending
 * edits.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.util.ModificationListener;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.variables.compiler.CompilerVariablesTreeView;

import net.miginfocom.swing.MigLayout;

public class CompilerVariablesStep extends ChildView implements ModificationListener {
    private static final String STEP_NAME = "install4j.steps.general.variables";

    private CompilerVariablesTreeView variablesPanel;

    public CompilerVariablesStep(GeneralStepView parentView) {
        super(parentView);
    }

    @Override
    public String getTitle() {
        return "Compiler Variables";
    }

    @Override
    public String getDescription() {
        return "install4j provides a number of predefined compiler variables. In this step, you can define your own compiler variables. " +
                "Compiler variables can be used in many places in the install4j GUI to customize your build process.";
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The tree view receives the same active flag as the step.
        variablesPanel.setActive(active);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Pending edits in the tree view are committed whenever the step refreshes.
        variablesPanel.commitEdits();
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void runModified() {
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The step passes itself, as a ModificationListener, to the tree view.
        variablesPanel = new CompilerVariablesTreeView(getGuiContext(), this);
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // The first row grows and holds the tree view, which fills the whole step.
        setLayout(new MigLayout("insets 3","[grow]","[grow][]"));
        add(variablesPanel, "grow");
    }

}
