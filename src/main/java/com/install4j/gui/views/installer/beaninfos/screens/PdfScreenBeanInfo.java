/*
 * Registers the "Display PDF file" form template. It builds on FormTemplateBeanInfo, so it gets
 * that class's category, icons and formTemplate flag. Its default form holds one PDF component,
 * exposed through external parametrization named "PDF" with only the pdfFile property. Because
 * isFillVertical returns true, FormTemplateBeanInfo.initializeBean turns scrolling off on new
 * PdfScreen beans.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ExternalParametrization;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponents;
import com.install4j.config.beans.PropertyFilter;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.extensions.pdf.PdfComponent;
import com.install4j.extensions.pdf.PdfScreen;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class PdfScreenBeanInfo extends FormTemplateBeanInfo {


            public PdfScreenBeanInfo() {
        // The three-argument constructor gives the category "Form templates" and a null sort key.
        super("Display PDF file", "A form that displays a PDF file in an embedded cross-platform PDF viewer.", PdfScreen.class);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        List<BeanConfig> result = new ArrayList<>();
        // The returned list holds only the PDF component config.
        result.add(createPdfComponentConfig(rootConfig, formComponentConfigs));
        return result;
    }

    private BeanConfig createPdfComponentConfig(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        // The existing component list is passed so that a PDF component already present can be
        // reused.
        PdfComponent pdfComponent = FormComponents.findOrCreateFormComponent(formComponentConfigs, PdfComponent.class);
        final FormComponentConfig formComponentConfig = new FormComponentConfig(rootConfig, pdfComponent);
        final ExternalParametrization parametrization = formComponentConfig.updateSerializedElement();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(PropertyFilter.INCLUDE);
        parametrization.setExternalParametrizationName("PDF");
        // In INCLUDE mode with a singleton list, pdfFile is the only property exposed externally.
        parametrization.setPropertyNames(Collections.singletonList("pdfFile"));
        return formComponentConfig;
    }

    /**
     * Returning true makes the inherited initializeBean call setScrollable(false) on each new
     * PdfScreen bean.
     */
    @Override
    protected boolean isFillVertical() {
        return true;
    }
}
