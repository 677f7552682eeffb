/*
 * Editor dialog for static method and field definitions that become available to all scripts
 * without imports. The editor is primed from the code.Completion source template. editCode loads
 * code and shows the dialog while the project frame is flagged as saving. compile runs the shared
 * static script compiler against the custom code class loader and the runtime environment.
 */
package com.install4j.gui.views.installer.customcode;

import com.ejt.scripting.compiler.CompilationException;
import com.install4j.Install4JApplication;
import com.install4j.script.ScriptSourceGenerator;
import com.install4j.script.StaticScriptCompiler;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.editors2.AbstractCodeDialog;
import com.install4j.gui.views.installer.editor.script.JavaEditor;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Initial template: code.Completion
 */
public class CodeCompletionDialog extends AbstractCodeDialog {

    public CodeCompletionDialog(Window parent, GuiProvider guiProvider) {
        super(parent, guiProvider);
        initDialog(parent);
        initEditor();
    }

    @Override
    protected void initEditor() {
        super.initEditor();
        setSourceGenerator(new ScriptSourceGenerator("code.Completion"), null, "");
        // The class filter is a set holding just the empty string, labelled as static members.
        getEditor().setClassFilter(defaultStaticNames(), "Static members");
    }

    private Set<String> defaultStaticNames() {
        Set<String> names = new HashSet<>();
        names.add("");
        return names;
    }

    @Override
    protected void appendDescription(List<String> outerClasses, StringBuilder buffer) {
        // "<" is written as &lt; because the description is rendered as HTML.
        buffer.append("Enter a number of static method and field definitions like:<br><br>" +
                "<pre>    static int DEFAULT_PORT = 12345;\n\n" +
                "    static void defineVariables(Context context, String prefix) {\n" +
                "       for (int i = 0; i &lt; 10; i++) context.setVariable(prefix + i, i);\n" +
                "    }</pre><br>" +
                "All definitions will be available in scripts without any import. Static state is not shared between elevated and unelevated actions.");
    }

    public void editCode(String code) {
        resetEditor();
        setCode(code);
        ProjectFrame installerView = getProjectFrame();

        // The saving flag is cleared in finally, so it is reset even if showing the dialog throws.
        installerView.setSaving(true);
        try {
            setVisible(true);
        } finally {
            installerView.setSaving(false);
        }
    }

    @Override
    protected void compile(String compileSourceText) throws CompilationException, IOException {
        try {
            StaticScriptCompiler compiler = StaticScriptCompiler.getInstance();
            // The compiler is a shared instance, so the class loader and environment are set on
            // every call before compiling.
            compiler.setClassLoader(getProjectFrame().currentConfig().getInstallerGuiConfig().getCustomCodeConfig().getCompileClassLoader());
            compiler.setEnvironment(Install4JApplication.getInstance().getRuntimeJar(), Install4JApplication.getInstance().getRuntimeLibDir());
            compiler.compileStatic(compileSourceText, (File) null, getProjectFrame().currentConfig().getApplicationConfig().getScriptClasspath().getJavaVersion());
        } finally {
            // Clearing the class loader afterwards, even when compilation fails, keeps the shared
            // compiler from holding on to the custom code loader between calls.
            StaticScriptCompiler.getInstance().setClassLoader((URLClassLoader) null);
        }
    }
}
