package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

/**
 * Editor context named script that carries a script class and its parameters to a property's
 * editor; the no-argument constructor leaves both null.
 */
public class ScriptEditorContext extends EditorContext {
  public static final String SCRIPT_CONTEXT_NAME = "script";

  private Class scriptClass;
  private ScriptParameter[] scriptParameters;

  public ScriptEditorContext() {
    this(null, null);
  }

  public ScriptEditorContext(Class scriptClass, ScriptParameter[] scriptParameters) {
    super(SCRIPT_CONTEXT_NAME);
    this.scriptClass = scriptClass;
    this.scriptParameters = scriptParameters;
  }

  public Class getScriptClass() {
    return scriptClass;
  }

  public ScriptParameter[] getScriptParameters() {
    return scriptParameters;
  }
}
