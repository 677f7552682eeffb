package com.ejt.framework.html;

import com.ejt.framework.FrameworkContext;
import com.ejt.framework.gui.ResourceIcon;
import com.exe4j.ApplicationDescriptor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Writes HTML fragments for reports: escaped text, images that are copied next to the report,
 * rendered labels and the connector lines of trees.
 */
public class HtmlUtil {
    // size of the tree connector images
    private static final int TREE_IMAGE_SIZE = 16;
    private static final Color TREE_LINE_COLOR = new Color(0x80, 0x80, 0x80);

    private static final String TREE_BLANK = "tree_blank.png";
    private static final String TREE_LINE = "tree_line.png";
    private static final String TREE_BRANCH = "tree_branch.png";
    private static final String TREE_LAST = "tree_last.png";

    /**
     * Replaces the characters with a meaning in HTML by entities. Null gives an empty string.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Same as {@link #escape(String)}.
     */
    public static String escapeHtml(String text) {
        return escape(text);
    }

    /**
     * Writes an image element for an image relative to the report.
     *
     * @param spaced true to follow the image by a space, for an image in front of text
     */
    public static void writeImage(PrintWriter out, String src, int width, int height, boolean spaced) {
        writeImage(out, src, width, height, spaced, null);
    }

    /**
     * Writes an image element like {@link #writeImage(PrintWriter, String, int, int, boolean)}
     * with an alignment, for example "absmiddle"; null writes none.
     */
    public static void writeImage(PrintWriter out, String src, int width, int height, boolean spaced, String align) {
        out.print("<img src=\"");
        out.print(escape(src.replace('\\', '/')));
        out.print("\" width=\"" + width + "\" height=\"" + height + "\" border=\"0\"");
        if (align != null) {
            out.print(" align=\"" + align + "\"");
        }
        out.print(" />");
        if (spaced) {
            out.print("&nbsp;");
        }
    }

    /**
     * Copies the image with the resource path from the application's image resources to the same
     * path in the directory.
     */
    public static void copyImage(String resourcePath, File imageDir) {
        String name = getImageResourceBase() + resourcePath;
        try (InputStream in = HtmlUtil.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Image resource " + name + " not found");
            }
            File target = new File(imageDir, resourcePath);
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String getImageResourceBase() {
        ApplicationDescriptor descriptor = FrameworkContext.getDescriptor();
        return descriptor == null ? "images/" : descriptor.getResourceBasePath() + "/images/";
    }

    /**
     * Writes an image of one color into the directory and returns its file name.
     */
    public static String createColorImage(Color color, File imageDir) {
        String name = String.format(Locale.ROOT, "color_%06x.png", color.getRGB() & 0xffffff);
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color.getRGB());
        writePng(image, new File(imageDir, name));
        return name;
    }

    /**
     * Writes the text of a label, as HTML if the label shows HTML and escaped otherwise.
     */
    public static void writeLabel(JLabel label, PrintWriter out) {
        String text = label.getText();
        if (text == null) {
            return;
        }
        if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            out.print(text.substring(6).replaceAll("(?i)</html>\\s*$", ""));
        } else {
            out.print(escape(text));
        }
    }

    /**
     * Same as {@link #writeLabel(JLabel, PrintWriter)}, for a cell renderer.
     */
    public static void writeRendererText(JLabel renderer, PrintWriter out) {
        writeLabel(renderer, out);
    }

    /**
     * Writes the icon of a rendered label, copied into the directory, and its text.
     */
    public static void writeRenderedLabel(PrintWriter out, JLabel label, File imageDir) {
        Icon icon = label.getIcon();
        if (icon instanceof ResourceIcon) {
            String path = ((ResourceIcon)icon).getResourcePath();
            copyImage(path, imageDir);
            writeImage(out, path, icon.getIconWidth(), icon.getIconHeight(), true, "absmiddle");
        }
        writeLabel(label, out);
    }

    /**
     * Writes the images of the tree connector lines into the directory.
     */
    public static void copyTreeImages(File imageDir) {
        writePng(createTreeImage(false, false, false), new File(imageDir, TREE_BLANK));
        writePng(createTreeImage(true, true, false), new File(imageDir, TREE_LINE));
        writePng(createTreeImage(true, true, true), new File(imageDir, TREE_BRANCH));
        writePng(createTreeImage(true, false, true), new File(imageDir, TREE_LAST));
    }

    /**
     * Writes the indentation of a tree node: for each ancestor below the root a vertical line if
     * the ancestor has a following sibling, else a blank.
     */
    public static void writeTreeIndent(PrintWriter out, TreePath path) {
        Object[] nodes = path.getPath();
        for (int i = 1; i < nodes.length - 1; i++) {
            TreeNode node = (TreeNode)nodes[i];
            TreeNode parent = node.getParent();
            boolean hasNextSibling = parent != null && parent.getIndex(node) < parent.getChildCount() - 1;
            writeImage(out, hasNextSibling ? TREE_LINE : TREE_BLANK, TREE_IMAGE_SIZE, TREE_IMAGE_SIZE, false, "absmiddle");
        }
    }

    /**
     * Writes the connector in front of a tree node: a branch if the node has a following sibling,
     * else the end of the line.
     *
     * @param spaced true to follow the connector by a space
     */
    public static void writeTreeConnector(PrintWriter out, boolean isLeaf, boolean hasNextSibling, boolean spaced) {
        writeImage(out, hasNextSibling ? TREE_BRANCH : TREE_LAST, TREE_IMAGE_SIZE, TREE_IMAGE_SIZE, spaced && isLeaf, "absmiddle");
    }

    /**
     * Draws a connector image: the upper half of the vertical line, its lower half and the
     * horizontal line to the node.
     */
    private static BufferedImage createTreeImage(boolean upper, boolean lower, boolean horizontal) {
        BufferedImage image = new BufferedImage(TREE_IMAGE_SIZE, TREE_IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(TREE_LINE_COLOR);
        int middle = TREE_IMAGE_SIZE / 2;
        if (upper) {
            g.drawLine(middle, 0, middle, middle);
        }
        if (lower) {
            g.drawLine(middle, middle, middle, TREE_IMAGE_SIZE - 1);
        }
        if (horizontal) {
            g.drawLine(middle, middle, TREE_IMAGE_SIZE - 1, middle);
        }
        g.dispose();
        return image;
    }

    private static void writePng(BufferedImage image, File file) {
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
