/*
 * Builds and drives the account-manager tree for one logged-in PD domain. Under a single cell item
 * it places four directory nodes: users, groups, GSO entries and GSO groups. Toolbar, menu,
 * drag-and-drop and paste requests are dispatched by the runtime type of the selected items, and
 * changes are applied through PDUser, PDGroup, SSOWeb and SSOGroup using the static login context.
 * Calls must come in order: setParents supplies the frame and resource path, init stores the views
 * and logs in or prompts, and setRootItem must run before login can add a cell. Expanding a cell
 * creates the directory items that every later add, modify or remove callback updates. Background
 * loads go through one static LoadThread slot, which threadDone clears.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.accountMgr.GSOBBData;
import com.syrerio.cmgr.common.accountMgr.UserBBData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountMgrInterface;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.EditObjectPanel;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.NewObjectPanel;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.Versions;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDObject;
import com.syrerio.pdlib.admin.PDUser;
import com.syrerio.pdlib.admin.SSOGroup;
import com.syrerio.pdlib.admin.SSOWeb;

import java.awt.Component;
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
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The module acts as its own drag gesture, drop target, login and load-thread listener. Many
 * fields are static, so the login context, view boxes, frame, icons and running thread are shared
 * by every instance of this class.
 */
public class TMAccountModule implements AccountControl, LoginListener, DragGestureListener, DropTargetListener, LoadThreadListener 
{
	/**
	 * Makes init run only once per instance; a second call returns before touching any field.
	 */
	boolean									initialized = false;

	/**
	 * Set by login from a PD-typed login context and returned by getCurrentContext. Every PDUser,
	 * PDGroup, SSOWeb and SSOGroup call uses it, so it stays null until the first PD login.
	 */
	protected static PDContext				loginContext = null;
	/**
	 * Resource lookup path holding the single entry "IVAccountControl". It is built in setParents,
	 * so every ResourceFile lookup here depends on that call having been made first.
	 */
	static Vector							ancestors;

	static AccountMgrInterface 				accountMgr;
	static ViewBox							listBox;
	static ViewBox							outlineBox;
	OutlineView								outlineView;
	FieldView								fieldView;
	ListView								listView;
	IconView								iconView;
	static CglFrame							frame = null;
	CglContainer							panel = null;
	/**
	 * getAttrNames returns this array itself, not a copy, so a caller that changes an element also
	 * changes it here.
	 */
	String[]								allUserAttrs = { 
														"DESCRIPTION",
														"PASSWORD",
														"ACCOUNTVALID",
														"PASSWORDVALID",
														"GSOUSER",
														"LDAPCN",
														"LDAPSN",
														"LDAPDN",
														"GROUPLIST"
													};
        /**
         * Read only by getInfoObject, which reports the full version string and the release date.
         */
        private static Version     VERSION = Versions.MOD_ACCTMGR_IV_VERSION;
        private static Date        RELEASE_DATE = Versions.MOD_ACCTMGR_IV_RELEASE_DATE;

	/**
	 * Widgets of the delete confirmation dialog. confirmDelete rebuilds the label and panel on
	 * every call.
	 */
	CglPanel 								confirmPanel  = null;
	CglLabel 								confirmLabel  = null;
	CglCheckbox 							confirmCB     = null;
	/**
	 * Parallel arrays filled once, on the first confirmDelete call. The option index returned by
	 * JOptionPane selects the matching result code from buttonVals.
	 */
	Object[] 								buttons       = null;
	int[] 									buttonVals    = null;
	/**
	 * Passed to the user and group delete calls. It starts true and is overwritten with the
	 * checkbox state each time confirmDelete returns from a dialog that was not closed, once a
	 * checkbox exists.
	 */
	private static boolean 					deleteFromRegistry = true;

	/**
	 * Dialogs created lazily. The login, new-GSO and new-GSO-group dialogs are cached and reused,
	 * while edit-mode GSO dialogs are created fresh on each request.
	 */
	PDLoginDialog							loginDialog = null;
	SearchDialog							searchDialog = null;
	GSODialog								newGSODialog = null;
	GSOGroupDialog							newGSOGroupDialog = null;

        /**
         * Filled once by loadImages during init. Being static, they are shared by all instances.
         */
        static CglImageIcon 				pdLogoImage;
	static CglImageIcon 					cellImage;
	static CglImageIcon 					busyImage;
	static CglImageIcon 					userImage;
	static CglImageIcon 					gsoImage;
	static CglImageIcon 					gsoGroupOpenImage;
	static CglImageIcon						gsoGroupClosedImage;
	static CglImageIcon 					fileOpenImage;
	static CglImageIcon 					fileClosedImage;
	static CglImageIcon 					groupOpenImage;
	static CglImageIcon 					groupClosedImage;
	/**
	 * Set by setRootItem. Its children are the cell items, and activate, enableButtons and login
	 * read them.
	 */
	ViewBoxItem 							rootItem;
	/**
	 * Created anew by loadCellChildren each time a cell is expanded. The add, modify and remove
	 * callbacks dereference them, so they must exist before those callbacks run.
	 */
	UserDirItem 							userDirItem = null;
	GroupDirItem 							groupDirItem = null;
	GSODirItem 								gsoDirItem = null;
	GSOGroupDirItem 						gsoGroupDirItem = null;
	/**
	 * Holds the single running load. When it is non-null, isThreadRunning refuses to start another
	 * load, and threadDone resets it to null when the load finishes.
	 */
	public static LoadThread 				currentThread = null;

	/**
	 * Result codes returned by confirmDelete, in the same order as the dialog buttons. CANCELLED
	 * is also returned when the dialog is closed without choosing a button.
	 */
	private static int YES_TO_ONE = 1;
	private static int YES_TO_ALL = 2;
	private static int NO_TO_ONE = 3;
	private static int CANCELLED = 5;

	/**
	 * Cached Class object passed to ResourceFile.readFile. setParents fills it on first use.
	 */
	static Class							tmAccountModuleClass;


	/**
	 * Always reports the module as usable.
	 */
	public boolean
	isValid()
	{
		return true;
	}

	/**
	 * Runs once. It stores the views, with the list and outline boxes going into static fields,
	 * then loads icons and registers for login events. It then either reuses an existing PD login
	 * or shows the login dialog.
	 */
	public void
	init(	AccountMgrInterface ami,
			ViewBox listB,
			ViewBox outlineB,
			OutlineView oview,
			FieldView fview,
			ListView lview,
			IconView iview)

	{
		
		if (initialized)
			return;

		initialized = true;

		accountMgr = ami;
		listBox = listB;
		outlineBox = outlineB;
		outlineView = oview;
		fieldView = fview;
		listView = lview;
		iconView = iview;
                          
		// loadLibraries always returns true, so this block always runs after the first init call.
		if (loadLibraries())
		{
			loadImages();
			LoginContext.addLoginListener(this);

			// Reuses a PD context left by an earlier login instead of prompting the user again.
			LoginContext ctx = LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT);
			if (ctx == null)
			{
				showLoginDialog(null);
			}
			else
			{
				login(ctx);
			}

		}
	}

	public void
	close()
	{
	}
	/**
	 * Re-establishes the login only when the root has no cell yet; with a cell present it does
	 * nothing. rootItem must already be set, because its children are read without a null check.
	 */
	public void
	activate()
	{
		
		Vector cells = rootItem.getChildren();

		if (cells == null || cells.size() == 0)
		{
			LoginContext ctx = LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT);
			if (ctx == null)
			{
				showLoginDialog(null);
			}
			else
			{
				login(ctx);
			}
		}
	}

	/**
	 * Always allows the module to be switched away from.
	 */
	public boolean
	deactivate()
	{
		return true;
	}

	// ------------------------------------------------------------------------
	// Retrieval of interface objects for user and group operations
	// ------------------------------------------------------------------------

	public EditObjectPanel
	getEditUserPanel(	CglFrame parent,
	        			String args[]) throws Exception
	{
    		// Edit and new user panels share IVUserPanel; the last argument is false here and true
    		// in getNewUserPanel.
    		return new IVUserPanel(parent, args, this, false);
	}

	public NewObjectPanel
	getNewUserPanel(	CglFrame parent,
	        			String args[]) throws Exception
	{
    		return new IVUserPanel(parent, args, this, true);
	}

	public EditObjectPanel
	getEditGroupPanel(	CglFrame parent,
	        			String args[]) throws Exception
	{
    		// Edit and new group requests build the same IVGroupPanel; there is no mode argument.
    		return new IVGroupPanel(parent, args, this);
	}

	public NewObjectPanel
	getNewGroupPanel(	CglFrame parent,
	        			String args[]) throws Exception
	{
    		return new IVGroupPanel(parent, args, this);
	}

	public CglPanel
	getSearchPanel(	CglContainer parent) throws Exception
	{
        // No search panel is offered; searchAction opens a SearchDialog instead.
        return null;
	}

	public String[]	getAttrNames()
	{
		return allUserAttrs;
	}

	// ------------------------------------------------------------------------
	// Retrieval of dnd listeners
	// ------------------------------------------------------------------------

	public DragGestureListener
	getDragGestureListener()
	{
		// Both getters return this module, which implements the drag and drop listener methods
		// below.
		return this;
	}

	public DropTargetListener
	getDropTargetListener()
	{
		return this;
	}


	// ------------------------------------------------------------------------
	// Functional methods
	// ------------------------------------------------------------------------


	/**
	 *  The setRootItem() method is called to set the account module's top
	 *  level object in the account manager.
	 *
	 *  @param vitem A top level viewBox item
	 */
	public void
	setRootItem(ViewBoxItem vitem)
	{

		// setRootItem must run before login can add a cell, because login returns early while
		// rootItem is null.
		rootItem = vitem;
            	rootItem.getOutline().setBothImages(pdLogoImage);

		rootItem.update();

	}


	public void
	listDetailAction()
	{
		// Lists the detail view of the item open in the outline. It does nothing when no item is
		// open or when a load is already running.
		ParentItem openItem = (ParentItem)outlineView.getOpenItem();
		if (openItem == null)
			return;

		// isThreadRunning shows its own error message before returning true, so callers simply
		// return.
		if (isThreadRunning()) return;
		
		// LOADDETAIL is the load kind for a detail listing; refreshAction passes REFRESH.
		currentThread = new LoadThread(panel, openItem, LoadThread.LOADDETAIL, accountMgr.getStatusBar());
		currentThread.setParentItem(openItem);
		currentThread.start();

	}


	/**
	 *  The getOutlineChildren() method is called when a secType's values
	 *  (at a leaf node in the outlineView) are needed.
	 *
	 *  @param	vitem	A viewBox item
	 *  @return	Always null; the children are added to the view box directly
	 */
	public Vector
	getOutlineChildren(ViewBoxItem vitem)
	{
		// Dispatches on the item type. A CellItem gets its four directory nodes, a ParentItem
		// shows its outline children, and the root triggers a login or a login prompt. Results are
		// added to the view box directly, never returned.
		if (vitem instanceof CellItem)
		{
			loadCellChildren((CellItem)vitem);
		}
		else if (vitem instanceof ParentItem)
		{
			((ParentItem)vitem).showOutlineChildren();
		}
                else if (vitem == rootItem)
                {
			LoginContext ctx = LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT);
			if (ctx == null)
			{
				showLoginDialog(null);
			}
			else
			{
				login(ctx);
			}
                }

		return null;
	}


	public void
	userPrefAction()
	{
	}

	public void
	doubleClickAction(ViewBoxItem vitem)
	{
		// A parent node lists its children in the list view. A user opens the account manager's
		// edit dialog, and a GSO entry opens an edit-mode GSO dialog.
		if (vitem instanceof ParentItem)
		{
			((ParentItem)vitem).showListChildren();
		}
		else if (vitem instanceof UserItem)
		{
			accountMgr.showEditUserDialog(vitem.getName(), vitem);
		}
		else if (vitem instanceof GSOItem)
		{
			showGSODialog((GSOItem) vitem, true);
		}

	}




	public void
	filterAction(ViewBoxItem vitem)
	        throws Exception
	{
		// Filtering is handled by the same load dialog as loading.
		loadAction(vitem);
	}


	public void
	loadAction(ViewBoxItem vitem)
	        throws Exception
	{
		// Directory items open their own load dialog. A user or group item opens its parent's
		// dialog, or the dialog of the item open in the outline when the item has no parent. Any
		// other type is ignored.
		if (vitem instanceof UserDirItem || vitem instanceof GroupDirItem)
		{
			((ParentItem)vitem).showLoadDialog();
		}
		else if (vitem instanceof UserItem || vitem instanceof GroupItem)
		{
			ParentItem parent = (ParentItem)(vitem.getParent());

			if (parent == null)
			{
				parent = (ParentItem)outlineView.getOpenItem();

				if (parent == null)
					return;
			}

			parent.showLoadDialog();

		}

	}


	public void
	propertyAction(Vector items)
	        throws Exception
	{
		// Properties open only for a single selection; an empty, null or multiple selection does
		// nothing.
		if (items == null || items.size() != 1)
			return;

		ViewBoxItem item = (ViewBoxItem)items.elementAt(0);

		if (item instanceof UserItem)
		{
			accountMgr.showEditUserDialog(item.getName(), item);
		}
		else if (item instanceof GroupItem)
		{
			accountMgr.showEditGroupDialog(item.getName(), item);
		}
		else if (item instanceof UserDirItem)
		{
			// Passing a null name with a directory item opens the dialog without a preselected
			// object.
			accountMgr.showEditUserDialog(null, item);
		}
		else if (item instanceof GroupDirItem)
		{
			accountMgr.showEditGroupDialog(null, item);
		}
		else if (item instanceof GSOItem)
		{
			showGSODialog((GSOItem)item, true);
		}
		else if (item instanceof GSODirItem)
		{
			// With a null item the edit-mode GSO dialog is shown without loading any entry; the
			// same holds for the GSO group case below.
			showGSODialog(null, true);
		}
		else if (item instanceof GSOGroupItem)
		{
			showGSOGroupDialog((GSOGroupItem)item, true);
		}
		else if (item instanceof GSOGroupDirItem)
		{
			showGSOGroupDialog(null, true);
		}

	}


	/**
	 * Prompts for a login. The root passes no domain, and any other item passes the name of its
	 * enclosing cell. A null item does nothing.
	 */
	public void
	loginAction(ViewBoxItem item)
	{

		if( item != null )
		{
			if( loginContext != null )
			{
			}

			if (item == rootItem)
			{
				showLoginDialog(null);
			}
			else
			{
				showLoginDialog(getCellItem(item).getName());
			}

		}

	}

	public String
	deleteMsg(ViewBoxItem item)
	        throws Exception
	{
		// No custom delete message is supplied.
		return null;
	}

	/**
	 * Deletes the selection one item at a time and asks about each item until the user chooses
	 * "yes to all". The user sec_master is always refused with an error and skipped. A "no" skips
	 * just that item, and cancel returns at once, keeping deletions already made. Example: for A,
	 * B and C, answering yes for A and yes-to-all for B deletes all three but shows only two
	 * dialogs. The method returns true in every case.
	 */
	public boolean
	deleteAction(Vector items, CglMessageContainer msgObj)
	        throws Exception
	{

            	boolean ask = true;

		for (int i = 0; i < items.size(); i++)
		{
	    		ViewBoxItem item = (ViewBoxItem)items.elementAt(i);

            		if (item instanceof UserItem &&
		    			((UserItem)item).getName().equals("sec_master"))
		    	{
				Err.showError(panel, "cant_delete_sec_master");
				continue;
		    	}
            
            		// Only users and groups get the panel with the registry checkbox; other items
            		// get a plain label.
            		boolean showConfirmPanel = (item instanceof UserItem || item instanceof GroupItem);

	    		if (ask)
		    	{
				// A NO_TO_ONE answer matches no branch below, so the item is skipped and the loop
				// goes on to the next one.
				int r = confirmDelete(item.getName(), showConfirmPanel);

				if (r == YES_TO_ONE)
				{
		    			deleteAction(item, msgObj);

				}
				else if (r == YES_TO_ALL)
				{
		    			ask = false;
		    			deleteAction(item, msgObj);
				}
				else if (r == CANCELLED)
				{
		    			return true;
				}
		    	}
	    		else    // no confirmation needed
		    	{
				deleteAction(item, msgObj);
		    	}
		}
		return true;	
	}

	/**
	 * Routes one item to its type-specific delete. Users and groups use the static
	 * deleteFromRegistry flag as last set by the confirmation dialog, and items of any other type
	 * are ignored.
	 */
	public boolean
	deleteAction(ViewBoxItem item, CglMessageContainer msgObj)
	        throws Exception
	{

		if (item instanceof UserItem)
		{
			deleteUser((UserItem)item, deleteFromRegistry, msgObj);
		}
		else if (item instanceof GroupItem)
		{
			deleteGroup((GroupItem)item, deleteFromRegistry, msgObj);
		}
		else if (item instanceof GSOItem)
		{
			deleteGSO((GSOItem)item, msgObj);
		}
		else if (item instanceof GSOGroupItem)
		{
			deleteGSOGroup((GSOGroupItem)item, msgObj);
		}
		return true;
	}

	public void
	addAction(ViewBoxItem item)
	        throws Exception
	{

		// Selecting a directory or one of its members opens the new-object dialog of that kind.
		if (item instanceof UserDirItem || item instanceof UserItem)
		{
			accountMgr.showNewUserDialog();
		}
		else if (item instanceof GroupDirItem || item instanceof GroupItem)
		{
			accountMgr.showNewGroupDialog();
		}
		else if (item instanceof GSODirItem || item instanceof GSOItem)
		{
			showGSODialog(null, false);
		}
		else if (item instanceof GSOGroupDirItem || item instanceof GSOGroupItem)
		{
			showGSOGroupDialog(null, false);
		}
	}

	/**
	 * Starts a refresh load for the selected items, skipping any item whose ancestor is also
	 * selected so that each subtree is refreshed once. Example: if the user directory and one user
	 * inside it are selected, only the directory is passed to the thread. An empty selection does
	 * nothing.
	 */
	public void
	refreshAction(Vector items)
	        throws Exception
	{
		if (isThreadRunning())
			return;
	
		if (items == null || items.size() == 0)   // no direction given
		{
			return;
		}
		else    // quietly discard any children of items that were selected
		{
			Vector v = new Vector();

			for (int i = 0; i < items.size(); i++)
			{
				SecurityItem item = (SecurityItem)items.elementAt(i);
				ViewBoxItem pitem = item;
				boolean parent_selected = false;

				// Walks up from the item toward the root and stops at the first selected ancestor.
				while ((pitem = pitem.getParent()) != null)
				{
					if (pitem.isSelected()) {
						parent_selected = true;
						break;
					}
				}

				if (!parent_selected)
					v.addElement(item);
			}

			// The thread gets this module rather than one parent item and works through the
			// filtered list given by setLoadItems. When it ends, threadDone frees the slot.
			currentThread = new LoadThread(panel, this, LoadThread.REFRESH,
					    accountMgr.getStatusBar());
			currentThread.setLoadItems(v);
			currentThread.start();
		}
	}

	public void
	searchAction(Vector items)
	        throws Exception
	{

		// The search dialog is created once and then reused.
		if (searchDialog == null)
		{
			searchDialog = new SearchDialog(frame);
		}

		searchDialog.setVisible(true);

	}

	/**
	 * Copies the names of the selected items to the paste buffer. The type of the first item
	 * chooses the buffer kind, users or GSO entries. If the first item is neither, nothing is
	 * copied.
	 */
	public void
	copyAction(Vector items)
	{

		if (items == null || items.size() == 0)
			return;

		Vector v = new Vector(items.size());

		for (int i = 0; i < items.size(); i++)
		{
			SecurityItem item = (SecurityItem)items.elementAt(i);
			v.addElement(item.getName());
		}

            	if (items.elementAt(0) instanceof UserItem)
		{
	    		TechMgr.getPasteBuffer().copyInto(new UserBBData(v));
		}
        	else if (items.elementAt(0) instanceof GSOItem)
		{
		
                	TechMgr.getPasteBuffer().copyInto(new GSOBBData(v));
		}

	}

	public void
	pasteAction(ViewBoxItem item)
	{

		// Only two paste pairings act: user data onto a GroupItem, and GSO data onto a
		// GSOGroupItem. A single-name flavor is checked before the list flavor, and every other
		// combination is ignored.
		PasteBuffer pb = TechMgr.getPasteBuffer();

		if( !pb.hasData() )
		{
			return;
		}

		BBoardData bb = pb.getData(null);

		try
		{
			if( bb instanceof UserBBData && item instanceof GroupItem) 
			{

		    		if (bb.isDataFlavorSupported(UserBBData.userFlavor))
		    		{
					String user = (String)bb.getTransferData(UserBBData.userFlavor);
					Vector userNames = new Vector(1);
					userNames.addElement(user);
					addUsersToGroup(item.getName(), userNames);
		    		}
		    		else if (bb.isDataFlavorSupported(UserBBData.userListFlavor))
		    		{
					Vector users = (Vector)bb.getTransferData(UserBBData.userListFlavor);
					addUsersToGroup(item.getName(), users);
		    		}
			}
            	else if (bb instanceof GSOBBData && item instanceof GSOGroupItem)
            	{

		            	if (bb.isDataFlavorSupported(GSOBBData.gsoFlavor))
		            	{
		                	String gso = (String)bb.getTransferData(GSOBBData.gsoFlavor);
		                	Vector gsoIds = new Vector(1);
		                	gsoIds.addElement(gso);
		                	addGSOToGroup(item.getName(), gsoIds);
		            	}
		            	else if (bb.isDataFlavorSupported(GSOBBData.gsoListFlavor))
		            	{
		                	Vector gsoIds = (Vector)bb.getTransferData(GSOBBData.gsoListFlavor);
		                	addGSOToGroup(item.getName(), gsoIds);
		            	}
            	}

        	}
		catch (IOException e) { e.printStackTrace();  }
	    	catch (UnsupportedFlavorException e) {
            	e.printStackTrace();
        	}

	}

    
    
	// Returns the toolbar button bits to enable for the given selection.
	public int
	enableButtons(Vector items)
	{
		// LOGIN is always enabled. SEARCH is enabled once the root has at least one cell.
		int b = 0;
		b |= LOGIN;
		if( rootItem != null )
		{
			Vector cells = rootItem.getChildren();
			if (cells != null && cells.size() > 0)
			{
			b |= SEARCH;
			}
		}

		if (items == null || items.size() <= 0)
		return b;

		// For a single selection the type sets the bits. Example: a GroupItem while user data is
		// in the paste buffer gives EDIT, ADD, LOAD, FILTER and PASTE, plus REFRESH or DELETE if
		// the item also implements ParentItem or DeletableInterface.
		if( items.size() == 1 )
		{
			ViewBoxItem item = (ViewBoxItem)items.elementAt(0);

			if (item instanceof UserItem)
			{
			b |= EDIT;
			b |= ADD;
			b |= LOAD;
			b |= COPY;
			b |= FILTER;
			}
			else if (item instanceof UserDirItem)
			{
			b |= EDIT;
			b |= ADD;
			b |= LOAD;
			b |= FILTER;
			}
			else if (item instanceof GroupItem)
			{
			b |= EDIT;
			b |= ADD;
			b |= LOAD;
			b |= FILTER;

			// enable paste mask if something is on the clipboard
			PasteBuffer pb = TechMgr.getPasteBuffer();
			if (pb.hasData())
			{
				BBoardData bb = pb.getData(null);
				if (bb instanceof UserBBData)
				{
				b |= PASTE;
				}
			}
			}
			else if (item instanceof GroupDirItem)
			{
			b |= EDIT;
			b |= ADD;
			b |= LOAD;
			b |= FILTER;
			}
			else if (item instanceof GSOItem)
			{
				b |= EDIT;
				b |= ADD;
				b |= COPY;
			}
			else if (item instanceof GSODirItem)
			{
				b |= EDIT;
				b |= ADD;
			}
			else if (item instanceof GSOGroupItem)
			{
				b |= EDIT;
				b |= ADD;

				// enable paste mask if something is on the clipboard
				PasteBuffer pb = TechMgr.getPasteBuffer();
				if (pb.hasData())
				{
					BBoardData bb = pb.getData(null);
					if (bb instanceof GSOBBData)
					{
						b |= PASTE;
					}
				}
			}
			else if (item instanceof GSOGroupDirItem)
			{
				b |= EDIT;
				b |= ADD;
			}
			// REFRESH and DELETE depend only on the interfaces the item implements, not on which
			// type branch matched above.
			if( item instanceof ParentItem )
			{
			b |= REFRESH;
			}

			if( item instanceof DeletableInterface )
			{
			b |= DELETE;
			}
		}
		else if( items.size() > 1 )
		{

			// For multiple selections only the first item's type counts. EDIT, ADD and PASTE are
			// never enabled here.
			ViewBoxItem item = (ViewBoxItem)items.elementAt(0);

			if (item instanceof UserItem)
			{
				b |= COPY;
				b |= LOAD;
				b |= FILTER;
			}
			else if (item instanceof UserDirItem)
			{
				b |= LOAD;
			}
			else if (item instanceof GroupItem)
			{
				b |= LOAD;
				b |= FILTER;
			}
			else if (item instanceof GroupDirItem)
			{
				b |= LOAD;
			}
			else if (item instanceof GSOItem)
			{
				b |= COPY;
			}

			if( item instanceof ParentItem )
			{
			b |= REFRESH;
			}

			if( item instanceof DeletableInterface )
			{
			b |= DELETE;
			}
		}
		
		return b;
	}


	/**
	 *  Parent can be frame or a panel.
	 */
	public void
	setParents(CglFrame frame, CglContainer panel)
	{
		// frame is static, so this call changes the frame used by every instance. ancestors is
		// rebuilt at this point, and all later resource lookups depend on it.
		this.frame = frame;
		ancestors = new Vector(1);
		ancestors.addElement("IVAccountControl");

		try
		{	
		// Loads this class's resource strings. An IOException is ignored, so lookups may then come
		// back without text.
		ResourceFile.readFile(tmAccountModuleClass == null ? (tmAccountModuleClass = classForName("com.syrerio.cmgr.techMgr.accountMgr.modules.IV.TMAccountModule")) : tmAccountModuleClass);
		}
		catch(IOException e) {}

		this.panel = panel;
	}

	public String
	getTitle()
	{
		// The title text comes from the resource path set in setParents.
		return ResourceFile.getString(ancestors, "IVAccount");
	}

	public void
	userAdded(String name)
	        throws Exception
	{
	}

	public void
	userDeleted(String name)
	        throws Exception
	{
	}

	public void
	groupAdded(String name)
	        throws Exception
	{
	}

	public void
	groupDeleted(String name)
	        throws Exception
	{
	}

	// ------------------------------------------------------------------------
	// Miscellaneous methods
	// ------------------------------------------------------------------------
	public CMgrInfoObject
	getInfoObject()
	{
		// Bundles the vendor string, the full version text, the release date and the resource
		// title.
		return new CMgrInfoObject("Acme Software Corp.",
					VERSION.toFullString(),
					RELEASE_DATE,
					getTitle());
	}



	// ------------------------------------------------------------------------
	// LoadThreadListener methods
	// ------------------------------------------------------------------------
	public void
	objectFound(Object obj, LoadThread thread)
	{
	}

	public void
	objectsFound(Vector objs, LoadThread thread)
	{
	}

	public void
	objectsFound(Object[] objs, LoadThread thread)
	{
	}

	public void
	objectNotFound(String name)
	{
	}

	public void
	threadDone(CglMessageContainer msgObj, LoadThread thread)
	{
		// Shows any errors the load collected. Clearing currentThread afterwards is what allows
		// the next load or refresh to start; msgObj must not be null.
		if (msgObj.notEmpty()) Err.showError(panel, msgObj);

            	currentThread = null;
	}


	// ------------------------------------------------------------------------
	// LoginListener methods
	// ------------------------------------------------------------------------
	public void
	login(LoginContext ctx)
	{

		// Ignores login contexts that are not PD contexts. A PD context is stored even when
		// rootItem is still null, so getCurrentContext works before the tree exists.
		if (!ctx.getContextType().equals(PDLoginDialog.PDCONTEXT))
		return;

		loginContext = (PDContext)ctx.getContext();

		if (rootItem == null)
			return;

		Vector childs = rootItem.getChildren();
		boolean found = false;

		if (childs != null && childs.size() > 0)
		{
			for (int i = 0; i < childs.size(); i++)
			{
			// Every root child is assumed to be a CellItem. A cell for the same domain keeps its
			// place and only takes the new context.
			CellItem cellItem = (CellItem)childs.elementAt(i);

				if (cellItem.context.getDomain().equals(ctx.getDomain()))
				{
					cellItem.context = ctx;
					found = true;
					break;
								}
			}
		}

		if (!found)
		{
			// A login to a new domain removes all existing cells, so the tree holds at most one
			// cell built by this method.
			rootItem.removeAllChildren();

			try
			{
			CellItem newCell = new CellItem(ctx);
			outlineView.createOutlineItem(newCell, cellImage, ctx.getDomain());
			rootItem.getViewBox().addChild(rootItem, newCell);
			// Asks the view box to show the new cell's children right away; any exception during
			// this construction is dropped.
			newCell.getViewBox().showChildren(newCell);
			}
			catch (Exception e) {
			}
		}
        
	}

	public boolean
	canContextChange()
	{
		return true;
	}


	// ------------------------------------------------------------------------
	// DragGestureListener methods
	// ------------------------------------------------------------------------
	public CglContainer
	getParentContainer()
	{
		return null;
	}

	public void
	dragGestureRecognized(DragGestureEvent event)
	{

		Vector selItems = null;

		// Finds which view box the gesture started in, so that the selection is read from the
		// matching box.
		if (outlineBox.getDragSourceComponent() == event.getComponent())
		{
			selItems = outlineBox.getSelectedItems();
		}
		else if (listBox.getDragSourceComponent() == event.getComponent())
		{
			selItems = listBox.getSelectedItems();
		}

		// return if there's no selected object;
		if (selItems == null || selItems.size() == 0)
			return;

		  // validateData yields names only when the selection is all users or all GSO entries; a
		  // mixed selection or one with other types starts no drag.
		  Vector items = validateData(selItems);

		  if (items == null)
			  return;

		  if (selItems.elementAt(0) instanceof UserItem)
		  {    

			  UserBBData bbd = new UserBBData(items);

			  // The blackboard data's icon, if any, becomes the drag image. The
			  // CglDragSourceListener built from the event, image and selection is never stored
			  // here.
			  CglImageIcon icon = bbd.getIcon();
			  Image image = null;

			  if (icon != null) 
			  {
				  image = icon.getImage();
			  }

			  BBoardSelection bbs = new BBoardSelection(bbd);

			  new CglDragSourceListener(event, image, bbs);

		  }
		  else if (selItems.elementAt(0) instanceof GSOItem)
		  {    

			  GSOBBData bbd = new GSOBBData(items);

			  CglImageIcon icon = bbd.getIcon();
			  Image image = null;

			  if (icon != null) 
			  {
				  image = icon.getImage();
			  }

			  BBoardSelection bbs = new BBoardSelection(bbd);

			  new CglDragSourceListener(event, image, bbs);

		  }

	}

	/**
	 * Returns the selected items' names, or null. Any item that is neither a user nor a GSO entry
	 * gives null. Example: a user and a GSO entry sets both flags, the XOR is false, and null is
	 * returned.
	 */
	private Vector
	validateData(Vector items)
	{
		boolean isUser = false;
		boolean isGSO = false;

		for (int i = 0; i < items.size(); i++)
		{
	    		SecurityItem item = (SecurityItem)items.elementAt(i);

	    		if (item instanceof UserItem)
		    		isUser = true;
	    		else if (item instanceof GSOItem)
		    		isGSO = true;
	    		else
		    		return null;
		}

		// The XOR rejects a mix of users and GSO entries, and an empty list, where both flags stay
		// false, also gives null.
		if (!(isUser ^ isGSO))
	    		return null;

		Vector v = null;

		if (isUser)
		{
	    		v = new Vector(items.size());

	    		for (int i = 0; i < items.size(); i++)
		    	{
				SecurityItem item = (SecurityItem)items.elementAt(i);
				v.addElement(item.getName());
		    	}
		    	return v;
		}
		else if (isGSO)
		{
		    v = new Vector(items.size());

		    for (int i = 0; i < items.size(); i++)
		    {
				SecurityItem item = (SecurityItem)items.elementAt(i);
				v.addElement(item.getName());
		    }
		    return v;

		}
		return v;
	}


	// ------------------------------------------------------------------------
	// DropTargetListener methods
	// ------------------------------------------------------------------------
	public void
	dragEnter(DropTargetDragEvent event)
	{

		// Saves the cursor item so dragExit, or a rejected drop, can restore it. Entry is rejected
		// at first, and dragOver decides acceptance as the pointer moves.
		DropTargetContext ctx = event.getDropTargetContext();
		// The drop target component's parent is assumed to be a ViewBox.
		ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

		vbox.saveCursorItem();
		event.rejectDrag();

	}

	public void
	dragOver(DropTargetDragEvent event)
	{

		DropTargetContext ctx = event.getDropTargetContext();
		ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

		// Moves the cursor item under the pointer, then accepts only copy or move actions that put
		// user names onto a GroupItem or GSO names onto a GSOGroupItem. Every other case is
		// rejected.
		vbox.setCursorItem(event.getLocation());
		ViewBoxItem item = vbox.getCursorItem();

		if (item == null)
		{
	   		 event.rejectDrag();
	    		return;
		}

		if (( event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
		{
	    		event.rejectDrag();
	    		return;
		}

		// check valid drop targets and action (for now assuming only one selection)
		if (event.isDataFlavorSupported(UserBBData.userFlavor) && (item instanceof GroupItem))
		{
			event.acceptDrag(event.getDropAction());
		}

		else if (event.isDataFlavorSupported(UserBBData.userListFlavor) && (item instanceof GroupItem))
		{
			event.acceptDrag(event.getDropAction());
		}
        
		else if ( event.isDataFlavorSupported(GSOBBData.gsoFlavor) &&
	      			(item instanceof GSOGroupItem))
		{
			event.acceptDrag(event.getDropAction());
		}
		else if (event.isDataFlavorSupported(GSOBBData.gsoListFlavor) &&
	    			(item instanceof GSOGroupItem))
		{
			event.acceptDrag(event.getDropAction());
		}

		else
		{
	    		event.rejectDrag();
		}

	}

	public void
	dropActionChanged(DropTargetDragEvent event)
	{
		// A changed drop action is checked by the same rules as a pointer move.
		dragOver(event);
	}

	public void
	dragExit(DropTargetEvent event)
	{
		DropTargetContext ctx = event.getDropTargetContext();
		ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

		vbox.restoreCursorItem();
	}





        
	/**
	 * Completes a drop of user or GSO names onto a group after a yes/no confirmation. Declining or
	 * failing rejects the drop and restores the cursor item, while success marks the drop
	 * complete. In the target branch, the target item ends up selected whatever the outcome.
	 */
	public void
	drop(DropTargetDropEvent event)
	{

		DropTargetContext ctx = event.getDropTargetContext();
		ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

		if (!event.isDataFlavorSupported(UserBBData.userFlavor) &&
	    		!event.isDataFlavorSupported(UserBBData.userListFlavor) &&
	    		!event.isDataFlavorSupported(GSOBBData.gsoFlavor) &&
	    		!event.isDataFlavorSupported(GSOBBData.gsoListFlavor))
		{
			event.rejectDrop();
			vbox.restoreCursorItem();
			return;
		}

		if (( event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
		{
			event.rejectDrop();
			vbox.restoreCursorItem();
			return;
		}

		// The target is the item under the drop point. It must be a GroupItem or a GSOGroupItem;
		// the flavor-to-target pairing is not checked again here.
		SecurityItem pasteItem = (SecurityItem)vbox.findItem(event.getLocation());

		if (pasteItem != null && (pasteItem instanceof GroupItem ||
	    		pasteItem instanceof GSOGroupItem))
		{
			// Records whether acceptDrop was called. After acceptance the drop has to be ended
			// with dropComplete, not rejectDrop, including in the exception handlers below.
			boolean accepted = false;

			try
			{
		    		Transferable t = event.getTransferable();

		    		if (t.isDataFlavorSupported(UserBBData.userFlavor))
		    		{
					// For a single name the data is read before confirming, so the name can appear
					// in the question. For lists, only the group name is shown and the data is
					// read after acceptance.
					String name = (String)t.getTransferData(UserBBData.userFlavor);

					if (confirmDrop("addUserToGroup", name, pasteItem.getName()))
					{
			    			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			    			accepted = true;
			    			Vector userNames = new Vector(1);
			    			userNames.addElement(name);
			    			addUsersToGroup(pasteItem.getName(), userNames);
					}
		    		}
		    		else if (t.isDataFlavorSupported(UserBBData.userListFlavor))
		    		{
					if (confirmDrop("addUsersToGroup", null, pasteItem.getName()))
					{
			    			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			    			accepted = true;
			    			Vector userNames = (Vector)t.getTransferData(UserBBData.userListFlavor);
			    			addUsersToGroup(pasteItem.getName(), userNames);
					}
		    		}
		    		else if ( t.isDataFlavorSupported( GSOBBData.gsoFlavor))
		    		{
					String n = (String)t.getTransferData(GSOBBData.gsoFlavor);

					if (confirmDrop("addSSOToGroup", n, pasteItem.getName()))
					{
			    			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			    			accepted = true;
			    			Vector gsoIds = new Vector(1);
			    			gsoIds.addElement(n);
			    			addGSOToGroup(pasteItem.getName(), gsoIds);
					}
		    		}
		    		else if ( t.isDataFlavorSupported(GSOBBData.gsoListFlavor))
		    		{
					if (confirmDrop("addSSOsToGroup", null, pasteItem.getName()))
					{
			    			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			    			accepted = true;
			    			Vector gsoIds = (Vector)t.getTransferData(GSOBBData.gsoListFlavor);
			    			addGSOToGroup(pasteItem.getName(), gsoIds);
					}
		    		}
                                if (accepted)
                                        event.dropComplete(true);
                                else
                                {
                                        event.rejectDrop();
                                        vbox.restoreCursorItem();
                                }
        
                	}
			catch (UnsupportedFlavorException e)
			{
		    		CglMessageDialog.getExceptionDialog((Component)panel, e.getMessage(), e);
		    		if (accepted)
		    			event.dropComplete(false);
		    		else
		    			event.rejectDrop();
			}
			catch (IOException e)
			{
		    		CglMessageDialog.getExceptionDialog((Component)panel, e.getMessage(), e);
		    		if (accepted)
		    			event.dropComplete(false);
		    		else
		    			event.rejectDrop();
			}
			vbox.selectItem(pasteItem, true);
		}
		else
		{
	    		event.rejectDrop();
	    		vbox.restoreCursorItem();
		}

	}

	/**
	 * Builds the question from a resource template with the non-null arguments in order, and the
	 * resource key doubles as the fallback text. Example: ("addSSOToGroup", "w1", "g1") passes
	 * [w1, g1], while a list drop passes just [g1]. Only a "yes to one" answer counts as
	 * confirmed.
	 */
	private boolean
	confirmDrop(String resource, String one, String two)
	{
		Vector v = new Vector(2);
        
		if (one != null) v.addElement(one);

		if (two != null) v.addElement(two);

		String s = ResourceFile.getParameterizedString(ancestors, resource, v, resource);

		return CglYesNoDialog.getSimpleYesNo(frame, s) == CglYesNoDialog.YES_TO_ONE;

	}


	// ------------------------------------------------
	// Misc. Methods
	// ------------------------------------------------

	static boolean
	isThreadRunning()
	{
		// Besides reporting a running load, this shows an error on the frame, so callers need not
		// tell the user themselves.
		if (currentThread != null)
		{
	    		Err.showError(frame, "currentThreadRunning");
	    		return true;
		}
		return false;
	}


	static PDContext
	getCurrentContext()
	{
	    // Null until a PD login has been received by login.
	    return loginContext;
	}

	void
	clearListItems()
	{
		accountMgr.clearList();
	}


	void
	showListItems(Vector items, Vector filterObjs, String name)
	{
		accountMgr.showListItems(items, filterObjs, name);
	}




	private Vector
	getSelectedItems()
	{
		return accountMgr.getSelectedItems();
	}

	void
	ivObjectAdded(PDObject ivObject)
	{
		// Routes a newly created object's id to the directory node for its type. An object of any
		// other type is ignored, and the matching directory item must already exist.
		if (ivObject instanceof PDUser)
		{
	    		userDirItem.childAdded(ivObject.getId());
		}
		else if (ivObject instanceof PDGroup)
		{
	    		groupDirItem.childAdded(ivObject.getId());
		}
		else if (ivObject instanceof SSOWeb)
		{
	    		gsoDirItem.childAdded(ivObject.getId());
		}
		else if (ivObject instanceof SSOGroup)
		{
	    		gsoGroupDirItem.childAdded(ivObject.getId());
		}
	}



	private void
	showGSODialog (GSOItem item, boolean editType)
	{
		// Edit mode builds a new dialog for each request and loads the named entry after showing
		// it. Add mode reuses one cached dialog with its fields cleared.
		if (editType)
		{
		    GSODialog gso = new GSODialog(frame, editType, this);
		    gso.setVisible(true);

	    	if (item != null)
            {
				gso.loadGSO(item.getName());   
			}             
		}
		else
		{
			if (newGSODialog == null)
	        {
				newGSODialog = new GSODialog(frame, editType, this);
	        } 
			newGSODialog.clearAllFields(); 
	        newGSODialog.setVisible(true);
	    }
	}

	private void
	showGSOGroupDialog  (GSOGroupItem item, boolean editType)
	{
		// Same split as showGSODialog: an edit-mode dialog is built fresh each time, and a single
		// add-mode dialog is cleared and reused.
		if (editType)
		{
		    GSOGroupDialog gso = new GSOGroupDialog(frame, editType, this);
		    gso.setVisible(true);

		    	if (item != null)
		    	{
				gso.loadGSOGroup(item.getName());
		    	}
		}
		else
		{
			if (newGSOGroupDialog == null)
		    	{
				newGSOGroupDialog = new GSOGroupDialog(frame, editType, this);
		    	} 
			newGSOGroupDialog.clearAllFields(); 
		    	newGSOGroupDialog.setVisible(true);
		}
	}

	private void
	addGSOToGroup (String gsoGroupName, Vector gsoId)
	{
		// An empty or null list does nothing.
		if (gsoId == null || gsoId.size() == 0)
		    	return;

		try
		{
		    	SSOGroup group = new SSOGroup(getCurrentContext(), gsoGroupName);

		    	// If one addMember call throws, later ids are not added, while earlier ones stay
		    	// on the server. The tree is then not updated for any of them, because
		    	// gsoAddedToGroup is skipped.
		    	for (int i = 0; i < gsoId.size(); i++)
		    		group.addMember((String) gsoId.elementAt(i));

		    	gsoAddedToGroup(gsoId, gsoGroupName);
		}
                catch (PDException e)
                {
                        Err.showError(panel, "addGSOToGroupErr", e.getMessage(), null);
                }
                
	}

	private void
	addUsersToGroup(String groupName, Vector userNames)
	{
		if (userNames == null || userNames.size() == 0)
			return;

		// Both view boxes are deferred for the whole batch, and the finally block turns deferral
		// off again even when adding fails.
		outlineBox.defer(true);
		listBox.defer(true);

    		// Holds the name being added, so the error message names the member that failed.
    		String user = "";

    		try
    		{
			PDGroup group = new PDGroup(getCurrentContext(), groupName);

		    	// grp is null when the group is not loaded under the group directory; the server
		    	// is still updated, but the tree is not.
		    	GroupItem grp = (GroupItem)groupDirItem.findChild(groupName);

			for (int i = 0; i < userNames.size(); i++)
			{
				user = (String)userNames.elementAt(i);

		    		group.addMember(user);

		    		// The tree is updated after each successful add, so on a failure the users
		    		// added before it already appear.
		    		if (grp != null)
		    			grp.childAdded(user);
			}
		}
		catch (PDException e)
		{
		    String err = ResourceFile.getString(ancestors, "addUserToGroupErr");
		    err += "\n" + user + "\n" + e.getMessage();
		    Err.showErrorMsg(panel, err);
		}
		finally
		{
			outlineBox.defer(false);
			listBox.defer(false);
		}

	}

        
	public boolean
	deleteUser(UserItem item, boolean deleteFromRegistry, CglMessageContainer msgObj)
	{
		// Removes the user from the tree and notifies the account manager only after the server
		// delete succeeds. The server call goes through the two-argument overload, which uses the
		// static deleteFromRegistry flag.
		if (deleteUser(item.getName(), msgObj))
		{
	    		userRemoved(item);
                        accountMgr.deleteUser(item.getName(), msgObj);
	    		return true;
		}
		return false;
	}

	public boolean
	deleteUser(String userName, CglMessageContainer msgObj)
	{
		return deleteUser(userName, deleteFromRegistry, msgObj);
	}

	public boolean
	deleteUser(String userName, boolean deleteFromRegistry, CglMessageContainer msgObj)
	{
		try
		{
	    		// Server errors are shown in a dialog rather than added to msgObj, and the method
	    		// returns false.
	    		PDUser user = new PDUser(getCurrentContext(), userName);
	    		user.delete(deleteFromRegistry);
	    		return true;
		}
		catch(PDException e)
		{
	    		Err.showError(panel, "deleteUserErr", e);
	    		return false;
		}
	}

	public boolean
	deleteGroup(GroupItem item, boolean deleteFromRegistry, CglMessageContainer msgObj)
	{
		// Same sequence as deleteUser: server delete first, then tree removal and account-manager
		// notice only on success.
		if (deleteGroup(item.getName(), msgObj))
		{
	    		groupRemoved(item);
                        accountMgr.deleteGroup(item.getName(), msgObj);
	    		return true;
		}
		return false;
	}

	public boolean
	deleteGroup(String groupName, CglMessageContainer msgObj)
	{
		return deleteGroup(groupName, deleteFromRegistry, msgObj);
	}

	public boolean
	deleteGroup(String groupName, boolean deleteFromRegistry, CglMessageContainer msgObj)
	{
		try
		{
	    		PDGroup group = new PDGroup(getCurrentContext(), groupName);
	    		group.delete(deleteFromRegistry);
	    		return true;
		}
		catch(PDException e)
		{
	    		Err.showError(panel, "deleteGroupErr", e);
	    		return false;
		}  
	}

	private void
	deleteGSO(GSOItem item, CglMessageContainer msgObj)
	{
		try
		{
	    	// Unlike user and group deletes, a failure is collected into msgObj as "name:
	    	// message" instead of being shown at once, and the tree is left unchanged.
	    	SSOWeb.delete(getCurrentContext(), item.getName());
            gsoRemoved(item);
		}
        catch (PDException e)
        {
            	msgObj.addErrorMessage(item.getName() +
	                    ":  " + e.getMessage());
        }
        
	}

	private void
	deleteGSOGroup(GSOGroupItem item, CglMessageContainer msgObj)
	{
		try
		{
	    		SSOGroup.delete(getCurrentContext(), item.getName());
            		gsoGroupRemoved(item);
		}
		catch (PDException e)
		{
	    		msgObj.addErrorMessage(item.getName() +
		    		":  " + e.getMessage());
		}
	}

	public void
	userModified(PDUser user)
	{
		// Each modified callback below updates the rows of its own directory node through
		// itemModified.
		itemModified(userDirItem, user);
	}

	public void
	userRemoved(UserItem user)
	{
		// Each removed callback below drops the child with the item's name from its directory
		// node. The directory item must exist.
		userDirItem.childRemoved( user.getName());
	}

	public void
	groupModified(PDGroup group)
	{
		itemModified(groupDirItem, group);
	}

	public void
	groupRemoved(GroupItem group)
	{
		groupDirItem.childRemoved( group.getName());
	}

	public void
	gsoModified(SSOWeb gso)
	{
		itemModified(gsoDirItem, gso);
	}

	public void
	gsoRemoved(GSOItem item)
	{
		gsoDirItem.childRemoved( item.getName());
	}
        
	public void
	gsoGroupModified(SSOGroup gsoGroup)
	{
		itemModified(gsoGroupDirItem, gsoGroup);
	}
        
	public void
	gsoGroupRemoved(GSOGroupItem group)
	{
		gsoGroupDirItem.childRemoved( group.getName());
	}

	public void
	itemModified(ParentItem parent, PDObject ivObj)
	{
		// Gives the first child whose name equals the object id the new data. If the parent is the
		// node open in the outline, every matching row in the list box is updated as well.
		Vector	children = parent.getChildren();
		String	name = ivObj.getId();

		if (children != null && children.size() > 0)
		{
	    		for (int i = 0; i < children.size(); i++)
	    		{
				SecurityItem item = (SecurityItem)children.elementAt(i);
				if (item.getName().equals(name))
				{
				    	item.setInfo(ivObj);
				    	break;
				}
			}
		}

		// if the user item is in the listBox then we want to update it.
		if (parent == outlineView.getOpenItem())
		{
			Vector	items = listBox.getItems();
	
			if (items != null)
			{
				for (int i = 0; i < items.size(); i++)
				{
				    	SecurityItem item = (SecurityItem)items.elementAt(i);
                
				    		if (item.getName().equals(name))
				    		{
				    			item.setInfo(ivObj);
				    		}
				}
			}
		}
	}
        
	public void
	userAddedToGroup(String userName, String groupName)
	{
		// Updates the tree only when the group is loaded; otherwise nothing changes locally.
		GroupItem group = (GroupItem)groupDirItem.findChild(groupName);
		if (group != null)
		{
		   	group.childAdded(userName);
		}
	}

	public void
	userRemovedFromGroup(String userName, String groupName)
	{
		GroupItem group = (GroupItem)groupDirItem.findChild(groupName);
		if (group != null)
		{
		   group.childRemoved(userName);
		}
	}
        
	public void
	gsoAddedToGroup(Vector gsos, String gsoGroupName)
	{
		// Adds each name to the loaded GSO group node; nothing happens if that group is not
		// loaded.
		GSOGroupItem group = (GSOGroupItem)gsoGroupDirItem.findChild(gsoGroupName);
		if (group != null)
		{
		    for (int i = 0; i < gsos.size(); i++)
		    	group.childAdded((String)gsos.elementAt(i));
		}
	}
        
	public void
	gsoRemovedFromGroup(Vector gsos, String gsoGroupName)
	{
		GSOGroupItem group = (GSOGroupItem)gsoGroupDirItem.findChild(gsoGroupName);
		if (group != null)
		{
		    for (int i = 0; i < gsos.size(); i++)
		    	group.childRemoved((String)gsos.elementAt(i));
		}
	}
        
	/**
	 * Shows a four-button delete confirmation for one name and returns the chosen result code.
	 * Example: picking the second button returns index 1, which maps to YES_TO_ALL, and closing
	 * the dialog returns CANCELLED.
	 */
	private int
	confirmDelete(String name, boolean showConfirmPanel)
	{
		confirmLabel = new CglLabel("confirmLabel", frame);

		if (showConfirmPanel)
		{
		    confirmPanel = new CglPanel("confirmPanel", frame);
		    CglFormLayout fl = new CglFormLayout(confirmPanel, "fl");
		    (confirmPanel).setLayout(fl);
		    confirmPanel.addToParent(confirmLabel);

		    fl.setTopToParent(confirmLabel);
		    fl.setLeftToParent(confirmLabel);

		    confirmCB = new CglCheckbox("confirmCB", confirmPanel);
		    // The registry checkbox starts checked each time it is built.
		    confirmCB.setSelected(true);
		    confirmPanel.addToParent(confirmCB);
		    fl.setTopTo(confirmCB, confirmLabel);
		    fl.setLeftToParent(confirmCB);

		}

		if (buttons == null)
		{
		    int counter = 0;
		    buttons = new Object[4];
		    buttonVals = new int[4];

		    buttonVals[counter] = YES_TO_ONE;
		    buttons[counter++] = ResourceFile.getString(ancestors, "yesToOneLabel");

		    buttonVals[counter] = YES_TO_ALL;
		    buttons[counter++] = ResourceFile.getString(ancestors, "yesToAllLabel");

		    buttonVals[counter] = NO_TO_ONE;
		    buttons[counter++] = ResourceFile.getString(ancestors, "noToOneLabel");

		    buttonVals[counter] = CANCELLED;
		    buttons[counter++] = ResourceFile.getString(ancestors, "cancelledLabel");
		}

		Component comp;
		if (showConfirmPanel)
		{
		    comp = confirmPanel;
		}
		else
		{
		    comp = confirmLabel;
		}
       
		String title = ResourceFile.getString(ancestors, "confirmDeleteTitle");
		String msg = ResourceFile.getString(ancestors, "confirmDeleteMsg");

		confirmLabel.setText(msg + "  " + name);

		int retVal =  JOptionPane.showOptionDialog(frame, comp, title,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						buttons,
						buttons[0]);

		if (retVal == JOptionPane.CLOSED_OPTION)
		{
		    return CANCELLED;
		}
		else
		{
		    // The checkbox state is copied whenever a checkbox has been created, including on a
		    // later call that showed only the label.
		    if (confirmCB != null)
		    {
		    	deleteFromRegistry = confirmCB.isSelected();
		    }
		    return buttonVals[retVal];
		}

	}
        

	// ------------------------------------------------
	// LocalMethods
	// ------------------------------------------------

	private void
	loadCellChildren(CellItem cellItem)
	{

        // Filter objects = Same as the Columns names
		Vector filterObjs = new Vector(2);
		// The name and description column titles serve as the two string filters, and the same
		// Vector is shared by six item classes through their static fields.
		String tmp = ResourceFile.getString(ancestors, "nameColumn");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
		tmp = ResourceFile.getString(ancestors, "descriptionColumn");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE)); 

		UserDirItem.filterObjs = filterObjs;
		GroupDirItem.filterObjs = filterObjs;
		GroupItem.filterObjs = filterObjs;
        	GSODirItem.filterObjs = filterObjs;
        	GSOGroupDirItem.filterObjs = filterObjs;
        	GSOGroupItem.filterObjs = filterObjs;

		String s = ResourceFile.getString(ancestors, "userDirItemString");
        	// The four directory nodes are created in a fixed order: users, groups, GSO entries,
        	// GSO groups. Each uses the cell's domain, a resource label and the folder images, and
        	// replaces the directory item stored by an earlier expansion.
        	userDirItem = new UserDirItem(s, cellItem.context.getDomain(), this);
        	outlineView.createOutlineItem(userDirItem, fileOpenImage, fileClosedImage, s);
        	cellItem.getViewBox().addChild(cellItem, userDirItem);

		s = ResourceFile.getString(ancestors, "groupDirItemString");
		groupDirItem = new GroupDirItem(s, cellItem.context.getDomain(), this);
		outlineView.createOutlineItem(groupDirItem, fileOpenImage, fileClosedImage, s);
		cellItem.getViewBox().addChild(cellItem, groupDirItem);
        
		s = ResourceFile.getString(ancestors, "gsoDirItemString");
		gsoDirItem = new GSODirItem(s, cellItem.context.getDomain(), this);
		outlineView.createOutlineItem(gsoDirItem, fileOpenImage, fileClosedImage, s);
		cellItem.getViewBox().addChild(cellItem, gsoDirItem);

		s = ResourceFile.getString(ancestors, "gsoGroupDirItemString");
		gsoGroupDirItem = new GSOGroupDirItem(s, cellItem.context.getDomain(), this);
		outlineView.createOutlineItem(gsoGroupDirItem, fileOpenImage, fileClosedImage, s);
		cellItem.getViewBox().addChild(cellItem, gsoGroupDirItem);

	}    


	private boolean
	loadLibraries()
	{

                
		// Always succeeds, so init always goes on to load images and register for logins.
		return true;
	}

    	private void
	loadImages()
	{
    		// Reads each standard icon once into the static fields used for tree and outline
    		// images.
    		pdLogoImage			= ImageFile.readStandardIcon("pdlogo.gif");
		cellImage       		= ImageFile.readStandardIcon("domain.gif");
		userImage       		= ImageFile.readStandardIcon("user.gif");
		busyImage       		= ImageFile.readStandardIcon("folder_busy.gif");
		fileOpenImage    		= ImageFile.readStandardIcon("folder_open.gif");
		fileClosedImage    		= ImageFile.readStandardIcon("folder.gif");
		gsoImage    			= ImageFile.readStandardIcon("target.gif");
		gsoGroupOpenImage 		= ImageFile.readStandardIcon("folder_target_open.gif");
		gsoGroupClosedImage 	= ImageFile.readStandardIcon("folder_target.gif");
		groupOpenImage    		= ImageFile.readStandardIcon("folder_usergroup_open.gif");
		groupClosedImage    	= ImageFile.readStandardIcon("folder_usergroup.gif");
	}


    	// ------------------------------------------------
    	// Dialog Methods
    	// ------------------------------------------------

	protected void
	showLoginDialog(String domainName)
	{


		try
		{
			// The busy cursor covers dialog creation and display, and the finally block restores
			// it even if showing fails.
			CglConstants.busyCursor(true);

			if (loginDialog == null)
			{
				loginDialog = new PDLoginDialog(frame);
				// HIDE_ON_CLOSE keeps the single dialog alive so it can be shown again on the next
				// prompt.
				loginDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			}

			loginDialog.setVisible(true);

		}
		finally
		{
			CglConstants.busyCursor(false);
		}
	}

	CellItem 
	getCellItem(ViewBoxItem item)
	{
		// Walks up the parent chain and returns the first CellItem, or null when the item has none
		// above it.
		while (item != null)
		{
			if (item instanceof CellItem)
				return (CellItem)item;

			item = item.getParent();
		}
		return null;
	}

	void
	showError(String rsrc, PDException e)
	{
		// Joins the resource text and the exception message with a newline before showing it on
		// the panel.
		String err = ResourceFile.getString(ancestors, rsrc);
		err += "\n" + e.getMessage();
		Err.showErrorMsg(panel, err);
	}

        static Class
        classForName(String className) {
            try {
        	// Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers
        	// need no try block.
        	return Class.forName(className);
            } catch(ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
