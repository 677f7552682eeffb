/*
 * Grid property of type ScriptProperty that is backed by plain text. Subclasses give the default
 * and current text and store new text. Every read wraps the text in a new ScriptProperty, and
 * every write unwraps it with toString.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ScriptProperty;

import org.jetbrains.annotations.NotNull;

public abstract class ScriptValueProperty extends TypedProperty {
    public ScriptValueProperty(String name, Integer priority) {
        super(name, ScriptProperty.class, priority);
    }

    public ScriptValueProperty(String name) {
        this(name, 0);
    }


    protected abstract String getDefaultText();

    protected abstract String getCurrentText();
    protected abstract void setText(String text);

    public final ScriptProperty getDefaultScript() {
        return toScriptProperty(getDefaultText());
    }

    public final ScriptProperty getCurrentScript() {
        return toScriptProperty(getCurrentText());
    }

    public final void setScript(ScriptProperty scriptProperty) {
        // The stored text is exactly what ScriptProperty.toString returns.
        setText(scriptProperty.toString());
    }

    @NotNull
    private ScriptProperty toScriptProperty(String text) {
        return new ScriptProperty(text);
    }

    @Override
    public void applyValue(Object value) {
        setScript((ScriptProperty) value);
    }

    @Override
    public Object getCurrentValue() {
        return getCurrentScript();
    }

    @Override
    public Object getDefaultValue() {
        return getDefaultScript();
    }
}
