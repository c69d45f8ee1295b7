package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.acl.AclTab;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

/**
 * Base dialog for adding, adopting and editing groups.
 */
class GroupDialog extends CglFrame implements ObjectListener {
    SecurityManager secMgr;
	ObjectCntl		myCntl;
	RgyGroup 		group;
	int 			type;

	protected final static int ADD 			= 1;
	protected final static int EDIT_SINGLE 	= 2;
	protected final static int EDIT_MULTIPLE = 3;
	protected final static int ADOPT = 4;

	protected CglList 		groupList 		= null;
	protected CglTextField nameTF;
	protected CglTextField 	fullNameTF 		= null;
	protected CglTextField 	cellTF 			= null;
	protected CglIntField 		idIF 			= null;
	protected CglButton 		nameBtn;
	protected CglTextField 	uuidTF 			= null;
	protected CglCheckbox 		aliasCB;
	protected CglCheckbox 		projectCB;
	protected CglCheckbox 		deletableCB;
	protected CglTabbedPane 	tabManager;
	protected ListPanel 	membershipPanel;
	protected AttrInfoPanel 	attrInfoPanel;
	protected AclTab	aclTab;
	private boolean aclTabSet = false;
	protected CglRadioButton editSelectedCB;
	protected CglRadioButton editAllCB;
	protected String cellName = null;

/**
 *
 * @param   parent  the security manager that called the dialog.
 * @param   cntl	the {@link ObjectCntl object controller} for groups.
 * @param   type	The type of dialog (ADD, ADOPT, EDIT_SINGLE or EDIT_MULTIPLE).
 * @param   cellN	the cell name, or null for the default cell.
 */
	protected GroupDialog(SecurityManager parent, ObjectCntl cntl, int type, String cellN)
		{
		super("GroupDialog",parent.getFrame());

		secMgr = parent;

		myCntl = cntl;
		this.type = type;

		secMgr.addObjectListener(this);

		/* Initialize user interface */
		addButtonPanel();
		// The base frame's OK button is dropped from the button panel, so this dialog is left with
		// the other base buttons.
		removeButtonFromButtonPanel(super.okButton);
		CglLabelTextLayout fl;

		fl = new CglLabelTextLayout(super.workPanel,super.workPanel.getName(),true);
		super.workPanel.setLayout(fl);

		CglLabel nameLabel = new CglLabel("nameLabel",super.workPanel);
		super.workPanel.addToParent(nameLabel);
		if(type != EDIT_MULTIPLE)
			{
			nameTF = new CglTextField("nameTF",super.workPanel);
			nameTF.setEnabled(true);
			super.workPanel.addToParent(nameTF);
			if ((type == ADD) || (type == ADOPT))
				{
				fl.relateItems(nameLabel, nameTF, null, true);
				}
			else
				{
				nameBtn = new CglButton("nameBtn",super.workPanel);
				super.workPanel.addToParent(nameBtn);
				fl.relateItems(nameLabel,nameTF,null , false);
				fl.setRightToParent(nameBtn);
				fl.setRightTo(nameTF,nameBtn);
				fl.setTopParallelTo(nameBtn,nameTF);
				fl.setBottomParallelTo(nameBtn,nameTF);
				}
			}
		else
			{
			// The multiple edit shows a list of groups in place of the name field; nameTF stays
			// null, so code using it must check for null.
			groupList = new CglList("groupList",super.workPanel,3,false,false);
			groupList.setDeselectionMode(ViewBox.DESELECTION_DISABLED);
			groupList.setInitialSize(320,100);
			super.workPanel.addToParent(groupList);
			fl.setTopToParent(nameLabel);
			fl.setLeftToParent(nameLabel);
			fl.setLeftToParent(groupList);
			fl.setRightToParent(groupList);
			fl.setTopTo(groupList,nameLabel);
			}

		/* Adding or adopting creates an object, therefore
		   the name field is required. */
		if ((type == ADD) || (type == ADOPT))
			nameTF.setRequired(true);

		CglLabel cellLabel = new CglLabel("cellLabel",super.workPanel);
		cellTF = new CglTextField("cellTF",super.workPanel);

		cellTF.setEditable(false);
		// cellTF must exist before this call, since setCellName writes its text; cellName must
		// also be set before the membership and attribute tabs below are built with it.
		setCellName(cellN);

		super.workPanel.addToParent(cellLabel);
		super.workPanel.addToParent(cellTF);
		if(type != EDIT_MULTIPLE)
			fl.relateItems(cellLabel,cellTF,nameTF,true);
		else
			fl.relateItems(cellLabel,cellTF,groupList,true);

		CglLabel fullNameLabel = new CglLabel("fullNameLabel",super.workPanel);
		fullNameTF = new CglTextField("fullNameTF",super.workPanel);
		fullNameTF.setEnabled(true);
		super.workPanel.addToParent(fullNameLabel);
		super.workPanel.addToParent(fullNameTF);
		fl.relateItems(fullNameLabel,fullNameTF,cellTF,true);
		tabManager = new CglTabbedPane("tabManager",super.workPanel);
		super.workPanel.addToParent(tabManager);
		fl.setLeftToParent(tabManager);
		fl.setRightToParent(tabManager);
		fl.setBottomToParent(tabManager);
		fl.setTopTo(tabManager,fullNameTF);

		CglPanel generalPanel = getGeneralPanel(type);

		tabManager.addToParent(generalPanel);

		membershipPanel = new ListPanel("membershipPanel",tabManager, secMgr, cellName, ListPanel.PRINCIPAL);
		tabManager.addToParent(membershipPanel);

		attrInfoPanel = new AttrInfoPanel("attrInfoPanel",tabManager,this, secMgr, cellName);
		tabManager.addToParent(attrInfoPanel);

		// The ACL tab is only added when an existing group is edited, so aclTab stays null for ADD
		// and ADOPT.
		if((type != ADD) && (type != ADOPT))	{
			aclTab = new AclTab(this);
			tabManager.addToParent(aclTab);
			}

		if(type == EDIT_MULTIPLE)
			{
			CglPanel cbg = new CglPanel("cbg",super.workPanel);
			cbg.setBorder(new EtchedBorder());
			cbg.setLayout(new CglRowLayout());
			ButtonGroup bg = new ButtonGroup();
			editSelectedCB = new CglRadioButton("editSelectedCB",cbg);
			cbg.addToParent(editSelectedCB);
			bg.add(editSelectedCB);
			editAllCB = new CglRadioButton("editAllCB",cbg);
			cbg.addToParent(editAllCB);
			bg.add(editAllCB);
			insertAboveButtonPanel(cbg);
			}

		// Runs last because it touches fields and panels created above, including membershipPanel
		// and attrInfoPanel.
		setDefaults();

		}





/**
 * Set cellName attribute.
 */
public void setCellName(String cellName){
	// A null cell falls back to the default cell, so cellName is never left null.
	if(cellName != null) {
		this.cellName = cellName;
		}
	else {
		this.cellName = Multicell.getDefaultCell();
		}
	cellTF.setText(this.cellName);
	}

/**
 * Constructs the general information panel.
 *
 * @param   type    identifies which type of dialog is constructing this panel (ADD, ADOPT EDIT_SINGLE or EDIT_MULTIPLE) .
 * @return  the constructed general information panel.
 */
public CglPanel getGeneralPanel(int type)
	{
	CglPanel generalPanel= new CglPanel("generalPanel",tabManager);
	CglLabelTextLayout ltl;

	ltl = new CglLabelTextLayout(generalPanel,"ltl",true);
	generalPanel.setLayout(ltl);

	CglLabel idLabel = new CglLabel("idLabel",generalPanel);
	idIF = new CglIntField("idIF", generalPanel);
	idIF.setColumns(10);

	generalPanel.addToParent(idLabel);
	generalPanel.addToParent(idIF);
	ltl.relateItems(idLabel,idIF,null,false);
	ltl.setTopToParent(idIF,10);

	// For every type but ADD the id is read-only and a UUID field is shown; for ADD uuidTF stays
	// null.
	if (type != ADD)
		{
		idIF.setEditable(false);
		CglLabel uuidLabel = new CglLabel("uuidLabel",generalPanel);
		uuidTF = new CglTextField("uuidTF",generalPanel, 40);
		uuidTF.setEditable(false);

		generalPanel.addToParent(uuidLabel);
		generalPanel.addToParent(uuidTF);
		ltl.relateItems(uuidLabel,uuidTF,idIF,true);
		ltl.setTopTo(uuidTF,idIF);
		}

	if (type == ADOPT)
		{
		// ADOPT reuses the UUID field made just above and makes it editable and required, so
		// uuidTF is not null here.
		uuidTF.setEditable(true);
		uuidTF.setRequired(true);
		}

	aliasCB = new CglCheckbox("aliasCB",generalPanel,0);
	generalPanel.addToParent(aliasCB);
	ltl.setLeftToParent(aliasCB,5);

	// The checkboxes are placed under the lowest field shown: the UUID when present, else the id.
	if (type != ADD)
		ltl.setTopTo(aliasCB,uuidTF,10);
	else
		ltl.setTopTo(aliasCB,idIF,10);

	projectCB = new CglCheckbox("projectCB",generalPanel,0);
	generalPanel.addToParent(projectCB);
	ltl.setLeftToParent(projectCB,5);
	ltl.setTopTo(projectCB,aliasCB,10);

	deletableCB = new CglCheckbox("deletableCB",generalPanel,0);
	generalPanel.addToParent(deletableCB);
	ltl.setLeftToParent(deletableCB,5);
	ltl.setTopTo(deletableCB,projectCB,10);
	return generalPanel;
	}

/**
 * Sets default values for the fields.
 */
public void setDefaults()
	{
	if (nameTF != null)
		nameTF.setText("");
	// The id field is cleared with null while the text fields use an empty string.
	idIF.setText(null);
	if (uuidTF != null)
		uuidTF.setText("");
	fullNameTF.setText("");
	aliasCB.setSelected(false);
	// A group starts with the project and deletable boxes checked and alias unchecked.
	projectCB.setSelected(true);
	deletableCB.setSelected(true);
	membershipPanel.clearList();
	attrInfoPanel.setDefaults();
	}

/**
 * Adds each name in the list to the group set individually.
 * Failures are reported to the message container; if the failure is
 * a foreign cell status, the name is dropped from the list and removed
 * as an alias.
 * @param   grp     - the group to add users to.
 * @param   adding  - the users to add to the group
 * @param   msgObj  - message container for error messages
 * @return  always true
 */
protected boolean addMembers(RgyGroup grp, Vector adding,
			CglMessageContainer msgObj)
	{
	String name;

	for (int i=0; i<adding.size(); i++)
		{
		name = (String) adding.elementAt(i);
		try
			{
			grp.add(name);
			}
		catch (DceException e)
			{
			String err =DceError.formatPErrStr(this,
					"groupAddMemberErr",
					name,
					grp.getName(),
					e);
			msgObj.addExceptionMessage(err,e);
			/* foreign cell status */
			if (e.getStatus() == 387063930L)
				{
				// Removing the failed name shifts later elements down one slot, so i is stepped
				// back to re-read the same index; without this the next name would be skipped. The
				// caller's Vector is changed in place and ends up holding only names not dropped
				// for the foreign cell status.
				adding.removeElementAt(i);
				i--;
				// PRINCIPAL is the value objectRemoved handles by taking the name out of
				// membershipPanel, so listeners see the member vanish from their lists.
				myCntl.removeObject(name,ObjectCntl.PRINCIPAL,cellName);
				}
			}
		}
	return true;
	}

/** This method removes members from a group.
 * it loops over each entry, removing this single entry from the set
 *
 * @param   grp 		the group to remove the user.
 * @param   removing	the list of users to be removed
 * @param   msgObj      - message container for error messages
 * @return  always true
 */
protected boolean removeMembers(RgyGroup grp, Vector removing,
	CglMessageContainer msgObj)
	{
	String name;

	for (int i=0; i<removing.size(); i++)
		{
		name = (String) removing.elementAt(i);
		try
			{
			grp.subtract(name);
			}
		catch (DceException e)
			{
			String err = DceError.formatPErrStr(this,
					"groupRemoveMemberErr",
					name,
					grp.getName(),
					e);
			msgObj.addExceptionMessage(err,e);
			/* if it is a foreign cell, remove the entry from the
			   list */
			if (e.getStatus() == 387063930L)
				{
				// Same in-place removal as in addMembers: the index is stepped back so the element
				// moved into slot i is still visited.
				removing.removeElementAt(i);
				i--;
				}
			// This call is outside the status check, so every failed subtract reports the name as
			// removed as a PRINCIPAL, not only the foreign cell case.
			myCntl.removeObject(name,ObjectCntl.PRINCIPAL,cellName);
			}
		}

	return true;
	}



public void objectAdded(Object obj, String cell)
	{
	boolean isMember;
	// Events from other cells are ignored; cellName is never null after setCellName, so a null
	// cell here would throw.
	if (cell.equals(cellName) == false)
		return;
	if (!(obj instanceof RgyPrincipal))
		return;

	isMember = false;
	// group may still be null in a multiple edit before a group is picked, so the membership
	// lookup is skipped then; ADD and ADOPT never fill the list this way.
	if ((type == EDIT_SINGLE) ||
		(type == EDIT_MULTIPLE && group != null))
		{
		try
			{
			isMember = ((RgyPrincipal)obj).isGroupMember(group.getName());
			}
		catch (DceException e)
			{
			}
		}

	if (isMember)
		membershipPanel.addToList(((RgyPrincipal)obj).getName());
	}

public void objectEdited(String name, Object obj, String cell)
	{

	}

public void objectRemoved(String name, int delType, String cell)
	{
	int i;

	if (cell.equals(cellName) == false)
		return;

	// PRINCIPAL removes a member name from the membership tab; GROUP removes a whole group and
	// only matters when the dialog lists several groups.
	if (delType == ObjectCntl.PRINCIPAL)
		{
		membershipPanel.removeFromList(name);
		}
	else if (delType == ObjectCntl.GROUP &&
			type == GroupDialog.EDIT_MULTIPLE)
		{
		i = groupList.getItemIndex(name);
		if (i >= 0)
			{
			// If the deleted group is the one being shown, the fields are reset first so they do
			// not keep its values after its row is gone.
			if (groupList.isSelected(i))
				setDefaults();
			groupList.delItem(i);
			}
		}
	}

/**
 * Selects the first tab in the dialog
 */
	void showMembersTab() {
    tabManager.setSelectedIndex(0);
    }

} /* end of class GroupDialog */
