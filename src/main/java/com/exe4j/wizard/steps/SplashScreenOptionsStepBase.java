/*
 * Edits whether the splash screen shows text lines, and the text and the x and y position of the
 * status line and the version line. Each line is a TextLine that caches its values, shows them in
 * a summary label and opens a TextLineDialog to change them; the dialog's fields are read back
 * only when it is not canceled. loadFromConfig fills both lines from the splash screen
 * configuration, and saveToConfig writes their cached values back, so edits reach the
 * configuration only on save. Subclasses supply the prefix of the dialog's help topic.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.NumericTextField;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.config.SplashScreenConfig;
import com.exe4j.config.parts.SplashTextLine;
import com.exe4j.wizard.ConfigWizard;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the text lines on the splash screen: the status line and the version line, each
 * with its text and position, which are edited in a dialog.
 */
public abstract class SplashScreenOptionsStepBase extends WizardStep {
    /**
     * TextLine.addTo passes each line's label, summary and Edit button to bindEnabled together
     * with this check box.
     */
    private JCheckBox textLinesCheckBox;
    private TextLine statusLine;
    private TextLine versionLine;

    public SplashScreenOptionsStepBase(ConfigWizard wizard) {
        super(wizard, SplashScreenOptionsStepBase.class.getName());
        initialize();
    }

    /**
     * Returns the prefix of the help IDs of the dialogs that the step opens.
     */
    public abstract String getDialogKeyPrefix();

    @Override
    protected String getTitle() {
        return "Configure the text lines of the splash screen";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        textLinesCheckBox = new JCheckBox("Show text lines on the splash screen");
        // The names become the row labels and the dialog titles.
        statusLine = new TextLine("Status line");
        versionLine = new TextLine("Version line");
    }

    @Override
    protected JPanel buildContent() {
        // Three columns hold the name label, the growing summary and the Edit button; wrap 3 ends
        // each TextLine row after its three components, and the description and check box span the
        // whole row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 3", "[][grow][]", "[]para[]para[][]"));
        panel.add(new DescriptionTextArea("The status line shows messages while the application starts, the version line shows a fixed text such as the version of the application. Positions are in pixels from the top left corner of the image."), "spanx, growx");
        panel.add(textLinesCheckBox, "spanx");
        statusLine.addTo(panel);
        versionLine.addTo(panel);
        return panel;
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        if (getExeConfig() == null) {
            return;
        }
        SplashScreenConfig splashScreen = getExeConfig().getSplashScreen();
        textLinesCheckBox.setSelected(splashScreen.isShowTextLines());
        statusLine.load(splashScreen.getStatusLine());
        versionLine.load(splashScreen.getVersionLine());
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        SplashScreenConfig splashScreen = getExeConfig().getSplashScreen();
        splashScreen.setShowTextLines(textLinesCheckBox.isSelected());
        statusLine.save(splashScreen.getStatusLine());
        versionLine.save(splashScreen.getVersionLine());
    }

    /**
     * The values of a text line as they are edited, with a summary on the step and a button that
     * opens the dialog.
     */
    private class TextLine {
        private final String name;
        private final JLabel summaryLabel = new JLabel();
        private final JButton editButton = new JButton("Edit...");
        /**
         * The cached values start as an empty text at 0, 0 until load replaces them.
         */
        private String text = "";
        private int x;
        private int y;

        TextLine(String name) {
            this.name = name;
            // Each line adds its own listener once, so each Edit button opens a dialog for its own
            // line.
            editButton.addActionListener(e -> edit());
        }

        void addTo(JPanel panel) {
            panel.add(SectionPanels.bindEnabled(new JLabel(name + ":"), textLinesCheckBox), "gapleft " + gapLeft);
            panel.add(SectionPanels.bindEnabled(summaryLabel, textLinesCheckBox), "growx");
            panel.add(SectionPanels.bindEnabled(editButton, textLinesCheckBox));
        }

        void load(SplashTextLine line) {
            text = line.getText(false);
            x = line.getX();
            y = line.getY();
            // The summary is refreshed only here and after an accepted edit.
            updateSummary();
        }

        void save(SplashTextLine line) {
            line.setText(text);
            line.setX(x);
            line.setY(y);
        }

        private void updateSummary() {
            // Text Version 1.0 at x 10 and y 20 gives the text in quotes followed by at 10, 20; an
            // empty text gives no text at 10, 20.
            summaryLabel.setText((text.isEmpty() ? "no text" : "\"" + text + "\"") + " at " + x + ", " + y);
        }

        private void edit() {
            TextLineDialog dialog = new TextLineDialog(this);
            // The values are read after setVisible returns; on cancel the cached text and position
            // stay as they were.
            dialog.setVisible(true);
            if (!dialog.isCanceled()) {
                text = dialog.textField.getText().trim();
                // A position that does not parse keeps the previous value: with x at 10, the field
                // text abc leaves x at 10, while 25 with surrounding spaces becomes 25.
                x = parse(dialog.xField.getText(), x);
                y = parse(dialog.yField.getText(), y);
                updateSummary();
            }
        }

        private int parse(String value, int defaultValue) {
            try {
                // Trims before parsing because Integer.parseInt rejects spaces; empty text or a
                // number outside the int range also throws and falls back to the default.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * The dialog that edits the text and the position of a text line.
     */
    private class TextLineDialog extends BaseDialog {
        private final TextLine line;
        private JTextField textField;
        private JTextField xField;
        private JTextField yField;

        TextLineDialog(TextLine line) {
            // The dialog is owned by the wizard, reached through the enclosing step.
            super(getOwnerWizard());
            this.line = line;
            setTitle(line.name);
            // setupComponents reads line, so line is assigned before the constructor calls into
            // the dialog's setup.
            setupDialog();
        }

        @Override
        protected void setupComponents() {
            super.setupComponents();
            // The text field starts with the cached text and 30 columns; the position fields get 5
            // columns and the cached numbers as strings.
            textField = new JTextField(line.text, 30);
            xField = new NumericTextField(5);
            xField.setText(String.valueOf(line.x));
            yField = new NumericTextField(5);
            yField.setText(String.valueOf(line.y));
        }

        @Override
        protected JComponent createCenterPanel() {
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
            panel.add(new JLabel("Text:"));
            panel.add(getVariableSupport().withVariableButton(textField), "growx");
            panel.add(new JLabel("X:"));
            panel.add(xField);
            panel.add(new JLabel("Y:"));
            panel.add(yField);
            return panel;
        }

        @Override
        protected String getHelpTopic() {
            // The result is the subclass prefix followed directly by splashTextLine, with no
            // separator added.
            return getDialogKeyPrefix() + "splashTextLine";
        }
    }
}
