/*
 * Wraps build-log text in style markers when the running application has styled logging enabled.
 * Otherwise each method returns its input unchanged. When the class is loaded, the static
 * initializer registers the TextStyles constructor with SectionPanels.
 */
package com.install4j.build.io;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.TextStyles;
import com.install4j.Install4JApplication;

public class MessageFormatter {
  static {
    SectionPanels.register(TextStyles::new);
  }

  /**
   * Only static helpers live here, so instances are never needed.
   */
  private MessageFormatter() {
  }

  /**
   * Formats a heading.
   */
  public static String formatHeading(String text) {
    if (!isStylingEnabled()) return text;

    return TextStyles.HEADING + text + "";
  }

  /**
   * Formats an error message.
   */
  public static String formatError(String s) {
    if (!isStylingEnabled()) return s;

    return TextStyles.withTitle("" + s) + s + "";
  }

  /**
   * Formats a warning.
   */
  public static String formatWarning(String s) {
    if (!isStylingEnabled()) return s;

    return TextStyles.WARNING + s + "";
  }

  /**
   * Formats an informative message.
   */
  public static String formatHint(String s) {
    if (!isStylingEnabled()) return s;

    return TextStyles.withStyle("") + s + "";
  }

  public static String formatText(String s) {
    if (!isStylingEnabled()) return s;

    return "" + s + "";
  }

  public static String formatPlainText(String s) {
    if (!isStylingEnabled()) return s;

    return "" + s + "";
  }

  /**
   * Formats a note.
   */
  public static String formatNote(String s) {
    if (!isStylingEnabled()) return s;

    // Notes share the warning marker, so they look the same as warnings.
    return TextStyles.WARNING + s + "";
  }

  /**
   * Formats a success message.
   */
  public static String formatSuccess(String s) {
    if (!isStylingEnabled()) return s;

    return TextStyles.SUCCESS + s + "";
  }

  public static String formatEmphasis(String s) {
    if (!isStylingEnabled()) return s;

    return TextStyles.EMPHASIS + s + "";
  }

  public static String formatLabeled(String label, String text) {
    // When styling is off, only the text is returned and the label is dropped.
    if (!isStylingEnabled()) return text;

    return TextStyles.withTitle(label) + text + "";
  }

  /**
   * Styling is off whenever no application instance exists, so build code can call the formatters
   * without one.
   */
  private static boolean isStylingEnabled() {
    return Install4JApplication.getInstance() != null && Install4JApplication.getInstance().isStyledLogEnabled();
  }
}
