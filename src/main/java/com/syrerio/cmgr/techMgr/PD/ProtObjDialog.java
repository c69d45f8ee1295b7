/*
 * A window for creating or editing a protected object through a PDContext, chosen by the mode
 * passed to the constructor. build() creates the fields, and setData fills them from a loaded
 * object. When no ACL or POP is attached, setData finds the one applied from the nearest ancestor
 * path and shows it as inherited. executeApply sends the fields to handleAdd or handleEdit, which
 * write only through the shared context and the loaded po. Document events on the name, ACL and
 * POP fields switch buttons on and off, and the lazily built list dialogs return a picked id
 * through windowApply.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Dialog for Protected Object create and edit.
 *
 * @see com.syrerio.pdlib.admin.ProtectedObject
 */

public class ProtObjDialog extends CglFrame implements ActionListener,
                                                       DocumentListener,
                                                       CglWindowListener
{

  /**
   * Set by setData(String, PDContext) or setContext; it must be set before loading, adding or the
   * ancestor lookups run.
   */
  PDContext context;

  /**
   * Serves as both the new object's name for add and the lookup key for the load button; its
   * document events drive setEnabledItems.
   */
  CglTextField nameTF;
  CglTextField descTF;
  CglButton loadButton;
  /**
   * Holds the id of the directly attached ACL; an empty field means none attached, and in edit
   * mode an empty field causes a detach.
   */
  CglTextField aclTF;
  CglButton aclPropButton;
  CglButton aclListButton;
  /**
   * Shows the id of the ACL found on the nearest ancestor when none is attached directly, with two
   * leading spaces.
   */
  CglLabel inheritedAclNameLabel;
  CglTextField popTF;
  CglButton popPropButton;
  CglButton popListButton;
  CglLabel inheritedPopNameLabel;
  CglCheckbox isPopAttachableCB;
  CglChoice typeChoice;
  /**
   * Created only when NameSpaceViewer.showExtendedAttrs is set and otherwise stays null, so every
   * use is guarded by the same flag.
   */
  AttrsPanel attrList;

  int type;        // NameSpaceViewer.ADD or EDIT
  /**
   * The object currently displayed, set by setData(ProtectedObject); it is null until something is
   * loaded, and handleEdit refuses to run without it.
   */
  ProtectedObject po;

  /**
   * Checked in build to decide whether the load button is created.
   */
  boolean addLoadButton = true;
  /**
   * Built on first use by handlePopList and then reused; windowApply tells it apart from the ACL
   * list by identity.
   */
  PopListDialog popListDialog = null;
  PolicyListDialog aclListDialog = null;


  public ProtObjDialog(CglFrame frame, int type) {

    super("ProtObjDialog", frame);

    // ADD selects the add title. Any other value gets the edit title.
    if (type == NameSpaceViewer.ADD)
      setTitle(ResourceFile.getString(ancestors, "ProtObjAddDialogTitle"));
    else
      setTitle(ResourceFile.getString(ancestors, "ProtObjEditDialogTitle"));

    // Assigned before build() because build reads it to make the name field read-only for EDIT.
    this.type = type;

    build();
    // This runs after build, so the name field ends up editable in both modes, overriding the
    // read-only setting made in build for EDIT.
    nameTF.setEditable(true);
  }


  /**
   * Opens the dialog in edit mode using the given admin name and password.
   */
  public static void main(String args[]) {

    // Exactly two arguments are required, the admin name and password; anything else prints usage
    // and exits.
    if (args.length != 2) {
      System.out.println("USAGE: java ...ProtObjDialog admin pwd");
      return;
    }

    try {
      // The native library must load before a PDContext is created; if it fails, the
      // UnsatisfiedLinkError is caught and printed.
      System.loadLibrary("pdlib");
      PDContext context = new PDContext(args[0], args[1]);

      // EDIT mode with no object loaded, so apply returns false until a name is typed and loaded.
      ProtObjDialog pod = new ProtObjDialog(null, NameSpaceViewer.EDIT);
      pod.setContext(context);

      pod.setVisible(true);
      // Empties the fields and disables load, ok and apply until a name is entered.
      pod.clearFields();
    } catch (UnsatisfiedLinkError e) {
      System.out.println(e);
    } catch (PDException f) {
      System.out.println(f);
    }
  }


  /**
   * Loads the protected object with the given name and displays it.
   */
  void setData(String poname, PDContext ctx) throws PDException {

    // Stored before loading so that the ancestor lookups, later applies and the reload in
    // handleEdit all use this context.
    context = ctx;

    clearFields();
    // Any PDException comes from this lookup and reaches the caller; the load button handler
    // reports it as loadPOErr.
    ProtectedObject po = new ProtectedObject(context, poname);
    setData(po);
  }


  /**
   * Displays the given protected object.
   */
  void setData(ProtectedObject po) {

    // Clearing comes before po is replaced, so no values from a previously shown object survive.
    clearFields();
    this.po = po;
    // With null the dialog stays cleared and po stays null, so edit-mode apply returns false.
    if (po == null) return;  // nothing to display

    nameTF.setText(po.getFullName());
    descTF.setText(po.getDescription());

    isPopAttachableCB.setSelected (po.isPopAttachable());
    typeChoice.setValue(po.getType());

    // An attached ACL fills aclTF; otherwise the inherited id goes to the label, e.g. an inherited
    // id "acl1" shows as "  acl1".
    PDAcl acl = po.getAcl();
    if (acl != null) {
      aclTF.setText(acl.getId());
    }
    else {
      // getAppliedAcl reads this.po, which is why po is assigned above before this call.
      String s = getAppliedAcl();
      if (s.length() > 0)
        s = new StringBuffer("  ").append(s).toString();
      inheritedAclNameLabel.setText(s);
    }

    Pop pop = po.getPop();
    if (pop != null) {
      popTF.setText(pop.getId());
    }
    else {
      String s = getAppliedPop();
      if (s.length() > 0)
        s = new StringBuffer("  ").append(s).toString();
      inheritedPopNameLabel.setText(s);
    }

    // Each value of each attribute becomes one row, so an attribute with three values adds three
    // AttrValue entries.
    if (NameSpaceViewer.showExtendedAttrs) {
      try {
        String attrs[] = po.getAttrs();
        for (int i = 0; i < attrs.length; i++) {
          String values[] = po.getAttrValues(attrs[i]);
          for (int j = 0; j < values.length; j++)
            attrList.addToList(new AttrValue(attrs[i], values[j]));
        }
      }
      // we could swallow this exception and just not display attrs
      // on loading
      catch (PDException e) {
        // Fields already filled above stay displayed; only the attribute list may be incomplete.
        NameSpaceViewer.showError(this, "loadPOAttrsErr", e);
      }
    }
  }


  /**
   * EDIT edits the loaded object. Any other mode value takes the add path.
   */
  public boolean executeApply() {

    // Stays false if the chosen handler fails; the finally block resets the cursor even when an
    // unchecked exception escapes.
    boolean r = false;

    try {
      CglConstants.busyCursor(true);
      if (type == NameSpaceViewer.EDIT)
        r = handleEdit();
      else
        r = handleAdd();  // ADD
    } finally {
      CglConstants.busyCursor(false);
    }

    return r;
  }


  private boolean handleAdd() {

    // An empty name is rejected with the noNameErr message before any call is made through the
    // context.
    String name = nameTF.getText();
    if (name.length() == 0) {
      String errMsg = ResourceFile.getString(ancestors, "noNameErr");
      CglMessageDialog.getErrorDialog(this, errMsg);
      return false;
    }

    try {
      String desc = descTF.getText();
      // This local shadows the dialog-mode field and holds the selected object-type constant.
      int type = typeChoice.getValue();

      // The object is created first; if a later step throws, the error is shown and false is
      // returned after the create has already run.
      ProtectedObject po = ProtectedObject.create(context, name, desc, type);


      po.setPopAttachable(isPopAttachableCB.isSelected());

      String acl = aclTF.getText();
      // An ACL is attached by id only when one was typed.
      if (acl.length() > 0)
        po.attachAcl(acl);

      String p = popTF.getText();
      if (p.length() > 0) {
        // The POP is attached from the POP side by using the new object's full name.
        Pop pop = new Pop(context, p);
        pop.attach(po.getFullName());
      }

      if (NameSpaceViewer.showExtendedAttrs) {
        // Only entries added in the list are written, one setAttrValue per attribute/value pair.
        Vector avs = attrList.getNewItems();
        for (int i = 0; i < avs.size(); i++) {
          AttrValue av = (AttrValue) avs.elementAt(i);
          po.setAttrValue(av.attr, av.value);
        }
      }
    }
    catch (PDException e) {
      CglMessageDialog.getErrorDialog(this, e.getMessage());
      return false;
    }

    // clear name field
    nameTF.setText("");
    // Only the name is cleared, so description, type, ACL and POP carry over to the next add, and
    // the empty name disables load, ok and apply.
    return true;
  }


  private boolean handleEdit() {

    // Without a loaded object there is nothing to compare the fields against.
    if (po == null)
      return false;

    try {
      // description
      String s = descTF.getText();
      // Each setting is written only when it differs from the loaded object.
      if (!s.equals(po.getDescription()))
        po.setDescription(s);

      // popAttachable
      if (isPopAttachableCB.isSelected() != po.isPopAttachable())
        po.setPopAttachable(isPopAttachableCB.isSelected());

      // Collects the errors reported by the POFunctions calls for both the ACL and the POP steps.
      CglMessageContainer msg = new CglMessageContainer();

      // ACL policy
      String aclid = aclTF.getText();
      // If an ACL is attached and the field is empty, it is detached; if the field holds another
      // id, that id is attached; with none attached, a non-empty field attaches it. E.g. attached
      // "a1" with field "a2" calls attachACLPolicy with "a2".
      PDAcl acl = po.getAcl();
      if (acl != null) {
        if (aclid.length() == 0)    // detach
          POFunctions.detachACLPolicy(msg, po.getFullName());
        else if (!acl.getId().equals(aclid))  // attach new
          POFunctions.attachACLPolicy(msg, po.getFullName(), aclid);
      }
      else if (aclid.length() > 0)     // attach
          POFunctions.attachACLPolicy(msg, po.getFullName(), aclid);

      // A reported problem stops before the POP, type and attribute steps, but description and
      // popAttachable changes are already written.
      if (msg.notEmpty()) {
        CglMessageDialog.getMessageDialog(this, msg);
        return false;
      }

      // pop
      String popid = popTF.getText();
      // Same decision as for the ACL; a detach passes the currently attached POP id.
      Pop pop = po.getPop();
      if (pop != null) {
        if (popid.length() == 0)    // detach
          POFunctions.detachPop(msg, po.getFullName(), pop.getId());
        else if (!pop.getId().equals(popid))  // attach new
          POFunctions.attachPop(msg, po.getFullName(), popid);
      }
      else if (popid.length() > 0)     // attach
          POFunctions.attachPop(msg, po.getFullName(), popid);

      // As with the ACL, a reported problem stops here and leaves the earlier changes written.
      if (msg.notEmpty()) {
        CglMessageDialog.getMessageDialog(this, msg);
        return false;
      }

      // type
      if (typeChoice.getValue() != po.getType()) {
        po.setType(typeChoice.getValue());
      }

      if (NameSpaceViewer.showExtendedAttrs) {
        // Added pairs are set first, then removed pairs are deleted.
        Vector avs = attrList.getNewItems();
        AttrValue av;
        for (int i = 0; i < avs.size(); i++) {
          av = (AttrValue) avs.elementAt(i);
          po.setAttrValue(av.attr, av.value);
        }
        avs = attrList.getRemovedItems();
        for (int i = 0; i < avs.size(); i++) {
          av = (AttrValue) avs.elementAt(i);
          po.deleteAttrValue(av.attr, av.value);
        }
      }

      // reload po - since it may be obsolete now
      setData(po.getFullName(), context);
    }
    catch (PDException e) {
      // Also reached when the reload fails, so false can come back after changes have already been
      // written.
      CglMessageDialog.getErrorDialog(this, e.getMessage());
      return false;
    }

    return true;
  }


  /**
   * Only stores the context; main uses it because no object is loaded there.
   */
  void setContext(PDContext ctx) {
    context = ctx;
  }


  /**
   * Clearing fires the name field's document events, so load, ok and apply become disabled.
   */
  void clearNameField() {
    nameTF.setText("");
  }


  /**
   * From CglWindowListener
   */
  public void windowApply(CglWindowEvent e) {
    // A list dialog's apply copies its single selected string into the matching field, whose
    // document listener then updates the property buttons.
    if (e.getWindow() == aclListDialog)
      aclTF.setText(aclListDialog.getSelectedString());
    else if (e.getWindow() == popListDialog)
      popTF.setText(popListDialog.getSelectedString());
  }

  /**
   * From CglWindowListener
   */
  public void windowCancel(CglWindowEvent e) {
  }

  /**
   * From CglWindowListener
   */
  public void windowUpdate(CglWindowEvent e) {
  }


  /**
   * From ActionListener
   */
  public void actionPerformed(ActionEvent e) {

    // The busy cursor covers every branch and is reset in the finally block.
    try {
      CglConstants.busyCursor(true);
      Object source = e.getSource();

      // Loads whatever name is typed; failures are shown with the loadPOErr message and leave the
      // cleared fields.
      if (source == loadButton) {
        try {
          setData(nameTF.getText(), context);
        } catch (PDException f) {
          NameSpaceViewer.showError(this, "loadPOErr", f);
        }
      }
      else if (source == aclPropButton)
        handleAclProperty();
      else if (source == aclListButton)
        handleAclList();
      else if (source == popPropButton)
        handlePopProperty();
      else if (source == popListButton)
        handlePopList();
      else
        super.actionPerformed(e);
    } finally {
      CglConstants.busyCursor(false);
    }

  }  // end actionPerformed


  /**
   * From DocumentListener
   */
  public void changedUpdate(DocumentEvent event) {
    // All three document events end in setEnabledItems, so button state follows every edit of the
    // name, ACL and POP fields.
    setEnabledItems();
  }

  /**
   * From DocumentListener
   */
  public void removeUpdate(DocumentEvent e) {
    setEnabledItems();
  }

  /**
   * From DocumentListener
   */
  public void insertUpdate(DocumentEvent e) {
    setEnabledItems();
  }


  void setEnabledItems() {

    // Load, ok and apply are enabled only while the name is non-empty; the property buttons need
    // an id in their field.
    loadButton.setEnabled(nameTF.getText().length() != 0);
    // Ok and apply copy the load button's state, which was just set from the name field.
    okButton.setEnabled(loadButton.isEnabled());
    applyButton.setEnabled(loadButton.isEnabled());
    aclPropButton.setEnabled(aclTF.getText().length() > 0);
    popPropButton.setEnabled(popTF.getText().length() > 0);
  }


  /**
   * With no ACL attached, the path is shortened one segment at a time, e.g. "/a/b/c" checks "/a/b"
   * and then "/a". The loop stops when the last slash is at index 0, so the root "/" is checked
   * separately.
   */
  private String getAppliedAcl() {

    // get inherited ACL
    PDAcl acl =  po.getAcl();
    ProtectedObject tmp_po;
    String aclName = "";

    if (acl == null) {
      try {
        String name = po.getFullName();
        int index = name.lastIndexOf("/");

        // For "/a", lastIndexOf("/") is 0, so the loop ends without building a ProtectedObject for
        // an empty name.
        while (index > 0){
          name = name.substring(0, index);
          tmp_po = new ProtectedObject(context, name);
          acl = tmp_po.getAcl();
          if (acl != null)
            break;

          index = name.lastIndexOf("/");
        } //while

        // We have checked all the ancestors and no ACL is attached to the
        // them, check the root level ACL.
        if (acl == null){
          // Runs only when no ancestor had an ACL.
          tmp_po = new ProtectedObject(context, "/");
          acl = tmp_po.getAcl();
        }
      }
      catch (PDException e) {
        // A lookup failure prints a stack trace and the method returns an empty string.
        e.printStackTrace();
      }
    }

    // An empty string means no ACL was found, and setData then leaves the inherited label empty.
    return (acl != null) ? acl.getId() : "";
  }


  /**
   * Same ancestor walk as getAppliedAcl, but it reads the POP.
   */
  private String getAppliedPop() {

    // get inherited POP
    Pop pop =  po.getPop();
    ProtectedObject tmp_po;
    String popName = "";

    if (pop == null) {
      try {
        String name = po.getFullName();
        int index = name.lastIndexOf("/");

        // The loop condition index > 0 stops before the root, which is checked after the loop.
        while (index > 0){
          name = name.substring(0, index);
          tmp_po = new ProtectedObject(context, name);
          pop = tmp_po.getPop();
          if (pop != null)
            break;

          index = name.lastIndexOf("/");
        } //while

        // We have checked all the ancestors and no POP is attached to the
        // them, check the root level POP.
        if (pop == null){
          tmp_po = new ProtectedObject(context, "/");
          pop = tmp_po.getPop();
        }
      }
      catch (PDException e) {
        e.printStackTrace();
      }
    }

    // Returns an empty string when no POP is attached anywhere up to and including the root.
    return (pop != null) ? pop.getId() : "";

  }


  private void handleAclProperty() {

    // Opens the ACL editor for the id typed in the field; the button is enabled only when that
    // field is non-empty.
    NameSpaceViewer.showAclEditDialog(this, aclTF.getText());

  }


  private void handleAclList() {

    // Built once, set to single selection, and registered with this window so windowApply receives
    // the pick.
    if (aclListDialog == null) {
      aclListDialog = new PolicyListDialog(this);
      aclListDialog.setSelectionMode(ViewBox.SINGLE_SELECT);
      aclListDialog.addCglWindowListener(this);
    }

    // Later clicks reuse the same dialog.
    aclListDialog.setVisible(true);
  }


  private void handlePopProperty() {

    NameSpaceViewer.showPopEditDialog(this, popTF.getText());

  }


  private void handlePopList() {

    // Built once like the ACL list and reported back through windowApply.
    if (popListDialog == null) {
      popListDialog = new PopListDialog(this);
      popListDialog.setSelectionMode(ViewBox.SINGLE_SELECT);
      popListDialog.addCglWindowListener(this);
    }

    popListDialog.setVisible(true);
  }


  /**
   * Clears all fields and disables the load, ok and apply buttons.
   */
  private void clearFields() {

    // These setText calls fire the document listeners, and the explicit disables at the end leave
    // load, ok and apply off.
    nameTF.setText("");
    descTF.setText("");
    isPopAttachableCB.setSelected(false);
    aclTF.setText("");
    popTF.setText("");
    typeChoice.setSelectedBaseItem("");

    inheritedAclNameLabel.setText("");
    inheritedPopNameLabel.setText("");

    // attrList exists only under this flag.
    if (NameSpaceViewer.showExtendedAttrs)
      attrList.clearList();

    loadButton.setEnabled(false);
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
  }


  /**
   * Creates the components of this dialog.
   */
  private void build() {

    addButtonPanel();

    // This layout arranges the name row and the tabbed pane inside workPanel.
    CglLabelTextLayout ltl = new CglLabelTextLayout(workPanel, "ltl", true);
    workPanel.setLayout(ltl);

    // name row (label,tf,button)

    CglLabel nameLabel = new CglLabel("nameLabel", this);  // label
    nameTF = new CglTextField("nameTF", workPanel);        // text field
    // Typing in the name field updates the load, ok and apply buttons.
    nameTF.getDocument().addDocumentListener(this);
    if (type == NameSpaceViewer.EDIT)
      nameTF.setEditable (false);
    workPanel.addToParent(nameLabel);
    workPanel.addToParent(nameTF);

    // Places the name field beside its label.
    ltl.relateItems(nameLabel, nameTF, null, true);

    // The load button sits at the right edge with the same top and bottom as the name field, and
    // the field's right edge stops against it.
    if (addLoadButton) {
      loadButton = new CglButton("loadButton", workPanel);  // button
      loadButton.addActionListener(this);
      workPanel.addToParent(loadButton);

      ltl.setRightToParent(loadButton);
      ltl.setTopParallelTo(loadButton, nameTF);
      ltl.setBottomParallelTo(loadButton, nameTF);

      ltl.setRightTo(nameTF, loadButton);
    }

    // tabbed pane
    CglTabbedPane tabManager = new CglTabbedPane("tabManager", workPanel);
    workPanel.addToParent(tabManager);
    ltl.setLeftToParent(tabManager);
    ltl.setRightToParent(tabManager);
    // The tabbed pane starts 8 below the name field and fills the rest of the panel.
    ltl.setTopTo(tabManager, nameTF, 8);
    ltl.setBottomToParent(tabManager);

    // commonPanel - first in the tabbed pane
    CglPanel commonPanel = new CglPanel("commonPanel", workPanel);
    CglLabelTextLayout ltl2 = new CglLabelTextLayout(workPanel, "ltl2", true);
    commonPanel.setLayout(ltl2);

    // description row
    CglLabel descLabel = new CglLabel("descLabel", this);
    descTF = new CglTextField("descTF", commonPanel);
    commonPanel.addToParent(descLabel);
    commonPanel.addToParent(descTF);

    ltl2.relateItems(descLabel, descTF, null, true);
    // The description row sits 8 below the top of the common panel.
    ltl2.setTopToParent(descTF, 8);

    // type row
    CglLabel typeLabel = new CglLabel("typeLabel", commonPanel);
    typeChoice = new CglChoice("typeChoice", commonPanel);
    // Each label is paired with a ProtectedObject type constant, and getValue and setValue work
    // with those constants.
    typeChoice.addItem("unknown", ProtectedObject.IVADMIN_PROTOBJ_TYPE_UNKNOWN);
    typeChoice.addItem("domain", ProtectedObject.IVADMIN_PROTOBJ_TYPE_DOMAIN);
    typeChoice.addItem("file", ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE);
    typeChoice.addItem("program", ProtectedObject.IVADMIN_PROTOBJ_TYPE_PROGRAM);
    typeChoice.addItem("dir", ProtectedObject.IVADMIN_PROTOBJ_TYPE_DIR);
    typeChoice.addItem("junction", ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT);
    typeChoice.addItem("webseal_svr", ProtectedObject.IVADMIN_PROTOBJ_TYPE_WEBSEAL_SVR);
    typeChoice.addItem("netseal_svr", ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_SVR);
    typeChoice.addItem("extern_auth_svr", ProtectedObject.IVADMIN_PROTOBJ_TYPE_EXTERN_AUTH_SVR);
    typeChoice.addItem("http_svr", ProtectedObject.IVADMIN_PROTOBJ_TYPE_HTTP_SVR);
    typeChoice.addItem("non_exist_obj", ProtectedObject.IVADMIN_PROTOBJ_TYPE_NON_EXIST_OBJ);
    typeChoice.addItem("container", ProtectedObject.IVADMIN_PROTOBJ_TYPE_CONTAINER);
    typeChoice.addItem("leaf", ProtectedObject.IVADMIN_PROTOBJ_TYPE_LEAF);
    typeChoice.addItem("port", ProtectedObject.IVADMIN_PROTOBJ_TYPE_PORT);
    typeChoice.addItem("app_container", ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_CONTAINER);
    typeChoice.addItem("app_leaf", ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_LEAF);
    typeChoice.addItem("mgmt_obj", ProtectedObject.IVADMIN_PROTOBJ_TYPE_MGMT_OBJ);
    typeChoice.addItem("netseal_net", ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_NET);

    commonPanel.addToParent(typeLabel);
    commonPanel.addToParent(typeChoice);

    // The type row goes under the description field, and the checkbox follows 8 below it,
    // left-aligned with the choice.
    ltl2.relateItems(typeLabel, typeChoice, descTF, false);
    ltl2.setTopTo(typeChoice, descTF, 8);

    // popAttachable check box
    isPopAttachableCB = new CglCheckbox("isPopAttachableCB", commonPanel);
    commonPanel.addToParent(isPopAttachableCB);
    ltl2.setTopTo(isPopAttachableCB, typeChoice, 8);
    ltl2.setLeftParallelTo(isPopAttachableCB, typeChoice);

    // ACL/POP properties
    String propBorderTitle = ResourceFile.getString(ancestors, "propBorderTitle");
    // The title comes from the resource file under propBorderTitle.
    TitledBorder tborder = new TitledBorder(propBorderTitle);

    CglPanel propPanel = new CglPanel("propPanel", this);
    propPanel.setBorder(tborder);
    commonPanel.addToParent(propPanel);

    ltl2.setTopTo(propPanel, isPopAttachableCB, 8);
    ltl2.setLeftToParent(propPanel);
    ltl2.setRightToParent(propPanel);

    CglLabelTextLayout ppLayout = new CglLabelTextLayout(propPanel, "ppLayout", true);
    propPanel.setLayout(ppLayout);

    // aclTF, aclPropButton and aclListButton row

    CglLabel aclLabel = new CglLabel("aclLabel", propPanel);
    aclTF = new CglTextField("aclTF", commonPanel, 20);
    // Edits to the ACL id turn the ACL property button on and off.
    aclTF.getDocument().addDocumentListener(this);

    propPanel.addToParent(aclLabel);
    propPanel.addToParent(aclTF);

    ppLayout.relateItems(aclLabel, aclTF, null, false);

    aclPropButton = new CglButton("aclPropButton", propPanel);
    aclPropButton.addActionListener(this);

    aclListButton = new CglButton("aclListButton", propPanel);
    aclListButton.addActionListener(this);

    propPanel.addToParent(aclPropButton);
    propPanel.addToParent(aclListButton);

    ppLayout.setTopParallelTo(aclPropButton, aclTF);
    ppLayout.setBottomParallelTo(aclPropButton, aclTF);

    // Left to right the row is field, list button, then property button at the right edge, with
    // both buttons matching the field's height.
    ppLayout.setRightTo(aclTF, aclListButton);
    ppLayout.setRightTo(aclListButton, aclPropButton);
    ppLayout.setRightToParent(aclPropButton);

    ppLayout.setTopParallelTo(aclListButton, aclTF);
    ppLayout.setBottomParallelTo(aclListButton, aclTF);

    // inherited ACL row

    CglLabel inheritedAclLabel = new CglLabel("inheritedAclLabel", propPanel);
    inheritedAclNameLabel = new CglLabel("inheritedAclNameLabel", propPanel);
    propPanel.addToParent(inheritedAclLabel);
    propPanel.addToParent(inheritedAclNameLabel);

    // The inherited ACL row sits under the ACL field.
    ppLayout.relateItems(inheritedAclLabel, inheritedAclNameLabel, aclTF, false);

    // popTF, popPropButton and popListButton row

    CglLabel popLabel = new CglLabel("popLabel", propPanel);
    popTF = new CglTextField("popTF", commonPanel, 20);
    popTF.getDocument().addDocumentListener(this);
    propPanel.addToParent(popLabel);
    propPanel.addToParent(popTF);

    ppLayout.relateItems(popLabel, popTF, inheritedAclLabel, false);
    // The POP row starts 10 below the inherited ACL row.
    ppLayout.setTopTo(popTF, inheritedAclLabel, 10);

    popPropButton = new CglButton("popPropButton", propPanel);
    popPropButton.addActionListener(this);

    popListButton = new CglButton("popListButton", propPanel);
    popListButton.addActionListener(this);
    propPanel.addToParent(popPropButton);
    propPanel.addToParent(popListButton);

    ppLayout.setTopParallelTo(popPropButton, popTF);
    ppLayout.setBottomParallelTo(popPropButton, popTF);

    // The POP row uses the same field, list button, property button order as the ACL row.
    ppLayout.setRightTo(popTF, popListButton);
    ppLayout.setRightTo(popListButton, popPropButton);
    ppLayout.setRightToParent(popPropButton);

    ppLayout.setTopParallelTo(popListButton, popTF);
    ppLayout.setBottomParallelTo(popListButton, popTF);

    // inherited POP row

    CglLabel inheritedPopLabel = new CglLabel("inheritedPopLabel", propPanel);
    inheritedPopNameLabel = new CglLabel("inheritedPopNameLabel", propPanel);
    propPanel.addToParent(inheritedPopLabel);
    propPanel.addToParent(inheritedPopNameLabel);

    // The inherited POP row sits under the POP field.
    ppLayout.relateItems(inheritedPopLabel, inheritedPopNameLabel, popTF, false);

    // The common panel becomes the first tab.
    tabManager.addToParent(commonPanel);

    // attribute panel if any - second in the tabbed pane
    if (NameSpaceViewer.showExtendedAttrs) {
      attrList = new com.syrerio.cmgr.techMgr.PD.AttrsPanel("attrList", workPanel);
      tabManager.addToParent(attrList);
    }

  }  // end build()

}
