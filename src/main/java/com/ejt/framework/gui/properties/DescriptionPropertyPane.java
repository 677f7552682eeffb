package com.ejt.framework.gui.properties;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A property table above a pane that describes the selected property.
 */
public class DescriptionPropertyPane extends JPanel {

    private final BasePropertyTable propertyTable;
    private final JLabel titleLabel = new JLabel(" ");
    private final JTextArea descriptionArea = new JTextArea(3, 20);

    public DescriptionPropertyPane(BasePropertyTable propertyTable) {
        super(new BorderLayout());
        this.propertyTable = propertyTable;
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        descriptionArea.setFont(UIManager.getFont("Label.font"));
        JPanel descriptionPanel = new JPanel(new BorderLayout(0, 2));
        descriptionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        descriptionPanel.add(titleLabel, BorderLayout.NORTH);
        descriptionPanel.add(descriptionArea, BorderLayout.CENTER);
        descriptionPanel.setPreferredSize(new Dimension(100, 70));
        // a line-wrapping text area asks for the width it was last laid out at, which would keep the pane from narrowing
        descriptionPanel.setMinimumSize(descriptionPanel.getPreferredSize());
        add(new JScrollPane(propertyTable), BorderLayout.CENTER);
        add(descriptionPanel, BorderLayout.SOUTH);
        propertyTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showSelectedProperty();
            }
        });
        resetDescription();
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }

    /**
     * Commits the property value that is being edited, if any.
     */
    public void stopEditing() {
        if (propertyTable.isEditing() && !propertyTable.getCellEditor().stopCellEditing()) {
            propertyTable.getCellEditor().cancelCellEditing();
        }
    }

    /**
     * Shows the title and description in the description pane.
     */
    public void updateDescription(String title, String description) {
        titleLabel.setText(title == null || title.isEmpty() ? " " : title);
        descriptionArea.setText(description == null ? "" : DisplayTexts.toSingleLine(description));
        descriptionArea.setCaretPosition(0);
    }

    /**
     * Shows the description used while no property is selected: an empty one here.
     */
    public void resetDescription() {
        updateDescription(null, null);
    }

    private void showSelectedProperty() {
        int row = propertyTable.getSelectedRow();
        Property property = null;
        if (row >= 0 && propertyTable.getModel() instanceof PropertyTableModel) {
            property = ((PropertyTableModel<?>)propertyTable.getModel()).getPropertyAt(row);
        }
        if (property == null) {
            resetDescription();
        } else {
            updateDescription(property.getDisplayName(), property.getDescription());
        }
    }
}
