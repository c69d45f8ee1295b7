/*
 * Runs a window that watches a set of hosts. The left view box holds one StatusItem per host
 * address, and a tabbed set of InfoPanels on the right shows detail for those hosts. Hosts come
 * from user defaults at construction and from load dialogs. Each addition sets the item's check
 * interval and ping flags, computes its severity icon, and hands the host to every panel. A
 * StatusScheduler made when the window opens takes the monitored items, while refresh, start-DCE
 * and stop-DCE work runs on worker threads. A worker's results count only while the item still
 * records that worker as its current thread, and the final item and view updates from workers
 * happen while holding the vbox monitor.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckboxMenuItem;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.AuthDialog;
import com.syrerio.cmgr.common.agentComm.EditAuthDialog;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.common.dce.DceAuthCustomizer;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.dce.DceConfigData;
import com.syrerio.cmgr.manObj.dce.DceRunManagedObject;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for menu and button actions, checkbox toggles, tab changes, view box
 * events and both kinds of window event; init registers it with each source.
 */
public class DceStatusMgr extends CglFrame implements CglWindowListener,
   ViewBoxListener, ItemListener, ChangeListener, DceStatusConstants,
   DceStatusSeverity, WindowListener {


   
   static {
      // Reads this class's resource strings once, when the class loads; an IOException from the
      // read is swallowed.
      try {
         ResourceFile.readFile(DceStatusMgr.class);
      } catch (IOException ioe) {
      }
      // Registers the auth customizer with AuthDialog at class load, before any instance exists.
      AuthDialog.AddEditor(new DceAuthCustomizer());
   }
	
   /**
    * Shared instance handed out by GetDceStatusMgr, created on its first call.
    */
   private static DceStatusMgr thisMgr = null;

   protected CglStatusBar statusBar;
   protected CglToolBar toolBar = null;
   protected CglToolBar rightToolBar = null;
   protected CglMenuItem loginItem;
   protected CglMenuItem loadItem;
   protected CglMenuItem unloadItem;
   protected CglMenuItem printItem;
   protected CglMenuItem propertiesItem;
   protected CglCheckboxMenuItem largeIconItem;
   protected CglCheckboxMenuItem listItem;
   protected CglMenuItem refreshItem;
   protected CglMenuItem startItem;
   protected CglMenuItem stopItem;
   protected CglMenuItem enableRemoteItem;
   protected CglMenuItem disableRemoteItem;
   protected CglMenuItem startDceItem;
   protected CglMenuItem stopDceItem;
   protected CglMenuItem syncDtsItem;
   protected CglMenuItem toolOptionItem;
   protected CglMenuItem viewboxOptionItem;
   protected CglMenuItem infoOptionItem;
   protected CglButton loginPB;
   protected CglButton loadPB;
   protected CglButton unloadPB;
   protected CglButton printPB;
   protected CglButton propertiesPB;
   protected CglButton refreshPB;
   protected CglButton startPB;
   protected CglButton stopPB;

   /**
    * Icons for each severity index, in the order init adds them; the same vector supplies the
    * choices for the Status filter column.
    */
   protected Vector severityImages;    
   /**
    * Configured severity per daemon slot, indexed by the daemon constants. calculateSeverity keeps
    * the smallest value among dead daemons, so a lower number is the more severe result.
    */
   protected int [] severityList;
   
   protected ViewBox vbox;
   protected IconView iconView;
   protected ListView listView;
   protected CglTabbedPane tabbedPane;
   /**
    * Panel on the selected tab; stateChanged keeps it in step with the tabbed pane, and actions
    * that do not target the host list go to it.
    */
   protected InfoPanel currentPanel = null;
   protected DceStatusPanel dceStatPanel = null;
   protected DtsInfoPanel dtsInfoPanel = null;

   /**
    * Exists only between windowOpened and windowClosed. During init it is null, so hosts loaded
    * then are not scheduled until the window opens.
    */
   private StatusScheduler scheduler = null;
   protected StatusOptionsDialog toolDialog = null;
   /**
    * One DtsDataDialog per host name, so handleEdit reuses a host's dialog instead of opening a
    * second one.
    */
   protected Hashtable propDialogs = new Hashtable();
   protected ViewBoxOptionsDialog optionsDialog = null;
   protected PrintViewDialog printDialog = null;
   protected LoadHostDialog hostDialog = null;
   /**
    * Host addresses with remote actions turned off; a host absent from this vector counts as
    * enabled.
    */
   protected Vector disabledHosts = new Vector();
   /**
    * Thread group that StartDce and StopDce workers are created in.
    */
   private ThreadGroup backgroundThreads;

   /**
    * Makes itemStateChanged return at once while checkbox states are set in code, both during init
    * and inside the handler itself.
    */
   private boolean processingItem = false;

   /** Constructs a status manager frame with no particular host items to
     * initially monitor/unmonitor.
     */
   public DceStatusMgr() {
      super ("DceStatusMgr", ".dceStatusMgrrc");
      init();
   }

   public DceStatusMgr(CglFrame myParent, Vector initialHosts) {
      super("DceStatusMgr", myParent);
      init();
   }

   /**
    * Each menu item and its toolbar twin lead to the same handler, so both behave alike; any other
    * source goes to the superclass.
    */
   public void actionPerformed(ActionEvent event) {

      Object source = event.getSource();

      if (source == loginItem) {
         handleLogin();
      }
      else if (source == loadItem) {
         handleLoad();
      }
      else if (source == unloadItem) {
         handleUnload();
      }
      else if (source == printItem) {
         handlePrint();
      }
      else if (source == propertiesItem) {
         handleEdit();
      }
      else if (source == refreshItem) {
         handleRefresh();
      }
      else if (source == startItem) {
         handleStart();
      }
      else if (source == stopItem) {
         handleStop();
      }
      else if (source == enableRemoteItem) {
         handleEnableRemote();
      }
      else if (source == disableRemoteItem) {
         handleDisableRemote();
      }
      else if (source == startDceItem) {
         handleStartDce();
      }
      else if (source == stopDceItem) {
         handleStopDce();
      }
      else if (source == syncDtsItem) {
         handleSyncDts();
      }
      else if (source == toolOptionItem) {
         handleToolOption();
      }
      else if (source == viewboxOptionItem) {
         handleViewboxOption();
      }
      else if (source == infoOptionItem) {
         handleInfoOption();
      }
      else if (source == loginPB) {
         handleLogin();
      }
      else if (source == loadPB) {
         handleLoad();
      }
      else if (source == unloadPB) {
         handleUnload();
      }
      else if (source == printPB) {
         handlePrint();
      }
      else if (source == propertiesPB) {
         handleEdit();
      }
      else if (source == refreshPB) {
         handleRefresh();
      }
      else if (source == startPB) {
         handleStart();
      }
      else if (source == stopPB) {
         handleStop();
      }
      else {
         super.actionPerformed(event);
      }
   }

   public void windowIconified(WindowEvent e) {}

   public void windowDeiconified(WindowEvent e) {}

   public void windowActivated(WindowEvent e) {}

   public void windowDeactivated(WindowEvent e) {}

   public void windowClosing(WindowEvent e) {}

   /**
    * Stops the scheduler and drops the reference, so the next windowOpened builds a fresh one.
    */
   public void windowClosed(WindowEvent e) {
      if (scheduler != null) {
         scheduler.abort();
         scheduler = null;
      }
   }

   /**
    * Builds a new scheduler and registers each item currently marked monitored with the flag
    * false, then starts it. Unmonitored items stay out until handleStart adds them with the flag
    * true.
    */
   public void windowOpened(WindowEvent e) {

      scheduler = new StatusScheduler(this);
      Vector items = vbox.getItems();
      Date now = new Date();
      long nowMinute = now.getTime() / 60000;
      nowMinute *= 60000;
      Date nextCheck = new Date();

      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         if (item.isMonitored())
            scheduler.startItem(item, false);
      }
      scheduler.start();
   }

   public void windowCancel(CglWindowEvent event) {
   }

   /**
    * Handles Apply from three dialogs. A LoadHostDialog adds or updates its host; only the shared
    * load dialog also passes the host name to an open options dialog, not the per-item dialogs
    * opened by handleEdit. The options dialog causes severities and the host list to be reloaded
    * from user defaults.
    */
   public void windowApply(CglWindowEvent event) {
      if (event.getWindow() instanceof LoadHostDialog) {
         StatusItem newItem = addHostItem((LoadHostDialog) event.getWindow());
         if (toolDialog != null &&
             event.getWindow() == hostDialog)
            toolDialog.addHost(newItem.getName());
      }
      else if (event.getWindow() == toolDialog) {
         CglConstants.busyCursor(true);
         // Same keys and defaults as init, so severities saved by the options dialog take effect
         // without restarting.
         severityList[DCED] =
            UserDefaults.getInt("dceStatusDcedSeverity", MAJOR);
         severityList[SECD] =
            UserDefaults.getInt("dceStatusSecdSeverity", MAJOR);
         severityList[CDSADV] =
            UserDefaults.getInt("dceStatusCdsadvSeverity", MAJOR);
         severityList[CDSD] =
            UserDefaults.getInt("dceStatusCdsdSeverity", MAJOR);
         severityList[GDAD] =
            UserDefaults.getInt("dceStatusGdadSeverity", MINOR);
         severityList[DTSD] =
            UserDefaults.getInt("dceStatusDtsdSeverity", MAJOR);
         severityList[DTS_NULL_PROVIDER] =
            UserDefaults.getInt("dceStatusNullProvSeverity", MINOR);
         severityList[DTS_NTP_PROVIDER] =
            UserDefaults.getInt("dceStatusNtpSeverity", MINOR);
         severityList[AUDITD] =
            UserDefaults.getInt("dceStatusAuditdSeverity", MINOR);
         Hashtable intervals = null;

         Object hobj = UserDefaults.getObject("dceStatusIntervalValues", null);
         if (hobj != null &&
             hobj instanceof Hashtable) {
            intervals = (Hashtable)hobj;
         }
         Vector newHosts = null;
         hobj = UserDefaults.getObject("dceStatusHostList", null);
         if (hobj != null &&
             hobj instanceof Vector) {
            // The loop walks a copy of the stored host list.
            newHosts = (Vector) ((Vector) hobj).clone();
         }
         // Batches view updates while hosts are re-added; addHostItem on a host already listed
         // updates its settings in place rather than adding a second item.
         vbox.defer(true);
         for (int i = 0; newHosts != null && i < newHosts.size(); i++) {
            try {
               // A name that fails to resolve is skipped, and the remaining hosts are still
               // loaded.
               InetAddress hostAddr =
                  InetAddress.getByName(newHosts.elementAt(i).toString());
               addHostItem(hostAddr);
            }
            catch (Exception e) {
            }
         }
         vbox.defer(false);
         CglConstants.busyCursor(false);
      }
   }

   public void windowUpdate(CglWindowEvent event) {
   }

   /**
    * handleLargeIcon and handleList set both checkbox states, which may raise more item events;
    * the flag makes those nested events return without acting.
    */
   public void itemStateChanged(ItemEvent event) {
      if (processingItem)
         return;

      processingItem = true;

      if (event.getSource() == largeIconItem) {
         handleLargeIcon();
      }
      else if (event.getSource() == listItem) {
         handleList();
      }

      processingItem = false;
   }

   /**
    * Clears the old panel's selection before switching, so enableButtons then counts only the new
    * panel. An event that leaves the same panel selected changes nothing.
    */
   public void stateChanged(ChangeEvent event) {
      InfoPanel newPanel =
         (InfoPanel) tabbedPane.getSelectedComponent();
      if (newPanel != currentPanel) {
         currentPanel.getViewBox().deselectAll();
         currentPanel = newPanel;
         currentPanel.showPanel();
         enableButtons();
      }
   }

   /**
    * Keeps selection on one side only: selecting in the host list clears the current panel's
    * selection and the reverse. Handlers rely on this when they test the host list first and fall
    * back to the panel.
    */
   public void viewBoxSelect(ViewBoxEvent event) {
      if (event.getViewBox().getSelectedCount() > 0) {
         if (event.getViewBox() == vbox)
            currentPanel.getViewBox().deselectAll();
         else
            vbox.deselectAll();
      }
      enableButtons();
   }

   /**
    * Ignores actions from panel view boxes and events with no item. The chosen host loads into the
    * visible panel at once, while every other InfoPanel tab only records it through addHostToLoad.
    */
   public void viewBoxAction(ViewBoxEvent event) {
      if (event.getViewBox() != vbox ||
          event.getItem() == null)
         return;
      CglConstants.busyCursor(true);
      InetAddress hostAddr = (InetAddress) event.getItem().getData();
      currentPanel.loadHost(hostAddr);
      for (int j = 0; j < tabbedPane.getTabCount(); j++) {
         if (currentPanel !=
             tabbedPane.getComponentAt(j) &&
             tabbedPane.getComponentAt(j)
               instanceof InfoPanel) {
            ((InfoPanel) tabbedPane.getComponentAt(j)).
               addHostToLoad(hostAddr);
         }
      }      
      CglConstants.busyCursor(false);
   }

   public void viewBoxDelete(ViewBoxEvent event) {
   }

   /**
    * The parent is used only on the first call; later calls return the existing frame whatever
    * parent they pass.
    */
   public static  DceStatusMgr GetDceStatusMgr(CglFrame parent) {
      if (thisMgr == null) {
        thisMgr =  new DceStatusMgr(parent, null);
      }
      return thisMgr;
   }
   
   /**
    * Passes DTS data for one host straight to the DTS tab.
    */
   public void loadDtsData(String hostName, Vector info) {
      dtsInfoPanel.loadData(hostName, info);
   }

   /**
    * Opens the auth editor for the first selected item that is not busy and holds an address, then
    * stops; enableButtons enables login only when exactly one host is selected.
    */
   protected void handleLogin() {
      CglConstants.busyCursor(true);
      Vector selItems = vbox.getSelectedItems();
      for (int i = 0;
           selItems != null && i < selItems.size();
           i++) {
         ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
         if (item.isBusy() || !(item.getData() instanceof InetAddress))
            continue;
         EditAuthDialog.GetEditor(this, item.getName());
         break;
      }
      CglConstants.busyCursor(false);
   }

   protected void handleLoad() {
      CglConstants.busyCursor(true);
      ResourceFile.getString(super.ancestors,
         "loadHostDialogStr");
      // The load dialog is built once and reused; registering this frame routes its Apply to
      // windowApply.
      if (hostDialog == null) {
         hostDialog = new LoadHostDialog(this);
         hostDialog.addCglWindowListener(this);
      }
      if (hostDialog.isVisible() == false)
         hostDialog.setVisible(true);
      else
         hostDialog.toFront();
      CglConstants.busyCursor(false);
   }

   /**
    * Synchronized on the frame. Each selected host leaves the list and the scheduler, and every
    * InfoPanel tab unloads it too, so no panel keeps data for a host that is no longer listed.
    */
   protected synchronized void handleUnload() {
      CglConstants.busyCursor(true);
      Vector v = vbox.getSelectedItems();
      vbox.defer(true);
      for (int i = 0; i < v.size(); i++) {
         StatusItem item = (StatusItem) v.elementAt(i);
         vbox.removeItem(item);
         if (scheduler != null)
            scheduler.stopItem(item);
         
         InetAddress hostAddr = (InetAddress) item.getData();
         for (int j = 0; j < tabbedPane.getTabCount(); j++) {
            if (tabbedPane.getComponentAt(j)
                   instanceof InfoPanel) {
               ((InfoPanel) tabbedPane.getComponentAt(j)).
                  unloadHost(hostAddr);
            }
         }
      }
      vbox.defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   protected void handlePrint() {
      CglConstants.busyCursor(true);
      if (printDialog == null) {
         printDialog = new PrintViewDialog(this);
      }
      // Prints two view boxes: the host list first, then the current panel's view box.
      Vector v = new Vector(2);
      v.addElement(vbox);
      v.addElement(currentPanel.getViewBox());
      printDialog.setData(v);
      printDialog.setVisible(true);
      CglConstants.busyCursor(false);
   }

   /**
    * A selection in the current panel takes precedence and opens that host's cached DtsDataDialog.
    * Otherwise a new LoadHostDialog edits the selected status item, and its Apply goes through
    * addHostItem(LoadHostDialog), which finds the existing item and updates it in place.
    */
   protected void handleEdit() {
      CglConstants.busyCursor(true);
      
      ViewBoxItem item = currentPanel.getViewBox().getSelectedItem();
      if (item != null) {
         String hostName = item.getName();
         DtsDataDialog dialog = null;
         if (!propDialogs.containsKey(hostName)) {
            dialog = new DtsDataDialog(this, hostName);
            propDialogs.put(hostName, dialog);
         }
         else {
            dialog = (DtsDataDialog) propDialogs.get(hostName);
         }
         dialog.setVisible(true);
      }
      else {  // assume status item
         item = vbox.getSelectedItem();
         LoadHostDialog dialog = new LoadHostDialog(this, (StatusItem) item);
         dialog.addCglWindowListener(this);
         dialog.setVisible(true);
      }
      CglConstants.busyCursor(false);
   }

   /**
    * Sets both checkboxes so exactly one is checked, then shows the icon view.
    */
   public void handleLargeIcon() {
      CglConstants.busyCursor(true);
      largeIconItem.setState(true);
      listItem.setState(false);
      vbox.setCurrentView(iconView);
      CglConstants.busyCursor(false);
   }

   /**
    * Sets both checkboxes so exactly one is checked, then shows the list view.
    */
   public void handleList() {
      CglConstants.busyCursor(true);
      largeIconItem.setState(false);
      listItem.setState(true);
      vbox.setCurrentView(listView);
      CglConstants.busyCursor(false);
   }

   /**
    * Refreshes the selected hosts if there are any, else the selected rows of the current panel.
    * Busy hosts are skipped; each other host is rescheduled, stamped with the current time, marked
    * busy and handed to a StatusThread. If that setup throws, an error dialog is shown for the
    * host and the loop moves on to the next one.
    */
   public void handleRefresh() {
      CglConstants.busyCursor(true);
      Vector items = vbox.getSelectedItems();
      if (items.size() > 0) {   // apply to status item in main viewbox
         vbox.defer(true);
         StatusThread thread = null;
         for (int i = 0; i < items.size(); i++) {
            StatusItem item = (StatusItem) items.elementAt(i);
            if (item.isBusy())
               continue;
            try {
               scheduler.rescheduleItem(item);
               item.setCheckDate(new Date());
               calculateSeverity(item, true);
               // Marking the item busy makes later refresh, start-DCE and stop-DCE requests skip
               // it until the worker clears the flag.
               item.setBusy(true);
               vbox.updateItem(item);
               thread = new StatusThread(this, item, false);
               statusBar.setActiveThread(thread);
               thread.start();
            }
            catch (Exception e) {
               String errMsg =
                  ResourceFile.getString(super.ancestors,
                     "refreshStatusThreadErr");
               CglMessageContainer msg = new CglMessageContainer();
               msg.addExceptionMessage(errMsg, e);
               CglMessageDialog.getMessageDialog(this, msg);
            }
         }
         vbox.defer(false);
         enableButtons();
      }
      else {   // apply to items in the page tab panel viewbox
         ViewBox currentVBox = currentPanel.getViewBox();
         items = currentVBox.getSelectedItems();
         if (items.size() > 0) {
            currentVBox.defer(true);
            for (int i = 0; i < items.size(); i++)
               currentPanel.refreshData((ViewBoxItem) items.elementAt(i));
            currentVBox.defer(false);
            enableButtons();
         }
      }
      CglConstants.busyCursor(false);
   }

   /**
    * Starting to monitor shows the item as NOT_MONITORED with no check date.
    * calculateSeverity, with contacted set to true, then resets it to neutral until the first
    * poll.
    */
   public void handleStart() {
      CglConstants.busyCursor(true);
      vbox.defer(true);
      Vector items = vbox.getSelectedItems();
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         if (!item.isMonitored()) {
            item.setMonitored(true);
            item.setSeverity(NOT_MONITORED);
            item.setCheckDate(null);
            calculateSeverity(item, true);
            vbox.updateItem(item);
            // With no scheduler the item is still marked monitored, so windowOpened picks it up
            // later.
            if (scheduler != null)
               scheduler.startItem(item, true);
         }
      }
      vbox.defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * Unschedules before clearing the monitored flag and config data; calculateSeverity with true
    * then yields NOT_MONITORED, since the item is no longer monitored.
    */
   public void handleStop() {
      CglConstants.busyCursor(true);
      vbox.defer(true);
      Vector items = vbox.getSelectedItems();
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         if (item.isMonitored()) {
            if (scheduler != null)
               scheduler.stopItem(item);
            item.setMonitored(false);
            item.setConfigData(null);
            calculateSeverity(item, true);
            vbox.updateItem(item);
         }
      }
      vbox.defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * Uses the host-list selection, or the panel selection when that is empty. A disabled host is
    * removed from disabledHosts and every InfoPanel tab is told to enable it; hosts already
    * enabled are left alone.
    */
   public void handleEnableRemote() {
      CglConstants.busyCursor(true);
      Vector items = vbox.getSelectedItems();
      if (items.size() == 0) {
         items = currentPanel.getViewBox().getSelectedItems();
      }
      currentPanel.getViewBox().defer(true);
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         InetAddress hostAddr = (InetAddress) item.getData();
         if (!isRemoteEnabled(hostAddr)) {
            disabledHosts.removeElement(hostAddr);
            // loop through the info panels and enable this guy.
            for (int j = 0; j < tabbedPane.getTabCount(); j++) {
               if (tabbedPane.getComponentAt(j)
                      instanceof InfoPanel) {
                  ((InfoPanel) tabbedPane.getComponentAt(j)).
                     enableHost(hostAddr);
               }
            }
         }
      }
      currentPanel.getViewBox().defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * Mirror of handleEnableRemote: each still-enabled host is added once to disabledHosts and
    * every InfoPanel tab is told to disable it.
    */
   public void handleDisableRemote() {
      CglConstants.busyCursor(true);
      Vector items = vbox.getSelectedItems();
      if (items.size() == 0) {
         items = currentPanel.getViewBox().getSelectedItems();
      }
      currentPanel.getViewBox().defer(true);
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         InetAddress hostAddr = (InetAddress) item.getData();
         if (isRemoteEnabled(hostAddr) && !disabledHosts.contains(hostAddr)) {
            disabledHosts.addElement(hostAddr);
            // loop through the info panels and disable this guy.
            for (int j = 0; j < tabbedPane.getTabCount(); j++) {
               if (tabbedPane.getComponentAt(j)
                      instanceof InfoPanel) {
                  ((InfoPanel) tabbedPane.getComponentAt(j)).
                     disableHost(hostAddr);
               }
            }
         }
      }
      currentPanel.getViewBox().defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * For each selected host that is not busy, starts a StartDce worker at normal priority in the
    * background group, shows it in the status bar and marks the item busy. A failure to create or
    * start the worker produces an error dialog for that host only.
    */
   public void handleStartDce() {
      CglConstants.busyCursor(true);
      vbox.defer(true);
      Vector items = vbox.getSelectedItems();
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         if (item.isBusy() == false) {
            try {
               CglThread thread =
                  new StartDce(this, item, backgroundThreads);
               thread.setPriority(Thread.NORM_PRIORITY);
               statusBar.setActiveThread(thread);
               thread.start();
               calculateSeverity(item, true);
               item.setBusy(true);
               vbox.updateItem(item);
            }
            catch (Exception e) {
               String errMsg =
                  ResourceFile.getString(super.ancestors,
                     "startDceThreadErr");
               CglMessageContainer msg = new CglMessageContainer();
               msg.addExceptionMessage(errMsg, e);
               CglMessageDialog.getMessageDialog(this, msg);
            }
         }
      }
      vbox.defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * Same steps as handleStartDce, using StopDce workers and the stop error string.
    */
   public void handleStopDce() {
      CglConstants.busyCursor(true);
      vbox.defer(true);
      Vector items = vbox.getSelectedItems();
      for (int i = 0; i < items.size(); i++) {
         StatusItem item = (StatusItem) items.elementAt(i);
         if (item.isBusy() == false) {
            try {
               CglThread thread =
                  new StopDce(this, item, backgroundThreads);
               thread.setPriority(Thread.NORM_PRIORITY);
               statusBar.setActiveThread(thread);
               thread.start();
               calculateSeverity(item, true);
               item.setBusy(true);
               vbox.updateItem(item);
            }
            catch (Exception e) {
               String errMsg =
                  ResourceFile.getString(super.ancestors,
                     "stopDceThreadErr");
               CglMessageContainer msg = new CglMessageContainer();
               msg.addExceptionMessage(errMsg, e);
               CglMessageDialog.getMessageDialog(this, msg);
            }
         }
      }
      vbox.defer(false);
      enableButtons();
      CglConstants.busyCursor(false);
   }

   /**
    * Acts only while the DTS tab is showing, matching enableButtons, which enables this item only
    * then.
    */
   protected void handleSyncDts() {
      if (currentPanel != dtsInfoPanel)
         return;
      CglConstants.busyCursor(true);
      dtsInfoPanel.syncDts();
      CglConstants.busyCursor(false);
   }

   protected void handleToolOption() {
      CglConstants.busyCursor(true);
      // The options dialog is built once; its Apply reloads severities and hosts through
      // windowApply.
      if (toolDialog == null) {
         toolDialog = new StatusOptionsDialog(this);
         toolDialog.addCglWindowListener(this);
      }
      if (toolDialog.isVisible() == false)
         toolDialog.setVisible(true);
      else
         toolDialog.toFront();
      CglConstants.busyCursor(false);
   }

   protected void handleViewboxOption() {
      CglConstants.busyCursor(true);
      // Built once with its localized intro and title; later calls only show it or bring it
      // forward.
      if (optionsDialog == null) {
         optionsDialog = new ViewBoxOptionsDialog(this, vbox);
         String title = ResourceFile.getString(super.ancestors,
                                               "dceStatVBoxOptIntro");
         optionsDialog.setIntroLabel(title);
         title = ResourceFile.getString(super.ancestors,
                                        "dceStatVBoxOptTitle");
         optionsDialog.setTitle(title);
     }
      if (optionsDialog.isVisible() == false)
         optionsDialog.setVisible(true);
      else
         optionsDialog.toFront();
      CglConstants.busyCursor(false);
   }

   protected void handleInfoOption() {
      CglConstants.busyCursor(true);
      currentPanel.showOptionsDialog();
      CglConstants.busyCursor(false);
   }

   /**
    * Cancels work on the busy selected hosts, or else on the current panel's items. Clearing an
    * item's current thread makes a running worker fail its ownership check in refreshStatus,
    * startDce or stopDce, so its status data is not stored. A warning dialog follows in both
    * cases.
    */
   protected void handleCancel() {
      CglConstants.busyCursor(true);
      Vector v = vbox.getSelectedItems();
      if (v.size() > 0) {
         vbox.defer(true);
         for (int i = 0; i < v.size(); i++) {
            StatusItem item = (StatusItem) v.elementAt(i);
            if (item.isBusy()) {
               item.setCurrentThread(null);
               item.setBusy(false);
               item.setConfigData(null);
               calculateSeverity(item, true);
               vbox.updateItem(item);
            }
         }
         vbox.defer(false);
         enableButtons();
      }
      else {
         currentPanel.cancelItems();
         enableButtons();
      }
      CglMessageContainer msg = new CglMessageContainer();
      msg.addWarningMessage(
         ResourceFile.getString(super.ancestors,
            "threadCancelWarning"));
      CglMessageDialog.getMessageDialog(this, msg);
      CglConstants.busyCursor(false);
   }

   /**
    * Recomputes every enabled state from the selection. Each selected host counts once as busy,
    * started or stopped, and once as remote-enabled or disabled. Example: three hosts selected,
    * one busy, one monitored, one not, and an idle panel give busy 1, started 1 and stopped 1.
    * Start and Stop are then both enabled, and Start/Stop DCE are enabled because 1 is not 3.
    */
   protected void enableButtons() {
      int selCount = vbox.getSelectedCount();
      int itemCount = vbox.getItems().size();

      int busyCount = 0;
      int startedCount = 0;
      int stoppedCount = 0;
      int enableCount = 0;
      int disableCount = 0;
      Vector v = vbox.getSelectedItems();
      for (int i = 0; i < v.size(); i++) {
         StatusItem item = (StatusItem) v.elementAt(i);
         if (item.isBusy())
            busyCount++;
         else if (item.isMonitored())
            startedCount++;
         else
            stoppedCount++;
         if (isRemoteEnabled((InetAddress) item.getData()))
            enableCount++;
         else
            disableCount++;
      }
      int infoCount = currentPanel.getReadyCount();
      // Ready panel rows count as remote-enabled and disabled panel rows as disabled, so the
      // remote items also respond to a panel selection.
      enableCount += infoCount;
      disableCount += currentPanel.getDisableCount();

      int infoBusyCount = currentPanel.getBusyCount();
      busyCount += infoBusyCount;

      // Login needs exactly one selected host, while Unload accepts any number.
      loginItem.setEnabled(selCount == 1);
      loginPB.setEnabled(selCount == 1);
      unloadPB.setEnabled(selCount > 0);
      unloadItem.setEnabled(selCount > 0);
      // Properties needs one idle selected host, or exactly one idle ready row on the DTS tab;
      // busyCount already includes the panel's busy rows.
      propertiesItem.setEnabled(
         (selCount == 1 && busyCount == 0) ||
         (currentPanel == dtsInfoPanel && infoCount == 1 && infoBusyCount == 0));
      propertiesPB.setEnabled(
         (selCount == 1 && busyCount == 0) ||
         (currentPanel == dtsInfoPanel && infoCount == 1 && infoBusyCount == 0));
      refreshPB.setEnabled(selCount > 0 || infoCount > 0);
      refreshItem.setEnabled(selCount > 0 || infoCount > 0);
      startItem.setEnabled(stoppedCount > 0);
      startPB.setEnabled(stoppedCount > 0);
      stopItem.setEnabled(startedCount > 0);
      stopPB.setEnabled(startedCount > 0);
      enableRemoteItem.setEnabled(disableCount > 0);
      disableRemoteItem.setEnabled(enableCount > 0);
      startDceItem.setEnabled(selCount > 0 &&
                                        busyCount != selCount);
      stopDceItem.setEnabled(selCount > 0 &&
                                       busyCount != selCount);
      syncDtsItem.setEnabled(currentPanel == dtsInfoPanel &&
                                       infoCount > 0);
   }

   /**
    * Fetches status for one host on the calling thread. The item is first claimed by recording
    * this thread, and fetched data is stored and shown only if the claim still holds. Any failure
    * marks the host uncontacted, unmonitored and unscheduled. A call with inBackground false also
    * clears busy and refreshes the buttons; a background call leaves the busy flag alone.
    */
   protected void refreshStatus(StatusItem item, boolean inBackground) {
      try {
         InetAddress inetAddr = (InetAddress) item.getData();
         String hostName = inetAddr.getHostName();
         item.setCurrentThread((CglThread)Thread.currentThread());
         Vector fields = new Vector(12);
         fields.addElement(inetAddr.getHostName());
         fields.addElement(null);
         boolean contacted = true;
         try {
            DceConfigData dcd =  DceStatusData.GetStatus(this, item);
            if (dcd != null &&
                Thread.currentThread() == item.getCurrentThread()) {
               item.setConfigData(dcd);
               dceStatPanel.loadData(hostName, dcd);
            }
            // A successful fetch registers the host name with HostDialog; a failure removes it.
            HostDialog.AddHost(hostName);
         }
         catch (Exception e) {
            HostDialog.RemoveHost(hostName);
            item.setMonitored(false);
            if (scheduler != null)
               scheduler.stopItem(item);
            contacted = false;
         }
         item.setCurrentThread(null);
         // Final updates happen under the vbox lock, which startDce and stopDce also take, so
         // their item and view updates do not interleave.
         synchronized (vbox) {
            if (inBackground == false) {
               item.setBusy(false);
               enableButtons();
            }
            calculateSeverity(item, contacted);
            vbox.updateItem(item);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Runs on a StartDce worker. A one-shot startDce call with no arguments goes to the host's
    * agent. On success, if this thread still owns the item, the schedule restarts and
    * refreshStatus runs with inBackground false, which clears busy. A call that returns false only
    * releases the item, and an exception marks it uncontacted and unmonitored.
    */
   protected void startDce(StatusItem item) {

      InetAddress inetAddr = (InetAddress) item.getData();
      String hostName = inetAddr.getHostName();
      item.setCurrentThread((CglThread)Thread.currentThread());
      boolean success = false;

      try {   // Start DCE
         Object[] args = new Object[0];
         Class [] classes = new Class[0];
         DceRunManagedObject drmo = new DceRunManagedObject();
         drmo.setContext(new ConfigContext());

         success = AgentUtility.OneShotExecution(this, drmo, hostName,
                                                 "startDce",
                                                 args, classes, false);

         if (success &&
             Thread.currentThread() == item.getCurrentThread()) {
            scheduler.rescheduleItem(item);
            item.setCheckDate(new Date());
            refreshStatus(item, false);
         }
         else if (Thread.currentThread() == item.getCurrentThread()) {
            item.setCurrentThread(null);
            synchronized (vbox) {
               item.setBusy(false);
               vbox.updateItem(item);
               enableButtons();
            }
         }
      }
      catch (Exception e) {

         HostDialog.RemoveHost(hostName);
         item.setConfigData(null);
         item.setCurrentThread(null);
         item.setMonitored(false);
         if (scheduler != null)
            scheduler.stopItem(item);
         synchronized (vbox) {
            item.setBusy(false);
            calculateSeverity(item, false);
            vbox.updateItem(item);
            enableButtons();
         }
      }
   }

   /**
    * Same flow as startDce for the stopDce operation; in the catch branch the item's current
    * thread is cleared after the vbox update rather than before it.
    */
   protected void stopDce(StatusItem item) {

      InetAddress inetAddr = (InetAddress) item.getData();
      String hostName = inetAddr.getHostName();
      item.setCurrentThread((CglThread)Thread.currentThread());
      boolean success = false;

      try {   // Stop DCE
         Object[] args = new Object[0];
         Class [] classes = new Class[0];
         DceRunManagedObject drmo = new DceRunManagedObject();
         drmo.setContext(new ConfigContext());

         success = AgentUtility.OneShotExecution(this, drmo, hostName,
                                                 "stopDce",
                                                 args, classes, false);

         if (success &&
             Thread.currentThread() == item.getCurrentThread()) {
            scheduler.rescheduleItem(item);
            item.setCheckDate(new Date());
            refreshStatus(item, false);
         }
         else if (Thread.currentThread() == item.getCurrentThread()) {
            item.setCurrentThread(null);
            synchronized (vbox) {
               item.setBusy(false);
               vbox.updateItem(item);
               enableButtons();
            }
         }
      }
      catch (Exception e) {
         HostDialog.RemoveHost(hostName);
         item.setConfigData(null);
         item.setMonitored(false);
         if (scheduler != null)
            scheduler.stopItem(item);
         synchronized (vbox) {
            item.setBusy(false);
            calculateSeverity(item, false);
            vbox.updateItem(item);
            enableButtons();
         }
         item.setCurrentThread(null);
      }
   }

   /**
    * Linear search by address equality; returns null when no item matches. addr must not be null,
    * because equals is called on it.
    */
   public StatusItem getStatusItem(InetAddress addr) {
      Vector v = vbox.getItems();
      StatusItem item = null;
      for (int i = 0; v != null && i < v.size(); i++) {
         StatusItem thisItem = (StatusItem) v.elementAt(i);
         InetAddress myAddr = (InetAddress) thisItem.getData();
         if (addr.equals(myAddr)) {
            item = thisItem;
            break;
         }
      }
      return item;
   }

   public boolean isRemoteEnabled(InetAddress hostAddr) {
      return (!disabledHosts.contains(hostAddr));
   }

   /**
    * Adds a host using saved settings, or refreshes an existing item with them. A new item starts
    * monitored, while an existing one keeps its monitored state. The check interval is the host's
    * entry in dceStatusIntervalValues, or dceStatusDefaultInterval when that entry is missing or
    * 0.
    */
   private void addHostItem(InetAddress hostAddr) {

      boolean exists = true;
      StatusItem item = getStatusItem(hostAddr);
      if (item == null) {
         exists = false;
         item = new StatusItem(hostAddr, iconView, listView);
         item.setMonitored(true);
      }

      Object hobj = UserDefaults.getObject("dceStatusIntervalValues", null);
      long interval = 0;
      if (hobj != null &&
          hobj instanceof Hashtable) {
         Hashtable t = (Hashtable) hobj;
         // Entries are keyed by the item's name and must be Integer values, given the cast below.
         if (t.containsKey(item.getName())) {
            Integer hostInterval =
               (Integer) t.get(item.getName());
            interval = hostInterval.intValue();
         }
      }
      if (interval == 0) {
         interval = UserDefaults.getInt("dceStatusDefaultInterval", 5);
      }
      // Minutes to milliseconds: the default of 5 gives 300000.
      item.setCheckInterval(interval * 60000);

      // Each ping flag is true only when the host's name is in the matching saved vector; a
      // missing or non-vector setting turns it off.
      hobj = UserDefaults.getObject("dceStatusLocalPing", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setLocalPing(true);
         else
            item.setLocalPing(false);
      }
      else {
         item.setLocalPing(false);
      }
      hobj = UserDefaults.getObject("dceStatusSecdValues", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setPingSecd(true);
         else
            item.setPingSecd(false);
      }
      else {
         item.setPingSecd(false);
      }
      hobj = UserDefaults.getObject("dceStatusCdsdValues", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setPingCdsd(true);
         else
            item.setPingCdsd(false);
      }
      else {
         item.setPingCdsd(false);
      }
      hobj = UserDefaults.getObject("dceStatusGdadValues", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setPingGdad(true);
         else
            item.setPingGdad(false);
      }
      else {
         item.setPingGdad(false);
      }
      hobj = UserDefaults.getObject("dceStatusDtsdValues", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setPingDtsd(true);
         else
            item.setPingDtsd(false);
      }
      else {
         item.setPingDtsd(false);
      }
      hobj = UserDefaults.getObject("dceStatusAuditdValues", null);
      if (hobj != null &&
          hobj instanceof Vector) {
         Vector v = (Vector) hobj;
         if (v.contains(item.getName()))
            item.setPingAuditd(true);
         else
            item.setPingAuditd(false);
      }
      else {
         item.setPingAuditd(false);
      }
      // contacted is false here, so a new or updated host shows NOT_CONTACTED until a status fetch
      // succeeds.
      calculateSeverity(item, false);
      vbox.defer(true);
      // An existing item is only scrolled into view and redrawn; a new one is scheduled, when a
      // scheduler exists, and then added.
      if (exists) {
         vbox.ensureVisible(item);
         vbox.updateItem(item);
      }
      else {
         if (scheduler != null)
            scheduler.startItem(item, true);
         vbox.addItem(item);
      }
      vbox.defer(false);

      // The visible panel loads the host now, while every other InfoPanel tab only queues it.
      currentPanel.getViewBox().defer(true);
      currentPanel.loadHost(hostAddr);
      for (int j = 0; j < tabbedPane.getTabCount(); j++) {
         if (currentPanel !=
             tabbedPane.getComponentAt(j) &&
             tabbedPane.getComponentAt(j)
               instanceof InfoPanel) {
            ((InfoPanel) tabbedPane.getComponentAt(j)).
               addHostToLoad(hostAddr);
         }
      }
      currentPanel.getViewBox().defer(false);
   }

   /**
    * Same flow as the address version, but interval and ping flags come from the dialog, with an
    * interval of 0 falling back to the 5-minute default. Returns the new or updated item so
    * windowApply can pass its name on.
    */
   private StatusItem addHostItem(LoadHostDialog dialog) {

      StatusItem item = getStatusItem(dialog.getHostAddr());
      boolean exists = true;
      if (item == null) {
         exists = false;
         item = new StatusItem(dialog.getHostAddr(), iconView, listView);
         item.setMonitored(true);
      }
      long interval = dialog.getInterval();
      if (interval == 0) {
         interval = UserDefaults.getInt("dceStatusDefaultInterval", 5);
      }
      item.setCheckInterval(interval * 60000);
      item.setLocalPing(dialog.getLocalPing());
      item.setPingSecd(dialog.getPingSecd());
      item.setPingCdsd(dialog.getPingCdsd());
      item.setPingGdad(dialog.getPingGdad());
      item.setPingDtsd(dialog.getPingDtsd());
      item.setPingAuditd(dialog.getPingAuditd());
      calculateSeverity(item, false);
      vbox.defer(true);
      if (exists) {
         vbox.ensureVisible(item);
         vbox.updateItem(item);
      }
      else {
         if (scheduler != null)
            scheduler.startItem(item, true);
         vbox.addItem(item);
      }
      vbox.defer(false);

      currentPanel.getViewBox().defer(true);
      InetAddress hostAddr = (InetAddress) item.getData();
      currentPanel.loadHost(hostAddr);
      for (int j = 0; j < tabbedPane.getTabCount(); j++) {
         if (currentPanel !=
             tabbedPane.getComponentAt(j) &&
             tabbedPane.getComponentAt(j)
               instanceof InfoPanel) {
            ((InfoPanel) tabbedPane.getComponentAt(j)).
               addHostToLoad(hostAddr);
         }
      }
      currentPanel.getViewBox().defer(false);
      return item;
   }

   /**
    * Order matters here: the status bar must exist before any worker is built, severityImages
    * before the Status filter column, and the panels and currentPanel before saved hosts load,
    * because addHostItem hands each host to them. scheduler is still null, so loaded hosts wait
    * for windowOpened to be scheduled.
    */
   private void init() {
      // Keeps the checkbox setState calls below from reaching the view handlers while the view box
      // does not yet exist.
      processingItem = true;
      // Closing hides the frame rather than disposing of it.
      setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      backgroundThreads = new ThreadGroup("DceStatusMgr");
      addWindowListener(this);
      addMenuBar();
      CglMenu fileMenu =
         new CglMenu("fileMenu", super.menuBar, true);
      loginItem = new CglMenuItem("dceStatLoginItem", fileMenu);
      loginItem.addActionListener(this);
      loginItem.setEnabled(false);
      fileMenu.addToParent(loginItem);
      loadItem = new CglMenuItem("dceStatLoadItem", fileMenu);
      loadItem.addActionListener(this);
      fileMenu.addToParent(loadItem);
      unloadItem = new CglMenuItem("dceStatUnloadItem", fileMenu);
      unloadItem.addActionListener(this);
      fileMenu.addToParent(unloadItem);
      unloadItem.setEnabled(false);
      fileMenu.addSeparator();
      printItem = new CglMenuItem("dceStatPrintItem", fileMenu);
      printItem.addActionListener(this);
      fileMenu.addToParent(printItem);
      fileMenu.addSeparator();
      CglMenuItem closeItem =
         new CglMenuItem("dceStatCloseItem", fileMenu);
      fileMenu.addToParent(closeItem);
      // The close item gets no listener here; it is handed to the frame as its exit item.
      setExitItem(closeItem);
      super.menuBar.addToParent(fileMenu);
      CglMenu editMenu =
         new CglMenu("editMenu", super.menuBar, true);
      propertiesItem = new CglMenuItem("dceStatPropItem", editMenu);
      propertiesItem.addActionListener(this);
      editMenu.addToParent(propertiesItem);
      propertiesItem.setEnabled(false);
      super.menuBar.addToParent(editMenu);
      CglMenu viewMenu =
         new CglMenu("viewMenu", super.menuBar, true);
      largeIconItem = new CglCheckboxMenuItem("dceStatIconItem",
                                                viewMenu);
      largeIconItem.addItemListener(this);
      largeIconItem.setState(true);
      viewMenu.addToParent(largeIconItem);
      listItem = new CglCheckboxMenuItem("dceStatListItem",
                                                viewMenu);
      listItem.addItemListener(this);
      viewMenu.addToParent(listItem);
      viewMenu.addSeparator();
      refreshItem = new CglMenuItem("dceStatRefreshItem",
                                                viewMenu);
      refreshItem.addActionListener(this);
      viewMenu.addToParent(refreshItem);
      refreshItem.setEnabled(false);
      super.menuBar.addToParent(viewMenu);
      CglMenu objectMenu =
         new CglMenu("objectMenu", super.menuBar, true);
      startItem = new CglMenuItem("dceStatStartItem", objectMenu);
      startItem.addActionListener(this);
      objectMenu.addToParent(startItem);
      startItem.setEnabled(false);
      stopItem = new CglMenuItem("dceStatStopItem", objectMenu);
      stopItem.addActionListener(this);
      objectMenu.addToParent(stopItem);
      stopItem.setEnabled(false);
      enableRemoteItem = new CglMenuItem("dceStatEnableRemoteItem",
                                                objectMenu);
      enableRemoteItem.addActionListener(this);
      objectMenu.addToParent(enableRemoteItem);
      enableRemoteItem.setEnabled(false);
      disableRemoteItem = new CglMenuItem("dceStatDisableRemoteItem",
                                                objectMenu);
      disableRemoteItem.addActionListener(this);
      objectMenu.addToParent(disableRemoteItem);
      disableRemoteItem.setEnabled(false);
      startDceItem = new CglMenuItem("dceStatStartDceItem", objectMenu);
      startDceItem.addActionListener(this);
      objectMenu.addToParent(startDceItem);
      startDceItem.setEnabled(false);
      stopDceItem = new CglMenuItem("dceStatStopDceItem", objectMenu);
      stopDceItem.addActionListener(this);
      objectMenu.addToParent(stopDceItem);
      stopDceItem.setEnabled(false);
      syncDtsItem = new CglMenuItem("dceStatSyncDtsItem", objectMenu);
      syncDtsItem.addActionListener(this);
      objectMenu.addToParent(syncDtsItem);
      syncDtsItem.setEnabled(false);
      super.menuBar.addToParent(objectMenu);
      CglMenu optionMenu =
         new CglMenu("optionMenu", super.menuBar, true);
      toolOptionItem = new CglMenuItem("dceStatToolItem", optionMenu);
      toolOptionItem.addActionListener(this);
      optionMenu.addToParent(toolOptionItem);
      viewboxOptionItem = new CglMenuItem("dceStatVboxItem",
                                                optionMenu);
      viewboxOptionItem.addActionListener(this);
      optionMenu.addToParent(viewboxOptionItem);
      infoOptionItem = new CglMenuItem("dceStatInfoItem",
                                                optionMenu);
      infoOptionItem.addActionListener(this);
      optionMenu.addToParent(infoOptionItem);
      super.menuBar.addToParent(optionMenu);
      CglFormLayout fl =
         new CglFormLayout(super.workPanel,
                           super.workPanel.getName());
      super.workPanel.setLayout(fl);
      // Left toolbar holds the action buttons; the right toolbar holds only the exit button.
      createToolBar(1);
      toolBar = addToolBar("toolBar", 0);
      rightToolBar =
         addRightToolBar();
      CglImageIcon gif = ImageFile.readButtonIcon("login.gif");
      loginPB =
         new CglButton("dceStatLoginPB", toolBar, gif);
      loginPB.addActionListener(this);
      toolBar.addToParent(loginPB);
      toolBar.addSeparator();
      gif = ImageFile.readButtonIcon("computer_plus.gif");
      loadPB =
         new CglButton("dceStatLoadPB", toolBar, gif);
      loadPB.addActionListener(this);
      toolBar.addToParent(loadPB);
      gif = ImageFile.readButtonIcon("delete.gif");
      unloadPB =
         new CglButton("dceStatUnloadPB", toolBar, gif);
      unloadPB.addActionListener(this);
      toolBar.addToParent(unloadPB);
      unloadPB.setEnabled(false);
      toolBar.addSeparator();
      gif = ImageFile.readButtonIcon("printer.gif");
      printPB =
         new CglButton("dceStatPrintPB", toolBar, gif);
      printPB.addActionListener(this);
      toolBar.addToParent(printPB);
      toolBar.addSeparator();
      gif = ImageFile.readButtonIcon("property_edit.gif");
      propertiesPB =
         new CglButton("dceStatPropertiesPB", toolBar,
                          gif);
      propertiesPB.addActionListener(this);
      toolBar.addToParent(propertiesPB);
      propertiesPB.setEnabled(false);
      gif = ImageFile.readButtonIcon("refresh.gif");
      refreshPB =
         new CglButton("dceStatRefreshPB", toolBar, gif);
      refreshPB.addActionListener(this);
      refreshPB.setEnabled(false);
      toolBar.addToParent(refreshPB);
      toolBar.addSeparator();
      gif = ImageFile.readButtonIcon("signal_green.gif");
      startPB =
         new CglButton("dceStatStartPB", toolBar, gif);
      startPB.addActionListener(this);
      startPB.setEnabled(false);
      toolBar.addToParent(startPB);
      gif = ImageFile.readButtonIcon("signal_red.gif");
      stopPB =
         new CglButton("dceStatStopPB", toolBar, gif);
      stopPB.addActionListener(this);
      stopPB.setEnabled(false);
      toolBar.addToParent(stopPB);
      toolBar.addSeparator();
      gif = ImageFile.readButtonIcon("exit.gif");
      CglButton exitPB =
         new CglButton("dceStatExitPB", rightToolBar, gif);
      rightToolBar.addToParent(exitPB);
      setExitButton(exitPB);

      // Status bar that StartDce, StopDce and refresh workers report to.
      statusBar = new CglStatusBar(this);
      addStatusBar(statusBar);
      // The order of these images sets the meaning of severity indexes MAJOR to NOT_MONITORED used
      // by calculateSeverity.
      severityImages = new Vector(5);
      gif = ImageFile.readStandardIcon("computer_red.gif");
      String titleName =
         ResourceFile.getString(super.ancestors,
                                "majorSeverityTitle");
      severityImages.addElement(new CglImage(titleName, gif));
      gif = ImageFile.readStandardIcon("computer_yellow.gif");
      titleName =
         ResourceFile.getString(super.ancestors,
                                "minorSeverityTitle");
      severityImages.addElement(new CglImage(titleName, gif));
      gif = ImageFile.readStandardIcon("computer_green.gif");
      titleName =
         ResourceFile.getString(super.ancestors,
                                "neutralSeverityTitle");
      severityImages.addElement(new CglImage(titleName, gif));
      gif = ImageFile.readStandardIcon("computer_query.gif");
      titleName =
         ResourceFile.getString(super.ancestors,
                                "notContactSeverityTitle");
      severityImages.addElement(new CglImage(titleName, gif));
      gif = ImageFile.readStandardIcon("computer.gif");
      titleName =
         ResourceFile.getString(super.ancestors,
                                "notMonitorSeverityTitle");
      severityImages.addElement(new CglImage(titleName, gif));

      // One severity per daemon slot, read from user defaults. GDAD, DTS_NULL_PROVIDER,
      // DTS_NTP_PROVIDER and AUDITD default to MINOR; the rest default to MAJOR.
      severityList = new int[NUM_STATS];
      severityList[DCED] =
         UserDefaults.getInt("dceStatusDcedSeverity", MAJOR);
      severityList[SECD] =
         UserDefaults.getInt("dceStatusSecdSeverity", MAJOR);
      severityList[CDSADV] =
         UserDefaults.getInt("dceStatusCdsadvSeverity", MAJOR);
      severityList[CDSD] =
         UserDefaults.getInt("dceStatusCdsdSeverity", MAJOR);
      severityList[GDAD] =
         UserDefaults.getInt("dceStatusGdadSeverity", MINOR);
      severityList[DTSD] =
         UserDefaults.getInt("dceStatusDtsdSeverity", MAJOR);
      severityList[DTS_NULL_PROVIDER] =
         UserDefaults.getInt("dceStatusNullProvSeverity", MINOR);
      severityList[DTS_NTP_PROVIDER] =
         UserDefaults.getInt("dceStatusNtpSeverity", MINOR);
      severityList[AUDITD] =
         UserDefaults.getInt("dceStatusAuditdSeverity", MINOR);

      // Two filter columns: the host name as text, and the status as a choice among the severity
      // images.
      Vector fo = new Vector(2);
      titleName =
         ResourceFile.getString(super.ancestors,
                                "hostTitle");
      fo.addElement(new FilterObject(titleName,
                                     FilterObject.STRING_TYPE));
      titleName =
         ResourceFile.getString(super.ancestors,
                                "statusTitle");
      fo.addElement(new FilterObject(titleName,
                                     FilterObject.LIST_TYPE,
                                     severityImages));

      CglSplitPane splitPane = new CglSplitPane("splitPane",
         super.workPanel, JSplitPane.HORIZONTAL_SPLIT, false);
      // Host list on the left of the split pane, with multiple selection, reporting its select and
      // action events to this frame.
      vbox = new ViewBox("dceStatusVBox", splitPane);
      vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
      vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
      vbox.addViewBoxListener(this);
      vbox.setInitialSize(150, 200);
      vbox.setFilterObjects(fo);

      iconView = new IconView(vbox);
      // Icon view is current at start, matching the checked large-icon item; the list view is
      // built but not shown.
      vbox.setCurrentView(iconView);
      listView = new ListView(vbox);

      tabbedPane = new CglTabbedPane("dceStatusTabMgr", splitPane);
      tabbedPane.addChangeListener(this);
      // The DCE status tab is first and starts as currentPanel; refreshStatus feeds it and
      // loadDtsData feeds the DTS tab.
      currentPanel = dceStatPanel = new DceStatusPanel(tabbedPane, this);
      dtsInfoPanel = new DtsInfoPanel(tabbedPane, this);
      tabbedPane.addToParent(dceStatPanel);
      tabbedPane.addToParent(dtsInfoPanel);
      tabbedPane.addToParent(new CdsServerPanel(tabbedPane, this));
      tabbedPane.addToParent(new CdsClerkPanel(tabbedPane, this));
      tabbedPane.addToParent(new CdsCachedClrPanel(tabbedPane, this));

      splitPane.setLeftComponent(vbox);
      splitPane.setRightComponent(tabbedPane);

      super.workPanel.addToParent(splitPane);

      Object hobj = UserDefaults.getObject("dceStatusIntervalValues", null);
      Hashtable intervalVals = null;
      if (hobj != null &&
          hobj instanceof Hashtable) {
         intervalVals = (Hashtable)hobj;
      }

      long defInterval = UserDefaults.getInt("dceStatusDefaultInterval", 5);
      Object obj = UserDefaults.getObject("dceStatusHostList", null);

      // Saved host names are resolved one by one; a name that fails to resolve is skipped.
      if (obj != null &&
          obj instanceof Vector) {
         Vector initialHosts = (Vector)obj;
         vbox.defer(true);
         for (int i = 0; i < initialHosts.size(); i++) {
            String hostName = initialHosts.elementAt(i).toString();
            try {
               InetAddress addr = InetAddress.getByName(hostName);
               addHostItem(addr);
            }
            catch (Exception e) {
            }
         }
         vbox.defer(false);
      }
 
      // Sets the initial enabled states for the loaded hosts before item events are let through
      // again.
      enableButtons();
      processingItem = false;
   }

   /**
    * Derives an item's severity index from its contact state and dead daemons. An uncontacted host
    * gets NOT_CONTACTED, an unmonitored host gets NOT_MONITORED, and a monitored host starts at
    * NEUTRAL and drops to the lowest configured severity of any dead daemon. These indexes follow
    * the order of severityImages.
    */
   private void calculateSeverity(StatusItem item, boolean contacted) {

      if (!contacted) {
         item.setSeverity(NOT_CONTACTED);
      }
      else {
         if (item.isMonitored()) {
            int severity = NEUTRAL;
            // Checks the nine daemon slots in the same order as severityList. For example, if
            // GDAD (default MINOR) and DTSD (default MAJOR) are dead, the result is MAJOR. The
            // loop stops early at MAJOR because no lower value exists.
            for (int i = 0; i < NUM_STATS; i++) {
               if (item.isDaemonDead(i)) {
                  if (severity > severityList[i])
                     severity = severityList[i];
                  if (severity == MAJOR)
                     break;
               }
            }
            item.setSeverity(severity);
         }
         else {
            item.setSeverity(NOT_MONITORED);
         }
      }
      // The item picks its icon from the new severity; callers still call vbox.updateItem to
      // redraw it.
      item.setImage();
   }

   /**
    * Worker that runs stopDce for one item in the manager's background group, reporting through
    * the manager's status bar.
    */
   protected static class StopDce extends CglThread {
      StatusItem item;
      private final DceStatusMgr owner;

      public StopDce(DceStatusMgr owner, StatusItem item, ThreadGroup tg) {
         super(owner.statusBar, tg, "StopDce");
         this.owner = owner;
         this.item = item;
      }

      public void abort() {
         super.abort();
      }

      /** Do the rest of the work in a separate thread.
        */
      public void work() {
         owner.stopDce(item);
      }
   }

   /**
    * Worker that runs startDce for one item in the manager's background group, reporting through
    * the manager's status bar.
    */
   protected static class StartDce extends CglThread {
      StatusItem item;
      private final DceStatusMgr owner;

      public StartDce(DceStatusMgr owner, StatusItem item, ThreadGroup tg) {
         super(owner.statusBar, tg, "StartDce");
         this.owner = owner;
         this.item = item;
     }

      public void abort() {
         super.abort();
      }

      /** Do the rest of the work in a separate thread.
        */
      public void work() {
         owner.startDce(item);
      }
   }
}
