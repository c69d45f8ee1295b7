package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDException;

import java.util.Vector;

/**
 * This class implements a Viewbox item that is controlled
 * by a PDPolicyData object.
 */
public class PolicyItem extends PDItem
{
   //-------------------------------------
   // METHOD DEFINITIONS
   //-------------------------------------
   /**
    * Policy item constructor.
    * @param data   the policy data
    * @param name   Name of the policy 
    */
   public PolicyItem(PDPolicyData data, String name)
   {
      super(data, name);
      setChildrenAllowed(true);
   }
   
   /*
    * Re-read the entries for the policy.
    */
   public void refresh()
      throws PDException
   {
      PDAcl newAcl = new PDAcl(NameSpaceViewer.getCurrentPDContext(),
          getName());
      
      PolicyList.replaceAcl(newAcl);
      
      PDAclEntry[] entries = newAcl.getEntries();
      // Copies the entries into a Vector because notifyAclListeners takes one.
      Vector entryV = new Vector(entries.length);
      
      for(int i = 0; i < entries.length; i++)
         entryV.addElement(entries[i]);
      
      PolicyList.notifyAclListeners(newAcl, entryV,
            PolicyList.ENTRY_UPDATED);
      
      if(getChildren() != null)
      {
         removeAllChildren();
         viewBox.showChildren(this);
         if(getFolderOpen())
            NameSpaceViewer.listBox.removeAllItems();
      }
      else
         if(getFolderOpen())
         {
            NameSpaceViewer.listBox.removeAllItems();
            viewBox.actionItem(this);
         }
   }
}
