/*
 * Static helpers that form component bean infos share to register common property descriptors and
 * validate beans against them. Each add method builds a descriptor for the bean class of the given
 * bean info and adds it to that bean info. Variable and script hooks go to User input, button
 * properties to the button category, and the fill option to a caller-chosen category, while the
 * font helper leaves the category to the caller. The validate methods check the same property
 * names the add methods register. The fill option also installs a listener that can switch the
 * owning form screen to non-scrollable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.ejt.framework.gui.MessageOption;
import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.runtime.beans.formcomponents.FontType;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.screens.ScrollConfigurable;

public class FormComponentUtil {

    /**
     * Both notices begin with a space so they can be appended directly after another description
     * sentence.
     */
    public static final String INSETS_NOTICE = " The format is top;left;bottom;right, use the drop-down button at the right side to show the insets editor.";

    public static final String BORDER_COLOR_NOTICE = " Leave empty to choose the default separator color of the current look and feel.";

    /**
     * addVariableDescriptor and validateVariable both use this name, so the registered property
     * and the validated property stay the same.
     */
    public static final String PROPERTY_VARIABLE_NAME = "variableName";

    private static final String fillVerticalProperty = "fillVertical";
    private static final String keyValidatorProperty = "keyValidator";
    private static final String keyListenerProperty = "keyListener";
    private static final String inputVerifierProperty = "inputVerifier";
    private static final String buttonTextProperty = "buttonText";
    private static final String buttonIconFileProperty = "buttonIconFile";

    /**
     * Builds help text for a property description; the result starts with a space so it can be
     * appended. For example, controlDescription "label text" and type "text field" yield a
     * sentence about prefixing the mnemonic in the label text with &, ending with the text field
     * as the navigation target.
     */
    public static String getMnemonicHelp(String controlDescription, String type) {
        return " To configure a keyboard shortcut, prefix the mnemonic character in the " + controlDescription + " with &, e.g." +
                "\"&User\". The prefixed character will be underlined and the platform-specific keyboard shortcut (e.g. <i>ALT+" +
                "[character]</i> on Windows) will allow the user to quickly navigate to this " + type + " with the keyboard.";
    }

    /**
     * Overload with no extra description text. The type sentence is still added when variableClass
     * is non-null.
     */
    public static void addVariableDescriptor(FormComponentBeanInfo formComponentBeanInfo, Class variableClass) {
        addVariableDescriptor(formComponentBeanInfo, "", variableClass);
    }

    /**
     * The description is variableString followed by a type sentence that uses the canonical class
     * name, for example <tt>java.lang.Boolean</tt> for Boolean.class. With a null class the
     * sentence is omitted. The class is also recorded on the descriptor through
     * setVariableValueClass, and the descriptor goes into the User input category.
     */
    public static void addVariableDescriptor(FormComponentBeanInfo formComponentBeanInfo, String variableString, Class variableClass) {
        Install4JPropertyDescriptor desc = Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, formComponentBeanInfo.getBeanClass(),
                "Variable name", "<html>The name of the variable to which the user input is assigned. " + variableString +
                (variableClass == null ? "" : "The type of the variable value is <tt>" + variableClass.getCanonicalName() + "</tt>"), "variableName")
                .setVariableValueClass(variableClass);
        formComponentBeanInfo.addPropertyDescriptor(categoryUserInput(desc));
    }

    /**
     * Uses "form component" as the component name in the description and adds no extra text.
     */
    public static void addFillVerticalDescriptor(FormComponentBeanInfo formComponentBeanInfo, String category) {
        addFillVerticalDescriptor(formComponentBeanInfo, category, "form component", "");
    }

    /**
     * Accepts any Install4JBeanInfo, so other bean infos can register the same fillVertical
     * property with their own component name and extra description.
     */
    public static void addFillVerticalDescriptor(Install4JBeanInfo beanInfo, String category, String componentName, String additionalDescription) {
        Install4JPropertyDescriptor desc = Install4JPropertyDescriptor.create(fillVerticalProperty, beanInfo.getBeanClass(), "Fill extra vertical space",
                "If set, the " + componentName + " will expand to fill remaining vertical space. " +
                "Extra vertical space is only available, if the form is not scrollable. Custom form screens have a \"Scrollable\" property, which must be set to false." + additionalDescription);
        desc.setPropertyCategory(category);
        // Runs when the property changes in the designer. The event source is cast to
        // FormEnvironmentContainer to reach the screen that holds the form. Screens that do not
        // implement ScrollConfigurable are left alone, since there is no Scrollable setting to
        // change.
        desc.setPropertyChangeListener(evt -> {
            Screen screen = ((FormEnvironmentContainer) (evt.getSource())).getFormEnvironment().getScreen();
            if (!(screen instanceof ScrollConfigurable)) {
                return;
            }
            ScrollConfigurable scrollConfigurable = (ScrollConfigurable) screen;
            // Prompts only when fill is switched on and the screen is currently scrollable.
            // Turning fill off, or a screen that is already non-scrollable, never shows the
            // dialog. Declining leaves the screen scrollable, and the listener does not revert the
            // new fill value.
            if ((Boolean) evt.getNewValue() && scrollConfigurable.isScrollable()) {
                if (Install4JGui.showConfirmation(Install4JGui.getActiveWindow(), "Form should not be scrollable",
                        "This property only has an effect if the form is not scrollable.\nDo you want to set the \"Scrollable\" property of the form screen to \"false\"?", MessageOption.YES, MessageOption.NO, 3).isConfirmed()) {
                    scrollConfigurable.setScrollable(false);
                }
            }
        });

        beanInfo.addPropertyDescriptor(desc);
    }

    /**
     * Sets the User input category and returns the same descriptor for inline use. The variable
     * and script helpers in this class route through it.
     */
    public static Install4JPropertyDescriptor categoryUserInput(Install4JPropertyDescriptor desc) {
        desc.setPropertyCategory("User input");
        return desc;
    }

    /**
     * Fails validation through checkNotEmpty when the bean's variableName property is empty.
     */
    public static void validateVariable(Bean bean, FormComponentBeanInfo formComponentBeanInfo) throws BeanValidationException {
        formComponentBeanInfo.checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }

    /**
     * The script must return boolean. It receives the form environment, the typed character, the
     * text without this key's modification, and the insert index. It is tagged keyValidation for
     * the code gallery.
     */
    public static void addKeyValidatorDescriptor(FormComponentBeanInfo formComponentBeanInfo) {
        ScriptPropertyDescriptor desc = ScriptPropertyDescriptor.create(keyValidatorProperty, formComponentBeanInfo.getBeanClass(),
                "Key validation expression",
                "An expression or script that validates each key that is pressed in this component by the user.<p>" +
                        "The <tt>text</tt> parameter does not contain> the modifications of this key event.",
                boolean.class, new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("keyChar", char.class), new ScriptParameter("text", String.class),
                new ScriptParameter("insertIndex", int.class));
        desc.setCodeGalleryTags("keyValidation");
        formComponentBeanInfo.addPropertyDescriptor(categoryUserInput(desc));
    }

    /**
     * Unlike the key validator, this script returns void, also gets the key code, and sees the
     * text with the key's modification already applied.
     */
    public static void addKeyListenerDescriptor(FormComponentBeanInfo formComponentBeanInfo) {
        formComponentBeanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(keyListenerProperty, formComponentBeanInfo.getBeanClass(),
                "Key listener script",
                "A script that is executed each time that a key is pressed in this component by the user.<p>" +
                        "The <tt>text</tt> parameter already contains the modification of this key event.",
                void.class, new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("keyChar", char.class), new ScriptParameter("keyCode", int.class),
                new ScriptParameter("text", String.class), new ScriptParameter("insertIndex", int.class))));
    }

    /**
     * The caller supplies the parameters because they differ per component;
     * FormattedTextfieldComponentBeanInfo, for instance, passes formEnvironment, validInput and
     * text. componentName fills both places the description names the component.
     */
    public static void addInputVerifierDescriptor(FormComponentBeanInfo formComponentBeanInfo, String componentName, ScriptParameter[] inputVerifierParameters) {
        formComponentBeanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(inputVerifierProperty, formComponentBeanInfo.getBeanClass(),
                "Input validation expression", "An expression or script that validates the user input when the " + componentName +
                " loses the focus. If the expression returns false, the focus remains in the " + componentName + ". In that case you should display an error message.",
                boolean.class, inputVerifierParameters)));
    }

    /**
     * Registers the button text and icon in the button category. The icon is a file chooser
     * limited to files and filtered by BeanInfoUtils.IMAGE_EXTENSIONS. Neither property is
     * required on its own; validateCommonButtonProperties requires one of them.
     */
    public static void addCommonButtonProperties(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(ActionCategories.button(Install4JPropertyDescriptor.create(buttonTextProperty, beanInfo.getBeanClass(), "Button text",
                "The text that is displayed on the button. Can be empty if the button icon is set.")));
        beanInfo.addPropertyDescriptor(ActionCategories.button(FilePropertyDescriptor.create(buttonIconFileProperty, beanInfo.getBeanClass(), "Button icon",
                "The icon displayed on the button. Can be empty if the button text is set." +
                        "<p>To add a high-resolution image for retina displays, create a file with double the resolution and an " +
                        "additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image." +
                        "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". " +
                        "For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.",
                FileSelectionMode.FILES_ONLY, BeanInfoUtils.IMAGE_EXTENSIONS, "Image files")));
    }

    /**
     * Throws only when both the text and the icon are empty; a button with only an icon or only
     * text passes.
     */
    public static void validateCommonButtonProperties(Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        if (beanInfo.isEmpty(buttonTextProperty, bean) && beanInfo.isEmpty(buttonIconFileProperty, bean)) {
            throw new BeanValidationException("Please enter either a button text or a button icon.");
        }
    }

    /**
     * fontName is the property that holds the custom font specification; the other three names
     * hold the font type, style and size percent. The type descriptor has no visibility rule here,
     * while the dependent descriptors follow its value: CUSTOM shows the specification, DERIVED
     * shows style and size, and any other value shows none of them. Only the already-added type
     * descriptor is returned, so callers can still set its category.
     */
    public static Install4JPropertyDescriptor addFontProperty(Install4JBeanInfo beanInfo, String fontName, String labelFontTypeProperty, String labelFontStyleProperty, String labelFontSizeProperty, String labelFontTextCategory) {
        Install4JPropertyDescriptor desc = Install4JPropertyDescriptor.create(labelFontTypeProperty, beanInfo.getBeanClass(), "Font", "The font type of the " + labelFontTextCategory +". " +
                "For a derived form, you can optionally change size, and font attributes, " +
                "with a custom font you can also choose a different font face.");
        beanInfo.addPropertyDescriptor(desc);
        beanInfo.addPropertyDescriptor(BeanInfoUtils.dependentOn(labelFontTypeProperty, Install4JPropertyDescriptor.create(fontName, beanInfo.getBeanClass(), "Font specification",
                "The font specification for the " + labelFontTextCategory +".")).setVisibilityDiscriminator((b, v) -> v.equals(FontType.CUSTOM)));
        beanInfo.addPropertyDescriptor(BeanInfoUtils.dependentOn(labelFontTypeProperty, Install4JPropertyDescriptor.create(labelFontStyleProperty, beanInfo.getBeanClass(), "Font style",
                "The font style of the " + labelFontTextCategory +".")).setVisibilityDiscriminator((b, v) -> v.equals(FontType.DERIVED)));
        beanInfo.addPropertyDescriptor(BeanInfoUtils.dependentOn(labelFontTypeProperty, Install4JPropertyDescriptor.create(labelFontSizeProperty, beanInfo.getBeanClass(), "Font size in percent",
                "The font size of the " + labelFontTextCategory +" in percent relative to the default font.")).setVisibilityDiscriminator((b, v) -> v.equals(FontType.DERIVED)));
        return desc;
    }
}
