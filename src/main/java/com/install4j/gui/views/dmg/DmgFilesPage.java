/*
 * Wizard page that shows an intro text above the DmgEntryPanel holding the top-level files of the
 * current DMG volume config. After the superclass's own handling, loadSettings copies the
 * VolumeConfig's top-level entries into the panel, and saveSettings passes that same list back for
 * the panel to fill. Edits in the panel reach modified, which flags the component view as changed.
 * exportReport renders the same entries as an HTML list inside one "Additional files" row, using
 * the panel's renderer.
 */
package com.install4j.gui.views.dmg;

import com.ejt.framework.gui.HtmlTextPane;
import com.ejt.framework.util.ModificationListener;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.VolumeConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.ConfigPage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class DmgFilesPage extends ConfigPage implements ModificationListener {

    private static final String CLASS_NAME = DmgFilesPage.class.getName();

    private DmgEntryPanel entryPanel;
    /**
     * Public so DmgFilesEditor can point at the same help topic.
     */
    public static final String TOP_LEVEL_FILES_KEY = "install4j.steps.media.steps.topLevelFiles";
    private static final String DMG_STYLING_HELP_KEY = "install4j.helptopics.concepts.dmgStyling";

    public DmgFilesPage(ComponentView componentView) {
        super(componentView, CLASS_NAME);
        initPage();
    }

    @Override
    public String getHelpTopic() {
        return TOP_LEVEL_FILES_KEY;
    }

    @Override
    public String getTitle() {
        return "Additional files in DMG";
    }

    @Override
    protected String getDescription() {
        return "Configure additional files and symlinks in the DMG";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Built here because createContentPanel adds entryPanel and needs it to exist by then.
        entryPanel = new DmgEntryPanel(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // One column: the banner row keeps its natural size, a paragraph gap follows, and the
        // entry list row takes the remaining height.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        contentPanel.add(createIntroBanner(), "growx");
        contentPanel.add(entryPanel, "grow");
        return contentPanel;
    }

    private HtmlTextPane createIntroBanner() {
        HtmlTextPane intro = new HtmlTextPane("The files below will be added to the DMG. For example, you can add a README file or files that customize the appearance of the finder window." +
                "<br><br>If you want to display a background image in the DMG, see <a href=\"help\">this help topic</a> to learn how to create the required files.");
        // Only ACTIVATED (clicked) events count, not hovering. getDescription returns the href, so
        // the link href="help" opens the DMG styling topic.
        intro.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                if (e.getDescription().equals("help")) {
                    Install4JGui.showHelpTopic(DMG_STYLING_HELP_KEY);
                }
            }
        });
        return intro;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        VolumeConfig config = getDmgConfig();
        // Fills the panel from the entry list of the current config.
        entryPanel.loadEntries(config.getTopLevelFiles().getEntries());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        VolumeConfig config = getDmgConfig();
        // Hands the config's own list to saveEntries, so the panel's contents end up in that list.
        entryPanel.saveEntries(config.getTopLevelFiles().getEntries());
    }

    private VolumeConfig getDmgConfig() {
        // Assumes the current config is a VolumeConfig; any other type throws ClassCastException.
        return (VolumeConfig) getComponentView().getCurrentConfig();
    }

    @Override
    public void modified() {
        getComponentView().setModified(true);
    }

    @Override
    public void exportReport(PrintWriter pw, MediaType mediaType) {
        HtmlReportExporter.writeKeyValueArray(pw, new String[][] {{"Additional files", buildSummaryText()}});
    }

    private String buildSummaryText() {
        StringWriter result = new StringWriter();
        PrintWriter pw = new PrintWriter(result);
        // Reuses the list renderer class, so the report draws entries the same way the list does.
        HtmlReportExporter.writeListItems(pw, getDmgConfig().getTopLevelFiles().getEntries(), new DmgEntryPanel.DmgEntryCellRenderer());
        // Flushes so everything written through the PrintWriter is in the StringWriter before
        // toString reads it.
        pw.flush();
        return result.toString();
    }
}
