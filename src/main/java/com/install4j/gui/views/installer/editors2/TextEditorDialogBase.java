package com.install4j.gui.views.installer.editors2;

import com.ejt.editors.dialog.EditorDialog;
import com.ejt.framework.gui.toolbar.ActionToolBar;
import com.ejt.textedit.components.EditorComponent;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that edits a text in a code editor, with a label and a tool bar above it. The text
 * belongs to a property, or to a file if no property is set. The editor is created when the dialog
 * is first built.
 */
public abstract class TextEditorDialogBase extends EditorDialog {
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 500);

    private final GuiProvider guiProvider;
    private final String defaultTitle;
    private final JLabel label = new JLabel();
    private EditorComponent editor;
    private Property context;

    protected TextEditorDialogBase(GuiProvider guiProvider, String defaultTitle) {
        super(guiProvider.getGuiContext());
        this.guiProvider = guiProvider;
        this.defaultTitle = defaultTitle;
        setTitle(defaultTitle);
    }

    /**
     * Creates the text editor; it must be a component.
     */
    protected abstract EditorComponent createTreeModel();

    public ProjectFrame getProvider() {
        return guiProvider.getGuiContext();
    }

    /**
     * Sets the property whose text is edited, or null when a file is edited.
     */
    public void setContext(Property property) {
        context = property;
        setTitle(property == null ? defaultTitle : "Edit " + property.getDisplayName());
        label.setText(getLabel(property));
    }

    protected Property getContext() {
        return context;
    }

    /**
     * Returns the label above the editor for the property, which may be null.
     */
    protected String getLabel(Property property) {
        return property == null ? "Text:" : property.getDisplayName() + ":";
    }

    /**
     * Adds actions to the tool bar above the editor; adds none by default.
     */
    protected void configureTable(ActionToolBar toolBar) {
    }

    protected Dimension getDefaultSize() {
        return DEFAULT_SIZE;
    }

    @Override
    protected int getDefaultWidth() {
        return getDefaultSize().width;
    }

    @Override
    protected int getDefaultHeight() {
        return getDefaultSize().height;
    }

    @Override
    protected JComponent createCenterPanel() {
        editor = createTreeModel();
        ActionToolBar toolBar = new ActionToolBar();
        configureTable(toolBar);
        label.setText(getLabel(context));
        JPanel north = new JPanel(new BorderLayout());
        north.add(label, BorderLayout.WEST);
        north.add(toolBar, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(north, BorderLayout.NORTH);
        panel.add((JComponent)editor, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public JComponent getMainComponent() {
        setupDialog();
        return (JComponent)editor;
    }

    @Override
    public void setContent(String content) {
        setupDialog();
        editor.setText(content == null ? "" : content);
    }

    @Override
    public String getContent() {
        return editor.getText();
    }
}
