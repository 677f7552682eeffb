package com.install4j.runtime.beans;

/**
 * Marks the beans that are built into the runtime. The IDE keeps their instances when it releases
 * the beans of custom code, and the compiler adds no extension jar for them.
 */
public interface SystemLoaded {
}
