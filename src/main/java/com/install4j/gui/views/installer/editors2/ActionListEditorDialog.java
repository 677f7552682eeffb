package com.install4j.gui.views.installer.editors2;

import com.ejt.common.gui.Cleanable;
import com.ejt.scripting.compiler.CompilationException;
import com.ejt.scripting.parser.model.JavaVersion;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ConfigBeanProperty;
import com.install4j.script.ScriptCompiler;
import com.install4j.script.ScriptCompletionContext;
import com.install4j.script.StaticScriptCompiler;
import com.jidesoft.grid.Property;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Edits a script or expression property of the bean that is selected in a bean editor panel. The
 * property value is a String or a ScriptProperty; the editor context of the property gives the
 * return type and the extra parameters of the script. Accepting the dialog compiles the script
 * together with the static members of the custom code.
 */
public class ActionListEditorDialog extends AbstractCodeDialog implements ValueEditor, Cleanable {
    private final BeanEditorPanel owner;
    private Property property;
    private BeanConfig beanConfig;
    private ApplicationType applicationType;
    private Class<?> returnType;
    private ScriptParameter[] parameters;
    // whether the property holds a ScriptProperty rather than a String
    private boolean scriptPropertyValue;

    public ActionListEditorDialog(BeanEditorPanel owner) {
        super(owner.getParentWindow(), owner);
        this.owner = owner;
        initDialog(owner.getParentWindow());
        initEditor();
    }

    /**
     * Clears the editor of the previous edit before the dialog is used again.
     */
    public void prepareForEditing() {
        resetEditor();
    }

    @Override
    public void setEditedProperty(Property property) {
        this.property = property;
        setTitle("Edit " + property.getDisplayName());
        beanConfig = property instanceof ConfigBeanProperty ? ((ConfigBeanProperty)property).getConfiguration() : owner.getSelectedItem();
        ApplicationType selectedType = owner.getContentPanel().getSelectedAction();
        applicationType = selectedType != null ? selectedType : ApplicationType.INSTALL;

        returnType = void.class;
        List<ScriptParameter> scriptParameters = new ArrayList<>(owner.getScriptParameters());
        if (property.getEditorContext() instanceof ScriptEditorContext) {
            ScriptEditorContext context = (ScriptEditorContext)property.getEditorContext();
            if (context.getScriptClass() != null) {
                returnType = context.getScriptClass();
            }
            if (context.getScriptParameters() != null) {
                scriptParameters.addAll(Arrays.asList(context.getScriptParameters()));
            }
        }
        parameters = scriptParameters.toArray(new ScriptParameter[0]);
        ScriptCompletionContext generator = beanConfig == null ? null :
                new ScriptCompletionContext("code.Completion", beanConfig.getBeanKind(), applicationType, returnType, parameters);
        setSourceGenerator(generator, returnType, "");
        // The code gallery offers the snippets whose tag is the name of the script's return type.
        getEditor().setClassFilter(Collections.singleton(returnType.getName()), property.getDisplayName());
    }

    @Override
    public void setEditedValue(Object value) {
        scriptPropertyValue = ScriptProperty.class.isAssignableFrom(property.getType());
        if (value instanceof ScriptProperty) {
            setCode(((ScriptProperty)value).getValue());
        } else {
            setCode(value == null ? "" : value.toString());
        }
    }

    @Override
    public Object getEditedValue() {
        return scriptPropertyValue ? new ScriptProperty(getText()) : getText();
    }

    @Override
    public void cleanUp() {
        getEditor().releaseResources();
        dispose();
    }

    @Override
    protected void appendDescription(List<String> imports, StringBuilder buffer) {
        if (parameters != null && parameters.length > 0) {
            buffer.append("Besides the context, the script receives these parameters: ");
            for (int i = 0; i < parameters.length; i++) {
                buffer.append(i > 0 ? ", " : "").append("<tt>").append(parameters[i].getParameterType().getSimpleName())
                        .append(' ').append(parameters[i].getParameterName()).append("</tt>");
            }
            buffer.append("<br><br>");
        }
        super.appendDescription(imports, buffer);
    }

    /**
     * A blank script is not compiled. The static members of the custom code are compiled first,
     * because scripts import them.
     */
    @Override
    protected void compile(String code) throws CompilationException, IOException {
        if (code.trim().isEmpty() || beanConfig == null) {
            return;
        }
        ProjectTemplateConfig config = getProjectFrame().currentConfig();
        CustomCodeConfig customCode = config.getInstallerGuiConfig().getCustomCodeConfig();
        JavaVersion javaVersion = config.getApplicationConfig().getScriptClasspath().getJavaVersion();
        StaticScriptCompiler staticCompiler = StaticScriptCompiler.getInstance();
        ScriptCompiler scriptCompiler = ScriptCompiler.getInstance();
        File classDir = Files.createTempDirectory("scripts").toFile();
        try {
            staticCompiler.setClassLoader(customCode.getCompileClassLoader());
            scriptCompiler.setClassLoader(customCode.getCompileClassLoader());
            staticCompiler.compileStatic(customCode.getStaticMembers().getSource(), classDir, javaVersion);
            scriptCompiler.compileScript(code, classDir, beanConfig, beanConfig.getBeanKind(), property.getDisplayName(), null, applicationType, returnType, parameters, javaVersion);
        } finally {
            // the compilers are shared, so their class loaders are cleared again
            staticCompiler.setClassLoader((URLClassLoader)null);
            scriptCompiler.setClassLoader((URLClassLoader)null);
            try (Stream<Path> paths = Files.walk(classDir.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }
}
