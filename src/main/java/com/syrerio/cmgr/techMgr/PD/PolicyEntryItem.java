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

      if(aclEntry.getType() == PDAclEntry.USER)
      {
         peIcon = NameSpaceViewer.userIcon;
         peName = aclEntry.getEntryId();
      }
      else if(aclEntry.getType() == PDAclEntry.GROUP)
      {
         peIcon = NameSpaceViewer.groupIcon;
         peName = aclEntry.getEntryId();
      }
      else if(aclEntry.getType() == PDAclEntry.ANYOTHER)
      {
         peIcon = NameSpaceViewer.authIcon;
         peName = NameSpaceViewer.anyOtherStr;
      }
      else if(aclEntry.getType() == PDAclEntry.UNAUTH)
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
