/*
 * Holds a launcher's splash screen settings and maps them to and from a JDOM element. Each setter
 * fires a property change before storing the new value, and that change marks the object modified
 * when the value differs. readContent and writeContent move the scalar values through the keyed
 * helpers and hand the status and version children to their own SplashTextLine objects. The text
 * and progress areas of SplashSettings are the status and version lines.
 */
package com.exe4j.config;

import com.exe4j.config.parts.SplashTextLine;

import java.io.File;

import org.jdom2.Element;

/**
 * The splash screen of a launcher: whether it is shown, its image with the image size, and the
 * status and version lines drawn on it.
 */
public class SplashScreenConfig extends ExeConfigPart implements SplashScreenSettings, SplashSettings, ImageSettings {
    private static final String TAG_NAME = "splashScreen";
    private static final String SHOW_KEY = "show";
    private static final String IMAGE_FILE_KEY = "imageFile";
    private static final String SHOW_TEXT_LINES_KEY = "showTextLines";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String STATUS_LINE_TAG = "statusLine";
    private static final String VERSION_LINE_TAG = "versionLine";

    private boolean showSplashScreen;
    private String imageFile = "";
    private boolean showTextLines = true;
    private int width;
    private int height;
    private final SplashTextLine statusLine;
    private final SplashTextLine versionLine;

    /**
     * Each line is created with the same tag name that readContent passes to getChild.
     */
    public SplashScreenConfig(ExeConfig owner) {
        super(owner, TAG_NAME);
        statusLine = new SplashTextLine(owner, STATUS_LINE_TAG);
        versionLine = new SplashTextLine(owner, VERSION_LINE_TAG);
    }

    public boolean isShowSplashScreen() {
        return showSplashScreen;
    }

    public void setShowSplashScreen(boolean showSplashScreen) {
        // Firing comes first so firePropertyChange still sees the old value; setting the same
        // value again fires nothing and does not mark the object modified.
        firePropertyChange(SHOW_KEY, this.showSplashScreen, showSplashScreen);
        this.showSplashScreen = showSplashScreen;
    }

    @Override
    public boolean isEnabled() {
        return showSplashScreen;
    }

    @Override
    public String getImageFile(boolean resolve) {
        return translatePath(imageFile, resolve);
    }

    @Override
    public String getImageFile() {
        return getImageFile(true);
    }

    public void setImageFile(String imageFile) {
        firePropertyChange(IMAGE_FILE_KEY, this.imageFile, imageFile);
        this.imageFile = imageFile;
    }

    @Override
    public String getImagePath(boolean resolve) {
        return getImageFile(resolve);
    }

    @Override
    public String getFileName() {
        return new File(getImageFile(true)).getName();
    }

    public boolean isShowTextLines() {
        return showTextLines;
    }

    public void setShowTextLines(boolean showTextLines) {
        firePropertyChange(SHOW_TEXT_LINES_KEY, this.showTextLines, showTextLines);
        this.showTextLines = showTextLines;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        firePropertyChange(WIDTH_KEY, this.width, width);
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        firePropertyChange(HEIGHT_KEY, this.height, height);
        this.height = height;
    }

    public SplashTextLine getStatusLine() {
        return statusLine;
    }

    public SplashTextLine getVersionLine() {
        return versionLine;
    }

    @Override
    public SplashTextLine getTextArea() {
        return statusLine;
    }

    @Override
    public SplashTextLine getProgressArea() {
        return versionLine;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        showSplashScreen = readBoolean(element, SHOW_KEY, showSplashScreen);
        imageFile = readPath(element, IMAGE_FILE_KEY, imageFile);
        showTextLines = readBoolean(element, SHOW_TEXT_LINES_KEY, showTextLines);
        width = readInt(element, WIDTH_KEY, width);
        height = readInt(element, HEIGHT_KEY, height);
        Element statusElement = element.getChild(STATUS_LINE_TAG);
        if (statusElement != null) {
            statusLine.read(statusElement);
        }
        Element versionElement = element.getChild(VERSION_LINE_TAG);
        if (versionElement != null) {
            versionLine.read(versionElement);
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, SHOW_KEY, showSplashScreen);
        writePath(element, IMAGE_FILE_KEY, imageFile);
        writeBoolean(element, SHOW_TEXT_LINES_KEY, showTextLines);
        writeInt(element, WIDTH_KEY, width);
        writeInt(element, HEIGHT_KEY, height);
        statusLine.write(element);
        versionLine.write(element);
    }
}
