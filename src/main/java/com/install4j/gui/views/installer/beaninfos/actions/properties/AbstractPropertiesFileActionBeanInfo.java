/*
 * Builds the editor description and the validation shared by actions that write to a properties
 * file. A subclass calls addFileProperty from its constructor to register three fields: the target
 * file, the encoding, and a charset name placed under the encoding. validateBean then checks the
 * file field, and checks the charset name only when the action's encoding is OTHER. The visibility
 * rule and the validation rule both use PropertiesFileEncoding.OTHER, so the charset field is
 * shown and required in the same case.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.properties.AbstractPropertiesFileAction;
import com.install4j.runtime.beans.actions.properties.PropertiesFileEncoding;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class AbstractPropertiesFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * The descriptors and validateBean look up properties by these names, so each name must stay
     * the same in both places.
     */
    private static final String FILE_PROPERTY = "file";
    private static final String ENCODING_PROPERTY = "encoding";
    /**
     * Used as the encoding label and also inside the charset help text, so that text always quotes
     * the label the user actually sees.
     */
    private static final String ENCODING_DISPLAY_NAME = "Encoding";
    private static final String CHARSET_NAME_PROPERTY = "charsetName";

    protected AbstractPropertiesFileActionBeanInfo(String name, @Language("HTML") String description, Class<? extends AbstractPropertiesFileAction> beanClass) {
        // Uses the fixed category "Properties files". The true and false go in the places where
        // AbstractRegistryActionBeanInfo passes its localOnly and hidden values.
        super(name, description, "Properties files", true, false, null, (Class)beanClass);
    }

    /**
     * Call this once from the subclass constructor, because validateBean expects the file and
     * charset properties to be described.
     */
    protected void addFileProperty(String displayName, String description) {
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), displayName, description, FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENCODING_PROPERTY, getBeanClass(), ENCODING_DISPLAY_NAME, "Encoding for the properties file. If \"" + PropertiesFileEncoding.JAVA_PROPERTIES + "\" is selected, the format of <tt>java.util.Properties</tt> will be emulated. " +
                "For other encodings, the escaping for property values will be less aggressive."));
        // The charset field is nested under the encoding field. The discriminator shows it only
        // when the value it gets equals OTHER, so for JAVA_PROPERTIES the field stays hidden.
        addPropertyDescriptor(BeanInfoUtils.withParentProperty(ENCODING_PROPERTY, Install4JPropertyDescriptor.create(CHARSET_NAME_PROPERTY, getBeanClass(), "Character set name", "The character set name as recognized by <tt>java.nio.Charset.forName(...)</tt>. " +
                "Values supported by all JREs include \"US-ASCII\" \"ISO-8859-1\" and \"UTF-16\".<p>Specifying ISO-8859-1 is not the same as selecting " +
                "\"" + PropertiesFileEncoding.JAVA_PROPERTIES + "\" for the \"" + ENCODING_DISPLAY_NAME + "\" property, because - except for comments - that format only writes " +
                "characters from the US-ASCII character set and escapes more " +
                "basic characters in property values.")).setVisibilityDiscriminator((bean, value) -> PropertiesFileEncoding.OTHER.equals(value)));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The file is checked first, so an action with no file and no charset name reports the
        // file.
        checkNotEmpty(FILE_PROPERTY, bean);
        // The check uses the runtime action's getEncoding(). For example, encoding JAVA_PROPERTIES
        // with an empty charset name passes, but OTHER with an empty charset name fails on the
        // next line.
        if (((AbstractPropertiesFileAction) bean).getEncoding() == PropertiesFileEncoding.OTHER) {
            checkNotEmpty(CHARSET_NAME_PROPERTY, bean);
        }
    }
}
