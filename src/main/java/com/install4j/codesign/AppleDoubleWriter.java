/*
 * Serializes a map of named byte arrays into an AppleDouble file: a fixed header with two entries,
 * an extended-attribute block inside the Finder info entry with one record per map entry, then the
 * raw values back to back. The three passes over resourceMap (sizes, records, data) must see the
 * same iteration order, so that offsets computed in one pass match the bytes written in a later
 * one.
 */
package com.install4j.codesign;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.ejt.framework.io.StreamCopier;

public class AppleDoubleWriter {
  /**
   * These path fragments go between a parent directory and a file name; MACOSX_PREFIX gives paths
   * like parent/__MACOSX//._name.
   */
  public static final String APPLE_DOUBLE_PREFIX = "/._";
  public static final String MACOSX_PREFIX = "/__MACOSX/" + APPLE_DOUBLE_PREFIX;

  private static final String ENCODING_NAME = "UTF-8";

  public static void write(File file, Map<String, byte[]> resourceMap) throws IOException {
    try (DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
      dataOutputStream.writeInt(0x00051607); // File type
      dataOutputStream.writeInt(0x00020000); // Format version
      dataOutputStream.write("Mac OS X        ".getBytes(StandardCharsets.UTF_8)); // Filler
      dataOutputStream.writeShort(2); // Number of entries
      dataOutputStream.writeInt(9);  // Entry 1 type (Finder info)
      dataOutputStream.writeInt(50); // Entry 1 offset
      int dataLength = 0;
      // Records start at 120: the 50-byte header and entry table, 34 filler bytes, the 20-byte
      // ATTR header (magic, 0, total size, data start, data length), 14 reserved bytes and the
      // 2-byte count.
      int dataOffset = 120;
      for (Map.Entry<String, byte[]> entry : resourceMap.entrySet()) {
        byte[] bytes = entry.getKey().getBytes(StandardCharsets.UTF_8);
        // Each record is 12 fixed bytes plus the name, padded to a multiple of 4. The 26-byte name
        // com.apple.cs.CodeDirectory takes 38 bytes, which rounds to 40.
        dataOffset += StreamCopier.roundUp(12 + bytes.length, 4);
        dataLength += entry.getValue().length;
      }
      // The Finder info entry runs from offset 50 to the end of the attribute data.
      dataOutputStream.writeInt(dataOffset + dataLength - 50);
      dataOutputStream.writeInt(2); // Entry 2 type (resource fork)
      dataOutputStream.writeInt(dataOffset + dataLength); // Entry 2 offset
      dataOutputStream.writeInt(0); // Entry 2 length
      dataOutputStream.write(new byte[34]);
      dataOutputStream.write("ATTR".getBytes(StandardCharsets.UTF_8));
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(dataOffset + dataLength);
      dataOutputStream.writeInt(dataOffset);
      dataOutputStream.writeInt(dataLength);

      dataOutputStream.write(new byte[14]);

      dataOutputStream.writeShort(resourceMap.size());
      int curOffset = dataOffset;
      for (Map.Entry<String, byte[]> entry : resourceMap.entrySet()) {
        dataOutputStream.writeInt(curOffset);
        dataOutputStream.writeInt(entry.getValue().length);
        dataOutputStream.writeShort(0); // Flags
        byte[] bytes = entry.getKey().getBytes(StandardCharsets.UTF_8);
        dataOutputStream.writeByte(bytes.length + 1);
        dataOutputStream.write(bytes);
        dataOutputStream.writeByte(0); // 0-byte-terminated string
        // Pad the record to 4-byte boundaries
        for (int i = 0; i < StreamCopier.roundUp(12 + bytes.length, 4) - (12 + bytes.length); i++) {
          dataOutputStream.writeByte(0);
        }
        curOffset += entry.getValue().length;
      }
      for (Map.Entry<String, byte[]> entry : resourceMap.entrySet()) {
        dataOutputStream.write(entry.getValue());
      }
    }
  }
}
