package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * This is the base class for ConfigInfoPanel and StatusInfoPanel.
 * It implements the common behavior for the item selection and options
 * buttons.
 */
public abstract class InfoPanel extends CglPanel
{
    protected DceStatusMgr mgr   = null;
    protected ViewBox      vbox  = null;
    protected FieldView    fieldView = null;
    protected ViewBoxOptionsDialog optionsDialog = null;

    /**
     * This is the text displayed when a host is "Ready"
     */
    protected String readyStr = null;

    /**
     * This is the text displayed when a host is "Disabled"
     */
    protected String disableStr = null;

    /**
     * This is the text displayed when a host is "Busy"
     */
    protected String busyStr = null;

    /**
     * This is the list of hosts to load once the status panel is shown
     */
    protected Vector queuedHosts = new Vector();

    /**
     * This is the hashtable for holding currently executing threads,
     * keyed by getKey(item).
     */
    protected Hashtable currentThreads;

    /**
     * The constructor
     *
     * @param name the name of this panel
     * @param myParent this panel's parent
     * @param mgr a reference to this instance's manager
     */
    public InfoPanel(String name, CglContainer myParent, DceStatusMgr mgr)
    {
	super(name, myParent);
	
	this.mgr = mgr;
	// The status strings are read once here, so every row shows the same resource text for ready,
	// disabled and busy.
	readyStr   = ResourceFile.getString(super.ancestors, "readyStr");
	disableStr = ResourceFile.getString(super.ancestors, "disableStr");
	busyStr = ResourceFile.getString(super.ancestors, "busyStr");
	
        currentThreads = new Hashtable(10);

	CglFormLayout fl = new CglFormLayout(this, name);
	setLayout(fl);
	
	vbox = new ViewBox("vbox", this);
	vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	vbox.setBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED));
	vbox.addViewBoxListener(mgr);
	// The timestamps shown in the view box use the default locale format in the JVM's default time
	// zone.
	DateFormat df = DateFormat.getDateTimeInstance();
	df.setTimeZone(TimeZone.getDefault());
	vbox.setDateFormat(df);
	vbox.setInitialSize(450,200);
	// getFilterObjects is the subclass override and runs here, before the subclass constructor
	// body. It must not rely on fields the subclass sets in its own constructor.
	vbox.setFilterObjects(getFilterObjects());
	addToParent(vbox);
	
	fl.setTopToParent(vbox);
	fl.setLeftToParent(vbox);
	fl.setRightToParent(vbox);
	fl.setBottomToParent(vbox);
	
	fieldView = new FieldView(vbox);
	fieldView.setStretchLastColumn(true);
	fieldView.setAllowPrint(true);
	vbox.setCurrentView(fieldView);
    }


    /**
     * This displays the panel.  If we've got any hosts that were queued
     * before we got displayed, load them all.
     */
    public void showPanel()
    {
	// Each queued host goes through loadHost, so a host that was already added since it was queued
	// is refreshed rather than duplicated. The queue is cleared only after all of them are loaded.
	for (int i=0; i < queuedHosts.size(); i++)
	{
	    loadHost((InetAddress)queuedHosts.elementAt(i));
	}
	queuedHosts.removeAllElements();

    }

    /**
     * This adds a host to the lsit of hosts to load.  If the 
     * host is already being viewed, just make sure it is visible
     * in the viewbox and refresh its data.  This is called to load
     * the host regardless of the current visibility of the panel.
     *
     * @param hostAddr the IP address to load
     */
    public void loadHost(InetAddress hostAddr)
    {
	// This stays true unless an existing row for the address is found. An empty or null item list
	// always leads to a new row.
	boolean loadHost = true;

	ViewBoxItem item = null;
	Vector v = vbox.getItems();
	for (int i=0; v!=null && i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    InetAddress myAddr = (InetAddress)item.getData();
	    // Hosts are matched with InetAddress.equals, so the same address is never added twice. A
	    // host already shown is only scrolled into view and refreshed.
	    if (hostAddr.equals(myAddr))
	    {
		vbox.ensureVisible(item);
		refreshData(item);
		loadHost = false;
		break;
	    }
	}
	if (loadHost)
	{
	    ViewBoxItem newItem = null;
	    // The display name comes from getHostName, which may do a reverse name lookup and fall
	    // back to the address text.
	    newItem = new ViewBoxItem(hostAddr, hostAddr.getHostName());
	    fieldView.createFieldItem(newItem);
	    // Deferring around the add and the first refresh lets the new row appear once with its
	    // data, instead of as an empty row first.
	    vbox.defer(true);
	    vbox.addItem(newItem);
	    refreshData(newItem);
	    vbox.defer(false);
	}
    }

    /**
     * This is used to queue a host addres if the panel is not 
     * currently being displayed.  The panel will load these addresses
     * when it is shwon.  This is called when the panel is not shown
     * on the display.
     *
     * @param hostAddr the address to queue
     */
    public void addHostToLoad(InetAddress hostAddr)
    {
	// The queue never holds duplicates, and it never holds a host that is already shown in the
	// view box.
	if (!queuedHosts.contains(hostAddr))
	{
	    ViewBoxItem item = null;
	    Vector v = vbox.getItems();
	    for (int i=0; v!=null && i < v.size(); i++)
	    {
		item = (ViewBoxItem)v.elementAt(i);
		InetAddress myAddr = (InetAddress)item.getData();
		if (hostAddr.equals(myAddr))
		    return;
	    }
	    queuedHosts.addElement(hostAddr);
	}
    }


    /**
     * Remove the host from the viewbox based on the given IP address
     *
     * @param hostAddr the host to unload
     * @return true if the host was unloaded, false otherwise
     */
    public boolean unloadHost(InetAddress hostAddr)
    {
	boolean unloaded = false;

	ViewBoxItem item = null;
	Vector v = vbox.getItems();
	
	// The host is dropped from the queue before the view box is searched, so a host unloaded while
	// the panel is hidden is not loaded later by showPanel.
	queuedHosts.removeElement(hostAddr);
	for (int i=0; v!=null && i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    InetAddress myAddr = (InetAddress)item.getData();
	    if (hostAddr.equals(myAddr))
	    {

		vbox.removeItem(item);
		// The thread entry is removed together with the row, so no currentThreads entry stays
		// behind for a host that is no longer shown.
		currentThreads.remove(getKey(item));
		unloaded = true;
		break;
	    }
	}
	return unloaded;
    }

    /**
     * This removes the selected items from the viewbox.  Go through them
     * all in a loop.
     *
     * @return true if the items were removed
     */
    public boolean unloadHosts()
    {
	Vector v = vbox.getSelectedItems();
	ViewBoxItem item = null;
	vbox.defer(true);
	
	// Each selected host is removed from the queue, the view box and currentThreads, all inside
	// one deferred update. An empty selection returns false.
	for (int i=0; i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    InetAddress myAddr = (InetAddress)item.getData();
	    queuedHosts.removeElement(myAddr);
	    vbox.removeItem(item);
	    currentThreads.remove(getKey(item));
	}
	vbox.defer(false);
	return (v.size() > 0);
    }

    /**
     * This method will modify the item indicated by the hostAddr to show
     * that the items status is "Ready".
     *
     * @param hostAddr the IP address of the host to look for
     * @return true if a host w/ that IP address was found
     */
    public boolean enableHost(InetAddress hostAddr)
    {
	boolean found = false;

	ViewBoxItem item = null;
	Vector v = vbox.getItems();
	for (int i=0; v!=null && i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    InetAddress myAddr = (InetAddress)item.getData();
	    if (hostAddr.equals(myAddr))
	    {
		found = true;
		// Busy items are left alone so this status change does not overwrite a refresh that is
		// still running. The method still returns true for them because the host was found.
		if (!item.isBusy())
		{
		    Vector fields = getBaseFields(item);
		    fields.addElement(readyStr);
		    item.setObjects(fields);
		    vbox.updateItem(item);
		}
		break;
	    }
	}
	return found;
    }


    /**
     * This method will modify the item indicated by the hostAddr to show
     * that the items status is "Disabled".
     *
     * @param hostAddr the IP address of the host to look for
     * @return true if a host w/ that IP address was found
     */
    public boolean disableHost(InetAddress hostAddr)
    {
	boolean found = false;

	ViewBoxItem item = null;
	Vector v = vbox.getItems();
	for (int i=0; v!=null && i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    InetAddress myAddr = (InetAddress)item.getData();
	    if (hostAddr.equals(myAddr))
	    {
		found = true;
		// As in enableHost, a busy item keeps its current fields, but the host still counts as
		// found.
		if (!item.isBusy())
		{
		    Vector fields = getBaseFields(item);
		    fields.addElement(disableStr);
		    item.setObjects(fields);
		    vbox.updateItem(item);
		}
		break;
	    }
	}
	return found;
    }



    /**
     * This will refresh the data on the currently selected items in 
     * the status viewbox
     *
     * @return true if any items were selected
     */
    public boolean refreshData()
    {
	Vector items = vbox.getSelectedItems();
	vbox.defer(true);

	for (int i=0; i < items.size(); i++)
	{
	    ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
	    // Busy items are skipped so a refresh is not started twice for the same host. The return
	    // value counts all selected items, busy or not.
	    if (!item.isBusy())
	    {
		refreshData(item);
	    }
	}
	vbox.defer(false);

	return (items.size()>0);
    }
    
    
    /**
     * This method is used to return the viewbox instance for this infopanel
     *
     * @return the viewbox instance
     */
    public final ViewBox getViewBox()
    {
	return vbox;
    }


    /**
     * This method will cancel refreshing data for any selected
     * ViewBoxItems that are currently busy.
     *
     * @return true if any items got cancelled
     */
    public boolean cancelItems()
    {
	boolean itemsCancelled = false;
	ViewBoxItem item = null;
	    
	Vector v = vbox.getSelectedItems();
	
	vbox.defer(true);
	for (int i=0; i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    if (item.isBusy())
	    {
		InetAddress myAddr = (InetAddress)item.getData();
		// The entry removal and the busy flag reset happen under the currentThreads lock. Other
		// code that locks the same table sees both changes together, never just one of them.
		synchronized (currentThreads)
		{
		    currentThreads.remove(getKey(item));
		    item.setBusy(false);
			
		    Vector fields = getBaseFields(item);
						
		    // After a cancel, the status is rebuilt from the manager's current enabled state,
		    // because the item's old status text was replaced while it was busy.
		    if (mgr.isRemoteEnabled(myAddr))
		    {
			fields.addElement(readyStr);
		    }
		    else
		    {
			fields.addElement(disableStr);
		    }
		    item.setObjects(fields);
		    vbox.updateItem(item);
		    itemsCancelled = true;
		}
	    }
	}
	vbox.defer(false);
	return itemsCancelled;
    }


    /**
     * This gets the number of selected items that are in a "Ready" 
     * state.  
     *
     * @return the number of items in a "Ready" state
     */
    public int getReadyCount()
    {
	// Busy items are excluded here and in getDisableCount, so the ready, disabled and busy counts
	// together add up to the number of selected items.
	int readyCount = 0;ViewBoxItem item;
	    
	Vector v = vbox.getSelectedItems();
	for (int i=0; i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    if (!item.isBusy())
	    {
		InetAddress hostAddr = (InetAddress)item.getData();
		if (mgr.isRemoteEnabled(hostAddr))
		{
		    readyCount++;
		}
	    }
	}
	return readyCount;
    }


    /**
     * This gets the number of selected items that are in a "Disabled"
     * state.  
     *
     * @return the number of items in a "Disabled" state
     */
    public int getDisableCount()
    {
	int disableCount = 0;
	ViewBoxItem item;
	    
	Vector v = vbox.getSelectedItems();
	for (int i=0; i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    if (!item.isBusy())
	    {
		InetAddress hostAddr = (InetAddress)item.getData();
		if (!mgr.isRemoteEnabled(hostAddr))
		{
		    disableCount++;
		}
	    }
	}
	return disableCount;
    }


    /**
     * This gets the number of selected items that are in a "Busy"
     * state.  
     *
     * @return the number of items in a "Busy" state
     */
    public int getBusyCount()
    {
	int busyCount = 0;
	ViewBoxItem item;
	    
	Vector v = vbox.getSelectedItems();
	for (int i=0; i < v.size(); i++)
	{
	    item = (ViewBoxItem)v.elementAt(i);
	    if (item.isBusy())
	    {
		busyCount++;
	    }
	}
	return busyCount;
    }

    protected abstract void refreshData(ViewBoxItem item);
    protected abstract Vector getFilterObjects();

    /**
     * This gets the base fields for a given ViewBoxItem.  These are used when
     * updating the viewbox item.
     *
     * @param item the item to get the base fields for
     * @return a Vector containing the data fields for this item
     */
    protected Vector getBaseFields(ViewBoxItem item)
    {
	// The item name is the first column. Callers append the status text as the second column, for
	// example a name followed by readyStr.
	Vector fields = new Vector(1);
	fields.addElement(item.getName());
	return fields;
    }

    /**
     * This method will create the VieWBoxOptionsDialog if it doesn't 
     * already exist.  It will then set the dialog visible.
     */
    protected void showOptionsDialog()
    {
	// The dialog is built once and reused, so its intro text and title are read from the resource
	// file only on first use.
	if (optionsDialog == null)
	{
	    CglFrame frame = CglConstants.getCglFrame(this);
	    optionsDialog = new ViewBoxOptionsDialog(frame, vbox);

	    String title = ResourceFile.getString(super.ancestors, "optionIntro");
	    optionsDialog.setIntroLabel(title);

	    title = ResourceFile.getString(super.ancestors, "optionTitle");
	    optionsDialog.setTitle(title);
	}
	optionsDialog.setVisible(true);
    }


    /**
     * This method is used to get the key for items in the currentThreads
     * hashtable.
     *
     * @param item the item to get the hashkey for
     * @return the item's data
     */
    protected Object getKey(ViewBoxItem item)
    {
	// The key is the item's own data, its host InetAddress, so currentThreads holds at most one
	// entry per host, and removing a host by address also drops its entry.
	return item.getData();
    }


}
