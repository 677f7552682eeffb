package com.install4j.archive.dmg.hfs.btree;

import com.install4j.archive.dmg.hfs.catalog.CatalogEntry;
import com.install4j.archive.dmg.hfs.volume.HfsSection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lays out an HFS+ B-tree file from records that are already in key order: a header node, the
 * leaf nodes and as many levels of index nodes as needed up to a single root. The layout is
 * fixed when the builder is created, so the length is known before the records are final; the
 * records are serialized only in writeTo.
 */
public class BTreeBuilder implements HfsSection {
    private static final int NODE_DESCRIPTOR_LENGTH = 14;
    private static final int HEADER_RECORD_LENGTH = 106;
    private static final int USER_DATA_RECORD_LENGTH = 128;
    private static final int KIND_LEAF = -1;
    private static final int KIND_INDEX = 0;
    private static final int KIND_HEADER = 1;
    private static final int ATTRIBUTE_BIG_KEYS = 0x2;
    private static final int ATTRIBUTE_VARIABLE_INDEX_KEYS = 0x4;
    /**
     * kHFSCaseFolding, the key comparison of a case-insensitive catalog.
     */
    private static final int COMPARE_CASE_FOLDING = 0xCF;

    private final int clumpSize;
    private final int nodeSize;
    private final int maxKeyLength;
    private final boolean variableIndexKeys;
    private final boolean caseFolding;

    /**
     * All nodes after the header node, leaves first, then the index levels from the bottom up.
     * Node i of this list is node number i + 1 of the tree.
     */
    private final List<Node> nodes = new ArrayList<>();
    private int leafCount;
    private int leafRecords;
    private int depth;

    /**
     * @param records           the leaf records in key order
     * @param clumpSize         the clump size stored in the header record
     * @param nodeSize          the size of every node in bytes
     * @param maxKeyLength      the maximum key length of the tree, without the key length field
     * @param variableIndexKeys true if index records store keys at their own length rather than
     *                          padded to maxKeyLength
     * @param caseFolding       true for a catalog whose names compare case-insensitively
     */
    public BTreeBuilder(Collection<CatalogEntry> records, int clumpSize, int nodeSize, int maxKeyLength, boolean variableIndexKeys, boolean caseFolding) {
        this.clumpSize = clumpSize;
        this.nodeSize = nodeSize;
        this.maxKeyLength = maxKeyLength;
        this.variableIndexKeys = variableIndexKeys;
        this.caseFolding = caseFolding;
        layout(records);
        int mapCapacity = (nodeSize - NODE_DESCRIPTOR_LENGTH - HEADER_RECORD_LENGTH - USER_DATA_RECORD_LENGTH - 8) * 8;
        if (getTotalNodes() > mapCapacity) {
            throw new IllegalStateException("B-tree with " + getTotalNodes() + " nodes exceeds the " + mapCapacity + " nodes of the header map");
        }
    }

    private void layout(Collection<CatalogEntry> records) {
        leafRecords = records.size();
        if (records.isEmpty()) {
            return;
        }
        List<Node> level = new ArrayList<>();
        Node node = null;
        for (CatalogEntry record : records) {
            int size = record.getKeyLength() + record.getDataLength();
            if (node == null || !node.fits(size)) {
                node = new Node(KIND_LEAF, 1);
                level.add(node);
            }
            node.add(new LeafRecord(record), size);
        }
        addLevel(level);
        leafCount = level.size();
        depth = 1;
        while (level.size() > 1) {
            List<Node> parents = new ArrayList<>();
            Node parent = null;
            for (Node child : level) {
                IndexRecord indexRecord = new IndexRecord(child);
                int size = indexRecord.getLength();
                if (parent == null || !parent.fits(size)) {
                    parent = new Node(KIND_INDEX, depth + 1);
                    parents.add(parent);
                }
                parent.add(indexRecord, size);
            }
            addLevel(parents);
            level = parents;
            depth++;
        }
    }

    /**
     * Numbers the nodes of one level and links them to their siblings.
     */
    private void addLevel(List<Node> level) {
        for (Node node : level) {
            node.number = nodes.size() + 1;
            nodes.add(node);
        }
        for (int i = 0; i < level.size(); i++) {
            level.get(i).backLink = i > 0 ? level.get(i - 1).number : 0;
            level.get(i).forwardLink = i < level.size() - 1 ? level.get(i + 1).number : 0;
        }
    }

    private int getTotalNodes() {
        return 1 + nodes.size();
    }

    @Override
    public String getName() {
        return "B-tree";
    }

    @Override
    public long getLength() {
        return (long)getTotalNodes() * nodeSize;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.write(createHeaderNode());
        for (Node node : nodes) {
            out.write(node.toBytes());
        }
    }

    private byte[] createHeaderNode() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(nodeSize);
        writeDescriptor(buffer, 0, 0, KIND_HEADER, 0, 3);

        // header record
        int rootNode = nodes.isEmpty() ? 0 : nodes.get(nodes.size() - 1).number;
        buffer.putShort((short)depth);
        buffer.putInt(rootNode);
        buffer.putInt(leafRecords);
        buffer.putInt(leafCount == 0 ? 0 : 1); // firstLeafNode
        buffer.putInt(leafCount); // lastLeafNode
        buffer.putShort((short)nodeSize);
        buffer.putShort((short)maxKeyLength);
        buffer.putInt(getTotalNodes());
        buffer.putInt(0); // freeNodes
        buffer.putShort((short)0); // reserved1
        buffer.putInt(clumpSize);
        buffer.put((byte)0); // btreeType: an HFS B-tree
        buffer.put((byte)(caseFolding ? COMPARE_CASE_FOLDING : 0));
        buffer.putInt(ATTRIBUTE_BIG_KEYS | (variableIndexKeys ? ATTRIBUTE_VARIABLE_INDEX_KEYS : 0));

        // The user data record stays zero. The map record marks every node as used.
        int userDataOffset = NODE_DESCRIPTOR_LENGTH + HEADER_RECORD_LENGTH;
        int mapOffset = userDataOffset + USER_DATA_RECORD_LENGTH;
        int totalNodes = getTotalNodes();
        for (int i = 0; i < totalNodes; i++) {
            int index = mapOffset + i / 8;
            buffer.put(index, (byte)(buffer.get(index) | (0x80 >>> (i % 8))));
        }
        int[] offsets = {NODE_DESCRIPTOR_LENGTH, userDataOffset, mapOffset, nodeSize - 8};
        writeOffsets(buffer, offsets);
        return buffer.array();
    }

    private static void writeDescriptor(ByteBuffer buffer, int forwardLink, int backLink, int kind, int height, int numRecords) {
        buffer.putInt(0, forwardLink);
        buffer.putInt(4, backLink);
        buffer.put(8, (byte)kind);
        buffer.put(9, (byte)height);
        buffer.putShort(10, (short)numRecords);
        buffer.putShort(12, (short)0);
        buffer.position(NODE_DESCRIPTOR_LENGTH);
    }

    /**
     * Writes the record offsets backwards from the end of the node; the last offset is the start
     * of the free space.
     */
    private void writeOffsets(ByteBuffer buffer, int[] offsets) {
        for (int i = 0; i < offsets.length; i++) {
            buffer.putShort(nodeSize - 2 * (i + 1), (short)offsets[i]);
        }
    }

    private interface Record {
        void writeTo(DataOutput out) throws IOException;
    }

    private static class LeafRecord implements Record {
        private final CatalogEntry entry;

        LeafRecord(CatalogEntry entry) {
            this.entry = entry;
        }

        @Override
        public void writeTo(DataOutput out) throws IOException {
            entry.writeKey(out);
            entry.writeData(out);
        }
    }

    /**
     * Points to a child node with the key of the child's first record.
     */
    private class IndexRecord implements Record {
        private final Node child;

        IndexRecord(Node child) {
            this.child = child;
        }

        private CatalogEntry firstEntry() {
            Node node = child;
            while (!(node.records.get(0) instanceof LeafRecord)) {
                node = ((IndexRecord)node.records.get(0)).child;
            }
            return ((LeafRecord)node.records.get(0)).entry;
        }

        int getLength() {
            return (variableIndexKeys ? firstEntry().getKeyLength() : maxKeyLength + 2) + 4;
        }

        @Override
        public void writeTo(DataOutput out) throws IOException {
            CatalogEntry entry = firstEntry();
            if (variableIndexKeys) {
                entry.writeKey(out);
            } else {
                // Fixed-size index keys carry the maximum key length and are padded with zeros.
                ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
                entry.writeKey(new DataOutputStream(keyBytes));
                byte[] key = keyBytes.toByteArray();
                out.writeShort(maxKeyLength);
                out.write(key, 2, key.length - 2);
                out.write(new byte[maxKeyLength + 2 - key.length]);
            }
            out.writeInt(child.number);
        }
    }

    private class Node {
        private final int kind;
        private final int height;
        private final List<Record> records = new ArrayList<>();
        private int used = NODE_DESCRIPTOR_LENGTH;
        private int number;
        private int forwardLink;
        private int backLink;

        Node(int kind, int height) {
            this.kind = kind;
            this.height = height;
        }

        /**
         * Checks the record and its offset, plus the offset of the free space, against the node
         * size.
         */
        boolean fits(int size) {
            return used + size + 2 * (records.size() + 2) <= nodeSize;
        }

        void add(Record record, int size) {
            records.add(record);
            used += size;
        }

        byte[] toBytes() throws IOException {
            ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
            DataOutputStream recordOut = new DataOutputStream(recordBytes);
            int[] offsets = new int[records.size() + 1];
            for (int i = 0; i < records.size(); i++) {
                offsets[i] = NODE_DESCRIPTOR_LENGTH + recordOut.size();
                records.get(i).writeTo(recordOut);
            }
            offsets[records.size()] = NODE_DESCRIPTOR_LENGTH + recordOut.size();

            ByteBuffer buffer = ByteBuffer.allocate(nodeSize);
            writeDescriptor(buffer, forwardLink, backLink, kind, height, records.size());
            buffer.put(recordBytes.toByteArray());
            writeOffsets(buffer, offsets);
            return buffer.array();
        }
    }
}
