package com.install4j.api.beaninfo;

/**
 * A row in the project report that a customizer contributes.
 */
public class ProjectReportProperty {

    private final String propertyName;
    private final String reportValue;

    /**
     * @param propertyName the title of the row
     * @param reportValue the HTML text of the row, or null to leave the row out
     */
    public ProjectReportProperty(String propertyName, String reportValue) {
        this.propertyName = propertyName;
        this.reportValue = reportValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getReportValue() {
        return reportValue;
    }
}
