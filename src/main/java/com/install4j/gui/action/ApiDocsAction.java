/*
 * Opens the install4j API documentation by building a file URL for overview-summary.html inside
 * the application's API doc directory and passing it to Util.showUrl.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

public class ApiDocsAction extends GuiAction {
  public final static Icon smallIcon = Install4JGui.loadIcon("api_16.png");

  public ApiDocsAction() {
    putValue(Action.NAME, "Show API documentation");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue(Action.SHORT_DESCRIPTION, "Show the API documentation for install4j");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      Install4JApplication application = Install4JApplication.getInstance();
      final File file = new File(application.getApiDocDir(), "overview-summary.html");
      // File.toURI().toURL() turns the local path into a file: URL. If that conversion throws, the
      // catch below only prints the stack trace and no page opens.
      final URL url = file.toURI().toURL();
      Util.showUrl(url);
    } catch (MalformedURLException ex) {
      ex.printStackTrace();
    }
  }
}
