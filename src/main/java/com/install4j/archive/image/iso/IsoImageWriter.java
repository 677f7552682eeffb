/*
 * Builds an ISO 9660 image from the collected archive entries in two phases inside finish. First
 * the entries become a tree of Node objects, the directories are numbered breadth first and given
 * generated names, and every path table, directory extent, Rock Ridge continuation area and file
 * gets its sector. Only then are the bytes written, in that same order, because directory records
 * and path tables embed the sectors and lengths of other nodes and the stream is written strictly
 * forward. directoryLength and createDirectory pack records by the same rule, so the sizes planned
 * in the first phase match the bytes written in the second.
 */
package com.install4j.archive.image.iso;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Writes an ISO 9660 image with Rock Ridge extensions, which carry the real file names, the
 * Unix permissions and the symbolic links. The ISO 9660 names themselves are generated, "D" plus
 * a number for directories and "F" plus a number for files. Entries are collected and the image
 * is written in finish.
 */
public class IsoImageWriter extends AbstractArchiveWriter {
    private static final int SECTOR_SIZE = 2048;
    /**
     * Sectors 0 to 15 form the system area, written as zeros; the primary volume descriptor takes
     * sector 16 and the terminator sector 17.
     */
    private static final int FIRST_DESCRIPTOR_SECTOR = 16;
    /**
     * Bit of a directory record's file flags byte that marks a directory.
     */
    private static final int FLAG_DIRECTORY = 0x02;

    /**
     * Buffered wrapper of the stream given to the constructor; finish closes it, and with it that
     * stream.
     */
    private final OutputStream out;
    private final String volumeId;
    /**
     * Root of the tree: it has no file and no link target, so isDirectory is true; finish sets its
     * time, and layout gives its sector and length.
     */
    private final Node root = new Node("", null, 0755, 0, null);

    public IsoImageWriter(OutputStream out, String volumeId, ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener) {
        super(progressReporter, cancelCheck, listener);
        this.out = new BufferedOutputStream(out);
        // The volume identifier field holds 32 bytes, so longer names are cut.
        this.volumeId = toDCharacters(volumeId, 32);
    }

    /**
     * Only upper case letters, digits and '_' are allowed in a volume identifier.
     */
    private static String toDCharacters(String name, int maxLength) {
        // For example "My App 1.0" becomes "MY_APP_1_0"; Locale.ENGLISH keeps the upper-casing
        // independent of the default locale.
        String result = name.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9_]", "_");
        return result.length() > maxLength ? result.substring(0, maxLength) : result;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();
        long created = System.currentTimeMillis();
        // Set before the tree is built, because implicit directories created in addToTree copy
        // their parent's time, so top-level ones get this time.
        root.time = created;
        for (ArchiveEntry entry : getEntries()) {
            addToTree(entry);
        }

        // Layout: system area, descriptors, the two path tables, the directories, their continuation areas, then file data.
        List<Node> directories = new ArrayList<>();
        // Must run before any path table is built, since the tables need the generated names and
        // the directory numbers assigned here.
        collectDirectories(directories);
        // All sectors are still 0 here; this build is only for the length, which does not depend
        // on them.
        byte[] pathTableL = createPathTable(directories, false);
        int pathTableSectors = sectors(pathTableL.length);
        // Sectors 16 and 17 hold the primary descriptor and the terminator, so the little-endian
        // table starts at 18 and the big-endian one, of the same size, follows it.
        int pathTableLSector = FIRST_DESCRIPTOR_SECTOR + 2;
        int pathTableMSector = pathTableLSector + pathTableSectors;
        int nextSector = pathTableMSector + pathTableSectors;
        for (Node directory : directories) {
            directory.sector = nextSector;
            // directoryLength builds the records once, which also fills child.continuation for the
            // loop below; the size of a CE entry does not depend on the continuation sector, which
            // is still unset.
            directory.length = directoryLength(directory);
            nextSector += sectors(directory.length);
        }
        List<Node> continued = new ArrayList<>();
        // Each child whose Rock Ridge entries did not fit its record gets its own run of sectors
        // after all directory extents, in the same order the write loop uses.
        for (Node directory : directories) {
            for (Node child : directory.children.values()) {
                if (child.continuation != null) {
                    child.continuationSector = nextSector;
                    nextSector += sectors(child.continuation.length);
                    continued.add(child);
                }
            }
        }
        long totalSize = 0;
        List<Node> files = new ArrayList<>();
        collectFiles(root, files);
        for (Node file : files) {
            // Symbolic links carry no data, so they get length 0; the file size is read once here,
            // and copyFile writes exactly this many bytes.
            file.length = file.file == null || file.linkTarget != null ? 0 : file.file.length();
            // The data length of a directory record is a 32-bit field.
            if (file.length > 0xFFFFFFFFL) {
                throw new IOException("the file " + file.file + " is too large for an ISO 9660 image");
            }
            // Empty files point at sector 0 and take no sectors, since sectors(0) is 0.
            file.sector = file.length == 0 ? 0 : nextSector;
            nextSector += sectors(file.length);
            totalSize += file.length;
        }
        // Never passes a total of 0, for example for an image that holds only empty files or
        // directories.
        setTotalSize(Math.max(1, totalSize));
        // Path tables refer to directory sectors, so they are built again now that those are known.
        pathTableL = createPathTable(directories, false);
        byte[] pathTableM = createPathTable(directories, true);

        writeZeros(FIRST_DESCRIPTOR_SECTOR * SECTOR_SIZE);
        // nextSector now counts every sector of the image, which is the volume space size.
        writeSector(createPrimaryDescriptor(nextSector, pathTableL.length, pathTableLSector, pathTableMSector, created));
        byte[] terminator = new byte[SECTOR_SIZE];
        // Volume descriptor set terminator: type 255, standard identifier "CD001", version 1, rest
        // zero.
        terminator[0] = (byte)255;
        System.arraycopy("CD001".getBytes(StandardCharsets.US_ASCII), 0, terminator, 1, 5);
        terminator[6] = 1;
        writeSector(terminator);
        writePadded(pathTableL);
        writePadded(pathTableM);
        // These writes follow the sector assignment above exactly, with no gaps between them, so
        // any change to one order must also be made to the other.
        for (Node directory : directories) {
            writePadded(createDirectory(directory));
        }
        for (Node node : continued) {
            writePadded(node.continuation);
        }
        for (Node file : files) {
            // Empty files were given no sectors, so nothing is written for them.
            if (file.length > 0) {
                copyFile(file);
            }
        }
        out.close();
    }

    private void addToTree(ArchiveEntry entry) {
        // Empty elements from leading, trailing or doubled slashes are skipped, so "/a//b" and
        // "a/b" reach the same node.
        String[] elements = entry.getPath().split("/");
        Node parent = root;
        for (int i = 0; i < elements.length; i++) {
            String element = elements[i];
            if (element.isEmpty()) {
                continue;
            }
            boolean last = i == elements.length - 1;
            Node child = parent.children.get(element);
            // The last element always replaces a node already under that name; a file or link that
            // replaces a directory drops that directory's children.
            if (last) {
                if (entry instanceof LinkEntry) {
                    // Links have no file, so their time is the current time.
                    child = new Node(element, parent, entry.getMode(), createdTime(null), null);
                    child.linkTarget = ((LinkEntry)entry).getLinkTarget();
                } else {
                    // Any entry that is not a LinkEntry is cast to FileEntry; a null file or a
                    // directory on disk makes a directory node.
                    File file = ((FileEntry)entry).getFile();
                    boolean directory = file == null || file.isDirectory();
                    Node node = new Node(element, parent, entry.getMode(), createdTime(file), directory ? null : file);
                    if (child != null && directory) {
                        // An explicit directory entry keeps the children of the implicit one.
                        node.children.putAll(child.children);
                        for (Node grandChild : node.children.values()) {
                            // Re-parented so that ".." records and the path table refer to the new
                            // node's sector and number.
                            grandChild.parent = node;
                        }
                    }
                    child = node;
                }
                parent.children.put(element, child);
            } else {
                if (child == null) {
                    // A directory only implied by a deeper path takes its parent's mode and time.
                    child = new Node(element, parent, parent.mode, parent.time, null);
                    parent.children.put(element, child);
                }
                parent = child;
            }
        }
    }

    private long createdTime(File file) {
        return file == null ? System.currentTimeMillis() : getEntryTime(file);
    }

    /**
     * Collects the directories breadth first, which is the order of the path table.
     */
    private void collectDirectories(List<Node> directories) {
        // The list doubles as the queue: the loop reads it by index while appending, so it ends
        // only once a level adds no more directories. Children come in TreeMap order, sorted by
        // real name.
        directories.add(root);
        for (int i = 0; i < directories.size(); i++) {
            for (Node child : directories.get(i).children.values()) {
                if (child.isDirectory()) {
                    directories.add(child);
                }
            }
        }
        for (int i = 0; i < directories.size(); i++) {
            // Numbers start at 1 with the root, matching the parent numbers in the path table
            // records.
            directories.get(i).number = i + 1;
            assignIsoNames(directories.get(i));
        }
    }

    /**
     * Depth first, in TreeMap order; links and files both land here, since neither is a directory.
     */
    private static void collectFiles(Node directory, List<Node> files) {
        for (Node child : directory.children.values()) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Generated names sort like the real names, directories first, as ISO 9660 wants the records
     * of a directory sorted by identifier.
     */
    private static void assignIsoNames(Node directory) {
        // Example: the children "b" (directory), "a.txt" (file) and "c" (directory) come in the
        // order a.txt, b, c and get F0000001.;1, D0000001 and D0000002. "D" sorts before "F", and
        // the zero padding keeps string order equal to number order.
        int directoryIndex = 0;
        int fileIndex = 0;
        for (Node child : directory.children.values()) {
            if (child.isDirectory()) {
                child.isoName = String.format("D%07d", ++directoryIndex);
            } else {
                // The ".;1" suffix is an empty extension with version 1.
                child.isoName = String.format("F%07d.;1", ++fileIndex);
            }
        }
    }

    private static int sectors(long length) {
        // Rounds up: 0 bytes take 0 sectors, 2048 take 1, 2049 take 2.
        return (int)((length + SECTOR_SIZE - 1) / SECTOR_SIZE);
    }

    private byte[] createPathTable(List<Node> directories, boolean bigEndian) {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        for (Node directory : directories) {
            // The root's identifier is one zero byte, and its parent is itself, number 1.
            byte[] id = directory == root ? new byte[1] : directory.getIsoNameBytes();
            // Each record holds the identifier length, an extended attribute length of 0, the
            // extent sector, the parent number and the identifier, padded to an even length;
            // "D0000001" gives 8 + 8 = 16 bytes, the root 8 + 1 + 1 = 10.
            table.write(id.length);
            table.write(0);
            // Only the sector and the parent number follow the table's byte order.
            writeInt(table, directory.sector, bigEndian);
            int parentNumber = directory == root ? 1 : directory.parent.number;
            if (bigEndian) {
                table.write(parentNumber >> 8);
                table.write(parentNumber);
            } else {
                table.write(parentNumber);
                table.write(parentNumber >> 8);
            }
            table.write(id, 0, id.length);
            if (id.length % 2 == 1) {
                table.write(0);
            }
        }
        return table.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, long value, boolean bigEndian) {
        for (int i = 0; i < 4; i++) {
            // Keeps the low 32 bits, low byte first or high byte first; 0x12345678 gives 78 56 34
            // 12 little-endian.
            out.write((int)(value >> (bigEndian ? 24 - 8 * i : 8 * i)));
        }
    }

    private int directoryLength(Node directory) {
        List<byte[]> records = createRecords(directory);
        int length = 0;
        for (byte[] record : records) {
            // Mirrors createDirectory: a record never crosses a sector boundary, so one that would
            // is moved to the next sector. Example: 2000 bytes used plus a 60-byte record moves
            // length to 2048, then to 2108, which rounds up to 4096.
            if (length % SECTOR_SIZE + record.length > SECTOR_SIZE) {
                length += SECTOR_SIZE - length % SECTOR_SIZE;
            }
            length += record.length;
        }
        // Whole sectors, so the extent and the data length in the "." and ".." records cover the
        // padding.
        return sectors(length) * SECTOR_SIZE;
    }

    private byte[] createDirectory(Node directory) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] record : createRecords(directory)) {
            if (bytes.size() % SECTOR_SIZE + record.length > SECTOR_SIZE) {
                // Zero bytes fill the rest of the sector; readers take a zero length byte as the
                // end of records in that sector.
                bytes.write(new byte[SECTOR_SIZE - bytes.size() % SECTOR_SIZE], 0, SECTOR_SIZE - bytes.size() % SECTOR_SIZE);
            }
            bytes.write(record, 0, record.length);
        }
        // The last sector is not filled here; writePadded completes it when the directory is
        // written.
        return bytes.toByteArray();
    }

    private List<byte[]> createRecords(Node directory) {
        List<byte[]> records = new ArrayList<>();
        ByteArrayOutputStream self = new ByteArrayOutputStream();
        if (directory == root) {
            // SUSP indicator and the Rock Ridge extension reference, both in the root's "." record.
            self.write(new byte[] {'S', 'P', 7, 1, (byte)0xBE, (byte)0xEF, 0}, 0, 7);
            writeExtensionReference(self);
        }
        writePosixAttributes(self, directory);
        // The "." record uses identifier byte 0 and carries the directory's own sector and length.
        records.add(createRecord(directory, new byte[1], self.toByteArray()));
        // The root's ".." record describes the root again.
        Node parent = directory == root ? root : directory.parent;
        ByteArrayOutputStream parentUse = new ByteArrayOutputStream();
        writePosixAttributes(parentUse, parent);
        records.add(createRecord(parent, new byte[] {1}, parentUse.toByteArray()));
        List<Node> children = new ArrayList<>(directory.children.values());
        // Records are sorted by generated name, which puts directories before files.
        children.sort((a, b) -> a.isoName.compareTo(b.isoName));
        for (Node child : children) {
            ByteArrayOutputStream systemUse = new ByteArrayOutputStream();
            writePosixAttributes(systemUse, child);
            int posixLength = systemUse.size();
            byte[] name = child.name.getBytes(StandardCharsets.UTF_8);
            // NM entries hold at most 250 name bytes, so 5 + count fits the one-byte entry length;
            // every part but the last carries flag 1 to say the name continues. A 600-byte name
            // gives parts of 250, 250 and 100.
            for (int offset = 0; offset < name.length; offset += 250) {
                int count = Math.min(250, name.length - offset);
                systemUse.write(new byte[] {'N', 'M', (byte)(5 + count), 1, (byte)(offset + count < name.length ? 1 : 0)}, 0, 5);
                systemUse.write(name, offset, count);
            }
            if (child.linkTarget != null) {
                writeSymbolicLink(systemUse, child.linkTarget);
            }
            byte[] identifier = child.getIsoNameBytes();
            // 33 bytes of fixed fields, the identifier, the system use area and up to two padding
            // bytes must fit the one-byte record length of 255.
            if (35 + identifier.length + systemUse.size() > 255) {
                // Entries that do not fit in the record are moved to a continuation area.
                byte[] entries = systemUse.toByteArray();
                // The PX entry stays in the record; the NM and SL entries after it move out.
                child.continuation = Arrays.copyOfRange(entries, posixLength, entries.length);
                systemUse.reset();
                systemUse.write(entries, 0, posixLength);
                // CE entry of 28 bytes: the header, then the continuation sector, offset 0 and
                // length, each in both byte orders. continuationSector is 0 during directoryLength
                // and holds the assigned sector when createDirectory builds the records again.
                systemUse.write(new byte[] {'C', 'E', 28, 1}, 0, 4);
                writeBothEndian(systemUse, child.continuationSector);
                writeBothEndian(systemUse, 0);
                writeBothEndian(systemUse, child.continuation.length);
            }
            records.add(createRecord(child, identifier, systemUse.toByteArray()));
        }
        return records;
    }

    private static void writeExtensionReference(ByteArrayOutputStream out) {
        byte[] id = "RRIP_1991A".getBytes(StandardCharsets.US_ASCII);
        byte[] description = "ROCK RIDGE".getBytes(StandardCharsets.US_ASCII);
        // ER entry: length 8 + 10 + 10 = 28, then the identifier and descriptor lengths, source
        // length 0 and extension version 1.
        out.write(new byte[] {'E', 'R', (byte)(8 + id.length + description.length), 1, (byte)id.length, (byte)description.length, 0, 1}, 0, 8);
        out.write(id, 0, id.length);
        out.write(description, 0, description.length);
    }

    private static void writePosixAttributes(ByteArrayOutputStream out, Node node) {
        // Unix file type bits for a symbolic link, directory or regular file; for example, mode
        // 0644 on a file becomes 0100644.
        int type = node.linkTarget != null ? 0120000 : node.isDirectory() ? 0040000 : 0100000;
        // PX entry of 36 bytes: the header, then mode, link count, user and group, each in both
        // byte orders; user and group are always 0.
        out.write(new byte[] {'P', 'X', 36, 1}, 0, 4);
        writeBothEndian(out, type | (node.mode & 07777));
        writeBothEndian(out, node.isDirectory() ? 2 : 1);
        writeBothEndian(out, 0);
        writeBothEndian(out, 0);
    }

    /**
     * Writes an SL entry with one component record per path element of the target.
     */
    private static void writeSymbolicLink(ByteArrayOutputStream out, String target) {
        ByteArrayOutputStream components = new ByteArrayOutputStream();
        // An absolute target starts with a root component (flag 8).
        if (target.startsWith("/")) {
            components.write(new byte[] {8, 0}, 0, 2);
        }
        for (String element : target.split("/")) {
            if (element.isEmpty()) {
                continue;
            }
            // Flag 2 marks "." and flag 4 marks ".."; other elements become name components with
            // flag 0 and their length. "../lib/x.so" gives 4 0, 0 3 lib, 0 4 x.so.
            if (element.equals(".")) {
                components.write(new byte[] {2, 0}, 0, 2);
            } else if (element.equals("..")) {
                components.write(new byte[] {4, 0}, 0, 2);
            } else {
                byte[] bytes = element.getBytes(StandardCharsets.UTF_8);
                components.write(0);
                components.write(bytes.length);
                components.write(bytes, 0, bytes.length);
            }
        }
        // Flag 0: the whole target is in this one entry.
        out.write(new byte[] {'S', 'L', (byte)(5 + components.size()), 1, 0}, 0, 5);
        out.write(components.toByteArray(), 0, components.size());
    }

    /**
     * ISO 9660 both-byte order: the same 32-bit value little-endian, then big-endian, 8 bytes in
     * all.
     */
    private static void writeBothEndian(ByteArrayOutputStream out, long value) {
        writeInt(out, value, false);
        writeInt(out, value, true);
    }

    private static byte[] createRecord(Node node, byte[] identifier, byte[] systemUse) {
        // A fixed part of 33 bytes plus the identifier, with a pad byte when the identifier length
        // is even so the system use area starts at an even offset. Example: "F0000001.;1" (11
        // bytes) with PX (36) and NM for "readme.txt" (15) gives 44 + 52 = 96.
        int length = 33 + identifier.length + (identifier.length % 2 == 0 ? 1 : 0);
        int systemUseLength = systemUse.length + systemUse.length % 2;
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(length + systemUseLength);
        record.write(0);
        // For files, sector and length are still 0 while directoryLength runs; only the record
        // size matters then.
        writeBothEndian(record, node.sector);
        writeBothEndian(record, node.length);
        writeRecordingDate(record, node.time);
        record.write(node.isDirectory() ? FLAG_DIRECTORY : 0);
        // File unit size and interleave gap are 0, then comes volume sequence number 1 in both
        // byte orders.
        record.write(0);
        record.write(0);
        record.write(new byte[] {1, 0, 0, 1}, 0, 4);
        record.write(identifier.length);
        record.write(identifier, 0, identifier.length);
        if (identifier.length % 2 == 0) {
            record.write(0);
        }
        record.write(systemUse, 0, systemUse.length);
        if (systemUse.length % 2 == 1) {
            record.write(0);
        }
        return record.toByteArray();
    }

    /**
     * Writes the 7-byte date of a directory record in UTC.
     */
    private static void writeRecordingDate(ByteArrayOutputStream out, long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time);
        // Year since 1900; Calendar months start at 0, so 1 is added. The last byte is the offset
        // from UTC in 15-minute steps, here 0.
        out.write(calendar.get(Calendar.YEAR) - 1900);
        out.write(calendar.get(Calendar.MONTH) + 1);
        out.write(calendar.get(Calendar.DAY_OF_MONTH));
        out.write(calendar.get(Calendar.HOUR_OF_DAY));
        out.write(calendar.get(Calendar.MINUTE));
        out.write(calendar.get(Calendar.SECOND));
        out.write(0);
    }

    private byte[] createPrimaryDescriptor(int volumeSectors, int pathTableSize, int pathTableLSector, int pathTableMSector, long created) {
        ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
        descriptor.write(1);
        descriptor.write("CD001".getBytes(StandardCharsets.US_ASCII), 0, 5);
        // Version 1, then one unused byte.
        descriptor.write(1);
        descriptor.write(0);
        writePadded(descriptor, "", 32); // system identifier
        writePadded(descriptor, volumeId, 32);
        // Unused bytes, then the volume space size, then 32 more unused bytes.
        descriptor.write(new byte[8], 0, 8);
        writeBothEndian(descriptor, volumeSectors);
        descriptor.write(new byte[32], 0, 32);
        descriptor.write(new byte[] {1, 0, 0, 1}, 0, 4); // volume set size
        descriptor.write(new byte[] {1, 0, 0, 1}, 0, 4); // volume sequence number
        // 2048 as a 16-bit value in both byte orders: 0x0800 is 00 08 little-endian and 08 00
        // big-endian.
        descriptor.write(new byte[] {0, 8, 8, 0}, 0, 4); // logical block size 2048
        writeBothEndian(descriptor, pathTableSize);
        // The location of each path table in its own byte order; the optional second tables are
        // given as 0, meaning absent.
        writeInt(descriptor, pathTableLSector, false);
        writeInt(descriptor, 0, false);
        writeInt(descriptor, pathTableMSector, true);
        writeInt(descriptor, 0, true);
        // The 34-byte root record carries no Rock Ridge entries; those are in the root's "."
        // record.
        byte[] rootRecord = createRecord(root, new byte[1], new byte[0]);
        descriptor.write(rootRecord, 0, rootRecord.length);
        for (int i = 0; i < 4; i++) {
            writePadded(descriptor, "", 128); // volume set, publisher, preparer, application
        }
        for (int i = 0; i < 3; i++) {
            writePadded(descriptor, "", 37); // copyright, abstract and bibliographic file
        }
        // Creation, modification, expiration (not specified) and effective dates.
        writeDescriptorDate(descriptor, created);
        writeDescriptorDate(descriptor, created);
        writeDescriptorDate(descriptor, 0);
        writeDescriptorDate(descriptor, created);
        // The descriptor ends at 882 bytes; the rest of the sector stays zero.
        descriptor.write(1); // file structure version
        byte[] result = new byte[SECTOR_SIZE];
        System.arraycopy(descriptor.toByteArray(), 0, result, 0, descriptor.size());
        return result;
    }

    /**
     * Pads with spaces up to length, or cuts text that is longer than length.
     */
    private static void writePadded(ByteArrayOutputStream out, String text, int length) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < length; i++) {
            out.write(i < bytes.length ? bytes[i] : ' ');
        }
    }

    /**
     * Writes a 17-byte volume descriptor date in UTC; 0 is the "not specified" date.
     */
    private static void writeDescriptorDate(ByteArrayOutputStream out, long time) {
        String digits;
        if (time == 0) {
            digits = "0000000000000000";
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(time);
            // 4 year digits plus 2 each for month, day, hour, minute, second and hundredths give
            // the 16 digits; 345 ms becomes "34". The final byte is the UTC offset, 0.
            digits = String.format("%04d%02d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) / 10);
        }
        out.write(digits.getBytes(StandardCharsets.US_ASCII), 0, 16);
        out.write(0);
    }

    private void writeSector(byte[] sector) throws IOException {
        out.write(sector);
    }

    private void writePadded(byte[] data) throws IOException {
        out.write(data);
        // The outer modulo makes this 0 for data that already fills whole sectors; 2100 bytes get
        // 1996 zeros.
        writeZeros((SECTOR_SIZE - data.length % SECTOR_SIZE) % SECTOR_SIZE);
    }

    private void writeZeros(long count) throws IOException {
        byte[] zeros = new byte[SECTOR_SIZE];
        while (count > 0) {
            int chunk = (int)Math.min(count, zeros.length);
            out.write(zeros, 0, chunk);
            count -= chunk;
        }
    }

    private void copyFile(Node node) throws IOException {
        logMessage("Writing " + node.name, true);
        byte[] buffer = new byte[65536];
        long remaining = node.length;
        // Reads exactly the length found during layout, so if the file grew, the extra bytes are
        // not copied and later sectors stay where the layout put them; a file that got shorter
        // throws.
        try (InputStream in = new BufferedInputStream(new FileInputStream(node.file))) {
            while (remaining > 0) {
                int count = in.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                if (count < 0) {
                    throw new IOException("file " + node.file + " was shortened while it was written");
                }
                out.write(buffer, 0, count);
                remaining -= count;
                advance(count);
            }
        }
        // Pads the last sector so the next file starts at its assigned sector.
        writeZeros((SECTOR_SIZE - node.length % SECTOR_SIZE) % SECTOR_SIZE);
    }

    /**
     * A file, directory or symbolic link of the image.
     */
    private static class Node {
        private final String name;
        /**
         * Not final, because an explicit directory entry takes over the children of an implicit
         * one.
         */
        private Node parent;
        private final int mode;
        private long time;
        private final File file;
        /**
         * Sorted by real name; this order decides the numbers in the generated names and the
         * breadth-first directory order.
         */
        private final TreeMap<String, Node> children = new TreeMap<>();
        /**
         * Set only for symbolic links; a node with neither a file nor a linkTarget is a directory.
         */
        private String linkTarget;
        private String isoName;
        /**
         * 1-based position in the path table, set in collectDirectories.
         */
        private int number;
        /**
         * Both are set during layout in finish; for directories, length is a multiple of 2048, and
         * for files it is the byte count.
         */
        private long sector;
        private long length;
        /**
         * The Rock Ridge entries that did not fit the directory record, and the sector where they
         * are written.
         */
        private byte[] continuation;
        private long continuationSector;

        Node(String name, Node parent, int mode, long time, File file) {
            this.name = name;
            this.parent = parent;
            this.mode = mode;
            this.time = time;
            this.file = file;
        }

        boolean isDirectory() {
            return file == null && linkTarget == null;
        }

        byte[] getIsoNameBytes() {
            return isoName.getBytes(StandardCharsets.US_ASCII);
        }
    }
}
