/*
 * Shows a window that lists target hosts, the packages this program can push to them, and the
 * local and host-side version of each package, and updates hosts that run older versions. A static
 * initializer scans the class path once and fills a table of local package descriptors; a second
 * static table caches what each host reported. Hosts are added by drag and drop or addHosts, and
 * each new host starts a GetInfoThread whose reply fills its child rows. The update button starts
 * an UpdateInfoThread for each host, and disableBranch and enableBranch keep at most one running
 * thread per host.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDetailDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldString;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.HostBBData;
import com.syrerio.cmgr.common.agentComm.HostStateListener;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.agent.AgentUpdateMO;
import com.syrerio.cmgr.manObj.agent.DownloadInfo;
import com.syrerio.cmgr.manObj.agent.ManagedObjectInfoMO;
import com.syrerio.cmgr.manObj.agent.ManagedObjectUpdateMO;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.net.NetworkProperties;
import com.syrerio.cmgr.net.NetworkSession;
import com.syrerio.cmgr.net.ServerConnection;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.border.BevelBorder;

/**
 * A frame whose single view box holds host rows (data is an InetAddress) with package rows beneath
 * them (data is the package name String); most handlers tell the two row kinds apart by that data
 * type.
 */
public class MoUpdateMgr
extends CglFrame
implements ViewBoxListener,
					DragGestureListener,
					DropTargetListener,
					HostStateListener
{
/**
 * Port read from the network properties; the update thread listens on it for the agent to connect
 * back during an agent update.
 */
private final static int AGENT_UPDATE_LISTEN_PORT =
		NetworkProperties.getPortProperty("agentMgr.listener.port");

private CglButton updatePB;
private CglButton refreshPB;
private CglButton infoPB;
private CglStatusBar statusBar;

private ViewBox hostBox;
private OutlineDetailView hostView;
/**
 * Lock taken by both worker threads while they rebuild a host's package rows.
 */
private Object hostBoxSync = new Object();

private CglImageIcon hostIcon;
private CglImageIcon hostNoAgentIcon;
private CglImageIcon hostUnknownIcon;
private CglImageIcon busyIcon;
private CglImageIcon agentIcon;
private CglImageIcon packageIcon;

/**
 * Maps host name to the thread currently working on that host, so enableBranch can ignore a thread
 * that no longer owns the branch and handleSelect can show that thread in the status bar.
 */
private Hashtable activeThreads = new Hashtable();

/**
 * Shared by all frames: host name mapped to a Hashtable of package name to the CMgrInfoObject last
 * known for that host.
 */
private static Hashtable hostPackages = new Hashtable();
/**
 * Shared by all frames: package name mapped to the local DownloadInfo for that package, filled by
 * the static initializer and read by every lookup of local versions and display names.
 */
private static Hashtable installedPackages = new Hashtable();
/**
 * Any path found during the directory scan whose absolute path contains one of these strings as a
 * substring is not descended into; "cmgr.agent" also matches "cmgr.agentMgr" this way.
 */
private static String[] ignoreDirs =
{
	"cmgr.agent",
	"cmgr.agentMgr",
	"cmgr.cgl",
	"cmgr.common",
	"cmgr.eventMgr",
	"cmgr.jdce",
	"cmgr.techMgr",
	"cmgr.net",
	"cmgr.rules"
};

/**
 * Runs once when the class loads: every class path entry that exists is scanned, directories
 * through searchDirectory and files opened as zip archives through searchZip, and any entry that
 * throws is skipped silently.
 */
static
{
	// The agent package is registered first, so both scans find the key already present and never
	// replace it.
	installedPackages.put("com.syrerio.cmgr.manObj.agent", new DownloadInfo());

	StringTokenizer t = new StringTokenizer
		(System.getProperty("java.class.path"), File.pathSeparator);
	while (t.hasMoreTokens())
	{
		File pathItem = new File(t.nextToken());
		try
		{
			if (!pathItem.exists())
				continue;
			if (pathItem.isDirectory())
			{
				// Searching starts at the "com" subfolder with the prefix "com", so directory keys
				// are full package names such as "com.x.y".
				searchDirectory(new File(pathItem, "com"), "com");
			}
			else if (pathItem.isFile())
			{
				// Any existing class path file, jar or not, is opened as a zip; one that is not a
				// zip throws here and is skipped by the catch below.
				ZipFile zf = new ZipFile(pathItem);
				searchZip(zf);
			}
		}
		catch (Exception e)
		{
			// ignore
		}
	}
}

/**
 * Builds the buttons, form layout, status bar, host view box with three filter columns, drag and
 * drop hooks and the row icons; no hosts are loaded here.
 */
public MoUpdateMgr(CglFrame myParent)
{
	super("MoUpdateMgr", myParent);

	// Create buttons

	addButtonPanel();
		// OK and Apply are removed, leaving the buttons added below alongside whatever else the
		// button panel provides, such as the cancel path that reaches executeCancel.
		removeButtonFromButtonPanel(okButton);
		removeButtonFromButtonPanel(applyButton);
	updatePB = addButtonToButtonPanel("updatePB");
		updatePB.addActionListener(this);
	infoPB = addButtonToButtonPanel("infoPB");
		infoPB.addActionListener(this);
	refreshPB = addButtonToButtonPanel("refreshPB");
		refreshPB.addActionListener(this);

	CglFormLayout fl = new CglFormLayout(workPanel, "MoUpdateMgr");
	workPanel.setLayout(fl);

	statusBar = new CglStatusBar(this);
	addStatusBar(statusBar);

	// Create column filter objects
	Vector filterObjs = new Vector(3);
	// The three filter titles name the columns that package rows fill through setObjects: display
	// name, local version and host version.
	String title = ResourceFile.getString(ancestors, "hostTitle");
	filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
	title = ResourceFile.getString(ancestors, "installVerTitle");
	filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
	title = ResourceFile.getString(ancestors, "agentVerTitle");
	filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	// Create ViewBox
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	hostBox = new ViewBox("hostBox", workPanel);
	// The view box starts at 200 by 200 on screens up to 1024 pixels wide, for example 1024 by
	// 768, and at 300 by 300 on wider screens.
	if (screenSize.width <= 1024)
		hostBox.setInitialSize(200, 200);
	else
		hostBox.setInitialSize(300, 300);
	hostBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// Multiple selection lets refresh and update act on several hosts and packages at once.
	hostBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	hostBox.addViewBoxListener(this);
	hostBox.setFilterObjects(filterObjs);
	workPanel.addToParent(hostBox);

	fl.setTopToParent(hostBox);
	fl.setBottomToParent(hostBox);
	fl.setLeftToParent(hostBox);
	fl.setRightToParent(hostBox);

	// Create ViewBox views

	// OutlineDetailView Defaults
	CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
	defs.drawFirst = true;
	hostView = new OutlineDetailView(hostBox, defs);

	// hostView settings
	hostView.setColLineStyle(FieldView.NO_LINES);
	hostView.setRowLineStyle(FieldView.NO_LINES);
	hostView.setRowLineWidth(0);
	hostView.setStretchLastColumn(true);
	// Columns 1 to 3 are centred; column 0 is left at the view's default alignment.
	hostView.setColumnAlignment(1, FieldString.CENTER);
	hostView.setColumnAlignment(2, FieldString.CENTER);
	hostView.setColumnAlignment(3, FieldString.CENTER);
	hostBox.setCurrentView(hostView);

	// Drag and drop support
	DragSource ds = new DragSource();
	// Drags leave the box as copies only; dragGestureRecognized receives the gesture.
	ds.createDefaultDragGestureRecognizer(hostBox.getDragSourceComponent(),
		DnDConstants.ACTION_COPY, this);
	// The frame itself handles drops onto the box through the DropTargetListener methods below.
	new DropTarget(hostBox.getDropTargetComponent(), this);

	// Initialize Icons
	String iconDir = ResourceFile.getString(ancestors, "hostIconDir", null);
	// Each icon's directory and name come from resources, with a built-in default file name when
	// no resource is set.
	String iconName = ResourceFile.getString(ancestors, "hostIconName",
		"computer.gif");
	hostIcon = ImageFile.readStandardIcon(iconDir, iconName);
	iconDir = ResourceFile.getString(ancestors, "hostNoAgentIconDir", null);
	iconName = ResourceFile.getString(ancestors, "hostNoAgentIconName",
		"computer_xout.gif");
	hostNoAgentIcon = ImageFile.readStandardIcon(iconDir, iconName);
	iconDir = ResourceFile.getString(ancestors, "hostUnknownIconDir", null);
	iconName = ResourceFile.getString(ancestors, "hostUnknownIconName",
		"computer_query.gif");
	hostUnknownIcon = ImageFile.readStandardIcon(iconDir, iconName);
	iconDir = ResourceFile.getString(ancestors, "agentIconDir", null);
	iconName = ResourceFile.getString(ancestors, "agentIconName",
		"server.gif");
	agentIcon = ImageFile.readStandardIcon(iconDir, iconName);
	iconDir = ResourceFile.getString(ancestors, "packageIconDir", null);
	iconName = ResourceFile.getString(ancestors, "packageIconName",
		"module.gif");
	packageIcon = ImageFile.readStandardIcon(iconDir, iconName);
	iconDir = ResourceFile.getString(ancestors, "busyIconDir", null);
	iconName = ResourceFile.getString(ancestors, "busyIconName",
		"folder_busy.gif");
	busyIcon = ImageFile.readStandardIcon(iconDir, iconName);
}
/**
 * A ViewBoxItem has been selected.
 *
 * @param event		ViewBoxEvent which holds all the information
 */
public void viewBoxSelect(ViewBoxEvent event)
{
	// Selection changes only re-evaluate which buttons are enabled.
	handleSelect();
}
/**
 * A ViewBoxItem has been double clicked.
 *
 * @param event		ViewBoxEvent which holds all the information
 */
public void viewBoxAction(ViewBoxEvent event)
{
	// Double-clicking opens the info dialog; handleInfo ignores host rows, so only package rows
	// react.
	ViewBoxItem item = event.getItem();
	handleInfo(item);
}
/**
 * A ViewBoxItem has been deleted.
 *
 * @param event		ViewBoxEvent which holds all the information
 */
public void viewBoxDelete(ViewBoxEvent event)
{
	// ignore, no delete support
}
/**
 * Starts a drag of the selected hosts.
 */
public void dragGestureRecognized(DragGestureEvent event)
{
	// Only host rows carry an InetAddress, so selected package rows are left out of the drag; with
	// no host selected, no drag starts.
	Vector selItems = hostBox.getSelectedItems();
	Vector hosts = new Vector(selItems.size());
	for (int i = 0; i < selItems.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) selItems.elementAt(i);
		if (item.getData() instanceof InetAddress)
			hosts.addElement(item.getData());
	}
	if (hosts.size() == 0)
		return;

	new HostDragSourceListener(this, event, ancestors, hosts);
}
/**
 * Called when the mouse is first dragged into the Component.
 */
public void dragEnter(DropTargetDragEvent event)
{
	// A drag is rejected when none of the five accepted flavors is offered or the drop action
	// lacks the copy bit, since && binds tighter than ||; otherwise the offered action is
	// accepted.
	if (!event.isDataFlavorSupported(HostBBData.hostListFlavor) &&
			!event.isDataFlavorSupported(HostBBData.inetAddrFlavor) &&
			!event.isDataFlavorSupported(CglConstants.stringListDataFlavor) &&
			!event.isDataFlavorSupported(DataFlavor.stringFlavor) &&
			!event.isDataFlavorSupported(DataFlavor.plainTextFlavor) ||
		(event.getDropAction() & DnDConstants.ACTION_COPY) == 0)
	{
		event.rejectDrag();
	}
	else
		event.acceptDrag(event.getDropAction());
}
public void dragOver(DropTargetDragEvent event)
{
	// Drag-over and action changes apply the same test as dragEnter, so acceptance is re-checked
	// continuously.
	dragEnter(event);
}
public void dropActionChanged(DropTargetDragEvent event)
{
	dragEnter(event);
}
public void dragExit(DropTargetEvent event)
{
}
/**
 * Adds the hosts carried by a drop.
 */
public void drop(DropTargetDropEvent event)
{
	// The returned context is not used.
	event.getDropTargetContext();

	// Flavors are tried in the same order as in dragEnter and only the first one supported is
	// read; any failure while reading leaves hosts null.
	if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0)
	{
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = event.getTransferable();
		Vector hosts = null;

		// From a host list, only InetAddress elements are kept, so a list of other objects yields
		// an empty vector.
		if (t.isDataFlavorSupported(HostBBData.hostListFlavor))
		{
			try
			{
				List list = (List)
					t.getTransferData(HostBBData.hostListFlavor);
				if (list != null)
				{
					hosts = new Vector(list.size());
					ListIterator li = list.listIterator();
					while (li.hasNext())
					{
						Object next = li.next();
						if (next instanceof InetAddress)
							hosts.addElement(next);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		else if (t.isDataFlavorSupported(HostBBData.inetAddrFlavor))
		{
			try
			{
				InetAddress addr = (InetAddress)
					t.getTransferData(HostBBData.inetAddrFlavor);
				hosts = new Vector(1);
				hosts.addElement(addr);
			}
			catch (Exception e)
			{
			}
		}
		else if (t.isDataFlavorSupported(CglConstants.stringListDataFlavor))
		{
			try
			{
				List l = (List) t.getTransferData(CglConstants.stringListDataFlavor);
				if (l != null)
				{
					hosts = new Vector(l.size());
					ListIterator li = l.listIterator();
					while (li.hasNext())
					{
						Object next = li.next();
						if (next instanceof InetAddress)
							hosts.addElement(next);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		else if (t.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			try
			{
				// The whole string is resolved as a single host name, so text holding several
				// names fails to resolve and adds nothing.
				String newText =
					(String) t.getTransferData(DataFlavor.stringFlavor);

				InetAddress addr = InetAddress.getByName(newText);
				hosts = new Vector(1);
				hosts.addElement(addr);
			}
			catch (Exception e)
			{
			}
		}
		else if (t.isDataFlavorSupported(DataFlavor.plainTextFlavor))
		{
			InputStream is = null;

			try
			{
				is = (InputStream)
					t.getTransferData(DataFlavor.plainTextFlavor);
				// The stream is read to its end with the platform default charset and the complete
				// text is resolved as one host name.
				InputStreamReader r = new InputStreamReader(is);
				StringWriter sw = new StringWriter();

				int c = 0;
				while ((c = r.read()) != -1)
				{
					sw.write((char) c);
				}

				String newText = sw.toString();

				InetAddress addr = InetAddress.getByName(newText);
				hosts = new Vector(1);
				hosts.addElement(addr);
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception ex)
					{
					}
				}
			}
		}

		// Both an unreadable drop and one with no usable address end here with an error dialog and
		// a rejected drop.
		if (hosts == null || hosts.size() == 0)
		{
			CglMessageContainer msg = new CglMessageContainer();
			String err = ResourceFile.getString(ancestors, "noValidHostsErr");
			msg.addErrorMessage(err);
			CglMessageDialog.getMessageDialog(this, msg);
			event.rejectDrop();
			return;
		}

		//
		// Do the add hosts stuff here
		//
		addHosts(hosts);
		// Completion is signalled only after addHosts has added the rows and started their info
		// threads.
		event.dropComplete(true);
	}
	else
		event.rejectDrop();
}
/**
 * Shows the host as reachable.
 */
public void hostContacted(String hostName)
{
	// The first row whose name equals hostName gets the reachable icon and may show package
	// children; names are compared exactly.
	Vector items = hostBox.getItems();
	for (int i = 0; i < items.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
		if (!item.getName().equals(hostName))
			continue;
		// Updates happen inside a defer(true)/defer(false) pair, the same bracket every batch
		// change in this file uses.
		hostBox.defer(true);
		item.getOutlineDetail().setBothImages(hostIcon);
		item.setChildrenAllowed(true);
		hostBox.updateItem(item);
		hostBox.defer(false);
		break;
	}
}
/**
 * Shows the host as having no agent.
 */
public void hostNotContacted(String hostName)
{
	Vector items = hostBox.getItems();
	for (int i = 0; i < items.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
		if (!item.getName().equals(hostName))
			continue;
		hostBox.defer(true);
		item.getOutlineDetail().setBothImages(hostNoAgentIcon);
		// A host with no agent, like an unknown one below, may not show package children.
		item.setChildrenAllowed(false);
		hostBox.updateItem(item);
		hostBox.defer(false);
		break;
	}
}
/**
 * Shows the host as unknown.
 */
public void hostUnknown(String hostName)
{
	Vector items = hostBox.getItems();
	for (int i = 0; i < items.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
		if (!item.getName().equals(hostName))
			continue;
		hostBox.defer(true);
		item.getOutlineDetail().setBothImages(hostUnknownIcon);
		item.setChildrenAllowed(false);
		hostBox.updateItem(item);
		hostBox.defer(false);
		break;
	}
}
public void actionPerformed(ActionEvent event)
{
	Object source = event.getSource();
	// The info button acts on the single selected item; handleSelect enables it only when exactly
	// one non-busy package row is selected.
	if (source == infoPB)
	{
		ViewBoxItem selItem = hostBox.getSelectedItem();
		handleInfo(selItem);
	}
	else if (source == refreshPB)
	{
		handleRefresh();
	}
	else if (source == updatePB)
	{
		handleDownload();
	}
	else
		super.actionPerformed(event);
}
/**
 * Hide the window if visible and show the window if not visible
 *
 * @param visible	Whether to show or hide
 */
public void setVisible(boolean visible)
{
	// The frame registers for host state callbacks only on a hidden-to-visible change, so repeated
	// show calls do not register twice.
	if (visible && !isVisible())
		AgentUtility.AddHostStateListener(this);

	super.setVisible(visible);

	// Any hide unregisters, which happens after the window has already been hidden.
	if (!visible)
		AgentUtility.RemoveHostStateListener(this);
}
/**
 * Cancel the window. Returns true if it is OK to continue the operation or
 * false to abort the operation.
 *
 * @return boolean	Whether to continue.
 */
public boolean executeCancel()
{
	// Each busy host is released by passing the thread recorded for it, which satisfies
	// enableBranch's owner check; then every row is removed and the buttons are re-evaluated.
	// Threads still running see a null view box afterwards and skip their row updates.
	hostBox.defer(true);
	Vector v = hostBox.getItems();
	for (int i = 0; i < v.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) v.elementAt(i);
		// Package rows can also be busy-marked, but only host rows hold the activeThreads entries.
		if (item.isBusy() && item.getData() instanceof InetAddress)
		{
			enableBranch(item, (Thread) activeThreads.get(item.getName()));
		}
	}
	hostBox.removeAllItems();
	handleSelect();
	hostBox.defer(false);
	return true;
}
/**
 * Add the list of hosts.
 */
public void addHosts(Vector hosts)
{
	hostBox.defer(true);
	for (int i = 0; i < hosts.size(); i++)
	{
		// Elements may be InetAddress objects or anything whose toString names a resolvable host;
		// names that fail to resolve are skipped without a message.
		InetAddress hostAddr = null;

		if (hosts.elementAt(i) instanceof InetAddress)
		{
			hostAddr = (InetAddress) hosts.elementAt(i);
		}
		else
		{
			String hostName = hosts.elementAt(i).toString();
			try
			{
				hostAddr = InetAddress.getByName(hostName);
			}
			catch (Exception e)
			{
				continue;
			}
		}

		ViewBoxItem hostItem = null;
		// Each existing row's data is cast to InetAddress and compared with equals, so a host
		// already in the box is neither added again nor refreshed.
		Vector hostItems = hostBox.getItemList();
		for (int j = 0; j < hostItems.size(); j++)
		{
			ViewBoxItem thisItem = (ViewBoxItem) hostItems.elementAt(j);
			InetAddress hostData = (InetAddress) thisItem.getData();
			if (hostAddr.equals(hostData))
			{
				hostItem = thisItem;
				break;
			}
		}

		if (hostItem == null)
		{
			// A new host always asks for info on every installed package, since it has no child
			// rows yet.
			hostItem = createHostItem(hostAddr);
			hostBox.addItem(hostItem);
			getInfoInThread(hostItem, true);
		}
	}
	hostBox.defer(false);
}
/**
 * Invoked to handle new information request
 */
protected void handleInfo(ViewBoxItem item)
{
	// Host rows carry an InetAddress and are ignored, as is a package row without a parent or one
	// whose name is not in installedPackages.
	if (!(item.getData() instanceof String))
		return;
	ViewBoxItem hostItem = item.getParent();
	if (hostItem == null)
		return;

	String key = item.getData().toString();
	com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
		(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(key);

	if (myInfo == null)
		return;

	String packageName = myInfo.getDisplayName();
	CglConstants.busyCursor(true);

	String hostName = hostItem.getName();
	Hashtable itsPackages = (Hashtable) hostPackages.get(hostName);
	// itsInfo stays null when the host never reported this package; the dialog is then given null
	// for the host side.
	CMgrInfoObject itsInfo = null;
	if (itsPackages != null)
	{
		itsInfo = (CMgrInfoObject) itsPackages.get(key);
	}

	MoInfoDialog dialog = new MoInfoDialog(this, hostName, packageName,
		myInfo.getInfoObject(), itsInfo);
	dialog.setVisible(true);

	CglConstants.busyCursor(false);
}
/**
 * Invoked to handle refresh button
 */
protected void handleRefresh()
{
	// Selected rows are collapsed to their distinct host rows, skipping busy rows; for example a
	// host and two of its packages selected together refresh that host once.
	Vector items = hostBox.getSelectedItems();
	if (items == null || items.size() == 0)
		return;
	CglConstants.busyCursor(true);

	Vector refreshItems = new Vector(items.size());
	for (int i = 0; i < items.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
		if (item.isBusy())
			continue;
		ViewBoxItem hostItem = null;
		if (item.getData() instanceof InetAddress)
			hostItem = item;
		else
			hostItem = item.getParent();
		if (hostItem != null && !refreshItems.contains(hostItem))
			refreshItems.addElement(hostItem);
	}

	for (int i = 0; i < refreshItems.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) refreshItems.elementAt(i);
		Vector kids = item.getChildren();
		// A host without children asks for all installed packages; otherwise getInfoInThread picks
		// all packages when the host row itself is selected, or only the selected package rows.
		getInfoInThread(item, kids == null || kids.size() == 0);
	}
	CglConstants.busyCursor(false);
}
/**
 * Invoked to handle update button
 */
protected void handleDownload()
{
	CglConstants.busyCursor(true);

	String title = ResourceFile.getString(ancestors,
		"restartAgentTitle");
	String msg = ResourceFile.getString(ancestors,
		"restartAgentMsg");
	// A NO_TO_ONE answer cancels the whole update before any host is touched.
	if (CglYesNoDialog.getSimpleYesNo(this, title, msg) == CglYesNoDialog.NO_TO_ONE)
	{
		CglConstants.busyCursor(false);
		return;
	}
	// As in handleRefresh, selections collapse to distinct non-busy host rows, and each host gets
	// its own update thread.
	Vector items = hostBox.getSelectedItems();
	Vector updateItems = new Vector(items.size());
	for (int i = 0; i < items.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
		if (item.isBusy())
			continue;
		ViewBoxItem hostItem = null;
		if (item.getData() instanceof InetAddress)
			hostItem = item;
		else
			hostItem = item.getParent();
		if (hostItem != null && !updateItems.contains(hostItem))
			updateItems.addElement(hostItem);
	}

	for (int i = 0; i < updateItems.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) updateItems.elementAt(i);
		updatePackagesInThread(item);
	}

	CglConstants.busyCursor(false);
}
/**
 * Handle a box item being selected.
 */
protected void handleSelect()
{
	// Counts over the selection decide the buttons: busy rows count only toward the status bar,
	// host rows enable refresh and, when hostUpdatable holds, update, and package rows enable
	// refresh and info and, when packageUpdatable holds, update.
	int numBusy = 0;
	int numUpdate = 0;
	int numInfo = 0;
	int numRefresh = 0;
	CglThread activeThread = null;
	Vector selItems = hostBox.getSelectedItems();
	for (int i = 0; i < selItems.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) selItems.elementAt(i);
		if (item.isBusy())
		{
			numBusy++;
			// The status bar shows a thread only when exactly one busy row is selected; a second
			// busy row sets it back to null, as does any further one.
			if (numBusy == 1)
			{
				activeThread = (CglThread) activeThreads.get(item.getName());
			}
			else
				activeThread = null;
		}
		else if (item.getData() instanceof InetAddress)
		{
			numRefresh++;
			if (hostUpdatable(item))
				numUpdate++;
		}
		else
		{
			numRefresh++;
			numInfo++;
			if (packageUpdatable(item))
				numUpdate++;
		}
	}
	// Info needs exactly one package row; for example one package plus one host still enables
	// info, while two packages disable it.
	infoPB.setEnabled(numInfo == 1);
	refreshPB.setEnabled(numRefresh > 0);
	updatePB.setEnabled(numUpdate > 0);

	statusBar.setActiveThread(activeThread);
}
/**
 * Creates a ViewBoxItem for a host
 */
private ViewBoxItem createHostItem(InetAddress addr)
{
	// Host rows keep the InetAddress as data and the resolved host name as label; rows are matched
	// by that name in the host state callbacks and the activeThreads and hostPackages tables.
	ViewBoxItem item = new ViewBoxItem(addr, addr.getHostName());
	hostView.createOutlineItem(item, hostIcon, addr.getHostName());
	item.setBusyImage(busyIcon);
	item.setChildrenAllowed(true);
	item.setFolderAllowed(false);
	item.setChildrenShown(true);
	return item;
}
/**
 * Creates a ViewBoxItem for a package
 */
private ViewBoxItem createPackageItem(String packageName)
{
	com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
		(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
	ViewBoxItem item = new ViewBoxItem(packageName, myInfo.getDisplayName());
	CglImageIcon displayIcon = packageIcon;
	// The agent package uses the agent icon; any other package looks for a file named after the
	// last name segment under "modules", for example "com.x.reports" reads "reports.gif", falling
	// back to the generic package icon.
	if (packageName.equals("com.syrerio.cmgr.manObj.agent"))
	{
		displayIcon = agentIcon;
	}
	else
	{
		int index = packageName.lastIndexOf('.');
		String iconName =
			packageName.substring(index + 1) + ".gif";
		String iconDir = "modules";
		displayIcon = ImageFile.readStandardIcon(iconDir, iconName);
		if (displayIcon == null)
			displayIcon = packageIcon;
	}
	hostView.createOutlineItem(item, displayIcon, myInfo.getDisplayName());
	// packageName must be a key of installedPackages, because its display name is read from the
	// entry without a null check.
	item.setChildrenAllowed(false);
	item.setFolderAllowed(false);
	return item;
}
/**
 * Determines whether a host is updatable
 */
private boolean hostUpdatable(ViewBoxItem hostItem)
{
	boolean updatable = false;

	// A host is updatable when any of its package rows is; a host with no children is not.
	Vector kids = hostItem.getChildren();
	if (kids != null)
	{
		for (int i = 0; i < kids.size(); i++)
		{
			if (packageUpdatable((ViewBoxItem) kids.elementAt(i)))
			{
				updatable = true;
				break;
			}
		}
	}

	return (updatable);
}
/**
 * Determines whether a package is updatable
 */
private boolean packageUpdatable(ViewBoxItem packageItem)
{
	// A package is updatable when the host has reported it and the local version is greater than
	// the host's version.
	if (packageItem.getParent() == null)
		return false;
	String hostName = packageItem.getParent().getName();
	Hashtable itsPackages = (Hashtable) hostPackages.get(hostName);
	// The first query for a host also creates its empty table in hostPackages.
	if (itsPackages == null)
	{
		itsPackages = new Hashtable();
		hostPackages.put(hostName, itsPackages);
	}
	String packageName = packageItem.getData().toString();
	CMgrInfoObject itsInfo = (CMgrInfoObject) itsPackages.get(packageName);
	// With no record from the host, the package counts as updatable only when its host row is not
	// selected; with the host row selected it counts as not updatable.
	if (itsInfo == null)
	{
		if (!packageItem.getParent().isSelected())
			return true;
		return false;
	}
	Version itsVersion = new Version(itsInfo.getVersion());
	com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
		(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
	if (myInfo == null)
		return false;
	Version myVersion = new Version(myInfo.getInfoObject().getVersion());

	// Equal versions return false, so a package already at the local version is not offered again.
	return myVersion.greaterThan(itsVersion);
}
/**
 * Gets package info from the host.
 */
private void getInfoInThread(ViewBoxItem hostItem, boolean getAll)
{
	if (hostItem == null)
		return;

	//
	// Build vector of package names to get info for
	//
	Vector packages = new Vector();
	// The request covers every installed package when getAll is set or the host row is selected;
	// otherwise it covers only the selected children, which requires the host to have children.
	if (getAll || hostItem.isSelected())
	{
		Enumeration enumeration = installedPackages.keys();
		while (enumeration.hasMoreElements())
		{
			packages.addElement(enumeration.nextElement());
		}
	}
	else
	{
		Vector kids = hostItem.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			ViewBoxItem item = (ViewBoxItem) kids.elementAt(i);
			if (item.isSelected())
				packages.addElement(item.getData());
		}
	}
	// With nothing to ask for, no thread starts and the host is not marked busy.
	if (packages.size() == 0)
		return;

	//
	// Fire off thread
	//
	try
	{
		CglThread t = new GetInfoThread(this, statusBar, hostItem, packages);
		// The branch is marked busy and the thread recorded before start, so the thread's own
		// enableBranch call always finds itself as the owner.
		disableBranch(hostItem, t);
		statusBar.setActiveThread(t);
		t.start();
	}
	catch (Exception e)
	{
		String errMsg = ResourceFile.getParameterizedString(ancestors,
			"getInfoThreadErr", hostItem.getName(),
			"getInfoThreadErr %s");
		CglMessageContainer msg = new CglMessageContainer();
		msg.addExceptionMessage(errMsg, e);
		CglMessageDialog.getMessageDialog(this, msg);
	}
}
/**
 * Updates packages on the host in a thread.
 */
private void updatePackagesInThread(ViewBoxItem hostItem)
{
	if (hostItem == null)
		return;

	//
	// Build vector of package names to update
	//
	Vector packages = new Vector();
	Vector kids = hostItem.getChildren();

	// A selected host row updates all its updatable children; otherwise only the selected children
	// that are updatable are sent, so an empty result starts no thread.
	boolean doAll = hostItem.isSelected();
	for (int i = 0; kids != null && i < kids.size(); i++)
	{
		ViewBoxItem item = (ViewBoxItem) kids.elementAt(i);
		if (doAll || item.isSelected())
		{
			if (packageUpdatable(item))
				packages.addElement(item.getData());
		}
	}
	if (packages.size() == 0)
		return;

	//
	// Fire off update thread
	//
	try
	{
		CglThread t = new UpdateInfoThread(this, statusBar, hostItem,packages);
		disableBranch(hostItem, t);
		statusBar.setActiveThread(t);
		t.start();
	}
	catch (Exception e)
	{
		String errMsg = ResourceFile.getParameterizedString
			(ancestors, "updatePackagesThreadErr", hostItem.getName(),
			"updatePackagesThreadErr %s");
		CglMessageContainer msg = new CglMessageContainer();
		msg.addExceptionMessage(errMsg, e);
		CglMessageDialog.getMessageDialog(this, msg);
	}
}
/**
 * Disables an Item and its children
 */
synchronized private void disableBranch(ViewBoxItem item, Thread t)
{
	// A host that is already busy is left alone, which keeps at most one thread per host; the
	// earlier owner stays recorded.
	if (item == null || item.getViewBox() == null || item.isBusy())
		return;

	hostBox.defer(true);

	Vector kids = item.getChildren();
	for (int i = 0; kids != null && i < kids.size(); i++)
	{
		ViewBoxItem packageItem = (ViewBoxItem) kids.elementAt(i);
		packageItem.setEnabled(false);
		hostBox.updateItem(packageItem);
	}
	item.setBusy(true);
	// The owning thread is stored under the host name before the buttons are re-evaluated, so the
	// status bar can pick it up.
	activeThreads.put(item.getName(), t);

	hostBox.updateItem(item);
	hostBox.defer(false);

	handleSelect();
}
/**
 * Enables an Item and its children
 */
protected synchronized void enableBranch(ViewBoxItem item, Thread t)
{
	// The branch is released only by the thread recorded for the host; a call from any other
	// thread returns without change.
	if (item == null || item.getViewBox() == null || !item.isBusy())
		return;

	if (t != activeThreads.get(item.getName()))
		return;


	hostBox.defer(true);

	Vector kids = item.getChildren();
	for (int i = 0; kids != null && i < kids.size(); i++)
	{
		ViewBoxItem packageItem = (ViewBoxItem) kids.elementAt(i);
		packageItem.setEnabled(true);
		hostBox.updateItem(packageItem);
	}

	// The record is removed before the row is un-busied, so handleSelect below sees the host as
	// idle and enables its buttons again.
	activeThreads.remove(item.getName());
	item.setBusy(false);

	hostBox.updateItem(item);
	hostBox.defer(false);

	handleSelect();
}
/**
 * Searches a directory for classes that implement the DownloadInfo
 * interface.
 */
private static void searchDirectory(File dir, String className)
{
	//
	// Try to instantiate the MO
	//
	if (installedPackages.get(className) == null)
	{
		// A directory whose package name is not yet registered is tried as a package with a class
		// named DownloadInfo; it is registered only if that class is a base DownloadInfo, and any
		// failure, including a missing class, is swallowed.
		String newClassName = className + ".DownloadInfo";
		try
		{
			Class cl = Class.forName(newClassName);
			if (com.syrerio.cmgr.manObj.base.DownloadInfo.class.isAssignableFrom(cl))
			{
				com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
					(com.syrerio.cmgr.manObj.base.DownloadInfo) cl.newInstance();
				installedPackages.put(className, myInfo);
			}
		}
		catch (Throwable t)
		{
		}
	}

	// Unreadable or empty directories end the recursion.
	String[] files = null;
	try
	{
		files = dir.list();
	}
	catch (Exception e)
	{
	}
	if (files == null || files.length == 0)
		return;
	for (int i = 0; i < files.length; i++)
	{
		File subDir = new File(dir, files[i]);
		String totalName = subDir.getAbsolutePath();
		boolean ignore = false;
		// The ignore check runs on every child path, including files, but only directories are
		// descended into.
		for (int j = 0; j < ignoreDirs.length; j++)
		{
			int indx = totalName.indexOf(ignoreDirs[j]);
			if (indx >= 0)
			{
				ignore = true;
				break;
			}
		}

		try
		{
			if (!ignore && subDir.isDirectory())
			{
				String newClassName = null;
				// With an empty prefix the class name starts without a leading dot.
				if (className.length() == 0)
					newClassName = files[i];
				else
					newClassName = className + "." + files[i];
				// Recursion builds the dotted name one segment at a time, for example "com" then
				// "com.x" then "com.x.y".
				searchDirectory(subDir, newClassName);
			}
		}
		catch (Exception e)
		{
		}
	}
}
/**
 * Determines whether a class may appear in an agent update reply.
 */
private static boolean isUpdateReplyClass(Class cl)
{
	// Array types are reduced to their element type, so String[][] is judged as String and passes
	// through the java.lang. prefix.
	while (cl.isArray())
		cl = cl.getComponentType();
	// Primitive types and any Throwable subclass are accepted whatever their package.
	if (cl.isPrimitive() || Throwable.class.isAssignableFrom(cl))
		return true;
	String name = cl.getName();
	// Everything else passes only under these three name prefixes; for example java.io.File
	// returns false.
	return name.startsWith("java.lang.") || name.startsWith("java.util.") ||
		name.startsWith("com.syrerio.cmgr.");
}
/**
 * Searches a ZipFile for classes that implement the DownloadInfo
 * interface.
 */
private static void searchZip(ZipFile zf)
{
	try
	{
		Enumeration entries = zf.entries();
		while (entries.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			// Only entries whose names end in DownloadInfo.class are considered; other classes in
			// the archive are never loaded.
			if (!entryName.endsWith("DownloadInfo.class"))
				continue;
			// The entry path becomes a class name and then a package key, for example
			// "a/b/DownloadInfo.class" becomes "a.b.DownloadInfo.class", then "a.b.DownloadInfo"
			// after dropping 6 characters, then "a.b" after dropping the 13 characters of
			// ".DownloadInfo".
			String className = entryName.replace('/', '.');
			className = className.substring(0, className.length() - 6);
			String pkgName = className.substring(0, className.length() - 13);
			// The agent package keeps the entry registered by the static initializer, and an
			// already registered package is not loaded again.
			if (pkgName.equals("com.syrerio.cmgr.manObj.agent"))
				continue;
			if (installedPackages.get(pkgName) != null)
				continue;
			try
			{
				Class cl = Class.forName(className);
				if (com.syrerio.cmgr.manObj.base.DownloadInfo.class.isAssignableFrom(cl))
				{
					com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
						(com.syrerio.cmgr.manObj.base.DownloadInfo) cl.newInstance();
					installedPackages.put(pkgName, myInfo);
				}
			}
			catch (Throwable t)
			{
			}
		}
	}
	catch (Exception e)
	{
	}
}
/**
 * A thread that updates packages on a host.
 */
protected static class UpdateInfoThread
	extends CglThread
{
	/**
	 * The frame that owns the host row, used for its resources, tables and branch locking.
	 */
	private final MoUpdateMgr mgr;

ViewBoxItem hostItem = null;
Vector packages = null;
public UpdateInfoThread(MoUpdateMgr mgr, CglStatusBar sb,ViewBoxItem hostItem,
                        Vector packages)
{
	super(sb);
	this.mgr = mgr;
	this.hostItem = hostItem;
	this.packages = packages;
	// The thread name is a resource string parameterised with the host name, with a fixed fallback
	// pattern.
	setName(ResourceFile.getParameterizedString(mgr.getParentList(),
		"updateInfoThreadName", hostItem.getName(),
		"updateInfoThreadName %s"));
}
/**
 * Aborts the thread and re-enables the host's branch.
 */
public void abort()
{
	// Aborting releases the host's branch at once, through the same owner check as the normal
	// paths.
	super.abort();
	mgr.enableBranch(hostItem, this);
}
/**
 * Should do work for the thread.
 */
public void work()
{
	setDescription(ResourceFile.getString(mgr.getParentList(), "updateInfoMsg"));
	String hostName = hostItem.getName();

	// The agent package is held back while the other packages are sent, and is handled after them.
	boolean updateAgent = false;

	//
	// Update packages
	//
	for (int i = 0; i < packages.size(); i++)
	{
		String packageName = packages.elementAt(i).toString();
		if (packageName.equals("com.syrerio.cmgr.manObj.agent"))
		{
			updateAgent = true;
			continue;
		}
		com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
			(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
		if (myInfo == null)
			continue;
		// Packages whose download object is missing or not a ManagedObjectUpdateMO are skipped
		// silently.
		ManagedObject mo = myInfo.getDownloadMO();
		if (mo == null || !(mo instanceof ManagedObjectUpdateMO))
			continue;
		ManagedObjectUpdateMO updateMO =
			(ManagedObjectUpdateMO) mo;
		Object[] args = new Object[0];
		Class[] classes = new Class[0];
		boolean success = false;
		try
		{
			// doUpdate runs on the host with no arguments; an exception re-enables the branch only
			// while the thread has not been aborted, and always ends the thread.
			success = AgentUtility.OneShotExecution(mgr, updateMO, hostName,
				"doUpdate", args, classes, false);
		}
		catch (Exception e)
		{
			if (threadContinue())
				mgr.enableBranch(hostItem, this);
			return;
		}
		// When the call reports failure and the thread has not been aborted, the branch is
		// re-enabled and the remaining packages are skipped.
		if (!success && threadContinue())
		{
			mgr.enableBranch(hostItem, this);
			return;
		}
	}
	if (updateAgent)
	{
		AgentUpdateMO aumo = null;
		Object[] args = new Object[] {};
		Class[] classes = new Class[] {};
		NetworkSession session = null;
		ServerConnection connection = null;
		ObjectInputStream objStream = null;
		try
		{
			// The session is opened before the request is sent, so its port is already known and
			// listening when the agent is told where to connect.
			session = new NetworkSession(AGENT_UPDATE_LISTEN_PORT);
			// The agent gets three minutes (180000 ms) to connect back; a timeout or other failure
			// in the listen prints a stack trace and ends the thread.
			session.setServerTimeout(180000);
			aumo = new AgentUpdateMO();
			aumo.setContext(new ConfigContext());
			// The agent is told this machine's host name and the session's local port as the
			// address to connect back to.
			aumo.setHostname(InetAddress.getLocalHost().getHostName());
			aumo.setPort(session.getLocalPort());
			AgentUtility.OneShotExecution(mgr, aumo, hostName, "update", args, classes,
				false);
			// After the update request the host is marked not contacted.
			AgentUtility.HostNotContacted(hostName);
			// Blocks until the agent connects or the server timeout set above expires.
			connection = session.listen();
			objStream = new ObjectInputStream(connection.getInputStream())
			{
				// Only primitives, Throwables, and classes under java.lang., java.util. or
				// com.syrerio.cmgr. (after stripping array dimensions) may be deserialized from the
				// agent's reply; any other class aborts readObject with InvalidClassException,
				// which the outer catch prints before ending the thread.
				protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException
				{
					Class cl = super.resolveClass(desc);
					if (!isUpdateReplyClass(cl))
						throw new InvalidClassException(desc.getName(),
							"unexpected class in update reply");
					return cl;
				}
			};
			// Exactly one object is read; a CMgrException is shown in an error dialog and ends the
			// thread, while any other object lets the thread go on to record the new versions.
			Object obj = objStream.readObject();
			if (obj instanceof CMgrException)
			{
				CglMessageContainer msg = new CglMessageContainer();
				String err = ResourceFile.getParameterizedString(mgr.getParentList(),
					"updateErrorMsg", hostName, "updateErrorMsg %s");
				msg.addExceptionMessage(err, (CMgrException) obj);
				CglMessageDialog.getMessageDialog(mgr, msg);
				if (threadContinue())
					mgr.enableBranch(hostItem, this);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (threadContinue())
				mgr.enableBranch(hostItem, this);
			return;
		}
		finally
		{
			if (objStream != null)
			{
				try
				{
					objStream.close();
				}
				catch (IOException io)
				{
				}
			}
			if (session != null)
			{
				try
				{
					session.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}
	else
	{
		//
		// Do a stopAgent to force a restart
		//
		AgentManagedObject agentMO = new AgentManagedObject();
		// stopAgent takes one Integer, passed as 1; its Class is loaded lazily through the cached
		// field.
		Object[] args = new Object[] { new Integer(1) };
		// The Integer class is loaded the first time and cached in integerClass for later calls.
		Class[] classes = new Class[] { integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass };
		try
		{
			AgentUtility.OneShotExecution(mgr, agentMO, hostName, "stopAgent", args,
				classes, false);
			AgentUtility.HostNotContacted(hostName);
		}
		catch (Exception e)
		{
		}
	}

	//
	// Get the info objects for the new versions
	//
	Hashtable itsPackages = (Hashtable) hostPackages.get(hostName);
	// After the update the host is recorded as running the local version of every package sent,
	// taken from the local info objects rather than from a new host query.
	if (itsPackages == null)
	{
		itsPackages = new Hashtable();
		hostPackages.put(hostName, itsPackages);
	}

	// Packages missing from installedPackages are skipped here and in the row loop below.
	for (int i = 0; i < packages.size(); i++)
	{
		String packageName = packages.elementAt(i).toString();
		com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
			(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
		if (myInfo == null)
			continue;
		CMgrInfoObject itsInfo = myInfo.getInfoObject();
		itsPackages.put(packageName, itsInfo);
	}

	// When the host row has no view box, the recorded versions are kept but no rows change and the
	// branch is not re-enabled.
	if (hostItem.getViewBox() == null)
		return;

	//
	// Set the new values
	//
	synchronized (mgr.hostBoxSync)
	{
		// Each sent package row is found by its package-name data or created under the host, then
		// given display name, local version and the new host version.
		mgr.hostBox.defer(true);
		Vector kids = hostItem.getChildren();
		Enumeration keys = packages.elements();
		while (keys.hasMoreElements())
		{
			String packageName = keys.nextElement().toString();
			com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
				(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
			if (myInfo == null)
				continue;
			CMgrInfoObject itsInfo = myInfo.getInfoObject();
			itsPackages.put(packageName, itsInfo);

			ViewBoxItem packageItem = null;
			for (int i = 0; kids != null && i < kids.size(); i++)
			{
				ViewBoxItem item = (ViewBoxItem) kids.elementAt(i);
				if (packageName.equals(item.getData()))
				{
					packageItem = item;
					break;
				}
			}
			if (packageItem == null)
			{
				packageItem = mgr.createPackageItem(packageName);
				mgr.hostBox.addChild(hostItem, packageItem);
			}
			// The row's three values are display name, local version and host version, matching
			// the three filter columns.
			Vector v = new Vector();
			v.addElement(myInfo.getDisplayName());
			v.addElement(myInfo.getInfoObject().getVersion());
			v.addElement(itsInfo.getVersion());
			packageItem.setObjects(v);
			mgr.hostBox.updateItem(packageItem);
		}
		// Releasing the branch inside the lock and before defer(false) makes the rows and the busy
		// state change in one batch.
		mgr.enableBranch(hostItem, this);
		mgr.hostBox.defer(false);
	}
	return;
}
	/**
	 * Cache for the Integer Class object used by the stopAgent call, filled on first use.
	 */
	static Class integerClass;
	/**
	 * Loads a class by name and turns a missing class into NoClassDefFoundError.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
/**
 * A thread that gets package information.
 */
protected static class GetInfoThread
	extends CglThread
{
	/**
	 * The frame that owns the host row, used for its resources, tables and branch locking.
	 */
	private final MoUpdateMgr mgr;

ViewBoxItem hostItem = null;
Vector packages = null;
/**
 * The thread name is a resource string parameterised with the host name, with a fixed fallback
 * pattern.
 */
public GetInfoThread(MoUpdateMgr mgr, CglStatusBar sb, ViewBoxItem hostItem, Vector packages)
{
	super(sb);
	this.mgr = mgr;
	this.hostItem = hostItem;
	this.packages = packages;
	setName(ResourceFile.getParameterizedString(mgr.getParentList(), "getInfoThreadName",
		hostItem.getName(), "getInfoThreadName %s"));
}
/**
 * Aborts the thread and re-enables the host's branch.
 */
public void abort()
{
	super.abort();
	mgr.enableBranch(hostItem, this);
}
/**
 * Should do work for the thread.
 */
public void work()
{
	// The status description comes from the "getInfoMsg" resource.
	setDescription(ResourceFile.getString(mgr.getParentList(), "getInfoMsg"));
	String hostName = hostItem.getName();

	//
	// Get the info objects
	//
	ManagedObjectInfoMO infoMO = new ManagedObjectInfoMO();
	// getMOInfo takes the requested package names as one Vector argument; its Class is loaded
	// lazily through vectorClass.
	Object[] args = new Object[] { packages };
	Class[] classes = new Class[] { vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass };
	Hashtable info = null;
	try
	{
		// The reply is cast to a Hashtable keyed by package name; any exception leaves the branch
		// to the same threadContinue test as a null reply.
		info = (Hashtable) AgentUtility.OneShotExecutionWithResult
			(mgr, infoMO, hostName, "getMOInfo", args, classes, false);
	}
	catch (Exception e)
	{
		if (threadContinue())
			mgr.enableBranch(hostItem, this);
		return;
	}
	// As on the exception path, a null result ends the thread; the branch is re-enabled only if
	// the thread was not aborted.
	if (info == null)
	{
		if (threadContinue())
			mgr.enableBranch(hostItem, this);
		return;
	}
	// The host's table in hostPackages is created on first use, so later lookups find it even when
	// the row update below is skipped.
	Hashtable itsPackages = (Hashtable) hostPackages.get(hostName);
	if (itsPackages == null)
	{
		itsPackages = new Hashtable();
		hostPackages.put(hostName, itsPackages);
	}

	// When the host row has no view box, the rows are not rebuilt and the branch is not
	// re-enabled.
	if (hostItem.getViewBox() == null)
		return;

	//
	// Set the new values
	//
	synchronized (mgr.hostBoxSync)
	{
		mgr.hostBox.defer(true);
		Vector kids = hostItem.getChildren();
		// Every installed package gets a row, not only the requested ones; a package absent from
		// the reply keeps the version last recorded for this host.
		Enumeration keys = installedPackages.keys();
		while (keys.hasMoreElements())
		{
			String packageName = keys.nextElement().toString();
			com.syrerio.cmgr.manObj.base.DownloadInfo myInfo =
				(com.syrerio.cmgr.manObj.base.DownloadInfo) installedPackages.get(packageName);
			if (myInfo == null)
				continue;
			// A value in the reply replaces the cached entry for the host; with no value and no
			// earlier record, the row shows the "notInstalledStr" resource in its version column.
			CMgrInfoObject itsInfo = (CMgrInfoObject) info.get(packageName);
			if (itsInfo != null)
				itsPackages.put(packageName, itsInfo);
			else
				itsInfo = (CMgrInfoObject) itsPackages.get(packageName);

			ViewBoxItem packageItem = null;
			for (int i = 0; kids != null && i < kids.size(); i++)
			{
				ViewBoxItem item = (ViewBoxItem) kids.elementAt(i);
				if (packageName.equals(item.getData()))
				{
					packageItem = item;
					break;
				}
			}
			if (packageItem == null)
			{
				packageItem = mgr.createPackageItem(packageName);
				mgr.hostBox.addChild(hostItem, packageItem);
			}
			Vector v = new Vector();
			v.addElement(myInfo.getDisplayName());
			v.addElement(myInfo.getInfoObject().getVersion());
			// The third value is the host's version or the not-installed text, so packageUpdatable
			// treats such a row as having no record.
			if (itsInfo != null)
				v.addElement(itsInfo.getVersion());
			else
				v.addElement(ResourceFile.getString(mgr.getParentList(),
					"notInstalledStr"));
			packageItem.setObjects(v);
		}
		// Releasing the branch inside the lock and before defer(false) makes the rows and the busy
		// state change in one batch.
		mgr.enableBranch(hostItem, this);
		mgr.hostBox.defer(false);
	}
	return;
}
	/**
	 * Cache for the Vector Class object used by the getMOInfo call, filled on first use.
	 */
	static Class vectorClass;
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
/**
 * HostDragSourceListener handles drags of hosts
 */
protected static class HostDragSourceListener
	extends CglDragSourceListener
{
	/**
	 * The frame is stored but not read by the constructor shown.
	 */
	private final MoUpdateMgr mgr;

public HostDragSourceListener(MoUpdateMgr mgr, DragGestureEvent event,
			Vector ancestors, Vector items)
{
	// The dragged hosts are wrapped in a HostBBData with the frame's ancestors and offered as a
	// BBoardSelection; the other two arguments are null.
	super(event, null, new BBoardSelection(new HostBBData(ancestors, items)), null);
	this.mgr = mgr;
}
}
}
