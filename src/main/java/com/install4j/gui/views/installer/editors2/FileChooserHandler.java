/*
 * Answers file and directory requests from property editors. It finds the property either from a
 * field set earlier or from the client property of the source component, and reads the property's
 * FileEditorContext for the selection mode, location mode, extensions and description. When the
 * location mode allows both internal and external, a FileLocationDialog first asks which one to
 * use. The resolved mode picks the chooser. After an external pick, the file's parent folder goes
 * to setProjectFile; after an internal pick in the mixed mode, the path gets a content-dir
 * variable prefix.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.FileDialogs;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.ChooserTypedFileSelector;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

public class FileChooserHandler implements ChooserTypedFileSelector {
  /**
   * Client-property key under which a component stores its Property; it is read when no property
   * was set with setProperty.
   */
  public static final String PROPERTY_KEY = "property";
  private ProjectFrame gui;
  private Window parentWindow;
  /**
   * Created on first need and then reused across calls.
   */
  private FileLocationDialog fileDialog;
  private Property property;

  public FileChooserHandler(ProjectFrame gui, Window parentWindow) {
    this.gui = gui;
    this.parentWindow = parentWindow;
  }

  public void setProperty(Property property) {
    this.property = property;
  }

  @Override
  public File selectFile(ActionEvent actionEvent) {
    // Selection mode 1 picks directories, and every other mode picks files.
    if (getEditorContext2(actionEvent).getSelectionMode() == 1) {
      return selectFile(actionEvent, FileSystemChooserType.DIRECTORIES);
    } else {
      return selectFile(actionEvent, FileSystemChooserType.FILES);
    }
  }

  @Override
  public File selectFile(ActionEvent event, FileSystemChooserType type) {
    FileEditorContext editorContext2 = getEditorContext2(event);
    FileLocationMode editorMode2 = editorContext2.getLocationMode();
    FileLocationMode internalOrExternalMode;
    if (editorMode2 == FileLocationMode.INTERNAL_OR_EXTERNAL) {
      if (fileDialog == null) {
        fileDialog = new FileLocationDialog(parentWindow);
      }
      fileDialog.setVisible(true);
      // Canceling the location question aborts the whole selection and returns null.
      if (fileDialog.isCanceled()) return null;
      internalOrExternalMode = fileDialog.getSelectedMode();
    } else {
      internalOrExternalMode = editorMode2;
    }
    File file = chooseWithDialog(type, editorContext2, internalOrExternalMode, event);
    if (file != null) {
      if (internalOrExternalMode == FileLocationMode.EXTERNAL) {
        // For an external file, its parent directory is handed to setProjectFile.
        gui.setProjectFile(file.getParentFile());
      }
      else if (editorMode2 == FileLocationMode.INTERNAL_OR_EXTERNAL) {
        String path = file.getPath();
        // Only in the internal-or-external mode is a path that does not already start with an
        // installer variable prefixed; for example, lib/a.jar becomes ${installer:sys.contentDir}
        // plus the platform separator plus lib/a.jar.
        if (!path.startsWith("${installer:")) {
          file = new File("${installer:sys.contentDir}" + File.separator + path);
        }
      }
    }
    return file;
  }

  @Override
  public File createFile(ActionEvent actionEvent) {
    Property property = getProperty(actionEvent);
    FileEditorContext editorContext2 = (FileEditorContext)property.getEditorContext();
    String[] extensions = editorContext2.getExtensions();
    File file = FileDialogs.showCreateDialog(parentWindow, gui.getProjectFile(), "New " + property.getDisplayName(), extensions, editorContext2.getFileDescription(), null, "Create", true);
    if (file != null) {
      String name = file.getName();
      // A default extension is added only when the name has no dot and the first extension is not
      // a wildcard pattern: with extensions {"xml"} the name config becomes config.xml, while
      // {"*"} leaves it unchanged.
      if (!name.contains(".") && extensions != null && extensions.length > 0 && !extensions[0].startsWith("*")) {
        file = new File(file.getParentFile(), name + "." + extensions[0]);
      }
    }
    return file;
  }

  @Override
  public boolean hasChooserMenu(ActionEvent event) {
    // Selection mode 2 asks for a chooser menu.
    return getEditorContext2(event).getSelectionMode() == 2;
  }

  private File chooseWithDialog(FileSystemChooserType type,
                                FileEditorContext editorContext2, FileLocationMode editorMode2,
                                ActionEvent actionEvent) {
    Property property = getProperty(actionEvent);
    switch (type) {
      case FILES: {
        FileChooser chooser;
        // EXTERNAL uses a plain chooser from FileChooser.create, while the other modes use the
        // project frame's chooser.
        if (editorMode2 == FileLocationMode.EXTERNAL) {
          chooser = FileChooser.create();
        } else {
          chooser = gui.newFileChooser(false);
        }
        return FileDialogs.showFileDialog(parentWindow, gui.getProjectFile(), "Choose " + property.getDisplayName(), editorContext2.getExtensions(), editorContext2.getFileDescription(), chooser, null);
      }
      case DIRECTORIES: {
        DirectoryChooser chooser;
        if (editorMode2 == FileLocationMode.EXTERNAL) {
          chooser = DirectoryChooser.create();
        } else {
          chooser = gui.newDirectoryChooser(false);
        }
        return FileDialogs.showDirectoryDialog(parentWindow, gui.getProjectFile(), "Choose " + property.getDisplayName(), chooser);
      }
      default:
        // Any other chooser type is reported by its name.
        throw new RuntimeException(type.name());
    }
  }

  private FileEditorContext getEditorContext2(ActionEvent actionEvent) {
    return (FileEditorContext)getProperty(actionEvent).getEditorContext();
  }

  private Property getProperty(ActionEvent actionEvent) {
    JComponent component = (JComponent)actionEvent.getSource();
    Property property = this.property;
    // A property set through setProperty takes precedence over the component's client property.
    if (property == null) {
      property = (Property)component.getClientProperty(PROPERTY_KEY);
    }
    return property;
  }
}
