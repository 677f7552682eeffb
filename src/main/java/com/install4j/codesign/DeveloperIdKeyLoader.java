/*
 * Loads a PKCS12 identity and accepts only certificates whose subject contains Developer ID
 * Application, unless acceptAnyIdentity is set. It also supplies the message used when no key
 * matches.
 */
package com.install4j.codesign;

import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.Pkcs12CertificateSource;

import java.io.File;
import java.io.IOException;

public class DeveloperIdKeyLoader extends Pkcs12CertificateSource {
  private boolean acceptAnyIdentity;

  public DeveloperIdKeyLoader(File file, boolean acceptAnyIdentity) throws CertificateSourceException, IOException {
    super(file, false);
    // The flag is assigned before loadInitial() so that acceptsSubject reads the caller's choice
    // if loading consults it.
    this.acceptAnyIdentity = acceptAnyIdentity;
    loadInitial();
  }

  @Override
  protected String getNoKeysMessage() {
    return "No Developer ID Application key found in PKCS12 file. Gatekeeper requires a Developer ID Application certificate issued by Apple.";
  }

  @Override
  protected boolean acceptsSubject(String subject) {
    return this.acceptAnyIdentity || subject.contains("Developer ID Application");
  }
}
