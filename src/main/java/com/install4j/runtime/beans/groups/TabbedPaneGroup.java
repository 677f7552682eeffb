package com.install4j.runtime.beans.groups;

/**
 * Shows its tab groups as the tabs of a tabbed pane.
 */
public class TabbedPaneGroup extends FormComponentGroup {
}
