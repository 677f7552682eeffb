// Stands in for CellRendererManager of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * The global registry of table cell renderers, keyed by value class and editor context.
 */
public final class CellRendererManager {
    private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> renderers = new HashMap<>();

    // Whether the default registrations were made.
    private static boolean defaultsRegistered;

    private CellRendererManager() {
    }

    /**
     * Registers a renderer for the class and context; a null context means the default one.
     */
    public static synchronized void registerRenderer(Class<?> clazz, TableCellRenderer renderer, EditorContext context) {
        renderers.computeIfAbsent(clazz, c -> new HashMap<>()).put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
    }

    /**
     * Registers the check box renderers for booleans; done by the first lookup if not called before.
     */
    public static synchronized void initDefaultRenderer() {
        defaultsRegistered = true;
        registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer(), EditorContext.DEFAULT_CONTEXT);
        registerRenderer(boolean.class, new BooleanCheckBoxCellRenderer(), EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * Returns the renderer for the class and context. The class and then its superclasses are
     * looked up, each first in the context and then in the default context. Without a
     * registration, a renderer that shows the converted text of the value is returned.
     */
    public static synchronized TableCellRenderer getRenderer(Class<?> clazz, EditorContext context) {
        if (!defaultsRegistered) {
            initDefaultRenderer();
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Map<EditorContext, TableCellRenderer> map = renderers.get(c);
            if (map != null) {
                TableCellRenderer renderer = context == null ? null : map.get(context);
                if (renderer == null) {
                    renderer = map.get(EditorContext.DEFAULT_CONTEXT);
                }
                if (renderer != null) {
                    return renderer;
                }
            }
        }
        return new ContextSensitiveCellRenderer(clazz, null);
    }
}
