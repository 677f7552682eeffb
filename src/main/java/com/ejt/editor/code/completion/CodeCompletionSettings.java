package com.ejt.editor.code.completion;

import com.ejt.editor.code.jdk.JdkDefinition;
import com.ejt.editor.code.jdk.JdkProvider;
import com.ejt.runtime.jdk.model.JdkRegistry;

/**
 * The settings of the code editor, stored with the application settings.
 *
 * @param <J> the type of the configured JDKs
 */
public interface CodeCompletionSettings<J> extends JdkRegistry<J>, JdkProvider<J> {
    boolean isCodeCompletionAutoImport();

    void setCodeCompletionAutoImport(boolean codeCompletionAutoImport);

    boolean isCodeCompletionAutoPopup();

    void setCodeCompletionAutoPopup(boolean codeCompletionAutoPopup);

    /**
     * Returns the delay in milliseconds before the completion pops up on its own.
     */
    int getCodeCompletionAutoPopupDelay();

    void setCodeCompletionAutoPopupDelay(int codeCompletionAutoPopupDelay);

    /**
     * Returns the number of visible rows of the completion list.
     */
    int getCodeCompletionLookupHeight();

    void setCodeCompletionLookupHeight(int codeCompletionLookupHeight);

    ProblemsLevel getProblemsLevel();

    void setProblemsLevel(ProblemsLevel problemsLevel);

    boolean isUseOnlineDocumentation();

    void setUseOnlineDocumentation(boolean useOnlineDocumentation);

    /**
     * Returns the location of the API documentation, a directory or a URL.
     */
    String getJavadocPath();

    /**
     * Creates a new JDK for the list of configured JDKs.
     */
    JdkDefinition createJdkDefinition();
}
