/*
 * Lets the user edit one ACL entry for one or more objects and runs the change on a background
 * AclThread. setData fills the read-only name and ACL type fields and passes the ACL and entry to
 * an AclEntryPanel. Each of the set, add and modify buttons calls handleApply with its own command
 * code. handleApply builds a new thread, registers the dialog and any added listeners on it, and
 * lets the panel write its settings into the thread. The thread is started only if the panel
 * accepts the settings, so setData must run before any button is pressed.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.border.BevelBorder;

public class AclEntryDialog extends CglDialog
                         implements AclCommandListener {
  /**
   * Thread from the latest apply; it is replaced on each handleApply and cleared by endAclThread.
   */
  private AclThread             currThread       = null;
  private Acl                   currAcl          = null;
  private AclEntryItem          currEntry        = null;
  private AclEntryPanel        aclEntryPanel    = null;
  private CglStatusBar          statusBar        = null;
  private CglFrame              myFrame          = null;
  /**
   * Objects the entry is applied to; set by setData and passed to each new thread.
   */
  private Vector                objList          = null;

  private int cmdType = AclThread.SET_ENTRY;

  private CglButton setBtn;
  private CglButton addBtn;
  private CglButton modBtn;

  private CglTextField objNameTF;
  private CglTextField aclTypeTF;

  /**
   * Extra listeners added to each thread after the dialog itself, in the order they were
   * registered.
   */
  private Vector aclListeners = new Vector();

  public AclEntryDialog(CglFrame parent) {
    super("AclEntryDialog", parent, false);
    myFrame = parent;
    build();
  }

  private void build() {
    CglFormLayout  fl = new CglFormLayout(super.workPanel, "fl");
    super.workPanel.setLayout(fl);

    statusBar = new CglStatusBar(this);
    addStatusBar(statusBar);


    //---- aclTypeTF ----
    int ival = ResourceFile.getInt(ancestors, "aclTypeMaxLen", 20);
    // The length comes from resources and falls back to 20 when the key is absent.
    aclTypeTF = new CglTextField("aclTypeTF", this, ival);
    super.workPanel.addToParent(aclTypeTF);
    aclTypeTF.setEditable(false);
    fl.setTopToParent(aclTypeTF);
    fl.setRightToParent(aclTypeTF);


    //---- aclTypeLabel ----
    CglLabel aclTypeLabel = new CglLabel("aclTypeLabel", this);
    super.workPanel.addToParent(aclTypeLabel);
    fl.setTopParallelTo(aclTypeLabel, aclTypeTF);
    fl.setBottomParallelTo(aclTypeLabel, aclTypeTF);
    // The type field is pinned to the top right with its label to its left, and the name field
    // fills the space between its own label and this one.
    fl.setRightTo(aclTypeLabel, aclTypeTF);


    //---- objNameLabel ----
    CglLabel objNameLabel = new CglLabel("objNameLabel", this);
    super.workPanel.addToParent(objNameLabel);
    fl.setTopToParent(objNameLabel);
    fl.setLeftToParent(objNameLabel);


    //---- objNameTF ----
    objNameTF = new CglTextField("objNameTF", this);
    super.workPanel.addToParent(objNameTF);
    objNameTF.setEditable(false);
    fl.setTopToParent(objNameTF);
    fl.setLeftTo(objNameTF, objNameLabel);
    fl.setRightTo(objNameTF, aclTypeLabel);
    fl.setBottomParallelTo(objNameLabel, objNameTF);


    aclEntryPanel = new AclEntryPanel(this);
    aclEntryPanel.setBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED));
    super.workPanel.addToParent(aclEntryPanel);
    // The entry panel fills the rest of the dialog below the header row.
    fl.setTopTo(aclEntryPanel, aclTypeTF);
    fl.setLeftToParent(aclEntryPanel);
    fl.setRightToParent(aclEntryPanel);
    fl.setBottomToParent(aclEntryPanel);

    // The stock OK and Apply buttons are replaced by the three command buttons below.
    removeButtonFromButtonPanel(super.okButton);
    removeButtonFromButtonPanel(super.applyButton);

    setBtn = addButtonToButtonPanel("setBtn");
    setBtn.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          handleApply(AclThread.SET_ENTRY);
        }
      }
    );


    addBtn = addButtonToButtonPanel("addBtn");
    addBtn.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          handleApply(AclThread.CREATE_ENTRY);
        }
      }
    );


    modBtn = addButtonToButtonPanel("modBtn");
    modBtn.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          handleApply(AclThread.MODIFY_ENTRY);
        }
      }
    );

    aclEntryPanel.setActionButtons(setBtn, addBtn, modBtn);
  }

  public AclEntryPanel getAclEntryPanel() {
    return aclEntryPanel;
  }

  /**
   * Wraps a single object in a one-element list so both overloads take the same path.
   */
  public void setData( ObjectItem obj, Acl acl_obj, AclEntryItem acl_entry) {
    Vector  obj_list =  new Vector( 1 );
    obj_list.addElement(obj);
    setData( obj_list, acl_obj, acl_entry);
  }

  public void setData( Vector obj_list, Acl acl_obj, AclEntryItem acl_entry) {
    // The busy cursor stays on while the fields and the panel are filled.
    CglConstants.busyCursor(true);

    //---- set objNameTF ----
    if (obj_list.size() == 1) {
      ObjectItem obj = (ObjectItem)obj_list.elementAt(0);
      objNameTF.setText( obj.getBaseName());
    }
    else {
      objNameTF.setText( ResourceFile.getString(this.ancestors, "multiObjLabel"));
    }
    aclTypeTF.setText( AclControl.getAclTypeString( acl_obj.aclType ));
    // The list reference itself is stored, so later changes by the caller are seen by handleApply.
    objList = obj_list;

    currAcl = acl_obj;
    currEntry = acl_entry;
    aclEntryPanel.setData( acl_obj, acl_entry);
    CglConstants.busyCursor(false);
  }

  public void setCommandType( int cmd_type) {
    cmdType = cmd_type;
  }

  public void addAclCommandListener( AclCommandListener val) {
    aclListeners.addElement(val);
  }

  /**
   * cmd_type is SET_ENTRY, CREATE_ENTRY or MODIFY_ENTRY, as wired to the buttons. setData must have
   * been called first or currAcl is null. The dialog listens first, then every registered listener
   * in the order added.
   */
  public void handleApply( int cmd_type) {
    // Each click gets a new thread, so no listener or data carries over from an earlier run.
    currThread = new AclThread( myFrame );
    currThread.addListener( this );
    for (int i = 0; i < aclListeners.size(); i++) {
      currThread.addListener( (AclCommandListener)aclListeners.elementAt( i));
    }
    currThread.setObjectData( objList, cmd_type);
    // The ACL type and permission characters come from the ACL given to setData.
    currThread.setAclData( currAcl.aclType, currAcl.getPermChars());
    // When the panel rejects its input, its error text is shown and the thread is never started.
    if (!aclEntryPanel.applySettings( currThread, true)) {
      CglMessageDialog.getErrorDialog(this, aclEntryPanel.getErrorString());
    }
    else {
      // The thread is linked to the status bar before it starts.
      statusBar.setActiveThread(currThread);
      currThread.start();
    }
  }

  /**
   * This requires a thread from handleApply, because currThread is null before the first apply and
   * after a previous call here.
   */
  public void endAclThread() {
    currThread.abort();
    currThread = null;
  }
}
