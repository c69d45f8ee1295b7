package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DcePanel;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ACL tab of the principal, group, org and policy dialogs: the ACLs of one object in an
 * AclPanel, with buttons to edit an entry (the ACL entry dialog) and to delete the selected ones.
 */
public class AclTab extends DcePanel implements ActionListener
{
  private AclPanel aclPanel = null;
  private CglButton editBtn = null;
  private CglButton deleteBtn = null;
  private ObjectItem currObj = null;

  public AclTab(CglContainer parent)
  {
    super("aclTab", parent);
    build();
  }

  private void build()
  {
    CglFormLayout fl = new CglFormLayout(this, "fl");
    setLayout(fl);

    CglPanel buttonPanel = new CglPanel("buttonPanel", this);
    buttonPanel.setLayout(new CglRowLayout());
    editBtn = new CglButton("editBtn", buttonPanel);
    editBtn.addActionListener(this);
    buttonPanel.addToParent(editBtn);
    deleteBtn = new CglButton("deleteBtn", buttonPanel);
    deleteBtn.addActionListener(this);
    buttonPanel.addToParent(deleteBtn);
    addToParent(buttonPanel);
    fl.setLeftToParent(buttonPanel);
    fl.setRightToParent(buttonPanel);
    fl.setBottomToParent(buttonPanel);

    // The panel finds its frame (for the entry dialog and the edit threads) through the container
    // given here; this tab is not yet in its dialog, so the dialog itself is given.
    aclPanel = new AclPanel(myParent);
    addToParent(aclPanel);
    fl.setTopToParent(aclPanel);
    fl.setLeftToParent(aclPanel);
    fl.setRightToParent(aclPanel);
    fl.setBottomTo(aclPanel, buttonPanel);

    // Edit is enabled once an ACL is read, delete when entries are selected.
    aclPanel.setActionButtons(null, null, null, deleteBtn);
    editBtn.setEnabled(false);
    deleteBtn.setEnabled(false);
  }

  /**
   * Shows the ACLs of an object, on the current ACL type when the object has it.
   *@param loginContext is the DCE login context of the object's cell
   *@param fullName is the full name of the object, for example /.../cell/sec/group/g1
   *@param objType is the ACL manager object type (see AclControl)
   */
  public void setData(LoginContext loginContext, String fullName, int objType)
  {
    // True only on the first call, since currObj is replaced right below whether or not the read
    // succeeds, so the ACL type setup further down runs at most once.
    boolean first = currObj == null;
    currObj = new ObjectItem(loginContext, fullName, objType);
    // The edit object is set before reading, so it points at the new object even when the read
    // below throws.
    aclPanel.setEditObject(currObj);
    try {
      aclPanel.setData(currObj);
      // Registry objects carry object ACLs (and initial ACLs on directories) only, so the entry
      // and child pointer types are hidden, as the Security Manager's ACL editor does; this is
      // done once an object is loaded, so that the tab change moves the table along.
      if (first) {
        aclPanel.setCurrentAclType(AclControl.OBJECT_ACL, true);
        aclPanel.hideAclTypes(AclControl.ENTRY_ACL | AclControl.CHILD_PTR_ACL);
      }
    } catch (DceException e) {
      showError("readAclErr", fullName, e);
    }
    // Edit is enabled only while the panel holds an ACL.
    editBtn.setEnabled(aclPanel.getAcl() != null);
  }

  /**
   * Passes straight through to the panel; setTab is handed on unchanged.
   */
  public void setCurrentAclType(int aclType, boolean setTab)
  {
    aclPanel.setCurrentAclType(aclType, setTab);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the two buttons of this tab are handled; events from any other source are ignored.
    if (e.getSource() == editBtn) {
      aclPanel.handleEdit();
    } else if (e.getSource() == deleteBtn) {
      aclPanel.handleDelete();
    }
  }
}
