/*
 * Makes sure a launcher's VM options file in a file tree has the requested line endings. If a file
 * of that name already exists, its lines are rewritten into a temporary copy that keeps the
 * original modification time, and the tree entry is pointed at it. Otherwise, depending on the
 * configured mode, a file is generated from a default template or from the configured content, or
 * nothing is done. Generated files get a FileSpec that sets the archive source, file mode,
 * overwrite mode and uninstall mode. All temporary files go into the media builder's build
 * directory.
 */
package com.install4j.build.io;

import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.api.context.UninstallMode;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.files.FileSpec;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsConfig;
import com.install4j.config.launcher.VmOptionsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VmOptionsGenerator {
  private final BuildLog progressLog;
  private final File tempDirectory;

  public VmOptionsGenerator(InstallerMediaBuilder mediaBuilder) {
    progressLog = mediaBuilder.getProgress();
    tempDirectory = mediaBuilder.getBuildDirectory();
  }

  /**
   * An existing file always wins over the configured mode; if that mode is not NONE, a warning
   * says the configured content is not used. The result is true only when a new file was
   * generated, never for an adapted one.
   */
  public boolean prepareVmOptions(FileTree parent, LauncherConfig config, String vmoptionsName, boolean crlf) throws ExeException, IOException {
    boolean generated = false;

    VmOptionsConfig vmoptionsFile = config.getVmoptionsFile();
    if (adaptExisting(parent, vmoptionsName, crlf)) {
      if (vmoptionsFile.getMode() != VmOptionsMode.NONE) {
        progressLog.log(MessageFormatter.formatWarning("[Warning] \"" + MessageFormatter.formatWarning(vmoptionsName) + "\" " + "already exists, it will not be generated as specified in the launcher wizard."), false);
      }
    } else {
      switch (vmoptionsFile.getMode()) {
        case NONE:
          break;
        case TEMPLATE: {
          generateVmOptionsFile(parent, vmoptionsName, getDefaultVmOptionsTemplate(), crlf, config);
          generated = true;
          break;
        }
        case CONTENT: {
          generateVmOptionsFile(parent, vmoptionsName, vmoptionsFile.getContent(true), crlf, config);
          generated = true;
          break;
        }
      }
    }
    return generated;
  }

  private String getDefaultVmOptionsTemplate() {
    return "# Enter one VM parameter per line\n" +
        "# For example, to adjust the maximum memory usage to 512 MB, uncomment the following line:\n" +
        "# -Xmx512m\n" +
        "# To include another file, uncomment the following line:\n" +
        "# -include-options [path to other .vmoption file]\n";
  }

  /**
   * Splitting on "\n" drops trailing empty strings, so the template's final newline adds no blank
   * line. For example, the five-line default template gives five lines, each ending in CR LF when
   * crlf is set. The FileSpec overrides the defaults and sets uninstall mode
   * IF_CREATED_BUT_NOT_FOR_UPDATE, and the file is marked as generated.
   */
  private void generateVmOptionsFile(FileTree parent, String vmoptionsFileName, String template, boolean crlf, LauncherConfig config) throws ExeException, IOException {
    progressLog.log("Generating VM options file " + MessageFormatter.formatHeading(vmoptionsFileName) + ".", false);
    File vmoptionsFile = File.createTempFile("gen", ".vmoptions", tempDirectory);
    List<String> lines = Arrays.asList(template.split("\n"));
    writeLines(vmoptionsFile, lines, crlf);
    FileTree entry = parent.addEntry(vmoptionsFileName, vmoptionsFile, true);
    VmOptionsConfig vmoptionsConfig = config.getVmoptionsFile();
    FileSpec spec = new FileSpec(vmoptionsConfig.getArchiveSource(), vmoptionsConfig.getFileMode());
    spec.setOverrideDefaults(true);
    spec.setOverwriteMode(vmoptionsConfig.getOverwriteMode());
    spec.setUninstallMode(UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE);
    spec.setGenerated(true);
    entry.setUserObject(spec);
  }

  /**
   * Returns false when there is no child of that name or it is a directory. Otherwise the copy
   * takes over the tree entry, and the file on disk that the entry used to point to is left as it
   * was.
   */
  public boolean adaptExisting(FileTree parent, String vmoptionsFileName, boolean crlf) throws ExeException, IOException {
    FileTree vmoptionsEntry = parent.getChild(vmoptionsFileName);
    if (vmoptionsEntry == null || !vmoptionsEntry.isFile()) {
      return false;
    }
    progressLog.log("Adapting VM options file " + MessageFormatter.formatHeading(vmoptionsFileName) + " for cross-platform use.", false);
    final long oldModTime = vmoptionsEntry.getFile().lastModified();
    List<String> lines = readLines(vmoptionsEntry.getFile());
    File vmoptionsFile = File.createTempFile("adapt", ".vmoptions", tempDirectory);
    writeLines(vmoptionsFile, lines, crlf);
    // Copies the old modification time onto the new file, because the rewrite would otherwise
    // stamp it with the current time.
    vmoptionsFile.setLastModified(oldModTime);

    vmoptionsEntry.setFile(vmoptionsFile);

    return true;
  }

  /**
   * readLine splits on LF, CR or CR LF, so files with any of these endings are read the same way.
   * The platform's default charset is used. A read failure becomes an ExeException, while a
   * failure on close is ignored.
   */
  private List<String> readLines(File file) throws ExeException {
    List<String> result = new ArrayList<String>();
    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      String line;
      while ((line = reader.readLine()) != null) {
        result.add(line);
      }
    } catch (IOException e) {
      throw new ExeException("Error reading VM options file " + file, e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {

        }
      }
    }
    return result;
  }

  /**
   * Each line, including the last, ends in LF, with a CR (0x0d) before it when crlf is set.
   * Failing to open the file becomes an ExeException.
   */
  private void writeLines(File vmoptionsFile, List<String> lines, boolean crlf) throws ExeException {
    PrintWriter writer = null;
    try {
      writer = new PrintWriter(new FileOutputStream(vmoptionsFile));
      for (String line : lines) {
        writer.write(line);
        if (crlf) writer.write(0x0d);
        writer.write(0x0a);
      }
    } catch (IOException e) {
      throw new ExeException("Error writing VM options file " + vmoptionsFile, e);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }
}
