/*
 * Extends a text editor dialog into a Java editor that completes simple class names.
 * rescanClassFiles turns each file of the configuration's class path into a class path entry,
 * walks the resulting class groups and keeps qualified names in a sorted set. initEditor runs that
 * scan once, and completeClassName searches the set when the key map's action fires. A bottom bar
 * holds a hint, shown while isJdkSelected is false, and a button that opens the settings dialog
 * from getJdkContext, after which the hint is refreshed.
 */
package com.ejt.editor.code;

import com.ejt.editor.code.dialogs.SettingsDialog;
import com.ejt.editor.code.jdk.JdkContext;
import com.ejt.editor.text.EditorKeyMap;
import com.ejt.editor.text.TextEditorDialog;
import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.classpath.ClassGroup;
import com.ejt.framework.classpath.Classpath;
import com.ejt.framework.classpath.ClasspathEntry;
import com.ejt.framework.util.ModificationListener;
import com.install4j.gui.views.installer.editors2.EditorStyles;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A code editor for Java. It completes class names from the class files of the configured class
 * path, which are scanned when the editor is built and on request. Its settings dialog chooses the
 * JDK.
 */
public abstract class JavaEditorDialog extends TextEditorDialog {
    private final JavaEditorConfiguration configuration;
    /**
     * Fully qualified class names, kept sorted and free of duplicates; rescanClassFiles clears and
     * refills it, and releaseResources empties it.
     */
    private final TreeSet<String> classNames = new TreeSet<>();
    private final JLabel jdkHint = new JLabel("No JDK is configured, only the classes of the class path are completed.");

    protected JavaEditorDialog(JavaEditorConfiguration configuration, Window owner, EditorStyles styles, String title) {
        super(owner, styles, title);
        this.configuration = configuration;
    }

    /**
     * Returns the JDKs and the JDK choice for the editor.
     */
    protected abstract JdkContext<?> getJdkContext();

    /**
     * Returns the help topic of the settings dialog, or null.
     */
    protected String getSettingsHelpTopic() {
        return null;
    }

    /**
     * Returns false if no JDK is chosen; the editor shows a hint then.
     */
    protected boolean isJdkSelected() {
        return true;
    }

    /**
     * Returns the listener that is told about each change of the text, or null.
     */
    protected ModificationListener createModificationListener() {
        return null;
    }

    /**
     * Returns true if the class file with the path, such as "a/b/C.class", is not offered for
     * completion.
     */
    protected boolean isExcludedClassFile(String path) {
        return false;
    }

    @Override
    protected EditorKeyMap createEditorKeyMap() {
        // The key map created here is what getJavaKeyMap hands out, and the static action of
        // JavaEditorKeyMap casts it back to reach the completion action.
        return new JavaEditorKeyMap(this);
    }

    public EditorKeyMap getJavaKeyMap() {
        return getEditorSupport();
    }

    @Override
    protected void initEditor() {
        super.initEditor();
        ModificationListener listener = createModificationListener();
        if (listener != null) {
            // Insertions and removals count as changes; attribute changes in changedUpdate do not
            // reach the listener.
            getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    listener.modified();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    listener.modified();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
        }
        JButton settingsButton = new JButton("JDK Settings");
        settingsButton.addActionListener(e -> showSettings());
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(jdkHint, BorderLayout.CENTER);
        bottom.add(settingsButton, BorderLayout.EAST);
        add(bottom, BorderLayout.SOUTH);
        // The hint only shows while no JDK is chosen; the scan below fills the names that the
        // first completion will search.
        jdkHint.setVisible(!isJdkSelected());
        rescanClassFiles();
    }

    private void showSettings() {
        SettingsDialog dialog = getJdkContext().createSettingsDialog(getDialogOwner());
        if (getSettingsHelpTopic() != null) {
            dialog.setHelpTopic(getSettingsHelpTopic());
        }
        dialog.setVisible(true);
        // Read again once setVisible returns, so the hint reflects whatever the settings dialog
        // stored.
        jdkHint.setVisible(!isJdkSelected());
    }

    /**
     * Collects the names of the classes of the class path again.
     */
    public void rescanClassFiles() {
        // Emptied first, so a failed scan leaves only the names found before the IOException.
        classNames.clear();
        Classpath classpath = new Classpath();
        for (File file : configuration.getClassPath()) {
            ClasspathEntry entry = new ClasspathEntry();
            entry.setPath(file.getPath());
            classpath.addEntry(entry);
        }
        try {
            for (ClassGroup group : classpath.getGroups()) {
                for (ClassEntry classEntry : group) {
                    String className = classEntry.getClassName();
                    // Names with '$', which the compiler uses for nested classes, are skipped. The
                    // exclusion test gets a path built from the name: "a.b.C" becomes
                    // "a/b/C.class".
                    if (className != null && !className.contains("$") && !isExcludedClassFile(className.replace('.', '/') + ".class")) {
                        classNames.add(className);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disposed in the finally block, so the class path is released after both a complete
            // and a failed scan.
            classpath.dispose();
        }
    }

    /**
     * Releases the collected class names.
     */
    public void releaseResources() {
        classNames.clear();
    }

    /**
     * Offers the known classes whose simple name starts with the identifier before the caret. The
     * chosen name completes the identifier.
     */
    public void completeClassName() {
        JTextComponent textComponent = getTextComponent();
        int caret = textComponent.getCaretPosition();
        int start = caret;
        try {
            // Walks back over identifier characters (letters, digits, '_' and '$') to find where
            // the word at the caret begins; if the caret follows a space, the prefix is empty and
            // every known class matches.
            while (start > 0 && Character.isJavaIdentifierPart(getDocument().getText(start - 1, 1).charAt(0))) {
                start--;
            }
            String prefix = getDocument().getText(start, caret - start);
            List<String> matches = new ArrayList<>();
            for (String className : classNames) {
                // Takes the part after the last dot, or the whole name when there is no dot, since
                // lastIndexOf then returns -1 and the substring starts at 0.
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                if (simpleName.startsWith(prefix)) {
                    matches.add(simpleName);
                }
            }
            if (matches.isEmpty()) {
                return;
            }
            // A TreeSet sorts the matches and merges equal simple names from different packages,
            // so "java.util.List" and "java.awt.List" give one "List" entry.
            JList<String> list = new JList<>(new TreeSet<>(matches).toArray(new String[0]));
            list.setSelectedIndex(0);
            JPopupMenu popup = new JPopupMenu();
            popup.add(new JScrollPane(list));
            // The start is copied into an effectively final variable for the lambda. On insertion
            // the range from prefixStart to the caret is replaced: with "Str" typed at offsets 10
            // to 13, choosing "String" replaces those three characters.
            int prefixStart = start;
            Runnable insert = () -> {
                popup.setVisible(false);
                String chosen = list.getSelectedValue();
                if (chosen != null) {
                    textComponent.select(prefixStart, caret);
                    textComponent.replaceSelection(chosen);
                }
                textComponent.requestFocusInWindow();
            };
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        insert.run();
                    }
                }
            });
            list.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        insert.run();
                    }
                }
            });
            // The popup is placed just below the caret line; focus then moves to the list so that
            // Enter and double-click choose an entry.
            Rectangle caretBounds = textComponent.modelToView2D(caret).getBounds();
            popup.show(textComponent, caretBounds.x, caretBounds.y + caretBounds.height);
            list.requestFocusInWindow();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
