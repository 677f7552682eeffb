package com.install4j.api.styles;

/**
 * Base class of styles that place the content of another style inside their own decoration.
 */
public abstract class WrapperStyle extends AbstractStyle {

    @Override
    public boolean isStandalone() {
        return false;
    }
}
