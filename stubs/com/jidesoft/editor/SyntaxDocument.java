// Stands in for SyntaxDocument of JIDE's commercial code editor (com.jidesoft.editor), which
// jide-oss does not contain.
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.TokenMarker;

import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document with a token marker that tells how its text is highlighted.
 */
public class SyntaxDocument extends PlainDocument {
    private TokenMarker tokenMarker;

    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    /**
     * Sets the marker; null turns highlighting off.
     */
    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
    }

    /**
     * Returns the tokens of the whole text; empty without a token marker.
     */
    public List<TokenMarker.Token> markTokens() {
        if (tokenMarker == null) {
            return Collections.emptyList();
        }
        try {
            return tokenMarker.markTokens(getText(0, getLength()));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
