/*
 * Background thread that downloads, one after another, each JRE chosen on the wizard's selection
 * page and reports progress to the wizard's progress page. run() first sums the sizes of the
 * selected entries, then calls downloadEntry for each one. A failure or a cancel sends the wizard
 * back one step, and finishing all of them moves it forward. Every UI update is posted to the
 * Swing event thread. The inner listener combines the current file's percent with the bytes
 * already finished to get an overall percent. cancel() may be called from another thread to stop
 * the active Downloader.
 */
package com.install4j.gui.jredownload;

import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.gui.jredownload2.JreDownloadProgressPage;
import com.install4j.runtime.installer.helper.content.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import javax.swing.SwingUtilities;

public class JreDownloadTask extends Thread {
    private JreDownloadWizard wizard;
    private String baseUrl;
    private JreDownloadProgressPage progressStep;
    /**
     * Sum of all selected sizes. The listener divides by it, so it must be above zero before any
     * download starts.
     */
    private int totalBytes = 0;
    /**
     * Grows only after an entry finishes, so the total progress covers completed files plus the
     * current file's share.
     */
    private int downloadedBytes = 0;
    private int currentEntrySize;
    private Downloader downloader;

    public JreDownloadTask(JreDownloadWizard wizard, String baseUrl) {
        this.wizard = wizard;
        this.baseUrl = baseUrl;
        this.progressStep = wizard.getDownloadStep();
    }

    public void run() {
        SwingUtilities.invokeLater(() -> {
            progressStep.setCurrentProgress(0);
            progressStep.setTotalProgress(0);
        });

        computeTotalSize();
        // With no selection, or only zero sizes, nothing is downloaded and the wizard moves
        // straight on. This also keeps the listener from dividing by zero.
        if (totalBytes > 0) {
            List selectedJres = wizard.getSelectStep().getSelectedJres();
            int total = selectedJres.size();
            int count = 0;
            for (Object selectedJre : selectedJres) {
                count++;
                JreEntry jre = (JreEntry) selectedJre;
                if (!downloadEntry(jre, count, total)) {
                    SwingUtilities.invokeLater(() -> wizard.previous());
                    return;
                }
            }
        }

        SwingUtilities.invokeLater(() -> wizard.next());
    }

    private boolean downloadEntry(JreEntry jre, int count, int total) {
        SwingUtilities.invokeLater(() -> {
            // Gives the size in MB with one decimal. For example, 52,428,800 bytes gives
            // round(500.0) / 10 = 50.0. If the text has no decimal point, ".0" is appended.
            String sizeStr = String.valueOf(1.0f * Math.round(10.0f * jre.getSizeBytes() / (1024.0f * 1024.0f))/10.0f);
            if (sizeStr.indexOf('.') < 0) {
                sizeStr += ".0";
            }
            progressStep.setStatusText("Downloading JRE " + count + " of " + total);
            progressStep.setFileName(jre.getDisplayName() + " (" + sizeStr + " MB)");
            progressStep.setCurrentProgress(-1);
        });

        String fileName = jre.getFileName() + JreRepository.EXTENSION;
        // The URL is the base URL from the list fetcher, then the entry's sub path, then the file
        // name with .tar.gz.
        String url = baseUrl + jre.getSubPath() + fileName;
        File target = resolveTargetFile(fileName);
        // The listener reads this field to turn the per-file percent into bytes.
        currentEntrySize = jre.getSizeBytes();
        try {
            // A new Downloader is made for each entry and kept in a field so that cancel() can
            // reach the active one.
            downloader = new Downloader(1, new ProgressListener());
            downloader.setShowProxyOnErrorCode(true);
            downloader.connect(url).download(target, jre.getSizeBytes(), false);
            downloadedBytes += jre.getSizeBytes();
            return true;
        } catch (MalformedURLException e) {
            showError(e);
            return false;
        } catch (IOException e) {
            showError(e);
            return false;
        } catch (UserCanceledException e) {
            target.delete();
            return false;
        }
    }

    /**
     * Uses the application's JRE directory, except on macOS or when a file can't be created there.
     * In those cases it creates the installed JREs directory if needed and returns a file inside
     * it.
     */
    private File resolveTargetFile(String fileName) {
        File defaultTarget = new File(Install4JApplication.getInstance().getJreDir(), fileName);
        if (Util.isMacOS() || !canCreate(defaultTarget)) {
            File fallbackDir = Install4JApplication.getInstance().getInstalledJresDir();
            fallbackDir.mkdirs();
            return new File(fallbackDir, fileName);
        }
        return defaultTarget;
    }

    private boolean canCreate(File testFile) {
        try {
            // The probe creates an empty file at the target path. If a file already exists there,
            // it is truncated to zero bytes.
            new FileOutputStream(testFile).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void computeTotalSize() {
        for (Object entry : wizard.getSelectStep().getSelectedJres()) {
            JreEntry jre = (JreEntry) entry;
            totalBytes += jre.getSizeBytes();
        }
    }

    private void showError(Exception e) {
        if (Boolean.getBoolean("install4j.showConnectError")) {
            e.printStackTrace();
        }
        SwingUtilities.invokeLater(() -> Install4JGui.showMessageDialog(wizard.getDialogOwner(), "Download error", "There was an error while downloading.\nPlease check your connection settings and whether your firewall blocks this application.", 0));
    }

    /**
     * Does nothing until the first Downloader has been created.
     */
    public synchronized void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Only setPercentCompleted has an effect. The other callbacks do nothing, the ask methods
     * return 0, and askContinue returns false.
     */
    private class ProgressListener implements ProgressInterface {
        public void setStatusMessage(String s) {
        }

        public void setDetailMessage(String s) {
        }

        public void setPercentCompleted(int i) {
            SwingUtilities.invokeLater(() -> {
                progressStep.setCurrentProgress(i);
                // Example: totalBytes 200 MB, downloadedBytes 100 MB, currentEntrySize 40 MB and i
                // = 50 give (0.5 × 40 + 100) / 200 × 100 = 60 percent. The float arithmetic keeps
                // the product from overflowing an int.
                progressStep.setTotalProgress((int) ((0.01f * i * currentEntrySize + downloadedBytes) / totalBytes * 100.0f));
            });
        }

        public int getPercentCompleted() {
            return 0;
        }

        public void setSecondaryPercentCompleted(int i) {
        }

        public void setIndeterminateProgress(boolean b) {
        }

        public void showFailure(String s) {
        }

        public int askOverwrite(File file) throws UserCanceledException {
            return 0;
        }

        public int askRetry(File file) throws UserCanceledException {
            return 0;
        }

        public boolean askContinue(File file) throws UserCanceledException {
            return false;
        }
    }
}
