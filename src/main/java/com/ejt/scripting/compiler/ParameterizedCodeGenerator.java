package com.ejt.scripting.compiler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates a class that runs the user's source as the body of a method with parameters. The class
 * implements the script interface ({@link #getScriptClass()}), whose single abstract method takes
 * the parameter values as an Object array in the order of the parameters; the generated
 * implementation passes them on to the method with the user's source.
 */
public abstract class ParameterizedCodeGenerator<P> extends CodeGenerator {
    // name of the generated method that holds the user's source
    private static final String SCRIPT_METHOD_NAME = "script";

    private String className;
    private TypeDescriptor returnType;
    private List<P> parameters = new ArrayList<>();

    /**
     * Sets the class to generate, the return type of the script and its parameters.
     */
    protected void initialize(String className, TypeDescriptor returnType, List<P> parameters) {
        this.className = className;
        this.returnType = returnType;
        this.parameters = new ArrayList<>(parameters);
    }

    /**
     * Returns the interface that the generated class implements.
     */
    protected abstract Class<?> getScriptClass();

    /**
     * Returns true if the user's source may also be a single expression, whose value the script
     * returns.
     */
    protected abstract boolean requiresSourceWrapper();

    /**
     * Returns the class that boxes primitive values for scripts; it is imported into the
     * generated class.
     */
    protected abstract Class<?> getPrimitiveWrapperClass();

    protected abstract TypeDescriptor toTypeDescriptor(P parameter);

    protected abstract String toParameterName(P parameter);

    /**
     * Returns the access modifier of the method with the user's source, for example "protected".
     */
    protected abstract String getAccessModifier();

    @Override
    public boolean isStaticClass() {
        return false;
    }

    @Override
    protected String getPackageDeclaration() {
        return buildPackageDeclaration(className);
    }

    @Override
    protected String getClassHeader() {
        Class<?> scriptClass = getScriptClass();
        Method scriptMethod = findScriptMethod(scriptClass);
        String throwsClause = buildThrowsClause(scriptMethod);

        StringBuilder header = new StringBuilder();
        header.append(buildImports(className));
        header.append("import ").append(new TypeDescriptor(getPrimitiveWrapperClass()).getSourceName()).append(";\n");
        header.append("public class ").append(getSimpleClassName(className)).append(" implements ")
                .append(new TypeDescriptor(scriptClass).getSourceName()).append(" {\n");

        // the implementation of the script interface
        header.append("public ").append(new TypeDescriptor(scriptMethod.getReturnType()).getSourceName()).append(' ')
                .append(scriptMethod.getName()).append("(Object[] arguments)").append(throwsClause).append(" {\n");
        StringBuilder call = new StringBuilder(SCRIPT_METHOD_NAME).append('(');
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                call.append(", ");
            }
            call.append('(').append(boxedName(toTypeDescriptor(parameters.get(i)).getType())).append(")arguments[").append(i).append(']');
        }
        call.append(')');
        if (scriptMethod.getReturnType() == void.class) {
            header.append(call).append(";\n");
        } else if (returnType.isVoid()) {
            header.append(call).append(";\nreturn null;\n");
        } else {
            header.append("return ").append(call).append(";\n");
        }
        header.append("}\n");

        // the method with the user's source
        header.append(getAccessModifier()).append(' ').append(returnType.getSourceName()).append(' ').append(SCRIPT_METHOD_NAME).append('(');
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                header.append(", ");
            }
            P parameter = parameters.get(i);
            header.append(toTypeDescriptor(parameter).getSourceName()).append(' ').append(toParameterName(parameter));
        }
        header.append(')').append(throwsClause).append(" {\n");
        return header.toString();
    }

    /**
     * An expression is returned if the script has a return type; a source that ends with ';' or
     * '}' is taken as statements.
     */
    @Override
    protected String getSourcePrefix(String source) {
        return isExpression(source) && !returnType.isVoid() ? "return (" : "";
    }

    @Override
    protected String getSourceSuffix(String source) {
        if (!isExpression(source)) {
            return "\n";
        }
        return returnType.isVoid() ? "\n;\n" : "\n);\n";
    }

    private boolean isExpression(String source) {
        String trimmed = source.trim();
        return requiresSourceWrapper() && !trimmed.isEmpty() && !trimmed.endsWith(";") && !trimmed.endsWith("}");
    }

    @Override
    protected String getStaticInitializer() {
        return "";
    }

    @Override
    protected String getClassFooter() {
        return "}\n}\n";
    }

    private static Method findScriptMethod(Class<?> scriptClass) {
        for (Method method : scriptClass.getMethods()) {
            if (Modifier.isAbstract(method.getModifiers()) && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Object[].class) {
                return method;
            }
        }
        throw new IllegalStateException(scriptClass.getName() + " has no abstract method with an Object array parameter");
    }

    private static String buildThrowsClause(Method method) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        if (exceptionTypes.length == 0) {
            return "";
        }
        StringBuilder clause = new StringBuilder(" throws ");
        for (int i = 0; i < exceptionTypes.length; i++) {
            if (i > 0) {
                clause.append(", ");
            }
            clause.append(new TypeDescriptor(exceptionTypes[i]).getSourceName());
        }
        return clause.toString();
    }

    /**
     * Returns the name of the type for casting an array element; primitive types are cast to
     * their wrapper type, which unboxes.
     */
    private static String boxedName(Class<?> type) {
        if (!type.isPrimitive()) {
            return new TypeDescriptor(type).getSourceName();
        }
        if (type == int.class) {
            return "Integer";
        } else if (type == char.class) {
            return "Character";
        }
        String name = type.getName();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
