/*
 * Supplies the shared compiler setup for install4j scripts on top of SourceCompiler. It adds the
 * JAR files from the application's extensions directory to the compile class path and fixes the
 * default Java level. It also records the generated source's line layout on each ScriptClassOrigin
 * and hands bean-name expansion to InstallerUtil.
 */
package com.install4j.script;

import com.ejt.framework.util.StringUtils;
import com.ejt.scripting.compiler.CodeGenerator;
import com.ejt.scripting.compiler.SourceCompiler;
import com.ejt.scripting.parser.model.JavaVersion;
import com.install4j.Install4JApplication;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class BaseScriptCompiler extends SourceCompiler<ScriptClassOrigin> {
    public static final JavaVersion DEFAULT_JAVA_VERSION = JavaVersion.JAVA_1_6;

    @Override
    protected void appendClassPath(StringBuffer sb) {
        // listFiles returns null when the extensions directory is missing or unreadable, hence the
        // check. Only names ending in .jar, in any letter case, are added, each preceded by the
        // path separator.
        File[] files = Install4JApplication.getInstance().getExtensionsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".jar")) {
                    sb.append(File.pathSeparatorChar);
                    sb.append(file.getPath());
                }
            }
        }
    }

    @Override
    protected JavaVersion getJavaVersion() {
        return DEFAULT_JAVA_VERSION;
    }

    @Override
    protected void configureOrigin(ScriptClassOrigin origin, CodeGenerator codeGenerator) {
        super.configureOrigin(origin, codeGenerator);
        if (origin != null) {
            // The total line count is the number of newlines plus one, so "a\nb\nc" counts 3. It
            // is stored on the origin with the prefix and suffix line counts the generator put
            // around the script.
            origin.setLineCounts(codeGenerator.getPrefixLineCount(), codeGenerator.getSuffixLineCount(), StringUtils.countOccurrences('\n', codeGenerator.getSource()) + 1);
        }
    }

    @Override
    protected String expandBeanNames(String string, LinkedHashMap<String, ScriptClassOrigin> classOrigins) {
        return InstallerUtil.insertBeanNames(string, classOrigins);
    }
}
