/*
 * Builds a single self-extracting Unix installer file. Launcher scripts, images, icons and vm
 * options files go into the file tree while the launchers are processed. buildArchive then splits
 * the top level of the tree in two: entries named in archiveEntryNames are appended raw and
 * described by a small binary header, and everything else is gzipped into a tar together with the
 * installer file. The output is a generated installer script followed by the header, the raw files
 * and the tar. The script writer is given the tar length and the total data length.
 */
package com.install4j.unixscript;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableInfo;
import com.exe4j.config.JavaConfig;
import com.install4j.Install4JApplication;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.archive.TarExtractor;
import com.install4j.build.ArchiveInstallerBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.VmOptionsGenerator;
import com.install4j.macos.MacBundler;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.NoOpPlatform;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.files.FileSpec;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.UnixInstallerMediaType;
import com.exe4j.common.ExeException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class MacCompatUnixInstaller extends ArchiveInstallerBuilder {
    private static final String PLATFORM_NAME = "unix";

    public MacCompatUnixInstaller(UnixInstallerMediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new NoOpPlatform(this);
    }

    @Override
    protected String getArchiveName() {
        return getBaseName() + getContext().getProperty("unixInstallerExtension", ".sh");
    }

    /**
     * Writes the launcher's shell script and adds it to the file tree at its executable path, with
     * image variants and an icon under .install4j. A generated vm options file is listed in
     * deferredExecutables. I/O failures are rethrown as ExeException, keeping the cause.
     */
    @Override
    protected void createLauncherEntry(LauncherConfig launcher, ProgressRange subProgress, List<String> deferredExecutables, Map<String, String> urlMapping) throws ExeException, InterruptedException {
        try {
            getProgress().logMessage("Generating launcher script file", false);
            String executableName = JreSettings.getExecutablePath(launcher, this);
            UnixScriptWriter scriptWriter = new UnixScriptWriter(launcher, this);
            scriptWriter.writeLauncherProperties(executableName);
            File scriptFile = scriptWriter.createLauncherScript(getBuildDirectory());
            FileTree scriptEntry = getFileTree().addDirectory(".install4j");
            JreSettings.forEachImageVariant(launcher, false, (imageName, imageFile)-> {
                FileTree fileTree = scriptEntry.addFile(imageName, imageFile);
                fileTree.setUserObject(new FileSpec(getContext().getConfig(), OverwriteMode.ALWAYS, UninstallMode.ALWAYS));
            });
            ExecutableInfo exeInfo = launcher.getExeConfig().getExecutableInfo();
            File iconFile = FileLists.lastIconFile(launcher);
            if (iconFile != null && launcher.getExeConfig().getExecutableInfo().isIconEnabled()) {
                FileTree iconEntry = scriptEntry.addFile(exeInfo.getExecutableName(true) + ".png", iconFile);
                iconEntry.setUserObject(new FileSpec(getContext().getConfig(), OverwriteMode.ALWAYS, UninstallMode.ALWAYS));
            }

            getFileTree().addEntry(executableName, scriptFile, true);

            String vmOptionsName = executableName + ".vmoptions";

            if (new VmOptionsGenerator(this).prepareVmOptions(getFileTree(), launcher, vmOptionsName, false)) {
                deferredExecutables.add(vmOptionsName);
            }

        } catch (IOException e) {
            throw new ExeException("Error creating script: " + e.getMessage(), e);
        }
    }

    @Override
    public String getTypeName() {
        return PLATFORM_NAME;
    }

    @Override
    protected File buildArchive(ProgressRange wholeRange, FileTree fileTree, Set<String> archiveEntryNames) throws InterruptedException, IOException, ExeException {
        // The tar step fills the first 30% of this build's progress, and writing the combined file
        // fills the remaining 70%.
        ProgressRange archiveRange = new ProgressRange(0, 0.3f, wholeRange);
        ProgressRange remainingRange = new ProgressRange(0.3f, 1.0f, wholeRange);

        long dataSize = 0;

        List<FileTree> archiveFileTrees = new ArrayList<>();
        // Only top-level children are checked; a listed name keeps that whole entry out of the tar
        // and appends its file unchanged after the header.
        for (FileTree e : fileTree.getChildren()) {
            if (archiveEntryNames.contains(e.getName())) {
                dataSize += e.getSize();
                archiveFileTrees.add(e);
            }
        }

        byte[] headerBytes = serializeHeader(archiveFileTrees);

        File tarFile = File.createTempFile("i4j", ".tgz", getBuildDirectory());
        writeTarArchive(tarFile, fileTree, archiveEntryNames, archiveRange);
        // dataSize counts the raw files and the compressed tar, the same bytes that
        // writeCombinedArchive reports progress for. Example: one raw entry "a.jar" of 100 bytes
        // and a 1000-byte tar give a dataSize of 1100. The header is 23 bytes (8 fixed bytes plus
        // 2 + 5 + 8 for the entry), so the sub-installer gets an archiveSize of 1000 and a
        // totalDataLength of 1123.
        dataSize += tarFile.length();
        // The raw files come first, in the same order as the header lists them, and the tar comes
        // last.
        List<File> filesToWrite = new ArrayList<>(collectFiles(archiveFileTrees));

        filesToWrite.add(tarFile);

        File subInstaller = createSubInstaller(getBuildDirectory(), tarFile.length(), dataSize+headerBytes.length);
        File scriptFile = new File(getBuildDirectory(), getArchiveName());
        writeCombinedArchive(scriptFile, subInstaller, headerBytes, filesToWrite, getContext().createProgressListener(dataSize, getProgress(), remainingRange));
        // Both temporary inputs are deleted once their bytes are in the output file.
        subInstaller.delete();
        tarFile.delete();
        return scriptFile;
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(String acceptedImageName, File imageDir) throws ExeException {
        return MacBundler.stripJreRootPrefix(acceptedImageName, imageDir, super.createJreFilter(acceptedImageName, imageDir));
    }

    private static List<File> collectFiles(List<FileTree> archiveFileTrees) {
        List<File> files = new ArrayList<>();
        for (FileTree e: archiveFileTrees) {
            files.add(e.getFile());
        }
        return files;
    }

    // magic number, entry count, then name and size of each entry
    private byte[] serializeHeader(List<FileTree> selectedFiles) throws IOException {
        // DataOutputStream writes ints and longs big-endian, and writeUTF stores each name as a
        // two-byte length followed by modified UTF-8 bytes, so a name longer than 65535 encoded
        // bytes throws UTFDataFormatException.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(result);
        os.writeInt(0xe8e413d5);
        os.writeInt(selectedFiles.size());
        for (FileTree e : selectedFiles) {
            os.writeUTF(e.getName());
            os.writeLong(e.getSize());
        }
        return result.toByteArray();
    }

    /**
     * Concatenates the sub-installer script, the header and the data files into one output. The
     * digest stream is switched on only when the project computes a checksum, and it then covers
     * every byte written. Only the data files report progress, matching the dataSize total.
     */
    private void writeCombinedArchive(File outputFile, File subInstaller, byte[] serializedHeader, List<File> dataToAppend, BuildContext.FileProgressListener progress) throws IOException, InterruptedException {
        try (DigestOutputStream dos = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)), digest)) {
            dos.on(getProject().getSettings().isComputeChecksum());
            try (InputStream input = new FileInputStream(subInstaller)) {
                StreamCopier.copy(input, dos);
            }
            dos.write(serializedHeader);
            for (File file : dataToAppend) {
                try (InputStream input = new FileInputStream(file)) {
                    StreamCopier.copyWithProgress(input, dos, progress);
                }
            }
        }
    }

    private void writeTarArchive(File outputFile, FileTree fileTree, Set<String> archiveEntryNames, ProgressRange range) throws IOException, InterruptedException, ExeException {
        // Try-with-resources closes the tar stream before the gzip stream, so the tar trailer is
        // compressed before the gzip trailer is written.
        try (GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile, true)));
             TarArchiveOutputStream tos = new TarArchiveOutputStream(gos)) {

            // This total drives the progress for this step; it does not include the installer file
            // added after the entries.
            long dataLength = computeTotalSize(archiveEntryNames, fileTree);

            writeTarEntries(archiveEntryNames, tos, getContext().createProgressListener(dataLength, getProgress(), range), fileTree, "");

            File installerFile = getInstallerFile();
            if (createClasspathSpec(false)) {
                File packedFile = getContext().getPacker().packFileTo(getInstallerFile(), new File(installerFile.getAbsolutePath()+".pack"), getProgress(), null);
                if (packedFile != null) {
                    installerFile = packedFile;
                }
            }
            // The installer file becomes the last entry, at the tar root under its own file name,
            // without progress reporting.
            try (FileInputStream fin = new FileInputStream(installerFile)) {
                TarArchiveEntry entry = new TarArchiveEntry(installerFile);
                entry.setName(installerFile.getName());
                entry.setUserName("");
                tos.putArchiveEntry(entry);
                StreamCopier.copy(fin, tos);
                tos.closeArchiveEntry();
            }
        }
    }

    /**
     * Walks the tree recursively and writes each directory entry before its contents. The name
     * filter applies only at the top level, because the recursion passes an empty set. Paths are
     * built from directoryPrefix, so file b.txt in directory lib becomes "lib/b.txt".
     */
    private void writeTarEntries(Set<String> archiveEntryNames, TarArchiveOutputStream tos, BuildContext.FileProgressListener range, FileTree files, String directoryPrefix) throws IOException, InterruptedException {
        for (FileTree f: files.getChildren()) {
            if (!archiveEntryNames.contains(f.getName())) {
                if (f.isDirectory()) {
                    // The build directory is used only so that this becomes a directory entry; its
                    // name is replaced, and no file content is copied for it.
                    TarArchiveEntry entry = new TarArchiveEntry(getBuildDirectory());
                    entry.setName(directoryPrefix + f.getName());
                    entry.setUserName("");
                    tos.putArchiveEntry(entry);
                    tos.closeArchiveEntry();
                    writeTarEntries(Collections.emptySet(), tos, range, f, directoryPrefix + f.getName() + "/");
                } else {
                    TarArchiveEntry entry = new TarArchiveEntry(f.getFile());
                    entry.setName(directoryPrefix + f.getName());
                    entry.setUserName("");
                    tos.putArchiveEntry(entry);
                    try (FileInputStream in = new FileInputStream(f.getFile())) {
                        StreamCopier.copyWithProgress(in, tos, range);
                    }
                    tos.closeArchiveEntry();
                }
            }
        }
    }

    @Override
    protected boolean createClasspathSpec(boolean signaturesOnly) {
        return signaturesOnly ? super.createClasspathSpec(true) : false;
    }

    /**
     * Mirrors the filtering in writeTarEntries, at the top level only, so the progress total
     * equals the file bytes copied into the tar.
     */
    private long computeTotalSize(Set<String> archiveEntryNames, FileTree files) {
        long result = 0;
        for (FileTree f: files.getChildren()) {
            if (!archiveEntryNames.contains(f.getName())) {
                if (f.isDirectory()) {
                    result += computeTotalSize(Collections.emptySet(), f);
                } else {
                    result += f.getSize();
                }
            }
        }
        return result;
    }


    /**
     * Generates the installer script that comes before the data. It is a launcher named
     * "installer" that runs the project's main class and launch arguments with the build's JRE
     * settings and no splash screen, and it uses the custom script from resolveContentSource.
     */
    private File createSubInstaller(File dir, long archiveSize, long totalDataSize) throws ExeException, IOException {
        ExeConfig subExeConfig = createExeConfig();
        subExeConfig.getApplicationInfo().setName(getProject().getSettings().getFullName(true));
        subExeConfig.getSplashScreen().setShowSplashScreen(false);
        JavaConfig jreConfig = subExeConfig.getJavaConfig();
        jreConfig.setMainClass(getMainClassName());
        jreConfig.setArguments(getLaunchSpec().getArguments());
        JreSettings.applyJreToBuild(getProject(), subExeConfig);

        LauncherConfig subLauncherConfig = new LauncherConfig(getProject(), subExeConfig);
        subLauncherConfig.setExecutableName("installer");
        subLauncherConfig.getUnixOptions().setCustomScript(resolveContentSource());
        UnixScriptWriter scriptWriter = new UnixScriptWriter(subLauncherConfig, this);
        scriptWriter.setArchiveSize(archiveSize);
        scriptWriter.setTotalDataLength(totalDataSize);
        return scriptWriter.createLauncherScript(dir);
    }

    /**
     * The media type's own installer script wins; only a source in NONE mode falls back to the
     * Unix script of the project's install application.
     */
    private ContentSource resolveContentSource() {
        ContentSource result = ((UnixInstallerMediaType)getMediaType()).getInstallerScript();
        if (result.getMode() == ContentSourceMode.NONE) {
            result = getProject().getInstallerSettings().getApplication(ApplicationType.INSTALL).getUnixScript();
        }
        return result;
    }

    @Override
    protected void addExtraFiles(FileTree fileTree) throws IOException {
        // i4jempty.ttf is added only when the installer settings mode equals 1 and the resource
        // file exists.
        if (getContext().getConfig().getInstallerSettings().getMode() == 1) {
            File i4jempty = new File(Install4JApplication.getInstance().getResourceDirectory(), "i4jempty.ttf");
            if (i4jempty.isFile()) {
                fileTree.addFile(i4jempty.getName(), i4jempty);
            }
        }
        // The MacBundler library files are added at the tree root unless unixMacCompatibility is
        // set to false; the property defaults to true.
        if (isMacCompatible(getContext())) {
            for (File libraryFile : MacBundler.getMacLibraryFiles()) {
                fileTree.addFile(libraryFile.getName(), libraryFile);
            }
        }
    }
    
    /**
     * TarGzInstaller reads the same switch.
     */
    public static boolean isMacCompatible(BuildContext context) {
        return context.getBooleanProperty("unixMacCompatibility", true);
    }
}
