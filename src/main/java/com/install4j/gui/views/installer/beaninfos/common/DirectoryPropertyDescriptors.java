/*
 * Registers the property descriptors a directory-chooser bean exposes: Unix space handling, manual
 * entry, a validation script, standard validation and empty input. addDirectoryProperties calls
 * addValidationProperties, which calls addChooserProperties, so the descriptors are added as
 * allowSpacesOnUnix, manualEntryAllowed, validationScript, standardValidation and then allowEmpty.
 * Every descriptor except allowEmpty gets reverseProperty as its parent, and a null
 * reverseProperty leaves all of them without one. The itemName argument is placed into the
 * manual-entry and script descriptions, and fileAvailable decides the script's parameters.
 */
package com.install4j.gui.views.installer.beaninfos.common;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;

import java.io.File;

public class DirectoryPropertyDescriptors {
    /**
     * Property names shared as constants; each is passed to Install4JPropertyDescriptor.create and
     * must name a property on the bean class.
     */
    public static final String allowSpacesOnUnixName = "allowSpacesOnUnix";
    public static final String validationScriptName = "validationScript";
    public static final String manualEntryAllowedName = "manualEntryAllowed";
    public static final String allowEmptyName = "allowEmpty";
    public static final String standardValidationName = "standardValidation";

    /**
     * Holds only static helpers, so no instances are made.
     */
    private DirectoryPropertyDescriptors() {
    }

    public static void addDirectoryProperties(Install4JBeanInfo beanInfo, String itemName, String reverseProperty, boolean fileAvailable) {
        Class beanClass = beanInfo.getBeanClass();

        addValidationProperties(beanInfo, itemName, reverseProperty, fileAvailable);

        // Added after the validation properties and without withParentProperty, so reverseProperty
        // never becomes its parent.
        beanInfo.addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(allowEmptyName, beanClass,
                "Allow empty input", "If selected, the user can leave the directory empty or clear the initial directory (if manual entry is allowed) and there will be no " +
                        "validation error.")));

    }

    public static void addValidationProperties(Install4JBeanInfo beanInfo, String itemName, String reverseProperty, boolean fileAvailable) {
        Class beanClass = beanInfo.getBeanClass();

        // Put in the Unix category and, when reverseProperty is non-null, placed under it as
        // parent.
        beanInfo.addPropertyDescriptor(BeanInfoResources.withParentProperty(reverseProperty, ActionCategories.unix(Install4JPropertyDescriptor.create(allowSpacesOnUnixName, beanClass,
                "Allow spaces in directory name", "If selected, spaces are valid characters in the installation directory name for Unix/Linux installers, otherwise an error" +
                        " message is displayed if the user chooses a directory with spaces in it. Some JREs do not work on Unix if installed to a path that contains " +
                        "spaces, so spaces are disallowed by default."))));

        // Called between the Unix and standard-validation descriptors, which fixes where the
        // chooser properties appear in the sequence.
        addChooserProperties(beanInfo, itemName, reverseProperty, fileAvailable);

        beanInfo.addPropertyDescriptor(BeanInfoResources.withParentProperty(reverseProperty, FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(standardValidationName, beanClass,
                "Standard validation", "If selected, the standard validation for well-formed directory names will be performed. This validation is performed before the validation " +
                        "script and will canonicalize the directory name before passing it to the validation script."))));
    }

    public static void addChooserProperties(Install4JBeanInfo beanInfo, String itemName, String reverseProperty, boolean fileAvailable) {
        Class beanClass = beanInfo.getBeanClass();

        beanInfo.addPropertyDescriptor(BeanInfoResources.withParentProperty(reverseProperty, chooserDialogCategory(Install4JPropertyDescriptor.create(manualEntryAllowedName, beanClass,
                "Manual entry allowed", "If selected, the user can enter the " + itemName + " manually in the text field. Otherwise, the text field is disabled."))));

        ScriptParameter[] scriptParameters;
        // When fileAvailable is true the script gets both a file and a formEnvironment parameter;
        // otherwise it gets only the file.
        if (fileAvailable) {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class),
                    new ScriptParameter("formEnvironment", FormEnvironment.class)
            };
        } else {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class)
            };
        }

        // Boolean.TYPE declares a primitive boolean result, matching the description's true to
        // accept and false to discard.
        beanInfo.addPropertyDescriptor(BeanInfoResources.withParentProperty(reverseProperty, FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(validationScriptName, beanClass,
                "Validation script", "The script that is executed when the " + itemName + " is selected with the " +
                        "chooser button and when the user clicks on the Next button of the screen." +
                        " If the script returns <tt>true</tt>, the selection is accepted, if it returns <tt>false</tt>, the" +
                        " selection is discarded.", Boolean.TYPE, scriptParameters))));
    }

    private static Install4JPropertyDescriptor chooserDialogCategory(Install4JPropertyDescriptor propertyDescriptor) {
        // Sets a category name that is not among ActionCategories.allCategories.
        propertyDescriptor.setPropertyCategory("Chooser Dialog");
        return propertyDescriptor;
    }
}
