package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the groups that bundle screens, actions or form components in the IDE.
 */
public abstract class Group implements Bean, SystemLoaded {
}
