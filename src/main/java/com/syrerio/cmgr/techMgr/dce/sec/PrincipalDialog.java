package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.GListDialog;
import com.syrerio.cmgr.common.dce.OListDialog;
import com.syrerio.cmgr.common.dce.acl.AclTab;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.AdminInfo;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.PgoList;
import com.syrerio.cmgr.jdce.sec.PgoNames;
import com.syrerio.cmgr.jdce.sec.RgyAuthPolicy;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPolicy;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecPasswdRec;
import com.syrerio.cmgr.jdce.sec.SecRgyAcct;
import com.syrerio.cmgr.jdce.sec.UserInfo;
import com.syrerio.cmgr.techMgr.base.TechMgr;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is the superclass of the various DialogBoxes
 * used in dealing with full-blown principals.
 * <p>
 * It implements the ObjectListener and LoadThreadListener
 * interfaces so it can follow changes to groups and
 * organizations.
 */

class
PrincipalDialog extends CglFrame
	implements ItemListener, CglWindowListener,
		ObjectListener, LoadThreadListener, DocumentListener
{
// 
// Various references to other dialogs and DCE Objects.
//
protected SecurityManager
	secMgr;
protected ObjectCntl
	myCntl;
protected RgyPrincipal
	princ;
//
// Likewise, the type of this dialog.

int 
	type;
/**
 * Dialog kinds are compared by value with ==. The four values must stay distinct.
 */
protected static int
	ADD = 1,
	EDIT_SINGLE = 2,
	EDIT_MULTIPLE = 3,
	ADOPT = 4;
//
// These are all the different non-button GUI components.

protected CglTabbedPane
	tabManager;
protected CglList
	princList = null;
protected CglTextField
	nameTF;
protected CglTextField
	uuidTF = null;
protected CglButton
	nameBtn;
protected CglButton
	aclButton;
protected CglButton
	editGrpButton;
protected CglButton
	editOrgButton;
	
protected CglIntField
	idIF;
protected CglIntField
	quotaIF;
protected CglPasswordField
	passwdTF;
protected CglTextField
	primGroupTF;
protected CglTextField
	primOrgTF;
protected CglTextField
	loginShellTF;
protected CglTextField
	homeDirTF;
protected CglTextField
	miscTF;
protected CglTextField
	fullNameTF;
protected CglTextField
	cellTF;
protected TimeIntervalPanel
	maxTktRenewPanel;
protected TimeIntervalPanel
	maxTktLifePanel;
protected TimeDatePanel
	accountExpPanel;
protected TimeDatePanel
	goodSincePanel;

protected CglCheckbox
	aliasCB;
protected CglCheckbox
	deletableCB;
protected CglCheckbox
	randomCB;
protected CglCheckbox
	passwdValidCB;
protected CglCheckbox
	accountValidCB;
protected CglCheckbox
	quotaCB;
protected CglCheckbox
	serverCB;
protected CglCheckbox
	clientCB;
protected CglCheckbox
	postTktsCB;
protected CglCheckbox
	forwardTktsCB;
protected CglCheckbox
	proxTktsCB;
protected CglCheckbox
	tgtAuthCB;
protected CglCheckbox
	renewTktsCB;
protected CglCheckbox
	dupTktsCB;
protected CglLabel
	effTktLifeLabel;
protected CglLabel
	effTktRenewLabel;

protected ListPanel
	groupMemPanel;
protected ListPanel
	orgMemPanel;
//
// These are dialogs which allow the user to choose a member of
// some list (e.g., choose a group name from a list of all groups).

GListDialog
	groupListD;
OListDialog
	orgListD;

AttrInfoPanel
	attrInfoPanel;

FileDialog
	loadTemplateDialog = null;
FileDialog
	saveTemplateDialog = null;

CglRadioButton
	editSelectedCB;
CglRadioButton
	editAllCB;
//
// Random Passwd stuff

String
	alphaNumStr;
String
	nonAlphaNumStr;

//Name of the cell
protected String
	cellName = null;

protected AclTab
	aclTab;
private boolean
	aclTabSet = false;

// Guards itemStateChanged against re-entry.
private boolean
	processingItem = false;
	
/**
 * Creates a panel for manipulating DCE principals. There
 * are four different types (Add, Edit Single, Edit Multiple, and
 * Adopt).
 *
 * @param	parent		Parent SecurityManager
 * @param	cntl		From what ObjectCntl was this created.
 * @param	type		Type of Dialog (editSingle, etc)
 * @param	cellN		Default CellName
 */

public
PrincipalDialog(SecurityManager parent, ObjectCntl cntl, int type, String cellN)
{
super("PrincipalDialog", parent.getFrame());

//
// Fill in the "slave dialog" variables,
// and add myself as a listener of the SecurityMgr.

secMgr = parent;
myCntl = cntl;
this.type = type;

// These strings are the character pools for createRandomPasswd and must be loaded before it runs.
alphaNumStr = ResourceFile.getString(super.ancestors, "alphaNumStr");
nonAlphaNumStr = ResourceFile.getString(super.ancestors, "nonAlphaNumStr");

secMgr.addObjectListener(this);

//
// The first thing to do is fill in our button panel.
// Later we'll add a radiobutton panel for selecting
// edit-selected or edit-all.

addButtonPanel();

//
// Get rid of the ok button & we'll add two of our own.

removeButtonFromButtonPanel(super.okButton);

CglButton
	loadTemplateB = addButtonToButtonPanel("loadTemplateB");
loadTemplateB.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		loadTemplate ();
		}
	});
CglButton
	saveTemplateB = addButtonToButtonPanel("saveTemplateB");
saveTemplateB.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		saveTemplate ();
		}
	});

CglLabel
	nameLabel;

CglLabelTextLayout
	ltLayout = new CglLabelTextLayout(super.workPanel,
		super.workPanel.getName(), true);
super.workPanel.setLayout(ltLayout);

nameLabel = new CglLabel("nameLabel", super.workPanel);
super.workPanel.addToParent(nameLabel);
// EDIT_MULTIPLE has no nameTF and shows princList instead. Other code checks nameTF for null or
// tests type before using it.
if (type != EDIT_MULTIPLE)
	{
	nameTF = new CglTextField("nameTF", super.workPanel);
	nameTF.setEnabled(true);
	super.workPanel.addToParent(nameTF);

	if (type == ADD || type == ADOPT)
		nameTF.setRequired(true);

	// The name is required only for ADD and ADOPT. EDIT_SINGLE puts nameBtn to the right of the
	// field.
	if (type == ADD || type == ADOPT)
		{

		//
		// Name TextField occupies the full line.
	
		ltLayout.relateItems(nameLabel, nameTF, null, true);
		}

	else
		{
		nameBtn = new CglButton("nameBtn", super.workPanel);

		super.workPanel.addToParent(nameBtn);

		ltLayout.relateItems(nameLabel, nameTF, null, false);
		ltLayout.setRightToParent(nameBtn);
		ltLayout.setRightTo(nameTF, nameBtn);
		ltLayout.setTopParallelTo(nameBtn, nameTF);
		ltLayout.setBottomParallelTo(nameBtn, nameTF);
		}
	}
else // EDIT_MULTIPLE
	{
	// Deselection is disabled so the list cannot be cleared by clicking.
	princList = new CglList("princList", super.workPanel,
		3, false, false);
		princList.setDeselectionMode(ViewBox.DESELECTION_DISABLED);

	super.workPanel.addToParent(princList);
	ltLayout.setTopToParent(nameLabel);
	ltLayout.setLeftToParent(princList);
	ltLayout.setRightToParent(princList);
	ltLayout.setTopTo(princList, nameLabel);
	}

//
// The cell name is just another text field.

CglLabel
	cellLabel;
cellLabel = new CglLabel("cellLabel", super.workPanel);
cellTF = new CglTextField("cellTF", super.workPanel);
// setCellName writes into cellTF, so it must run after cellTF is created. The membership and
// attribute panels below are given the resolved cellName.
setCellName(cellN);
cellTF.setEditable(false);
super.workPanel.addToParent(cellLabel);
super.workPanel.addToParent(cellTF);
if (type != EDIT_MULTIPLE)
	ltLayout.relateItems(cellLabel, cellTF, nameTF, true);
else
	ltLayout.relateItems(cellLabel, cellTF, princList, true);
//
// Another simple text field for the owner's full name.

CglLabel
	fullNameLabel;
fullNameLabel = new CglLabel("fullNameLabel", super.workPanel);
fullNameTF = new CglTextField("fullNameTF", super.workPanel);
super.workPanel.addToParent(fullNameLabel);
super.workPanel.addToParent(fullNameTF);
ltLayout.relateItems(fullNameLabel, fullNameTF, cellTF, true);
//
// This is a text field for the account's primary group.
// Note: the account's primary group must be required.

CglLabel
	primGroupLabel;
primGroupLabel = new CglLabel("primGroupLabel",
	super.workPanel);
primGroupTF = new CglTextField("primGroupTF",
	super.workPanel);
primGroupTF.setRequired(true);
// Document events on this field and on primOrgTF drive checkButtons, which enables the matching
// edit button.
primGroupTF.getDocument().addDocumentListener(this);
super.workPanel.addToParent(primGroupLabel);
super.workPanel.addToParent(primGroupTF);
ltLayout.relateItems(primGroupLabel, primGroupTF,
	fullNameTF, false);

//
// This buttons lets the user pick from a list of all
// groups.

CglButton
	moreGroupsPB = new CglButton("moreGroupsPB",
		super.workPanel);
moreGroupsPB.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		handleGroupList();
		}
	});

//
// Now add a button so user can edit info about the primary group.
// 
CglImageIcon
	editImage = ImageFile.readStandardIcon("property_edit.gif");
// The group and org edit buttons share one icon and are created with this frame as parent.
editGrpButton = new CglButton("editGrpButton", this, editImage);
editGrpButton.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		handleGroupInfo();
		}
	});

super.workPanel.addToParent(moreGroupsPB);
super.workPanel.addToParent(editGrpButton);
//
// This sets up the relative positions of the primary
// group field and all the buttons around it.

ltLayout.setTopParallelTo(moreGroupsPB, primGroupTF);
ltLayout.setBottomParallelTo(moreGroupsPB, primGroupTF);
ltLayout.setRightTo(primGroupTF, moreGroupsPB);
ltLayout.setRightTo(moreGroupsPB, editGrpButton);
ltLayout.setRightToParent(editGrpButton);
ltLayout.setTopParallelTo(editGrpButton, primGroupTF);
ltLayout.setBottomParallelTo(editGrpButton, primGroupTF);

//
// This is a text field for the account's primary org.

CglLabel
	primOrgLabel;
primOrgLabel = new CglLabel("primOrgLabel", super.workPanel);
primOrgTF = new CglTextField("primOrgTF", super.workPanel);
primOrgTF.setRequired(true);
primOrgTF.getDocument().addDocumentListener(this);
super.workPanel.addToParent(primOrgLabel);
super.workPanel.addToParent(primOrgTF);
ltLayout.relateItems(primOrgLabel, primOrgTF, primGroupTF, false);

//
// This button handles all of the organizations in the current
// cell.

CglButton
	moreOrgsPB = new CglButton("moreOrgsPB",
		super.workPanel);
moreOrgsPB.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		handleOrgList();
		}
	});

//
// Now add a button so user can edit info about the primary org.
// 

editOrgButton = new CglButton("editOrgButton", this, editImage);
editOrgButton.addActionListener(new ActionListener()
	{
	public void actionPerformed(ActionEvent e)
		{
		handleOrgInfo();
		}
	});

super.workPanel.addToParent(moreOrgsPB);
super.workPanel.addToParent(editOrgButton);
//
// This is the standard arrangement of positioning being done.

ltLayout.setTopParallelTo(moreOrgsPB, primOrgTF);
ltLayout.setBottomParallelTo(moreOrgsPB, primOrgTF);
ltLayout.setRightTo(primOrgTF, moreOrgsPB);
ltLayout.setRightTo(moreOrgsPB, editOrgButton);
ltLayout.setRightToParent(editOrgButton);
ltLayout.setTopParallelTo(editOrgButton, primOrgTF);
ltLayout.setBottomParallelTo(editOrgButton, primOrgTF);


//
// This creates the entire dialog box's mainPanel
// which is a tabbed pane.

tabManager = new CglTabbedPane("tabManager", super.workPanel);
super.workPanel.addToParent(tabManager);
ltLayout.setTopTo(tabManager, primOrgTF);
ltLayout.setBottomToParent(tabManager);
ltLayout.setLeftToParent(tabManager);
ltLayout.setRightToParent(tabManager);

//
// This creates the superClass version of the "general" panel
// which handles all the items in the Account Definition window
// (except, of course, for the Name field).

CglPanel
	generalPanel = new CglPanel("generalPanel", tabManager);
CglLabelTextLayout generalLTL = new CglLabelTextLayout(generalPanel,
	"generalLTL", true);
generalPanel.setLayout(generalLTL);

CglLabel
	idLabel;
idLabel = new CglLabel("idLabel", generalPanel);
idIF = new CglIntField("idIF", generalPanel);
idIF.setColumns(10);
generalPanel.addToParent(idLabel);
generalPanel.addToParent(idIF);
generalLTL.relateItems(idLabel, idIF, null, false);
generalLTL.setTopToParent(idIF, 20);

//
// If we're not adding, then we cannot change the ID,
// and the UUID is shown below it.

if (type != ADD)
	{
	idIF.setEditable(false);

	CglLabel
		uuidLabel;
	uuidLabel = new CglLabel("uuidLabel", generalPanel);
	uuidTF = new CglTextField("uuidTF", generalPanel);
	uuidTF.setEditable(false);
	generalPanel.addToParent(uuidLabel);
	generalPanel.addToParent(uuidTF);
	generalLTL.relateItems(uuidLabel, uuidTF, idIF, true);
	generalLTL.setTopTo(uuidTF, idIF);
	}

// uuidTF exists here because ADOPT is not ADD. For ADOPT the UUID is entered by the user and is
// required.
if (type == ADOPT)
	{
	uuidTF.setEditable(true);
	uuidTF.setRequired(true);
	}


CglLabel
	passwdLabel;
passwdLabel = new CglLabel("passwdLabel", generalPanel);
passwdTF = new CglPasswordField("passwdTF", generalPanel, 20);
passwdTF.setRequired(true);
generalPanel.addToParent(passwdLabel);
generalPanel.addToParent(passwdTF);
//
// If we're not adding, the password goes below the UUID.

if (type != ADD)
	generalLTL.relateItems(passwdLabel, passwdTF, uuidTF, false);
else
	generalLTL.relateItems(passwdLabel, passwdTF, idIF, false);

randomCB =  new CglCheckbox("randomCB", generalPanel, 0);
randomCB.addItemListener(this);
generalPanel.addToParent(randomCB);
generalLTL.setTopParallelTo(randomCB, passwdTF);
generalLTL.setBottomParallelTo(randomCB, passwdTF);
//
// Unlike most items in the Account Definition, this one
// occupies two columns.

generalLTL.setRightToParent(randomCB);
generalLTL.setLeftTo(randomCB, passwdTF);

CglLabel
	loginShellLabel;
loginShellLabel = new CglLabel("loginShellLabel",
	generalPanel);
loginShellTF = new CglTextField("loginShellTF",
	generalPanel);
generalPanel.addToParent(loginShellLabel);
generalPanel.addToParent(loginShellTF);
generalLTL.relateItems(loginShellLabel, loginShellTF,
	passwdTF, true);

CglLabel
	homeDirLabel;
homeDirLabel = new CglLabel("homeDirLabel",
	generalPanel);
homeDirTF = new CglTextField("homeDirTF",
	generalPanel);
generalPanel.addToParent(homeDirLabel);
generalPanel.addToParent(homeDirTF);
generalLTL.relateItems(homeDirLabel, homeDirTF,
	loginShellTF, true);

CglLabel
	miscLabel;
miscLabel = new CglLabel("miscLabel",
	generalPanel);
miscTF = new CglTextField("miscTF",
	generalPanel);
generalPanel.addToParent(miscLabel);
generalPanel.addToParent(miscTF);
generalLTL.relateItems(miscLabel, miscTF,
	homeDirTF, true);


CglLabel
	quotaLabel;
quotaLabel = new CglLabel("quotaLabel",
	generalPanel);
quotaIF = new CglIntField("quotaIF",
	generalPanel);
quotaIF.setColumns(10);
generalPanel.addToParent(quotaLabel);
generalPanel.addToParent(quotaIF);
generalLTL.relateItems(quotaLabel, quotaIF,
	miscTF, false);
quotaCB = new CglCheckbox("quotaCB", generalPanel,
	0);
quotaCB.addItemListener(this);
generalPanel.addToParent(quotaCB);
generalLTL.setTopParallelTo(quotaCB, quotaIF);
generalLTL.setBottomParallelTo(quotaCB, quotaIF);
generalLTL.setLeftTo(quotaCB, quotaIF);

//
// Again, the alias flag occupies the leftmost column.

aliasCB =  new CglCheckbox("aliasCB", generalPanel,
	0);
generalPanel.addToParent(aliasCB);
generalLTL.setLeftToParent(aliasCB, 15);
generalLTL.setTopTo(aliasCB, quotaIF, 10);

//
// Likewise the Delete flag.

deletableCB = new CglCheckbox("deletableCB", generalPanel,
	0);
generalPanel.addToParent(deletableCB);
generalLTL.setLeftToParent(deletableCB, 15);
generalLTL.setTopTo(deletableCB, aliasCB, 10);

//
// These two are positioned to the right of the alias
// and delete flags.

passwdValidCB = new CglCheckbox("passwdValidCB", generalPanel,
	0);
generalPanel.addToParent(passwdValidCB);
generalLTL.setLeftTo(passwdValidCB, deletableCB, 20);
generalLTL.setTopParallelTo(passwdValidCB, aliasCB);
generalLTL.setBottomParallelTo(passwdValidCB, aliasCB);

accountValidCB = new CglCheckbox("accountValidCB", generalPanel,
	0);
generalPanel.addToParent(accountValidCB);
generalLTL.setLeftParallelTo(accountValidCB, passwdValidCB);
generalLTL.setRightParallelTo(accountValidCB, passwdValidCB);
generalLTL.setTopParallelTo(accountValidCB, deletableCB);
generalLTL.setBottomParallelTo(accountValidCB, deletableCB);

//
// And, add the General panel we created

tabManager.addToParent(generalPanel);

CglPanel
	policyPanel = new CglPanel("policyPanel", tabManager);
CglLabelTextLayout policyLTL = new CglLabelTextLayout(policyPanel,
	"policyLTL", true);
policyPanel.setLayout(policyLTL);

CglLabel
	maxTktLifeLabel;
maxTktLifeLabel = new CglLabel("maxTktLifeLabel", policyPanel);
maxTktLifePanel = new TimeIntervalPanel("maxTktLifePanel", policyPanel,
	"maxTktLifeCB");
policyPanel.addToParent(maxTktLifeLabel);
policyPanel.addToParent(maxTktLifePanel);
policyLTL.relateItems(maxTktLifeLabel, maxTktLifePanel, null, false);
policyLTL.setTopToNone(maxTktLifeLabel);
policyLTL.setBottomParallelTo(maxTktLifeLabel, maxTktLifePanel,
	14);
policyLTL.setTopToParent(maxTktLifePanel, 15);

Color
	c = new Color(0, 0, 238);
// The effective-value labels exist only for the two edit types. setDefaults tests the same
// condition before touching them.
if (type == PrincipalDialog.EDIT_SINGLE ||
	type == PrincipalDialog.EDIT_MULTIPLE)
	{
	effTktLifeLabel = new CglLabel("effTktLifeLabel", policyPanel);
	effTktLifeLabel.setText("123456789012345678901234567");
	effTktLifeLabel.setForeground(c);
	effTktLifeLabel.setHorizontalAlignment(SwingConstants.LEFT);
	policyPanel.addToParent(effTktLifeLabel);
	policyLTL.setLeftTo(effTktLifeLabel, maxTktLifePanel);
	policyLTL.setRightToParent(effTktLifeLabel);
	policyLTL.setBottomParallelTo(effTktLifeLabel, maxTktLifePanel,
		14);
	}

CglLabel
	maxTktRenewLabel;
maxTktRenewLabel = new CglLabel("maxTktRenewLabel", policyPanel);
maxTktRenewPanel = new TimeIntervalPanel("maxTktRenewPanel", policyPanel,
	"maxTktRenewCB");
policyPanel.addToParent(maxTktRenewLabel);
policyPanel.addToParent(maxTktRenewPanel);
policyLTL.relateItems(maxTktRenewLabel, maxTktRenewPanel,
	maxTktLifePanel, false);
policyLTL.setTopToNone(maxTktRenewLabel);
policyLTL.setBottomParallelTo(maxTktRenewLabel, maxTktRenewPanel,
	14);

if (type == PrincipalDialog.EDIT_SINGLE ||
	type == PrincipalDialog.EDIT_MULTIPLE)
	{
	effTktRenewLabel = new CglLabel("effTktRenewLabel", policyPanel);
	effTktRenewLabel.setHorizontalAlignment(SwingConstants.LEFT);
	effTktRenewLabel.setForeground(c);
	policyPanel.addToParent(effTktRenewLabel);
	policyLTL.setLeftTo(effTktRenewLabel, maxTktRenewPanel);
	policyLTL.setRightToParent(effTktRenewLabel);
	policyLTL.setBottomParallelTo(effTktRenewLabel, maxTktRenewPanel,
		14);
	}

CglLabel
	accountExpLabel;
accountExpLabel = new CglLabel("accountExpLabel", policyPanel);
accountExpPanel = new TimeDatePanel("accountExpPanel", policyPanel,
	"accountExpCB");
policyPanel.addToParent(accountExpLabel);
policyPanel.addToParent(accountExpPanel);
policyLTL.relateItems(accountExpLabel, accountExpPanel,
	maxTktRenewPanel, false);
policyLTL.setTopToNone(accountExpLabel);
policyLTL.setBottomParallelTo(accountExpLabel, accountExpPanel,
	14);

CglLabel
	goodSinceLabel;
goodSinceLabel = new CglLabel("goodSinceLabel", policyPanel);
goodSincePanel = new TimeDatePanel("goodSincePanel", policyPanel,
	"goodSinceCB");
policyPanel.addToParent(goodSinceLabel);
policyPanel.addToParent(goodSincePanel);
policyLTL.relateItems(goodSinceLabel, goodSincePanel,
	accountExpPanel, false);
policyLTL.setTopToNone(goodSinceLabel);
policyLTL.setBottomParallelTo(goodSinceLabel, goodSincePanel,
	14);

CglPanel
	policy2Panel = new CglPanel("policy2Panel", policyPanel);
CglFormLayout pfl = new CglFormLayout(policy2Panel, policy2Panel.getName());
policy2Panel.setLayout(pfl);
policyPanel.addToParent(policy2Panel);
policyLTL.setLeftToParent(policy2Panel);
policyLTL.setRightToParent(policy2Panel);
policyLTL.setTopTo(policy2Panel, goodSincePanel);

CglPanel
	policy3Panel = new CglPanel("policy3Panel", policy2Panel);
policy3Panel.setLayout(new CglColumnLayout());
policy2Panel.addToParent(policy3Panel);
pfl.setLeftToParent(policy3Panel);
pfl.setTopToParent(policy3Panel);

serverCB = new CglCheckbox("serverCB", policy3Panel, 0);
policy3Panel.addToParent(serverCB);
postTktsCB = new CglCheckbox("postTktsCB", policy3Panel,
	0);
policy3Panel.addToParent(postTktsCB);
proxTktsCB = new CglCheckbox("proxTktsCB", policy3Panel,
	0);
policy3Panel.addToParent(proxTktsCB);
renewTktsCB = new CglCheckbox("renewTktsCB", policy3Panel,
	0);
policy3Panel.addToParent(renewTktsCB);

CglPanel
	policy4Panel = new CglPanel("policy4Panel", policy2Panel);
policy4Panel.setLayout(new CglColumnLayout());
policy2Panel.addToParent(policy4Panel);
pfl.setLeftTo(policy4Panel, policy3Panel);
pfl.setTopToParent(policy4Panel);

clientCB = new CglCheckbox("clientCB", policy4Panel, 0);
policy4Panel.addToParent(clientCB);
forwardTktsCB = new CglCheckbox("forwardTktsCB", policy4Panel,
	0);
policy4Panel.addToParent(forwardTktsCB);
tgtAuthCB = new CglCheckbox("tgtAuthCB", policy4Panel, 0);
policy4Panel.addToParent(tgtAuthCB);
dupTktsCB = new CglCheckbox("dupTktsCB", policy4Panel, 0);
policy4Panel.addToParent(dupTktsCB);

// Tabs are indexed in the order added: general is 0 and policy is 1. verifyInfo and
// enableAccountInfo select tabs by these numbers.
tabManager.addToParent(policyPanel);

if (type == PrincipalDialog.EDIT_SINGLE ||
	type == PrincipalDialog.EDIT_MULTIPLE)
	{
	CglLabel
		effExplainLabel = new CglLabel("effExplainLabel",
			policyPanel);
	effExplainLabel.setForeground(c);
	policyPanel.addToParent(effExplainLabel);
	policyLTL.setLeftToParent(effExplainLabel);
	policyLTL.setRightToParent(effExplainLabel);
	policyLTL.setTopTo(effExplainLabel, policy2Panel, 10);
	policyLTL.setCenterHorizontally(effExplainLabel);
	}

//
// This panel displays a list of all the organizations
// to which the current principal belongs.

orgMemPanel = new ListPanel("orgMemPanel", tabManager,
	secMgr, cellName, ListPanel.ORGS);
tabManager.addToParent(orgMemPanel);

//
// This panel displays a list of all the groups
// to which the current principal belongs.

groupMemPanel = new ListPanel("groupMemPanel", tabManager,
	secMgr, cellName, ListPanel.GROUP);
tabManager.addToParent(groupMemPanel);

//
// This shows us a lot of information about the various
// registry attributes and how they're set for this account.

attrInfoPanel = new AttrInfoPanel("attrInfoPanel", tabManager,
	this, secMgr, cellName);
tabManager.addToParent(attrInfoPanel);

// The ACL tab is added only for edits, so aclTab stays null for ADD and ADOPT.
if (type != ADD && type != ADOPT)
	{
	aclTab = new AclTab(this);
	tabManager.addToParent(aclTab);
	}

if (type == EDIT_MULTIPLE)
	{
	//
	// This selfContained panel decides 
	// whether we're editing all accounts or just selected ones.

	CglPanel
		cbg = new CglPanel("cbg", super.workPanel);
	cbg.setBorder(new EtchedBorder());
	cbg.setLayout(new CglRowLayout());
	// The ButtonGroup makes the two radio buttons exclusive.
	ButtonGroup
		bg = new ButtonGroup();
	editSelectedCB =  new CglRadioButton("editSelectedCB", cbg);
	editSelectedCB.addItemListener(this);
	cbg.addToParent(editSelectedCB);
	bg.add(editSelectedCB);
	editAllCB = new CglRadioButton("editAllCB", cbg);
	editAllCB.addItemListener(this);
	cbg.addToParent(editAllCB);
	bg.add(editAllCB);
	insertAboveButtonPanel(cbg);
	}

addCglWindowListener(this);

// setDefaults runs last because it touches nearly every field built above.
setDefaults();
}

/**
 * Sets the cell this dialog works in. If no cell is given,
 * the default cell is used.
 *
 * @param	cellName	The cell name, or null
 */

public void
setCellName(String cellName)
{
// A null cell falls back to the default cell, so cellName is never null afterwards.
if (cellName != null)
	this.cellName = cellName;
else
	this.cellName = Multicell.getDefaultCell();
cellTF.setText(this.cellName);
}

/**
 * This is the routine which handles the callback when
 * the user selects one of the checkboxes or radiobuttons.
 *
 * @param	e	The originating button
 */

public void
itemStateChanged(ItemEvent e)
{
// The flag drops any item event that arrives while one is being handled, since the field changes
// below can raise more events. Every path must reach the reset at the end, or all later checkbox
// clicks are ignored.
if (processingItem)
	return;
else
	processingItem = true;

Object cb = e.getSource ();

if (cb ==  quotaCB)
	{
	//
	// If we're not using quotas, make sure the TextField is
	// unchanging.
	
	if (quotaCB.isSelected())
		{
		quotaIF.setText(null);
		quotaIF.setEditable(false);
		}

	else
		{
		quotaIF.setEditable(true);
		quotaIF.requestFocus();
		}
	}
else if (cb == randomCB)
	{
	//
	// If we're using random passwd, make sure the passwd
	// is turned off.
	
	if (randomCB.isSelected())
		{
		passwdTF.setText("");
		passwdTF.setEditable(false);
		}
	else
		passwdTF.setEditable(true);
	}
processingItem = false;
}

/** 
 * This is callback in the CglWindowListener interface.
 * <p>
 * This routine is called by a ListDialog.
 * <p>
 * Very simply, the currently selected group or organization
 * is copied into the appropriate TextField.
 *
 * @param	e	The triggering event
 */

public void
windowApply(CglWindowEvent e)
{
// The window is identified by reference, so only these two dialogs fill the fields.
if (e.getWindow() == groupListD)
	primGroupTF.setText(groupListD.getSelectedString());
else if (e.getWindow() == orgListD)
	primOrgTF.setText(orgListD.getSelectedString());
}

/** 
 * This is callback in the CglWindowListener interface.
 * It is not used by the PrincipalDialog.
 */

public void
windowCancel(CglWindowEvent e)
{}

/** 
 * This is callback in the CglWindowListener interface.
 * It is not used by the PrincipalDialog.
 */

public void
windowUpdate(CglWindowEvent e)
{}

/** 
 * This routine shows a file dialog which
 * allows the user to pick a (previously created) Template File.
 * A Template File allows user to copy information from one
 * principal to another.
 * <p>
 * Note: Every time we load a template, the fields are first
 * reset to their defaults and then the values of the template
 * are entered. Hence, if a field is blank in the Template, that
 * field keeps its default value here.
 */

public void
loadTemplate()
{
CglConstants.busyCursor(true);
PrincipalInfo
	pInfo;
// The file dialog is built on first use and then reused. Its start directory is set only at
// creation.
if (loadTemplateDialog == null)
	{
	
	String
		name = ResourceFile.getString(super.ancestors, "loadTemplateName");
	loadTemplateDialog = new FileDialog(this, name, FileDialog.LOAD);
	loadTemplateDialog.setDirectory(TechMgr.defaultDir.getPath());
	}

loadTemplateDialog.setVisible(true);

String
	dirName = loadTemplateDialog.getDirectory(),
	fileName = loadTemplateDialog.getFile();
	
// A null file or directory means the dialog was cancelled. The cursor is restored and no message
// is shown.
if (fileName == null || dirName == null)
	{
	CglConstants.busyCursor(false);
	return;
	}


else if (fileName.length() == 0 || dirName.length() == 0)
	{
	CglConstants.busyCursor(false);
	DceError.showError(this, "enterFileNameErr");
	return;
	}

// The path is the directory and the file name joined with nothing between them, so the directory
// string must end in a separator.
String
	fName = (new StringBuffer(dirName)).append(fileName).toString();
File
	file = new File(fName);

if (!file.exists())	
	{
	CglConstants.busyCursor(false);
	DceError.showError(this, "fileNotFountErr", fName, null);
	return;
	}

if (file.isDirectory())
	{
	CglConstants.busyCursor(false);
	DceError.showError(this, "fileIsDirErr", fName, null);
	return;
	}

FileInputStream
	stream = null;
ObjectInputStream
	p = null;
		
pInfo = null;


try	{
	stream = new FileInputStream(fName);
	}
catch (FileNotFoundException e)
	{
	DceError.showError(this, "fileNotFoundErr", fName, e);
	CglConstants.busyCursor(false);
	return;
	}
				
try 	{
	p = new ObjectInputStream(stream);
	}
catch (StreamCorruptedException e)
	{
	DceError.showError(this, "notClassErr", fName, e);
	CglConstants.busyCursor(false);
	return;
	}
catch (IOException e)
 	{
	DceError.showError(this, "io2Err", fName, e);
	CglConstants.busyCursor(false);
	return;
	}

try	{
	// Any other exception from readObject, including a failed cast to PrincipalInfo, is reported
	// as not a template.
	pInfo = (PrincipalInfo)p.readObject();
	}
catch (IOException e)
	{
	DceError.showError(this, "classFormatErr", fName, e);
	CglConstants.busyCursor(false);
	return;
	}
catch (ClassNotFoundException e)
	{
	DceError.showError(this, "notTemplateClassErr", fName, e);
	CglConstants.busyCursor(false);
	return;
	}
catch (Exception e)
	{
	DceError.showError(this, "notTemplateClassErr", fName, e);
	CglConstants.busyCursor(false);
	return;
	}


// A failure on close is ignored, since the object has already been read.
try{
	stream.close();
	}
catch (IOException e)
	{}

setDefaults();

setTemplateInfo(pInfo);

CglConstants.busyCursor(false);
}

/** 
 * This routine saves the current fields as a template, which may
 * be used later by other PrincipalDialogs to get defaults.
 */

public void
saveTemplate()
{
CglConstants.busyCursor(true);

String
	errName = "";

if (saveTemplateDialog == null)
	{
	
	String
		name = ResourceFile.getString(super.ancestors, "saveTemplateName");
	saveTemplateDialog = new FileDialog(this, name, FileDialog.SAVE);
	saveTemplateDialog.setDirectory(TechMgr.defaultDir.getPath());
	}

saveTemplateDialog.setVisible(true);

String
	dirName = saveTemplateDialog.getDirectory(),
	fileName = saveTemplateDialog.getFile();


if (fileName == null || dirName == null)
	{
	CglConstants.busyCursor(false);
	return;
	}

else if (fileName.length() == 0 || dirName.length() == 0)
	{
	CglConstants.busyCursor(false);
	DceError.showError(this, "enterFileNameErr");
	return;
	}

PrincipalInfo
	pInfo = new PrincipalInfo();

// The fields are copied before the file is opened, so an open failure still leaves the dialog
// unchanged.
getTemplateInfo(pInfo);

		
String
	fName = (new StringBuffer(dirName)).append(fileName).toString();

try{
	errName = "fileOpenErr";
	FileOutputStream 
		ostream = new FileOutputStream(fName);
	// errName follows each step, so the message names the step that threw.
	errName = "objectOutputErr";
	ObjectOutputStream
		p = new ObjectOutputStream(ostream);
	errName = "writeObjectErr";
	p.writeObject(pInfo);
	p.flush();
	ostream.close();
	}
catch (IOException e)
	{
	DceError.showError(this, errName, fName, e);
	}

CglConstants.busyCursor(false);
}

/**
 * This routine fills in a PrinicipalInfo, for use in
 * templates and other similar dialogs.
 *
 * @param	p	The account principal template
 */

private void
getTemplateInfo(PrincipalInfo p)
{

if (fullNameTF.getText().length() != 0)
	p.fullName = fullNameTF.getText();
if (quotaIF.getText().length() != 0)
	p.quota = quotaIF.getText();
p.alias = aliasCB.isSelected();
p.deletable = deletableCB.isSelected();
if (!randomCB.isSelected())
	p.randomPasswd = false;
else
	p.randomPasswd = true;


if (primGroupTF.getText().length() != 0)
	p.primGroup = primGroupTF.getText();
if (primOrgTF.getText().length() != 0)
	p.primOrg = primOrgTF.getText();
if (loginShellTF.getText().length() != 0)
	p.loginShell = loginShellTF.getText();
if (homeDirTF.getText().length() != 0)
	p.homeDir = homeDirTF.getText();
if (miscTF.getText().length() != 0)
	p.misc = miscTF.getText();
p.passwdValid = passwdValidCB.isSelected();
p.accountValid = accountValidCB.isSelected();

// -1 records that the panel's checkbox is set, and setTemplateInfo maps -1 back to a set checkbox.
// Any other value is stored as the panel returned it.
if (maxTktLifePanel.getCheckboxState())
	p.maxTktLife = -1;
else
	p.maxTktLife = maxTktLifePanel.getInterval();

if (maxTktRenewPanel.getCheckboxState())
	p.maxTktRenew = -1;
else
	p.maxTktRenew = maxTktRenewPanel.getInterval();

// A bad date shows timeFormatErr and returns before the flags, memberships and attributes are
// copied.
try{
	if (accountExpPanel.getCheckboxState())
		p.accountExpires = -1;
	else
		p.accountExpires = accountExpPanel.getDate();
	
	if (goodSincePanel.getCheckboxState())
		p.goodSince = -1;
	else
		p.goodSince = goodSincePanel.getDate();
	}
catch (TimeFormatException e)
	{
	DceError.showError(this, "timeFormatErr");
	return;
	}

p.server = serverCB.isSelected();
p.client = clientCB.isSelected();
p.postDatedTkts = postTktsCB.isSelected();
p.forwardTkts = forwardTktsCB.isSelected();
p.proxyTkts = proxTktsCB.isSelected();
p.tgtAuth = tgtAuthCB.isSelected();
p.renewTkts = renewTktsCB.isSelected();
p.dupTkts = dupTktsCB.isSelected();

Vector v = groupMemPanel.getList();
// An empty list is stored as null, and setTemplateInfo skips null lists.
p.groups = (v.size() > 0)? v:null;
v = orgMemPanel.getList();
p.orgs = (v.size() > 0) ? v : null;

//
// If there are more items, then fill in all the various
// DCE attributes for this principal.

v = attrInfoPanel.getAttrItems();

if (v != null && v.size() > 0)
	{
	p.schemas = new Vector(v.size());
	for (int i = 0; i < v.size(); i++)
		{
		AttrItem
			item = (AttrItem)v.elementAt(i);
		SchemaInfo schemaInfo = new SchemaInfo();

		schemaInfo.schemaName = item.schema.getName();
		schemaInfo.schemaType = item.schema.getEncoding();
		SecAttr
			secAttr = item.origAttrValue;

		// 
		// Store the values as plain fields so that they
		// may be saved across sessions, instead of storing
		// the DCE attribute objects within the schemaInfo.

		try	{
			// Each encoding code is read through its own getter. For a code not listed here,
			// schemaInfo holds only the name and type.
			switch (schemaInfo.schemaType)
				{
				case 2:
					schemaInfo.intValue = 
						secAttr.getValueInteger();
					
					break;
				case 3:
					schemaInfo.stringValue =
						secAttr.getValuePrintstring();
					break;
				case 4:
					schemaInfo.stringValue =
						secAttr.getValuePrintstringArray();
					break;
				case 5:
					schemaInfo.stringValue =
						secAttr.getValueBytes();
					break;
				case 6:
					schemaInfo.stringValue =
						secAttr.getValueConfBytes();
					break;
				case 8:
					try	{
						Uuid uuid = secAttr.getValueUuid();
						schemaInfo.stringValue = uuid.toUuidString();
						}
					catch (DceException e)
						{  // Uuid Format Error
						DceError.showError(this,
							"uuidToStringErr");
						}
					break;
				case 9:  // Not sure what we should save here...
					{
					Vector vec = null;
					try{
						vec = secAttr.getValueAttrSet();
						}
					catch (DceException e)
						{}

					schemaInfo.attrSetValue =
						new String[vec.size()];
					for (int j = 0; j < vec.size(); j++)
						{
						Uuid id = (Uuid)vec.elementAt(j);

						//
						// Since the AttrSet has an
						// array of Uuid's, we must
						// convert it to a string
						// representation.

						try{
							schemaInfo.attrSetValue[j] =
								id.toUuidString();
							}
						catch (DceException e)
							{
							DceError.showError(this,
								"uuidToStringErr");
							}
						} // End for each AttrSet item
					} // End save Attrset item details.
					break;
				case 10:
					schemaInfo.bindingStringValue =
						secAttr.getTrigBinding();
					// Only binding authentication type 1 copies the principal name, protection
					// level and services. Any other type stores the binding string with
					// authTypeDCE false.
					if (secAttr.getBindAuthenType() == 1)
						{
						schemaInfo.authTypeDCE = true;
						schemaInfo.princNameValue = 
							secAttr.getBindPrincName();
						schemaInfo.protectionLevelValue =
							secAttr.getBindProtectLevel();
						schemaInfo.authenticationServiceValue =
							secAttr.getBindAuthnServ();
						schemaInfo.authorizationServiceValue =
							secAttr.getBindAuthorServ();
						}
					else 
						schemaInfo.authTypeDCE = false;

					break;
				}
			}
		catch (JdceException e)  // Problem getting value.
		{}

		p.schemas.addElement(schemaInfo);
		} // End for each attribute value.
	}
}


private void
setTemplateInfo(PrincipalInfo p)
{

if (p.fullName != null)
	fullNameTF.setText(p.fullName);
if (p.quota != null)
	{
	quotaCB.setSelected(false);
	quotaIF.setEditable(true);
	quotaIF.setText(p.quota);
	}
else
	quotaCB.setSelected(true);

aliasCB.setSelected(p.alias);
deletableCB.setSelected(p.deletable);
if (p.randomPasswd)
	randomCB.setSelected(true);
else
	randomCB.setSelected(false);

if (p.primGroup != null)
	primGroupTF.setText(p.primGroup);
if (p.primOrg != null)
	primOrgTF.setText(p.primOrg);
if (p.loginShell != null)
	loginShellTF.setText(p.loginShell);
if (p.homeDir != null)
	homeDirTF.setText(p.homeDir);
if (p.misc != null)
        miscTF.setText(p.misc);

passwdValidCB.setSelected(p.passwdValid);
accountValidCB.setSelected(p.accountValid);

// -1 restores the set checkbox. Any other stored long is cast to int for the panel, and the same
// holds for the three fields below.
if (p.maxTktLife == -1)
	maxTktLifePanel.setCheckbox(true);
else	
	maxTktLifePanel.setInterval((int)p.maxTktLife);

if (p.maxTktRenew == -1)
	maxTktRenewPanel.setCheckbox(true);
else
	maxTktRenewPanel.setInterval((int)p.maxTktRenew);

if (p.accountExpires == -1)
	accountExpPanel.setCheckbox(true);
else
	accountExpPanel.setDate((int)p.accountExpires);

if (p.goodSince == -1)
	goodSincePanel.setCheckbox(true);
else
	goodSincePanel.setDate((int)p.goodSince);

// Now set the Account Flags

serverCB.setSelected(p.server);
clientCB.setSelected(p.client);
postTktsCB.setSelected(p.postDatedTkts);
forwardTktsCB.setSelected(p.forwardTkts);
proxTktsCB.setSelected(p.proxyTkts);
tgtAuthCB.setSelected(p.tgtAuth);
renewTktsCB.setSelected(p.renewTkts);
dupTktsCB.setSelected(p.dupTkts);

//
// Now fill in the list of groups.

if (p.groups != null)
	{
	// The additions are bracketed by defer(true) and defer(false). The closing call must follow
	// the loop.
	groupMemPanel.defer(true);
	for (int i = 0; i < p.groups.size(); i++)
		groupMemPanel.addToList((String)p.groups.elementAt(i),
			true);
	groupMemPanel.defer(false);
	}

//
// Now fill in the list of organizations

if (p.orgs != null)
	{
	orgMemPanel.defer(true);
	for (int i = 0; i < p.orgs.size(); i++)
		orgMemPanel.addToList((String)p.orgs.elementAt(i),
			true);
	orgMemPanel.defer(false);
	}


if (p.schemas != null && p.schemas.size() > 0)
	attrInfoPanel.addAttrItems(p.schemas);
}

/**
 * This callback creates and displays a non-modal
 * dialog which will then permit the user to pick
 * the name of a group. Upon selection of the
 * group, the PrincipalDialog.windowApply() is called.
 */

public void
handleGroupList()
{
CglConstants.busyCursor(true);

// The list dialog is built once and kept. Its apply events come back through windowApply.
if (groupListD == null)
	{
	groupListD = new GListDialog((CglFrame)CglConstants.getFrame(this),
		secMgr.getSecRgy(cellName));
	groupListD.addCglWindowListener(this);
	}

groupListD.setVisible(true);

CglConstants.busyCursor(false);
}

/**
 * This callback shows the edit dialog for the primary group.
 */
 
public void
handleGroupInfo()  
{
	secMgr.showGroupEditDialog(primGroupTF.getText(), cellName);
}	

/**
 * This callback creates and displays a non-modal
 * dialog which will then permit the user to pick
 * the name of an organization. Upon selection of the
 * organization, the PrincipalDialog.windowApply() is called.
 */

public void
handleOrgList()
{
CglConstants.busyCursor(true);

// Same pattern as the group list: the dialog is built once, and its apply events arrive in
// windowApply.
if (orgListD == null)
	{
	orgListD = new OListDialog((CglFrame)CglConstants.getFrame(this),
		secMgr.getSecRgy(cellName));
	orgListD.addCglWindowListener(this);
	}

orgListD.setVisible(true);

CglConstants.busyCursor(false);
}

/**
 * This callback shows the edit dialog for the primary organization.
 */

public void
handleOrgInfo()  
{
	secMgr.showOrgEditDialog(primOrgTF.getText(), cellName);
}	

/**
 * This callback resets all of the elements
 * in the PrincipalDialog to their defaults.
 */

public void
setDefaults()
{
// nameTF is null for EDIT_MULTIPLE, which has no single name to clear.
if (nameTF != null)
	{
	nameTF.setText("");
	nameTF.requestFocus();
	}

idIF.setText(null);
if (uuidTF != null)
	uuidTF.setText("");
fullNameTF.setText("");
quotaCB.setSelected(true);
aliasCB.setSelected(false);
deletableCB.setSelected(true);
passwdTF.setText("");
// The password field is unlocked directly, in case randomCB had locked it.
passwdTF.setEditable(true);
randomCB.setSelected(false);
primGroupTF.setText("");
primOrgTF.setText("");
loginShellTF.setText("");
homeDirTF.setText("");
miscTF.setText("");
passwdValidCB.setSelected(true);
accountValidCB.setSelected(true);
accountExpPanel.setCheckbox(true);
goodSincePanel.setCheckbox(true);
maxTktRenewPanel.setCheckbox(true);
maxTktLifePanel.setCheckbox(true);

if (type == PrincipalDialog.EDIT_SINGLE ||
	type == PrincipalDialog.EDIT_MULTIPLE)
	{
	effTktLifeLabel.setText("");
	effTktRenewLabel.setText("");
	}

serverCB.setSelected(true);
clientCB.setSelected(true);
postTktsCB.setSelected(false);
forwardTktsCB.setSelected(true);
proxTktsCB.setSelected(false);
tgtAuthCB.setSelected(true);
renewTktsCB.setSelected(true);
dupTktsCB.setSelected(false);

orgMemPanel.clearList();
groupMemPanel.clearList();

attrInfoPanel.setDefaults();
}

/**
 * This routine ensures that all the enableable elements
 * which pertain to account information are enabled (when
 * an account exists) and are disabled otherwise
 *
 * @param	enable	True: makes everything enabled
 */

protected void
enableAccountInfo(boolean enable)
{
// Index 1 is the policy tab.
tabManager.setEnabledAt(1, enable);

loginShellTF.setEditable(enable);
homeDirTF.setEditable(enable);
miscTF.setEditable(enable);
passwdValidCB.setEnabled(enable);
accountValidCB.setEnabled(enable);
}

/**
 * This is a second convenience routine. It asks the user
 * to retype the password and checks that both entries match.
 *
 * @param	newPasswd	What we think the new password should
 * be
 * @param	msgObj		Any error messages?
 * @return	Whether the passwords match
 */

public boolean
checkPasswd(String newPasswd, CglMessageContainer msgObj)
{
PasswdDialog newPassD = new PasswdDialog("newPassD", this, false);
String	
	newPasswd2 = newPassD.getPasswd();

// A null reply from the retype dialog ends the check with false and queues no message.
if (newPasswd2 == null)
	return false;

if (!newPasswd2.equals(newPasswd))
	{
	msgObj.addErrorMessage(
		DceError.formatErrStr(this, "passwdNotEqualErr"));
	// On a mismatch the mark goes on passwdTF, the first entry, not on the retype dialog.
	passwdTF.setValid(false);
	return false;
	}
return true;
}

/**
 * It generates a random password based on the defaults associated
 * with the cell registry.
 *
 * @param	name 	The principal name
 * @return	The generated password
 */

String
createRandomPasswd(String name)
throws DceException
{
String
	pwd = "";

if (!UserPrefsDialog.useDceRandomPasswd)
	{
	final int DEFAULTPASSWDSIZE = 10;
	
	RgyPolicy
		 policy = secMgr.getSecRgy(cellName).getPolicy();
	// The generated length is never below ten, even when the policy minimum is lower. A minimum of
	// 14 gives 14 characters before any symbols are inserted.
	int
		pwdsize = Math.max(policy.passwdMinLen(), DEFAULTPASSWDSIZE),
		flags = policy.passwdFlags();
	boolean
		useNonAlphaNum = false;
		
	//
	// Add non-alphanumeric characters if the policy flags
	// call for them.
	
	if ((flags & 2) != 0)
		useNonAlphaNum = true;

	StringBuffer	
		pwdBuffer = new StringBuffer();

	Random
		random = new SecureRandom();
	
	int 
		i;
	float
		f;
	int
		num;
	int 
		pos;
	
	for (i = 0; i < pwdsize; i++)
		{
		f = random.nextFloat();
		// nextFloat returns a value in [0, 1), so the index runs from zero to the string length
		// minus one and never goes past the end.
		num = (int)(f * (alphaNumStr.length()));
		pwdBuffer.append(alphaNumStr.charAt(num));
		}
	
	if (useNonAlphaNum)
		{
		f = random.nextFloat();
		num = (int)(f * (nonAlphaNumStr.length()));
		f = random.nextFloat();
		// pos is always below pwdsize, so each extra character goes in before the last of the
		// original ones, and the final character always comes from alphaNumStr. For example, a
		// policy minimum of 6 gives pwdsize 10: ten alphanumerics, then two inserts, for a
		// 12-character password.
		pos = (int)(f * pwdsize);
		pwdBuffer.insert(pos, nonAlphaNumStr.charAt(num));
	
		f = random.nextFloat();
		num = (int)(f * (nonAlphaNumStr.length()));
		f = random.nextFloat();
		pos = (int)(f * pwdsize);
		pwdBuffer.insert(pos, nonAlphaNumStr.charAt(num));
		}

	pwd = pwdBuffer.toString();
	return pwd;	
	}
else
	{
	SecPasswdRec
		passRec = secMgr.getSecRgy(cellName).genRandKey(name);
	// In this branch the password is the key bytes of the record the registry generated, turned
	// into a String with the platform default charset.
	pwd = new String(passRec.getDesKey());
	return pwd;
	}
}

/**
 * This verifies all of the important fields and fills in
 * the AccountInfo. In general, if no important fields are filled
 * in, then the user must at least confirm creation of this
 * principal without an account.
 * <ul>
 * <li>
 * All Add and Adopt's require password and primary group and
 * primary org.
 * <li>
 * Failing Registry API calls add a message to the msgObj.
 * </ul>
 *
 * @param	info	An AccountInfo for this principal
 * @param	hasAccount	True if the principal already has an Account
 * @param	msgObj	Any error messages?
 * @return	Whether the information is complete and valid
 */

protected boolean
verifyInfo(AccountInfo info, boolean hasAccount, CglMessageContainer msgObj)
{
//
// We start under the assumption that the
// info is all there. If not, we print out the appropriate
// problem.

if (type != PrincipalDialog.EDIT_MULTIPLE)
	{
	String
		newName = nameTF.getText();
	
	if (newName.length() == 0)
		{
		msgObj.addErrorMessage(
			DceError.formatErrStr(this, "noNameStr"));
		nameTF.setValid(false);
		return false;
		}
	else
		info.name = newName;
	}

//
// Determine the new password.

String
	passwd = "";

if (randomCB.isSelected())
	{
	try	{
		// info.name is set above only when type is not EDIT_MULTIPLE. For multiple edits it holds
		// whatever the caller put there.
		passwd = createRandomPasswd(info.name);
		}
	catch (DceException e)
		{
		String
			str = DceError.formatErrStr(this, "randomPasswdErr", e);
		msgObj.addExceptionMessage(str, e);
		return false;
		}
	
	info.newPasswd = passwd;

	//
	// Show the random password only if the user wants it.
	
	if (UserPrefsDialog.showRandomPasswd)
		passwdTF.setText(passwd);
	else
		passwdTF.setText("");
	
	}

else
	{
	passwd = new String(passwdTF.getPassword());
	// For edits an empty password means keep the current one. info.newPasswd is then left as the
	// caller set it.
	if (type != ADD && type != ADOPT)
		{
		if (passwd.length() != 0)
			{
			if (!checkPasswd(passwd, msgObj))
				return false;
			
			info.newPasswd = passwd;
			}
		}
	else
		{
		// For ADD and ADOPT an empty password queues a message but does not return, so the group
		// and org checks below can add their own messages too.
		if (passwd.length() == 0)
			{
			msgObj.addErrorMessage(
				DceError.formatErrStr(this, "noPasswdErr"));
			passwdTF.setValid(false);
			tabManager.setSelectedIndex(0);
			}

		else
			{
			if (!checkPasswd(passwd, msgObj))
				return false;
		
			info.newPasswd = passwd;
			}
		}
	}

String
	primGroup = primGroupTF.getText();
if (primGroup.length() == 0)
	{
	msgObj.addErrorMessage(
		DceError.formatErrStr(this, "noPrimGroupErr"));
	primGroupTF.setValid(false);	
	}

String
	primOrg = primOrgTF.getText();
if (primOrg.length() == 0)
	{
	msgObj.addErrorMessage(
		DceError.formatErrStr(this, "noPrimOrgErr"));
	primOrgTF.setValid(false);
	}

//
// If no information at all has been entered, we might as
// well cancel this operation BUT only if we don't require
// an account for this principal.

if (passwd.length() == 0 && primGroup.length() == 0 &&
	primOrg.length() == 0)
	{

	//
	// Get rid of all those error messages up there.
	
	msgObj.removeAllMessages();
	
	if (type == EDIT_SINGLE || type == EDIT_MULTIPLE)
		{
		info.addAccount = false;
		return true;
		}
	
	String
		str = ResourceFile.getString(super.ancestors, "noAcctInfoErr");
	String
		title = ResourceFile.getString(super.ancestors, "noAcctInfoTitle");
	tabManager.setSelectedIndex(0);
	int ans = CglYesNoDialog.getSimpleYesNo(this, title,
		str);
	if (ans == CglYesNoDialog.YES_TO_ONE)
		{
		passwdTF.setValid(true);
		primGroupTF.setValid(true);
		primOrgTF.setValid(true);

		info.addAccount = false;
		return true;
		}
	else
		{
		// A no answer returns false so the dialog stays open. addAccount is already true when that
		// happens.
		info.addAccount = true;
		return false;
		}
	}

//
// Well, we're gonna try adding a principal with an account.
// In addition to the general facts this requires,
// for Add/Adopt, we must have passed the password check.

if (passwd.length() == 0 && primGroup.length() != 0 &&
	primOrg.length() != 0 && !hasAccount) // passwd field required
	{
	passwdTF.setValid(false);
	return false;
	}

//	
// Now check all those required fields.

if (!msgObj.notEmpty())
	{
	info.addAccount = true;

	String
		err = "";
	String
		name = null;
	CglTextField
		tf = null;
	RgyGroup
		group = null;
	RgyOrganization
		org = null;

	// err, name and tf are set before each lookup, so the catch reports and marks the lookup that
	// threw. A failed group lookup skips the org lookup.
	try 	{
		err = "getGroupErr";
		name = primGroup;
		tf = primGroupTF;
		info.primGroup =
			new RgyGroup(secMgr.getSecRgy(cellName), primGroup);

		err = "getOrgErr";
		name = primOrg;
		tf = primOrgTF;
		info.primOrg =
			new RgyOrganization(secMgr.getSecRgy(cellName), primOrg);
		}
	catch (DceException e)
		{
		msgObj.addExceptionMessage(
			DceError.formatErrStr(this, err, name, e), e);
		tf.setValid(false);
		return false;
		}
	
	//
	// Next set the date info if provided.
	// Get the date as specified in the dialog as a 32 bit DCE
	// date int.

	int accountExp = 0;
	try	{
		accountExp = (int)(accountExpPanel.getDate());
		}
	catch (TimeFormatException e)
		{
		msgObj.addErrorMessage(
			DceError.formatErrStr(this, "acctExpFormatErr"));
		return false;
		}
	
	info.accountExp = accountExp;

	//  If the good since date is not specified, the default is NOW.
	int goodSince = 0;
	try	{
		goodSince = (int)(goodSincePanel.getDate());
		// A zero from goodSincePanel is replaced by the current time in whole seconds; for
		// example, 1234567 ms becomes 1234. addAccount makes the same substitution if it still
		// sees zero.
		if (goodSince == 0) {
                    long tmpDate = System.currentTimeMillis()/1000;
		    goodSince = (int)tmpDate;
		}
		}
	catch (TimeFormatException e)
		{
		msgObj.addErrorMessage(
			DceError.formatErrStr(this, "goodSinceFormatErr"));
		return false;
		}
	
	info.goodSinceDate = goodSince;
	return true;
	}

return false;
}


/**
 * This convenience routine adds a principal to a series of
 * groups.
 *
 * @param	principal	The principal
 * @param	adding		A Vector of group names
 * @param	msgObj		Any error messages?
 */

protected boolean	
addPrincToGroups(RgyPrincipal principal, Vector adding,
	CglMessageContainer msgObj)
{
RgyGroupList
	gList = secMgr.getRgyGroupList(cellName);

if (gList == null)
	return false;

for (int i = 0; i < adding.size(); i++)
	{
	String 
		groupName = (String)adding.elementAt(i);
	RgyGroup
		group = getRgyGroup(gList, groupName, msgObj);
	if (group == null)
		{
		// The index steps back after a removal so the element shifted into this slot is not
		// skipped. The caller's vector loses every group that could not be fetched.
		adding.removeElementAt(i--);
		continue;
		}

	String
		name = ((PgoItem)principal).getName();
	try	{
		((PgoItemSet)group).add(name);
		}
	catch (DceException e)
		{
		String
			err = DceError.formatPErrStr(this, "addPrincToGrpErr", name,
				groupName, e);
		msgObj.addExceptionMessage(err, e);
		}
	}
// Returns false only when the group list cannot be obtained. Failures on single groups go into
// msgObj and the result is still true.
return true;
}

protected boolean	
removePrincFromGroups(RgyPrincipal principal, SecRgyAcct acct,
	Vector removing, CglMessageContainer msgObj)
{
RgyGroupList
	gList = secMgr.getRgyGroupList(cellName);

if (gList == null)
	return false;

for (int i = 0; i < removing.size(); i++)
	{
	String 
		groupName = (String)removing.elementAt(i);
	RgyGroup
		group = getRgyGroup(gList, groupName, msgObj);
	if (group == null)
		{
		removing.removeElementAt(i--);
		continue;
		}

	String
		name = ((PgoItem)principal).getName();

	if (acct != null)
		{
		PgoNames
			names = acct.acctNames();
		// The account's primary group is never subtracted. It gets a message instead, and the loop
		// moves on.
		if (((PgoItem)group).getName().equals(names.getGroup()))
			{
			String
				err =
					ResourceFile.getParameterizedString(super.ancestors,
					"removePrimGrpErr", name, "removePrimGrpErr");
			msgObj.addErrorMessage(((PgoItem)group).getName() + "  " + err);
			continue;
			}
		}
	
	try	{
		((PgoItemSet)group).subtract(name);
		}
	catch (DceException e)
		{
		String
			str = DceError.formatPErrStr(this, "removePrincFromGrpErr", name,
				groupName, e);
		msgObj.addExceptionMessage(str, e);
		}
	}
return true;
}

/**
 * This convenience routine adds a principal to a series of
 * organizations.
 *
 * @param	principal	The principal
 * @param	adding		A Vector of organization names
 * @param	msgObj		Any error messages?
 */

protected boolean	
addPrincToOrgs(RgyPrincipal principal, Vector adding,
	CglMessageContainer msgObj)
{
RgyOrgList
	oList = secMgr.getRgyOrgList(cellName);

if (oList == null)
	return false;

for (int i = 0; i < adding.size(); i++)
	{

	String 
		orgName = (String)adding.elementAt(i);
	RgyOrganization
		org = getRgyOrg(oList, orgName, msgObj);
	if (org == null)
		{
		// Same rule as for groups: the index steps back, and the caller's vector loses every org
		// that could not be fetched.
		adding.removeElementAt(i--);
		continue;
		}

	String
		name = ((PgoItem)principal).getName();
	try	{	
		((PgoItemSet)org).add(name);
		}
	catch (DceException e)
		{
		String
			str = DceError.formatPErrStr(this, "addPrincToOrgErr", name,
				orgName, e);
		msgObj.addExceptionMessage(str, e);
		}
	}
return true;
}

protected boolean	
removePrincFromOrgs(RgyPrincipal principal, SecRgyAcct acct, Vector removing,
		CglMessageContainer msgObj)
{
RgyOrgList
	oList = secMgr.getRgyOrgList(cellName);

if (oList == null)
	return false;

for (int i = 0; i < removing.size(); i++)
	{

	String 
		orgName = (String)removing.elementAt(i);
	RgyOrganization
		org = getRgyOrg(oList, orgName, msgObj);
	if (org == null)
		{
		removing.removeElementAt(i--);
		continue;
		}

	String
		name = ((PgoItem)principal).getName();

	if (acct != null)
		{
		PgoNames
			names = acct.acctNames();
		// The account's primary org is never subtracted. It gets a message, and the loop moves on.
		if (((PgoItem)org).getName().equals(names.getOrg()))
			{
			String
				err =
					ResourceFile.getParameterizedString(super.ancestors,
					"removePrimOrgErr", name, "removePrimOrgErr");
			msgObj.addErrorMessage(((PgoItem)org).getName() + "  " + err);
			continue;
			}
		}

	try	{
		((PgoItemSet)org).subtract(name);
		}
	catch (DceException e)
		{
		String
			str = DceError.formatPErrStr(this, "removePrincFromOrgErr", name,
				orgName, e);
		msgObj.addExceptionMessage(str, e);
		}
	}
return true;
}

/**
 * This convenience method for adding/editing/adopting routines
 * is dedicated to retrieving a particular group from the registry.
 * If the group isn't available, then we write an appropriate
 * error message into the msgObj object and tell the ObjectCntl
 * to remove it.
 *
 * @param	gList	List of all the groups
 * @param	name	What group we're seeking
 * @param	msgObj	Message object to write in any errors
 * @return	The group, if avail or null otherwise
 */

RgyGroup
getRgyGroup(RgyGroupList gList, String name, CglMessageContainer msgObj)
{
RgyGroup
	group = null;
DceException
	exc = null;
String
	err = null;

try	{
	group = (RgyGroup)((PgoList)gList).index(name);
	}
catch (DceException e)
	{
	err = DceError.formatErrStr(this, "getGroupErr", name, e);
	exc = e;
	}
	
if (exc != null)
	{
	msgObj.addExceptionMessage(err, exc);
	// Besides reporting the failure, this asks myCntl to remove the name as a GROUP of this cell.
	myCntl.removeObject(name, ObjectCntl.GROUP, cellName);
	return null;
	}

return group;
}

/**
 * This convenience method for adding/editing/adopting routines
 * is dedicated to retrieving a particular organization from the
 * registry. If the organization isn't available, then we write an
 * appropriate error message into the msgObj object.
 *
 * @param	oList	List of all the orgs
 * @param	name	What org we're seeking
 * @param	msgObj	Message object to write in any errors
 * @return	The org, if avail or null otherwise
 */

protected RgyOrganization
getRgyOrg(RgyOrgList oList, String name, CglMessageContainer msgObj)
{
RgyOrganization
	org = null;
DceException
	exc = null;
String
	err = null;

try	{
	org = (RgyOrganization)((PgoList)oList).index(name);
	}
catch (DceException e)
	{
	err = DceError.formatErrStr(this, "getOrgErr", name, e);
	exc = e;
	}

if (exc != null)
	{
	msgObj.addExceptionMessage(err, exc);
	// Besides reporting the failure, this asks myCntl to remove the name as an ORG of this cell.
	myCntl.removeObject(name, ObjectCntl.ORG, cellName);
	return null;
	}

return org;
}

/**
 * This is a third convenience routine, and this one sets
 * up an account record for this new principal, if desired.
 *
 * @param	principal	A newly minted PgoItem
 * @param	info		An Account Info record
 * @param	userPasswd	The caller's password
 * @param	msgObj		Any error messages?
 * @return	whether it succeeded
 */

protected boolean
addAccount(RgyPrincipal principal, AccountInfo info,
	String userPasswd, CglMessageContainer msgObj)
{

//
//  All of the user info.

int
	flags = 0;

if (passwdValidCB.isSelected())
	flags |= 1;
//
// Deal with %USER% or %USERNAME% HomeDir.

String
	homeDirString = homeDirTF.getText();
int
	replaceSize = 0;
// %USER% is searched for first, and only its first occurrence is replaced. replaceSize is the
// token length: 6 for %USER%, 10 for %USERNAME%. For example, "/u/%USERNAME%/data" with name "ops"
// becomes "/u/ops/data".
int
	index = homeDirString.indexOf("%USER%");
if (index >= 0)
	replaceSize = 6;
else
	{
	index = homeDirString.indexOf("%USERNAME%");
	if (index >= 0)
		replaceSize = 10;
	}
if (index >= 0)
	{
	String
		name = nameTF.getText();
	// With an empty name the token is left in the path as typed. The name is read from nameTF, so
	// it must exist here.
	if (name != null && name.length() != 0)
		{
		String
			newHomeDirString = homeDirString.substring(0, index);
		newHomeDirString = newHomeDirString + name;
		newHomeDirString = newHomeDirString + 
			homeDirString.substring(index + replaceSize);
		homeDirString = newHomeDirString;
		}
	}

UserInfo 
	userInfo = new UserInfo(homeDirString, loginShellTF.getText(),
		miscTF.getText(), flags);

//
// All of the names.

PgoNames 
	pgoNames = new PgoNames(((PgoItem)principal).getName(),
		((PgoItem)info.primGroup).getName(),
		((PgoItem)info.primOrg).getName());

//
// All of the admin info

AdminInfo 
	adminInfo = new AdminInfo();

//
// Get the Account Expiration date and set it
// into the AdminInfo structure.

adminInfo.setExpirationDate(info.accountExp);

//
// Get the Good Since date and set it into
// the AdminInfo structure.  If it's not set, then the default
// is the current time and date.
//
if (info.goodSinceDate == 0)
	{
	Date date = new Date();
	// Milliseconds are divided down to seconds and cast to int, the same form as the other dates
	// in AdminInfo.
	adminInfo.setGoodSinceDate((int)(date.getTime()/1000));
	}
else
	adminInfo.setGoodSinceDate(info.goodSinceDate);

//
// Set up those pesky Account Flags.
//
flags = 0;
// flags is reused. It is reset before the admin bits and again before the authentication bits, so
// no bit carries over from one word to the next.
if (accountValidCB.isSelected())
	flags |= 1;
if (serverCB.isSelected())
	flags |= 4;
if (clientCB.isSelected())
	flags |= 8;
adminInfo.setFlags(flags);

flags = 0;
if (postTktsCB.isSelected())
	flags |= 1;
if (forwardTktsCB.isSelected())
	flags |= 2;
if (tgtAuthCB.isSelected())
	flags |= 4;
if (renewTktsCB.isSelected())
	flags |= 8;
if (proxTktsCB.isSelected())
	flags |= 0x10;
if (dupTktsCB.isSelected())
	flags |= 0x20;
adminInfo.setAuthenticationFlags(flags);

SecPasswdRec
	callerKey = new SecPasswdRec();
// Both records are built with key version 0 and null for the second argument. callerKey carries
// the caller's own password; newKey carries the password chosen for the account.
callerKey.setPlainPasswd( (short) 0, null, userPasswd);

SecPasswdRec
	newKey = new SecPasswdRec();
newKey.setPlainPasswd( (short) 0, null, info.newPasswd);

String 
	err = "accountAddErr";
try	{	
	SecRgyAcct
		newAccount = new SecRgyAcct(secMgr.getSecRgy(cellName),
			pgoNames, userInfo, adminInfo, callerKey, newKey,
			2);

	int
		maxTktRenew = (int)maxTktRenewPanel.getInterval(),
		maxTktLife = (int)maxTktLifePanel.getInterval();
		
	// No auth policy is written when both intervals are zero. A nonzero value in either one writes
	// both.
	if (maxTktRenew != 0 || maxTktLife != 0)
		{
		RgyAuthPolicy
			authPlcy = new RgyAuthPolicy();
		authPlcy.setMaxTicketLifetime(maxTktLife);
		authPlcy.setMaxRenewableLifetime(maxTktRenew);

		// err is switched just before setAuthPlcy, so a failure there is reported as an
		// auth-policy error. By then the SecRgyAcct constructor has already returned.
		err = "princAuthPlcyErr";
		newAccount.setAuthPlcy(authPlcy);
		}

	return true;
	}
catch (DceException e)
	{
	msgObj.addExceptionMessage(
		DceError.formatErrStr(this, err, ((PgoItem)principal).getName(), e),
		e);
	}
return false;
}

/** 
 * This is callback in the LoadThreadListener interface.
 * <p>
 * This gets called when a group or organization has been
 * loaded. We add it to the appropriate list dialog.
 *
 * @param	obj	Group or organization. Depending on
 * what we're loading, we type-cast it.
 * @param	cell	What cell is this in? We must check.
 * @param	th	The load thread
 */

public void
objectFound(Object obj, String cell, LoadThread th)
	throws DceException
{
// Events from other cells are ignored. cellName is never null after construction, because
// setCellName falls back to the default cell.
if (!cell.equals(cellName))
	return;

Vector
	items = new Vector();

// This local type shadows the dialog's type field. It holds the load kind, not the dialog kind.
int
	type = th.loadType;

if (type == LoadThread.ALLGROUPS)
	{
	items.addElement(((RgyGroup)obj).getName());
	groupListD.addItems(items);
	}

else if (type == LoadThread.ALLORGS)
	{
	items.addElement(((RgyOrganization)obj).getName());
	orgListD.addItems(items);
	}

}

/** 
 * This is callback in the LoadThreadListener interface.
 * This routine does nothing since we are only
 * waiting for affirmative object loadings.
 * 
 * @param	name	What we were looking for, but did not find
 * @param	cellName	What cell this is in
 * @param	type	What we're loading. A group or organization,
 */

public void
objectNotFound(String name, String cellName, int type)
{}

/**
 * This method is part of the <code>LoadThreadListener</code> interface and
 * is only called once a <code>LoadThread</code> has completed.
 *
 * @param msgObj	Error messages
 * @param th	Load thread originating from
 */

public void
threadDone(CglMessageContainer msgObj, LoadThread th)
{
//
// This is for handling any SecurityManager problems.

if (msgObj.notEmpty())
	DceError.showError(this, msgObj);
}

/** 
 * This is callback in the ObjectListener interface.
 * If a group or organization was added, then you may
 * have to add names to the group and org membership
 * lists.
 *
 * @param	obj	The object that has just been added
 * @param	cell	What cell is this in? We must check.
 */

public void
objectAdded(Object obj, String cell)
{
if (!cell.equals(cellName))
	return;

boolean
	isMember = false;

//
// We only have to add a group to the member list
// if editing this principal.

if (obj instanceof RgyGroup)
	{
	// Membership is checked only when editing with princ set. A lookup error is treated as not a
	// member.
	if ((type == EDIT_SINGLE || type == EDIT_MULTIPLE) && princ != null)
		{
		try	{
			isMember = princ.isGroupMember(((RgyGroup)obj).getName());
			}
			catch (DceException e)
			{}
		}
	if (isMember)
		groupMemPanel.addToList(((RgyGroup)obj).getName());
	}

else if (obj instanceof RgyOrganization)
	{
	if ((type == EDIT_SINGLE || type == EDIT_MULTIPLE) && princ != null)
		{
		try	{
			isMember = princ.isOrgMember(((RgyOrganization)obj).getName());
			}
			catch (DceException e)
			{}
		}
	if (isMember)
		orgMemPanel.addToList(((RgyOrganization)obj).getName());
	}	
}

/** 
 * This is callback in the ObjectListener interface.
 * Someone has edited the object.
 * This routine does nothing.
 *
 * @param	name	The name of the edited object
 * @param	obj	The object that has just been edited
 * @param	cell	What cell this is in
 */

public void
objectEdited(String name, Object obj, String cell)
{
}

/** 
 * This is callback in the ObjectListener interface.
 * We remove this name from the group and org lists.
 *
 * @param	name	The name of what has just been removed
 * @param	type	A GROUP or ORG
 * @param	cell	What cell is this in? We must check.
 */

public void
objectRemoved(String name, int type, String cell)
{
if (!cell.equals(cellName))
	return;

// Removal is requested whether or not the name is in the list.
if (type == ObjectCntl.GROUP)
	groupMemPanel.removeFromList(name);
else if (type == ObjectCntl.ORG)
	orgMemPanel.removeFromList(name);
}

public void
insertUpdate(DocumentEvent e)
{
checkButtons(e);
}

public void
removeUpdate(DocumentEvent e)
{
checkButtons(e);
}

public void
changedUpdate(DocumentEvent e)
{
checkButtons(e);
}

/**
 * This convenience method checks to determine whether or not
 * the Group or Org edit buttons should be active or not.
 * If the fields have text in them, then make sure the
 * buttons are active, else make them inactive.
 *
 * @param	e	A DocumentEvent
 */

protected void
checkButtons(DocumentEvent e)
{
// The two documents are tested separately. Each button follows only its own field.
if (e.getDocument() == primOrgTF.getDocument())
	{
	if (primOrgTF.getText() != null && 
		!primOrgTF.getText().equals(""))
		editOrgButton.setEnabled(true);
	else
		editOrgButton.setEnabled(false);
	}

if (e.getDocument() == primGroupTF.getDocument())
	{
	if (primGroupTF.getText() != null && 
		!primGroupTF.getText().equals(""))
		editGrpButton.setEnabled(true);
	else
		editGrpButton.setEnabled(false);
	}	    
}
	

}
