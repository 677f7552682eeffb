/*
 * Copies lists of bean configs and remaps the ID references among them. Each config is cloned
 * through Java serialization after its bean has been encoded to XML. The clone is then attached to
 * a target root and kept only if its bean can be instantiated. collectIds maps each config's
 * loaded ID, the ID it had when serialized, to its current ID, descending into groups, and form
 * components or containers rewrite their references through that map. findIdForLoadedId performs
 * the same lookup for a single ID.
 */
package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanConfigUtil {

    /**
     * The whole tree is mapped before any migration, so a form component can refer to any config
     * in the list, including later siblings or configs inside groups.
     */
    public static void registerBeanIds(List<BeanConfig> beanConfigs) {
        Map<String, String> idMigration = new HashMap<String, String>();

        collectIds(idMigration, beanConfigs);

        applyIdMigrations(idMigration, beanConfigs);
    }

    public static void collectIds(Map<String, String> idMigration, List<BeanConfig> beanConfigs) {
        for (BeanConfig beanConfig : beanConfigs) {
            // A config that was never deserialized has a null loaded ID, so such configs share the
            // null key. For duplicate keys, the later entry wins.
            idMigration.put(beanConfig.getLoadedId(), beanConfig.getId());
            if (beanConfig instanceof GroupConfig) {
                collectIds(idMigration, ((GroupConfig) beanConfig).getBeanConfigs());
            }
        }
    }

    /**
     * Only form components and groups are handled. Form components are not descended into, and
     * other configs are skipped.
     */
    public static void applyIdMigrations(Map<String, String> idMigration, List<BeanConfig> beanConfigs) {
        for (BeanConfig beanConfig : beanConfigs) {
            if (beanConfig instanceof FormComponentConfig) {
                ((FormComponentConfig) beanConfig).migrateIds2(idMigration);
            } else if (beanConfig instanceof GroupConfig) {
                applyIdMigrations(idMigration, ((GroupConfig) beanConfig).getBeanConfigs());
            }
        }
    }

    public static ArrayList<BeanConfig> cloneBeans(List<BeanConfig> beans, ArchiveSource c) {
        ArrayList<BeanConfig> copy = new ArrayList<BeanConfig>();
        cloneBeansInto(beans, copy, c);
        return copy;
    }

    public static void cloneBeansInto(List<BeanConfig> beans, List<BeanConfig> copy, ArchiveSource c) {
        for (BeanConfig beanConfig : beans) {
            BeanConfig clonedBean = cloneBean(beanConfig, c);
            if (clonedBean != null) {
                copy.add(clonedBean);
            }
        }
        migrateBeanIds(copy);
    }

    /**
     * getSerializedXml is called only for its side effect of re-encoding the live bean into the
     * stored element. Returns null, after logging, when serialization fails or the copy cannot
     * instantiate its bean.
     */
    private static BeanConfig cloneBean(BeanConfig beanConfig, ArchiveSource c) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);

            beanConfig.getSerializedXml();
            oos.writeObject(beanConfig);
            oos.close();

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
            BeanConfig copy = (BeanConfig) ois.readObject();
            // The copy is attached to the target root with the clone flag before any
            // instantiation, so its bean loads through that root's class loader.
            copy.setRoot(c, true);
            if (!copy.isInstantiable() || copy.getOrInstantiateBean() != null) {
                return copy;
            } else {
                System.err.println("Cannot instantiate " + copy.getDescriptor().getLabel(false) + " of class " + copy.getBeanClassName());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the copies' IDs, then visits only top-level FormComponentContainer configs, using the
     * migrateIds variant.
     */
    public static void migrateBeanIds(List<BeanConfig> copy) {
        Map<String, String> map = new HashMap<String, String>();
        BeanConfigUtil.collectIds(map, copy);
        for (BeanConfig beanConfig : copy) {
            if (beanConfig instanceof FormComponentContainer) {
                ((FormComponentContainer) beanConfig).migrateIds(map);
            }
        }
    }

    /**
     * Depth-first, in list order. Returns the current ID of the first config, including those
     * nested in groups, whose loaded ID equals the argument, or null if none does. The argument
     * must not be null.
     */
    public static String findIdForLoadedId(String loadedId, List<BeanConfig> beanConfigs) {
        for (BeanConfig beanConfig : beanConfigs) {
            if (loadedId.equals(beanConfig.getLoadedId())) {
                return beanConfig.getId();
            }

            if (beanConfig instanceof GroupConfig) {
                String result = findIdForLoadedId(loadedId, ((GroupConfig) beanConfig).getBeanConfigs());
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }
}
