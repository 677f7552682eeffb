package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The actions of an action list property of a bean. The property value refers to this list by
 * its id.
 */
public class ActionListConfig extends ConfigItem {
    public static final String ACTION_LIST_TYPE = "actionList";

    private List<BeanConfig> beanConfigs = new ArrayList<>();

    public ActionListConfig(ArchiveSource root) {
        super(root, ACTION_LIST_TYPE);
    }

    /**
     * The actions and action groups of the list, the live list.
     */
    public List<BeanConfig> getBeanConfigs() {
        return beanConfigs;
    }

    public void setBeanConfigs(List<BeanConfig> beanConfigs) {
        firePropertyChange("beanConfigs", null, null);
        this.beanConfigs = new ArrayList<>(beanConfigs);
    }

    public List<BeanConfig> getActions() {
        return beanConfigs;
    }

    public List<BeanConfig> getActionConfigs() {
        return beanConfigs;
    }

    /**
     * The copy has its own copies of the actions.
     */
    @Override
    public ConfigItem copyItem() {
        ActionListConfig copy = (ActionListConfig) super.copyItem();
        copy.beanConfigs = BeanConfigUtil.cloneBeans(beanConfigs, getRoot());
        return copy;
    }

    @Override
    public void setRoot(ArchiveSource root, boolean clone) {
        super.setRoot(root, clone);
        for (BeanConfig beanConfig : beanConfigs) {
            beanConfig.setRoot(root, clone);
        }
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        ScreenConfig.readActionList(element, beanConfigs, getRoot());
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        for (BeanConfig beanConfig : beanConfigs) {
            beanConfig.writeElement(element);
        }
    }
}
