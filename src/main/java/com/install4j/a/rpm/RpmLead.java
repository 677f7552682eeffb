package com.install4j.a.rpm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 96-byte lead at the start of an RPM file: a binary package of format version 3.0 whose
 * signature is a header structure.
 */
class RpmLead {
    private static final int MAGIC = 0xedabeedb;
    private static final int TYPE_BINARY = 0;
    private static final int ARCH_X86 = 1;
    private static final int OS_LINUX = 1;
    private static final int SIGNATURE_TYPE_HEADER = 5;
    private static final int NAME_LENGTH = 66;

    private final String name;

    RpmLead(String name) {
        this.name = name;
    }

    void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(MAGIC);
        out.writeByte(3);
        out.writeByte(0);
        out.writeShort(TYPE_BINARY);
        out.writeShort(ARCH_X86);
        // The name is NUL-terminated within its field.
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(Arrays.copyOf(nameBytes, NAME_LENGTH - 1));
        out.write(0);
        out.writeShort(OS_LINUX);
        out.writeShort(SIGNATURE_TYPE_HEADER);
        out.write(new byte[16]);
    }
}
