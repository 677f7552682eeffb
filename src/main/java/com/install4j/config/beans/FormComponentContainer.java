/*
 * Supplies default behaviour for objects that keep form component configs in their children list
 * and store them under a "formComponents" XML element. Path conversion, instance release, root
 * changes and id migration are passed on to every child. readFormComponentConfigs clears and
 * refills the list from XML, creating plain or group configs by element name, so getChildren must
 * return a mutable list.
 */
package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.VisualContainerBean;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public interface FormComponentContainer {
    String FORM_COMPONENTS_TAG = "formComponents";

    List<BeanConfig> getChildren();

    void setChildren(List<BeanConfig> beanConfigs);

    default List<BeanConfig> getFormComponents() {
        return getChildren();
    }

    ArchiveSource getRoot();

    String getElementName();

    default boolean makeAllPathsRelative(File configDir, File newConfigDir) {
        boolean madeRelative = false;
        for (BeanConfig beanConfig : getChildren()) {
            // The non-short-circuit |= runs every child even after one has reported true.
            madeRelative |= beanConfig.makeAllPathsRelative(configDir, newConfigDir);
        }
        return madeRelative;
    }

    default boolean releaseBeanInstance(boolean propertyChange) {
        boolean released = false;
        for (BeanConfig beanConfig : getChildren()) {
            released |= beanConfig.releaseBeanInstance(propertyChange);
        }
        return released;
    }

    default Element readFormComponentConfigs(Element source) {
        final Element formComponentsElem = source.getChild(FORM_COMPONENTS_TAG);
        if (formComponentsElem == null) {
            // Without the element, the current children are kept and null is returned, which lets
            // callers tell that nothing was read.
            return null;
        }

        final List<BeanConfig> formComponents = getChildren();
        formComponents.clear();
        for (Element elem : formComponentsElem.getChildren()) {
            final BeanConfig beanConfig = readFormComponentBean(elem, getRoot());
            // Elements with other names come back as null from readFormComponentBean and are
            // skipped.
            if (beanConfig == null) {
                continue;
            }
            formComponents.add(beanConfig);
        }

        return formComponentsElem;
    }

    default void saveFormComponentConfigs(Element target) {
        final Element formComponentsElem = new Element(FORM_COMPONENTS_TAG);
        for (BeanConfig beanConfig : getChildren()) {
            beanConfig.writeElement(formComponentsElem);
        }
        // The wrapper element is added even when there are no children.
        target.addContent(formComponentsElem);
    }

    default void setRoot(ArchiveSource root, boolean relativePaths) {
        final List<BeanConfig> formComponentConfigs = getChildren();
        for (BeanConfig formComponentConfig : formComponentConfigs) {
            formComponentConfig.setRoot(root, relativePaths);
        }
        // Ids are registered only after every child has the new root.
        BeanConfigUtil.registerBeanIds(formComponentConfigs);
    }

    default void migrateIds(Map<String, String> idMigrations) {
        BeanConfigUtil.applyIdMigrations(idMigrations, getChildren());
    }

    static BeanConfig readFormComponentBean(Element elem, ArchiveSource root) {
        final BeanConfig beanConfig;
        switch (elem.getName()) {
            case FormComponentConfig.FORM_COMPONENT_TYPE:
                beanConfig = new FormComponentConfig(root);
                break;
            case GroupConfig.GROUP_ELEMENT:
                beanConfig = new FormComponentGroupConfig(root);
                break;
            default:
                return null;
        }

        beanConfig.readElement(elem);
        // The bean info result is discarded; the call comes after readElement, so whatever it
        // derives is based on the values just read.
        beanConfig.getBeanInfo();
        return beanConfig;
    }

    VisualContainerBean getContainerBean();

    String getId();
}
