/*
 * Builds a Swing code editor around one SyntaxDocument and one JEditorPane. initEditor runs once:
 * it installs an editor kit whose views paint each line token by token and attaches the document.
 * It then lets configureEditor set the font and tab size, and asks the key map from
 * createEditorSupport for its bindings, tool bar actions, help topic and context menu. The
 * remaining methods read and change the pane's text, caret and selection. SyntaxView marks the
 * document's tokens on each paint and colors them from the editor styles, falling back to the
 * foreground color.
 */
package com.ejt.editor.code;

import com.ejt.editor.text.EditorKeyMap;
import com.ejt.framework.HelpSystem;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.ejt.textedit.components.EditorComponent;
import com.install4j.gui.views.installer.editors2.EditorStyles;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.tokenmarker.TokenMarker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Window;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A code editor: a tool bar and a text pane whose text is colored by the token marker of its
 * document with the colors of the editor styles. Its key map, which also fills the tool bar and
 * the context menu, comes from {@link #createEditorSupport()}. Subclasses call
 * {@link #initEditor()} from their constructor.
 */
public abstract class ScriptEditor extends JPanel implements EditorComponent {

    /**
     * Tells whether text is selected.
     */
    public interface Selection {
        boolean hasSelection();
    }

    // number of columns of a tab
    private static final int TAB_SIZE = 4;

    private final Window owner;
    private final EditorStyles styles;
    private final String title;
    /**
     * The editor's one document; the pane, the token marker and the painting views all use this
     * instance.
     */
    private final SyntaxDocument document = new SyntaxDocument();
    private final JEditorPane textPane = new JEditorPane();
    /**
     * Null until initEditor runs, which is also how initEditor detects a repeated call.
     */
    private EditorKeyMap editorSupport;

    protected ScriptEditor(Window owner, EditorStyles styles, String title) {
        super(new BorderLayout());
        this.owner = owner;
        this.styles = styles;
        this.title = title;
    }

    /**
     * Creates the key map of the editor.
     */
    protected abstract EditorKeyMap createEditorSupport();

    /**
     * Builds the editor; later calls do nothing.
     */
    protected void initEditor() {
        if (editorSupport != null) {
            return;
        }
        // The kit must come first: setting an editor kit gives the pane a fresh document from
        // createDefaultDocument, so attaching the shared document afterwards keeps the field and
        // the pane in step.
        textPane.setEditorKit(new SyntaxEditorKit());
        textPane.setDocument(document);
        configureEditor();
        // Created only after the pane is configured, and its bindings are installed before the
        // menus are built from it.
        editorSupport = createEditorSupport();
        editorSupport.install(textPane);

        MenuBuilder toolBarActions = new MenuBuilder();
        editorSupport.addToolBarActions(toolBarActions);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBarActions.fillToolBar(toolBar);
        String helpTopic = editorSupport.getEditorHelpTopic();
        if (helpTopic != null) {
            JButton helpButton = new JButton("Help");
            helpButton.addActionListener(e -> HelpSystem.getInstance().showHelp(helpTopic));
            toolBar.add(helpButton);
        }
        MenuBuilder popupActions = new MenuBuilder();
        editorSupport.addPopupMenuActions(popupActions);
        // The context menu is built once here, so actions added to the key map later do not appear
        // in it.
        textPane.setComponentPopupMenu(popupActions.createPopupMenu());

        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(textPane), BorderLayout.CENTER);
    }

    /**
     * Sets up the text pane; subclasses set the token marker after calling this.
     */
    protected void configureEditor() {
        textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textPane.getFont().getSize()));
        // Read by the plain views when expanding tabs, so a tab advances to the next multiple of
        // four column widths.
        document.putProperty(PlainDocument.tabSizeAttribute, TAB_SIZE);
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        document.setTokenMarker(tokenMarker);
        textPane.repaint();
    }

    public EditorKeyMap getEditorSupport() {
        return editorSupport;
    }

    public SyntaxDocument getDocument() {
        return document;
    }

    /**
     * Returns the text pane.
     */
    public JTextComponent getTextComponent() {
        return textPane;
    }

    /**
     * Returns the window that dialogs opened by the editor belong to.
     */
    public Window getDialogOwner() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return textPane.getText();
    }

    @Override
    public void setText(String text) {
        textPane.setText(text);
        // Moves the caret to the start so that new text is shown from its first line.
        textPane.setCaretPosition(0);
    }

    public int getCaretPosition() {
        return textPane.getCaretPosition();
    }

    public void setCaretPosition(int position) {
        // Clamped to the document: with 10 characters, 15 becomes 10 and -3 becomes 0.
        textPane.setCaretPosition(Math.max(0, Math.min(position, document.getLength())));
    }

    public String getSelectedText() {
        return textPane.getSelectedText();
    }

    /**
     * Replaces the selected text, or inserts the text at the caret if nothing is selected.
     */
    public void setSelectedText(String text) {
        textPane.replaceSelection(text);
    }

    public int getSelectionEnd() {
        return textPane.getSelectionEnd();
    }

    public Selection getSelectionModel() {
        // Each call of hasSelection reads the pane anew, so the returned object follows later
        // selection changes; a start of 5 and an end of 5 mean no selection.
        return () -> textPane.getSelectionStart() != textPane.getSelectionEnd();
    }

    public void selectAll() {
        textPane.selectAll();
    }

    @Override
    public void requestFocus() {
        textPane.requestFocus();
    }

    /**
     * An editor kit whose views color the tokens of a syntax document.
     */
    private class SyntaxEditorKit extends DefaultEditorKit implements ViewFactory {
        @Override
        public ViewFactory getViewFactory() {
            // The kit is its own view factory, giving every element a SyntaxView.
            return this;
        }

        @Override
        public View create(Element element) {
            return new SyntaxView(element);
        }

        @Override
        public Document createDefaultDocument() {
            return new SyntaxDocument();
        }
    }

    /**
     * Draws the text of a line in the colors of its tokens.
     */
    private class SyntaxView extends PlainView {
        /**
         * Tokens of the document, refreshed on every paint and read by drawUnselectedText while
         * that paint lasts.
         */
        private List<TokenMarker.Token> tokens = Collections.emptyList();

        SyntaxView(Element element) {
            super(element);
        }

        @Override
        public void paint(Graphics g, Shape a) {
            Document doc = getDocument();
            tokens = doc instanceof SyntaxDocument ? ((SyntaxDocument)doc).markTokens() : Collections.emptyList();
            super.paint(g, a);
        }

        @Override
        protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
            // Text outside tokens uses the component's foreground, or gray while the component is
            // disabled.
            Color plain = getContainer().isEnabled() ? getContainer().getForeground() : Color.GRAY;
            int pos = p0;
            for (TokenMarker.Token token : tokens) {
                // The token is clipped to the range being drawn. For p0 10, p1 20 and a token at
                // 12 of length 3, the loop draws 10 to 12 plain and 12 to 15 in the token color;
                // the rest, 15 to 20, is drawn after the loop.
                int start = Math.max(token.getOffset(), p0);
                int end = Math.min(token.getOffset() + token.getLength(), p1);
                // Tokens outside the range clip to an empty or reversed span and are skipped.
                if (start >= end) {
                    continue;
                }
                if (start > pos) {
                    x = drawSegment(g, x, y, pos, start, plain);
                }
                Color color = getColor(token.getId());
                // A token id without a mapped style, or a style without a color, is drawn plain.
                x = drawSegment(g, x, y, start, end, color != null ? color : plain);
                pos = end;
            }
            if (pos < p1) {
                x = drawSegment(g, x, y, pos, p1, plain);
            }
            return x;
        }

        private float drawSegment(Graphics2D g, float x, float y, int p0, int p1, Color color) throws BadLocationException {
            Segment segment = getLineBuffer();
            // Fills the view's shared line buffer with the text and passes p0 on, so tabs expand
            // relative to their place in the document.
            getDocument().getText(p0, p1 - p0, segment);
            g.setColor(color);
            return Utilities.drawTabbedText(segment, x, y, g, this, p0);
        }

        private Color getColor(byte tokenId) {
            switch (tokenId) {
                case TokenMarker.COMMENT:
                    return styles.getColor(EditorStyles.TokenKind.COMMENT);
                case TokenMarker.KEYWORD:
                    return styles.getColor(EditorStyles.TokenKind.KEYWORD);
                case TokenMarker.LITERAL:
                    return styles.getColor(EditorStyles.TokenKind.LITERAL);
                case TokenMarker.LABEL:
                    return styles.getColor(EditorStyles.TokenKind.LABEL);
                case TokenMarker.OPERATOR:
                    return styles.getColor(EditorStyles.TokenKind.OPERATOR);
                case TokenMarker.MARKUP:
                    // Markup tokens take the color of the TYPE style kind.
                    return styles.getColor(EditorStyles.TokenKind.TYPE);
                default:
                    return null;
            }
        }
    }
}
