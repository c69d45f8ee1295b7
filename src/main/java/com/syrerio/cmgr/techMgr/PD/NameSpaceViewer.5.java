package com.syrerio.cmgr.techMgr.PD;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.PD.PermissionBBData;
import com.syrerio.cmgr.common.PD.PolicyBBData;
import com.syrerio.cmgr.common.PD.PolicyEntryBBData;
import com.syrerio.cmgr.common.PD.PopBBData;
import com.syrerio.cmgr.common.PD.ProtectedBBData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

public class NameSpaceViewer extends CglSplitPane implements 
         TechMgrViewer,
         ActionListener, 
         LoginListener, 
         LoadListener,
         ViewBoxListener, OutlineViewListener, 
         ItemListener,
         DragGestureListener, DropTargetListener,
         PDListener, PolicyListener, PopListener, POListener, 
         CglThreadListener   {

   protected static TechMgr frame = null;
   static ViewBox outlineBox = null;
   protected OutlineDetailView outlineView = null;
   static ViewBox listBox = null;
   protected CglStatusBar statusBar = null;
   protected IconView iconView = null;
   protected ListView listView = null;
   protected FieldView fieldView = null;
   protected EditJunction ej = null;
   protected PolicyAddDialog pad = null;
   protected PolicyEntryDialog ped = null;
   protected ProtObjDialog protObjDialog = null;
   protected static PopDialog popAddDialog = null;
   protected SearchDialog sd = null;
   protected PDBrowser bw = null;
   protected GotoDialog gd = null;
   protected static LoginContext loginContext = null;
   static CglThread currentThread = null;


/**
 * Fills the junction editor with the names of the services under "/WebSEAL/" in the outline. The
 * list is empty if that node is missing or has no children.
 */
public void editJunction(final PDProtectedData item) {
   /*
    * Get the list of defined WebSEAL services.
    */
   final ProtectedItem pitem = findPOInOutline("/WebSEAL/");
   final Vector ws = new Vector();

   if (pitem != null) {
      final Vector children = ((ViewBoxItem) pitem).getChildren();
      for (int i = 0; children != null && i < children.size(); i++) {
         ws.addElement(((ProtectedItem) children.
                        elementAt(i)).getName());
      }
   }

   // The editor is created once and reused. Without the junction component no editor is made and
   // an error is shown, so this check runs again on the next call.
   if (ej == null) {
      if (!JunctionCP.junctionCPExists()) {
         final String errMsg = ResourceFile.getString (super.ancestors,
                                                       "junctionCPNotFound",
                                                       "junctionCPNotFound");
          CglMessageDialog.getErrorDialog(this, errMsg);
         return;
      }

      ej = new EditJunction(frame, this, 2);
   }

   // The editor is only shown when setData accepts the data.
   if (ej.setData(ws, item)){
      ej.setVisible(true);
   }
}


private void createPop() {
   if (popAddDialog == null) {
      popAddDialog = new PopDialog(frame, 0,
                (PDContext) loginContext.getContext());
   }

   // Passing a null Pop resets the shared dialog for a new entry, so nothing is left over from an
   // earlier clone.
   popAddDialog.setData((Pop) null);
   ((CglFrame) popAddDialog).setVisible(true);
}


private void clonePop(PDPopData data) {
   if (popAddDialog == null) {
      popAddDialog = new PopDialog(frame, 0,
                (PDContext) loginContext.getContext());
   }

   try {
      popAddDialog.setData(data.getName());
      // The source pop's settings are loaded and its name is cleared, so the clone has to be given
      // a new name. On a PDException the dialog is not shown.
      popAddDialog.clearNameField();
   } catch (PDException e) {
      CglMessageDialog.getErrorDialog(this,e.getMessage());
      return;   //Found an error...
   }

   ((CglFrame) popAddDialog).setVisible(true);
}


private void createPolicy() {
   if (pad == null) {
      pad = new PolicyAddDialog(frame);
   }

   // Mode 0 is used for creating here and mode 1 for cloning below. The same dialog object serves
   // both.
   pad.setData(0, (String) null);
   ((CglDialog) pad).setVisible(true);
}


private void clonePolicy(PDPolicyData item) {
   if (pad == null) {
      pad = new PolicyAddDialog(frame);
   }

   pad.setData(1, item.getName());
   ((CglDialog) pad).setVisible(true);
}


private void editPolicy(PDPolicyData data) {
   showAclEditDialog(frame, data.getName());
}


private void editProtectedObject(PDProtectedData data) {
   if (protObjDialog == null) {
      protObjDialog = new ProtObjDialog(frame, 2);
   }

   try {
      ((CglFrame) protObjDialog).setVisible(true);
      // The dialog is shown before its data is loaded, so it is already visible if setData throws.
      protObjDialog.setData(data.getFullName(), getCurrentPDContext());
   } catch (PDException e) {
      CglMessageDialog.getErrorDialog(this, e.getMessage());
   }
}


private void editHtml(PDProtectedData data) {
   if (bw == null) {
      bw = new PDBrowser(frame);
   }

   bw.setData(data);
   ((CglFrame) bw).setVisible(true);
}


/**
 * Mode 0 is create, 1 is clone and 2 is edit for the shared entry dialog. Clone and edit pass the
 * entry's own ACL id.
 */
private void createPolicyEntry(String aclName) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   ped.setData(0, aclName, null);
   ((CglDialog) ped).setVisible(true);
}


private void clonePolicyEntry(PDPolicyEntryData item) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   final PDAcl acl = item.getAcl();
   ped.setData(1, acl.getId(), item);
   ((CglDialog) ped).setVisible(true);
}

private void editPolicyEntry(PDPolicyEntryData item) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   final PDAcl acl = item.getAcl();
   ped.setData(2, acl.getId(), item);
   ((CglDialog) ped).setVisible(true);
}


private void editPop(PDPopData item) {
   showPopEditDialog(frame, item);
}


protected void editPermission(final PDProtectedData data) {
   showAclEditDialog(frame, data);
}


public void handleIcon() {
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != iconView) {
      listBox.setCurrentView(iconView);
   }
}


public void handleList() {
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != listView) {
      listBox.setCurrentView(listView);
   }
}


public void handleDetails() {
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != fieldView) {
      listBox.setCurrentView(fieldView);
   }
}


/**
 * Deletes the selection in two passes: policies, protected objects and pops one at a time, then
 * policy entries grouped by their parent ACL. An entry whose own policy is also selected is
 * dropped from the second pass, since deleting the policy takes the entry with it.
 */
public void handleDelete() {
   final Vector items = getSelectedItems();
   final Vector peItems = new Vector();
   final Vector pItems = new Vector();

   for (int i = 0; i < items.size(); i++) {
      boolean found = false;
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         final PDAcl acl = ((PDPolicyEntryData)((ViewBoxItem) item).getData()).
                           getAcl();

         for (int j = 0; j < items.size(); j++) {
            if (items.elementAt(j) instanceof PolicyItem) {
               final PDAcl selAcl = ((PDPolicyData) ((PolicyItem) items.elementAt(j))
                            .getData()).getAcl();

               // Compared by reference, so the entry is only skipped when its data holds the very
               // same PDAcl object as the selected policy.
               if (acl == selAcl) {
                  found = true;

                  break; //Policy of this entry has been selected already.
               }
            }
         }

         if (!found) {
            peItems.addElement(item);

            // Each parent ACL is listed once, even when several of its entries are selected.
            if (!pItems.contains(acl)) {
               pItems.addElement(acl);
            }
         }
      }
   }

   // The res value is the last dialog answer. Until the user gives the answer 2, every item asks
   // for its own confirmation. The answer 4 skips that item and 16 cancels the rest of the
   // deletion, including the policy entries not yet handled.
   int res = 8;
   final CglMessageContainer msg = new CglMessageContainer();

   for (int i = 0; i < items.size(); i++) {
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         continue;   //Skip policy entries
      }

      if (res != 2) {
         final String s = ResourceFile.getParameterizedString(super.ancestors,
                                                          "delStr",
                                                          ((ViewBoxItem) item)
                                                          .getName(),
                                                          "delStr");
         res = CglYesNoDialog.getComplexYesNo(this, s);

         if (res == 4) {
            continue;
         } else if (res == 16) {
            return;
         }
      }

      // Selected protected objects are matched here, but nothing is deleted for them in this
      // branch.
      if (item instanceof ProtectedItem) {
         final PDProtectedData data = (PDProtectedData)
                                      ( (ViewBoxItem) item).getData();
      } else if (item instanceof PolicyItem) {
         PolicyList.delete(msg, (PDPolicyData)
                           ( (ViewBoxItem) item).getData());
      } else if (item instanceof PopItem) {
         PopFunctions.delete(msg, ((PDPopData)
                                   ( (ViewBoxItem) item).getData())
                                    .getName());
      }
   }


   // Two message parameters are used: slot 0 holds the entry name and slot 1 the parent ACL id.
   // Slot 1 is set once per ACL and slot 0 once per entry.
   final Vector params = new Vector(2);
   params.addElement("");
   params.addElement("");

   for (int i = 0; i < pItems.size(); i++) {
      final PDAcl parent = (PDAcl) pItems.elementAt(i);
      params.setElementAt(parent.getId(), 1);

      final Vector delv = new Vector();

      for (int j = 0; j < peItems.size(); j++) {
         final PolicyEntryItem item = (PolicyEntryItem) peItems.elementAt(j);
         final PDPolicyEntryData data = (PDPolicyEntryData)
                                        ( (ViewBoxItem) item).getData();

         if (data.getAcl() == parent) {
            params.setElementAt(item.getPEName(), 0);

            // The answer 2 from the first pass carries over, so entries are then deleted without
            // asking again.
            if (res != 2) {
               final String s = ResourceFile.getParameterizedString(
                                            super.ancestors, "delPolicyEntryStr",
                                            params, "delPolicyEntryStr");
               res = CglYesNoDialog.getComplexYesNo(this, s);

               if (res == 4) {
                  continue;
               } else if (res == 16) {
                  return;
               }
            }

            delv.addElement( ( (PDPolicyEntryData)
                              ( (ViewBoxItem) item).getData()).
                            getEntry());
            // The delv list builds up across the entries of one ACL and is passed in full on every
            // call. For example, with entries A and B of one ACL, the calls get [A] and then [A,
            // B].
            PolicyList.policyEntryDelete(msg, parent.getId(), delv);

         }
      }
   }

   if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
   }

}


/**
 * Only the single selected item goes to the buffer, always wrapped as protected-object data.
 */
public void handleCut() {
   final PDItem item = getSelectedItem();
   final Vector v = new Vector();
   v.addElement(( (ViewBoxItem) item).getData());
   TechMgr.getPasteBuffer().cutInto(new ProtectedBBData(this, v));
}


public void handleCopy() {
   final Vector v = new Vector();
   final Vector items = getSelectedItems();
   boolean isPe = false;
   boolean isPolicy = false;
   boolean isPo = false;
   boolean isPop = false;

   for (int i = 0; i < items.size(); i++) {
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         isPe = true;
      } else if (item instanceof PolicyItem) {
         isPolicy = true;
      } else if (item instanceof ProtectedItem) {
         isPo = true;
      } else if (item instanceof PopItem) {
         isPop = true;
      }

      v.addElement( ( (ViewBoxItem) item).getData());
   }

   // When the selection is mixed, one buffer type is used for all items, in this order of
   // priority: policy entries, then policies, then protected objects, then pops. Items of the
   // other kinds are still added to the vector.
   if (isPe) {
      TechMgr.getPasteBuffer().copyInto(new PolicyEntryBBData(this, v));
   } else if (isPolicy) {
      TechMgr.getPasteBuffer().copyInto(new PolicyBBData(this, v));
   } else if (isPo) {
      TechMgr.getPasteBuffer().copyInto(new ProtectedBBData(this, v));
   } else if (isPop) {
      TechMgr.getPasteBuffer().copyInto(new PopBBData(this, v));
   }
}


/**
 * Pastes the buffer contents onto every selected item. What happens depends on the buffer type,
 * its flavor and the type of the first selected item. The first item stands for the whole
 * selection, and an empty selection makes the elementAt(0) lookups fail. The buffer is released on
 * success and on both caught exceptions.
 */
public void handlePaste() {
   final Vector items = getSelectedItems();
   final CglMessageContainer msg = new CglMessageContainer();
   final Vector datav = new Vector();

   for (int i = 0; i < items.size(); i++) {
      datav.addElement(((PDItem) items.elementAt(i)).getData());
   }

   try {
      final BBoardData bbdata = TechMgr.getPasteBuffer().getData(this);

      if (bbdata instanceof PermissionBBData) {
         if (bbdata.isDataFlavorSupported(PermissionBBData.permissionFlavor)) {
            final PDPermissionData data = (PDPermissionData) bbdata.
                    getTransferData(PermissionBBData.permissionFlavor);
            PolicyList.addPermission(msg, datav, data);
         } else if (bbdata.isDataFlavorSupported(PermissionBBData.
                 permissionListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PermissionBBData.permissionListFlavor);
            PolicyList.addPermissions(msg, datav, data);
         }
      } else if (bbdata instanceof PolicyEntryBBData) {
         if (bbdata.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) {
            final PDPolicyEntryData data = (PDPolicyEntryData) bbdata.
                    getTransferData(PolicyEntryBBData.policyEntryFlavor);

            // The selection is assumed to hold a single kind of item, since only the first
            // element's type is checked.
            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               for (int i = 0; i < datav.size(); i++) {
                  PolicyList.addPermissions(msg,
                                            (PDPolicyEntryData) datav.elementAt(
                          i), data);
               }
            } else if (datav.elementAt(0) instanceof PDPolicyData) {
               PolicyList.addPolicyEntry(msg, datav, data);
            }
         } else if (bbdata.isDataFlavorSupported(PolicyEntryBBData.
                 policyEntryListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PolicyEntryBBData.policyEntryListFlavor);

            if (datav.elementAt(0) instanceof PDPolicyData) {
               PolicyList.addPolicyEntries(msg, datav, data);
            }
         }
      } else if (bbdata instanceof PolicyBBData) {
         if (bbdata.isDataFlavorSupported(PolicyBBData.policyFlavor)) {
            final PDPolicyData data = (PDPolicyData) bbdata.
                    getTransferData(PolicyBBData.policyFlavor);

            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               PolicyList.addPolicyEntries(msg, data, datav);
            } else if (datav.elementAt(0) instanceof PDPolicyData) {
               for (int i = 0; i < datav.size(); i++) {
                  PolicyList.addPolicyEntries(msg,
                                              (PDPolicyData) datav.elementAt(i),
                                              data);
               }
            } else if (datav.elementAt(0) instanceof PDProtectedData) {
               addPolicy(datav, data);
            }
         } else if (bbdata.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PolicyBBData.policyListFlavor);

            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               PolicyList.addPolicyEntries(msg, data, datav);
            }
         }
      } else if (bbdata instanceof PopBBData) {
         if (bbdata.isDataFlavorSupported(PopBBData.popFlavor)) {
            final PDPopData data = (PDPopData) bbdata.
                                   getTransferData(PopBBData.popFlavor);

            if (datav.elementAt(0) instanceof PDProtectedData) {
               addPop(datav, data);
            }
         }
      } else if (bbdata instanceof ProtectedBBData) {
         if (bbdata.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)
                 && datav.elementAt(0) instanceof PDProtectedData) {
            final PDProtectedData data = (PDProtectedData) bbdata.
                                         getTransferData(ProtectedBBData.
                    poPolicyFlavor);

            for (int i = 0; i < datav.size(); i++) {
               copyPOPolicy((PDProtectedData) datav.elementAt(i), data);
            }

            // For a cut, the policy is detached from the source object once it has been copied to
            // all targets, so this works as a move.
            if (bbdata.isCut()) {
               POFunctions.detachACLPolicy(msg, data.getFullName());
            }
         } else if (bbdata.isDataFlavorSupported(ProtectedBBData.
                 protectedFlavor)
                 && datav.elementAt(0) instanceof PDPolicyData) {
            final PDProtectedData data = (PDProtectedData) bbdata.
                    getTransferData(ProtectedBBData.protectedFlavor);
            final Vector pos = new Vector();
            pos.addElement(data);
            addPolicy(pos, (PDPolicyData) datav.elementAt(0));
         } else if (bbdata.isDataFlavorSupported(ProtectedBBData.
                                                 protectedListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    ProtectedBBData.protectedListFlavor);
            addPolicy(data, (PDPolicyData) datav.elementAt(0));
         }
      }

      if (!msg.isEmpty()) {
         CglMessageDialog.getMessageDialog(this, msg);
      }

      // Release happens only after any messages are shown, so the buffer stays held while the
      // dialog is open.
      TechMgr.getPasteBuffer().releaseData(this);
   } catch (UnsupportedFlavorException e) {
      TechMgr.getPasteBuffer().releaseData(this);
      CglMessageDialog.getExceptionDialog(this, e.getMessage(), e);
   } catch (IOException ex) {
      TechMgr.getPasteBuffer().releaseData(this);
      CglMessageDialog.getExceptionDialog(this, ex.getMessage(), ex);
   }
}


/**
 * Refreshes each selected outline item unless one of its ancestors is also selected. Refreshing
 * the ancestor is taken to cover the item, so no subtree is reloaded twice. Outline updates are
 * deferred during the loop and always resumed in the finally block. The first PDException stops
 * the remaining refreshes.
 */
public void handleRefresh() {
   final Vector v = outlineBox.getSelectedItems();

   outlineBox.defer(true);

   try {
      for (int i = 0; i < v.size(); i++) {
         final
         PDItem item = (PDItem) v.elementAt(i);
         ViewBoxItem pitem = item;
         boolean parent_selected = false;

         while ((pitem = pitem.getParent()) != null) {
            if (pitem.isSelected()) {
               parent_selected = true;

               break;
            }
         }

         if (!parent_selected) {
            item.refresh();
         }
      }
   } catch (PDException e) {
      showError (frame, null, e);
   } finally {
      outlineBox.defer(false);
   }
}


public void handleExpand() {
   final Vector v = outlineBox.getSelectedItems();

   for (int i = 0; i < v.size(); i++) {
      final PDItem oi = (PDItem) v.elementAt(i);

      if (!((ViewBoxItem) oi).getChildrenShown()) {
         outlineView.changeChildState(oi);
      }
   }
}


/**
 * Only one background expansion runs at a time, so a request made while a thread is running is
 * ignored. The existing children are removed before the thread starts, and the status bar tracks
 * the thread.
 */
public void handleExpandBranch() {
   if (!isThreadRunning()) {
      final PDItem item = (PDItem) outlineBox.getSelectedItem();
      currentThread = new ExpandThread(this, item);
      // The children are cleared before the thread repopulates the branch.
      outlineBox.removeChildren(item);
      statusBar.setActiveThread(currentThread);
      currentThread.start();
   }
}





public void handleCollapse() {
   final Vector v = outlineBox.getSelectedItems();

   for (int i = 0; i < v.size(); i++) {
      final PDItem oi = (PDItem) v.elementAt(i);

      if ( ( (ViewBoxItem) oi).getChildrenShown()) {
         outlineView.changeChildState(oi);
      }
   }
}


/**
 * The outline selection is cleared so that only list items stay selected.
 */
public void handleSelectAll() {
   listBox.selectAll();
   outlineBox.deselectAll();
}


public void handleDeselectAll() {
   outlineBox.deselectAll();
   listBox.deselectAll();
}


public void handleFind() {
   if (sd == null) {
      sd = new SearchDialog(frame);
   }

   sd.setData(getSelectedItem());
   ((CglFrame) sd).setVisible(true);
}


public void handleGoto() {
   if (gd == null) {
      gd = new GotoDialog(frame);
   }

   gd.setData((ProtectedItem) getSelectedItem());
   ((CglDialog) gd).setVisible(true);
}


/**
 * Writes the open or expanded state of the outline to the user defaults under the "PolicyState"
 * key. The file is only written when at least one item is open. Errors while writing the file are
 * ignored.
 */
public void handleSave() {
   final Vector v = outlineBox.getItems();
   final StringBuffer list = new StringBuffer();

   for (int i = 0; i < v.size(); i++) {
      final PDItem item = (PDItem) v.elementAt(i);
      writeState(item, list, 0);
   }

   if (list.length() > 0) {
      UserDefaults.setString("PolicyState", list.toString(), true);

      try {
         UserDefaults.writeFile();
      } catch (Exception e) {
      }
   }
}


/**
 * Adds one line per open or expanded item in the form type[+][!]:level:name, then walks the
 * children depth-first with level + 1. For example, an expanded and open top-level policy "p1"
 * gives "Policy+!:0:p1". Protected objects are written by full name and everything else by display
 * name. A closed, collapsed item is skipped along with its whole subtree.
 */
protected void writeState(PDItem item, StringBuffer list, int level) {
   if (! ((ViewBoxItem) item).getChildrenShown() && ! ((ViewBoxItem) item).getFolderOpen()) {
      return;
   }

   String str = "";

   if (item instanceof ProtectedItem) {
      list.append("PO");
      str = ( (ProtectedItem) item).getFullName();
   } else if (item instanceof PolicyItem) {
      list.append("Policy");
      str = ( (ViewBoxItem) item).getName();
   } else if (item instanceof PopItem) {
      list.append("Pop");
      str = ( (ViewBoxItem) item).getName();
   } else if (item instanceof PolicyContainerItem) {
      list.append("AclContainer");
      str = ( (ViewBoxItem) item).getName();
   } else if (item instanceof PopContainerItem) {
      list.append("PopContainer");
      str = ( (ViewBoxItem) item).getName();
   } else {
      list.append("Top");
      str = ( (ViewBoxItem) item).getName();
   }

   if ( ((ViewBoxItem) item).getChildrenShown()) {
      list.append("+");
   }

   if ( ((ViewBoxItem) item).getFolderOpen()) {
      list.append("!");
   }

   list.append(":").append(level).append(":").append(str);
   list.append("\n");

   final Vector kids = ( (ViewBoxItem) item).getChildren();

   if (kids == null || kids.size() <= 0) {
      return;
   }

   for (int i = 0; i < kids.size(); i++) {
      final PDItem childItem = (PDItem) kids.elementAt(i);
      writeState(childItem, list, level + 1);
   }
}


/**
 * Attaches the ACL policy that governs fromData to toData. The policy may be attached directly to
 * fromData or be the nearest one found above it. Nothing happens when both arguments are the same
 * object.
 */
public void copyPOPolicy(PDProtectedData toData, PDProtectedData fromData) {
   if (toData == fromData) { //Same PO
      return;
   }

   final CglMessageContainer msg = new CglMessageContainer();
   final PDProtectedData data = fromData
           .getNearestACLPolicyData();
   final ProtectedObject po = data.getPO();
   final PDAcl acl = po.getAcl();

   if (toData.getPO().getAcl() != null) {
   }

   POFunctions.attachACLPolicy(msg, toData.getFullName(), acl.getId());

   if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
   }
}

}
