package com.ejt.framework.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog with OK and Cancel buttons and an optional help button. Subclasses call
 * {@link #setupDialog()} (or {@link #initDialog()}, {@link #init()}) from their constructor, which
 * creates the components, the buttons and the listeners, lays out the content and sizes the
 * dialog. After the dialog was shown, {@link #isCanceled()} tells whether it was left with OK.
 * <p>
 * Several hooks have alternative names; the first one in each chain below calls the next by
 * default, so a subclass overrides whichever fits:
 * <ul>
 * <li>components: {@link #createFields()}, {@link #initComponents()}, {@link #setupComponents()}</li>
 * <li>content: {@link #createContentPanel()}, {@link #createContent()}, {@link #createMainComponent()},
 * {@link #createCenterPanel()}</li>
 * <li>size: {@link #getPreferredWidth()}, {@link #getDialogWidth()}, {@link #getDefaultWidth()},
 * {@link #getInitialWidth()}, {@link #getPreferredDialogWidth()}; a value of -1 or less takes the
 * packed size</li>
 * <li>ID for help and remembered bounds: {@link #getDialogKey()}, {@link #getHelpId()},
 * {@link #getHelpTopicId()}, {@link #getDialogId()}, {@link #getHelpTopic()}</li>
 * <li>title: {@link #getTitleText()}, {@link #getDialogTitle()}</li>
 * <li>OK: {@link #okPressed()}, {@link #acceptChanges()}, {@link #doOk()}</li>
 * </ul>
 */
public class BaseDialog extends JDialog implements ActionListener, ParentWindow, DialogOwner {

    /**
     * How the main component is placed: with a margin or filling the dialog up to its edges.
     */
    public enum ContentMode {
        PADDED,
        FULL
    }

    private static Consumer<String> helpHandler;

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private boolean canceled = true;
    private boolean dialogSetUp;

    public BaseDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        if (owner instanceof BaseFrame) {
            ((BaseFrame)owner).getSharedResources().addWindow(this);
        }
    }

    public BaseDialog(DialogParent parent) {
        this(parent == null ? null : parent.asWindow());
    }

    public BaseDialog(BaseFrame owner) {
        this((Window)owner);
    }

    public BaseDialog(BaseDialog owner) {
        this((Window)owner);
    }

    /**
     * Sets the handler that shows the help topic with an ID. Without a handler, dialogs have no
     * help button.
     */
    public static void setHelpHandler(Consumer<String> helpHandler) {
        BaseDialog.helpHandler = helpHandler;
    }

    @Override
    public Window asWindow() {
        return this;
    }

    /**
     * Builds the dialog; later calls do nothing.
     */
    protected void setupDialog() {
        if (dialogSetUp) {
            return;
        }
        dialogSetUp = true;
        createFields();
        setupButtons();
        setupListeners();
        String title = getTitleText();
        if (title != null) {
            setTitle(title);
        }
        layoutDialog();
        setBounds(getDialogBounds());
    }

    protected void initDialog() {
        setupDialog();
    }

    protected void init() {
        setupDialog();
    }

    protected void createFields() {
        initComponents();
    }

    protected void initComponents() {
        setupComponents();
    }

    /**
     * Creates the OK, Cancel and help buttons. Subclasses create their components after calling
     * this.
     */
    protected void setupComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
        helpButton = new JButton("Help");
    }

    /**
     * Makes OK the default button and shows the help button only if help is available.
     */
    protected void setupButtons() {
        getRootPane().setDefaultButton(okButton);
        helpButton.setVisible(isHelpAvailable());
    }

    /**
     * Connects the buttons; Escape and closing the window cancel the dialog.
     */
    protected void setupListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelPressed();
            }
        });
        getRootPane().registerKeyboardAction(e -> cancelPressed(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void layoutDialog() {
        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.setLayout(new BorderLayout());
        if (hasIconPanel()) {
            contentPane.add(createIconPanel(), BorderLayout.NORTH);
        }
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(createContentPanel(), BorderLayout.CENTER);
        if (getContentMode() == ContentMode.PADDED) {
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        }
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Creates the row with the buttons, ordered as the platform does it.
     */
    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 5 10 10 10, nogrid, fillx"));
        panel.add(helpButton, "tag help2, hidemode 3");
        panel.add(okButton, "tag ok, hidemode 3");
        panel.add(cancelButton, "tag cancel, hidemode 3");
        return panel;
    }

    protected ContentMode getContentMode() {
        return ContentMode.PADDED;
    }

    /**
     * Returns true if the dialog shows a panel above its content.
     */
    protected boolean hasIconPanel() {
        return false;
    }

    /**
     * Creates the panel above the content if {@link #hasIconPanel()} is true.
     */
    protected JPanel createIconPanel() {
        return new JPanel();
    }

    protected JComponent createContentPanel() {
        return createContent();
    }

    protected JComponent createContent() {
        return createMainComponent();
    }

    protected JComponent createMainComponent() {
        return createCenterPanel();
    }

    /**
     * Returns an empty panel unless a subclass provides the content.
     */
    protected JComponent createCenterPanel() {
        return new JPanel();
    }

    protected int getPreferredWidth() {
        return getDialogWidth();
    }

    protected int getDialogWidth() {
        return getDefaultWidth();
    }

    protected int getDefaultWidth() {
        return getInitialWidth();
    }

    protected int getInitialWidth() {
        return getPreferredDialogWidth();
    }

    protected int getPreferredDialogWidth() {
        return -1;
    }

    protected int getPreferredHeight() {
        return getDialogHeight();
    }

    protected int getDialogHeight() {
        return getDefaultHeight();
    }

    protected int getDefaultHeight() {
        return getInitialHeight();
    }

    protected int getInitialHeight() {
        return getPreferredDialogHeight();
    }

    protected int getPreferredDialogHeight() {
        return -1;
    }

    /**
     * Returns the ID of the dialog for help and remembered bounds, or null.
     */
    protected String getDialogKey() {
        return getHelpId();
    }

    protected String getHelpId() {
        return getHelpTopicId();
    }

    protected String getHelpTopicId() {
        return getDialogId();
    }

    protected String getDialogId() {
        return getHelpTopic();
    }

    protected String getHelpTopic() {
        return null;
    }

    /**
     * Returns true if a help handler is set and the dialog has an ID.
     */
    protected boolean isHelpAvailable() {
        return helpHandler != null && getDialogKey() != null;
    }

    /**
     * Shows the help topic of the dialog.
     */
    protected void showHelp() {
        String key = getDialogKey();
        if (helpHandler != null && key != null) {
            helpHandler.accept(key);
        }
    }

    /**
     * Returns the title that is set when the dialog is built; null keeps the current one.
     */
    protected String getTitleText() {
        return getDialogTitle();
    }

    protected String getDialogTitle() {
        return getTitle();
    }

    /**
     * Returns the bounds for showing the dialog: the configured or packed size, or the remembered
     * size of a resizable dialog, centered over the owner.
     */
    protected Rectangle getDialogBounds() {
        pack();
        Dimension size = getSize();
        int width = getPreferredWidth();
        int height = getPreferredHeight();
        if (width > 0) {
            size.width = width;
        }
        if (height > 0) {
            size.height = height;
        }
        Rectangle stored = isResizable() ? WindowBoundsStore.getBounds(getBoundsId()) : null;
        if (stored != null && stored.width > 0 && stored.height > 0) {
            size = stored.getSize();
        }
        return WindowUtil.getCenteredBounds(getOwner(), size);
    }

    private String getBoundsId() {
        String key = getDialogKey();
        return "dialog." + (key != null ? key : getClass().getName());
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    /**
     * Returns the frame that owns this dialog directly or through other dialogs, or null.
     */
    public Frame getOwnerFrame() {
        Window owner = getOwner();
        while (owner != null && !(owner instanceof Frame)) {
            owner = owner.getOwner();
        }
        return (Frame)owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            okPressed();
        } else if (source == cancelButton) {
            cancelPressed();
        } else if (source == helpButton) {
            showHelp();
        }
    }

    protected void okPressed() {
        acceptChanges();
    }

    protected void acceptChanges() {
        doOk();
    }

    /**
     * Closes the dialog as accepted.
     */
    protected void doOk() {
        canceled = false;
        setVisible(false);
    }

    protected void cancelPressed() {
        doCancel();
    }

    /**
     * Closes the dialog as cancelled.
     */
    protected void doCancel() {
        canceled = true;
        setVisible(false);
    }

    /**
     * Returns true unless the dialog was closed with OK since it was last shown.
     */
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            canceled = true;
        } else if (isShowing() && isResizable()) {
            WindowBoundsStore.putBounds(getBoundsId(), getBounds());
        }
        super.setVisible(visible);
    }
}
