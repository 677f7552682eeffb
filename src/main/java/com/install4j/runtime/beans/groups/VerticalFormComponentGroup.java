package com.install4j.runtime.beans.groups;

/**
 * Lays out its form components one below the other.
 */
public class VerticalFormComponentGroup extends FormComponentGroup {
}
