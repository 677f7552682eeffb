package com.install4j.signing.apple;

import com.install4j.build.io.FileTree;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.codesign.CodeResources;

import java.io.File;
import java.io.IOException;

/**
 * Seals the resources of a macOS bundle for its code signature: the CodeResources file with the
 * digests of the bundle's files, added to the bundle as _CodeSignature/CodeResources.
 */
public class CodeSigner extends CodeResources {
    /**
     * The resource lists a file is sealed in.
     */
    public enum HashType {
        /**
         * Both the version 1 "files" list and the version 2 "files2" list.
         */
        BOTH(DigestMode.BOTH),
        /**
         * Only the version 2 "files2" list.
         */
        V2(DigestMode.V2);

        private final DigestMode digestMode;

        HashType(DigestMode digestMode) {
            this.digestMode = digestMode;
        }
    }

    /**
     * @param contentsDir the bundle's Contents directory, which receives the CodeResources file
     */
    public CodeSigner(FileTree contentsDir, File tempDir, DigestAlgorithm digestAlgorithm) throws IOException {
        super(contentsDir, tempDir, digestAlgorithm);
    }

    /**
     * Seals a file under its path relative to the Contents directory.
     */
    public void addFile(File file, String name, HashType hashType) throws IOException {
        addFile(file, name, hashType.digestMode);
    }

    /**
     * Seals every file of a tree under path + "/" + the file's path in the tree.
     */
    public void addFileTree(FileTree fileTree, String path, HashType hashType) throws IOException {
        addDirectory(fileTree, path, hashType.digestMode);
    }
}
