/*
 * Builds a macOS icon file from image files and reads back the largest icon size in one. writeIcns
 * keeps square images ordered by width and turns each supported width into chunks through
 * encodeChunk. Widths up to 128 get a color chunk from compressRle and an alpha chunk from
 * extractAlpha, while 256 and 512 get JPEG 2000 data from encodeJpeg2000. The file is an 8-byte
 * header of MAGIC and the total length followed by the chunks, which is the layout getMaxIconSize
 * walks.
 */
package com.install4j.icns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class IcnsFile {
    /**
     * These are big-endian int codes. MAGIC opens the file, and each ICON_ code marks the color
     * chunk for its size in both writeIcns and getMaxIconSize. Each MASK_ code marks the alpha
     * chunk for sizes 16 to 128.
     */
    private static final int MAGIC = 1768124019;
    private static final int ICON_512 = 1768108089;
    private static final int ICON_256 = 1768108088;
    private static final int ICON_128 = 1769222962;
    private static final int MASK_128 = 1949855083;
    private static final int ICON_48 = 1768436530;
    private static final int MASK_48 = 1748528491;
    private static final int ICON_32 = 1768698674;
    private static final int MASK_32 = 1815637355;
    private static final int ICON_16 = 1769157426;
    private static final int MASK_16 = 1933077867;

    public static void writeIcns(File file, List<File> images) throws IOException {
        // The comparator looks only at width, so a later image whose width is already present
        // counts as a duplicate and is dropped. The first file listed for each size wins, and
        // chunks come out smallest first.
        Set<BufferedImage> orderedImages = new TreeSet<BufferedImage>(Comparator.comparingInt(BufferedImage::getWidth));
        for (File imageFile : images) {
            if (!imageFile.exists())
                throw new IOException("Image file \"" + imageFile + "\" for application icon does not exist.");
            BufferedImage image;
            try {
                image = ImageIO.read(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException("Image file \"" + imageFile + "\" is corrupted and cannot be read.", e);
            }
            if (image == null) {
                throw new IOException("The file \"" + imageFile + "\" does not seem to be a valid image file.");
            }
            // Non-square images are skipped silently rather than rejected.
            if (image.getWidth() == image.getHeight()) {
                orderedImages.add(image);
            }
        }
        // maskTypes has no 256 or 512 entry because only widths up to 128 take the branch that
        // writes a mask chunk.
        Map<Integer, Integer> iconTypes = new LinkedHashMap<Integer, Integer>();
        iconTypes.put(16, ICON_16);
        iconTypes.put(32, ICON_32);
        iconTypes.put(48, ICON_48);
        iconTypes.put(128, ICON_128);
        iconTypes.put(256, ICON_256);
        iconTypes.put(512, ICON_512);
        Map<Integer, Integer> maskTypes = new LinkedHashMap<Integer, Integer>();
        maskTypes.put(16, MASK_16);
        maskTypes.put(32, MASK_32);
        maskTypes.put(48, MASK_48);
        maskTypes.put(128, MASK_128);

        List<byte[]> chunks = new ArrayList<byte[]>();
        // Starts at 8 for the file header (MAGIC plus this length field) and grows by each full
        // chunk, headers included, so it equals the number of bytes written.
        int size = 8;

        for (BufferedImage image : orderedImages) {
            Integer iconCode = iconTypes.get(image.getWidth());
            if (iconCode != null) {
                if (image.getWidth() <= 128) {
                    // These are packed ARGB ints in row-major order, 1024 of them for 32x32. The
                    // color and alpha chunks share them, so both follow the same pixel order.
                    int[] data = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                    chunks.add(encodeChunk(iconCode, compressRle(data)));
                    size += chunks.get(chunks.size() - 1).length;

                    chunks.add(encodeChunk(maskTypes.get(image.getWidth()), extractAlpha(data)));
                    size += chunks.get(chunks.size() - 1).length;
                } else {
                    // If no ImageIO writer is registered for "jpeg2000", ImageIO.write returns
                    // false and this size is left out of the file.
                    byte[] content = encodeJpeg2000(image);
                    if (content != null) {
                        chunks.add(encodeChunk(iconCode, content));
                        size += chunks.get(chunks.size() - 1).length;
                    }
                }
            }
        }
        // Reached when no square image had a supported width, or when the only ones were 256 or
        // 512 without a JPEG 2000 writer; the output file is then never opened.
        if (chunks.size() == 0) {
            throw new IOException("No images at supported sizes. The macOS icon format only accepts the formats 16x16, 32x32, 48x48, 128x128, 256x256 and 512x512.");
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(MAGIC);
            out.writeInt(size);
            for (byte[] chunk : chunks) {
                out.write(chunk);
            }
        } finally {
            out.close();
        }
    }

    /**
     * The length field counts the 8 header bytes too, so a 256-byte 16x16 mask becomes a 264-byte
     * chunk; getMaxIconSize skips length minus 8 for this reason.
     */
    private static byte[] encodeChunk(Integer type, byte[] content) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        out.writeInt(type);
        out.writeInt(8 + content.length);
        out.write(content);
        out.flush();
        return baos.toByteArray();
    }

    /**
     * Shifting right by 24 moves alpha into the low byte and the byte cast drops the rest, so
     * 0x80FF0000 gives 0x80.
     */
    private static byte[] extractAlpha(int[] data) {
        final byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] >> 24);
        }
        return result;
    }

    // Run-length encodes the red, green and blue channels one after another.
    private static byte[] compressRle(int[] data) {
        // Output is a series of packets. A control byte below 128 is followed by control plus one
        // literal bytes; one of 128 or more, read unsigned, is followed by a single byte repeated
        // control minus 125 times. The buffer is trimmed to outputPointer at the end.
        byte outputBuffer[] = new byte[data.length * 6];
        int outputPointer;

        // large images start with four zero bytes
        if (data.length * 4 >= 65536) {
            outputPointer = 4;
        } else {
            outputPointer = 0;
        }

        // Holds the pending run. Literal runs stop at 128 bytes and repeats at 130, the largest
        // counts a control byte can encode (127 + 1 and 255 - 125).
        byte[] temp = new byte[140];
        for (int k = 16; k >= 0; k -= 8) {
            temp[0] = (byte) ((data[0] >> k) & 0xFF);
            int tempIndex = 1;
            int tempType = 0;

            for (int i = 1; i < data.length; i++) {
                byte nextByte = (byte) ((data[i] >> k) & 0xFF);
                // A run always takes its first two bytes; the third makes it a repeat only if it
                // equals both before it.
                if (tempIndex < 2) {
                    temp[tempIndex++] = nextByte;
                } else if (tempIndex == 2) {
                    if (nextByte == temp[tempIndex - 1] && nextByte == temp[tempIndex - 2]) {
                        tempType = 1;
                    } else {
                        tempType = 0;

                    }
                    temp[tempIndex++] = nextByte;
                } else if (tempType == 0 && tempIndex < 128) {
                    // Three equal bytes end a literal run. All but its last two bytes are emitted
                    // with control tempIndex - 3, and those two plus nextByte start a repeat.
                    // Pending A B C C followed by C emits control 1, A, B and keeps C C C.
                    if (nextByte == temp[tempIndex - 1] && nextByte == temp[tempIndex - 2]) {
                        outputBuffer[outputPointer] = (byte) (tempIndex - 3);
                        outputPointer++;
                        System.arraycopy(temp, 0, outputBuffer, outputPointer, tempIndex - 2);
                        outputPointer += tempIndex - 2;
                        temp[0] = temp[tempIndex - 2];
                        temp[1] = temp[tempIndex - 1];
                        temp[2] = nextByte;
                        tempIndex = 3;
                        tempType = 1;
                    } else {
                        temp[tempIndex++] = nextByte;
                    }
                } else if (tempType == 1 && tempIndex < 130) {
                    // A differing byte ends the repeat, which is written as control tempIndex +
                    // 125 plus the byte once, so five equal bytes give control 130. nextByte then
                    // starts a literal run.
                    if (nextByte == temp[tempIndex - 1] && nextByte == temp[tempIndex - 2]) {
                        temp[tempIndex++] = nextByte;
                    } else {
                        outputBuffer[outputPointer] = (byte) (tempIndex + 125);
                        outputPointer++;
                        outputBuffer[outputPointer] = temp[0];
                        outputPointer++;
                        temp[0] = nextByte;
                        tempIndex = 1;
                        tempType = 0;
                    }
                } else {
                    // A run that reached its cap is written out whole, and nextByte starts a new
                    // literal run.
                    if (tempType == 0) {
                        outputBuffer[outputPointer] = (byte) (tempIndex - 1);
                        outputPointer++;
                        System.arraycopy(temp, 0, outputBuffer, outputPointer, tempIndex);
                        outputPointer += tempIndex;
                    } else if (tempType == 1) {
                        outputBuffer[outputPointer] = (byte) (tempIndex + 125);
                        outputPointer++;
                        outputBuffer[outputPointer] = temp[0];
                        outputPointer++;
                    }
                    temp[0] = nextByte;
                    tempIndex = 1;
                    tempType = 0;
                }
            }

            if (tempIndex > 0) {
                if (tempType == 0) {
                    outputBuffer[outputPointer] = (byte) (tempIndex - 1);
                    outputPointer++;
                    System.arraycopy(temp, 0, outputBuffer, outputPointer, tempIndex);
                    outputPointer += tempIndex;
                } else if (tempType == 1) {
                    outputBuffer[outputPointer] = (byte) (tempIndex + 125);
                    outputPointer++;
                    outputBuffer[outputPointer] = temp[0];
                    outputPointer++;
                }
            }
        }

        byte[] result = new byte[outputPointer];
        System.arraycopy(outputBuffer, 0, result, 0, outputPointer);

        return result;
    }

    /**
     * Returns null if no ImageIO writer is registered for "jpeg2000".
     */
    private static byte[] encodeJpeg2000(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return ImageIO.write(image, "jpeg2000", out) ? out.toByteArray() : null;
    }

    /**
     * Returns the largest color icon size found, or -1 if there is none; mask chunks and unknown
     * chunk types are skipped without changing the result.
     */
    public static int getMaxIconSize(File file) throws IOException {
        int result = -1;
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            if (in.readInt() != MAGIC) {
                throw new IOException(file + " doesn't start with icns");
            }
            in.readInt();
            // The loop ends only when readInt hits end of file. That EOFException is caught below
            // as normal completion, so the method returns what it gathered so far.
            while (true) {
                int type = in.readInt();
                switch (type) {
                    case ICON_256:
                        result = Math.max(result, 256);
                        break;
                    case ICON_512:
                        result = Math.max(result, 512);
                        break;
                    case ICON_48:
                        result = Math.max(result, 48);
                        break;
                    case ICON_32:
                        result = Math.max(result, 32);
                        break;
                    case ICON_16:
                        result = Math.max(result, 16);
                        break;
                    case ICON_128:
                        result = Math.max(result, 128);
                        break;
                }
                // Each length includes the 8-byte header, so skipping length minus 8 lands on the
                // next type code.
                in.skipBytes(in.readInt() - 8);
            }
        } catch (EOFException ignored) {

        } finally {
            if (in != null) {
                in.close();
            }
        }
        return result;
    }
}
