/*
 * Base tree dialog for picking one variable of a given kind. The static createDialog maps each
 * VariableKind to its concrete dialog. runDialog stores the default mode, rebuilds the tree
 * through VariableTreeModel and returns the selection. When usesValueLabel is true, a titled panel
 * above the tree shows the selected variable's value as described by the subclass, with greyed
 * placeholder text for empty values. An optional Edit button calls onEditClicked, which does
 * nothing unless overridden.
 */
package com.install4j.gui.views.variables;

import com.ejt.framework.gui.ActionButton;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.StyledLabelPanel;
import com.ejt.framework.gui.TreeStates;
import com.ejt.framework.gui.selection.TreeSelectionDialog;
import com.ejt.framework.gui.selection.ValueNode;
import com.ejt.framework.gui.tree.ExtendedTree;
import com.ejt.framework.util.StringUtils;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.compiler.CompilerVariablesDialog;
import com.install4j.gui.views.variables.environment.EnvironmentVariablesDialog;
import com.install4j.gui.views.variables.i18n.I18nMessagesDialog;
import com.install4j.gui.views.editors.variables.installer.InstallerRuntimeVariablesDialog;
import com.install4j.gui.views.editors.variables.launcher.LauncherRuntimeVariablesDialog;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

public abstract class VariableSelectionDialog extends TreeSelectionDialog<VariableInfo> {
	/**
	 * Also returned as the help topic of every variable dialog.
	 */
	public static final String STEP_ID = "install4j.steps.general.dialogs.variableSelection";
	private static Color EMPTY_COLOR = new Color(128, 128, 128);

	private ProjectFrame guiContext;

	private StyledLabelPanel valueLabel;
	private ActionButton editButton;
	private boolean defaultMode;

	public static VariableSelectionDialog createDialog(Window aOwner, ProjectFrame aContext, VariableKind variableKind) {
		// Any kind without a case here throws IllegalArgumentException.
		switch (variableKind) {
			case COMPILER:
				return new CompilerVariablesDialog(aOwner, aContext);
			case LAUNCHER_RUNTIME:
				return new LauncherRuntimeVariablesDialog(aOwner, aContext);
			case INSTALLER_RUNTIME:
				return new InstallerRuntimeVariablesDialog(aOwner, aContext);
			case I18N:
				return new I18nMessagesDialog(aOwner, aContext);
			case ENVIRONMENT:
				return new EnvironmentVariablesDialog(aOwner, aContext);
			default:
				throw new IllegalArgumentException(variableKind.toString());
		}
	}

	protected VariableSelectionDialog(Window aOwner, ProjectFrame aContext) {
		super(aOwner);
		// The context is stored before initDialog runs, so anything built during initialization
		// can already reach getGuiContext.
		this.initContext(aContext);
	}

	private void initContext(ProjectFrame aContext) {
		guiContext = aContext;
		initDialog();
	}

	protected abstract VariableKind getVariableKind();

	protected abstract String describeValue(String value);

	protected abstract boolean usesValueLabel();

	protected abstract boolean hasEditButton();

	public VariableInfo runDialog(boolean defaultMode) {
		// The mode is stored before the rebuild, so the tree model can read it through
		// isDefaultMode while populating.
		this.defaultMode = defaultMode;
		this.refreshPanel();
		return showAndGetSelection();
	}

	protected void refreshPanel() {
		ExtendedTree panel = getTree();
		// Remembers which nodes are expanded, rebuilds the tree, then expands matching nodes
		// again, so refreshing does not collapse the user's view.
		TreeStates.ExpansionState panelContext = new TreeStates.ExpansionState(panel);
		getTreeModel().rebuild();
		panelContext.restore(panel, new TreeStates.NodeMatcher());
	}

	public ProjectFrame getGuiContext() {
		return guiContext;
	}

	public boolean isDefaultMode() {
		return defaultMode;
	}

	@Override
	protected boolean isResizeAllowed() {
		return true;
	}

	@Override
	protected String getNodeTypeName() {
		return getVariableKind().getItemName();
	}

	@Override
	protected String getHelpTopic() {
		return STEP_ID;
	}

	@Override
	protected String getDialogTitle() {
		return "Select " + StringUtils.capitalize(getVariableKind().getItemName());
	}

	public class VariableTreeRenderer extends TreeSelectionDialog<VariableInfo>.NodeRenderer {
		protected VariableTreeRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree aTree, Object value, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
			// Variable nodes are drawn with the icon of this dialog's kind.
			if (value instanceof VariableTreeNode) {
				this.setLeafIcon(getVariableKind().getIcon());
			}
			return super.getTreeCellRendererComponent(aTree, value, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
		}
	}

	@Override
	protected TreeSelectionDialog<VariableInfo>.NodeRenderer createRenderer() {
		return new VariableTreeRenderer();
	}

	protected ActionButton getEditButton() {
		return editButton;
	}

	@Override
	protected void createComponents() {
		super.createComponents();
		valueLabel = new StyledLabelPanel(false);
		// A single space gives the label one line's height, and that size becomes its minimum so
		// it does not shrink when empty.
		valueLabel.setLabelText(" ");
		valueLabel.setMinimumSize(valueLabel.getPreferredSize());
		if (isCompactLayout()) {
			SectionPanels.setSmallFont(valueLabel.getLabelComponent());
		}
		// The button is always created but added to the panel only when hasEditButton is true.
		editButton = new ActionButton("Edit", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				VariableSelectionDialog.this.onEditClicked();
			}
		});
	}

	protected void onEditClicked() {
	}

	@Override
	protected void selectionChanged(ValueNode<VariableInfo> selectedNode) {
		super.selectionChanged(selectedNode);
		if (usesValueLabel()) {
			StyledLabelBuilder builder = new StyledLabelBuilder();
			// With nothing selected, a space keeps the label's height.
			if (selectedNode != null) {
				appendValue(builder, selectedNode.getValue());
			} else {
				builder.add(" ");
			}
			StyledLabel valueLabelInner = valueLabel.getStyledLabel();
			// Old style ranges are cleared so that the grey styling of a previous empty value does
			// not carry over.
			valueLabelInner.clearStyleRanges();
			builder.configure(valueLabelInner);
		}
	}

	protected void appendValue(StyledLabelBuilder builder, VariableInfo aVariable) {
		// The subclass describes the value by variable name. An empty description is replaced by
		// getEmptyText, drawn in getEmptyColor (grey 128,128,128 by default) with getEmptyStyle; a
		// non-empty one uses style 0 and no color.
		String description = describeValue(aVariable.getName());
		Color style = null;
		int emptyStyle = 0;
		if (description.isEmpty()) {
			description = getEmptyText();
			style = getEmptyColor();
			emptyStyle = getEmptyStyle();
		}
		builder.add(description, emptyStyle, style);
	}

	protected int getEmptyStyle() {
		return 0;
	}

	protected Color getEmptyColor() {
		return EMPTY_COLOR;
	}

	protected String getEmptyText() {
		return "[empty value]";
	}

	@Override
	protected JPanel createButtonPanel() {
		JPanel panel = super.createButtonPanel();
		if (hasEditButton()) {
			// The push gap moves the Edit button away from the inherited buttons, to the far side
			// of the panel.
			panel.add(editButton, "gapleft rel:push");
		}
		return panel;
	}

	@Override
	protected void layoutTree(JPanel panel, JScrollPane scrollPane) {
		if (usesValueLabel()) {
			// Wrapped single-column layout: the value panel sits on top at its natural height, and
			// the tree panel below takes the remaining space. When showsValueList is false, only
			// the value panel is shown.
			panel.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
			JPanel descriptionPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[]"));
			descriptionPanel.setBorder(this.createTitledBorder(getDefaultTitle()));
			descriptionPanel.add(valueLabel);
			panel.add(descriptionPanel);

			if (showsValueList()) {
				JPanel treePanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
				treePanel.setBorder(this.createTitledBorder(getTreeTitle()));
				treePanel.add(scrollPane);
				panel.add(treePanel);
			}
		} else {
			super.layoutTree(panel, scrollPane);
		}
	}

	protected CompoundBorder createTitledBorder(String title) {
		return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(1, 1, 1, 1));
	}

	protected boolean showsValueList() {
		return true;
	}

	protected String getDefaultTitle() {
		return "Default Value";
	}

	public void refreshUi() {
		// Empties the tree and asks it to refresh its look; any error thrown by that refresh is
		// ignored.
		getTreeModel().clear();
		try {
			getTree().updateUI();
		} catch (Throwable aThrowable) {
			// ignored
		}
	}

	private VariableTreeModel getTreeModel() {
		// Assumes the dialog's model is a VariableTreeModel.
		return (VariableTreeModel) getModel();
	}
}
