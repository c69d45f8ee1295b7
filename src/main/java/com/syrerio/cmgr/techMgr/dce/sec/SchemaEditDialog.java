package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.io.IOException;
import java.util.Vector;

/**
 * Edit form for one existing attribute schema: fields fixed after creation are shown but any
 * change to them is rejected and reverted.
 */
class SchemaEditDialog extends SchemaDialog
{
 // reference to the data containing the schema to be edited
 SecAttrSchemaEntry schema;

 static
 {
  try
  {
   // Resources are loaded under SchemaDialog's class, so this dialog shares the parent's resource
   // keys; a read failure is ignored.
   ResourceFile.readFile(SchemaDialog.class);
  }
  catch (IOException e) {}
 }


 /**
  *  Constructor.
  *  @param parent reference to the main SecurityManager
  *  @param cntl reference to the parent ObjectCntl
  *  @param schemaName name of the schema as shown in the viewbox
  *  @param secObj reference to the associated SecurityItem
  */
 public SchemaEditDialog(SecurityManager   parent,
                         ObjectCntl        cntl,
                         String            schemaName,
                         SecurityItem      secObj)
 {
  // EDIT mode is passed to the parent dialog; UUID and scope fields are made read-only because an
  // existing schema cannot change them.
  super(parent, cntl, EDIT, secObj);
  setTitle(ResourceFile.getString(ancestors, "schemaEditDialogTitle"));
  uuidTF.setEditable(false);
  scopeTF.setEditable(false);
  setSchemaInfo(schemaName);
 }


 /**
  *  Implements executeApply for editing schemas.
  */
 public boolean executeApply()
 {
  CglConstants.busyCursor(true);
  // Captured before editSchema, which reloads the schema on success, so the controller gets the
  // old name even after a rename.
  String origName = schema != null ? schema.getName() : null;
  boolean ret = editSchema();
  // Runs even when editSchema returned false, as long as a schema is loaded.
  if (schema != null)
    myCntl.editObject(origName, schema, cellName);
  CglConstants.busyCursor(false);
  return ret;
 }


 /**
  *  Sets the GUI fields to contain the input schema data.
  *  @param schemaName name of the schema (data is retrieved via the security manager)
  */
 private void setSchemaInfo(String schemaName)
 {
  // Step 1: Set all the fields to their default values
  setDefaults();

  // Step 2: Retrieve the schema data using JDCE
  try
  {
   // On any failure the schema is left null, which later makes editSchema return false at once.
   schema = secMgr.getSecERA(cellName).getSchema(schemaName);
  }
  catch(DceException e)
  {
   DceError.showError(this, "getSchemaErr", schemaName, e);
   schema = null;
   return;
  }

  // step 3: Set the GUI objects to the correct values
  nameTF.setText(schema.getName());
  encodingChoice.setValue(schema.getEncoding());

  try
  {
   // A UUID read failure only leaves the field blank; loading the rest goes on.
   uuidTF.setText(schema.getUuid().toUuidString());
  }
  catch(DceException e)
  {
   DceError.showError(this, "getUuidErr", uuidTF, e);
  }

  scopeTF.setText(schema.getScope());
  commentTF.setText(schema.getComment());
  uniqueCB.setSelected(schema.isUnique());
  multiValueCB.setSelected(schema.isMultiValued());
  // The checkbox is the inverse of the reserved flag: checked means not reserved.
  reservedCB.setSelected(!schema.isReserved());
  defaultsCB.setSelected(schema.useDefaults());

  //: select the acl managers associated with the attribute schema
  // defer validation
  eraAclDialog.aclVBox.defer(true);

  // Every listed ACL manager is matched against every schema entry by UUID; each match checks,
  // selects and copies its four permission bits.
  Vector mgrs = eraAclDialog.aclVBox.getItems();
  AclMgrItem aclMgrItem = null;

  for (int i = 0; i < mgrs.size(); i++)
  {
   aclMgrItem = (AclMgrItem) mgrs.elementAt(i);
   Uuid id = aclMgrItem.mgr.uuid;

   for (int j = 0; j < schema.getNumAclMgrs(); j++)
   {
    try
    {
     if (!id.isEqual(schema.getAclMgrType(j).getUuidT()))
       continue;
    }
    catch (DceException e)
    {
     // A failed comparison is reported and that entry is skipped, not treated as a match.
     DceError.showError(this, "isUuidEqualErr", e);
     continue;
    }

    // toggle the checkbox on and select the corresponding aclmgr item
    if (aclMgrItem.checkbox != null)
       aclMgrItem.checkbox.setSelected(true);

    // do immediate select
    aclMgrItem.doSelect(true, true);

    // set the permission bits using enabled state of the respective CBs
    aclMgrItem.setQuery(schema.getAclMgrQuery(j), true);
    aclMgrItem.setTest(schema.getAclMgrTest(j), true);
    aclMgrItem.setUpdate(schema.getAclMgrUpdate(j), true);
    aclMgrItem.setDelete(schema.getAclMgrDelete(j), true);
   }
  }
  // re-enable validation now that the checkboxes are all set correctly
  eraAclDialog.aclVBox.defer(false);

  // Step 4: trigger panel
  trigPanel.setState(trigPanel.intercellCBG, schema.getIntercellAction());
  trigPanel.setState(trigPanel.trigTypeCBG, schema.getTrigType());

  // Binding fields are only filled for a nonzero trigger type, and principal and service fields
  // only for a nonzero auth type.
  if (trigPanel.getState(trigPanel.trigTypeCBG) != 0)
  {
   trigPanel.setState(trigPanel.authTypeCBG, schema.getBindAuthenType());
   trigPanel.bindingTF.setText(schema.getTrigBinding());

   if (trigPanel.getState(trigPanel.authTypeCBG) != 0)
   {
    trigPanel.princNameTF.setText(schema.getBindPrincName());
    trigPanel.protectionChoice.setValue(schema.getBindProtectLevel());
    trigPanel.setState(trigPanel.authenServCBG, schema.getBindAuthnServ());
    trigPanel.setState(trigPanel.authorServCBG, schema.getBindAuthorServ());
   }
  }
 }


 /**
  *  Edits the attribute schema based on the current GUI object values.
  */
 public boolean editSchema()
 {
  // No schema was loaded, so there is nothing to compare against or modify.
  if (schema == null) return false;

  // make sure there is a name
  String name = nameTF.getText();
  if (name.length() == 0)
  {
   DceError.showError(this, "noNameErr", nameTF);
   return false;
  }

  // Each setter's boolean is a set bit marking that field as changed; fields passed false are kept
  // as they are.
  SecAttrSchemaEntry newSchema /* will contain the new data */ =
    new SecAttrSchemaEntry(0);

  // set the fields of newSchema according to the GUI
  boolean set = !name.equals(schema.getName()); // to hold the set bit
  newSchema.setName(name, set);

  // Step 1: Check for added/deleted acl managers and enabled/disabled perms
  boolean aclMgrErr /* boolean error flag */ = false;
  Vector items = eraAclDialog.aclVBox.getItems();
  Vector newAclMgrs = new Vector();

  // Existing managers are always kept in the new list, but any change to their selection or bits
  // is undone and counted as an error; only managers not yet in the schema may be added, and only
  // when selected.
  for (int i = 0; i < items.size(); i++)
  {
   AclMgrItem aclMgrItem /* current acl mgr item */ =
     (AclMgrItem) items.elementAt(i);
   Uuid aclMgrUuid /* used to compare for uuid equality */ = aclMgrItem.mgr.uuid;
   int found /* index of acl mgr in the schema */ = -1;

   // step 1.1: check if the acl mgr is already in the schema
   for (int j = 0; j < schema.getNumAclMgrs(); j++)
   {
    Uuid schemaMgrUuid = null;
    try
    {
     schemaMgrUuid = schema.getAclMgrType(j);
    }
    catch (DceException e)
    {
     DceError.showError(this, "getAclMgrTypeErr", e);
     return false;
    }

    try
    {
     if (aclMgrUuid.isEqual(schemaMgrUuid.getUuidT()))
     {
      found = j;
      break;
     }
    }
    catch (DceException e)
    {
     DceError.showError(this, "isUuidEqualErr", e);
     return false;
    }
   }

   // step 1.2: add aclMgrItems with existing acl mgr to newAclMgrs vector
   if (found >= 0)
   {
    newAclMgrs.addElement(aclMgrItem);
    // check if item state has changed and update as necessary.
    // Note the checkbox for the item should already be checked
    if (!aclMgrItem.itemIsSelected())
    {
     aclMgrItem.doSelect(true, true);
     aclMgrItem.checkbox.setSelected(true);
     // A selected existing manager can't be dropped: it is re-selected and the save refused.
     aclMgrErr = true;
    }

    // check if permissions have changed and update as necessary
    if (aclMgrItem.getQuery() != schema.getAclMgrQuery(found))
    {
     aclMgrItem.setQuery(schema.getAclMgrQuery(found), true);
     aclMgrErr = true;
    }
    if (aclMgrItem.getTest() != schema.getAclMgrTest(found))
    {
     aclMgrItem.setTest(schema.getAclMgrTest(found), true);
     aclMgrErr = true;
    }
    if (aclMgrItem.getUpdate() != schema.getAclMgrUpdate(found))
    {
     aclMgrItem.setUpdate(schema.getAclMgrUpdate(found), true);
     aclMgrErr = true;
    }
    if (aclMgrItem.getDelete() != schema.getAclMgrDelete(found))
    {
     aclMgrItem.setDelete(schema.getAclMgrDelete(found), true);
     aclMgrErr = true;
    }
   }
   else // acl mgr not in schema, add to newAclMgrs if selected
   {
    if (aclMgrItem.itemIsSelected())
       newAclMgrs.addElement(aclMgrItem);
   }
  }

  // Step 2: repair acl bits and inform user if anything changed
  if (aclMgrErr)
  {
   DceError.showError(this, "noModAclMgrs", eraAclDialog.aclVBox);
   // Refreshes the permission checkboxes after the item state was restored above.
   eraAclDialog.setAclBitCBs();
   return false;
  }

  // Step 3: continue setting fields of newSchema (using the newAclMgrs vector)
  int newSize /* number of entries in newAclMgrs */ = newAclMgrs.size();
  newSchema.setNumAclMgrs(newSize);

  // if acl mgrs were added, need to use type set bits
  boolean changed = newSize > schema.getNumAclMgrs();

  for (int i = 0; i < newSize; i++)
  {
   AclMgrItem amItem = (AclMgrItem) newAclMgrs.elementAt(i);
   newSchema.setAclMgrType(i, amItem.mgr.uuid, changed);
   newSchema.setAclMgrQuery(i, amItem.getQuery());
   newSchema.setAclMgrTest(i, amItem.getTest());
   newSchema.setAclMgrUpdate(i, amItem.getUpdate());
   newSchema.setAclMgrDelete(i, amItem.getDelete());
  }

  String uuidStr = uuidTF.getText();
  String schemaUuid = "";
  try
  {
   schemaUuid = schema.getUuid().toUuidString();
  }
  catch (DceException e)
  {
   DceError.showError(this, "getUuidErr", e);
   return false;
  }

  // The UUID is read-only; a difference is reported and the field restored.
  if (!uuidStr.equals(schemaUuid))
  {
   DceError.showError(this, "noModUuid", uuidTF);
   uuidTF.setText(schemaUuid);
   return false;
  }

  try
  {
   newSchema.setUuid(schema.getUuid());
  }
  catch (DceException e)
  {
   DceError.showError(this, "setUuidErr", uuidTF, e);
   return false;
  }

  if (!scopeTF.getText().equals(schema.getScope()))
  {
   DceError.showError(this, "noModScope", scopeTF);
   scopeTF.setText(schema.getScope());
   return false;
  }

  newSchema.setScope(scopeTF.getText(), false);

  set = !commentTF.getText().equals(schema.getComment()); // to hold the set bit
  newSchema.setComment(commentTF.getText(), set);

  if (encodingChoice.getValue() != schema.getEncoding())
  {
   DceError.showError(this, "noModEncoding", encodingChoice);
   encodingChoice.setValue(schema.getEncoding());
   return false;
  }

  newSchema.setEncoding(encodingChoice.getValue());
  // flags will have to be set later (as a complete set)
  newSchema.setFlags(schema.getFlags(), false); // schema flags, set bit cleared
  int oldFlags /* flags of the current schema */ = schema.getFlags();
  int flags /* new set of flags */ = 0;
  boolean flagErr /* error if flag get changed */ = false;

  // error if unique changed
  boolean uniqueSet /* unique set prior to edit */ = (oldFlags & 1) != 0;
  if (uniqueSet) flags |= 1;

  if (uniqueCB.isSelected() && !uniqueSet)
  {
   uniqueCB.setSelected(false);
   flagErr = true;
  }
  else if (!uniqueCB.isSelected() && uniqueSet)
  {
   uniqueCB.setSelected(true);
   flagErr = true;
  }
  // A change is undone in the checkbox before the error is shown.
  if (flagErr)
  {
  DceError.showError(this, "noModUnique", uniqueCB);
   return false;
  }

  // error if multi-valued changed
  flagErr = false;
  boolean multiSet /* multi-valued set prior to edit */ = (oldFlags & 2) != 0;
  if (multiSet) flags |= 2;

  if (multiValueCB.isSelected() && !multiSet)
  {
   multiValueCB.setSelected(false);
   flagErr = true;
  }
  else if (!multiValueCB.isSelected() && multiSet)
  {
   multiValueCB.setSelected(true);
   flagErr = true;
  }
  if (flagErr)
  {
   DceError.showError(this, "noModMultiValue", multiValueCB);
   return false;
  }

  // flags |= 4 if not reserved, flags |= 8 if defaults are enabled
  if (!reservedCB.isSelected()) flags |= 4;
  if (defaultsCB.isSelected()) flags |= 8;
  set = flags != oldFlags; // to hold the set bit
  newSchema.setFlags(flags, set);

  // Step 4: set the remaining attributes
  set = trigPanel.getState(trigPanel.intercellCBG) != schema.getIntercellAction();
  newSchema.setIntercellAction(trigPanel.getState(trigPanel.intercellCBG), set);

  // the trigger type cannot be changed
  if (trigPanel.getState(trigPanel.trigTypeCBG) != schema.getTrigType())
  {
   DceError.showError(this, "noModTrigType", trigPanel.trigTypeCBG);
   trigPanel.setState(trigPanel.trigTypeCBG, schema.getTrigType());
   return false;
  }

  // Trigger type is copied with the set bit off since it may not change.
  newSchema.setTrigType(schema.getTrigType(), false); // indicate not set

  if (trigPanel.getState(trigPanel.trigTypeCBG) != 0)
  {
   // A trigger schema always gets exactly one binding.
   newSchema.setNumBindings(1);

   // set the set bit of the binding string according to whether it changed
   String binding = trigPanel.bindingTF.getText();
   if (binding.length() == 0)
   {
    DceError.showError(this, "noBindingErr", trigPanel.bindingTF);
    return false;
   }
   set = !binding.equals(schema.getTrigBinding());

   // this will error out with IllegalArgumentException if the name is bad
   try { newSchema.setTrigBinding(binding, set); }
   catch (IllegalArgumentException e)
   {
    DceError.showError(this, "badBindingErr", trigPanel.bindingTF);
    return false;
   }

   if (trigPanel.getState(trigPanel.authTypeCBG) != schema.getBindAuthenType())
   {
    // Error is shown on the binding field while the auth type group is what gets reset.
    DceError.showError(this, "noModBindAuthType", trigPanel.bindingTF);
    trigPanel.setState(trigPanel.authTypeCBG, schema.getBindAuthenType());
    return false;
   }

   newSchema.setBindAuthenType(trigPanel.getState(trigPanel.authTypeCBG));

   // Principal, protection and services are checked only for auth type 1, though loading fills
   // them for any nonzero auth type.
   if (trigPanel.getState(trigPanel.authTypeCBG) == 1)
   {
    // principal name cannot be changed
    String princName = trigPanel.princNameTF.getText();

    if (!princName.equals(schema.getBindPrincName()))
    {
     DceError.showError(this, "noModBindPrincName", trigPanel.princNameTF);
     trigPanel.princNameTF.setText(schema.getBindPrincName());
     return false;
    }

    newSchema.setBindPrincName(princName);

    // protection level cannot be changed
    if (trigPanel.protectionChoice.getValue() != schema.getBindProtectLevel())
    {
     DceError.showError(this, "noModBindProtectLevel", trigPanel.protectionChoice);
     trigPanel.protectionChoice.setValue(schema.getBindProtectLevel());
     return false;
    }

    newSchema.setBindProtectLevel(trigPanel.protectionChoice.getValue());

    // authentication service cannot be changed
    if (trigPanel.getState(trigPanel.authenServCBG) != schema.getBindAuthnServ())
    {
     DceError.showError(this, "noModBindAuthnServ", trigPanel.authenServCBG);
     trigPanel.setState(trigPanel.authenServCBG, schema.getBindAuthnServ());
     return false;
    }

    newSchema.setBindAuthnServ(trigPanel.getState(trigPanel.authenServCBG));

    // authorization service cannot be changed
    if (trigPanel.getState(trigPanel.authorServCBG) != schema.getBindAuthorServ())
    {
     DceError.showError(this, "noModBindAuthorServ", trigPanel.authorServCBG);
     trigPanel.setState(trigPanel.authorServCBG, schema.getBindAuthorServ());
     return false;
    }

    newSchema.setBindAuthorServ(trigPanel.getState(trigPanel.authorServCBG));
   }
  }

  // Step 5: if everything is ok, modify the schema
  try
  {
   secMgr.getSecERA(cellName).modifySchema(newSchema);
   // reset the dialog to reflect the new data
   setSchemaInfo(name);
  }
  catch(DceException e)
  {
   DceError.showError(this, "modifySchemaErr", e);
   return false;
  }
  return true;
 }
}
