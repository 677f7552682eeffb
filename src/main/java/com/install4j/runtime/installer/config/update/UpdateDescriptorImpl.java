package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The media files of a release that installations can update to, below a base URL.
 */
public class UpdateDescriptorImpl implements UpdateDescriptor {
    private final List<UpdateDescriptorEntryImpl> entries;
    private final String baseUrl;

    public UpdateDescriptorImpl(List<UpdateDescriptorEntryImpl> entries, String baseUrl) {
        this.entries = new ArrayList<>(entries);
        this.baseUrl = baseUrl;
    }

    /**
     * Returns the URL that the file names of the entries are relative to; may be empty.
     */
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public UpdateDescriptorEntry[] getEntries() {
        return entries.toArray(new UpdateDescriptorEntry[0]);
    }
}
