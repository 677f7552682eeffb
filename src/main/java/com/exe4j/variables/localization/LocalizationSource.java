package com.exe4j.variables.localization;

import java.util.ResourceBundle;

/**
 * Supplies the messages that localization keys are replaced with.
 */
public interface LocalizationSource {
    ResourceBundle getResourceBundle();
}
