/*
 * Stores whether external parametrization is enabled, its name, a PropertyFilter mode and a list
 * of property names. Each setter fires a change event with the old and new values before storing
 * the new one. validate rejects an enabled setting with an empty name. readFromElement and
 * writeToElement map the fields to fixed child elements, keeping current values when an element is
 * missing.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.XMLEnum;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntity;
import com.install4j.api.beaninfo.BeanValidationException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class ExternalParametrization extends ConfigEntity {

    /**
     * Passed with the validation exception to identify the name field.
     */
    public static final String EXTERNAL_PARAMETRIZATION_NAME_PROPERTY = "__install4j$externalParametrizationName";
    private static final String USE_EXTERNAL_PARAMETRIZATION_ELEMENT = "useExternalParametrization";
    private static final String EXTERNAL_PARAMETRIZATION_NAME_ELEMENT = "externalParametrizationName";
    private static final String EXTERNAL_PARAMETRIZATION_MODE_ELEMENT = "externalParametrizationMode";
    private static final String PROPERTY_NAMES_ELEMENT = "externalParametrizationPropertyNames";
    private static final String PROPERTY_NAME_ELEMENT = "propertyName";

    public static final PropertyFilter DEFAULT_MODE = PropertyFilter.ALL;
    public static final String DEFAULT_NAME = "";
    public static final boolean DEFAULT_USE = false;

    private boolean useExternalParametrization = DEFAULT_USE;
    private String externalParametrizationName = DEFAULT_NAME;
    private PropertyFilter externalParametrizationMode = DEFAULT_MODE;
    /**
     * Starts as a fresh empty list from createPropertyNames.
     */
    private List<String> propertyNames = createPropertyNames();

    @NotNull
    public ArrayList<String> createPropertyNames() {
        return new ArrayList<>();
    }

    public ExternalParametrization(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    public boolean isUseExternalParametrization() {
        return useExternalParametrization;
    }

    public void setUseExternalParametrization(boolean useExternalParametrization) {
        // The old value is read from the field before it is overwritten, so listeners receive both
        // values.
        fireBooleanChange(USE_EXTERNAL_PARAMETRIZATION_ELEMENT, this.useExternalParametrization, useExternalParametrization);
        this.useExternalParametrization = useExternalParametrization;
    }

    public String getExternalParametrizationName() {
        return externalParametrizationName;
    }

    public void setExternalParametrizationName(String externalParametrizationName) {
        fireStringChange(EXTERNAL_PARAMETRIZATION_NAME_ELEMENT, this.externalParametrizationName, externalParametrizationName);
        this.externalParametrizationName = externalParametrizationName;
    }

    public PropertyFilter getExternalParametrizationMode() {
        return externalParametrizationMode;
    }

    public void setExternalParametrizationMode(PropertyFilter externalParametrizationMode) {
        firePropertyChange(EXTERNAL_PARAMETRIZATION_MODE_ELEMENT, this.externalParametrizationMode, externalParametrizationMode);
        this.externalParametrizationMode = externalParametrizationMode;
    }

    public List<String> getPropertyNames() {
        // Returns the live list; readPropertyNames clears and refills this same list.
        return propertyNames;
    }

    public void setPropertyNames(List<String> propertyNames) {
        firePropertyChange(PROPERTY_NAMES_ELEMENT, this.propertyNames, propertyNames);
        // Replaces the list reference instead of copying its contents.
        this.propertyNames = propertyNames;
    }

    public void validate() throws BeanValidationException {
        // Only an enabled setting needs a name; a name of blanks passes, because isEmpty does not
        // trim.
        if (useExternalParametrization && this.externalParametrizationName.isEmpty()) {
            throw new BeanValidationException("Please enter a title.", EXTERNAL_PARAMETRIZATION_NAME_PROPERTY);
        }
    }

    @Override
    public void readFromElement(Element element) {
        // Each read uses the current value as its default, so a missing element leaves that field
        // unchanged.
        useExternalParametrization = readBoolean(element, USE_EXTERNAL_PARAMETRIZATION_ELEMENT, useExternalParametrization);
        externalParametrizationName = readString(element, EXTERNAL_PARAMETRIZATION_NAME_ELEMENT, externalParametrizationName);
        externalParametrizationMode = readEnum(element, EXTERNAL_PARAMETRIZATION_MODE_ELEMENT, externalParametrizationMode);
        readPropertyNames(element);
    }

    private void readPropertyNames(Element element) {
        Element propertyNamesElement = element.getChild(PROPERTY_NAMES_ELEMENT);
        // No container element leaves the list as it is; a present one replaces its contents.
        if (propertyNamesElement == null) {
            return;
        }
        propertyNames.clear();
        for (Object child : propertyNamesElement.getChildren(PROPERTY_NAME_ELEMENT)) {
            String name = ((Element)child).getText();
            // Empty texts are dropped, so an empty propertyName element adds nothing.
            if (!name.isEmpty()) {
                propertyNames.add(name);
            }
        }
    }

    @Override
    public void writeToElement(Element element) {
        super.writeToElement(element);
        writeBoolean(element, USE_EXTERNAL_PARAMETRIZATION_ELEMENT, useExternalParametrization);
        writeString(element, EXTERNAL_PARAMETRIZATION_NAME_ELEMENT, externalParametrizationName);
        // The cast requires the PropertyFilter mode to be an XMLEnum.
        writeEnum(element, EXTERNAL_PARAMETRIZATION_MODE_ELEMENT, (XMLEnum) externalParametrizationMode);
        writePropertyNames(element);
    }

    private void writePropertyNames(Element element) {
        // The container is written even for an empty list, so reading it back clears the list.
        Element propertyNamesElement = new Element(PROPERTY_NAMES_ELEMENT);
        for (String propertyName : propertyNames) {
            Element propertyElement = new Element(PROPERTY_NAME_ELEMENT);
            propertyElement.setText(propertyName);
            propertyNamesElement.addContent(propertyElement);
        }
        element.addContent(propertyNamesElement);
    }
}
