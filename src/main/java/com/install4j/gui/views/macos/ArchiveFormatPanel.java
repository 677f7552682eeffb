/*
 * Builds a titled section with two radio buttons that choose between the DMG and .tgz archive
 * formats for macOS media, each followed by an indented explanation. A single EnumRadioGroup holds
 * the selection, which loadFromConfig and saveToConfig copy to and from the archive type of a
 * MacArchiveConfig. The static addSummaryRows lets report code list the configured format without
 * building the panel.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.gui.Indents;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.platform.macos.ArchiveType;
import com.install4j.config.platform.macos.MacArchiveConfig;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ArchiveFormatPanel extends JPanel {
    /**
     * Built over every ArchiveType constant, but only the DMG and TGZ buttons are placed in the
     * panel, so those are the only choices the user can click.
     */
    private EnumRadioGroup<ArchiveType> archiveFormat = new EnumRadioGroup<ArchiveType>(ArchiveType.values());

    public ArchiveFormatPanel() {
        SectionPanels.setSectionTitle(this, "Archive Format");

        // One growing column with wrap puts each added component on its own row; the "unrel" gap
        // falls between the DMG description (second row) and the TGZ button (third row), which
        // visually separates the two options.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][]unrel[][]"));
        add(archiveFormat.getButton(ArchiveType.DMG));
        // Indenting by the radio-button width aligns the explanation with the button's label text
        // rather than with the button itself.
        add(new DescriptionTextArea("DMG is the most common format used to deploy applications on macOS. When double-clicked in the Finder, the DMG will be mounted and a new Finder window will be opened."), "growx, gapleft " + Indents.RADIO_BUTTON);
        add(archiveFormat.getButton(ArchiveType.TGZ));
        add(new DescriptionTextArea("When double-clicked in the Finder, a .tgz file is extracted in-place. This may be preferable to DMG for non-GUI applications and folder archives."), "growx, gapleft " + Indents.RADIO_BUTTON);
    }

    public void loadFromConfig(MacArchiveConfig config) {
        archiveFormat.setSelectedValue(config.getArchiveType());
    }

    public void saveToConfig(MacArchiveConfig config) {
        config.setArchiveType(archiveFormat.getSelectedValue());
    }

    /**
     * Static so report code can use it with only a config; the enum's toString is HTML-escaped
     * because the rows end up in an HTML key-value list.
     */
    public static void addSummaryRows(List<String[]> rows, MacArchiveConfig config) {
        rows.add(new String[]{
                "Archive format", HtmlUtil.escape(config.getArchiveType().toString())
        });
    }
}
