package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import net.miginfocom.swing.MigLayout;

/**
 * Section and titled panels, enabled-state bindings, the UI defaults of the framework and the
 * tasks that run once the GUI is initialized.
 */
public class SectionPanels {
    /**
     * UI default with the font of section titles.
     */
    public static final String SECTION_FONT_KEY = "ejt.sectionFont";
    /**
     * UI default with the color of section titles and their lines.
     */
    public static final String SECTION_COLOR_KEY = "ejt.sectionColor";
    /**
     * UI default with the background of notices.
     */
    public static final String NOTICE_BACKGROUND_KEY = "ejt.noticeBackground";

    /**
     * A transparent 16x16 icon that keeps menu items without icons aligned.
     */
    public static final Icon EMPTY_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public static final Icon closeIcon = FrameworkIcons.getIcon("close_16.png");
    public static final Icon CODE_ICON = FrameworkIcons.getIcon("code_16.png");
    public static final Icon ICON_SIZE = FrameworkIcons.getIcon("icon_size_16.png");
    /**
     * The top left corner, for scrolling a view back to its start.
     */
    public static final Rectangle ORIGIN_RECT = new Rectangle(0, 0, 1, 1);
    public static final Rectangle ORIGIN = ORIGIN_RECT;

    private static final ReentrantLock TASK_LOCK = new ReentrantLock();
    private static final List<Runnable> initializers = new ArrayList<>();
    private static boolean initialized;

    private SectionPanels() {
    }

    /**
     * Returns true if a look and feel has already been chosen, so that the settings must not
     * replace it.
     */
    public static boolean isLookAndFeelSet() {
        return LookAndFeelUtil.isLookAndFeelSet();
    }

    /**
     * Puts the UI defaults of the framework for the current look and feel.
     */
    public static void applyDefaults() {
        Font labelFont = UIManager.getFont("Label.font");
        if (labelFont != null) {
            UIManager.put(SECTION_FONT_KEY, new FontUIResource(labelFont.deriveFont(Font.BOLD)));
        }
        Color titleColor = UIManager.getColor("TitledBorder.titleColor");
        if (titleColor == null) {
            titleColor = UIManager.getColor("Label.foreground");
        }
        if (titleColor != null) {
            UIManager.put(SECTION_COLOR_KEY, new ColorUIResource(titleColor));
        }
        Color infoColor = UIManager.getColor("info");
        if (infoColor != null) {
            UIManager.put(NOTICE_BACKGROUND_KEY, new ColorUIResource(infoColor));
        }
        UIManager.put("ToolTip.border", new BorderUIResource(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(getShadowColor()), BorderFactory.createEmptyBorder(2, 3, 2, 3))));
    }

    /**
     * Runs the task once the GUI is initialized, right away if it already is.
     */
    public static void register(Runnable initializer) {
        synchronized (initializers) {
            if (!initialized) {
                initializers.add(initializer);
                return;
            }
        }
        initializer.run();
    }

    /**
     * Marks the GUI as initialized and runs the registered tasks in the order of registration.
     */
    public static void initialize() {
        List<Runnable> tasks;
        synchronized (initializers) {
            initialized = true;
            tasks = new ArrayList<>(initializers);
            initializers.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Runs the task while no other task of {@link #run(Runnable)} or {@link #invoke(Supplier)}
     * runs, so reading and writing of configurations from several threads do not interleave.
     */
    public static void run(Runnable task) {
        TASK_LOCK.lock();
        try {
            task.run();
        } finally {
            TASK_LOCK.unlock();
        }
    }

    /**
     * Returns the result of the task, run like {@link #run(Runnable)}.
     */
    public static <T> T invoke(Supplier<T> task) {
        TASK_LOCK.lock();
        try {
            return task.get();
        } finally {
            TASK_LOCK.unlock();
        }
    }

    /**
     * Calls the task on the event dispatch thread, waits for it and returns its result. An
     * exception of the task is thrown here.
     */
    public static <T> T callOnEventThread(Callable<T> task) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return task.call();
        }
        List<T> result = new ArrayList<>(1);
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    result.add(task.call());
                } catch (Exception e) {
                    throw new TaskException(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof TaskException) {
                throw (Exception)cause.getCause();
            } else if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw (RuntimeException)cause;
        }
        return result.get(0);
    }

    /**
     * Runs the task on the event dispatch thread: right away on that thread, else later.
     */
    public static void runOnEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    public static void setIconImages(List<? extends Image> images, Window window) {
        window.setIconImages(images);
    }

    /**
     * Keeps the component enabled only while the source is enabled and, for check boxes, radio
     * buttons and toggle buttons, selected. Returns the component.
     */
    public static <T extends JComponent> T bindEnabled(T component, JComponent source) {
        Runnable update = () -> component.setEnabled(source.isEnabled() && (!(source instanceof JToggleButton) || ((JToggleButton)source).isSelected()));
        if (source instanceof AbstractButton) {
            ((AbstractButton)source).addItemListener(e -> update.run());
        }
        source.addPropertyChangeListener("enabled", e -> update.run());
        update.run();
        return component;
    }

    /**
     * Keeps the component enabled only while the condition is selected and enabled. Returns the
     * component.
     */
    public static <C extends JComponent> C enabledWhen(C component, ButtonModel condition) {
        Runnable update = () -> component.setEnabled(condition.isSelected() && condition.isEnabled());
        condition.addChangeListener(e -> update.run());
        update.run();
        return component;
    }

    /**
     * Makes the label describe the field: it is the field's label and follows its enabled state.
     */
    public static JLabel attachLabel(JLabel label, JComponent field) {
        label.setLabelFor(field);
        return bindEnabled(label, field);
    }

    /**
     * Creates a panel with a section title: a bold title followed by a line. The panel wraps its
     * children in one growing column unless the caller sets another layout.
     */
    public static JPanel createSectionPanel(String title) {
        JPanel panel = new JPanel(new MigLayout("insets 3, wrap", "[grow, fill]"));
        setSectionTitle(panel, title);
        return panel;
    }

    /**
     * Same as {@link #createSectionPanel(String)}.
     */
    public static JPanel createSection(String title) {
        return createSectionPanel(title);
    }

    /**
     * Creates a panel inside a titled, etched frame. The panel wraps its children in one growing
     * column unless the caller sets another layout.
     */
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel(new MigLayout("insets 3, wrap", "[grow, fill]"));
        TitledBorder border = BorderFactory.createTitledBorder(title);
        Font font = UIManager.getFont(SECTION_FONT_KEY);
        if (font != null) {
            border.setTitleFont(font);
        }
        panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        return panel;
    }

    /**
     * Gives the component a section title, see {@link #createSectionPanel(String)}.
     */
    public static void setSectionTitle(JComponent component, String title) {
        Color color = UIManager.getColor(SECTION_COLOR_KEY);
        Border line = BorderFactory.createMatteBorder(1, 0, 0, 0, getShadowColor());
        TitledBorder border = BorderFactory.createTitledBorder(line, title, TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont(SECTION_FONT_KEY), color);
        component.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(3, 0, 0, 0)));
    }

    /**
     * Creates the strip at the top of a main window, which separates the tool bar from the
     * content.
     */
    public static JComponent createHeader() {
        JPanel header = new JPanel();
        header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getShadowColor()));
        header.setPreferredSize(new java.awt.Dimension(0, 3));
        return header;
    }

    /**
     * Frames the component with a line.
     */
    public static void applyBorder(JComponent component) {
        component.setBorder(BorderFactory.createLineBorder(getShadowColor()));
    }

    /**
     * Creates a row that holds the button below a text component; the button is enabled while the
     * text component is.
     */
    public static JPanel createToolbarPanel(JComponent button, JComponent target) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        panel.add(bindEnabled(button, target));
        return panel;
    }

    /**
     * Styles a small button next to a field.
     */
    public static void configureToolButton(AbstractButton button) {
        ButtonStyler.applyCompactStyle(button);
    }

    /**
     * Styles a button inside a table cell.
     */
    public static void applyButtonStyle(AbstractButton button) {
        ButtonStyler.applyCompactStyle(button);
    }

    /**
     * Lets the component blend into a section: no frame and no background of its own.
     */
    public static void applySectionStyle(JComponent component) {
        component.setBorder(BorderFactory.createEmptyBorder());
        component.setOpaque(false);
    }

    /**
     * Styles the component as a notice: the notice background and a frame inside its current
     * border.
     */
    public static void configure(JComponent component) {
        Color background = UIManager.getColor(NOTICE_BACKGROUND_KEY);
        if (background != null) {
            component.setBackground(background);
            component.setOpaque(true);
        }
        Border frame = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(getShadowColor()), BorderFactory.createEmptyBorder(4, 6, 4, 6));
        component.setBorder(component.getBorder() == null ? frame : BorderFactory.createCompoundBorder(component.getBorder(), frame));
    }

    /**
     * Removes the margin of a button and uses the small size variant of the look and feel.
     */
    public static void setCompact(JComponent component) {
        component.putClientProperty("JComponent.sizeVariant", "small");
        if (component instanceof AbstractButton) {
            ((AbstractButton)component).setMargin(new java.awt.Insets(0, 0, 0, 0));
        }
    }

    /**
     * Shows the component with a font two points smaller.
     */
    public static void setSmallFont(JComponent component) {
        Font font = component.getFont();
        if (font != null) {
            component.setFont(font.deriveFont(Math.max(6f, font.getSize2D() - 2f)));
        }
    }

    /**
     * Returns the color of lines and frames.
     */
    static Color getShadowColor() {
        Color color = UIManager.getColor("controlShadow");
        return color == null ? Color.GRAY : color;
    }

    /**
     * Carries an exception of a task across the event dispatch thread.
     */
    private static class TaskException extends RuntimeException {
        TaskException(Exception cause) {
            super(cause);
        }
    }
}
