/*
 * Describes the multi-line text area form component. On top of the text-component properties it
 * adds columns, rows, fill-vertical, line wrapping, word wrapping and label-font properties, all
 * placed in the "Text area" category through categoryText and getTextCategory.
 * getInitialTextContext returns "multiline", which the parent passes as the context of its
 * initial-text and prevent-empty descriptors. Validation extends the parent's checks with a
 * positive row count.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.TextAreaComponent;

@RegisteredBeanInfo
public class TextAreaComponentBeanInfo extends TextComponentBeanInfo {

    private static final Class<TextAreaComponent> COMPONENT_CLASS = TextAreaComponent.class;
    private static final String COLUMNS_PROPERTY = "columns";
    private static final String ROWS_PROPERTY = "rows";
    private static final String LINE_WRAP_PROPERTY = "lineWrap";
    private static final String WRAP_WORD_STYLE_PROPERTY = "wrapWordStyle";

    private static final String USE_LABEL_FONT_PROPERTY = "useLabelFont";

    public TextAreaComponentBeanInfo() {
        super("Text area", "A text area with an optional leading label. The user input is saved to a variable.", null, COMPONENT_CLASS);

        // Zero columns means fill the width, so zero is allowed for columns, while rows must be at
        // least one.
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(COLUMNS_PROPERTY, getBeanClass(), "Text area columns", "The width of the text area, expressed as a multiple of the width of the character 'm'. If zero, the text area will fill the entire horizontal space.")));

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(ROWS_PROPERTY, getBeanClass(), "Text area rows", "The height of the text area, expressed as a multiple of line heights. Must be greater than zero.")));

        // Uses getTextCategory() so the fill-vertical descriptor shares the "Text area" category
        // with the other properties.
        FormComponentUtil.addFillVerticalDescriptor(this, getTextCategory());

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(LINE_WRAP_PROPERTY, getBeanClass(), "Wrap lines", "If selected, lines will wrap at the end of the text area. Otherwise a horizontal scroll bar will be show when needed.")));
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(WRAP_WORD_STYLE_PROPERTY, getBeanClass(), "Wrap entire words", "This property is only relevant when lines are wrapped. If set, lines will wrap on word boundaries if possible.")));
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(USE_LABEL_FONT_PROPERTY, getBeanClass(), "Use label font", "If selected, the default label font is used and other font settings are ignored.")));
    }

    @Override
    protected String getTextCategory() {
        return "Text area";
    }

    @Override
    protected String getInitialTextContext() {
        return "multiline";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // Reads rows through its property descriptor. For example, 0 or -1 is rejected with an
        // error tied to the rows property, while 1 passes.
        Integer rows = (Integer) getPropertyValue(findPropertyDescriptor(ROWS_PROPERTY), bean);
        if (rows<=0) {
            throw new BeanValidationException("The number of rows must be greater than zero.", ROWS_PROPERTY);
        }
    }
}
