package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDData;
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
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class NameSpaceViewer extends CglSplitPane implements TechMgrViewer, 
	ActionListener, LoginListener, LoadListener, ViewBoxListener, 
	OutlineViewListener, ItemListener, DragGestureListener, DropTargetListener, 
	PDListener, PolicyListener, PopListener, POListener, CglThreadListener {
 
	/**
	 * Static, so the frame set through setTechMgr on any instance is shared by every
	 * NameSpaceViewer.
	 */
	protected static TechMgr frame = null;
	
	protected CglMenuItem	newMI = null;
	protected CglMenuItem	cloneMI = null;

	protected CglRadioButtonMenuItem iconMI = null;
	protected CglRadioButtonMenuItem listMI = null;
	protected CglRadioButtonMenuItem detailMI = null;

	protected CglMenuItem refreshMI = null;

	protected CglStatusBar statusBar = null;

	/**
	 * These static flags gate which drops dragOver will accept, and they apply to every viewer at
	 * once.
	 */
	public static boolean canModifyPolicy = true;
	public static boolean canAttachPolicy = true;
	public static boolean canAttachPop = true;

	/**
	 * Adds menu items to the View menu.
	 *
	 * @param	viewMenu	The View menu
	 */
	public void addViewMenuItems(CglMenu viewMenu) {
		// The menu items are built only on the first call. Later calls re-add the same instances
		// to the menu, so listeners are registered only once.
		if (iconMI == null) {
			iconMI = new CglRadioButtonMenuItem("iconMI", viewMenu);
			iconMI.addItemListener(this);

			listMI = new CglRadioButtonMenuItem("listMI", viewMenu);
			listMI.addItemListener(this);

			detailMI = new CglRadioButtonMenuItem("detailMI", viewMenu);
			detailMI.addItemListener(this);

			// 0 = icons, 1 = list, anything else = details
			int viewType = UserDefaults.getInt("PolicyView", 0);

			// Exactly one radio item starts selected. The ButtonGroup below keeps the three
			// mutually exclusive after that.
			if (viewType == 0)
				iconMI.setSelected(true);
			else if (viewType == 1)
				listMI.setSelected(true);
			else
				detailMI.setSelected(true);

			ButtonGroup bg = new ButtonGroup();
			bg.add(iconMI);
			bg.add(listMI);
			bg.add(detailMI);

			refreshMI = new CglMenuItem("refreshMI", viewMenu);
			refreshMI.addActionListener(this);
		}

		viewMenu.addToParent(iconMI);
		viewMenu.addToParent(listMI);
		viewMenu.addToParent(detailMI);
		((JMenu)viewMenu).addSeparator();
		viewMenu.addToParent(refreshMI);
	}

	/**
	 * Adds menu items to the Objects menu.
	 *
	 * @param	objectMenu	The Objects menu
	 */
	public void addObjectMenuItems(CglMenu objectMenu) {
		// The items are created once and reused on later calls, as in addViewMenuItems.
		if (newMI == null) {
			newMI = new CglMenuItem("newMI", objectMenu);
			newMI.addActionListener(this);

			cloneMI = new CglMenuItem("cloneMI", objectMenu);
			cloneMI.addActionListener(this);
		}

		objectMenu.addToParent(newMI);
		objectMenu.addToParent(cloneMI);
		((JMenu) objectMenu).addSeparator();
	}

	/**
	 * Adds menu items to the Tools menu. This viewer adds none.
	 *
	 * @param	toolsMenu	The Tools menu
	 */
	public void addToolsMenuItems(CglMenu toolsMenu) {
	}

	/**
	 * Adds menu items to the Options menu. This viewer adds none.
	 *
	 * @param	optionsMenu	The Options menu
	 */
	public void addOptionsMenuItems(CglMenu optionsMenu) {
	}

	/**
	 * Adds menu items to the display options menu. This viewer adds none.
	 *
	 * @param	optionsMenu	The Options menu
	 */
	public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {
	}

	/**
	 * Handles the close event. Nothing needs to be done here.
	 */
	public void handleClose() {
	}

	/**
	 * Save the TechMgr frame and its status bar.
	 *
	 * @param	tm	The TechMgr frame
	 */
	public void setTechMgr(TechMgr tm) {
		// This overwrites the shared static frame. The status bar is taken from whichever TechMgr
		// was set last.
		frame = tm;
		statusBar = frame.getStatusBar(); 
	}

	/**
	 * Handle the drag gesture.
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		Vector items = null, selItems = getSelectedItems();

		if (selItems.size() == 0)
			return;

		// Only items that validateData returns can be dragged. A null or empty result cancels the
		// drag without starting one.
		if ((items = validateData(selItems)) == null || items.size() == 0)
			return;

		BBoardSelection bbs;
		BBoardData bbd;
		CglImageIcon icon;
		Image image;

		// The type of the first item decides the drag data type. A pop can only be dragged alone,
		// while policies, protected objects and policy entries may be dragged as a list.
		if (items.elementAt(0) instanceof PDPolicyData) {
			bbd = new PolicyBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			if (icon != null)
				image = ((ImageIcon) icon).getImage();

			bbs = new BBoardSelection(bbd);

			// A selection that matches none of these branches starts no drag.
			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.size() == 1
			&& items.elementAt(0) instanceof PDPopData) {
			bbd = new PopBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image
			image = null;
			if (icon != null)
				image = ((ImageIcon) icon).getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.elementAt(0) instanceof PDProtectedData) {
			bbd = new ProtectedBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			if (icon != null)
				image = ((ImageIcon) icon).getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.elementAt(0) instanceof PDPolicyEntryData) {
			bbd = new PolicyEntryBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			if (icon != null)
				image = ((ImageIcon) icon).getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}
	}

	/**
	 * A drag operation has entered the viewer's drop target.
	 */
	public void dragEnter(DropTargetDragEvent e) {
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		// The cursor item is saved so dragExit can restore it if the drag leaves without dropping.
		vb.saveCursorItem(); // save so can restore if exit
		// Rejected here because nothing is known yet about the item under the pointer. dragOver
		// decides per location.
		e.rejectDrag();
	}

	/**
	 * A drag operation is currently ongoing.
	 */
	public void dragOver(DropTargetDragEvent e) {
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		// The cursor item follows the pointer, so the acceptance checks below test the item under
		// the mouse.
		vb.setCursorItem(e.getLocation()); // set so drag cursor in right place

		ViewBoxItem item = vb.getCursorItem();
		if (item == null) {
			e.rejectDrag();
			return;
		}

		// Only copy or move drops are allowed. For example, ACTION_LINK on its own masks to 0 and
		// is rejected.
		if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
			e.rejectDrag();
			return;
		}

		// The flavors are checked in sequence and the first match that fits the target accepts. A
		// flavor whose target does not fit falls through to the next check, and the drag is
		// rejected at the end if none fit.
		if (e.isDataFlavorSupported(PermissionBBData.permissionFlavor)) {
			// trying to add permission to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PermissionBBData.permissionListFlavor)) {
			// trying to add permission to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) {
			// trying to add policy entry to policy or policy entry
			if (canModifyPolicy == true
				&& (item instanceof PolicyItem || item instanceof PolicyEntryItem)) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)) {
			// trying to add policy entry to policy
			if (canModifyPolicy == true && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyBBData.policyFlavor)) {
			// trying to add policy to policy entry or policy,
			// or add policy to protected object.
			if (canModifyPolicy == true
				&& (item instanceof PolicyEntryItem || item instanceof PolicyItem )) {
				e.acceptDrag(e.getDropAction());
				return;
			}
			else if (item instanceof ProtectedItem  && canAttachPolicy == true) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
			// trying to add policy to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PopBBData.popFlavor)) {
			// trying to attach a pop to protected object...
			if (item instanceof ProtectedItem  && canAttachPop == true) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)) {
			// trying to apply protected's policy to protected.
			if (canAttachPolicy == true  && item instanceof ProtectedItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.protectedFlavor)) {
			// trying to attach protected ACL to a policy object
			if (canAttachPolicy == true  && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) {
			// trying to attach list of protected object ACL to a policy object
			if (canAttachPolicy == true  && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}
		// This is reached when no flavor/target pair matched, or when the permission flags forbid
		// the operation.
		e.rejectDrag();
	}

	/**
	 * The drop action has changed
	 */
	public void dropActionChanged(DropTargetDragEvent e) {
		// The same location and flavor rules apply when the user changes the drop action mid-drag.
		dragOver(e); // just as good as dragOver
	}

	public void dragExit(DropTargetEvent e) {
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		// This undoes the cursor movement dragOver made while the pointer was inside the view.
		vb.restoreCursorItem();
	}

	/**
	 * A drop has occurred!
	 */
	public void drop(DropTargetDropEvent e) {
		try {
			// The busy cursor is switched on before any checks because the finally block always
			// switches it off.
			CglConstants.busyCursor(true);
			DropTargetContext dtc = e.getDropTargetContext();
			ViewBox vb = (ViewBox) dtc.getComponent().getParent();
			PDItem pasteItem;

			// The drop is refused if the data carries none of the flavors this viewer handles.
			if (!e.isDataFlavorSupported(PermissionBBData.permissionFlavor)
				&& !e.isDataFlavorSupported(PermissionBBData.permissionListFlavor)
				&& !e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)
				&& !e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)
				&& !e.isDataFlavorSupported(PolicyBBData.policyFlavor)
				&& !e.isDataFlavorSupported(PolicyBBData.policyListFlavor)
				&& !e.isDataFlavorSupported(PopBBData.popFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.protectedFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) {
				e.rejectDrop(); // rejected...
				vb.restoreCursorItem(); // restore cursor to box item
				return;
			}
			else {
				// get the location. The location must be a policy, policy entry
				// or protected object.
				if ((pasteItem = (PDItem) vb.findItem(e.getLocation())) == null
					|| (!(pasteItem instanceof PolicyItem)
					&& !(pasteItem instanceof PolicyEntryItem)
					&& !(pasteItem instanceof ProtectedItem))) {
					e.rejectDrop(); // rejected...
					vb.restoreCursorItem(); // restore cursor to box item
					return;
				}
			}

			Object dragData = null;

			e.getDropAction();
			try {
				Transferable t = e.getTransferable();

				// The order here sets precedence when a transferable offers several flavors. The
				// two protected flavors are taken only when the target type suits them: poPolicy
				// onto a protected object, protected onto a policy. Otherwise dragData stays null
				// and no paste branch below runs.
				if (t.isDataFlavorSupported(PermissionBBData.permissionFlavor)) 
					dragData = t.getTransferData(PermissionBBData.permissionFlavor);
				else if (t.isDataFlavorSupported(PermissionBBData.permissionListFlavor)) 
					dragData = t.getTransferData(PermissionBBData.permissionListFlavor); 
				else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) 
					dragData = t.getTransferData(PolicyEntryBBData.policyEntryFlavor); 
				else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)) 
					dragData = t.getTransferData(PolicyEntryBBData.policyEntryListFlavor);
				else if (t.isDataFlavorSupported(PolicyBBData.policyFlavor)) 
					dragData = t.getTransferData(PolicyBBData.policyFlavor); 
				else if (t.isDataFlavorSupported(PopBBData.popFlavor)) 
					dragData = t.getTransferData(PopBBData.popFlavor); 
				else if (t.isDataFlavorSupported(PolicyBBData.policyListFlavor)) 
					dragData = t.getTransferData(PolicyBBData.policyListFlavor); 
				else if (t.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor) 
					&& pasteItem instanceof ProtectedItem) 
					dragData = t.getTransferData(ProtectedBBData.poPolicyFlavor);
				else if (t.isDataFlavorSupported(ProtectedBBData.protectedFlavor) 
					&& pasteItem instanceof PolicyItem) 
					dragData = t.getTransferData(ProtectedBBData.protectedFlavor);
				else if (t.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) 
					dragData = t.getTransferData(ProtectedBBData.protectedListFlavor);

				// The drop is reported complete once the data has been read, before the paste
				// itself is confirmed or performed.
				e.acceptDrop(e.getDropAction()); // accepted
				e.dropComplete(true);
			}
			catch (UnsupportedFlavorException ufe) {
				// On a read failure the error is shown and the drop rejected. dragData stays null,
				// so none of the paste branches below match.
				CglMessageDialog.getExceptionDialog(this, ufe.getMessage(), ufe);
				e.rejectDrop();
			}
			catch (IOException ioe) {
				CglMessageDialog.getExceptionDialog(this, ioe.getMessage(), ioe);
				e.rejectDrop();
			}

			// do nothing if pasting on ourself
			if (dragData instanceof PDData
				&& ((PDData) ((PDItem)pasteItem).getData()).getFullName().equals(
				((PDData)dragData).getFullName())) {
				return;
			}

			// figure out what type of paste operation
			Object pasteData = ((PDItem)pasteItem).getData();

			// The PolicyList operations collect their messages here, and those messages are shown
			// together after the paste.
			CglMessageContainer msg = new CglMessageContainer();

			// trying to paste a protected object ACL data somewhere.
			if (dragData instanceof PDProtectedData) {
				if (pasteData instanceof PDProtectedData) {
					// The argument order given to confirmDrop differs between branches and follows
					// each confirmation message, not the drag/drop roles.
					if (confirmDrop("copyPOPolicyConfirm", dragData, pasteData)) 
						copyPOPolicy((PDProtectedData) pasteData, (PDProtectedData) dragData);
				}

				else if (pasteData instanceof PDPolicyData) {
					// Dropping a protected object onto a policy attaches that policy to the
					// object. It is the same operation as dropping the policy onto the object
					// below.
					if (confirmDrop("attachACLConfirm", pasteData, dragData)) {
						Vector pos = new Vector();

						pos.addElement(dragData);

						addPolicy(pos, (PDPolicyData) pasteData);
					}
				}
			}

			// trying to paste a policy object somewhere.
			else if (dragData instanceof PDPolicyData) {
				if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPolicyEntryConfirm", pasteData, dragData)) 
						PolicyList.addPolicyEntry(msg, 
							(PDPolicyData) dragData, (PDPolicyEntryData) pasteData);
				}

				else if (pasteData instanceof PDPolicyData) {
					if (confirmDrop("addPolicyEntriesConfirm", dragData, pasteData)) 
						PolicyList.addPolicyEntries(msg, 
							(PDPolicyData) pasteData, (PDPolicyData) dragData);
				}

				else if (pasteData instanceof PDProtectedData) {
					if (confirmDrop("attachACLConfirm", dragData, pasteData)) {
						Vector pos = new Vector();

						pos.addElement(pasteData);

						addPolicy(pos, (PDPolicyData) dragData);
					}
				}
			}

			// trying to paste a pop object somewhere.
			else if (dragData instanceof PDPopData) {
				if (pasteData instanceof PDProtectedData) {
					if (confirmDrop("attachPOPConfirm", dragData, pasteData)) {
						Vector pos = new Vector();

						pos.addElement(pasteData);

						addPop(pos, (PDPopData) dragData);
					}
				}
			}

			// a policy entry
			else if (dragData instanceof PDPolicyEntryData) {
				if (pasteData instanceof PDPolicyData) {
					if (confirmDrop("addPolicyEntryConfirm", dragData, pasteData)) 
						PolicyList.addPolicyEntry(msg, 
							(PDPolicyData) pasteData, (PDPolicyEntryData) dragData);
				}

				else if (pasteData instanceof PDPermissionData) {
					// This branch applies only when the target holds permission data. drop only
					// lets through policy, policy entry and protected items as targets.
					if (confirmDrop("addPermissionConfirm", pasteData, dragData)) 
						PolicyList.addPermission(msg, 
							(PDPolicyEntryData) dragData, (PDPermissionData) pasteData);
				}

				else if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPermissionsConfirm", dragData, pasteData)) 
						PolicyList.addPermissions(msg, 
							(PDPolicyEntryData) pasteData, (PDPolicyEntryData) dragData);
				}
			}

			// a permission
			else if (dragData instanceof PDPermissionData) {
				if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPermissionConfirm", dragData, pasteData)) 
						PolicyList.addPermission(msg, 
							(PDPolicyEntryData) pasteData, (PDPermissionData) dragData);
				}
			}

			// a vector of something...
			else if (dragData instanceof Vector) {
				// The element type of the vector is judged from its first element only. The whole
				// list is then passed on as that type.
				Vector v = (Vector) dragData;

				// a vector of permissions
				if (((Vector) v).elementAt(0) instanceof PDPermissionData) {
					if (pasteData instanceof PDPolicyEntryData) {
						if (confirmDrop("addPermissions2Confirm", null, pasteData)) 
							PolicyList.addPermissions(msg, 
								(PDPolicyEntryData) pasteData, v);
					}
				}
				// a vector of policy
				else if (v.elementAt(0) instanceof PDPolicyData) {
					if (pasteData instanceof PDPolicyEntryData) {
						if (confirmDrop("addPolicyEntry2Confirm", pasteData, null)) 
							PolicyList.addPolicyEntry(msg, v, 
								(PDPolicyEntryData) pasteData);
					}
				}
				// a vector of policy entry
				else if (v.elementAt(0) instanceof PDPolicyEntryData) {
					if (pasteData instanceof PDPolicyData) {
						if (confirmDrop("addPolicyEntries2Confirm", null, pasteData)) 
							PolicyList.addPolicyEntries(msg, 
								(PDPolicyData) pasteData, v);
					}
				}
				// a vector of protected ACL
				else if (v.elementAt(0) instanceof PDProtectedData) {
					if (pasteData instanceof PDPolicyData) {
						if (confirmDrop("attachACL2Confirm", pasteData, null)) {
							Vector pos = v;

							addPolicy(pos, (PDPolicyData) pasteData);
						}
					}
				}
			}

			// show any messages collected by the paste operation.
			if (msg.isEmpty() == false) 
				 CglMessageDialog.getMessageDialog(this, msg);

			// select the paste item
			vb.selectItem(pasteItem, true);
		}
		finally {
			// Runs on every exit path, including the early returns for rejected drops and
			// self-pastes, so the busy cursor is always cleared.
			CglConstants.busyCursor(false);
		}
	}

}
