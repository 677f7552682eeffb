package com.install4j.runtime.beans.groups;

/**
 * Lays out its form components side by side.
 */
public class HorizontalFormComponentGroup extends FormComponentGroup {
}
