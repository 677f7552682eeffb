/*
 * Selection-tree leaf that wraps a bean's BeanInfo and the manifest entry it was found under. It
 * creates new bean instances by reflection and builds its label and description from the
 * BeanDescriptor. It orders itself against categories and other beans by the descriptor's optional
 * sortKey attribute.
 */
package com.install4j.gui.views.installer.beans;

import com.ejt.framework.gui.selection.CategoryNode;
import com.ejt.framework.gui.selection.ItemNode;
import com.ejt.framework.gui.selection.SelectionNode;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.util.Map;
import java.util.jar.Attributes;

import org.jetbrains.annotations.NotNull;

public class BeanNode extends ItemNode {

    private BeanInfo beanInfo;

    private Map.Entry<String, Attributes> manifestEntry;

    public BeanNode(BeanInfo beanInfo, Map.Entry<String, Attributes> manifestEntry) {
        this.beanInfo = beanInfo;
        this.manifestEntry = manifestEntry;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    public Map.Entry<String, Attributes> getManifestEntry() {
        return manifestEntry;
    }

    @Override
    public Object createObject() {
        // Calls the no-argument constructor of the described class; any failure is printed and
        // becomes a null result, so callers must handle null.
        try {
            return beanInfo.getBeanDescriptor().getBeanClass().newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDescription() {
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        StringBuilder shortDescriptionBuilder = new StringBuilder();
        shortDescriptionBuilder.append(beanDescriptor.getShortDescription());
        // An optional minimumJavaVersion attribute extends the text: a short description "Shows a
        // message." with value "11" gives "Shows a message. Requires at least Java 11."
        String minimumJavaVersion = com.ejt.framework.util.DescriptorUtil.getString((FeatureDescriptor) beanDescriptor, "minimumJavaVersion", (String) null);
        if (minimumJavaVersion != null) {
            shortDescriptionBuilder.append(" Requires at least Java ");
            shortDescriptionBuilder.append(minimumJavaVersion);
            shortDescriptionBuilder.append(".");
        }
        return shortDescriptionBuilder.toString();
    }

    @Override
    public String toString() {
        return beanInfo.getBeanDescriptor().getDisplayName();
    }

    @Override
    public int compareNode(@NotNull SelectionNode n2) {
          Integer sortKey1 = com.ejt.framework.util.DescriptorUtil.getValue(beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
          if (n2 instanceof CategoryNode) {
              // Against a category, only a bean whose sortKey is zero or negative sorts first:
              // sortKey -1 goes above categories, while sortKey 3 or no sortKey goes below them.
              return ((sortKey1 != null) && (sortKey1.intValue() <= 0)) ? -1 : 1;
          }
          if ( n2 instanceof BeanNode) {
                Integer sortKey2 = com.ejt.framework.util.DescriptorUtil.getValue(((BeanNode)n2).beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
                // Both keys must be present, e.g. 2 against 5 gives a negative result and the
                // first bean sorts earlier; if either bean lacks a key, the superclass comparison
                // decides.
                if (sortKey1 != null && sortKey2 != null) {
                    return sortKey1.compareTo(sortKey2);
                }
          }
          return super.compareNode(n2);
     }
}
