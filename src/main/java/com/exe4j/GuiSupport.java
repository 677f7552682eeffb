package com.exe4j;

import com.ejt.framework.HelpSystem;
import com.ejt.framework.gui.DialogChoice;
import com.ejt.framework.gui.OptionPaneUtil;
import com.ejt.framework.gui.WindowUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * The GUI helpers of an application: message and option dialogs, the window that dialogs belong
 * to, and the help. An application's own GUI class extends this class and adds its images.
 * <p>
 * The help consists of HTML pages next to the help set file, one page per help ID, for example
 * "help/app/steps.html" for the ID "steps" and the help set "help/app/app.hs".
 */
public class GuiSupport {
    private static final String HELP_ID_PROPERTY = "exe4j.helpId";
    private static final String HELP_ACTION_KEY = "exe4j.showHelp";

    private static ClassLoader helpClassLoader;
    private static String helpDirectory;
    private static List<Image> helpWindowImages;

    protected GuiSupport() {
    }

    /**
     * Sets the UI defaults that the application's windows rely on, whatever the look and feel.
     */
    protected static void initUiDefaults() {
        // property descriptions in tool tips are long, so they stay until the mouse moves away
        ToolTipManager.sharedInstance().setDismissDelay(60000);
        UIManager.put("swing.boldMetal", Boolean.FALSE);
    }

    /**
     * Sets up the help from the help set resource that the class loader finds.
     */
    protected static void initHelp(ClassLoader classLoader, String helpSetPath, List<Image> windowImages) {
        helpClassLoader = classLoader;
        int slashPos = helpSetPath.lastIndexOf('/');
        helpDirectory = slashPos >= 0 ? helpSetPath.substring(0, slashPos + 1) : "";
        helpWindowImages = windowImages;
        HelpSystem.getInstance().initialize(classLoader, helpSetPath);
    }

    /**
     * Shows the help page for the ID as the help system shows its pages. An unknown ID is reported
     * in a message dialog.
     */
    public static void showHelp(String helpId) {
        URL url = helpClassLoader != null && helpId != null ? helpClassLoader.getResource(helpDirectory + helpId + ".html") : null;
        if (url != null) {
            HelpSystem.getInstance().showHelp(helpId);
        } else {
            JOptionPane pane = new JOptionPane("No help is available for the topic \"" + helpId + "\".", JOptionPane.INFORMATION_MESSAGE);
            javax.swing.JDialog dialog = pane.createDialog(getActiveWindow(), "Help");
            if (helpWindowImages != null) {
                dialog.setIconImages(helpWindowImages);
            }
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    public static void showHelpTopic(String helpId) {
        showHelp(helpId);
    }

    /**
     * Shows the help page for the ID; the component is the one the user asked from.
     */
    public static void showHelp(JComponent component, String helpId) {
        showHelp(helpId);
    }

    /**
     * Gives the component a help ID: F1 within it shows the help page for the ID.
     */
    public static void setHelpId(JComponent component, String helpId) {
        component.putClientProperty(HELP_ID_PROPERTY, helpId);
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION_KEY);
        component.getActionMap().put(HELP_ACTION_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showHelp((String)component.getClientProperty(HELP_ID_PROPERTY));
            }
        });
    }

    public static void setHelpKey(JComponent component, String helpId) {
        setHelpId(component, helpId);
    }

    /**
     * Returns the focused window, else the last focused visible frame, else null.
     */
    public static Window getActiveWindow() {
        return WindowUtil.getActiveWindow();
    }

    /**
     * Returns the frame that the active window belongs to, else the active window.
     */
    public static Window getMainWindow() {
        Window window = getActiveWindow();
        Window frame = window;
        while (frame != null && !(frame instanceof Frame)) {
            frame = frame.getOwner();
        }
        return frame != null ? frame : window;
    }

    /**
     * Runs the task on the event dispatch thread and waits for it; on that thread it runs at once.
     */
    public static void runOnEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            try {
                EventQueue.invokeAndWait(task);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Shows a message dialog; the message type is one of JOptionPane's, such as
     * JOptionPane.ERROR_MESSAGE. A null message shows the title as the message.
     */
    public static void showMessage(Component parent, String title, String message, int messageType) {
        runOnEventThread(() -> JOptionPane.showMessageDialog(getDialogParent(parent), message != null ? message : title, title, messageType));
    }

    public static void showMessageDialog(Component parent, String title, String message, int messageType) {
        showMessage(parent, title, message, messageType);
    }

    public static void showError(Component parent, String title, String message, int messageType) {
        showMessage(parent, title, message, messageType);
    }

    /**
     * Asks a question with the buttons of the default option's dialog and returns the chosen
     * option, the cancel option if the dialog is closed without a choice.
     */
    public static <T extends DialogChoice> T showOptionDialog(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return OptionPaneUtil.selectOption(getDialogParent(parent), message != null ? message : title, title, JOptionPane.DEFAULT_OPTION,
                messageType, null, defaultOption, cancelOption, false);
    }

    public static <T extends DialogChoice> T showConfirmDialog(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, title, message, defaultOption, cancelOption, messageType);
    }

    public static <T extends DialogChoice> T showDialog(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, title, message, defaultOption, cancelOption, messageType);
    }

    public static <T extends DialogChoice> T showConfirm(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, title, message, defaultOption, cancelOption, messageType);
    }

    public static <T extends DialogChoice> T showConfirmation(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, title, message, defaultOption, cancelOption, messageType);
    }

    public static <T extends DialogChoice> T confirm(Component parent, String title, String message, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, title, message, defaultOption, cancelOption, messageType);
    }

    /**
     * Asks a question with buttons of the given texts. Returns the index of the chosen button,
     * -1 if the dialog is closed without a choice.
     */
    public static int showOptionDialog(Component parent, String title, String message, String[] options, int defaultIndex) {
        int[] result = {-1};
        runOnEventThread(() -> result[0] = JOptionPane.showOptionDialog(getDialogParent(parent), message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[defaultIndex]));
        return result[0];
    }

    /**
     * Returns the window of the component, or the active window for a null component.
     */
    private static Component getDialogParent(Component parent) {
        if (parent == null) {
            return getActiveWindow();
        }
        Window window = parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
        return window != null ? window : parent;
    }
}
