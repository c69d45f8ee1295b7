package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.pdlib.admin.PDAclEntry;

/**
 * This class implements a Viewbox item that is controlled
 * by a PDPolicyEntryData object.
 */
public class PolicyEntryItem extends PDItem
{
   //-------------------------------------
   // DATA MEMBERS
   //-------------------------------------
   protected CglImageIcon peIcon = null;
   protected String       peName = null;

   //-------------------------------------
   // METHOD DEFINITIONS
   //-------------------------------------
   /**
    * Policy entry item constructor.
    * @param pentry the policy entry data
    * @param name   Name of the item 
    */
   public PolicyEntryItem(PDPolicyEntryData pentry, String name)
   {
      super(pentry, name);
      
      PDAclEntry aclEntry = pentry.getEntry();

      // Entry types: 1 = user, 2 = group, 3 = any other, 4 = unauthenticated
      if(aclEntry.getType() == 1)
      {
         peIcon = NameSpaceViewer.userIcon;
         peName = aclEntry.getEntryId();
      }
      else if(aclEntry.getType() == 2)
      {
         peIcon = NameSpaceViewer.groupIcon;
         peName = aclEntry.getEntryId();
      }
      else if(aclEntry.getType() == 3)
      {
         peIcon = NameSpaceViewer.authIcon;
         peName = NameSpaceViewer.anyOtherStr;
      }
      else if(aclEntry.getType() == 4)
      {
         peIcon = NameSpaceViewer.unauthIcon;
         peName = NameSpaceViewer.unauthStr;
      }
   }

   /**
    * Return the policy entry icon.
    */
   public CglImageIcon getPEIcon() { return peIcon; }
   
   /**
    * Return the name to display.
    */
   public String getPEName() { return peName; }
}
