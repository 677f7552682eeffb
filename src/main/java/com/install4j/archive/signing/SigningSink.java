package com.install4j.archive.signing;

import com.install4j.archive.dmg.HfsOptions;

/**
 * Signs a disk image with a code signing identity while the image is written.
 */
public interface SigningSink extends HfsOptions {
}
