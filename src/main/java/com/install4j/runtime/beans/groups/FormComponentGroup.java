package com.install4j.runtime.beans.groups;

/**
 * Base class of the groups that lay out form components.
 */
public abstract class FormComponentGroup extends Group {
}
