package com.install4j.gui.views.installer.scripts;

import com.install4j.gui.views.installer.editors2.EditorStyles;

import java.awt.Color;
import java.awt.Font;

/**
 * The highlighting styles of the script editors: the editor defaults with bold types, so that
 * the classes of the API stand out in scripts.
 */
public class ScriptEditorDefaults {
    private ScriptEditorDefaults() {
    }

    public static EditorStyles getDefaults() {
        EditorStyles styles = EditorStyles.getDefaultStyles();
        styles.setStyle(EditorStyles.TokenKind.TYPE, new Color(0, 102, 102), Font.BOLD);
        return styles;
    }
}
