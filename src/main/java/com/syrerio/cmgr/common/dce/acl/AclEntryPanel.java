/*
 * Builds a form panel for editing one ACL entry. It holds an entry type choice, a key name field,
 * a foreign cell field, a delegate checkbox and one checkbox per permission character of the
 * current Acl. setData and setAcl load an Acl, which rebuilds the permission checkboxes from its
 * permChars and permStrings, and can copy an existing entry's type, key, cell and permissions into
 * the controls. Text and checkbox changes lead to setComponentStates, which enables the list,
 * members and parent-supplied set/add/modify buttons from the chosen type and checkInput;
 * ignoreEvents holds this off while fields are filled from code. applySettings turns the choice
 * and delegate box into a stored type code with getEntryType and hands it, with the key, cell and
 * permission string, to an AclThread, after optional registry checks in verifyInfo.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowColumnLayout;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Panel for adding or modifying a single ACL entry. It can be put into a dialog
 * or a sub panel of an existing window; the parent supplies the action buttons
 * and manages the changes.
 */
public class AclEntryPanel extends CglPanel implements ItemListener, CglWindowListener {

	/**
	 * While true, setComponentStates returns at once, so the document listeners fired by setText
	 * calls made from code don't recompute button states halfway through an update.
	 */
	boolean				 ignoreEvents = false;
	LoginContext	 loginContext = null;
	
	/**
	 * The ACL whose permChars and permStrings decide how many permission checkboxes exist and what
	 * they read; while null the panel stays disabled.
	 */
	Acl					 currAcl = null;
	AclEntryItem currEntry = null;
	
	CglPanel		permPanel;
	CglPanel 		permsCBPanel;
	/**
	 * One checkbox per character of currAcl.permChars, where box i matches character i; setPermCBs
	 * rebuilds the array.
	 */
	CglCheckbox[]	permCBs;
	
	CglLabel   			entryTypeLabel;
	CglChoice  			entryChoice;
	CglCheckbox 		delegateCB;

	CglTextField 			cellNameTF, keyNameTF;
	CglLabel				cellNameLabel, keyNameLabel;			

	CglButton				propBtn, moreBtn, setBtn = null, addBtn = null, modBtn = null;

	CglPanel 		buttonPanel = null;	
	CglFrame 	myFrame = null;
	
	String 	notRequired;

	String	userName;
	String	groupName;
	String	foreignCellName;
	
	String	errStr;
	String	aclPermsPrefix;
	/**
	 * Built by setPermString: for each index, the ACL's permission character if its box is ticked,
	 * else '-'.
	 */
	String	aclPerms;

	ListDialog	userListDialog = null;
	ListDialog	groupListDialog = null;
	ListDialog  userMemberDialog = null;
	ListDialog  groupMemberDialog = null;

	CglFormLayout			formLayout = null;
	
	/**
	 * 4 is the code paired with the group label in the constructor's choice; setAclEntry uses it
	 * when it is given no entry.
	 */
	int 		defEntryType = 4;
	/**
	 * The modify button needs this flag as well as checkInput; only setModifyOk changes it.
	 */
	boolean		modifyOk = false;

	boolean			threaded 	= true;
	/**
	 * Stops itemStateChanged from re-entering itself when its own updates raise further item
	 * events.
	 */
	private boolean	processingItem = false;
	/////////////////////////////////////////////////////////////////////////////
	static { try { ResourceFile.readFile(AclEntryPanel.class); } catch(IOException ignore) {}}
	/////////////////////////////////////////////////////////////////////////////
	public AclEntryPanel(CglContainer parent) {    
		// Lays out a first row (type label, choice, key label, key field, list and members
		// buttons), a second row (delegate checkbox, cell label and field) and a permission panel
		// filling the rest, then ends disabled until an ACL arrives.
		super("AclEntryPanel", parent);
		
		// The frame found from the parent becomes the owner of the list and member dialogs created
		// later.
		myFrame = CglConstants.getCglFrame((Component) parent);
		
		notRequired 	 = ResourceFile.getString(super.ancestors, "notRequired");
		userName 		 = ResourceFile.getString(super.ancestors, "userName");
		groupName 		 = ResourceFile.getString(super.ancestors, "groupName");
		foreignCellName = ResourceFile.getString(super.ancestors, "foreignCellName");
	
		formLayout = new CglFormLayout(this, this.getName());
		this.setLayout(formLayout);
			
		entryTypeLabel = new CglLabel("entryTypeLabel", this);
		this.addToParent(entryTypeLabel);

		String   choice_labels[] = { ResourceFile.getString(super.ancestors, "groupEntryType"),
				   					 ResourceFile.getString(super.ancestors, "userEntryType"),
				   					 ResourceFile.getString(super.ancestors, "unauthenticatedEntryType"),
				   					 ResourceFile.getString(super.ancestors, "any_otherEntryType"),
				   					 ResourceFile.getString(super.ancestors, "group_objEntryType"),
				   					 ResourceFile.getString(super.ancestors, "user_objEntryType"),
				   					 ResourceFile.getString(super.ancestors, "other_objEntryType"),
				   					 ResourceFile.getString(super.ancestors, "mask_objEntryType"),
				   					 ResourceFile.getString(super.ancestors, "foreign_groupEntryType"),
				   					 ResourceFile.getString(super.ancestors, "foreign_userEntryType"),
				   					 ResourceFile.getString(super.ancestors, "foreign_otherEntryType") };
		// entry type codes, in the same order as the labels above
		int choice_values[] = { 4, 3, 9, 11, 1, 0, 2, 5, 7, 6, 8 };
		
		// The choice reports codes, not positions: the first label yields 4 and the second 3, and
		// getValue and setValue work in these codes throughout the class.
		entryChoice = new CglChoice("entryChoice", this, choice_labels, choice_values);
    	// A type change goes to handleChoice, which clears the key and cell fields and resets the
    	// delegate checkbox for the new type.
    	entryChoice.addItemListener(
    	        new ItemListener() {
    			        public void itemStateChanged(ItemEvent e) { handleChoice(); }
					}
				);
		this.addToParent(entryChoice);

		keyNameLabel = new CglLabel("keyNameLabel", this);
		keyNameLabel.setText(groupName);
		this.addToParent(keyNameLabel);

		keyNameTF = new CglTextField("keyNameTF", this, 32);
		// update the button states whenever the text changes
		keyNameTF.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        setComponentStates();
                    }
                    public void removeUpdate(DocumentEvent e)  {
                        setComponentStates();
                    }
                    public void changedUpdate(DocumentEvent e)  {
                        setComponentStates();
                    }                
                }
		);
		this.addToParent(keyNameTF);

		// Icon name comes from the resources with users.gif as the default; if no image is read, a
		// text button is made instead.
		String   tmp = ResourceFile.getString(super.ancestors, "membersImage", "users.gif");
   		CglImageIcon image = ImageFile.readStandardIcon(tmp);
   		if(image != null)
   			propBtn =new CglButton("propBtn", this, image);
   		else
    		propBtn =new CglButton("propBtn", this);
    	propBtn.addActionListener(
            new ActionListener() {
    			        public void actionPerformed(ActionEvent e) { handleMembers(); }
					}
				);
    	this.addToParent(propBtn);
		
		moreBtn = new CglButton("moreBtn", this);
    	moreBtn.addActionListener(
            new ActionListener() {
    			        public void actionPerformed(ActionEvent e) { handleMore(); }
					}
				);
		this.addToParent(moreBtn);
		
		// Horizontal chain: the type label sits at the left edge, with the choice, key label and
		// key field following it. The members button sits at the right edge with the list button
		// to its left, so the key field stretches between the key label and the list button.
		formLayout.setLeftToParent(entryTypeLabel);

		formLayout.setLeftTo(entryChoice, entryTypeLabel, 2);
		formLayout.setLeftTo(keyNameLabel, entryChoice, 5);
		formLayout.setLeftTo(keyNameTF, keyNameLabel, 2);
		formLayout.setRightToParent(propBtn);
		formLayout.setRightTo(moreBtn, propBtn, 2);
		formLayout.setRightTo(keyNameTF, moreBtn, 2);
		
		// Every first-row widget shares the key field's top and bottom edges, so the row lines up
		// on the text field's height.
		formLayout.setTopToParent(keyNameTF);
		formLayout.setTopParallelTo(entryTypeLabel, keyNameTF);
		formLayout.setBottomParallelTo(entryTypeLabel, keyNameTF);
		formLayout.setTopParallelTo(entryChoice, keyNameTF);
		formLayout.setBottomParallelTo(entryChoice, keyNameTF);
		formLayout.setCenterVertically(entryChoice);
		formLayout.setTopParallelTo(keyNameLabel, keyNameTF);
		formLayout.setBottomParallelTo(keyNameLabel, keyNameTF);
		formLayout.setTopParallelTo(moreBtn, keyNameTF);
		formLayout.setBottomParallelTo(moreBtn, keyNameTF);
		formLayout.setTopParallelTo(propBtn, keyNameTF);
		formLayout.setBottomParallelTo(propBtn, keyNameTF);
		
	 	// Delegate checkbox changes go to this panel's itemStateChanged, like the permission
	 	// checkboxes.
	 	delegateCB = new CglCheckbox("delegateCB", this, 0);
		delegateCB.addItemListener(this);
		this.addToParent(delegateCB);
		
		cellNameLabel = new CglLabel("cellNameLabel", this);
		cellNameLabel.setText(notRequired);
		this.addToParent(cellNameLabel);

		cellNameTF = new CglTextField("cellNameTF", this);
        // update the button states whenever the text changes
        cellNameTF.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        setComponentStates();
                    }
                    public void removeUpdate(DocumentEvent e)  {
                        setComponentStates();
                    }
                    public void changedUpdate(DocumentEvent e)  {
                        setComponentStates();
                    }                
                }
		);
		this.addToParent(cellNameTF);
		
		// Second row sits under the first: the delegate box is aligned under the choice, the cell
		// field under the key field, and the cell label to the field's left.
		formLayout.setLeftParallelTo(delegateCB, entryChoice);
		formLayout.setLeftParallelTo(cellNameTF, keyNameTF);
		formLayout.setRightToParent(cellNameTF);
		formLayout.setRightTo(cellNameLabel, cellNameTF, 2);
		formLayout.setTopTo(cellNameTF, keyNameTF);
		formLayout.setTopParallelTo(cellNameLabel, cellNameTF);
		formLayout.setBottomParallelTo(cellNameLabel, cellNameTF);
		formLayout.setTopParallelTo(delegateCB, cellNameTF);
		formLayout.setBottomParallelTo(delegateCB, cellNameTF);

		// disabled until an entry type that needs them is chosen
		cellNameLabel.setEnabled(false);
		// The key field is not locked here; the setEnabled(false) at the end of the constructor
		// does that, and updateKeyInfo later sets it per type.
		cellNameTF.setEditable(false);
		propBtn.setEnabled(false);
		moreBtn.setEnabled(false);
		
		aclPermsPrefix = ResourceFile.getString(super.ancestors, "aclPermsPrefix");
	
		permPanel = new CglPanel("permPanel", this);
		CglFormLayout permLayout = new CglFormLayout(permPanel, "PermPanelLayout");
		permPanel.setLayout(permLayout);
		this.addToParent(permPanel);
	
		formLayout.setTopTo(permPanel, cellNameTF);
		formLayout.setRightToParent(permPanel);
		formLayout.setLeftToParent(permPanel);
		formLayout.setBottomToParent(permPanel);
	
		permsCBPanel = new CglPanel("permCBPanel", permPanel);
		// Checkboxes flow into a preferred three rows, with a minimum height taken from the
		// permPanelHeight resource, default 100.
		CglRowColumnLayout rcl = new CglRowColumnLayout(0);
		rcl.setPreferredRows(3);
		int ht = ResourceFile.getInt(super.ancestors, "permPanelHeight", 100);
		rcl.setMinSize(1, ht);

		permsCBPanel.setLayout(rcl);
		permPanel.addToParent(permsCBPanel);
		
		permLayout.setTopToParent(permsCBPanel, 5);
		permLayout.setRightToParent(permsCBPanel);
		permLayout.setLeftToParent(permsCBPanel);
		
		// init clears errStr and aclPerms and drops any current ACL and entry before the panel is
		// disabled.
		this.init();
		// Disabling also locks the key and cell fields and the buttons; only setAcl with a
		// non-null ACL enables the panel again.
		this.setEnabled(false);
	}

    /**
     * With a null ACL only the button states are refreshed. Otherwise the login context is taken
     * from the ACL before setAcl, so later registry lookups and dialog threads use it.
     */
    public void setData(Acl acl_obj, AclEntryItem acl_entry) { 
		if(acl_obj != null) {
			this.setLoginContext(acl_obj.loginContext);
			this.setAcl(acl_obj, acl_entry); 
		}
		setComponentStates();
  	}
		
	public void init() { 
		errStr = null;
		aclPerms = "";

		// no acl yet...
		currAcl = null;
		currEntry = null;
  	} 
	
	/**
	 * The first call creates the bottom row panel. Layout is deferred so that all its constraints,
	 * and the permission panel's new bottom anchor, take effect together. Later calls only append
	 * a button. Only buttons passed to setActionButtons are enabled or disabled by this panel.
	 */
	public CglButton addButtonToButtonPanel(String nm) {

		boolean created_panel = false;
		// To put this buttonPanel into the layout, we have to defer
		if(buttonPanel == null) {
			formLayout.defer(true);

			buttonPanel = new CglPanel("buttonPanel", this);
			buttonPanel.setLayout(new CglRowLayout()); 
			this.addToParent(buttonPanel);

			formLayout.setBottomToParent(buttonPanel);

			formLayout.setRightToParent(buttonPanel);
			formLayout.setLeftToParent(buttonPanel);
			formLayout.setCenterHorizontally(buttonPanel);
			
			created_panel = true;
		}

		CglButton new_btn = new CglButton(nm, buttonPanel);
		buttonPanel.addToParent(new_btn);
		Insets insets = new_btn.getInsets(); 
		if(insets.top > 2)
			insets.top -= 2;
		if(insets.bottom > 2)
			insets.bottom -= 2;

		if(created_panel) {
			// The permission panel was tied to the parent's bottom in the constructor; here it is
			// moved to end above the new button row.
			formLayout.setBottomTo(permPanel, buttonPanel);
			formLayout.defer(false);
		}
		
		return new_btn;
	}

	public void setLoginContext(LoginContext context) {
		this.loginContext = context;
	}
	
	/**
	 * Copies an entry into the controls; an entry equal to currEntry returns at once.
	 * getEntryType(int) gives the plain type and sets the delegate box. The type then picks the
	 * fields: 3 and 4 fill the key only, 6 and 7 the key and cell, 8 the cell only. Any permission
	 * character other than '-' ticks its box, so "r-x" ticks boxes 0 and 2.
	 */
	private void setAclEntry(AclEntryItem entry) {

		// Blocks setComponentStates while the choice, text fields and checkboxes are filled from
		// the entry.
		ignoreEvents = true;
		if(currEntry == entry) {
			return;
		}
		int 	type 		= defEntryType;
        String  keyVal 		= "";
        String  cellVal 	= ""; 
        
        if(entry != null) {
        
            // put the entry into this screen..
            type = this.getEntryType(entry.entryType);
              
            // set the key, cell, perms, whatever
            switch(type) {
                case 3:
                case 4:
                    keyVal = entry.getKey();
                    break;
                case 6:
                case 7:
                    keyVal = entry.getKey();
                    cellVal = entry.getCell();
                    break;
                case 8:
                    cellVal = entry.getCell();
                    break;
                default:
                    break;
            }
			
            // now, go through permCBs and set each 
            int icount = entry.getPerms().length();
            for(int i = 0; i < icount; i++) 
                permCBs[i].setSelected((entry.getPerms().charAt(i) != '-') ? true : false);
            
		} // other states are defaults / null
		
		// update the choice
        entryChoice.setValue(type);
        keyNameTF.setText(keyVal);
        cellNameTF.setText(cellVal);
        
        // false keeps the texts just set, and only updates the labels, editability and required
        // flags for the type.
        updateKeyInfo(type, false);
        		
		// Rebuilds aclPerms and the panel title from the boxes just set.
		setPermString();
		ignoreEvents = false;
	}
	
	/**
	 * Passing the current ACL again does nothing. A null ACL disables the panel. A non-null one
	 * enables it, which through the setEnabled override reapplies the per-type state, and takes
	 * its login context.
	 */
	public void setAcl(Acl acl_obj) { 
		
		if(currAcl == acl_obj) {
			return;
		}
		
		if(acl_obj == null) {
			if(this.isEnabled())
				this.setEnabled(false);
		}
		else  {
			if(!this.isEnabled())
				this.setEnabled(true);
			loginContext = acl_obj.loginContext;
		}
		 
		currAcl = acl_obj; 
		// The checkboxes must be built before setPermString reads their selected states.
		setPermCBs();
		setPermString();
  	}
	
	/**
	 * The ACL is applied first so that permCBs exists before the entry's permissions are written
	 * into it.
	 */
	public void setAcl(Acl acl_obj, AclEntryItem entry) {
		setAcl(acl_obj);
		if(entry != null)
			setAclEntry(entry);
	}
	
  	/**
  	 * Disabling turns off every control, including the parent's action buttons. Enabling does not
  	 * turn everything on; it restores the per-type state through updateKeyInfo and
  	 * setComponentStates.
  	 */
  	public void setEnabled(boolean val) {
  		super.setEnabled(val);
  		
  		entryTypeLabel.setEnabled(val);
  		entryChoice.setEnabled(val);
		delegateCB.setEnabled(val);
		
		if(!val) {
			cellNameTF.setEditable(val);
			cellNameLabel.setEnabled(val);
			
			keyNameTF.setEditable(val);
	  		keyNameLabel.setEnabled(val);
	  		
	  		propBtn.setEnabled(val);
	  		moreBtn.setEnabled(val);

			if(setBtn != null)
				setBtn.setEnabled(val);
			if(addBtn != null)
				addBtn.setEnabled(val);
			if(modBtn != null)
				modBtn.setEnabled(val);
		}
		else {
			updateKeyInfo(entryChoice.getValue(), false);
			setComponentStates();
		}
		
		permPanel.setEnabled(val);
		permsCBPanel.setEnabled(val);
	}
	
	/**
	 * Drops the old boxes; with a null ACL the panel is left empty. Each new box is labelled with
	 * permStrings[i] and reports its changes to this panel.
	 */
	private void setPermCBs() {
	
		permsCBPanel.removeAll();
		if(currAcl != null) {
	
			int icount = currAcl.permChars.length();
			permCBs = new CglCheckbox[icount];
			for(int i = 0; i < icount; i++) { 
				permCBs[i] = new CglCheckbox("CB" + i, permsCBPanel, i);
				permCBs[i].setText(currAcl.permStrings[i]);
				permCBs[i].addItemListener(this);
				permsCBPanel.addToParent(permCBs[i]);
			}
			permsCBPanel.invalidate();
			this.validate();
		} 
	}

    // maps a delegate entry type to its plain type and sets the delegate checkbox
    private int getEntryType(int entry_type) {
		
		// check for object types
		switch(entry_type) {
		
			// Codes 5 and 9, paired with the mask_obj and unauthenticated labels, and code 10 keep
			// their value, but the delegate box is cleared and disabled.
			case 5:
			case 9:
			case 10:
				delegateCB.setSelected(false);
				delegateCB.setEnabled(false);
				break;
				
			// Codes 12 to 20 are the delegate codes produced by getEntryType(). Each maps back to
			// its plain code with the box ticked: 12 gives 0, 13 gives 3, 16 gives 4, and so on.
			case 12:
                delegateCB.setEnabled(true);
                delegateCB.setSelected(true);
				entry_type = 0;
				break;
                
			case 13:
                delegateCB.setEnabled(true);
                delegateCB.setSelected(true);
                entry_type = 3;
                break;
			
			case 14:
			    delegateCB.setEnabled(true);
                delegateCB.setSelected(true);
                entry_type = 6;
                break;
			
			case 15:
                delegateCB.setEnabled(true);
                delegateCB.setSelected(true);
                entry_type = 1;
                break;
			
			case 16:
			    delegateCB.setEnabled(true);
                delegateCB.setSelected(true);
                entry_type = 4;
                break;
			
			case 17:
			    delegateCB.setEnabled(true);
			    delegateCB.setSelected(true);
			    entry_type = 7;
			    break;
                
			case 18:
			    delegateCB.setEnabled(true);
			    delegateCB.setSelected(true);
			    entry_type = 2;
			    break;
			
			case 19:
			    delegateCB.setEnabled(true);
			    delegateCB.setSelected(true);
			    entry_type = 8;
			    break;
			
			case 20:
			    delegateCB.setEnabled(true);
			    delegateCB.setSelected(true);
			    entry_type = 11;
			    break;
			
			// Any other code is returned unchanged, with the delegate box enabled and cleared.
			default:
                delegateCB.setEnabled(true);
                delegateCB.setSelected(false);
                break;
		}
		
		return entry_type;
	}
  
    /**
     * Sets the label texts, enabled flags, editability and required flags of both fields for a
     * plain type code. Codes other than 3, 4, 6, 7 and 8 show the notRequired text on both labels
     * and lock both fields. clearText is true only when the user changes the type.
     */
    private void updateKeyInfo(int entry_type, boolean clearText) {
        
        String keyStr = notRequired;
        String cellStr = notRequired;
        boolean keyOk = false;
        boolean cellOk = false;

		if(clearText) {
			keyNameTF.setText("");
			cellNameTF.setText("");
		}

		// Only plain choice codes are handled here, so callers pass the choice value, never a
		// delegate code.
		switch(entry_type) {
		case 3:
            keyStr = userName;
            keyOk = true;
			break;
		case 4:
            keyStr = groupName;
            keyOk = true;
			break;
		case 6:
            cellStr = foreignCellName;
            keyStr = userName;
            keyOk = cellOk = true;
			break;
		case 7:
            cellStr = foreignCellName;
            keyStr = groupName;
            keyOk = cellOk = true;
			break;
		case 8:
            cellStr = foreignCellName;
            cellOk = true;
            break;
		}
		cellNameLabel.setText(cellStr);
		cellNameLabel.setEnabled(cellOk);
		cellNameTF.setEditable(cellOk);
		cellNameTF.setRequired(cellOk);
		
		keyNameLabel.setText(keyStr);
		keyNameLabel.setEnabled(keyOk);
		keyNameTF.setEditable(keyOk);
		keyNameTF.setRequired(keyOk);
        
    }

	/**
	 * Example: permChars "rwx" with only the middle box unticked gives "r-x" and the title "
	 * prefix  r-x  ". A null ACL gives an empty string and disables the checkbox panel.
	 */
	private void setPermString () {
		
		aclPerms = "";
		if(currAcl != null) {
			permsCBPanel.setEnabled(true);
			int icount = currAcl.permChars.length();
			for(int i = 0; i < icount; i++)  {
				if(! permCBs[i].isSelected() )
					aclPerms += "-";
				else 
					aclPerms += currAcl.permChars.charAt(i);
			}
		}
		else {
			permsCBPanel.setEnabled(false);
		}
		
		String title = "  " + aclPermsPrefix + "  " + aclPerms + "  ";
		permPanel.setBorder(new TitledBorder(title));
	}
	
	/**
	 * Switches on getEntryType(), so delegate codes are checked like their plain types. The cell
	 * is checked first: it must be non-empty and start with "/.../". User and group keys are then
	 * looked up in the registry, while foreign names are not. Other types pass. On false, errStr
	 * holds the message for getErrorString.
	 */
	public boolean verifyInfo() {
		
		boolean 	check_cell = false;
		boolean 	check_key  = false;
		boolean 	check_usr  = false;
		boolean 	check_grp  = false;
		
		String		err_val = null;
		
		switch(getEntryType()) {
			case 3:
			case 13:
				check_key = true;
				check_usr = true;
				err_val = "badUserName";
				break;
			
			case 4:
			case 16:
				check_key = true;
				check_grp = true;
				err_val = "badGroupName";
				break;
			case 6:
			case 14:
				check_key = true;
				check_cell = true;
				err_val = "badForeignUserName";
				break;
			case 7:
			case 17:
				check_key = true;
				check_cell = true;
				err_val = "badForeignGroupName";
				break;
			case 8:
			case 19:
				check_cell = true;
				err_val = "noForeignCell";
				break;
		}
		
		if(check_cell) {
			String cell_name = cellNameTF.getText().trim();
			if(cell_name.length() == 0) {
				errStr = DceError.formatErrStr(this, "noForeignCellName");
				return false;
			}
			if(! cell_name.startsWith("/.../")) {
				errStr = DceError.formatErrStr(this, "badForeignCellName", cell_name);
				return false;
			}
		}
		if(check_key) {
			String key_name = keyNameTF.getText().trim();
			if(key_name.length() == 0) {
				errStr = DceError.formatErrStr(this, err_val);
				return false;
			}
			if(check_usr) {
				// The new object is thrown away; only whether the lookup throws a DceException
				// matters.
				try {
				    new RgyPrincipal(
				            (SecRgy) loginContext.getContext(), key_name);
				}
				catch(DceException e) {
					errStr = DceError.formatErrStr(this, "userNotFound", key_name, e);
					// Marks the key field invalid so the bad name is shown on the field itself,
					// not only in errStr.
					keyNameTF.setValid(false);
					return false;
				}
			}
			if(check_grp) {
				try {
				    new RgyGroup((SecRgy) loginContext.getContext(), key_name);
				}
				catch(DceException e) {
					errStr = DceError.formatErrStr(this, "groupNotFound", key_name, e);
					keyNameTF.setValid(false);
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * A quick emptiness test used to enable the action buttons. It groups types as verifyInfo does
	 * but makes no registry lookup and no cell prefix check.
	 */
	public boolean checkInput() {

		String keyName = keyNameTF.getText().trim();
		String cellName = cellNameTF.getText().trim();

		switch(getEntryType()) {
		case 3:
		case 4:
        case 13:
        case 16:
        	if(keyName.length() == 0)
				return false;
			break;
        case 6:
		case 7:
        case 14:
        case 17:
        	if(cellName.length() == 0)
				return false;
			if(keyName.length() == 0)
				return false;
			break;
        case 8:
        case 19:
        	if(cellName.length() == 0)
				return false;
			break;
		}
		return true;
	}

	public String getErrorString() {
		return errStr;
	}
	
	public String getKeyName() {
	    return keyNameTF.getText().trim();
    }

	/**
	 * Cell "/.../c" with key "k" gives "/.../c/k"; an empty cell gives the bare key.
	 */
	public String getFullKeyValue() {

		String key_val = null;
		String cell_name = getCellName();
		if(cell_name.length() > 0)
			key_val = cell_name + '/' + getKeyName();
		else 
			key_val = getKeyName();
		return key_val;
	}	
	
	public String getCellName() {
		return cellNameTF.getText().trim();
	}

	/**
	 * Recomputes only when empty, so with a null ACL the string is rebuilt, and stays empty, on
	 * every call.
	 */
	public String getPermsString() {
		if(aclPerms.length() == 0)
			this.setPermString();
		return aclPerms;
	}
	
	/**
	 * Combines the choice value with the delegate box; for example, the group code 4 with the box
	 * ticked gives 16. Codes without a delegate variant, such as 5 and 9, come back unchanged.
	 */
	public int getEntryType() {
		
		int entry_type = entryChoice.getValue();
		
		if(delegateCB.isSelected()) {
			// map to the delegate variant of the chosen type
			switch(entry_type) {
			
				case 0:
					entry_type = 12;
					break;
				case 1:
					entry_type = 15;
					break;
				case 2:
					entry_type = 18;
					break;
				case 3:
					entry_type = 13;
					break;
				case 4:
					entry_type = 16;
					break;
				case 6:
					entry_type = 14;
					break;
				case 7:
					entry_type = 17;
					break;
				case 8:
					entry_type = 19;
					break;
				case 11:
					entry_type = 20;
					break;
			}
		}
		return entry_type;
	}
	
	/**
	 * Uses the plain choice value: the list button is enabled for user and group (3, 4), and the
	 * members button also needs a non-empty key. The set and add buttons follow checkInput, and
	 * the modify button also needs modifyOk.
	 */
	protected void setComponentStates() {
			
		if(ignoreEvents) 
			return;
			
		boolean propOk = false;
		boolean moreOk = false;

        int entType = entryChoice.getValue();        
		if(entType == 3 || entType == 4) {
			moreOk = true;
			if(keyNameTF.getText().trim().length() > 0)
				propOk = true;
		}
			
		propBtn.setEnabled(propOk);
		moreBtn.setEnabled(moreOk);
		
		if((setBtn != null) || (addBtn != null) || (modBtn != null)) {
			
			boolean inputOk = checkInput();
			if(setBtn != null)
				setBtn.setEnabled(inputOk);
			if(addBtn != null)
				addBtn.setEnabled(inputOk);
			if(modBtn != null)
				modBtn.setEnabled(modifyOk & inputOk);
		}
	}

    /**
     * ignoreEvents only blocks the button recomputation for this change; the key labels are not
     * updated here.
     */
    public void setEntryType(int val) {
		ignoreEvents = true;
        // update the choice value
        entryChoice.setValue(val);
		ignoreEvents = false;
	}
	
	public void setKey(String val) { 
		ignoreEvents = true;
		keyNameTF.setText(val); 
		ignoreEvents = false;
	}
	
	public void setCell(String val) { 
		ignoreEvents = true;
		cellNameTF.setText(val); 
		ignoreEvents = false;
	}
	
	/**
	 * Applies at most as many characters as there are checkboxes; a shorter string, such as "r"
	 * against three boxes, changes box 0 only and leaves the rest as they were. Reads currAcl, so
	 * an ACL must already be set.
	 */
	public void setPerms(String val) {
		
		ignoreEvents = true;  
		permsCBPanel.setEnabled(true);

		int icount = currAcl.permChars.length();
		if(val.length() < icount)
			icount = val.length();
		for(int i = 0; i < icount; i++) 
			permCBs[i].setSelected( (val.charAt(i) != '-') ? true : false);

		ignoreEvents = false;
		setPermString();
	}
	
	/**
	 * Any of the three may be null. States are recomputed at once, so the new buttons start in the
	 * right enabled state.
	 */
	public void setActionButtons(CglButton set_btn, CglButton add_btn, CglButton mod_btn) {
		
		setBtn = set_btn;
		addBtn = add_btn;
		modBtn = mod_btn;
		
		setComponentStates();		
	}

	public void setModifyOk(boolean val) {
		modifyOk = val;
	}
	
	/**
	 * Clearing currEntry means a later setAclEntry with the previous entry is not skipped.
	 * getEntryType(int) is called only for its effect on the delegate box.
	 */
	protected void handleChoice() {
		currEntry = null;
		updateKeyInfo(entryChoice.getValue(), true);
        this.getEntryType(entryChoice.getValue());
		setComponentStates();
	}

	/**
	 * Each list dialog is created once; windowUpdate gives it a loading thread before it is first
	 * shown, and later clicks reuse it. Foreign types only set errStr and open no dialog.
	 */
	protected void handleMore() {
		
		CglConstants.busyCursor(true);
		int entType = entryChoice.getValue();
		switch(entType) {
		case 3:
		case 13:
			if(userListDialog == null) {
				userListDialog = new ListDialog("UserListDialog", myFrame, true, true, true);
				userListDialog.addCglWindowListener(this);
				this.windowUpdate(new CglWindowEvent(userListDialog, CglWindowEvent.UPDATE));
			}
			userListDialog.setVisible(true);
			break;
		case 4:
		case 16:
			if(groupListDialog == null) {
				groupListDialog = new ListDialog("GroupListDialog", myFrame, true, true, true);
				groupListDialog.addCglWindowListener(this);
				this.windowUpdate(new CglWindowEvent(groupListDialog, CglWindowEvent.UPDATE));
			}
			groupListDialog.setVisible(true);
			break;
		case 6:
		case 7:
        case 14:
        case 17:
			errStr = DceError.formatErrStr(this, "noCrossCell");
			break;
		}
		CglConstants.busyCursor(false);
	}

	/**
	 * Member dialogs show names without selection. Their loading thread is made from the key text
	 * current when the dialog is first created.
	 */
	public void handleMembers() {
		
		CglConstants.busyCursor(true);
		int entType = entryChoice.getValue();
		switch(entType) {
		case 3:
        case 13:
			if(userMemberDialog == null) {
				userMemberDialog = new ListDialog("UserMemberDialog", myFrame, true, false, true);
				userMemberDialog.setSelectionMode(ViewBox.NO_SELECT);
				userMemberDialog.addCglWindowListener(this);
				this.windowUpdate(new CglWindowEvent(userMemberDialog, CglWindowEvent.UPDATE));
			}
			userMemberDialog.setVisible(true);
			break;
		case 4:
        case 16:
			if(groupMemberDialog == null) {
				groupMemberDialog = new ListDialog("GroupMemberDialog", myFrame, true, false, true);
				groupMemberDialog.addCglWindowListener(this);
				groupMemberDialog.setSelectionMode(ViewBox.NO_SELECT);
				this.windowUpdate(new CglWindowEvent(groupMemberDialog, CglWindowEvent.UPDATE));
			}
			groupMemberDialog.setVisible(true);
			break;
		}
		CglConstants.busyCursor(false);		
	}

	/**
	 * With verify false the registry checks are skipped and the entry is passed on as it stands.
	 * The type passed is the delegate-mapped code.
	 */
	public boolean applySettings(AclThread acl_thread, boolean verify) {
		
		if(verify && !verifyInfo())
			return false;
		acl_thread.setEntryData(getEntryType(), getKeyName(), getCellName(),getPermsString());	

		return true;
	}

	/**
	 * Only the two list dialogs give a selection. The chosen name goes into the key field, whose
	 * listener recomputes the button states, and the members button is enabled.
	 */
	public void windowApply(CglWindowEvent e) {

		Window w = e.getWindow();
		String key; 
		
		if(w == userListDialog || w == groupListDialog) {
			if((key = ((ListDialog) w).getSelectedString()) != null) {
				keyNameTF.setText(key);
	 	 		propBtn.setEnabled(true);
	 	 	}
		}
	} 
	
	public void windowCancel(CglWindowEvent e) {}
	
	/**
	 * Chooses a loading thread per dialog. The member threads take the current trimmed key text,
	 * while the list threads take only the registry context from the login context.
	 */
	public void windowUpdate(CglWindowEvent e) {

		Window w = e.getWindow();

		String name = keyNameTF.getText().trim();
		if(w == groupMemberDialog) {
			groupMemberDialog.setThread(new LoadGroupMemThread(name, groupMemberDialog, (SecRgy) loginContext.getContext()));
		}
		else if(w == userMemberDialog) 	{
			userMemberDialog.setThread(new LoadUserMemThread(name, userMemberDialog, (SecRgy) loginContext.getContext()));
		}
		else if(w == userListDialog) {
			userListDialog.setThread(new LoadUserThread(userListDialog, (SecRgy) loginContext.getContext()));
		}
		else if(w == groupListDialog) {
			groupListDialog.setThread(new LoadGroupThread(groupListDialog, (SecRgy) loginContext.getContext()));
		}
	}

	/**
	 * Called by the delegate and permission checkboxes. It refreshes the buttons and then rebuilds
	 * the permission string and title.
	 */
	public void itemStateChanged(ItemEvent e) {

		if (processingItem)
			return;

		processingItem = true;
		setComponentStates();
		setPermString();
		processingItem = false;
	}
}
