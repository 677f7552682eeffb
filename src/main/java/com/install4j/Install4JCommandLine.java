/*
 * Runs the install4jc command-line front end: it prints help, version details and the list of
 * media types, and builds a CommandLineOptions object that parses the build switches. parse
 * registers the install4j options with the jargs parser, lets the superclass parse the arguments,
 * copies the results into fields, loads variable files and -D definitions into a map keyed by
 * media set ID, then checks for options that cannot be combined. Conflicts are sent to the
 * enclosing command line's reportError, while malformed variable input surfaces as
 * InvalidInputException. The getters return null or false until parse has run.
 */
package com.install4j;

import com.ejt.framework.io.StreamCopier;
import com.exe4j.AbstractCommandLine;
import com.exe4j.common.InvalidInputException;
import com.install4j.api.Util;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.variables.Variable;

import jargs.gnu.CmdLineParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Install4JCommandLine extends AbstractCommandLine {
    @Override
    public AbstractCommandLine.Options createOptions() {
        return new CommandLineOptions();
    }

    @Override
    public void printUsage() {
        // Help text goes to standard error, while printVersion and printMediaTypes write to
        // standard output.
        System.err.println("Example Corp's install4j, a Java installer builder.");
        System.err.println("Usage: install4jc [OPTIONS] [config file]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help                Displays this help.");
        System.err.println("-V,  --version             Displays the version of install4j.");
        System.err.println("-v,  --verbose             Makes install4j more talkative.");
        System.err.println("-q,  --quiet               Quiet (no terminal output).");
        System.err.println("-L,  --license=KEY         Update license key for install4j and exit.");
        System.err.println("    for floating licenses:");
        System.err.println("      * KEY must be replaced with FLOAT:server");
        System.err.println("      * request a Windows Edition license with --windows-edition");
        System.err.println("      * request a Multi-Platform Edition license with --multi-platform-edition");
        System.err.println("-i,  --incremental         Incremental test execution.");
        System.err.println("-t,  --test                Dry run.");
        System.err.println("-g,  --debug               Create additional debug installer.");
        System.err.println("-p,  --preserve            Do not delete temporary staging directory.");
        System.err.println("-n,  --faster              Disable LZMA and Pack200 compression.");
        System.err.println("-u,  --disable-signing     Disable code signing.");
        System.err.println("-j,  --disable-bundling    Disable JRE bundling.");
        System.err.println("-r,  --release=STRING      Override application version.");
        System.err.println("-d,  --destination=STRING  Override output directory for media.");
        System.err.println("-s,  --build-selected      Build the selected media files only.");
        System.err.println("-b,  --build-ids=ID[,ID]   Build the media files with given IDs.");
        System.err.println("-m,  --media-types=T[,T]   Build only the specified media types.");
        System.err.println("-M,  --list-media-types    List available media types.");
        System.err.println("--win-keystore-password    Set private key password for Windows code signing.");
        System.err.println("--mac-keystore-password    Set private key password for macOS code signing.");
        System.err.println("-D NAME=VALUE[,NAME=VALUE] Override compiler variable NAME with value VALUE");
        System.err.println("                             prefix NAME with ID: to specify media set");
        System.err.println("-f,  --var-file=           Load variable definitions from file");
        System.err.println("        [CHARSET:]FILENAME ");
        System.err.println();
        System.err.println("System properties can be set by passing -J-Dname=value");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to support@vendor.example");
    }

    @Override
    public void printVersion() {
        System.out.println("install4j version " + Install4JApplication.VERSION + " (build " + Install4JApplication.BUILD_NUMBER + "), built on " + Install4JApplication.BUILD_DATE);
        // The home directory is the root the running JVM is compared against; on macOS a home
        // ending in Resources/app is widened to its parent, so a java.home elsewhere under that
        // parent still counts as inside the install.
        Path jre = Install4JApplication.getInstance().getHomeDir().toPath();
        if (Util.isMacOS() && jre.endsWith("Resources/app")) {
            jre = jre.getParent();
        }

        Path systemJre = Paths.get(System.getProperty("java.home"));
        // The Java line is printed only when java.home lies outside that root, e.g. home /opt/i4j
        // with java.home /opt/i4j/jre prints nothing, but java.home /usr/lib/jvm/x prints it.
        if (!systemJre.startsWith(jre)) {
            System.out.println("Using Java " + System.getProperty("java.version") + " from " + systemJre);
        }
    }

    /**
     * Not static, so parse can call reportError on the enclosing Install4JCommandLine instance.
     */
    public class CommandLineOptions extends AbstractCommandLine.Options {
        private String[] mediaTypes;
        private boolean listMediaTypes;
        private boolean buildSelected;
        private String[] buildIds;
        private boolean incremental;
        private boolean debug;
        private boolean faster;
        private boolean disableSigning;
        private boolean disableBundling;
        private String winKeystorePassword;
        private String macKeystorePassword;
        /**
         * Boxed so an option that was not given stays null, which the edition conflict check
         * relies on.
         */
        private Boolean windowsEdition;
        private Boolean multiPlatformEdition;
        /**
         * Outer key is the media set ID, or null for definitions without an ID prefix; inner key
         * is the variable name.
         */
        private Map<String, Map<String, Variable>> variables;

        public String[] getMediaTypes() {
            return mediaTypes;
        }

        public boolean isListMediaTypes() {
            return listMediaTypes;
        }

        public boolean isBuildSelected() {
            return buildSelected;
        }

        public String[] getBuildIds() {
            return buildIds;
        }

        public boolean isIncremental() {
            return incremental;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isFaster() {
            return faster;
        }

        public boolean isDisableSigning() {
            return disableSigning;
        }

        public boolean isDisableBundling() {
            return disableBundling;
        }

        public String getWinKeystorePassword() {
            return winKeystorePassword;
        }

        public String getMacKeystorePassword() {
            return macKeystorePassword;
        }

        public Boolean getWindowsEdition() {
            return windowsEdition;
        }

        public Boolean getMultiPlatformEdition() {
            return multiPlatformEdition;
        }

        public Map<String, Map<String, Variable>> getVariables() throws InvalidInputException {
            return variables;
        }

        @Override
        public void parse(String[] args) {
            // Every option must be registered before super.parse, because the parser only
            // recognises options added to it; -D and -f are later read with getOptionValues, so
            // both may be repeated.
            CmdLineParser.Option mediaTypesOpt = addStringOption('m', "media-types");
            CmdLineParser.Option listMediaTypesOpt = addBooleanOption('M', "list-media-types");
            CmdLineParser.Option buildSelectedOpt = addBooleanOption('s', "build-selected");
            CmdLineParser.Option buildIdsOpt = addStringOption('b', "build-ids");
            CmdLineParser.Option defineVariablesOpt = addStringOption('D', "define");
            CmdLineParser.Option varFileOpt = addStringOption('f', "var-file");
            CmdLineParser.Option incrementalOpt = addBooleanOption('i', "incremental");
            CmdLineParser.Option debugOpt = addBooleanOption('g', "debug");
            CmdLineParser.Option fasterOpt = addBooleanOption('n', "faster");
            CmdLineParser.Option disableSigningOpt = addBooleanOption('u', "disable-signing");
            CmdLineParser.Option disableBundlingOpt = addBooleanOption('j', "disable-bundling");
            CmdLineParser.Option winKeystoreOpt = addStringOption("win-keystore-password");
            CmdLineParser.Option macKeystoreOpt = addStringOption("mac-keystore-password");
            CmdLineParser.Option windowsEditionOpt = addBooleanOption("windows-edition");
            CmdLineParser.Option multiPlatformOpt = addBooleanOption("multi-platform-edition");
            super.parse(args);

            mediaTypes = splitMediaTypes((String) getOptionValue(mediaTypesOpt));
            listMediaTypes = toBoolean(getOptionValue(listMediaTypesOpt));
            buildSelected = toBoolean(getOptionValue(buildSelectedOpt));
            buildIds = splitBuildIds((String) getOptionValue(buildIdsOpt));
            incremental = toBoolean(getOptionValue(incrementalOpt));
            debug = toBoolean(getOptionValue(debugOpt));
            faster = toBoolean(getOptionValue(fasterOpt));
            disableSigning = toBoolean(getOptionValue(disableSigningOpt));
            disableBundling = toBoolean(getOptionValue(disableBundlingOpt));
            winKeystorePassword = (String) getOptionValue(winKeystoreOpt);
            macKeystorePassword = (String) getOptionValue(macKeystoreOpt);
            windowsEdition = (Boolean) getOptionValue(windowsEditionOpt);
            multiPlatformEdition = (Boolean) getOptionValue(multiPlatformOpt);

            // The map is rebuilt on each parse; files are loaded before -D definitions, so a -D
            // entry with the same ID and name replaces a value from a file.
            variables = new HashMap<>();
            // Exceptions from loadVarFiles and parseDefinitions are not caught here and leave
            // parse as InvalidInputException.
            Vector<String> optionVarFiles = (Vector<String>) getOptionValues(varFileOpt);
            for (String varFile : optionVarFiles) {
                loadVarFiles(varFile);
            }
            Vector<String> defineVariablesVector = (Vector<String>) getOptionValues(defineVariablesOpt);
            for (String variableString : defineVariablesVector) {
                parseDefinitions(variableString);
            }

            // --build-selected is rejected only when --build-ids also produced a non-empty array.
            String[] bi = getBuildIds();
            if (bi != null && isBuildSelected()) {
                if (bi.length > 0) {
                    Install4JCommandLine.this.reportError("cannot specify --build-selected and --build-ids at the same time.");
                }
            }

            // The conflict is reported only when both edition options were parsed and hold the
            // same Boolean.
            if (windowsEdition != null && multiPlatformEdition != null && windowsEdition == multiPlatformEdition) {
                Install4JCommandLine.this.reportError("--windows-edition and --multi-platform-edition are in conflict.");
            }

            if (isIncremental() && isTest()) {
                Install4JCommandLine.this.reportError("cannot specify --test and --incremental at the same time.");
            }

            // Each requested type must equal one of the MediaTypeFactory names exactly, since
            // List.contains compares with equals.
            String[] mediaTypes = getMediaTypes();
            if (mediaTypes != null) {
                List<String> types = MediaTypeFactory.getMediaTypeNames();
                for (String mediaType : mediaTypes) {
                    if (!types.contains(mediaType)) {
                        Install4JCommandLine.this.reportError("'" + mediaType + "' is not a valid media type.");
                    }
                }
            }

            // An InvalidInputException from getVariables is turned into a reportError message.
            try {
                getVariables();
            } catch (InvalidInputException e) {
                Install4JCommandLine.this.reportError(e.getMessage());
            }
        }

        private String[] splitMediaTypes(String opt) {
            // Splits at commas or semicolons, e.g. "a,b;c" gives a, b and c; null when the option
            // is absent, so parse skips the media type check.
            return opt == null ? null : opt.split(",|;");
        }

        /**
         * Uses the same separators as splitMediaTypes; null when --build-ids is absent.
         */
        public String[] splitBuildIds(String opt) {
            return opt == null ? null : opt.split(",|;");
        }

        private void loadVarFiles(String optionValue) throws InvalidInputException {
            if (optionValue != null) {
                // One -f value may name several files separated by semicolons, each loaded in
                // order into the same map.
                String[] filenames = optionValue.split(";");
                for (String filename : filenames) {
                    loadVarFile(filename);
                }
            }
        }

        private void loadVarFile(String filename) {
            String charset = null;
            int pos = filename.indexOf(':');
            // A prefix counts as a charset only when the colon sits at index 3 or later, so
            // "UTF-16:vars.txt" reads vars.txt as UTF-16, while a drive path such as "C:\vars.txt"
            // (colon at index 1) stays a plain file name.
            if (pos > 2) {
                charset = filename.substring(0, pos);
                filename = filename.substring(pos + 1);
            }
            try {
                byte[] content = StreamCopier.readFile(filename);
                // skip BOM
                if (content.length >= 3 && content[0] == (byte) 0xef && content[1] == (byte) 0xbb && content[2] == (byte) 0xbf) {
                    if (charset == null) {
                        charset = "UTF-8";
                    }
                    byte[] newContent = new byte[content.length - 3];
                    System.arraycopy(content, 3, newContent, 0, newContent.length);
                    content = newContent;
                }
                String varFile;
                if (charset == null) {
                    // Without a charset prefix or BOM the bytes are decoded with the platform
                    // default charset.
                    varFile = new String(content);
                } else {
                    varFile = new String(content, charset);
                }
                // Splitting on optional carriage returns before each newline handles both LF and
                // CRLF files; lines are trimmed, and blank lines and lines starting with # are
                // skipped.
                String[] definitions = varFile.split("\\r*\\n");
                for (String definition : definitions) {
                    definition = definition.trim();
                    if (definition.length() == 0) {
                        continue;
                    }
                    if (definition.startsWith("#")) {
                        continue;
                    }
                    addVariable(definition);
                }
            } catch (UnsupportedEncodingException e) {
                // Both failures are rethrown as InvalidInputException naming the charset or the
                // file.
                throw new InvalidInputException("unsupported encoding '" + charset + "': " + e.getMessage());
            } catch (IOException e) {
                throw new InvalidInputException("cannot read file '" + filename + "': " + e.getMessage());
            }
        }

        private void parseDefinitions(String optionValue) throws InvalidInputException {
            if (optionValue != null) {
                // A -D value is split only at commas, so a value given this way cannot contain a
                // comma, while a line in a variable file can.
                String[] definitions = optionValue.split(",");
                for (String definition : definitions) {
                    addVariable(definition);
                }
            }
        }

        private void addVariable(String definition) throws InvalidInputException {
            // Only the first '=' separates name from value, e.g. "win:A=b=c" gives ID win, name A
            // and value b=c; input without '=' is rejected.
            int equalsSign = definition.indexOf('=');
            if (equalsSign < 0) {
                throw new InvalidInputException("'" + definition + "' is not a valid variable definition. Variables must be defined like NAME=VALUE.");
            }
            String namePart = definition.substring(0, equalsSign);
            String id = null;
            // The first colon in the name part separates the media set ID; without a colon the ID
            // stays null, which HashMap accepts as a key.
            int namePos = namePart.indexOf(':');
            if (namePos > -1) {
                id = namePart.substring(0, namePos);
                namePart = namePart.substring(namePos + 1);
            }
            String valuePart = definition.substring(equalsSign + 1);
            Variable var = new Variable(null);
            var.setName(namePart);
            var.setValue(valuePart);
            // computeIfAbsent creates the inner map the first time an ID appears; a later
            // definition with the same ID and name replaces the earlier one.
            variables.computeIfAbsent(id, mediaSetId -> new HashMap<>()).put(var.getName(), var);
        }
    }

    /**
     * Lists each name from MediaTypeFactory indented by two spaces, the same names parse accepts
     * for --media-types.
     */
    public static void printMediaTypes() {
        System.out.println("The following media types are available for the --media-types option:");
        System.out.println();
        for (String mediaType : MediaTypeFactory.getMediaTypeNames()) {
            System.out.print("  ");
            System.out.println(mediaType);
        }
    }
}
