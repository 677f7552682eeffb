/*
 * Generates the class that wraps static script members. The class is public, named from the given
 * full class name and imports every default package by wildcard, with no package clause required
 * and no static initializer. The constructor builds the package declaration and header once, later
 * calls return them unchanged, and the footer closes the class body.
 */
package com.install4j.script;

import com.ejt.scripting.compiler.CodeGenerator;

import java.util.List;

public class ScriptSourceGenerator extends CodeGenerator {
    private String packageDeclaration;
    private String classHeader;


    public ScriptSourceGenerator(String fullClassName) {
        packageDeclaration = buildPackageDeclaration(fullClassName);
        classHeader = buildClassHeader(fullClassName);
    }

    @Override
    protected boolean isPackageRequired() {
        return false;
    }

    @Override
    public boolean isStaticClass() {
        return true;
    }

    @Override
    public List<String> getImports(String fullClassName) {
        return ScriptCompletionContext.DEFAULT_IMPORTS;
    }

    @Override
    protected String getPackageDeclaration() {
        return packageDeclaration;
    }

    @Override
    protected String getClassHeader() {
        return classHeader;
    }

    @Override
    protected String getStaticInitializer() {
        return "";
    }

    @Override
    protected String getClassFooter() {
        return "\n}\n";
    }

    /**
     * The header is a blank line, one "import p.*;" line per DEFAULT_IMPORTS entry, the public
     * class line and a serialVersionUID field. getClassFooter supplies the matching closing brace.
     */
    private String buildClassHeader(String fullClassName) {
        final StringBuilder classHeader = new StringBuilder();
        classHeader.append("\n");
        for (String imp : getImports(fullClassName)) {
            classHeader.append("import ").append(imp).append(".*;").append("\n");
        }
        classHeader.append("public class ").append(getSimpleClassName(fullClassName)).append(" {").append("\n");
        classHeader.append("private static final long serialVersionUID = 1L;").append("\n");
        return classHeader.toString();
    }
}
