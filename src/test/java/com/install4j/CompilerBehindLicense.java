package com.install4j;

import com.exe4j.AbstractCommandLine;
import com.exe4j.ApplicationBase;
import com.exe4j.config.ArchiveSource;
import com.install4j.config.CommonSettings;

import java.lang.reflect.Field;

/**
 * Runs the command-line compiler's own steps after the licence check, in the order of
 * ApplicationBase: options, project, build, report. The licence state gets the multi-platform
 * edition; no key is made.
 */
class CompilerBehindLicense {
    public static void main(String[] args) throws Exception {
        Install4JApplication.createInstance(false);
        Install4JApplication app = Install4JApplication.getInstance();
        AbstractCommandLine.Options options = app.createCommandLine().parseArguments(args);
        if (options == null) {
            System.exit(1);
        }
        set(app, "verbose", options.isVerbose());
        set(app, "quiet", options.isQuiet());
        set(app, "dryRun", options.isTest());
        set(app, "preserve", options.isPreserve());
        set(app, "versionOverride", options.getRelease());
        app.initApplication(null);
        set(CommonSettings.getInstance().getLicenseState(), "multiPlatform", true);
        app.applyOptions(options);
        ArchiveSource config = app.readConfig(options.getConfigFile());
        app.printOverrides(config);
        app.build(config);
        app.buildCompleted("0", config);
        System.exit(0);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Class<?> type = target instanceof ApplicationBase ? ApplicationBase.class : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
