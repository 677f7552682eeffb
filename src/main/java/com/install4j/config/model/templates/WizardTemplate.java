/*
 * Base for wizard templates: subclasses add screens and top-level actions to fresh lists, and
 * buildScreens and buildActions return those lists.
 */
package com.install4j.config.model.templates;

import com.ejt.framework.gui.SectionPanels;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.beaninfos.screens.ScreenSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class WizardTemplate {
    protected abstract void addScreens(ArrayList<BeanConfig> screens, ArchiveSource configBean);

    protected abstract void addActions(ArrayList<BeanConfig> screens, ArchiveSource configBean);

    protected abstract boolean shouldSort();

    public ArrayList<BeanConfig> buildScreens( final ArchiveSource configBean) {
        final ArrayList<BeanConfig> screens = new ArrayList<BeanConfig>();
        SectionPanels.run(() -> addScreens(screens, configBean));
        // Sorting happens after all screens are added; ArrayList.sort is stable, so screens with
        // equal keys keep the order they were added in.
        if (shouldSort()) {
            sortByKey(screens);
        }
        return screens;
    }

    private void sortByKey(ArrayList<BeanConfig> screens) {
        screens.sort(new Comparator<BeanConfig>() {
            @Override
            public int compare(BeanConfig o1, BeanConfig o2) {
                return sortKey(o1).compareTo(sortKey(o2));
            }

            public Integer sortKey(BeanConfig screen) {
                // A null bean gets key 0 and is placed by that value among the others.
                Bean bean = screen.getOrInstantiateBean();
                if (bean != null) {
                    return ScreenSorter.getSortKey(bean.getClass());
                } else {
                    return 0;
                }
            }
        });
    }

    public List<BeanConfig> buildActions(ArchiveSource configBean) {
        // Actions are returned in the order they were added, with no sorting.
        ArrayList<BeanConfig> actions = new ArrayList<BeanConfig>();
        addActions(actions, configBean);
        return actions;
    }
}
