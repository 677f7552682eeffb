package com.install4j.runtime.installer.helper;

import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.versionspecific.VersionSpecificHelper;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the installer runtime.
 */
public class InstallerUtil {
    private InstallerUtil() {
    }

    /**
     * Sets the window class under which X11 window managers group the windows of this process,
     * for example in task bars. It must be called before the first window opens. Other toolkits
     * have no window class, and where the JDK does not open its X11 toolkit to reflection
     * (--add-opens java.desktop/sun.awt.X11=ALL-UNNAMED), the default class stays.
     */
    public static void setWindowClass(String windowClass) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (!toolkit.getClass().getName().equals("sun.awt.X11.XToolkit")) {
            return;
        }
        try {
            Field field = toolkit.getClass().getDeclaredField("awtAppClassName");
            field.setAccessible(true);
            field.set(null, windowClass);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the toolkit keeps the window class that it derived from the main class
        }
    }

    public static boolean isJava9Plus() {
        return VersionSpecificHelper.getFeatureVersion() >= 9;
    }

    /**
     * Replaces the names of generated script classes in the text, such as a compiler message, by
     * the description of the bean and property that hold the script. A name only matches where no
     * further identifier character follows, so "Script_1" leaves "Script_10" alone.
     */
    public static String insertBeanNames(String text, Map<String, ScriptClassOrigin> classOrigins) {
        String result = text;
        for (Map.Entry<String, ScriptClassOrigin> entry : classOrigins.entrySet()) {
            String className = entry.getKey();
            if (className != null && !className.isEmpty()) {
                result = Pattern.compile(Pattern.quote(className) + "(?![\\w$])").matcher(result)
                        .replaceAll(Matcher.quoteReplacement(entry.getValue().getDescription()));
            }
        }
        return result;
    }
}
