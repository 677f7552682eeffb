// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves: a CONSTANT_Class entry.
package org.gjt.jclasslib.structures.constants;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A class or array type referenced by the class file.
 */
public class ConstantClassInfo extends Constant {
    private final int nameIndex;

    public ConstantClassInfo(ClassFile classFile, int nameIndex) {
        super(classFile);
        this.nameIndex = nameIndex;
    }

    @Override
    public int getTag() {
        return CONSTANT_CLASS;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    /**
     * Returns the internal name, for example "java/lang/String" or "[Ljava/lang/String;".
     */
    public String getName() throws InvalidByteCodeException {
        return getClassFile().getConstantPoolUtf8Entry(nameIndex);
    }
}
