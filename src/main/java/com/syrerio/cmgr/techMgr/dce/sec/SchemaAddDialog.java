package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.io.IOException;
import java.util.Vector;

class SchemaAddDialog extends SchemaDialog {
	SecAttrSchemaEntry schema;
	static Class schemaDialogClass;

	// Load the resources shared with SchemaDialog
	static {
		// The shared resources are read once at class load; an IOException is ignored, so missing
		// keys only show up at lookup time.
		try { ResourceFile.readFile((schemaDialogClass == null ? (schemaDialogClass = classForName ("com.syrerio.cmgr.techMgr.dce.sec.SchemaDialog")) : schemaDialogClass)); } catch (IOException e) {}
		
	}
	public SchemaAddDialog (SecurityManager parent, ObjectCntl cntl,
						SecurityItem item)
	{
		super(parent, cntl, ADD, item);
		setTitle(ResourceFile.getString(ancestors,
									"schemaAddDialogTitle"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	public boolean executeApply()
	{
		CglConstants.busyCursor(true);

		// Create the schema
		boolean ret = createSchema();

		// After a create succeeds the entry is read back by name, and that copy, not the local
		// one, goes to the controller.
		if (ret) {
			// Get a reference to the new schema
			SecAttrSchemaEntry newSchema = null;
			try {
				newSchema = secMgr.getSecERA(cellName).
						getSchema(schema.getName());
			}
			catch (DceException e) {
				// If the read-back fails the result stays true: the schema exists but is not added
				// through the controller.
				DceError.showError(this, "getSchemaErr",
					schema.getName(), e);
				CglConstants.busyCursor(false);
				return(ret);
			}

			// Add the new schema through the object controller
			myCntl.addObject(newSchema, cellName);
		}

		CglConstants.busyCursor(false);
		return(ret);
	}
	/**
	 * Creates a new schema entry.
	 */
	public boolean createSchema()
	{
		String name = nameTF.getText();
		// Each check below shows an error on the field at fault and returns false before anything
		// is created.
		if (name.length() == 0) {
			DceError.showError(this, "noNameErr", nameTF);
			return(false);
		}

		// Get the list of selected ACL managers
		Vector selectedItems = new Vector();
		Vector items = eraAclDialog.aclVBox.getItems();
		AclMgrItem aclItem = null;
		for (int i=0; i < items.size(); ++i) {
			aclItem = (AclMgrItem)items.elementAt(i);
			if (aclItem.itemIsSelected())
				selectedItems.addElement(aclItem);
		}
		if (selectedItems.size() == 0) {
			DceError.showError(this, "noAclMgrsErr",
				eraAclDialog.aclVBox);
			return(false);
		}

		// Size the schema entry to hold all the selected ACL mgrs
		schema = new SecAttrSchemaEntry(selectedItems.size());

		// Set the name of the schema
		schema.setName(nameTF.getText(), true);

		// Set the UUID
		String uuidStr = uuidTF.getText();
		// An empty UUID field leaves the UUID unset on the entry.
		if (uuidStr.length() != 0) {
			Uuid newUuid = null;
			try {
				newUuid = new Uuid(uuidStr);
			}
			catch (DceException e) {
				DceError.showError(this, "invalidUuidErr",
						uuidTF, e);
				return(false);
			}
			schema.setUuid(newUuid);
		}

		// Set the scope - this could be an empty string
		schema.setScope(scopeTF.getText(), true);

		// Set the comment
		schema.setComment(commentTF.getText(), true);

		// Set the encoding type
		schema.setEncoding(encodingChoice.getValue());

		// Set up the ACL mgr information
		for (int i=0; i < selectedItems.size(); ++i) {
			AclMgrItem item = (AclMgrItem)selectedItems.elementAt(i);
			schema.setAclMgrType(i, item.mgr.uuid, true);
			schema.setAclMgrQuery(i, item.getQuery());
			schema.setAclMgrTest(i, item.getTest());
			schema.setAclMgrUpdate(i, item.getUpdate());
			schema.setAclMgrDelete(i, item.getDelete());
		}

		// Set the attribute flags
		int flags = 0;
		if (uniqueCB.isSelected())
			flags |= 1;
		if (multiValueCB.isSelected())
			flags |= 2;
		// The reserved flag is set when the box is not checked
		if (!reservedCB.isSelected())
			flags |= 4;
		if (defaultsCB.isSelected())
			flags |= 8;
		schema.setFlags(flags, true);

		// Set the trigger information
		schema.setIntercellAction(
				trigPanel.getState(trigPanel.intercellCBG), true);
		schema.setTrigType(
				trigPanel.getState(trigPanel.trigTypeCBG), true);
		// If the attribute uses trigger routines, fill in that info too
		if (trigPanel.getState(trigPanel.trigTypeCBG) != 0) {
			schema.setNumBindings(1);
			String binding =
				trigPanel.bindingTF.getText();
			if (binding.length() == 0) {
				DceError.showError(this, "noBindingErr",
					trigPanel.bindingTF);
				return(false);
			}
			try {
				schema.setTrigBinding(binding, true);
			}
			catch (IllegalArgumentException e) {
				DceError.showError(this, "badBindingErr",
					trigPanel.bindingTF);
				return(false);
			}
			schema.setBindAuthenType(
				trigPanel.getState(trigPanel.authTypeCBG));
			// Auth state 1 needs a principal name plus the protection level and the authentication
			// and authorization services.
			if (trigPanel.getState(trigPanel.authTypeCBG) == 1) {
				String princName =
					trigPanel.princNameTF.getText();
				if (princName.length() == 0) {
					DceError.showError(this,
						"noBindingPrincNameErr",
						trigPanel.princNameTF);
					return(false);
				}
				schema.setBindPrincName(princName);
				schema.setBindProtectLevel(trigPanel
					.protectionChoice.getValue());
				schema.setBindAuthnServ(
					trigPanel.getState(
						trigPanel.authenServCBG));
				schema.setBindAuthorServ(
					trigPanel.getState(
						trigPanel.authorServCBG));
			}
		}

		// Create the schema
		try {
			secMgr.getSecERA(cellName).createSchema(schema);
		}
		catch (DceException e) {
			DceError.showError(this, "createSchemaErr",
					name, e);
			return(false);
		}

		return(true);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error, so a missing SchemaDialog fails class
			// loading.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
};
