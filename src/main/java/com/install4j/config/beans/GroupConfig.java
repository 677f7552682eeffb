/*
 * Serves as the base configuration for group beans, which hold a list of nested bean configs. Path
 * conversion, instance release, root changes, copying and bean lookup each act on the group itself
 * and on every nested config. Nested configs are stored under a "beans" child element and created
 * by element name when read; nested groups are created by the subclass through initializeBean. The
 * bean descriptor supplies the content bean type, which serves as both descriptor and edit panel,
 * and an optional default name.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.BeanDescriptorUtil;
import com.exe4j.config.ArchiveSource;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.installer.config.GroupProvider;

import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jdom2.Element;

public abstract class GroupConfig<T extends Group> extends StyledEntity<T> implements GroupProvider {
    public static final String GROUP_ELEMENT = "group";
    private static final String BEANS_ELEMENT = "beans";

    /**
     * The getter and setter pass this list by reference, so callers share it.
     */
    private List<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();

    protected GroupConfig(ArchiveSource root, T groupBean) {
        super(root, groupBean, GROUP_ELEMENT);
    }

    protected GroupConfig(ArchiveSource root) {
        super(root, GROUP_ELEMENT);
    }

    public BeanKind getDescriptor() {
        // Returns null when the descriptor has no "contentBeanType" value.
        return BeanDescriptorUtil.getDescriptorValue(getBeanInfo().getBeanDescriptor(), "contentBeanType", null, BeanKind.class);
    }

    public BeanKind getEditPanel() {
        return getDescriptor();
    }

    public List<BeanConfig> getBeanConfigs() {
        return beanConfigs;
    }

    public void setBeanConfigs(List<BeanConfig> beanConfigs) {
        this.beanConfigs = beanConfigs;
    }

    @Override
    public boolean makeAllPathsRelative(File configDir, File newConfigDir) {
        boolean madeRelative = false;

        for (BeanConfig beanConfig : beanConfigs) {
            // Every child is visited because |= does not short-circuit.
            madeRelative |= beanConfig.makeAllPathsRelative(configDir, newConfigDir);
        }

        // The super call is the left operand, so it runs even when a child has already reported
        // true.
        return super.makeAllPathsRelative(configDir, newConfigDir) || madeRelative;
    }

    @Override
    public boolean releaseBeanInstance(boolean propertyChange) {
        boolean released = false;
        for (BeanConfig beanConfig : beanConfigs) {
            // Children always get false; only the group itself is released with the caller's
            // propertyChange flag.
            released |= beanConfig.releaseBeanInstance(false);
        }
        return super.releaseBeanInstance(propertyChange) || released;
    }

    @Override
    public boolean supportsStyles() {
        // Only groups whose bean is a ScreenGroup support styles; this check instantiates the bean
        // if needed.
        return getOrInstantiateBean() instanceof ScreenGroup;
    }

    @Override
    public void readFromElement(Element source) {
        super.readFromElement(source);
        readOverrides(source);
    }

    private void readOverrides(Element source) {
        Element beansElem = source.getChild(BEANS_ELEMENT);
        if (beansElem == null) {
            // Without a "beans" element, the current nested configs are kept.
            return;
        }
        beanConfigs.clear();
        for (Element elem : beansElem.getChildren()) {
            final BeanConfig configObject;
            switch (elem.getName()) {
                case "action":
                    configObject = new ActionConfig(getRoot());
                    break;
                case "screen":
                    configObject = new ScreenConfig(getRoot());
                    break;
                case FormComponentConfig.FORM_COMPONENT_TYPE:
                    configObject = new FormComponentConfig(getRoot());
                    break;
                case "style":
                    configObject = new StyleConfig(getRoot());
                    break;
                case "link":
                    configObject = new LinkConfig(getRoot());
                    break;
                case GroupConfig.GROUP_ELEMENT:
                    // The subclass creates nested groups so that they match the enclosing group's
                    // type.
                    configObject = initializeBean();
                    break;
                default:
                    // Inside the switch, continue moves on to the next element, so unknown names
                    // are skipped without being added.
                    continue;
            }
            configObject.readElement(elem);
            // The result is discarded; the call follows readElement, so whatever it derives sees
            // the values just read.
            configObject.getBeanInfo();
            beanConfigs.add(configObject);
        }
    }

    protected abstract GroupConfig<T> initializeBean();

    protected void writeToElement(Element target) {
        super.writeToElement(target);
        writeOverrides(target);
    }

    private void writeOverrides(Element target) {
        Element beansElem = new Element(BEANS_ELEMENT);
        for (BeanConfig beanConfig : beanConfigs) {
            beanConfig.writeElement(beansElem);
        }
        // The "beans" element is written even when the group has no nested configs.
        target.addContent(beansElem);
    }

    @Override
    public void setRoot(ArchiveSource root, boolean relativePaths) {
        // The group receives the new root before its children do.
        super.setRoot(root, relativePaths);

        for (BeanConfig beanConfig : beanConfigs) {
            beanConfig.setRoot(root, relativePaths);
        }
    }

    @Override
    public BeanConfig<T> copyAsNew() {
        final GroupConfig copy = (GroupConfig) super.copyAsNew();
        final ListIterator listIterator = copy.beanConfigs.listIterator();
        while (listIterator.hasNext()) {
            // Each nested config in the copy's list is replaced by its own copyAsNew, so nested
            // groups are copied recursively.
            BeanConfig clone = ((BeanConfig) listIterator.next()).copyAsNew();
            listIterator.set(clone);
        }
        return copy;
    }

    @Override
    public BeanConfig findBean(BeanConfig.BeanMatcher matcher) {
        // A match on the group itself takes precedence over any nested config.
        BeanConfig superBeanConfig = super.findBean(matcher);
        if (superBeanConfig != null) {
            return superBeanConfig;
        }

        return findMatching(matcher, beanConfigs);
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        String defaultName = BeanDescriptorUtil.getDescriptorValue(getBeanInfo().getBeanDescriptor(), "defaultName", null, String.class);
        // When the descriptor has a "defaultName" value, it replaces the current name each time
        // the bean info is customized.
        if (defaultName != null) {
            setName(defaultName);
        }
    }
}
