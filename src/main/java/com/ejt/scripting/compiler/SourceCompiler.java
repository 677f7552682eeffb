package com.ejt.scripting.compiler;

import com.ejt.scripting.parser.model.JavaVersion;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Compiles source code that a {@link CodeGenerator} wraps into a class, with the Java compiler of
 * the running JDK. The class path is the output directory, the class path of the application, the
 * archives of the environment, {@link #appendClassPath(StringBuffer)} and the URLs of the class
 * loader that was set. For each
 * compiled class an origin is kept that tells where its source came from; compiler messages are
 * given line numbers of the user's source.
 *
 * @param <O> the type of the origins
 */
public abstract class SourceCompiler<O> {
    // lowest release that the compiler of the running JDK targets without warnings
    private static final int MINIMUM_RELEASE = 8;

    private final LinkedHashMap<String, O> classOrigins = new LinkedHashMap<>();
    private URLClassLoader classLoader;
    // archives and directories of the environment that compiled classes run in
    private final Set<File> environment = new LinkedHashSet<>();

    /**
     * Returns the Java version that is compiled for when a compilation names none.
     */
    protected abstract JavaVersion getJavaVersion();

    /**
     * Appends further class path entries, each preceded by the path separator.
     */
    protected void appendClassPath(StringBuffer sb) {
    }

    /**
     * Completes the origin of a class after its source was generated.
     */
    protected void configureOrigin(O origin, CodeGenerator codeGenerator) {
    }

    /**
     * Replaces generated class names in a compiler message with descriptions from their origins;
     * returns the message unchanged by default.
     */
    protected String expandBeanNames(String message, LinkedHashMap<String, O> classOrigins) {
        return message;
    }

    /**
     * Sets the class loader whose URLs are added to the class path; null removes it.
     */
    public synchronized void setClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Sets the environment that compiled classes run in: the archive, if it is not null and
     * exists, and the archives in the library directory are added to the class path.
     */
    public synchronized void setEnvironment(File archive, File libraryDir) {
        environment.clear();
        if (archive != null && archive.exists()) {
            environment.add(archive.getAbsoluteFile());
        }
        File[] libraries = libraryDir == null ? null : libraryDir.listFiles((dir, name) -> name.toLowerCase(Locale.ENGLISH).endsWith(".jar"));
        if (libraries != null) {
            for (File library : libraries) {
                environment.add(library.getAbsoluteFile());
            }
        }
    }

    /**
     * Starts a new series of compilations: the origins of the classes compiled before are
     * dropped.
     */
    public synchronized void initialize() {
        classOrigins.clear();
    }

    /**
     * Returns the origins of the classes compiled so far, in the order of compilation.
     */
    public synchronized List<O> getClassOrigins() {
        return new ArrayList<>(classOrigins.values());
    }

    /**
     * Compiles the source into the class with the name.
     *
     * @param outputDir the directory for the class files, or null to only check the source; the
     *                  classes in it can be used by the source
     * @param origin where the source comes from, or null
     * @param javaVersion the version to compile for, or null for {@link #getJavaVersion()}
     * @throws CompilationException if the source has errors or no compiler is available
     */
    public synchronized void compile(String source, File outputDir, CodeGenerator codeGenerator, String className, O origin, JavaVersion javaVersion) throws CompilationException, IOException {
        String fullSource = codeGenerator.generate(className, source);
        configureOrigin(origin, codeGenerator);
        if (origin != null) {
            classOrigins.put(className, origin);
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new CompilationException("No Java compiler is available. Scripts can only be compiled when running on a JDK.");
        }
        File targetDir = outputDir != null ? outputDir : Files.createTempDirectory("compile").toFile();
        try {
            int release = Math.max(MINIMUM_RELEASE, (javaVersion != null ? javaVersion : getJavaVersion()).getFeature());
            List<String> options = new ArrayList<>();
            Collections.addAll(options, "-d", targetDir.getPath(), "-classpath", buildClassPath(outputDir), "-encoding", "UTF-8",
                    "-nowarn", "-proc:none", "--release", String.valueOf(release));
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            boolean ok = compiler.getTask(null, null, diagnostics, options, null, Collections.singletonList(new SourceFile(className, fullSource))).call();
            if (!ok) {
                throw new CompilationException(expandBeanNames(formatErrors(diagnostics, className, codeGenerator), classOrigins));
            }
        } finally {
            if (outputDir == null) {
                deleteDirectory(targetDir);
            }
        }
    }

    private String buildClassPath(File outputDir) {
        StringBuffer sb = new StringBuffer();
        if (outputDir != null) {
            sb.append(outputDir.getPath()).append(File.pathSeparatorChar);
        }
        sb.append(System.getProperty("java.class.path", ""));
        for (File entry : environment) {
            sb.append(File.pathSeparatorChar).append(entry.getPath());
        }
        appendClassPath(sb);
        if (classLoader != null) {
            for (URL url : classLoader.getURLs()) {
                try {
                    sb.append(File.pathSeparatorChar).append(new File(url.toURI()).getPath());
                } catch (URISyntaxException | IllegalArgumentException ignored) {
                    // only local files can be on the class path of the compiler
                }
            }
        }
        return sb.toString();
    }

    /**
     * Lists the errors, with line numbers counted in the user's source.
     */
    private static String formatErrors(DiagnosticCollector<JavaFileObject> diagnostics, String className, CodeGenerator codeGenerator) {
        StringBuilder message = new StringBuilder("Compilation of " + className + " failed:");
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() != Diagnostic.Kind.ERROR) {
                continue;
            }
            message.append('\n');
            long line = diagnostic.getLineNumber();
            if (line != Diagnostic.NOPOS) {
                message.append("line ").append(Math.max(1, line - codeGenerator.getPrefixLineCount())).append(": ");
            }
            message.append(diagnostic.getMessage(Locale.ENGLISH));
        }
        return message.toString();
    }

    private static void deleteDirectory(File directory) throws IOException {
        try (Stream<Path> paths = Files.walk(directory.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * Source code held in memory.
     */
    private static class SourceFile extends SimpleJavaFileObject {
        private final String code;

        SourceFile(String className, String code) {
            super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
            this.code = code;
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            return code;
        }
    }
}
