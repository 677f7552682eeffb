/*
 * Generates the bytes of a module descriptor for the runtime module, exporting those given
 * packages that lie under the API or runtime trees. The module is named com.install4j.runtime and
 * uses the launcher class as its main class. It requires java.base as mandated and each listed
 * platform module statically.
 */
package com.install4j.jar.modules;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;

public class ModuleInfoWriter {

    public static final String RUNTIME_PACKAGE = "com.install4j.runtime";
    private static final String MAIN_CLASS = UnixLauncher.class.getName();
    /**
     * Slash form, since the package names passed in come from JAR entry paths.
     */
    private static final List<String> exportPrefixes = Arrays.asList("com/install4j/api", "com/install4j/runtime");
    /**
     * Excluded from exports even though it matches an export prefix.
     */
    private static final Set<String> nonExportedPackages = new HashSet<>(Collections.singletonList("com/install4j/runtime/util/internal"));

    private static final List<String> javaModules = Arrays.asList(
            "java.se",
            "java.datatransfer",
            "java.desktop",
            "java.logging",
            "java.management",
            "java.management.rmi",
            "java.naming",
            "java.prefs",
            "java.rmi",
            "java.scripting",
            "java.security.jgss",
            "java.security.sasl",
            "java.sql",
            "java.sql.rowset",
            "java.xml",
            "java.xml.crypto"
    );

    public static byte[] buildModuleInfo(Set<String> packages) {
        // Flags 0 means no frames or max values are computed, which a descriptor without methods
        // does not need.
        ClassWriter classWriter = new ClassWriter(0);
        classWriter.visit(Opcodes.V9, Opcodes.ACC_MODULE, "module-info", null, null, null);
        ModuleVisitor moduleVisitor = classWriter.visitModule(RUNTIME_PACKAGE, 0, null);
        moduleVisitor.visitMainClass(MAIN_CLASS.replace('.', '/'));

        // java.base is marked mandated, as every module implicitly requires it.
        moduleVisitor.visitRequire("java.base", Opcodes.ACC_MANDATED, null);
        for (String javaModule : javaModules) {
            // The static phase flag makes each module required at compile time but optional at run
            // time.
            moduleVisitor.visitRequire(javaModule, Opcodes.ACC_STATIC_PHASE, null);
        }

        // Sorting makes the same package set always yield the same bytes. For example, from
        // {com/install4j/api/beans, com/install4j/runtime/util/internal, org/x}, only
        // com/install4j/api/beans is exported.
        packages.stream().filter(pack -> !nonExportedPackages.contains(pack) && exportPrefixes.stream().anyMatch(pack::startsWith))
                .sorted()
                .forEachOrdered(packageName -> moduleVisitor.visitExport(packageName, 0));

        moduleVisitor.visitEnd();

        classWriter.visitEnd();

        return classWriter.toByteArray();
    }

}
