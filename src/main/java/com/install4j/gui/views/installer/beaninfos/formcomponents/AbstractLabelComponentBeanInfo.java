/*
 * Base bean info for components with a label. It provides a helper that registers the label's
 * text, color and font properties under a "Label" category, which can be prefixed. Subclasses pass
 * the property names, so one helper can serve differently named label properties. isFocusable
 * decides whether the text description includes mnemonic help, and getLabelCategoryPrefix lets
 * subclasses supply the category prefix. Validation requires a font only when the font type is
 * CUSTOM.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;
import com.install4j.runtime.beans.formcomponents.FontType;

import org.intellij.lang.annotations.Language;

public abstract class AbstractLabelComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {

    public static final String PROPERTY_LABEL_TEXT = "labelText";
    protected static final String PROPERTY_LABEL_COLOR = "labelColor";
    protected static final String PROPERTY_LABEL_FONT = "labelFont";
    protected static final String PROPERTY_LABEL_FONT_TYPE = "labelFontType";
    protected static final String PROPERTY_LABEL_FONT_STYLE = "labelFontStyle";
    protected static final String PROPERTY_LABEL_FONT_SIZE_PERCENT = "labelFontSizePercent";

    protected AbstractLabelComponentBeanInfo(String displayName, @Language("HTML") String description, String category, Integer order, Class<? extends AbstractLabelComponent> beanClass) {
        super(displayName, description, category, order, beanClass);
    }

    protected AbstractLabelComponentBeanInfo(String displayName, @Language("HTML") String description, String category, Integer order, Class<? extends AbstractLabelComponent> beanClass, Class<?> customizerClass) {
        super(displayName, description, category, order, beanClass, customizerClass);
    }

    protected void addLabelProperties(String textCategoryName, String labelText, String labelColor, String labelFont, String labelFontType, String labelFontStyle, String labelFontSizePercent) {
        // Example: textCategoryName "Value" gives "value label" in the descriptions, and null
        // gives just "label".
        String labelTypeDescription = (textCategoryName == null ? "" : textCategoryName.toLowerCase() + " ") + "label";
        // A null labelText skips the text property, while the color and font properties are still
        // added.
        if (labelText != null) {
            addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(labelText, getBeanClass(), "Text", "The text of the " + labelTypeDescription + ". Can be empty." +
                    (isFocusable() ? FormComponentUtil.getMnemonicHelp("label text", "form component") : "")), textCategoryName));
        }
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(labelColor, getBeanClass(), "Font color", "The color of the " + labelTypeDescription + " font. " +
                "If empty, the default color will be used."), textCategoryName));
        // Only the descriptor returned by the font helper is given the label category here; it is
        // not passed to addPropertyDescriptor again.
        Install4JPropertyDescriptor pds = FormComponentUtil.addFontProperty(this, labelFont, labelFontType, labelFontStyle, labelFontSizePercent, labelTypeDescription);
        categoryLabel(pds, textCategoryName);
    }

    protected boolean isFocusable() {
        return false;
    }

    protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor pd, String category) {
        // Example: category "Value" gives "Value Label", and null gives "Label".
        pd.setPropertyCategory((category == null ? "" : category + " ") + "Label");
        return pd;
    }

    protected String getLabelCategoryPrefix() {
        // The default null means no prefix, so the category stays "Label".
        return null;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        AbstractLabelComponent form = (AbstractLabelComponent) bean;
        // It checks the fixed labelFont property, whatever names were passed to
        // addLabelProperties; other font types leave it unchecked.
        if (form.getLabelFontType() == FontType.CUSTOM) {
            checkNotEmpty(PROPERTY_LABEL_FONT, bean);
        }
    }
}
