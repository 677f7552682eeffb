package com.ejt.scripting.compiler;

import java.util.List;

/**
 * Generates the source of a class around source code that the user wrote. The class consists of
 * the package declaration, the class header, the static initializer, the user's source, wrapped
 * by {@link #getSourcePrefix(String)} and {@link #getSourceSuffix(String)}, and the class footer.
 */
public abstract class CodeGenerator {
    private String source = "";
    private int prefixLineCount;
    private int suffixLineCount;

    /**
     * Returns true if the class must be in a package.
     */
    protected boolean isPackageRequired() {
        return true;
    }

    /**
     * Returns true if the user's source holds static members of the class rather than the body of
     * a method.
     */
    public abstract boolean isStaticClass();

    /**
     * Returns the packages whose classes the source can use without qualification; an entry
     * starting with "static " names a class whose static members are imported.
     */
    public abstract List<String> getImports(String fullClassName);

    protected abstract String getPackageDeclaration();

    protected abstract String getClassHeader();

    protected abstract String getStaticInitializer();

    protected abstract String getClassFooter();

    /**
     * Returns the text in front of the user's source; empty by default.
     */
    protected String getSourcePrefix(String source) {
        return "";
    }

    /**
     * Returns the text after the user's source; empty by default.
     */
    protected String getSourceSuffix(String source) {
        return "";
    }

    /**
     * Returns the complete source of the class for the user's source and records the line counts
     * of the generated parts.
     */
    public String generate(String fullClassName, String source) {
        if (isPackageRequired() && fullClassName.indexOf('.') < 0) {
            throw new IllegalArgumentException("The class " + fullClassName + " must be in a package");
        }
        this.source = source;
        String prefix = getPackageDeclaration() + getClassHeader() + getStaticInitializer() + getSourcePrefix(source);
        String suffix = getSourceSuffix(source) + getClassFooter();
        prefixLineCount = countLines(prefix);
        suffixLineCount = countLines(suffix);
        return prefix + source + suffix;
    }

    private static int countLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the user's source of the last generation.
     */
    public String getSource() {
        return source;
    }

    /**
     * Returns the number of generated lines in front of the user's source.
     */
    public int getPrefixLineCount() {
        return prefixLineCount;
    }

    /**
     * Returns the number of generated lines after the user's source.
     */
    public int getSuffixLineCount() {
        return suffixLineCount;
    }

    /**
     * Returns "package a.b;" and a line break for the class a.b.C, or an empty string for a
     * class without a package.
     */
    protected static String buildPackageDeclaration(String fullClassName) {
        int dot = fullClassName.lastIndexOf('.');
        return dot < 0 ? "" : "package " + fullClassName.substring(0, dot) + ";\n";
    }

    /**
     * Returns "C" for the class a.b.C.
     */
    protected static String getSimpleClassName(String fullClassName) {
        return fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    }

    /**
     * Returns the import lines for the imports of the class.
     */
    protected String buildImports(String fullClassName) {
        StringBuilder imports = new StringBuilder();
        for (String imp : getImports(fullClassName)) {
            if (imp.startsWith("static ")) {
                imports.append("import static ").append(imp.substring("static ".length()).trim()).append(".*;\n");
            } else {
                imports.append("import ").append(imp).append(".*;\n");
            }
        }
        return imports.toString();
    }
}
