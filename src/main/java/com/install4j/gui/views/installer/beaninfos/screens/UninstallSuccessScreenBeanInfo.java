/*
 * Registers the uninstallation success screen, which quits after it is shown and uses the Banner
 * style. As a SequenceValidator, it places itself directly after the first UninstallFailureScreen,
 * or at the end when there is none. It treats uninstallation screens and uninstall-failure screens
 * as barriers. Its default form is a variable label for successMessage, followed by any components
 * that already exist.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponents;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class UninstallSuccessScreenBeanInfo extends SystemFormScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallSuccessScreen> screenClass = UninstallSuccessScreen.class;

    public UninstallSuccessScreenBeanInfo() {
        super("Uninstallation success", "The screen that is displayed if the uninstallation was completed successfully.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
        setDefaultQuitAfterScreen(true);
        setDefaultStyleName("Banner");
    }

    @Override
    public int getInsertIndex(Bean bean, List screens) {
        // For example, with screens [A, UninstallFailureScreen, B], next() returns the failure
        // screen at index 1 and nextIndex() is 2, so the new screen goes right after it. With no
        // failure screen, the method returns size, which appends.
        ListIterator li = screens.listIterator();
        while (li.hasNext()) {
            if (li.next() instanceof UninstallFailureScreen) {
                return li.nextIndex();
            }
        }
        return screens.size();
    }

    @Override
    public boolean isBarrier(Bean bean, Bean otherBean) {
        // Only these two screen types count as barriers for this screen.
        return otherBean instanceof UninstallationScreen || otherBean instanceof UninstallFailureScreen;
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        List<BeanConfig> result = new ArrayList<>();
        // The successMessage label comes first; existing configs are appended in their original
        // order, and a null list leaves only the label.
        result.add(FormComponents.createFormVariableLabelComponent("successMessage", false, true, rootConfig));
        if (formComponentConfigs != null) {
            result.addAll(formComponentConfigs);
        }
        return result;
    }

}
