package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A read-only text that wraps at word boundaries and looks like a label. It is used for
 * explanations below and next to input components.
 */
public class DescriptionTextArea extends JTextArea {
    /**
     * The widest preferred width of a wrapping text before it has been laid out.
     */
    static final int DEFAULT_WIDTH = 400;

    public DescriptionTextArea() {
        this("");
    }

    public DescriptionTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        updateLabelStyle();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateLabelStyle();
    }

    private void updateLabelStyle() {
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        Color disabled = UIManager.getColor("Label.disabledForeground");
        if (disabled != null) {
            setDisabledTextColor(disabled);
        }
    }

    /**
     * Prefers the text width up to {@link #DEFAULT_WIDTH} and the height of the text wrapped at
     * that width, or at the width that it is shown at where that is narrower.
     */
    @Override
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : getWrappedSize(this, getUnwrappedWidth());
    }

    /**
     * Returns the width of the longest line of the text; a wrapping text area reports no such
     * width of its own before it has been laid out.
     */
    private int getUnwrappedWidth() {
        FontMetrics metrics = getFontMetrics(getFont());
        int width = 0;
        for (String line : getText().split("\n")) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        Insets insets = getInsets();
        return width + insets.left + insets.right;
    }

    /**
     * Lets layouts make the text narrower than preferred; it wraps then.
     */
    @Override
    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : new Dimension(10, getPreferredSize().height);
    }

    /**
     * Returns the size of the text of the component wrapped at the unwrapped width up to
     * {@link #DEFAULT_WIDTH}, or at the width of the showing component where that is narrower,
     * so that every line shows. A wider width, or the width that a layout gave before the
     * component was shown, would keep the text as narrow, and as tall, as it was then. The text
     * is measured in a view of its own, so the view that paints it keeps the width that it is
     * painted at.
     *
     * @param unwrappedWidth the width of the text on one line, or -1 for the width that its view
     *                       prefers
     */
    static Dimension getWrappedSize(JTextComponent component, int unwrappedWidth) {
        Insets insets = component.getInsets();
        ViewFactory viewFactory = component.getUI().getRootView(component).getViewFactory();
        View view = viewFactory.create(component.getDocument().getDefaultRootElement());
        view.setParent(new MeasuringView(component, viewFactory));
        if (unwrappedWidth < 0) {
            unwrappedWidth = (int)Math.ceil(view.getPreferredSpan(View.X_AXIS)) + insets.left + insets.right;
        }
        int width = Math.min(unwrappedWidth, DEFAULT_WIDTH);
        int wrapWidth = component.isShowing() && component.getWidth() > 0 ? Math.min(width, component.getWidth()) : width;
        view.setSize(Math.max(1, wrapWidth - insets.left - insets.right), Integer.MAX_VALUE);
        int height = (int)Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
        return new Dimension(width, height);
    }

    /**
     * The parent of a view that only measures the text of a component. It gives the view the
     * component's fonts and views, and passes no change of the view's size on to the component.
     */
    private static class MeasuringView extends View {
        private final JTextComponent component;
        private final ViewFactory viewFactory;

        MeasuringView(JTextComponent component, ViewFactory viewFactory) {
            super(component.getDocument().getDefaultRootElement());
            this.component = component;
            this.viewFactory = viewFactory;
        }

        @Override
        public Container getContainer() {
            return component;
        }

        @Override
        public ViewFactory getViewFactory() {
            return viewFactory;
        }

        @Override
        public void paint(Graphics g, Shape allocation) {
        }

        @Override
        public float getPreferredSpan(int axis) {
            return 0;
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) {
            return a;
        }

        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
            return 0;
        }
    }
}
