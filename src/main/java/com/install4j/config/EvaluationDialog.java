/*
 * Shows a modal notice that the copy is unlicensed, including the evaluation days left as reported
 * by the shared license info, and offers Help, Enter Key and Evaluate buttons. The constructor
 * first builds the widgets, then lays out and sizes the dialog, then attaches listeners. Listeners
 * are attached last because they go onto the fields that createComponents fills. Evaluate and the
 * window close box both just hide the dialog. Enter Key hides it only when the key dialog was not
 * cancelled. The two links in the message open the purchase page or request a new evaluation key.
 */
package com.install4j.config;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.BoxFactory;
import com.ejt.framework.gui.HtmlTextPane;
import com.ejt.framework.license.LicenseInfo;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.config.settings.LicenseDialog;
import com.install4j.gui.ProjectFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class EvaluationDialog extends BaseDialog implements ActionListener {

    private static final Icon LICENSE_ICON = Install4JGui.loadIcon("license_32.png");
    private static final Icon EVALUATE_ICON = Install4JGui.loadIcon("eval_32.png");
    private static final Icon HELP_ICON = Install4JGui.loadIcon("help_32.png");
    private static final String LICENSING_HELP_ID = "install4j.licensing";

    private HtmlTextPane messageView;
    private JButton enterKeyButton;
    private JButton evaluateButton;
    private JButton helpButton;

    public EvaluationDialog(ProjectFrame owner) {
        super(owner);
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // The key dialog is shown with this dialog as its parent. This dialog is hidden only when
        // the key dialog reports it was not cancelled, so a cancelled entry leaves the evaluation
        // prompt open.
        if (source == enterKeyButton) {
            LicenseDialog licenseDialog = new LicenseDialog();
            licenseDialog.showDialog(this);
            if (!licenseDialog.wasCancelled()) {
                setVisible(false);
            }
        } else if (source == evaluateButton) {
            setVisible(false);
        }
    }

    @Override
    protected int getPreferredDialogWidth() {
        return -1;
    }

    @Override
    protected int getPreferredDialogHeight() {
        return -1;
    }

    private void createComponents() {
        // The remaining days are read once, when the dialog is built, so the count shown does not
        // change while the dialog stays open.
        LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();

        // Each link's href is built from the same string that the hyperlink listener in
        // addListeners compares the clicked description against, so changing one text without the
        // other makes that link do nothing.
        messageView = new HtmlTextPane("<html>" +
                "<b>This copy of install4j is unlicensed.</b><br><br>" +
                "You may evaluate install4j for a limited period of time, after which you are required to purchase a license or delete install4j from your storage media." +
                "<br><br>" +
                "To purchase install4j, please visit <a href=\"" + Install4JApplication.OVERVIEW_URL.toExternalForm() + "\">" + Install4JApplication.OVERVIEW_URL.toExternalForm() + "</a>." +
                "<br><br>" +
                "If you are not able to evaluate install4j during the evaluation period, please write to <a href=\"" + "sales@vendor.example" + "\">" + "sales@vendor.example" + "</a> for obtaining an evaluation key with a longer duration." +
                "<br><br>" +
                "You have <b><font color=\"red\">" + licenseInfo.getRemainingDays() + "</font></b> days remaining for your evaluation.");
        enterKeyButton = new JButton("Enter Key", LICENSE_ICON);
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);

        evaluateButton = new JButton("Evaluate", EVALUATE_ICON);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);

        helpButton = new JButton("Help", HELP_ICON);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // The help button gets the same help ID as the root pane in layoutComponents, so both lead
        // to the same licensing help topic.
        Install4JGui.setHelpId(helpButton, LICENSING_HELP_ID);
    }

    private void layoutComponents() {
        setModal(true);
        setTitle("Evaluation Version");
        Install4JGui.setHelpId(getRootPane(), LICENSING_HELP_ID);
        JPanel contentPane = (JPanel) getContentPane();
        // The content is capped at 400 pixels wide and has one growing column with each component
        // on its own row. The message row grows, and a paragraph gap separates it from the button
        // row.
        contentPane.setLayout(new MigLayout("wmax 400, wrap", "[grow]", "[grow]para[]"));
        contentPane.add(messageView, "grow");
        contentPane.add(createButtonBar(), "growx");
        // pack() runs before setBounds so that the laid-out preferred size exists when the dialog
        // bounds are applied.
        pack();
        setBounds(getDialogBounds());
    }

    private void addListeners() {
        // The default close action is switched off, and the window listener below hides the dialog
        // instead, so closing the window behaves the same as pressing Evaluate.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        helpButton.addActionListener(this);
        messageView.addHyperlinkListener(e -> {
            // Only clicks (ACTIVATED) are handled, not hover enter or exit events. The description
            // is the raw href text, which is why it is compared as a string.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                String s = e.getDescription();
                if (s.equals(Install4JApplication.OVERVIEW_URL.toExternalForm())) {
                    Util.showUrl(Install4JApplication.OVERVIEW_URL);
                } else if (s.equals("sales@vendor.example")) {
                    Install4JApplication.getInstance().requestNewEvaluationKey();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    private Box createButtonBar() {
        // The horizontal glue pushes Evaluate to the right edge, while Help and Enter Key stay
        // together on the left.
        return BoxFactory.createBox(new Component[]{helpButton, enterKeyButton, Box.createHorizontalGlue(), evaluateButton}, SwingConstants.HORIZONTAL);
    }
}
