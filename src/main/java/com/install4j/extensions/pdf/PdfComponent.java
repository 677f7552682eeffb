package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * A form component that shows the pages of a PDF file in a viewer.
 */
public class PdfComponent extends AbstractFormComponent {
    private ExternalFile pdfFile;

    /**
     * Returns the PDF file that is shown, or null if none is set.
     */
    public ExternalFile getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(ExternalFile pdfFile) {
        this.pdfFile = pdfFile;
    }
}
