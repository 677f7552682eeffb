package com.install4j.certificate.codesign.macho;

import java.nio.ByteBuffer;

/**
 * A load command that points to data in the file (linkedit_data_command), such as
 * LC_CODE_SIGNATURE (29) with the range of the code signature.
 */
public class LoadCommand {
    private final int command;
    private final int size;
    private final DataRange range;

    /**
     * @param size the command size in bytes, 16 for a linkedit_data_command
     */
    public LoadCommand(int command, int size, DataRange range) {
        this.command = command;
        this.size = size;
        this.range = range;
    }

    public int getCommand() {
        return command;
    }

    public int getSize() {
        return size;
    }

    public DataRange getRange() {
        return range;
    }

    /**
     * Writes the command at the given offset, in the byte order of the buffer.
     */
    void writeTo(ByteBuffer buffer, int offset) {
        buffer.putInt(offset, command);
        buffer.putInt(offset + 4, size);
        buffer.putInt(offset + 8, range.getOffset());
        buffer.putInt(offset + 12, range.getSize());
        for (int i = 16; i < size; i++) {
            buffer.put(offset + i, (byte)0);
        }
    }
}
