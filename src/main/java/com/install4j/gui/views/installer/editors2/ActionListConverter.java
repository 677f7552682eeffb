/*
 * Formats an action list for display as the number of actions configured for it, looked up by the
 * list's id in the edited bean's extras; it does not parse text back into a list.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beans.ActionList;
import com.install4j.config.beans.ActionListConfig;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class ActionListConverter implements ObjectConverter {
  private BeanPanel installer;

  public ActionListConverter(BeanPanel installer) {
    this.installer = installer;
  }

  public String toString(Object o, ConverterContext context) {
    ActionList actionList = (ActionList)o;
    if (actionList != null) {
      // Example: a config with 3 actions gives "3 actions configured", and one with a single
      // action gives "1 action configured".
      int nActions = countActions(installer.getBean().getBeanExtras().getActionListConfig(actionList.getId()));
      if (nActions > 0) {
        return String.valueOf(nActions) + (nActions == 1 ? " action" : " actions") + " configured";
      }
    }
    // Reached for a null list, a missing config, or a config with zero actions.
    return "No actions configured";
  }

  public int countActions(ActionListConfig actionListConfig) {
    if (actionListConfig == null) return 0;
    return actionListConfig.getActions().size();
  }

  public boolean supportToString(Object o, ConverterContext context) {
    return true;
  }

  public Object fromString(String s, ConverterContext context) {
    // supportFromString returns false, so callers are told in advance that parsing is not
    // available.
    throw new UnsupportedOperationException();
  }

  public boolean supportFromString(String s, ConverterContext context) {
    return false;
  }
}
