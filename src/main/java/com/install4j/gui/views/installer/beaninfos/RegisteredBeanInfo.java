package com.install4j.gui.views.installer.beaninfos;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean info that java.beans.Introspector finds for its bean class through the bean info
 * search path that BeanConfig.initBeanInfoSearchPath sets up. On a class it says that the class is
 * looked up by name and created by reflection; on a constructor it marks the public no-argument
 * constructor that the introspector calls, so it is kept although no code calls it directly.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface RegisteredBeanInfo {
}
