/*
 * Base bean info for form components that display HTML or plain text. It registers a text source
 * selector and two content properties that depend on it, plus height, an optional variable that
 * receives the shown text, and vertical fill. The file and direct-text properties are children of
 * the text source property and are visible only when its value is FILE or DIRECT respectively.
 * Validation mirrors that split: only the content property belonging to the chosen source must be
 * non-empty. Most properties share a category named after the bean's display name.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.ejt.framework.util.StringUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;
import com.install4j.runtime.beans.screens.components.TextSource;

import org.intellij.lang.annotations.Language;

public abstract class AbstractHtmlDisplayFormComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    public static final String PROPERTY_TEXT_SOURCE = "textSource";
    public static final String PROPERTY_DISPLAYED_TEXT = "displayedText";
    public static final String PROPERTY_DISPLAYED_TEXT_FILE = "displayedTextFile";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractHtmlDisplayFormComponentBeanInfo(String displayName, @Language("HTML") String description, String contentName, Class<? extends HtmlDisplayFormComponent> componentClass) {
        // Every subclass lands in the same fixed category with no explicit order.
        super(displayName, description, "Special selectors and displays", null, componentClass);
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_TEXT_SOURCE, componentClass, "Text source", "The source from which the " + contentName +
                " is loaded. For multi-language installers, the \"File\" source is recommended since it is more easily localizable than the direct entry.")));
        // The file property accepts only files with the extensions html, htm, txt or utf8, and
        // marks their content as HTML.
        addPropertyDescriptor(withTextSourceVisibility(FilePropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT_FILE, componentClass,
                StringUtils.capitalize(contentName) + " file", "The file from which the " + contentName + " is loaded.",
                FileSelectionMode.FILES_ONLY, new String[]{"html", "htm", "txt", "utf8"}, "HTML and text files",
                "externalOrInternal").setFileContentType(FileContentType.HTML), TextSource.FILE));
        addPropertyDescriptor(withTextSourceVisibility(Install4JPropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT, componentClass,
                StringUtils.capitalize(contentName), "The " + contentName + " that is displayed in the screen, either plain text or HTML. For HTML, the value should " +
                        "start with <tt>&lt;html&gt;</tt>, otherwise the plain text will be displayed. The text is displayed in a scrollable text area.", "html"), TextSource.DIRECT));
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create("height", getBeanClass(), "Height", "The height of the HTML display in pixels.")));
        // The variable is declared to hold a String, matching the displayed text it stores.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name", "Optionally, you can save the actually " +
                "displayed text to a variable. Enter the variable name without the installer prefix and the dollar sign. This is useful if you display localized text and want to " +
                "save the actually displayed text with a \"Write text to a file\" action later on.", "variableName").setVariableValueClass(String.class).setSortKey(1000)));
        // Passes the display name, the same text that categoryHtmlDisplay uses as the category.
        FormComponentUtil.addFillVerticalDescriptor(this, getBeanDescriptor().getDisplayName());
    }

    protected Install4JPropertyDescriptor categoryHtmlDisplay(Install4JPropertyDescriptor pd) {
        // Needs the bean descriptor, which exists once the superclass constructor has run.
        pd.setPropertyCategory(getBeanDescriptor().getDisplayName());
        return pd;
    }

    private static Install4JPropertyDescriptor withTextSourceVisibility(Install4JPropertyDescriptor pd, TextSource textSource) {
        pd.setParentProperty(PROPERTY_TEXT_SOURCE);
        // The lambda captures textSource, and identity comparison is sound because enum constants
        // are singletons; a null source value matches neither child, which hides both.
        pd.setVisibilityDiscriminator((obj, val) -> val == textSource);
        return pd;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        TextSource textSource = ((HtmlDisplayFormComponent) bean).getTextSource();
        // For any other source value, including null, neither content property is required.
        if (textSource == TextSource.FILE) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT_FILE, bean);
        } else if (textSource == TextSource.DIRECT) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT, bean);
        }
    }
}
