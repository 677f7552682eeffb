/*
 * Shows why a configured bean could not be instantiated: an HTML title naming the bean kind and
 * class, above the instantiation error's stack trace. The trace sits in a read-only monospaced
 * text area inside a scroll pane. showInstantiationError refills both parts for each bean shown.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.TextScrollPane;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.util.StringUtils;
import com.install4j.config.beans.BeanConfig;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstantiationErrorPanel extends JPanel {
    private HtmlLabel titleLabel;
    private JTextArea stackTraceArea;
    private TextScrollPane scrollPane;

    public InstantiationErrorPanel() {
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"));

        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);
        // The size is taken from a text field's default font, so the monospaced trace matches the
        // size of ordinary text.
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, new JTextField().getFont().getSize());
        stackTraceArea.setFont(font);
        scrollPane = new TextScrollPane(stackTraceArea);

        titleLabel = new HtmlLabel("");
        add(titleLabel, "growx");
        add(scrollPane, "grow");
    }

    public void showInstantiationError(BeanConfig configuration) {
        String label = configuration.getDescriptor().getLabel(false);
        // The class name is set in <tt> as a code font. The ampersand and arrow in the step name
        // are escaped because the label renders HTML.
        titleLabel.setText("This  " + label + " of class <tt>" + configuration.getBeanClassName() +
                "</tt> could not be instantiated.<br><br>" +
                "Please check the stack trace below. If a class was not found, check the class path in the <b>Installer-&gt;Custom code &amp; resources</b> step.");
        stackTraceArea.setText(StringUtils.getStackTrace(configuration.getInstantiationError()));
        // The scroll is queued with invokeLater so it runs after events still pending from
        // setText, and the trace is shown from its start.
        EventQueue.invokeLater(() -> stackTraceArea.scrollRectToVisible(SectionPanels.ORIGIN));
    }
}
