package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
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
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.PD.PermissionBBData;
import com.syrerio.cmgr.common.PD.PolicyBBData;
import com.syrerio.cmgr.common.PD.PolicyEntryBBData;
import com.syrerio.cmgr.common.PD.ProtectedBBData;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  This class is the pd name space viewer included in the techMgr.
 *
 */

public class NameSpaceViewer extends CglSplitPane implements TechMgrViewer,
							     ActionListener,
							     LoginListener,
							     LoadListener,
							     ViewBoxListener,
							     OutlineViewListener,
							     ItemListener,
							     DragGestureListener,
							     DropTargetListener,
							     PDListener,
							     PolicyListener,
							     PopListener,
							     POListener,
							     CglThreadListener {


    protected CglMenuItem loginMI = null;

    protected CglMenuItem newMI = null;

		//Protected Object Menu Items
    protected CglMenuItem cloneMI = null;
    protected CglMenuItem attachPolicyMI = null;
    protected CglMenuItem detachPolicyMI = null;
    protected CglMenuItem propMI = null;
    protected CglMenuItem permMI = null;

		//Edit Menu Items
    protected CglMenuItem cutMI = null;
    protected CglMenuItem copyMI = null;
    protected CglMenuItem pasteMI = null;
    protected CglMenuItem deleteMI = null;
    protected CglMenuItem findMI = null;
    protected CglMenuItem gotoMI = null;
    protected CglMenuItem selectAllMI = null;
    protected CglMenuItem deselectAllMI = null;

		//View Menu Items
    protected CglMenuItem expandBranchMI = null;
    protected CglMenuItem expandMI = null;
    protected CglMenuItem collapseMI = null;
    protected CglMenuItem refreshMI = null;

		//Buttons
    protected CglButton newButton = null;
    protected CglButton cloneButton = null;
    protected CglButton attachPolicyButton = null;
    protected CglButton detachPolicyButton = null;
    protected CglButton permButton = null;
    protected CglButton loginButton = null;
    protected CglButton propButton = null;
    protected CglButton cutButton = null;
    protected CglButton copyButton = null;
    protected CglButton pasteButton = null;
    protected CglButton deleteButton = null;
    protected CglButton findButton = null;
    protected CglButton	gotoButton = null;
    protected CglButton refreshButton = null;

		//Popup menu items
    protected CglMenuItem oBoxPopupNewMI = null;
    protected CglMenuItem oBoxPopupCloneMI = null;
    protected CglMenuItem oBoxPopupPropMI = null;
    protected CglMenuItem oBoxPopupPermMI = null;
    protected CglMenuItem oBoxPopupCutMI = null;
    protected CglMenuItem oBoxPopupCopyMI = null;
    protected CglMenuItem oBoxPopupPasteMI = null;
    protected CglMenuItem oBoxPopupDelMI = null;
    protected CglMenuItem oBoxPopupDeselectAllMI = null;
    protected CglMenuItem oBoxPopupSearchMI = null;
    protected CglMenuItem oBoxPopupExpandBranchMI = null;
    protected CglMenuItem oBoxPopupRefreshMI = null;

    protected CglMenuItem vBoxPopupNewMI = null;
    protected CglMenuItem vBoxPopupCloneMI = null;
    protected CglMenuItem vBoxPopupPropMI = null;
    protected CglMenuItem vBoxPopupPermMI = null;
    protected CglMenuItem vBoxPopupCopyMI = null;
    protected CglMenuItem vBoxPopupPasteMI = null;
    protected CglMenuItem vBoxPopupSearchMI = null;
    protected CglMenuItem vBoxPopupDelMI = null;
    protected CglMenuItem vBoxPopupSelectAllMI = null;
    protected CglMenuItem vBoxPopupDeselectAllMI = null;

		//window items
    static ViewBox outlineBox = null;
    protected OutlineDetailView outlineView = null;

    static ViewBox listBox = null;
    protected IconView iconView = null;
    protected ListView listView = null;
    protected FieldView fieldView = null;

    protected String policyStr = null;
    protected String popStr = null;
    //icons
    protected static CglImageIcon aclDirIcon = null;
    protected static CglImageIcon aclDirOpenIcon = null;
    protected static CglImageIcon popOpenIcon = null;
    protected static CglImageIcon popDirIcon = null;
    protected static CglImageIcon popEntryIcon = null;

    protected PDItem policyDirItem = null;
    protected PDItem popDirItem = null;

    public static boolean canModifyProtObj = true;
    public static boolean canViewPolicy = true;
    public static boolean canCreatePolicy = true;
    public static boolean canDeletePolicy = true;
    public static boolean canModifyPolicy = true;
    public static boolean canViewPop = true;
    public static boolean canDeletePop = true;
    public static boolean canModifyPop = true;
    public static boolean canCreateJunction = true;
    public static boolean canViewJunction = true;

    protected PopItem createPopDetailItem(Object data) {

	PDPopData pdata = (PDPopData)data;
	PopItem item = new PopItem(pdata);
	String name = pdata.getName();
	iconView.createIconItem(item, popEntryIcon, name);
	listView.createListItem(item, popEntryIcon, name);
	Vector columns = new Vector(2);
	columns.addElement(name);
	columns.addElement(pdata.getPop().getDescription());

	((ViewBoxItem)item).setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

    protected PDItem createPolicyEntryOutlineItem(Object data) {

	PDPolicyEntryData entry = (PDPolicyEntryData)data;
	String name = getEntryId(entry.getEntry());
	PolicyEntryItem item = new PolicyEntryItem(entry, name);

	Vector columns = new Vector();
	columns.addElement(item.getPEName());
	columns.addElement("");
	columns.addElement("");
	((ViewBoxItem)item).setObjects(columns);

	((ViewBoxItem)item).setChildrenAllowed(false);
	outlineView.createOutlineItem(item, item.getPEIcon(),
				      item.getPEName());
	return item;
    }

    protected PDItem createPolicyEntryDetailItem(Object data) {

	PDPolicyEntryData pentry = (PDPolicyEntryData)data;
	PolicyEntryItem item = new PolicyEntryItem(pentry, pentry.getName());
	
	iconView.createIconItem(item, item.getPEIcon(), item.getPEName());
	listView.createListItem(item, item.getPEIcon(), item.getPEName());
	Vector columns = new Vector();
	columns.addElement(item.getPEName());
	columns.addElement(item.getPEIcon());
	columns.addElement(PermissionList.makeActionString(pentry.getPermString()));

	((ViewBoxItem)item).setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

    protected Vector getSelectedItems() {
	Vector items = outlineBox.getSelectedItems();
	if (items == null || items.size() == 0) {
	    items = listBox.getSelectedItems();
	}
	return items;
    }

    protected PDItem getSelectedItem() {
	Vector items = getSelectedItems();
	if (items != null && items.size() != 0) {
	    return (PDItem)items.elementAt(0);
	}
	return null;
    }

    /**
     * Recomputes enabled state of every button and menu item from the current selection. Returns
     * early until the login button and menu item exist, so calls made before the toolbar is built
     * do nothing.
     */
    protected void setEnabledItems() {
	if (loginButton == null || loginMI == null)  { return; }
	loginButton.setEnabled(true);
	loginMI.setEnabled(true);
	
	boolean isOutline = true;
	// Outline selection wins: if anything is selected there, the list box selection is ignored and
	// isOutline stays true, so popup items of the list box are disabled.
	Vector selItems = outlineBox.getSelectedItems();
	Vector vItems = listBox.getItems();
	if (selItems.size() == 0) {
	    isOutline = false;
	    selItems = listBox.getSelectedItems();
	}
	boolean isBusy = false;
	boolean isExpAcl = false;
	boolean isExpPop = false;
	boolean isJunction = false;
	boolean isWServer = false;
	boolean isFile = false;
	boolean isPopContainer = false;
	boolean isPolContainer = false;
	int poCount = 0;
	int peCount = 0;
	int polCount = 0;
	int popCount = 0;
	for (int i = 0; i < selItems.size(); i++) {
	    PDItem pitem = (PDItem)selItems.elementAt(i);
	    // These flags are overwritten per item, so after the loop they describe only the last
	    // selected item of that kind, not the whole selection.
	    isBusy = pitem.isBusy();
	    
	    if (pitem instanceof ProtectedItem) {
		poCount++;
		PDProtectedData pdpo = (PDProtectedData)pitem.getData();
		isJunction = pdpo.isJunction();
		isWServer = pdpo.isWebSEAL();
		isFile = pdpo.isFile();
		isExpAcl = pdpo.hasExplicitAcl();
		isExpPop = pdpo.hasExplicitPop();
	    } else if (pitem instanceof PopItem) {
		popCount++;
	    } else if (pitem instanceof PopContainerItem) {
		isPopContainer = true;
	    } else if (pitem instanceof PolicyItem) {
		polCount++;
	    } else if (pitem instanceof PolicyEntryItem) {
		peCount++;
	    } else if (pitem instanceof PolicyContainerItem) {
		isPolContainer = true;
	    }
	}

	boolean onlyPO = false;
	boolean onlyPOP = false;
	boolean onlyPE = false;
	boolean onlyPol = false;

	boolean onlyOnePO = false;
	boolean onlyOnePOP = false;
	boolean onlyOnePE = false;
	boolean onlyOnePol = false;

	// Each "only" flag needs at least one item of its kind and no item of any other counted kind
	// or container. Items of other classes are not counted, so they do not clear these flags.
	if (poCount > 0 && peCount == 0 && popCount == 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPO = true;
	    onlyOnePO = (poCount == 1) ? true : false;
	}
	if (popCount > 0 && poCount == 0 && peCount == 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPOP = true;
	    onlyOnePOP = (popCount == 1) ? true : false;
	}
	if (poCount == 0 && popCount == 0 && peCount > 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPE = true;
	    onlyOnePE = (peCount == 1) ? true : false;
	}
	if (poCount == 0 && popCount == 0 && peCount == 0 && polCount > 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPol = true;
	    onlyOnePol = (polCount == 1) ? true : false;
	}
	
	//New
	newButton.setEnabled(
		     (isPolContainer & canCreatePolicy) |
		     (onlyPOP & canModifyPop) | 
		     (onlyPol & canModifyPolicy) | 
		     isPopContainer | 
		     (onlyOnePO & isWServer & canCreateJunction));
	newMI.setEnabled(newButton.isEnabled());
	oBoxPopupNewMI.setEnabled(newButton.isEnabled() && isOutline);
	vBoxPopupNewMI.setEnabled(newButton.isEnabled() && !isOutline);
		
	//Clone
	cloneButton.setEnabled(
		     (onlyOnePol & canCreatePolicy) |
		     (onlyOnePE & canModifyPolicy) | 
		     (onlyOnePOP & canModifyPop) | 
		     (onlyOnePO & isJunction & canCreateJunction));
	cloneMI.setEnabled(cloneButton.isEnabled());
	oBoxPopupCloneMI.setEnabled(cloneButton.isEnabled() && isOutline);
	vBoxPopupCloneMI.setEnabled(cloneButton.isEnabled() && !isOutline);
	
	//Properties
	propButton.setEnabled(
		      (onlyOnePol & canViewPolicy) |
		      (onlyOnePO & canModifyProtObj) |
		      (onlyOnePE & canViewPolicy) |
		      (onlyOnePOP & canViewPop) | 
		      (onlyOnePO & (
			    (isJunction & canViewJunction) | 
			    isFile
			    )
		      ));
	propMI.setEnabled(propButton.isEnabled());
	oBoxPopupPropMI.setEnabled(propButton.isEnabled() && isOutline);
	vBoxPopupPropMI.setEnabled(propButton.isEnabled() && !isOutline);

	//Attach
	attachPolicyButton.setEnabled(onlyOnePO && canModifyProtObj);
	attachPolicyMI.setEnabled(attachPolicyButton.isEnabled());
	
	//Detach
	detachPolicyButton.setEnabled(onlyOnePO && canModifyProtObj && (isExpAcl || isExpPop));
	detachPolicyMI.setEnabled(detachPolicyButton.isEnabled());
	
	//Delete
	deleteButton.setEnabled(
		       (polCount > 0 & canDeletePolicy) |
		       (popCount > 0 & canDeletePop)  |
		       (peCount > 0 & canModifyPolicy));
	deleteMI.setEnabled(deleteButton.isEnabled());
	oBoxPopupDelMI.setEnabled(deleteButton.isEnabled() && isOutline);
	vBoxPopupDelMI.setEnabled(deleteButton.isEnabled() && !isOutline);

	//Copy
	copyButton.setEnabled(onlyPO | onlyPOP | onlyPol | onlyPE);
	copyMI.setEnabled(copyButton.isEnabled());
	oBoxPopupCopyMI.setEnabled(copyButton.isEnabled() && isOutline);
	vBoxPopupCopyMI.setEnabled(copyButton.isEnabled() && !isOutline);

	//Cut
	cutMI.setEnabled(onlyOnePO & isExpAcl);
	cutButton.setEnabled(onlyOnePO & isExpAcl);
	oBoxPopupCutMI.setEnabled(onlyOnePO & isExpAcl);
	oBoxPopupCutMI.setEnabled(onlyOnePO & isExpAcl);
	
	//Permission
	permButton.setEnabled(onlyOnePO);
	permMI.setEnabled(onlyOnePO);
	oBoxPopupPermMI.setEnabled(onlyOnePO & isOutline);
	vBoxPopupPermMI.setEnabled(onlyOnePO & !isOutline);
		
	//Search
	findButton.setEnabled(onlyOnePO | isPolContainer);
	findMI.setEnabled(onlyOnePO | isPolContainer);
	// & binds tighter than |, so this reads onlyOnePO | (isPolContainer & isOutline): a single
	// protected object enables search in both popups regardless of which box holds the selection.
	oBoxPopupSearchMI.setEnabled(onlyOnePO | isPolContainer & isOutline);
	vBoxPopupSearchMI.setEnabled(onlyOnePO | isPolContainer & !isOutline);

	//GoTo
	gotoButton.setEnabled(onlyOnePO);
	gotoMI.setEnabled(onlyOnePO);

	//Deselect All
	deselectAllMI.setEnabled(
		    selItems.size() > 0);
	oBoxPopupDeselectAllMI.setEnabled(
		    isOutline & selItems.size() > 0);
	vBoxPopupDeselectAllMI.setEnabled(
		    !isOutline & selItems.size() > 0);
	//Select All
	selectAllMI.setEnabled(!isOutline & selItems.size() != vItems.size());
	vBoxPopupSelectAllMI.setEnabled(selItems.size() != vItems.size());

	//Expand and Collapse
	collapseMI.setEnabled(!isBusy & isOutline);
	expandMI.setEnabled(!isBusy & isOutline);
	// && here combines with the & terms as (size == 1) && (!isBusy & isOutline).
	expandBranchMI.setEnabled(selItems.size() == 1 &&
				  !isBusy & isOutline);
	oBoxPopupExpandBranchMI.setEnabled(expandBranchMI.isEnabled());

	//Refresh
	refreshMI.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	refreshButton.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	oBoxPopupRefreshMI.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	
	//Paste
	boolean paste = false;
	DataFlavor[] df = null;
	if (onlyPE) {
	    df = new DataFlavor[3];
	    df[0] = PermissionBBData.permissionFlavor;
	    df[1] = PermissionBBData.permissionListFlavor;
	    df[2] = PolicyEntryBBData.policyEntryFlavor;
	} else if (onlyPol) {
	    df = new DataFlavor[5];
	    df[0] = PolicyEntryBBData.policyEntryFlavor;
	    df[1] = PolicyEntryBBData.policyEntryListFlavor;
	    df[2] = PolicyBBData.policyFlavor;
	    df[3] = ProtectedBBData.protectedFlavor;
	    df[4] = ProtectedBBData.protectedListFlavor;
	} else if (onlyPO) {
	    df = new DataFlavor[2];
	    df[0] = ProtectedBBData.poPolicyFlavor;
	    df[1] = PolicyBBData.policyFlavor;
	}
	if (df != null) {
	    paste = TechMgr.getPasteBuffer().isPastable(df);
	}
	pasteMI.setEnabled(paste);
	pasteButton.setEnabled(paste);
	oBoxPopupPasteMI.setEnabled(paste);
	vBoxPopupPasteMI.setEnabled(paste);
	return;
    }
    
    /**
     * Looks up by full path, unlike findPOInContents(PDProtectedData), which matches the short
     * name.
     */
    public ProtectedItem findPOInOutline(PDProtectedData data) {
	String fn = data.getFullName();
	return findPOInOutline(fn);
    }

    // Finds the root "/" item, then walks down the outline one path segment at a time.
    public static ProtectedItem findPOInOutline(String name) {
	// Each top-level item is searched for a child named "/". The loop does not stop on a match, so
	// the result comes from the last top-level item; a later item without such a child sets
	// parentItem back to null.
	Vector items = outlineBox.getDisplayList();
	PDItem parentItem = null;
	for (int i = 0; i < items.size(); i++) {
	    PDItem item = (PDItem)items.elementAt(i);
	    parentItem = findInChildren(item, "/");
	}
	// Empty segments are skipped by StringTokenizer, so "/a//b" walks a then b. An empty name or
	// "/" returns the root item itself.
	StringTokenizer tokenizer = new StringTokenizer(name, "/");
	// Stops as soon as a segment is not found and returns null.
	while (tokenizer.hasMoreElements() && parentItem != null) {
	    String token =(String)tokenizer.nextElement();
	    parentItem = findInChildren(parentItem, token);
	}
	// The cast fails with ClassCastException if the item found by the path is not a ProtectedItem.
	return (ProtectedItem)parentItem;
    }

    /**
     * Returns the first child whose name equals token exactly, or null. A parent with no children
     * vector gives null.
     */
    public static PDItem findInChildren(PDItem parentItem, String token) {
	Vector children = parentItem.getChildren();
	for (int i = 0; children != null && i < children.size(); i++) {
	    PDItem item = (PDItem)children.elementAt(i);
	    if (item.getName().equals(token)) {
		return item;
	    }
	}
	return null;
    }

    public ProtectedItem findPOInContents(PDProtectedData data) {
	String name = data.getName();
	return findPOInContents(name);
    }

    /**
     * Matches the short name against every item in the list box and returns the first hit. The
     * cast fails if a non-protected item, such as a container, has that name.
     */
    public ProtectedItem findPOInContents(String name) {
	Vector v = listBox.getAllItems();
	for (int i = 0; i < v.size(); i++) {
	    PDItem item = (PDItem)v.elementAt(i);
	    if (item.getName().equals(name)) {
		return (ProtectedItem)item;
	    }
	}
	return null;
    }


    /**
     * Checks only protected items, so containers with the same name are skipped.
     */
    public ProtectedItem findPOInContentsByFullName(String name) {
	Vector v = listBox.getAllItems();
	for (int i = 0; i < v.size(); i++) {
	    PDItem item = (PDItem)v.elementAt(i);
	    if (item instanceof ProtectedItem) {
		if  (((ProtectedItem)item).getFullName().equals(name)) {
		    return (ProtectedItem)item;
		}
	    }
	}
	return null;
    }
    

    /**
     * Builds the top level items: the root protected object "/" if it can be read, then the policy
     * container and the POP container. For the outline, the two containers are also kept in
     * policyDirItem and popDirItem. If the root cannot be read, the containers are still returned.
     */
    private Vector loadInitItems(CglThread t, CglMessageContainer msg, PDItem initItem,
				 boolean isOutline) {

	Vector v = new Vector();
	PDProtectedData pdpo = POFunctions.getPOData(msg, "/");

	if (pdpo != null) {
	    if (isOutline) {
		v.addElement(createProtectedOutlineItem(pdpo));
	    }
	    else {
		v.addElement(createProtectedDetailItem(initItem, pdpo));
	    }
	}
	
	// Outline containers get open and closed icons and stay expandable, unlike the list box
	// copies, which are plain icon, list and field items.
	if (isOutline) {
	    policyDirItem = new PolicyContainerItem(policyStr);
	    Vector columns = new Vector();
	    columns.addElement(policyStr);
	    columns.addElement("");
	    columns.addElement("");
	    ((ViewBoxItem)policyDirItem).setObjects(columns);
	    outlineView.createOutlineItem(policyDirItem, 
				      aclDirOpenIcon, aclDirIcon, policyStr);
	    v.addElement(policyDirItem);
	    
	    popDirItem = new PopContainerItem(popStr);
	    columns = new Vector();
	    columns.addElement(popStr);
	    columns.addElement("");
	    columns.addElement("");
	    ((ViewBoxItem)popDirItem).setObjects(columns);
	    outlineView.createOutlineItem(popDirItem, 
				      popOpenIcon, popDirIcon, popStr);
	    v.addElement(popDirItem);
	} else {
	    PolicyContainerItem item = new PolicyContainerItem(policyStr);
	    iconView.createIconItem(item, aclDirIcon, policyStr);
	    listView.createListItem(item, aclDirIcon, policyStr);
	    Vector columns = new Vector();
	    columns.addElement(policyStr);
	    columns.addElement("");
	    columns.addElement("");
	    ((ViewBoxItem)item).setObjects(columns);
	    fieldView.createFieldItem(item);
	    v.addElement(item);
	    
	    PopContainerItem popitem = new PopContainerItem(popStr);
	    iconView.createIconItem(popitem, popDirIcon, popStr);
	    listView.createListItem(popitem, popDirIcon, popStr);
	    columns = new Vector();
	    columns.addElement(popStr);
	    columns.addElement("");
	    columns.addElement("");
	    ((ViewBoxItem)popitem).setObjects(columns);
	    fieldView.createFieldItem(popitem);
	    v.addElement(popitem);
	}
	return v;
    }
}
