package com.install4j.archive.dmg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Options for writing a disk image: a hook that sees every byte of the image and then supplies a
 * code signature that is stored with it.
 */
public interface HfsOptions {
    /**
     * Returns the stream that the image data and its property list are written through.
     */
    OutputStream wrap(OutputStream out) throws IOException;

    /**
     * Returns the code signature for the image data written through the stream of wrap.
     *
     * @param signatureNetSize the number of image bytes that the signature covers
     */
    byte[] sign(long signatureNetSize) throws IOException;
}
