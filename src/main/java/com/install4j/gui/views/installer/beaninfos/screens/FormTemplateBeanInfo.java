/*
 * Marks form-template screens for the screen configuration GUI. Both constructors put a
 * "formTemplate" flag on the bean descriptor, and the icon getters swap in shared custom-screen
 * icons. When a subclass reports vertical filling, initializeBean turns off scrolling on new
 * FormScreen beans. Subclasses change this behaviour by overriding hasTemplateIcon and
 * isFillVertical.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.FormComponents;
import com.install4j.runtime.beans.screens.FormScreen;

import javax.swing.Icon;

import org.intellij.lang.annotations.Language;

public abstract class FormTemplateBeanInfo extends AbstractFormScreenBeanInfo implements BeanInitializer, FormComponents {
    private static final Icon smallTemplateIcon = Install4JGui.loadIcon("custom_screen_16.png");
    private static final Icon largeTemplateIcon = Install4JGui.loadIcon("custom_screen_24.png");

    protected FormTemplateBeanInfo(String name, @Language("HTML") String description, Class<? extends FormScreen> screenClass) {
        // Uses the category "Form templates" and a null sort key.
        this(name, description, "Form templates", null, screenClass);
    }

    protected FormTemplateBeanInfo(String name, @Language("HTML") String description, String category, Integer sortKey, Class<? extends FormScreen> screenClass) {
        super(name, description, category, sortKey, screenClass);
        // The flag is stored as Boolean.TRUE on the bean descriptor, so code that reads the
        // descriptor can tell template screens apart.
        getBeanDescriptor().setValue("formTemplate", Boolean.TRUE);
    }

    @Override
    protected Icon getSmallIcon() {
        if (hasTemplateIcon()) {
            return smallTemplateIcon;
        } else {
            return super.getSmallIcon();
        }
    }

    @Override
    protected Icon getLargeIcon() {
        if (hasTemplateIcon()) {
            return largeTemplateIcon;
        } else {
            return super.getLargeIcon();
        }
    }

    /**
     * An override that returns false makes both icon getters fall back to the superclass icons.
     */
    protected boolean hasTemplateIcon() {
        return true;
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast assumes the bean is a FormScreen; this only runs when the subclass reports
        // vertical filling.
        if (isFillVertical()) {
            ((FormScreen)bean).setScrollable(false);
        }
    }

    /**
     * The default of false leaves scrollability unchanged; PdfScreenBeanInfo returns true.
     */
    protected boolean isFillVertical() {
        return false;
    }
}
