package com.exe4j.wizard.fields;

import com.exe4j.gui.fields.VersionField;

/**
 * The Java version field of the launcher wizard's pages.
 */
public class VersionTextField extends VersionField {
}
