package com.install4j.runtime.installer.helper;

/**
 * A compiled script of the project. The generated class passes the arguments on to the method
 * that holds the script's source, in the order of the script's parameters.
 */
public interface Script {
    /**
     * Runs the script and returns its value, or null for a script without one.
     */
    Object execute(Object[] arguments) throws Exception;
}
