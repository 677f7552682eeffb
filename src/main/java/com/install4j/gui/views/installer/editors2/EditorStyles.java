package com.install4j.gui.views.installer.editors2;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumMap;
import java.util.Map;

/**
 * The colors and font styles with which the text editors of the IDE highlight the kinds of
 * tokens of the edited text.
 */
public class EditorStyles {

    /**
     * The kinds of tokens that a syntax highlighter distinguishes.
     */
    public enum TokenKind {
        COMMENT,
        LITERAL,
        KEYWORD,
        TYPE,
        OPERATOR,
        LABEL,
        INVALID
    }

    private final Map<TokenKind, Color> colors = new EnumMap<>(TokenKind.class);
    private final Map<TokenKind, Integer> fontStyles = new EnumMap<>(TokenKind.class);

    /**
     * Returns new styles with the default colors: grey italic comments, green literals, bold blue
     * keywords, dark cyan types, red invalid tokens.
     */
    public static EditorStyles getDefaultStyles() {
        EditorStyles styles = new EditorStyles();
        styles.setStyle(TokenKind.COMMENT, new Color(128, 128, 128), Font.ITALIC);
        styles.setStyle(TokenKind.LITERAL, new Color(0, 128, 0), Font.PLAIN);
        styles.setStyle(TokenKind.KEYWORD, new Color(0, 0, 128), Font.BOLD);
        styles.setStyle(TokenKind.TYPE, new Color(0, 102, 102), Font.PLAIN);
        styles.setStyle(TokenKind.OPERATOR, Color.BLACK, Font.PLAIN);
        styles.setStyle(TokenKind.LABEL, new Color(102, 14, 122), Font.BOLD);
        styles.setStyle(TokenKind.INVALID, Color.RED, Font.PLAIN);
        return styles;
    }

    /**
     * @param fontStyle a combination of Font.BOLD and Font.ITALIC, or Font.PLAIN
     */
    public void setStyle(TokenKind kind, Color color, int fontStyle) {
        colors.put(kind, color);
        fontStyles.put(kind, fontStyle);
    }

    /**
     * Returns the color of the token kind, or null if it is shown in the default text color.
     */
    public Color getColor(TokenKind kind) {
        return colors.get(kind);
    }

    /**
     * Returns the Font style constant of the token kind.
     */
    public int getFontStyle(TokenKind kind) {
        return fontStyles.getOrDefault(kind, Font.PLAIN);
    }
}
