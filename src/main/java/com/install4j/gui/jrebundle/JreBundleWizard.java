/*
 * Dialog that leads the user through six steps to build a JRE bundle. Each step shown activates
 * its page, and showing the creation step starts a new JreArchiver with this wizard as its
 * listener. The archiver reads its settings through the getters at the end, which query the
 * earlier pages, and reports back through the status, log, overwrite, completion and error
 * callbacks. Those callbacks do their UI work on the Swing event thread; an error or a refused
 * overwrite resets the creation page and steps back.
 */
package com.install4j.gui.jrebundle;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.wizard.StepHandler;
import com.ejt.framework.wizard.WizardDialog;
import com.exe4j.BuildLog;
import com.install4j.Install4JGui;
import com.install4j.build.jre.JreArchiver;
import com.install4j.build.jre.JreListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.jrebundle2.BundleCompletedStep;
import com.install4j.gui.jrebundle2.BundleCreationStep;
import com.install4j.gui.jrebundle2.BundleNameStep;
import com.install4j.gui.jrebundle2.JavaHomeStep;
import com.install4j.gui.jrebundle2.OutputDirectoryStep;
import com.install4j.gui.jrebundle2.WelcomeStep;

import java.io.File;

import javax.swing.SwingUtilities;

public class JreBundleWizard extends WizardDialog implements StepHandler, JreListener {
  private final static String WELCOME_STEP = "welcome";
  private final static String JRE_SELECTION_STEP = "jreSelection";
  private final static String OUTPUT_DIRECTORY_STEP = "outputDirectory";
  private final static String BUNDLE_FILE_NAME_STEP = "bundleFileName";
  private final static String CREATE_BUNDLE_STEP = "createBundle";
  private final static String FINISHED_STEP = "finished";

  private WelcomeStep welcomePage;
  private JavaHomeStep jreSelectionPage;
  private OutputDirectoryStep outputDirectoryPage;
  private BundleNameStep bundleFileNamePage;
  private BundleCreationStep createBundlePage;
  private BundleCompletedStep finishedPage;


  /**
   * Archiver for the current creation run. It is null until the creation step is first shown and
   * is replaced on each later visit.
   */
  private JreArchiver bundleCreator;
  private ProjectFrame mainWindow;

  public JreBundleWizard(final ProjectFrame mainWindow) {
    super(null, "Create JRE Bundle For install4j");
    this.mainWindow = mainWindow;
  }

  public ProjectFrame getMainWindow() {
    return mainWindow;
  }

  @Override
  public void setVisible(boolean b) {
    // Every time the dialog opens, the JRE choice, bundle name fields and creation page are reset.
    // The page fields stay null until initPages has run, so initPages must happen first.
    if (b) {
      jreSelectionPage.clearJavaHome();
      bundleFileNamePage.resetFields();
      createBundlePage.showPreparingState();
    }
    super.setVisible(b);
  }

  @Override
  public void onStepShown(String id) {
    if (id.equals(WELCOME_STEP))
      welcomePage.activate();
    else if (id.equals(JRE_SELECTION_STEP))
      jreSelectionPage.activate();
    else if (id.equals(OUTPUT_DIRECTORY_STEP))
      outputDirectoryPage.activate();
    else if (id.equals(BUNDLE_FILE_NAME_STEP))
      bundleFileNamePage.activate();
    else if (id.equals(CREATE_BUNDLE_STEP)) {
      createBundlePage.activate();
      // A fresh archiver starts on every arrival at this step, for example after an error has sent
      // the user back.
      bundleCreator = new JreArchiver(this);
      bundleCreator.start();
    } else if (id.equals(FINISHED_STEP)) {
      finishedPage.activate();
    }
  }

  @Override
  public void cancelWizard() {
    if (bundleCreator != null)
      bundleCreator.cancel();

    super.cancelWizard();
  }

  @Override
  protected void initSteps() {
    addStep(WELCOME_STEP, "Welcome");
    addStep(JRE_SELECTION_STEP, "Select JRE");
    addStep(OUTPUT_DIRECTORY_STEP, "Output directory");
    addStep(BUNDLE_FILE_NAME_STEP, "Bundle file name");
    addStep(CREATE_BUNDLE_STEP, "Create bundle");
    addStep(FINISHED_STEP, "Finished");
  }

  @Override
  protected void initPages() {
    super.initPages();

    welcomePage = new WelcomeStep(this);
    jreSelectionPage = new JavaHomeStep(this);
    outputDirectoryPage = new OutputDirectoryStep(this);
    bundleFileNamePage = new BundleNameStep(this);
    createBundlePage = new BundleCreationStep(this);
    finishedPage = new BundleCompletedStep(this);

    addPage(welcomePage);
    addPage(jreSelectionPage);
    addPage(outputDirectoryPage);
    addPage(bundleFileNamePage);
    addPage(createBundlePage);
    addPage(finishedPage);
  }

  @Override
  protected boolean isBackEnabled(String key) {
    return !key.equals(CREATE_BUNDLE_STEP);
  }

  public String getBundleFile() {
    // Throws NullPointerException if called before the creation step has started an archiver.
    return bundleCreator.getOutputPath();
  }

  @Override
  public void showStatus(final String text) {
    // Posting with invokeLater lets these callbacks be made from any thread while the page is only
    // touched on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createBundlePage.setStatusText(text);
      }
    });
  }

  @Override
  public void logMessage(final String text) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createBundlePage.setDetailText(text);
      }
    });
  }

  @Override
  public BuildLog getFileSource() {
    // The creation page itself is the BuildLog handed to the archiver.
    return createBundlePage;
  }

  @Override
  public boolean confirmOverwrite(final File f) {
    // One-element array lets the anonymous Runnable write the answer back. It stays false if
    // invokeAndWait throws, so a failure counts as no.
    final boolean[] confirmed = new boolean[1];
    try {
      // Blocks the caller until the user answers. On the event thread itself, invokeAndWait throws
      // an Error, which this catch does not handle.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // NO is the default option, so only an explicit YES overwrites. On refusal the wizard
          // steps back with the bundle id field focused.
          confirmed[0] = Install4JGui.showConfirmDialog(getDialogWindow(), "Confirm overwrite", "The file " + f.getPath() + " already exists.\nDo you wish to overwrite it?", MessageOption.NO, MessageOption.NO, 3).isYes();
          if (!confirmed[0]) {
            createBundlePage.showPreparingState();
            previousStep();
            bundleFileNamePage.focusBundleId();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    return confirmed[0];
  }

  @Override
  public void onCompleted(File file) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        nextStep();
      }
    });
  }

  @Override
  public void onError(Throwable t, File f) {
    // For example, a failure writing out/bundle.tar.gz with the message "Disk full" is shown as
    // three lines: the intro, the path, then "The error message was: Disk full".
    logError("There was an error when writing the JRE bundle to\n" + f.getPath() + "\nThe error message was: " + t.getMessage());
  }

  @Override
  public void logError(final String errorMsg) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Install4JGui.showMessageDialog(getDialogWindow(), "Error creating JRE bundle", errorMsg, 0);
        createBundlePage.showPreparingState();
        previousStep();
      }
    });
  }

  @Override
  public String getJrePath() {
    // The settings are read at the moment the archiver asks. They come from the selection page
    // (JRE home, packing), the name page (version, and bundle id as the suffix) and the output
    // directory page.
    return jreSelectionPage.getJavaHome();
  }

  @Override
  public String getJavaVersion() {
    return bundleFileNamePage.getJavaVersion();
  }

  @Override
  public String getSuffix() {
    return bundleFileNamePage.getBundleId();
  }

  @Override
  public String getOutputDirectory() {
    return outputDirectoryPage.getOutputDirectory();
  }

  @Override
  public boolean isPacked() {
    return jreSelectionPage.isPackJarsSelected();
  }
}
