// Stands in for the token markers of JIDE's commercial code editor (com.jidesoft.editor), which
// jide-oss does not contain.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into tokens for syntax highlighting. Text that no token covers is plain.
 */
public abstract class TokenMarker {
    // Token kinds.
    public static final byte COMMENT = 1;
    public static final byte KEYWORD = 2;
    public static final byte LITERAL = 3;
    public static final byte LABEL = 4;
    public static final byte OPERATOR = 5;
    public static final byte MARKUP = 6;

    /**
     * A run of text of one kind.
     */
    public static final class Token {
        private final int offset;
        private final int length;
        private final byte id;

        public Token(int offset, int length, byte id) {
            this.offset = offset;
            this.length = length;
            this.id = id;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

        /**
         * Returns the kind, one of the constants of {@link TokenMarker}.
         */
        public byte getId() {
            return id;
        }
    }

    /**
     * Returns the tokens of the text, ordered by offset and not overlapping.
     */
    public abstract List<Token> markTokens(String text);

    /**
     * Returns one token per match of the pattern; the kind of a match is the kind of the first
     * group that took part in it.
     */
    protected static List<Token> markGroups(Pattern pattern, byte[] groupKinds, String text) {
        List<Token> tokens = new ArrayList<>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            for (int g = 1; g <= groupKinds.length; g++) {
                if (m.start(g) >= 0 && m.end(g) > m.start(g)) {
                    tokens.add(new Token(m.start(g), m.end(g) - m.start(g), groupKinds[g - 1]));
                }
            }
        }
        return tokens;
    }
}
