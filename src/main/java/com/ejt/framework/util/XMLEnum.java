package com.ejt.framework.util;

/**
 * An enum whose constants are stored in XML under a value of their own rather than under their
 * names.
 */
public interface XMLEnum {
    /**
     * Returns the text that stands for this constant in XML.
     */
    String getXMLValue();

    /**
     * Returns all constants of the enum, for finding the one with a stored value.
     */
    Enum[] getXMLEnums();
}
