/*
 * Orders property grid entries first by category and then within a category. Categories are ranked
 * by the fixed default list, then the action category list, then the bean's own categorySortOrder,
 * and finally alphabetically; each level decides only when it separates the two categories. Within
 * one category, properties are ordered by priority or sortKey when both have one, and otherwise by
 * display name.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator {

  // Categories that are sorted before all others, in this order
  private static final List defaultCategories = Arrays.asList(new String[]{
      "Error Handling",
      "Control Flow",
      "GUI Options",
      "Privileges",
      "Screen Activation"
  });


  private BeanInfo beanInfo;
  private List<String> categoryOrder;

  public PropertyComparator(BeanInfo beanInfo) {
    this.beanInfo = beanInfo;
    // A bean descriptor without categorySortOrder yields an empty list, so at that level every
    // category counts as unlisted and ties.
    categoryOrder = Arrays.asList(BeanInfoUtils.getDescriptorValue(beanInfo.getBeanDescriptor(), "categorySortOrder", new String[0], String[].class));
  }

  public int compareProperties(Property o1, Property o2) {
    String cat1 = o1.getCategory();
    String cat2 = o2.getCategory();

    // For example, "Control Flow" against "Privileges" gives indexes 1 and 3, so the result is -2
    // and Control Flow sorts first; a listed category against an unlisted one compares its index
    // with 5, the list size.
    int i = indexDifference(defaultCategories, cat1, cat2);
    if (i != 0) {
      return i;
    }

    int l = indexDifference(ActionCategories.allCategories, cat1, cat2);
    if (l != 0) {
      return l;
    }

    int j = indexDifference(categoryOrder, cat1, cat2);
    if (j != 0) {
      return j;
    }

    // Reached only when all three lists rank both categories alike, as with two unlisted
    // categories, which then sort alphabetically.
    int k = cat1.compareTo(cat2);
    if (k != 0) {
      return k;
    }

    PropertyDescriptor[] p1s = getBeanDescriptors(o1);
    PropertyDescriptor[] p2s = getBeanDescriptors(o2);

    Integer i1 = getSortKey(o1, p1s);
    Integer i2 = getSortKey(o2, p2s);

    // If only one of the two properties has a key, the comparison falls back to display names.
    if (i1 != null && i2 != null) {
      return i1.compareTo(i2);
    } else {
      return o1.getDisplayName().compareTo(o2.getDisplayName());
    }
  }

  private PropertyDescriptor[] getBeanDescriptors(Property property) {
    // Only config bean properties expose bean property descriptors; any other property gets null
    // and therefore no sortKey.
    if ((Object) property instanceof ConfigBeanProperty) {
      return ((ConfigBeanProperty) (Object) property).getConfiguration().getBeanInfo().getPropertyDescriptors();
    }
    return null;
  }

  /**
   * Absent entries are placed after all listed ones, so two absent categories yield zero and the
   * next level decides.
   */
  private int indexDifference(List order, String o1, String o2) {
    int i1 = order.indexOf(o1);
    int i2 = order.indexOf(o2);
    return (i1 < 0 ? order.size() : i1) - (i2 < 0 ? order.size() : i2);
  }

  private Integer getSortKey(Property property, PropertyDescriptor[] descriptors) {
    // A TypedProperty's priority is used as the key without consulting any descriptor.
    if (property instanceof TypedProperty) {
      return ((TypedProperty) property).getPriority();
    }
    return descriptors != null ? findSortKey(property.getName(), descriptors) : null;
  }

  private Integer findSortKey(final String name, PropertyDescriptor[] descriptors) {
    return BeanInfoUtils.getDescriptorValue(BeanPanel.findPropertyDescriptor(name, descriptors), "sortKey", null, Integer.class);
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareProperties((Property) o, (Property) o1);
  }
}
