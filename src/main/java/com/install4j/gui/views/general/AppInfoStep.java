/*
 * A step that edits the application's full name, short name, version, publisher and publisher URL.
 * setActive copies those values from the project's ApplicationConfig into text fields, and refresh
 * writes the trimmed field text back. isInputValid then checks the stored values; the first three
 * are required and the last two are optional. Each field shares one focus listener and has its own
 * TextFieldChangeListener. That listener's getOriginalText returns the stored value, which gives
 * typed text a reference value.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.gui.text.VariableTextField;
import com.install4j.config.ApplicationConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AppInfoStep extends ChildView {
    private static final String STEP_NAME = "install4j.steps.general.appInfo";
    private JTextField appNameField;
    private JTextField shortNameField;
    private JTextField versionField;
    private JTextField publisherField;
    private JTextField publisherUrlField;

    public AppInfoStep(GeneralStepView parentView) {
        super(parentView);
    }

    @Override
    public String getTitle() {
        return "Application Info";
    }

    @Override
    public String getDescription() {
        return "In this step, you can enter general information about your application. This information will be used by other parts of the configuration. " +
                "Text field with bold labels must be filled in.";
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The fields are reloaded from the project config whether the step becomes active or
        // inactive.
        ApplicationConfig appInfo = getGuiContext().getProject().getApplicationConfig();
        appNameField.setText(appInfo.getFullName(false));
        shortNameField.setText(appInfo.getShortName(false));
        versionField.setText(appInfo.getVersion(false));
        publisherField.setText(appInfo.getPublisher(false));
        publisherUrlField.setText(appInfo.getPublisherUrl(false));
    }

    @Override
    public void refresh() {
        super.refresh();
        ApplicationConfig appInfo = getGuiContext().getProject().getApplicationConfig();
        // Trimming drops surrounding whitespace, so " My App " is stored as "My App".
        appInfo.setFullName(appNameField.getText().trim());
        appInfo.setShortName(shortNameField.getText().trim());
        appInfo.setVersion(versionField.getText().trim());
        appInfo.setPublisher(publisherField.getText().trim());
        appInfo.setPublisherUrl(publisherUrlField.getText().trim());
    }

    @Override
    public boolean isInputValid() {
        ApplicationConfig appInfo = getConfig();
        // Reads from getConfig() rather than from the fields, and checks in the order full name,
        // short name, version. The first empty value shows its error on that field and returns
        // false, so only one message appears at a time. A value of only spaces counts as empty.
        if (appInfo.getFullName(false).trim().length() == 0) {
            showError("Please enter the name of the application.", appNameField);
            return false;
        }
        if (appInfo.getShortName(false).trim().length() == 0) {
            showError("Please enter the short name of the application.", shortNameField);
            return false;
        }
        if (appInfo.getVersion(false).trim().length() == 0) {
            showError("Please enter the version of the application.", versionField);
            return false;
        }
        return true;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        appNameField = new VariableTextField();
        appNameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        // The short name and version fields are given 15 columns, while the others take their
        // width from the growing layout column.
        shortNameField = new VariableTextField(15);
        versionField = new VariableTextField(15);
        publisherField = new VariableTextField();
        publisherUrlField = new VariableTextField();
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // Three columns: label, field, and example text. The first row puts "Examples:" in the
        // third column by skipping two cells, and a 5-pixel gap separates it from the field rows.
        setLayout(new MigLayout("insets 3", "[][grow][]", "[]5[][][][][]"));
        add(createLabel("Examples:"), "skip 2");
        // The three required fields are labelled with createLabel, while Publisher and Publisher
        // URL below use plain JLabels.
        add(createLabel("Full Name:"), "newline");
        add(wrapField(appNameField), "grow");
        add(new JLabel("[My Application]"));
        add(createLabel("Short Name:"), "newline");
        add(wrapField(shortNameField));
        add(new JLabel("[myapp]"));
        add(createLabel("Version:"), "newline");
        add(wrapField(versionField));
        add(new JLabel("[3.1.1]"));
        add(new JLabel("Publisher:"), "newline");
        add(wrapField(publisherField), "grow");
        add(new JLabel("[My Company]"));
        add(new JLabel("Publisher URL:"), "newline");
        add(wrapField(publisherUrlField), "grow");
        add(new JLabel("[https://mycompany.com]"));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        FocusListener focusListener = createFocusListener();
        appNameField.addFocusListener(focusListener);
        appNameField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                // getOriginalText gives the listener the value stored in the config for this
                // field.
                return AppInfoStep.this.getConfig().getFullName(false);
            }
        });
        shortNameField.addFocusListener(focusListener);
        shortNameField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            // the short name must not contain spaces
            @Override
            public void keyTyped(KeyEvent e) {
                // Consuming the event keeps the space out of the field and also skips the parent's
                // keyTyped handling; every other key goes through super.
                if (e.getKeyChar() == ' ') {
                    e.consume();
                } else {
                    super.keyTyped(e);
                }
            }

            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getConfig().getShortName(false);
            }
        });
        versionField.addFocusListener(focusListener);
        versionField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getConfig().getVersion(false);
            }
        });
        publisherField.addFocusListener(focusListener);
        publisherField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getConfig().getPublisher(false);
            }
        });
        publisherUrlField.addFocusListener(focusListener);
        publisherUrlField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getConfig().getPublisherUrl(false);
            }
        });
    }
}
