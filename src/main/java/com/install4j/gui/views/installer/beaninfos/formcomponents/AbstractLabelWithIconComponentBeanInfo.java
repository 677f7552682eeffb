/*
 * Extends the label bean info so the label also gets an icon file and an icon-text gap, registered
 * right after the standard label properties in the same category. Both constructors call one
 * helper that passes the fixed label property names and the subclass's category prefix into the
 * widened addLabelProperties. hasLabelTextProperty and getLabelCategoryPrefix are called during
 * construction. Their overrides therefore run before subclass fields are set, and should return
 * constants or values derived from arguments.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.runtime.beans.formcomponents.AbstractLabelWithIconComponent;

import org.intellij.lang.annotations.Language;

public abstract class AbstractLabelWithIconComponentBeanInfo extends AbstractLabelComponentBeanInfo {
    protected static final String PROPERTY_LABEL_ICON_FILE = "labelIconFile";
    /**
     * Private, unlike the other property names, so subclasses cannot refer to the gap property
     * name.
     */
    private static final String PROPERTY_ICON_TEXT_GAP = "iconTextGap";

    protected AbstractLabelWithIconComponentBeanInfo(String displayName, @Language("HTML") String description, String category, Integer order, Class<? extends AbstractLabelWithIconComponent> beanClass) {
        super(displayName, description, category, order, beanClass);
        addIconLabelProperties();
    }

    protected AbstractLabelWithIconComponentBeanInfo(String displayName, @Language("HTML") String description, String category, Integer order, Class<? extends AbstractLabelWithIconComponent> beanClass, Class<?> customizerClass) {
        super(displayName, description, category, order, beanClass, customizerClass);
        addIconLabelProperties();
    }

    private void addIconLabelProperties() {
        // When hasLabelTextProperty returns false, null is passed as the text name, so the text
        // property is skipped while icon, gap, color and font remain.
        addLabelProperties(getLabelCategoryPrefix(), hasLabelTextProperty() ? PROPERTY_LABEL_TEXT : null, PROPERTY_LABEL_ICON_FILE, PROPERTY_ICON_TEXT_GAP, PROPERTY_LABEL_COLOR, PROPERTY_LABEL_FONT,
                PROPERTY_LABEL_FONT_TYPE, PROPERTY_LABEL_FONT_STYLE, PROPERTY_LABEL_FONT_SIZE_PERCENT);
    }

    protected boolean hasLabelTextProperty() {
        return true;
    }

    /**
     * Takes two extra names for the icon file and gap and delegates to the shorter overload first,
     * so registration order is text, color, font, then icon and gap.
     */
    protected void addLabelProperties(String textCategoryName, String labelText, String labelIconFile, String iconTextGapProperty, String labelColor, String labelFont, String labelFontType,
                                      String labelFontStyle, String labelFontSizePercent) {
        addLabelProperties(textCategoryName, labelText, labelColor, labelFont, labelFontType, labelFontStyle, labelFontSizePercent);
        // Built the same way as in the superclass, so all descriptions use matching wording such
        // as "value label".
        String labelTypeDescription = (textCategoryName == null ? "" : textCategoryName.toLowerCase() + " ") + "label";
        // The icon picker selects files only, filtered to the shared image extensions.
        addPropertyDescriptor(categoryLabel(FilePropertyDescriptor.create(labelIconFile, getBeanClass(), "Icon",
                "An image file with an icon for the " + labelTypeDescription + ". Can be empty." +
                        "<p>To add a high-resolution image for retina displays, create a file with double the " +
                        "resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>" +
                        "image@2x.png</tt>) next to the selected image." +
                        "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files " +
                        "that you can reference here by prefixing the icon file name with \"icon:\". For example, " +
                        "<tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.", FileSelectionMode.FILES_ONLY,
                BeanInfoResources.imageExtensions, "Image files"), textCategoryName));
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(iconTextGapProperty, getBeanClass(), "Icon-text gap", "The gap between the " + labelTypeDescription + " icon and the " +
                labelTypeDescription + " text in pixels."), textCategoryName));
    }

}
