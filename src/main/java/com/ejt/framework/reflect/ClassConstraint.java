package com.ejt.framework.reflect;

import com.ejt.framework.classselector.ClassRequirement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A class that other classes have to implement or extend to qualify for something, for example
 * the interface and the abstract base class of a bean type.
 */
public class ClassConstraint<T> implements ClassRequirement {

    /**
     * How a qualifying class relates to the type.
     */
    public enum Kind implements ClassRequirement.Relation {
        /** The class implements the interface. */
        INTERFACE("Implement"),
        /** The class extends the class. */
        SUPERCLASS("Extend");

        private final String description;

        Kind(String description) {
            this.description = description;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    private final Class<T> type;
    private final Kind kind;

    private ClassConstraint(Class<T> type, Kind kind) {
        this.type = type;
        this.kind = kind;
    }

    public static <T> ClassConstraint<T> of(Class<T> type, Kind kind) {
        return new ClassConstraint<>(type, kind);
    }

    /**
     * Returns the constraints as an unmodifiable list; the base type is the type that all
     * constrained classes share.
     */
    @SafeVarargs
    public static <B> List<ClassConstraint<? extends B>> listOf(Class<B> baseType, ClassConstraint<? extends B>... constraints) {
        return Collections.unmodifiableList(Arrays.asList(constraints));
    }

    public Class<T> getType() {
        return type;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String getClassName() {
        return type.getName();
    }

    @Override
    public Kind getRelation() {
        return kind;
    }
}
