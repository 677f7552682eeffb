package com.install4j.gui.views.filechooser.variables.base;

import com.install4j.Install4JGui;
import com.install4j.config.variables.Variable;
import com.install4j.config.variables.VariableKind;
import com.install4j.config.variables.VariableListBase;
import com.install4j.gui.views.filechooser.tree.TreeEditorView;
import com.install4j.gui.views.filechooser.tree.TreeModelPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Tree panel with the variables of one kind that the project defines. The panel edits copies of
 * the variables; {@link #save()} writes them back into the project.
 */
public abstract class VariablesPanelBase<V extends Variable> extends TreeModelPanel {

    protected VariablesPanelBase(TreeEditorView view) {
        super(view);
    }

    public abstract VariableKind getType();

    /**
     * Names of the predefined variables, which the project cannot define.
     */
    protected abstract List<String> getVariableNames();

    /**
     * Creates a variable of the project.
     */
    protected abstract V createSettings();

    /**
     * The list of the project that holds the variables.
     */
    public abstract VariableListBase getVariableList();

    /**
     * Shows copies of the variables of the project.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        List<V> copies = new ArrayList<>();
        for (Variable variable : (List<Variable>)getVariableList().getVariables()) {
            V copy = createSettings();
            copy.setName(variable.getName());
            copy.setValue(variable.getValue());
            copy.setDescription(variable.getDescription());
            copy.setCategory(variable.getCategory());
            copies.add(copy);
        }
        setValues(copies);
    }

    /**
     * Replaces the variables of the project with the ones of the panel.
     */
    @SuppressWarnings("unchecked")
    public void save() {
        List<Object> variables = getVariableList().getVariables();
        variables.clear();
        variables.addAll(getValues());
    }

    /**
     * Asks for the name of a new variable. Names of predefined and of existing variables are
     * rejected.
     */
    @Override
    protected Object createNewValue() {
        String itemName = getType().getItemName();
        String name = JOptionPane.showInputDialog(this, "Name of the new " + itemName + ":", "Add " + itemName, JOptionPane.PLAIN_MESSAGE);
        while (name != null) {
            name = name.trim();
            String problem = null;
            if (name.isEmpty()) {
                problem = "Please enter a name.";
            } else if (getVariableNames().contains(name)) {
                problem = "\"" + name + "\" is the name of a predefined " + itemName + ".";
            } else if (getLabels().contains(name)) {
                problem = "A " + itemName + " named \"" + name + "\" already exists.";
            }
            if (problem == null) {
                V variable = createSettings();
                variable.setName(name);
                return variable;
            }
            Install4JGui.showMessage(this, problem, null, JOptionPane.WARNING_MESSAGE);
            name = JOptionPane.showInputDialog(this, "Name of the new " + itemName + ":", name);
        }
        return null;
    }
}
