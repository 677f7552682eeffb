package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows option dialogs whose buttons are the answers of a {@link DialogChoice} type.
 */
public class OptionPaneUtil {

    private OptionPaneUtil() {
    }

    /**
     * Shows a modal dialog with the buttons of the default option's dialog and returns the chosen
     * answer. The cancel option is returned when the dialog is closed without a choice. Calls from
     * other threads wait for the dialog on the event dispatch thread.
     */
    public static <T extends DialogChoice> T selectOption(Component parent, Object message, String title, int optionType, int messageType,
                                                         Icon icon, T defaultOption, T cancelOption, boolean resizable) {
        if (!EventQueue.isDispatchThread()) {
            AtomicReference<T> result = new AtomicReference<>(cancelOption);
            try {
                EventQueue.invokeAndWait(() -> result.set(selectOption(parent, message, title, optionType, messageType, icon, defaultOption, cancelOption, resizable)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
            return result.get();
        }
        List<? extends DialogChoice> choices = defaultOption.getChoices();
        Object[] labels = new Object[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i).getLabel();
        }
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, labels, defaultOption.getLabel());
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(resizable);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (DialogChoice choice : choices) {
            if (choice.getLabel().equals(value)) {
                @SuppressWarnings("unchecked")
                T chosen = (T)choice;
                return chosen;
            }
        }
        return cancelOption;
    }
}
