package com.install4j;

import com.ejt.framework.util.FrameworkSetup;
import com.exe4j.BuildLog;
import com.exe4j.Messages;
import com.install4j.build.jre.JreArchiver;
import com.install4j.build.jre.JreListener;

import jargs.gnu.CmdLineParser;

import java.io.File;

public class CreateBundleApplication implements JreListener {
    private static final String COMMAND_NAME = "createbundle";

    private class OptionParser extends CmdLineParser {
        private boolean helpRequested;
        private String outputDirectory;
        private String version;
        private String bundleId;
        private boolean unpacked;

        /**
         * Registers the options anew on each call, so this is meant to be called once per parser.
         */
        public void parseArguments(String[] args) {
            CmdLineParser.Option helpO = addBooleanOption('h', "help");
            CmdLineParser.Option directoryO = addStringOption('o', "output");
            CmdLineParser.Option versionO = addStringOption('v', "version");
            CmdLineParser.Option idO = addStringOption('i', "id");
            CmdLineParser.Option unpackedO = addBooleanOption('u', "unpacked");

            try {
                parse(args);
            } catch (Exception e) {
                // A malformed command line prints the parser's message and the short usage, then
                // exits with status 1. The option values below are never read in that case.
                printError(e.getMessage());
                System.exit(1);
            }

            // A boolean option left off the command line yields null, which toBoolean maps to
            // false.
            helpRequested = toBoolean(getOptionValue(helpO));
            outputDirectory = (String) getOptionValue(directoryO);
            version = (String) getOptionValue(versionO);
            bundleId = (String) getOptionValue(idO);
            unpacked = toBoolean(getOptionValue(unpackedO));
        }

        public boolean isHelpRequested() {
            return helpRequested;
        }

        public String getOutputDirectory() {
            return outputDirectory;
        }

        public String getVersion() {
            return version;
        }

        public String getBundleId() {
            return bundleId;
        }

        public boolean isUnpacked() {
            return unpacked;
        }

        private boolean toBoolean(Object value) {
            if (value == null) {
                return false;
            }
            return ((Boolean) value).booleanValue();
        }
    }

    /**
     * Field initializers run before the constructor body, so the parser exists when the
     * constructor calls parseArguments. As an inner class, it reports parse errors through this
     * instance's printError.
     */
    private OptionParser options = new OptionParser();
    private String javaHome;
    private String version;
    private String bundleId;
    private String outputDirectory;

    public CreateBundleApplication(String[] args) {
        options.parseArguments(args);
        if (options.isHelpRequested()) {
            printHelp();
            System.exit(0);
        }

        // Exactly one operand, the JRE home directory, is required. Zero or two or more operands
        // exit with status 1 after the short usage.
        String[] operands = options.getRemainingArgs();
        if (operands.length != 1) {
            printShortUsage();
            System.exit(1);
        }

        javaHome = operands[0];
        checkDirectory(javaHome, "java home");

        outputDirectory = options.getOutputDirectory();
        // Without --output, the bundle is written to the process's working directory.
        if (outputDirectory == null) {
            outputDirectory = System.getProperty("user.dir");
        }
        checkDirectory(outputDirectory, "output");

        // Either value may stay null when its option is absent. It is passed on unchanged through
        // getJavaVersion and getSuffix.
        version = options.getVersion();
        bundleId = options.getBundleId();
    }

    /**
     * Returns only if the path exists and is a directory. Otherwise it exits with status 1.
     */
    private void checkDirectory(String dirName, String caption) {
        File javaHomeDir = new File(dirName);
        if (!javaHomeDir.exists()) {
            System.err.println("The " + caption + " directory " + javaHomeDir.getPath() + " does not exist.");
            System.exit(1);
        }
        if (!javaHomeDir.isDirectory()) {
            System.err.println("The " + caption + " directory " + javaHomeDir.getPath() + " is not a directory.");
            System.exit(1);
        }
    }

    private void run() {
        // The archiver calls back into this object for paths, version, suffix and progress output.
        JreArchiver jreArchiver = new JreArchiver(this);
        jreArchiver.run();
    }

    public void printError(String message) {
        System.err.println(Messages.ERROR_PREFIX + ": " + message);
        printShortUsage();
    }

    private void printShortUsage() {
        System.err.println("Usage: " + COMMAND_NAME + " [OPTIONS] [JRE home directory]");
        System.err.println("Try '" + COMMAND_NAME + " --help for more information'");
    }

    private void printHelp() {
        System.err.println("JRE bundle command line creation utility.");
        System.err.println("Usage: " + COMMAND_NAME + " [OPTIONS] [JRE home directory]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help               Displays this help.");
        System.err.println("-o,  --output             Output directory, default is the current directory.");
        System.err.println("-v,  --version=VERSION    JRE version to be used in the bundle file name.");
        System.err.println("                          The default is the version as reported by the JRE.");
        System.err.println("-i,  --id                 Sets custom id for bundle file name.");
        System.err.println("                          The default is the empty string.");
        System.err.println("-u,  --unpacked           Create bundle with unpacked JAR files as required");
        System.err.println("                          for the macOS single bundle archive.");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to support@vendor.example");
    }

    @Override
    public void showStatus(String text) {
        System.out.println(text);
    }

    @Override
    public void logMessage(String text) {
        System.out.println("  " + text);
    }

    @Override
    public BuildLog getFileSource() {
        return null;
    }

    @Override
    public boolean confirmOverwrite(File file) {
        return true;
    }

    @Override
    public void onCompleted(File bundleFile) {
        System.out.println("The bundle file " + bundleFile.getPath() + " was successfully created.");
    }

    @Override
    public void onError(Throwable t, File bundleFile) {
        System.err.println("There was an error when writing the JRE bundle to " + bundleFile.getPath());
        System.err.println("The error message was: " + t.getMessage());
        System.exit(1);
    }

    @Override
    public void logError(String text) {
        System.err.println(text);
        System.exit(1);
    }

    @Override
    public String getJrePath() {
        return javaHome;
    }

    @Override
    public String getJavaVersion() {
        return version;
    }

    @Override
    public String getSuffix() {
        return bundleId;
    }

    @Override
    public String getOutputDirectory() {
        return outputDirectory;
    }

    @Override
    public boolean isPacked() {
        return !options.isUnpacked();
    }

    public static void main(String[] args) {
        // Both initializations run before the arguments are parsed and before the archiver is
        // created.
        FrameworkSetup.init();
        Install4JApplication.initialize((File) null);

        CreateBundleApplication createBundleApplication = new CreateBundleApplication(args);
        createBundleApplication.run();
    }
}
