package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Runs a task in a background thread while a modal dialog with a message and a busy bar blocks
 * the windows. Called outside the event dispatch thread or without a display, the task runs
 * directly.
 */
public class ProgressDialog extends JDialog {

    private ProgressDialog(Window owner, String message) {
        super(owner, ModalityType.APPLICATION_MODAL);
        setUndecorated(owner != null);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new MigLayout("insets 15, wrap", "[300:300:, grow]"));
        panel.setBorder(BorderFactory.createLineBorder(SectionPanels.getShadowColor()));
        panel.add(new JLabel(message));
        panel.add(progressBar, "growx");
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Returns the result of the task. An exception of the task is thrown here.
     */
    public static <T> T callWithProgress(Callable<T> task, String message, Component owner) throws Exception {
        if (!EventQueue.isDispatchThread() || GraphicsEnvironment.isHeadless()) {
            return task.call();
        }
        Window window = owner == null || owner instanceof Window ? (Window)owner : SwingUtilities.getWindowAncestor(owner);
        ProgressDialog dialog = new ProgressDialog(window, message);
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = task.call();
            } catch (Throwable t) {
                error[0] = t;
            } finally {
                EventQueue.invokeLater(dialog::dispose);
            }
        }, "Progress: " + message);
        thread.start();
        dialog.setVisible(true);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] instanceof Exception) {
            throw (Exception)error[0];
        } else if (error[0] instanceof Error) {
            throw (Error)error[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T)result[0];
        return value;
    }

    /**
     * Returns the result of the task, see {@link #callWithProgress(Callable, String, Component)}.
     */
    public static <T> T computeWithProgress(Supplier<T> task, String message, Component owner) {
        try {
            return callWithProgress(task::get, message, owner);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same as {@link #computeWithProgress(Supplier, String, Component)}.
     */
    public static <T> T runWithProgress(Supplier<T> task, String message, Component owner) {
        return computeWithProgress(task, message, owner);
    }
}
