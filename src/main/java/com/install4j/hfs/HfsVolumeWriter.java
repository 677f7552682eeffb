/*
 * Writes an HFS+ disk image from archive entries, optionally preceded by an Apple partition map.
 * Entries are only collected while they are added. finish turns each path into folder, file or
 * link catalog records, plus a thread record for each, all kept in one sorted map. It then assigns
 * blocks in a fixed order: volume header, catalog tree, extents tree, attributes tree, each file's
 * data, allocation bitmap and alternate header. The same order is used to write the bytes, so
 * every extent points at the data written there. The counters and dates are public so the volume
 * header built from this writer can read them.
 */
package com.install4j.hfs;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.install4j.archive.dmg.HfsOptions;
import com.install4j.archive.dmg.hfs.btree.BTreeBuilder;
import com.install4j.archive.dmg.hfs.catalog.CatalogEntry;
import com.install4j.archive.dmg.hfs.catalog.CatalogKey;
import com.install4j.archive.dmg.hfs.catalog.CatalogRecord;
import com.install4j.archive.dmg.hfs.catalog.ExtentRecord;
import com.install4j.archive.dmg.hfs.catalog.FileRecord;
import com.install4j.archive.dmg.hfs.catalog.FolderRecord;
import com.install4j.archive.dmg.hfs.catalog.LinkRecord;
import com.install4j.archive.dmg.hfs.catalog.NameKey;
import com.install4j.archive.dmg.hfs.catalog.ThreadRecord;
import com.install4j.archive.dmg.hfs.volume.BTreeSection;
import com.install4j.archive.dmg.hfs.volume.CatalogId;
import com.install4j.archive.dmg.hfs.volume.Extent;
import com.install4j.archive.dmg.hfs.volume.HfsSection;
import com.install4j.archive.dmg.hfs.volume.VolumeHeader;
import com.install4j.archive.dmg.stream.ThrottledOutputStream;
import com.install4j.archive.dmg.stream.WriteThrottle;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.io.MessageFormatter;
import com.ejt.framework.io.StreamCopier;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Every block is FILE_BLOCK_SIZE bytes, and each section is padded up to a whole number of blocks.
 */
public class HfsVolumeWriter extends AbstractArchiveWriter {
    public static final int DEFAULT_BLOCK_SIZE = 4096;
    private static final int FILE_BLOCK_SIZE = DEFAULT_BLOCK_SIZE;
    private static final int LEAF_RECORD_LIMIT = 516;
    private static final int HEADER_NODE_SIZE = Math.max(4096, DEFAULT_BLOCK_SIZE);
    private static final int MAP_NODE_SIZE = DEFAULT_BLOCK_SIZE;
    /**
     * Passed to the extents-tree builder in the slot where the catalog tree gets
     * LEAF_RECORD_LIMIT.
     */
    private static final int EXTENTS_TREE_DEPTH = 10;
    private static final int EXTENTS_NODE_SIZE = Math.max(4096, DEFAULT_BLOCK_SIZE);
    private static final int CATALOG_NODE_SIZE = 8192;
    private static final int CATALOG_RECORD_LIMIT = 266;
    private static final int ATTRIBUTES_NODE_SIZE = Math.max(8192, DEFAULT_BLOCK_SIZE);

    private final DataOutputStream out;

    /**
     * Sorted by catalog key, so the map order fixes both the catalog tree layout and the order in
     * which file data gets its blocks.
     */
    private TreeMap<CatalogKey, CatalogEntry> entries2;

    private final FolderRecord rootFolder;
    /**
     * Ids start at FIRST_CUSTOM_ID and go up by one for each folder, file or link created.
     */
    private int nextNodeId;
    private int fileCount;
    private int folderCount;
    /**
     * Running block cursor during finish; when finish ends it holds the total block count of the
     * volume.
     */
    private int blockCount;
    private long createdDate;
    private long modifiedDate;
    private final boolean withPartitionMap;

    public HfsVolumeWriter(OutputStream out, String volumeName, long modifiedDate, boolean withPartitionMap,
                           WriteThrottle writeThrottle, ProgressRange progressRange, ArchiveSink.Cancellable cancellable, BuildLog reporter, HfsOptions hfsOptions) throws IOException {
        super(progressRange, cancellable, reporter);
        this.entries2 = new TreeMap<>();
        this.nextNodeId = CatalogId.FIRST_CUSTOM_ID.getValue();
        this.createdDate = System.currentTimeMillis();
        this.withPartitionMap = withPartitionMap;
        // Every byte written goes through advance with its count before reaching the throttled
        // stream.
        this.out = new DataOutputStream(new FilterOutputStream(new ThrottledOutputStream(out, writeThrottle, hfsOptions)) {
            @Override
            public void write(int b) throws IOException {
                advance(1);
                this.out.write(b);
            }

            @Override
            public void write(@NotNull byte b[], int off, int len) throws IOException {
                advance(len);
                this.out.write(b, off, len);
            }
        });
        // The root folder is created with the construction time and mode 0755; new parent folders
        // copy its time and mode.
        rootFolder = new FolderRecord(null, CatalogId.ROOT_FOLDER.getValue(), volumeName, createdDate, 0755);
        this.modifiedDate = modifiedDate;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // Each entry is prepared and validated as it is added, before the base class stores it for
        // finish.
        entry.prepare();
        entry.validate();
        return super.addEntry(entry);
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();

        reportStatus("Generating catalog", true);

        // The root goes in first so that path resolution in addEntry2 can start from it.
        putRecord(rootFolder);
        for (ArchiveEntry entry : getEntries()) {
            addEntry2(entry);
        }

        // block 0 is reserved for the volume header
        blockCount = 1;

        // catalog tree
        BTreeBuilder catalogTree = new BTreeBuilder(entries2.values(), FILE_BLOCK_SIZE, HEADER_NODE_SIZE, LEAF_RECORD_LIMIT, true, true);
        // The catalog length is rounded up to whole blocks, e.g. 10000 bytes gives 3 blocks of
        // 4096.
        int catalogBlocks = (int)HfsFormat.roundUpToBlocks(catalogTree.getLength(), FILE_BLOCK_SIZE);
        BTreeSection Catalog = new BTreeSection(catalogTree.getLength(), FILE_BLOCK_SIZE, new Extent(blockCount, catalogBlocks));
        blockCount += catalogBlocks;

        // extents tree
        BTreeBuilder extentsTree = new BTreeBuilder(Collections.<CatalogEntry>emptyList(), FILE_BLOCK_SIZE, EXTENTS_NODE_SIZE, EXTENTS_TREE_DEPTH, false, false);
        int extentBlocks = (int)HfsFormat.roundUpToBlocks(extentsTree.getLength(), FILE_BLOCK_SIZE);
        BTreeSection Extent = new BTreeSection(extentsTree.getLength(), FILE_BLOCK_SIZE, new Extent(blockCount, extentBlocks));
        blockCount += extentBlocks;

        // attribute tree
        BTreeBuilder attributeTree = new BTreeBuilder(Collections.<CatalogEntry>emptyList(), CATALOG_NODE_SIZE, ATTRIBUTES_NODE_SIZE, CATALOG_RECORD_LIMIT, true, false);
        int attributeBlocks = (int)HfsFormat.roundUpToBlocks(attributeTree.getLength(), FILE_BLOCK_SIZE);
        BTreeSection Attribute = new BTreeSection(attributeTree.getLength(), FILE_BLOCK_SIZE, new Extent(blockCount, attributeBlocks));
        blockCount += attributeBlocks;

        // extend extent records with blocks
        for (CatalogEntry entry : entries2.values()) {
            // Blocks are handed out in map order, the same order used for writing below; an empty
            // file gets start block 0 and takes up no blocks.
            if (entry instanceof HfsSection) {
                HfsSection hfsSection = (HfsSection)entry;
                int extentSize = (int)HfsFormat.roundUpToBlocks(hfsSection.getLength(), FILE_BLOCK_SIZE);
                if (entry instanceof ExtentRecord) {
                    ExtentRecord extentRecord = (ExtentRecord)entry;
                    extentRecord.setExtent(new Extent(extentSize > 0 ? blockCount : 0, extentSize));
                }
                blockCount += extentSize;
            }
        }

        // allocation bitmap, sized to cover all blocks including its own
        int mapNodes = countCatalogBlocks();
        // The bitmap starts right after the last data block, and its block count covers its own
        // blocks too.
        BTreeSection map = new BTreeSection(mapNodes * FILE_BLOCK_SIZE, FILE_BLOCK_SIZE, new Extent(blockCount, mapNodes));
        blockCount += mapNodes;

        // we have at least the alternate volume header
        blockCount++;

        // The long cast keeps the volume size from overflowing int for large block counts.
        long volumeSize = FILE_BLOCK_SIZE * (long)blockCount;
        if (withPartitionMap) {
            // The partition map is written only when its size checks pass, and getTotalSize then
            // includes its 32 KB reserve.
            ApplePartitionMap partitionMap = new ApplePartitionMap(volumeSize, this);
            setTotalSize(partitionMap.getTotalSize());
            partitionMap.writeTo(out);
        } else {
            setTotalSize(volumeSize);
        }

        // 1024 zeros, the header, and padding to 3 KB fill block 0 with exactly 4096 bytes.
        TarExtractor.writeZeros((DataOutput) out, 1024);
        VolumeHeader volumeHeader = new VolumeHeader(this, Catalog, Extent, Attribute, map);
        volumeHeader.writeTo(out);
        TarExtractor.writeZeros((DataOutput) out, 3 * 1024 - volumeHeader.getLength());

        reportStatus("Writing catalog", true);

        // The order here must match the block assignment order above, or the extents would point
        // at the wrong data.
        writeRecordPadded(catalogTree);
        writeRecordPadded(extentsTree);
        writeRecordPadded(attributeTree);
        for (CatalogEntry entry : entries2.values()) {
            if (entry instanceof HfsSection) {
                HfsSection hfsSection = (HfsSection)entry;
                reportStatus("Writing " + MessageFormatter.formatHeading(hfsSection.getName()), true);
                writeRecordPadded(hfsSection);
            }
        }
        // The first blockCount bits are set, marking every block as used, inside a bitmap of
        // mapNodes full blocks.
        HfsFormat.writeBitmap(out, blockCount, mapNodes * FILE_BLOCK_SIZE);
        // The last block is 3 KB of zeros followed by a copy of the header, which puts the
        // alternate header 1024 bytes before the end of the volume.
        TarExtractor.writeZeros((DataOutput) out, 3 * 1024);

        volumeHeader.writeTo(out);
        TarExtractor.writeZeros((DataOutput) out, 1024 - volumeHeader.getLength());

        out.close();
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Each bitmap block is counted as covering FILE_BLOCK_SIZE blocks, and the loop also counts
     * each bitmap block itself and the alternate header. For example, blockCount 10 starts at 11,
     * drops to -4084 after one pass, and returns 1.
     */
    private int countCatalogBlocks() {
        int available = 1 + blockCount;
        int mapNodes = 0;
        while (available > 0) {
            available++;
            available -= FILE_BLOCK_SIZE;
            mapNodes++;
        }
        return mapNodes;
    }

    private void writeRecordPadded(HfsSection record) throws IOException {
        record.writeTo(out);
        long byteCount = record.getLength();
        // The padding brings the output to the next block boundary, e.g. 5000 bytes gets 3192 zero
        // bytes.
        int remainder = (int)(StreamCopier.roundUp(byteCount, FILE_BLOCK_SIZE) - byteCount);
        TarExtractor.writeZeros((DataOutput) out, remainder);
    }

    @Override
    protected void addSize(FileEntry fileEntry) {
    }

    /**
     * Splits the path on "/", e.g. "a/b/c.txt" finds or creates folders a and b, then adds c.txt
     * under b. Entries that are neither FileEntry nor LinkEntry add only their parent folders.
     */
    private void addEntry2(ArchiveEntry entry) {
        StringTokenizer tokenizer = new StringTokenizer(entry.getPath(), "/");
        FolderRecord currentFolderRecord = rootFolder;
        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                CatalogEntry catalogEntry = entries2.get(new NameKey(currentFolderRecord.getId(), token));
                if (catalogEntry == null) {
                    folderCount++;
                    // A missing parent folder is created with the time and mode of the folder that
                    // contains it.
                    currentFolderRecord = new FolderRecord(currentFolderRecord, allocateNodeId(), token, currentFolderRecord.getTime(), currentFolderRecord.getMode());
                    putRecord(currentFolderRecord);
                } else if (catalogEntry instanceof FolderRecord) {
                    currentFolderRecord = (FolderRecord)catalogEntry;
                } else {
                    // A parent name already used by a file or link stops the build.
                    throw new IllegalArgumentException("the file " + entry.getPath() + " cannot be added because one of its parents collides with a non-folder entry");
                }
            } else {
                if (entry instanceof FileEntry) {
                    FileEntry fileEntry = (FileEntry)entry;
                    // A FileEntry that points at a directory becomes a folder record rather than a
                    // file record.
                    if (fileEntry.getFile().isDirectory()) {
                        folderCount++;
                        putRecord(new FolderRecord(currentFolderRecord, allocateNodeId(), token, getEntryTime(fileEntry.getFile()), fileEntry.getMode()));
                    } else {
                        fileCount++;
                        FileRecord fileRecord = new FileRecord(currentFolderRecord, allocateNodeId(), token, getEntryTime(fileEntry.getFile()), fileEntry.getMode(), fileEntry.getFile());
                        putRecord(fileRecord);
                    }
                } else if (entry instanceof LinkEntry) {
                    fileCount++;
                    // Links take the volume creation time, since there is no file to read a time
                    // from.
                    LinkRecord linkRecord = new LinkRecord(currentFolderRecord, allocateNodeId(), token, createdDate, ((LinkEntry)entry).getLinkTarget());
                    putRecord(linkRecord);
                }
            }
        }
    }

    private void putRecord(CatalogRecord catalogRecord) {
        // Each record is both key and value; its thread record is added next to it so the catalog
        // holds both.
        entries2.put(catalogRecord, catalogRecord);
        ThreadRecord threadRecord = new ThreadRecord(catalogRecord);
        entries2.put(threadRecord, threadRecord);
    }

    private int allocateNodeId() {
        return nextNodeId++;
    }

    /**
     * After finish this is the first unused catalog id.
     */
    public int getNextNodeId() {
        return nextNodeId;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public int getBlockCount() {
        return blockCount;
    }
}
