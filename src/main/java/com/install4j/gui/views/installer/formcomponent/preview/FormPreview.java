/*
 * Builds a read-only sketch of a form in a modal Swing dialog. showPreview sets up the dialog and
 * hands the component list to addComponents. That method walks the list recursively: a group
 * becomes a titled panel holding its own children, and any other config becomes a label with its
 * icon and enabled state. The margins of a FormComponentConfig become gap constraints. Because the
 * dialog is application-modal, showPreview returns only after the dialog is closed.
 */
package com.install4j.gui.views.installer.formcomponent.preview;

import com.ejt.framework.util.DescriptorUtil;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentContainerConfig;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.formcomponent.FormComponentContainer;
import com.install4j.gui.views.installer.formcomponent.FormComponentRenderer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the layout of a form: its form components from top to bottom with their insets, layout
 * groups as framed sections and disabled components greyed out.
 */
public class FormPreview {
    /**
     * Holds only static methods, so no instances are made.
     */
    private FormPreview() {
    }

    /**
     * Opens the preview in a modal dialog above the project frame.
     *
     * @param styledEntity the enclosing group whose style applies, or null
     * @param owner the editor of the container
     */
    public static void showPreview(List<BeanConfig> components, FormComponentContainerConfig container, StyledEntity styledEntity, FormComponentContainer owner, ProjectFrame projectFrame) {
        // The title uses the string form of the owner's bean config; with APPLICATION_MODAL,
        // setVisible below blocks until dispose runs.
        JDialog dialog = new JDialog(projectFrame, "Preview of " + owner.getBeanConfig(), JDialog.ModalityType.APPLICATION_MODAL);
        // A single growing column with wrap 1, so each added component starts a new row and fills
        // the width.
        JPanel formPanel = new JPanel(new MigLayout("wrap 1, insets 10", "[grow, fill]"));
        // Only the name of the enclosing style is shown as text; the style itself is not applied
        // to the preview.
        if (styledEntity != null) {
            formPanel.add(new JLabel("Style of the enclosing group: " + styledEntity));
        }
        addComponents(formPanel, components);
        // Checked after addComponents, so an empty list shows just this note, below the style line
        // if there is one.
        if (components.isEmpty()) {
            formPanel.add(new JLabel("The form has no form components."));
        }
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dialog.dispose());
        JPanel buttonPanel = new JPanel(new MigLayout("insets 5 10 10 10", "[grow][]"));
        // Cell 1 0 puts the button in the second, non-growing column, after the growing first
        // column, so it sits at the right edge.
        buttonPanel.add(closeButton, "cell 1 0");
        dialog.getContentPane().add(new JScrollPane(formPanel), BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Making Close the default button lets the Enter key close the preview.
        dialog.getRootPane().setDefaultButton(closeButton);
        dialog.setSize(600, 500);
        dialog.setLocationRelativeTo(projectFrame);
        dialog.setVisible(true);
    }

    @SuppressWarnings("unchecked")
    private static void addComponents(JPanel parent, List<BeanConfig> components) {
        for (BeanConfig config : components) {
            // Recursion depth follows the nesting of groups; each group's children are laid out
            // inside its own panel.
            if (config instanceof GroupConfig) {
                JPanel groupPanel = new JPanel(new MigLayout("wrap 1, insets 5", "[grow, fill]"));
                groupPanel.setBorder(BorderFactory.createTitledBorder(config.toString()));
                addComponents(groupPanel, ((GroupConfig)config).getBeanConfigs());
                groupPanel.setEnabled(config.isEnabled());
                parent.add(groupPanel);
            } else {
                JLabel label = new JLabel(config.toString(), getIcon(config), JLabel.LEADING);
                label.setEnabled(config.isEnabled());
                // Configs that are not FormComponentConfig are added with no constraints and so
                // get the layout's default gaps.
                String constraints = "";
                if (config instanceof FormComponentConfig) {
                    Insets insets = ((FormComponentConfig)config).getInsets();
                    // MigLayout reads gap as left, right, top, bottom, while Insets stores top,
                    // left, bottom, right. For example, new Insets(5, 10, 0, 2) becomes "gap 10 2
                    // 5 0".
                    constraints = "gap " + insets.left + " " + insets.right + " " + insets.top + " " + insets.bottom;
                }
                parent.add(label, constraints);
            }
        }
    }

    private static Icon getIcon(BeanConfig config) {
        // Without bean info the generic form component icon is used; otherwise the descriptor's
        // icon16x16 value is looked up with that icon as the default.
        if (config.getBeanInfo() == null) {
            return FormComponentRenderer.ICON;
        }
        return DescriptorUtil.getValue(config.getBeanInfo().getBeanDescriptor(), "icon16x16", FormComponentRenderer.ICON, Icon.class);
    }
}
