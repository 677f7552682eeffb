/*
 * Wizard page for one of four Unix package scripts, chosen by its ScriptType. The enum supplies
 * the page key suffix, title, description and help timing, and picks which ContentSource of the
 * ScriptedUnixMediaType is edited.
 */
package com.install4j.gui.views.media;

import com.install4j.config.launcher.ContentSource;
import com.install4j.config.mediatype.ScriptedUnixMediaType;
import com.install4j.gui.views.media.ComponentView;

public class ScriptPage extends ScriptPageBase {

    private static final String CLASS_NAME = ScriptPage.class.getName();
    private ScriptType scriptType;

    public ScriptPage(ComponentView view, ScriptType scriptType) {
        // Appending the enum name gives each script type its own key, so four instances can live
        // in the same wizard.
        super(view, CLASS_NAME + scriptType.name());
        this.scriptType = scriptType;
        initialize();
    }

    @Override
    protected String getHelpText() {
        // Example: POST_INSTALL produces "...executed after the installation of the package."
        return "You can specify custom bourne shell code here that will be executed " + scriptType.getTiming() + " of the package.\n";
    }

    @Override
    public String getTitle() {
        return scriptType.getShortName();
    }

    @Override
    protected String getDescription() {
        return scriptType.getTitle();
    }

    @Override
    protected ContentSource getScriptConfig() {
        // The cast requires that the media type is a ScriptedUnixMediaType.
        ScriptedUnixMediaType mediaType = (ScriptedUnixMediaType) getView().getMediaType();
        switch (scriptType) {
            case PRE_INSTALL:
                return mediaType.getPreInstallScript();
            case POST_INSTALL:
                return mediaType.getPostInstallScript();
            case PRE_UNINSTALL:
                return mediaType.getPreUninstallScript();
            case POST_UNINSTALL:
                return mediaType.getPostUninstallScript();
            default:
                // Cannot be reached while the switch covers all four constants.
                throw new AssertionError(scriptType);
        }
    }
}
