package com.exe4j;

import jargs.gnu.CmdLineParser;

/**
 * The command line of a compiler: its options, its usage and version text, and the errors found
 * in the arguments. Errors are collected, so that every wrong argument is reported before the
 * program stops.
 */
public abstract class AbstractCommandLine {
    private int errorCount;

    /**
     * Creates the options that parse the arguments; subclasses add their own options.
     */
    public abstract Options createOptions();

    public abstract void printUsage();

    public abstract void printVersion();

    /**
     * Prints an error in the arguments and counts it.
     */
    public void reportError(String message) {
        System.err.println(Messages.ERROR_PREFIX + ": " + message);
        errorCount++;
    }

    public boolean hasErrors() {
        return errorCount > 0;
    }

    /**
     * Parses the arguments into new options. Returns null if the arguments hold errors; these
     * have been printed then, followed by a hint to the usage text.
     */
    public Options parseArguments(String[] args) {
        Options options = createOptions();
        try {
            options.parse(args);
        } catch (com.exe4j.common.InvalidInputException e) {
            reportError(e.getMessage());
        }
        if (hasErrors()) {
            System.err.println("Try --help for more information.");
            return null;
        }
        return options;
    }

    /**
     * The options that every compiler has. Values of options that were not given are null for
     * strings and false for flags.
     */
    public class Options extends CmdLineParser {
        private boolean help;
        private boolean version;
        private boolean verbose;
        private boolean quiet;
        private String license;
        private boolean test;
        private boolean preserve;
        private String release;
        private String mediaDir;
        private String configFile;

        /**
         * Adds the common options and parses the arguments. A subclass adds its own options
         * before it calls this method, and reads their values afterwards. Unknown options and
         * bad values are reported as errors, as is more than one config file.
         */
        @Override
        public void parse(String[] args) {
            CmdLineParser.Option helpOpt = addBooleanOption('h', "help");
            CmdLineParser.Option versionOpt = addBooleanOption('V', "version");
            CmdLineParser.Option verboseOpt = addBooleanOption('v', "verbose");
            CmdLineParser.Option quietOpt = addBooleanOption('q', "quiet");
            CmdLineParser.Option licenseOpt = addStringOption('L', "license");
            CmdLineParser.Option testOpt = addBooleanOption('t', "test");
            CmdLineParser.Option preserveOpt = addBooleanOption('p', "preserve");
            CmdLineParser.Option releaseOpt = addStringOption('r', "release");
            CmdLineParser.Option destinationOpt = addStringOption('d', "destination");
            try {
                super.parse(args);
            } catch (Exception e) {
                reportError(e.getMessage());
                return;
            }
            help = toBoolean(getOptionValue(helpOpt));
            version = toBoolean(getOptionValue(versionOpt));
            verbose = toBoolean(getOptionValue(verboseOpt));
            quiet = toBoolean(getOptionValue(quietOpt));
            license = (String)getOptionValue(licenseOpt);
            test = toBoolean(getOptionValue(testOpt));
            preserve = toBoolean(getOptionValue(preserveOpt));
            release = (String)getOptionValue(releaseOpt);
            mediaDir = (String)getOptionValue(destinationOpt);

            if (verbose && quiet) {
                reportError("cannot specify --verbose and --quiet at the same time.");
            }
            String[] remaining = getRemainingArgs();
            if (remaining.length > 1) {
                reportError("only one config file can be specified.");
            } else if (remaining.length == 1) {
                configFile = remaining[0];
            }
        }

        /**
         * Returns false for a flag that was not given.
         */
        protected boolean toBoolean(Object value) {
            return value != null && (Boolean)value;
        }

        public boolean isHelp() {
            return help;
        }

        public boolean isVersion() {
            return version;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public boolean isQuiet() {
            return quiet;
        }

        /**
         * Returns the license key given with -L.
         */
        public String getLicense() {
            return license;
        }

        /**
         * Returns true for a dry run.
         */
        public boolean isTest() {
            return test;
        }

        /**
         * Returns true if the temporary staging directory is kept.
         */
        public boolean isPreserve() {
            return preserve;
        }

        /**
         * Returns the application version that overrides the one in the project.
         */
        public String getRelease() {
            return release;
        }

        /**
         * Returns the output directory that overrides the one in the project.
         */
        public String getMediaDir() {
            return mediaDir;
        }

        /**
         * Returns the project file named after the options, null if none is named.
         */
        public String getConfigFile() {
            return configFile;
        }
    }
}
