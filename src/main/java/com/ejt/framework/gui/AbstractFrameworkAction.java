package com.ejt.framework.gui;

/**
 * Base of actions that editors of the framework offer in their tool bars and menus.
 */
public abstract class AbstractFrameworkAction extends BaseAction {

    protected AbstractFrameworkAction() {
    }
}
