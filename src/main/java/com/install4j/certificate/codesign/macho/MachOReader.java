package com.install4j.certificate.codesign.macho;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Mach-O file, single-architecture or universal, as one segment per architecture whose
 * data can be replaced; save writes the file back with the new data.
 */
public class MachOReader {
    private static final int FAT_MAGIC = 0xCAFEBABE;
    private static final int FAT_HEADER_SIZE = 8;
    private static final int FAT_ARCH_SIZE = 20;

    private final File file;
    private final boolean universal;
    private final boolean signed;
    private final List<MachOSegment> segments = new ArrayList<>();

    public MachOReader(File file) throws IOException {
        this.file = file;
        ByteBuffer content = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.BIG_ENDIAN);
        universal = content.getInt(0) == FAT_MAGIC;
        if (universal) {
            int count = content.getInt(4);
            for (int i = 0; i < count; i++) {
                int entry = FAT_HEADER_SIZE + i * FAT_ARCH_SIZE;
                int offset = content.getInt(entry + 8);
                int size = content.getInt(entry + 12);
                segments.add(new MachOSegment(content.getInt(entry), content.getInt(entry + 4), content.getInt(entry + 16), slice(content, offset, size)));
            }
        } else {
            segments.add(new MachOSegment(0, 0, 0, slice(content, 0, content.limit())));
        }
        boolean anySigned = false;
        for (MachOSegment segment : segments) {
            anySigned |= segment.stripSignature();
        }
        signed = anySigned;
    }

    private static ByteBuffer slice(ByteBuffer content, int offset, int size) {
        ByteBuffer result = ByteBuffer.allocate(size);
        result.put(content.array(), offset, size);
        result.flip();
        return result;
    }

    /**
     * Returns true if the file is signed per architecture: it is a universal file, or it already
     * carries a code signature, whose place the new signature takes. Only a single-architecture
     * file without a signature can be signed by appending to it.
     */
    public boolean hasCodeSignature() {
        return universal || signed;
    }

    /**
     * Returns the architectures; the data of each comes without a previous code signature.
     */
    public List<MachOSegment> getSegments() {
        return segments;
    }

    /**
     * Writes the file with the current data of every architecture. In a universal file each
     * architecture starts at a multiple of its alignment.
     */
    public void save() throws IOException {
        ByteBuffer out;
        if (universal) {
            int size = FAT_HEADER_SIZE + segments.size() * FAT_ARCH_SIZE;
            int[] offsets = new int[segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                int alignment = 1 << segments.get(i).align;
                offsets[i] = (size + alignment - 1) / alignment * alignment;
                size = offsets[i] + segments.get(i).getData().limit();
            }
            out = ByteBuffer.allocate(size).order(ByteOrder.BIG_ENDIAN);
            out.putInt(FAT_MAGIC);
            out.putInt(segments.size());
            for (int i = 0; i < segments.size(); i++) {
                MachOSegment segment = segments.get(i);
                out.putInt(segment.cpuType);
                out.putInt(segment.cpuSubType);
                out.putInt(offsets[i]);
                out.putInt(segment.getData().limit());
                out.putInt(segment.align);
            }
            for (int i = 0; i < segments.size(); i++) {
                out.position(offsets[i]);
                out.put(segments.get(i).getData());
            }
        } else {
            out = segments.get(0).getData();
        }
        out.position(0);
        Files.write(file.toPath(), toArray(out));
    }

    private static byte[] toArray(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(0, bytes);
        return bytes;
    }

    /**
     * The data of one architecture of the file.
     */
    public static class MachOSegment {
        private final int cpuType;
        private final int cpuSubType;
        private final int align;
        private ByteBuffer data;

        MachOSegment(int cpuType, int cpuSubType, int align, ByteBuffer data) {
            this.cpuType = cpuType;
            this.cpuSubType = cpuSubType;
            this.align = align;
            this.data = data;
        }

        /**
         * Cuts off an existing code signature and shrinks __LINKEDIT accordingly, so a new
         * signature can take its place. Returns true if there was one.
         */
        boolean stripSignature() throws IOException {
            MachOBuffer machO = new MachOBuffer(data);
            DataRange signature = machO.getCodeSignature();
            if (signature == null) {
                return false;
            }
            machO.adjustSegmentSize(signature.getOffset() - data.limit());
            machO.setFileSize(signature.getOffset());
            data = machO.getBuffer();
            return true;
        }

        /**
         * Returns the data from position 0 to its end.
         */
        public ByteBuffer getData() {
            data.position(0);
            return data;
        }

        public void setData(ByteBuffer data) {
            this.data = data;
        }
    }
}
