package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class GroupEditDialog extends GroupDialog implements ViewBoxListener, CglWindowListener,
		DocumentListener, ActionListener, ChangeListener
{
	/**
	 * Bits recorded in changed by editGroup and passed to editTheRest; PGO_FIELDS (0x1F) covers
	 * NAME, FULLNAME and the three flag bits, so any of them means the registry record itself was
	 * edited.
	 */
	final static int NAME           	= 0x00000001;
	final static int FULLNAME       	= 0x00000002;
	final static int PRIMARYFLAG    	= 0x00000004;
	final static int PROJECTFLAG    	= 0x00000008;
	final static int DELETABLEFLAG  	= 0x00000010;
	final static int MEMBERS        	= 0x00000020;
	final static int ERA            	= 0x00000040;
	final static int PGO_FIELDS     	= 0x0000001F;

	/**
	 * Reset to 0 at the start of each editGroup; holds the OR of the bits above for that apply.
	 */
	int changed  = 0 ;
	/**
	 * Guards loadGroupMembership so members are added to the panel once per loaded group;
	 * setValues clears it.
	 */
	boolean	membersLoaded = false;

	static {
		try {
			ResourceFile.readFile(GroupDialog.class);
		} catch( IOException e ) {
		}
	}

	// constructs a new Single object
	public GroupEditDialog(SecurityManager parent, ObjectCntl	cntl,
						   String groupName, String	cellName)
	{
	    // EDIT_SINGLE is the single-group mode, with an editable name field and name button.
	    super(parent, cntl, EDIT_SINGLE, cellName);

		// set title from resource file
		this.setTitle(ResourceFile.getString(this.ancestors, "groupEditDialogTitle"));

		// listens to changes in nameTF field
		this.nameTF.getDocument().addDocumentListener(this);
		this.nameBtn.addActionListener(this);

		this.addCglWindowListener(this);
		this.tabManager.addChangeListener(this);

		// get defaults values of groups field in the Security Manager frame
		setValues(groupName);
	}

	public GroupEditDialog(SecurityManager parent, ObjectCntl	cntl,
						   Vector groups, String	cellName)
	{
	    // EDIT_MULTIPLE is the multi-edit mode; editGroup checks for it before copying changes to
	    // the other listed groups.
	    super(parent, cntl, EDIT_MULTIPLE, cellName);

		// set title from resource file
		this.setTitle(ResourceFile.getString(this.ancestors, "groupEditDialogTitle"));

		// listens to changes in Group list
		this.groupList.addViewBoxListener(this);
		this.addCglWindowListener(this);
		this.tabManager.addChangeListener(this);
		// Nothing is editable until a group is picked in groupList; viewBoxSelect turns these back
		// on.
		this.applyButton.setEnabled(false);
		for(int i=0; i < this.tabManager.getTabCount(); i++)
		{
			this.tabManager.setEnabledAt(i, false);
		}

		// get defaults values of groups field in the Security Manager frame
		setGroups(groups);
	}

	/** executes the file apply */
	public boolean executeApply()
	{
		CglConstants.busyCursor(true);
		boolean ret = true;
		// Taken before editGroup, which may rename the group, so editObject can find the entry
		// under its old name.
		String	oldName		= group.getName();

		ret = editGroup();

		myCntl.editObject(oldName, group, this.cellName);
		CglConstants.busyCursor(false);

		return ret;
	}

   	/** Invoked when the Dialog is applied. */
	public void windowApply(CglWindowEvent e)
	{
	}

   	/** Invoked when the Dialog is updated. */
	public void windowUpdate(CglWindowEvent e)
	{
	}

    /** Invoked when the Dialog is cancelled. */
	public void windowCancel(CglWindowEvent e)
	{
		if(e.getWindow() == this)
		{
			this.secMgr.removeObjectListener(this);
		}
	}

	public void stateChanged(ChangeEvent event)
	{
		CglTabbedPane tp = (CglTabbedPane)event.getSource();
		Component tab = tp.getSelectedComponent();
		// Members are fetched lazily, only when their tab is shown, and only once per group
		// because of membersLoaded.
		if(tab == this.membershipPanel)
		{
			CglConstants.busyCursor(true);
			CglMessageContainer msgObj = new CglMessageContainer();
			loadGroupMembership(msgObj);
			if(msgObj.notEmpty())
			{
				DceError.showError(this, msgObj);
			}
			CglConstants.busyCursor(false);
		}
		else if(tab == this.aclTab)
		{
			CglConstants.busyCursor(true);
			StringBuffer fullNamesb = new StringBuffer();
			fullNamesb.append(this.cellName);
			fullNamesb.append("/sec/group/");
			// The ACL object path is cell name + "/sec/group/" + group name, the same form
			// GroupItem builds.
			fullNamesb.append(this.group.getName());
			String fullName = fullNamesb.toString();
			// 1073741856: ACL object type of a group
			this.aclTab.setData(this.secMgr.getLoginContext(this.cellName),
				fullName, 1073741856);
			CglConstants.busyCursor(false);
		}
	}
	/** Function that implements ActionListener. */
	public void actionPerformed(ActionEvent e)
	{
		// if it was from name button in Identification tab
		if(e.getSource() == nameBtn)
		{
			CglConstants.busyCursor(true);
			// Reloads the dialog for whatever name was typed; an unknown name shows an error and
			// leaves the tabs disabled.
			setValues(nameTF.getText());
			CglConstants.busyCursor(false);
		}
		else {
			super.actionPerformed(e);
		}
	}

	/** Function that implements ViewBoxListener. The group has been selected. */
	public void viewBoxSelect(ViewBoxEvent e)
	{
		String name = groupList.getSelectedString();
		// A null selection disables apply and every tab so no stale group can be edited.
		if(name == null)
		{
			applyButton.setEnabled(false);
			for(int i=0; i < tabManager.getTabCount(); i++)
			{
				tabManager.setEnabledAt(i, false);
			}
		}
		else
		{
			applyButton.setEnabled(true);
			for(int i=0; i < tabManager.getTabCount(); i++)
			{
				tabManager.setEnabledAt(i, true);
			}
			CglConstants.busyCursor(true);
			setValues(name);
			CglConstants.busyCursor(false);
		}
	}

	/** Function that implements ViewBoxListener. */
	public void viewBoxAction(ViewBoxEvent e)
	{
	}

   	/** Function that implements ViewBoxListener. */
	public void viewBoxDelete(ViewBoxEvent e)
	{
	}

	/** Set the startup group list for multi-edit mode. */
	public void setGroups(Vector groupItems)
	{
		// Defers list redraw while the items are added in one batch.
		groupList.defer(true);
		for(int i=0; i < groupItems.size(); i++)
		{
			groupList.addItem(groupItems.elementAt(i));
		}
		groupList.defer(false);
	}

	/** reset the GUI elements to the new values. */
	public void setValues(String groupName)
	{
		// Every load starts from defaults with apply and tabs disabled; they are enabled only
		// after the group is read.
		setDefaults();
		this.applyButton.setEnabled(false);
		for(int i=0; i < this.tabManager.getTabCount(); i++)
		{
			this.tabManager.setEnabledAt(i, false);
		}

		if( groupName == null)
			return;		 // nothing chosen

		try
		{
			group = new RgyGroup(this.secMgr.getSecRgy(this.cellName), groupName);
		} catch (DceException e) {
			DceError.showError(this, "getGroupErr", groupName, e);
			// the group no longer exists in the registry
			if( e.getStatus() == 387063930L )
			{
				this.myCntl.removeObject(groupName, ObjectCntl.GROUP,
					this.cellName);
			}
			return;
		}

		this.applyButton.setEnabled(true);
		for(int i=0; i < this.tabManager.getTabCount(); i++)
		{
			this.tabManager.setEnabledAt(i, true);
		}

		if( nameTF != null )
		{
			nameTF.setText(group.getName());
		}
		idIF.setText(Integer.toString(group.getUnixNum()));
		try
		{
			uuidTF.setText(group.getUuid().toUuidString());
		} catch( DceException e ) {
			DceError.showError(this, "getUuidErr", uuidTF); // not a formatErrorString
		}
		fullNameTF.setText(group.getFullname());


		// The alias and project boxes follow bits 1 and 4 directly; the deletable box is the
		// inverse of bit 2.
		int flags = group.getFlags();
		// 1: alias flag
		if((flags & 1) != 0)
		{
			aliasCB.setSelected(true);
		}
		else
		{
			aliasCB.setSelected(false);
		}

		// 4: project list flag
		if((flags & 4) != 0)
		{
			projectCB.setSelected(true);
		}
		else
		{
			projectCB.setSelected(false);
		}

		// 2: not deletable flag
		if((flags & 2) != 0)
		{
			deletableCB.setSelected(false);
		}
		else
		{
			deletableCB.setSelected(true);
		}

		CglMessageContainer msgObj = new CglMessageContainer();
		// Membership is loaded now only if its tab (index 1) is showing; otherwise stateChanged
		// loads it when the tab is chosen.
		membersLoaded = false;
		if(this.tabManager.getSelectedIndex() == 1)
		{
			loadGroupMembership(msgObj);
		}

		if(this.tabManager.getSelectedComponent() == this.aclTab)
		{
			StringBuffer fullNamesb = new StringBuffer();
			fullNamesb.append(this.cellName);
			fullNamesb.append("/sec/group/");
			fullNamesb.append(this.group.getName());
			String fullName = fullNamesb.toString();
			this.aclTab.setData(this.secMgr.getLoginContext(this.cellName),
						fullName, 1073741856);
		}

		attrInfoPanel.setAttrsFor(group.getName(), group.getDomain(), msgObj);
		if(msgObj.notEmpty())
		{
			DceError.showError(this,msgObj);
		}
	}

	/** set the members for this group. Load from the group. */
	public void loadGroupMembership(CglMessageContainer msgObj)
	{
		if( group == null || membersLoaded == true)
			return;

		// Set before the fetch, so a failed fetch is not retried until setValues resets the flag.
		membersLoaded = true;
		SecRgyMemberListT memberList = null;
		try
		{
			memberList = group.getMembers();
		} catch (DceException e) {
			DceError.showError(this, "groupGetMembersErr", e);
			return;
		}

		this.membershipPanel.defer(true);
		for (int i = 0; i < memberList.numEntries(); i++)
		{
			this.membershipPanel.addToList(memberList.index(i));
		}
		this.membershipPanel.defer(false);
	}

	// edits the group account created in create
	public boolean	editGroup()
	{
		if( group == null )
			return false;

		CglMessageContainer msgObj = new CglMessageContainer();

        changed = 0 ;

		String groupName = group.getName();
		try
		{
			// The group is read again from the registry so changes are compared against its
			// current state, not the copy loaded earlier.
			group = new RgyGroup(this.secMgr.getSecRgy(this.cellName), groupName);
		} catch (DceException e) {
			DceError.showError(this, "getGroupErr", groupName, e);
			if( e.getStatus() == 387063930L )
			{
				this.myCntl.removeObject(groupName, ObjectCntl.GROUP,
					this.cellName);
			}
			return false;
		}

		// get name if created by hand. If not a default was read in
		String nuname = null;
		if( nameTF != null )
		{
			nuname = nameTF.getText();

			// must have a name
			if( nuname.length() == 0 ) {
				DceError.showError(this, "noNameStr", nameTF);
				return false;
			}
			if(!nuname.equals(group.getName()) )
				changed |= NAME ;
		}

		int flags = 0; // required field. Init to no inclusions

		if(aliasCB.isSelected()) {
			flags |= 1;
		}
		if( projectCB.isSelected() ) {
			flags |=  4;
		}
		if(!deletableCB.isSelected() ) {
			flags |=  2;
		}

		if(flags != group.getFlags() )
		{
			// XOR leaves set only the bits that differ, e.g. old 1 and new 4 give 5, marking both
			// PRIMARYFLAG and PROJECTFLAG.
			int edited = flags ^ group.getFlags();
			group.setFlags(flags);
			if((edited & 1) != 0)
				changed |= PRIMARYFLAG ;
			if( (edited & 4) != 0)
				changed |= PROJECTFLAG;
			if((edited & 2) != 0)
		    	changed |= DELETABLEFLAG;
		}

		String fullName = fullNameTF.getText();
		if( !fullName.equals(group.getFullname()) ) {
			group.setFullname(fullName);
			changed |= FULLNAME ;
		}
		// replace() writes the record only when a PGO field changed; a failure is queued and the
		// remaining steps still run.
		if(  (changed & PGO_FIELDS) != 0 ) {
			try {
				group.replace();
			} catch (DceException e) {
	    	   	String msg = DceError.formatErrStr(this, "groupEditErr",
    	   			group.getName(), e);
				msgObj.addExceptionMessage(msg, e);
			}
		}

		boolean edited = attrInfoPanel.editAttrs(group.getName(),
								group.getDomain(), msgObj);
		if(edited)
		{
			changed |= ERA;
		}

		// The rename runs after replace and the attribute edit, which all use the old name.
		if((changed & NAME) != 0)
		{
			try
			{
				group.rename(nuname);
			} catch (DceException e) {
				// record the error and go on saving the other changes
	    	   	String str = DceError.formatErrStr(this, "renameErr",
    	   			group.getName(), e);
				msgObj.addExceptionMessage(str, e);

			}
		}
		Vector addList = membershipPanel.getAddedItems();
		if(addList.size() > 0)
		{
			addMembers(group, addList, msgObj);
			changed |= MEMBERS;
		}
		Vector removeList = membershipPanel.getRemovedItems();
		if(removeList.size() > 0)
		{
			removeMembers(group, removeList, msgObj);
			changed |= MEMBERS;
		}
		// In multi-edit mode with the edit-all box checked, the same changes are copied to every
		// other listed group.
		if(this.type == EDIT_MULTIPLE && this.editAllCB.isSelected())
		{
			editTheRest(changed, msgObj);
		}
		if( msgObj.notEmpty() )
		{
			DceError.showError(this,msgObj);
		}

		// Reloads the dialog from the registry so it shows the stored result, including a new
		// name.
		setValues(group.getName());
		return true;
	}
	/** apply changes to the rest of the items in the groupList.
	*/
	private boolean editTheRest(int changes, CglMessageContainer msgObj)
	{
		RgyGroup nextGroup = null;
		String name = null;

		// Errors for single groups are collected in msgObj and the loop goes on to the next group.
		for(int i=0; i < groupList.countItems(); i++ )
		{
			name = groupList.getItem(i);
			try
			{
				nextGroup = new RgyGroup(this.secMgr.getSecRgy(this.cellName), name);
			} catch (DceException e) {
				String err = DceError.formatErrStr(this, "getGroupErr", name, e);
				msgObj.addExceptionMessage(err, e);
				if( e.getStatus() == 387063930L )
				{
					this.myCntl.removeObject(name, ObjectCntl.GROUP,
						this.cellName);
				}
				continue;
			}

			// if this one is the same as the source, just continue
			if(nextGroup.getName().equals(group.getName()))
			{
				continue;
			}

			if(( changes & PGO_FIELDS) != 0 ) {
				if( (changes & FULLNAME) != 0  )
				{
					nextGroup.setFullname(fullNameTF.getText());
				}
				// Only the flag bits changed on the source group are copied; the other bits of
				// each target keep their own values.
				int flags = nextGroup.getFlags();
				if((changes & DELETABLEFLAG) != 0)
				{
					if(!deletableCB.isSelected() ) {
						flags |=  2;
					}
					else
					{
						flags &= ~2;
					}
				}
				if( (changes & PRIMARYFLAG) != 0 )
				{
					if(aliasCB.isSelected() ) {
						flags |= 1;
					}
					else
					{
						flags &= ~1;
					}
				}
				if( (changes & PROJECTFLAG) != 0 )
				{
					if( projectCB.isSelected() ) {
						flags |=  4;
					}
					else
					{
						flags &= ~4;
					}
				}
				nextGroup.setFlags(flags);
				try {
					nextGroup.replace();
				} catch (DceException e) {
		    	   	String s = DceError.formatErrStr(this, "groupEditErr",
    		       			nextGroup.getName(), e);
					msgObj.addExceptionMessage(s, e);
				}
			}

			if((changes & MEMBERS) != 0)
			{
				// get the real lists.
				Vector addList = membershipPanel.getAddedItems();
				Vector removeList = membershipPanel.getRemovedItems();

				// apply to the rest
				addMembers(nextGroup, addList, msgObj);
				removeMembers(nextGroup, removeList, msgObj);
			}
			if( (changes & ERA) != 0 )
			{
				attrInfoPanel.editAttrs(nextGroup.getName(),
					nextGroup.getDomain(), msgObj);
			}
		}
		return(true);
	}


	/** Function that implements DocumentListener. */
	public void insertUpdate(DocumentEvent e)
	{
		activateButtons(e);
	}

	/** Function that implements DocumentListener. */
	public void removeUpdate(DocumentEvent e)
	{
		activateButtons(e);
	}

	/** Function that implements DocumentListener. */
	public void changedUpdate(DocumentEvent e)
	{
		activateButtons(e);
	}

	/** Enables/disables buttons when the fields in create objects change. */
	protected void activateButtons(DocumentEvent e)
	{
		Object src = e.getDocument();
		// The name button is enabled only while the name field is not empty.
		if( src == nameTF.getDocument() )
		{
			nameBtn.setEnabled(nameTF.getText().length() != 0);
		}
	}

}
