package com.exe4j.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchers of a configuration by ID and name. The default launcher is the one that an
 * executable stands for when it is not started as one of the others; its ID and name are empty
 * until they are set.
 */
public class LauncherList {
    private final Entry defaultLauncher = new Entry("", "");
    private final List<LauncherDefinition> launchers = new ArrayList<>();

    public Entry getDefaultLauncher() {
        return defaultLauncher;
    }

    /**
     * The live list of launchers.
     */
    public List<LauncherDefinition> getLaunchers() {
        return launchers;
    }

    /**
     * A launcher by ID and name; the name is stored resolved.
     */
    public static class Entry implements LauncherDefinition {
        private String id;
        private String name;

        public Entry(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getName() {
            return name;
        }

        public String getName(boolean resolve) {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
