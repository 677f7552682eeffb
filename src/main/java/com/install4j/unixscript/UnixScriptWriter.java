/*
 * Generates a POSIX shell script that starts a Java application, runs it as a service, or unpacks
 * and runs a self-extracting installer, all driven by a launcher configuration.
 * createLauncherScript stores the executable configuration in project and then calls
 * writeScriptBody. That method first emits shell function definitions: version filling, a cache of
 * tested JVMs, JVM testing, classpath helpers, a vmoptions reader, pack200 unpacking and the JRE
 * search. It then emits top-level code that resolves the script's real directory, extracts the
 * appended archive for installers, finds a JVM, and builds the classpath, library paths and VM
 * options before the final java command. archiveSize, totalDataLength and propertiesHash are read
 * while the script is written, so setArchiveSize, setTotalDataLength and writeLauncherProperties
 * must run before createLauncherScript.
 */
package com.install4j.unixscript;

import com.ejt.framework.io.ScriptPrintWriter;
import com.ejt.framework.util.QuoteUtil;
import com.ejt.framework.util.StringUtils;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.config.MainMode;
import com.exe4j.config.RedirectMode;
import com.exe4j.config.SplashSettings;
import com.exe4j.config.items.ClassPath;
import com.exe4j.config.items.JvmSearchSequence;
import com.exe4j.config.items.PathEntry;
import com.exe4j.config.items.ResourceArea;
import com.exe4j.common.ExeException;
import com.exe4j.core.VersionSpecificOptions;
import com.install4j.build.BuildContext;
import com.install4j.build.FragmentWriter;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.JvmModuleOptions;
import com.install4j.config.CommonSettings;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.VolumeConfig;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.runtime.launcher.UnixLauncher;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Each instance serves one launcher, and the emitted script depends on the launcher type:
 * installers extract an archive and clean up a temp directory, services dispatch on start, stop
 * and similar commands, and other launchers run the application once.
 */
public class UnixScriptWriter {

  /**
   * Captures up to four numeric parts: a major number, then optional .minor, .micro and _patch.
   * For example "1.8.0_45" gives groups 1, 8, 0 and 45, while "11" fills only group 1 and leaves
   * the others null. Because callers use find(), any text before the first digit is skipped.
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:_(\\d+))?");

  /**
   * Name of the environment variable that the generated search_jre tests before anything else; the
   * script header prints a commented template for it.
   */
  private static final String JAVA_HOME_OVERRIDE_VAR = "INSTALL4J_JAVA_HOME_OVERRIDE";
  /**
   * Base name of the tested-JVM cache file, kept in the home directory or in /tmp with a user
   * suffix.
   */
  private static final String DB_FILE_NAME = ".install4j";
  /**
   * Alternate cache file name, used when the primary path is a directory or an existing file that
   * cannot be read or written.
   */
  private static final String DB_FILE_NAME_JRE = ".install4j_jre";

  /**
   * If the custom script fragment already contains this marker, writeHeader does not emit its own
   * init-info block, so the script never ends up with two.
   */
  private static final String INIT_INFO_BEGIN_MARKER = "### BEGIN INIT INFO";

  /**
   * Supplies the build context, the media configuration, the root file tree that paths resolve
   * against, and the build directory for temp files.
   */
  private InstallerMediaBuilder context;

  private BuildContext settings;
  private MediaType config;
  private LauncherConfig installation;
  /**
   * Assigned only in createLauncherScript; the script-writing methods dereference it, so they
   * cannot run before that call.
   */
  private ExeConfig project;

  /**
   * Byte length of the compressed archive appended after the installer script; the generated tail
   * -c command reads exactly this many bytes from the end of the file.
   */
  private long archiveSize;
  /**
   * Passed to installers as the value of -Dexe4j.totalDataLength.
   */
  private long totalDataLength;
  /**
   * Hex CRC32 of the launcher property string. It is passed to the launcher as an argument and
   * names the .lprop file. It stays "0" until writeLauncherProperties runs.
   */
  private String propertiesHash = "0";

  /**
   * Number of vmov_N shell variables that hold vmoptions lines containing spaces. Such lines get
   * no slot once all slots are filled.
   */
  private final int spaceVmOptionCount;
  /**
   * Number of vmo_include_N slots for nested -include-options lines found inside a vmoptions file;
   * lines beyond this count get no slot.
   */
  private final int includeVmOptionCount;

  public UnixScriptWriter(LauncherConfig installation, InstallerMediaBuilder context) {
    this.installation = installation;
    this.context = context;
    config = context.getConfig();
    settings = context.getContext();
    // Both counts are read once here, so the read_vmoptions definition, the defaulting loop and
    // the java command all use the same slot numbers.
    spaceVmOptionCount = settings.getIntProperty("unixSpaceVmOptions", 5);
    includeVmOptionCount = settings.getIntProperty("unixIncludeVmOptions", 3);
  }

  /**
   * Writes the script into a new temp file named launcher*.sh in buildDir and returns it. The
   * file's final name and location are left to the caller.
   */
  public File createLauncherScript(File buildDir)
          throws ExeException, IOException {
    project = installation.getExeConfig();
    File scriptFile = File.createTempFile("launcher", ".sh", buildDir);
    writeScriptFile(scriptFile);
    return scriptFile;
  }

  private void writeScriptFile(File scriptFile) throws IOException, ExeException {
    try (FileOutputStream scriptOutStream = new FileOutputStream(scriptFile)) {
      // When the unixCharset property is absent, the writer falls back to the platform default
      // encoding.
      String unixCharset = settings.getProperty("unixCharset", null);
      OutputStreamWriter scriptOutputStreamWriter;
      if (unixCharset != null) {
        scriptOutputStreamWriter = new OutputStreamWriter(scriptOutStream, unixCharset);
      } else {
        scriptOutputStreamWriter = new OutputStreamWriter(scriptOutStream);
      }
      BufferedWriter scriptWriter = new BufferedWriter(scriptOutputStreamWriter);
      ScriptPrintWriter out = new ScriptPrintWriter(scriptWriter);
      writeScriptBody(out);
      // The try block closes only the FileOutputStream, not the BufferedWriter around it, so text
      // still buffered would be lost without this flush.
      out.flush();
    }
  }

  /**
   * The order is required by the shell: functions must be defined before the top-level code calls
   * them. old_pwd and prg have to exist before app_home is resolved. The JVM search follows
   * extraction because a bundled JRE may be inside the extracted files. The VM version checks
   * follow the search because test_jvm is what sets ver_major and the other version variables.
   */
  private void writeScriptBody(PrintWriter out) throws ExeException {
    writeHeader(out);
    writeFillVersionNumbers(out);
    writeReadDbEntry(out);
    writeCreateDbEntry(out);
    writeTestJvm(out);
    writeClassPathFunctions(out);
    writeReadVmOptionsFunction(out);
    writeUnpackFunctions(out);
    writeSearchJre(out);
    writeOldPwdSetup(out);
    writeAppHomeSetup(out);
    // With __i4j_lang_restart as the first argument, the script skips the working-directory change
    // and archive extraction and returns to the caller's directory.
    out.println("if [ \"__i4j_lang_restart\" = \"$1\" ]; then");
    out.println("  cd \"$old_pwd\"");
    out.println("else");
    writeChangeToWorkDir(out);
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      writeSfxExtraction(out);
    }
    out.println("fi");
    // __i4j_extract_and_exit stops the script once extraction is done, before any JVM search.
    out.println("if [ \"__i4j_extract_and_exit\" = \"$1\" ]; then");
    out.println("  cd \"$old_pwd\"");
    out.println("  exit 0");
    out.println("fi");
    writeJvmNotFoundMessage(out);
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      writePack200Unpack(out);
    }
    writeClasspathSetup(out);
    // vmoptions files are read for every launcher except installers, which read them only when the
    // build context asks for it.
    if (project.getExecutableSettings().getLauncherType() != LauncherType.INSTALLER || settings.isInstallerReadVmOptions()) {
      writeIncludeOptions(out);
    }
    writeLibraryPaths(out);
    // The returned string lists "$quoted_specific_N" references that writeLaunchCommands adds to
    // the java command, so it has to be computed here and passed on.
    String addVmParams = writeVmVersionChecks(out);
    writeVmParamDebug(out);
    // For installer applications, removes every classes.jsa under app_home/jre before starting
    // Java. chmod +w runs first so that rm can delete read-only files. The script then returns to
    // the directory it was in.
    if (installation.isInstallerApplication()) {
      out.println();
      out.println("ui_last_wd=`pwd`");
      out.println("cd \"$app_home\"");
      out.println("if [ -d jre ]; then");
      out.println("  jsa_files=`find jre -name classes.jsa`");
      out.println("  for jsa_file in $jsa_files");
      out.println("  do");
      out.println("    chmod +w $jsa_file");
      out.println("    rm $jsa_file");
      out.println("  done");
      out.println("fi");
      out.println("cd \"$ui_last_wd\"");
    }
    // The custom fragment goes after every variable has been set and right before the launch, so
    // it can read or change them.
    FragmentWriter.writeFragment(out, installation.getCustomScriptFragment());
    writeLaunchCommands(out, addVmParams);
  }

  /**
   * Two output shapes are possible. The new format, when it has a major-version type, compares
   * used_major_version numerically, and with several blocks only the first matching block applies.
   * Otherwise a single case statement matches jvm_version_string against each entry's glob
   * pattern. In both shapes the block runs only when ver_major is non-empty.
   */
  private String writeVmVersionChecks(PrintWriter out) throws ExeException {
    String addVmParams = "";
    List<VersionSpecificOptions> vmVersionWrappers = VersionSpecificOptions.parse(installation.getExeConfig().getJavaSettings().getVersionSpecificOptions(), isNewVmOptionFormat(settings));

    if (!vmVersionWrappers.isEmpty()) {
      out.println("if [ ! \"$ver_major\" = \"\" ]; then");

      boolean newVmOptionFormat = isNewVmOptionFormat(settings);

      boolean containsWildcardVersion = vmVersionWrappers.stream()
              .anyMatch(c -> c.getType() == VersionSpecificOptions.Type.WILDCARD);

      // Builds a dotted version string from the parts that are non-empty, such as 1, 8, 0 and 45
      // giving "1.8.0_45". Glob patterns need it, which is the case for the old format or any
      // wildcard entry.
      if (!newVmOptionFormat || containsWildcardVersion) {
        out.println("  jvm_version_string=$ver_major");
        out.println("  if [ ! \"$ver_minor\" = \"\" ]; then");
        out.println("    jvm_version_string=${jvm_version_string}.$ver_minor");
        out.println("    if [ ! \"$ver_micro\" = \"\" ]; then");
        out.println("      jvm_version_string=${jvm_version_string}.$ver_micro");
        out.println("      if [ ! \"$ver_patch\" = \"\" ]; then");
        out.println("        jvm_version_string=${jvm_version_string}_$ver_patch");
        out.println("      fi");
        out.println("    fi");
        out.println("  fi");
      }
      boolean containsForwardBackversion = vmVersionWrappers.stream()
              .anyMatch(c -> VersionSpecificOptions.Type.usesMajorVersion(c.getType()));
      if (newVmOptionFormat && containsForwardBackversion) {
        // Maps legacy "1.x" numbering to x, so Java 1.8 compares as 8 while 11.0 stays 11, and a
        // range such as 8 to 11 covers both schemes.
        out.println("  used_major_version=$ver_major");
        out.println("  if [ \"$ver_major\" = \"1\" ]; then");
        out.println("    used_major_version=$ver_minor");
        out.println("  fi");
        int quotedVmIndex = 0;
        // The flag is only needed when there are several blocks. Every block after the first is
        // wrapped in a check of the flag, so the first block whose condition matches, in list
        // order, is the only one applied.
        boolean switchSpecificOptionsFound = vmVersionWrappers.size() > 1;
        if (switchSpecificOptionsFound) {
          out.println("  specific_options_found=false");
        }
        int indent = 2;
        for (int i = 0; i < vmVersionWrappers.size(); i++) {
          if (i > 0) {
            indent = 4;
            out.println("  if [ \"$specific_options_found\" = \"false\" ]; then");
          }
          VersionSpecificOptions vmVersionWrapper = vmVersionWrappers.get(i);
          if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.ALL) {
            quotedVmIndex = writeVmOptionLines(out, indent, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
          } else if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.WILDCARD) {
            writeIndentedLine(out, indent, "case $jvm_version_string in");
            writeIndentedLine(out, indent + 2, vmVersionWrapper.getPattern() + ")");
            quotedVmIndex = writeVmOptionLines(out, indent + 4, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
            writeIndentedLine(out, indent + 4, ";;");
            writeIndentedLine(out, indent,"esac");
          } else if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.EQUAL) {
            // An EQUAL entry carries its single version in the max field, so that is the value
            // compared here.
            writeIndentedLine(out, indent,"if [ $used_major_version -eq " + vmVersionWrapper.getMaxVersion() + " ]; then");
            quotedVmIndex = writeVmOptionLines(out, indent + 2, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
            writeIndentedLine(out, indent,"fi");
          } else if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.RANGE) {
            writeIndentedLine(out, indent,"if [ $used_major_version -ge " + vmVersionWrapper.getMinVersion() + " ] && [ $used_major_version -le " + vmVersionWrapper.getMaxVersion() + " ]; then");
            quotedVmIndex = writeVmOptionLines(out, indent + 2, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
            writeIndentedLine(out, indent,"fi");
          } else if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.MIN) {
            writeIndentedLine(out, indent,"if [ $used_major_version -ge " + vmVersionWrapper.getMinVersion() + " ]; then");
            quotedVmIndex = writeVmOptionLines(out, indent + 2, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
            writeIndentedLine(out, indent,"fi");
          } else if (vmVersionWrapper.getType() == VersionSpecificOptions.Type.MAX) {
            writeIndentedLine(out, indent,"if [ $used_major_version -le " + vmVersionWrapper.getMaxVersion() + " ]; then");
            quotedVmIndex = writeVmOptionLines(out, indent + 2, switchSpecificOptionsFound, quotedVmIndex, vmVersionWrapper);
            writeIndentedLine(out, indent,"fi");
          }
          if (i > 0) {
            out.println("  fi");
          }
        }
        out.println("fi");
        // Each quoted_specific_N up to the highest index any block used falls back to -Di4jv=0
        // when unset. The quoted reference on the java command then expands to that property
        // rather than to an empty argument.
        StringBuilder quotedVmParams = new StringBuilder();
        for (int i = 0; i < quotedVmIndex; i++) {
          quotedVmParams.append(" \"$quoted_specific_").append(i).append('"');
          out.println("if [ \"W$quoted_specific_" + i + "\" = \"W\" ]; then");
          out.println("  quoted_specific_" + i + "=\"-Di4jv=0\"");
          out.println("fi");
        }
        addVmParams = quotedVmParams.toString();
      } else {
        // Shell case stops at the first matching pattern, so in this branch only the first entry
        // whose glob matches adds its options.
        out.println("  case $jvm_version_string in");
        for (VersionSpecificOptions vmVersionWrapper : vmVersionWrappers) {
          out.println("    " + vmVersionWrapper.getPattern() + ")");
          out.println("      INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + vmVersionWrapper.getOptions() + "\"");
          out.println("      ;;");
        }
        out.println("  esac");
        out.println("fi");
      }
      out.println();
    }
    return addVmParams;
  }

  /**
   * Splits the options with QuoteUtil. If any part is quoted, each non-empty quoted part gets its
   * own quoted_specific_N variable, so its spaces survive, and the plain parts are joined with
   * single spaces and appended to INSTALL4J_ADD_VM_PARAMS. If no part is quoted, the whole text is
   * appended unchanged. For example, one quoted part plus one plain part writes quoted_specific_0,
   * appends the plain part, and returns max(quotedVmIndex, 1).
   */
  private int writeVmOptionLines(PrintWriter out, int indent, boolean switchSpecificOptionsFound, int quotedVmIndex, VersionSpecificOptions vmVersionWrapper) {
    if (switchSpecificOptionsFound) {
      writeIndentedLine(out, indent, "specific_options_found=true");
    }
    // Launcher variables are turned into shell variables first, so options can refer to the
    // launcher directory or the JVM home.
    String text = resolvePathVariables(vmVersionWrapper.getOptions());
    List<QuoteUtil.Part> quotedParts = QuoteUtil.split(text);
    // each block numbers its quoted options from 0; the caller keeps the highest count
    int specificIndex = 0;
    if (quotedParts.stream().anyMatch(QuoteUtil.Part::isQuoted)) {
      StringBuilder nextParam = new StringBuilder();
      for (QuoteUtil.Part quotedPart : quotedParts) {
        String part = quotedPart.getText();
        if (!part.isEmpty()) {
          if (quotedPart.isQuoted()) {
            writeIndentedLine(out, indent,"quoted_specific_" + specificIndex + "=\"" + part + "\"");
            ++specificIndex;
          } else {
            if (nextParam.length() > 0) {
              nextParam.append(' ');
            }
            nextParam.append(part);
          }
        }
      }
      if (nextParam.length() > 0) {
        writeIndentedLine(out, indent, "INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + nextParam + "\"");
      }
    } else {
      writeIndentedLine(out, indent, "INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + text + "\"");
    }
    return Math.max(quotedVmIndex, specificIndex);
  }

  /**
   * Only the exact value "new" selects the new format; a missing property or any other value keeps
   * the old one.
   */
  public static boolean isNewVmOptionFormat(BuildContext settings) {
    return "new".equals(settings.getProperty("vmSpecificOptionFormat", "old"));
  }

  /**
   * When VM passthrough is allowed, marks the run with -Di4j.vpt=true. Any script argument that
   * starts with -J then has its first two characters removed and is added as a VM option, so
   * -J-Xmx2g becomes -Xmx2g.
   */
  private void writeVmParamDebug(PrintWriter out) {
    if (installation.getExeConfig().getJavaSettings().isAllowVmPassthrough()) {
      out.println(
                  "INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS -Di4j.vpt=true\"\n" +
                  "for param in $@; do\n" +
                  "  if [ `echo \"W$param\" | cut -c -3` = \"W-J\" ]; then\n" +
                  "    INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS `echo \"$param\" | cut -c 3-`\"\n" +
                  "  fi\n" +
                  "done\n");
    }
  }

  /**
   * Clears vmoptions_val and reads <progname>.vmoptions next to the script. It then reads each
   * file named by an -include-options entry in the configured VM parameters, prefixing relative
   * paths with $prg_dir. Unquoted options gathered this way are added to INSTALL4J_ADD_VM_PARAMS,
   * while read_vmoptions puts options with spaces into vmov_N slots.
   */
  private void writeIncludeOptions(PrintWriter out) throws ExeException {
    out.println();
    out.println("vmoptions_val=\"\"");
    out.println("read_vmoptions \"$prg_dir/$progname.vmoptions\"");

    for (String param : readIncludeOptionLines()) {
      if (param.startsWith("-include-options ")) {
        String path = param.substring("-include-options ".length());
        out.print("read_vmoptions \"");
        if (isRelativePath(path)) {
          out.print("$prg_dir/");
        }
        out.println(path + "\"");
      }
    }
    out.println("INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS $vmoptions_val\"");
    out.println();
  }

  /**
   * A path that starts with $ counts as absolute because a shell variable supplies its root. For
   * example "conf/app.vmoptions" is relative, while "$HOME/app.vmoptions" and "/etc/app.vmoptions"
   * are not.
   */
  private static boolean isRelativePath(String path) {
    return !path.startsWith("$") && !path.startsWith("/");
  }

  /**
   * Joins each "-include-options" token with the token after it, so ["-Xmx1g", "-include-options",
   * "a.vmoptions"] becomes ["-Xmx1g", "-include-options a.vmoptions"]. If -include-options is the
   * last token, get(++i) runs past the list and the resulting exception is turned into an
   * ExeException.
   */
  private List<String> readIncludeOptionLines() throws ExeException {
    try {
      List<String> params = new ArrayList<>();
      StringUtils.splitArguments(params, installation.getExeConfig().getJavaSettings().getVmParameters(true));

      List<String> coalescedParams = new ArrayList<>();
      for (int i = 0; i < params.size(); i++) {
        String value = params.get(i);
        if (value.equals("-include-options")) {
          coalescedParams.add("-include-options " + params.get(++i));
        } else {
          coalescedParams.add(value);
        }
      }
      return coalescedParams;
    } catch (IndexOutOfBoundsException e) {
      throw new ExeException("include-options has no value");
    }
  }

  /**
   * The generated read_vmoptions takes one path and appends its options. Lines starting with
   * optional spaces and # are skipped. -classpath resets local_classpath to the runtime jar plus
   * the value, -classpath/a appends and -classpath/p prepends. Options without spaces go into
   * vmoptions_val, and options with spaces go into vmov_N slots so each stays a single argument.
   * Nested includes are processed recursively after the file is closed.
   */
  private void writeReadVmOptionsFunction(PrintWriter out) {
    out.println();

    out.println("read_vmoptions() {");
    // eval echo expands variables and ~ in the path; if the result cannot be read, it is tried
    // again relative to prg_dir.
    out.println("  vmoptions_file=`eval echo \"$1\" 2>/dev/null`");
    out.println("  if [ ! -r \"$vmoptions_file\" ]; then");
    out.println("    vmoptions_file=\"$prg_dir/$vmoptions_file\"");
    out.println("  fi");
    out.println("  if [ -r \"$vmoptions_file\" ] && [ -f \"$vmoptions_file\" ]; then");
    // The file is read through descriptor 8, so the loop does not take input from the script's
    // stdin.
    out.println("    exec 8< \"$vmoptions_file\"");
    out.println("    while read cur_option<&8; do");
    // expr prints the length of the match, so 0 means the line is not a comment. The leading W
    // keeps an option that starts with - from being taken as an expr operator.
    out.println("      is_comment=`expr \"W$cur_option\" : 'W *#.*'`");
    out.println("      if [ \"$is_comment\" = \"0\" ]; then ");
    out.println("        vmo_classpath=`expr \"W$cur_option\" : 'W *-classpath \\(.*\\)'`");
    out.println("        vmo_classpath_a=`expr \"W$cur_option\" : 'W *-classpath/a \\(.*\\)'`");
    out.println("        vmo_classpath_p=`expr \"W$cur_option\" : 'W *-classpath/p \\(.*\\)'`");
    out.println("        vmo_include=`expr \"W$cur_option\" : 'W *-include-options \\(.*\\)'`");
    // Each include goes into the first empty vmo_include_N slot; an if/elif chain is needed
    // because POSIX sh has no arrays.
    if (includeVmOptionCount > 0) {
      out.println("        if [ ! \"W$vmo_include\" = \"W\" ]; then");
      out.println("            if [ \"W$vmo_include_1\" = \"W\" ]; then");
      out.println("              vmo_include_1=\"$vmo_include\"");
      for (int i = 2; i <= includeVmOptionCount; i++) {
        out.println("            elif [ \"W$vmo_include_" + i + "\" = \"W\" ]; then");
        out.println("              vmo_include_" + i + "=\"$vmo_include\"");
      }
      out.println("            fi");
      out.println("        fi");
    }
    out.println("        if [ ! \"$vmo_classpath\" = \"\" ]; then");
    // A plain -classpath line discards what earlier vmoptions lines added and starts again from
    // the runtime jar.
    out.println("          local_classpath=\"$i4j_classpath:$vmo_classpath\"");
    out.println("        elif [ ! \"$vmo_classpath_a\" = \"\" ]; then");
    out.println("          local_classpath=\"${local_classpath}:${vmo_classpath_a}\"");
    out.println("        elif [ ! \"$vmo_classpath_p\" = \"\" ]; then");
    out.println("          local_classpath=\"${vmo_classpath_p}:${local_classpath}\"");
    out.println("        elif [ \"W$vmo_include\" = \"W\" ]; then");
    // A non-zero match length means the option contains a space and must be kept as one quoted
    // argument.
    out.println("          needs_quotes=`expr \"W$cur_option\" : 'W.* .*'`");
    out.println("          if [ \"$needs_quotes\" = \"0\" ]; then ");
    out.println("            vmoptions_val=\"$vmoptions_val $cur_option\"");
    if (spaceVmOptionCount > 0) {
      out.println("          else");
      out.println("            if [ \"W$vmov_1\" = \"W\" ]; then");
      out.println("              vmov_1=\"$cur_option\"");
      for (int i = 2; i <= spaceVmOptionCount; i++) {
        out.println("            elif [ \"W$vmov_" + i + "\" = \"W\" ]; then");
        out.println("              vmov_" + i + "=\"$cur_option\"");
      }
      out.println("            fi");
    }
    out.println("          fi");
    out.println("        fi");
    out.println("      fi");
    out.println("    done");
    // The descriptor is closed before the nested reads because each recursive call opens
    // descriptor 8 again for its own file.
    out.println("    exec 8<&-");
    for (int i = 1; i <= includeVmOptionCount; i++) {
      out.println("    if [ ! \"W$vmo_include_" + i + "\" = \"W\" ]; then");
      out.println("      vmo_include=\"$vmo_include_" + i + "\"");
      // The slot is cleared before recursing, so the nested file can use the same slots for its
      // own includes.
      out.println("      unset vmo_include_" + i);
      out.println("      read_vmoptions \"$vmo_include\"");
      out.println("    fi");
    }
    out.println("  fi");
    out.println("}");
    out.println();
  }

  /**
   * The emitted code tries command -v first and falls back to which. If both fail, the variable is
   * left empty so later -f tests fail cleanly.
   */
  private void writeCommandPathLookup(PrintWriter out, int idtSize, String varName, String cmd) {
    writeIndentedLine(out, idtSize, varName + "=`command -v " + cmd + " 2> /dev/null`");
    writeIndentedLine(out, idtSize, "if [ \"$?\" -ne \"0\" ] || [ \"W$" + varName + "\" = \"W\" ]; then");
    writeIndentedLine(out, idtSize, "  " + varName + "=`which " + cmd + " 2> /dev/null`");
    writeIndentedLine(out, idtSize, "  if [ \"$?\" -ne \"0\" ]; then");
    writeIndentedLine(out, idtSize, "    " + varName + "=\"\"");
    writeIndentedLine(out, idtSize, "  fi");
    writeIndentedLine(out, idtSize, "fi");
  }

  /**
   * Needs gunzip, then creates a temp directory. It prefers $INSTALL4J_TEMP, uses <progname>.test
   * in extract-and-exit mode, and otherwise uses <progname>.<pid>.dir in the current directory,
   * falling back to /tmp. The archive at the end of the script is copied out with tail, gunzipped
   * and untarred there. Any failure exits through writeExitWithCode, so the temp directory is
   * removed.
   */
  private void writeSfxExtraction(PrintWriter out) {
    writeCommandPathLookup(out, 0, "gunzip_path", "gunzip");
    out.println("if [ \"W$gunzip_path\" = \"W\" ]; then");
    out.println("  echo \"Sorry, but I could not find gunzip in path. Aborting.\"");
    out.println("  exit 1");
    out.println("fi");
    out.println("");
    out.println("  if [ -d \"$INSTALL4J_TEMP\" ]; then");
    out.println("     sfx_dir_name=\"$INSTALL4J_TEMP/${progname}.$$.dir\"");
    out.println("  elif [ \"__i4j_extract_and_exit\" = \"$1\" ]; then");
    out.println("     sfx_dir_name=\"${progname}.test\"");
    out.println("  else");
    out.println("     sfx_dir_name=\"${progname}.$$.dir\"");
    out.println("  fi");
    out.println("mkdir \"$sfx_dir_name\" > /dev/null 2>&1");
    out.println("if [ ! -d \"$sfx_dir_name\" ]; then");
    out.println("  sfx_dir_name=\"/tmp/${progname}.$$.dir\"");
    out.println("  mkdir \"$sfx_dir_name\"");
    out.println("  if [ ! -d \"$sfx_dir_name\" ]; then");
    out.println("    echo \"Could not create dir $sfx_dir_name. Aborting.\"");
    out.println("    exit 1");
    out.println("  fi");
    out.println("fi");
    out.println("cd \"$sfx_dir_name\"");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("    echo \"The temporary directory could not created due to a malfunction of the cd command. Is the CDPATH variable set without a dot?\"");
    out.println("    exit 1");
    out.println("fi");
    // pwd makes the directory path absolute. If it equals old_pwd, the cd did not take effect and
    // extracting here would unpack into the caller's directory.
    out.println("sfx_dir_name=`pwd`");
    out.println("if [ \"W$old_pwd\" = \"W$sfx_dir_name\" ]; then");
    out.println("    echo \"The temporary directory could not created due to a malfunction of basic shell commands.\"");
    out.println("    exit 1");
    out.println("fi");
    // An interrupted extraction restores the original directory and deletes the partial temp
    // directory.
    out.println("trap 'cd \"$old_pwd\"; rm -R -f \"$sfx_dir_name\"; exit 1' HUP INT QUIT TERM");
    // For example, an archiveSize of 1048576 copies the last 1048576 bytes of the script file. The
    // second form, tail -1048576c, is tried for tail versions that reject -c with a separate
    // count.
    out.println("tail -c " + archiveSize + " \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  tail -" + archiveSize + "c \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    out.println("  if [ \"$?\" -ne \"0\" ]; then");
    out.println("    echo \"tail didn't work. This could be caused by exhausted disk space. Aborting.\"");
    writeExitWithCode(out, 4, 1);
    out.println("  fi");
    out.println("fi");
    out.println("gunzip sfx_archive.tar.gz");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  echo \"\"");
    out.println("  echo \"I am sorry, but the installer file seems to be corrupted.\"");
    out.println("  echo \"If you downloaded that file please try it again. If you\"");
    out.println("  echo \"transfer that file with ftp please make sure that you are\"");
    out.println("  echo \"using binary mode.\"");
    writeExitWithCode(out, 2, 1);
    out.println("fi");
    out.println("tar xf sfx_archive.tar  > /dev/null 2>&1");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  echo \"Could not untar archive. Aborting.\"");
    writeExitWithCode(out, 2, 1);
    out.println("fi");
    out.println();
  }

  /**
   * First sets every empty vmov_N to -Di4jv=0, so the quoted "$vmov_N" arguments never expand to
   * empty strings. Services then dispatch on $1, and all other launchers emit one launch command.
   * That command uses exec except for installers, which must get control back to clean up their
   * temp directory. The script ends by exiting with $return_code.
   */
  private void writeLaunchCommands(PrintWriter out, String addVmParams) throws ExeException {
    for (int i = 1; i <= spaceVmOptionCount; i++) {
      out.println("if [ \"W$vmov_" + i + "\" = \"W\" ]; then");
      out.println("  vmov_" + i + "=\"-Di4jv=0\"");
      out.println("fi");
    }
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      out.println("echo \"Starting Installer ...\"");
    }
    out.println();
    out.println("return_code=0");
    if (project.getExecutableSettings().getLauncherType() == LauncherType.SERVICE) {
      String serviceName = project.getExecutableSettings().getName(true);
      out.println("case \"$1\" in");
      out.println("    start)");
      out.println("        echo \"Starting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    start-launchd)");
      out.println("        echo \"Starting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start-launchd", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    stop)");
      out.println("        echo \"Shutting down " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "stop", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    restart|force-reload)");
      out.println("        echo \"Shutting down " + serviceName + "\"");
      out.println();
      // Stop runs without exec here, so the shell comes back and can run the start command that
      // follows.
      writeLaunchCommand(out, "stop", addVmParams, false);
      out.println();
      out.println("        echo \"Restarting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    status)");
      out.println();
      writeLaunchCommand(out, "status", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    run)");
      out.println();
      writeLaunchCommand(out, "run", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    run-redirect)");
      out.println();
      writeLaunchCommand(out, "run-redirect", addVmParams, true);
      out.println();
      out.println("    ;;");
      out.println("    *)");
      // Any unknown or missing command prints usage and exits 1; launchd-start is accepted but not
      // listed in the text.
      out.println("        echo \"Usage: $0 {start|stop|run|run-redirect|status|restart|force-reload}\"");
      out.println("        exit 1");
      out.println("    ;;");
      out.println("esac");
    } else {
      writeLaunchCommand(out, "launch", addVmParams, project.getExecutableSettings().getLauncherType() != LauncherType.INSTALLER);
    }

    out.println();
    // For installers this exit goes through writeExitWithValue's cleanup, so the extracted temp
    // directory is removed after Java returns.
    writeExitWithValue(out, 0, "$return_code");
  }

  private void writeExitWithCode(PrintWriter out, int idtSize, int retCode) {
    writeExitWithValue(out, idtSize, String.valueOf(retCode));
  }

  /**
   * For installers the value is first stored in returnCode, then the original directory is
   * restored and the temp directory removed. The "W " prefix on both sides keeps the test valid
   * when INSTALL4J_KEEP_TEMP is unset. Any other value than "yes" removes the directory.
   */
  private void writeExitWithValue(PrintWriter out, int idtSize, String retValue) {
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      writeIndentedLine(out, idtSize, "returnCode=" + retValue);
      retValue = "$returnCode";
      writeIndentedLine(out, idtSize, "cd \"$old_pwd\"");
      writeIndentedLine(out, idtSize, "if [ ! \"W $INSTALL4J_KEEP_TEMP\" = \"W yes\" ]; then");
      writeIndentedLine(out, idtSize, "  rm -R -f \"$sfx_dir_name\"");
      writeIndentedLine(out, idtSize, "fi");
    }
    writeIndentedLine(out, idtSize, "exit " + retValue);
  }

  private void writeHeader(PrintWriter out) throws ExeException {
    boolean installer = project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER;
    // The shebang comes from a build property: installerShebang for installers and launcherShebang
    // otherwise, with #!/bin/sh as the default.
    out.println(settings.getProperty(installer ? "installerShebang" : "launcherShebang", "#!/bin/sh"));

    // Services get chkconfig and LSB init-info headers built from the service name and
    // description, unless the custom fragment already provides an init-info block.
    if (project.getExecutableSettings().getLauncherType() == LauncherType.SERVICE && !FragmentWriter.fragmentAsString(installation.getCustomScriptFragment()).contains(INIT_INFO_BEGIN_MARKER)) {
      String serviceName = installation.getExeConfig().getExecutableSettings().getName(true);
      out.println("# chkconfig:         2345 75 15\n" +
                  "# description:       " + serviceName + "\n" +
                  INIT_INFO_BEGIN_MARKER + "\n" +
                  "# Provides:          " + serviceName + "\n" +
                  "# Required-Start:    $local_fs $network $remote_fs $syslog $time\n" +
                  "# Required-Stop:     $local_fs $network $remote_fs $syslog $time\n" +
                  "# Default-Start:     2 3 4 5\n" +
                  "# Default-Stop:      0 1 6\n" +
                  "# Short-Description: " + installation.getDescription(true) + "\n" +
                  "### END INIT INFO");
    }

    out.println();
    out.println("# Uncomment the following line to override the JVM search sequence");
    out.println("# INSTALL4J_JAVA_HOME_OVERRIDE=");

    out.println("# Uncomment the following line to add additional VM parameters");
    out.println("# INSTALL4J_ADD_VM_PARAMS=");
    out.println();
    out.println();
    // The prefix is cleared here and placed before every java invocation, so a custom fragment can
    // put a wrapper command in it.
    out.println("INSTALL4J_JAVA_PREFIX=\"\"");
    // GREP_OPTIONS is cleared so that options set in the user's environment cannot change how grep
    // behaves for this script.
    out.println("GREP_OPTIONS=\"\"");
    out.println();
  }

  /**
   * Missing version parts become 0, so the numeric -lt, -gt and -eq tests in test_jvm never
   * compare empty strings.
   */
  private void writeFillVersionNumbers(PrintWriter out) {
    out.println("fill_version_numbers() {");
    out.println("  if [ \"$ver_major\" = \"\" ]; then");
    out.println("    ver_major=0");
    out.println("  fi");
    out.println("  if [ \"$ver_minor\" = \"\" ]; then");
    out.println("    ver_minor=0");
    out.println("  fi");
    out.println("  if [ \"$ver_micro\" = \"\" ]; then");
    out.println("    ver_micro=0");
    out.println("  fi");
    out.println("  if [ \"$ver_patch\" = \"\" ]; then");
    out.println("    ver_patch=0");
    out.println("  fi");
    out.println("}");
    out.println();
  }

  /**
   * read_db_entry returns 0 only when a JRE_INFO line for test_dir records the same modification
   * date as the current java binary, which makes the cached result still valid. It returns 1 when
   * INSTALL4J_NO_DB is set, the cache file is missing, or java is not executable. On a JRE_INFO
   * line the third field holds is_openjdk and the fourth holds the date.
   */
  private void writeReadDbEntry(PrintWriter out) {
    out.println("read_db_entry() {");
    out.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  if [ ! -f \"$db_file\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  if [ ! -x \"$java_exc\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  found=1");
    out.println("  exec 7< $db_file");
    out.println("  while read r_type r_dir r_ver_major r_ver_minor r_ver_micro r_ver_patch r_ver_vendor<&7; do");
    out.println("    if [ \"$r_type\" = \"JRE_VERSION\" ]; then");
    out.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
    out.println("        ver_major=$r_ver_major");
    out.println("        ver_minor=$r_ver_minor");
    out.println("        ver_micro=$r_ver_micro");
    out.println("        ver_patch=$r_ver_patch");
    // JRE_VERSION lines come before their JRE_INFO line in the file, so the version is filled
    // before the date check decides whether to stop.
    out.println("        fill_version_numbers");
    out.println("      fi");
    out.println("    elif [ \"$r_type\" = \"JRE_INFO\" ]; then");
    out.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
    out.println("        is_openjdk=$r_ver_major");
    out.println("        if [ \"W$r_ver_minor\" = \"W$modification_date\" ]; then");
    out.println("          found=0");
    out.println("          break");
    out.println("        fi");
    out.println("      fi");
    out.println("    fi");
    out.println("  done");
    out.println("  exec 7<&-");
    out.println();
    out.println("  return $found");
    out.println("}");
    out.println();
  }

  /**
   * Runs java with the optional $1 flag and -version, then takes the text between the first pair
   * of quotes. For output containing "1.8.0_45" this gives major 1, minor 8, micro 0 and patch 45.
   * gcj output is not parsed. The old lines for test_dir are removed and two tab-separated lines
   * are appended, with spaces in the directory escaped. g+w lets group members update the shared
   * file.
   */
  private void writeCreateDbEntry(PrintWriter out) {
    out.println("create_db_entry() {");
    // Setting this to true tells callers that java was actually run, so deleting the cache and
    // testing again would not change the result.
    out.println("  tested_jvm=true");
    out.println("  version_output=`\"$bin_dir/java\" $1 -version 2>&1`");
    out.println("  is_gcj=`expr \"$version_output\" : '.*gcj'`");
    out.println("  is_openjdk=`expr \"$version_output\" : '.*OpenJDK'`");
    out.println("  if [ \"$is_gcj\" = \"0\" ]; then");
    out.println("    java_version=`expr \"$version_output\" : '.*\"\\(.*\\)\".*'`");
    out.println("    ver_major=`expr \"$java_version\" : '\\([0-9][0-9]*\\).*'`");
    out.println("    ver_minor=`expr \"$java_version\" : '[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
    out.println("    ver_micro=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
    out.println("    ver_patch=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.[0-9][0-9]*[\\._]\\([0-9][0-9]*\\).*'`");
    out.println("  fi");
    out.println("  fill_version_numbers");
    out.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    out.println("    return");
    out.println("  fi");
    out.println("  db_new_file=${db_file}_new");
    out.println("  if [ -f \"$db_file\" ]; then");
    out.println("    awk '$2 != \"'\"$test_dir\"'\" {print $0}' $db_file > $db_new_file");
    out.println("    rm \"$db_file\"");
    out.println("    mv \"$db_new_file\" \"$db_file\"");
    out.println("  fi");
    out.println("  dir_escaped=`echo \"$test_dir\" | sed -e 's/ /\\\\\\\\ /g'`");
    out.println("  echo \"JRE_VERSION\t$dir_escaped\t$ver_major\t$ver_minor\t$ver_micro\t$ver_patch\" >> $db_file");
    out.println("  echo \"JRE_INFO\t$dir_escaped\t$is_openjdk\t$modification_date\" >> $db_file");
    out.println("  chmod g+w $db_file");
    out.println("}");
    out.println();
  }

  private void writeTestJvm(PrintWriter out) {
    out.println("check_date_output() {");
    // -eq against itself succeeds only for an integer, so a date output that is not numeric leaves
    // modification_date at 0.
    out.println("  if [ -n \"$date_output\" -a $date_output -eq $date_output 2> /dev/null ]; then");
    out.println("    modification_date=$date_output");
    out.println("  fi");
    out.println("}");
    out.println();
    // test_jvm leaves tested_jvm at na when the directory has no executable bin/java, at false
    // when the cached entry was used, and at true when create_db_entry ran java. It sets
    // app_java_home only if the version passes the configured minimum and maximum. The binary's
    // modification date comes from date -r, then stat -f %m, then stat -c %Y.
    out.println("test_jvm() {");
    out.println("  tested_jvm=na");
    out.println("  test_dir=$1");
    // Mac bundle media may pass a .jre or .jdk bundle, so the real home is searched under
    // Contents/Home, with the jre subdirectory preferred.
    if (isMacBundleConfig()) {
      out.println("  if [ -d \"$test_dir/Contents/Home/jre\" ] ; then");
      out.println("    test_dir=\"$test_dir/Contents/Home/jre\"");
      out.println("  elif [ -d \"$test_dir/Contents/Home\" ]; then");
      out.println("    test_dir=\"$test_dir/Contents/Home\"");
      out.println("  fi");
    }
    out.println("  bin_dir=$test_dir/bin");
    out.println("  java_exc=$bin_dir/java");
    out.println("  if [ -z \"$test_dir\" ] || [ ! -d \"$bin_dir\" ] || [ ! -f \"$java_exc\" ] || [ ! -x \"$java_exc\" ]; then");
    out.println("    return");
    out.println("  fi");
    out.println();
    out.println("  modification_date=0");
    out.println("  date_output=`date -r \"$java_exc\" \"+%s\" 2>/dev/null`");
    out.println("  if [ $? -eq 0 ]; then");
    out.println("    check_date_output");
    out.println("  fi");
    out.println("  if [ $modification_date -eq 0 ]; then");
    writeCommandPathLookup(out, 4, "stat_path", "stat");
    out.println("    if [ -f \"$stat_path\" ]; then");
    out.println("      date_output=`stat -f \"%m\" \"$java_exc\" 2>/dev/null`");
    out.println("      if [ $? -eq 0 ]; then");
    out.println("        check_date_output");
    out.println("      fi");
    out.println("      if [ $modification_date -eq 0 ]; then");
    out.println("        date_output=`stat -c \"%Y\" \"$java_exc\" 2>/dev/null`");
    out.println("        if [ $? -eq 0 ]; then");
    out.println("          check_date_output");
    out.println("        fi");
    out.println("      fi");
    out.println("    fi");
    out.println("  fi");
    out.println();
    out.println("  tested_jvm=false");
    // A valid cache entry avoids running java -version; $2 passes an extra java flag such as
    // -client on to create_db_entry.
    out.println("  read_db_entry || create_db_entry $2");
    out.println();
    JavaSettings jreCheck = project.getJavaSettings();
    // The minimum check rejects versions below the bound with -lt, and the maximum check rejects
    // versions above it with -gt. Each rejection returns before app_java_home is set.
    writeVersionCheck(out, jreCheck.getMinVersion(), "-lt");
    writeVersionCheck(out, jreCheck.getMaxVersion(), "-gt");
    out.println("  app_java_home=$test_dir");
    out.println("}");
    out.println();
  }

  /**
   * Every step is guarded by an empty app_java_home, so the first JVM found wins. The order is:
   * the override variable, app_home/.install4j/pref_jre.cfg, the configured search sequence,
   * INSTALL4J_JAVA_HOME, and finally inst_jre.cfg. The same EnvironmentVariable object is reused
   * with its name changed between the first and second use.
   */
  private void writeSearchJre(PrintWriter out) {
    out.println("search_jre() {");
    JvmSearchSequence.EnvironmentVariable resolvedEnv = new JvmSearchSequence.EnvironmentVariable(settings.getConfig());
    resolvedEnv.setVariableName(JAVA_HOME_OVERRIDE_VAR);
    writeSearchEnvVar(resolvedEnv, out);
    writeJvmFileCheck("pref_jre.cfg", out);
    for (ConfigEntry entry : project.getJavaSettings().getSearchSequence().getEntries()) {
      if (entry instanceof JvmSearchSequence.Directory) {
        writeSearchPathJvm((JvmSearchSequence.Directory)entry, out);
      } else if (entry instanceof JvmSearchSequence.DefaultLocations) {
        writeDefaultJvmLocations(out);
      } else if (entry instanceof JvmSearchSequence.EnvironmentVariable) {
        writeSearchEnvVar((JvmSearchSequence.EnvironmentVariable)entry, out);
      }
    }
    resolvedEnv.setVariableName("INSTALL4J_JAVA_HOME");
    writeSearchEnvVar(resolvedEnv, out);
    writeJvmFileCheck("inst_jre.cfg", out);
    out.println("}");
    out.println();
  }

  /**
   * When $HOME is not writable, the cache goes to /tmp with _$USER appended, so users there do not
   * share one file.
   */
  private void writeDbFileSetup(PrintWriter out) {
    out.println("db_home=$HOME");
    out.println("db_file_suffix=");
    out.println("if [ ! -w \"$db_home\" ]; then");
    out.println("  db_home=/tmp");
    out.println("  db_file_suffix=_$USER");
    out.println("fi");
    out.println("db_file=$db_home/" + DB_FILE_NAME + "$db_file_suffix");

    out.println("if [ -d \"$db_file\" ] || ([ -f \"$db_file\" ] && [ ! -r \"$db_file\" ]) || " +
                "([ -f \"$db_file\" ] && [ ! -w \"$db_file\" ]); then");
    out.println("  db_file=$db_home/" + DB_FILE_NAME_JRE + "$db_file_suffix");
    out.println("fi");
  }

  /**
   * Emits a return from test_jvm when no major version is known. If the configured bound is empty
   * or has no digits, no comparison is emitted at all.
   */
  private void writeVersionCheck(PrintWriter out, String checkVersion, String operator) {
    out.println("  if [ \"$ver_major\" = \"\" ]; then");
    out.println("    return;");
    out.println("  fi");
    Matcher matcher = VERSION_PATTERN.matcher(checkVersion);
    if (!matcher.find()) {
      return;
    }
    String[][] checkStrings = new String[4][];
    checkStrings[0] = new String[]{"ver_major", matcher.group(1)};
    checkStrings[1] = new String[]{"ver_minor", matcher.group(2)};
    checkStrings[2] = new String[]{"ver_micro", matcher.group(3)};
    checkStrings[3] = new String[]{"ver_patch", matcher.group(4)};
    writeVersionRange(out, checkStrings, 0, operator);
    out.println();
  }

  /**
   * Emits nested comparisons, one level per version part. For a minimum of "1.8" with -lt, the
   * shell returns if major is below 1; if major equals 1, it returns if minor is below 8. So 1.7
   * is rejected while 1.8 and 11 pass. Recursion stops at the first part the pattern left null.
   */
  private void writeVersionRange(PrintWriter out, String[][] checkStrings, int i, String operator) {
    String token = checkStrings[i][0];
    String cmp = checkStrings[i][1];
    if (cmp == null) {
      return;
    }
    StringBuilder ind = new StringBuilder();
    for (int j = 0; j < i + 1; j++) {
      ind.append("  ");
    }
    out.print(ind + "if [ \"$");
    out.print(token);
    out.print("\" ");
    out.print(operator);
    out.print(" \"");
    out.print(cmp);
    out.println("\" ]; then");
    out.println(ind + "  return;");
    if (i < checkStrings.length - 1 && checkStrings[i + 1][1] != null) {
      out.print(ind + "elif [ \"$");
      out.print(token);
      out.print("\" -eq \"");
      out.print(cmp);
      out.println("\" ]; then");
      writeVersionRange(out, checkStrings, i + 1, operator);
    }
    out.println(ind + "fi");
  }

  private void writeClassPathFunctions(PrintWriter out) {
    out.println("add_class_path() {");
    // Empty arguments are ignored, and so are arguments containing *, which is what a glob that
    // matched nothing leaves behind. ${local_classpath:+:} inserts a colon only when the path
    // already has entries.
    out.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
    out.println("    local_classpath=\"$local_classpath${local_classpath:+:}$1\"");
    out.println("  fi");
    out.println("}");
    out.println();
    if (project.getJavaSettings().isModular()) {
      out.println("add_module_path() {");
      out.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
      out.println("    local_modulepath=\"$local_modulepath${local_modulepath:+:}$1\"");
      out.println("  fi");
      out.println("}");
      out.println();
    }
  }

  /**
   * Installers set TAR_OPTIONS to --no-same-owner, so extracted files belong to the running user.
   * The script records old_pwd, moves to the directory of $0, and follows symlinks by reading the
   * target out of the ls -ld output. A target without a slash is resolved against the link's own
   * directory.
   */
  private void writeOldPwdSetup(PrintWriter out) {
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      out.println("TAR_OPTIONS=\"--no-same-owner\"");
      out.println("export TAR_OPTIONS");
      out.println();
    }
    out.println("old_pwd=`pwd`");
    out.println();
    out.println("progname=`basename \"$0\"`");
    out.println("linkdir=`dirname \"$0\"`");
    out.println();
    out.println("cd \"$linkdir\"");
    out.println("prg=\"$progname\"");
    out.println();
    out.println("while [ -h \"$prg\" ] ; do");
    out.println("  ls=`ls -ld \"$prg\"`");
    out.println("  link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
    out.println("  if expr \"$link\" : '.*/.*' > /dev/null; then");
    out.println("    prg=\"$link\"");
    out.println("  else");
    out.println("    prg=\"`dirname $prg`/$link\"");
    out.println("  fi");
    out.println("done");
    out.println();
  }

  /**
   * cd followed by pwd makes prg_dir absolute. app_home is taken from the configured application
   * home relative to prg_dir, which is the current directory at this point, and is then made
   * absolute the same way. bundled_jre_home is where the unpack200 steps look for the bundled JRE.
   */
  private void writeAppHomeSetup(PrintWriter out) {
    ExecutableSettings paths = project.getExecutableSettings();

    out.println("prg_dir=`dirname \"$prg\"`");
    out.println("progname=`basename \"$prg\"`");
    out.println("cd \"$prg_dir\"");
    out.println("prg_dir=`pwd`");
    out.print("app_home=");
    out.println(toUnixPath(paths.getApplicationHome()));
    out.println("cd \"$app_home\"");
    out.println("app_home=`pwd`");

    if (isMacBundleConfig()) {
      out.println("if [ -d \"$app_home/.install4j/jre.bundle/Contents/Home/jre\" ] ; then");
      out.println("  bundled_jre_home=\"$app_home/.install4j/jre.bundle/Contents/Home/jre\"");
      out.println("elif [ -d \"$app_home/.install4j/jre.bundle/Contents/Home\" ]; then");
      out.println("  bundled_jre_home=\"$app_home/.install4j/jre.bundle/Contents/Home\"");
      out.println("else");
      out.println("  bundled_jre_home=\"$app_home/jre\"");
      out.println("fi");
    } else {
      out.println("bundled_jre_home=\"$app_home/jre\"");
      out.println();
    }
  }

  /**
   * With a configured working directory, the script changes to that path relative to prg_dir;
   * otherwise it returns to the caller's directory.
   */
  private void writeChangeToWorkDir(PrintWriter out) {
    ExecutableSettings paths = project.getExecutableSettings();
    if (paths.isChangeWorkingDirectory()) {
      out.print("cd \"$prg_dir\"/");
      out.print(toUnixPath(paths.getWorkingDirectory(true)));
    } else {
      out.println("cd \"$old_pwd\"");
    }
    out.println();
    out.println();
  }

  /**
   * Sets up the cache path, and installers delete the cache so that every install tests JVMs
   * afresh. The bundled JRE is unpacked before the search, or only after the search fails when it
   * is a fallback. Other launchers search a second time after clearing the cache. Installers may
   * download a JRE. If still no JVM is found, the script prints the allowed range and exits with
   * 83. For example, min "1.8" with max "" gives "must be at least 1.8."
   */
  private void writeJvmNotFoundMessage(PrintWriter out) throws ExeException {
    writeDbFileSetup(out);
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      writeDeleteDbFile(out);
    }
    if (!config.getFileSet().isBundledJreFallback()) {
      writeTestJvmSection(out);
    }
    out.println("search_jre");
    if (project.getExecutableSettings().getLauncherType() != LauncherType.INSTALLER) {
      out.println("if [ -z \"$app_java_home\" ]; then");
      writeDeleteDbFile(out);
      out.println("  search_jre");
      out.println("fi");
    }
    if (config.getFileSet().isBundledJreFallback()) {
      writeIfJavaHomeUnset(out);
      writeTestJvmSection(out);
      writeEndIf(out);
    }
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      writeJreDownload(out);
    }
    out.println("if [ -z \"$app_java_home\" ]; then");
    out.println("  echo No suitable Java Virtual Machine could be found on your system.");
    out.print("  echo The version of the JVM must be");
    JavaSettings jreCheck = project.getJavaSettings();
    String min = jreCheck.getMinVersion().trim();
    String max = jreCheck.getMaxVersion().trim();
    // Equal non-empty bounds are printed once, so min and max of "11" give "must be 11."
    if (min.length() > 0 && min.equals(max)) {
      out.print(" ");
      out.print(min);
    } else {
      if (min.length() > 0) {
        out.print(" at least ");
        out.print(min);
        if (max.length() > 0) {
          out.print(" and");
        }
      }
      if (max.length() > 0) {
        out.print(" at most ");
        out.print(max);
      }
    }
    out.println(".");
    out.println("  echo Please define INSTALL4J_JAVA_HOME to point to a suitable JVM.");

    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      // Each line of the optional unixInstallerJvmMessage property is printed with its own echo.
      String unixInstallerJvmMessage = settings.getProperty("unixInstallerJvmMessage", null);
      if (unixInstallerJvmMessage != null) {
        for (String s : unixInstallerJvmMessage.split("\n")) {
          out.println("  echo \"" + s + "\"");
        }
      }
    }

    writeExitWithCode(out, 2, 83);
    out.println("fi");
    out.println();
    out.println();
  }

  private void writeDeleteDbFile(PrintWriter out) {
    out.println("if [ -f \"$db_file\" ]; then");
    out.println("  rm \"$db_file\" 2> /dev/null");
    out.println("fi");
  }

  /**
   * Skipped on a language restart. Installers first copy jre.tar.gz from beside the script into
   * the current directory when no copy exists there, then unpack it, and any pack200 files of the
   * bundled JRE are expanded. On a restart, installers use the jre directory in the current
   * directory as the JVM home.
   */
  private void writeTestJvmSection(PrintWriter out) {
    out.println("if [ ! \"__i4j_lang_restart\" = \"$1\" ]; then");
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      out.println();
      out.println("if [ -f \"$prg_dir/jre.tar.gz\" ] && [ ! -f jre.tar.gz ] ; then");
      out.println("  cp \"$prg_dir/jre.tar.gz\" .");
      out.println("fi");
      out.println();
      writeUnpackJreArchive(out);
    }
    writeRunUnpack200(out);
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      out.println("else");
      out.println("  if [ -d jre ]; then");
      out.println("    app_java_home=`pwd`");
      out.println("    app_java_home=$app_java_home/jre");
      out.println("  fi");
    }
    out.println("fi");
  }

  /**
   * Reads the first line of app_home/.install4j/<preferenceFile> as a JVM home and tests it. If
   * the test failed on a cached result (tested_jvm false), the cache is deleted and the test runs
   * once more, so an outdated entry cannot reject a usable JVM.
   */
  private void writeJvmFileCheck(String preferenceFile, PrintWriter out) {
    writeIfJavaHomeUnset(out);
    String prefJreCfg = "\"$app_home/.install4j/" + preferenceFile + "\"";
    out.println("if [ -f " + prefJreCfg + " ]; then");
    out.println("    read file_jvm_home < " + prefJreCfg);
    out.println("    test_jvm \"$file_jvm_home\"");
    out.println("    if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
    writeDeleteDbFile(out);
    out.println("        test_jvm \"$file_jvm_home\"");
    out.println("    fi");
    out.println("fi");
    writeEndIf(out);
  }

  /**
   * gunzip replaces jre.tar.gz with jre.tar, which is unpacked into ./jre. That directory becomes
   * both app_java_home and bundled_jre_home.
   */
  private static void writeUnpackJreArchive(PrintWriter out) {
    out.println();
    out.println("if [ -f jre.tar.gz ]; then");
    out.println("  echo \"Unpacking JRE ...\"");
    out.println("  gunzip jre.tar.gz");
    out.println("  mkdir jre");
    out.println("  cd jre");
    out.println("  tar xf ../jre.tar");
    out.println("  app_java_home=`pwd`");
    out.println("  bundled_jre_home=\"$app_java_home\"");
    out.println("  cd ..");
    out.println("fi");
    out.println();
  }

  private void writeRunUnpack200(PrintWriter out) {
    out.println("run_unpack200 \"$bundled_jre_home\"");
    out.println("run_unpack200 \"$bundled_jre_home/jre\"");
  }

  /**
   * unpack_file removes the last five characters, ".pack", so lib/rt.jar.pack becomes lib/rt.jar.
   * It runs bin/unpack200 relative to the current directory, which run_unpack200 has set to the
   * JRE home, and exits with 1 on failure. A glob under lib or lib/ext that matched nothing is
   * passed on literally and skipped by the -f test.
   */
  private void writeUnpackFunctions(PrintWriter out) {
    out.println();
    out.println("unpack_file() {");
    out.println("  if [ -f \"$1\" ]; then");
    out.println("    jar_file=`echo \"$1\" | awk '{ print substr($0,1,length-5) }'`");
    out.println("    bin/unpack200 -r \"$1\" \"$jar_file\" > /dev/null 2>&1");
    out.println();
    out.println("    if [ $? -ne 0 ]; then");
    out.println("      echo \"Error unpacking jar files. The architecture or bitness (32/64)\"");
    out.println("      echo \"of the bundled JVM might not match your machine.\"");
    if (project.getExecutableSettings().getLauncherType() != LauncherType.INSTALLER) {
      out.println("      echo \"You might also need administrative privileges for this operation.\"");
    }
    writeExitWithCode(out, 6, 1);
    out.println("    else");
    // The unpacked jar is made readable by all users, so others can also run the JRE.
    out.println("      chmod a+r \"$jar_file\"");
    out.println("    fi");
    out.println("  fi");
    out.println("}");
    out.println();
    out.println("run_unpack200() {");
    out.println("  if [ -d \"$1/lib\" ]; then");
    out.println("    old_pwd200=`pwd`");
    out.println("    cd \"$1\"");
    out.println("    for pack_file in lib/*.jar.pack");
    out.println("    do");
    out.println("      unpack_file $pack_file");
    out.println("    done");
    out.println("    for pack_file in lib/ext/*.jar.pack");
    out.println("    do");
    out.println("      unpack_file $pack_file");
    out.println("    done");
    out.println("    cd \"$old_pwd200\"");
    out.println("  fi");
    out.println("}");
    out.println();
  }

  /**
   * Emitted only for bundle settings with a JRE bundle, bundle type 2 and a download URL. Unless
   * the download is direct, the user must answer y. wget is tried before curl. The downloaded
   * jre.tar.gz is then unpacked and pack200-expanded exactly like a bundled one.
   */
  private void writeJreDownload(PrintWriter out) {
    if (!(config.getFileSet() instanceof BundleSettings)) {
      return;
    }
    BundleSettings fileSet = (BundleSettings) config.getFileSet();
    if (fileSet.getJreBundle(true).trim().equals("")) {
      return;
    }
    if (fileSet.getBundleType() != 2 || fileSet.getDownloadUrl(true).equals("")) {
      return;
    }

    out.println("if [ -z \"$app_java_home\" ]; then");
    out.println("  echo \"No suitable Java Virtual Machine could be found on your system.\"");
    if (!fileSet.isDirectDownload()) {
      out.println("  echo \"Do you want to download a JRE? (y/n)\"");
      out.println("  read download_answer");
      out.println("  if [ ! \"$download_answer\" = \"y\" ]; then");
      out.println("      echo \"Please define INSTALL4J_JAVA_HOME to point to a suitable JVM.\"");
      writeExitWithCode(out, 6, 1);
      out.println("  fi");
    }
    out.println("  ");
    writeCommandPathLookup(out, 2, "wget_path", "wget");
    writeCommandPathLookup(out, 2, "curl_path", "curl");
    out.println("  ");
    out.println("  jre_http_url=\"" + fileSet.getDownloadUrl(true) + "\"");
    out.println("  ");
    // -f on the looked-up path fails for an empty string, so a tool that was not found is skipped.
    out.println("  if [ -f \"$wget_path\" ]; then");
    out.println("      echo \"Downloading JRE with wget ...\"");
    out.println("      wget -O jre.tar.gz \"$jre_http_url\"");
    out.println("  elif [ -f \"$curl_path\" ]; then");
    out.println("      echo \"Downloading JRE with curl ...\"");
    out.println("      curl \"$jre_http_url\" -o jre.tar.gz");
    out.println("  else");
    out.println("      echo \"Could not find a suitable download program.\"");
    out.println("      echo \"You can download the jre from:\"");
    out.println("      echo $jre_http_url");
    out.println("      echo \"Rename the file to jre.tar.gz and place it next to the installer.\"");
    writeExitWithCode(out, 6, 1);
    out.println("  fi");
    out.println("  ");
    out.println("  if [ ! -f \"jre.tar.gz\" ]; then");
    out.println("      echo \"Could not download JRE. Aborting.\"");
    writeExitWithCode(out, 6, 1);
    out.println("  fi");
    writeUnpackJreArchive(out);
    writeRunUnpack200(out);
    out.println("fi");
  }

  /**
   * Search paths containing ':' are skipped. Paths starting with /, ~ or $ are tested as given.
   * Others are resolved under app_home and retested once after clearing the cache, and for a
   * client_only bundled JRE the first test passes -client to java -version.
   */
  private void writeSearchPathJvm(JvmSearchSequence.Directory pathJvm, PrintWriter out) {
    String searchPath = pathJvm.getPath(context.getRootFile());
    int idx = searchPath.indexOf(':');
    if (idx > -1) {
      return;
    }
    writeIfJavaHomeUnset(out);

    searchPath = toUnixPath(searchPath);

    if (!searchPath.isEmpty() &&
        (searchPath.charAt(0) == '/' || searchPath.charAt(0) == '~' || searchPath.charAt(0) == '$')) {
      out.println("  test_jvm \"" + searchPath + "\"");
    } else {
      String client = "";
      if (pathJvm.isBundledJre() && settings.isJreBundled(config)) {
        String includedJre = ((IncludedJreSettings)config.getFileSet()).getIncludedJre(true);
        if (includedJre != null && includedJre.contains("client_only")) {
          client = "-client";
        }
      }
      out.println("  test_jvm \"$app_home/" + searchPath + "\" " + client);
      out.println("  if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
      writeDeleteDbFile(out);
      out.println("    test_jvm \"$app_home/" + searchPath + "\"");
      out.println("  fi");
    }
    writeEndIf(out);
  }

  /**
   * Unless public JREs are excluded, java on the PATH is followed through symlinks, and the parent
   * of its real bin directory is tested. After that each glob in a fixed list of private and
   * common install locations is tested until one succeeds. Globs that match nothing reach test_jvm
   * literally and fail its directory test.
   */
  private void writeDefaultJvmLocations(PrintWriter out) {
    if (!settings.isNoPublicJres()) {
      writeIfJavaHomeUnset(out);
      writeCommandPathLookup(out, 2, "prg_jvm", "java");
      out.println("  if [ ! -z \"$prg_jvm\" ] && [ -f \"$prg_jvm\" ]; then");
      out.println("    old_pwd_jvm=`pwd`");
      out.println("    path_java_bin=`dirname \"$prg_jvm\"`");
      out.println("    cd \"$path_java_bin\"");
      out.println("    prg_jvm=java");
      out.println();
      out.println("    while [ -h \"$prg_jvm\" ] ; do");
      out.println("      ls=`ls -ld \"$prg_jvm\"`");
      out.println("      link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
      out.println("      if expr \"$link\" : '.*/.*' > /dev/null; then");
      out.println("        prg_jvm=\"$link\"");
      out.println("      else");
      out.println("        prg_jvm=\"`dirname $prg_jvm`/$link\"");
      out.println("      fi");
      out.println("    done");
      out.println("    path_java_bin=`dirname \"$prg_jvm\"`");
      out.println("    cd \"$path_java_bin\"");
      out.println("    cd ..");
      out.println("    path_java_home=`pwd`");
      out.println("    cd \"$old_pwd_jvm\"");
      out.println("    test_jvm \"$path_java_home\"");
      out.println("  fi");
      writeEndIf(out);
      out.println();
    }

    writeIfJavaHomeUnset(out);
    out.print("  common_jvm_locations=\"/opt/i4j_jres/*");
    out.print(" /usr/local/i4j_jres/*");
    out.print(" $HOME/.i4j_jres/*");
    if (settings.isNoPublicJres()) {
      out.println("\"");
    } else {
      out.print(" /usr/bin/java* /usr/bin/jdk* /usr/bin/jre* /usr/bin/j2*re* /usr/bin/j2sdk*");
      out.print(" /usr/java* /usr/java*/jre /usr/jdk* /usr/jre* /usr/j2*re* /usr/j2sdk*");
      out.print(" /usr/java/j2*re* /usr/java/j2sdk* /opt/java*");
      out.print(" /usr/java/jdk* /usr/java/jre* /usr/lib/java/jre");
      out.print(" /usr/local/java* /usr/local/jdk* /usr/local/jre* /usr/local/j2*re* /usr/local/j2sdk*");
      out.print(" /usr/jdk/java* /usr/jdk/jdk* /usr/jdk/jre* /usr/jdk/j2*re* /usr/jdk/j2sdk*");
      out.print(" /usr/lib/jvm/* /usr/lib/java* /usr/lib/jdk* /usr/lib/jre* /usr/lib/j2*re* /usr/lib/j2sdk*");
      out.print(" /System/Library/Frameworks/JavaVM.framework/Versions/1.?/Home");
      out.print(" /Library/Internet\\ Plug-Ins/JavaAppletPlugin.plugin/Contents/Home /Library/Java/JavaVirtualMachines/*.jdk/Contents/Home/jre");
      out.println(" /Library/Java/JavaVirtualMachines/*.jre/Contents/Home /Library/Java/JavaVirtualMachines/*.jdk/Contents/Home\"");
    }
    out.println("  for current_location in $common_jvm_locations");
    out.println("  do");
    writeIfJavaHomeUnset(out);
    out.println("  test_jvm \"$current_location\"");
    writeEndIf(out);
    out.println("  done");
    writeEndIf(out);
  }

  private void writeSearchEnvVar(JvmSearchSequence.EnvironmentVariable searchEnvVar, PrintWriter out) {
    writeIfJavaHomeUnset(out);
    // The variable name is written into the script, so the value is read when the script runs, not
    // at build time.
    out.println("  test_jvm \"$" + searchEnvVar.getVariableName(true) + "\"");
    writeEndIf(out);
  }

  private static String toUnixPath(String path) {
    return path.replace('\\', '/');
  }

  private void writeIfJavaHomeUnset(PrintWriter out) {
    out.println("if [ -z \"$app_java_home\" ]; then");
  }

  private void writeEndIf(PrintWriter out) {
    out.println("fi");
    out.println();
  }

  /**
   * Installers take the runtime jar from the extraction directory. Other launchers take it from
   * app_home/.install4j, and on modular launchers it goes on the module path rather than the
   * classpath.
   */
  private void writeClasspathSetup(PrintWriter out) {
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      out.println("local_classpath=\"\"");
      out.println("i4j_classpath=\"i4jruntime.jar\"");
      out.println("add_class_path \"$i4j_classpath\"");
    } else {
      out.println("i4j_classpath=\"$app_home/.install4j/i4jruntime.jar\"");
      out.println("local_classpath=\"\"");
      if (project.getJavaSettings().isModular()) {
        out.println("local_modulepath=\"\"");
        out.println("add_module_path \"$i4j_classpath\"");
        writeClasspathEntries(out, project.getJavaSettings().getModulePath(), "add_module_path", true);
      } else {
        out.println("add_class_path \"$i4j_classpath\"");
      }
      writeClasspathEntries(out, project.getJavaSettings().getClassPath(), "add_class_path", false);
    }
  }

  /**
   * Dispatches each entry by type. Scan directories are added as one path when
   * writeDirectoryAsFile is set, which is the module-path case, and are otherwise expanded to
   * their jar and zip files.
   */
  private void writeClasspathEntries(PrintWriter out, ClassPath classpathEntries, String command, boolean writeDirectoryAsFile) {
    for (ConfigEntry classpathEntry : classpathEntries.getEntries(true)) {
      if (classpathEntry instanceof ClassPath.ArchiveEntry) {
        writeClasspathJars((ClassPath.ArchiveEntry) classpathEntry, command, out);
      } else if (classpathEntry instanceof ClassPath.FileEntry) {
        writeClasspathFile((ClassPath.FileEntry) classpathEntry, command, out);
      } else if (classpathEntry instanceof ClassPath.EnvironmentVariableEntry) {
        writeEnvVarEntry((ClassPath.EnvironmentVariableEntry) classpathEntry, command, out);
      } else if (classpathEntry instanceof ClassPath.DirectoryEntry) {
        writeClasspathFile((PathEntry) classpathEntry, command, out);
      } else if (classpathEntry instanceof ClassPath.ScanDirectoryEntry) {
        ClassPath.ScanDirectoryEntry dir = (ClassPath.ScanDirectoryEntry) classpathEntry;
        if (writeDirectoryAsFile) {
          writeClasspathFile((PathEntry) dir, command, out);
        } else {
          writeClasspathDirectory(dir, command, out);
        }
      }
    }
  }

  /**
   * One archive entry may list several paths. Backslashes and semicolons are normalized first, so
   * "lib\a.jar;lib/b.jar" becomes two entries, lib/a.jar and lib/b.jar.
   */
  private void writeClasspathJars(ClassPath.ArchiveEntry classpathJars, String command, PrintWriter out) {
    String pattern = classpathJars.getPath(context.getRootFile());
    pattern = pattern.replace(';', ':');
    pattern = pattern.replace('\\', '/');
    StringTokenizer tok = new StringTokenizer(pattern, ":");
    while (tok.hasMoreTokens()) {
      String nextPattern = tok.nextToken();
      writeClasspathEntry(nextPattern, classpathJars.isRequired(), command, out);
    }
  }

  private void writeClasspathEntry(String pattern, boolean required, String command, PrintWriter out) {
    // Paths that start with a ${ variable keep their own root; all others are placed under
    // $app_home.
    if (!pattern.startsWith("${")) {
      pattern = "$app_home/" + pattern;
    }
    // A required archive that cannot be read stops the script with exit code 1.
    if (required) {
      out.println();
      out.print("if [ ! -r \"");
      out.print(pattern);
      out.println("\" ]; then");
      out.print("  echo The archive ");
      out.print(pattern);
      out.println(" does not exist.");
      writeExitWithCode(out, 2, 1);
      out.println("fi");
    }
    out.print(command + " \"");
    out.print(pattern);
    out.println("\"");
  }

  private void writeClasspathFile(PathEntry fileEntry, String command, PrintWriter out) {
    String fn = toUnixPath(fileEntry.getPath(context.getRootFile()));
    if (!fn.startsWith("${")) {
      fn = "$app_home/" + fn;
    }
    if (fileEntry.isRequired()) {
      writeDirectoryCheck(out, fn);
    }
    out.print(command + " \"");
    out.print(fn);
    out.println("\"");
  }

  private void writeEnvVarEntry(ClassPath.EnvironmentVariableEntry envVarEntry, String command, PrintWriter out) {
    String var = envVarEntry.getVariableName(true);
    // A required variable that is unset or empty stops the script; an optional one is added only
    // when it is non-empty.
    if (envVarEntry.isRequired()) {
      out.println();
      out.print("if [ ! \"$");
      out.print(var);
      out.println("\" ]; then");
      out.print("  echo The environment variable \\$");
      out.print(var);
      out.println(" is not defined.");
      writeExitWithCode(out, 2, 1);
      out.println("fi");
    }
    out.print("if [ -n \"$");
    out.print(envVarEntry.getVariableName(true));
    out.println("\" ]; then");
    out.print("  " + command + " \"$");
    out.print(envVarEntry.getVariableName(true));
    out.println("\"");
    out.println("fi");
  }

  private void writeClasspathDirectory(ClassPath.ScanDirectoryEntry classpathDirectory, String command, PrintWriter out) {
    String dirName = toUnixPath(classpathDirectory.getPath(context.getRootFile()));
    if (!dirName.startsWith("${")) {
      dirName = "$app_home/" + dirName;
    }
    if (classpathDirectory.isRequired()) {
      writeDirectoryCheck(out, dirName);
    }
    // Only names ending in .jar or .zip are added; a missing directory produces an empty list,
    // because the ls error goes to /dev/null.
    out.println("for i in `ls \"" + dirName + "\" 2> /dev/null | egrep \"\\.(jar|zip)$\"`");
    out.println("do");
    out.println("  " + command + " \"" + dirName + "/$i\"");
    out.println("done");
  }

  private void writeDirectoryCheck(PrintWriter out, String dirName) {
    out.println();
    out.print("if [ ! -d \"");
    out.print(dirName);
    out.println("\" ]; then");
    out.print("  echo The directory ");
    out.print(dirName);
    out.println(" does not exist.");
    writeExitWithCode(out, 2, 1);
    out.println("fi");
  }

  /**
   * Every configured native directory, relative ones under $app_home, is prepended to the library
   * search variable of each platform. For example "lib\native" becomes "$app_home/lib/native:" in
   * front of the existing $LD_LIBRARY_PATH.
   */
  private void writeLibraryPaths(PrintWriter out) {
    List<String> paths = project.getJavaSettings().getNativeLibraryDirectories().getPaths(true);
    if (!paths.isEmpty()) {
      StringBuilder libraryPathBuffer = new StringBuilder();
      for (String path : paths) {
        String unixPath = resolvePathVariables(path).replace(';', ':').replace('\\', '/');
        if (isRelativePath(unixPath)) {
          libraryPathBuffer.append("$app_home/");
        }
        libraryPathBuffer.append(unixPath).append(":");
      }
      out.println();
      out.println("LD_LIBRARY_PATH=\"" + libraryPathBuffer.toString() + "$LD_LIBRARY_PATH\"");
      out.println("DYLD_LIBRARY_PATH=\"" + libraryPathBuffer.toString() + "$DYLD_LIBRARY_PATH\"");
      out.println("SHLIB_PATH=\"" + libraryPathBuffer.toString() + "$SHLIB_PATH\"");
      out.println("LIBPATH=\"" + libraryPathBuffer.toString() + "$LIBPATH\"");
      out.println("LD_LIBRARYN32_PATH=\"" + libraryPathBuffer.toString() + "$LD_LIBRARYN32_PATH\"");
      out.println("LD_LIBRARYN64_PATH=\"" + libraryPathBuffer.toString() + "$LD_LIBRARYN64_PATH\"");
      out.println("export LD_LIBRARY_PATH");
      out.println("export DYLD_LIBRARY_PATH");
      out.println("export SHLIB_PATH");
      out.println("export LIBPATH");
      out.println("export LD_LIBRARYN32_PATH");
      out.println("export LD_LIBRARYN64_PATH");
      out.println();
    }
  }

  /**
   * "start" runs java in the background under nohup with its output discarded. When exec is set
   * the shell is replaced by java, and otherwise java runs and the script continues. A post-java
   * snippet from the build properties is emitted after return_code is captured; the key specific
   * to this launcher wins over the generic key for the command.
   */
  private void writeLaunchCommand(PrintWriter out, String command, String addVmParams, boolean exec) throws ExeException {
    String javaCommand = buildJavaCommand(command, addVmParams);

    if (command.equals("start")) {
      // Under an evaluation license, starting a daemon prints a notice first.
      if (CommonSettings.getInstance().getLicense().isEvaluation()) {
        out.println("echo \"This daemon was created with an evaluation version of install4j.\"");
      }

      out.println("$INSTALL4J_JAVA_PREFIX nohup " + javaCommand + " > /dev/null 2>&1 &");
    } else if (exec) {
      out.println("$INSTALL4J_JAVA_PREFIX exec " + javaCommand);
    } else {
      out.println("$INSTALL4J_JAVA_PREFIX " + javaCommand);
    }
    out.println("return_code=$?");
    String value = settings.getProperty("unixScriptPostJava-" + installation.getDisplayedId() + "-" + command, settings.getProperty("unixScriptPostJava-" + command, ""));
    if (!value.isEmpty()) {
      out.println(value);
    }
    out.println();
  }

  /**
   * Expands packed jars in the installer's extraction directory, using unpack200 from the JVM that
   * was found.
   */
  private void writePack200Unpack(PrintWriter out) {
    out.println();
    out.println("packed_files=\"*.jar.pack user/*.jar.pack user/*.zip.pack\"");
    out.println("for packed_file in $packed_files");
    out.println("do");
    out.println("  unpacked_file=`expr \"$packed_file\" : '\\(.*\\)\\.pack$'`");
    out.println("  $app_java_home/bin/unpack200 -q -r \"$packed_file\" \"$unpacked_file\" > /dev/null 2>&1");
    out.println("done");
    out.println();
  }

  /**
   * Assembles the java command line in this order: the java binary, then -client or the VM type,
   * the splash image, and system properties. Then come the configured VM options, the vmov slots,
   * the unquoted $INSTALL4J_ADD_VM_PARAMS, the quoted version-specific options, and the classpath.
   * Then the module or launcher class, and finally the launcher arguments: mode, properties hash,
   * error and output redirects, main class, and application arguments. "$@" is added only in
   * launch mode.
   */
  private String buildJavaCommand(String launchMode, String addVmParams)
          throws ExeException {
    JavaSettings launchSpec = project.getJavaSettings();
    ExecutableSettings pathSettings = project.getExecutableSettings();
    StringBuffer command = new StringBuffer();
    command.append("\"$app_java_home/bin/java\"");

    boolean clientOnly = false;
    boolean createExtPath = false;
    // True when a JRE is bundled for this media; only then is the included JRE inspected for
    // client_only and for old "1." version numbering.
    boolean isInstaller = settings.isJreBundled(config);
    if (isInstaller) {
      String includedJre = ((IncludedJreSettings) config.getFileSet()).getIncludedJre(true);
      if (includedJre != null) {
        JreEntry jreEntry = JreRepository.getInstance().findEntry(includedJre);
        // A bundled JRE whose version starts with "1." gets java.ext.dirs for installers and
        // installer applications.
        createExtPath = jreEntry != null && jreEntry.getVersion() != null && jreEntry.getVersion().startsWith("1.");
        if (includedJre.contains("client_only")) {
          command.append(" -client");
          clientOnly = true;
        }
      }
    }
    if (!clientOnly) {
      if (!launchSpec.getVmType().trim().equals("")) {
        command.append(" -");
        command.append(launchSpec.getVmType().trim());
      }
    }

    SplashSettings splashSpec = project.getSplashSettings();
    if (hasSplashScreen()) {
      command.append(" \"-splash:$app_home/.install4j/");
      command.append(new File(splashSpec.getImageFile()).getName());
      command.append("\"");
    }

    command.append(" -Dinstall4j.jvmDir=\"$app_java_home\"");
    command.append(" -Dexe4j.moduleName=\"$prg_dir/$progname\"");
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      command.append(" -Dexe4j.totalDataLength=").append(totalDataLength);
      command.append(" -Dinstall4j.cwd=\"$old_pwd\"");
    }
    if (createExtPath && (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER || installation.isInstallerApplication())) {
      command.append(" -Djava.ext.dirs=\"$app_java_home/lib/ext:$app_java_home/jre/lib/ext\"");
    }
    List<String> includeOptions = readIncludeOptionLines();
    // stop and status receive no regular VM options; stop passes only the -Dinstall4j.daemon
    // options.
    if (launchMode.equals("stop") || launchMode.equals("status")) {
      if (launchMode.equals("stop")) {
        for (String includeOption : includeOptions) {
          if (includeOption.startsWith("-Dinstall4j.daemon")) {
            command.append(" \"").append(resolvePathVariables(includeOption)).append("\"");
          }
        }
      }
    } else {
      for (String includeOption : includeOptions) {
        if (!includeOption.startsWith("-include-options ")) {
          command.append(" \"").append(resolvePathVariables(includeOption)).append("\"");
        }
      }
      for (int i = 1; i <= spaceVmOptionCount; i++) {
        command.append(" \"$vmov_").append(i).append("\"");
      }
      // Left unquoted on purpose, so the shell splits it into separate options.
      command.append(" $INSTALL4J_ADD_VM_PARAMS");
      command.append(addVmParams);
    }
    command.append(" -classpath \"$local_classpath\" ");
    if (launchSpec.isModular()) {
      command.append("-p \"$local_modulepath\" ");
      JvmModuleOptions.getAddOpensValue(launchSpec).ifPresent(v -> command.append("--add-opens").append(" ").append(v).append(" "));
      JvmModuleOptions.getAddModulesValue(launchSpec, false).ifPresent(v -> command.append("--add-modules").append(" ").append(v).append(" "));
      command.append("-m ").append("com.install4j.runtime");
    } else {
      command.append(UnixLauncher.class.getName());
    }

    command.append(" ");
    // start-launchd shares the launcher's "start" mode.
    command.append(launchMode.equals("start-launchd") ? "start" : launchMode);
    if (!launchMode.equals("stop") && !launchMode.equals("status")) {
      command.append(" ");
      command.append(propertiesHash);
      command.append(" ");
      appendPathArgument(command, pathSettings.isRedirectError(), pathSettings.getErrorFile(true), pathSettings.getErrorMode());
      command.append(" ");
      appendPathArgument(command, pathSettings.isRedirectOutput(), pathSettings.getOutputFile(true), pathSettings.getOutputMode());
      command.append(" ");
      // A leading slash marks the main class value as a module main.
      if (launchSpec.getMainMode() == MainMode.MODULE) {
        command.append("/");
      }
      command.append(launchSpec.getMainClass(true));
      command.append(" ");
      command.append(resolvePathVariables(launchSpec.getArguments(true)));
    }
    if (launchMode.equals("launch")) {
      command.append(" \"$@\"");
    }
    return command.toString();
  }

  /**
   * Writes "0" when output is not redirected. Otherwise the path is quoted with the redirect
   * mode's suffix, and paths that are relative, meaning not /dev/null and not starting with /, $
   * or \$, are placed under $prg_dir. For example "logs\err.log" becomes "$prg_dir/logs/err.log"
   * plus the suffix.
   */
  private void appendPathArgument(StringBuffer command, boolean useConfigPath,
                                  String configPath, RedirectMode userPath) {
    if (useConfigPath) {
      command.append("\"");
      String unixConfigPath = resolvePathVariables(configPath.replace('\\', '/'));
      if (!unixConfigPath.equals("/dev/null") &&
          !unixConfigPath.startsWith("/") && !unixConfigPath.startsWith("$") && !unixConfigPath.startsWith("\\$")) {
        command.append("$prg_dir/");
      }
      command.append(unixConfigPath);
      command.append(userPath.getSuffix());
      command.append("\"");
    } else {
      command.append("0");
    }
  }

  /**
   * Replaces launcher-runtime variables with shell values. The forms followed by a slash are
   * replaced first, so the launcher directory followed by /lib becomes $prg_dir/lib rather than
   * $prg_dir//lib. The launcher temp directory maps to $sfx_dir_name only for installers.
   * Installer-runtime variables get a backslash before their $, so the shell leaves them as
   * literal text.
   */
  private String resolvePathVariables(String arg) {
    arg = StringUtils.replace(arg, launcherVariable("sys.launcherDirectory") + "/", "$prg_dir/");
    arg = StringUtils.replace(arg, launcherVariable("sys.jvmHome") + "/", "$app_java_home/");
    arg = StringUtils.replace(arg, launcherVariable("sys.launcherDirectory"), "$prg_dir/");
    arg = StringUtils.replace(arg, launcherVariable("sys.jvmHome"), "$app_java_home/");
    arg = StringUtils.replace(arg, launcherVariable("sys.pathlistSeparator"), ":");
    arg = StringUtils.replace(arg, launcherVariable("sys.tempDir"), "/tmp");
    if (project.getExecutableSettings().getLauncherType() == LauncherType.INSTALLER) {
      arg = StringUtils.replace(arg, launcherVariable("sys.launcherTempDirectory"), "$sfx_dir_name");
    }
    arg = StringUtils.replace(arg, "${" + VariableKind.INSTALLER_RUNTIME.getPrefix() + ":", "\\${" + VariableKind.INSTALLER_RUNTIME.getPrefix() + ":");
    return arg;
  }

  private String launcherVariable(String variable) {
    return "${" + VariableKind.LAUNCHER_RUNTIME.getPrefix() + ":" + variable + "}";
  }

  /**
   * Resolves a message key through the project's messages; here it turns the splash color setting
   * into its text value.
   */
  private String lookupLocalizedString(String msgKey) {
    return settings.getConfig().getMessages().getString(msgKey);
  }

  public void setArchiveSize(long archiveSize) {
    this.archiveSize = archiveSize;
  }

  public void setTotalDataLength(long totalDataLength) {
    this.totalDataLength = totalDataLength;
  }

  /**
   * Takes the CRC32 of the UTF-8 bytes of propertyString and stores it as hex without leading
   * zeros, so a checksum of 0x0000abcd gives "abcd". It then writes the properties from
   * buildLauncherProperties to a temp file and adds it under .install4j as <hash>.lprop. This has
   * to run before createLauncherScript so the java command carries the same hash.
   */
  public void writeLauncherProperties(String propertyString) throws IOException {
    byte[] privData = propertyString.getBytes(Charset.forName("UTF-8"));
    CRC32 crc32 = new CRC32();
    crc32.update(privData);
    propertiesHash = Long.toHexString(crc32.getValue());
    File f = File.createTempFile("launcher", ".lprop", context.getBuildDirectory());
    OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
    Properties props = buildLauncherProperties();
    props.store(os, null);
    os.close();
    context.getRootFile().addDirectory(".install4j").addFile(propertiesHash + ".lprop", f);
  }

  /**
   * Keys are numeric ids and booleans are stored as "1" or "0". The splash entries are added only
   * when a splash screen is shown.
   */
  private Properties buildLauncherProperties() {
    Properties props = new Properties();

    ExecutableSettings exeSettings = installation.getExeConfig().getExecutableSettings();
    putBooleanProperty(props, 162, exeSettings.getLauncherType() == LauncherType.GUI);
    putBooleanProperty(props, 148, CommonSettings.getInstance().getLicense().isEvaluation());
    putBooleanProperty(props, 106, exeSettings.isProceedWithoutJvm());
    putIntProperty(props, 164, 1);
    putStringProperty(props, 10005, exeSettings.getBundleId());

    putBooleanProperty(props, 158, exeSettings.isAllowMismatch());

    if (hasSplashScreen()) {
      SplashSettings splashSettings = installation.getExeConfig().getSplashSettings();

      putBooleanProperty(props, 108, true);
      putStringProperty(props, 163, splashSettings.getFileName());
      putResourceProperties(props, splashSettings.getTextArea(), 10109);
      putResourceProperties(props, splashSettings.getProgressArea(), 10116);
    }

    return props;
  }

  /**
   * Writes six values at offsets 0, 1, 2, 4, 5 and 6 from base; offset 3 is not written. For base
   * 10109 the keys are 10109, 10110, 10111, 10113, 10114 and 10115. Bold is stored as weight 700,
   * and anything else as 500.
   */
  private void putResourceProperties(Properties props, ResourceArea resourceArea, int base) {
    putIntProperty(props, base, resourceArea.getX());
    putIntProperty(props, base + 1, resourceArea.getY());
    putStringProperty(props, base + 2, lookupLocalizedString(resourceArea.getColor(true)));
    putIntProperty(props, base + 4, resourceArea.getWidth());
    putIntProperty(props, base + 5, resourceArea.getHeight());
    putIntProperty(props, base + 6, resourceArea.isBold() ? 700 : 500);
  }

  private void putBooleanProperty(Properties props, int propertyId, boolean bValue) {
    props.setProperty(String.valueOf(propertyId), bValue ? "1" : "0");
  }

  private void putIntProperty(Properties props, int propertyId, int intValue) {
    props.setProperty(String.valueOf(propertyId), String.valueOf(intValue));
  }

  private void putStringProperty(Properties props, int propertyId, String stringValue) {
    props.setProperty(String.valueOf(propertyId), stringValue);
  }

  /**
   * On Mac bundle media, an SWT launcher shows no splash here unless the macSwtSplash property is
   * true.
   */
  private boolean hasSplashScreen() {
    boolean runsInSwt = isMacBundleConfig() && installation.usesSwt() && !settings.getBooleanProperty("macSwtSplash", false);
    return installation.getExeConfig().getSplashSettings().isEnabled() && !runsInSwt;
  }

  private boolean isMacBundleConfig() {
    return config instanceof VolumeConfig;
  }

  /**
   * Writes the given number of spaces and then the line, so the nested shell blocks stay readable.
   */
  private static void writeIndentedLine(PrintWriter out, int spacing, String stringToWrite) {
    for (int i = 0; i < spacing; i++) {
      out.print(" ");
    }
    out.println(stringToWrite);
  }
}
