/*
 * Renders each key=value message line with its key in bold.
 */
package com.install4j.gui.views.installer.editor.messages;

import com.ejt.framework.gui.renderers.StyledListRenderer;
import com.jidesoft.swing.StyleRange;

import java.awt.Font;

import javax.swing.JList;

public class PropsListRenderer extends StyledListRenderer {
    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);

        String s = (String)value;
        int equalsIndex = s.indexOf('=');
        // The check requires a non-empty key. For "title=Setup", equalsIndex is 5, so characters 0
        // through 4 become bold. A line that starts with '=' or has no '=' keeps the plain style.
        if (equalsIndex > 0) {
            addStyleRange(new StyleRange(0, equalsIndex, Font.BOLD));
        }
    }
}
