/*
 * Holds the shared GUI resources and startup routines of the install4j application: icons loaded
 * through a resource resolver with a fallback loader, the list of window images, and common
 * borders. initializeApplication drives startup; it calls initLookAndFeel unless the
 * install4j.installer system property is true, then sets up window bounds storage and test-mode
 * screen selection, and finally registers the help set. initLookAndFeel first stores a
 * platform-dependent default through configureDisplayMode, then maps the stored setting to a
 * look-and-feel class. Every member is static and the constructor is private.
 */
package com.install4j;

import com.ejt.framework.gui.DialogButton;
import com.ejt.framework.gui.FrameworkIcons;
import com.ejt.framework.gui.IconStyle;
import com.ejt.framework.gui.LookAndFeelUtil;
import com.ejt.framework.gui.ResourceImageIcon;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.WindowBoundsStore;
import com.ejt.framework.gui.WindowUtil;
import com.exe4j.GuiSupport;
import com.exe4j.ImageLoader;
import com.exe4j.ResourceAnchor;
import com.install4j.api.Util;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.config.CommonSettings;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Install4JGui extends GuiSupport {
    /**
     * A relative name such as "x.png" is resolved as images/x.png inside the Install4JApplication
     * class's package, as Class.getResource does for relative names.
     */
    public final static ResourceImageIcon.UrlResolver imageResolver = name -> Install4JApplication.class.getResource("images/" + name);
    public final static Icon folderClosedIcon = FrameworkIcons.getIcon("folder_closed_16.png");
    public final static Icon folderOpenIcon = FrameworkIcons.getIcon("folder_open_16.png");
    public static final ImageIcon logoIcon16 = loadIcon("install4j_16.png");
    public static final ImageIcon logoIcon32 = loadIcon("install4j_32.png");
    public static final ImageIcon logoIcon256 = loadIcon("install4j_256@n.png");
    /**
     * Seven images from 16 to 256 pixels, smallest first; this field must stay below logoIcon16,
     * logoIcon32 and logoIcon256, because static fields initialise in textual order and those
     * icons would otherwise still be null here.
     */
    public static final List<Image> windowImages = Arrays.asList(logoIcon16.getImage(), loadIcon("install4j_24@n.png").getImage(), logoIcon32.getImage(), loadIcon("install4j_48@n.png").getImage(), loadIcon("install4j_64@n.png").getImage(), loadIcon("install4j_128@n.png").getImage(), logoIcon256.getImage());

    private Install4JGui() {
    }

    private final static String helpSetPath = "help/install4j/install4j.hs";

    public static ImageIcon loadIcon(String fileName) {
        // Falls back to ImageLoader when the resolver yields no resource icon for the name.
        ResourceImageIcon imageIcon = ResourceImageIcon.create(fileName, imageResolver);
        if (imageIcon == null) {
            return ImageLoader.loadImageIcon(fileName);
        } else {
            return imageIcon;
        }
    }

    public static void initializeApplication() {
        // The splash message is best effort, so a failed splash connection is ignored.
        try {
            SplashScreen.writeMessage("Initializing install4j ...");
        } catch (SplashScreen.ConnectionException e) {
             // ignore
        }

        if (!Boolean.getBoolean("install4j.installer")) {
            initLookAndFeel();
        }

        boolean testMode = Install4JApplication.isTestMode();
        // Stored window sizes are used only when the user setting allows it, and never in test
        // mode.
        WindowBoundsStore.setEnabled(CommonSettings.getInstance().isRememberWindowSizes() && !testMode);
        if (testMode) {
            // In test mode the TEST_DISPLAY environment variable selects the screen whose device
            // ID string matches it; with no match nothing is changed.
            String display = System.getenv().get("TEST_DISPLAY");
            if (display != null) {
                for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                    if (device.getIDstring().equals(display)) {
                        WindowUtil.setGraphicsConfiguration(device.getDefaultConfiguration());
                    }
                }
            }
        }

        UIManager.put("SplitPane.border", new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
        initHelp(ResourceAnchor.class.getClassLoader(), helpSetPath, windowImages);

        // On macOS in test mode, the file chooser uses the Metal UI instead of the native one.
        if (Util.isMacOS() && Install4JApplication.isTestMode()) {
            UIManager.put("FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI");
        }
    }

    public static void initLookAndFeel() {
        CommonSettings commonSettings = CommonSettings.getInstance();

        initUiDefaults();
        // Skipped when SectionPanels reports a look and feel already set; a stored value other
        // than 1, 2 or 3 leaves the current look and feel unchanged.
        if (!SectionPanels.isLookAndFeelSet()) {
            configureDisplayMode();
            int lookAndFeel = commonSettings.getLookAndFeel();

            String lookAndFeelClassName = null;
            switch (lookAndFeel) {
                case 1:
                    lookAndFeelClassName = "com.incors.plaf.alloy.AlloyLookAndFeel";
                    break;
                case 2:
                    lookAndFeelClassName = MetalLookAndFeel.class.getName();
                    break;
                case 3:
                    lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                    break;
                default:
                    break;
            }

            if (lookAndFeelClassName != null) {
                LookAndFeelUtil.setLookAndFeel(lookAndFeelClassName);
            }
        }

        // Section defaults and icon modes are applied whether or not the look and feel was changed
        // above.
        SectionPanels.applyDefaults();
        IconStyle.setIconMode(null, commonSettings.getMainFrameIconMode());
        IconStyle.setIconMode("editor", commonSettings.getEditorIconMode());
        IconStyle.setStyle(2);
    }

    public static void configureDisplayMode() {
        GraphicsDevice dev = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        GraphicsConfiguration gc = dev.getDefaultConfiguration();

        int defaultLookAndFeel;
        // e.g. a Linux display with 8-bit color gets 2 (Metal), one with 24-bit color gets 1
        // (Alloy), while macOS and Windows always get 3.
        if (Util.isMacOS() || Util.isWindows()) {
            defaultLookAndFeel = 3; // native
        } else if (gc.getColorModel().getPixelSize() < 16) {
            defaultLookAndFeel = 2; // Metal
        } else {
            defaultLookAndFeel = 1; // Alloy
        }
        CommonSettings.setDefaultLookAndFeel(defaultLookAndFeel);
    }

    public static void applyPanelBorder(JComponent component) {
        // Draws a line in the controlShadow color around the shared 7-pixel empty inset.
        component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")), emptyBorder));
    }

    public static final Border emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);

    public static void applyEmptyBorder(JComponent component) {
        component.setBorder(emptyBorder);
    }

    public static boolean confirmDiscardChanges() {
        // Returns true only when the user confirms the question shown over the currently active
        // window.
        return showConfirmDialog(WindowUtil.getActiveWindow(), "Discard changes?", null, DialogButton.CANCEL, DialogButton.CANCEL, JOptionPane.QUESTION_MESSAGE).isConfirmed();
    }
}
