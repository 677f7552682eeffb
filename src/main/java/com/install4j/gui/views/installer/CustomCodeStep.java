/*
 * Edits the installer's custom code: the entries on its classpath and the static members source
 * that is available to scripts. setActive loads the entries into a CustomCodeEntryList, and
 * refresh writes them back and then calls reloadIfChanged on the CustomCodeConfig. The Edit Code
 * button opens a CodeCompletionDialog that is created on first use. The source is replaced only
 * when the dialog was not cancelled and the text differs.
 */
package com.install4j.gui.views.installer;

import com.ejt.framework.gui.HtmlHelpLabel;
import com.ejt.framework.gui.TitledSeparator;
import com.exe4j.beans.code.ScriptSource;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.customcode.CodeCompletionDialog;
import com.install4j.gui.views.installer.customcode.CustomCodeEntryList;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CustomCodeStep extends ChildView {
  public static final String TITLE = "Custom Code & Resources";

  private static final String CUSTOM_CODE_KEY = "install4j.steps.installer.customCode";

  private CustomCodeEntryList classpathEditor;
  private JButton editCodeButton;
  private CodeCompletionDialog codeEditorDialog;

  public CustomCodeStep(InstallerStepView stepView) {
    super(stepView);
  }

  /**
   * Public so that other code can have the list check its entries without going through refresh.
   */
  public void validateClasspath() {
    classpathEditor.validateEntries();
  }

  @Override
  public String getTitle() {
    return TITLE;
  }

  @Override
  public String getDescription() {
    return "In this step, you can configure the classpath for your custom code. Custom code is used for " +
            "custom screens, actions and form components on the \"Screens & Actions\" step and can be used directly in all scripts. " +
            "Resource files in the custom code are immediately available at installation time.";
  }

  @Override
  public void setActive(boolean active) {
    CustomCodeConfig customCodeConfig = getCustomCodeConfig();
    classpathEditor.setItems(customCodeConfig.getCustomCodeItems());
  }

  @Override
  public void refresh() {
    CustomCodeConfig customCodeConfig = getCustomCodeConfig();
    // Entries are written back before reloadIfChanged runs, so the reload check sees the edited
    // list.
    classpathEditor.fillItems(customCodeConfig.getCustomCodeItems());
    customCodeConfig.reloadIfChanged();
  }

  @Override
  public String getStepName() {
    return CUSTOM_CODE_KEY;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    editCodeButton = new JButton("Edit Code");
    classpathEditor = new CustomCodeEntryList(this);
  }

  @Override
  protected void bindListeners() {
    super.bindListeners();
    editCodeButton.addActionListener(e -> openCodeEditor());
  }

  @Override
  protected void applyLayout() {
    super.applyLayout();
    // Five rows: header with the button, list label, growing list, separator and help text, with
    // unrelated gaps around the list.
    setLayout(new MigLayout("insets 3, wrap", "[grow]", "[]unrel[][grow]unrel[]unrel[]"));
    // "split" keeps the label and the Edit Code button in one cell, and "wrap" then ends that row
    // despite the layout's wrap setting.
    add(new JLabel("Static fields and methods available in all scripts:"), "split");
    add(editCodeButton, "wrap");
    add(new JLabel("Custom Code & Resources:"));
    add(classpathEditor, "grow");
    add(new TitledSeparator("Quick Help"), "growx");
    add(new HtmlHelpLabel("Custom code & resources can contain class files, archives and resource files. It is used for" +
            "<br><br>" +
            "<table border=0><tr><td valign=top>&bull;</td><td>Adding classes that you want to use in scripts and expressions " +
            "in the install4j IDE</td></tr>" +
            "<tr><td valign=top>&bull;</td><td>Adding custom screens, actions and form components that you have developed with " +
            "the install4j API that have not been packaged as an extension</td></tr>" +
            "<tr><td valign=top>&bull;</td><td>Making arbitrary files available at installation time before the \"Install files\" " +
            "action has run. Use the \"Resource file\" entry type for that purpose.</td></tr>" +
            "</table><br>" +
            "Note: Files that are present in both the custom code as well as the distribution tree will <b>not be packaged twice</b>. " +
            "All class files are packed into a single <tt>user.jar</tt> file, " +
            "archives and resource file are extracted to the <tt>user</tt> subdirectory in the working directory of the installer."),
            "growx");
  }

  private CustomCodeConfig getCustomCodeConfig() {
    return getConfigContext().getInstallerGuiConfig().getCustomCodeConfig();
  }

  private void openCodeEditor() {
    // Created once and reused, so later edits open the same dialog instance.
    if (codeEditorDialog == null) {
      codeEditorDialog = new CodeCompletionDialog(getGuiContext(), this);
    }
    ScriptSource customCodeSource = getCustomCodeConfig().getStaticMembers();
    String customCode = customCodeSource.getSource();
    codeEditorDialog.editCode(customCode);
    // The result is read right after editCode returns. A cancelled edit leaves both the source and
    // the modified state untouched.
    if (!codeEditorDialog.isCancelled()) {
      String editedCode = codeEditorDialog.getText();
      // Identical text does not call modified(), so opening and closing the editor without changes
      // does not mark the project as edited.
      if (!customCode.equals(editedCode)) {
        modified();
        customCodeSource.setSource(editedCode);
      }
    }
  }
}
