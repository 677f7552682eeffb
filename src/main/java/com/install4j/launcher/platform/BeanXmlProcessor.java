/*
 * Rewrites a bean's XML serialization in place. It resolves variables in string values, converts
 * external file and file paths to their build-time form, compiles script properties, and records
 * which action lists are referenced along with their extra script parameters. processElement walks
 * the tree recursively and hands each object element to processTypedElement. When that recognizes
 * the class, it handles the element and the subtree is not walked further. Path and script work is
 * delegated to the ConfigXmlWriter given at construction.
 */
package com.install4j.launcher.platform;

import com.ejt.framework.util.BeanUtil;
import com.exe4j.common.ExeException;
import com.exe4j.config.VariableResolver;
import com.exe4j.config.VariableResolutionException;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentContainer;
import com.install4j.config.mediatype.MediaType;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class BeanXmlProcessor {
    private static final String TAG_STRING = "string";
    private static final String TAG_VOID = "void";
    private static final String TAG_OBJECT = "object";
    private static final String TAG_BOOLEAN = "boolean";
    private static final String ATTR_CLASS = "class";
    private static final String ATTR_PROPERTY = "property";

    /**
     * Evaluated relative to an ActionList object element; it yields the text of the string child
     * under that element's id property.
     */
    private XPathExpression<Object> idPathExpression = XPathFactory.instance().compile(TAG_VOID + "[@" + ATTR_PROPERTY + "='" + "id" + "']/" + TAG_STRING + "/text()");

    private ConfigXmlWriter context;

    public BeanXmlProcessor(ConfigXmlWriter context) {
        this.context = context;
    }

    /**
     * Only the void children of the first object child are examined, and config must have such a
     * child. customIconImageFiles is dropped unless useCustomIcon is present with boolean text
     * exactly true; a missing flag and a false value both drop it.
     */
    public void removeUnusedIconFiles(Element config) {
        Element usePropertyElement = null;
        Element filesElement = null;
        List<Element> voidChildren = config.getChild(TAG_OBJECT).getChildren(TAG_VOID);
        for (Element element : voidChildren) {
            String value = element.getAttributeValue(ATTR_PROPERTY);
            if ("useCustomIcon".equals(value)) {
                usePropertyElement = element;
            } else if ("customIconImageFiles".equals(value)) {
                filesElement = element;
            }
        }

        Element booleanChild = usePropertyElement == null ? null : usePropertyElement.getChild(TAG_BOOLEAN);
        if (usePropertyElement != null && booleanChild != null && booleanChild.getText().equals("true")) {
            return;
        }

        if (filesElement != null) {
            filesElement.detach();
        }
    }

    public void processElement(Element element, BeanConfig beanConfig, BeanKind beanKind, ApplicationType applicationType, BeanInfo introspectedInfo, FormComponentContainer formConfig, Map<String, ScriptParameter[]> referencedScripts, ScriptParameter[] overriddenScriptParameters) throws IOException, ExeException {
        // The resolver is fetched on every call, once per level of the recursion.
        VariableResolver compileBindingResolver = getProjectConfig().getProject().getVariableResolver();

        for (Element child : element.getChildren()) {
            if (child.getName().equals(TAG_OBJECT)) {
                // Object elements whose class is not recognized are walked like any other element.
                if (!processTypedElement(child, element, beanConfig, beanKind, applicationType, introspectedInfo, formConfig, referencedScripts, overriddenScriptParameters)) {
                    processElement(child, beanConfig, beanKind, applicationType, introspectedInfo, formConfig, referencedScripts, overriddenScriptParameters);
                }
            } else if (child.getName().equals(TAG_STRING)) {
                // If the project resolver fails, resolveText retries with the owning bean's
                // resolver.
                String text = child.getText();
                text = resolveText(text, compileBindingResolver, beanConfig);
                child.setText(text);
            } else {
                processElement(child, beanConfig, beanKind, applicationType, introspectedInfo, formConfig, referencedScripts, overriddenScriptParameters);
            }
        }
    }

    private boolean processTypedElement(Element element, Element parent, BeanConfig beanConfig, BeanKind beanKind, ApplicationType applicationType, BeanInfo introspectedInfo, FormComponentContainer formConfig, Map<String, ScriptParameter[]> referencedScripts, ScriptParameter[] overriddenScriptParameters) throws IOException, ExeException {
        VariableResolver compileBindingResolver = getProjectConfig().getProject().getVariableResolver();
        String className = element.getAttributeValue(ATTR_CLASS);
        // The path is resolved first. Paths still holding an installer runtime variable, or using
        // the icon: scheme, stay as they are; all others are replaced by the location the context
        // resolves. Returning true keeps the walk out of this element.
        if (ExternalFile.class.getName().equals(className)) {
            Element e = element.getChild(TAG_STRING);
            String path = resolveText(e.getText(), compileBindingResolver, beanConfig);
            if (!path.contains("${installer:") && !path.startsWith("icon:")) {
                e.setText(context.resolveExternalFile(path, beanConfig.getOwner()));
            }
            return true;
        }
        // Resolved paths go through the platform's normalizePath, e.g. MacAppBundle prefixes a
        // relative path with the bundle's resource directory.
        if (File.class.getName().equals(className)) {
            Element e = element.getChild(TAG_STRING);
            String path = resolveText(e.getText(), compileBindingResolver, beanConfig);
            e.setText(context.normalizePath(path));
            return true;
        }
        if (ActionList.class.getName().equals(className)) {
            // An action list is recorded only if it has an id. Its extra script parameters come
            // from the parent property's descriptor, defaulting to an empty array. The list's own
            // children are not processed.
            Object id = idPathExpression.evaluateFirst(element);
            if (id instanceof Text) {
                PropertyDescriptor propertyDescriptor = BeanUtil.getPropertyDescriptor(parent.getAttributeValue(ATTR_PROPERTY), introspectedInfo);
                ScriptParameter[] scriptParameters = BeanUtil.getTypedValue(propertyDescriptor, "extraScriptParameters", new ScriptParameter[0], ScriptParameter[].class);
                referencedScripts.put(((Text) id).getText(), scriptParameters);
            }
            return true;
        }

        if (ScriptProperty.class.getName().equals(className)) {
            // The value string must exist; with assertions disabled, a missing one fails on
            // getText.
            Element valueElement = findPropertyString("value", element);
            assert valueElement != null;
            // Script variables are replaced before compilation, but the text is written back only
            // when compilation runs.
            String value = compileBindingResolver.replaceScriptVariables(valueElement.getText());

            String propertyName = parent.getAttributeValue(ATTR_PROPERTY);
            PropertyDescriptor propertyDescriptor = BeanUtil.getPropertyDescriptor(propertyName, introspectedInfo);
            if (propertyDescriptor != null) {
                Class returnType = BeanUtil.getTypedValue(propertyDescriptor, "returnType", null, Class.class);
                ScriptParameter[] scriptParameters = BeanUtil.getTypedValue(propertyDescriptor, "scriptParameters", null, ScriptParameter[].class);
                // Overridden parameters come first, followed by the descriptor's parameters.
                scriptParameters = concatParameters(overriddenScriptParameters, scriptParameters);
                value = context.compileScript(value, beanConfig, beanKind, propertyDescriptor.getDisplayName(), formConfig, applicationType, returnType, scriptParameters);
                valueElement.setText(value);
            } else {
                // Without a descriptor, the script stays uncompiled and only a warning is logged.
                getContext().getProgress().logMessage(MessageFormatter.formatWarning("Warning: Could not compile script property '" + propertyName + "' due to missing beaninfo context."), false);
            }
            return true;
        }

        return false;
    }

    /**
     * A resolution error from the project resolver is retried with the resolver of the bean's
     * owner. If that is the same resolver, or it fails too, the exception propagates.
     */
    private String resolveText(String text, VariableResolver compileBindingResolver, BeanConfig beanConfig) {
        try {
            return compileBindingResolver.replaceVariables(text);
        } catch (VariableResolutionException e) {
            VariableResolver beanResolver = beanConfig.getOwner().getVariableResolver();
            if (beanResolver != compileBindingResolver) {
                return beanResolver.replaceVariables(text);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns one of the arrays itself when the other is null, and null when both are.
     */
    private ScriptParameter[] concatParameters(ScriptParameter[] param1, ScriptParameter[] param2) {
        if (param1 == null) {
            return param2;
        } else if (param2 == null) {
            return param1;
        } else {
            return Stream.concat(Arrays.stream(param1), Arrays.stream(param2)).toArray(ScriptParameter[]::new);
        }
    }

    /**
     * Returns the string child of the first void element with the given property, or null if none
     * matches or the match has no string child.
     */
    private Element findPropertyString(String propertyElementName, Element element) {
        List<Element> voidElements = element.getChildren(TAG_VOID);
        for (Element voidElement : voidElements) {
            String propertyAttr = voidElement.getAttributeValue(ATTR_PROPERTY);
            if (propertyAttr != null && propertyAttr.equals(propertyElementName)) {
                return voidElement.getChild(TAG_STRING);
            }
        }

        return null;
    }

    private MediaType getProjectConfig() {
        return context.getConfiguration();
    }

    private InstallerMediaBuilder getContext() {
        return context.getProject();
    }
}
