// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves.
package org.gjt.jclasslib.io;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.constants.ConstantClassInfo;
import org.gjt.jclasslib.structures.constants.ConstantUtf8Info;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

/**
 * Reads the head of a class file: magic number, version, constant pool, access flags, this and
 * super class. The rest of the file is not read.
 */
public class ClassFileReader {
    /**
     * Parses the head of a class file into a ClassFile. readFromFile opens and closes the file and
     * passes it to readFromInputStream, which checks the magic number and then reads the version,
     * the constant pool, the access flags and the this and super class indexes. readConstantPool
     * fills slots 1 to count-1 and skips the bytes of every kind except UTF-8 and class by tag. A
     * truncated stream or a malformed string throws InvalidByteCodeException.
     */
    private static final int MAGIC = 0xCAFEBABE;

    private ClassFileReader() {
    }

    public static ClassFile readFromFile(File file) throws InvalidByteCodeException, IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return readFromInputStream(in);
        }
    }

    /**
     * Reads from the stream's current position and leaves the stream open.
     */
    public static ClassFile readFromInputStream(InputStream stream) throws InvalidByteCodeException, IOException {
        DataInputStream in = new DataInputStream(stream);
        ClassFile classFile = new ClassFile();
        try {
            if (in.readInt() != MAGIC) {
                throw new InvalidByteCodeException("invalid magic number");
            }
            int minor = in.readUnsignedShort();
            int major = in.readUnsignedShort();
            classFile.setVersion(major, minor);
            classFile.setConstantPool(readConstantPool(in, classFile));
            classFile.setAccessFlags(in.readUnsignedShort());
            classFile.setThisClass(in.readUnsignedShort());
            classFile.setSuperClass(in.readUnsignedShort());
        } catch (EOFException e) {
            throw new InvalidByteCodeException("unexpected end of class file");
        } catch (UTFDataFormatException e) {
            throw new InvalidByteCodeException("malformed string in constant pool");
        }
        return classFile;
    }

    private static Constant[] readConstantPool(DataInputStream in, ClassFile classFile) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        Constant[] pool = new Constant[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case Constant.CONSTANT_UTF8:
                    pool[i] = new ConstantUtf8Info(classFile, in.readUTF());
                    break;
                case Constant.CONSTANT_CLASS:
                    pool[i] = new ConstantClassInfo(classFile, in.readUnsignedShort());
                    break;
                case Constant.CONSTANT_INTEGER:
                case Constant.CONSTANT_FLOAT:
                case Constant.CONSTANT_FIELDREF:
                case Constant.CONSTANT_METHODREF:
                case Constant.CONSTANT_INTERFACE_METHODREF:
                case Constant.CONSTANT_NAME_AND_TYPE:
                case Constant.CONSTANT_DYNAMIC:
                case Constant.CONSTANT_INVOKE_DYNAMIC:
                    // These kinds get only a tag holder, unlike jclasslib, which builds a
                    // dedicated entry class for each tag.
                    pool[i] = new OtherConstant(classFile, tag);
                    in.readFully(new byte[4]);
                    break;
                case Constant.CONSTANT_LONG:
                case Constant.CONSTANT_DOUBLE:
                    // An eight-byte constant takes two slots; the second one stays empty.
                    pool[i++] = new OtherConstant(classFile, tag);
                    in.readFully(new byte[8]);
                    break;
                case Constant.CONSTANT_STRING:
                case Constant.CONSTANT_METHOD_TYPE:
                case Constant.CONSTANT_MODULE:
                case Constant.CONSTANT_PACKAGE:
                    pool[i] = new OtherConstant(classFile, tag);
                    in.readUnsignedShort();
                    break;
                case Constant.CONSTANT_METHOD_HANDLE:
                    pool[i] = new OtherConstant(classFile, tag);
                    in.readFully(new byte[3]);
                    break;
                default:
                    throw new InvalidByteCodeException("invalid constant pool tag " + tag + " at index " + i);
            }
        }
        return pool;
    }

    /**
     * A constant whose content no caller reads; only its tag is kept.
     */
    private static final class OtherConstant extends Constant {
        private final int tag;

        private OtherConstant(ClassFile classFile, int tag) {
            super(classFile);
            this.tag = tag;
        }

        @Override
        public int getTag() {
            return tag;
        }
    }
}
