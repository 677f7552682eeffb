// Stands in for CellEditorManager of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.DefaultObjectConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * The global registry of cell editor factories, keyed by value class and editor context.
 */
public final class CellEditorManager {
    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> factories = new HashMap<>();

    // Whether the default registrations were made.
    private static boolean defaultsRegistered;

    private CellEditorManager() {
    }

    /**
     * Registers a factory for the class and context; a null context means the default one.
     */
    public static synchronized void registerEditor(Class<?> clazz, CellEditorFactory factory, EditorContext context) {
        factories.computeIfAbsent(clazz, c -> new HashMap<>()).put(context == null ? EditorContext.DEFAULT_CONTEXT : context, factory);
    }

    public static void registerEditor(Class<?> clazz, CellEditorFactory factory) {
        registerEditor(clazz, factory, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * Registers the editors for booleans and dates; done by the first lookup if not called before.
     */
    public static synchronized void initDefaultEditor() {
        defaultsRegistered = true;
        registerEditor(Boolean.class, BooleanCheckBoxCellEditor::new);
        registerEditor(boolean.class, BooleanCheckBoxCellEditor::new);
        registerEditor(Date.class, () -> new DateCellEditor(EditorContext.DEFAULT_CONTEXT));
        registerEditor(Date.class, () -> new DateCellEditor(DateCellEditor.DATETIME_CONTEXT), DateCellEditor.DATETIME_CONTEXT);
    }

    /**
     * Creates an editor for the class and context. The class and then its superclasses are looked
     * up, each first in the context and then in the default context. Without a registration, a
     * value that a converter can parse gets a text field editor; otherwise this returns null. The
     * default converter, which the converter manager returns for a class without a converter of
     * its own, parses nothing: it gives back the text.
     */
    public static CellEditor getEditor(Class<?> clazz, EditorContext context) {
        if (!defaultsRegistered) {
            initDefaultEditor();
        }
        CellEditorFactory factory = findFactory(clazz, context);
        if (factory instanceof ContextSensitiveCellEditorFactory) {
            CellEditor editor = ((ContextSensitiveCellEditorFactory)factory).create(context);
            if (editor != null) {
                return editor;
            }
        }
        if (factory != null) {
            return factory.create();
        }
        ObjectConverter converter = ObjectConverterManager.getConverter(clazz);
        if (clazz == String.class || clazz == Object.class || converter != null && !(converter instanceof DefaultObjectConverter)) {
            return new TextFieldCellEditor(clazz);
        }
        return null;
    }

    private static synchronized CellEditorFactory findFactory(Class<?> clazz, EditorContext context) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Map<EditorContext, CellEditorFactory> map = factories.get(c);
            if (map != null) {
                CellEditorFactory factory = context == null ? null : map.get(context);
                if (factory == null) {
                    factory = map.get(EditorContext.DEFAULT_CONTEXT);
                }
                if (factory != null) {
                    return factory;
                }
            }
        }
        return null;
    }
}
