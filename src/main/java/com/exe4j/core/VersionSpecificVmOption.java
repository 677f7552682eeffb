package com.exe4j.core;

import java.util.ArrayList;
import java.util.List;

/**
 * VM options of a macOS launcher for some Java versions, as the launcher reads them from the
 * bundle's property list: the version specification and the options.
 */
public class VersionSpecificVmOption {
    private final String versionSpec;
    private final String vmOptions;

    private VersionSpecificVmOption(String versionSpec, String vmOptions) {
        this.versionSpec = versionSpec;
        this.vmOptions = vmOptions;
    }

    /**
     * Creates the options from text in the format of {@link VersionSpecificOptions}.
     */
    public static List<VersionSpecificVmOption> createOptions(String text, boolean newFormat) {
        List<VersionSpecificVmOption> result = new ArrayList<>();
        for (VersionSpecificOptions options : VersionSpecificOptions.parse(text, newFormat)) {
            result.add(new VersionSpecificVmOption(options.getPattern(), options.getOptions()));
        }
        return result;
    }

    public String getVersionSpec() {
        return versionSpec;
    }

    public String getVmOptions() {
        return vmOptions;
    }
}
