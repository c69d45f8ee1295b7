package com.syrerio.cmgr.techMgr.PD;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.CardLayout;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class NameSpaceViewer extends CglSplitPane implements TechMgrViewer, ActionListener, LoginListener, LoadListener, ViewBoxListener, OutlineViewListener, ItemListener, DragGestureListener, DropTargetListener, PDListener, PolicyListener, PopListener, POListener, CglThreadListener {

    protected static TechMgr frame = null;

    static ViewBox outlineBox = null;
    protected OutlineDetailView outlineView = null;

    static ViewBox listBox = null;
    protected CglLabel listBoxLabel = null;
    protected String listBoxDomainStr = null;
    protected String listBoxPOStr = null;
    protected String listBoxPolicyStr = null;
    protected String listBoxPopStr = null;
    protected String listBoxPolicyEntryStr = null;

    protected CardLayout rcl = null;
    protected CglPanel rightPanel = null;
    protected HtmlBrowser hb = null;

    protected PDItem policyDirItem = null;
    protected PDItem popDirItem = null;

    public static Vector tasks = null;
    public static boolean canViewPolicy = true;
    public static boolean canCreatePolicy = true;
    public static boolean canDeletePolicy = true;
    public static boolean canModifyPolicy = true;
    public static boolean canListPolicy = true;
    public static boolean canCreateJunction = true;
    public static boolean canViewJunction = true;
    public static boolean canModifyJunction = true;
    public static boolean canDeleteJunction = false;
    public static boolean canAttachPolicy = true;
    public static boolean canDetachPolicy = true;



    /**
     * Load the child Protected Objects of a protected object item.
     */
    private Vector loadPOs(CglThread t, CglMessageContainer msg,
			   ProtectedItem item, boolean isOutline) {
	
	Vector v = new Vector();

	// A null result from the lookup gives an empty vector, not null. The isOutline flag chooses
	// between tree nodes for the outline box and rows for the list box.
	Vector results = POFunctions.getChildren(msg, (PDProtectedData)((ViewBoxItem)item).getData());
	for (int i = 0; (results != null) && (i < results.size()); i++) {
	    PDProtectedData pdpo = (PDProtectedData)results.elementAt(i);
	    if (isOutline)
		v.addElement(createProtectedOutlineItem(pdpo));
	    else v.addElement(createProtectedDetailItem(item, pdpo));
	}
	return v;
    }



    /**
     * Load all Policies.
     */
    private Vector loadPolicies(CglThread t, CglMessageContainer msg,
				boolean isOutline) {
	
	Vector v = new Vector();

	Vector list = PolicyList.getList(msg);

	// Every element of the list is cast to PDAcl, so the list must hold only acls.
	for (int i = 0; (list != null) && (i < list.size()); i++) {
	    PDAcl acl = (PDAcl)list.elementAt(i);
	    PDPolicyData pddata = new PDPolicyData(acl);
	    if (isOutline)
		v.addElement(createPolicyOutlineItem(pddata));
	    else v.addElement(createPolicyDetailItem(pddata));
	}
	return v;
    }



    /**
     * Load all Pops.
     */
    private Vector loadPops(CglThread t, CglMessageContainer msg,
			    boolean isOutline) {
	
	Vector pops = PopFunctions.getList(msg);
	Vector v = new Vector();
	for (int i = 0; (pops != null) && (i < pops.size()); i++) {
	    if (isOutline) v.addElement(createPopOutlineItem(new PDPopData((Pop)pops.elementAt(i))));
	    else v.addElement(createPopDetailItem(new PDPopData((Pop)pops.elementAt(i))));
	}
	return v;
    }



    /**
     * Load the PolicyEntries for a Policy item.
     */
    private Vector loadPolicyEntries(CglThread t, CglMessageContainer msg,
				     PolicyItem item, boolean isOutline) {
	
	Vector v = new Vector();

	PDAcl acl = PolicyList.getAcl(msg, ((ViewBoxItem)item).getName());
	
	// A null entry array gives an empty result, but a null acl returned from getAcl would throw
	// here.
	PDAclEntry[] entries = acl.getEntries();
	for (int i = 0; (entries != null) && (i < entries.length); i++) {
	    PDPolicyEntryData pedata = new PDPolicyEntryData(entries[i], acl);
	    if (isOutline)
		v.addElement(createPolicyEntryOutlineItem(pedata));
	    else v.addElement(createPolicyEntryDetailItem(pedata));
	}
	return v;
    }



    /**
     * Restore the items displayed in a domain view
     */
    void restoreState(final PDItem initItem, final LoadThread thread) {

	String saveStr = UserDefaults.getString("PolicyState", null);
	if (saveStr == null) return;

	StringTokenizer tokenizer = new StringTokenizer(saveStr, "\n");
	// Each line is restored only while the load thread has not been stopped. Loading runs on this
	// background thread, and every widget change is queued to the Swing event thread with
	// invokeLater.
	while (tokenizer.hasMoreTokens() && thread.threadContinue()) {
	    
	    String token = tokenizer.nextToken();
	    StringTokenizer t = new StringTokenizer(token, ":");
	    String label = t.nextToken();
	    // Each saved line is colon-separated as label, an integer and an item name, for example
	    // "PO+!:3:/Web". The integer is parsed only to check it and is then discarded, so a
	    // non-numeric value throws NumberFormatException and ends the whole restore.
	    Integer.parseInt(t.nextToken());
	    final String iname = t.nextToken();
	    boolean isOutline = false;
	    boolean isList = false;
	    // A "+" in the label restores the outline expansion and a "!" restores the list view. A
	    // label can carry both, and then the children are loaded twice, once as outline items and
	    // once as detail items.
	    if (label.indexOf("+") != -1) isOutline = true;
	    if (label.indexOf("!") != -1) isList = true;

	    // The prefixes are tested in this order. "PopContainer" must not be changed to start with
	    // "PO", because startsWith is case-sensitive and the "PO" branch would then catch it
	    // first.
	    if (label.startsWith("Top")) {
		if (isOutline) {
		    final Vector v = loadInitItems(thread, thread.msg, initItem, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(initItem, v);
			    outlineBox.showChildren(initItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList) {
		    final Vector v = loadInitItems(thread, thread.msg, initItem, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(initItem);
			    ((JLabel)listBoxLabel).setText(listBoxDomainStr + " " +
						      ((ViewBoxItem)initItem).getName());
			    setFilterObjects(initItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("PO")) {
		// The parent is looked up in the outline, so earlier lines that expand its ancestors must
		// already have added it. Otherwise parent is null and the line is skipped without a
		// message.
		final ProtectedItem parent = findPOInOutline(iname);
		if (isOutline && (parent != null)) {
		    final Vector v = loadPOs(thread, thread.msg, parent, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(parent, v);
			    outlineBox.showChildren(parent);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (parent != null)) {

		    final Vector v = loadPOs(thread, thread.msg, parent, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(parent);
			    PDProtectedData pdpo = (PDProtectedData)((ViewBoxItem)parent).getData();
			    // A file-type object switches the right panel to the "hb" card, which shows its
			    // data, and blanks the list label. Any other type shows the "cp" card.
			    if (pdpo.getPO().getType() == ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE) {
				((JLabel)listBoxLabel).setText(" ");
				hb.setData(pdpo);
				rcl.show(rightPanel, "hb");
			    }
			    else {
				((JLabel)listBoxLabel).setText(listBoxPOStr + " " +
						      ((ViewBoxItem)parent).getName());
				rcl.show(rightPanel, "cp");
			    }
			    setFilterObjects(parent);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("Policy")) {
		// This assumes the policy directory item exists and its children are already loaded, for
		// example by an earlier "AclContainer" line. No null check is made here, unlike in the
		// container branches.
		Vector children = ((ViewBoxItem)policyDirItem).getChildren();
		PolicyItem tmpPolItem = null;
		for (int i = 0; i < children.size(); i++) {
		    PolicyItem ii = (PolicyItem)children.elementAt(i);
		    if (((ViewBoxItem)ii).getName().equals(iname)) {
			tmpPolItem = ii;
			break;
		    }
		}
		final PolicyItem polItem = tmpPolItem;

		if (isOutline && (polItem != null)) {
		    final Vector v = loadPolicyEntries(thread, thread.msg, polItem, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(polItem, v);
			    outlineBox.showChildren(polItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (polItem != null)) {
		    final Vector v =
			loadPolicyEntries(thread, thread.msg, polItem, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(polItem);
			    ((JLabel)listBoxLabel).setText(listBoxPolicyStr + " " +
						      ((ViewBoxItem)polItem).getName());
			    setFilterObjects(polItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("AclContainer")) {
		if (isOutline && (policyDirItem != null)) {
		    final Vector v = loadPolicies(thread, thread.msg, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(policyDirItem, v);
			    outlineBox.showChildren(policyDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (policyDirItem != null)) {
		    final Vector v = loadPolicies(thread, thread.msg, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(policyDirItem);
			    ((JLabel)listBoxLabel).setText(listBoxPolicyEntryStr + " " +
						      ((ViewBoxItem)initItem).getName());
			    setFilterObjects(policyDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("PopContainer")) {
		if (isOutline && (popDirItem != null)) {
		    final Vector v = loadPops(thread, thread.msg, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(popDirItem, v);
			    outlineBox.showChildren(popDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (popDirItem != null)) {
		    final Vector v = loadPops(thread, thread.msg, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(popDirItem);
			    ((JLabel)listBoxLabel).setText(listBoxPopStr + " " +
						      ((ViewBoxItem)initItem).getName());
			    setFilterObjects(popDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
	    }
	}

	// This runs even when the thread was stopped partway. It clears the status bar's active thread
	// and the busy mark on the root item.
	frame.getStatusBar().setActiveThread(null);
	((ViewBoxItem)initItem).setBusy(false);
    }
    


    /**
     * set the tasks
     */
    public void setTasks(boolean isSu, Hashtable table) {
	// A superuser gets every permission and the task table is not read. Otherwise each flag keeps
	// its current value and can only be turned on by a matching task name, never turned off.
	if (isSu) {
	    canCreatePolicy = true;
	    canModifyPolicy = true;
	    canListPolicy = true;
	    canViewPolicy = true;
	    canDeletePolicy = true;
	    
	    canCreateJunction = true;
	    canViewJunction = true;
	    canModifyJunction = true;
	    canDeleteJunction = true;
	    
	    canAttachPolicy = true;
	    canDetachPolicy = true;
	    return;
	}

	// The tasks vector is cleared or created here, but nothing is added to it in this method.
	if (tasks == null) tasks = new Vector();
	else tasks.removeAllElements();

	// A missing category key yields null, and then its flags are left unchanged. The task names
	// must match exactly, including case.
	Vector v = (Vector)table.get("Policy Admin Tasks");
	for (int i = 0; (v != null) && (i < v.size()); i++) {
	    String str = (String)v.elementAt(i);
	    if (str.equals("Create Policy")) canCreatePolicy = true;
	    else if (str.equals("View Policy")) canViewPolicy = true;
	    else if (str.equals("List Policy")) canListPolicy = true;
	    else if (str.equals("Delete Policy")) canDeletePolicy = true;
	    else if (str.equals("Modify Policy")) canModifyPolicy = true;
	}

	v = (Vector)table.get("Namespace Admin Tasks");
	for (int i = 0; (v != null) && (i < v.size()); i++) {
	    String str = (String)v.elementAt(i);
	    if (str.equals("Create Junction")) canCreateJunction = true;
	    else if (str.equals("View Junction")) canViewJunction = true;
	    else if (str.equals("Modify Junction")) canModifyJunction = true;
	    else if (str.equals("Delete Junction")) canDeleteJunction = true;
	    else if (str.equals("Attach Policy")) canAttachPolicy = true;
	    else if (str.equals("Detach Policy")) canDetachPolicy = true;
	}
    }


    /**
     * Class used to perform the actual expansion in a background thread.
     */
    protected static class ExpandThread extends CglThread {

	protected PDItem initItem = null;
	protected CglMessageContainer msg = null;
	// viewer whose outline is being expanded
	private final NameSpaceViewer viewer;

	public ExpandThread(NameSpaceViewer viewer, PDItem item) {
	    // The status bar is read from the static frame, so a viewer must have set the frame before
	    // any expansion starts.
	    super(frame.getStatusBar());
	    this.viewer = viewer;
	    msg = new CglMessageContainer();
	    initItem = item;
	}

	/**
	 * The busy mark is cleared in finally, so a failed load never leaves the item spinning.
	 * Exceptions are only printed and are not reported to the user.
	 */
	public void work() {
	    ((ViewBoxItem)initItem).setBusy(true);
	    setDescription("expandingItem");

	    try {
		expandItem(initItem);
	    } catch (Exception e) {
		System.out.println(e);
	    } finally {
		((ViewBoxItem)initItem).setBusy(false);
	    }
	}

	public void expandItem(PDItem item) {
	    Vector children = null;
	    if (item instanceof ProtectedItem)
		children = viewer.loadPOs(this, msg, (ProtectedItem)item, true);
	    else if (item instanceof PolicyItem)
		children = viewer.loadPolicyEntries(this, msg, (PolicyItem)item, true);
	    else if (item instanceof PolicyContainerItem)
		children = viewer.loadPolicies(this, msg, true);
	    else if (item instanceof PopContainerItem)
		children = viewer.loadPops(this, msg, true);
	    else if (item instanceof DomainItem)
		children = viewer.loadInitItems(this, msg, initItem, true);

	    // Items with no children, or of an unknown type, are not marked as having their children
	    // shown.
	    if ((children == null) || (children.size() == 0)) return;

	    // This adds to the outline box directly from the background thread and not through
	    // invokeLater. That differs from restoreState.
	    outlineBox.addChildren(item, children);
	    ((ViewBoxItem)item).setChildrenShown(true);
	    // Expanding is recursive and depth-first down the whole subtree. A stop request ends the
	    // loop at every level, so the expansion stops early.
	    for (int i = 0; threadContinue() && (i < children.size()); i++)
		expandItem((PDItem)children.elementAt(i));
	}
    }
}
