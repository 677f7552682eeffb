/*
 * Entry page for adding a single class or resource file to the custom code, with an extra check
 * that a chosen class can be used from scripts. Validation first runs the inherited path check. It
 * then reads the file with jclasslib and asks the user to confirm when the class lies in the
 * default package or cannot be parsed. The context passed to the constructor supplies the base
 * configuration used to resolve the path.
 */
package com.install4j.gui.views.installer.customcode;

import com.ejt.framework.gui.DialogOption;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigContext;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.AbstractFileEntryPage;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.beans.CustomCodeConfig;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class ClassFileEntryPage extends AbstractFileEntryPage {
    private static final String[] CLASS_EXTENSIONS = {"class"};

    private ConfigContext configSource;

    public ClassFileEntryPage(ConfigContext configSource) {
        super("File:", "Add a single class file or resource file to a special custom code jar file for the installer. " +
                "Inner classes will be selected automatically.");
        this.configSource = configSource;
    }

    @Override
    protected String getChooserTitle() {
        return "Choose a .class file";
    }

    @Override
    protected String[] getExtensions() {
        return CLASS_EXTENSIONS;
    }

    @Override
    protected String getFilterDescription() {
        return "Java class files";
    }

    @Override
    public ConfigEntry createEntry(ArchiveSource parentConfig) {
		return new CustomCodeConfig.FileEntry(parentConfig);
    }

    @Override
    public boolean validateInput() {
        // The && short-circuits, so the class file is only read once the path check has passed.
        return checkPath(getPathField(), "a class or resource file") && checkClassUsable(getPathField().getText());
    }

    private boolean checkClassUsable(String text) {
        final ArchiveSource baseConfig = configSource.getBaseConfig();
        // The field text is converted to a path relative to the base configuration and then
        // resolved back to a canonical file against that same configuration before it is read.
        final String resolve = baseConfig.getPathConverter().toRelativePath(text);
        try {
            ClassFile classFile = ClassFileReader.readFromFile(PathResolver.resolveFile(resolve, baseConfig).getCanonicalFile());
            // Class names come back in internal form with '/' separators, so a name such as Foo
            // without any '/' means the default package; declining the dialog rejects the input.
            if (!classFile.getThisClassName().contains("/")
                    && !Install4JGui.showConfirmDialog(this, "Class is not usable", "The selected class is in the default package and will not be usable from scripts.\n\n" +
                    "Do you want to add it anyway?", DialogOption.CANCEL, DialogOption.CANCEL, 3).isConfirmed()) {
                return false;
            }
        } catch (InvalidByteCodeException e) {
            if (!Install4JGui.showConfirmDialog(this, "Error loading class", "There was an error loading the selected class. This means that it will not be usable from scripts.\n\n" +
                    "Do you want to add it anyway?", DialogOption.CANCEL, DialogOption.CANCEL, 3).isConfirmed()) {
                return false;
            }
        } catch (Exception e) {
            // ignore
        }
        return true;
    }
}
