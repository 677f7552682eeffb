package com.install4j.config;

/**
 * A configuration object with an id and a name, as the configuration trees show it.
 */
public interface IdentifiedConfig extends IdentifiableItem {

    String getName(boolean resolve);
}
