package com.ejt.framework.util;

/**
 * Reads the named values of bean and property descriptors; the getters are those of
 * {@link DescriptorUtil}.
 */
public class BeanDescriptorUtil extends DescriptorUtil {
}
