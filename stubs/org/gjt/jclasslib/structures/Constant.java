// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves: an entry of a class file's constant pool.
package org.gjt.jclasslib.structures;

/**
 * One entry of the constant pool. Entries that refer to other entries resolve them through the
 * class file they belong to.
 */
public abstract class Constant {
    // The JVM's tags of the constant pool entries.
    public static final int CONSTANT_UTF8 = 1;
    public static final int CONSTANT_INTEGER = 3;
    public static final int CONSTANT_FLOAT = 4;
    public static final int CONSTANT_LONG = 5;
    public static final int CONSTANT_DOUBLE = 6;
    public static final int CONSTANT_CLASS = 7;
    public static final int CONSTANT_STRING = 8;
    public static final int CONSTANT_FIELDREF = 9;
    public static final int CONSTANT_METHODREF = 10;
    public static final int CONSTANT_INTERFACE_METHODREF = 11;
    public static final int CONSTANT_NAME_AND_TYPE = 12;
    public static final int CONSTANT_METHOD_HANDLE = 15;
    public static final int CONSTANT_METHOD_TYPE = 16;
    public static final int CONSTANT_DYNAMIC = 17;
    public static final int CONSTANT_INVOKE_DYNAMIC = 18;
    public static final int CONSTANT_MODULE = 19;
    public static final int CONSTANT_PACKAGE = 20;

    private final ClassFile classFile;

    protected Constant(ClassFile classFile) {
        this.classFile = classFile;
    }

    public ClassFile getClassFile() {
        return classFile;
    }

    /**
     * Returns the JVM tag of this entry.
     */
    public abstract int getTag();
}
