package com.install4j.runtime.beans.groups;

/**
 * One tab of a tabbed pane.
 */
public class TabGroup extends FormComponentGroup {
}
