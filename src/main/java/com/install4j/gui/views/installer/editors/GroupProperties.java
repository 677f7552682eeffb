/*
 * Property panel for groups. The edited bean is the given config itself, cast to GroupConfig, so
 * edits go straight to it.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;

public class GroupProperties extends GroupPropertiesBase {

    public GroupProperties(BeanEditorPanel owner) {
        super(owner);
    }


    protected GroupConfig asGroupConfig(BeanConfig asrc) {
        return (GroupConfig) asrc;
    }

    @Override
    protected BeanConfig createEditedBean(BeanConfig asrc) {
        return asGroupConfig(asrc);
    }
}
