/*
 * Action that opens the order page. Its constructor hands Install4JApplication.ORDER_URL to
 * OpenUrlAction and then only sets the label, description and the small and large icons.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.OpenUrlAction;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;

import javax.swing.Action;
import javax.swing.Icon;

public class PurchaseOnlineAction extends OpenUrlAction {
  private static final Icon smallIcon = Install4JGui.loadIcon("purchase_16.png");
  private static final Icon largeIcon = Install4JGui.loadIcon("purchase_24.png");

  public PurchaseOnlineAction() {
    super(Install4JApplication.ORDER_URL);

    putValue(Action.NAME, "Purchase install4j Online");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(Action.SHORT_DESCRIPTION, "Opens a web browser with the online shop for install4j");
  }
}
