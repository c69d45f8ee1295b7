package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

class GroupAddDialog extends GroupDialog  {

    RgyGroup newGroup;

    private static Class groupDialogClass;

    // load the GroupDialog resources
    static {
        try {
 			// Reads the GroupDialog resources when the class loads; an IOException is ignored, so
 			// missing resources show up only later as lookup failures.
 			ResourceFile.readFile(groupDialogClass == null ? (groupDialogClass = classForName("com.syrerio.cmgr.techMgr.dce.sec.GroupDialog")) : groupDialogClass);
		 }
        catch (IOException e) {
        }

    }

    public GroupAddDialog(SecurityManager parent, ObjectCntl cntl, String cellName) {
        // ADD is the plain add; GroupAdoptDialog passes ADOPT, which needs a UUID.
        this(parent, cntl, ADD, cellName);
    }

    public GroupAddDialog(SecurityManager parent, ObjectCntl cntl, int type, String cellName) {
        super(parent, cntl, type, cellName);
        this.setTitle(ResourceFile.getString(ancestors, "groupAddDialogTitle"));
        myCntl = cntl;
        // hide rather than dispose so more groups can be added
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }

    /**
     * Add the new group, returns true if we succeed, false otherwise
     */
    public boolean executeApply() {
        CglConstants.busyCursor(true);
        boolean ret = addGroup();

        if (ret) {
            // Only a created group is handed to the controller; the fields are then reset so
            // another group can be added.
            myCntl.addObject(newGroup, cellName);
            // clear the fields after add so we can hit apply more than once
            setDefaults();
            nameTF.setText("");
            idIF.setText("");
            fullNameTF.setText("");
        }
        CglConstants.busyCursor(false);
        return ret;
    }

    /**
     * Add the new group, returns true if we succeed, false otherwise
     * makes a synchronous DCE call
     */
    public boolean addGroup() {
        CglMessageContainer msgObj = new CglMessageContainer();

        String name = nameTF.getText();
        if (name.length() == 0) {
            DceError.showError(this, "noNameStr", nameTF);
            return false;
        }

        Uuid uuid = null;
        // ADOPT requires a UUID; an empty or unparsable one stops the add before any registry
        // call is made.
        if (type == ADOPT) {
            String uuidString = uuidTF.getText();
            if (uuidString == null || uuidString.length() == 0) {
                DceError.showError(this, "noUuidErr", uuidTF);
                return false;
            }
            else {
                try {
                    uuid = new Uuid(uuidString);
                }
                catch (DceException e) {
                    DceError.showError(this, null, uuidTF, e);
                    return false;
                }
            }
        }

        // if no id specified simply set it to -1 which the name service
        // will automatically assign an id for us
        int unixID = -1;
        String id = idIF.getText();
        if (id.length() != 0) {
            // Non-numeric text throws NumberFormatException here, because nothing catches it.
            unixID = Integer.parseInt(id);
        }

        int flags = 0;
        // Flags: 1 for alias, 4 for project, and 2 when the group is not deletable. Example: alias
        // and not deletable gives 3.
        if (aliasCB.isSelected()) flags |= 1;
        if (projectCB.isSelected()) flags |= 4;
        if (!deletableCB.isSelected()) flags |= 2;

        int quota = 0;

        RgyGroupList gList = secMgr.getRgyGroupList(cellName);
        // Returns false without showing a message here.
        if (gList == null) {
            return false;
        }

        String fullName = fullNameTF.getText();

        newGroup = null;

        String err = "";
        try {
            newGroup = (RgyGroup)gList.add(name, uuid, unixID, quota, flags, fullName);
        }
        catch (DceException e) {
            DceError.showError(this, "createGroupErr", name, e);
            return false;
        }

        // add members
        Vector list = membershipPanel.getAddedItems();
        // Member and attribute failures are collected in msgObj and shown together; the group
        // already exists, so the method still returns true.
        addMembers(newGroup, list, msgObj);

        // edit attributes
        attrInfoPanel.editAttrs(name, ((PgoItem)newGroup).getDomain(), msgObj);

        if (msgObj.notEmpty()) {
            DceError.showError(this, msgObj);
        }
        return true;
    }

	public void setVisible(boolean b) {
		if (b) {
		    tabManager.setSelectedIndex(0);
		}
		super.setVisible(b);
	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

}
