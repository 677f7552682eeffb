/*
 * Tree model behind VariableSelectionDialog. rebuild removes every child of the root and calls the
 * subclass's populate, which adds variables under folders built from their category paths. The
 * project config and the default mode are read back through the owning dialog.
 */
package com.install4j.gui.views.variables;

import com.ejt.framework.gui.selection.CategoryNode;
import com.ejt.framework.gui.selection.ContainerNode;
import com.ejt.framework.gui.selection.FolderNode;
import com.ejt.framework.gui.selection.SelectionTreeModel;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.variables.Variable;
import com.install4j.config.variables.VariableInfo;

import java.util.List;

public abstract class VariableTreeModel extends SelectionTreeModel {
	private VariableSelectionDialog dialog;

	protected VariableTreeModel(VariableSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void rebuild() {
		ContainerNode mutableTreeNode = (ContainerNode) root;
		mutableTreeNode.removeAllChildren();
		 this.populate();
		 // Listeners are told the whole subtree changed, so the tree redraws from the root.
		 nodeStructureChanged(mutableTreeNode);
	}

	public void clear() {
		ContainerNode mutableTreeNode = (ContainerNode) root;
		mutableTreeNode.removeAllChildren();
		nodeStructureChanged(mutableTreeNode);
	}

	protected abstract void populate();

	protected ProjectTemplateConfig getConfig() {
		return dialog.getGuiContext().currentConfig();
	}

	protected VariableSelectionDialog getDialog() {
		return dialog;
	}

	protected boolean isDefaultMode() {
		return getDialog().isDefaultMode();
	}

	protected void addItems(List<? extends Variable> variables) {
		for (Variable variable : variables) {
			// The path includes the name, e.g. category "Paths" and name "home" give "Paths/home",
			// split into "Paths" and "home".
			FolderNode parent = getFolder(this.getPath(variable).split("/"));
			parent.add(new VariableTreeNode(variable));
		}
	}

	protected void addSystemVariables(List<? extends VariableInfo> systemVariables) {
		// System variables always go under a "System variables" category on the root, with their
		// own category paths nested below it.
		CategoryNode systemVariablesNode = getCategory("System variables", (ContainerNode) root);
		for (VariableInfo systemVariable : systemVariables) {
			FolderNode parent = getSubFolder(this.getPath(systemVariable).split("/"), systemVariablesNode);
			addNode(new VariableTreeNode(systemVariable), parent);
		}
	}

	private String getPath(VariableInfo variableInfo) {
		// A blank or whitespace-only category yields just the name, with no leading slash. A slash
		// inside the category or name adds further segments.
		StringBuilder path = new StringBuilder(variableInfo.getCategory().trim());
		if (path.length() > 0) {
			path.append('/');
		}
		path.append(variableInfo.getName());
		return path.toString();
	}
}
