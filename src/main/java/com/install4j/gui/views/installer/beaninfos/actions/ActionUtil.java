package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.runtime.beans.actions.files.ZipMethod;

public class ActionUtil {

    /**
     * Starts with a space so it can be appended directly after a description sentence. The quoted
     * labels come from the ZipMethod constants.
     */
    public static final String COMPRESSION_METHOD_NOTICE = " To compress files, select \"" + ZipMethod.DEFLATED + "\", to store files without compression, select \"" + ZipMethod.STORED + "\".";

    public static final String PROPERTY_ACCEPT_ALL_CERTIFICATES = "acceptAllCertificates";

    /**
     * Registers the certificate property under one shared name for every action that calls this.
     * The descriptor is placed in the error handling category before it is added.
     */
    public static void addAcceptAllCertificatesProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(Install4JPropertyDescriptor.create(PROPERTY_ACCEPT_ALL_CERTIFICATES, beanInfo.getBeanClass(), "Accept all SSL certificates", "If the protocol of the URL starts with \"https\" and this property is selected, the SSL certificate will not be checked for validity. This is only recommended for testing purposes when working with self-signed certificates.")));
    }

}
