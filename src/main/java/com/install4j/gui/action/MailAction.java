/*
 * Action that asks the application to send mail to an address, with an optional query that
 * subclasses supply.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Icon;

public class MailAction extends BaseAction {
    private static final Icon smallIcon;
    private String address;

    static {
        smallIcon = Install4JGui.loadIcon("mail_16.png");
    }

    public MailAction(final String name, final String address) {
        this.address = address;
        this.putValue("Name", (Object) name);
        this.putValue("SmallIcon", (Object) MailAction.smallIcon);
    }

    public void actionPerformed(final ActionEvent e) {
        // Both the address and the query come from overridable getters, so a subclass can change
        // either one.
        Install4JApplication.getInstance().sendMail(this.getAddress(), this.buildQuery());
    }

    protected String getAddress() {
        return this.address;
    }

    protected String buildQuery() {
        // The default of null means no query is added.
        return null;
    }

    protected String encodeValue(final String value) {
        // Null or empty input gives an empty string, so callers can join the result into a query
        // without null checks.
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            // URLEncoder form-encodes the value, for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is not
            // reached in practice.
            return "";
        }
    }
}
