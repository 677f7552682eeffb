/*
 * Property sheet for actions inside an action list. It reuses ActionExecutionProperties but
 * empties the hooks for the multi-exec and failure-strategy properties, the rollback barrier and
 * the applied editors, so the error message property from the base is the only extra one still
 * added. Visibility checks compare keys on the property descriptors with the keys of the pane's
 * ActionListContext.
 */
package com.install4j.gui.views.installer.actionlist;

import com.install4j.gui.views.installer.actions2.ActionExecutionProperties;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors2.ActionListContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyDescriptor;
import java.util.List;

public class ActionListPropertyFilter extends ActionExecutionProperties {
   public ActionListPropertyFilter(ActionListPane pane) {
      super(pane);
   }

   public ActionListPane getParentTree() {
      return (ActionListPane)super.getOwner();
   }

   @Override
   protected void applyEditorsToAll(List properties) {
   }

   @Override
   protected Property addRollbackBarrierProperty(List properties) {
      return null;
   }

   @Override
   protected void applyEditors(Property property) {
   }

   @Override
   protected void addStyleProperties(List properties) {
   }

   @Override
   protected boolean hasActionListKeys(PropertyDescriptor descriptor) {
      // The helper only returns the pane's ActionListContext.
      ActionListContext context = this.markModified();
      List contextKeys = context.getKeys();
      // With a shown-keys attribute, the result is false if any listed key is among the context
      // keys and true otherwise. Example: shown ["a","b"] with context ["b"] gives false, and with
      // context ["c"] or null keys gives true.
      String[] descriptorKeys = com.ejt.framework.util.DescriptorUtil.getAttribute(descriptor, "actionListShownKeys", null, String[].class);
      if (descriptorKeys != null) {
         if (contextKeys != null) {
            String[] shownKeys = descriptorKeys;
            int count = descriptorKeys.length;

            for(int index = 0; index < count; ++index) {
               String key = shownKeys[index];
               if (contextKeys.contains(key)) {
                  return false;
               }
            }
         }

         return true;
      } else {
         // Without a shown-keys attribute, a hidden key that is null or found among the context
         // keys gives true. Example: hidden ["c"] with context ["c"] gives true; with no
         // attributes at all the result is false.
         descriptorKeys = com.ejt.framework.util.DescriptorUtil.getAttribute(descriptor, "actionListHiddenKeys", null, String[].class);
         if (descriptorKeys != null) {
            String[] hiddenKeys = descriptorKeys;
            int count = descriptorKeys.length;

            for(int index = 0; index < count; ++index) {
               String key = hiddenKeys[index];
               if (key == null) {
                  return true;
               }

               if (contextKeys != null && contextKeys.contains(key)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   @Override
   protected boolean shouldAddElevationProperty() {
      // The elevation property is offered only when the base allows it and the context reports a
      // configurable elevation type.
      return super.shouldAddElevationProperty() && this.markModified().isConfigurableElevationType();
   }

   private ActionListContext markModified() {
      return this.getParentTree().getErrorComponent();
   }

   @Override
   public BeanEditorPanel getOwner() {
      return this.getParentTree();
   }
}
