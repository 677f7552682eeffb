/*
 * Wizard page for a custom installer script fragment. It reads the fragment's ContentSource from a
 * media type that implements ScriptHolder and supplies its own title, help text and source-mode
 * description.
 */
package com.install4j.gui.views.media;

import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.ScriptHolder;
import com.install4j.gui.views.media.ComponentView;

public class InstallerScriptPage extends ScriptPageBase {

    private static final String CLASS_NAME = InstallerScriptPage.class.getName();

    /**
     * Only this constructor calls initialize(); callers of the keyed constructor must call it
     * themselves.
     */
    public InstallerScriptPage(ComponentView view) {
        this(view, CLASS_NAME);
        initialize();
    }

    public InstallerScriptPage(ComponentView view, String key) {
        super(view, key);
    }

    @Override
    public String getTitle() {
        return "Installer custom script";
    }

    @Override
    protected String getDescription() {
        return "Optional custom script fragment for installer";
    }

    @Override
    protected ContentSource getScriptConfig() {
        MediaType mediaType = getView().getMediaType();
        // Any media type that does not implement ScriptHolder makes this page throw a
        // RuntimeException.
        if (mediaType instanceof ScriptHolder) {
            return ((ScriptHolder) mediaType).getInstallerScript();
        } else {
            throw new RuntimeException(mediaType.getClass().getName() + " is not an InstallerScriptConfigProvider");
        }
    }

    @Override
    protected String getHelpText() {
        return "If you need further customization in the generated installer shell script, you can specify a script fragment that is run immediately before the java invocation takes place.\n";
    }

    @Override
    protected String getSourceDescription(ContentSourceMode mode, String fileDescription) {
        // In NONE mode the text points to the default configuration instead of describing a file.
        if (mode == ContentSourceMode.NONE) {
            return "Use default configuration from the \"Installer->Screens & Actions\" step";
        } else {
            return fileDescription;
        }
    }
}
