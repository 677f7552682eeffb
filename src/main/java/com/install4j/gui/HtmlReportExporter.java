/*
 * Writes a standalone HTML report of a project and provides static helpers for writing report
 * fragments such as sections, key-value tables, lists, trees and table models. exportReport asks
 * for a target file, which also sets the shared static imageDir, then writes the page header,
 * hands the writer to the project configuration for the body, closes the page and shows the file's
 * URL. Every helper that emits an image first copies its resource into imageDir, so the HTML can
 * refer to it by a relative path beside the report. The layout helpers work in pairs:
 * writeTableOpen, then writeSectionStart or writeSectionHeader with writeSectionEnd for each
 * section, then writeTableClose; writeIconRow pairs with writeIconRowEnd.
 */
package com.install4j.gui;

import com.ejt.framework.gui.CompositeIcon;
import com.ejt.framework.gui.ResourceIcon;
import com.ejt.framework.html.HtmlFileFilter;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.config.CommonSettings;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.settings.ExportConfig;
import com.install4j.config.variables.Variable;
import com.install4j.gui.views.ContainerView;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileChooserQuestion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HtmlReportExporter {
    /**
     * Tag constants for callers that build simple tables and lists themselves; simpleTableTag
     * selects the table.simple rules defined in the report header's style block.
     */
    public final static String simpleTableTag = "<table class=\"simple\">";
    public final static String tableCloseTag = "</table>";
    public final static String orderedListOpenTag = "<ol>\n";
    public final static String orderedListCloseTag = "</ol>\n";
    public final static String unorderedListOpenTag = "<ul>\n";
    public final static String unorderedListCloseTag = "</ul>\n";
    public final static String listItemCloseTag = "</li>";

    /**
     * Target directory for image copies, shared by all static helpers; it is null until
     * chooseOutputFile first runs, and after a file is chosen it holds that file's parent, so
     * images land beside the report.
     */
    private static File imageDir;

    /**
     * Frame used as the dialog parent, as the wait-cursor target and as context for the body
     * export.
     */
    private ProjectFrame owner;

    /**
     * Copies the icon's resource into imageDir and returns the same resource path, which the HTML
     * then uses as a relative path; any Icon that is not a ResourceIcon fails the cast with
     * ClassCastException.
     */
    public static String writeIconImage(Icon icon) {
        String relativePath = ((ResourceIcon)icon).getResourcePath();
        HtmlUtil.copyImage(relativePath, imageDir);
        return relativePath;
    }

    /**
     * Opens a list item with a paragraph after the value, to be closed by the caller with
     * listItemCloseTag; the value is not escaped, so it may carry markup.
     */
    public static String listItemOpen(String value) {
        return "<li>" + value + "<p>";
    }

    /**
     * Writes an h3 with the step's icon shown at 32 by 32 before the unescaped title;
     * getIcon(true) must return a ResourceIcon.
     */
    public static void writeHeading(PrintWriter out, ContainerView step) {
        out.print("<h3>");

        ResourceIcon icon = (ResourceIcon)step.getIcon(true);
        String relativePath = writeIconImage(icon);
        HtmlUtil.writeImage(out, relativePath, 32, 32, true, "absmiddle");

        out.print(step.getTitle());
        out.print("</h3>\n");
    }

    public static void writeHorizontalRule(PrintWriter out) {
        out.print("\n<hr size=\"1\"/><br />\n");
    }

    /**
     * Opens the layout table that the section helpers fill; close it with writeTableClose.
     */
    public static void writeTableOpen(PrintWriter out) {
        out.print("\n<table border=\"0\" cellspacing=\"15\">");
    }

    /**
     * Section heading without a suffix; end the section with writeSectionEnd.
     */
    public static void writeSectionStart(PrintWriter out, String sectionName, Icon sectionIcon) {
        writeSectionHeader(out, sectionName, sectionIcon, null);
    }

    /**
     * Writes two rows: a full-width heading row, then the start of a content row whose first cell
     * is a 40-pixel indent, leaving the second cell open for the caller's content. The name is
     * escaped but the suffix is written raw, so it may hold markup; a null name writes only a
     * non-breaking space in place of the heading, and the icon is skipped when null.
     */
    public static void writeSectionHeader(PrintWriter out, String sectionName, Icon sectionIcon, String suffix) {
        out.print("\n<tr><td colspan=\"2\">");

        if (sectionName != null) {
            out.print("<h4>");
            if (sectionIcon != null) {
                HtmlUtil.writeImage(out, writeIconImage(sectionIcon), sectionIcon.getIconWidth(), sectionIcon.getIconHeight(), true, "absmiddle");
            }
            out.print(HtmlUtil.escape(sectionName));

            if (suffix != null) {
                out.print(suffix);
            }
            out.print("</h4>");
        } else {            
            out.print("&nbsp;");
        }
        out.print("</td></tr>\n");
        out.print("<tr><td width=\"40\">&nbsp;</td><td>\n");
    }

    /**
     * Closes the content cell and row that writeSectionHeader left open.
     */
    public static void writeSectionEnd(PrintWriter out) {
        out.print("\n<br /></td></tr>\n");
    }

    public static void writeTableClose(PrintWriter out) {
        out.print("</table>\n");
    }

    /**
     * Starts a small table with the icon beside the unescaped text, then opens an indented cell
     * below the text for the caller's content, which writeIconRowEnd closes.
     */
    public static void writeIconRow(PrintWriter out, String text, Icon icon) {
        out.print("<table border=\"0\">");
        out.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
        HtmlUtil.writeImage(out, writeIconImage(icon), icon.getIconWidth(), icon.getIconHeight(), false);
        out.print("</td><td style=\"padding-top:5 padding-bottom:5\">");
        out.print(text);
        out.print("</tr>\n<tr><td>&nbsp;</td><td>");
    }

    public static void writeIconRowEnd(PrintWriter out) {
        out.print("</td></tr></table>");
    }

    public static void writeKeyValueList(PrintWriter out, List<String[]> keyValuePairs) {
        writeKeyValueListOption(out, keyValuePairs, true);
    }

    /**
     * Converts the list to an array of pairs before delegating; each element must hold a key at
     * index 0 and a value at index 1.
     */
    public static void writeKeyValueListOption(PrintWriter out, List<String[]> keyValuePairs, boolean bold) {
        writeKeyValueRows(out, keyValuePairs.toArray(new String[keyValuePairs.size()][2]), bold);
    }

    public static void writeKeyValueArray(PrintWriter out, String[][] keyValuePairs) {
        writeKeyValueRows(out, keyValuePairs, true);
    }

    /**
     * Writes one row per pair: the key in a non-wrapping cell followed by a colon and two spaces,
     * then the value; neither part is escaped, so callers pass HTML-ready text. An empty array
     * still writes an empty table, and an element shorter than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void writeKeyValueRows(PrintWriter out, String[][] keyValuePairs, boolean bold) {
        out.print("<table border=\"0\">\n");
        for (String[] keyValuePair : keyValuePairs) {
            out.print("<tr valign=\"top\"><td>");

            if (bold) out.print("<b>");
            out.print("<nobr>");
            out.print(keyValuePair[0]);
            out.print("</nobr>:");
            if (bold) out.print("</b>");

            out.print("&nbsp;&nbsp;</td><td>");
            out.print(keyValuePair[1]);
            out.print("</td></tr>\n");
        }
        out.print("</table>\n");
    }

    /**
     * Renders each item with the given renderer as a list would, then turns the renderer's label
     * state into HTML: its icon images followed by the label via HtmlUtil.writeLabel, one item per
     * line. The renderer must be both a JLabel and a ListCellRenderer because the result is read
     * back from the renderer itself, not from the component it returns. An empty list writes the
     * text (no entries).
     */
    public static <T extends JLabel & ListCellRenderer> void writeListItems(PrintWriter out, List items, T listCellRenderer) {
        if (items.size() == 0) {
            out.print("(no entries)");
        } else {
            // A list that is never displayed, only passed as the renderer's list argument.
            JList dummyList = new JList();
            Iterator iter = items.iterator();
            int i = 0;
            while (iter.hasNext()) {
                out.print("<nobr>");

                Object item = iter.next();
                // The running index starts at 0 and is passed as the item's row index.
                renderItem(listCellRenderer, dummyList, i++, item);

                Icon icon = listCellRenderer.getIcon();
                // Only composite and resource icons produce images; an icon of any other type
                // writes nothing before the label.
                if (icon != null) {
                    // Composite icons become consecutive images; parts that are not resource icons
                    // cannot be copied, so a white image of the same size takes their place and
                    // keeps the following parts in position.
                    if (icon instanceof CompositeIcon) {
                        Icon[] icons = ((CompositeIcon)icon).getIcons();
                        for (Icon subIcon : icons) {
                            if (subIcon instanceof ResourceIcon) {
                                writeIcon(out, (ResourceIcon)subIcon);
                            } else {
                                HtmlUtil.writeImage(out, HtmlUtil.createColorImage(Color.WHITE, imageDir), subIcon.getIconWidth(), subIcon.getIconHeight(), true);
                            }
                        }
                    } else if (icon instanceof ResourceIcon) {
                        writeIcon(out, (ResourceIcon)icon);
                    }
                }
                HtmlUtil.writeLabel(listCellRenderer, out);

                out.print("</nobr><br />");
            }
        }
    }

    /**
     * Configures the renderer for the item as unselected and without focus; the returned component
     * is ignored because the renderer is the label that is read afterwards.
     */
    private static <T extends JLabel & ListCellRenderer> void renderItem(T listCellRenderer, JList dummyList, int i, Object item) {
        listCellRenderer.getListCellRendererComponent(dummyList, item, i, false, false);
    }

    /**
     * Copies the icon resource beside the report and writes it at the icon's own size; a null icon
     * writes nothing.
     */
    private static void writeIcon(PrintWriter out, ResourceIcon t) {
        if (t != null) {
            HtmlUtil.copyImage(t.getResourcePath(), imageDir);
            HtmlUtil.writeImage(out, t.getResourcePath(), t.getIconWidth(), t.getIconHeight(), true);
        }
    }

    /**
     * Writes each variable as a name = value row with both parts escaped; an empty list writes the
     * message in parentheses instead, e.g. the message no variables gives (no variables).
     */
    public static void writeConfigEntries(PrintWriter out, List<? extends Variable> entries, String emptyMessage) {
        if (entries.size() == 0) {
            out.print("(");
            out.print(emptyMessage);
            out.print(")");
        } else {
            out.print("<table border=\"0\">\n");
            for (Variable configEntry : entries) {
                out.print("<tr valign=\"top\"><td>");
                out.print(HtmlUtil.escape(configEntry.getName()));
                out.print("</td><td> = </td><td>");
                out.print(HtmlUtil.escape(configEntry.getValue()));
                out.print("</td></tr>\n");
            }
            out.print("</table>\n");
        }
    }

    /**
     * Flattens the tree into one table row per node in preorder, the order of a fully expanded
     * tree, with indent and connector images drawing the structure. The tree images are copied to
     * imageDir first, and the root must be a DefaultMutableTreeNode. The result is true on every
     * path.
     */
    public static boolean writeTree(PrintWriter out, TreeModel tree, TreeCellRenderer cellRenderer, boolean withRoot) {
        HtmlUtil.copyTreeImages(imageDir);
        out.print("<style>th {border:1px solid #BBBBBB;padding: 3px; margin-bottom: 3px}\ntd {whitespace:nowrap;}</style>");
        out.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse:collapse;\">\n");

        // y counts the rows written and is passed to the renderer as the row index; with the root
        // shown, its first child is row 1, otherwise row 0.
        int y = 0;
        // A JTree that is never displayed, used only as the renderer's tree argument.
        JTree treeComponent = new JTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getRoot();
        if (withRoot) {
            writeTreeNode(out, root, cellRenderer, treeComponent, y, true);
            y++;
        }

        // Preorder visits the root first; the identity check below skips it because it was either
        // written above or is meant to stay hidden.
        Enumeration enumeration = root.preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            if (node != root) {
                writeTreeNode(out, node, cellRenderer, treeComponent, y, false);
                y++;
            }
        }
        out.print("</table>");
        return true;
    }

    /**
     * Writes one row with a single cell: indent and connector images derived from the node's path,
     * leaf state and whether a later sibling exists, then the rendered label. The renderer is
     * called as for an unselected, expanded node without focus, and its output is written only
     * when it is a JLabel.
     */
    private static void writeTreeNode(PrintWriter out, DefaultMutableTreeNode node, TreeCellRenderer cellRenderer, JTree treeComponent, int y,
                                      boolean rootNode) {
        boolean isLeaf = node.getChildCount() == 0;
        boolean hasNextSibling = node.getNextSibling() != null;

        Component renderer = cellRenderer.getTreeCellRendererComponent(treeComponent, node, false, true, isLeaf, y, false);

        out.print("<tr valign=\"top\">\n");

        if (renderer instanceof JLabel) {
            out.print("<td nowrap=\"nowrap\"");
            out.print(">");
        }

        // The root has no ancestors to indent for, so it gets no indent or connector and sits
        // flush left.
        if (!rootNode) {
            HtmlUtil.writeTreeIndent(out, new TreePath(node.getPath()));
            HtmlUtil.writeTreeConnector(out, isLeaf, hasNextSibling, true);
        }

        if (renderer instanceof JLabel) {
            HtmlUtil.writeRenderedLabel(out, (JLabel)renderer, imageDir);
        }

        out.print("</td>");

        out.print("\n</tr>\n");
    }

    public HtmlReportExporter(ProjectFrame owner) {
        this.owner = owner;
    }

    /**
     * Runs the whole export on the calling thread: choose a file, write header, body and footer,
     * then show the file's URL. Cancelling the chooser returns without writing anything. A write
     * failure shows an error dialog and the URL is still shown afterwards.
     */
    public void exportReport(ProjectTemplateConfig config) {
        try {
            BuildOptions buildOptions = new BuildOptions(owner);
            File outputFile = chooseOutputFile(config, buildOptions);
            if (outputFile == null) {
                return;
            }

            // The content pane is repainted at once so the area under the closed file dialog is
            // redrawn before the blocking export begins.
            JComponent topPanel = (JComponent)owner.getContentPane();
            topPanel.paintImmediately(0, 0, topPanel.getWidth(), topPanel.getHeight());
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outputFile);
                // OutputStreamWriter without a charset argument encodes with the platform default
                // charset.
                final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));

                writeReportHeader(writer, config);
                writeReportBody(writer, config, buildOptions);
                writeReportFooter(writer);

                writer.flush();
                // PrintWriter does not throw on write errors, so its error flag is turned into an
                // IOException for the handler below.
                if (writer.checkError()) {
                    throw new IOException("Error while writing " + outputFile.toString());
                }
                out.close();
            } catch (IOException e) {
                Install4JGui.showMessage(owner, "Export error", "Error while writing " + outputFile.toString(), JOptionPane.ERROR_MESSAGE);
            } finally {
                // Closes the stream when an exception skipped the close above; closing a
                // FileOutputStream that is already closed has no effect.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e1) {
                    // ignore
                }
            }

            try {
                Util.showUrl(outputFile.toURI().toURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } finally {
            // Restores the normal cursor on every way out, including cancel and runtime
            // exceptions.
            owner.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Opens the HTML document: a title with the escaped project name, the CSS that
     * writeTableModel's table.simple classes rely on, then a heading with the report icon and a
     * table of project file, application version and export time, followed by a rule. The body and
     * writeReportFooter must follow to complete the page.
     */
    private void writeReportHeader(PrintWriter out, ProjectTemplateConfig config) {
        String projectName = getProjectName(config);

        out.print("<html>\n");
        out.print("<head>\n");
        out.print("<title>");
        out.print("install4j");
        out.print(" report for project \"");
        out.print(HtmlUtil.escape(projectName));
        out.print("\"");
        out.print("</title>\n");
        out.print("<style>\n");

        out.print("body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}\n");
        out.print("table.simple {padding-right: 0px; padding-left: 0px; margin-right: 0px; margin-left: 0px; border-collapse:collapse;}\n");
        out.print("table.simple td.simple { border: 1px solid #4C4C4C; padding: 8px; margin:0px; vertical-align:top; border-collapse:collapse;}\n");
        out.print("table.simple th.simple { background-color: #E9E9F2; border: 1px solid #4C4C4C; padding: 8px; margin:0px; text-align:left; vertical-align:top; border-collapse:collapse;}\n");

        out.print("</style>");
        out.print("</head>\n");
        out.print("<body>\n");
        out.print("<h2>");

        HtmlUtil.copyImage("report_48.png", imageDir);
        HtmlUtil.writeImage(out, "report_48.png", 48, 48, true, "absmiddle");

        out.print("install4j");
        out.print(" report for project \"");
        out.print(HtmlUtil.escape(projectName));
        out.print("\"");
        out.print("</h2>\n");

        out.print("<table border=\"0\">\n");
        out.print("<tr>");

        out.print("<td><b>");

        out.print("<b>Project file:</b></td> ");
        out.print("<td>");
        if (config.isUnsaved()) {
            out.print("(not saved yet)");
        } else {
            out.print(HtmlUtil.escape(config.getProjectFilePath()));
        }
        out.print("</td></tr>\n");
        out.print("<tr>");

        out.print("<tr>");
        out.print("<td><b>Version of ");
        out.print("install4j");
        out.print(": </b></td> ");
        out.print("<td>");
        out.print(Install4JApplication.version);
        out.print("</td></tr>\n");
        out.print("<tr>");
        out.print("<td><b>Time of export: </b></td> ");
        out.print("<td>");
        // Full date and full time in the default locale, including the time zone.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        out.print(dateTimeInstance.format(new Date()));
        out.print("</td></tr>\n");

        out.print("</table>\n");

        writeHorizontalRule(out);
    }

    /**
     * buildOptions carries the Print IDs answer from the file dialog into the body export.
     */
    private void writeReportBody(PrintWriter out, ProjectTemplateConfig config, BuildOptions buildOptions) {
        config.exportTo(out, owner, buildOptions);
    }

    private void writeReportFooter(PrintWriter out) {
        out.print("</body>\n");
        out.print("</html>\n");
    }

    /**
     * Shows a save dialog for an HTML file with an extra Print IDs question preset from
     * buildOptions. The start directory is the stored export directory, loaded into imageDir only
     * while imageDir is still null. On approval the answer goes into buildOptions and the common
     * settings, and the chosen file's parent becomes both imageDir and the stored export
     * directory. Returns null when the dialog is cancelled.
     */
    private File chooseOutputFile(ProjectTemplateConfig config, BuildOptions buildOptions) {
        ExportConfig exportConfig = (ExportConfig)CommonSettings.getInstance().getExportConfig();
        if (imageDir == null) {
            imageDir = new File(exportConfig.getExport());
        }

        FileChooserQuestion question = new FileChooserQuestion("Print IDs", buildOptions.isEnabled());
        // The suggested file is named after the project and never matches a file that already
        // exists, see uniqueFile.
        FileChooser fileChooser = FileChooser.create().parent(owner).currentDirectory(imageDir).addFileChooserQuestion(question)
                .defaultSelectedFile(uniqueFile(imageDir, getProjectName(config)))
                .addFileFilter(new HtmlFileFilter())
                .title("Choose HTML output file").fileAccessMode(FileAccessMode.SAVE);
        if (fileChooser.select()) {
            boolean enabled = question.isSelected();
            buildOptions.setEnabled(enabled);
            CommonSettings.getInstance().setPrintIdsForExport(enabled);

            File selectedFile = fileChooser.getSelectedFile();
            imageDir = selectedFile.getParentFile();
            exportConfig.setExport(imageDir.getPath());

            return selectedFile;
        }
        return null;
    }

    /**
     * Uses the project file name without its last extension, e.g. demo.xml gives demo and a.b.c
     * gives a.b, while a name without a dot is used whole and a name starting with its only dot
     * gives an empty name; an unsaved project gives new_project.
     */
    private String getProjectName(ProjectTemplateConfig config) {
        String projectName;
        if (config.isUnsaved()) {
            projectName = "new_project";
        } else {
            projectName = new File(config.getProjectFilePath()).getName();
            int ixPoint = projectName.lastIndexOf('.');
            if (ixPoint > -1) {
                projectName = projectName.substring(0, ixPoint);
            }
        }
        return projectName;
    }

    // appends _2, _3, ... until the file name is not taken yet
    private File uniqueFile(File imageDir, String projectName) {
        // A null directory means the current working directory.
        if (imageDir == null) {
            imageDir = new File(".");
        }
        File file;
        int index = 1;
        // Example: with demo.html and demo_2.html present, indexes 1 and 2 are taken and
        // demo_3.html is returned; index 1 adds no suffix.
        do {
            StringBuilder name  = new StringBuilder();
            name.append(projectName);
            name.append(index == 1 ? "" : "_" + index);
            name.append(".html");
            file = new File(imageDir, name.toString());
            index++;
        } while (file.exists());
        return file;
    }

    /**
     * Returns an img tag for a 16 by 16 checked or unchecked image as a string, after copying that
     * image into imageDir, so table cells can embed it inline.
     */
    public static String renderCheckbox(boolean value) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        final String v;
        if (value) {
            v = "check_16.png";
        } else {
            v = "not_checked_16.png";
        }
        HtmlUtil.copyImage(v, imageDir);
        HtmlUtil.writeImage(out, v, 16, 16, true);
        out.flush();
        return sw.toString();
    }

    /**
     * Writes the whole model as a bordered simple table: a header row of escaped column names,
     * then one row per model row. Cells are shown by type: a ComboBoxModel by its selected item, a
     * Boolean as a checkbox image, anything else by its escaped toString; a null cell value or a
     * combo box without a selection throws NullPointerException.
     */
    public static void writeTableModel(PrintWriter out, TableModel tableModel) {
        int rowCount = tableModel.getRowCount();
        int columnCount = tableModel.getColumnCount();
        out.print(simpleTableTag);
        out.print("\n<tr>");
        for (int col = 0; col < columnCount; col++) {
            out.print("<th class=\"simple\" style=\"text-align:center\">");
            out.print(HtmlUtil.escape(tableModel.getColumnName(col)));
            out.print("</th>");
        }
        out.print("</tr>\n");
        for (int row = 0; row < rowCount; row++) {
            out.print("<tr>");
            for (int col = 0; col < columnCount; col++) {
                out.print("<td class=\"simple\">");


                Object valueAt = tableModel.getValueAt(row, col);
                if (valueAt instanceof ComboBoxModel) {
                    out.print(HtmlUtil.escape(((ComboBoxModel)valueAt).getSelectedItem().toString()));
                } else if (valueAt instanceof Boolean) {
                    out.print(renderCheckbox((Boolean)valueAt));
                } else {
                    out.print(HtmlUtil.escape(valueAt.toString()));
                }
                out.print("</td>");

            }
            out.print("</tr>");
        }
        out.print(tableCloseTag);
    }

    /**
     * An unset value shows as [not set] whatever value is passed; a set value is escaped.
     */
    public static String formatOptionalValue(boolean set, String value) {
        if (!set) {
            return "[not set]";
        } else {
            return HtmlUtil.escape(value);
        }
    }
}
