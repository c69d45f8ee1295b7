/*
 * Splits the panel into a host list on the left and a user list on the right. It lets the user
 * load agent hosts, open one to list its users, and add, copy, cut, paste, drag and delete hosts
 * or users. Menu items, toolbar buttons and popup items all go through actionPerformed to the
 * handle* methods, and handleSelect recomputes which of them are enabled from the current
 * selection and the paste buffer. Remote work on a host runs in CglThread subclasses that bracket
 * their work with disableBranch and enableBranch. activeThreads records which thread owns each
 * busy host item. createControls and every add*MenuItems/add*ToolBarItems method must have run
 * before handleSelect, because handleSelect sets the enabled state of each of those controls.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.agent.base.InvalidUsersException;
import com.syrerio.cmgr.agentMgr.msgViewer.MessageViewer;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowAdapter;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDetailDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldString;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.EditAuthDialog;
import com.syrerio.cmgr.common.agentComm.HostBBData;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.common.agentComm.HostStateListener;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.common.bboard.PasteChangeListener;
import com.syrerio.cmgr.manObj.agent.AgentAclInterface;
import com.syrerio.cmgr.manObj.agent.AgentInfo;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 *
 * Description: Agent panel for the CM GUI.
 *
 */
public class AgentPanel extends CglSplitPane implements ActionListener,
  ViewBoxListener, OutlineViewListener, DragGestureListener, DropTargetListener,
  HostStateListener, PasteChangeListener {
    
    /*
     * Set up all the menu items and buttons.
     */
    private CglMenuItem loginMI;
    /**
     * Main-menu items and toolbar buttons are created once by the add*MenuItems and
     * add*ToolBarItems methods and reused. handleSelect reads every one of them, so they must
     * exist before any selection, drag or thread event reaches it.
     */
    private CglMenuItem printMI;
    private CglMenuItem loadHostMI;
    private CglMenuItem closeHostMI;
    private CglMenuItem newUserMI;
    private CglMenuItem saveStateMI;
    private CglMenuItem restartMI;
    private CglMenuItem downloadMI;
    private CglMenuItem propMI;
    private CglMenuItem cutMI;
    private CglMenuItem copyMI;
    private CglMenuItem pasteMI;
    private CglMenuItem deleteMI;
    private CglMenuItem selectAllMI;
    private CglMenuItem deselectAllMI;
    private CglMenuItem expandMI;
    private CglMenuItem collapseMI;
    private CglMenuItem refreshMI;
    private CglMenuItem msgMI;
    /**
     * Each toolbar button shares its handler with the menu item of the same command, because
     * actionPerformed accepts either as the event source.
     */
    private CglButton loginTBB;
    private CglButton printTBB;
    private CglButton loadHostTBB;
    private CglButton newUserTBB;  
    private CglButton propTBB;
    private CglButton cutTBB;
    private CglButton copyTBB;
    private CglButton pasteTBB;
    private CglButton deleteTBB;
    private CglButton refreshTBB;
    /**
     * Items of the host box popup. actionPerformed dispatches each one together with its main-menu
     * twin, and handleSelect enables the clipboard and delete variants only while the selection is
     * in the host box.
     */
    private CglPopupMenu hostPopup;
    private CglMenuItem hostLoadHostMI;
    private CglMenuItem hostNewUserMI;
    private CglMenuItem hostPropMI;
    private CglMenuItem hostCutMI;
    private CglMenuItem hostCopyMI;
    private CglMenuItem hostPasteMI;
    private CglMenuItem hostDeleteMI;
    private CglMenuItem hostDeselectAllMI;
    private CglMenuItem hostRefreshMI;
    private CglPopupMenu userPopup;
    /**
     * Items of the user box popup. handleSelect enables these only while the selection is in the
     * user box, which is the opposite of the host popup variants.
     */
    private CglMenuItem userCutMI;
    private CglMenuItem userCopyMI;
    private CglMenuItem userDeleteMI;
    private CglMenuItem userSelectAllMI;
    private CglMenuItem userDeselectAllMI;

    /*
     * Set up the 2 view boxes and the outline view for the host box.
     */
protected ViewBox hostBox;
    /**
     * Lock held by AddUsersThread and RefreshUsersThread while they rebuild a host's children, so
     * the two never interleave their removal and insertion of child items in hostBox.
     */
    private Object hostBoxSync = new Object();
    /**
     * Outline view of hostBox. Its open item is the host whose users are listed in userBox, and
     * many methods use getOpenItem() as the parent host of userBox items.
     */
    private OutlineDetailView hostView;
    /**
     * Names the host whose users are shown. It is reset to defaultUserLabelStr whenever the open
     * host is closed, goes down or becomes unknown.
     */
    private CglLabel userLabel;
protected ViewBox userBox;
    /**
     * Lock taken when userBox is emptied for a newly opened host and when worker threads fill it,
     * so a fill for one host cannot mix with a clear for another.
     */
    private Object userBoxSync = new Object();
    /**
     * Icon view of userBox. Each user of the open host therefore has two ViewBoxItems: an outline
     * child in hostBox and a separate icon item here.
     */
    private IconView userView;

    /*
     * Hold the icons that are displayed in the list boxes. 
     */
    private CglImageIcon openHostIcon;
    /**
     * Host icons are loaded once in createControls. The host state callbacks switch a host item
     * between the open/closed pair, the no-agent icon and the unknown icon.
     */
    private CglImageIcon closedHostIcon;
    private CglImageIcon hostUnknownIcon;
    private CglImageIcon hostNoAgentIcon;
    private CglImageIcon userIcon;
    /**
     * Image an item shows while it is marked busy by disableBranch. It is set on every host and
     * user item when that item is created.
     */
    private CglImageIcon busyIcon;

    /*
     * Dialog boxes.
     */
    private HostDialog hostDialog = null;
    /**
     * The host and user dialogs are created on first use and then kept, so their apply listeners
     * are registered only once and later calls just show or raise them.
     */
    private UserDialog userDialog = null;
    /**
     * Created lazily by handleDownloadAgent and reused. Each call adds the newly selected host
     * names to it.
     */
    private MoUpdateMgr updateMgr = null;
    /**
     * Print dialog built once by handlePrint, with hostBox as its only data, and then shown or
     * raised on later calls.
     */
    private PrintViewDialog pvd = null;

    /*
     * Other instance data
     */
protected CglStatusBar statusBar;
/**
 * Owner frame handed to every dialog and to each AgentUtility remote call made by the worker
 * threads.
 */
protected CglFrame parentFrame = null;
    /**
     * Maps each busy host item to the thread that marked it busy. enableBranch clears a host only
     * for that same thread, and handleSelect reads it to show a busy item's thread in the status
     * bar.
     */
    private Hashtable activeThreads = new Hashtable();
    /**
     * Names of hosts reported reachable by hostContacted and removed by the other two state
     * callbacks. handleRefreshHosts uses it to choose between refreshing users and re-reading
     * agent info.
     */
    private Vector activeHosts = new Vector();

    /*
     * The Message Viewer.
     */
    private static MessageViewer mv = null;

    /*
     * Initialization in progress.
     */
    private boolean initialized = false;

/**
 * Constructor.<br>
 **/
public AgentPanel(CglContainer myParent) {
    // The name "AgentPanel" and the parent container go to the split pane base class.
    super("AgentPanel", myParent);

    // Loads the resource strings used by every ResourceFile lookup below. Any failure is ignored,
    // so construction still completes.
    try { ResourceFile.readFile(AgentPanel.class); }
    catch (Exception e) {}

}// End of constructor.

/**
 * ViewBoxSelectListener method that gets called when a view box
 * gets activated.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void viewBoxSelect(ViewBoxEvent event) {

    // The selection is kept in one box at a time: selecting in one box clears the other. This lets
    // handleSelect and the edit handlers look at hostBox first and fall back to userBox.
    if (event.getViewBox() == hostBox)
        userBox.deselectAll();
    else  if (event.getViewBox() == userBox)
        hostBox.deselectAll();

    // Recomputes the enabled state of menu items and buttons for the new selection.
    handleSelect();

}// End of viewBoxSelect.

/**
 * ViewBoxActionListener method that gets called when a host item
 * gets activated.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void viewBoxAction(ViewBoxEvent event) {

    /*
     * Only 1 host can be open at a time.
     */
    if (event.getViewBox() != hostBox)
        return;

    // Only host items, whose data is an InetAddress, can be opened. User children in hostBox carry
    // String data and are ignored.
    ViewBoxItem item = event.getItem();
    if (!(item.getData() instanceof InetAddress))
        return;

    // The cursor stays busy only while the refresh thread is being started. The users themselves
    // arrive later from RefreshUsersThread.
    CglConstants.busyCursor(true);

    InetAddress addr = (InetAddress)item.getData();
    // userBox is emptied under userBoxSync so that a RefreshUsersThread still filling it for a
    // previously open host cannot interleave. The label then names the newly opened host.
    synchronized (userBoxSync) {
        userBox.removeAllItems();
        userLabel.setText(ResourceFile.getParameterizedString(ancestors,
          "userLabelStr", addr.getHostName(),
          "userLabelStr %s"));
    }

    // Errors from starting the thread collect in msg and are shown together in one dialog. An
    // empty container shows nothing.
    CglMessageContainer msg = new CglMessageContainer();
    refreshUsersInThread(item, msg);
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();

    CglConstants.busyCursor(false);

}// End of viewBoxAction.

/**
 * ViewBoxActionListener method that gets called when a DELETE key
 * is hit on a view box item.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void viewBoxDelete(ViewBoxEvent event) {

    // The DELETE key follows the same path as the delete menu item, including the confirmation
    // questions.
    handleDelete();

}// End of viewBoxDelete.

/**
 * OutlineViewListener method that gets called when an outline view
 * item need children.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void outlineGetChildren(ViewBoxEvent event) {

    // Called when a host is expanded. It starts the same refresh thread as opening a host, and
    // that thread replaces the host's children with the users read from the agent.
    ViewBoxItem item = event.getItem();
    CglMessageContainer msg = new CglMessageContainer();
    refreshUsersInThread(item, msg);
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();

}// End of outlineGetChildren.

/**
 * OutlineViewListener method that gets called when an outline view
 * item needs to show all of its descendents.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void outlineGetDescendents(ViewBoxEvent event) {

    // This list box should not have descendents allowed.

}// End of outlineGetDescendents.

/**
 * OutlineViewListener method that gets called when an outline view
 * item needs to refilter.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void outlineChangeFilter(ViewBoxEvent event) {

    // This list box should not have filters.

}// End of outlineChangeFilter.

/**
 * DragGestureListener method for preparing the view boxes for
 * dragging of items (hosts and users).<br>
 *
 * @param event Event passed in by the system.
 **/
public void dragGestureRecognized(DragGestureEvent event) {

    // Get all selected host objects, or users if no hosts selected.
    Vector selItems = null;
    // hostItem stays null when dragging from hostBox, so each user there finds its host through
    // getParent(). When dragging from userBox, every user belongs to the open host.
    ViewBoxItem hostItem = null;
    if (hostBox.getSelectedCount() > 0)
        selItems = hostBox.getSelectedItems();
    else {
        hostItem = hostView.getOpenItem();
        selItems = userBox.getSelectedItems();
    }
    // An empty selection starts no drag.
    if (selItems.size() == 0)
        return;
    Vector hosts = new Vector(selItems.size());
    // users maps each host address to a Vector of its selected user names. For example, users "a"
    // and "b" under host H and "c" under host K give {H: [a, b], K: [c]}.
    Hashtable users = new Hashtable();
    for (int i = 0; i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (item.getData() instanceof InetAddress)
            hosts.addElement(item.getData());
        else if (item.getData() instanceof String) {
            ViewBoxItem parentItem = hostItem;
            // A user item with no parent host cannot be grouped, so it is skipped.
            if (parentItem == null) {
                parentItem = item.getParent();
                if (parentItem == null)
                    continue;
            }
            InetAddress addr = (InetAddress)parentItem.getData();
            Vector userList = (Vector)users.get(addr);
            if (userList == null) {
                userList = new Vector();
                users.put(addr, userList);
            }
            userList.addElement(item.getData());
        }
    }
    // A drag must carry only hosts or only users. A selection in hostBox that mixes hosts and
    // users starts no drag at all.
    if (hosts.size() == 0 && users.size() == 0)
        return;
    if (hosts.size() > 0 && users.size() > 0)
        return;

    // Hosts travel as HostBBData. Users travel as UserBBData holding this panel, which lets the
    // end of a move operate on the source panel.
    BBoardData data = null;
    if (hosts.size() > 0)
        data = new HostBBData(ancestors, hosts);
    else
        data = new UserBBData(this, users);
    // The listener is not stored here. Its constructor receives the gesture event and the wrapped
    // data, and its dragDropEnd handles the end of the drag.
    new AgentDragSourceListener(this, event, data);

}// End of dragGestureRecognized.

/**
 * DropTargetListener method dealing with the dragging of items
 * over the target.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void dragEnter(DropTargetDragEvent event) {

    // The drop target is registered on each box's drag-source component, so that component's
    // parent is the ViewBox being dragged over.
    DropTargetContext ctx = event.getDropTargetContext();
    ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
    if (vbox == hostBox) {
        // The host box cursor item is saved before it starts following the pointer, so dragExit
        // and rejected drops can put it back.
        hostBox.saveCursorItem();
        hostBox.setCursorItem(event.getLocation());
    }

    // Host data is accepted only on hostBox, as a copy. User data is accepted over a host item in
    // hostBox, or on userBox when a host is open. Plain strings are accepted on hostBox, as a copy
    // when not over a host because they can then only become host names, and on userBox when a
    // host is open.
    if (!event.isDataFlavorSupported(HostBBData.hostListFlavor) &&
      !event.isDataFlavorSupported(HostBBData.inetAddrFlavor)) {
        if (!event.isDataFlavorSupported(UserBBData.userListFlavor) &&
          !event.isDataFlavorSupported(UserBBData.agentUserFlavor)) {
            if (!event.isDataFlavorSupported(
              CglConstants.stringListDataFlavor) &&
              !event.isDataFlavorSupported(DataFlavor.stringFlavor) &&
              !event.isDataFlavorSupported(DataFlavor.plainTextFlavor))
                event.rejectDrag();
            else if (vbox == hostBox) {
                ViewBoxItem item = hostBox.getCursorItem();
                if (item != null && item.getData() instanceof InetAddress)
                    event.acceptDrag(event.getDropAction());
                else
                    event.acceptDrag(DnDConstants.ACTION_COPY);
            }
            else if (hostView.getOpenItem() != null)
                event.acceptDrag(event.getDropAction());
            else
                event.rejectDrag();
        }
        else if (vbox == hostBox) {
            ViewBoxItem item = hostBox.getCursorItem();
            if (item != null && item.getData() instanceof InetAddress)
                event.acceptDrag(event.getDropAction());
            else
                event.rejectDrag();
        }
        else if (hostView.getOpenItem() != null)
            event.acceptDrag(event.getDropAction());
        else
            event.rejectDrag();
    }
    else if (vbox == hostBox)
        event.acceptDrag(DnDConstants.ACTION_COPY);
    else
        event.rejectDrag();

}// End of dragEnter.

/**
 * DropTargetListener method dealing with the dragging of items
 * over the target.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void dragOver(DropTargetDragEvent event) {

    // Uses the same acceptance rules as dragEnter but only moves the cursor item without saving it
    // again. The saved item therefore stays the one from before the drag entered.
    DropTargetContext ctx = event.getDropTargetContext();
    ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
    if (vbox == hostBox)
        hostBox.setCursorItem(event.getLocation());

    if (!event.isDataFlavorSupported(HostBBData.hostListFlavor) &&
      !event.isDataFlavorSupported(HostBBData.inetAddrFlavor)) {
        if (!event.isDataFlavorSupported(UserBBData.userListFlavor) &&
          !event.isDataFlavorSupported(UserBBData.agentUserFlavor)) {
            if (!event.isDataFlavorSupported(
              CglConstants.stringListDataFlavor) &&
              !event.isDataFlavorSupported(DataFlavor.stringFlavor) &&
              !event.isDataFlavorSupported(DataFlavor.plainTextFlavor))
                event.rejectDrag();
            else if (vbox == hostBox) {
                ViewBoxItem item = hostBox.getCursorItem();
                if (item != null && item.getData() instanceof InetAddress)
                    event.acceptDrag(event.getDropAction());
                else
                    event.acceptDrag(DnDConstants.ACTION_COPY);
            }
            else if (hostView.getOpenItem() != null)
                event.acceptDrag(event.getDropAction());
            else
                event.rejectDrag();
        }
        else if (vbox == hostBox) {
            ViewBoxItem item = hostBox.getCursorItem();
            if (item != null && item.getData() instanceof InetAddress)
                event.acceptDrag(event.getDropAction());
            else
                event.rejectDrag();
        }
        else if (hostView.getOpenItem() != null)
            event.acceptDrag(event.getDropAction());
        else
            event.rejectDrag();
    }
    else if (vbox == hostBox)
        event.acceptDrag(DnDConstants.ACTION_COPY);
    else
        event.rejectDrag();

}// End of dragOver.

/**
 * DropTargetListener method dealing with the dragging of items
 * over the target.<br>
 *
 * @param event DnD event passed in by the system.
 **/
public void dropActionChanged(DropTargetDragEvent event) {

    // Re-evaluates acceptance for the newly chosen action using dragOver's rules.
    dragOver(event);

}// End of dropActionChanged.

/**
 * DropTargetListener method dealing with the dragging of items
 * over the target.<br>
 *
 * @param event DnD event passed in by the system.
 **/
public void dragExit(DropTargetEvent event) {

    // Leaving hostBox puts back the cursor item saved by dragEnter.
    DropTargetContext ctx = event.getDropTargetContext();
    ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
    if (vbox == hostBox)
        hostBox.restoreCursorItem();

}// End of dragExit.

/**
 * DropTargetListener method dealing with the host items after
 * completion of the drag operation.<br>
 *
 * @param event Event passed in by the view box.
 **/
public void drop(DropTargetDropEvent event) {

    // The box is found from the component's parent, as in dragEnter.
    DropTargetContext ctx = event.getDropTargetContext();
    ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

    // Only copy and move drops are handled.
    CglMessageContainer msg = new CglMessageContainer();
    // msg collects errors from starting worker threads, and its emptiness decides the success flag
    // passed to dropComplete.
    Transferable t = event.getTransferable();
    // ACTION_COPY_OR_MOVE combines the copy and move bits, so an action with neither, such as link
    // only, gives 0 and is rejected.
    if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
        event.rejectDrop();
        if (vbox == hostBox)
            hostBox.restoreCursorItem();
        return;
    }
    // A drop on hostBox can add hosts or add users to the host under the cursor, depending on the
    // data flavour.
    if (vbox == hostBox) {
        // Batches hostBox updates for the whole drop. No path inside this branch returns early, so
        // the matching defer(false) at its end always runs.
        hostBox.defer(true);
        // Hosts are only ever copied into the list. The drop is accepted as COPY whatever action
        // the source offered, and a drop without the copy bit is rejected.
        if (event.isDataFlavorSupported(HostBBData.hostListFlavor)) {
            if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List l = (List)t.
                      getTransferData(HostBBData.hostListFlavor);
                    ListIterator li = l.listIterator();
                    while (li.hasNext()) {
                        InetAddress hostAddr = (InetAddress)li.next();
                        // addHostItemToHostBox returns the existing item when the address is
                        // already listed. Dropping a known host therefore re-reads its agent info
                        // instead of adding a duplicate.
                        ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                        if (hostItem != null)
                            getInfoInThread(hostItem, msg);
                    }
                    // Success means every info thread started. The remote results arrive later
                    // through GetInfoThread.
                    event.dropComplete(msg.isEmpty());
                }
                catch (Exception e) {
                    event.dropComplete(false);
                    hostBox.restoreCursorItem();
                }
            }
            else {
                event.rejectDrop();
                hostBox.restoreCursorItem();
            }
        }
        else if (event.isDataFlavorSupported(HostBBData.inetAddrFlavor)) {
            // A single address is handled like a one-element host list.
            if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    InetAddress hostAddr = (InetAddress)t.
                      getTransferData(HostBBData.inetAddrFlavor);
                    ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                    if (hostItem != null)
                        getInfoInThread(hostItem, msg);
                    event.dropComplete(msg.isEmpty());
                }
                catch (Exception e) {
                    event.dropComplete(false);
                    hostBox.restoreCursorItem();
                }
            }
            else {
                event.rejectDrop();
                hostBox.restoreCursorItem();
            }
        }
        else if (event.isDataFlavorSupported(UserBBData.userListFlavor)) {
            // User data dropped on hostBox goes to the host under the cursor. If the cursor is not
            // over a host item, the drop is rejected.
            ViewBoxItem parentItem = hostBox.getCursorItem();
            if (parentItem != null &&
              parentItem.getData() instanceof InetAddress) {
                // The source's action is kept. On a move, the drag source's dragDropEnd then calls
                // cut on the user data.
                event.acceptDrop(event.getDropAction());
                try {
                    List l = (List)t.
                      getTransferData(UserBBData.userListFlavor);
                    ListIterator li = l.listIterator();
                    // Each element is converted with toString, so the names reach AddUsersThread
                    // as Strings.
                    Vector users = new Vector(l.size());
                    while (li.hasNext())
                        users.addElement(li.next().toString());
                    addNewUsersInThread(parentItem, users, msg);
                    event.dropComplete(msg.isEmpty());
                }
                catch (Exception e) {
                    event.dropComplete(false);
                    hostBox.restoreCursorItem();
                }
            }
            else {
                event.rejectDrop();
                hostBox.restoreCursorItem();
            }
        }
        else if (event.isDataFlavorSupported(UserBBData.agentUserFlavor)) {
            // A single user name is wrapped in a one-element Vector so it takes the same path as a
            // user list.
            ViewBoxItem parentItem = hostBox.getCursorItem();
            if (parentItem != null &&
              parentItem.getData() instanceof InetAddress) {
                event.acceptDrop(event.getDropAction());
                try {
                    String user = t.
                      getTransferData(UserBBData.agentUserFlavor).toString();
                    Vector users = new Vector(1);
                    users.addElement(user);
                    addNewUsersInThread(parentItem, users, msg);
                    event.dropComplete(msg.isEmpty());
                }
                catch (Exception e) {
                    event.dropComplete(false);
                    hostBox.restoreCursorItem();
                }
            }
            else {
                event.rejectDrop();
                hostBox.restoreCursorItem();
            }
        }
        else if (event.isDataFlavorSupported(CglConstants.stringListDataFlavor)
          || event.isDataFlavorSupported(DataFlavor.stringFlavor) ||
          event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
            // Plain strings are accepted first and interpreted only after asking, because they
            // could be host names or user names.
            event.acceptDrop(event.getDropAction());

            Vector items = null;
            // The flavours are tried in order: a string list, then a single string, then a
            // plain-text stream read character by character into one string.
            if (event.isDataFlavorSupported(CglConstants.stringListDataFlavor))
            {
                try {
                    List l = (List)t.
                      getTransferData(CglConstants.stringListDataFlavor);
                    ListIterator li = l.listIterator();
                    items = new Vector(l.size());
                    while (li.hasNext())
                        items.addElement(li.next().toString());
                }
                catch (Exception e) { items = null; }
            }
            else if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    String s = (String)t.getTransferData(DataFlavor.stringFlavor);
                    items = new Vector(1);
                    items.addElement(s);
                } catch (Exception e) {}
            }
            else {
                InputStream is = null;
                try {
                    is =
                      (InputStream)t.getTransferData(DataFlavor.plainTextFlavor);
                    // The reader uses the platform default charset. The whole stream becomes a
                    // single item, line breaks included.
                    InputStreamReader r = new InputStreamReader(is);
                    StringWriter sw = new StringWriter();
                    int c = 0;
                    while ((c = r.read()) != -1)
                        sw.write(c);
                    String s = sw.toString();
                    items = new Vector(1);
                    items.addElement(s);
                } catch (Exception e) {}
                finally {
                    // The stream is closed in finally whether reading succeeded or not, and errors
                    // from close are ignored.
                    if (is != null) {
                        try { is.close(); } catch (Exception e2) {}
                    }
                }
            }

            // items is still null when the transfer data could not be read, and the drop is then
            // rejected.
            if (items == null) {
                event.rejectDrop();
                hostBox.restoreCursorItem();
            }
            else {
                // The drop is completed before the question is shown. The answer only decides what
                // is done with the strings already read.
                event.dropComplete(true);
                String title = ResourceFile.
                  getString(ancestors, "dropQueryTitle");
                String message = ResourceFile.
                  getString(ancestors, "dropQueryMsg");
                // Answer YES_TO_ONE treats the strings as host names and answer NO_TO_ONE treats
                // them as user names for the host under the cursor. Any other answer ignores the
                // drop.
                int type = CglYesNoDialog.YES_TO_ONE | CglYesNoDialog.NO_TO_ONE |
                  CglYesNoDialog.CANCELLED;
                int answer = CglYesNoDialog.getYesNoDialog("DropQuery",
                  this, title, message, type);

                // Each string is resolved with InetAddress.getByName. A name that cannot be
                // resolved adds an error naming it, and the loop continues with the remaining
                // names.
                if (answer == CglYesNoDialog.YES_TO_ONE)
                    for (int i = 0; i < items.size(); i++) {
                        String hostName = items.elementAt(i).toString();
                        try {
                            InetAddress hostAddr =
                              InetAddress.getByName(hostName);
                            ViewBoxItem hostItem =
                              addHostItemToHostBox(hostAddr);
                            if (hostItem != null)
                                getInfoInThread(hostItem, msg);
                        }
                        catch (Exception e) {
                            String err = ResourceFile.
                              getParameterizedString(ancestors,
                              "unknownDropHostErr", hostName,
                              "unknownDropHostErr %s");
                            msg.addErrorMessage(err);
                        }
                    }
                else if (answer == CglYesNoDialog.NO_TO_ONE) {
                    // For user names, the item under the cursor must be a host item. Otherwise an
                    // error is recorded and no users are added.
                    ViewBoxItem parentItem = hostBox.getCursorItem();
                    if (parentItem != null &&
                      parentItem.getData() instanceof InetAddress)
                        addNewUsersInThread(parentItem, items, msg);
                    else {
                        String err = ResourceFile.
                          getString(ancestors, "badUserDropErr");
                        msg.addErrorMessage(err);
                    }
                }
            }
        }
        else {
            event.rejectDrop();
            hostBox.restoreCursorItem();
        }
        // Releases the batching started at the top of the hostBox branch.
        hostBox.defer(false);
    }
    else {
        // Drop on the user box adds users to the open host.

        ViewBoxItem parentItem = hostView.getOpenItem();
        // Without an open host there is no target for users, so the drop is rejected without
        // touching the cursor item.
        if (parentItem == null) {
            event.rejectDrop();
            return;
        }
        // On userBox every accepted flavour is treated as user names for the open host. Host data
        // matches none of these flavours and falls through to rejectDrop.
        if (event.isDataFlavorSupported(UserBBData.userListFlavor)) {
            event.acceptDrop(event.getDropAction());
            try {
                List l = (List)t.
                  getTransferData(UserBBData.userListFlavor);
                ListIterator li = l.listIterator();
                Vector users = new Vector(l.size());
                while (li.hasNext())
                    users.addElement(li.next().toString());
                addNewUsersInThread(parentItem, users, msg);
                event.dropComplete(msg.isEmpty());
            }
            catch (Exception e) {
                event.dropComplete(false);
            }
        }
        else if (event.isDataFlavorSupported(UserBBData.agentUserFlavor)) {
            event.acceptDrop(event.getDropAction());
            try {
                String user = t.
                  getTransferData(UserBBData.agentUserFlavor).toString();
                Vector users = new Vector(1);
                users.addElement(user);
                addNewUsersInThread(parentItem, users, msg);
                event.dropComplete(msg.isEmpty());
            }
            catch (Exception e) {
                event.dropComplete(false);
            }
        }
        else if (event.isDataFlavorSupported(CglConstants.stringListDataFlavor)
          ) {
            // Each string in the list becomes one user name, as with a user list.
            event.acceptDrop(event.getDropAction());
            try {
                List l = (List)t.
                  getTransferData(CglConstants.stringListDataFlavor);
                ListIterator li = l.listIterator();
                Vector users = new Vector(l.size());
                while (li.hasNext())
                    users.addElement(li.next().toString());
                addNewUsersInThread(parentItem, users, msg);
                event.dropComplete(msg.isEmpty());
            }
            catch (Exception e) {
                event.dropComplete(false);
            }
        }
        else if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            // A single dropped string becomes exactly one user name.
            event.acceptDrop(event.getDropAction());
            try {
                String s = (String)t.getTransferData(DataFlavor.stringFlavor);
                Vector users = new Vector(1);
                users.addElement(s);
                addNewUsersInThread(parentItem, users, msg);
                event.dropComplete(msg.isEmpty());
            } catch(Exception e) {
                event.dropComplete(false);
            }
        }
        else if (event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
            // The whole plain-text stream becomes one user name, read the same way as for hostBox.
            event.acceptDrop(event.getDropAction());
            InputStream is = null;
            try {
                is = (InputStream)t.getTransferData(DataFlavor.plainTextFlavor);
                InputStreamReader r = new InputStreamReader(is);
                StringWriter sw = new StringWriter();
                int c = 0;
                while ((c = r.read()) != -1)
                    sw.write(c);
                String s = sw.toString();
                Vector users = new Vector(1);
                users.addElement(s);
                addNewUsersInThread(parentItem, users, msg);
                event.dropComplete(msg.isEmpty());
            } catch (Exception e) {
                event.dropComplete(false);
            }
            finally {
                if (is != null) {
                    try { is.close(); } catch (Exception e2) {}
                }
            }
        }
        else
            event.rejectDrop();
    }

}// End of drop.

/**
 * HostStateListener method that will be called when an agent
 * is contacted.
 * hostName The host contacted. Could be outside of this manager.
 * <br>
 **/
public void hostContacted(String hostName) {

    // If the host is already up, nothing to change.
    if (activeHosts.contains(hostName))
        return;
    // Recording the name first means repeated contact notices for an up host return immediately.
    // The name is compared with each item's display name, which addHostItemToHostBox set from
    // getHostName.
    activeHosts.addElement(hostName);

    /*
     * Change the host to "up".
     */
    Vector items = hostBox.getItems();
    // Only the first item whose name matches is updated. The host regains its folder icons and can
    // be opened and expanded again.
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (item.getName().equals(hostName)) {
            hostBox.defer(true);
            item.getOutlineDetail().setOpenImage(openHostIcon);
            item.getOutlineDetail().setClosedImage(closedHostIcon);
            item.setFolderAllowed(true);
            item.setChildrenAllowed(true);
            hostBox.updateItem(item);
            hostBox.defer(false);
            break;
        }
    }

}// End of hostContacted.

/**
 * HostStateListener method that will be called when an attempt to
 * connect to an agent failed.<br>
 *
 * @param hostName The host to which a connection was attempted.
 **/
public void hostNotContacted(String hostName) {

    // Removing a name that is not in the list does nothing, so repeated failure notices are
    // harmless.
    activeHosts.removeElement(hostName);

    /*
     * Change the host to "down".
     */
    Vector items = hostBox.getItems();
    // Only the first item whose display name matches is changed.
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (item.getName().equals(hostName)) {
            hostBox.defer(true);
            // If the failed host is the open one, its folder is closed and userBox is emptied,
            // because its users can no longer be listed.
            if (item.getFolderOpen()) {
                hostView.changeOpenState(item);
                userBox.removeAllItems();
                userLabel.setText(ResourceFile.
                  getString(ancestors, "defaultUserLabelStr"));
            }
            // The no-agent icon replaces both folder images, and the item can no longer be opened
            // or expanded until hostContacted restores it.
            item.getOutlineDetail().setBothImages(hostNoAgentIcon);
            item.setFolderAllowed(false);
            item.setChildrenAllowed(false);
            hostBox.updateItem(item);
            hostBox.defer(false);
            break;
        }
    }

}// End of hostNotContacted.

/**
 * HostStateListener method that will be called when the state of
 * an agent is unknown.<br>
 *
 * @param hostName The host to which a connection was attempted.
 **/
public void hostUnknown(String hostName) {

    // Same steps as hostNotContacted, except that the host shows the unknown icon instead of the
    // no-agent icon.
    activeHosts.removeElement(hostName);

    /*
     * Change the host to "unknown".
     */
    Vector items = hostBox.getItems();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (item.getName().equals(hostName)) {
            hostBox.defer(true);
            if (item.getFolderOpen()) {
                hostView.changeOpenState(item);
                userBox.removeAllItems();
                userLabel.setText(ResourceFile.
                  getString(ancestors, "defaultUserLabelStr"));
            }
            item.getOutlineDetail().setBothImages(hostUnknownIcon);
            item.setFolderAllowed(false);
            item.setChildrenAllowed(false);
            hostBox.updateItem(item);
            hostBox.defer(false);
            break;
        }
    }

}// End of hostUnknown.

/**
 * PasteChangeListener method that will be called if anything
 * changes in the PasteBuffer. This method calls handleSelect
 * to update the buttons and menu items.
 * <br>
 **/
public void pasteStateChanged() {

    // Called by the PasteBuffer only between activate and deactivate, since the listener is
    // registered and removed there.
    handleSelect();

}// End of pasteStateChanged.

/**
 * ActionListener method for the AgentPanel.<br>
 *
 * @param e ActionEvent passed in by the system.
 **/
public void actionPerformed(ActionEvent e) {

    // One handler serves every control for a command. For example, cutMI, cutTBB, hostCutMI and
    // userCutMI all call handleCut.
    Object src = e.getSource();
    if (src == loginMI || src == loginTBB)
        handleLogin();
    else if (src == loadHostMI || src == loadHostTBB ||
      src == hostLoadHostMI)
        handleLoadHost();
    else if (src == closeHostMI)
        handleCloseHosts();
    else if (src == printMI || src == printTBB)
        handlePrint();
    else if (src == newUserMI || src == newUserTBB || src == hostNewUserMI)
        handleNewUser();
    else if (src == saveStateMI)
        handleSaveState();
    else if (src == restartMI)
        handleRestart();
    else if (src == downloadMI)
        handleDownloadAgent();
    else if (src == propMI || src == propTBB || src == hostPropMI)
        handleProperty();
    else if (src == cutMI || src == cutTBB || src == hostCutMI ||
      src == userCutMI)
        handleCut();
    else if (src == copyMI || src == copyTBB || src == hostCopyMI ||
      src == userCopyMI)
        handleCopy();
    else if (src == pasteMI || src == pasteTBB || src == hostPasteMI)
        handlePaste();
    else if (src == deleteMI || src == deleteTBB || src == hostDeleteMI ||
      src == userDeleteMI)
        handleDelete();
    else if (src == selectAllMI || src == userSelectAllMI) {
        // Select All applies only to the user box. hostBox is cleared first to keep the selection
        // in one box.
        hostBox.deselectAll();
        userBox.selectAll();
        handleSelect();
    }
    else if (src == deselectAllMI) {
        // The main Deselect All clears both boxes. The popup variants below each clear only their
        // own box.
        hostBox.deselectAll();
        userBox.deselectAll();
        handleSelect();
    }
    else if (src == hostDeselectAllMI) {
        hostBox.deselectAll();
        handleSelect();
    }
    else if (src == userDeselectAllMI) {
        userBox.deselectAll();
        handleSelect();
    }
    else if (src == expandMI)
        handleExpand();
    else if (src == collapseMI)
        handleCollapse();
    else if ((src == refreshMI)||(src==hostRefreshMI) || src == refreshTBB)
        handleRefreshHosts();
    else if (src == msgMI)
        handleMessageViewer();

}// End of actionPerformed.

/**
 * Method that gets called when the view becomes visible.<br>
 **/
public void activate() {

    // Only get the hosts and add if not initialized already.
    if (!initialized) {
        // Runs once per panel. Hosts stored by HostDialog are resolved, added and each given an
        // info thread. Names that cannot be resolved are skipped without a message.
        hostBox.defer(true);
        Vector hostAddrs = HostDialog.GetHosts();
        CglMessageContainer msg = new CglMessageContainer();
        for (int i = 0; i < hostAddrs.size(); i++) {
            String hostName = hostAddrs.elementAt(i).toString();
            try {
                InetAddress hostAddr = InetAddress.getByName(hostName);
                ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                if (hostItem != null)
                    getInfoInThread(hostItem, msg);
            }
            catch (Exception e) {}
        }
        hostBox.defer(false);
        if (msg.notEmpty())
            CglMessageDialog.getMessageDialog(this, msg);
        // Set only after the first load, so later activations skip the reload and keep the current
        // host list.
        initialized = true;
    }

    // The paste listener is added on every activation and removed in deactivate, so only the
    // visible panel follows paste buffer changes.
    PasteBuffer.GetPasteBuffer().addPasteChangeListener(this);
    pasteStateChanged();
    handleSelect();

}// End of activate.

/**
 * Method that gets called when the view is about to be switched.
 **/
public void deactivate() {

    // Undoes the registration made in activate.
    PasteBuffer.GetPasteBuffer().removePasteChangeListener(this);

}// End of deactivate.

/**
 * Method that adds items to the file menu.<br>
 *
 * @param fileMenu The file menu.
 **/
public void addFileMenuItems(CglMenu fileMenu) {

    // Items are created only on the first call and added again on later calls, so the fields read
    // by handleSelect always refer to the same objects. Login starts disabled until handleSelect
    // sees exactly one host.
    if (loginMI == null) {
        loginMI = new CglMenuItem("loginMI", this);
        loginMI.addActionListener(this);
        loginMI.setEnabled(false);

        loadHostMI = new CglMenuItem("loadHostMI", this);
        loadHostMI.addActionListener(this);

        closeHostMI = new CglMenuItem("closeHostMI", this);
        closeHostMI.addActionListener(this);
        closeHostMI.setEnabled(false);

            // print menu item of the file menu
            printMI=new CglMenuItem("printMI",this);
            printMI.addActionListener(this);
    }

    // The menu shows login, then load and close host, and print at the bottom, each group split by
    // a separator.
    fileMenu.addToParent(loginMI);
    fileMenu.addSeparator();

    fileMenu.addToParent(loadHostMI);
    fileMenu.addToParent(closeHostMI);

    // print goes at the bottom of the menu, after a separator
    fileMenu.addSeparator();
    fileMenu.addToParent(printMI);

}// End of addFileMenuItems.

/**
 * Method that adds items to the object menu.<br>
 *
 * @param objectMenu The object menu.
 **/
public void addObjectMenuItems(CglMenu objectMenu) {

    // Object commands start disabled. handleSelect enables them when at least one idle host is
    // selected.
    if (newUserMI == null) {
        newUserMI = new CglMenuItem("newUserMI", this);
        newUserMI.addActionListener(this);
        newUserMI.setEnabled(false);

        saveStateMI = new CglMenuItem("saveStateMI", this);
        saveStateMI.addActionListener(this);
        saveStateMI.setEnabled(false);

        restartMI = new CglMenuItem("restartMI", this);
        restartMI.addActionListener(this);
        restartMI.setEnabled(false);

        downloadMI = new CglMenuItem("downloadMI", this);
        downloadMI.addActionListener(this);
        downloadMI.setEnabled(false);
    }

    // These items are added in the same order on every call.
    objectMenu.addToParent(newUserMI);
    objectMenu.addToParent(saveStateMI);
    objectMenu.addToParent(restartMI);
    objectMenu.addToParent(downloadMI);

}// End of addObjectMenuItems.

/**
 * Method that adds items to the edit menu.<br>
 *
 * @param editMenu The edit menu.
 **/
public void addEditMenuItems(CglMenu editMenu) {

    // Edit commands all start disabled and depend on the selection and the paste buffer state
    // computed in handleSelect.
    if (propMI == null) {
        propMI = new CglMenuItem("propMI", this);
        propMI.setEnabled(false);
        propMI.addActionListener(this);

        cutMI = new CglMenuItem("cutMI", this);
        cutMI.addActionListener(this);
        cutMI.setEnabled(false);

        copyMI = new CglMenuItem("copyMI", this);
        copyMI.addActionListener(this);
        copyMI.setEnabled(false);

        pasteMI = new CglMenuItem("pasteMI", this);
        pasteMI.addActionListener(this);
        pasteMI.setEnabled(false);

        deleteMI = new CglMenuItem("deleteMI", this);
        deleteMI.addActionListener(this);
        deleteMI.setEnabled(false);

        selectAllMI = new CglMenuItem("selectAllMI", this);
        selectAllMI.addActionListener(this);
        selectAllMI.setEnabled(false);

        deselectAllMI = new CglMenuItem("deselectAllMI", this);
        deselectAllMI.addActionListener(this);
        deselectAllMI.setEnabled(false);

        expandMI = new CglMenuItem("expandMI", this);
        expandMI.addActionListener(this);
        expandMI.setEnabled(false);

        collapseMI = new CglMenuItem("collapseMI", this);
        collapseMI.addActionListener(this);
        collapseMI.setEnabled(false);
    }

    // Separators group properties, clipboard commands, delete, selection commands and
    // expand/collapse.
    editMenu.addToParent(propMI);
    editMenu.addSeparator();
    editMenu.addToParent(cutMI);
    editMenu.addToParent(copyMI);
    editMenu.addToParent(pasteMI);
    editMenu.addSeparator();
    editMenu.addToParent(deleteMI);
    editMenu.addSeparator();
    editMenu.addToParent(selectAllMI);
    editMenu.addToParent(deselectAllMI);
    editMenu.addSeparator();
    editMenu.addToParent(expandMI);
    editMenu.addToParent(collapseMI);

}// End of addEditMenuItems.

/**
 * Method that adds items to the view menu.<br>
 *
 * @param viewMenu The view menu.
 **/
public void addViewMenuItems(CglMenu viewMenu) {

    // Refresh is created disabled. handleSelect enables it when at least one idle host is
    // selected.
    if (refreshMI == null) {
        refreshMI = new CglMenuItem("refreshMI", this);
        refreshMI.addActionListener(this);
        refreshMI.setEnabled(false);
    }
    viewMenu.addToParent(refreshMI);

}// End of addViewMenuItems.

/**
 * Method that adds items to the tools menu.<br>
 *
 * @param toolsMenu The tools menu.
 **/
public void addToolsMenuItems(CglMenu toolsMenu) {

    // The message viewer item is never disabled, because it does not depend on a selection.
    if (msgMI == null) {
        msgMI = new CglMenuItem("msgMI", this);
        msgMI.addActionListener(this);
    }
    toolsMenu.addToParent(msgMI);

}// End of addToolsMenuItems.

/**
 * Method that adds items to the options menu.<br>
 *
 * @param optionsMenu The options menu.
 **/
public void addOptionsMenuItems(CglMenu optionsMenu) {

    // None to add.

}// End of addOptionsMenuItems.

/**
 * Method that adds items to the display options menu.<br>
 *
 * @param optionsMenu The display options menu.
 **/
public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {

    // None to add.

}// End of addDisplayOptionsMenuItems.

/**
 * Method that adds items to the toolbar.<br>
 *
 * @param toolBar The toolbar.
 **/
public void addToolBarItems(CglToolBar toolBar) {

    // The print and load-host buttons start enabled because they do not depend on a selection.
    // Login and new-user wait for handleSelect.
    if (loginTBB == null) {
        loginTBB = new CglButton("loginTBB", this);
        loginTBB.addActionListener(this);
        loginTBB.setEnabled(false);

            // print toolbar button
            printTBB=new CglButton("printTBB",this);
            printTBB.addActionListener(this);

        loadHostTBB = new CglButton("loadHostTBB", this);
        loadHostTBB.addActionListener(this);

        newUserTBB = new CglButton("newUserTBB", this);
        newUserTBB.addActionListener(this);
        newUserTBB.setEnabled(false);
    }

    toolBar.addToParent(loginTBB);
    toolBar.addToParent(printTBB);

    toolBar.addToParent(loadHostTBB);
    toolBar.addToParent(newUserTBB);

}// End of addToolBarItems.

/**
 * Method that adds items to the edit toolbar.<br>
 *
 * @param editToolBar The edit toolbar.
 **/
public void addEditToolBarItems(CglToolBar editToolBar) {

    // Edit toolbar buttons mirror the edit menu and share its enabled rules in handleSelect.
    if (propTBB == null) {
        propTBB = new CglButton("propTBB", this);
        propTBB.addActionListener(this);
        propTBB.setEnabled(false);

        cutTBB = new CglButton("cutTBB", this);
        cutTBB.addActionListener(this);
        cutTBB.setEnabled(false);

        copyTBB = new CglButton("copyTBB", this);
        copyTBB.addActionListener(this);
        copyTBB.setEnabled(false);

        pasteTBB = new CglButton("pasteTBB", this);
        pasteTBB.addActionListener(this);
        pasteTBB.setEnabled(false);

        deleteTBB = new CglButton("deleteTBB", this);
        deleteTBB.addActionListener(this);
        deleteTBB.setEnabled(false);

        refreshTBB = new CglButton("refreshTBB", this);
        refreshTBB.addActionListener(this);
        refreshTBB.setEnabled(false);
    }

    editToolBar.addToParent(propTBB);
    editToolBar.addToParent(cutTBB);
    editToolBar.addToParent(copyTBB);
    editToolBar.addToParent(pasteTBB);
    editToolBar.addToParent(deleteTBB);
    editToolBar.addToParent(refreshTBB);

}// End of addEditToolBarItems.

/**
 * Method that adds items to the right (overflow) toolbar.<br>
 *
 * @param rightToolBar The right (overflow) toolbar.
 **/
public void addRightToolBarItems(CglToolBar rightToolBar) {

    // None to add.

}// End of addRightToolBarItems.

/**
 * Method that creates the controls unique to this panel.<br>
 **/
public void createControls() {

    // hostBox is created below, so this guard makes repeated calls return immediately and keeps
    // the controls from being built twice.
    if (hostBox != null)
        return;

    // Each icon is read through ImageFile.readStandardIcon from a file name and a directory looked
    // up in the resource file.
    String iconName = ResourceFile.getString(ancestors, "busyIconName",
      "folder_busy.gif");
    String iconDir = ResourceFile.getString(ancestors, "busyIconDir", null);
    busyIcon = ImageFile.readStandardIcon(iconDir, iconName);

    iconName = ResourceFile.getString(ancestors, "openHostIconName",
      "folder_computer_open.gif");
    iconDir = ResourceFile.getString(ancestors, "openHostIconDir", null);
    openHostIcon = ImageFile.readStandardIcon(iconDir, iconName);

    iconName = ResourceFile.getString(ancestors, "closedHostIconName",
      "folder_computer.gif");
    iconDir = ResourceFile.getString(ancestors, "closedHostIconDir", null);
    closedHostIcon = ImageFile.readStandardIcon(iconDir, iconName);
    
    iconName = ResourceFile.getString(ancestors, "hostUnknownIconName",
        "computer_query.gif");
      iconDir = ResourceFile.getString(ancestors, "hostUnknownIconDir", null);
      hostUnknownIcon = ImageFile.readStandardIcon(iconDir, iconName);

    iconName = ResourceFile.getString(ancestors, "hostNoAgentIconName",
      "computer_xout.gif");
    iconDir = ResourceFile.getString(ancestors, "hostNoAgentIconDir", null);
    hostNoAgentIcon = ImageFile.readStandardIcon(iconDir, iconName);

    iconName = ResourceFile.getString(ancestors, "userIconName",
      "user.gif");
    iconDir = ResourceFile.getString(ancestors, "userIconDir", null);
    userIcon = ImageFile.readStandardIcon(iconDir, iconName);

    // The left half holds the host panel, with minimum size 50x50 and preferred size 300x300. The
    // user panel on the right gets the same sizes, so the split starts roughly even.
    CglPanel hostPanel = new CglPanel("hostPanel", this);
    hostPanel.setMinimumSize(new Dimension(50, 50));
    hostPanel.setPreferredSize(new Dimension(300, 300));
    setLeftComponent(hostPanel);
    CglFormLayout hfl = new CglFormLayout(hostPanel, "hostPanel");
    hostPanel.setLayout(hfl);

    // adminLabel is pinned to the top, left and right. hostBox is placed 5 pixels below it and
    // pinned to the other edges, so it fills the rest of the panel.
    CglLabel adminLabel = new CglLabel("adminLabel", hostPanel);
    hostPanel.addToParent(adminLabel);
    hfl.setTopToParent(adminLabel);
    hfl.setLeftToParent(adminLabel);
    hfl.setRightToParent(adminLabel);

    // Six filter objects, one per host column, in the order GetInfoThread fills a host row: host
    // name, agent version, OS name, OS version, OS release and start date.
    Vector filterObjs = new Vector(6);
    String title = ResourceFile.getString(ancestors, "hostTitle");
    filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    title = ResourceFile.getString(ancestors, "agentTitle");
    filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    title = ResourceFile.getString(ancestors, "osNameTitle");
    filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    title = ResourceFile.getString(ancestors, "osVerTitle");
    filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    title = ResourceFile.getString(ancestors, "osRelTitle");
    filterObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    title = ResourceFile.getString(ancestors, "startTitle");
    // The start column uses DATE_TYPE while the other columns use STRING_TYPE, which matches the
    // date format set on the box below.
    filterObjs.addElement(new FilterObject(title, FilterObject.DATE_TYPE));

    // The host box shows hosts as folders whose children are their users.
    hostBox = new ViewBox("hostBox", hostPanel);
    hostBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    // MULTIPLE_SELECT is shared by both boxes, and multiple selections are expected throughout the
    // handlers.
    hostBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    // The panel listens to both the selection and action events and the outline events (children,
    // descendants, filter) of hostBox.
    hostBox.addViewBoxListener(this);
    hostBox.addOutlineViewListener(this);
    hostBox.setFilterObjects(filterObjs);
    // The start date column is formatted with the default date-time format in the local time zone.
    DateFormat df = DateFormat.getDateTimeInstance();
    df.setTimeZone(TimeZone.getDefault());
    hostBox.setDateFormat(df);
    // The gesture recognizer and the drop target are attached to the box's drag-source component,
    // which is why the drag handlers use that component's parent to find the box. Gestures allow
    // both move and copy.
    DragSource d = new DragSource();
    d.createDefaultDragGestureRecognizer(hostBox.getDragSourceComponent(),
      DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
    new DropTarget(hostBox.getDragSourceComponent(), this);
    hostPanel.addToParent(hostBox);
    hfl.setTopTo(hostBox, adminLabel, 5);
    hfl.setBottomToParent(hostBox);
    hfl.setLeftToParent(hostBox);
    hfl.setRightToParent(hostBox);

    // With double-click open set, opening a host by double-click is possible; the opened host is
    // the one getOpenItem() returns elsewhere.
    CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
    defs.drawFirst = true;
    hostView = new OutlineDetailView(hostBox, defs);
    hostView.setDoubleClickOpen(true);
    hostView.setColLineStyle(FieldView.NO_LINES);
    hostView.setRowLineStyle(FieldView.NO_LINES);
    hostView.setRowLineWidth(0);
    hostView.setStretchLastColumn(true);
    // Columns 1 to 4 are centred. The first column and the last one, which stretches to fill the
    // width, keep their default alignment.
    hostView.setColumnAlignment(1, FieldString.CENTER);
    hostView.setColumnAlignment(2, FieldString.CENTER);
    hostView.setColumnAlignment(3, FieldString.CENTER);
    hostView.setColumnAlignment(4, FieldString.CENTER);
    hostBox.setCurrentView(hostView);

    CglPanel userPanel = new CglPanel("userPanel", this);
    userPanel.setMinimumSize(new Dimension(50, 50));
    userPanel.setPreferredSize(new Dimension(300, 300));
    setRightComponent(userPanel);
    CglFormLayout ufl = new CglFormLayout(userPanel, "userPanel");
    userPanel.setLayout(ufl);
    userLabel = new CglLabel("userLabel", userPanel);
    userPanel.addToParent(userLabel);
    ufl.setTopToParent(userLabel);
    ufl.setLeftToParent(userLabel);
    ufl.setRightToParent(userLabel);

    // userBox gets only a ViewBoxListener, no outline listener, because its items are flat icons.
    // viewBoxAction returns early for events from this box.
    userBox = new ViewBox("userBox", userPanel);
    userBox.setBorder(new EtchedBorder());
    userBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    userBox.addViewBoxListener(this);
    // A second DragSource gives userBox its own move-or-copy gesture recognizer, reporting to the
    // same panel.
    d = new DragSource();
    d.createDefaultDragGestureRecognizer(userBox.getDragSourceComponent(),
      DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
    new DropTarget(userBox.getDragSourceComponent(), this);
    userPanel.addToParent(userBox);
    ufl.setTopTo(userBox, userLabel, 5);
    ufl.setLeftToParent(userBox);
    ufl.setRightToParent(userBox);
    ufl.setBottomToParent(userBox);

    userView = new IconView(userBox);
    userBox.setCurrentView(userView);

    // The host popup's items reuse the same resource names as the main menu items. Except for load
    // host, they start disabled until handleSelect runs.
    CglPopupMenu hostPopup = new CglPopupMenu("hostPopup", this);
    hostBox.add(hostPopup);
    hostBox.setPopupMenu(hostPopup);

    hostLoadHostMI = new CglMenuItem("loadHostMI", hostPopup);
    hostLoadHostMI.addActionListener(this);
    hostPopup.addToParent(hostLoadHostMI);

    hostNewUserMI = new CglMenuItem("newUserMI", hostPopup);
    hostNewUserMI.addActionListener(this);
    hostNewUserMI.setEnabled(false);
    hostPopup.addToParent(hostNewUserMI);

    hostPopup.addSeparator();

    hostPropMI = new CglMenuItem("propMI", hostPopup);
    hostPropMI.addActionListener(this);
    hostPropMI.setEnabled(false);
    hostPopup.addToParent(hostPropMI);

    hostPopup.addSeparator();

    hostCutMI = new CglMenuItem("cutMI", hostPopup);
    hostCutMI.addActionListener(this);
    hostCutMI.setEnabled(false);
    hostPopup.addToParent(hostCutMI);

    hostCopyMI = new CglMenuItem("copyMI", hostPopup);
    hostCopyMI.addActionListener(this);
    hostCopyMI.setEnabled(false);
    hostPopup.addToParent(hostCopyMI);

    hostPasteMI = new CglMenuItem("pasteMI", hostPopup);
    hostPasteMI.addActionListener(this);
    hostPasteMI.setEnabled(false);
    hostPopup.addToParent(hostPasteMI);

    hostPopup.addSeparator();

    hostDeleteMI = new CglMenuItem("deleteMI", hostPopup);
    hostDeleteMI.addActionListener(this);
    hostDeleteMI.setEnabled(false);
    hostPopup.addToParent(hostDeleteMI);

    hostPopup.addSeparator();

    hostDeselectAllMI = new CglMenuItem("deselectAllMI", hostPopup);
    hostDeselectAllMI.addActionListener(this);
    hostDeselectAllMI.setEnabled(false);
    hostPopup.addToParent(hostDeselectAllMI);

    hostRefreshMI = new CglMenuItem("refreshMI", hostPopup);
    hostRefreshMI.addActionListener(this);
    hostRefreshMI.setEnabled(false);
    hostPopup.addToParent(hostRefreshMI);

    // The user popup offers only cut, copy, delete and selection commands, because hosts cannot be
    // acted on from the user box.
    userPopup = new CglPopupMenu("userPopup", this);
    userBox.add(userPopup);
    userBox.setPopupMenu(userPopup);

    userCutMI = new CglMenuItem("cutMI", userPopup);
    userCutMI.addActionListener(this);
    userCutMI.setEnabled(false);
    userPopup.addToParent(userCutMI);

    userCopyMI = new CglMenuItem("copyMI", userPopup);
    userCopyMI.addActionListener(this);
    userCopyMI.setEnabled(false);
    userPopup.addToParent(userCopyMI);

    userPopup.addSeparator();

    userDeleteMI = new CglMenuItem("deleteMI", userPopup);
    userDeleteMI.addActionListener(this);
    userDeleteMI.setEnabled(false);
    userPopup.addToParent(userDeleteMI);

    userPopup.addSeparator();

    userSelectAllMI = new CglMenuItem("selectAllMI", userPopup);
    userSelectAllMI.addActionListener(this);
    userSelectAllMI.setEnabled(false);
    userPopup.addToParent(userSelectAllMI);

    userDeselectAllMI = new CglMenuItem("deselectAllMI", userPopup);
    userDeselectAllMI.addActionListener(this);
    userDeselectAllMI.setEnabled(false);
    userPopup.addToParent(userDeselectAllMI);

    // The panel registers for host state notices last, after the icons, hostBox and userBox exist,
    // because every state callback uses them.
    AgentUtility.AddHostStateListener(this);

}// End of createControls.

/**
 * Method that deletes the given users from their hosts.<br>
 *
 * @param users Table of host addresses to vectors of user names.
 * @return True if every delete was started, so the cut data may leave the paste buffer.
 **/
public boolean cutUsers(Hashtable users) {

    // Each host address in the table is matched against hostBox items with equals. Addresses that
    // are no longer listed are skipped without an error.
    CglConstants.busyCursor(true);
    Enumeration hosts = users.keys();
    Vector hostItems = hostBox.getItems();
    CglMessageContainer msg = new CglMessageContainer();
    while (hosts.hasMoreElements()) {
        InetAddress addr = (InetAddress)hosts.nextElement();
        for (int i = 0; i < hostItems.size(); i++) {
            ViewBoxItem hostItem = (ViewBoxItem)hostItems.elementAt(i);
            if (addr.equals(hostItem.getData())) {
                Vector userList = (Vector)users.get(addr);
                // Only the first item with a matching address is used. The deletion itself runs in
                // DeleteUsersThread, and this only starts it.
                deleteUsersInThread(hostItem, userList, msg);
                break;
            }
        }
    }
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    // The result reports whether every delete thread started. Whether the remote deletion
    // succeeded is not known at this point.
    return !msg.notEmpty();

}// End of cutUsers.

/**
 * Method that opens the login editor for the first selected host.<br>
 **/
protected void handleLogin() {

    // Only the first selected idle host item is used. Selected users, whose data is a String, are
    // passed over.
    CglConstants.busyCursor(true);
    Vector selItems = hostBox.getSelectedItems();
    for (int i = 0; selItems != null && i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof InetAddress) {
            EditAuthDialog.GetEditor(parentFrame, item.getName());
            break;
        }
    }
    CglConstants.busyCursor(false);

}// End of handleLogin.

/**
 * Method that shows the dialog for loading hosts.<br>
 **/
protected void handleLoadHost() {

    // The dialog and its apply listener are built once. On apply, each address is added, reusing
    // an existing item if there is one, and given an info thread, with errors shown over
    // parentFrame.
    CglConstants.busyCursor(true);
    if (hostDialog == null) {
        hostDialog = new HostDialog(parentFrame);
        hostDialog.setIntroLabel(ResourceFile.
          getString(ancestors, "adminLoadHostStr"));
        hostDialog.addCglWindowListener(new CglWindowAdapter() {
            public void windowApply(CglWindowEvent event) {
                CglMessageContainer msg = new CglMessageContainer();
                HostDialog hd = (HostDialog)event.getWindow();
                Vector addrs = hd.getInetAddresses();
                for (int i = 0; i < addrs.size(); i++) {
                    InetAddress hostAddr = (InetAddress)addrs.elementAt(i);
                    ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                    if (hostItem != null)
                        getInfoInThread(hostItem, msg);
                }
                if (msg.notEmpty())
                    CglMessageDialog.getMessageDialog(parentFrame, msg);
            }
        });
    }
    // A later call only shows the dialog again or brings it to the front.
    if (!hostDialog.isVisible())
        hostDialog.setVisible(true);
    else
        hostDialog.toFront();
    CglConstants.busyCursor(false);

}// End of handleLoadHost.

/**
 * Method that removes the selected hosts from the host box.<br>
 **/
protected void handleCloseHosts() {

    // Busy hosts stay in the list, so a running thread's host item remains in hostBox. Selected
    // user items are ignored.
    CglConstants.busyCursor(true);
    hostBox.defer(true);
    Vector v = hostBox.getSelectedItems();
    for (int i = 0; i < v.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof InetAddress) {
            // If the closed host is the open one, userBox is emptied and its label reset before
            // the folder is closed and the item removed.
            if (hostView.getOpenItem() == item) {
                userBox.defer(true);
                userBox.removeAllItems();
                userLabel.setText(ResourceFile.
                  getString(ancestors, "defaultUserLabelStr"));
                userBox.defer(false);
                hostView.changeOpenState(item);
            }
            hostBox.removeItem(item);
        }
    }
    hostBox.defer(false);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handleCloseHosts.

/**
 * Method that shows the print dialog for the host box.<br>
 **/
protected void handlePrint() {

    CglConstants.busyCursor(true);
    // The print dialog is given only hostBox, so the user box is never part of the printout.
    if (pvd == null) {
        Vector view_boxes = new Vector(1);
        view_boxes.addElement(hostBox);
        pvd = new PrintViewDialog(parentFrame);
        pvd.setData(view_boxes);
    }
    if (pvd.isVisible())
        pvd.toFront();
    else
        pvd.setVisible(true);
    CglConstants.busyCursor(false);

}// End of handlePrint.

/**
 * Method that shows the dialog for adding users to the selected
 * hosts.<br>
 **/
protected void handleNewUser() {

    // Only idle host items count. If none are selected, no dialog is shown.
    Vector items = hostBox.getSelectedItems();
    Vector selItems = new Vector();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem hostItem = (ViewBoxItem)items.elementAt(i);
        if (!hostItem.isBusy() && hostItem.getData() instanceof InetAddress)
            selItems.addElement(hostItem);
    }
    if (selItems.size() == 0)
        return;

    Vector hostItems = hostBox.getItems();
    CglConstants.busyCursor(true);

    // Collect all user names known on any host.
    Vector knownUsers = new Vector();
    // knownUsers gathers distinct user names from every host's children, in first-seen order. For
    // example, hosts with [a, b] and [b, c] give [a, b, c], which are offered in the dialog.
    for (int i = 0; i < hostItems.size(); i++) {
        ViewBoxItem hostItem = (ViewBoxItem)hostItems.elementAt(i);
        Vector kids = hostItem.getChildren();
        for (int j = 0; kids != null && j < kids.size(); j++) {
            ViewBoxItem userItem = (ViewBoxItem)kids.elementAt(j);
            String userName = userItem.getName();
            if (!knownUsers.contains(userName))
                knownUsers.addElement(userName);
        }
    }

    // The apply listener reads the hosts from the dialog itself, so the set passed by
    // setHostsAndUsers on later calls is used.
    if (userDialog == null) {
        userDialog = new UserDialog(parentFrame, selItems, knownUsers);
        userDialog.addCglWindowListener(new CglWindowAdapter() {
            public void windowApply(CglWindowEvent event) {
                CglConstants.busyCursor(true);
                UserDialog ud = (UserDialog)event.getWindow();
                Vector tmpItems = ud.getItems();
                CglMessageContainer msg = new CglMessageContainer();
                for (int i = 0; i < tmpItems.size(); i++) {
                    ViewBoxItem hostItem = (ViewBoxItem)tmpItems.elementAt(i);
                    // A host removed from hostBox while the dialog was open no longer has a view
                    // box and is skipped.
                    if (hostItem.getViewBox() != null)
                        addNewUsersInThread(hostItem, ud.getUserNames(), msg);
                }
                if (msg.notEmpty())
                    CglMessageDialog.getMessageDialog(parentFrame, msg);
                CglConstants.busyCursor(false);
            }
        });
        userDialog.setVisible(true);
    }
    else {
        userDialog.setHostsAndUsers(selItems, knownUsers);
        if (!userDialog.isVisible())
            userDialog.setVisible(true);
        else
            userDialog.toFront();
    }
    CglConstants.busyCursor(false);

}// End of handleNewUser.

/**
 * Method that saves the state of the selected agents.<br>
 **/
protected void handleSaveState() {

    // One SaveStateThread is started per idle selected host. Unlike the refresh, add and delete
    // helpers, the host is marked busy only when the thread's work calls disableBranch.
    Vector items = hostBox.getSelectedItems();
    CglConstants.busyCursor(true);
    CglMessageContainer msg = new CglMessageContainer();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof InetAddress) {
            try {
                CglThread t = new SaveStateThread(this, statusBar, item);
                t.start();
            }
            catch (Exception e) {
                String errMsg = ResourceFile.getParameterizedString(ancestors,
                  "saveStateThreadErr", item.getName(),
                  "saveStateThreadErr %s");
                msg.addExceptionMessage(errMsg, e);
            }
        }
    }
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handleSaveState.

/**
 * Method that restarts the selected agents.<br>
 **/
protected void handleRestart() {

    // One RestartHostThread is started per idle selected host. As with save state, the host
    // becomes busy only inside the thread's work.
    Vector items = hostBox.getSelectedItems();
    CglConstants.busyCursor(true);
    CglMessageContainer msg = new CglMessageContainer();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof InetAddress) {
            try {
                CglThread t = new RestartHostThread(this, statusBar, item);
                t.start();
            }
            catch (Exception e) {
                String errMsg = ResourceFile.getParameterizedString(ancestors,
                  "restartHostThreadErr", item.getName(),
                  "restartHostThreadErr %s");
                msg.addExceptionMessage(errMsg, e);
            }
        }
    }
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handleRestart.

/**
 * Method that shows the update manager for the selected hosts.<br>
 **/
protected void handleDownloadAgent() {

    // Host names, not addresses, are passed on. updateMgr keeps the hosts from earlier calls and
    // receives the new ones through addHosts.
    Vector items = hostBox.getSelectedItems();
    Vector hosts = new Vector();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof InetAddress)
            hosts.addElement(item.getName());
    }
    if (hosts.size() == 0)
        return;

    CglConstants.busyCursor(true);
    if (updateMgr == null)
        updateMgr = new MoUpdateMgr(parentFrame);
    updateMgr.addHosts(hosts);
    if (updateMgr.isVisible())
        updateMgr.toFront();
    else
        updateMgr.setVisible(true);
    CglConstants.busyCursor(false);

}// End of handleDownloadAgent.

/**
 * Method that shows the properties of the selected host.<br>
 **/
protected void handleProperty() {

    CglConstants.busyCursor(true);
    // A new property dialog is built for the selected item on every call and is not kept.
    ViewBoxItem item = hostBox.getSelectedItem();
    if (!item.isBusy()) {
        AgentPropertyDialog apd = new AgentPropertyDialog(parentFrame,
          item.getName());
        apd.setVisible(true);
    }
    CglConstants.busyCursor(false);

}// End of handleProperty.

/**
 * Method that cuts the selected users into the paste buffer.<br>
 **/
protected void handleCut() {

    // Users are grouped by host address the same way as in dragGestureRecognized, but only users
    // are taken. Selected hosts contribute nothing, and busy users are skipped.
    CglConstants.busyCursor(true);
    Vector selItems = hostBox.getSelectedItems();
    ViewBoxItem hostItem = null;
    if (selItems.size() == 0) {
        selItems = userBox.getSelectedItems();
        hostItem = hostView.getOpenItem();
    }
    Hashtable selData = new Hashtable();
    for (int i = 0; i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (!item.isBusy() && item.getData() instanceof String) {
            ViewBoxItem parentItem = hostItem;
            if (parentItem == null) {
                parentItem = item.getParent();
                if (parentItem == null)
                    continue;
            }
            InetAddress addr = (InetAddress)parentItem.getData();
            Vector userList = (Vector)selData.get(addr);
            if (userList == null) {
                userList = new Vector();
                selData.put(addr, userList);
            }
            userList.addElement(item.getData());
        }
    }
    // Nothing goes into the paste buffer when no user qualified.
    if (selData.size() > 0)
        PasteBuffer.GetPasteBuffer().cutInto(new UserBBData(this, selData));
    CglConstants.busyCursor(false);

}// End of handleCut.

/**
 * Method that copies the selected users or hosts into the paste
 * buffer.<br>
 **/
protected void handleCopy() {

    // Users take precedence: if any user qualifies, only users are copied and any selected hosts
    // are left out. Otherwise the selected hosts are copied as HostBBData.
    CglConstants.busyCursor(true);
    Vector selItems = hostBox.getSelectedItems();
    ViewBoxItem hostItem = null;
    if (selItems.size() == 0) {
        selItems = userBox.getSelectedItems();
        hostItem = hostView.getOpenItem();
    }
    Hashtable selUsers = new Hashtable();
    Vector selHosts = new Vector(selItems.size());
    for (int i = 0; i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (!item.isBusy()) {
            if (item.getData() instanceof String) {
                ViewBoxItem parentItem = hostItem;
                if (parentItem == null) {
                    parentItem = item.getParent();
                    if (parentItem == null)
                        continue;
                }
                InetAddress addr = (InetAddress)parentItem.getData();
                Vector userList = (Vector)selUsers.get(addr);
                if (userList == null) {
                    userList = new Vector();
                    selUsers.put(addr, userList);
                }
                userList.addElement(item.getData());
            }
            else if (item.getData() instanceof InetAddress)
                selHosts.addElement(item.getData());
        }
    }
    if (selUsers.size() > 0)
        PasteBuffer.GetPasteBuffer().copyInto(new UserBBData(this, selUsers));
    else if (selHosts.size() > 0)
        PasteBuffer.GetPasteBuffer().copyInto(new HostBBData(ancestors,
          selHosts));
    CglConstants.busyCursor(false);

}// End of handleCopy.

/**
 * Method that pastes hosts or users from the paste buffer.<br>
 **/
protected void handlePaste() {

    CglConstants.busyCursor(true);
    // getData(this) is matched by releaseData(this) on every path, including the early return for
    // an empty buffer.
    BBoardData bbd = PasteBuffer.GetPasteBuffer().getData(this);
    if (bbd == null) {
        PasteBuffer.GetPasteBuffer().releaseData(this);
        handleSelect();
        CglConstants.busyCursor(false);
        return;
    }

    CglMessageContainer msg = new CglMessageContainer();
    // The target for pasted users is the selected item, but only if it is an idle host. Otherwise
    // parentItem becomes null and user data is not pasted.
    ViewBoxItem parentItem = hostBox.getSelectedItem();
    if (parentItem != null && (!(parentItem.getData() instanceof InetAddress)
      || parentItem.isBusy()))
        parentItem = null;
    if (parentItem != null && parentItem.isBusy())
        parentItem = null;

    // Host data adds hosts whatever is selected. User data needs a target host. Plain strings lead
    // to a question when there is a target host. setSuccess(true) is called only after the
    // transfer data was read and used.
    if (bbd.isDataFlavorSupported(HostBBData.hostListFlavor)) {
        try {
            List l = (List)bbd.getTransferData(HostBBData.hostListFlavor);
            ListIterator li = l.listIterator();
            while (li.hasNext()) {
                InetAddress hostAddr = (InetAddress)li.next();
                ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                if (hostItem != null)
                    getInfoInThread(hostItem, msg);
            }
            bbd.setSuccess(true);
        }
        catch (Exception e) {}
    }
    else if (bbd.isDataFlavorSupported(HostBBData.inetAddrFlavor)) {
        try {
            InetAddress hostAddr = (InetAddress)bbd.
              getTransferData(HostBBData.inetAddrFlavor);
            ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
            if (hostItem != null)
                getInfoInThread(hostItem, msg);
            bbd.setSuccess(true);
        }
        catch (Exception e) {}
    }
    else if (bbd.isDataFlavorSupported(UserBBData.userListFlavor)) {
        // With no target host, user data is left unused and setSuccess is not called.
        if (parentItem != null) {
            try {
                List l = (List)bbd.getTransferData(UserBBData.userListFlavor);
                ListIterator li = l.listIterator();
                Vector users = new Vector(l.size());
                while (li.hasNext())
                    users.addElement(li.next().toString());
                addNewUsersInThread(parentItem, users, msg);
                bbd.setSuccess(true);
            }
            catch (Exception e) {}
        }
    }
    else if (bbd.isDataFlavorSupported(UserBBData.agentUserFlavor)) {
        if (parentItem != null) {
            try {
                String user = bbd.
                  getTransferData(UserBBData.agentUserFlavor).toString();
                Vector users = new Vector(1);
                users.addElement(user);
                addNewUsersInThread(parentItem, users, msg);
                bbd.setSuccess(true);
            }
            catch (Exception e) {}
        }
    }
    else if (bbd.isDataFlavorSupported(CglConstants.stringListDataFlavor)
      || bbd.isDataFlavorSupported(DataFlavor.stringFlavor) ||
      bbd.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {

        Vector items = null;
        if (bbd.isDataFlavorSupported(CglConstants.stringListDataFlavor)) {
            try {
                List l = (List)bbd.
                  getTransferData(CglConstants.stringListDataFlavor);
                ListIterator li = l.listIterator();
                items = new Vector(l.size());
                while (li.hasNext())
                    items.addElement(li.next().toString());
            }
            catch (Exception e) { items = null; }
        }
        else if (bbd.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String s = (String)bbd.getTransferData(DataFlavor.stringFlavor);
                items = new Vector(1);
                items.addElement(s);
            } catch (Exception e) {}
        }
        else {
            InputStream is = null;
            try {
                is =
                  (InputStream)bbd.getTransferData(DataFlavor.plainTextFlavor);
                InputStreamReader r = new InputStreamReader(is);
                StringWriter sw = new StringWriter();
                int c = 0;
                while ((c = r.read()) != -1)
                    sw.write(c);
                String s = sw.toString();
                items = new Vector(1);
                items.addElement(s);
            } catch (Exception e) {}
            finally {
                if (is != null) {
                    try { is.close(); } catch (Exception e2) {}
                }
            }
        }

        // With a target host the user is asked whether the strings are hosts or users. Without one
        // they are taken as host names without asking.
        if (items != null && parentItem != null) {
            String title = ResourceFile.getString(ancestors, "pasteQueryTitle");
            String message = ResourceFile.getString(ancestors, "pasteQueryMsg");
            int type = CglYesNoDialog.YES_TO_ONE | CglYesNoDialog.NO_TO_ONE |
              CglYesNoDialog.CANCELLED;
            int answer = CglYesNoDialog.getYesNoDialog("PasteQuery",
              this, title, message, type);

            if (answer == CglYesNoDialog.YES_TO_ONE)
                for (int i = 0; i < items.size(); i++) {
                    String hostName = items.elementAt(i).toString();
                    try {
                        InetAddress hostAddr = InetAddress.getByName(hostName);
                        ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                        if (hostItem != null)
                            getInfoInThread(hostItem, msg);
                        // Success is marked as soon as any host name resolves. For example,
                        // pasting "alpha" and "nosuch" where only alpha resolves marks success and
                        // reports one error.
                        bbd.setSuccess(true);
                    }
                    catch (Exception e) {
                        String err = ResourceFile.
                          getParameterizedString(ancestors,
                          "unknownDropHostErr", hostName,
                          "unknownDropHostErr %s");
                        msg.addErrorMessage(err);
                    }
                }
            else if (answer == CglYesNoDialog.NO_TO_ONE)
                addNewUsersInThread(parentItem, items, msg);
        }
        else if (items != null) {
            // No host selected, so the strings can only be host names.
            for (int i = 0; i < items.size(); i++) {
                String hostName = items.elementAt(i).toString();
                try {
                    InetAddress hostAddr = InetAddress.getByName(hostName);
                    ViewBoxItem hostItem = addHostItemToHostBox(hostAddr);
                    if (hostItem != null)
                        getInfoInThread(hostItem, msg);
                    bbd.setSuccess(true);
                }
                catch (Exception e) {
                    String err = ResourceFile.
                      getParameterizedString(ancestors,
                      "unknownDropHostErr", hostName,
                      "unknownDropHostErr %s");
                    msg.addErrorMessage(err);
                }
            }
        }
    }

    PasteBuffer.GetPasteBuffer().releaseData(this);
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handlePaste.

/**
 * Method that deletes the selected users from their hosts.<br>
 **/
protected void handleDelete() {

    // The hostBox selection is checked first. Only items with String data (users) are deleted;
    // selected hosts are ignored.
    CglConstants.busyCursor(true);
    Vector selItems = hostBox.getSelectedItems();
    if (selItems.size() == 0)
        selItems = userBox.getSelectedItems();

    CglMessageContainer msg = new CglMessageContainer();
    boolean askQuestion = true;
    String title = ResourceFile.getString(ancestors, "deleteTitle");

    // Group the selected users by host.
    Hashtable userHash = new Hashtable();
    for (int i = 0; i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (item.getData() instanceof String) {
            String ud = (String)item.getData();
            ViewBoxItem hostItem = null;
            // A user in hostBox belongs to its parent host. A user in userBox belongs to the open
            // host.
            if (item.getViewBox() == hostBox)
                hostItem = item.getParent();
            else if (item.getViewBox() == userBox)
                hostItem = hostView.getOpenItem();
            // Users of busy hosts are left out, so a host that is already working does not get a
            // second operation.
            if (!hostItem.isBusy()) {
                Vector userList = null;
                // userHash maps each host item to its user names in selection order. One question
                // is asked per host.
                if (!userHash.containsKey(hostItem)) {
                    userList = new Vector();
                    userHash.put(hostItem, userList);
                }
                else
                    userList = (Vector)userHash.get(hostItem);
                userList.addElement(ud);
            }
        }
    }

    Enumeration keys = userHash.keys();
    while (keys.hasMoreElements()) {
        ViewBoxItem hostItem = (ViewBoxItem)keys.nextElement();
        String hostName = hostItem.getName();
        Vector userList = (Vector)userHash.get(hostItem);
        boolean deleteIt = false;
        if (askQuestion) {
            // Builds the name list for the question: names are joined with ", " and a line break
            // is added before every fifth name after the first. For example, u1 to u6 give "u1,
            // u2, u3, u4, u5, \nu6".
            String userStr = "";
            for (int i = 0; i < userList.size(); i++) {
                if (i > 0) {
                    userStr = userStr + ", ";
                    if (i % 5 == 0)
                        userStr = userStr + "\n";
                }
                userStr = userStr + userList.elementAt(i);
            }
            Vector v = new Vector(2);
            v.addElement(hostName);
            v.addElement(userStr);
            // The host name and the joined user list fill the two parameters of deleteUserMsg.
            String message = ResourceFile.getParameterizedString(ancestors,
              "deleteUserMsg", v, "deleteUserMsg %s\n%s");
            // The answer codes of getComplexYesNo are used as follows: YES_TO_ALL deletes this
            // host's users and every following group without asking again, YES_TO_ONE deletes this
            // group only, and CANCELLED cancels the remaining groups. Any other answer skips this
            // host.
            int result = CglYesNoDialog.getComplexYesNo(this, title, message);
            if (result == CglYesNoDialog.YES_TO_ALL) {
                deleteIt = true;
                askQuestion = false;
            }
            else if (result == CglYesNoDialog.YES_TO_ONE)
                deleteIt = true;
            else if (result == CglYesNoDialog.CANCELLED) {
                handleSelect();
                CglConstants.busyCursor(false);
                return;
            }
        }
        else
            deleteIt = true;
        // Only groups that were approved, individually or by an earlier YES_TO_ALL, get a delete
        // thread.
        if (deleteIt)
            deleteUsersInThread(hostItem, userList, msg);
    }

    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handleDelete.

/**
 * Method that shows the children of the selected hosts.<br>
 **/
protected void handleExpand() {

    // Only hosts whose children are hidden are toggled, so here changeChildState can only show
    // children. handleCollapse mirrors this by toggling only shown ones.
    CglConstants.busyCursor(true);
    Vector v = hostBox.getSelectedItems();
    for (int i = 0; i < v.size(); i++) {
        ViewBoxItem hostItem = (ViewBoxItem)v.elementAt(i);
        if (hostItem.getData() instanceof InetAddress &&
          !hostItem.getChildrenShown())
            hostView.changeChildState(hostItem);
    }
    CglConstants.busyCursor(false);

}// End of handleExpand.

/**
 * Method that hides the children of the selected hosts.<br>
 **/
protected void handleCollapse() {

    CglConstants.busyCursor(true);
    Vector v = hostBox.getSelectedItems();
    for (int i = 0; i < v.size(); i++) {
        ViewBoxItem hostItem = (ViewBoxItem)v.elementAt(i);
        if (hostItem.getData() instanceof InetAddress &&
          hostItem.getChildrenShown())
            hostView.changeChildState(hostItem);
    }
    CglConstants.busyCursor(false);

}// End of handleCollapse.

/**
 * Method that refreshes the selected hosts.<br>
 **/
protected void handleRefreshHosts() {

    // Nothing happens unless at least one item is selected in hostBox.
    Vector items = hostBox.getSelectedItems();
    if (items == null || items.size() == 0)
        return;

    CglConstants.busyCursor(true);
    CglMessageContainer msg = new CglMessageContainer();
    for (int i = 0; i < items.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
        // Busy items and user items are skipped.
        if (!item.isBusy() && item.getData() instanceof InetAddress) {
            // Refresh the users only if the agent info is known and
            // the host is up.
            if (item.getObjects() != null && item.getObjects().size() >= 2) {
                // For example, a host whose info row is loaded but which is not in activeHosts
                // gets a GetInfoThread rather than a user refresh.
                String hostName = ((InetAddress)item.getData()).getHostName();
                if (activeHosts.contains(hostName))
                    refreshUsersInThread(item, msg);
                else
                    getInfoInThread(item, msg);
            }
            else
                getInfoInThread(item, msg);
        }
    }
    if (msg.notEmpty())
        CglMessageDialog.getMessageDialog(this, msg);
    handleSelect();
    CglConstants.busyCursor(false);

}// End of handleRefreshHosts.

/**
 * Method that shows the message viewer.<br>
 **/
protected void handleMessageViewer() {

    CglConstants.busyCursor(true);
    // The message viewer is obtained through its static accessor with parentFrame, and this panel
    // keeps no reference to it.
    MessageViewer.GetMessageViewer(parentFrame);
    CglConstants.busyCursor(false);

}// End of handleMessageViewer.

/**
 * Method that enables the menu items and buttons according to the
 * current selection.<br>
 **/
protected void handleSelect() {

    // Busy items are counted separately and count as neither hosts nor users, so they never enable
    // a command.
    int numHosts = 0;
    int numUsers = 0;
    int numBusy = 0;
    CglThread currentThread = null;
    boolean isHostList = true;
    Vector selItems = hostBox.getSelectedItems();
    // isHostList records which box holds the selection, and the popup variants follow it.
    if (selItems.size() == 0) {
        isHostList = false;
        selItems = userBox.getSelectedItems();
    }
    for (int i = 0; i < selItems.size(); i++) {
        ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
        if (item.isBusy()) {
            numBusy++;
            // With several busy items the last one's thread is kept here, but it is cleared below
            // because the status bar shows a thread only for a single busy item.
            currentThread = (CglThread)activeThreads.get(item);
        }
        else if (item.getData() instanceof InetAddress)
            numHosts++;
        else if (item.getData() instanceof String)
            numUsers++;
    }

    // total leaves out busy items. For example, two idle users plus one busy user give total 2,
    // and cut stays enabled.
    int total = numHosts + numUsers;
    boolean enableHost = numHosts > 0;
    boolean oneHost = numHosts == 1;
    boolean enableUser = numUsers > 0;

    // Login and properties need exactly one host. Close, new user, save, restart and download need
    // at least one.
    loginMI.setEnabled(oneHost);
    loginTBB.setEnabled(oneHost);
    closeHostMI.setEnabled(enableHost);
    newUserMI.setEnabled(enableHost);
    hostNewUserMI.setEnabled(enableHost);
    newUserTBB.setEnabled(enableHost);
    saveStateMI.setEnabled(enableHost);
    restartMI.setEnabled(enableHost);
    downloadMI.setEnabled(enableHost);
    propMI.setEnabled(oneHost);
    hostPropMI.setEnabled(oneHost);
    propTBB.setEnabled(oneHost);

    // Cut requires a selection made only of users and an unlocked buffer. For example, one host
    // plus one user gives numUsers 1 and total 2, so cut is disabled.
    boolean tmp = enableUser && numUsers == total &&
      !PasteBuffer.GetPasteBuffer().isLocked();
    cutMI.setEnabled(tmp);
    hostCutMI.setEnabled(tmp && isHostList);
    userCutMI.setEnabled(tmp && !isHostList);
    cutTBB.setEnabled(tmp);

    // Copy allows a selection made only of users or only of hosts. && binds tighter than ||, so
    // each side is one complete case.
    tmp = (enableUser && numUsers == total ||
      enableHost && numHosts == total) &&
      !PasteBuffer.GetPasteBuffer().isLocked();
    copyMI.setEnabled(tmp);
    hostCopyMI.setEnabled(tmp && isHostList);
    userCopyMI.setEnabled(tmp && !isHostList);
    copyTBB.setEnabled(tmp);

    // Paste is enabled when no user is selected and either a single selected host can receive user
    // data, or the buffer holds host data or strings. Strings appear in both flavour lists.
    DataFlavor[] hostDf = new DataFlavor[5];
    DataFlavor[] userDf = new DataFlavor[5];
    hostDf[0] = HostBBData.hostListFlavor;
    hostDf[1] = HostBBData.inetAddrFlavor;
    hostDf[2] = CglConstants.stringListDataFlavor;
    hostDf[3] = DataFlavor.stringFlavor;
    hostDf[4] = DataFlavor.plainTextFlavor;
    userDf[0] = UserBBData.userListFlavor;
    userDf[1] = UserBBData.agentUserFlavor;
    userDf[2] = CglConstants.stringListDataFlavor;
    userDf[3] = DataFlavor.stringFlavor;
    userDf[4] = DataFlavor.plainTextFlavor;
    tmp = false;
    if (!PasteBuffer.GetPasteBuffer().isLocked() && numUsers == 0 &&
      (oneHost && PasteBuffer.GetPasteBuffer().isPastable(userDf) ||
      PasteBuffer.GetPasteBuffer().isPastable(hostDf)))
        tmp = true;
    pasteMI.setEnabled(tmp);
    hostPasteMI.setEnabled(tmp);
    pasteTBB.setEnabled(tmp);

    // Delete applies only to users, never to hosts. Removing hosts uses the close command.
    deleteMI.setEnabled(enableUser);
    hostDeleteMI.setEnabled(enableUser && isHostList);
    userDeleteMI.setEnabled(enableUser && !isHostList);
    deleteTBB.setEnabled(enableUser);

    deselectAllMI.setEnabled(enableHost || enableUser);
    // && binds tighter than ||, so the host popup's deselect is enabled by any host selection, or
    // by users selected in hostBox.
    hostDeselectAllMI.setEnabled(enableHost || enableUser && isHostList);
    userDeselectAllMI.setEnabled(enableUser && !isHostList);

    expandMI.setEnabled(enableHost);
    collapseMI.setEnabled(enableHost);
    refreshMI.setEnabled(enableHost);
    refreshTBB.setEnabled(enableHost);
    hostRefreshMI.setEnabled(enableHost);

    // Only show a thread in the status bar if exactly one is selected.
    if (numBusy > 1)
        currentThread = null;
    // The status bar receives the single busy item's thread, or null.
    statusBar.setActiveThread(currentThread);

}// End of handleSelect.

/**
 * Method that adds a host to the host box if it is not there yet.<br>
 *
 * @param newHost The host to add.
 * @return The item of the host.
 **/
protected ViewBoxItem addHostItemToHostBox(InetAddress newHost) {

    // Searches the existing items for an equal address. InetAddress equality compares the IP
    // address, so two names that resolve to the same address share one item.
    ViewBoxItem hostItem = null;
    Vector hostItems = hostBox.getItems();
    for (int i = 0; i < hostItems.size(); i++) {
        ViewBoxItem thisItem = (ViewBoxItem)hostItems.elementAt(i);
        InetAddress hostData = (InetAddress)thisItem.getData();
        if (hostData.equals(newHost)) {
            hostItem = thisItem;
            break;
        }
    }
    if (hostItem == null) {
        // A new item is labelled with getHostName and starts closed but openable. The busy image
        // lets disableBranch's setBusy show the busy icon.
        hostItem = new ViewBoxItem(newHost, newHost.getHostName());
        hostItem.setBusyImage(busyIcon);
        hostView.createOutlineItem(hostItem, openHostIcon, closedHostIcon,
          newHost.getHostName());
        hostItem.setChildrenAllowed(true);
        hostItem.setFolderAllowed(true);
        hostItem.setFolderOpen(false);
        hostBox.addItem(hostItem);
    }
    return hostItem;

}// End of addHostItemToHostBox.

/**
 * Method that starts a thread to refresh the users of a host.<br>
 *
 * @param hostItem The host item.
 * @param msg Container for error messages.
 **/
protected void refreshUsersInThread(ViewBoxItem hostItem,
  CglMessageContainer msg) {

    // Only host items are refreshed. disableBranch runs before start, so the host is already busy
    // when the thread's work calls disableBranch, and that call returns immediately.
    if (hostItem == null || !(hostItem.getData() instanceof InetAddress))
        return;
    try {
        CglThread t = new RefreshUsersThread(this, statusBar, hostItem);
        disableBranch(hostItem, t);
        t.start();
    }
    catch (Exception e) {
        String errMsg = ResourceFile.getParameterizedString(ancestors,
          "refreshUserThreadErr", hostItem.getName(),
          "refreshUserThreadErr %s");
        msg.addExceptionMessage(errMsg, e);
    }

}// End of refreshUsersInThread.

/**
 * Method that starts a thread to add users to a host.<br>
 *
 * @param hostItem The host item.
 * @param userNames The users to add.
 * @param msg Container for error messages.
 **/
protected void addNewUsersInThread(ViewBoxItem hostItem, Vector userNames,
  CglMessageContainer msg) {

    // A null or empty user list starts no thread and records no error.
    if (hostItem == null || !(hostItem.getData() instanceof InetAddress) ||
      userNames == null || userNames.size() == 0)
        return;
    try {
        CglThread t = new AddUsersThread(this, statusBar, hostItem, userNames);
        disableBranch(hostItem, t);
        t.start();
    }
    catch (Exception e) {
        String errMsg = ResourceFile.getParameterizedString(ancestors,
          "addUserThreadErr", hostItem.getName(), "addUserThreadErr %s");
        msg.addExceptionMessage(errMsg, e);
    }

}// End of addNewUsersInThread.

/**
 * Method that starts a thread to delete users from a host.<br>
 *
 * @param hostItem The host item.
 * @param userNames The users to delete.
 * @param msg Container for error messages.
 **/
protected void deleteUsersInThread(ViewBoxItem hostItem, Vector userNames,
  CglMessageContainer msg) {

    if (hostItem == null || !(hostItem.getData() instanceof InetAddress) ||
      userNames == null || userNames.size() == 0)
        return;
    // The busy cursor covers only the thread start. The deletion itself continues in the
    // background.
    CglConstants.busyCursor(true);
    try {
        CglThread t = new DeleteUsersThread(this, statusBar, hostItem,
          userNames);
        disableBranch(hostItem, t);
        t.start();
    }
    catch (Exception e) {
        String errMsg = ResourceFile.getParameterizedString(ancestors,
          "deleteUserThreadErr", hostItem.getName(),
          "deleteUserThreadErr %s");
        msg.addExceptionMessage(errMsg, e);
    }
    CglConstants.busyCursor(false);

}// End of deleteUsersInThread.

/**
 * Method that starts a thread to retrieve the agent info of a host.<br>
 *
 * @param hostItem The host item.
 * @param msg Container for error messages.
 **/
protected void getInfoInThread(ViewBoxItem hostItem, CglMessageContainer msg) {

    // Any non-null item is accepted here. GetInfoThread reads its data as an address.
    if (hostItem == null)
        return;
    try {
        CglThread t = new GetInfoThread(this, statusBar, hostItem);
        disableBranch(hostItem, t);
        t.start();
    }
    catch (Exception e) {
        String errMsg = ResourceFile.getParameterizedString(ancestors,
          "getInfoThreadErr", hostItem.getName(), "getInfoThreadErr %s");
        msg.addExceptionMessage(errMsg, e);
    }

}// End of getInfoInThread.

/**
 * Method that marks a host busy and disables its users while a
 * thread works on it.<br>
 *
 * @param item The host item.
 * @param t The thread working on the host.
 **/
protected synchronized void disableBranch(ViewBoxItem item, Thread t) {

    // Synchronized with enableBranch on the panel, so worker threads and the UI thread do not
    // interleave changes to the busy state. It returns if the item has left the box or is already
    // busy, so the first owner stays recorded in activeThreads.
    if (item == null || item.getViewBox() == null || item.isBusy())
        return;

    hostBox.defer(true);
    Vector kids = item.getChildren();
    for (int i = 0; kids != null && i < kids.size(); i++) {
        ViewBoxItem userItem = (ViewBoxItem)kids.elementAt(i);
        // The host's children in hostBox are disabled. If the host is open, its userBox copies are
        // disabled too.
        userItem.setEnabled(false);
        hostBox.updateItem(userItem);
    }
    item.setBusy(true);
    // Records this thread as the owner that enableBranch will require.
    activeThreads.put(item, t);
    hostBox.updateItem(item);
    hostBox.defer(false);

    if (item == hostView.getOpenItem()) {
        userBox.defer(true);
        kids = userBox.getDisplayList();
        for (int i = 0; kids != null && i < kids.size(); i++) {
            ViewBoxItem userItem = (ViewBoxItem)kids.elementAt(i);
            userItem.setEnabled(false);
            userBox.updateItem(userItem);
        }
        userBox.defer(false);
    }
    // handleSelect runs again, so busy hosts and their users immediately stop enabling commands.
    handleSelect();

}// End of disableBranch.

/**
 * Method that clears the busy state of a host and enables its users,
 * if the given thread is the one working on it.<br>
 *
 * @param item The host item.
 * @param t The thread that worked on the host.
 **/
protected synchronized void enableBranch(ViewBoxItem item, Thread t) {

    if (item == null || item.getViewBox() == null || !item.isBusy())
        return;

    // Only the owning thread clears the busy state. For example, if thread A marked host H, a
    // later enableBranch(H, B) from thread B changes nothing.
    Thread thisThread = (Thread)activeThreads.get(item);
    if (t != thisThread)
        return;

    hostBox.defer(true);
    Vector kids = item.getChildren();
    for (int i = 0; kids != null && i < kids.size(); i++) {
        ViewBoxItem userItem = (ViewBoxItem)kids.elementAt(i);
        userItem.setEnabled(true);
        hostBox.updateItem(userItem);
    }
    // The ownership entry is removed before the busy flag is cleared, so a later disableBranch can
    // record a new owner.
    activeThreads.remove(item);
    item.setBusy(false);
    hostBox.updateItem(item);
    hostBox.defer(false);

    if (item == hostView.getOpenItem()) {
        userBox.defer(true);
        kids = userBox.getDisplayList();
        for (int i = 0; kids != null && i < kids.size(); i++) {
            ViewBoxItem userItem = (ViewBoxItem)kids.elementAt(i);
            userItem.setEnabled(true);
            userBox.updateItem(userItem);
        }
        userBox.defer(false);
    }
    handleSelect();

}// End of enableBranch.

/**
 * Inner class for managing drag source events of user list.<br>
 **/
    protected static class AgentDragSourceListener extends CglDragSourceListener {
    /**
     * The panel that started the drag, passed to cut when a user move completes.
     */
    private final AgentPanel panel;

public AgentDragSourceListener(AgentPanel agentPanel, 
  DragGestureEvent event, BBoardData data) {
    // The drag data is wrapped in a BBoardSelection for the superclass, and the other two
    // arguments are null.
    super(event, null, new BBoardSelection(data), null);
    panel = agentPanel;
}// End of constructor.

/**
 * Acts only when the drop succeeded with the move bit set. Copies and failed drops leave the
 * source untouched.
 */
public void dragDropEnd(DragSourceDropEvent event) {

    if (event.getDropSuccess() &&
      (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
        // Host data is never cut. Only a UserBBData transferable has cut called with this panel.
        Object t = event.getDragSourceContext().getTransferable();
        if (t instanceof UserBBData) {
            UserBBData userData = (UserBBData)t;
            userData.cut(panel);
        }
    }

}// End of dragDropEnd.

}// End of AgentDragSourceListener.

/**
 * Inner class for retrieving info from an agent.<br>
 **/
    protected static class GetInfoThread extends CglThread {
    /**
     * The host whose agent info this thread reads. It is set once in the constructor.
     */
    ViewBoxItem hostItem = null;
    private final AgentPanel panel;

public GetInfoThread(AgentPanel agentPanel, CglStatusBar sb,
  ViewBoxItem hostItem) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(), "getInfoThreadName",
      hostItem.getName(), "getInfoThreadName %s"));
}

/**
 * Releases the host on abort. Because enableBranch checks ownership, this only clears the host if
 * this thread still owns it.
 */
public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(), "getInfoMsg"));
    // Marks the host busy when the thread was started without a prior disableBranch. Otherwise
    // this call returns immediately.
    panel.disableBranch(hostItem, this);

    InetAddress addr = (InetAddress)hostItem.getData();
    String hostName = addr.getHostName();
    AgentManagedObject agentMO = new AgentManagedObject();
    // retrieveAgentInfo takes no arguments, so both arrays are empty, and the result is cast to
    // AgentInfo.
    Object[] args = new Object[0];
    Class[] classes = new Class[0];
    AgentInfo info = null;
    try {
        info = (AgentInfo)AgentUtility.OneShotExecutionWithResult(panel.parentFrame,
          agentMO, hostName, "retrieveAgentInfo", args, classes, false);
    }
    catch (Exception e) {
        // When threadContinue() is false the release is left out, because abort() already called
        // enableBranch.
        if (threadContinue())
            panel.enableBranch(hostItem, this);
        return;
    }
    if (!threadContinue())
        return;

    panel.hostBox.defer(true);
    // A null result leaves the row's fields unchanged, but the host is still released below.
    if (info != null) {
        // The six values follow the order of the filter columns set up in createControls.
        Vector fields = new Vector(6);
        fields.addElement(hostName);
        fields.addElement(info.getVersion());
        fields.addElement(info.getOSName());
        fields.addElement(info.getOSVersion());
        fields.addElement(info.getOSRelease());
        fields.addElement(info.getStartDate());
        hostItem.setObjects(fields);
    }

    // The host is released before the batched hostBox updates are applied.
    panel.enableBranch(hostItem, this);
    panel.hostBox.defer(false);

}// End of work.

}// End of GetInfoThread.

/**
 * Inner class for delete users from an agent.<br>
 **/
    protected static class DeleteUsersThread extends CglThread {
    ViewBoxItem hostItem = null;
    Vector userNames = null;
    /**
     * Class object for java.util.Vector, looked up once through classForName and then reused as
     * the parameter type of the remote call.
     */
    static Class vectorClass;
    private final AgentPanel panel;

public DeleteUsersThread(AgentPanel agentPanel, CglStatusBar sb, ViewBoxItem hostItem,
  Vector userNames) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    this.userNames = userNames;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(),
      "deleteUsersThreadName", hostItem.getName(),
      "deleteUsersThreadName %s"));
}

public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(), "deleteUsersMsg"));
    panel.disableBranch(hostItem, this);

    InetAddress addr = (InetAddress)hostItem.getData();
    String hostName = addr.getHostName();
    AgentManagedObject agentMO = new AgentManagedObject();
    Object[] args = new Object[1];
    args[0] = userNames;
    Class[] classes = new Class[1];
    // The user list is passed as the single argument, declared as a Vector.
    classes[0] = (vectorClass != null) ? vectorClass : (vectorClass = classForName("java.util.Vector"));
    try {
        AgentUtility.OneShotExecution(panel.parentFrame, agentMO, hostName,
          "deleteAgentUserNames", args, classes, false);
    }
    catch (Exception e) {
        // InvalidUsersException does not stop the work: processing goes on and the names are still
        // removed from both boxes. Any other exception releases the host and ends the thread.
        if (!(e instanceof InvalidUsersException)) {
        	if (threadContinue())
                panel.enableBranch(hostItem, this);
        	return;
        }
    }
    if (!threadContinue())
        return;

    // Remove the deleted users from both boxes.
    Vector kids = hostItem.getChildren();
    // Children are visited from the last index down, so the indices still to visit stay valid if a
    // removal shrinks the list.
    panel.hostBox.defer(true);
    if (kids != null)
        for (int j = kids.size() - 1; j >= 0; j--) {
            ViewBoxItem kidItem = (ViewBoxItem)kids.elementAt(j);
            // Every child whose name appears in userNames is removed.
            if (userNames.contains(kidItem.getName()))
                panel.hostBox.removeItem(kidItem);
        }
    // If the host is open, the matching icon items are also removed from userBox.
    if (panel.hostView.getOpenItem() == hostItem) {
        Vector v = panel.userBox.getItems();
        if (v != null) {
            panel.userBox.defer(true);
            for (int j = v.size() - 1; j >= 0; j--) {
                ViewBoxItem uI = (ViewBoxItem)v.elementAt(j);
                if (userNames.contains(uI.getName()))
                    panel.userBox.removeItem(uI);
            }
            panel.userBox.defer(false);
        }
    }

    // The host is released while hostBox updates are still deferred, then the updates are applied
    // together.
    panel.enableBranch(hostItem, this);
    panel.hostBox.defer(false);

}// End of work.

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the field initializer
     * expression needs no try block.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}// End of DeleteUsersThread.

/**
 * Inner class for adding users to an agent.<br>
 **/
    protected static class AddUsersThread extends CglThread {
    ViewBoxItem hostItem = null;
    Vector userNames = null;
    /**
     * Class object for java.util.Vector, cached the same way as in DeleteUsersThread.
     */
    static Class vectorClass;
    private final AgentPanel panel;

public AddUsersThread(AgentPanel agentPanel, CglStatusBar sb, ViewBoxItem hostItem,
  Vector userNames) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    this.userNames = userNames;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(),
      "addUsersThreadName", hostItem.getName(),
      "addUsersThreadName %s"));
}

public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(), "addUsersMsg"));
    panel.disableBranch(hostItem, this);

    InetAddress addr = (InetAddress)hostItem.getData();
    String hostName = addr.getHostName();
    AgentManagedObject agentMO = new AgentManagedObject();
    Object[] args = new Object[1];
    args[0] = userNames;
    Class[] classes = new Class[1];
    classes[0] = (vectorClass != null) ? vectorClass : (vectorClass = classForName("java.util.Vector"));
    try {
        AgentUtility.OneShotExecution(panel.parentFrame, agentMO, hostName,
          "addAgentUserNames", args, classes, false);
    }
    catch (Exception e) {
        // Other exceptions release the host and end the thread. InvalidUsersException lets the
        // valid names continue.
        if (!(e instanceof InvalidUsersException)) {
        	if (threadContinue())
                panel.enableBranch(hostItem, this);
        	return;
        }
        // Continue on with reduced user list.
        InvalidUsersException iue = (InvalidUsersException)e;
        // The rejected names are removed from userNames itself. For example, adding [a, b, c] when
        // the exception lists b leaves [a, c] to be shown.
        Vector badNames = iue.getInvalidUsers();
        for (int i = 0; i < badNames.size(); i++)
            userNames.removeElement(badNames.elementAt(i));
    }
    if (!threadContinue())
        return; // Aborted.

        // Sync on this so that another action will not happen if host is
        // closed while this is in place.
        Vector userKids = new Vector();
        Vector userItems = new Vector();
        // All box changes happen under hostBoxSync with both boxes deferred. The host is released
        // first, and its new children are added afterwards.
        synchronized (panel.hostBoxSync) {

            panel.hostBox.defer(true);
            panel.userBox.defer(true);

            panel.enableBranch(hostItem, this);
            Vector myKids = hostItem.getChildren();
            boolean isOpen = (hostItem == panel.hostView.getOpenItem());

            // New items are added only when the host already has a children vector.
            if (myKids != null) {
        
        Vector myNames = new Vector(myKids.size());
        for (int i = 0; i < myKids.size(); i++)
            myNames.addElement(((ViewBoxItem)myKids.elementAt(i)).getName());
        
        // Only names not already present are added. Each new user gets an outline child for
        // hostBox and, when the host is open, a separate icon item for userBox.
        for (int i = 0; i < userNames.size(); i++) {
            String thisUser = (String)userNames.elementAt(i);
            if (!myNames.contains(thisUser)) {
                ViewBoxItem ui = new ViewBoxItem(thisUser);
                ui.setBusyImage(panel.busyIcon);
                panel.hostView.createOutlineItem(ui, panel.userIcon,
                  thisUser);
                ui.setChildrenAllowed(false);
                ui.setFolderAllowed(false);
                userKids.addElement(ui);
                if (isOpen) {
                    ui = new ViewBoxItem(thisUser);
                    panel.userView.createIconItem(ui, panel.userIcon, thisUser);
                    userItems.addElement(ui);
                }
            }
        }

        hostItem.setChildrenShown(true);
        panel.hostBox.addChildren(hostItem, userKids);
        if (isOpen) {
            synchronized (panel.userBoxSync) {
                // userBox is filled under userBoxSync, matching the lock used when it is emptied
                // for a newly opened host.
                panel.userBox.addItems(userItems);
            }
        }
            }

            panel.hostBox.defer(false);
            panel.userBox.defer(false);
        }

}// End of work.

    /**
     * Same conversion of ClassNotFoundException as in DeleteUsersThread.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}// End of AddUsersThread.

/**
 * Inner class for retrieving users from an agent.<br>
 **/
    protected static class RefreshUsersThread extends CglThread {
    ViewBoxItem hostItem = null;
    private final AgentPanel panel;

public RefreshUsersThread(AgentPanel agentPanel, CglStatusBar sb,
  ViewBoxItem hostItem) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(),
      "refreshUsersThreadName", hostItem.getName(),
      "refreshUsersThreadName %s"));
}

public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(),
      "refreshUsersMsg"));
    // Marks the host busy if the starter did not already do so.
    panel.disableBranch(hostItem, this);

    // Get the user list from the agent's ACL.
    InetAddress addr = (InetAddress)hostItem.getData();
    // dumpAgentAcl takes no arguments. Any failure is swallowed and leaves acls null, which is
    // handled just below.
    String hostName = addr.getHostName();
    AgentManagedObject agentMO = new AgentManagedObject();
    Object[] args = new Object[0];
    Class[] classes = new Class[0];
    AgentAclInterface acls = null;
    try {
        acls = (AgentAclInterface)AgentUtility.OneShotExecutionWithResult(
                panel.parentFrame, agentMO, hostName, "dumpAgentAcl", args,
                classes, false);
    }
    catch (Exception e) {}
    // A missing ACL releases the host, unless the thread was aborted, and leaves the old children
    // in place.
    if (acls == null) {
    	if (threadContinue())
            panel.enableBranch(hostItem, this);
    	return;
    }
    if (!threadContinue())
        return; // Aborted.

        Vector userList = new Vector();
        Enumeration keys = acls.getUsers();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            // Every user in the ACL except "root" is listed, in the enumeration's order.
            if (!key.equals("root"))
        userList.addElement(key);
        }

        // Sync on this so that another action will not happen if host is
        // closed while this is in place.
        Vector userKids = new Vector();
        Vector userItems = new Vector();
        synchronized (panel.hostBoxSync) {

            panel.hostBox.defer(true);
            // The children are cleared and rebuilt from the fresh list, all under hostBoxSync, so
            // AddUsersThread cannot add to a half-built list.
            panel.hostBox.removeChildren(hostItem);

            panel.enableBranch(hostItem, this);

            // Icon items for userBox are built only if the host is open at this point.
            boolean isOpen = (hostItem == panel.hostView.getOpenItem());
            for (int i = 0; i < userList.size(); i++) {
                String thisUser = (String)userList.elementAt(i);
                ViewBoxItem ui = new ViewBoxItem(thisUser);
                ui.setBusyImage(panel.busyIcon);
                panel.hostView.createOutlineItem(ui, panel.userIcon, thisUser);
                ui.setChildrenAllowed(false);
                ui.setFolderAllowed(false);
                userKids.addElement(ui);
                if (isOpen) {
                    ui = new ViewBoxItem(thisUser);
                    panel.userView.createIconItem(ui, panel.userIcon, thisUser);
                    userItems.addElement(ui);
                }
            }

            hostItem.setChildrenShown(true);
            panel.hostBox.addChildren(hostItem, userKids);
            panel.hostBox.defer(false);
        }

        // Whether the host is open is checked again after hostBoxSync is released. If it became
        // open only now, userItems is empty and the box is simply cleared.
        synchronized (panel.userBoxSync) {
            if (hostItem == panel.hostView.getOpenItem()) {
                panel.userBox.defer(true);
                panel.userBox.removeAllItems();
                if (userItems.size() > 0)
                    panel.userBox.addItems(userItems);
                panel.userBox.defer(false);
            }
        }

}// End of work.

}// End of RefreshUsersThread.

/**
 * Inner class for restarting an agent.<br>
 **/
    protected static class RestartHostThread extends CglThread {
    ViewBoxItem hostItem = null;
    /**
     * Class object for java.lang.Integer, cached after its first lookup through classForName and
     * used as the parameter type of the remote call.
     */
    static Class class$java$lang$Integer;
    private final AgentPanel panel;

public RestartHostThread(AgentPanel agentPanel, CglStatusBar sb, ViewBoxItem hostItem) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(),
      "restartHostThreadName", hostItem.getName(),
      "restartHostThreadName %s"));
}

public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(), "restartHostMsg"));
    panel.disableBranch(hostItem, this);

        InetAddress addr = (InetAddress)hostItem.getData();
        String hostName = addr.getHostName();
        AgentManagedObject agentMO = new AgentManagedObject();
        Object[] args = new Object[1];
        // The single argument is the Integer value 1, declared with the Integer class.
        args[0] = new Integer(1);
        Class[] classes = new Class[1];
        classes[0] =
          (class$java$lang$Integer != null) ? class$java$lang$Integer : (class$java$lang$Integer = classForName("java.lang.Integer")); 
        try {
            // Failures of the remote call are ignored. The host is always released unless the
            // thread was aborted.
            AgentUtility.OneShotExecution(panel.parentFrame, agentMO, hostName,
                "stopAgent", args, classes, false);
        }
        catch (Exception e) {}

        if (threadContinue())
            panel.enableBranch(hostItem, this);

}// End of work.

    /**
     * Same conversion of ClassNotFoundException as in the other worker threads.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}// End of RestartHostThread.

/**
 * Inner class for saving the state of an agent.<br>
 **/
    protected static class SaveStateThread extends CglThread {
    ViewBoxItem hostItem = null;
    private final AgentPanel panel;

public SaveStateThread(AgentPanel agentPanel, CglStatusBar sb, ViewBoxItem hostItem) {
    super(sb);
    panel = agentPanel;
    this.hostItem = hostItem;
    setName(ResourceFile.getParameterizedString(agentPanel.getParentList(),
      "saveStateThreadName", hostItem.getName(),
      "saveStateThreadName %s"));
}

public void abort() {
    super.abort();
    panel.enableBranch(hostItem, this);
}

public void work() {
    setDescription(ResourceFile.getString(panel.getParentList(), "saveStateMsg"));
    panel.disableBranch(hostItem, this);

        InetAddress addr = (InetAddress)hostItem.getData();
        String hostName = addr.getHostName();
        AgentManagedObject agentMO = new AgentManagedObject();
        Object[] args = new Object[0];
        Class[] classes = new Class[0];
        try {
            // saveState takes no arguments. Failures are ignored, and the host is released unless
            // the thread was aborted.
            AgentUtility.OneShotExecution(panel.parentFrame, agentMO, hostName,
                "saveState", args, classes, false);
        }
        catch (Exception e) {}

        if (threadContinue())
            panel.enableBranch(hostItem, this);

}// End of work.

}// End of SaveStateThread.

}// End of AgentPanel.java.
