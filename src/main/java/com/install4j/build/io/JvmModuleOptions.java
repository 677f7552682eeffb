/*
 * Builds values for the JVM options --add-opens and --add-modules from a main class written as
 * "module/package.Class". Both derive from the MODULE main class type and return empty for other
 * types. The one exception is getAddModulesValue, which still returns the runtime module when
 * launcherOnly is set and the module path is used.
 */
package com.install4j.build.io;

import com.exe4j.config.JavaSettings;
import com.exe4j.config.MainClassType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JvmModuleOptions {

    public static final String ADD_OPENS_OPTION = "--add-opens";
    public static final String ADD_MODULES_OPTION = "--add-modules";

    @NotNull
    public static Optional<String> getAddOpensValue(JavaSettings option) {
        if (option.getMainClassType() == MainClassType.MODULE) {
            String opt = option.getMainClass(true);
            int iSlash = opt.indexOf('/');
            if (iSlash > -1) {
                int iDot = opt.lastIndexOf('.');
                if (iDot > iSlash) {
                    return Optional.of(opt.substring(0, iDot) + "=" + "com.install4j.runtime");
                }
            }
        }
        return Optional.empty();
    }

    @NotNull
    public static Optional<String> getAddModulesValue(JavaSettings option, boolean launcherOnly) {
        Optional<String> moduleName = getModuleName(option);
        // For a launcher on the module path, the runtime module is always listed, e.g.
        // "com.install4j.runtime,app.mod", or alone when there is no main module.
        if (launcherOnly && option.usesModulePath()) {
            return Optional.of(moduleName.map(name -> "com.install4j.runtime" + "," + name).orElse("com.install4j.runtime"));
        }
        return moduleName;
    }

    @NotNull
    private static Optional<String> getModuleName(JavaSettings option) {
        if (option.getMainClassType() == MainClassType.MODULE) {
            String opt = option.getMainClass(true);
            int iSlash = opt.indexOf('/');
            String moduleName = opt;
            if (iSlash > -1) {
                moduleName = moduleName.substring(0, iSlash);
            }
            return Optional.of(moduleName);
        }
        return Optional.empty();
    }


}
