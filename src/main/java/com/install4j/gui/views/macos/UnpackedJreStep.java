/*
 * Platform step for single bundle archives that narrows the JREs that can be bundled and adds a
 * note explaining why. The filter accepts any JRE whose version is set and does not start with
 * "1.", and falls back to requiring the "unpacked" kind for versions that are missing or start
 * with "1.".
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.HtmlDescriptionArea;
import com.install4j.gui.jredownload.JreFilter;
import com.install4j.gui.views.media.ComponentView;

import java.util.Objects;

import javax.swing.JPanel;

public class UnpackedJreStep extends MacPlatformStepBase {
    public UnpackedJreStep(ComponentView view) {
        super(view);
    }

    @Override
    protected JreFilter getBundleContext() {
        return jre -> {
            // Worked cases: version "17.0.2" passes whatever its kind; "1.8.0_202" passes only
            // with kind "unpacked"; a null version is sent to the else branch too.
            if (jre.getVersion() != null && !jre.getVersion().startsWith("1.")) {
                return true;
            } else {
                // 1.x JREs are only accepted in unpacked form
                return Objects.equals(jre.getKind(), "unpacked");
            }
        };
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = super.createPanel();
        // Appended below the parent's panel content, indented by the inherited SECTION_GAP.
        panel.add(new HtmlDescriptionArea("Only <b>unpacked JREs</b> can be bundled since because no files inside a signed bundle may be modified at runtime."), "growx, gapleft " + SECTION_GAP);
        return panel;
    }
}
