// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves: the parsed class file.
package org.gjt.jclasslib.structures;

import org.gjt.jclasslib.structures.constants.ConstantClassInfo;
import org.gjt.jclasslib.structures.constants.ConstantUtf8Info;

/**
 * The head of a class file: version, constant pool, access flags, this and super class.
 */
public class ClassFile {
    private int minorVersion;
    private int majorVersion;
    private Constant[] constantPool = new Constant[0];
    private int accessFlags;
    private int thisClass;
    private int superClass;

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    /**
     * Returns the constant pool as indexed by the class file. Index 0 and the slot after each
     * long or double entry are null.
     */
    public Constant[] getConstantPool() {
        return constantPool;
    }

    public void setConstantPool(Constant[] constantPool) {
        this.constantPool = constantPool;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public void setAccessFlags(int accessFlags) {
        this.accessFlags = accessFlags;
    }

    public void setThisClass(int thisClass) {
        this.thisClass = thisClass;
    }

    public void setSuperClass(int superClass) {
        this.superClass = superClass;
    }

    /**
     * Returns the internal name of this class, for example "com/acme/Foo".
     */
    public String getThisClassName() throws InvalidByteCodeException {
        return getConstantPoolEntry(thisClass, ConstantClassInfo.class).getName();
    }

    /**
     * Returns the internal name of the super class, or null for a class without one
     * (java/lang/Object and module descriptors).
     */
    public String getSuperClassName() throws InvalidByteCodeException {
        return superClass == 0 ? null : getConstantPoolEntry(superClass, ConstantClassInfo.class).getName();
    }

    /**
     * Returns the text of the UTF-8 entry at the index.
     */
    public String getConstantPoolUtf8Entry(int index) throws InvalidByteCodeException {
        return getConstantPoolEntry(index, ConstantUtf8Info.class).getString();
    }

    /**
     * Returns the entry at the index, which must be of the given kind.
     */
    public <T extends Constant> T getConstantPoolEntry(int index, Class<T> type) throws InvalidByteCodeException {
        if (index <= 0 || index >= constantPool.length || constantPool[index] == null) {
            throw new InvalidByteCodeException("invalid constant pool index " + index);
        }
        Constant constant = constantPool[index];
        if (!type.isInstance(constant)) {
            throw new InvalidByteCodeException("constant pool entry " + index + " has tag " + constant.getTag() + ", expected " + type.getSimpleName());
        }
        return type.cast(constant);
    }
}
