/*
 * Describes the class a bean script is compiled into: its imports, base class, script class and
 * the parameters visible to the script body. The constructor builds the parameter list in a fixed
 * order and hands it to initialize. Context comes first, then the action, screen or component
 * parameter for the bean kind, then any additional parameters. The parent generator reads the
 * overridden hooks to get each parameter's name and type and the access modifier.
 */
package com.install4j.script;

import com.ejt.scripting.compiler.ParameterizedCodeGenerator;
import com.ejt.scripting.compiler.TypeDescriptor;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanKind;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScriptCompletionContext extends ParameterizedCodeGenerator<ScriptParameter> {

    /**
     * These are package names shared with ScriptSourceGenerator. The list is unmodifiable, so
     * getImports copies it before adding its static import.
     */
    static final List<String> DEFAULT_IMPORTS = createDefaultImports();

    private static List<String> createDefaultImports() {
        List<String> defaultImports = new ArrayList<String>();
        defaultImports.add("java.util");
        defaultImports.add("java.io");
        defaultImports.add("javax.swing");
        defaultImports.add("com.install4j.api");
        defaultImports.add("com.install4j.api.beans");
        defaultImports.add("com.install4j.api.context");
        defaultImports.add("com.install4j.api.events");
        defaultImports.add("com.install4j.api.screens");
        defaultImports.add("com.install4j.api.actions");
        defaultImports.add("com.install4j.api.formcomponents");
        defaultImports.add("com.install4j.api.update");
        defaultImports.add("com.install4j.api.windows");
        defaultImports.add("com.install4j.api.unix");
        return Collections.unmodifiableList(defaultImports);
    }

    /**
     * baseClass is wrapped in a TypeDescriptor for initialize. additionalContext may be null, in
     * which case only the built-in parameters are used.
     */
    public ScriptCompletionContext(String className, final BeanKind beanKind, ApplicationType applicationType, Class baseClass, ScriptParameter[] additionalContext) {
        List<ScriptParameter> scriptParameterList = new ArrayList<ScriptParameter>();
        addActionParameters(beanKind, applicationType, scriptParameterList);
        if (additionalContext != null)
            scriptParameterList.addAll(Arrays.asList(additionalContext));
        initialize(className, new TypeDescriptor(baseClass), scriptParameterList);
    }

    /**
     * ACTION with UNINSTALL gives context typed UninstallerContext and action typed
     * UninstallAction. ACTION and SCREEN accept only INSTALL, CUSTOM or UNINSTALL, so ANY there
     * reaches an AssertionError after context was added. FORM_COMPONENT adds component whatever
     * the type, and other kinds get only context.
     */
    private void addActionParameters(BeanKind beanKind, ApplicationType applicationType, List<ScriptParameter> scriptParameterList) {
        addContextParameter(applicationType, scriptParameterList);
        switch (beanKind) {
            case ACTION:
                switch (applicationType) {
                    case INSTALL:
                    // CUSTOM gets the same installer-side types as INSTALL, both here and in
                    // addContextParameter.
                    case CUSTOM:
                        scriptParameterList.add(new ScriptParameter("action", InstallAction.class));
                        break;
                    case UNINSTALL:
                        scriptParameterList.add(new ScriptParameter("action", UninstallAction.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }

                break;
            case SCREEN:
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        scriptParameterList.add(new ScriptParameter("screen", InstallerScreen.class));
                        break;
                    case UNINSTALL:
                        scriptParameterList.add(new ScriptParameter("screen", UninstallerScreen.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }
                break;
            case FORM_COMPONENT:
                scriptParameterList.add(new ScriptParameter("component", FormComponent.class));
                break;
            default:
                break;
        }
    }

    /**
     * ANY is the only type given the general Context. Any value not listed fails with
     * AssertionError instead of leaving the script without a context.
     */
    private void addContextParameter(ApplicationType applicationType, List<ScriptParameter> scriptParameterList) {
        switch (applicationType) {
            case INSTALL:
            case CUSTOM:
                scriptParameterList.add(new ScriptParameter("context", InstallerContext.class));
                break;
            case UNINSTALL:
                scriptParameterList.add(new ScriptParameter("context", UninstallerContext.class));
                break;
            case ANY:
                scriptParameterList.add(new ScriptParameter("context", Context.class));
                break;
            default:
                throw new AssertionError(applicationType);
        }
    }

    @Override
    public List<String> getImports(String fullClassName) {
        List<String> types = new ArrayList<String>(DEFAULT_IMPORTS);
        // Completion code gets a static import of code.CompletionStatic. Every compiled script
        // instead imports I4jScript_Internal_0, StaticScriptCompiler's default static-members
        // class, so those members can be used unqualified.
        if (fullClassName.equals("code.Completion")) {
            types.add("static code.CompletionStatic");
        } else {
            types.add("static com.install4j.script.I4jScript_Internal_0");
        }
        return types;
    }

    @Override
    protected Class<?> getScriptClass() {
        return Script.class;
    }

    @Override
    protected boolean requiresSourceWrapper() {
        return true;
    }

    @Override
    protected Class<PrimitiveWrapper> getPrimitiveWrapperClass() {
        return PrimitiveWrapper.class;
    }

    @Override
    protected TypeDescriptor toTypeDescriptor(ScriptParameter parameter) {
        return new TypeDescriptor(parameter.getParameterType());
    }

    @Override
    protected String toParameterName(ScriptParameter parameter) {
        return parameter.getParameterName();
    }

    @Override
    protected String getAccessModifier() {
        return "protected";
    }
}
