package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDData;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginDialog;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAclEntry;
import java.awt.Component;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NameSpaceViewer extends CglSplitPane implements TechMgrViewer, ActionListener, LoginListener, LoadListener, ViewBoxListener, OutlineViewListener, ItemListener, DragGestureListener, DropTargetListener, PDListener, PolicyListener, PopListener, POListener, CglThreadListener {

    protected static TechMgr frame = null;
    protected CglMenuItem    loginMI = null;
    protected CglMenuItem    saveMI = null;
    protected CglMenuItem    newMI = null, cloneMI = null, attachPolicyMI = null, detachPolicyMI = null, propMI = null, permMI = null;
    protected CglMenuItem    cutMI = null, copyMI = null, pasteMI = null;
    protected CglMenuItem    deleteMI = null, findMI = null, gotoMI = null, selectAllMI = null, deselectAllMI = null;
    protected CglMenuItem    expandBranchMI = null, expandMI = null, collapseMI = null;
    protected CglRadioButtonMenuItem     iconMI = null, listMI = null, detailMI = null;
    protected CglMenuItem    refreshMI = null;
	protected CglButton		 newButton = null, cloneButton = null, attachPolicyButton = null, detachPolicyButton = null, permButton = null;
	protected CglButton		 loginButton = null, propButton = null;
	protected CglButton		 cutButton = null, copyButton = null, pasteButton = null;
	protected CglButton		 deleteButton = null, findButton = null, gotoButton = null;
    protected CglButton      refreshButton = null;
    protected CglMenuItem    oBoxPopupNewMI = null, oBoxPopupCloneMI = null, oBoxPopupPropMI = null, oBoxPopupPermMI = null;
    protected CglMenuItem    oBoxPopupCutMI = null, oBoxPopupCopyMI = null, oBoxPopupPasteMI = null;
    protected CglMenuItem    oBoxPopupDelMI = null, oBoxPopupDeselectAllMI = null, oBoxPopupSearchMI = null, oBoxPopupExpandBranchMI = null, oBoxPopupRefreshMI = null;
    protected CglMenuItem    vBoxPopupNewMI = null, vBoxPopupCloneMI = null, vBoxPopupPropMI = null, vBoxPopupPermMI = null;
    protected CglMenuItem    vBoxPopupCutMI = null, vBoxPopupCopyMI = null, vBoxPopupPasteMI = null, vBoxPopupSearchMI = null;
    protected CglMenuItem    vBoxPopupDelMI = null, vBoxPopupSelectAllMI = null, vBoxPopupDeselectAllMI = null;
    protected static String  anyOtherStr = null, unauthStr = null;
	protected LoginDialog	 ld = null;
	protected AddJunction	 cj = null;
	protected EditJunction	 ij = null;
	static CglThread		 currentThread = null;
	private static int       YES_TO_ONE = 1, CANCELLED = 2;

    protected Vector validateData(Vector items) {

        // returns the data of the items if they are all of one kind, otherwise null
        boolean isProtected = false, isPermission = false, isPolicy = false, isPolicyEntry = false, isPolicyCont = false, isPopCont = false;
        boolean isPop = false, isTop = false;
        // Sets one flag per item kind; each item counts only once, in the first branch its type
        // matches, so the instanceof order matters if these item classes share a hierarchy.
        for (int i = 0; i < items.size(); i++) {
            PDItem item = (PDItem) items.elementAt(i);
            if (item instanceof ProtectedItem)
                isProtected = true;
            else if (item instanceof PolicyItem)
                isPolicy = true;
            else if (item instanceof PolicyEntryItem)
                isPolicyEntry = true;
            else if (item instanceof PermissionItem)
                isPermission = true;
            else if (item instanceof PolicyContainerItem)
                isPolicyCont = true;
			else if (item instanceof PopContainerItem)
				isPopCont = true;
			else if (item instanceof PopItem)
				isPop = true;
            else
                isTop = true;
        }
		// Any top-level, policy-container or POP-container item makes the whole selection invalid,
		// even when mixed with otherwise valid items. Non-short-circuit operators are used, but
		// every operand is a plain boolean, so the result is the same as with ||.
		if (isTop | isPolicyCont | isPopCont)
            return null;
        Vector v = null;
        // At most one of the five blocks below can match, because each needs exactly one kind flag
        // set. A mixed selection, such as one protected object and one policy, matches none, and v
        // stays null.
        if (isProtected & !isPolicy & !isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof ProtectedItem)
                    v.addElement((PDProtectedData) ((ViewBoxItem) item).getData());
            }
        }
        if (!isProtected & isPolicy & !isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PolicyItem)
                    v.addElement((PDPolicyData) ((ViewBoxItem) item).getData());
            }
        }
        if (!isProtected & !isPolicy & isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PolicyEntryItem)
                    v.addElement((PDPolicyEntryData) ((ViewBoxItem) item).getData());
            }
        }
        if (!isProtected & !isPolicy & !isPolicyEntry & isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PermissionItem)
                    v.addElement((PDPermissionData) ((ViewBoxItem) item).getData());
            }
        }
		if (!isProtected & !isPolicy & !isPolicyEntry & !isPermission & isPop) {
			v = new Vector();
			for (int j = 0; j < items.size(); j++) {
				PDItem item = (PDItem) items.elementAt(j);
				if (item instanceof PopItem)
					v.addElement((PDPopData) ((ViewBoxItem) item).getData());
			}
		}

		// Returns null for a mixed selection or a container selection, and also for an empty
		// vector, since no flag is set then. Callers must treat null as "no uniform selection".
		return v;

    }

	private boolean confirmDrop(String resource, Object one, Object two) {

		// Holds up to two substitution values for the message. A null argument is skipped instead
		// of added as an empty string, so the remaining value moves up one position.
		Vector v = new Vector(2);
		if (one != null)
			v.addElement(getDropId(one));
		if (two != null)
			v.addElement(getDropId(two));
		// The resource key is also passed as the fallback, so a missing string shows the key
		// itself instead of failing.
		String s = ResourceFile.getParameterizedString(ancestors, resource, v, resource);

		// Only a result of 1 counts as confirmation; any other answer, including closing the
		// dialog, returns false.
		return CglYesNoDialog.getSimpleYesNo(this, s) == 1;

	}

	private String getDropId(Object obj) {

		String s = null;
		if (obj != null) {
			// Policy entries are checked before the PDData branch so the entry uses its display id
			// instead of a generic name.
			if (obj instanceof PDPolicyEntryData)
				s = getEntryId(((PDPolicyEntryData)obj).getEntry());
			else if (obj instanceof PDData)
				s = ((PDData)obj).getName();
			else
				s = obj.toString();
		}
		else
			s = "";

		return s;

	}

	private String getEntryId(PDAclEntry entry) {

		// type 3: any-other entry, type 4: unauthenticated entry
		if (entry.getType() == 3)
			return anyOtherStr;
		// This is a separate if, not an else-if of the type 3 check, but that check returns, so
		// only one label can apply.
		if (entry.getType() == 4)
			return unauthStr;
		else
			return entry.getEntryId();

	}

    /**
     * The busy cursor is always reset in finally, even when a handler throws. setEnabledItems runs
     * after the finally block, so it is skipped when an exception escapes.
     */
    public void actionPerformed(ActionEvent ev) {
        try {
            CglConstants.busyCursor(true);

			Object source = ev.getSource();
			// Menu items, toolbar buttons and the popup menus of both panes share one handler per
			// command. A source that matches none of these does nothing.
			if (source == loginMI || source == loginButton)
				handleLogin();
			else if (source == newMI || source == newButton || source == oBoxPopupNewMI || source == vBoxPopupNewMI)
				handleNew();
			else if (source == attachPolicyMI	|| source == attachPolicyButton)
				handleAttachPolicy();
			else if (source == detachPolicyMI	|| source == detachPolicyButton)
				handleDetachPolicy();
			else if (source == propMI || source == propButton || source == oBoxPopupPropMI || source == vBoxPopupPropMI)
				handleProperties();
			else if (source == cloneMI || source == cloneButton || source == oBoxPopupCloneMI || source == vBoxPopupCloneMI)
				handleClone();
			else if (source == permMI || source == permButton || source == oBoxPopupPermMI || source == vBoxPopupPermMI)
				handlePermissions();
			else if (source == deleteMI || source == deleteButton || source == oBoxPopupDelMI || source == vBoxPopupDelMI)
				handleDelete();
			else if (source == cutMI || source == cutButton || source == oBoxPopupCutMI || source == vBoxPopupCutMI)
				handleCut();
			else if (source == copyMI || source == copyButton || source == oBoxPopupCopyMI || source == vBoxPopupCopyMI)
				handleCopy();
			else if (source == pasteMI || source == pasteButton || source == oBoxPopupPasteMI || source == vBoxPopupPasteMI)
				handlePaste();
			else if (source == expandBranchMI || source == oBoxPopupExpandBranchMI)
				handleExpandBranch();
			else if (source == findMI || source == findButton || source == oBoxPopupSearchMI || source == vBoxPopupSearchMI)
				handleFind();
			else if (source == gotoMI || source == gotoButton)
				handleGoto();
			else if (source == refreshMI || source == refreshButton || source == oBoxPopupRefreshMI)
				handleRefresh();
			else if (source == expandMI)
				handleExpand();
			else if (source == collapseMI)
				handleCollapse();
			else if (source == deselectAllMI || source == oBoxPopupDeselectAllMI || source == vBoxPopupDeselectAllMI)
				handleDeselectAll();
			else if (source == selectAllMI || source == vBoxPopupSelectAllMI)
				handleSelectAll();
			else if (source == saveMI)
				handleSave();

        } finally {
            CglConstants.busyCursor(false);
        }
        setEnabledItems();
    }

    public void itemStateChanged(ItemEvent ev) {
        // 0 = icon view, 1 = list view, 2 = details view
        int newType = -1;
        if (ev.getSource() == iconMI) {
            handleIcon();
            newType = 0;
        }
        else if (ev.getSource() == listMI) {
            handleList();
            newType = 1;
        }
        else if (ev.getSource() == detailMI) {
            handleDetails();
            newType = 2;
        }
        // The choice is saved only when one of the three view menu items fired. The write to disk
        // is best effort: a failure is ignored, and the view has already changed.
        if (newType != -1) {
            UserDefaults.setInt("PolicyView", new Integer(newType), true);
            try {
                UserDefaults.writeFile();
            } catch (Exception e) {}
        }
        setEnabledItems();
    }

	public void threadCreated(CglThread t) {
	}

	public void threadDeleted(CglThread t) {
		// Clears the shared reference only when the thread that ended is the current one, so an
		// older thread finishing cannot wipe out a newer one.
		if (t == currentThread)
			currentThread = null;
	}

    public void handleLogin() {
		// The login dialog is created once and then reused. HIDE_ON_CLOSE keeps the same instance
		// valid for later calls. The cast assumes PDLoginDialog is a JDialog.
		if (ld == null) {
			ld = new PDLoginDialog(frame);
			((JDialog)ld).setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		}
		ld.setVisible(true);
	}

    public void handleNew() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            // nothing to create for protected objects
        }
        else if (item instanceof PolicyContainerItem) {
            createPolicy();
        }
        else if (item instanceof PolicyItem) {
            createPolicyEntry(((ViewBoxItem) item).getName());
        }
		else if (item instanceof PopItem | item instanceof PopContainerItem) {
			createPop();
		}
    }

    public void handleClone() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            PDProtectedData data = (PDProtectedData) ((ViewBoxItem) item).getData();
            // A WebSEAL protected object is recognised here, but nothing is cloned for it.
            if (data.isWebSEAL()) {
            }
        }
        else if (item instanceof PolicyItem) {
            clonePolicy((PDPolicyData)((ViewBoxItem)item).getData());
        }
        else if (item instanceof PolicyEntryItem) {
            clonePolicyEntry((PDPolicyEntryData)((ViewBoxItem)item).getData());
        }
		else if (item instanceof PopItem) {
			clonePop((PDPopData)((ViewBoxItem) item).getData());
		}
    }

    public void handleAttachPolicy() {
        handleProperties();
    }

    public void handleDetachPolicy() {

		PDItem item = getSelectedItem();
        // Starts as "" so that a selection that is not a protected object, or a cancelled dialog,
        // falls through without detaching anything.
        String detach = "";
		String poName = null, popName = null;
        if (item instanceof ProtectedItem) {
            ProtectedItem pitem = (ProtectedItem) getSelectedItem();
            PDProtectedData data = (PDProtectedData) ((ViewBoxItem) pitem).getData();
			poName = pitem.getFullName();
            if (pitem.hasExplicitAcl() && pitem.hasExplicitPop()) {
				// The POP name is looked up only when a POP is explicitly attached, so popName
				// stays null in the ACL-only case.
				popName = data.getNearestPopName();
                detach = confirmDetach("BOTH", poName);
            }
            else if (pitem.hasExplicitAcl()) {
                detach = confirmDetach("ACL", poName);
            }
            else if (pitem.hasExplicitPop()) {
				popName = data.getNearestPopName();
                detach = confirmDetach("POP", poName);
            }
        }

        CglMessageContainer msg = new CglMessageContainer();
        if (detach.equals("BOTH")) {
            // When both are detached, the ACL is done first. Messages from both calls build up in
            // one container and are shown together.
            POFunctions.detachACLPolicy(msg, poName);
            POFunctions.detachPop(msg, poName, popName);
        }
        else if (detach.equals("ACL"))
            POFunctions.detachACLPolicy(msg, poName);
        else if (detach.equals("POP"))
            POFunctions.detachPop(msg, poName, popName);

        if (msg.notEmpty())
            CglMessageDialog.getMessageDialog(this, msg);

    }

    private String confirmDetach(String acl_and_or_pop, String poName) {

        CglPanel  confirmPanel = null;
        CglLabel  confirmLabel = new CglLabel("confirmLabel", frame);
        CglCheckbox   aclCB = null, popCB = null;
        String    msg = null;
        // Only the "BOTH" case shows checkboxes, so the user can pick the ACL, the POP or both.
        // The other cases show just the label.
        if (acl_and_or_pop.equals("BOTH")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachAclAndPopMsg");
            confirmPanel = new CglPanel("confirmPanel", frame);
            CglFormLayout fl = new CglFormLayout(confirmPanel, "fl");
            confirmPanel.setLayout(fl);

            confirmPanel.addToParent(confirmLabel);
            fl.setTopToParent(confirmLabel);
            fl.setLeftToParent(confirmLabel);

            aclCB = new CglCheckbox("aclDetachConfirmCB", confirmPanel);
            confirmPanel.addToParent(aclCB);
            fl.setTopTo(aclCB, confirmLabel);
            fl.setLeftToParent(aclCB);

            popCB = new CglCheckbox("popDetachConfirmCB", confirmPanel);
            confirmPanel.addToParent(popCB);
            fl.setTopTo(popCB, aclCB);
            fl.setLeftToParent(popCB);
        }
        else if (acl_and_or_pop.equals("ACL")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachAclMsg");
        }
        else if (acl_and_or_pop.equals("POP")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachPopMsg");
        }
        // buttonVals maps the index JOptionPane returns back to a meaning, so the button order can
        // change without touching the result check.
        Object[] buttons = new Object[2];
        int[]    buttonVals = new int[2];
        buttonVals[0] = YES_TO_ONE;
        buttons[0] = ResourceFile.getString(ancestors,"yesToOneLabel");
        buttonVals[1] = CANCELLED;
        buttons[1] = ResourceFile.getString(ancestors,"cancelledLabel");

        Component   comp = null;
        if (acl_and_or_pop.equals("BOTH"))
            comp = confirmPanel;
        else
            comp = confirmLabel;

    	String title = ResourceFile.getString(ancestors, "confirmDetachTitle");
        // The label text is set after the panel is built. The label is already placed in the
        // panel, so the "BOTH" panel shows this text too.
        confirmLabel.setText(msg + "  " + poName);
        int   retVal = JOptionPane.showOptionDialog(frame, comp, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);

        // CLOSED_OPTION is -1. It must be handled before it is used as an index into buttonVals.
        if (retVal == JOptionPane.CLOSED_OPTION)
            return "";
        String ret = "";
        if (buttonVals[retVal] == YES_TO_ONE) {
            // In the "BOTH" case, leaving both boxes unchecked returns "", so nothing is detached.
            if (aclCB != null) {
                if (aclCB.isSelected() && popCB.isSelected())
                    ret = "BOTH";
                else if (aclCB.isSelected())
                    ret = "ACL";
                else if (popCB.isSelected())
                    ret = "POP";
            }
            else
                ret = acl_and_or_pop;
        }

        return ret;

    }

    public void handleProperties() {
        PDItem item = getSelectedItem();
		handleProperties(item);
    }

	public void handleProperties(PDItem item) {
        if (item instanceof ProtectedItem) {
            PDProtectedData data = (PDProtectedData) ((ViewBoxItem) item).getData();
            // For file objects, an HTML editor is tried first. Any exception falls back to the
            // generic protected-object editor.
            if (data.isFile()) {
                try {
                    editHtml(data);
                }
                catch (Exception e) {
                    editProtectedObject(data);
                }
            }
            else
                editProtectedObject(data);
        }
        else if (item instanceof PolicyItem) {
            editPolicy((PDPolicyData)((ViewBoxItem)item).getData());
        }
        else if (item instanceof PolicyEntryItem) {
            editPolicyEntry((PDPolicyEntryData)((ViewBoxItem)item).getData());
        }
		else if (item instanceof PopItem) {
			editPop((PDPopData)((ViewBoxItem) item).getData());
		}
	}

    public void handlePermissions() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            editPermission((PDProtectedData)((ViewBoxItem)item).getData());
		}
	}

	public void createJunction(ProtectedItem item) {

        // Collects the names of the direct children under /WebSEAL/ to pass to the junction
        // dialog. The list is empty when that node is not found in the outline or has no children.
        ProtectedItem pitem = findPOInOutline("/WebSEAL/");
        Vector ws = new Vector();
        if (pitem != null) {
			Vector children = pitem.getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                ws.addElement(((ProtectedItem)children.elementAt(i)).getName());
        }
        // The dialog is built once and reused. The check for the junction component runs only
        // before the first build, so after that it is not checked again.
        if (cj == null) {
			if (!JunctionCP.junctionCPExists()) {
				String errMsg = ResourceFile.getString(ancestors, "junctionCPNotFound");
				CglMessageDialog.getErrorDialog(this,errMsg);
				return;
			}
            cj = new AddJunction(frame,this);
        }
        cj.setData(ws,item);
		cj.setVisible(true);

	}

	public void cloneJunction(PDProtectedData item) {

        ProtectedItem pitem = findPOInOutline("/WebSEAL/");
        Vector ws = new Vector();
        if (pitem != null) {
            Vector children = pitem.getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                ws.addElement(((ProtectedItem)children.elementAt(i)).getName());
        }
		if (ij == null) {
			if (!JunctionCP.junctionCPExists()) {
				String errMsg = ResourceFile.getString(ancestors, "junctionCPNotFound", "junctionCPNotFound");
				CglMessageDialog.getErrorDialog(this,errMsg);
				return;
			}
			// mode 1: clone an existing junction
			ij = new EditJunction(frame,this,1);
		}
        // The dialog is shown only if it accepts the data. When setData returns false, the method
        // returns without showing it.
        boolean ok = ij.setData(ws, item);
        if (!ok)
            return;
        ij.setVisible(true);

    }

}
