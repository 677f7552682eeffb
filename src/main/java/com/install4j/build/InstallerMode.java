package com.install4j.build;

/**
 * The options of one build run, as chosen on the command line or in the build step.
 */
public class InstallerMode {
    private final BuildType buildType;
    private final boolean verbose;
    private final boolean keepTempFiles;
    private final boolean faster;
    private final boolean skipSigning;
    private final boolean skipJre;
    private final boolean debug;

    /**
     * @param faster        true if LZMA and Pack200 compression are disabled for a faster build
     * @param skipSigning   true if code signing is disabled
     * @param skipJre       true if JRE bundling is disabled
     * @param debug         true if an additional debug installer is created
     */
    public InstallerMode(BuildType buildType, boolean verbose, boolean keepTempFiles, boolean faster, boolean skipSigning, boolean skipJre, boolean debug) {
        this.buildType = buildType;
        this.verbose = verbose;
        this.keepTempFiles = keepTempFiles;
        this.faster = faster;
        this.skipSigning = skipSigning;
        this.skipJre = skipJre;
        this.debug = debug;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * The build step's "extra verbose output" option, which also shows stack traces of failures.
     */
    public boolean isExtraVerbose() {
        return verbose;
    }

    public boolean isKeepTempFiles() {
        return keepTempFiles;
    }

    public boolean isKeepBuildDirectory() {
        return keepTempFiles;
    }

    /**
     * Returns true for a fast build (-n), which leaves out the LZMA and Pack200 compression that
     * the project asks for.
     */
    public boolean isFullBuild() {
        return faster;
    }

    public boolean isFastBuild() {
        return faster;
    }

    public boolean isPackDisabled() {
        return faster;
    }

    public boolean isSkipSigning() {
        return skipSigning;
    }

    public boolean isSkipJre() {
        return skipJre;
    }

    public boolean isDebug() {
        return debug;
    }
}
