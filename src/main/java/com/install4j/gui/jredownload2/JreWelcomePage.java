/*
 * First page of the JRE download wizard. It hides Back and shows an HTML introduction whose
 * documentation link opens the help system. The link's href is not a web address but a help topic
 * key that is handed to HelpSystem.showHelp.
 */
package com.install4j.gui.jredownload2;

import com.ejt.framework.HelpSystem;
import com.ejt.framework.gui.HtmlPane;
import com.install4j.gui.jredownload.JreDownloadStep;
import com.install4j.gui.jredownload.JreDownloadWizard;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class JreWelcomePage extends JreDownloadStep {

    private static final String pageId = JreWelcomePage.class.getName();

    public JreWelcomePage(JreDownloadWizard wizard) {
        super(wizard, pageId);
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Welcome";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        final HtmlPane label = new HtmlPane("With this wizard, you can download JREs for bundling with your applications." +
                "<br><br>A list of available JREs that have not already been downloaded is fetched from " +
                "Northwind Labs' website. You can then make your selection and download the JREs you require." +
                "<br><br>If the download fails, please see the <a href=\"install4j.jreDownload\">documentation</a> on how to manually download the JRE bundles.");
        // Only ACTIVATED events, which are clicks, open help; the ENTERED and EXITED hover events
        // are ignored. getDescription returns the raw href text, here the topic key.
        label.addHyperlinkListener(e -> {
            if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType())
                HelpSystem.getInstance().showHelp(e.getDescription());
        });
        panel.add(label, "growx");
        return panel;
    }
}
