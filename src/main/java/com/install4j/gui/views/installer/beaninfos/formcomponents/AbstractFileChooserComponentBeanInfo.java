/*
 * Base bean info for file-chooser form components that registers a bound variable, an initial
 * selection and an initial browser directory, with descriptions worded around the subclass's file
 * type name. The last two properties are grouped in a category built from that name plus "
 * chooser". Validation adds the variable check to the inherited checks. getFileTypeVerbose is
 * called from this constructor, so a subclass override runs before the subclass's own fields are
 * initialised and must not depend on them.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.ejt.framework.util.StringUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.AbstractFileChooserComponent;

import org.intellij.lang.annotations.Language;

public abstract class AbstractFileChooserComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    public static final String PROPERTY_INITIAL_FILE = "initialFile";
    public static final String PROPERTY_INITIAL_BROWSER_DIRECTORY = "initialBrowserDirectory";

    public AbstractFileChooserComponentBeanInfo(String displayName, @Language("HTML") String description,
                                                String category, Integer order, Class<? extends AbstractFileChooserComponent> beanClass) {
        super(displayName, description, category, order, beanClass);
        FormComponentUtil.addVariableDescriptor(this, String.class);
        // Example: a subclass returning "Directory" yields the texts "Initial directory" and "The
        // initially selected directory.".
        String fileType = getFileTypeVerbose().toLowerCase();
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_FILE, getBeanClass(), "Initial " + fileType,
                "The initially selected " + fileType + ". The variable value takes precedence, so this value will only be used if the variable value is undefined. " +
                        "Can be empty.")));
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_BROWSER_DIRECTORY, getBeanClass(), "Initial browser directory",
                "The initial directory that is shown in the browser if no " + fileType + " is selected. If empty, the browser will start in the user home directory. " +
                "If a " + fileType + " is entered in the text field, the browser will use that path instead.")));
    }

    protected abstract String getFileTypeVerbose();

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Runs after the inherited checks, so a failure there is reported before the variable is
        // examined.
        FormComponentUtil.validateVariable(bean, this);
    }

    protected Install4JPropertyDescriptor categoryChooser(Install4JPropertyDescriptor pd) {
        // Example: "Directory" makes the category the title-cased form of "Directory chooser",
        // shared by both chooser properties.
        pd.setPropertyCategory(StringUtils.toTitleCase(chooserCategoryName()));
        return pd;
    }

    private String chooserCategoryName() {
        return getFileTypeVerbose() + " chooser";
    }
}
