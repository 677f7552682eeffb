package com.install4j.certificate.codesign.macho;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A single-architecture Mach-O file in memory that a code signature is added to: its load
 * commands and the size of its last segment, __LINKEDIT, which holds the signature, can be
 * changed and the file can grow.
 */
public class MachOBuffer {
    static final int MAGIC_32 = 0xFEEDFACE;
    static final int MAGIC_64 = 0xFEEDFACF;
    static final int LC_SEGMENT = 0x1;
    static final int LC_SEGMENT_64 = 0x19;
    static final int LC_CODE_SIGNATURE = 29;
    private static final String LINKEDIT = "__LINKEDIT";
    private static final int CPU_TYPE_ARM64 = 0x0100000C;

    private ByteBuffer buffer;
    private int fileSize;
    private int position;
    private final boolean is64;

    public MachOBuffer(ByteBuffer buffer) throws IOException {
        this.buffer = buffer;
        this.fileSize = buffer.limit();
        int magic = buffer.order(ByteOrder.BIG_ENDIAN).getInt(0);
        if (Integer.reverseBytes(magic) == MAGIC_32 || Integer.reverseBytes(magic) == MAGIC_64) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            magic = Integer.reverseBytes(magic);
        }
        if (magic != MAGIC_32 && magic != MAGIC_64) {
            throw new IOException("not a single-architecture Mach-O file");
        }
        is64 = magic == MAGIC_64;
    }

    private int getHeaderSize() {
        return is64 ? 32 : 28;
    }

    private int getCommandCount() {
        return buffer.getInt(16);
    }

    private int getCommandsSize() {
        return buffer.getInt(20);
    }

    /**
     * Adds a load command, or replaces the existing command of the same kind. A new command goes
     * into the padding between the load commands and the first section.
     */
    public void addLoadCommand(LoadCommand loadCommand) throws IOException {
        int offset = getHeaderSize();
        for (int i = 0; i < getCommandCount(); i++) {
            if (buffer.getInt(offset) == loadCommand.getCommand() && buffer.getInt(offset + 4) == loadCommand.getSize()) {
                loadCommand.writeTo(buffer, offset);
                return;
            }
            offset += buffer.getInt(offset + 4);
        }
        if (offset + loadCommand.getSize() > getFirstSectionOffset()) {
            throw new IOException("no room for another load command in the Mach-O header");
        }
        loadCommand.writeTo(buffer, offset);
        buffer.putInt(16, getCommandCount() + 1);
        buffer.putInt(20, getCommandsSize() + loadCommand.getSize());
    }

    /**
     * Returns the file offset of the first section content, where the header space ends.
     */
    private int getFirstSectionOffset() {
        int result = fileSize;
        int offset = getHeaderSize();
        for (int i = 0; i < getCommandCount(); i++) {
            int command = buffer.getInt(offset);
            if (command == LC_SEGMENT || command == LC_SEGMENT_64) {
                int sectionCount = buffer.getInt(offset + (is64 ? 64 : 48));
                int sectionOffset = offset + (is64 ? 72 : 56);
                int sectionSize = is64 ? 80 : 68;
                for (int j = 0; j < sectionCount; j++) {
                    int contentOffset = buffer.getInt(sectionOffset + j * sectionSize + (is64 ? 48 : 40));
                    if (contentOffset > 0) {
                        result = Math.min(result, contentOffset);
                    }
                }
            }
            offset += buffer.getInt(offset + 4);
        }
        return result;
    }

    /**
     * Sets the file size; a larger file is padded with zeros.
     */
    public void setFileSize(int size) {
        if (size > buffer.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(size).order(buffer.order());
            buffer.limit(fileSize).position(0);
            grown.put(buffer);
            buffer = grown;
        } else {
            buffer.limit(size);
            for (int i = fileSize; i < size; i++) {
                buffer.put(i, (byte)0);
            }
        }
        fileSize = size;
        buffer.limit(size);
    }

    /**
     * Grows the file and memory size of the __LINKEDIT segment by the given number of bytes.
     */
    public void adjustSegmentSize(int delta) throws IOException {
        int offset = getSegmentOffset(LINKEDIT);
        int pageSize = buffer.getInt(4) == CPU_TYPE_ARM64 ? 0x4000 : 0x1000;
        if (is64) {
            long fileLength = buffer.getLong(offset + 48) + delta;
            buffer.putLong(offset + 48, fileLength);
            buffer.putLong(offset + 32, Math.max(buffer.getLong(offset + 32), roundUp(fileLength, pageSize)));
        } else {
            long fileLength = (buffer.getInt(offset + 36) & 0xFFFFFFFFL) + delta;
            buffer.putInt(offset + 36, (int)fileLength);
            buffer.putInt(offset + 28, (int)Math.max(buffer.getInt(offset + 28) & 0xFFFFFFFFL, roundUp(fileLength, pageSize)));
        }
    }

    private static long roundUp(long value, int unit) {
        return (value + unit - 1) / unit * unit;
    }

    /**
     * Returns the offset of the segment command with the given name.
     */
    int getSegmentOffset(String name) throws IOException {
        int offset = getHeaderSize();
        for (int i = 0; i < getCommandCount(); i++) {
            int command = buffer.getInt(offset);
            if ((command == LC_SEGMENT || command == LC_SEGMENT_64) && name.equals(getSegmentName(offset))) {
                return offset;
            }
            offset += buffer.getInt(offset + 4);
        }
        throw new IOException("Mach-O file has no " + name + " segment");
    }

    private String getSegmentName(int offset) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            byte b = buffer.get(offset + 8 + i);
            if (b == 0) {
                break;
            }
            name.append((char)b);
        }
        return name.toString();
    }

    /**
     * Returns the code signature command's range, or null if the file has none.
     */
    DataRange getCodeSignature() {
        int offset = getHeaderSize();
        for (int i = 0; i < getCommandCount(); i++) {
            if (buffer.getInt(offset) == LC_CODE_SIGNATURE) {
                return new DataRange(buffer.getInt(offset + 8), buffer.getInt(offset + 12));
            }
            offset += buffer.getInt(offset + 4);
        }
        return null;
    }

    /**
     * Returns the file contents, from position 0 to the file size.
     */
    public ByteBuffer getBuffer() {
        buffer.limit(fileSize).position(0);
        return buffer;
    }

    public void seek(int position) {
        this.position = position;
    }

    /**
     * Writes bytes at the current position, which then moves past them.
     */
    public void write(byte[] bytes) {
        buffer.limit(fileSize);
        buffer.position(position);
        buffer.put(bytes);
        position += bytes.length;
        buffer.position(0);
    }
}
