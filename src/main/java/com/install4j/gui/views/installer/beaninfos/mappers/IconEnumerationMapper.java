package com.install4j.gui.views.installer.beaninfos.mappers;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Maps the constants of an enum class to their names and optional icons. A property of the enum
 * class uses the mapper in the default enum context; mappers with another context offer only a
 * subset of the constants.
 */
public class IconEnumerationMapper implements EnumerationMapper {
    /**
     * The editor context of enum properties that have no context of their own.
     */
    public static final String DEFAULT_CONTEXT = "defaultEnumContext";

    private final Class enumerationClass;
    private final EnumerationMapEntry[] entries;
    private final String context;

    /**
     * Maps all constants of the enum class; icons may be null for text only entries.
     */
    public IconEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons) {
        this(enumerationClass, icons, enumerationClass.isEnum() ? Arrays.asList(enumerationClass.getEnumConstants()) : new ArrayList<>(), DEFAULT_CONTEXT);
    }

    /**
     * Maps the given values, in the order of the collection, for properties with the given
     * editor context.
     */
    public IconEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons, Collection<?> values, String context) {
        this.enumerationClass = enumerationClass;
        this.context = context;
        List<EnumerationMapEntry> entryList = new ArrayList<>();
        for (Object value : values) {
            entryList.add(new EnumerationMapEntry(value, value.toString(), icons == null ? null : icons.get(value)));
        }
        entries = entryList.toArray(new EnumerationMapEntry[0]);
    }

    @Override
    public Class getEnumerationClass() {
        return enumerationClass;
    }

    @Override
    public EnumerationMapEntry[] getEnumerationMapEntries() {
        return entries;
    }

    @Override
    public String getContext() {
        return context;
    }
}
