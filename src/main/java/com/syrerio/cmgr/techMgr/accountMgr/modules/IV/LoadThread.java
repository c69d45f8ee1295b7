package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;
import com.syrerio.pdlib.admin.SSOGroup;
import com.syrerio.pdlib.admin.SSOWeb;

import java.util.Vector;

/**
 * Runs one load job on a CglThread and reports back through the listener; which job runs is chosen
 * from bits of loadType.
 */
class LoadThread extends CglThread {
	// The status bar for displaying the progress of the load.
	CglStatusBar statusBar = null;

	// Localized strings
	static String usersName = null;
	static String usersDesc = null;
	static String groupsName = null;
	static String groupsDesc = null;
	static String groupMembersName = null;
	static String groupMembersDesc = null;
	static String gsoName = null;
	static String gsoDesc = null;
	static String gsoGroupName = null;
	static String gsoGroupDesc = null;

	// Listener that is called when the thread completes.
	LoadThreadListener listener = null;

	// Thread data.
	Object data;

	// Types of load commands
	static final int USER = 1;
	static final int GROUP = 2;
	static final int GSO = 4;
	static final int GSOGROUP = 8;
	static final int LOADPARENT = 16;
	static final int LOADDETAIL = 32;
	static final int SYNCLIST = 64;
	static final int REFRESH = 128;
	static final int DETAIL = 256;

	// The type of load that will be performed.
	int loadType = 0;

	// The parent node from which we will obtain the runtime list items.
	ParentItem parentItem = null;

	// The items that need updating; used for refresh or sync list calls.
	Vector loadItems = null;

	// The maximum number of items to load.
	int maxLoad = 0;

	// The filter used to limit the returned items.
	String filter = null;

	// The result list.
	Vector resultList = new Vector();

	// The return message container for returning errors.
	CglMessageContainer msgObj = new CglMessageContainer();

	// The runtime constructor that sets up the thread for obtaining data.
	LoadThread(CglContainer cglc, LoadThreadListener listener, int type) {
		// No status bar is attached, so setThreadInfo leaves the owner and the active thread
		// unset.
		this(cglc, listener, type, null);
	}

	LoadThread(CglContainer cglc, LoadThreadListener listener, int type,
			CglStatusBar status) {
		this.listener = listener;
		this.loadType = type;
		statusBar = status;
		// Must run after loadType and statusBar are assigned, because it reads both to name the
		// thread and register it with the bar.
		setThreadInfo();
	}

	void setLoadType(int type) {
		loadType = type;
	}

	int getLoadType() {
		return loadType;
	}

	void setData(Object data) {
		this.data = data;
	}

	Object getData() {
		return data;
	}

	// Sets the parent item that is used to get runtime data, such as the
	// children for showing in a tree or list.
	void setParentItem(ParentItem parentItem) {
		this.parentItem = parentItem;
	}

	// Sets the items that will be refreshed or synchronized.
	void setLoadItems(Vector items) {
		loadItems = items;
	}

	// Sets the maximum number of entities to send back
	void setMaxLoad(int max) {
		maxLoad = max;
	}

	// Sets the filter used to limit the returned objects
	void setFilter(String filter) {
		this.filter = filter;
	}

	// The main entry point into the thread.
	public void work() {
		try {
			startLoad();
		} catch (Exception e) {
			msgObj.addErrorMessage(e.getMessage());
		} finally {
			// threadDone always runs, even after an exception, so the listener can show errors and
			// clear its current thread.
			listener.threadDone(msgObj, this);
		}

	}

	// The run implementation that distributes the run type accordingly.
	public void startLoad() {
		try {
			if (parentItem != null) {
				// The busy flag is cleared in the finally block below, so the item never stays
				// busy after a failed load.
				parentItem.setBusy(true);
			}
			// The order sets precedence: with LOADPARENT and USER both set, only loadParent runs.
			if ((loadType & LOADPARENT) != 0) {
				loadParent();
			} else if ((loadType & REFRESH) != 0) {
				refreshItems();
			} else if ((loadType & LOADDETAIL) != 0) {
				loadDetail();
			} else if ((loadType & SYNCLIST) != 0) {
				syncList();
			} else if ((loadType & USER) != 0) {
				loadUsers();
			} else if ((loadType & GROUP) != 0) {
				loadGroups();
			} else if ((loadType & GSO) != 0) {
				loadSSOWeb();
			} else if ((loadType & GSOGROUP) != 0) {
				loadSSOGroups();
			}
		} catch (Exception e) {
			msgObj.addErrorMessage(e.getMessage());
		} finally {
			if (parentItem != null) {
				parentItem.setBusy(false);
			}
		}
	}

	private void loadParent() {
		parentItem.loadChildren(this);
	}

	private void refreshItems() {
		SecurityItem item = null;
		// Refresh each of the load items.
		for (int i = 0; threadContinue() && i < loadItems.size(); i++) {
			try {
				item = (SecurityItem) loadItems.elementAt(i);
				item.setBusy(true);
				item.refresh(this);
			} finally {
				// If the cast or elementAt fails on the first element, item is still null here and
				// this call throws.
				item.setBusy(false);
			}

		}
	}

	private void loadDetail() {
		parentItem.showChildrenDetail(this);
	}

	private void syncList() {
		parentItem.syncList(this, loadItems);
	}

	private void loadUsers() {
		// Returns a list of user names satisfying the filter.
		PDUser pduser = null;
		PDContext context = TMAccountModule.getCurrentContext();
		try {
			// list is called through a null variable, so it must be static; a non-static call
			// would throw NullPointerException.
			String[] users = pduser.list(context, filter, maxLoad);
			listener.objectsFound(users, this);
		} catch (PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	private void loadGroups() {
		// returns a list of groups satisfying the filter.
		PDGroup pdgroup = null;
		PDContext context = TMAccountModule.getCurrentContext();
		try {
			String[] groups = pdgroup.list(context, filter, maxLoad);
			listener.objectsFound(groups, this);
		} catch (PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	private void loadSSOWeb() {
		// Returns a list of SSO domains.
		try {
			// SSO domain lists take no filter or maxLoad; every domain is returned.
			String[] gso = SSOWeb.list(TMAccountModule.getCurrentContext());
			listener.objectsFound(gso, this);
		} catch (PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	private void loadSSOGroups() {
		// Returns the list of global signon groups.
		try {
			SSOGroup ssogroup = null;
			// Called through a null variable, so list must be static, as with PDUser and PDGroup.
			String[] groups = ssogroup
					.list(TMAccountModule.getCurrentContext());
			listener.objectsFound(groups, this);
		} catch (PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	private void setThreadInfo() {
		// Sets the name and description of the thread.
		String loadName = "";
		String loadDesc = "";
		if ((loadType & USER) != 0) {
			loadName = usersName;
			loadDesc = usersDesc;
		} else if ((loadType & GROUP) != 0) {
			loadName = groupsName;
			loadDesc = groupsDesc;
		} else if ((loadType & GSO) != 0) {
			loadName = gsoName;
			loadDesc = gsoDesc;
		} else if ((loadType & GSOGROUP) != 0) {
			loadName = gsoGroupName;
			loadDesc = gsoGroupDesc;
		}
		setName(loadName);
		setDescription(loadDesc);
		if (statusBar != null) {
			// The status bar becomes the owner and shows this thread as active only when a bar was
			// given.
			setOwner(statusBar);
			statusBar.setActiveThread(this);
		}
	}

	static {
		usersName = ResourceFile.getString(TMAccountModule.ancestors,
				"loadUsersString");
		usersDesc = ResourceFile.getString(TMAccountModule.ancestors,
				"loadUsersDescription");
		groupsName = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGroupsString");
		groupsDesc = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGroupsDescription");
		// Group members reuse the user load strings.
		groupMembersName = ResourceFile.getString(TMAccountModule.ancestors,
				"loadUsersString");
		groupMembersDesc = ResourceFile.getString(TMAccountModule.ancestors,
				"loadUsersDescription");
		gsoName = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGSOString");
		gsoDesc = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGSODescription");
		gsoGroupName = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGSOGroupString");
		gsoGroupDesc = ResourceFile.getString(TMAccountModule.ancestors,
				"loadGSOGroupDescription");
	}

}
