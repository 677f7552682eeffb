/*
 * Builds the macOS installer medium. buildDmg creates an installer app bundle from a launcher
 * configuration made in createInstallerConfig. It signs that bundle together with the selected
 * payload files, then writes everything as an HFS disk image, a gzip tar or an ISO image, chosen
 * by the macInstallerType property. When checksums are enabled, the output is digested while it is
 * written. The class also copies the launcher resources into ".install4j" for the first GUI
 * launcher, puts the install4j file and the macOS libraries into the payload root, and adds -d32
 * for 32-bit-only JREs.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.ProgressListener;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.LauncherType;
import com.install4j.Install4JApplication;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.FileEntry;
import com.install4j.archive.image.compression.Compression;
import com.install4j.hfs.HfsVolumeWriter;
import com.install4j.archive.image.iso.IsoImageWriter;
import com.install4j.a.tar.TarBuilder;
import com.install4j.build.AbstractMediaBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.io.FileSelector;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.io.MessageFormatter;
import com.install4j.icns.IcnsFile;
import com.install4j.config.InstallerSettings;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.JreBitType;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.platform.macos.ArchiveType;
import com.install4j.config.platform.macos.MacBundleConfig;
import com.install4j.config.jre.RequiredVmSettings;
import com.install4j.config.jre.BundleSettings;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.certificate.CertificateSource;
import com.install4j.signing.apple.CodeSigner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public abstract class MacosDmgBuilder extends AbstractMediaBuilder {
  /**
   * Icon shipped in the "macos" directory of the install4j home, used unless a custom icon
   * replaces it.
   */
  private static final String DEFAULT_ICON_NAME = "install.icns";
  /**
   * Name of the ICNS file generated into the build directory from a custom image list.
   */
  private static final String CUSTOM_ICON_NAME = "custom_installer.icns";
  /**
   * Makes sure the launcher bundle resources are copied once per builder, for the first GUI
   * launcher only.
   */
  private boolean markerWritten;

  protected MacosDmgBuilder(InstallerMediaType config, BuildContext context) {
    super(config, context);
    markerWritten = false;
  }

  @Override
  protected void prepareLauncher(LauncherConfig config) throws IOException {
    if (config.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI) {
      if (!markerWritten) {
        markerWritten = true;
        MacBundleBuilder.copyBundleResources(getRootFile().addDirectory(".install4j"), getContext().getConfig().getInstallerSettings().getLauncherResources(), getBuildDirectory());
      }
    }
  }

  @Override
  protected File buildDmg(ProgressRange progressRange, FileTree selectedFiles, Set<String> classTreeFiles) throws InterruptedException, IOException, ExeException {
    MacBundleConfig mediaType = (MacBundleConfig) getMediaType();
    FileTree macosTree = FileTree.createRoot();
    LauncherConfig config = createInstallerConfig();
    ExecutableSettings executableSettings = config.getExeConfig().getExecutableSettings();
    BundleSettings postProcessor = (BundleSettings) mediaType.getFileSet();
    // With a bundled JRE, bundle type 2 takes its download URL from the trimmed JRE URL. The JRE
    // file is applied for every bundle type.
    if (isSigningEnabled()) {
      if (postProcessor.getBundleType() == 2) {
        executableSettings.setJreDownloadUrl(postProcessor.getJreUrl(true).trim());
      }
      readJreBundle(getContext().resolveJre(postProcessor.getJreFile(true), false), executableSettings);
    }
    String performAction = "";
    if (postProcessor instanceof RequiredVmSettings) {
      performAction = ((RequiredVmSettings) postProcessor).getRequiredVmIdPrefix();
    }
    String expandVarsWithProgress = getNameProvider(mediaType.getAppBundleName(true));
    String messsage = mediaType.getDisplayName(true, false);
    MacBundleBuilder iTree = new MacBundleBuilder(expandVarsWithProgress, messsage, MacBundleBuilder.BundleLayout.INSTALLER, performAction, config, this, BundleType.INSTALLER);
    CertificateSource keystore = getContext().getSigningSource(KeystorePlatform.MACOS, getProgress());
    iTree.setInitialProgress(getMediaBean().isSuppressProgressDialog());
    // The bundle is built before i4jruntime.jar is added, and the jar is added before the code
    // signer hashes selectedFiles, so the jar is covered by the signature under "Resources/app".
    iTree.build(macosTree, selectedFiles, true);
    selectedFiles.addFile("i4jruntime.jar", getRuntimeJarFile());
    getProgress().printMessage("Signing installer" + (keystore == null ? " (adhoc)" : ""), false);
    CodeSigner codeSigner = MacBundler.buildBundleFiles(iTree);
    codeSigner.addFileTree(selectedFiles, "Resources/app", CodeSigner.HashType.BOTH);
    // Signing happens before any archive writer exists, so the image receives the already signed
    // files.
    iTree.signBundle(keystore, codeSigner);
    // The property defaults to "dmg": "tgz" gives a gzip tar, "iso" gives an ISO image and any
    // other value gives an HFS DMG. Only "tgz" changes the file extension, so an ISO is still
    // written to "<base>.dmg".
    String appendQuantifier = getContext().getProperty("macInstallerType", "dmg");
    boolean compressedDmg = appendQuantifier.equals("tgz");
    File dmgFile = new File(getBuildDirectory(), getBaseName() + (compressedDmg ? ".tgz" : ".dmg"));
    // Every byte written to the image also passes through the inherited digest, but only while
    // digesting is switched on below.
    DigestOutputStream digestOutputStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(dmgFile)), digest);
    try {
      InstallerSettings installerSettings = getRootConfig().getInstallerSettings();
      digestOutputStream.on(installerSettings.isCreateChecksums());
      AbstractArchiveWriter archiveWriter;
      if (appendQuantifier.equals("iso")) {
        archiveWriter = new IsoImageWriter(digestOutputStream, installerSettings.getShortName(true), progressRange, getContext(), getProgress());
      } else if (compressedDmg) {
        archiveWriter = new TarBuilder(new GZIPOutputStream(digestOutputStream), progressRange, getContext(), getProgress(), false);
      } else {
        // A fast build disables DMG compression, and a warning is printed only when compression
        // was configured.
        boolean property = getContext().getMode().isFastBuild();
        if (property && mediaType.isCompressDmg()) {
          getProgress().printMessage(MessageFormatter.formatWarning("[WARNING] DMG compression has been disabled"), false);
        }
        archiveWriter = new HfsVolumeWriter(digestOutputStream, mediaType.getVolumeName(true), MacBundler.parseVolumeId(installerSettings.getVolumeLayout(true), getProgress()), getContext().getBooleanProperty("applePartitionMap", false), !property && mediaType.isCompressDmg() ? Compression.ZLIB : Compression.NONE, progressRange, getContext(), getProgress(), MacBundler.createDmgSigner(keystore, getBaseName(), this));
      }
      archiveWriter.setFixedSize(getContext().getTimestamp());
      FileSelector fileSelector = new FileSelector() {
        @Override
        public int getFlags(FileTree fileTree) {
          // 511 is octal 0777, the same flags for every file.
          return 511;
        }
      };
      // Write order: first the bundle skeleton at the image root, then a directory entry for the
      // bundle path, then the payload under that path, then the top-level files, and finally
      // finish.
      FileSetCopier.copyFileSet(archiveWriter, macosTree, "", true, fileSelector, getContext(), '/', getBuildDirectory());
      archiveWriter.addEntry(new FileEntry(iTree.getBundlePath(), 511, getBuildDirectory()));
      FileSetCopier.copyFileSet(archiveWriter, selectedFiles, iTree.getBundlePath(), true, fileSelector, getContext(), '/', getBuildDirectory());
      MacBundler.addBundleFiles(mediaType.getTopLevelFiles(), getProgress(), archiveWriter, compressedDmg ? ArchiveType.TGZ : ArchiveType.DMG);
      archiveWriter.finish();
    } catch (Throwable t) {
      digestOutputStream.close();
      throw t;
    }
    return dmgFile;
  }

  /**
   * Builds the launcher configuration for the installer app: installer mode, the installer main
   * class, the bundled JRE path, the media arguments, the Java version spec, the executable name
   * and the icon.
   */
  private LauncherConfig createInstallerConfig() throws IOException {
    LauncherConfig config = new LauncherConfig(getRootConfig());
    ExeConfig exeConfig = config.getExeConfig();
    ExecutableSettings executableSettings = exeConfig.getExecutableSettings();
    executableSettings.setInstallerMode(true);
    executableSettings.setWorkingDirectory(".");
    JavaSettings javaSettings = exeConfig.getJavaSettings();
    javaSettings.setMainClass("com.install4j.runtime.installer.Installer");
    javaSettings.setBundledJrePath(getBundledJrePath());
    javaSettings.setArguments(getMediaBean().getArguments());
    javaSettings.setJavaVersionSpec(getRootConfig().getInstallerSettings().getJavaVersionSpec(true));
    File homeDir = Install4JApplication.getInstance().getHomeDirectory();
    ApplicationConfig applicationConfig = getContext().getConfig().getApplications().getApplication(ApplicationType.INSTALL);
    String executable = applicationConfig.getExecutableName(true);
    config.setExecutableName(executable);
    // The executable name is always stored, but it is marked as used only when it is non-null and
    // non-empty.
    if (executable != null && executable.length() > 0) {
      config.setUseExecutableName(true);
    }
    InstallerApplication installerApplication = (InstallerApplication) applicationConfig.getOrInstantiateBean();
    File iconFile = new File(new File(homeDir, "macos"), DEFAULT_ICON_NAME);
    executableSettings.setIconEnabled(true);
    // The default is install.icns from the "macos" home directory. With a custom icon, a non-blank
    // icon file path wins; otherwise an ICNS file is generated from the image list into the build
    // directory. An empty image list keeps the default.
    if (installerApplication.isUseCustomIcon()) {
      if (applicationConfig.getIconFile(true).trim().length() > 0) {
        iconFile = PathResolver.resolve(applicationConfig.getIconFile(true), applicationConfig);
      } else {
        List imageList = FileLists.toCanonicalFiles(installerApplication.getCustomIconImageFiles(), applicationConfig);
        ProgressListener progressTracker = getProgress();
        if (imageList.size() > 0) {
          iconFile = new File(getBuildDirectory(), CUSTOM_ICON_NAME);
          IcnsFile.writeIcns(iconFile, imageList);
        } else {
          progressTracker.printMessage(MessageFormatter.formatWarning("[WARNING] Icon images list is empty for installer. Using standard icon."), false);
          progressTracker.printMessage(MessageFormatter.formatWarning("Please add at least an image in the icons list or use an ICNS file."), false);
        }
        // The size check runs on whichever icon file ended up chosen, including the default one
        // when the image list was empty; anything below 128 pixels only triggers a warning.
        int maxIconSize = IcnsFile.getMaxIconSize(iconFile);
        if (maxIconSize < 128) {
          progressTracker.printMessage(MessageFormatter.formatWarning("[WARNING] The biggest icon for installer is " + maxIconSize + " pixels high under macOS."), false);
          progressTracker.printMessage(MessageFormatter.formatWarning("Please add at least a 128x128 format in the icon configuration."), false);
        }
      }
    }
    config.setIconFile(iconFile.getAbsolutePath());
    return config;
  }

  @Override
  public String getTypeName() {
    return "macos";
  }

  @Override
  protected String getAlternateName() {
    return getBaseName() + ".dmg";
  }

  @Override
  protected void addPayloadFiles(FileTree rootFile) throws IOException {
    File install4jFile = MacBundler.getInstall4jFile();
    rootFile.addFile(install4jFile.getName(), install4jFile);
    for (File libFile : MacBundler.getMacLibraryFiles()) {
      rootFile.addFile(libFile.getName(), libFile);
    }
    super.addPayloadFiles(rootFile);
  }

  @Override
  protected boolean isIncludedAll(boolean all) {
    // Defers to the inherited result only when all is true, and reports false otherwise.
    return all ? super.isIncludedAll(true) : false;
  }

  @Override
  protected void addJvmOptions(List<String> jvmOptions) {
    super.addJvmOptions(jvmOptions);
    // -d32 is added after the inherited options, and only for the ONLY_32 JRE bit type.
    if (getMediaType().getJreBitType() == JreBitType.ONLY_32) {
      jvmOptions.add("-d32");
    }
  }

  /**
   * Turns a launcher into a console executable named "uninstall" in ".install4j", with file mode
   * 755 and a working directory two levels up.
   */
  protected final void setLauncherJvmParameters(LauncherConfig config) {
    ExecutableSettings executableSettings = config.getExeConfig().getExecutableSettings();
    executableSettings.setWorkingDirectory("../..");
    executableSettings.setExecutableName("uninstall");
    executableSettings.setExecutableDirectory(".install4j");
    executableSettings.setLauncherType(LauncherType.CONSOLE);
    config.setFileMode("755");
  }
}
