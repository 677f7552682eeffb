/*
 * Lists the kinds of configurable beans. Each kind has a display label, an optional DataFlavor for
 * clipboard transfer, and, for each application type, a phase name and the class constraints a
 * bean class must match. The shorter constructors chain down to the six-argument one, filling in
 * null or repeating the install values. That constructor fills two EnumMaps, giving INSTALL,
 * CUSTOM and ANY the install values and UNINSTALL the uninstall values. fromFlavor maps a
 * transferred flavor back to its kind, and getBeanClass picks the interface a bean class must
 * implement for a given type.
 */
package com.install4j.config.beans;

import com.ejt.framework.reflect.ClassConstraint;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.api.styles.AbstractStyle;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.WrapperStyle;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public enum BeanKind {
    /**
     * APPLICATION has a flavor but no phase data, so both phase maps hold null for every type put
     * by the constructor.
     */
    APPLICATION("application", new DataFlavor(ApplicationConfig.class, "application/x-install4j.applications")),
    /**
     * Installer and uninstaller screens get separate labels and constraint lists, and both lists
     * accept AbstractInstallerOrUninstallerScreen as a superclass.
     */
    SCREEN("screen", new DataFlavor(ScreenConfig.class, "application/x-install4j.screens"), "Installer-Screen",
            "Uninstaller-Screen", ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(InstallerScreen.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractInstallerScreen.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(AbstractInstallerOrUninstallerScreen.class, ClassConstraint.Kind.SUPERCLASS)),
            ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(UninstallerScreen.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractUninstallerScreen.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(AbstractInstallerOrUninstallerScreen.class, ClassConstraint.Kind.SUPERCLASS))),
    /**
     * The uninstall list names two INTERFACE constraints, but findInterfaceClass stops at the
     * first, so getBeanClass(UNINSTALL) yields UninstallAction rather than AutoUninstallAction.
     */
    ACTION("action", new DataFlavor(ActionConfig.class, "application/x-install4j.actions"),
            "Install-Action", "Uninstall-Action",
            ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(InstallAction.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractInstallAction.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(AbstractInstallOrUninstallAction.class, ClassConstraint.Kind.SUPERCLASS)),
            ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(UninstallAction.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractUninstallAction.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(AbstractInstallOrUninstallAction.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(AutoUninstallAction.class, ClassConstraint.Kind.INTERFACE))),
    /**
     * Uses the four-argument constructor, so all four application types share the label
     * "Form-Component" and one constraint list.
     */
    FORM_COMPONENT("form component", new DataFlavor(FormComponentConfig.class, "application/x-install4j.formcomponents"),
            "Form-Component", ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(FormComponent.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractFormComponent.class, ClassConstraint.Kind.SUPERCLASS))),
    STYLE("style", new DataFlavor(StyleConfig.class, "application/x-install4j.styles"),
            "Style", ClassConstraint.listOf(Bean.class,
                    ClassConstraint.of(Style.class, ClassConstraint.Kind.INTERFACE),
                    ClassConstraint.of(AbstractStyle.class, ClassConstraint.Kind.SUPERCLASS),
                    ClassConstraint.of(WrapperStyle.class, ClassConstraint.Kind.SUPERCLASS))),
    /**
     * GROUP has a null flavor, so fromFlavor never returns it, and null phase names and
     * constraints.
     */
    GROUP("group");

    private String label;
    /**
     * Derived in the constructor by appending "s" to label, e.g. "form component" becomes "form
     * components".
     */
    private String pluralLabel;
    private DataFlavor flavor;

    /**
     * Scans the constants in declaration order and returns the first whose non-null flavor equals
     * the argument; a null or unknown flavor yields null.
     */
    public static BeanKind fromFlavor(DataFlavor flavor) {
        for (BeanKind kind : values()) {
            if (kind.getFlavor() != null && kind.getFlavor().equals(flavor)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Keyed by the four application types put in the constructor; iteration follows
     * ApplicationType's declaration order, which getPhaseNames relies on.
     */
    private EnumMap<ApplicationType, String> phaseNames = new EnumMap<ApplicationType, String>(ApplicationType.class);
    private EnumMap<ApplicationType, List<ClassConstraint<? extends Bean>>> phaseBeanClasses = new EnumMap<ApplicationType, List<ClassConstraint<? extends Bean>>>(ApplicationType.class);

    BeanKind(String label) {
        this(label, null);
    }

    BeanKind(String label, DataFlavor flavor) {
        // Passes a null phase label and a null constraint list, so every phase map value is null
        // for kinds built this way.
        this(label, flavor, (String)null, null);
    }

    BeanKind(String label, DataFlavor flavor, String phaseLabel, List<ClassConstraint<? extends Bean>> beanClasses) {
        // Single-phase kinds repeat the same label and constraint list for install and uninstall.
        this(label, flavor, phaseLabel, phaseLabel, beanClasses, beanClasses);
    }

    BeanKind(String label, DataFlavor flavor, String installLabel, String uninstallLabel, List<ClassConstraint<? extends Bean>> installBeanClasses, List<ClassConstraint<? extends Bean>> uninstallBeanClasses) {
        this.label = label;
        this.flavor = flavor;
        // CUSTOM and ANY reuse the install label and list; only UNINSTALL takes the uninstall
        // ones.
        phaseNames.put(ApplicationType.INSTALL, installLabel);
        phaseNames.put(ApplicationType.CUSTOM, installLabel);
        phaseNames.put(ApplicationType.UNINSTALL, uninstallLabel);
        phaseNames.put(ApplicationType.ANY, installLabel);
        phaseBeanClasses.put(ApplicationType.INSTALL, installBeanClasses);
        phaseBeanClasses.put(ApplicationType.CUSTOM, installBeanClasses);
        phaseBeanClasses.put(ApplicationType.UNINSTALL, uninstallBeanClasses);
        phaseBeanClasses.put(ApplicationType.ANY, installBeanClasses);
        pluralLabel = label + "s";
    }

    public String getLabel(boolean plural) {
        return plural ? pluralLabel : label;
    }

    /**
     * Collects the distinct map values in key order using contains. SCREEN gives its install label
     * and then its uninstall label, STYLE gives just "Style", and GROUP gives one null element,
     * because null is added once and is found by contains afterwards.
     */
    public String[] getPhaseNames() {
        List<String> names = new ArrayList<String>();
        for (String phaseName : phaseNames.values()) {
            if (!names.contains(phaseName)) {
                names.add(phaseName);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Returns the type of the first INTERFACE constraint in the list for this application type, or
     * null if the list has none.
     */
    public Class<? extends Bean> getBeanClass(ApplicationType type) {
        return findInterfaceClass(getBeanClasses(type));
    }

    public List<ClassConstraint<? extends Bean>> getBeanClasses(ApplicationType type) {
        return phaseBeanClasses.get(type);
    }

    /**
     * Alias of getBeanClass.
     */
    public Class<? extends Bean> getRequiredClass(ApplicationType type) {
        return getBeanClass(type);
    }

    /**
     * Alias of getBeanClasses, returning the whole constraint list.
     */
    public List<ClassConstraint<? extends Bean>> getSelectableClass(ApplicationType type) {
        return getBeanClasses(type);
    }

    public String getPhaseName(ApplicationType type) {
        // A null type falls back to the install phase name.
        if (type == null) {
            return phaseNames.get(ApplicationType.INSTALL);
        } else {
            return phaseNames.get(type);
        }
    }

    @Override
    public String toString() {
        return label;
    }

    public DataFlavor getFlavor() {
        return flavor;
    }

    /**
     * Unchecked cast: the raw ClassConstraint type is taken as a Bean class because every list
     * here is built with ClassConstraint.listOf(Bean.class, ...).
     */
    private Class<? extends Bean> findInterfaceClass(List<ClassConstraint<? extends Bean>> beanClasses) {
        for (ClassConstraint beanClass : beanClasses) {
            if (beanClass.getKind() == ClassConstraint.Kind.INTERFACE) {
                return (Class<? extends Bean>)beanClass.getType();
            }
        }
        return null;
    }

}
