package com.ejt.framework.classselector;

/**
 * A class that selectable classes have to be related to, for example an interface they implement.
 */
public interface ClassRequirement {

    /**
     * How a selectable class relates to the required class.
     */
    interface Relation {
        /**
         * Returns the verb for a sentence, for example "Implement" or "Extend".
         */
        String getDescription();
    }

    /**
     * Returns the fully qualified name of the required class.
     */
    String getClassName();

    Relation getRelation();
}
