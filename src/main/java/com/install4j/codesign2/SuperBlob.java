/*
 * Serializes a container blob: the magic, the total length and the entry count, then one
 * type/offset pair per entry, then each child blob in insertion order. Both the offsets and the
 * total size sum the children's size() values. Each child must therefore write exactly as many
 * bytes as it reports.
 */
package com.install4j.codesign2;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperBlob<T extends CodeBlob> implements CodeBlob {
    private int magic;

    private List<Entry<T>> entries = new ArrayList<>();

    public SuperBlob(int magic) {
        this.magic = magic;
    }

    public void addEntry(int type, T blob) {
        entries.add(new Entry<>(type, blob));
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(magic);
        output.writeInt(size());
        output.writeInt(entries.size());

        // Children begin after the 12-byte header and the 8-byte index entries. For example, three
        // entries put the first child at 36 and the next at 36 plus the first child's size.
        int offset = 12 + (entries.size() * 8);
        for (Entry<T> entry : entries) {
            output.writeInt(entry.getType());
            output.writeInt(offset);
            offset += entry.getBlob().size();
        }

        for (Entry<T> entry : entries) {
            entry.getBlob().write(output);
        }
    }

    @Override
    public int size() {
        int size = 12 + (entries.size() * 8);
        for (Entry<T> entry : entries) {
            size += entry.getBlob().size();
        }
        return size;
    }

    private static class Entry<T extends CodeBlob> {
        private int type;
        private T blob;

        private Entry(int type, T blob) {
            this.type = type;
            this.blob = blob;
        }

        public int getType() {
            return type;
        }

        public T getBlob() {
            return blob;
        }
    }
}
