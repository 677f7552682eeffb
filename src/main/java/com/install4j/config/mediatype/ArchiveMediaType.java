/*
 * Abstract media type whose includeAllByDefault answers true, so MediaType's constructor starts it
 * with all downloadable components included.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;

public abstract class ArchiveMediaType extends MediaType {
  public ArchiveMediaType(ArchiveSource parentSource, String shortName) {
    super(parentSource, shortName);
  }

  @Override
  protected boolean includeAllByDefault() {
    return true;
  }
}
