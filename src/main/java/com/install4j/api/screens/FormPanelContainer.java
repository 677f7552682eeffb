package com.install4j.api.screens;

/**
 * A screen whose content is a form of form components that is edited in the IDE.
 */
public interface FormPanelContainer extends Screen {
}
