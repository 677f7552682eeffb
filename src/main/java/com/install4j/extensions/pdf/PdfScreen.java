package com.install4j.extensions.pdf;

import com.install4j.runtime.beans.screens.FormScreen;

/**
 * A form screen whose form shows a PDF file in a PdfComponent.
 */
public class PdfScreen extends FormScreen {
}
