/*
 * Background thread that reads the first line of a fixed location file as the server's base URL.
 * It then reads a tab-separated listing from that base URL plus the list path and turns the lines
 * into JreEntry items. Entries already in the local JreRepository are dropped and the rest are
 * sorted. If none remain, the user is told everything is installed and the wizard closes.
 * Otherwise the selection page receives the list and the wizard moves on. An IOException shows an
 * error and moves the wizard back. cancel() only sets a flag that is checked before the UI is
 * updated; it does not stop a connection already in progress.
 */
package com.install4j.gui.jredownload;

import com.install4j.Install4JGui;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.content.Downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

public class JreListFetcher extends Thread {
    private static final String LOCATION_URL = "https://www.vendor.example/jre_location.txt";
    private static final String LIST_PATH = "list_java9.php";

    private JreDownloadWizard wizard;
    /**
     * Volatile because cancel() runs on another thread than run().
     */
    private volatile boolean stopped = false;
    private String baseUrl;

    public JreListFetcher(JreDownloadWizard wizard) {
        this.wizard = wizard;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void run() {
        try {
            fetchBaseUrl();
            HttpURLConnection connection = openConnection(baseUrl + LIST_PATH);
            final List entries = parseList(connection.getInputStream());
            if (entries.size() == 0) {
                showUpToDate();
                return;
            }
            // Checked after the network work, so a cancel during the fetch still stops the wizard
            // from being changed. An empty list is handled by showUpToDate, which checks the flag
            // after its dialog.
            if (stopped) {
                return;
            }
            SwingUtilities.invokeLater(() -> {
                wizard.getSelectStep().setAvailableJres(entries);
                wizard.next();
            });
        } catch (IOException e) {
            showError(e);
        }
    }

    private void fetchBaseUrl() throws IOException {
        HttpURLConnection connection = openConnection(LOCATION_URL);
        // Any status other than 200 for the location file goes to the error path.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("wrong status");
        }
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            baseUrl = bufferedReader.readLine();
        }
        if (baseUrl != null && baseUrl.startsWith("http://")) {
            baseUrl = "https" + baseUrl.substring(4);
        }
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        Downloader downloader = new Downloader(1, null);
        downloader.setAskForProxy(true);
        downloader.setShowProxyOnErrorCode(true);
        try {
            downloader.connect(url);
        } catch (UserCanceledException e) {
            // A user cancel while connecting is wrapped so that it takes the same error path as
            // network failures.
            throw new IOException(e);
        }
        return (HttpURLConnection) downloader.getConnection();
    }

    // each line holds the file name, the sub path and the size in bytes, separated by tabs
    private List parseList(InputStream in) throws IOException {
        List entries = new ArrayList();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] components = line.split("\t");
                // Lines with fewer than three fields, or whose name does not end in .tar.gz, are
                // skipped.
                if (components.length > 2 && components[0].endsWith(JreRepository.EXTENSION)) {
                    String fileName = components[0].substring(0, components[0].length() - JreRepository.EXTENSION.length());
                    // The name later becomes a local file name in the download task, so names that
                    // could point outside the target directory are skipped.
                    if (!isPlainFileName(fileName)) {
                        continue;
                    }
                    String subPath = components[1];
                    try {
                        int sizeBytes = Integer.parseInt(components[2]);
                        entries.add(new JreEntry(fileName, subPath, sizeBytes));
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
        }
        // Matches by exact file name against the repository, whose names keep the case of the
        // files on disk.
        removeInstalled(entries);
        // The sort uses JreEntry.compareTo.
        Collections.sort(entries);
        return entries;
    }

    private boolean isPlainFileName(String fileName) {
        // The last check rejects any name that the platform's File would reduce to a different
        // last component.
        return !fileName.isEmpty() && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && !fileName.equals(".") && !fileName.equals("..")
                && new java.io.File(fileName).getName().equals(fileName);
    }

    private void removeInstalled(List entries) {
        // Matches through JreEntry.equals, which compares only file names.
        entries.removeIf(JreRepository.getInstance().getEntries()::contains);
    }

    private void showUpToDate() {
        SwingUtilities.invokeLater(() -> {
            Install4JGui.showMessageDialog(wizard.getDialogOwner(), "All JREs up to date", "No new JREs have been found on the server.\nAll available JREs are installed on your system.", 1);
            // Checked once the message dialog returns, so a wizard that was cancelled meanwhile is
            // not closed a second time.
            if (stopped) {
                return;
            }
            wizard.closeWizard();
        });
    }

    private void showError(Exception e) {
        if (Boolean.getBoolean("install4j.showConnectError")) {
            e.printStackTrace();
        }
        SwingUtilities.invokeLater(() -> {
            Install4JGui.showMessageDialog(wizard.getDialogOwner(), "Download error", "There was an error in contacting the server.\nPlease check your connection settings and whether your firewall blocks this application.", 0);
            // Moves the wizard back one step after the user closes the error dialog.
            wizard.previous();
        });
    }

    public void cancel() {
        stopped = true;
    }
}
