/*
 * Builds a Swing frame for adding one organization, editing one, or editing several at once, with
 * the mode fixed by the type constant passed to the constructor. The constructor lays out a name
 * row (a text field, or a list of organizations in multi-edit), a read-only cell field, a
 * full-name field and a tabbed pane. The tabs are general, policy, membership, miscellaneous
 * attributes and, except when adding, ACL, and construction ends with setDefaults. The dialog
 * registers itself with the SecurityManager as an ObjectListener, so principals and organizations
 * added or removed in its own cell update the membership list and the organization list.
 * addMembers and removeMembers apply membership changes to a registry organization and report each
 * failure through a message container.
 */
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
import com.syrerio.cmgr.common.dce.acl.AclControl;
import com.syrerio.cmgr.common.dce.acl.AclTab;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

class OrgDialog extends CglFrame implements ObjectListener
{
    /**
     * These are the dialog modes held in type. ADD omits the UUID field, the name button, the
     * effective-value labels and the ACL tab, and EDIT_MULTIPLE replaces the name field with
     * orgList.
     */
    protected static final int ADD = 1;
    protected static final int EDIT_SINGLE = 2;
    protected static final int EDIT_MULTIPLE = 3;

    /**
     * Receives removeObject calls when adding or removing a member fails in addMembers or
     * removeMembers.
     */
    ObjectCntl myCntl; // the user property controller
    /**
     * Supplies the parent frame, registers this dialog as a listener, and is handed to the
     * membership and attribute panels.
     */
    SecurityManager secMgr; // the top frame
    /**
     * Read by objectAdded to test whether a newly added principal belongs to it; in multi-edit the
     * check is skipped while this is null.
     */
    RgyOrganization org; // If edit single
    /**
     * Holds one of ADD, EDIT_SINGLE or EDIT_MULTIPLE, and is checked during construction, in
     * setDefaults and in the listener callbacks to know which optional widgets exist.
     */
    int type; // the dialog type

    /**
     * Created only in EDIT_MULTIPLE mode, where nameTF stays null; nameBtn exists only in
     * EDIT_SINGLE.
     */
    protected CglList orgList = null;
    protected CglTextField nameTF;
    protected CglTextField uuidTF;
    protected CglTextField fullNameTF = null;
    protected CglIntField idIF = null;
    protected CglButton nameBtn;
    protected CglIntField passMinIF;
    protected CglTextField cellTF;

    // effective properties
    protected CglLabel effAccountLifeLabel;
    /**
     * These labels exist only when type is not ADD and stay null otherwise, which is why every use
     * is guarded by a type check.
     */
    protected CglLabel effPassLifeLabel;
    protected CglLabel effPassExpLabel;
    protected CglLabel effPassMinLabel;
    protected CglLabel effSpaceLabel;
    protected CglLabel effAlphaLabel;

    // the common properties
    protected TimeIntervalPanel accountLifePanel;
    protected TimeIntervalPanel passLifePanel;
    protected TimeDatePanel passExpPanel;
    protected CglCheckbox deletableCB; // deletable
    protected CglCheckbox spaceCB;
    protected CglCheckbox alphaCB;

    // Membership panel
    public ListPanel membershipPanel;

    // Miscellaneous Info Panel
    protected AttrInfoPanel attrInfoPanel;

    // The outermost container
    protected CglTabbedPane tabManager;
    
    // ACL tab
    protected AclTab aclTab;

    // the two modes for when editing multiples
    protected CglRadioButton editSelectedCB;
    protected CglRadioButton editAllCB;
    
    // the current cell being worked on (TBD)
    protected String cellName = null;

    /**
     * Widgets are built top to bottom, and each layout call anchors a widget to one already added,
     * so reordering blocks can point a constraint at a component not yet laid out. setDefaults
     * runs last because it touches every field created here.
     */
    public OrgDialog(SecurityManager parent, ObjectCntl cntl, int type, String cellN)
    {
		super("OrgDialog", parent.getFrame());
		secMgr = parent;
		this.type = type;
		myCntl=cntl;
	
		// set up the change listener
		secMgr.addObjectListener(this);
	
		this.addButtonPanel();
		// Leaves the button panel without the inherited OK button.
		this.removeButtonFromButtonPanel(super.okButton);
	
		// now set up the name text field and cell text fields
		CglLabelTextLayout ltLayout = 
				new CglLabelTextLayout(super.workPanel, super.workPanel.getName(), true);
		super.workPanel.setLayout(ltLayout);
		CglLabel nameLabel = new CglLabel("nameLabel", super.workPanel);
		super.workPanel.addToParent(nameLabel);

		if ( type != EDIT_MULTIPLE ) {
			nameTF = new CglTextField("nameTF", super.workPanel);
			super.workPanel.addToParent(nameTF);
			if ( type != ADD ) {
				nameBtn = new CglButton("nameBtn", super.workPanel);
				super.workPanel.addToParent(nameBtn);

				// In single edit the text field sits between the label and nameBtn, which is
				// pinned to the right edge and matched to the field's height.
				ltLayout.relateItems(nameLabel, nameTF, null, false);
				ltLayout.setRightToParent(nameBtn);
				ltLayout.setRightTo(nameTF, nameBtn);
				ltLayout.setTopParallelTo(nameBtn, nameTF);
				ltLayout.setBottomParallelTo(nameBtn, nameTF);
			} else {
				ltLayout.relateItems(nameLabel, nameTF, null, true);
			}
		} else {
			// Shows three rows and keeps one item selected, because deselection is disabled.
			orgList = new CglList("orgList", super.workPanel, 
					 3, false, false);
			orgList.setDeselectionMode(ViewBox.DESELECTION_DISABLED);
			super.workPanel.addToParent(orgList);
			ltLayout.setTopToParent(nameLabel);
			ltLayout.setLeftToParent(orgList);
			ltLayout.setRightToParent(orgList);
			ltLayout.setTopTo(orgList, nameLabel);
		}

		CglLabel cellLabel = new CglLabel("cellLabel", super.workPanel);
		cellTF = new CglTextField("cellTF", super.workPanel);
        // Must run after cellTF exists, since it writes that field, and before the membership and
        // attribute panels are built, since they take the cellName it sets.
        setCellName(cellN);
		cellTF.setEditable(false);
		super.workPanel.addToParent(cellLabel);
		super.workPanel.addToParent(cellTF);

		// Relate all the text fields to each other
		if ( type != EDIT_MULTIPLE )
			ltLayout.relateItems(cellLabel, cellTF, nameTF, true);
		else
			ltLayout.relateItems(cellLabel, cellTF, orgList, true);
		
		CglLabel fullNameLabel = new CglLabel("fullNameLabel", super.workPanel);
		fullNameTF = new CglTextField("fullNameTF", super.workPanel);
		super.workPanel.addToParent(fullNameLabel);
		super.workPanel.addToParent(fullNameTF);
		
		ltLayout.relateItems(fullNameLabel, fullNameTF, cellTF, true);

		// We will add the general tab to this...
		tabManager = new CglTabbedPane("tabManager", super.workPanel);
		super.workPanel.addToParent(tabManager);
		ltLayout.setTopTo(tabManager, fullNameTF);
		ltLayout.setBottomToParent(tabManager);
		ltLayout.setLeftToParent(tabManager);
		ltLayout.setRightToParent(tabManager);
	
		// ==== General Tab ===============================================
		CglPanel generalPanel = new CglPanel("generalPanel", tabManager);
		CglLabelTextLayout generalLTL = 
					new CglLabelTextLayout(generalPanel, "generalLTL", true);
		generalPanel.setLayout(generalLTL);

		CglLabel idLabel = new CglLabel("idLabel", generalPanel);
		idIF = new CglIntField("idIF", generalPanel);
		idIF.setColumns(10);
		generalPanel.addToParent(idLabel);
		generalPanel.addToParent(idIF);
		generalLTL.relateItems(idLabel, idIF, null, false);
		// Offsets the first row 20 from the top of the general tab.
		generalLTL.setTopToParent(idIF, 20);
	
		if ( type != ADD ) {
			idIF.setEditable(false);
			CglLabel uuidLabel = new CglLabel("uuidLabel", generalPanel);
			uuidTF = new CglTextField("uuidTF", generalPanel);
			uuidTF.setEditable(false);
			generalPanel.addToParent(uuidLabel);
			generalPanel.addToParent(uuidTF);
			generalLTL.relateItems(uuidLabel, uuidTF, idIF, true);
			generalLTL.setTopTo(uuidTF, idIF);
		}

		deletableCB = new CglCheckbox("deletableCB", generalPanel,
									  0);
		generalPanel.addToParent(deletableCB);
		generalLTL.setLeftToParent(deletableCB, 5);
		// Places the checkbox 10 below the lowest field present: uuidTF when editing, idIF when
		// adding.
		if ( type != ADD )
			generalLTL.setTopTo(deletableCB, uuidTF, 10);
		else
			generalLTL.setTopTo(deletableCB, idIF, 10);
	
		tabManager.addToParent(generalPanel);

	
		// === Policy Tab ================================================
		CglPanel policyPanel = new CglPanel("policyPanel", tabManager);
		CglLabelTextLayout policyLTL = 
				new CglLabelTextLayout(policyPanel, "policyLTL", true);
		policyPanel.setLayout(policyLTL);
		
		CglLabel accountLifeLabel = new CglLabel("accountLifeLabel", policyPanel);
		accountLifePanel = new TimeIntervalPanel("accountLifePanel", policyPanel,
											   "accountLifeCB");
		policyPanel.addToParent(accountLifeLabel);
		policyPanel.addToParent(accountLifePanel);
		policyLTL.relateItems(accountLifeLabel, accountLifePanel, null, false);
		policyLTL.setTopToNone(accountLifeLabel);
		policyLTL.setBottomParallelTo(accountLifeLabel, accountLifePanel, 
										14);
		policyLTL.setTopToParent(accountLifePanel, 15);

		// Text color shared by all effective-value labels and the explanation label.
		Color effColor = new Color(0, 0, 238);
		
		if ( type != ADD ) {
			effAccountLifeLabel = new CglLabel("effAccountLifeLabel", policyPanel);
			// This 27-character text is replaced by 27 spaces in setDefaults; the other effective
			// labels align their left edge to this one.
			effAccountLifeLabel.setText("123456789012345678901234567");
			effAccountLifeLabel.setForeground(effColor);
			effAccountLifeLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effAccountLifeLabel);
			policyLTL.setLeftTo(effAccountLifeLabel, accountLifePanel, 30);
			policyLTL.setRightToParent(effAccountLifeLabel);
			policyLTL.setBottomParallelTo(effAccountLifeLabel, accountLifePanel,
											14);
		}
		
		CglLabel passLifeLabel = new CglLabel("passLifeLabel", policyPanel);
		passLifePanel = new TimeIntervalPanel("passLifePanel", policyPanel, 
											"passLifeCB");
		policyPanel.addToParent(passLifeLabel);
		policyPanel.addToParent(passLifePanel);
		policyLTL.relateItems(passLifeLabel, passLifePanel, accountLifePanel, false);
		policyLTL.setTopToNone(passLifeLabel);
		policyLTL.setBottomParallelTo(passLifeLabel, passLifePanel, 
									  14);

		if ( type != ADD ) {
			effPassLifeLabel = new CglLabel("effPassLifeLabel", policyPanel);
			effPassLifeLabel.setForeground(effColor);
			effPassLifeLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effPassLifeLabel);
			policyLTL.setLeftParallelTo(effPassLifeLabel, effAccountLifeLabel);
			policyLTL.setRightToParent(effPassLifeLabel);
			policyLTL.setBottomParallelTo(effPassLifeLabel, passLifePanel, 
											14);
		}
		
		CglLabel passExpLabel = new CglLabel("passExpLabel", policyPanel);
		passExpPanel = new TimeDatePanel("passExpPanel", policyPanel,
									   "passExpCB");
		policyPanel.addToParent(passExpLabel);
		policyPanel.addToParent(passExpPanel);
		policyLTL.relateItems(passExpLabel, passExpPanel, passLifePanel, false);
		policyLTL.setTopToNone(passExpLabel);
		policyLTL.setBottomParallelTo(passExpLabel, passExpPanel, 14);

		if ( type != ADD ) {
			effPassExpLabel = new CglLabel("effPassExpLabel", policyPanel);
			effPassExpLabel.setForeground(effColor);
			effPassExpLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effPassExpLabel);
			policyLTL.setLeftParallelTo(effPassExpLabel, effAccountLifeLabel);
			policyLTL.setRightToParent(effPassExpLabel);
			policyLTL.setBottomParallelTo(effPassExpLabel, passExpPanel, 
											14);
		}
		
		CglLabel passMinLabel = new CglLabel("passMinLabel", policyPanel);
		passMinIF = new CglIntField("passMinIF", policyPanel);
		passMinIF.setColumns(10);
		policyPanel.addToParent(passMinLabel);
		policyPanel.addToParent(passMinIF);
		policyLTL.relateItems(passMinLabel, passMinIF, passExpPanel, false);

		if ( type != ADD ) {
			effPassMinLabel = new CglLabel("effPassMinLabel", policyPanel);
			effPassMinLabel.setForeground(effColor);
			effPassMinLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effPassMinLabel);
			policyLTL.setLeftParallelTo(effPassMinLabel, effAccountLifeLabel);
			policyLTL.setRightToParent(effPassMinLabel);
			// For the int field and the checkboxes, the effective label matches the row's top and
			// bottom and is centered vertically, instead of using the 14 offset applied beside the
			// time panels.
			policyLTL.setTopParallelTo(effPassMinLabel, passMinIF);
			policyLTL.setBottomParallelTo(effPassMinLabel, passMinIF);
			policyLTL.setCenterVertically(effPassMinLabel);
		}
		
		spaceCB = new CglCheckbox("spaceCB", policyPanel,
									0);
		policyPanel.addToParent(spaceCB);
		policyLTL.setLeftToParent(spaceCB, 5);
		policyLTL.setTopTo(spaceCB, passMinIF, 10);

		if ( type != ADD ) {
			effSpaceLabel = new CglLabel("effSpaceLabel", policyPanel);
			effSpaceLabel.setForeground(effColor);
			effSpaceLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effSpaceLabel);
			policyLTL.setLeftParallelTo(effSpaceLabel, effAccountLifeLabel);
			policyLTL.setRightToParent(effSpaceLabel);
			policyLTL.setTopParallelTo(effSpaceLabel, spaceCB);
			policyLTL.setBottomParallelTo(effSpaceLabel, spaceCB);
			policyLTL.setCenterVertically(effSpaceLabel);
		}
		
		alphaCB = new CglCheckbox("alphaCB", policyPanel,
									0);
		policyPanel.addToParent(alphaCB);
		policyLTL.setLeftToParent(alphaCB, 5);
		policyLTL.setTopTo(alphaCB, spaceCB, 5);

		if ( type != ADD ) {
			effAlphaLabel = new CglLabel("effAlphaLabel", policyPanel);
			effAlphaLabel.setForeground(effColor);
			effAlphaLabel.setHorizontalAlignment(JLabel.LEFT);
			policyPanel.addToParent(effAlphaLabel);
			policyLTL.setLeftParallelTo(effAlphaLabel, effAccountLifeLabel);
			policyLTL.setRightToParent(effAlphaLabel);
			policyLTL.setTopParallelTo(effAlphaLabel, alphaCB);
			policyLTL.setBottomParallelTo(effAlphaLabel, alphaCB);
			policyLTL.setCenterVertically(effAlphaLabel);
		}
		
		// explanation of the effective properties, centered below alphaCB
		CglLabel effExplainLabel = new CglLabel("effExplainLabel", policyPanel);
		effExplainLabel.setForeground(effColor);
		policyPanel.addToParent(effExplainLabel);
		policyLTL.setLeftToParent(effExplainLabel);
		policyLTL.setRightToParent(effExplainLabel);
		policyLTL.setTopTo(effExplainLabel, alphaCB, 10);
		policyLTL.setCenterHorizontally(effExplainLabel);
		
		tabManager.addToParent(policyPanel);

			
		// ==== Membership Tab ==========================================
		membershipPanel = new ListPanel("membershipPanel", tabManager, secMgr,
					 cellName, ListPanel.PRINCIPAL);
		tabManager.addToParent(membershipPanel);

	
		// === Miscellaneous Info Tab =========================================
        attrInfoPanel = new AttrInfoPanel("attrInfoPanel", tabManager, this,
                                    secMgr, cellName);
		tabManager.addToParent(attrInfoPanel);

            
        // === ACL Tab  =======================================================
        // used only for edits
        if (type != ADD)
        {
            aclTab = new AclTab(this);
            aclTab.setCurrentAclType(AclControl.OBJECT_ACL,true);
            tabManager.addToParent(aclTab);
        }

	
		// === edit mode panel =================================================
		if ( type == EDIT_MULTIPLE ) {
			CglPanel cbg = new CglPanel("cbg", super.workPanel);
			cbg.setBorder(new EtchedBorder());
			cbg.setLayout(new CglRowLayout());
			ButtonGroup bg = new ButtonGroup();
			editSelectedCB = new CglRadioButton("editSelectedCB", cbg);
			cbg.addToParent(editSelectedCB);
			bg.add(editSelectedCB);
			editAllCB = new CglRadioButton("editAllCB", cbg);
			cbg.addToParent(editAllCB);
			bg.add(editAllCB);
			
			super.insertAboveButtonPanel(cbg);
		}
	
		setDefaults();
    }


    /**
     * A null name falls back to Multicell's default cell. The field and cellTF are updated, but
     * panels built earlier keep the name they were given.
     */
    public void setCellName(String cellName)   // TBD
    {
        if (cellName != null)
            this.cellName = cellName;
        else 
            this.cellName = Multicell.getDefaultCell();
            
        cellTF.setText(this.cellName);
    }
    
    
    /**
     * Resets every input to its initial state. The null checks and type checks cover widgets
     * created only in some modes, so it can run for any type.
     */
    public void setDefaults()
    {
		if ( nameTF != null ) 
			nameTF.setText("");
			
		idIF.setText(null);
		if ( uuidTF != null ) 
			uuidTF.setText("");
		fullNameTF.setText("");
		// Defaults are: deletable and space checked, alpha unchecked, the checkbox of each of the
		// three policy time panels set, and a password minimum of 0.
		deletableCB.setSelected(true);
		accountLifePanel.setCheckbox(true);
		passMinIF.setText("0");
		passLifePanel.setCheckbox(true);
		passExpPanel.setCheckbox(true);

		if ( type != ADD ) {
			effAccountLifeLabel.setText("                           ");
			effPassLifeLabel.setText("");
			effPassExpLabel.setText("");
			effPassMinLabel.setText("");
			effSpaceLabel.setText("");
			effAlphaLabel.setText("");
		}
		
		spaceCB.setSelected(true);
		alphaCB.setSelected(false);
		// Also clears the membership list and resets the attribute panel, so objectRemoved can
		// call this to discard a removed organization's data.
		membershipPanel.clearList();
        attrInfoPanel.setDefaults();
    }


    // Adds the given members to the organization, reporting each failure
    protected boolean addMembers(RgyOrganization organ, Vector adding,
				 CglMessageContainer msgObj)
    {
		String name = null;

		// Calls organ.add for each name in order; one failure does not stop the loop.
		for (int i=0; i<adding.size(); i++ ) {
			name =(String)adding.elementAt(i);
			try {
				organ.add(name);
			} catch ( DceException e ) {
	    		String err = DceError.formatPErrStr(this, "orgAddMemberErr", name,
				  	organ.getName(), e);
				// Every failure is recorded in msgObj, and the name is passed to
				// myCntl.removeObject. Only for the status code below is the name also dropped
				// from the caller's vector.
				msgObj.addExceptionMessage(err, e);
				// registry object not found: drop it from the list
				if (e.getStatus() == 387063930L) {
					// Removing at i shifts later names down, so i is decremented to reach the next
					// one. With [a, b, c] and a failure on b, b is removed, i becomes 0, the loop
					// moves it to 1 and c is processed.
					adding.removeElementAt(i);
					i--;
	    		}
				myCntl.removeObject(name, ObjectCntl.PRINCIPAL,
									cellName);
			}
		}
		
		// Returns true in every case; failures show only through msgObj and the changes to adding.
		return true;
    }
	
    /**
     * Mirrors addMembers using organ.subtract, with the same reporting, vector trimming and
     * removeObject call on failure, and it also always returns true.
     */
    protected boolean removeMembers(RgyOrganization organ, Vector removing,
									CglMessageContainer msgObj) 
	{
		
		for (int i=0; i<removing.size(); i++) {
	    	String name = (String)removing.elementAt(i);
	    	try {
				organ.subtract(name);
	    	} 
			catch (DceException e) {
	    		String err = DceError.formatPErrStr(this, "orgRemoveMemberErr", name,
						organ.getName(), e);
				msgObj.addExceptionMessage(err, e);
				// registry object not found: drop it from the list
				if (e.getStatus() == 387063930L) {
					removing.removeElementAt(i);
					i--;
	    		}
  				myCntl.removeObject(name, ObjectCntl.PRINCIPAL, cellName);
	    	}
		}
		return true;
    }

    
    public void objectAdded(Object obj, String cell)
    {
        // Events for other cells are ignored.
        if ( !cell.equals(cellName) )
            return;

		// adding a user
		if ( obj instanceof RgyPrincipal ) {
			boolean isMember = false;

			// Membership is checked only in single edit, or in multi-edit while org is set. In ADD
			// mode a new principal is never put on the list.
			if ( type == EDIT_SINGLE ||
						(type == EDIT_MULTIPLE && org != null) ) {
				// we will need to check if the user is a member
				try {
		    		// A DceException leaves isMember false, so the principal is not listed.
		    		isMember = ((RgyPrincipal)obj).isOrgMember(org.getName());
				} catch (DceException e) {
					// treated as not a member
				}
			}

			if ( isMember )
				membershipPanel.addToList(((RgyPrincipal)obj).getName());
		}
    }


    /**
     * Edits are ignored, so the lists keep the names they had.
     */
    public void objectEdited(String name, Object obj, String cell)
    {
		// don't do anything!	
    }

    public void objectRemoved(String name, int delType, String cell)
    {
    	if ( !cell.equals(cellName) )
            return;
        
		// PRINCIPAL is the same code addMembers and removeMembers pass to removeObject, so those
		// removals also reach the membership list here.
		if (delType == ObjectCntl.PRINCIPAL)
			membershipPanel.removeFromList(name);
		else if ( delType == ObjectCntl.ORG ) {
			// Taking out one of the organizations being edited
			if ( type == EDIT_MULTIPLE ) {
				// A negative index means the name is not in the list, and then nothing changes.
				int i = orgList.getItemIndex(name);
				if ( i >= 0 ) {
					// If the removed organization is the selected one, the fields are reset before
					// its row is deleted, so they stop showing its values.
					if ( orgList.isSelected(i) )
						setDefaults();
					orgList.delItem(i);
				}
			}
		}
    }


     void showMembersTab()
    {
        // Index 2 is the membership tab, the third one added after the general and policy tabs.
        tabManager.setSelectedIndex(2);
    }
}
