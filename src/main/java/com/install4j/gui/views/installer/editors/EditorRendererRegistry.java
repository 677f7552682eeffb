/*
 * Sets up the JIDE converter, cell editor and cell renderer tables used by property grids, and
 * adds a second, per-registry layer on top of them. The static initializer fills the global
 * managers once, when the class loads: file, path, border-side and external-file converters,
 * platform-dependent boolean check boxes, and icon-bearing enum editors for axis and anchor
 * values. Instances register enum mappers into two caches, and getEditor and getRenderer look in
 * those caches before falling back to the global managers. Because the caches are static, every
 * instance shares them.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.renderers.DefaultRenderer;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beaninfos.mappers.IconEnumerationMapper;
import com.install4j.gui.views.installer.editors2.BorderSidesConverter;
import com.install4j.gui.views.installer.editors2.CheckBoxCellEditor;
import com.install4j.gui.views.installer.editors2.CheckBoxCellRenderer;
import com.install4j.gui.views.installer.editors2.EnumCellEditor;
import com.install4j.gui.views.installer.editors2.EnumCellRenderer;
import com.install4j.gui.views.installer.editors2.FileConverter;
import com.install4j.gui.views.installer.editors2.InsetsRenderer;
import com.install4j.gui.views.installer.editors2.PathConverter;
import com.install4j.gui.views.installer.editors2.ScriptEditorContext;
import com.install4j.gui.views.installer.editors2.files.FileArrayConverter;
import com.install4j.gui.views.installer.editors2.localized.ExternalFileConverter;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellEditorFactory;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.utils.CacheMap;

import java.awt.Insets;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorRendererRegistry implements CellEditorRegistry, CellRendererRegistry {
  /**
   * Method references that send registrations straight to the global JIDE managers;
   * registerDefaultMapper uses these, while registerEnumMapper passes the instance itself, so its
   * entries land in the local caches instead.
   */
  public static final CellEditorRegistry editorRegistry = CellEditorManager::registerEditor;
  public static final CellRendererRegistry rendererRegistry = CellRendererManager::registerRenderer;

  /**
   * Converter context under which File values use FileConverter instead of the PathConverter
   * registered for the default context.
   */
  public static final ConverterContext externalFileContext = new ConverterContext("externalFile");
  /**
   * Renderer context under which Insets values are drawn by InsetsRenderer.
   */
  public static final EditorContext formComponentContext = new EditorContext("formComponent");
  /**
   * String cells in the multiline, html and script contexts are registered with the shared
   * DefaultRenderer below, so a lookup in any of these contexts returns that renderer.
   */
  public static final EditorContext multilineContext = new EditorContext("multiline");
  public static final EditorContext htmlContext = new EditorContext("html");
  public static final EditorContext scriptContext = new ScriptEditorContext();

  private static final DefaultRenderer defaultRenderer = new DefaultRenderer();

  /**
   * Declared before the static initializer so the map already exists when registerDefaultMapper
   * reads it, since Java runs static initializers in textual order.
   */
  private static final Map<Object, Icon> axisIcons = createAxisIcons();

  private static Map<Object, Icon> createAxisIcons() {
    Map<Object, Icon> icons = new LinkedHashMap<>();
    icons.put(AxisType.VERTICAL,Install4JGui.loadIcon("vertical_16.png"));
    icons.put(AxisType.HORIZONTAL,Install4JGui.loadIcon("horizontal_16.png"));
    return icons;
  }

  /**
   * Anchor icon subsets built from the flags horizontal, vertical, corners and center. For
   * example, (true, false, false, true) yields WEST, EAST and CENTER, and the corner set holds
   * only the four diagonal anchors. Like axisIcons, these must precede the static block.
   */
  private static final Map<Object, Icon> allAnchorIcons = createAnchorIcons(true, true, true, true);
  private static final Map<Object, Icon> horizontalAnchorIcons = createAnchorIcons(true, false, false, true);
  private static final Map<Object, Icon> verticalAnchorIcons = createAnchorIcons(false, true, false, true);
  private static final Map<Object, Icon> cornerAnchorIcons = createAnchorIcons(false, false, true, false);
  private static final Map<Object, Icon> sideAnchorIcons = createAnchorIcons(true, true, false, false);

  /**
   * Static, so all instances share one editor cache and one renderer cache; both are assigned only
   * at the end of the static block.
   */
  private static CacheMap<CellEditorFactory, EditorContext> editorCache;
  private static CacheMap<TableCellRenderer, EditorContext> rendererCache;

  static {
    ObjectConverterManager.initDefaultConverter();
    // The stock File converter for the default context is removed first; a PathConverter takes
    // that slot further down, and FileConverter is registered only under externalFileContext.
    ObjectConverterManager.unregisterConverter(File.class, ConverterContext.DEFAULT_CONTEXT);
    // The stock editors and renderers are installed before the custom registrations below, so
    // those registrations are made on top of the default tables.
    CellEditorManager.initDefaultEditor();
    CellRendererManager.initDefaultRenderer();

    ObjectConverterManager.registerConverter(File.class, new FileConverter(), externalFileContext);
    ObjectConverterManager.registerConverter(BorderSides.class, new BorderSidesConverter(), ConverterContext.DEFAULT_CONTEXT);
    ObjectConverterManager.registerConverter(LocalizedExternalFile.class, new ExternalFileConverter(), ConverterContext.DEFAULT_CONTEXT);
    CellRendererManager.registerRenderer(LocalizedExternalFile.class, defaultRenderer, EditorContext.DEFAULT_CONTEXT);
    ObjectConverterManager.registerConverter(File[].class, new FileArrayConverter(), ConverterContext.DEFAULT_CONTEXT);
    ObjectConverterManager.registerConverter(File.class, new PathConverter(), ConverterContext.DEFAULT_CONTEXT);

    CellRendererManager.registerRenderer(Insets.class, new InsetsRenderer(), formComponentContext);

    CellRendererManager.registerRenderer(String.class, defaultRenderer, multilineContext);
    CellRendererManager.registerRenderer(String.class, defaultRenderer, htmlContext);
    CellRendererManager.registerRenderer(String.class, defaultRenderer, scriptContext);
    CellRendererManager.registerRenderer(ScriptProperty.class, defaultRenderer, scriptContext);

    // The primitive and the wrapper type are unrelated classes, so each needs its own editor and
    // renderer entry.
    registerBooleanEditors(boolean.class);
    registerBooleanEditors(Boolean.class);

    registerDefaultMapper(new IconEnumerationMapper(AxisType.class, axisIcons));
    registerDefaultMapper(new IconEnumerationMapper(Anchor.class, allAnchorIcons));
    registerDefaultMapper(new IconEnumerationMapper(Anchor.class, cornerAnchorIcons, cornerAnchorIcons.keySet(), "corners"));
    registerDefaultMapper(new IconEnumerationMapper(Anchor.class, sideAnchorIcons, sideAnchorIcons.keySet(), "sides"));
    registerDefaultMapper(new IconEnumerationMapper(Anchor.class, horizontalAnchorIcons, horizontalAnchorIcons.keySet(), "horizontal"));
    registerDefaultMapper(new IconEnumerationMapper(Anchor.class, verticalAnchorIcons, verticalAnchorIcons.keySet(), "vertical"));

    editorCache = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
    rendererCache = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
  }

  /**
   * Fills the map in a fixed order: corners, then north and south, then west and east, then
   * center; the LinkedHashMap keeps that insertion order for anyone who iterates it.
   */
  private static Map<Object, Icon> createAnchorIcons(boolean horizontal, boolean vertical, boolean corners, boolean center) {
    Map<Object, Icon> result = new LinkedHashMap<>();
    if (corners) {
      result.put(Anchor.NORTHWEST, Install4JGui.loadIcon("layout_northwest_16.png"));
      result.put(Anchor.NORTHEAST, Install4JGui.loadIcon("layout_northeast_16.png"));
      result.put(Anchor.SOUTHWEST, Install4JGui.loadIcon("layout_southwest_16.png"));
      result.put(Anchor.SOUTHEAST, Install4JGui.loadIcon("layout_southeast_16.png"));
    }
    if (vertical) {
      result.put(Anchor.NORTH, Install4JGui.loadIcon("layout_north_16.png"));
      result.put(Anchor.SOUTH, Install4JGui.loadIcon("layout_south_16.png"));
    }
    if (horizontal) {
      result.put(Anchor.WEST, Install4JGui.loadIcon("layout_west_16.png"));
      result.put(Anchor.EAST, Install4JGui.loadIcon("layout_east_16.png"));
    }
    if (center) {
      result.put(Anchor.CENTER, Install4JGui.loadIcon("layout_center_16.png"));
    }
    return result;
  }

  private static void registerBooleanEditors(final Class type) {
    // The editor factory checks the platform each time it creates an editor, while the renderer
    // below is picked once at registration; macOS gets the JIDE check box classes, and other
    // platforms get the local ones.
    CellEditorManager.registerEditor(type, () -> {
      if (Util.isMacOS()) {
        return new BooleanCheckBoxCellEditor();
      }
      return new CheckBoxCellEditor();
    }, EditorContext.DEFAULT_CONTEXT);
    CellRendererManager.registerRenderer(type, Util.isMacOS() ? new BooleanCheckBoxCellRenderer() : new CheckBoxCellRenderer(), EditorContext.DEFAULT_CONTEXT);
  }

  private static void registerDefaultMapper(final EnumerationMapper mapper) {
    registerMapperWith(mapper, editorRegistry, rendererRegistry);
  }

  /**
   * Turns an enumeration mapper into an EnumConverter plus an icon-aware renderer and editor
   * factory, all registered under a new EditorContext named after the converter, so callers select
   * them by passing that context. A null entry array registers nothing.
   */
  private static void registerMapperWith(EnumerationMapper mapper, CellEditorRegistry editorRegistry, CellRendererRegistry rendererRegistry) {
    EnumerationMapEntry[] entries = mapper.getEnumerationMapEntries();
    if (entries == null) {
      return;
    }

    // Parallel arrays: objects[i] is the value that is shown as strings[i], so an entry for
    // Anchor.NORTH puts the value and its name at the same index in both.
    int size = entries.length;
    Object[] objects = new Object[size];
    String[] strings = new String[size];
    for (int i = 0; i < size; i++) {
      EnumerationMapEntry entry = entries[i];
      objects[i] = entry.getObject();
      strings[i] = entry.getName();
    }

    EnumConverter converter = new EnumConverter(mapper.getContext(), mapper.getEnumerationClass(), objects, strings);
    final EditorContext context = new EditorContext(converter.getName());

    final Map<Object, Icon> iconMap = new HashMap<>();
    // Entries without an icon are left out, so the renderer and editor receive only the icons that
    // exist.
    for (EnumerationMapEntry entry : mapper.getEnumerationMapEntries()) {
      Icon icon = entry.getIcon();
      if (icon != null) {
        iconMap.put(entry.getObject(), icon);
      }
    }
    final EnumCellRenderer renderer = new EnumCellRenderer(converter, iconMap, null);
    rendererRegistry.registerRenderer(converter.getType(), renderer, context);
    // Each request gets a fresh EnumCellEditor sharing the converter and icon map, while the
    // single renderer instance serves every cell.
    editorRegistry.registerEditor(converter.getType(), () -> new EnumCellEditor(converter, iconMap, null), context);
  }

  /**
   * Instance registrations go into the static cache, with a null context stored under the default
   * context.
   */
  @Override
  public void registerEditor(@NotNull Class<?> type, CellEditorFactory factory, @Nullable EditorContext context) {
    editorCache.register(type, factory, contextOrDefault(context));
  }

  @Override
  public void registerRenderer(@NotNull Class<?> type, TableCellRenderer renderer, @Nullable EditorContext context) {
    rendererCache.register(type, renderer, contextOrDefault(context));
  }

  /**
   * Empties both static caches, dropping entries registered by every instance, while the global
   * managers keep theirs.
   */
  public void clearCaches() {
    rendererCache.clear();
    editorCache.clear();
  }

  public void registerEnumMapper(EnumerationMapper mapper) {
    registerMapperWith(mapper, this, this);
  }

  /**
   * Lookup order is the local cache with the given context, then the local cache with the default
   * context, then the global CellEditorManager. A context-sensitive factory is first asked with
   * the original, possibly null, context, and its plain create() is used when that returns null.
   * For example, an Anchor mapper registered through registerEnumMapper under context X is found
   * here for Anchor and X, while for an unregistered context Y a local default-context entry wins
   * over the global table.
   */
  public CellEditor getEditor(@NotNull Class<?> type, @Nullable EditorContext context) {
    CellEditorFactory factory = editorCache.getRegisteredObject(type, contextOrDefault(context));
    if (factory == null) {
      factory = editorCache.getRegisteredObject(type, EditorContext.DEFAULT_CONTEXT);
    }
    if (factory instanceof ContextSensitiveCellEditorFactory) {
      CellEditor editor = ((ContextSensitiveCellEditorFactory)factory).create(context);
      if (editor == null) {
        return factory.create();
      }
      return editor;
    } else if (factory != null) {
      return factory.create();
    }

    return CellEditorManager.getEditor(type, context);
  }

  /**
   * Unlike getEditor, this makes no second local lookup with the default context: a miss in the
   * requested context goes straight to the global CellRendererManager.
   */
  public TableCellRenderer getRenderer(@NotNull Class<?> aClass, @Nullable EditorContext context) {
    TableCellRenderer renderer = rendererCache.getRegisteredObject(aClass, contextOrDefault(context));
    if (renderer != null) {
      return renderer;
    }
    return CellRendererManager.getRenderer(aClass, context);
  }

  @NotNull
  private EditorContext contextOrDefault(@Nullable EditorContext context) {
    return context != null ? context : EditorContext.DEFAULT_CONTEXT;
  }
}
