/*
 * Dialog that runs five steps in order: welcome, fetching the JRE list, choosing JREs, downloading
 * and finished. createPages builds the step pages, and registerSteps names the steps by id. When
 * the list step becomes active, stepActivated starts a JreListFetcher. When the download step
 * becomes active, it starts a JreDownloadTask that uses the fetcher's base URL. Both threads move
 * the wizard with next or previous, and closeWizard cancels whichever threads were started. The
 * cancelled flag records whether cancel() closed the dialog and is reset each time the dialog is
 * shown.
 */
package com.install4j.gui.jredownload;

import com.ejt.framework.wizard.StepListener;
import com.ejt.framework.wizard.WizardDialog;
import com.install4j.gui.jredownload2.JreDownloadCompletePage;
import com.install4j.gui.jredownload2.JreDownloadProgressPage;
import com.install4j.gui.jredownload2.JreListDownloadPage;
import com.install4j.gui.jredownload2.JreSelectionPage;
import com.install4j.gui.jredownload2.JreWelcomePage;

public class JreDownloadWizard extends WizardDialog implements StepListener {
    private static final String WELCOME_STEP = "welcome";
    private static final String DOWNLOAD_LIST_STEP = "downloadList";
    private static final String SELECT_JRES_STEP = "selectJREs";
    private static final String DOWNLOAD_STEP = "download";
    private static final String FINISHED_STEP = "finished";

    private JreWelcomePage welcomeStep;
    private JreListDownloadPage listStep;
    private JreSelectionPage selectStep;
    private JreDownloadProgressPage downloadStep;
    private JreDownloadCompletePage finishedStep;
    private JreListFetcher listFetcher;
    private JreDownloadTask downloadTask;
    private boolean cancelled;

    public JreDownloadWizard() {
        super(null, "Download JREs");
    }

    @Override
    public void stepActivated(String s) {
        // Calls activate() on the page for the step id. Unknown ids do nothing.
        switch (s) {
            case WELCOME_STEP:
                welcomeStep.activate();
                break;
            case DOWNLOAD_LIST_STEP:
                listStep.activate();
                // A new fetcher thread is made on every activation of the list step.
                listFetcher = new JreListFetcher(this);
                listFetcher.start();
                break;
            case SELECT_JRES_STEP:
                selectStep.activate();
                break;
            case DOWNLOAD_STEP:
                downloadStep.activate();
                // Relies on the fetcher created when the list step was activated, because its base
                // URL forms the download URLs.
                downloadTask = new JreDownloadTask(this, listFetcher.getBaseUrl());
                downloadTask.start();
                break;
            case FINISHED_STEP:
                finishedStep.activate();
                break;
        }
    }

    public void closeWizard() {
        // Either thread may still be null if its step was never reached.
        if (listFetcher != null) {
            listFetcher.cancel();
        }
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        super.closeWizard();
    }

    public JreSelectionPage getSelectStep() {
        return selectStep;
    }

    public JreDownloadProgressPage getDownloadStep() {
        return downloadStep;
    }

    protected void registerSteps() {
        addStep(WELCOME_STEP, "Welcome");
        addStep(DOWNLOAD_LIST_STEP, "Download list of JREs");
        addStep(SELECT_JRES_STEP, "Select JREs for download");
        addStep(DOWNLOAD_STEP, "Download");
        addStep(FINISHED_STEP, "Finished");
    }

    protected void createPages() {
        super.createPages();
        welcomeStep = new JreWelcomePage(this);
        listStep = new JreListDownloadPage(this);
        selectStep = new JreSelectionPage(this);
        downloadStep = new JreDownloadProgressPage(this);
        finishedStep = new JreDownloadCompletePage(this);

        addPage(welcomeStep);
        addPage(listStep);
        addPage(selectStep);
        addPage(downloadStep);
        addPage(finishedStep);
    }

    protected boolean isStepRevisitable(String s) {
        // These two steps are marked not revisitable. Activating either one starts a new
        // background thread.
        return !s.equals(DOWNLOAD_LIST_STEP) && !s.equals(DOWNLOAD_STEP);
    }

    public void cancel() {
        cancelled = true;
        closeWizard();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setVisible(boolean b) {
        if (b) {
            // Cleared on show so that a cancel from an earlier showing does not carry over.
            cancelled = false;
        }
        super.setVisible(b);
    }
}
