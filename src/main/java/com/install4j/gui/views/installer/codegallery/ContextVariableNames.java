/*
 * A code text area that offers context and formEnvironment as variable names, used as the
 * gallery's preview pane.
 */
package com.install4j.gui.views.installer.codegallery;

import com.ejt.ui.code.CodeTextArea;

import java.util.Arrays;
import java.util.List;

public class ContextVariableNames extends CodeTextArea {

    @Override
    protected List<String> getVariableNames() {
        return Arrays.asList("context", "formEnvironment");
    }
}
