// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves: a CONSTANT_Utf8 entry.
package org.gjt.jclasslib.structures.constants;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;

/**
 * A string of the constant pool: names, descriptors and string literals.
 */
public class ConstantUtf8Info extends Constant {
    private final String string;

    public ConstantUtf8Info(ClassFile classFile, String string) {
        super(classFile);
        this.string = string;
    }

    @Override
    public int getTag() {
        return CONSTANT_UTF8;
    }

    public String getString() {
        return string;
    }
}
