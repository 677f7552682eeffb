/*
 * Compiles one bean script into its own class through a shared singleton. It names the class,
 * builds its parameter context with ScriptCompletionContext and records where the script came from
 * in a ScriptClassOrigin.
 */
package com.install4j.script;

import com.ejt.scripting.compiler.CompilationException;
import com.ejt.scripting.parser.model.JavaVersion;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentContainer;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.IOException;

public class ScriptCompiler extends BaseScriptCompiler {
    private static ScriptCompiler INSTANCE = new ScriptCompiler();

    /**
     * Numbering starts at 1 because I4jScript_Internal_0 is StaticScriptCompiler's default name
     * for the static-members class that every script imports.
     */
    private int scriptCounter = 1;

    public static ScriptCompiler getInstance() {
        return INSTANCE;
    }

    public String compileScript(String sourceCode, File classOutputDir, BeanConfig bean, BeanKind beanKind, String propertyName, FormComponentContainer container, ApplicationType applicationType, Class baseClass, ScriptParameter[] additionalContext, JavaVersion javaVersion) throws CompilationException, IOException {
        // A null bean yields the fixed name code.Completion without using a counter value, and its
        // origin names the bean as current. beanKind must not be null, since toString is called on
        // it.
        final String scriptClassName = bean != null ? "com.install4j.script.I4jScript_Internal_" + (scriptCounter++) : "code.Completion";
        compile(sourceCode, classOutputDir, new ScriptCompletionContext(scriptClassName, beanKind, applicationType, baseClass, additionalContext), scriptClassName, new ScriptClassOrigin(scriptClassName, beanKind.toString(), bean == null ? "current" : bean.toString(), propertyName, container == null ? "" : container.toString()), javaVersion);
        return scriptClassName;
    }
}
