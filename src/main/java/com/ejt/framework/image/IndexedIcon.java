package com.ejt.framework.image;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An icon image converted to 256 colors with a palette, and its transparency mask as used in
 * Windows icon files. The palette holds the exact colors if they fit, starting with the colors of
 * the previous icon so that the sizes of one icon share their colors; otherwise the colors are
 * matched to a standard palette. Pixels with an alpha below 128 are transparent: their mask bit
 * is set and their color is black.
 */
public class IndexedIcon {
    private static final int PALETTE_SIZE = 256;

    private final BufferedImage image;
    private final byte[][] mask;
    private final int[] palette;

    /**
     * @param previous the icon converted before, or null
     */
    public IndexedIcon(BufferedImage source, IndexedIcon previous) {
        int width = source.getWidth();
        int height = source.getHeight();
        int maskRowBytes = ((width + 7) >> 3) + 3 & ~3;
        mask = new byte[height][maskRowBytes];

        List<Integer> colors = new ArrayList<>();
        Map<Integer, Integer> indexes = new HashMap<>();
        colors.add(0);
        indexes.put(0, 0);
        if (previous != null) {
            for (int rgb : previous.palette) {
                if (!indexes.containsKey(rgb)) {
                    indexes.put(rgb, colors.size());
                    colors.add(rgb);
                }
            }
        }
        boolean exact = true;
        for (int y = 0; y < height && exact; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                int rgb = argb & 0xffffff;
                if ((argb >>> 24) >= 128 && !indexes.containsKey(rgb)) {
                    if (colors.size() == PALETTE_SIZE) {
                        exact = false;
                        break;
                    }
                    indexes.put(rgb, colors.size());
                    colors.add(rgb);
                }
            }
        }

        if (exact) {
            palette = new int[PALETTE_SIZE];
            for (int i = 0; i < colors.size(); i++) {
                palette[i] = colors.get(i);
            }
            byte[] r = new byte[PALETTE_SIZE];
            byte[] g = new byte[PALETTE_SIZE];
            byte[] b = new byte[PALETTE_SIZE];
            for (int i = 0; i < PALETTE_SIZE; i++) {
                r[i] = (byte)(palette[i] >> 16);
                g[i] = (byte)(palette[i] >> 8);
                b[i] = (byte)palette[i];
            }
            image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, PALETTE_SIZE, r, g, b));
        } else {
            image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
            IndexColorModel colorModel = (IndexColorModel)image.getColorModel();
            palette = new int[PALETTE_SIZE];
            for (int i = 0; i < Math.min(PALETTE_SIZE, colorModel.getMapSize()); i++) {
                palette[i] = colorModel.getRGB(i) & 0xffffff;
            }
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                if ((argb >>> 24) < 128) {
                    mask[y][x >> 3] |= (byte)(0x80 >> (x & 7));
                    image.setRGB(x, y, 0xff000000);
                } else if (exact) {
                    image.getRaster().setSample(x, y, 0, indexes.get(argb & 0xffffff));
                } else {
                    image.setRGB(x, y, argb | 0xff000000);
                }
            }
        }
    }

    /**
     * Returns the image with 8 bits per pixel and an index color model of 256 colors.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Returns the transparency mask, one row per image row from the top, one bit per pixel from
     * the most significant bit, each row padded to a multiple of 4 bytes.
     */
    public byte[][] getMask() {
        return mask;
    }
}
