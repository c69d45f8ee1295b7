/*
 * Caches the action list and the action-group list read through the current PD context, and
 * converts permission strings between a flat form and a per-group form. getActionList and
 * getActionGroupList fill static fields on first use, and clearActions empties them so the next
 * call reads again. getActionGroupList moves the primary group to index 0, and makeActionString
 * depends on that order. Read errors go to the shared static container rather than being thrown.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDAction;
import com.syrerio.pdlib.admin.PDActionGroup;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;

import java.util.Vector;

public class PermissionList
{
   private static PDAction[]                    actions      = null;
   private static PDActionGroup[]          actionGroups = null;
   /**
    * Created on the first addListener call, so removeListener does nothing before any listener has
    * been added.
    */
   private static Vector listeners    = null;
   
   public static CglMessageContainer container = new CglMessageContainer();

   public static void addListener(PermissionListener ll)
   {

      if (listeners == null)
         listeners = new Vector();

      listeners.addElement(ll);
   }
   
   /**
    * Remove listener
    * @param ll
    */
   public static void removeListener(PermissionListener ll)
   {
      if (listeners == null)
         return;

      listeners.removeElement(ll);
   }
   
   /**
    * Packs the actions into a single string.
    */
   static String getActionString()
   {
      PDAction[] actions = PermissionList.getActionList();
      // The capacity is only a starting size: the ids of group members are appended as well, so
      // the buffer grows past it.
      StringBuffer b = new StringBuffer(actions.length);
      int i, j;

      for (i = 0; i < actions.length; i++)
         b.append(actions[i].getId());

      PDActionGroup[] agroups = PermissionList.getActionGroupList();

      try
      {
         for (i = 0; i < agroups.length; i++)
         {
            actions = agroups[i].getMembers();
            for (j = 0; j < actions.length; j++)
               b.append(actions[j].getId());
         }
      }
      catch (PDException e)
      {
         PermissionList.container.addErrorMessage(e.getMessage());
      }

      return b.toString();
   }
   /**
    * Builds, for every action group, the group's actions with
    * '-' in place of the ones missing from the given string.
    */
   static String makeActionString(String actionStr)
   {
      int i, j, k;

      PDActionGroup[] agroups = PermissionList.getActionGroupList();
      StringBuffer sb = new StringBuffer();

            // Actions without a group prefix belong to the primary group.
      
      actionStr = '[' + NameSpaceViewer.primaryActionGroupNameStr + ']' + actionStr;

      try
      {
         for (i = 0; i < agroups.length; i++)
         {
            PDActionGroup g = agroups[i];
            PDAction[] actions = g.getMembers();
            String s = PermissionList.getGroupActions(g, actionStr);

            // Group 0 is the primary group after getActionGroupList has reordered the list, so its
            // characters are written without a prefix, in the same form as the input.
            if (i > 0)
               sb.append('[').append(g.getId()).append(']');

            for (j = 0; j < actions.length; j++)
            {
               boolean found = false;
               // Only the first character of each action id is compared against the section's
               // characters.
               char a = actions[j].getId().charAt(0);

               for (k = 0; k < s.length(); k++)
               {
                  if (a == s.charAt(k))
                  {
                     found = true;
                     break;
                  }
               }

               // Example: group members r, w, x with section "rx" produce "r-x", so each member
               // keeps its position in the output.
               if (found == true)
                  sb.append(a);
               else
                  sb.append('-');
            }
         }
      }
      catch (PDException e)
      {
         // On a read failure the partially built string is still returned.
         e.printStackTrace();
      }

      return sb.toString();
   }
   /**
    * Extract the actions from the group in the string.
    */
   static String getGroupActions(PDActionGroup g, String actionStr)
   {
      String gname = g.getId();
      int index = actionStr.indexOf('[' + gname + ']');
      String s = "";

      if (index >= 0)
      {
         // Skips the name plus its two brackets, and the section ends at the next '['. Example:
         // for G in "[P]rx[G]w", index is 5, the substring starts at 8 and gives "w". A group that
         // is absent yields "".
         s = actionStr.substring(index + gname.length() + 2);
         index = s.indexOf("[");
         if (index >= 0)
            s = s.substring(0, index);
      }

      return s;
   }
   /**
    * Clear the list of actions.  This is useful to force a re-read
    * from the database.
    */
   static void clearActions()
   {
      actions = null;
      actionGroups = null;
   }
   
   /*
    * Returns the action permission list.
    * Entries are cached.
    */
   public static PDAction[] getActionList()
   {
      // If listing fails, the field stays null: this call returns null and the next call tries
      // again.
      if(PermissionList.actions == null)
      {
         try
         {
            PDContext ctx = NameSpaceViewer.getCurrentPDContext();
            actions = PDAction.list(ctx);
         }
         catch(PDException e)
         {
            PermissionList.container.addErrorMessage(e.getMessage());
         }
      }
      return PermissionList.actions;
   }
   
   /*
    * Returns the action group list, with the primary group first.
    * Entries are cached.
    */
   public static PDActionGroup[] getActionGroupList()
   {
      PDActionGroup tmpg;

      if(PermissionList.actionGroups == null)
      {
         try
         {
            PDContext ctx = NameSpaceViewer.getCurrentPDContext();
            PermissionList.actionGroups = PDActionGroup.list(ctx);

            // The search runs only when the primary group is not already first; each match is
            // swapped into index 0.
            if(PermissionList.actionGroups.length > 0 &&
               !PermissionList.actionGroups[0].getId().equals(
                  NameSpaceViewer.primaryActionGroupNameStr))
            {
               for(int i = 0; i < PermissionList.actionGroups.length; i++)
               {
                  if(PermissionList.actionGroups[i].getId().equals(
                        NameSpaceViewer.primaryActionGroupNameStr))
                  {
                     tmpg = PermissionList.actionGroups[0];
                     PermissionList.actionGroups[0] = PermissionList.actionGroups[i];
                     PermissionList.actionGroups[i] = tmpg;
                  }
               }
            }
         }
         catch(PDException e)
         {
            PermissionList.container.addErrorMessage(e.getMessage());
         }
      }

      return PermissionList.actionGroups;
   }

   /*
    * Find an action group in the cache or from the database.
    */
   static PDActionGroup findActionGroup(String group)
   {
      PermissionList.getActionGroupList();
      // Uses the field that getActionGroupList has just filled and returns null when no id
      // matches.
      for(int i = 0; i < actionGroups.length; i++)
      {
         if(actionGroups[i].getId().equals(group))
           return actionGroups[i];
      }
      return null;
   }
}
