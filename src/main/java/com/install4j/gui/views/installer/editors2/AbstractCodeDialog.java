package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.scripting.compiler.CodeGenerator;
import com.ejt.scripting.compiler.CompilationException;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.editor.script.JavaEditor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog that edits Java code in a Java editor below a description of what the code may contain.
 * When the dialog is accepted, the code is compiled; if that fails, the user decides whether to
 * keep the code anyway. Subclasses call {@link #initDialog(Window)} and then
 * {@link #initEditor()} from their constructor.
 */
public abstract class AbstractCodeDialog extends OkCancelDialog {
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private final GuiProvider guiProvider;
    private final JLabel descriptionLabel = new JLabel();
    private JavaEditor editor;
    private CodeGenerator sourceGenerator;
    private Class<?> returnType;
    private String defaultCode = "";

    protected AbstractCodeDialog(Window parent, GuiProvider guiProvider) {
        super(parent);
        this.guiProvider = guiProvider;
    }

    /**
     * Compiles the complete code; throws CompilationException with the compiler messages if the
     * code has errors.
     */
    protected abstract void compile(String code) throws CompilationException, IOException;

    /**
     * Appends the HTML description that is shown above the editor. imports are the packages that
     * the code can use without import statements. By default they are listed, together with the
     * return type set with setSourceGenerator.
     */
    protected void appendDescription(List<String> imports, StringBuilder buffer) {
        if (returnType != null) {
            buffer.append("The return type is <tt>").append(returnType.getSimpleName()).append("</tt>.<br><br>");
        }
        if (!imports.isEmpty()) {
            buffer.append("Classes in the following packages can be used without imports: <tt>").append(String.join(", ", imports)).append("</tt>");
        }
    }

    /**
     * Creates the editor, whose own dialogs belong to parent, and builds the dialog around it.
     */
    protected void initDialog(Window parent) {
        editor = new JavaEditor(this::getClassPath, getProjectFrame(), parent, getTitle());
        setupDialog();
    }

    /**
     * Sets up the editor after the dialog was built; shows the description of the current source
     * generator.
     */
    protected void initEditor() {
        updateDescription();
    }

    /**
     * Sets the generator that wraps the code into a class, the type that the code returns, or null
     * if it returns nothing, and the code that a reset editor shows.
     */
    protected void setSourceGenerator(CodeGenerator sourceGenerator, Class<?> returnType, String defaultCode) {
        this.sourceGenerator = sourceGenerator;
        this.returnType = returnType;
        this.defaultCode = defaultCode == null ? "" : defaultCode;
        updateDescription();
    }

    protected CodeGenerator getSourceGenerator() {
        return sourceGenerator;
    }

    public JavaEditor getEditor() {
        return editor;
    }

    public ProjectFrame getProjectFrame() {
        return guiProvider.getGuiContext();
    }

    /**
     * Replaces the code with the default code of the source generator.
     */
    protected void resetEditor() {
        setCode(defaultCode);
    }

    protected void setCode(String code) {
        editor.setText(code == null ? "" : code);
    }

    /**
     * Returns the edited code.
     */
    public String getText() {
        return editor.getText();
    }

    /**
     * Returns true unless the dialog was last closed with OK.
     */
    public boolean isCancelled() {
        return isCanceled();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        panel.add(descriptionLabel, BorderLayout.NORTH);
        panel.add(editor, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Closes the dialog if the code compiles, or if the user keeps code that does not.
     */
    @Override
    protected void doOk() {
        try {
            compile(getText());
        } catch (CompilationException e) {
            if (Install4JGui.showOptionDialog(this, "Compilation failed", e.getMessage() + "\n\nDo you want to keep the code anyway?",
                    MessageOption.NO, MessageOption.NO, JOptionPane.WARNING_MESSAGE) != MessageOption.YES) {
                return;
            }
        } catch (IOException e) {
            Install4JGui.showMessage(this, "Compilation failed", "The code could not be compiled: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
        super.doOk();
    }

    private void updateDescription() {
        List<String> imports = new ArrayList<>();
        if (sourceGenerator != null) {
            for (String imported : sourceGenerator.getImports("")) {
                // static imports name classes, not packages
                if (!imported.startsWith("static ")) {
                    imports.add(imported);
                }
            }
        }
        StringBuilder buffer = new StringBuilder("<html>");
        appendDescription(imports, buffer);
        descriptionLabel.setText(buffer.toString());
    }

    /**
     * Returns the archives and directories of the custom code, whose classes the editor completes.
     */
    private List<File> getClassPath() {
        List<File> classPath = new ArrayList<>();
        for (URL url : getProjectFrame().currentConfig().getInstallerGuiConfig().getCustomCodeConfig().getCompileClassLoader().getURLs()) {
            try {
                classPath.add(new File(url.toURI()));
            } catch (URISyntaxException | IllegalArgumentException ignored) {
                // only local files hold classes for completion
            }
        }
        return classPath;
    }
}
