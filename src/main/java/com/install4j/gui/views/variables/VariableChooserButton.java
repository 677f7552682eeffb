/*
 * Popup button that lets the user pick a variable and writes its placeholder, or its bare name,
 * into a target component. Client properties on the target decide which variable kinds are
 * offered. With exactly one kind, a click opens that kind's dialog directly; otherwise a popup
 * menu lists one item per kind. The dialog comes from the VariableDialogFactory, and the result
 * goes to the subclass's insertText or replaceText depending on replace mode.
 */
package com.install4j.gui.views.variables;

import com.ejt.framework.gui.IconAction;
import com.ejt.framework.gui.KeyStrokeUtil;
import com.ejt.framework.gui.PopupButton;
import com.ejt.framework.util.StringUtils;
import com.install4j.Install4JGui;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class VariableChooserButton <T extends JComponent> extends PopupButton {
	public static final Icon ICON = Install4JGui.loadIcon("variable_chooser_12.png");
	public static final KeyStroke SHORTCUT = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK);

	private T target;
	private boolean replaceMode;
	private VariableDialogFactory dialogFactory;

	protected static boolean isClientPropertySet(JComponent component, String propertyName) {
		Object val = component.getClientProperty(propertyName);
		// A missing property counts as false.
		return val != null && (boolean) val;
	}

	public VariableChooserButton(T target, VariableDialogFactory dialogFactory, boolean replaceMode, boolean insertVariableName) {
		super(ICON, null);
		this.target = target;
		this.dialogFactory = dialogFactory;
		this.replaceMode = replaceMode;
		// The tooltip ends with the shortcut's display text.
		this.setToolTipText(getTooltip() + KeyStrokeUtil.getDisplayText(SHORTCUT));
		// Only buttons built with insertVariableName false get a text label, worded by whether the
		// target takes a bare variable name.
		if (!insertVariableName) {
			setText(hasVariableName() ? "Insert Variable Name" : "Insert Variable");
		}
		initButton();
	}

	@Override
	protected boolean isArrowShown() {
		return false;
	}

	protected boolean hasVariableName() {
		return hasClientFlag("installerVariableName") || hasClientFlag("compilerVariableName");
	}

	private String getTooltip() {
		if (hasClientFlag("installerVariableName")) {
			return "Insert the name of a predefined or already bound variable";
		} else if (hasClientFlag("compilerVariableName")) {
			return "Insert the name of compiler variable";
		}
		return "Insert variable";
	}

	protected abstract void insertText(String text);
	protected abstract void replaceText(String text);
	protected T getTarget() {
		return target;
	}

	@Override
	protected JPopupMenu createPopupMenu() {
		// No menu is built for a single kind, because fireActionPerformed opens that kind's dialog
		// directly.
		List<VariableKind> availableVariables = getAvailableVariables();
		if (availableVariables.size() == 1) {
			return null;
		}
		JPopupMenu popup = new JPopupMenu();
		for (VariableKind variableKind : availableVariables) {
			JMenuItem menuItem = popup.add(new VariableMenuItem(variableKind, this));
			menuItem.setName(variableKind.name());
		}
		return popup;
	}

	@Override
	protected void fireActionPerformed(ActionEvent aEvent) {
		super.fireActionPerformed(aEvent);
		List<VariableKind> availableVariables = getAvailableVariables();
		if (availableVariables.size() == 1) {
			insertVariable(availableVariables.get(0));
		} else {
			// Force the button to appear as pressed
			getModel().setPressed(true);
		}
	}

	private void insertVariable(VariableKind variableKind) {
		Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
		// The target's hideSystemVariables flag becomes runDialog's argument, which the dialog
		// keeps as its default mode; a null result (nothing chosen) changes nothing.
		VariableInfo variableInfo = dialogFactory.createDialog(window, variableKind).runDialog(hasClientFlag("hideSystemVariables"));
		if (variableInfo != null) {
			String placeholder;
			// Targets marked for a variable name get the bare name; all others get the kind's
			// placeholder form.
			if (hasVariableName()) {
				placeholder = variableInfo.getName();
			} else {
				placeholder = variableKind.toPlaceholder(variableInfo);
			}
			if (replaceMode) {
				this.replaceText(placeholder);
			} else {
				this.insertText(placeholder);
			}
			// Focus goes back to the target so typing can continue.
			target.requestFocus();
		}
	}

	/**
	 * The order here is the menu order. For example, with only showInstallerRuntimeVariables set
	 * the result is INSTALLER_RUNTIME, I18N and COMPILER, so a three-item menu. With
	 * installerVariableName set, only INSTALLER_RUNTIME can appear.
	 */
	private List<VariableKind> getAvailableVariables() {
		List<VariableKind> result = new ArrayList<VariableKind>();
		boolean showInstallerRuntimeVariables = hasClientFlag("showInstallerRuntimeVariables");
		if (showInstallerRuntimeVariables) {
			result.add(VariableKind.INSTALLER_RUNTIME);
		}
		if (!hasClientFlag("installerVariableName")) {
			if (hasClientFlag("showLauncherRuntimeVariables")) {
				result.add(VariableKind.LAUNCHER_RUNTIME);
			}

			// I18N comes along with installer runtime variables unless showI18nVariables is
			// explicitly FALSE, and showI18nVariables set to true enables it alone.
			if ((showInstallerRuntimeVariables && !Boolean.FALSE.equals(target.getClientProperty("showI18nVariables"))) || hasClientFlag("showI18nVariables")) {
				result.add(VariableKind.I18N);
			}

			// Compiler variables are always offered unless the target takes installer variable
			// names.
			result.add(VariableKind.COMPILER);

			if (hasClientFlag("environmentVariables")) {
				result.add(VariableKind.ENVIRONMENT);
			}
		}
		return result;
	}

	protected boolean hasClientFlag(String name) {
		return isClientPropertySet(this.target, name);
	}

	/**
	 * Menu action for one variable kind: it is labeled with the capitalized item name, uses the
	 * kind's prefix character as mnemonic, and opens that kind's dialog when chosen.
	 */
	private static class VariableMenuItem extends IconAction {
		private VariableKind variable;
		private VariableChooserButton owner;

		private VariableMenuItem(VariableKind variable, VariableChooserButton owner) {
			super("Insert " + StringUtils.capitalize(variable.getItemName()), variable.getIcon());
			setMnemonic(variable.getPrefixChar());
			this.variable = variable;
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			owner.insertVariable(variable);
		}
	}
}
