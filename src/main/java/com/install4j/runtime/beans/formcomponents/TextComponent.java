/*
 * Holds the settings shared by text entry form components as plain bean properties: the variable
 * name, three optional scripts, the initial text, whether empty input is checked, and how the text
 * font is chosen. Each accessor only reads or writes its field, so nothing in this class applies
 * or checks the values. Subclasses such as the text field and text area add their own size
 * settings on top. Defaults come only from the field initializers.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.Font;

/**
 * Base class of form components in which the user enters text.
 */
public abstract class TextComponent extends LeadingLabelComponent {
    private String variableName = "";
    /**
     * The three script properties start as null, so code that reads them has to allow for no
     * script being set.
     */
    private ScriptProperty keyValidator;
    private ScriptProperty keyListener;
    private ScriptProperty inputVerifier;
    private String initialText = "";
    private boolean checkIfEmpty;
    /**
     * The font starts as null, while its type, style and size percent start at DEFAULT, PLAIN and
     * 100.
     */
    private Font textFont;
    private FontType textFontType = FontType.DEFAULT;
    private FontStyle textFontStyle = FontStyle.PLAIN;
    /**
     * The setter stores any int exactly as given, including zero or negative values.
     */
    private int textFontSizePercent = 100;

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getKeyValidator() {
        return keyValidator;
    }

    public void setKeyValidator(ScriptProperty keyValidator) {
        this.keyValidator = keyValidator;
    }

    public ScriptProperty getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(ScriptProperty keyListener) {
        this.keyListener = keyListener;
    }

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

    /**
     * Returns the initial text. The variable value takes precedence.
     */
    public String getInitialText() {
        return initialText;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * Returns whether empty input is refused.
     */
    public boolean isCheckIfEmpty() {
        return checkIfEmpty;
    }

    public void setCheckIfEmpty(boolean checkIfEmpty) {
        this.checkIfEmpty = checkIfEmpty;
    }

    public Font getTextFont() {
        return textFont;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    public FontType getTextFontType() {
        return textFontType;
    }

    public void setTextFontType(FontType textFontType) {
        this.textFontType = textFontType;
    }

    public FontStyle getTextFontStyle() {
        return textFontStyle;
    }

    public void setTextFontStyle(FontStyle textFontStyle) {
        this.textFontStyle = textFontStyle;
    }

    public int getTextFontSizePercent() {
        return textFontSizePercent;
    }

    public void setTextFontSizePercent(int textFontSizePercent) {
        this.textFontSizePercent = textFontSizePercent;
    }
}
