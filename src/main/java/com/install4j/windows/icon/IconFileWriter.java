/*
 * Writes Windows .ico files from a list of image files. writeIcon reads each image, skips sizes
 * that cannot be written, and turns each kept image into an 8-bit palette entry plus, for
 * non-indexed sources, a 32-bit entry sharing the same mask. writeIconFile then writes the
 * directory, whose offsets are computed from the same size formulas, followed by each bitmap. If
 * writing fails, the partial output file is deleted.
 */
package com.install4j.windows.icon;

import com.ejt.framework.image.IndexedIcon;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class IconFileWriter {
    /**
     * An empty list, or one where every image is skipped, writes a file holding only the six-byte
     * header with a count of zero.
     */
    public static void writeIcon(File f, List<File> images) throws IOException {
        List<IconEntry> iconEntries = new ArrayList();
        IndexedIcon previousCopy = null;
        for (File imageFile : images) {
            // A missing file, an unreadable file and one ImageIO cannot decode each abort the
            // whole icon with an IOException.
            if (!imageFile.exists()) {
                throw new IOException("Image file \"" + imageFile + "\" for application icon does not exist.");
            }
            BufferedImage image;
            try {
                image = ImageIO.read(imageFile);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new IOException("Image file \"" + imageFile + "\" is corrupted and cannot be read.", e);
            }
            if (image == null) {
                throw new IOException("The file \"" + imageFile + "\" does not seem to be a valid image file.");
            }
            // Images are skipped without error when their width is not a multiple of 8 or when
            // width or height exceeds 256; for example a 20x20 image is dropped.
            if ((image.getWidth() & 7) != 0 || image.getWidth() > 256 || image.getHeight() > 256) continue;
            boolean isIndexed = image.getColorModel() instanceof IndexColorModel;
            if (isIndexed) {
                // indexed images are converted to RGBA before the palette image is computed
                ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(1000), new int[]{8, 8, 8, 8}, true, true, 2, 0);
                ColorConvertOp converterOp = new ColorConvertOp(image.getColorModel().getColorSpace(), cm.getColorSpace(), null);
                BufferedImage convertedImage = converterOp.createCompatibleDestImage(image, cm);
                converterOp.filter(image, convertedImage);
                image = convertedImage;
            }
            // Each IndexedIcon is built with the previous one passed in, so the images are
            // processed in list order.
            previousCopy = new IndexedIcon(image, previousCopy);
            iconEntries.add(new IconEntry(previousCopy.getImage(), previousCopy.getMask(), true));
            // For non-indexed sources, a second 32-bit entry is made from a fresh read of the file
            // and reuses the palette entry's mask.
            if (!isIndexed) {
                image = ImageIO.read(imageFile);
                iconEntries.add(new IconEntry(image, previousCopy.getMask(), false));
            }
        }
        writeIconFile(iconEntries, f);
    }

    private static void writeIconFile(List<IconEntry> iconEntrySet, File outputFile) throws IOException {
        FileOutputStream fileOut = new FileOutputStream(outputFile);
        LittleEndianWriter out = new LittleEndianWriter(new BufferedOutputStream(fileOut));
        boolean written = false;
        try {
            IconFileWriter.writeIconDirectory(iconEntrySet, out);
            IconFileWriter.writeIconImages(iconEntrySet, out);
            out.close();
            written = true;
        } finally {
            // On failure, the underlying stream is closed and the partial file is deleted; the
            // original exception still propagates.
            if (!written) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
                outputFile.delete();
            }
        }
    }

    private static void writeIconDirectory(List<IconEntry> iconEntrySet, LittleEndianWriter out) throws IOException {
        // Header words: reserved 0, type 1 for icon, then the entry count.
        out.writeWord(0);
        out.writeWord(1);
        out.writeWord(iconEntrySet.size());
        // The first image follows the 6-byte header and 16 bytes per entry; with two entries it
        // starts at byte 38.
        int offset = 6 + iconEntrySet.size() * 16;
        for (IconEntry entry : iconEntrySet) {
            BufferedImage image = entry.getImage();
            out.writeByte(image.getWidth());
            out.writeByte(image.getHeight());
            out.writeByte(0);
            out.writeByte(0);
            // Colour planes are fixed at 1.
            out.writeWord(1);
            int bitsPerPixel;
            int imageByteCount;
            if (entry.isIndexed()) {
                bitsPerPixel = 8;
                // 1064 is the 40-byte bitmap header plus 256 palette entries of 4 bytes. A 32x32
                // image takes 1064 + (4 + 32) * 32 = 2216 bytes.
                imageByteCount = 1064 + (maskRowBytes(image) + pixelRowBytes(image)) * image.getHeight();
            } else {
                bitsPerPixel = 32;
                // A 32x32 image takes 40 + 4096 + 128 = 4264 bytes. These formulas must match what
                // writeIconImages emits, or the offsets point at the wrong data.
                imageByteCount = 40 + image.getHeight() * image.getWidth() * 4 + maskRowBytes(image) * image.getHeight();
            }
            out.writeWord(bitsPerPixel);
            out.writeDword(imageByteCount);
            out.writeDword(offset);
            offset += imageByteCount;
        }
    }

    private static void writeIconImages(List<IconEntry> iconEntrySet, LittleEndianWriter out) throws IOException {
        int p;
        int bitsPerPixel;
        byte[] pixelValue = new byte[1];
        for (IconEntry entry : iconEntrySet) {
            BufferedImage image = entry.getImage();
            byte[][] mask = entry.getMask();
            Raster raster = image.getRaster();
            out.writeDword(40L);
            out.writeDword((long)image.getWidth());
            // The height is doubled because the pixel data is followed by the AND mask of equal
            // row count.
            out.writeDword(2 * image.getHeight());
            out.writeWord(1);
            int imageByteCount;
            if (entry.isIndexed()) {
                bitsPerPixel = 8;
                imageByteCount = (maskRowBytes(image) + pixelRowBytes(image)) * image.getHeight();
            } else {
                bitsPerPixel = 32;
                imageByteCount = image.getHeight() * image.getWidth() * 4 + maskRowBytes(image) * image.getHeight();
            }
            out.writeWord(bitsPerPixel);
            // Compression 0, then the image size; the remaining four dwords (resolutions and
            // colour counts) are zero.
            out.writeDword(0L);
            out.writeDword(imageByteCount);
            out.writeDword(0L);
            out.writeDword(0L);
            out.writeDword(0L);
            out.writeDword(0L);
            if (entry.isIndexed()) {
                // All 256 palette slots are written in blue, green, red, zero order, which
                // requires the entry image to carry an IndexColorModel.
                IndexColorModel colorModel = (IndexColorModel)image.getColorModel();
                for (p = 0; p < 256; ++p) {
                    out.writeByte(colorModel.getBlue(p));
                    out.writeByte(colorModel.getGreen(p));
                    out.writeByte(colorModel.getRed(p));
                    out.writeByte(0);
                }
                // Rows are written bottom-up, as the bitmap format expects.
                for (p = image.getHeight() - 1; p >= 0; --p) {
                    int q;
                    for (q = 0; q < image.getWidth(); ++q) {
                        raster.getDataElements(q, p, pixelValue);
                        out.writeByte(pixelValue[0]);
                    }
                    // Pads each row to pixelRowBytes; since only widths that are multiples of 8
                    // reach here, the padding count is zero.
                    for (q = 0; q < IconFileWriter.pixelRowBytes(image) - image.getWidth(); ++q) {
                        out.writeByte(0);
                    }
                }
            } else {
                for (p = image.getHeight() - 1; p >= 0; --p) {
                    for (int q = 0; q < image.getWidth(); ++q) {
                        out.writeDword((long)image.getRGB(q, p));
                    }
                }
            }
            // Mask rows are also written bottom-up, each row as long as the mask array row.
            for (p = image.getHeight() - 1; p >= 0; --p) {
                for (int q = 0; q < mask[p].length; ++q) {
                    out.writeByte(mask[p][q]);
                }
            }
        }
    }

    private static int maskRowBytes(BufferedImage image) {
        // Bits are rounded up to whole bytes, then to a multiple of 4. Width 16 gives 2, rounded
        // to 4; width 48 gives 6, rounded to 8.
        return (image.getWidth() + 7 >> 3) + 3 & 0xFFFFFFFC;
    }

    private static int pixelRowBytes(BufferedImage image) {
        // With one byte per pixel this is the width rounded up to a multiple of 4, for example 30
        // becomes 32.
        int bitsPerPixel = 1;
        return (image.getWidth() * bitsPerPixel + bitsPerPixel - 1) / bitsPerPixel + 3 & 0xFFFFFFFC;
    }

    public static void writeIcon(String[] args) throws IOException {
        // The first argument is the output file and the rest are images; an empty array throws
        // ArrayIndexOutOfBoundsException.
        File outFile = new File(args[0]);
        List<File> imageFiles = new ArrayList<File>();
        for (int i = 1; i < args.length; ++i) {
            imageFiles.add(new File(args[i]));
        }
        IconFileWriter.writeIcon(outFile, imageFiles);
    }

    /**
     * One directory entry: the image to write, its row-major AND mask, and whether it is written
     * as 8-bit palette or 32-bit data.
     */
    private static class IconEntry {
        private BufferedImage image;
        private byte[][] mask;
        private boolean indexed;

        public IconEntry(BufferedImage image, byte[][] mask, boolean indexed) {
            this.image = image;
            this.mask = mask;
            this.indexed = indexed;
        }

        public BufferedImage getImage() {
            return this.image;
        }

        public byte[][] getMask() {
            return this.mask;
        }

        public boolean isIndexed() {
            return this.indexed;
        }
    }
}
