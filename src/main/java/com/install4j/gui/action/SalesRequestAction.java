/*
 * Mail action for sales requests. It passes "sales" to MailAction and builds a query such as
 * type=sales&name=<encoded account name> from the account held in CommonSettings.
 */
package com.install4j.gui.action;

import com.ejt.framework.account.Account;
import com.install4j.config.CommonSettings;

public class SalesRequestAction extends MailAction {
    public SalesRequestAction(String request) {
        super(request, "sales");
    }

    @Override
    protected String buildQuery() {
        Account account = CommonSettings.getInstance().getAccount();
        return "type=" + "sales" + "&name=" + encodeValue(account.getName());
    }
}
