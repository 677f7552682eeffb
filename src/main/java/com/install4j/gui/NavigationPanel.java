/*
 * Draws the strip above the step content: the selected step's bold title and description on the
 * left, and back and forward buttons on the right that move the main panel's section selection.
 * The buttons and Alt plus Left or Right call the same goBack and goForward methods, which do
 * nothing when there is no neighbouring section. MainPanel calls updateLabels on each selection
 * change, and that is where the buttons' enabled state is set. selectView jumps to a view even
 * when it is a child inside a composite section.
 */
package com.install4j.gui;

import com.ejt.framework.gui.ButtonUtil;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.KeyStrokeUtil;
import com.ejt.framework.gui.navigation.NavigableView;
import com.ejt.framework.gui.sections.SectionPanel;
import com.ejt.framework.gui.sections.SectionView;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.CompositeView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class NavigationPanel extends JPanel {
    private static final Icon backIcon = Install4JGui.loadIcon("browser_backward_32.png");
    private static final Icon forwardIcon = Install4JGui.loadIcon("browser_forward_32.png");

    /**
     * Both buttons use this 40 by 40 size as preferred, minimum and maximum size, so the toolbar
     * cannot stretch or shrink them.
     */
    private static final Dimension buttonSize = new Dimension(40, 40);
    /**
     * Alt plus the arrow keys mirror the buttons, and the tooltips append the shortcut text.
     */
    private static final KeyStroke forwardKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK);
    private static final KeyStroke backKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK);

    private JLabel titleLabel;
    private JButton previousButton;
    private JButton nextButton;
    private DescriptionTextArea detailArea;
    private MainPanel mainPanel;

    public NavigationPanel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        createLabelsAndButtons();
        layoutComponents();
        registerListeners();
    }

    /**
     * A button is enabled only when a neighbouring section exists, e.g. on the first step the back
     * button is disabled.
     */
    public void updateLabels(String title, final String subtitle) {
        titleLabel.setText(title);
        detailArea.setText(subtitle);
        previousButton.setEnabled(mainPanel.getSectionPanel().getPreviousSection() != null);
        nextButton.setEnabled(mainPanel.getSectionPanel().getNextSection() != null);

    }

    /**
     * Shows the view: selects the section that is the view or holds it as a child view, and then
     * the child view within that section. A view of no section is ignored.
     */
    public void selectView(NavigableView view) {
        SectionPanel sectionPanel = mainPanel.getSectionPanel();
        for (SectionView section : sectionPanel.getSections()) {
            if (section == view) {
                sectionPanel.selectSection(section);
                return;
            }
            // Otherwise a composite section that contains the view is selected first and then
            // asked to show it, so the view must be a ChildView in that case.
            if (section instanceof CompositeView && ((CompositeView)section).getChildren().contains(view)) {
                sectionPanel.selectSection(section);
                ((CompositeView)section).showChild((ChildView)view);
                return;
            }
        }
    }

    private void createLabelsAndButtons() {
        titleLabel = new JLabel("");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15));

        previousButton = createNavButton(backIcon);
        previousButton.setToolTipText("Previous step" + KeyStrokeUtil.getShortcutText(backKeyStroke));
        nextButton = createNavButton(forwardIcon);
        nextButton.setToolTipText("Next step" + KeyStrokeUtil.getShortcutText(forwardKeyStroke));
        detailArea = new DescriptionTextArea();
        // On macOS the description uses a plain font two points smaller.
        if (Util.isMacOS()) {
            Font font = detailArea.getFont();
            Font smaller = new Font(font.getName(), Font.PLAIN, font.getSize() - 2);
            detailArea.setFont(smaller);
        }
        // Room for two text lines plus 10 pixels, e.g. a 12-point font gives 34 pixels; the same
        // height is set as minimum, preferred and maximum.
        int preferredHeight = detailArea.getFont().getSize() * 2 + 10;
        detailArea.setMinimumSize(new Dimension(100, preferredHeight));
        detailArea.setPreferredSize(new Dimension(100, preferredHeight));
        detailArea.setMaximumSize(new Dimension(Integer.MAX_VALUE, preferredHeight));
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        setOpaque(true);

        // Row 0 holds the stretching title and the toolbar anchored right; row 1 the description
        // under the title, taking any spare height; row 2 a separator across both columns with 8
        // pixels above it.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(3, 8, 3, 3);
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        add(titleLabel, gc);
        gc.weightx = 0;
        gc.gridx = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        add(createToolBar(), gc);

        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        add(detailArea, gc);

        gc.gridy = 2;
        gc.gridwidth = 2;
        gc.insets = new Insets(8, 0, 0, 0);
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        JSeparator separator = new JSeparator();
        separator.setMinimumSize(separator.getPreferredSize());
        add(separator, gc);
    }

    private void registerListeners() {
        previousButton.addActionListener(e -> goBack());
        nextButton.addActionListener(e -> goForward());
        
        // Shortcuts call the same methods as the buttons; since the buttons are made
        // non-focusable, keyboard use relies on these bindings.
        KeyStrokeUtil.registerAction(1, previousButton, mainPanel, e -> goBack(), backKeyStroke);
        KeyStrokeUtil.registerAction(1, nextButton, mainPanel, e -> goForward(), forwardKeyStroke);
    }

    /**
     * Selects the previous section; at the first section nothing happens.
     */
    private void goBack() {
        SectionPanel sectionPanel = mainPanel.getSectionPanel();
        SectionView previousComponent = sectionPanel.getPreviousSection();
        if (previousComponent != null) {
            sectionPanel.selectSection(previousComponent);
        }
    }

    /**
     * Selects the next section; at the last section nothing happens.
     */
    private void goForward() {
        SectionPanel sectionPanel = mainPanel.getSectionPanel();
        SectionView nextComponent = sectionPanel.getNextSection();
        if (nextComponent != null) {
            sectionPanel.selectSection(nextComponent);
        }
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setBackground(Color.WHITE);
        toolBar.setOpaque(true);
        toolBar.setBorder(null);
        toolBar.add(previousButton);
        toolBar.add(nextButton);
        toolBar.setFloatable(false);
        return toolBar;
    }

    /**
     * Builds a flat, icon-only, non-focusable button at the fixed size for either direction; the
     * tooltip is cleared here and set by the caller.
     */
    private JButton createNavButton(Icon forwardIcon) {
        JButton button = new JButton();
        button.setIcon(forwardIcon);
        button.setText(null);
        button.setPreferredSize(buttonSize);
        button.setMinimumSize(buttonSize);
        button.setMaximumSize(buttonSize);
        button.setToolTipText(null);
        ButtonUtil.configureFlatButton((AbstractButton)button);
        button.setBorderPainted(false);
        button.setOpaque(true);
        button.setFocusable(false);
        return button;
    }
}
