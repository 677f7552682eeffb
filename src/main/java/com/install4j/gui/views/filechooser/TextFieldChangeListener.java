/*
 * Reports user edits in a text component, either to changeTracker or, when none is given, by
 * calling setSaveSuppressed(true) on the owner. A key press other than Delete or Escape attaches
 * this object as document and focus listener. A key release or focus loss detaches it, so document
 * changes count only while a key is down. Subclasses supply getOriginalText, which Escape restores
 * after confirmation.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.util.ModificationListener;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class TextFieldChangeListener extends KeyAdapter implements FocusListener, DocumentListener
{
  private ProjectFrame owner;
  private ModificationListener changeTracker;
  /**
   * True while attached to a component's document; while it is set, no other component gets
   * attached.
   */
  private boolean listening;

  protected TextFieldChangeListener(ProjectFrame owner) {
    this(owner, null);
  }

  protected TextFieldChangeListener(ProjectFrame owner, ModificationListener changeTracker) {
    this.owner = owner;
    this.changeTracker = changeTracker;
  }

  public abstract String getOriginalText();

  public void keyTyped(KeyEvent e) {
    // Returns unless the modifiers have no bits set other than 0x40.
    if ((e.getModifiers() | 0x40) != 64) {
      return;
    }

    int keyCode = e.getKeyCode();
    char keyChar = e.getKeyChar();
    if (Character.isDefined(keyChar) || keyCode == KeyEvent.VK_BACK_SPACE) {
      // A typed escape character (27) is not counted as an edit.
      if (keyChar != 27) {
        markModified();
      }
    }
  }

  public void keyPressed(KeyEvent e) {
    JTextComponent componentWithFocus = (JTextComponent) e.getSource();
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_DELETE) {
      markModified();
    } else if (keyCode == KeyEvent.VK_ESCAPE) {
      // Escape is consumed in every case; the text is restored only if it differs from the
      // original and the user confirms discarding.
      if (!getOriginalText().equals(componentWithFocus.getText())) {
        if(Install4JGui.confirmDiscardChanges()) {
          componentWithFocus.setText(getOriginalText());
          markModified();
        }
      }
      e.consume();
    } else if (!listening) {
      startListening(componentWithFocus);
    }
  }

  public void keyReleased(KeyEvent e) {
    super.keyReleased(e);
    if (listening) stopListening((JTextComponent) e.getSource());
  }

  private void startListening(JTextComponent componentWithFocus) {
    componentWithFocus.getDocument().addDocumentListener(this);
    componentWithFocus.addFocusListener(this);
    listening = true;
  }

  private void stopListening(JTextComponent componentWithFocus) {
    componentWithFocus.getDocument().removeDocumentListener(this);
    componentWithFocus.removeFocusListener(this);
    listening = false;
  }

  private void markModified() {
    if (changeTracker != null) {
      changeTracker.modified();
    } else {
      owner.setSaveSuppressed(true);
    }
  }

  public void insertUpdate(DocumentEvent documentEvent) {
    markModified();
  }

  public void removeUpdate(DocumentEvent documentEvent) {
    markModified();
  }

  public void changedUpdate(DocumentEvent documentEvent) {
    markModified();
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    if (listening) stopListening((JTextComponent) e.getComponent());
  }
}
