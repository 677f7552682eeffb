/*
 * Shared building blocks for bean infos: reusable description text, helpers that put help metadata
 * and categories on property descriptors, and validators for property values. The converter and
 * enumeration-mapper helpers read the array already stored on the bean descriptor, join it with
 * the new entry and hand the result to the bean info's setter. The validators read a property as a
 * String through the bean info and report problems with BeanValidationException.
 */
package com.install4j.gui.views.installer.beaninfos.common;

import com.ejt.framework.util.BeanDescriptorUtil;
import com.ejt.framework.util.StringUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.binding.ElementClassBinding;
import com.install4j.gui.views.installer.beaninfos.support.SimplePropertyConverter;

import java.beans.BeanDescriptor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeanInfoResources {
    public static final String[] imageExtensions = new String[]{"png", "gif"};
    public static final String imageFilesTitle = "Image files";
    public static final String imageFilesLabel = "Image files";

    public static final String[] iconExtensions = new String[]{"ico"};

    public static final String uninstallFilesName = "Uninstall files";

    /**
     * The leading space lets the note be appended straight after a description's last sentence.
     */
    public static final String revertedByUninstallNote =
            " This action will be automatically reverted by the '" + uninstallFilesName + "' action.";

    public static final String revertibleByUninstallNote =
            " This action can be automatically reverted by the '" + uninstallFilesName + "' action.";

    public static final String elevatedProcessNote = "<p>If the main installation process has been elevated by the " +
            "\"Request privileges\" action, this action is pushed to the original process with limited rights." + " Please see the help topic on \"Elevation Of Privileges\" for more information.";

    public static final String variableValuePrecedenceNote = " The variable value takes precedence, so this value will only be used if the variable value is undefined." + " Can be empty.";

    public static final String helperProcessNote = "<p>If a helper process with elevated privileges has been created by the " +
            "\"Request privileges\" action, this action is pushed to the helper process." + " Please see the help topic on \"Elevation Of Privileges\" for more information.";

    public static final String retinaImageNote = "To add a high-resolution image for retina displays, create a file with double the resolution and an additional " +
            "<tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image.";

    public static final String retinaImageWithIconNote = "<p>" + retinaImageNote + "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number " +
            "of image files that you can reference here by prefixing the icon file name with \"icon:\"." +
            " For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.";

    public static final String fileEncodingDescription = "The encoding of the file. If you leave this empty the system default will be used." +
            " Common encodings are UTF-8, UTF-16, ISO-8859-1.";

    /**
     * Built once at class initialization from arrayVariableNote("arguments"), so its wording
     * follows any change to that method.
     */
    public static final String argumentsNote =
            " Please note that in the edit dialog, <b>each argument starts on a new line</b>." + BeanInfoResources.arrayVariableNote("arguments");

    /**
     * Wraps the single name and description into one-element arrays so the array-based overload
     * stores the same shape in every case.
     */
    public static Install4JPropertyDescriptor withHelp(Install4JPropertyDescriptor propertyDescriptor, String helpDisplayName, String helpShortDescription) {
        return withHelp(propertyDescriptor, new String[]{helpDisplayName}, new String[]{helpShortDescription});
    }

    private static Install4JPropertyDescriptor withHelp(Install4JPropertyDescriptor propertyDescriptor, String[] helpDisplayNames, String[] helpShortDescriptions) {
        // Both arrays go into the descriptor's attribute table under fixed keys; the two arrays
        // are meant to line up index by index.
        propertyDescriptor.setValue("helpDisplayNames", helpDisplayNames);
        propertyDescriptor.setValue("helpShortDescriptions", helpShortDescriptions);
        return propertyDescriptor;
    }

    public static String listEntryNote(String propertyName) {
        return " In the edit dialog, you have to enter one item per line." + arrayVariableNote(propertyName);
    }

    /**
     * The property name is used capitalized at the start and unchanged further on; for "arguments"
     * the result starts " Arguments that are installer variables with array values".
     */
    public static String arrayVariableNote(String propertyName) {
        return " " + StringUtils.capitalize(propertyName) + " that are installer variables with array values (e.g. String[], " +
                " Object[] or File[]) are expanded as separate " + propertyName + ", this allows you to build a variable " +
                "length list of " + propertyName + " at runtime.";
    }

    public static String fileListNote(String itemName, String type) {
        return "The " + itemName + " " + type + ". In the edit dialog you can choose files from the distribution tree or enter them manually." + arrayVariableNote(itemName);
    }

    public static void addEnumerationMapper(EnumerationMapper enumerationMapper, final Install4JBeanInfo info) {
        // The new mapper goes in first, so after the merge it sits ahead of any mappers read from
        // the bean descriptor.
        List<EnumerationMapper> mappers = new ArrayList<EnumerationMapper>();
        mappers.add(enumerationMapper);
        addEnumerationMappers(info, mappers);
    }

    private static void addEnumerationMappers(Install4JBeanInfo info, List<EnumerationMapper> mappers) {
        BeanDescriptor beanDescriptor = info.getBeanDescriptor();
        // Yields null when the "enumerationMapper" attribute is absent, and then only the new
        // mapper is set.
        EnumerationMapper[] added = BeanDescriptorUtil.getValue(beanDescriptor, "enumerationMapper", null, EnumerationMapper[].class);
        if (added != null) {
            mappers.addAll(Arrays.asList(added));
        }
        info.setEnumerationMappers(mappers.toArray(new EnumerationMapper[0]));
    }

    /**
     * Properties whose editor context is the binding's name are shown as text and edited in a
     * dialog of the binding's element class.
     */
    public static void registerBinding(ElementClassBinding binding, final Install4JBeanInfo info) {
        // Wraps the binding's name and element class in a SimplePropertyConverter and hands it to
        // addPropertyConverter.
        addPropertyConverter(new SimplePropertyConverter(binding.getName(), binding.getElementClass()), info);
    }

    public static void addPropertyConverter(PropertyConverter propertyConverter, final Install4JBeanInfo info) {
        // Same merge as for enumeration mappers: the new converter first, then any array already
        // stored under "propertyConverters".
        List<PropertyConverter> converters = new ArrayList<PropertyConverter>();
        converters.add(propertyConverter);
        addPropertyConverters(info, converters);
    }

    private static void addPropertyConverters(Install4JBeanInfo info, List<PropertyConverter> converters) {
        BeanDescriptor beanDescriptor = info.getBeanDescriptor();
        PropertyConverter[] added = BeanDescriptorUtil.getValue(beanDescriptor, "propertyConverters", null, PropertyConverter[].class);
        if (added != null) {
            converters.addAll(Arrays.asList(added));
        }
        info.setPropertyConverters(converters.toArray(new PropertyConverter[0]));
    }

    public static void validateUrlProperty(String propertyName, Install4JBeanInfo beanInfo, Bean action) throws BeanValidationException {
        String url = (String) beanInfo.getPropertyValue(propertyName, action);
        // Blank values and any value containing "${" are not checked. Otherwise new URL is only
        // used to parse, so "http//host" fails with no protocol and is reported against
        // propertyName.
        if (url.trim().length() > 0 && !url.contains("${")) {
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                throw new BeanValidationException("The url is not valid.", propertyName);
            }
        }
    }

    public static void validatePortProperty(String propertyName, Install4JBeanInfo beanInfo, Bean action) throws BeanValidationException {
        String value = (String) beanInfo.getPropertyValue(propertyName, action);
        // Only a value that starts with "${" is skipped, unlike the URL check, which skips "${"
        // anywhere in the value. An empty value reaches parseInt and is reported as not numeric.
        if (!value.startsWith("${")) {
            try {
                int port = Integer.parseInt(value);
                // "0" and "70000" fail here. This exception is not a NumberFormatException, so the
                // catch below lets it through unchanged; neither message names the property.
                if (port <= 0 || port > 65535) {
                    throw new BeanValidationException("The port is not valid. It must be in the range 1-65535.");
                }
            } catch (NumberFormatException e) {
                throw new BeanValidationException("The port must be numeric or a variable.");
            }
        }
    }

    public static Install4JPropertyDescriptor errorHandlingCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Error Handling");
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor withParentProperty(String parentProperty, Install4JPropertyDescriptor test) {
        // A null parent leaves the descriptor unchanged, so callers can pass an optional parent
        // straight through.
        if (parentProperty != null) test.setParentProperty(parentProperty);
        return test;
    }

    // If the main property has no value, both fallback properties must be filled in instead
    public static void checkPropertyOrFallback(String propertyName, String fallbackPropertyName1, String fallbackPropertyName2, Bean action, Install4JBeanInfo installerAction) throws BeanValidationException {
        String s = (String) installerAction.getPropertyValue(installerAction.findPropertyDescriptor(propertyName), action);
        // Only a null value switches to the fallbacks; a non-null empty string is checked as the
        // main property and fails there.
        if (s == null) {
            installerAction.checkNotEmpty(fallbackPropertyName1, action);
            installerAction.checkNotEmpty(fallbackPropertyName2, action);
        } else {
            installerAction.checkNotEmpty(propertyName, action);
        }
    }
}
