/*
 * Builds a macOS add-on archive whose content sits inside an app bundle made for the GUI launcher.
 * createLauncherEntry must see a GUI launcher first, because it sets guiConfig and launcher, and
 * createArchive, getAppName and the path getters depend on them; non-GUI launchers only get launch
 * scripts. The bundle files gathered in bundleRoot are copied into the archive by
 * resolveLocalization. resolveMediaFilePattern then hashes the bundle entries already in the
 * archive, signs the bundle and adds the resulting _CodeSignature entries.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.exe4j.config.LauncherType;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.BuildContext;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.MacAppBundle;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.InstallFilePolicy;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.jre.RequiredVmSettings;
import com.install4j.certificate.CertificateSource;
import com.install4j.signing.apple.CodeSigner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class MacosAddonBuilder extends AbstractMacosBuilder implements BundleNameProvider {
  /**
   * Bundle builder for the GUI launcher; it stays null until createLauncherEntry sees one, and the
   * signing and path methods dereference it.
   */
  private MacBundleBuilder launcher;
  /**
   * The most recent GUI launcher configuration; getAppName reads its executable name.
   */
  private LauncherConfig guiConfig;
  /**
   * Collects the bundle skeleton and icons before they are copied into the archive.
   */
  private FileTree bundleRoot = FileTree.createRoot();

  public MacosAddonBuilder(MediaType config, BuildContext context) {
    super(config, context);
  }

  @Override
  public void build(File installerDir) throws ExeException {
    // For installer type 2 only warnings are printed, and the build still continues.
    if (getContext().getConfig().getApplications().getInstallerType() == 2) {
      getProgress().printMessage(MessageFormatter.formatWarning("[WARNING] macOS single bundle media files cannot be used for add-on installers."), false);
      getProgress().printMessage(MessageFormatter.formatWarning("Please use a macOS folder installer for creating add-on installers for both single bundle and folder targets."), false);
    }
    super.build(installerDir);
  }

  @Override
  protected AbstractArchiveWriter createArchive(OutputStream out, ProgressRange progressRange) throws IOException, ExeException {
    // guiConfig is set only by createLauncherEntry for a GUI launcher. Without it there is no
    // bundle to write the archive into and to sign.
    if (guiConfig == null) {
      throw new ExeException("no GUI launcher selected");
    }
    return super.createArchive(out, progressRange);
  }

  @Override
  protected void resolveMediaFilePattern() throws IOException, ExeException, InterruptedException {
    AbstractArchiveWriter archiveWriter = (AbstractArchiveWriter) getArchive();
    BuildContext context = getContext();
    CertificateSource keystore = context.getSigningSource(KeystorePlatform.MACOS, getProgress());
    // The trailing slash makes the prefix tests below match whole path segments and lets substring
    // produce paths relative to the contents directory.
    String fileName = launcher.getContentsPath() + "/";
    getProgress().printMessage("Signing launcher" + (keystore == null ? " (adhoc)" : ""), true);
    CodeSigner signer = new CodeSigner(launcher.getContentsDir(), getBuildDirectory(), MacBundler.getDigestAlgorithm(this));
    for (ArchiveEntry entry : archiveWriter.getEntries()) {
      if (entry instanceof FileEntry) {
        FileEntry tarEntry = (FileEntry) entry;
        // Only entries backed by a regular file on disk are hashed; directory entries are skipped.
        if (tarEntry.getFile().isFile()) {
          // With contents path P, an entry "P/Resources/lib/a.jar" is added as
          // "Resources/lib/a.jar" with both hash types, while "P/vmoptions.txt" gets only the V2
          // hash.
          if (entry.getPath().startsWith(fileName + "Resources")) {
            signer.addFile(tarEntry.getFile(), tarEntry.getPath().substring(fileName.length()), CodeSigner.HashType.BOTH);
          } else if (entry.getPath().equals(fileName + "vmoptions.txt")) {
            signer.addFile(tarEntry.getFile(), "vmoptions.txt", CodeSigner.HashType.V2);
          }
        }
      } else if (entry instanceof LinkEntry) {
        LinkEntry jTarLinkEntry = (LinkEntry) entry;
        // Symlinks inside the contents directory are recorded with their target rather than their
        // content.
        if (jTarLinkEntry.getPath().startsWith(fileName)) {
          signer.addSymlink(jTarLinkEntry.getPath().substring(fileName.length()), jTarLinkEntry.getTarget());
        }
      }
    }
    // The returned file is used as the CodeResources entry, and its parent directory as the
    // _CodeSignature entry.
    File dir = launcher.signBundle(keystore, signer);
    archiveWriter.addEntry(new FileEntry(fileName + "_CodeSignature", InstallFilePolicy.EXECUTABLE_PERMISSIONS, dir.getParentFile()));
    archiveWriter.addEntry(new FileEntry(fileName + "_CodeSignature/CodeResources", InstallFilePolicy.REGULAR_PERMISSIONS, dir));
    // The inherited step runs last, after the signature entries are in the archive.
    super.resolveMediaFilePattern();
  }

  @Override
  protected void resolveLocalization() throws ExeException, IOException, InterruptedException {
    super.resolveLocalization();
    // Runs after the inherited entries, so the bundle tree built during createLauncherEntry and
    // shouldCompileApplication ends up in the archive.
    FileSetCopier.copyFileSet(getArchive(), bundleRoot, "", true, getFileSelector(), getContext(), '/', getBuildDirectory());
  }

  @Override
  protected void createLauncherEntry(LauncherConfig config, ProgressRange progressRange, List<String> installedProductInfoValues, Map<String, String> extraInfo) throws ExeException, InterruptedException, IOException {
    CertificateSource keystore = getContext().getSigningSource(KeystorePlatform.MACOS, getProgress());
    if (config.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI) {
      this.guiConfig = config;
      // Stays empty unless the JRE configuration is a RequiredVmSettings, in which case its
      // required VM id prefix is passed on.
      String performAction = "";
      if (getMediaType().getJreConfig() instanceof RequiredVmSettings) {
        performAction = ((RequiredVmSettings) getMediaType().getJreConfig()).getRequiredVmIdPrefix();
      }
      // guiConfig is assigned above before this call because getAppName reads it.
      launcher = MacBundler.createLauncherBundle(getAppName(true), getAppName(false), config, this, bundleRoot, true, performAction, BundleType.LAUNCHER, true);
    } else {
      MacBundler.writeLaunchScripts(config, this, keystore, true, installedProductInfoValues, extraInfo);
    }
  }

  @Override
  protected String getJreDirName() {
    // Relative path from the launcher to the JRE placed in jre.bundle.
    return "../jre.bundle/Contents/Home/jre";
  }

  private String getAppName(boolean expandVars) {
    // An explicit executable name wins. Otherwise the application name is used with ':' turned
    // into a space and both slashes into '-', so "A/B:C" becomes "A-B C".
    if (guiConfig.hasExecutableName()) {
      return guiConfig.getExecutableName(true, expandVars);
    }
    return getContext().getConfig().getInstallerSettings().getApplicationName(true).replace(':', ' ').replace('\\', '-').replace('/', '-');
  }

  @Override
  protected ConfigXmlWriter createFilter() throws ExeException {
    return new MacAppBundle(this);
  }

  @Override
  protected TarExtractor.NameMapper createJreFilter(String src, File tmpDir) throws ExeException {
    TarExtractor.NameMapper jreFilter = super.createJreFilter(src, tmpDir);
    // Packed jars are rejected only when a macOS signing source exists; without one the inherited
    // filter is returned unchanged.
    if (getContext().getSigningSource(KeystorePlatform.MACOS, getProgress()) != null) {
      return name -> {
        if (name.endsWith("jar.pack")) {
          throw new ExeException("JRE for signed macOS single bundle archive cannot contain packed jars");
        }
        return jreFilter.check(name);
      };
    }
    return jreFilter;
  }

  @Override
  protected String getJreBundlePath() {
    // For the app name "Foo" this gives "Foo.app/Contents/Resources/jre.bundle/".
    return getContentsPath() + "Resources/jre.bundle/";
  }

  private String getContentsPath() {
    return getAppName(true) + ".app/Contents/";
  }

  @Override
  protected String getOutputDirectory() {
    // Appends a slash only when the bundle path lacks one, so callers can append names directly.
    return launcher.getBundlePath() + (launcher.getBundlePath().endsWith("/") ? "" : "/");
  }

  @Override
  protected boolean shouldCompileApplication(ApplicationConfig appContainer) throws IOException {
    // Icons go into the bundle directory of bundleRoot; this requires launcher to be set, and
    // false is returned in every case.
    MacBundler.writeBundleIcons(appContainer, bundleRoot.addDirectory(launcher.getBundlePath()), this);
    return false;
  }

  @Override
  public String getBundleName() {
    return getAppName(true);
  }
}
