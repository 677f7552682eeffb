/*
 * Compiles the shared static-members code through a singleton, wrapping it with
 * ScriptSourceGenerator and tagging its origin as Static members.
 */
package com.install4j.script;

import com.ejt.scripting.compiler.CompilationException;
import com.ejt.scripting.parser.model.JavaVersion;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.IOException;

public class StaticScriptCompiler extends BaseScriptCompiler {

    private static StaticScriptCompiler INSTANCE = new StaticScriptCompiler();

    public static StaticScriptCompiler getInstance() {
        return INSTANCE;
    }

    public String compileStatic(String code, File classOutputDir, JavaVersion javaVersion) throws CompilationException, IOException {
        // The default class name matches the static import that ScriptCompletionContext adds to
        // every compiled script, which is how scripts see these members.
        return compileStatic(code, classOutputDir, javaVersion, "com.install4j.script.I4jScript_Internal_0");
    }

    public String compileStatic(String code, File classOutputDir, JavaVersion javaVersion, String fullClassName) throws IOException, CompilationException {
        compile(code, classOutputDir, new ScriptSourceGenerator(fullClassName), fullClassName, new ScriptClassOrigin(fullClassName, "Static members", "", "", ""), javaVersion);
        return fullClassName;
    }
}
