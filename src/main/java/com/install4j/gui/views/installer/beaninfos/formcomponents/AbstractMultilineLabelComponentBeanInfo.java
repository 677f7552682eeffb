/*
 * Describes the designer properties of multi-line label form components: a font color and a font
 * group, both placed in the "Label" category, plus a validation rule that requires label text. The
 * constructor only forwards to the label base class. Subclasses must call addCommonProperties to
 * register the shared properties, and can relax the text rule by overriding isLabelTextRequired.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public class AbstractMultilineLabelComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    private static final String labelColorProperty = "labelColor";
    private static final String labelFontProperty = "labelFont";
    private static final String labelFontTypeProperty = "labelFontType";
    private static final String labelFontStyleProperty = "labelFontStyle";
    private static final String labelFontSizeProperty = "labelFontSizePercent";

    public AbstractMultilineLabelComponentBeanInfo(String name, @Language("HTML") String description, String labelTextCategory, Integer defaultRow, Class<? extends AbstractLabelComponent> beanClass) {
        super(name, description, labelTextCategory, defaultRow, beanClass);
    }

    /**
     * The constructor does not call this, so each subclass decides when the color and font
     * descriptors are added. addFontProperty registers all four font descriptors itself but
     * returns only the font type descriptor, so only that one is moved into the Label category
     * here, after it has already been added.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(labelColorProperty, getBeanClass(), "Font color", "The color of the label font. If empty, the default color will be used.")));
        categoryLabel(FormComponentUtil.addFontProperty(this, labelFontProperty, labelFontTypeProperty, labelFontStyleProperty, labelFontSizeProperty, "label"));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Base validation runs first. The labelText check is skipped only when a subclass returns
        // false from isLabelTextRequired.
        if (isLabelTextRequired(bean)) {
            checkNotEmpty("labelText", bean);
        }
    }

    protected boolean isLabelTextRequired(Bean bean) {
        return true;
    }

    protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("Label");
        return desc;
    }
}
