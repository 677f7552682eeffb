/*
 * Builds the "..." browse button that fills a text field with a chosen path, and the panel that
 * joins the field and the button. When the FileSelector is a ChooserTypedFileSelector that asks
 * for a chooser menu, a click pops up "Choose directory" and "Choose file" entries; otherwise the
 * selector picks the file directly. A null result leaves the text unchanged. The static helpers
 * work alone, and an instance keeps one button for its field and attaches it to a panel on demand.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.KeyBindings;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.StyledPopupMenu;
import com.ejt.framework.gui.SwingHelper;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class FileChooserField {
	public final static String ALL_FILES_DESCRIPTION = "All files";
	public final static String[] ALL_FILES_PATTERNS = new String[]{"*"};

    private JTextField textField;
    private FileSelector fileSelector;
    private boolean matchFieldHeight;
    private JButton button;
    /**
     * Alt+C triggers the same listener as a click while the text field has focus.
     */
    private final static KeyStroke SHORTCUT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK);

    public static JPanel createPanel(JComponent component, JTextField textField, FileSelector fileSelector) {
        JButton button = createBrowseButton(fileSelector, textField, true);
        return buildPanel(component, button, textField, true, true);
    }

    public static JPanel buildPanel(JComponent component, JButton button, JTextField textField, boolean fieldFocusable, boolean enableButton) {
        JPanel panel = SwingHelper.createFieldWithButton(component, button);
        // For a non-focusable field the panel becomes a focus cycle root. Each direct child other
        // than the text field itself, such as the button, is made non-focusable.
        if (!fieldFocusable) {
            panel.setFocusable(false);
            panel.setFocusCycleRoot(true);

            for (int i = 0; i < panel.getComponentCount(); i++) {
                Component panelComponent = panel.getComponent(i);
                if (panelComponent != textField) {
                    panelComponent.setFocusable(false);
                }
            }
        }
        if (enableButton) {
            bindEnabledState(button, textField);
        }
        return panel;
    }

    public static void bindEnabledState(final JButton button, JTextField textField) {
        // Only later "enabled" and "editable" changes are tracked, and the button is then enabled
        // only while the field is both enabled and editable. The button's state at bind time is
        // left as it is.
        textField.addPropertyChangeListener(propertyChangeEvent -> {
            String propertyName = propertyChangeEvent.getPropertyName();
            if (propertyName.equals("enabled") || propertyName.equals("editable")) {
                button.setEnabled(textField.isEnabled() && textField.isEditable());
            }
        });
    }

    public static JButton createBrowseButton(final FileSelector fileSelector, final JTextField textField, boolean matchFieldHeight) {
        final JButton button = new JButton("...");
        Dimension dimension = button.getPreferredSize();
        // The width is fixed at 20 pixels. With matchFieldHeight the height is copied from the
        // field's preferred height, otherwise the button keeps its own.
        dimension.width = 20;
        if (matchFieldHeight) {
            dimension.height = textField.getPreferredSize().height;
        }
        button.setPreferredSize(dimension);
        SectionPanels.configureToolButton(button);
        final ActionListener listener = actionEvent -> {
            // The menu is offered only when the selector has the chooser type and says yes for
            // this event. The popup is placed just below the button, in the coordinates of the
            // button's parent.
            if (fileSelector instanceof ChooserTypedFileSelector && ((ChooserTypedFileSelector) fileSelector).hasChooserMenu(actionEvent)) {
                final ChooserTypedFileSelector chooserSelector = (ChooserTypedFileSelector) fileSelector;
                JPopupMenu popupMenu = new StyledPopupMenu();
                popupMenu.add(new DirectoryChooserAction(chooserSelector, textField, actionEvent));
                popupMenu.add(new FileChooserAction(chooserSelector, textField, actionEvent));
                popupMenu.show(button.getParent(), button.getX(), button.getY() + button.getHeight());
            } else {
                File chosenFile = fileSelector.selectFile(actionEvent);
                if (chosenFile != null) {
                    textField.setText(chosenFile.getPath());
                }
            }
        };
        button.addActionListener(listener);
        // The same listener is registered as a shortcut on the text field, so Alt+C works while
        // the field is focused. The tooltip shows the shortcut text.
        KeyBindings.registerShortcut(JComponent.WHEN_FOCUSED, button, textField, listener, SHORTCUT_KEY.getKeyCode(), SHORTCUT_KEY.getModifiers());
        button.setToolTipText("Show file chooser" + KeyBindings.getShortcutText(SHORTCUT_KEY));
        return button;
    }

    public FileChooserField(JTextField textField, FileSelector fileSelector, boolean matchFieldHeight) {
        this.textField = textField;
        this.fileSelector = fileSelector;
        this.matchFieldHeight = matchFieldHeight;

        createButton();
    }

    private void createButton() {
        button = createBrowseButton(fileSelector, textField, matchFieldHeight);
    }

    public JButton getButton() {
        return button;
    }

    public JPanel attachPanel(JComponent component, boolean fieldFocusable, boolean enableButton) {
        return buildPanel(component, button, textField, fieldFocusable, enableButton);
    }

    /**
     * A menu entry that reuses the ActionEvent of the original browse click, not the menu item's
     * own event. It asks the selector for the subclass's chooser type and writes any non-null
     * result into the field.
     */
    private static abstract class ChooserAction extends AbstractAction {
        private ChooserTypedFileSelector chooser;
        private JTextField textField;
        private final ActionEvent event;

        public ChooserAction(String name, ChooserTypedFileSelector chooser, JTextField textField, ActionEvent event) {
            this.chooser = chooser;
            this.textField = textField;
            this.event = event;
            putValue(Action.NAME, name);
        }

        public abstract FileSystemChooserType getChooserType();

        @Override
        public void actionPerformed(ActionEvent e) {
            File chosenFile = chooser.selectFile(event, getChooserType());
            if (chosenFile != null) {
                textField.setText(chosenFile.getPath());
            }
        }
    }

    private static class DirectoryChooserAction extends ChooserAction {
        public DirectoryChooserAction(ChooserTypedFileSelector chooser, JTextField textField, ActionEvent event) {
            super("Choose directory", chooser, textField, event);
        }

        @Override
        public FileSystemChooserType getChooserType() {
            return FileSystemChooserType.DIRECTORIES;
        }
    }

    private static class FileChooserAction extends ChooserAction {
        public FileChooserAction(ChooserTypedFileSelector chooser, JTextField textField, ActionEvent event) {
            super("Choose file", chooser, textField, event);
        }

        @Override
        public FileSystemChooserType getChooserType() {
            return FileSystemChooserType.FILES;
        }
    }

}
