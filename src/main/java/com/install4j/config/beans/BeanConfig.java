/*
 * Wraps a bean instance together with its class name, enabled flag, comment and extras, and keeps
 * a java.beans XML encoding of the bean so the live instance can be dropped and rebuilt later.
 * getOrInstantiateBean decodes the stored element, or creates a default instance through the
 * custom-code class loader and runs initializeBean. updateSerializedElement encodes the live bean
 * back into that element before saving, copying, Java serialization or release. A static block
 * extends the Introspector search path once so the extra BeanInfo packages are found. Matchers
 * drive a depth-first search through this config and its extras, and path relocation walks bean
 * properties reflectively to rewrite ExternalFile values.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.BeanUtil;
import com.exe4j.config.ArchiveSource;
import com.google.common.collect.Maps;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.config.AbstractConfigItem;
import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.installer.InstallerVariables;

import java.awt.Insets;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.ExceptionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public abstract class BeanConfig<T extends Bean> extends ConfigItem implements ExceptionListener, Cloneable {
    public static final String INSTALL4J_PREFIX = "__install4j$";
    public static final String PLACEHOLDER_ID = "#";
    /**
     * Read once at class load. It is true only when the system property is set and the application
     * is not in test mode, and in that case exceptionThrown and reportBeanError throw instead of
     * logging.
     */
    public static final boolean FAIL_ON_DESERIALIZATION_ERROR = Boolean.getBoolean("install4j.failOnDeserializationError") && !Install4JApplication.getInstance().isTestMode();
    /**
     * Guards initBeanInfoSearchPath so the packages are appended only on its first call, whether
     * that call comes from the static block or from outside.
     */
    private static boolean initialized = false;

    static {
        // Runs at class load, so every Introspector lookup made through an instance already sees
        // the added BeanInfo packages.
        initBeanInfoSearchPath();
    }

    public static void initBeanInfoSearchPath() {
        if (initialized) {
            return;
        }

        // The existing entries stay first and the new packages are appended, because
        // setBeanInfoSearchPath replaces the whole path.
        List<String> searchPathList = new ArrayList<>(Arrays.asList(Introspector.getBeanInfoSearchPath()));
        searchPathList.add("com.install4j.gui.views.installer.beaninfos.actions");
        addActionBeanInfoPackages(searchPathList,
                "control",
                "desktop",
                "files",
                "finish",
                "jdbc",
                "misc",
                "net",
                "properties",
                "registry",
                "services",
                "text",
                "update",
                "xml"
        );

        searchPathList.add("com.install4j.gui.views.installer.beaninfos.screens");
        searchPathList.add("com.install4j.gui.views.installer.beaninfos.formcomponents");
        searchPathList.add("com.install4j.gui.views.installer.beaninfos.applications");
        searchPathList.add("com.install4j.gui.views.installer.beaninfos.groups");
        searchPathList.add("com.install4j.gui.views.installer.beaninfos.styles");
        Introspector.setBeanInfoSearchPath(searchPathList.toArray(new String[0]));
        initialized = true;
    }

    private static void addActionBeanInfoPackages(List<String> searchPathList, String... packageNames) {
        for (String packageName : packageNames) {
            searchPathList.add("com.install4j.gui.views.installer.beaninfos.actions." + packageName);
        }
    }

    /**
     * Returns the first match in list order, where each config is tested before its own extras. An
     * ApplicationConfig accepted by matchesConfig is skipped together with its extras. Returns
     * null on no match or an empty list.
     */
    public static BeanConfig findMatching(BeanMatcher beanMatcher, List<? extends BeanConfig> beanConfigs) {
        for (BeanConfig beanConfig : beanConfigs) {
            if (beanConfig instanceof ApplicationConfig && beanMatcher.matchesConfig((ApplicationConfig) beanConfig)) {
                continue;
            }

            BeanConfig result = beanConfig.findBean(beanMatcher);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Predicate for the tree search. matchesConfig lets findMatching exclude whole application
     * configs, and both it and isRecursive default to false.
     */
    public static abstract class BeanMatcher {
        public abstract boolean matchesBean(BeanConfig beanConfig);

        public boolean matchesConfig(ApplicationConfig applicationConfig) {
            return false;
        }

        public boolean isRecursive() {
            return false;
        }
    }

    public static class IdMatcher extends BeanMatcher {
        private String id;

        public IdMatcher(String id) {
            this.id = id;
        }

        @Override
        public boolean matchesBean(BeanConfig beanConfig) {
            // Matches the generated ID, or the custom ID when one is set. The isEmpty check stops
            // an empty custom ID from matching an empty search string.
            return beanConfig.getId().equals(id) || !beanConfig.getCustomId().isEmpty() && beanConfig.getCustomId().equals(id);
        }
    }

    public static class ClassMatcher extends BeanMatcher {
        private String className;

        public ClassMatcher(Class<? extends Bean> cl) {
            // Compares class names rather than Class objects, so a bean whose class came from a
            // different custom-code class loader still matches.
            this.className = cl.getName();
        }

        @Override
        public boolean matchesBean(BeanConfig beanConfig) {
            return beanConfig.getBeanClassName().equals(className);
        }
    }

    /**
     * Child element names used by writeToElement and readFromElement. java is the root element the
     * XML encoder produces, and it is looked up inside serializedBean.
     */
    private static final String SERIALIZED_BEAN_ELEMENT = "serializedBean";
    private static final String BEAN_CLASS_ELEMENT = "beanClass";
    private static final String ENABLED_ELEMENT = "enabled";
    private static final String JAVA_ELEMENT = "java";
    private static final String COMMENT_SET_ELEMENT = "commentSet";
    private static final String COMMENT_ELEMENT = "comment";

    private String beanClassName = "";
    private boolean enabled = true;
    private boolean commentSet;
    private String comment = "";

    /**
     * The live bean. It is transient, is set to null on release and on readFromElement, and is
     * rebuilt from serializedElement on demand.
     */
    private transient T bean;
    private transient BeanInfo beanInfo;
    /**
     * Before-save hooks keyed by id, run before each encode. They are transient, so Java
     * serialization drops them.
     */
    private transient Map<String, Runnable> beanRunnables;
    /**
     * Encoder output whose root is the java element. It is not transient, so it carries the bean
     * state through Java serialization and copies.
     */
    private org.jdom2.Element serializedElement;
    private BeanExtras beanExtras;
    /**
     * ID of the class loader used for the last instantiation attempt. releaseBeanInstance resets
     * it to 0.
     */
    private transient int instantiationStamp;
    private String toStringCache;
    /**
     * The ID held when this object was deserialized, set in readObject and used to map old IDs to
     * current ones after copying.
     */
    private transient String loadedId;
    /**
     * Holds a decoding or instantiation failure, recorded only in test mode.
     */
    private transient Throwable instantiationError;

    protected BeanConfig(ArchiveSource q, T bean, String id) {
        super(q, id);
        setBeanInternal(bean);
    }

    protected BeanConfig(ArchiveSource q, T bean, String id, String name) {
        super(q, id, name);
        setBeanInternal(bean);
    }

    protected BeanConfig(ArchiveSource q, String id) {
        super(q, id);
        setBeanInternal(null);
    }

    /**
     * Extras are created first, then the init hook runs, then the bean is set. This means init
     * sees the extras but no bean yet. A null bean leaves the class name empty.
     */
    protected void setBeanInternal(T bean) {
        beanExtras = new BeanExtras(getRoot());
        init();
        if (bean != null) {
            setBean(bean);
        }
    }


    /**
     * Hook for subclasses, called from the constructors before the initial bean is set.
     */
    protected void init() {
    }

    /**
     * Override to check whether the bean can be built.
     *
     * @throws com.install4j.api.beaninfo.BeanValidationException thrown if the bean cannot be built
     */
    public void validate() throws BeanValidationException {
    }

    /**
     * Turns a raw instance, coming either from reflection or from the XML decoder, into the bean
     * type.
     */
    protected abstract T createBean(Object object);

    public abstract BeanKind getDescriptor();

    public abstract BeanKind getEditPanel();

    public BeanKind getKind() {
        return getDescriptor();
    }

    public BeanKind getElementKind() {
        return getEditPanel();
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public String getClassName() {
        return getBeanClassName();
    }

    public Throwable getInstantiationError() {
        return instantiationError;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCommentSet() {
        return commentSet;
    }

    public void setCommentSet(boolean commentSet) {
        // Clearing the flag also clears the text, so a comment can't persist once the flag is off.
        this.commentSet = commentSet;
        if (!commentSet) {
            comment = "";
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BeanExtras getBeanExtras() {
        return beanExtras;
    }

    /**
     * The action lists that belong to this bean.
     */
    public BeanExtras getActionListSet() {
        return beanExtras;
    }

    public BeanKind getBeanKind() {
        return getDescriptor();
    }

    /**
     * Re-encodes whenever a live bean exists so the element reflects current property values, and
     * also when no element is stored yet. Returns null when there is neither a bean nor a stored
     * element. Otherwise it returns a deep copy made by printing and reparsing, so callers can
     * change or attach it without touching the stored element.
     */
    public org.jdom2.Element getSerializedXml() {
        if (serializedElement == null || bean != null) {
            updateSerializedElement();
        }
        if (serializedElement == null) {
            return null;
        }
        try {
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat());
            StringWriter stringWriter = new StringWriter();
            xmlOutputter.output(serializedElement, stringWriter);
            Document document = new SAXBuilder().build(new StringReader(stringWriter.toString()));
            org.jdom2.Element copy = document.getRootElement();
            // Detaching from the parsed document lets the caller add the copy to another parent.
            copy.detach();
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Introspects the live bean's class lazily and may instantiate the bean to do so. It stays
     * null if no bean can be obtained or introspection fails, and is cleared on release and by
     * resetBeanInfo.
     */
    public BeanInfo getBeanInfo() {
        if (beanInfo == null) {
            if (getOrInstantiateBean() != null) {
                try {
                    beanInfo = Introspector.getBeanInfo(bean.getClass());
                } catch (IntrospectionException e) {
                    e.printStackTrace();
                }
            }
        }
        return beanInfo;
    }

    /**
     * Builds a fresh instance of the same class, which has default property values rather than
     * this bean's values. It attaches the instance to a new config from copyAsNew, whose setBean
     * initializes it, and returns only the bean. Any failure is printed and yields null.
     */
    public T instantiateCopy() {
        try {
            T copyBean = createBean(Class.forName(beanClassName, true, getBeanClassLoader()).newInstance());
            BeanConfig<T> beanConfigCopy = copyAsNew();
            beanConfigCopy.setBean(copyBean);
            return copyBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isInstantiable() {
        return true;
    }

    /**
     * The stored XML is tried first. Only when decoding yields null is a default instance created
     * and passed through initializeBean, so a decoded bean is not initialized here. The stamp is
     * set before either step, so one attempt is made per class loader ID.
     */
    public T getOrInstantiateBean() {
        if (bean == null && isInstantiable()) {
            CustomCodeConfig.CustomCodeClassLoader beanClassLoader = getBeanClassLoader();
            // A matching stamp means an attempt was already made with this loader, so no new
            // attempt is made until the loader's ID changes or a release resets the stamp.
            if (instantiationStamp == beanClassLoader.getId()) {
                return null;
            }

            instantiationStamp = beanClassLoader.getId();
            if (serializedElement != null) {
                bean = decodeBean(serializedElement);
            }

            if (bean == null) {
                try {
                    bean = createBean(Class.forName(beanClassName, true, beanClassLoader).newInstance());
                    initializeBean();
                } catch (Throwable e) {
                    reportBeanError(e, "instantiating");
                }
            }
        }

        return bean;
    }

    protected T decodeBean(org.jdom2.Element serializedElement) {
        XMLOutputter xmlOutputter = new XMLOutputter();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            xmlOutputter.output(serializedElement, byteArrayOutputStream);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            // Passes this as the exception listener and uses the custom-code class loader so
            // classes from user code resolve. Recoverable decoding errors go to exceptionThrown
            // instead of aborting readObject.
            XMLDecoder decoder = new XMLDecoder(byteArrayInputStream, null, this, getBeanClassLoader());
            decoder.setExceptionListener(this);
            return createBean(decoder.readObject());
        } catch (Throwable e) {
            reportBeanError(e, "reading");
            return null;
        }
    }

    /**
     * In test mode the error is only stored for getInstantiationError. Otherwise a
     * RuntimeException is rethrown when FAIL_ON_DESERIALIZATION_ERROR is set, and all other
     * failures, including checked exceptions and errors, are printed with the bean's ID, class and
     * name.
     */
    private void reportBeanError(Throwable e, String action) {
        if (Install4JApplication.getInstance().isTestMode()) {
            instantiationError = e;
        } else {
            if (e instanceof RuntimeException && FAIL_ON_DESERIALIZATION_ERROR) {
                throw (RuntimeException) e;
            }

            final String errorMessage = "Error " + action + " bean [ID: " + getDisplayedId() + ", class: " + beanClassName + ", name: " + getName(false) + "]";
            System.err.println(errorMessage);
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. transformBean may first replace the bean, so the initializer runs on the
     * final bean, while customizeBeanInfo still receives the old BeanInfo, which is cleared
     * afterwards if the bean was replaced. Any failure is printed and leaves the bean as it
     * stands.
     */
    private void initializeBean() {
        if (bean == null) {
            return;
        }

        try {
            BeanInfo beanInfo = getBeanInfo();
            BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
            boolean beanInfoReset = replaceBeanIfNeeded(beanDescriptor);
            // The descriptor may carry a BeanInitializer under the beanInitializer attribute. A
            // root-aware initializer first receives the project root, which must be a
            // ProjectTemplateConfig.
            BeanInitializer initializer = BeanUtil.getDescriptorValue(beanDescriptor, "beanInitializer", null, BeanInitializer.class);
            if (initializer != null) {
                if (initializer instanceof RootConfigAware) {
                    ((RootConfigAware) initializer).setRootConfig((ProjectTemplateConfig) getRoot());
                }
                initializer.initializeBean(bean);
            }
            customizeBeanInfo(beanInfo);
            if (beanInfoReset) {
                resetBeanInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void resetBeanInfo() {
        beanInfo = null;
    }

    /**
     * When transformBean returns a different object, properties are copied from the old bean onto
     * it and the class name is updated. Returning true tells the caller to drop the cached
     * BeanInfo.
     */
    protected boolean replaceBeanIfNeeded(BeanDescriptor beanDescriptor) {
        T replaceBean = transformBean(bean, beanDescriptor);
        boolean beanInfoReset = replaceBean != bean;
        if (beanInfoReset) {
            BeanUtil.copyProperties(bean, replaceBean);
            bean = replaceBean;
            beanClassName = bean.getClass().getName();
        }
        return beanInfoReset;
    }

    protected void customizeBeanInfo(BeanInfo beanInfo) {
    }

    protected T transformBean(T bean, BeanDescriptor beanDescriptor) {
        return bean;
    }

    /**
     * A null bean fails here, because the class name is read from it. Initialization runs on every
     * call.
     */
    public void setBean(T bean) {
        toStringCache = null;
        this.bean = bean;
        beanClassName = bean.getClass().getName();
        initializeBean();
    }

    @Override
    public void setName(String name) {
        toStringCache = null;
        super.setName(name);
    }

    public String getLoadedId() {
        return loadedId;
    }

    /**
     * Returns whether any path on the bean or in its extras was rewritten. When no bean can be
     * obtained it returns false without touching the extras.
     */
    public boolean makeAllPathsRelative(File oldVariableBasePath, File currentVariableBasePath) {
        T theBean = getOrInstantiateBean();
        if (theBean == null) {
            return false;
        }

        // A fresh trail per call, holding the objects on the current recursion path.
        boolean relativeConverted = relocateBeanPaths(getBeanInfo(), theBean, new Stack<>(), oldVariableBasePath, currentVariableBasePath);
        relativeConverted |= beanExtras.makeAllPathsRelative(oldVariableBasePath, currentVariableBasePath);

        return relativeConverted;
    }


    /**
     * Handles each property of the object by its declared type. ExternalFile values are rewritten,
     * while lists, other collections, maps, Bean and LocalizedExternalFile values are descended
     * into. For example, if resolvePath turns a stored path into a different string, the setter
     * gets a new ExternalFile and the result becomes true, but an equal string leaves the property
     * untouched.
     */
    private boolean relocateBeanPaths(BeanInfo beanInfo, Object theBean, Stack<Object> trail, File oldVariableBasePath, File currentVariableBasePath) {
        if (trail.contains(theBean)) {
            // protect against stack overflow with potentially cyclic data
            return false;
        }

        trail.push(theBean);
        boolean relativeConverted = false;
        for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
            Class propertyType = property.getPropertyType();
            // Indexed-only properties have no plain type and are skipped.
            if (propertyType == null) {
                continue;
            }

            if (propertyType == ExternalFile.class) {
                try {
                    // ExternalFile is handled as a File subclass, as the casts elsewhere in this
                    // class show, so it is read as File.
                    File value = readProperty(property, theBean, File.class);
                    if (value != null) {
                        String relativePath = value.getPath();
                        String newPath = ProjectTemplateConfig.resolvePath(relativePath, oldVariableBasePath, currentVariableBasePath);
                        if (!newPath.equals(relativePath)) {
                            // A property without a setter fails here. The exception is printed and
                            // the loop moves on to the next property.
                            property.getWriteMethod().invoke(theBean, new ExternalFile(newPath));
                            relativeConverted = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            // List is tested before Collection so that list elements can be replaced in place
            // through a ListIterator.
            if (List.class.isAssignableFrom(propertyType)) {
                relativeConverted |= relocateListPaths(theBean, trail, oldVariableBasePath, currentVariableBasePath, property);
                continue;
            }

            // Elements of other collections are only descended into and never replaced, because a
            // plain Collection has no positional set.
            if (Collection.class.isAssignableFrom(propertyType)) {
                Collection items = readProperty(property, theBean, Collection.class);
                if (items != null) {
                    for (Object item : items) {
                        relativeConverted |= relocateObjectPaths(item, trail, oldVariableBasePath, currentVariableBasePath);
                    }
                }
                continue;
            }

            if (Map.class.isAssignableFrom(propertyType)) {
                try {
                    relativeConverted |= relocateMapPaths(theBean, trail, oldVariableBasePath, currentVariableBasePath, property);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Only Bean and LocalizedExternalFile values are recursed into. Properties of any
            // other type are ignored.
            if (Bean.class.isAssignableFrom(propertyType) || LocalizedExternalFile.class.isAssignableFrom(propertyType)) {
                Object value = readProperty(property, theBean, Object.class);
                if (value != null) {
                    relativeConverted |= relocateObjectPaths(value, trail, oldVariableBasePath, currentVariableBasePath);
                }
                continue;
            }
        }

        trail.pop();

        return relativeConverted;
    }

    /**
     * Each element is descended into first. If it is an ExternalFile whose resolved path differs,
     * it is then replaced in place. When the list rejects set with UnsupportedOperationException,
     * that element keeps its old path and does not count as converted.
     */
    private boolean relocateListPaths(Object theBean, Stack<Object> trail, File oldVariableBasePath, File currentVariableBasePath, PropertyDescriptor property) {
        boolean relativeConverted = false;
        List items = readProperty(property, theBean, List.class);
        if (items != null) {
            ListIterator listIterator = items.listIterator();
            while (listIterator.hasNext()) {
                Object item = listIterator.next();
                relativeConverted |= relocateObjectPaths(item, trail, oldVariableBasePath, currentVariableBasePath);
                if (item instanceof ExternalFile) {
                    String relativePath = ((File) item).getPath();
                    String newPath = ProjectTemplateConfig.resolvePath(relativePath, oldVariableBasePath, currentVariableBasePath);
                    if (!newPath.equals(relativePath)) {
                        try {
                            listIterator.set(new ExternalFile(newPath));
                            relativeConverted = true;
                        } catch (UnsupportedOperationException e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return relativeConverted;
    }

    /**
     * New values are collected in a separate map and put back after the loop, because writing to
     * the map while iterating its entry set could throw ConcurrentModificationException. Keys are
     * unchanged. If putAll fails, the exception reaches the caller, which prints it.
     */
    private boolean relocateMapPaths(Object theBean, Stack<Object> trail, File oldVariableBasePath, File currentVariableBasePath, PropertyDescriptor property) {
        boolean relativeConverted = false;
        Map items = readProperty(property, theBean, Map.class);
        if (items != null) {
            Map changes = new HashMap();
            for (Object entryObj : items.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                Object value = entry.getValue();
                Object key = entry.getKey();
                relativeConverted |= relocateObjectPaths(value, trail, oldVariableBasePath, currentVariableBasePath);
                if (value instanceof ExternalFile) {
                    String relativePath = ((File) value).getPath();
                    String newPath = ProjectTemplateConfig.resolvePath(relativePath, oldVariableBasePath, currentVariableBasePath);
                    if (!newPath.equals(relativePath)) {
                        changes.put(key, new ExternalFile(newPath));
                        relativeConverted = true;
                    }
                }
            }
            items.putAll(changes);
        }
        return relativeConverted;
    }

    /**
     * Introspects the item's runtime class rather than a declared type. A null item or an
     * introspection failure yields false.
     */
    private boolean relocateObjectPaths(Object item, Stack trail, File oldVariableBasePath, File currentVariableBasePath) {
        if (item == null) {
            return false;
        }

        try {
            return relocateBeanPaths(Introspector.getBeanInfo(item.getClass()), item, trail, oldVariableBasePath, currentVariableBasePath);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Invokes the getter and casts the result. A missing getter, a failing invocation or a wrong
     * type prints the exception and returns null, which callers treat as an absent value.
     */
    private <P> P readProperty(PropertyDescriptor property, Object theBean, Class<P> expectedClass) {
        try {
            return expectedClass.cast(property.getReadMethod().invoke(theBean));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void writeToElement(org.jdom2.Element element) {
        super.writeToElement(element);
        writeStringElement(element, BEAN_CLASS_ELEMENT, beanClassName);
        writeBooleanElement(element, ENABLED_ELEMENT, enabled);
        // Comment data is written only for instantiable configs, and readFromElement reads it back
        // under the same condition.
        if (isInstantiable()) {
            writeBooleanElement(element, COMMENT_SET_ELEMENT, commentSet);
            writeStringElement(element, COMMENT_ELEMENT, comment);
        }

        if (isSerializedBeanStored()) {
            org.jdom2.Element serializedBeanElement = new org.jdom2.Element(SERIALIZED_BEAN_ELEMENT);
            // Encodes the live bean first so the saved XML has current values. detach is needed
            // because a JDOM element can have only one parent.
            updateSerializedElement();
            if (serializedElement != null) {
                serializedBeanElement.addContent(serializedElement.detach());
            }
            element.addContent(serializedBeanElement);
        }
        beanExtras.writeToElement(element);
    }

    protected boolean isSerializedBeanStored() {
        return true;
    }

    /**
     * Does nothing without a live bean, which leaves any stored element as it is. The design-time
     * variable processor is cleared while hooks run and the bean is encoded, and is restored
     * afterwards only if one was set. The context class loader is switched to the custom-code
     * loader during encoding and restored in finally.
     */
    private void updateSerializedElement() {
        if (bean == null) {
            return;
        }

        InstallerVariables.DesignTimeVariableProcessor currentVariableProcessor = InstallerVariables.getDesignTimeVariableProcessor();
        InstallerVariables.setDesignTimeVariableProcessor(null);
        try {
            if (beanRunnables != null) {
                for (Runnable runnable : beanRunnables.values()) {
                    runnable.run();
                }
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Thread currentThread = Thread.currentThread();
            ClassLoader cl = currentThread.getContextClassLoader();
            currentThread.setContextClassLoader(getBeanClassLoader());
            try {
                XMLEncoder xmlEncoder = createEncoder(byteArrayOutputStream);
                xmlEncoder.writeObject(bean);
                xmlEncoder.close();
            } finally {
                currentThread.setContextClassLoader(cl);
            }

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            SAXBuilder builder = new SAXBuilder();
            try {
                Document document = builder.build(byteArrayInputStream);
                // Drops the Java version attribute that XMLEncoder writes on the root.
                document.getRootElement().removeAttribute("version");
                // If parsing fails, the previous element stays in place.
                serializedElement = document.detachRootElement();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (currentVariableProcessor != null) {
                InstallerVariables.setDesignTimeVariableProcessor(currentVariableProcessor);
            }
        }
    }

    /**
     * Delegates come from the descriptor's persistenceDelegateMap attribute, and only entries with
     * a Class key and a PersistenceDelegate value are used. The File, ExternalFile and Insets
     * delegates are set afterwards, so they override any map entries for those classes.
     */
    private XMLEncoder createEncoder(ByteArrayOutputStream byteArrayOutputStream) {
        XMLEncoder xmlEncoder = new XMLEncoder(byteArrayOutputStream);
        xmlEncoder.setExceptionListener(this);
        Map<Object, Object> map = BeanUtil.getDescriptorValue(getBeanInfo().getBeanDescriptor(), "persistenceDelegateMap", null, Map.class);
        if (map != null) {
            for (Object objObj : map.entrySet()) {
                Map.Entry objEntry = (Map.Entry) objObj;
                Object key = objEntry.getKey();
                Object delegate = objEntry.getValue();
                if (key instanceof Class && delegate instanceof PersistenceDelegate) {
                    xmlEncoder.setPersistenceDelegate((Class) key, (PersistenceDelegate) delegate);
                }
            }
        }

        com.install4j.gui.views.installer.beaninfos.persistence.FilePersistenceDelegate fileDelegate = new com.install4j.gui.views.installer.beaninfos.persistence.FilePersistenceDelegate();
        xmlEncoder.setPersistenceDelegate(File.class, fileDelegate);
        xmlEncoder.setPersistenceDelegate(ExternalFile.class, fileDelegate);
        xmlEncoder.setPersistenceDelegate(Insets.class, new com.install4j.gui.views.installer.beaninfos.persistence.InsetsPersistenceDelegate());
        return xmlEncoder;
    }

    @Override
    protected void readFromElement(org.jdom2.Element element) {
        super.readFromElement(element);
        beanClassName = readStringElement(element, BEAN_CLASS_ELEMENT, beanClassName);
        enabled = readBooleanElement(element, ENABLED_ELEMENT, enabled);
        if (isInstantiable()) {
            commentSet = readBooleanElement(element, COMMENT_SET_ELEMENT, commentSet);
            comment = readStringElement(element, COMMENT_ELEMENT, comment);
        }
        bean = null;
        org.jdom2.Element serializedBeanElement = element.getChild(SERIALIZED_BEAN_ELEMENT);
        if (serializedBeanElement != null) {
            serializedElement = serializedBeanElement.getChild(JAVA_ELEMENT);
        } else {
            serializedElement = null;
        }
        beanExtras.readFromElement(element);
    }

    @Override
    public void exceptionThrown(Exception e) {
        String message = "Serialization error for bean class " + beanClassName;
        if (FAIL_ON_DESERIALIZATION_ERROR) {
            throw new RuntimeException(message, e);
        } else {
            System.err.println(message + ":");
            e.printStackTrace();
        }
    }

    /**
     * Extras are released first. This bean is then released unless forceRelease is true, the bean
     * is SystemLoaded and its class name starts with the prefix checked here. Releasing encodes
     * the bean into serializedElement, clears the BeanInfo and resets the stamp so the next access
     * tries again. Returns true when this bean was released, and otherwise the result of releasing
     * the extras.
     */
    public boolean releaseBeanInstance(boolean forceRelease) {
        boolean released = beanExtras.releaseBeanInstances(forceRelease);
        if (bean != null && (!forceRelease || !(bean instanceof SystemLoaded) || !bean.getClass().getName().startsWith("com.install4j."))) {
            updateSerializedElement();
            bean = null;
            beanInfo = null;
            instantiationStamp = 0;
            return true;
        }
        return released;
    }

    /**
     * Copies through the superclass copyItem, then releases the copy's bean without forcing, so
     * the copy's bean state lives in its serialized element.
     */
    public BeanConfig<T> copyWithoutInstance() {
        BeanConfig<T> copy = (BeanConfig) super.copyItem();
        copy.releaseBeanInstance(false);
        return copy;
    }

    public BeanConfig<T> copyAsNew() {
        BeanConfig<T> as = copyWithoutInstance();
        // prepareCopy on the root runs before the ID and custom ID are copied onto the new config.
        getRoot().prepareCopy();
        as.setId(getId());
        as.setCustomId(getCustomId());
        return as;
    }

    /**
     * The root must be a ProjectTemplateConfig. Its custom-code class loader is used for every
     * class lookup and decode here.
     */
    private CustomCodeConfig.CustomCodeClassLoader getBeanClassLoader() {
        return ((ProjectTemplateConfig) getRoot()).getPathConfig().getCustomCodeConfig().getClassLoader();
    }

    /**
     * Depth-first: this config is tested before anything in its extras.
     */
    public BeanConfig findBean(final BeanMatcher beanMatcher) {
        if (beanMatcher.matchesBean(this)) {
            return this;
        } else {
            return beanExtras.findBean(beanMatcher);
        }
    }

    public boolean contains(BeanConfig beanConfig) {
        return containsBean(beanConfig);
    }

    /**
     * Uses identity, so an equal copy does not count, while this config itself does count as
     * contained.
     */
    public boolean containsBean(final BeanConfig beanConfig) {
        return findBean(new BeanMatcher() {
            @Override
            public boolean matchesBean(BeanConfig otherConfig) {
                return otherConfig == beanConfig;
            }
        }) != null;
    }

    @Override
    public void setRoot(ArchiveSource c, boolean clone) {
        super.setRoot(c, clone);
        // Extras follow the config to the new root.
        beanExtras.setRoot(c, clone);
    }

    @Override
    public String toString() {
        if (toStringCache == null) {
            if (getBeanInfo() == null) {
                toStringCache = beanClassName;
            } else {
                String beanDisplayName = getBeanDisplayName();
                StringBuilder b = new StringBuilder();
                String configName = getName(false);
                if (configName.trim().length() > 0) {
                    b.append(configName);
                    b.append(" [").append(beanDisplayName).append("]");
                } else {
                    b.append(beanDisplayName);
                }
                toStringCache = b.toString();
            }
        }
        return toStringCache;
    }

    /**
     * Without a live bean this returns the class name without instantiating. When the descriptor
     * has no display name, the bean's class name is returned.
     */
    public String getBeanDisplayName() {
        if (bean == null) {
            return beanClassName;
        } else {
            String displayName = getBeanInfo().getBeanDescriptor().getDisplayName();
            if (displayName == null) {
                return bean.getClass().getName();
            } else {
                return displayName;
            }
        }
    }

    /**
     * The bean and BeanInfo are transient, so the live bean is encoded first and serializedElement
     * carries its state.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        updateSerializedElement();
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Records the ID present at serialization so BeanConfigUtil can map loaded IDs to current
        // IDs after a copy.
        loadedId = getId();
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    protected void fireStringPropertyChange(String propertyName, String oldValue, String newValue) {
        super.fireStringPropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    protected void fireBooleanPropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        super.fireBooleanPropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    protected void fireIntPropertyChange(String propertyName, int oldValue, int newValue) {
        super.fireIntPropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Hooks are keyed by id, so reusing an id replaces the earlier hook. They run before every
     * encode of the bean, in HashMap order.
     */
    public void addBeforeSaveHook(String id, Runnable runnable) {
        if (beanRunnables == null) {
            beanRunnables = Maps.newHashMap();
        }

        beanRunnables.put(id, runnable);
    }

    public void removeBeforeSaveHook(String id) {
        if (beanRunnables != null) {
            beanRunnables.remove(id);
        }
    }

    public void setIdIfPlaceholder(String id) {
        // Only a config whose ID is still the placeholder "#" can receive its real ID. Any other
        // ID throws IllegalStateException.
        if (getId().equals(PLACEHOLDER_ID)) {
            setId(id);
        } else {
            throw new IllegalStateException("ID is not a placeholder");
        }
    }

    @Override
    public ConfigItem copyItem() {
        return copyWithoutInstance();
    }

    @Override
    public AbstractConfigItem copy() {
        return copyWithoutInstance();
    }

    @Override
    public Object clone() {
        return copyWithoutInstance();
    }
}
