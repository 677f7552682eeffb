/*
 * Builds a single-bundle macOS installer on top of the DMG media builder. For a GUI launcher,
 * createLauncherEntry builds the app bundle into a fresh bundleRoot; for any other launcher it
 * writes launch scripts. addFileEntries and shouldCompileApplication need that bundle and throw
 * ExeException when no GUI launcher has been processed. The default launcher takes the console
 * "uninstall" settings from the parent class.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.exe4j.config.LauncherType;
import com.install4j.a.zip.ZipBuilder;
import com.install4j.build.BuildContext;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.MacAppBundle;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.JreSettings;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.macos.SingleBundleConfig;
import com.install4j.config.jre.RequiredVmSettings;
import com.install4j.certificate.CertificateSource;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MacosSingleBundleBuilder extends MacosDmgBuilder implements BundleNameProvider {
  private MacBundleBuilder launcher;
  private FileTree bundleRoot;

  public MacosSingleBundleBuilder(SingleBundleConfig config, BuildContext context) {
    super(config, context);
    // For installer type 2 only warnings are printed, and construction still completes.
    if (context.getConfig().getApplications().getInstallerType() == 2) {
      getProgress().printMessage(MessageFormatter.formatWarning("[WARNING] macOS single bundle media files cannot be used for add-on installers."), false);
      getProgress().printMessage(MessageFormatter.formatWarning("Please use a macOS folder installer for creating add-on installers for both single bundle and folder targets."), false);
    }
  }

  @Override
  protected ConfigXmlWriter createFilter() throws ExeException {
    return new MacAppBundle(this);
  }

  @Override
  protected void addFileEntries(ZipBuilder tarBuilder, Set<Integer> destPathSet) throws IOException, InterruptedException, ExeException {
    requireLauncher();
    // The bundle tree is copied only when the destination set is exactly {0}, with '\\' as
    // separator and no file selector.
    if (destPathSet.size() == 1 && destPathSet.contains(0)) {
      FileSetCopier.copyFileSet(tarBuilder, bundleRoot, "", true, null, getContext(), '\\', getBuildDirectory());
    }
    super.addFileEntries(tarBuilder, destPathSet);
  }

  private MacBundleBuilder getLauncher() throws ExeException {
    requireLauncher();
    return launcher;
  }

  private void requireLauncher() throws ExeException {
    if (launcher == null) {
      throw new ExeException("no GUI launcher selected");
    }
  }

  @Override
  protected void createLauncherEntry(LauncherConfig config, ProgressRange progressRange, List<String> installedProductInfoValues, Map<String, String> extraInfo) throws ExeException, InterruptedException, IOException {
    CertificateSource keystore = getContext().getSigningSource(KeystorePlatform.MACOS, getProgress());
    if (config.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI) {
      // Each GUI launcher starts a new root, so a later GUI launcher replaces the bundle of an
      // earlier one.
      bundleRoot = FileTree.createRoot();
      String performAction = "";
      if (getMediaType().getJreConfig() instanceof RequiredVmSettings) {
        performAction = ((RequiredVmSettings) getMediaType().getJreConfig()).getRequiredVmIdPrefix();
      }
      // Only the last path component is used, so "apps/My.app" gives "My.app".
      String bundleName = new File(getMediaType().getBundlePath(true)).getName();
      launcher = new MacBundleBuilder(bundleName, bundleName, MacBundleBuilder.BundleLayout.SINGLE, performAction, config, this, BundleType.LAUNCHER);
      // The last argument is true only when a macOS signing source exists.
      launcher.build(bundleRoot, getRootFile(), keystore != null);
      // The image variants of the launcher go into the ".install4j" directory inside the bundle
      // path.
      JreSettings.forEachImageVariant(config, true, bundleRoot.addDirectory(launcher.getBundlePath()).addDirectory(".install4j")::addFile);
    } else {
      MacBundler.writeLaunchScripts(config, this, keystore, false, installedProductInfoValues, extraInfo);
    }
  }

  @Override
  protected String getJreDirName() {
    // Relative path from the launcher to the JRE placed under PlugIns/jre.bundle.
    return "../../PlugIns/jre.bundle/Contents/Home/jre";
  }

  @Override
  protected boolean shouldCompileApplication(ApplicationConfig appContainer) throws IOException, ExeException {
    MacBundler.writeBundleIcons(appContainer, bundleRoot.addDirectory(getLauncher().getBundlePath()), this);
    return false;
  }

  @Override
  public LauncherConfig createDefaultLauncher() throws IOException {
    LauncherConfig config = super.createDefaultLauncher();
    setLauncherJvmParameters(config);
    return config;
  }

  @Override
  public String getBundleName() {
    // Returns the full configured bundle path, whereas the bundle builder receives only its last
    // component.
    return getMediaType().getBundlePath(true);
  }
}
