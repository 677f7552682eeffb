package com.install4j.api.formcomponents;

/**
 * The Swing components that a form component contributes to the rows of its form.
 */
public interface ComponentTuple {
}
