/*
 * Gathers a project's custom code and resources into an installer's file tree. addCustomContent is
 * the entry point. It copies class files and directories into a "custom" working directory under
 * the build directory, and puts archives under a "user" directory in the tree. It then adds the
 * default messages file, an optional launchers.xml and the parameters written by the
 * ConfigXmlWriter. Last, it zips the custom directory into user.jar. That directory is shared
 * state: addUserJar must run after every entry has been copied, or the JAR misses them. The static
 * extractJarEntries unpacks a JAR into a directory, skipping entries that leave it or collide with
 * files.
 */
package com.install4j.build.io;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.XMLEnum;
import com.ejt.framework.util.XmlUtil;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.LauncherType;
import com.exe4j.config.MessageBundle;
import com.exe4j.config.model.CustomCodeEntry;
import com.install4j.a.zip.ZipBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.config.ConfigItem2;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.util.VersionCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CustomResourcesBuilder {

  /**
   * When true, archives already present in the installed tree are not added again under "user".
   */
  private boolean skipInstalled;
  /**
   * When true, JAR archives are packed and stored under their name plus ".pack".
   */
  private boolean useCompression;
  private BuildContext context;
  private InstallerMediaBuilder mediaBuilder;
  private ProjectTemplateConfig project;
  private ConfigXmlWriter configWriter;
  private Bitness bitness;
  private File customDirectory;

  /**
   * The custom directory is created here so that every later copy step can write into it; mkdirs
   * does nothing if it already exists.
   */
  public CustomResourcesBuilder(boolean skipInstalled, boolean useCompression, Bitness bitness, InstallerMediaBuilder mediaBuilder, ConfigXmlWriter configXmlWriter) {
    this.skipInstalled = skipInstalled;
    this.useCompression = useCompression;
    this.bitness = bitness;
    this.mediaBuilder = mediaBuilder;
    this.context = mediaBuilder.getContext();
    this.project = context.getConfig();
    this.configWriter = configXmlWriter;

    customDirectory = new File(mediaBuilder.getBuildDirectory(), "custom");
    customDirectory.mkdirs();
  }

  protected final File getCustomDirectory() {
    return customDirectory;
  }

  /**
   * Custom entries come first because they fill the custom directory, and addUserJar comes last so
   * it zips all of it. For example, with skipInstalled true and no application configs, addClasses
   * is false, so neither custom entries nor user.jar are produced. A JDOMException from the
   * parameter writer is rethrown wrapped in an ExeException.
   */
  public void addCustomContent(FileTree parent, Map<File,FileTree> installedArchives, List<LauncherConfig> launcherConfigs, List<ApplicationConfig> applicationConfigs) throws IOException, InterruptedException, ExeException {
    boolean addClasses = !skipInstalled || !applicationConfigs.isEmpty();
    if (addClasses) {
      addCustomCodeEntries(parent, installedArchives);
    }
    addDefaultMessages(parent);
    addLaunchersXml(parent, launcherConfigs, applicationConfigs);

    try {
      configWriter.writeParameters(parent, getCustomDirectory(), skipInstalled, bitness);
    } catch (JDOMException e) {
      throw new ExeException(e);
    }

    if (addClasses) {
      addUserJar(parent);
    }
  }

  /**
   * launchers.xml is written only if some non-external launcher has the GUI update check, or some
   * application config uses launcher integration. External launchers never appear in it. If only
   * application configs set the flag, the root element can end up with no launcher children. The
   * temporary file is created in the build directory and added to the tree as "launchers.xml".
   */
  private void addLaunchersXml(FileTree parent, List<LauncherConfig> launchersToWrite, List<ApplicationConfig> applicationConfigs) throws IOException {
    List<LauncherConfig> exeLaunchers = new ArrayList<LauncherConfig>();
    List<ApplicationConfig> applicationConfigsToWrite = new ArrayList<ApplicationConfig>();

    boolean write = false;
    for (LauncherConfig launcherConfig : launchersToWrite) {
      if (!launcherConfig.isExternal()) {
        exeLaunchers.add(launcherConfig);
        if (isGuiUpdaterEnabled(launcherConfig)) {
          write = true;
        }
      }
    }

    for (ApplicationConfig applicationConfig : applicationConfigs) {
      if (applicationConfig.isLauncherIntegration()) {
        applicationConfigsToWrite.add(applicationConfig);
        write = true;
      }
    }
    if (write) {
      Element launchersElement = new Element("launcherIntegrations");
      addLauncherElements(launchersElement, exeLaunchers, applicationConfigsToWrite);

      File launchersXmlFile = File.createTempFile("launchers", ".xml", mediaBuilder.getBuildDirectory());
      try (OutputStream out = new FileOutputStream(launchersXmlFile)) {
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(launchersElement), out);
      }
      parent.addFile("launchers.xml", launchersXmlFile);
    }

  }

  /**
   * An application is assigned to a launcher when it applies to all launchers, or when it has the
   * same owner project (compared by identity) and lists the launcher's id. A launcher with no
   * assigned applications and no GUI update check is left out of the XML.
   */
  private void addLauncherElements(Element launchersElement, List<LauncherConfig> launcherConfigs, List<ApplicationConfig> applicationConfigs) throws IOException {
    for (LauncherConfig launcherConfig : launcherConfigs) {
      String launcherId = launcherConfig.getId();
      List<ApplicationConfig> assignedApplicationConfigs = new ArrayList<ApplicationConfig>();
      for (ApplicationConfig applicationConfig : applicationConfigs) {
        if ((applicationConfig.isForAllLaunchers() || (applicationConfig.getOwner() == launcherConfig.getOwner() && applicationConfig.getLauncherIds().contains(launcherId)))) {
          assignedApplicationConfigs.add(applicationConfig);
        }
      }
      if (assignedApplicationConfigs.isEmpty() && !isGuiUpdaterEnabled(launcherConfig)) {
        continue;
      }
      addLauncherElement(launchersElement, launcherConfig, assignedApplicationConfigs);
    }
  }

  /**
   * True only for launchers that check for updates and whose executable is of GUI type; any other
   * launcher type gives false.
   */
  private static boolean isGuiUpdaterEnabled(LauncherConfig launcherConfig) {
    return launcherConfig.isCheckUpdater() && launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI;
  }

  /**
   * The update execution mode and unattended title are written only when the update check applies,
   * so non-updating launchers carry just their id and the checkUpdater flag.
   */
  private void addLauncherElement(Element parent, LauncherConfig launcherConfig, List<ApplicationConfig> assignedApplicationConfigs) throws IOException {
    Element launcherElement = new Element("launcher");
    XmlUtil.setAttribute(launcherElement, "", getQualifiedId(launcherConfig));
    boolean checkUpdater = isGuiUpdaterEnabled(launcherConfig);
    XmlUtil.setAttribute(launcherElement, "checkUpdater", checkUpdater);
    if (checkUpdater) {
      XmlUtil.setAttribute(launcherElement, "updateExecutionMode", (XMLEnum) launcherConfig.getUpdateExecutionMode());
      XmlUtil.setAttribute(launcherElement, "unattendedUpdateTitle", launcherConfig.getUnattendedUpdateTitle(true));
    }
    for (ApplicationConfig applicationConfig : assignedApplicationConfigs) {
      Element applicationElement = new Element("application");
      XmlUtil.setAttribute(applicationElement, "", getQualifiedId(applicationConfig));
      XmlUtil.setAttribute(applicationElement, "launchMode", (XMLEnum) applicationConfig.getLaunchMode());
      XmlUtil.setAttribute(applicationElement, "launchInNewProcess", applicationConfig.isLaunchInNewProcess());
      XmlUtil.setAttribute(applicationElement, "launchSchedule", (XMLEnum) applicationConfig.getLaunchSchedule());
      launcherElement.addContent(applicationElement);
    }

    parent.addContent(launcherElement);

  }

  /**
   * Items of the project being built keep their bare id, while items owned by another project get
   * that project's id as a prefix. For example, project id "p2" and item id "42" give "p2:42".
   * Owners are compared by identity, not by equals.
   */
  private String getQualifiedId(ConfigItem2 configItem) {
    String id = configItem.getId();
    ProjectTemplateConfig config = configItem.getOwner();
    if (config == project) {
      return id;
    } else {
      return config.getApplicationConfig().getProjectId(true) + ":" + id;
    }
  }

  /**
   * Adds the messages file of the bundle's default language under the fixed name
   * "MessagesDefault".
   */
  private void addDefaultMessages(FileTree parent) throws IOException {
    MessageBundle bundle = MessageBundle.getInstance();
    parent.addFile("MessagesDefault", bundle.getMessagesFile(bundle.getDefaultLanguage().getCode()));
  }

  private void addCustomCodeEntries(FileTree parent, Map<File, FileTree> installedArchives) throws IOException, InterruptedException, ExeException {

    // The entries are copied before reversing so the project's own list keeps its order; they are
    // then processed in reverse of the configured order.
    List<CustomCodeEntry> entries = new ArrayList<>(project.getPathConfig().getCustomCode().getEntries());
    Collections.reverse(entries);
    if (entries.size() == 0) {
      return;
    }

    BuildLog progress = this.mediaBuilder.getProgress();
    progress.log("Preparing custom code & resources JAR file:", false);
    progress.pushIndent("  ");
    try {
      // Entry types not matched below are silently ignored.
      for (CustomCodeEntry entry : entries) {
        if (entry instanceof CustomCodeConfig.FileEntry) {
          addFileEntry(entry);
        } else if (entry instanceof CustomCodeConfig.DirectoryEntry) {
          addDirectoryEntry((CustomCodeConfig.DirectoryEntry) entry);
        } else if (entry instanceof CustomCodeConfig.ScanDirectoryEntry) {
          addScannedDirectory(parent, (CustomCodeConfig.ScanDirectoryEntry) entry, installedArchives);
        } else if (entry instanceof CustomCodeConfig.ArchiveEntry || entry instanceof CustomCodeConfig.ResourceEntry) {
          addCustomEntry(parent, entry, installedArchives);
        }
      }
    } finally {
      // Popping in finally keeps the log indentation balanced even when an entry fails.
      progress.popIndent();
    }
  }



  /**
   * Zips the whole custom directory with DEFLATED at the project's compression level into user.jar
   * in the build directory. Large-file support is switched on only when VersionCheck finds the
   * project's minimum Java version compatible with 1.7. The JAR is added to the tree even when the
   * custom directory is empty.
   */
  protected final void addUserJar(FileTree parent) throws IOException, InterruptedException {
    BuildLog progress = this.mediaBuilder.getProgress();
    progress.log("Zipping custom code & resources JAR file", false);
    File userJarFile = new File(mediaBuilder.getBuildDirectory(), "user.jar");
    ZipBuilder builder = new ZipBuilder(userJarFile, ZipEntry.DEFLATED, context.getConfig().getApplicationConfig().getCompressionLevel(), context, progress, null);
    builder.setLargeFileSupport(VersionCheck.checkCompatible("1.7", project.getApplicationConfig().getMinJavaVersion(true)));
    builder.setSizeHint("Large file support needs a minimum java target version of 1.7.");
    FileSetCopier.copyDirectory(builder, customDirectory, "", true, context, '/');
    builder.finish();
    parent.addFile("user.jar", userJarFile);
  }

  /**
   * The path is resolved against the media builder's root file, and the file is copied together
   * with its inner classes into the custom directory.
   */
  private void addFileEntry(CustomCodeEntry entry) throws IOException {
    BuildLog progress = this.mediaBuilder.getProgress();
    progress.log("file entry " + entry, true);
    progress.pushIndent("  ");
    try {
      File file = resolveArchiveFile(entry.getPath(mediaBuilder.getRootFile()), entry.getArchiveSource());
      CustomCodeConfig.copyWithInnerClasses(file, customDirectory, progress);
    }finally {
      progress.popIndent();
    }
  }

  /**
   * Unlike file entries, the path is taken relative to "." here, and the directory's contents are
   * copied into the custom directory.
   */
  private void addDirectoryEntry(CustomCodeConfig.DirectoryEntry entry) throws IOException {
    this.mediaBuilder.getProgress().log("directory entry " + entry.getPath("."), true);
    File file = resolveArchiveFile(entry.getPath("."), entry.getArchiveSource());
    StreamCopier.copyDirectory(file, customDirectory, true);
  }

  /**
   * Each archive that the scan entry lists is resolved inside the scanned directory and handled
   * like a single archive entry; a null listing adds nothing.
   */
  private void addScannedDirectory(FileTree tree, CustomCodeConfig.ScanDirectoryEntry scanDirectoryEntry, Map<File, FileTree> installedArchives) throws IOException, InterruptedException, ExeException {
    this.mediaBuilder.getProgress().log("scan directory entry " + scanDirectoryEntry.getPath("."), true);
    String[] archives = scanDirectoryEntry.listArchives();
    if (archives != null) {
      for (String archive : archives) {
        addArchiveEntry(tree, new File(scanDirectoryEntry.getPath(mediaBuilder.getRootFile()), archive).getPath(), installedArchives, scanDirectoryEntry.getArchiveSource());
      }
    }
  }

  /**
   * Archive and resource entries both go through the archive path, resolved relative to ".".
   */
  private void addCustomEntry(FileTree tree, CustomCodeEntry entry, Map<File, FileTree> installedArchives) throws IOException, InterruptedException, ExeException {
    String path = entry.getPath(".");
    addArchiveEntry(tree, path, installedArchives, entry.getArchiveSource());
  }


  /**
   * The installed tree is looked up by the canonical file, so the map keys must be canonical for a
   * match. An installed archive is not added when skipInstalled is set. If it is attached, a
   * placeholder takes its node and the original is removed; with compression on, a JAR is then
   * taken from the installed tree's file with a ".pack" name. An archive that is not installed and
   * ends in ".jar" is packed when compression is on. For example, an uninstalled a.jar that packs
   * successfully becomes user/a.jar.pack.
   */
  private void addArchiveEntry(FileTree tree, String path, Map<File, FileTree> installedArchives, ArchiveSource archiveSource) throws IOException, InterruptedException, ExeException {
    BuildLog progress = this.mediaBuilder.getProgress();

    String name = new File(path).getName();
    if (name.equals("") || name.equals("")) {
      progress.log(MessageFormatter.formatWarning("[WARNING] archive entry " + path + " will be ignored. These classes are always available to custom code."), false);
      return;
    }

    progress.log("archive entry " + path, true);
    progress.pushIndent("  ");
    try {
      File file = resolveArchiveFile(path, archiveSource);
      File addFile = file;
      String destName = file.getName();
      FileTree installedTree = installedArchives.get(file);
      if (installedTree != null) {
        progress.log("using installed archive", true);
        if (skipInstalled) {
          addFile = null;
        }
        else if (installedTree.isAttached()) {
          if (useCompression && file.getName().endsWith(".jar")) {
            destName += ".pack";
            addFile = installedTree.getFile();
          }
          // The placeholder holds a single newline byte and keeps the installed archive's
          // modification time, so the tree keeps a node where the archive was.
          File placeHolder = File.createTempFile("ccrepl", "", mediaBuilder.getBuildDirectory());
          RandomAccessFile raf = new RandomAccessFile(placeHolder, "");
          raf.write((int) '\n');
          raf.close();
          placeHolder.setLastModified(installedTree.getFile().lastModified());
          installedTree.getParent().addFile(installedTree.getName() + "", placeHolder);

          installedTree.remove();
        }
        // Only .jar and .zip archives are registered with the config writer, by their path inside
        // the installed tree.
        if (file.getName().endsWith(".jar") || file.getName().endsWith(".zip")) {
          configWriter.addExtraEntry(installedTree.getPath());
        }
      } else if (useCompression && file.getName().endsWith(".jar")) {
        // The packer may return null; the raw JAR is then used and its name gets no ".pack"
        // suffix.
        addFile = context.getPacker().packFile(file, mediaBuilder.getProgress());
        if (addFile == null) {
          addFile = file;
        } else {
          destName += ".pack";
        }
      }

      // addFile is null only in the skipInstalled case, so nothing goes under "user" then.
      if (addFile != null) {
        tree.addDirectory("user").addFile(destName, addFile);
      }
    } finally {
      progress.popIndent();
    }
  }

  /**
   * The manifest is skipped, with backslashes normalized before comparing its name. Entries whose
   * canonical path falls outside dir are excluded. For files, missing parent directories are
   * created, and then every ancestor up to dir is checked to be an existing directory. If a plain
   * file sits where a directory should be, the entry is skipped. An entry is also not written when
   * a directory already exists under its name.
   */
  public static void extractJarEntries(File jarFile, File dir, BuildLog progress) throws IOException {
    ZipFile jarFileZip = new ZipFile(jarFile);
    Enumeration entries = jarFileZip.entries();
    while (entries.hasMoreElements()) {
      ZipEntry zipEntry = (ZipEntry) entries.nextElement();
      if (zipEntry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
        progress.log("ignoring " + zipEntry.getName(), true);
      } else {
        File file = new File(dir, zipEntry.getName());
        if (!isInsideDirectory(dir, file)) {
          progress.log("Excluding " + zipEntry.getName() + " since it lies outside the target directory", true);
        } else if (zipEntry.isDirectory()) {
          progress.log("creating directory " + file.getPath(), true);
          file.mkdirs();
        } else {
          File parentDir = file.getParentFile();
          if (!parentDir.exists()) {
            progress.log("creating parent directory " + parentDir.getPath(), true);
            parentDir.mkdirs();
          }
          File copyDir = parentDir;
          boolean collides = false;
          // Walks from the entry's parent up to dir; mkdirs cannot create a directory where a file
          // of the same name already exists, so this catches that case.
          while (!copyDir.equals(dir)) {
            if (!copyDir.exists() || !copyDir.isDirectory()) {
              collides = true;
              break;
            } else {
              copyDir = copyDir.getParentFile();
            }
          }
          if (collides) {
            progress.log("Excluding " + zipEntry.getName() + " since the parent directory collided with a file", true);
          } else {
            progress.log("extracting " + file.getPath(), true);
            InputStream inStream = jarFileZip.getInputStream(zipEntry);
            if (file.exists() && file.isDirectory()) {
              progress.log("Conflict between " + zipEntry.getName() + " as a file and as a directory from different sources", true);
            } else {
              StreamCopier.copyToFile(inStream, file);
            }
            inStream.close();
          }
        }
      }
    }
    jarFileZip.close();
  }

  /**
   * Compares canonical paths, and adds a trailing separator so that a sibling sharing a prefix
   * does not count as inside. For example, with dir /tmp/out, the file /tmp/output/x fails the
   * "/tmp/out/" prefix and is outside, while dir itself counts as inside.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  /**
   * Canonicalizing lets two spellings of one path yield equal File objects, which the
   * installed-archive map lookup relies on.
   */
  protected File resolveArchiveFile(String path, ArchiveSource archiveSource) throws IOException {
    return PathResolver.resolve(path, archiveSource).getCanonicalFile();
  }
}
