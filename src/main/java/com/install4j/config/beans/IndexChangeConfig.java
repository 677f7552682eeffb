package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import org.jdom2.Element;

/**
 * The new wizard index that a screen starts: a file with the step names, one per line, and the
 * step that the screen itself marks.
 */
public class IndexChangeConfig extends ConfigBean {
    private static final String TAG_NAME = "wizardIndex";
    private static final String FILE_KEY = "file";
    private static final String STEP_KEY = "step";

    private String filePath = "";
    private int step = 0;

    public IndexChangeConfig(ArchiveSource archiveSource) {
        super(archiveSource, TAG_NAME);
    }

    /**
     * The step file as stored, relative to the project directory or with variables.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        fireStringChange(FILE_KEY, this.filePath, filePath);
        this.filePath = filePath;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        fireIntChange(STEP_KEY, this.step, step);
        this.step = step;
    }

    /**
     * Writes the index for the installer runtime into the screen element, with the step file
     * resolved to the given path.
     */
    public void writeTo(Element screenElement, String resolvedFilePath) {
        screenElement.setAttribute("wizardIndexFile", resolvedFilePath == null ? "" : resolvedFilePath);
        screenElement.setAttribute("wizardIndexStep", String.valueOf(step));
    }

    /**
     * Reads the index from the child element of the screen element. Without it the values stay.
     */
    @Override
    public void read(Element screenElement) {
        Element element = screenElement.getChild(TAG_NAME);
        if (element != null) {
            super.read(element);
        }
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        filePath = readPath(element, FILE_KEY, filePath);
        step = readInt(element, STEP_KEY, step);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writePath(element, FILE_KEY, filePath);
        writeInt(element, STEP_KEY, step);
    }

    /**
     * A copy with the same values and no listeners.
     */
    public IndexChangeConfig copy() {
        IndexChangeConfig copy = new IndexChangeConfig(getArchiveSource());
        copy.filePath = filePath;
        copy.step = step;
        return copy;
    }
}
