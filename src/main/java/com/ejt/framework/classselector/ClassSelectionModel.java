package com.ejt.framework.classselector;

import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.classpath.ClassGroup;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The classes of a class path that meet at least one of the requirements: public, concrete
 * classes that implement or extend a required class. Classes that cannot be loaded are left out.
 */
public class ClassSelectionModel extends AbstractListModel<ClassEntry> {
    private final AbstractClassSelectorDialog dialog;
    private final List<? extends ClassRequirement> requirements;
    private final List<ClassEntry> classes = new ArrayList<>();

    public ClassSelectionModel(AbstractClassSelectorDialog dialog, List<? extends ClassRequirement> requirements) {
        this.dialog = dialog;
        this.requirements = requirements;
    }

    public AbstractClassSelectorDialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the classes with those of the class path that meet a requirement, sorted by name.
     */
    public void load(ClassPathList classPath) throws IOException {
        int oldSize = classes.size();
        classes.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        try (URLClassLoader loader = new URLClassLoader(classPath.getUrls(), ClassSelectionModel.class.getClassLoader())) {
            List<Class<?>> requiredClasses = new ArrayList<>();
            for (ClassRequirement requirement : requirements) {
                try {
                    requiredClasses.add(Class.forName(requirement.getClassName(), false, loader));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // a requirement that is not known here cannot be met
                }
            }
            for (ClassGroup group : classPath.getGroups()) {
                for (ClassEntry entry : group) {
                    if (meetsRequirement(entry.getClassName(), loader, requiredClasses)) {
                        classes.add(entry);
                    }
                }
            }
        } finally {
            classPath.dispose();
        }
        classes.sort(Comparator.comparing(ClassEntry::getClassName));
        if (!classes.isEmpty()) {
            fireIntervalAdded(this, 0, classes.size() - 1);
        }
    }

    private static boolean meetsRequirement(String className, ClassLoader loader, List<Class<?>> requiredClasses) {
        if (className == null) {
            return false;
        }
        try {
            Class<?> c = Class.forName(className, false, loader);
            int modifiers = c.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isAbstract(modifiers) || c.isInterface()) {
                return false;
            }
            for (Class<?> requiredClass : requiredClasses) {
                if (requiredClass.isAssignableFrom(c)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException | LinkageError ignored) {
            // a class that cannot be loaded cannot be selected
        }
        return false;
    }

    @Override
    public int getSize() {
        return classes.size();
    }

    @Override
    public ClassEntry getElementAt(int index) {
        return classes.get(index);
    }
}
