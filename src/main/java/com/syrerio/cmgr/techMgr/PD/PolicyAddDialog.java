package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;


import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Used to add a new policy.
 */
public class PolicyAddDialog extends CglDialog implements DocumentListener
{
   //-------------------------------------
   // DATA MEMBERS
   //-------------------------------------
   protected CglTextField nameTF = null;
   protected CglTextField descTF = null;
   protected String aclName = null;
   protected PolicyDialog pd = null;
   // NameSpaceViewer.ADD, CLONE or EDIT
   protected int type = 0;
   
   //-------------------------------------
   // METHOD DEFINITIONS
   //-------------------------------------
   /**
    * Constructor
    * @param frame - the owner frame of the dialog.
    */
   public PolicyAddDialog(CglFrame frame)
   {
      super("PolicyAddDialog", frame);
      createControls();
   }
   
   /**
    * Get all the needed controls.
    */
   public void createControls()
   {
      // Labels and fields must be added to the panel before relateItems links them; the
      // description row is placed under the name field.
      CglLabelTextLayout ltLayout = 
         new CglLabelTextLayout(workPanel, 
            workPanel.getName(), true);
      workPanel.setLayout(ltLayout);
         
      CglLabel nameLabel = new CglLabel("nameL", workPanel);
      nameTF = new CglTextField("nameTF", workPanel, 20);
      nameTF.setRequired(true);
      nameTF.getDocument().addDocumentListener(this);
      workPanel.addToParent(nameLabel);
      workPanel.addToParent(nameTF);
      ltLayout.relateItems(nameLabel, nameTF, null, true);

      CglLabel descLabel = new CglLabel("descL", workPanel);
      descTF = new CglTextField("descTF", workPanel, 20);
      workPanel.addToParent(descLabel);
      workPanel.addToParent(descTF);
      ltLayout.relateItems(descLabel, descTF, nameTF, true);
      
      // Only OK is offered, so every change goes through executeApply once.
      removeButtonFromButtonPanel(applyButton);
      setEnabledItems();
   }
   
   /**
    * Set the data for the add dialog.
    * @param type - defines the dialog type.
    * @param aclName - the policy to clone from.
    */
   public void setData(int type, String aclName)
   {
      // In edit mode the name stays read-only because it identifies the policy being changed.
      nameTF.setEditable(type != NameSpaceViewer.EDIT);
      nameTF.setText("");
      descTF.setText("");
      String str = "";
      
      if(type == NameSpaceViewer.ADD)
         str = ResourceFile.getString(ancestors, 
            "addPolicyStr", "addPolicyStr");
      else if(type == NameSpaceViewer.CLONE)
         str = ResourceFile.getString(ancestors, 
            "clonePolicyStr", "clonePolicyStr");
      else
         str = ResourceFile.getString(ancestors, 
            "editPolicyStr", "editPolicyStr");
      setTitle(str);

      this.aclName = aclName;
      this.type = type;
      setEnabledItems();
   }
   
   /**
    * Set the policy data for the dialog.
    * @param type - defines the dialog type.
    * @param acl - the policy to edit 
    */
   public void setData(int type, PDAcl acl)
   {
      String str = "";
      str = ResourceFile.getString(ancestors, 
         "editPolicyStr", "editPolicyStr");
      setTitle(str);
      nameTF.setEditable(type != NameSpaceViewer.EDIT);
      aclName = acl.getId();
      nameTF.setText(aclName);
      descTF.setText(acl.getDescription());      

      this.type = type;
      setEnabledItems();
   }
   
   /**
    * We need to enable/disable our buttons based on whether
    * the text item is empty.
    */
   public void changedUpdate(DocumentEvent e)
   {
      this.setEnabledItems();
   }
   /**
    * We need to enable/disable our buttons based on whether
    * the text item is empty.
    */
   public void insertUpdate(DocumentEvent e)
   {
      this.setEnabledItems();
   }
   /**
    * We need to enable/disable our buttons based on whether
    * the text item is empty.
    */
   public void removeUpdate(DocumentEvent e)
   {
      this.setEnabledItems();
   }
   /*
    * Set the enabled buttons based on the state
    * of this dialog.
    */
   public void setEnabledItems()
   {
      setDefaultButton(okButton);
      okButton.setEnabled(nameTF.getText().length() != 0 ? true : false);
   }
   
   /*
    * Apply the changes.
    */
   public boolean executeApply()
   {
      CglMessageContainer msg;

      try
      {
         CglConstants.busyCursor(true);

         if(type == NameSpaceViewer.EDIT)
         {
            msg = new CglMessageContainer();
            PolicyList.updateDescription(msg,
               nameTF.getText(), descTF.getText());

            if(!msg.isEmpty())
            {
               CglMessageDialog.getMessageDialog(this, msg);
               return false;
            }
            return true;
         }

         if(createPolicy() == false)
            return false;

         // The entry dialog is created once and reused on later applies.
         if(pd == null)
            pd = new PolicyDialog((CglFrame)CglConstants.getFrame(this));

         pd.setData(type, nameTF.getText());
         pd.setVisible(true);
      }
      finally
      {
         CglConstants.busyCursor(false);
      }
      return true;
   }

   /**
    * Create a new policy; when cloning, copy the entries
    * of the source policy.
    */
   public boolean createPolicy()
   {
      PDAcl acl;
      PDAclEntry[] entries;
      String aclId = nameTF.getText();

      acl = PolicyList.findAcl(aclId);
      if(acl != null)
      {
         String msg = ResourceFile.getString(ancestors, "aclPolicyExistsErr");
         CglMessageDialog.getErrorDialog(this, msg);
         return false;
      }

      CglMessageContainer msg = new CglMessageContainer();
      
      PolicyList.add(msg, aclId, descTF.getText());

      if(!msg.isEmpty())
      {
         CglMessageDialog.getMessageDialog(this, msg);
         return false;
      }
      
      if(type == NameSpaceViewer.CLONE)
      {
         acl = PolicyList.findAcl(aclName);
         if(acl != null)
         {
            entries = acl.getEntries();
            PolicyList.policyEntryReplace(msg, aclId, entries);
            
            if(!msg.isEmpty())
            {
               CglMessageDialog.getMessageDialog(this, msg);
               return false;
            }
         }
      }
      
      return true;
   }
}
