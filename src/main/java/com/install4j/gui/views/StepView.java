/*
 * Contract for the frame's step views: a NavigableView that adds a step name and description,
 * build start and end callbacks, activation and refresh.
 */
package com.install4j.gui.views;

import com.ejt.framework.gui.navigation.NavigableView;
import com.install4j.build.BuildType;

public interface StepView extends NavigableView {
    String getStepName();

    void onStart(BuildType buildType);

    void onEnd(BuildType buildType);

    void setActive(boolean newValue);

    void refresh();

    String getDescription();
}
