/*
 * Describes the designer properties of a spinner form component that edits date and time values.
 * It adds a display format pattern and an initial date to the spinner properties of the base
 * class, and declares java.util.Date as the type stored in the variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.DateSpinnerComponent;

import java.util.Date;

@RegisteredBeanInfo
public class DateSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {

    private static final Class<DateSpinnerComponent> dateSpinnerComponentClass = DateSpinnerComponent.class;
    private static final String initialValueProperty = "initialValue";
    private static final String dateFormatPatternProperty = "dateFormatPattern";

    public DateSpinnerComponentBeanInfo() {
        super("Spinner of dates", "A spinner with date and time values with an optional leading label. The user input is saved to a variable.",
                "Sliders and spinners", null, dateSpinnerComponentClass);

        // Both descriptors pass "dateTime" as the final create argument and are placed by the
        // inherited categorySpinner helper. An empty pattern falls back to a locale default, as
        // the description states.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(dateFormatPatternProperty, getBeanClass(),
                "Date format pattern", "A pattern to format dates for display and input as described in the javadoc of <tt>java.text.SimpleDateFormat</tt>. An example is <tt>yyyy.MM.dd 'at' HH:mm:ss z</tt>. If empty, a locale-dependent default pattern with date and time components will be used.", "dateTime")));
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value", "The initial value of the spinner.", "dateTime")));
    }

    @Override
    protected Class getVariableValueClass() {
        return Date.class;
    }
}
