package com.install4j.api.beaninfo;

/**
 * Thrown when a bean fails validation in the IDE. The property name and the customizer tab name
 * tell the IDE where to show the error.
 */
public class BeanValidationException extends Exception {

    private final String propertyName;
    private final String customizerTabName;

    public BeanValidationException(String message) {
        this(message, null, null);
    }

    /**
     * @param propertyName the property that is selected in the property sheet, or null
     */
    public BeanValidationException(String message, String propertyName) {
        this(message, propertyName, null);
    }

    /**
     * @param customizerTabName the customizer tab that is shown instead of a property, or null
     */
    public BeanValidationException(String message, String propertyName, String customizerTabName) {
        super(message);
        this.propertyName = propertyName;
        this.customizerTabName = customizerTabName;
    }

    /**
     * Returns the name of the offending property, or null if the error concerns the whole bean.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Returns the title of the customizer tab that shows the error, or null.
     */
    public String getCustomizerTabName() {
        return customizerTabName;
    }
}
