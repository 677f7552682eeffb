/*
 * Describes the "Write properties to file" action for the editor. On top of the file and encoding
 * fields from addFileProperty, it adds line separator, merge options, a source selector with one
 * field per source kind, variable replacement and sort mode. The merge sub-options are nested
 * under the merge field. The three source fields are nested under the source selector through
 * visibleWhenSourceIs, so at most one of them shows for a selected PropertiesSource. Validation is
 * inherited unchanged, so only the target file and, for OTHER encoding, the charset name are
 * checked.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.properties.PropertiesSource;
import com.install4j.runtime.beans.actions.properties.WritePropertiesFileAction;

import java.util.Map;

@RegisteredBeanInfo
public class WritePropertiesFileActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {
    /**
     * Public, and passed to the superclass as the action name.
     */
    public static final String DISPLAY_NAME = "Write properties to file";
    private static final String LINE_SEPARATOR_PROPERTY = "lineSeparator";
    private static final String MERGE_PROPERTY = "merge";
    /**
     * Quoted in the action description and also used as the merge field label, so the two texts
     * always match.
     */
    private static final String MERGE_DISPLAY_NAME = "Merge into existing file";
    private static final String UPDATE_EXISTING_KEYS_PROPERTY = "updateExistingKeys";
    private static final String UPDATE_EXISTING_COMMENTS_PROPERTY = "updateExistingComments";
    private static final String PROPERTIES_SOURCE_PROPERTY = "propertiesSource";
    private static final String SOURCE_PROPERTY_DEFINITIONS_PROPERTY = "sourcePropertyDefinitions";
    private static final String SOURCE_FILE_PROPERTY = "sourceFile";
    private static final String SOURCE_VARIABLE_NAME_PROPERTY = "sourceVariableName";
    private static final String REPLACE_INSTALLER_VARIABLES_PROPERTY = "replaceInstallerVariables";
    private static final String PROPERTIES_SORT_MODE_PROPERTY = "propertiesSortMode";

    public WritePropertiesFileActionBeanInfo() {
        super(DISPLAY_NAME, "Write property definitions to a properties file. The properties can come from an installer variable with a <tt>java.util.Map</tt> object, another properties file or from direct entry.<p>" +
                "If the \"" + MERGE_DISPLAY_NAME + "\" property is selected, the new property definitions will be added to the existing ones.", WritePropertiesFileAction.class);
        // Must come first, because it registers the file, encoding and charset fields that the
        // inherited validateBean checks.
        addFileProperty("Properties file", "The properties file that will be written or modified.");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(LINE_SEPARATOR_PROPERTY, getBeanClass(), "Line separator", "The line separator that should be used for writing the properties file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(MERGE_PROPERTY, getBeanClass(), MERGE_DISPLAY_NAME, "If selected, and the properties file already exists, the file will be read first " +
                "and the new property definitions will be added to the existing ones."));
        // The key-update and comment-update fields are children of the merge field, so they are
        // grouped under merge rather than shown as standalone settings.
        addPropertyDescriptor(BeanInfoUtils.withParentProperty(MERGE_PROPERTY, Install4JPropertyDescriptor.create(UPDATE_EXISTING_KEYS_PROPERTY, getBeanClass(), "Update existing keys",
                "If selected, the values of existing keys will be updated with the new values.")));
        addPropertyDescriptor(BeanInfoUtils.withParentProperty(MERGE_PROPERTY, Install4JPropertyDescriptor.create(UPDATE_EXISTING_COMMENTS_PROPERTY, getBeanClass(), "Update existing comments",
                "If selected, the comments of existing keys will be updated with the new comments. " +
                        "An existing comment will not be deleted if the new comment is empty.")));
        // The value chosen here is what visibleWhenSourceIs compares against for the next three
        // fields.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTIES_SOURCE_PROPERTY, getBeanClass(), "Source of property definitions", "The source of the new property definitions that should be written to the properties file."));
        // Shown only for DIRECT, where the definitions are typed in by hand.
        addPropertyDescriptor(visibleWhenSourceIs(PropertiesSource.DIRECT, Install4JPropertyDescriptor.create(SOURCE_PROPERTY_DEFINITIONS_PROPERTY, getBeanClass(), "Property definitions", "The new property definitions that should be written to the properties file. " +
                "Comment lines starting with # and empty lines can be interspersed with the property definitions.", "multiline")));
        // Shown only for FILE.
        addPropertyDescriptor(visibleWhenSourceIs(PropertiesSource.FILE, Install4JPropertyDescriptor.create(SOURCE_FILE_PROPERTY, getBeanClass(), "Source properties file", "The source file with the new property definitions that " +
                "should be written to the target properties file. The encoding " +
                "must be the same as that of the target properties file.", "externalOrInternal")));
        // Shown only for VARIABLE. The variable is declared to hold a Map, matching the
        // java.util.Map the description asks for.
        addPropertyDescriptor(visibleWhenSourceIs(PropertiesSource.VARIABLE, Install4JPropertyDescriptor.create(SOURCE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Source variable name", "The variable name with a <tt>java.util.Map</tt> object containing " +
                "the new property definitions that should be written to the properties file. If the map was read by a \"" +
                "Read a properties file" + "\" action, the original comments will be used.", "variableName").setVariableValueClass(Map.class)));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_INSTALLER_VARIABLES_PROPERTY, getBeanClass(), "Replace installer variables", "If selected, installer variables written in the syntax <tt>${installer:variableName}</tt> will be replaced with their current values for all property values. If an installer variable does not exist, an error message will be inserted."));
        // Sort mode has no parent, so it is shown whether or not merge is selected.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTIES_SORT_MODE_PROPERTY, getBeanClass(), "Sort properties", "This property determines where new properties should be inserted with respect to existing properties. If the keys are sorted, then existing and new properties are sorted together."));
    }

    /**
     * Makes a descriptor a child of the source selector and returns the same instance, so the call
     * can be wrapped inline inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor visibleWhenSourceIs(PropertiesSource source, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTIES_SOURCE_PROPERTY);
        // Identity comparison is enough because the values are enum constants. For example, the
        // FILE-bound field is visible for FILE and hidden for DIRECT, VARIABLE or null.
        descriptor.setVisibilityDiscriminator((bean, value) -> value == source);
        return descriptor;
    }
}
