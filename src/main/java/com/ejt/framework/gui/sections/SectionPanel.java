package com.ejt.framework.gui.sections;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sidebar of sections with a content panel that shows the view of the selected section. The
 * sidebar is this panel; the content panel is placed separately by the caller.
 */
public class SectionPanel extends JPanel {

    private final List<SectionView> sections = new ArrayList<>();
    private final Map<SectionView, String> cardNames = new IdentityHashMap<>();
    private final DefaultListModel<SectionView> listModel = new DefaultListModel<>();
    private final JList<SectionView> sectionList = new JList<>(listModel);
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel contentPanel = new JPanel(cardLayout);
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private SectionView selectedSection;
    private boolean adjusting;

    /**
     * @param sidebarWidth the width of the sidebar
     * @param headerIcon the icon shown above the section entries, or null
     */
    public SectionPanel(int sidebarWidth, Icon headerIcon) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        if (headerIcon != null) {
            JLabel headerLabel = new JLabel(headerIcon);
            headerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            add(headerLabel, BorderLayout.NORTH);
        }
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sectionList.setCellRenderer(new SectionRenderer());
        sectionList.setFixedCellWidth(sidebarWidth);
        sectionList.addListSelectionListener(e -> {
            if (!adjusting && !e.getValueIsAdjusting()) {
                SectionView section = sectionList.getSelectedValue();
                if (section != null && section != selectedSection) {
                    selectSection(section);
                } else if (section == null && selectedSection != null) {
                    showSelectionInList();
                }
            }
        });
        add(sectionList, BorderLayout.CENTER);
        setPreferredSize(new Dimension(sidebarWidth, getPreferredSize().height));
    }

    /**
     * Returns the panel that shows the view of the selected section.
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void addSection(SectionView section) {
        String cardName = "section" + sections.size();
        sections.add(section);
        cardNames.put(section, cardName);
        listModel.addElement(section);
        contentPanel.add(section.getViewComponent(), cardName);
    }

    /**
     * Returns the sections in the order added.
     */
    public List<SectionView> getSections() {
        return new ArrayList<>(sections);
    }

    /**
     * Returns the first section that is an instance of the given class, or null.
     */
    public SectionView getSection(Class<?> sectionClass) {
        for (SectionView section : sections) {
            if (sectionClass.isInstance(section)) {
                return section;
            }
        }
        return null;
    }

    public SectionView getSelectedSection() {
        return selectedSection;
    }

    /**
     * Returns the section before the selected one, or null at the first section.
     */
    public SectionView getPreviousSection() {
        int index = sections.indexOf(selectedSection);
        return index > 0 ? sections.get(index - 1) : null;
    }

    /**
     * Returns the section after the selected one, or null at the last section.
     */
    public SectionView getNextSection() {
        int index = sections.indexOf(selectedSection);
        return index >= 0 && index < sections.size() - 1 ? sections.get(index + 1) : null;
    }

    /**
     * Shows the view of the section, calls its onShow and notifies the change listeners, even
     * if the section was already selected.
     */
    public void selectSection(SectionView section) {
        if (!sections.contains(section)) {
            return;
        }
        selectedSection = section;
        showSelectionInList();
        cardLayout.show(contentPanel, cardNames.get(section));
        section.onShow();
        fireStateChanged();
    }

    /**
     * Selects the first section that is an instance of the class, if there is one.
     */
    public void select(Class<?> sectionClass) {
        SectionView section = getSection(sectionClass);
        if (section != null) {
            selectSection(section);
        }
    }

    /**
     * Returns the sidebar list, for example to disable navigation while a build runs.
     */
    public JList<SectionView> getNavigation() {
        return sectionList;
    }

    /**
     * Redraws the sidebar after titles or icons changed.
     */
    public void refresh() {
        sectionList.repaint();
    }

    public void selectFirstSection() {
        if (!sections.isEmpty()) {
            selectSection(sections.get(0));
        }
    }

    /**
     * Goes back to the first section.
     */
    public void resetSelection() {
        selectFirstSection();
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    private void showSelectionInList() {
        adjusting = true;
        try {
            sectionList.setSelectedValue(selectedSection, true);
        } finally {
            adjusting = false;
        }
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.stateChanged(event);
        }
    }

    private static class SectionRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            SectionView section = (SectionView)value;
            super.getListCellRendererComponent(list, section.getTitle(), index, isSelected, false);
            setIcon(section.getIcon(true));
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setFont(getFont().deriveFont(isSelected ? Font.BOLD : Font.PLAIN));
            setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
            return this;
        }
    }
}
