/*
 * Builds the main header of an RPM package from settings, scriptlets and archive entries. Setters
 * and the listener methods only store values, and addEntries turns the writer's entries into a
 * file list with SHA-256 digests. writeTo then builds an RpmHeader with the immutable region tag,
 * parsing the dependency strings and adding description, payload, script, changelog, dependency
 * and file tags. addEntries, setUncompressedSize and setPayloadDigest must run before writeTo for
 * their values to appear. Because the digest placeholder has the real digest's length, the header
 * can be sized or written before the payload digest is known and rewritten at the same size later.
 */
package com.install4j.a.rpm;

import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.archive.MessageListener;
import com.install4j.archive.rpm.tag.RpmIntArrayTag;
import com.install4j.archive.rpm.tag.RpmStringTag;
import com.install4j.archive.rpm.tag.RpmTag;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the package data of an RPM and writes its main header: package description,
 * dependencies, scriptlets and the file list of the cpio payload. Messages received as a
 * MessageListener become scriptlets: info gives %post, warning gives %preun, error gives %postun
 * and verbose gives %pre.
 */
class RpmWriter implements MessageListener {
    /**
     * Header tag numbers; RpmHeader sorts tags by number when it writes them, so the order of
     * addTag calls in writeTo has no effect on the output.
     */
    private static final int TAG_I18N_TABLE = 100;
    private static final int TAG_NAME = 1000;
    private static final int TAG_VERSION = 1001;
    private static final int TAG_RELEASE = 1002;
    private static final int TAG_SUMMARY = 1004;
    private static final int TAG_DESCRIPTION = 1005;
    private static final int TAG_BUILDTIME = 1006;
    private static final int TAG_VENDOR = 1011;
    private static final int TAG_SIZE = 1009;
    private static final int TAG_LICENSE = 1014;
    private static final int TAG_GROUP = 1016;
    private static final int TAG_URL = 1020;
    private static final int TAG_OS = 1021;
    private static final int TAG_ARCH = 1022;
    private static final int TAG_PREIN = 1023;
    private static final int TAG_POSTIN = 1024;
    private static final int TAG_PREUN = 1025;
    private static final int TAG_POSTUN = 1026;
    private static final int TAG_FILESIZES = 1028;
    private static final int TAG_FILEMODES = 1030;
    private static final int TAG_FILERDEVS = 1033;
    private static final int TAG_FILEMTIMES = 1034;
    private static final int TAG_FILEDIGESTS = 1035;
    private static final int TAG_FILELINKTOS = 1036;
    private static final int TAG_FILEFLAGS = 1037;
    private static final int TAG_FILEUSERNAME = 1039;
    private static final int TAG_FILEGROUPNAME = 1040;
    private static final int TAG_SOURCERPM = 1044;
    private static final int TAG_ARCHIVESIZE = 1046;
    private static final int TAG_PROVIDENAME = 1047;
    private static final int TAG_REQUIREFLAGS = 1048;
    private static final int TAG_REQUIRENAME = 1049;
    private static final int TAG_REQUIREVERSION = 1050;
    private static final int TAG_CONFLICTFLAGS = 1053;
    private static final int TAG_CONFLICTNAME = 1054;
    private static final int TAG_CONFLICTVERSION = 1055;
    private static final int TAG_RPMVERSION = 1064;
    private static final int TAG_CHANGELOGTIME = 1080;
    private static final int TAG_CHANGELOGNAME = 1081;
    private static final int TAG_CHANGELOGTEXT = 1082;
    private static final int TAG_PREINPROG = 1085;
    private static final int TAG_POSTINPROG = 1086;
    private static final int TAG_PREUNPROG = 1087;
    private static final int TAG_POSTUNPROG = 1088;
    private static final int TAG_OBSOLETENAME = 1090;
    private static final int TAG_FILEDEVICES = 1095;
    private static final int TAG_FILEINODES = 1096;
    private static final int TAG_FILELANGS = 1097;
    private static final int TAG_PREFIXES = 1098;
    private static final int TAG_PROVIDEFLAGS = 1112;
    private static final int TAG_PROVIDEVERSION = 1113;
    private static final int TAG_OBSOLETEFLAGS = 1114;
    private static final int TAG_OBSOLETEVERSION = 1115;
    private static final int TAG_DIRINDEXES = 1116;
    private static final int TAG_BASENAMES = 1117;
    private static final int TAG_DIRNAMES = 1118;
    private static final int TAG_PAYLOADFORMAT = 1124;
    private static final int TAG_PAYLOADCOMPRESSOR = 1125;
    private static final int TAG_PAYLOADFLAGS = 1126;
    private static final int TAG_LONGFILESIZES = 5008;
    private static final int TAG_LONGSIZE = 5009;
    private static final int TAG_FILEDIGESTALGO = 5011;
    private static final int TAG_PAYLOADDIGEST = 5092;
    private static final int TAG_PAYLOADDIGESTALGO = 5093;

    /**
     * Flags for the dependency and file-flag tags; comparison senses combine by OR, e.g. '>='
     * gives SENSE_GREATER | SENSE_EQUAL = 4 | 8 = 12.
     */
    private static final int DIGEST_ALGO_SHA256 = 8;
    private static final int SENSE_LESS = 2;
    private static final int SENSE_GREATER = 4;
    private static final int SENSE_EQUAL = 8;
    private static final int SENSE_INTERP = 1 << 8;
    private static final int SENSE_SCRIPT_PRE = 1 << 9;
    private static final int SENSE_SCRIPT_POST = 1 << 10;
    private static final int SENSE_SCRIPT_PREUN = 1 << 11;
    private static final int SENSE_SCRIPT_POSTUN = 1 << 12;
    private static final int SENSE_RPMLIB = 1 << 24;
    private static final int FILE_CONFIG = 1;
    private static final int FILE_NOREPLACE = 1 << 4;
    private static final String SHELL = "/bin/sh";

    private final String name;
    private final String version;
    private final String release;
    private final String os;
    private final String arch;
    /**
     * Seconds since the epoch, fixed at construction, so BUILDTIME and CHANGELOGTIME always carry
     * the same value.
     */
    private final long buildTime = System.currentTimeMillis() / 1000;
    private String summary;
    private String description;
    private String vendor;
    private String url;
    private String prefix;
    private String license;
    private String changelog;
    private String requires;
    private String provides;
    private String conflicts;
    private String obsoletes;
    /**
     * Trimmed config paths; the set drops duplicates.
     */
    private final Set<String> configFiles = new HashSet<>();
    private String preInstall;
    private String postInstall;
    private String preUninstall;
    private String postUninstall;
    /**
     * Replaced by each addEntries call; its order fixes the order of every per-file array written
     * by addFileTags.
     */
    private final List<FileInfo> files = new ArrayList<>();
    /**
     * Written as ARCHIVESIZE; stays 0 unless setUncompressedSize is called.
     */
    private long uncompressedSize;
    /**
     * SHA-256 of the compressed payload; zeros until it is known, so the header keeps its size.
     */
    private byte[] payloadDigest = new byte[32];

    /**
     * A '-' separates version and release in RPM, so it is replaced in both.
     */
    RpmWriter(String name, String version, String release, String os, String arch) {
        this.name = name;
        // For example "1.0-beta" becomes "1.0_beta".
        this.version = version.replace('-', '_');
        this.release = release.replace('-', '_');
        this.os = os;
        this.arch = arch;
    }

    void setSummary(String summary) {
        this.summary = summary;
    }

    void setLicense(String license) {
        this.license = license;
    }

    /**
     * Sets the description; without one, the summary is used.
     */
    void setDescription(String description) {
        this.description = description;
    }

    void setVendor(String vendor) {
        this.vendor = vendor;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets the directory that the package can be relocated from, the installation directory.
     * The install scripts find the chosen directory in RPM_INSTALL_PREFIX0.
     */
    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Sets the text of the package's one changelog entry.
     */
    void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    /**
     * The dependency settings take a list in spec file form, e.g. "libfoo >= 1.2, bar".
     */
    void setRequires(String requires) {
        this.requires = requires;
    }

    void setProvides(String provides) {
        this.provides = provides;
    }

    void setConflicts(String conflicts) {
        this.conflicts = conflicts;
    }

    void setObsoletes(String obsoletes) {
        this.obsoletes = obsoletes;
    }

    /**
     * Adds config files: paths of entries, absolute or relative to any directory of the package.
     */
    void addFiles(String[] files) {
        // Each path is trimmed and blank ones are skipped, so " etc/app.conf " and "etc/app.conf"
        // count once.
        for (String file : files) {
            if (!file.trim().isEmpty()) {
                configFiles.add(file.trim());
            }
        }
    }

    @Override
    public void logInfo(String message) {
        // Each call replaces the earlier script of its phase, so only the last message of each
        // kind ends up in the header.
        postInstall = message;
    }

    @Override
    public void logWarning(String message) {
        preUninstall = message;
    }

    @Override
    public void logError(String message) {
        postUninstall = message;
    }

    @Override
    public void logVerbose(String message) {
        preInstall = message;
    }

    void setUncompressedSize(long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    void setPayloadDigest(byte[] payloadDigest) {
        this.payloadDigest = payloadDigest;
    }

    /**
     * Records the file list from the writer's entries, with their digests.
     *
     * @param useConfigFiles true if files that are never overwritten become config files
     */
    void addEntries(AbstractArchiveWriter writer, boolean useConfigFiles) throws IOException {
        // Clearing first makes a second call replace the file list rather than extend it.
        files.clear();
        for (ArchiveEntry entry : writer.getEntries()) {
            String path = entry.getPath();
            // Trailing slashes are stripped, but a lone "/" is kept; e.g. "opt/app/" becomes
            // "opt/app".
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            FileInfo info = new FileInfo(path);
            if (entry instanceof LinkEntry) {
                String target = ((LinkEntry)entry).getLinkTarget();
                // 0120000 is the POSIX symbolic-link file type; only the permission and special
                // bits (07777) of the entry mode are kept. The size is the target's UTF-8 byte
                // count, e.g. "lib/x.so" gives 8.
                info.mode = 0120000 | (entry.getMode() & 07777);
                info.size = target.getBytes(StandardCharsets.UTF_8).length;
                info.linkTarget = target;
                // Milliseconds, like the entry times; addFileTags divides by 1000.
                info.time = System.currentTimeMillis();
            } else {
                File file = ((FileEntry)entry).getFile();
                info.time = writer.getEntryTime(file);
                // An entry without a backing file gets the directory type 0040000 and keeps size 0
                // and an empty digest.
                if (file == null || file.isDirectory()) {
                    info.mode = 0040000 | (entry.getMode() & 07777);
                } else {
                    // 0100000 is the POSIX regular-file type.
                    info.mode = 0100000 | (entry.getMode() & 07777);
                    info.size = file.length();
                    info.digest = toHex(digest(file));
                    // A file becomes a config file if it matches a configured path, or, when
                    // useConfigFiles is set, if its entry is marked no-compress. Every other
                    // entry, including directories and links, keeps flags 0.
                    if (isConfigFile(info.path) || (useConfigFiles && ((FileEntry)entry).isNoCompress())) {
                        info.flags = FILE_CONFIG | FILE_NOREPLACE;
                    }
                }
            }
            files.add(info);
        }
    }

    private boolean isConfigFile(String path) {
        for (String configFile : configFiles) {
            // The slash is part of the suffix, so config "app.conf" matches "opt/x/app.conf" but
            // not "opt/x/myapp.conf".
            if (path.equals(configFile) || path.endsWith("/" + configFile)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] digest(File file) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[16384];
            int count;
            // The loop ends when read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers only need to handle IOException.
            throw new IOException(e);
        }
    }

    /**
     * Lower-case hex with two digits per byte, e.g. byte 0x0A gives "0a". The masks undo sign
     * extension, so (byte)0xFF gives "ff".
     */
    static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return result.toString();
    }

    void writeTo(OutputStream out) throws IOException {
        RpmHeader header = new RpmHeader(RpmHeader.TAG_HEADER_IMMUTABLE);
        // A null or empty summary falls back to the package name, and the description falls back
        // to this effective summary.
        String effectiveSummary = summary != null && !summary.isEmpty() ? summary : name;
        // Lists the single locale "C", so each I18NSTRING tag below holds exactly one string.
        header.addTag(new RpmStringTag(TAG_I18N_TABLE, RpmTag.TYPE_STRING_ARRAY, List.of("C")));
        header.addTag(new RpmStringTag(TAG_NAME, name));
        header.addTag(new RpmStringTag(TAG_VERSION, version));
        header.addTag(new RpmStringTag(TAG_RELEASE, release));
        header.addTag(new RpmStringTag(TAG_SUMMARY, RpmTag.TYPE_I18NSTRING, List.of(effectiveSummary)));
        header.addTag(new RpmStringTag(TAG_DESCRIPTION, RpmTag.TYPE_I18NSTRING, List.of(description != null && !description.isEmpty() ? description : effectiveSummary)));
        header.addTag(new RpmStringTag(TAG_GROUP, RpmTag.TYPE_I18NSTRING, List.of("Applications")));
        header.addTag(intTag(TAG_BUILDTIME, buildTime));
        // Without a license, "Proprietary" is written; vendor, URL and prefix tags are left out
        // when they are null or empty.
        header.addTag(new RpmStringTag(TAG_LICENSE, license != null && !license.isEmpty() ? license : "Proprietary"));
        if (vendor != null && !vendor.isEmpty()) {
            header.addTag(new RpmStringTag(TAG_VENDOR, vendor));
        }
        if (url != null && !url.isEmpty()) {
            header.addTag(new RpmStringTag(TAG_URL, url));
        }
        if (prefix != null && !prefix.isEmpty()) {
            header.addTag(new RpmStringTag(TAG_PREFIXES, RpmTag.TYPE_STRING_ARRAY, List.of(prefix)));
        }
        header.addTag(new RpmStringTag(TAG_OS, os));
        header.addTag(new RpmStringTag(TAG_ARCH, arch));
        // Built from the name, version and release, e.g. "app", "1.0", "1" gives
        // "app-1.0-1.src.rpm".
        header.addTag(new RpmStringTag(TAG_SOURCERPM, name + "-" + version + "-" + release + ".src.rpm"));
        header.addTag(new RpmStringTag(TAG_RPMVERSION, "4.11.3"));
        header.addTag(intTag(TAG_ARCHIVESIZE, uncompressedSize));
        header.addTag(new RpmStringTag(TAG_PAYLOADFORMAT, "cpio"));
        header.addTag(new RpmStringTag(TAG_PAYLOADCOMPRESSOR, "gzip"));
        header.addTag(new RpmStringTag(TAG_PAYLOADFLAGS, "9"));
        // For a 32-byte digest the hex string always has 64 characters, so replacing the
        // placeholder with the real digest keeps the header size.
        header.addTag(new RpmStringTag(TAG_PAYLOADDIGEST, RpmTag.TYPE_STRING_ARRAY, List.of(toHex(payloadDigest))));
        header.addTag(intTag(TAG_PAYLOADDIGESTALGO, DIGEST_ALGO_SHA256));

        // Each blank or missing script adds neither its script tag nor its interpreter tag.
        addScript(header, preInstall, TAG_PREIN, TAG_PREINPROG);
        addScript(header, postInstall, TAG_POSTIN, TAG_POSTINPROG);
        addScript(header, preUninstall, TAG_PREUN, TAG_PREUNPROG);
        addScript(header, postUninstall, TAG_POSTUN, TAG_POSTUNPROG);

        if (changelog != null && !changelog.isEmpty()) {
            header.addTag(intTag(TAG_CHANGELOGTIME, buildTime));
            header.addTag(new RpmStringTag(TAG_CHANGELOGNAME, RpmTag.TYPE_STRING_ARRAY, List.of(name + " " + version + "-" + release)));
            header.addTag(new RpmStringTag(TAG_CHANGELOGTEXT, RpmTag.TYPE_STRING_ARRAY, List.of(changelog)));
        }

        Dependencies provided = new Dependencies();
        // The package always provides itself at exactly its own version, e.g. "app = 1.0-1",
        // before any user-supplied provides.
        provided.add(name, SENSE_EQUAL, version + "-" + release);
        provided.parse(provides);
        provided.addTags(header, TAG_PROVIDENAME, TAG_PROVIDEFLAGS, TAG_PROVIDEVERSION);

        Dependencies required = new Dependencies();
        required.parse(requires);
        // Each script that is present adds a requirement on /bin/sh, flagged as an interpreter and
        // with the scriptlet's phase.
        addScriptRequirement(required, preInstall, SENSE_SCRIPT_PRE);
        addScriptRequirement(required, postInstall, SENSE_SCRIPT_POST);
        addScriptRequirement(required, preUninstall, SENSE_SCRIPT_PREUN);
        addScriptRequirement(required, postUninstall, SENSE_SCRIPT_POSTUN);
        // Features of the package format required from the installing rpm, each flagged RPMLIB
        // with '<=' (LESS | EQUAL) and the given version.
        required.add("rpmlib(CompressedFileNames)", SENSE_RPMLIB | SENSE_LESS | SENSE_EQUAL, "3.0.4-1");
        required.add("rpmlib(FileDigests)", SENSE_RPMLIB | SENSE_LESS | SENSE_EQUAL, "4.6.0-1");
        required.add("rpmlib(PayloadFilesHavePrefix)", SENSE_RPMLIB | SENSE_LESS | SENSE_EQUAL, "4.0-1");
        required.addTags(header, TAG_REQUIRENAME, TAG_REQUIREFLAGS, TAG_REQUIREVERSION);

        Dependencies conflicting = new Dependencies();
        conflicting.parse(conflicts);
        conflicting.addTags(header, TAG_CONFLICTNAME, TAG_CONFLICTFLAGS, TAG_CONFLICTVERSION);

        Dependencies obsoleted = new Dependencies();
        obsoleted.parse(obsoletes);
        obsoleted.addTags(header, TAG_OBSOLETENAME, TAG_OBSOLETEFLAGS, TAG_OBSOLETEVERSION);

        addFileTags(header);
        header.writeTo(out);
    }

    private void addFileTags(RpmHeader header) {
        // If any single file or the total exceeds the unsigned 32-bit range, the 64-bit tags
        // LONGSIZE and LONGFILESIZES replace SIZE and FILESIZES. For example, one 5 GB file
        // switches both.
        long totalSize = 0;
        boolean large = false;
        for (FileInfo file : files) {
            totalSize += file.size;
            large |= file.size > 0xFFFFFFFFL;
        }
        large |= totalSize > 0xFFFFFFFFL;
        header.addTag(large ? longTag(TAG_LONGSIZE, RpmTag.TYPE_INT64, totalSize) : intTag(TAG_SIZE, totalSize));
        // The size tag is written even with no files (total 0), but no per-file tags are.
        if (files.isEmpty()) {
            return;
        }
        // Insertion order keeps each directory's index equal to its position in the DIRNAMES list.
        Map<String, Integer> dirIndexes = new LinkedHashMap<>();
        int count = files.size();
        List<String> baseNames = new ArrayList<>();
        long[] dirIndex = new long[count];
        long[] sizes = new long[count];
        long[] modes = new long[count];
        long[] zeros = new long[count];
        long[] times = new long[count];
        long[] flags = new long[count];
        long[] devices = new long[count];
        long[] inodes = new long[count];
        List<String> digests = new ArrayList<>();
        List<String> linkTargets = new ArrayList<>();
        List<String> owners = new ArrayList<>();
        List<String> empty = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FileInfo file = files.get(i);
            // Splits after the last slash, e.g. "opt/app/bin/run" gives dir "opt/app/bin/" and
            // base "run". A path without a slash gives dir "" and the whole path as the base.
            int separator = file.path.lastIndexOf('/');
            String dir = file.path.substring(0, separator + 1);
            // The lambda runs before the key is inserted, so the first new directory gets 0, the
            // next new one 1, and repeated directories reuse their index.
            dirIndex[i] = dirIndexes.computeIfAbsent(dir, key -> dirIndexes.size());
            baseNames.add(file.path.substring(separator + 1));
            sizes[i] = file.size;
            modes[i] = file.mode;
            // Milliseconds to seconds.
            times[i] = file.time / 1000;
            flags[i] = file.flags;
            // Every file is its own inode, so none of them is taken for a hard link.
            devices[i] = 1;
            inodes[i] = i + 1;
            digests.add(file.digest);
            linkTargets.add(file.linkTarget);
            owners.add("root");
            empty.add("");
        }
        header.addTag(large ? longTag(TAG_LONGFILESIZES, RpmTag.TYPE_INT64, sizes) : longTag(TAG_FILESIZES, RpmTag.TYPE_INT32, sizes));
        // Modes fit INT16: the largest possible, 0120000 | 07777, is below 0x10000.
        header.addTag(longTag(TAG_FILEMODES, RpmTag.TYPE_INT16, modes));
        // All device numbers are 0.
        header.addTag(longTag(TAG_FILERDEVS, RpmTag.TYPE_INT16, zeros));
        header.addTag(longTag(TAG_FILEMTIMES, RpmTag.TYPE_INT32, times));
        header.addTag(new RpmStringTag(TAG_FILEDIGESTS, RpmTag.TYPE_STRING_ARRAY, digests));
        header.addTag(new RpmStringTag(TAG_FILELINKTOS, RpmTag.TYPE_STRING_ARRAY, linkTargets));
        header.addTag(longTag(TAG_FILEFLAGS, RpmTag.TYPE_INT32, flags));
        header.addTag(new RpmStringTag(TAG_FILEUSERNAME, RpmTag.TYPE_STRING_ARRAY, owners));
        // The same "root" list serves as both user and group names, so every file is owned by
        // root:root.
        header.addTag(new RpmStringTag(TAG_FILEGROUPNAME, RpmTag.TYPE_STRING_ARRAY, owners));
        header.addTag(longTag(TAG_FILEDEVICES, RpmTag.TYPE_INT32, devices));
        header.addTag(longTag(TAG_FILEINODES, RpmTag.TYPE_INT32, inodes));
        header.addTag(new RpmStringTag(TAG_FILELANGS, RpmTag.TYPE_STRING_ARRAY, empty));
        header.addTag(longTag(TAG_DIRINDEXES, RpmTag.TYPE_INT32, dirIndex));
        header.addTag(new RpmStringTag(TAG_BASENAMES, RpmTag.TYPE_STRING_ARRAY, baseNames));
        header.addTag(new RpmStringTag(TAG_DIRNAMES, RpmTag.TYPE_STRING_ARRAY, dirIndexes.keySet()));
        header.addTag(intTag(TAG_FILEDIGESTALGO, DIGEST_ALGO_SHA256));
    }

    private static void addScript(RpmHeader header, String script, int scriptTag, int programTag) {
        if (script != null && !script.trim().isEmpty()) {
            header.addTag(new RpmStringTag(scriptTag, script));
            header.addTag(new RpmStringTag(programTag, SHELL));
        }
    }

    private static void addScriptRequirement(Dependencies required, String script, int sense) {
        if (script != null && !script.trim().isEmpty()) {
            required.add(SHELL, SENSE_INTERP | sense, "");
        }
    }

    private static RpmTag intTag(int tag, long value) {
        return longTag(tag, RpmTag.TYPE_INT32, value);
    }

    private static RpmTag longTag(int tag, int type, long... values) {
        return new RpmIntArrayTag(tag, type, values);
    }

    /**
     * Digest and link target default to empty strings, so directories and non-links still add an
     * entry and every string array has one entry per file.
     */
    private static class FileInfo {
        private final String path;
        private int mode;
        private long size;
        private long time;
        private int flags;
        private String digest = "";
        private String linkTarget = "";

        FileInfo(String path) {
            this.path = path;
        }
    }

    /**
     * A list of dependencies: names with an optional comparison and version.
     */
    private static class Dependencies {
        /**
         * Three parallel lists; index i across them forms one dependency.
         */
        private final List<String> names = new ArrayList<>();
        private final List<Long> senses = new ArrayList<>();
        private final List<String> versions = new ArrayList<>();

        void add(String name, int sense, String version) {
            names.add(name);
            senses.add((long)sense);
            versions.add(version);
        }

        /**
         * Parses a list such as "a >= 1.0, b" whose items are separated by commas or white
         * space.
         */
        void parse(String list) {
            if (list == null) {
                return;
            }
            // Commas become spaces before splitting on white space. A blank list splits to a
            // single empty token, which is skipped below.
            String[] tokens = list.replace(",", " ").trim().split("\\s+");
            for (int i = 0; i < tokens.length; i++) {
                if (tokens[i].isEmpty()) {
                    continue;
                }
                // The token after a name counts as an operator only if a further token exists to
                // serve as its version. E.g. "libfoo >= 1.2, bar" gives libfoo with sense 12 and
                // version "1.2"; i then jumps past the version, and bar follows with sense 0 and
                // no version.
                int sense = i + 2 < tokens.length ? parseSense(tokens[i + 1]) : 0;
                if (sense != 0) {
                    add(tokens[i], sense, tokens[i + 2]);
                    i += 2;
                } else {
                    add(tokens[i], 0, "");
                }
            }
        }

        private static int parseSense(String operator) {
            switch (operator) {
                case "<":
                    return SENSE_LESS;
                case "<=":
                    return SENSE_LESS | SENSE_EQUAL;
                case "=":
                case "==":
                    return SENSE_EQUAL;
                case ">=":
                    return SENSE_GREATER | SENSE_EQUAL;
                case ">":
                    return SENSE_GREATER;
                default:
                    return 0;
            }
        }

        void addTags(RpmHeader header, int nameTag, int flagsTag, int versionTag) {
            // An empty list adds no tags at all, so a package without conflicts writes no conflict
            // tags.
            if (names.isEmpty()) {
                return;
            }
            header.addTag(new RpmStringTag(nameTag, RpmTag.TYPE_STRING_ARRAY, names));
            // The boxed senses are unboxed into the long array that the int tag takes.
            header.addTag(longTag(flagsTag, RpmTag.TYPE_INT32, senses.stream().mapToLong(Long::longValue).toArray()));
            header.addTag(new RpmStringTag(versionTag, RpmTag.TYPE_STRING_ARRAY, versions));
        }
    }
}
