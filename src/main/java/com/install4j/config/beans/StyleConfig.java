/*
 * Holds a style bean with a single list of form components and handles that list like ScreenConfig
 * does: bean lookup, path relativization, instance release, root change, copying and XML reading
 * and writing each treat the style first and the form components second. getEntries walks the
 * whole form component tree, including nested groups, and collects the entries whose external
 * parametrization is switched on.
 */
package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.styles.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A style: a style bean with the form components that it shows around the content of the screens
 * that use it. Form components with an external parametrization are the style entries that those
 * screens may override.
 */
public class StyleConfig extends BeanConfig<Style> implements FormComponentContainerConfig {
    public static final String STYLE_TYPE = "style";

    private List<BeanConfig> formComponents = new ArrayList<>();

    public StyleConfig(ArchiveSource root) {
        super(root, STYLE_TYPE);
    }

    public StyleConfig(ArchiveSource root, Style style) {
        super(root, style, STYLE_TYPE);
    }

    @Override
    protected Style createBean(Object object) {
        return (Style) object;
    }

    @Override
    public BeanKind getDescriptor() {
        return BeanKind.STYLE;
    }

    @Override
    public BeanKind getEditPanel() {
        return BeanKind.FORM_COMPONENT;
    }

    @Override
    public List<BeanConfig> getChildren() {
        return formComponents;
    }

    @Override
    public void setChildren(List<BeanConfig> formComponents) {
        firePropertyChange(FORM_COMPONENTS_TAG, null, null);
        // The event fires before the swap and carries no old or new value.
        this.formComponents = formComponents;
    }

    @Override
    public String getElementName() {
        return getTypeName();
    }

    @Override
    public VisualContainerBean getContainerBean() {
        return getOrInstantiateBean();
    }

    /**
     * The form components and form component groups of the style, nested ones included, whose
     * external parametrization is switched on. The list is new on each call.
     */
    public List<StyleEntry> getEntries() {
        List<StyleEntry> entries = new ArrayList<>();
        collectEntries(formComponents, entries);
        return entries;
    }

    public List<StyleEntry> getStyleEntries() {
        return getEntries();
    }

    /**
     * Depth-first, in list order. A config can be added as an entry and still be descended into if
     * it is a group. For [A, G], where A is parametrized and group G holds a parametrized B, the
     * result is [A, B], plus G after A if G is itself a StyleEntry with parametrization on.
     */
    private static void collectEntries(List<BeanConfig> configs, List<StyleEntry> entries) {
        for (BeanConfig config : configs) {
            if (config instanceof StyleEntry && ((StyleEntry) config).getExternalParametrization().isUseExternalParametrization()) {
                entries.add((StyleEntry) config);
            }
            if (config instanceof GroupConfig) {
                collectEntries(((GroupConfig<?>) config).getBeanConfigs(), entries);
            }
        }
    }

    @Override
    public BeanConfig findBean(BeanMatcher beanMatcher) {
        BeanConfig result = super.findBean(beanMatcher);
        // The style itself takes precedence over its form components.
        return result != null ? result : findMatching(beanMatcher, formComponents);
    }

    @Override
    public boolean makeAllPathsRelative(File oldBase, File newBase) {
        boolean converted = super.makeAllPathsRelative(oldBase, newBase);
        // |= keeps going through the form components even after the style reports a conversion.
        converted |= FormComponentContainerConfig.super.makeAllPathsRelative(oldBase, newBase);
        return converted;
    }

    @Override
    public boolean releaseBeanInstance(boolean forceRelease) {
        boolean released = super.releaseBeanInstance(forceRelease);
        released |= FormComponentContainerConfig.super.releaseBeanInstance(forceRelease);
        return released;
    }

    @Override
    public void setRoot(ArchiveSource root, boolean clone) {
        super.setRoot(root, clone);
        FormComponentContainerConfig.super.setRoot(root, clone);
    }

    /**
     * The copy has its own copies of the form components.
     */
    @Override
    public BeanConfig<Style> copyWithoutInstance() {
        StyleConfig copy = (StyleConfig) super.copyWithoutInstance();
        // Without this the copy would share the form component list with this style; the children
        // are cloned against this style's root.
        copy.formComponents = BeanConfigUtil.cloneBeans(formComponents, getRoot());
        return copy;
    }

    @Override
    protected void readFromElement(Element element) {
        super.readFromElement(element);
        readFormComponentConfigs(element);
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);
        saveFormComponentConfigs(element);
    }
}
