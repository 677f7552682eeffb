package com.exe4j.beans.code;

/**
 * Java source code that the user edits in the project, such as the static members of the
 * custom code.
 */
public interface ScriptSource {
    String getSource();

    void setSource(String source);
}
