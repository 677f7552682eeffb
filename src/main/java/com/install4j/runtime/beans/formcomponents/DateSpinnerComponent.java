package com.install4j.runtime.beans.formcomponents;

import java.util.Date;

/**
 * A spinner of dates and times.
 */
public class DateSpinnerComponent extends SpinnerComponent {
    private String dateFormatPattern = "";
    private Date initialValue;

    /**
     * Returns the SimpleDateFormat pattern of the displayed dates, or an empty string for the
     * default pattern of the locale.
     */
    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public Date getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Date initialValue) {
        this.initialValue = initialValue;
    }
}
