package com.install4j.macos;

/**
 * Supplies the name of a macOS bundle to the code that writes it.
 */
public interface BundleNameProvider {
  String getBundleName();
}
