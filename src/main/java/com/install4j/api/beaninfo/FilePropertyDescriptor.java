package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * Describes a property of type File, File[], ExternalFile or LocalizedExternalFile. The IDE edits
 * it with a file chooser configured by the selection mode and the file name filter.
 */
public class FilePropertyDescriptor extends Install4JPropertyDescriptor {

    protected FilePropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * Creates a descriptor whose chooser selects files only.
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        return create(propertyName, beanClass, displayName, shortDescription, FileSelectionMode.FILES_ONLY);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode) {
        return create(propertyName, beanClass, displayName, shortDescription, fileSelectionMode, null, null, null);
    }

    /**
     * @param context "externalOrInternal" to allow files from the distribution tree as well as
     *                external files, "noInstallerVariables" to disallow installer variables
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode, String context) {
        return create(propertyName, beanClass, displayName, shortDescription, fileSelectionMode, null, null, context);
    }

    /**
     * @param suffixes the file name extensions that the chooser shows, without dots
     * @param filterName the description of the chooser filter
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode, String[] suffixes, String filterName) {
        return create(propertyName, beanClass, displayName, shortDescription, fileSelectionMode, suffixes, filterName, null);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode, String[] suffixes, String filterName, String context) {
        try {
            FilePropertyDescriptor descriptor = init(new FilePropertyDescriptor(propertyName, beanClass), displayName, shortDescription, context);
            descriptor.setValue("selectionMode", fileSelectionMode);
            if (suffixes != null) {
                descriptor.setValue("suffixes", suffixes);
            }
            if (filterName != null) {
                descriptor.setValue("filterName", filterName);
            }
            return descriptor;
        } catch (IntrospectionException e) {
            throw missingProperty(propertyName, beanClass, e);
        }
    }

    /**
     * Sets the content type that decides whether the IDE offers to edit the file as text or HTML.
     */
    public FilePropertyDescriptor setFileContentType(FileContentType fileContentType) {
        setValue("fileContentType", fileContentType);
        return this;
    }
}
