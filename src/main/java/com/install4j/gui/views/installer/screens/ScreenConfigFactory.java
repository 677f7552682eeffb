package com.install4j.gui.views.installer.screens;

import com.ejt.framework.util.DescriptorUtil;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.install4j.gui.views.installer.editors.ScreenSequenceHandler;

import javax.swing.JOptionPane;

/**
 * Creates the configurations of screens that are added to the screens and actions tree. A screen
 * whose bean info does not support multiple instances is refused if the tree already holds one.
 */
public class ScreenConfigFactory extends ScreenSequenceHandler<ScreenConfig> {

    public ScreenConfigFactory(BeanTreeView tree) {
        super(tree);
    }

    /**
     * Returns the configuration of the new screen, or null if the screen is refused.
     */
    public ScreenConfig createConfig(Bean bean, RowHolder rowHolder) {
        return findItem(bean, rowHolder);
    }

    @Override
    protected ScreenConfig createConfigItem(Bean bean) {
        return new ScreenConfig(getConfig(), (Screen)bean);
    }

    @Override
    protected boolean acceptsItem(ScreenConfig item, RowHolder holder) {
        boolean multipleInstancesSupported = DescriptorUtil.getBoolean(item.getBeanInfo().getBeanDescriptor(), "multipleInstancesSupported", true);
        Class<? extends Bean> beanClass = item.getOrInstantiateBean().getClass();
        if (!multipleInstancesSupported && !supportsClass(beanClass) && getItemFor(beanClass) != null) {
            JOptionPane.showMessageDialog(getParentWindow(), "The screen \"" + getItemDisplayName(item) + "\" can only be added once.",
                    "Screen already present", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
