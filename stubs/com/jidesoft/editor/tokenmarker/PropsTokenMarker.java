// Stands in for the properties-file token marker of JIDE's commercial code editor
// (com.jidesoft.editor), which jide-oss does not contain.
package com.jidesoft.editor.tokenmarker;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Marks Java properties text: comment lines ("#" or "!"), keys, the separator and values.
 */
public class PropsTokenMarker extends TokenMarker {
    private static final Pattern PATTERN = Pattern.compile(
            "^[ \\t\\f]*([#!][^\\n]*)$|^[ \\t\\f]*((?:\\\\.|[^\\s=:\\\\])+)[ \\t\\f]*([=:]?)[ \\t\\f]*([^\\n]*)$",
            Pattern.MULTILINE);
    private static final byte[] KINDS = {COMMENT, KEYWORD, OPERATOR, LITERAL};

    @Override
    public List<Token> markTokens(String text) {
        return markGroups(PATTERN, KINDS, text);
    }
}
