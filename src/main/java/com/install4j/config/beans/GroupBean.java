/*
 * Group configuration whose bean is a runtime Group: createBean casts the given object to Group,
 * and initializeBean returns a fresh GroupBean on the same archive source.
 */
package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.groups.Group;

public class GroupBean extends GroupConfig {
    public GroupBean(ArchiveSource archiveSource, Group group) {
        super(archiveSource, group);
    }

    public GroupBean(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    protected Group toGroup(Object value) {
        return (Group)value;
    }

    @Override
    protected GroupConfig<Group> initializeBean() {
        return new GroupBean(getArchiveSource());
    }

    @Override
    protected Bean createBean(Object o) {
        return toGroup(o);
    }
}
