/*
 * Describes the "Register Add/Remove item" action for the editor, which writes an entry into the
 * Windows software registry. The constructor adds three properties, and the custom icon file is
 * tied to the icon source property so that it only shows when the source is CUSTOM. initializeBean
 * gives a new bean a default item name built from compiler variables, and validateBean then
 * rejects the bean if that name has been emptied.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.desktop.IconSource;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;

@RegisteredBeanInfo
public class RegisterAddRemoveActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {
    private static final String PROPERTY_ITEM_NAME = "itemName";
    private static final String PROPERTY_ICON = "icon";
    private static final String PROPERTY_ICON_SOURCE = "iconSource";

    public RegisterAddRemoveActionBeanInfo() {
        // The fourth and fifth arguments make the action hidden (visible is false) but revertible,
        // with no explicit sort key.
        super("Register Add/Remove item", "Register an Add/Remove item in the Windows software registry." + " This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", false, true,
                null, RegisterAddRemoveAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ITEM_NAME, getBeanClass(),
                "Item name", "The name of the item that is displayed in the Windows software registry."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ICON_SOURCE, getBeanClass(),
                "Icon source", "The source of the icon in in Windows software registry. You can use the icon of the installer or specify a custom .ico file."));
        // Wrapped so the icon file depends on iconSource; with any other source the file property
        // is hidden.
        addPropertyDescriptor(visibleForIconSource(IconSource.CUSTOM, FilePropertyDescriptor.create(PROPERTY_ICON, getBeanClass(),
                "Icon file", "An optional icon file (*.ico).", FileSelectionMode.FILES_ONLY, BeanInfoResources.iconExtensions, "Image files")));
    }

    /**
     * Sets the descriptor's parent to iconSource and returns the same descriptor, so it can be
     * used inline within addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor visibleForIconSource(IconSource iconSource, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(PROPERTY_ICON_SOURCE);
        // The identity check is enough because IconSource values are enum constants; a null value
        // matches no constant, so the property stays hidden.
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> value == iconSource);
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the item name is required; an empty icon file passes even when the source is
        // CUSTOM.
        checkNotEmpty(PROPERTY_ITEM_NAME, bean);
    }

    /**
     * Fills in the default name as the two compiler variables for full name and version joined by
     * a single space; validateBean later requires the name to be non-empty.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((RegisterAddRemoveAction) bean).setItemName("${compiler:sys.fullName} ${compiler:sys.version}");
    }
}
