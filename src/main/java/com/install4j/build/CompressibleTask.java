package com.install4j.build;

/**
 * The output task of a media file, as the build schedules it on the compressor threads.
 */
public interface CompressibleTask {

    /**
     * Implemented by an output task that can tell whether it compresses when it runs. The build
     * counts such tasks to size the compressor threads to the heap and runs them first.
     */
    interface Compressible {
        boolean isCompressible();
    }
}
