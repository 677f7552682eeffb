/*
 * Edits the free-text comment of one BeanConfig. showComment loads a bean's comment and scrolls
 * the area to its start; saveComment writes the trimmed text back, but only for beans whose
 * comment is set, and marks the owning view modified when the text changed. Without a GUI context
 * the constructor builds nothing and showComment returns at once.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.BasePanel;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.TextScrollPane;
import com.ejt.framework.gui.text.ExtTextArea;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class CommentPanel extends BasePanel {

  /**
   * A zero rectangle at the origin, used to scroll the comment area to its top-left corner.
   */
  private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

  private BeanEditorPanel beanPanel;

  private BeanConfig currentItem;
  private DescriptionTextArea hintLabel;
  private JTextArea commentArea;
  private TextScrollPane commentScroll;

  public CommentPanel(BeanEditorPanel beanPanel) {
    this.beanPanel = beanPanel;
    // With no GUI context no child components are built; showComment guards the same way.
    if (beanPanel.getGuiContext() ==null) return;
    hintLabel = new DescriptionTextArea();
    hintLabel.setText("Comments are only visible in the install4j IDE. They can be added to and removed from installer " +
            "elements with the comment actions in the tool bar on the left.\n");
    commentArea = new ExtTextArea();
    commentArea.setLineWrap(true);
    commentArea.setWrapStyleWord(true);
    commentScroll = new TextScrollPane(commentArea);

    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(hintLabel, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(commentScroll, gridBagConstraints);

    gridBagConstraints.gridy++;

    // The listener compares typed text against the comment of whatever bean is current when a key
    // is pressed.
    commentArea.addKeyListener(new TextFieldChangeListener(beanPanel.getGuiContext()) {
      @Override
      public String getOriginalText() {
        return currentItem.getComment();
      }
    });

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  public void showComment(BeanConfig beanConfig) {
    if (beanPanel.getGuiContext() ==null) return;
    currentItem = beanConfig;
    commentArea.setText(beanConfig.getComment());
    // Queued to run after the current event, then scrolls to the top-left corner.
    SwingUtilities.invokeLater(() -> commentArea.scrollRectToVisible(EMPTY_BOUNDS));
  }

  public void saveComment() {
    // Text is trimmed before the compare, so e.g. a stored "a" with "a  " in the area does not
    // mark the view modified, though setComment still runs.
    if (currentItem != null && currentItem.isCommentSet()) {
      final String commentValue = commentArea.getText().trim();
      if (!commentValue.equals(currentItem.getComment())) {
        beanPanel.modified();
      }
      currentItem.setComment(commentValue);
    }
  }

  public void focusComment() {
    commentArea.requestFocus();
  }
}
