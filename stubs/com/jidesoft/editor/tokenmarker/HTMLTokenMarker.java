// Stands in for the HTML token marker of JIDE's commercial code editor (com.jidesoft.editor),
// which jide-oss does not contain.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks HTML: comments, tags with their quoted attribute values, and character entities.
 */
public class HTMLTokenMarker extends TokenMarker {
    private static final Pattern PATTERN = Pattern.compile("(<!--.*?(?:-->|\\z))|(<[^>]*>?)|(&#?\\w+;)", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE_VALUE = Pattern.compile("\"[^\"]*\"?|'[^']*'?");

    @Override
    public List<Token> markTokens(String text) {
        List<Token> tokens = new ArrayList<>();
        Matcher m = PATTERN.matcher(text);
        while (m.find()) {
            if (m.start(1) >= 0) {
                tokens.add(new Token(m.start(), m.end() - m.start(), COMMENT));
            } else if (m.start(3) >= 0) {
                tokens.add(new Token(m.start(), m.end() - m.start(), LABEL));
            } else {
                // A tag: markup, with its quoted attribute values as literals.
                int pos = m.start();
                Matcher v = ATTRIBUTE_VALUE.matcher(text).region(m.start(), m.end());
                while (v.find()) {
                    tokens.add(new Token(pos, v.start() - pos, MARKUP));
                    tokens.add(new Token(v.start(), v.end() - v.start(), LITERAL));
                    pos = v.end();
                }
                if (pos < m.end()) {
                    tokens.add(new Token(pos, m.end() - pos, MARKUP));
                }
            }
        }
        return tokens;
    }
}
