/*
 * Builds and drives a two-pane window that takes monitor messages from remote agents and shows
 * them beside a tree of loaded hosts. The left tree holds each host with collector, event monitor
 * and logger source items, and below them collector streams and agent logs. Starting an item runs
 * a RegisterThread that asks the agent to send to this host's listener port; stopping runs an
 * UnregisterThread. A listener thread accepts connections on that port, reads either serialized
 * events or text messages, and passes them to addMessages, which moves onto the event thread and
 * files each message under its host, source and stream before merging it or adding a row.
 * activeStreams counts active items: registerStream starts the listener when none runs, and
 * setActive stops it when the count falls to zero.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckboxMenuItem;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToggleButton;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowAdapter;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.ColumnVar;
import com.syrerio.cmgr.cgl.expr.EqualTo;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.ExpressionFormat;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.StringConst;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.misc.ViewBoxGoToDialog;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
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
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.GuiEventInfo;
import com.syrerio.cmgr.manObj.agent.GuiManagedObject;
import com.syrerio.cmgr.manObj.audit.CollectorMO;
import com.syrerio.cmgr.manObj.base.CMgrMsg;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.MessageType;
import com.syrerio.cmgr.net.ClientConnection;
import com.syrerio.cmgr.net.NetworkProperties;
import com.syrerio.cmgr.net.NetworkSession;
import com.syrerio.cmgr.net.ServerConnection;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.BevelBorder;

/**
 * This class defines the Message Viewer window.
 *
 */
public final class MessageViewer extends CglFrame
    implements ViewBoxListener, ItemListener
{
    /**
     * Source name a message carries when it comes from a collector; addMessage, findSource and the
     * removal handlers compare message source names against these three strings.
     */
    public static final String COLLECTOR_STRING = "collector";

    public static final String EVENT_MONITOR_STRING = "event monitor";

    public static final String LOGGER_STRING = "logger";

    /**
     * Index of each source in sourceList and the Integer data of that source's item under a host;
     * the constructor fills sourceList in this order, so elementAt(COLLECTOR) is the collector
     * image.
     */
    public static final int COLLECTOR = 0;

    public static final int EVENT_MONITOR = 1;

    public static final int LOGGER = 2;

    /**
     *	Names of the agent logs shown below each host's logger item
     */
    public static final String[] agentLogs = {"cmgr", "events", "user"};

    /**
     *	Network Session used to listen for input from distributed agents
     */
    private NetworkSession session = null;

    /**
     *	Host name of this computer
     */
    private String localHostName = null;

    /**
     *	Small icon used to represent a host computer
     */
    private CglImageIcon hostIcon;

    /**
     * Image shown on an item while it is busy; addHost attaches it to each host item with
     * setBusyImage.
     */
    private CglImageIcon busyIcon;

    /**
     * Label placed above the host tree in the left panel.
     */
    private CglLabel hostInfoLabel;

    /**
     * Label above the message list; each view filter handler sets its text to describe the filter
     * it has just applied.
     */
    private CglLabel msgInfoLabel;

    /**
     *	ViewBox used to hold monitor messages
     */
    private ViewBox msgViewBox;

    /**
     *	ViewBox used to hold hosts and streams
     */
    private ViewBox hostViewBox;

    /**
     *	OutlineDetailView used to hold hosts and streams
     */
    private OutlineDetailView hostFieldView;

    /**
     * Flat column view of msgViewBox; addMessage builds each new row's fields through it, and the
     * constructor sets the alignment of its centered and numeric columns.
     */
    private FieldView msgFieldView;

    /**
     * The menu items, popup items and toolbar buttons below are told apart only by object identity
     * in actionPerformed and itemStateChanged, and setButtonState enables each one from the
     * current selections.
     */
    private CglMenuItem loadHostMI;

    private CglMenuItem unloadHostMI;

    private CglMenuItem loadStreamMI;

    private CglMenuItem unloadStreamMI;

    /**
     * Hold checkbox of the File menu; itemStateChanged keeps it and msgPopupHoldMI in the same
     * state and reads this one to choose hold or release.
     */
    private CglCheckboxMenuItem holdMI;

    private CglMenuItem printMI;

    private CglMenuItem closeMI;

    private CglMenuItem propMI;

    private CglMenuItem mergeMI;

    private CglMenuItem deleteMsgMI;

    private CglMenuItem findMsgMI;

    private CglMenuItem msgSelectAllMI;

    private CglMenuItem msgDeselectAllMI;

    /**
     * View menu radio items; they share one ButtonGroup so one filter mode is chosen at a time,
     * and itemStateChanged mirrors a choice onto the toolbar toggle of the same mode.
     */
    private CglRadioButtonMenuItem allMI;

    private CglRadioButtonMenuItem collectMI;

    private CglRadioButtonMenuItem evtMonMI;

    private CglRadioButtonMenuItem loggerMI;

    private CglRadioButtonMenuItem filterMI;

    private CglMenuItem startMI;

    private CglMenuItem stopMI;

    private CglMenuItem mListMI;

    /**
     * Host tree popup items reuse the resource names of the main menu items but are separate
     * objects, so each is enabled and matched on its own.
     */
    private CglMenuItem hostPopupLoadMI;

    private CglMenuItem hostPopupUnloadMI;

    private CglMenuItem hostPopupLoadStrmMI;

    private CglMenuItem hostPopupUnloadStrmMI;

    private CglMenuItem hostPopupStartMI;

    private CglMenuItem hostPopupStopMI;

    private CglMenuItem hostPopupSelectAllMI;

    private CglMenuItem hostPopupDeselectAllMI;

    /**
     * Message list popup items, enabled by setButtonState alongside their main menu counterparts.
     */
    private CglMenuItem msgPopupDeleteMsgMI;

    private CglCheckboxMenuItem msgPopupHoldMI;

    private CglMenuItem msgPopupPropMI;

    private CglMenuItem msgPopupMergeMI;

    private CglMenuItem msgPopupFindMsgMI;

    private CglMenuItem msgPopupSelectAllMI;

    private CglMenuItem msgPopupDeselectAllMI;

    /**
     * Toolbar buttons; actionPerformed routes each to the same handler as its menu item.
     */
    private CglButton loadHostBtn;

    private CglButton loadStreamBtn;

    private CglButton printBtn;

    private CglButton propBtn;

    private CglButton mergeBtn;

    private CglButton deleteBtn;

    private CglButton findMsgBtn;

    private CglButton startBtn;

    private CglButton stopBtn;

    private CglButton closeBtn;

    /**
     * Toolbar toggles for the five view modes, grouped so one is selected; itemStateChanged keeps
     * them in step with the View menu.
     */
    private CglToggleButton allBtn;

    private CglToggleButton collectBtn;

    private CglToggleButton evtMonBtn;

    private CglToggleButton loggerBtn;

    private CglToggleButton filterBtn;

    /**
     *	If true then duplicate message are merged
     */
    private boolean autoMerge = true;

    /**
     *	Whether or not we are listening
     */
    private boolean running = false;

    /**
     *	If true then we are collecting messages, but not displaying them
     */
    private boolean holding = false;

    /**
     * Messages that arrived while holding was true, in arrival order; handleRelease replays them
     * through addMessage and then empties the vector.
     */
    private Vector holdMsgs = new Vector();

    /**
     * Index of the active column in the host tree; the constructor sets it to 2, after the host
     * name and count columns.
     */
    private int activeField = 0;

    /**
     * Index of the message count column in the host tree, set to 1 by the constructor; changeCount
     * and getCount read it.
     */
    private int countField = 0;

    /**
     * Index of the occurrence column of the message list, 11 once the constructor has added its
     * fifteen columns; mergeItem rewrites it after a merge.
     */
    private int numOccField = 0;

    /**
     * Column of the first time a message was seen, 12 after construction; mergeItem refreshes it.
     */
    private int firstTimeField = 0;

    /**
     * Column of the last time a message was seen, 13 after construction; mergeItem refreshes it.
     */
    private int lastTimeField = 0;

    /**
     * Two images: element 0 marks an item active and element 1 inactive; isActive compares the
     * active column to element 0 by identity, so that column must be set from these same objects.
     */
    protected Vector activeList;

    /**
     * Source images in COLLECTOR, EVENT_MONITOR, LOGGER order; addHost makes one source item per
     * element and addMessage puts the matching image in a row's source column.
     */
    protected Vector sourceList;

    /**
     * Resource strings for the message types, indexed by type value from 0 up to
     * MessageType.TOTAL_TYPES - 1.
     */
    protected Vector typeList;

    /**
     * Six severity images; addMessage uses the first five for severity values 0 to 4 and shows any
     * other value as its number.
     */
    protected Vector severityList;

    /**
     * Two status images for status values 0 and 1; other values are shown as their number.
     */
    protected Vector statusList;

    /**
     *	Collection expression used to display collector messages
     */
    private Expression collectExpr;

    /**
     * Filter that keeps only rows whose source column equals the event monitor label;
     * handleEvtMonOnly installs it.
     */
    private Expression evtMonExpr;

    /**
     * Filter that keeps only rows whose source column equals the logger label; handleLoggerOnly
     * installs it.
     */
    private Expression loggerExpr;

    /**
     *	Variable used to display messages with a given host
     */
    private ColumnVar colHostVar;

    /**
     * Column variable on the collector stream column, index 3 of the message list; handleFilter
     * compares selected stream and log names against it.
     */
    private ColumnVar colStreamVar;

    /**
     * Column variable on the source column, index 1; the three source-only filters and
     * handleFilter compare it with source labels.
     */
    private ColumnVar sourceVar;

    /**
     * Options dialog for the message list, built on first use by handleViewBoxOption and reused
     * afterwards.
     */
    private ViewBoxOptionsDialog vboxDialog = null;

    /**
     * Stream picker built on first use by handleAddStream; its apply listener adds each chosen
     * stream under the dialog's host.
     */
    private StreamListDialog streamDialog = null;

    /**
     *	Thread which is used to listen for monitor messages
     */
    private Thread listenThread = null;

    /**
     *	Listener thread that has been told to stop and may still hold its session
     */
    private volatile Thread stoppingThread = null;

    /**
     * Port the listener accepts agent connections on, read from network properties; register and
     * unregister requests send it to agents, and setPortNum restarts the listener when it changes.
     */
    private int listenPortNum =
	NetworkProperties.getPortProperty("msgViewer.listener.port");

    /**
     * Server timeout passed to the listener's session in listen; it stays 0 here.
     */
    private int timeoutVal = 0;

    /**
     * Number of items marked active; setActive and addHost raise it, and when setActive or
     * UnregisterThread lowers it to 0 or below it is reset to 0 and the listener stops.
     */
    private int activeStreams = 0;

    /**
     * Initial host table from user defaults, loaded on the first call of getInitHostTable that
     * finds one and kept afterwards.
     */
    private Hashtable hostTable;

    /**
     * Maps a host tree item to the register or unregister thread working on it; addMessage uses it
     * to accept event monitor messages while a start is pending, and setButtonState to show that
     * thread in the status bar.
     */
    private Hashtable threadTable = new Hashtable();

    /**
     *	Host name dialog
     */
    private HostDialog hostDialog = null;

    private ViewBoxOptionsDialog vbOptionsDlg = null;

    /**
     * Find dialog for the message list, created once by handleFind and reused.
     */
    private ViewBoxGoToDialog vbGoToDlg = null;

    /**
     * The host list resource name
     */
    public static final String HOST_LIST_RSRC = "initialMonitorHostList";

    /**
     * Background task that marks a source or stream item busy, asks the agent on addr to start
     * sending to this host's listener, and records the outcome in the item's active column.
     */
    protected static class RegisterThread extends CglThread
    {
        private InetAddress addr;

        private ViewBoxItem streamItem;
        /**
         * Class objects for the reflective call's parameter types, loaded on first use and shared
         * by every instance of this class.
         */
        static Class stringClass, integerClass;

        /**
         * Viewer whose tree, thread table, listener port and counters this task reads and updates.
         */
        private MessageViewer messageViewer;

        /**
         * Names the thread and its description from resource strings filled with the host name and
         * item name, with the last argument as the default text.
         */
        public RegisterThread(MessageViewer messageViewer,
            CglStatusBar sb, InetAddress addr, ViewBoxItem streamItem)
        {
            super(sb);
	    this.messageViewer = messageViewer;
            this.addr = addr;
            this.streamItem = streamItem;
            // Values for the two %s placeholders: host name first, then the item's display name.
            Vector v = new Vector(2);
            v.addElement(addr.getHostName());
            v.addElement(streamItem.getName());
            setName(ResourceFile.getParameterizedString(
              messageViewer.getParentList(), "registerThreadName",
	      v, "registerThreadName %s %s"));
            setDescription(ResourceFile.getParameterizedString(
              messageViewer.getParentList(), "registerThreadDesc",
	      v, "registerThreadDesc %s %s"));
        }

	/**
	 *	Overridden
	 */
        public void abort()
        {
            // The busy mark is cleared only if the item is still in a view box; the thread entry
            // is removed and buttons refreshed either way.
            super.abort();
            if(streamItem.getViewBox() != null) {
                streamItem.setBusy(false);
		messageViewer.hostViewBox.updateItem(streamItem);
            }
	    messageViewer.threadTable.remove(streamItem);
	    messageViewer.setButtonState();
        }

	/**
	 *	Asks the agent to start sending the stream's messages, or the events
	 *	of the event monitor item, to this host.
	 */
        public void work()
        {
            // Marks the item busy and records this thread, so setButtonState can show it and
            // addMessage accepts event monitor messages while the start is pending.
            streamItem.setBusy(true);
	    messageViewer.hostViewBox.updateItem(streamItem);
	    messageViewer.threadTable.put(streamItem, this);
            // For a collector stream the data is its stream name; for the event monitor it is the
            // Integer source index, and only the collector branch below sends args[0].
            String stream = streamItem.getData().toString();
            Object args[] = new Object[3];
            Class classes[] = new Class[3];
            args[0] = stream;
            // localHostName is null when the constructor could not resolve the local name, and is
            // sent as given.
            args[1] = messageViewer.localHostName;
            args[2] = new Integer(messageViewer.listenPortNum);
            // Parameter classes String, String, Integer, matching args for the reflective agent
            // call.
            classes[0] = stringClass == null ?
                (stringClass = classForName("java.lang.String")) :
                stringClass;
            classes[1] = stringClass == null ?
                (stringClass = classForName("java.lang.String")) :
                stringClass;
            classes[2] = integerClass == null ?
                (integerClass = classForName("java.lang.Integer")) :
                integerClass;
            String hostName = addr.getHostName();
            boolean success = false;
            try {
                // Integer data marks the event monitor source: the logged-in user's
                // GuiManagedObject is told through changeHost to send to this host and listener
                // port; getMonitorMO throws when no user logs in.
                if(streamItem.getData() instanceof Integer) {
                    AgentUtility.OneShotExecution(messageViewer,
                        messageViewer.getMonitorMO(addr), hostName, "changeHost",
                        new Object[] {args[1], args[2]},
                        new Class[] {classes[1], classes[2]}, false);
                }
                else {
                // Any other item is a collector stream: a CollectorMO with a fixed stream name and
                // port -1 carries the addListener call, and the stream to add travels in args[0].
                CollectorMO cmo = new CollectorMO();
		cmo.setContext(new ConfigContext());
		cmo.setStreamName("x1y2z-3a4b5c6");
		cmo.setPortNum(-1);
                AgentUtility.OneShotExecution(messageViewer, cmo, hostName,
                    "addListener", args, classes, false);
                }
                // Reached only when neither getMonitorMO nor OneShotExecution threw; any exception
                // leaves success false.
                success = true;
            }
            catch(Exception e) {
            }
            // View updates are skipped when the item left the tree while the agent call ran.
            if(streamItem.getViewBox() != null) {
		// The busy and active changes are made between defer(true) and defer(false) on the host
		// view box.
		messageViewer.hostViewBox.defer(true);
                // The busy mark is cleared only while threadContinue() returns true.
                if(threadContinue()) {
                    streamItem.setBusy(false);
		    messageViewer.hostViewBox.updateItem(streamItem);
                }
		// On success the item becomes active and setActive raises activeStreams; on failure an
		// item already marked active, such as an event monitor that addHost marked in advance, is
		// set inactive, which lowers activeStreams and may stop the listener.
		if(success) {
		    messageViewer.setActive(streamItem, true);
		}
		else if(messageViewer.isActive(streamItem)) {
		    messageViewer.setActive(streamItem, false);
		}
		messageViewer.hostViewBox.defer(false);
            }
            // The thread entry stays in threadTable when threadContinue() returns false.
            if(threadContinue()) {
                messageViewer.threadTable.remove(streamItem);
	    }
	    messageViewer.setButtonState();
        }

	/**
	 *	Loads a class by name.
	 */
        static Class classForName(String s)
        {
            try {
                // Turns a ClassNotFoundException into NoClassDefFoundError, so callers in work()
                // get an unchecked error.
                return Class.forName(s);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
    }

    /**
     * Background task that mirrors RegisterThread: it asks the agent to stop sending the item's
     * messages or events and marks the item inactive when the call succeeds.
     */
    protected static class UnregisterThread extends CglThread
    {
        private InetAddress addr;

        private ViewBoxItem streamItem;
        static Class stringClass;

        private MessageViewer messageViewer;

        public UnregisterThread(MessageViewer messageViewer,
            CglStatusBar sb, InetAddress addr, ViewBoxItem streamItem)
        {
            super(sb);
	    this.messageViewer = messageViewer;
            this.addr = addr;
            this.streamItem = streamItem;
            Vector v = new Vector(2);
            v.addElement(addr.getHostName());
            v.addElement(streamItem.getName());
            setName(ResourceFile.getParameterizedString(
              messageViewer.getParentList(), "unregisterThreadName",
	      v, "unregisterThreadName %s %s"));
            setDescription(ResourceFile.getParameterizedString(
              messageViewer.getParentList(), "unregisterThreadDesc",
	      v, "unregisterThreadDesc %s %s"));
        }

	/**
	 *	Overridden
	 */
        public void abort()
        {
            super.abort();
            // The busy mark is cleared only while the item still has a parent in the tree.
            if(streamItem.getParent() != null) {
                streamItem.setBusy(false);
		messageViewer.hostViewBox.updateItem(streamItem);
            }
	    messageViewer.threadTable.remove(streamItem);
	    messageViewer.setButtonState();
        }

	/**
	 *	Asks the agent to stop sending the stream's messages, or the events
	 *	of the event monitor item, to this host.
	 */
        public void work()
        {
            streamItem.setBusy(true);
	    messageViewer.hostViewBox.updateItem(streamItem);
	    messageViewer.threadTable.put(streamItem, this);
            // Two String arguments: the stream name and this host's name.
            String stream = streamItem.getData().toString();
            Object args[] = new Object[2];
            Class classes[] = new Class[2];
            args[0] = stream;
            args[1] = messageViewer.localHostName;
            classes[0] = stringClass == null ?
                (stringClass = classForName("java.lang.String")) :
                stringClass;
            classes[1] = stringClass == null ?
                (stringClass = classForName("java.lang.String")) :
                stringClass;
            boolean success = false;
	    String hostName = addr.getHostName();
            try {
                // For the event monitor source the user's GuiManagedObject gets shutdownHost with
                // this host's name and listener port.
                if(streamItem.getData() instanceof Integer) {
                    AgentUtility.OneShotExecution(messageViewer,
                        messageViewer.getMonitorMO(addr), hostName, "shutdownHost",
                        new Object[] {args[1], new Integer(messageViewer.listenPortNum)},
                        new Class[] {classes[1], Integer.class}, false);
                }
                else {
                // For a collector stream, removeListener goes through a CollectorMO set up the
                // same way as in RegisterThread.
                CollectorMO cmo = new CollectorMO();
		cmo.setContext(new ConfigContext());
		cmo.setStreamName("x1y2z-3a4b5c6");
		cmo.setPortNum(-1);
                AgentUtility.OneShotExecution(messageViewer, cmo, hostName,
                    "removeListener", args, classes, false);
                }
                success = true;
            }
            catch(Exception e) {
            }
            if(streamItem.getViewBox() != null) {
		messageViewer.hostViewBox.defer(true);
                if(threadContinue()) {
                    streamItem.setBusy(false);
		    messageViewer.hostViewBox.updateItem(streamItem);
                }
		// Only success makes the item inactive; a failed stop leaves it active and counted.
		if(success) {
		    messageViewer.setActive(streamItem, false);
		}
		messageViewer.hostViewBox.defer(false);
            }
            // An active item unloaded meanwhile no longer counts in activeStreams.
            else if(messageViewer.isActive(streamItem) &&
                --messageViewer.activeStreams <= 0) {
                // A count that went below zero is reset to 0 before the listener stops; e.g. one
                // active stream removed mid-request takes the count from 1 to 0.
                messageViewer.activeStreams = 0;
                messageViewer.stopListener();
            }
            if(threadContinue()) {
                messageViewer.threadTable.remove(streamItem);
	    }
	    messageViewer.setButtonState();
        }

	/**
	 *	Loads a class by name.
	 */
        static Class classForName(String s)
        {
            try {
                return Class.forName(s);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
    }

    /**
     *	Constructor
     */
    public MessageViewer(CglFrame appMgr)
    {
        // Builds the menus, popups and toolbars, then the split pane with the host tree on the
        // left and the message list on the right, and defines the columns, images and filters the
        // rest of the class relies on.
        super("MessageViewer", appMgr);
        // The single instance in mv is reshown by GetMessageViewer, and handleExit only hides it,
        // so the frame is not set to dispose on close.
        setDisposeWhenClosed(false);
        addMenuBar();
        CglMenu fileMenu = new CglMenu("fileMenu", menuBar, true);
        menuBar.addToParent(fileMenu);
        loadHostMI = new CglMenuItem("loadHostMI", fileMenu);
        loadHostMI.addActionListener(this);
        fileMenu.addToParent(loadHostMI);
        unloadHostMI = new CglMenuItem("unloadHostMI", fileMenu);
        unloadHostMI.addActionListener(this);
        fileMenu.addToParent(unloadHostMI);
        loadStreamMI = new CglMenuItem("loadStreamMI", fileMenu);
        loadStreamMI.addActionListener(this);
        fileMenu.addToParent(loadStreamMI);
        unloadStreamMI = new CglMenuItem("unloadStreamMI", fileMenu);
        unloadStreamMI.addActionListener(this);
        fileMenu.addToParent(unloadStreamMI);
        fileMenu.addSeparator();
        holdMI = new CglCheckboxMenuItem("holdMI", fileMenu);
        holdMI.addItemListener(this);
        fileMenu.addToParent(holdMI);
        printMI = new CglMenuItem("printMI", fileMenu);
        printMI.addActionListener(this);
        fileMenu.addToParent(printMI);
        fileMenu.addSeparator();
        closeMI = new CglMenuItem("closeMI", fileMenu);
        fileMenu.addToParent(closeMI);
        closeMI.addActionListener(this);
        CglMenu objectMenu = new CglMenu("objectMenu", menuBar, true);
        menuBar.addToParent(objectMenu);
        startMI = new CglMenuItem("startMI", objectMenu);
        startMI.addActionListener(this);
        objectMenu.addToParent(startMI);
        stopMI = new CglMenuItem("stopMI", objectMenu);
        stopMI.addActionListener(this);
        objectMenu.addToParent(stopMI);
        CglMenu editMenu = new CglMenu("editMenu", menuBar, true);
        menuBar.addToParent(editMenu);
        propMI = new CglMenuItem("propMI", editMenu);
        propMI.addActionListener(this);
        editMenu.addToParent(propMI);
        mergeMI = new CglMenuItem("mergeMI", editMenu);
        mergeMI.addActionListener(this);
        editMenu.addToParent(mergeMI);
        editMenu.addSeparator();
        deleteMsgMI = new CglMenuItem("deleteMsgMI", editMenu);
        deleteMsgMI.addActionListener(this);
        editMenu.addToParent(deleteMsgMI);
        editMenu.addSeparator();
        findMsgMI = new CglMenuItem("findMsgMI", editMenu);
        findMsgMI.addActionListener(this);
        editMenu.addToParent(findMsgMI);
        editMenu.addSeparator();
        msgSelectAllMI = new CglMenuItem("msgSelectAllMI", editMenu);
        msgSelectAllMI.addActionListener(this);
        editMenu.addToParent(msgSelectAllMI);
        msgDeselectAllMI = new CglMenuItem("msgDeselectAllMI", editMenu);
        msgDeselectAllMI.addActionListener(this);
        editMenu.addToParent(msgDeselectAllMI);
        // One ButtonGroup makes the five View menu radio items exclusive; a second group below
        // does the same for the five toolbar toggles.
        ButtonGroup bg = new ButtonGroup();
        CglMenu viewMenu = new CglMenu("viewMenu", menuBar, true);
        menuBar.addToParent(viewMenu);
        allMI = new CglRadioButtonMenuItem("allMI", viewMenu);
        allMI.setSelected(true);
        allMI.addItemListener(this);
        bg.add(allMI);
        viewMenu.addToParent(allMI);
        collectMI = new CglRadioButtonMenuItem("collectMI", viewMenu);
        collectMI.addItemListener(this);
        bg.add(collectMI);
        viewMenu.addToParent(collectMI);
        evtMonMI = new CglRadioButtonMenuItem("evtMonMI", viewMenu);
        evtMonMI.addItemListener(this);
        bg.add(evtMonMI);
        viewMenu.addToParent(evtMonMI);
        loggerMI = new CglRadioButtonMenuItem("loggerMI", viewMenu);
        loggerMI.addItemListener(this);
        bg.add(loggerMI);
        viewMenu.addToParent(loggerMI);
        filterMI = new CglRadioButtonMenuItem("filterMI", viewMenu);
        filterMI.addItemListener(this);
        bg.add(filterMI);
        viewMenu.addToParent(filterMI);
        CglMenu optionMenu = new CglMenu("optionMenu", menuBar, true);
        menuBar.addToParent(optionMenu);
        mListMI = new CglMenuItem("mListMI", optionMenu);
        mListMI.addActionListener(this);
        optionMenu.addToParent(mListMI);
        // The status bar is a CglStatusBar; the register threads receive it and setButtonState
        // casts statusBar back to it to show a selected busy item's thread.
        statusBar = new CglStatusBar(this);
        addStatusBar(statusBar);
        createToolBar(1);
        CglToolBar toolBar = addToolBar("toolBar", 0);
        CglToolBar editToolBar = addToolBar("editToolBar", 0);
        CglToolBar viewToolBar = addToolBar("viewToolBar", 0);
        CglToolBar rightToolBar = addRightToolBar();
        // Close sits on its own right-hand toolbar.
        closeBtn = new CglButton("closeTBB", this);
        closeBtn.addActionListener(this);
        rightToolBar.addToParent(closeBtn);
        loadHostBtn = new CglButton("loadHostTBB", this);
        loadHostBtn.addActionListener(this);
        toolBar.addToParent(loadHostBtn);
        loadStreamBtn = new CglButton("loadStreamTBB", this);
        loadStreamBtn.addActionListener(this);
        toolBar.addToParent(loadStreamBtn);
        printBtn = new CglButton("printTBB", this);
        printBtn.addActionListener(this);
        toolBar.addToParent(printBtn);
        startBtn = new CglButton("startTBB", this);
        startBtn.addActionListener(this);
        toolBar.addToParent(startBtn);
        stopBtn = new CglButton("stopTBB", this);
        stopBtn.addActionListener(this);
        toolBar.addToParent(stopBtn);
        propBtn = new CglButton("propTBB", this);
        propBtn.addActionListener(this);
        editToolBar.addToParent(propBtn);
        mergeBtn = new CglButton("mergeTBB", this);
        mergeBtn.addActionListener(this);
        editToolBar.addToParent(mergeBtn);
        deleteBtn = new CglButton("deleteTBB", this);
        deleteBtn.addActionListener(this);
        editToolBar.addToParent(deleteBtn);
        findMsgBtn = new CglButton("gotoTBB", this);
        findMsgBtn.addActionListener(this);
        editToolBar.addToParent(findMsgBtn);
        // New group for the toolbar toggles; itemStateChanged keeps it in step with the menu
        // group.
        bg = new ButtonGroup();
        allBtn = new CglToggleButton("allTBB", this);
        allBtn.setSelected(true);
        allBtn.addItemListener(this);
        bg.add(allBtn);
        viewToolBar.addToParent(allBtn);
        collectBtn = new CglToggleButton("collectTBB", this);
        collectBtn.setSelected(false);
        collectBtn.addItemListener(this);
        bg.add(collectBtn);
        viewToolBar.addToParent(collectBtn);
        evtMonBtn = new CglToggleButton("evtMonTBB", this);
        evtMonBtn.setSelected(false);
        evtMonBtn.addItemListener(this);
        bg.add(evtMonBtn);
        viewToolBar.addToParent(evtMonBtn);
        loggerBtn = new CglToggleButton("loggerTBB", this);
        loggerBtn.setSelected(false);
        loggerBtn.addItemListener(this);
        bg.add(loggerBtn);
        viewToolBar.addToParent(loggerBtn);
        filterBtn = new CglToggleButton("filterTBB", this);
        filterBtn.setSelected(false);
        filterBtn.addItemListener(this);
        bg.add(filterBtn);
        viewToolBar.addToParent(filterBtn);
        CglFormLayout fl = new CglFormLayout(workPanel, "MessageViewer");
        workPanel.setLayout(fl);
        CglSplitPane splitPane = new CglSplitPane("splitPane", workPanel);
        workPanel.addToParent(splitPane);
        fl.setTopToParent(splitPane);
        fl.setBottomToParent(splitPane);
        fl.setLeftToParent(splitPane);
        fl.setRightToParent(splitPane);
        CglPanel hostPanel = new CglPanel("hostPanel", splitPane);
        hostPanel.setMinimumSize(new Dimension(50, 50));
        splitPane.setLeftComponent(hostPanel);
        CglFormLayout hfl = new CglFormLayout(hostPanel, "hostPanel");
        hostPanel.setLayout(hfl);
        hostInfoLabel = new CglLabel("hostInfoLabel", hostPanel);
        hostPanel.addToParent(hostInfoLabel);
        hfl.setLeftToParent(hostInfoLabel);
        hfl.setRightToParent(hostInfoLabel);
        hfl.setTopToParent(hostInfoLabel);
        // Host tree columns: host name (0), message count (1) and active state (2); countField and
        // activeField record those indexes as they are added.
        Vector fo = new Vector(3);
        String title;
        String iconDir = null;
        String iconName = null;
        CglImageIcon icon = null;
        title = ResourceFile.getString(ancestors, "hostTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(ancestors, "numMsgsTitle");
        fo.addElement(new FilterObject(title, FilterObject.NUMERIC_TYPE));
        // Two filter objects so far, so countField becomes 1.
        countField = fo.size() - 1;
        // Active image first and inactive second; isActive and setActive depend on this order.
        activeList = new Vector(2);
        title = ResourceFile.getString(ancestors, "activeLabel");
        iconDir = ResourceFile.getString(ancestors, "activeIconDir", null);
        iconName = ResourceFile.getString(ancestors, "activeIconName",
            "checkmark_green.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        activeList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "inactiveLabel");
        iconDir = ResourceFile.getString(ancestors, "inactiveIconDir", null);
        iconName = ResourceFile.getString(ancestors, "inactiveIconName",
            "blank.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        activeList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "activeTitle");
        fo.addElement(new FilterObject(title, FilterObject.LIST_TYPE,
            activeList));
        // Third host column, so activeField becomes 2.
        activeField = fo.size() - 1;
        hostViewBox = new ViewBox("hostViewBox", hostPanel);
        hostViewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        hostViewBox.setInitialSize(300,300);
        // Multiple selection lets start, stop, unload and filter act on several items at once.
        hostViewBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        hostViewBox.addViewBoxListener(this);
        hostViewBox.setFilterObjects(fo);
        hostPanel.addToParent(hostViewBox);
        hfl.setTopTo(hostViewBox, hostInfoLabel);
        hfl.setLeftToParent(hostViewBox);
        hfl.setRightToParent(hostViewBox);
        hfl.setBottomToParent(hostViewBox);
        // Outline defaults with no row or column lines and drawFirst turned off.
        CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
        defs.drawFirst = false;
        defs.rowLineStyle = FieldView.NO_LINES;
        defs.rowLineWidth = 0;
        defs.colLineStyle = FieldView.NO_LINES;
        defs.colLineWidth = 0;
        hostFieldView = new OutlineDetailView(hostViewBox, defs);
        hostFieldView.setColumnAlignment(1, FieldString.RIGHT); // right align counts
        hostFieldView.setColumnAlignment(2, FieldString.CENTER); // center align active field
        hostFieldView.setAllowPrint(true);
        hostViewBox.setCurrentView(hostFieldView);
        CglPopupMenu hostPopupMenu = new CglPopupMenu("hostPopupMenu", this);
        hostViewBox.add(hostPopupMenu);
        hostViewBox.setPopupMenu(hostPopupMenu);
        hostPopupLoadMI = new CglMenuItem("loadHostMI", hostPopupMenu);
        hostPopupLoadMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupLoadMI);
        hostPopupUnloadMI = new CglMenuItem("unloadHostMI", hostPopupMenu);
        hostPopupUnloadMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupUnloadMI);
        hostPopupLoadStrmMI = new CglMenuItem("loadStreamMI", hostPopupMenu);
        hostPopupLoadStrmMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupLoadStrmMI);
        hostPopupUnloadStrmMI = new CglMenuItem("unloadStreamMI",
            hostPopupMenu);
        hostPopupUnloadStrmMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupUnloadStrmMI);
        hostPopupMenu.addSeparator();
        hostPopupStartMI = new CglMenuItem("startMI", hostPopupMenu);
        hostPopupStartMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupStartMI);
        hostPopupStopMI = new CglMenuItem("stopMI", hostPopupMenu);
        hostPopupStopMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupStopMI);
        hostPopupMenu.addSeparator();
        hostPopupSelectAllMI = new CglMenuItem("msgSelectAllMI",
            hostPopupMenu);
        hostPopupSelectAllMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupSelectAllMI);
        hostPopupDeselectAllMI = new CglMenuItem("msgDeselectAllMI",
            hostPopupMenu);
        hostPopupDeselectAllMI.addActionListener(this);
        hostPopupMenu.addToParent(hostPopupDeselectAllMI);
        CglPanel msgPanel = new CglPanel("msgPanel", splitPane);
        msgPanel.setMinimumSize(new Dimension(50, 50));
        splitPane.setRightComponent(msgPanel);
        CglFormLayout mfl = new CglFormLayout(msgPanel, "msgPanel");
        msgPanel.setLayout(mfl);
        msgInfoLabel = new CglLabel("msgInfoLabel", msgPanel);
        msgPanel.addToParent(msgInfoLabel);
        mfl.setLeftToParent(msgInfoLabel);
        mfl.setRightToParent(msgInfoLabel);
        mfl.setTopToParent(msgInfoLabel);
        // Message list columns, fifteen in all, in the order addMessage fills each row: original
        // host, source, collector host, collector stream, module, category, type, severity,
        // status, owner, user, occurrences, first time, last time, object.
        fo = new Vector(15);
        title = ResourceFile.getString(ancestors, "originalHostTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        // Source images in COLLECTOR, EVENT_MONITOR, LOGGER order, so those constants index the
        // matching image.
        sourceList = new Vector(3);
        title = ResourceFile.getString(ancestors, "collectorLabel");
        iconDir = ResourceFile.getString(ancestors, "collectorIconDir", null);
        iconName = ResourceFile.getString(ancestors, "collectorIconName",
            "audit.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        sourceList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "eventMonitorLabel");
        iconDir = ResourceFile.getString(ancestors, "eventMonitorIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "eventMonitorIconName",
            "computer_meter.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        sourceList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "loggerLabel");
        iconDir = ResourceFile.getString(ancestors, "loggerIconDir", null);
        iconName = ResourceFile.getString(ancestors, "loggerIconName",
            "book_open.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        sourceList.addElement(new CglImage(title, icon));
        // Icons for host items and for items marked busy, used by addHost.
        iconDir = ResourceFile.getString(ancestors, "hostIconDir", null);
        iconName = ResourceFile.getString(ancestors, "hostIconName",
            "computer.gif");
        hostIcon = ImageFile.readStandardIcon(iconDir, iconName);
        iconDir = ResourceFile.getString(ancestors, "busyIconDir", null);
        iconName = ResourceFile.getString(ancestors, "busyIconName",
            "busy.gif");
        busyIcon = ImageFile.readStandardIcon(iconDir, iconName);
        title = ResourceFile.getString(ancestors, "sourceTitle");
        // The source column is index 1; sourceVar below refers to it by that index.
        fo.addElement(new FilterObject(title, FilterObject.NO_TYPE,
            sourceList));
	// Builds three expressions, each comparing column 1 with the label text of one source image;
	// handleCollectOnly, handleEvtMonOnly and handleLoggerOnly install them.
	Expression rightExpr =
	    new StringConst(sourceList.elementAt(COLLECTOR).toString());
	sourceVar = new ColumnVar(title, FilterObject.LIST_TYPE, fo.size()-1);
	collectExpr = new EqualTo(sourceVar, rightExpr, Expression.CONJ_NOT_SET);
	rightExpr =
	    new StringConst(sourceList.elementAt(EVENT_MONITOR).toString());
	evtMonExpr = new EqualTo(sourceVar, rightExpr, Expression.CONJ_NOT_SET);
	rightExpr =
	    new StringConst(sourceList.elementAt(LOGGER).toString());
	loggerExpr = new EqualTo(sourceVar, rightExpr, Expression.CONJ_NOT_SET);
        title = ResourceFile.getString(ancestors, "collectorHostTitle");
        // Collector host column, index 2, and collector stream column, index 3, both given
        // NO_TYPE; colHostVar and colStreamVar refer to them for handleFilter.
        fo.addElement(new FilterObject(title, FilterObject.NO_TYPE));
        colHostVar = new ColumnVar(title, FilterObject.STRING_TYPE, fo.size()-1);
        title = ResourceFile.getString(ancestors, "collectorStreamTitle");
        fo.addElement(new FilterObject(title, FilterObject.NO_TYPE));
        colStreamVar = new ColumnVar(title, FilterObject.STRING_TYPE, fo.size()-1);
        title = ResourceFile.getString(ancestors, "moduleTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(ancestors, "categoryTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        // One resource string per message type, looked up by the name MessageType.toString gives
        // that type value.
        typeList = new Vector(11);
        for(int j=0; j<MessageType.TOTAL_TYPES; j++) {
            typeList.addElement(ResourceFile.getString(ancestors,
                MessageType.toString(j)));
        }
        title = ResourceFile.getString(ancestors, "typeTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
            typeList));
        // Severity images in the order minor, medium, major, severe, critical, unknown, so
        // severity values 0 to 4 index the first five.
        severityList = new Vector(6);
        title = ResourceFile.getString(ancestors, "minorStr");
        iconDir = ResourceFile.getString(ancestors, "minorIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "minorIconName",
            "blank.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "mediumStr");
        iconDir = ResourceFile.getString(ancestors, "mediumIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "mediumIconName",
            "ball_green.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "majorStr");
        iconDir = ResourceFile.getString(ancestors, "majorIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "majorIconName",
            "ball_yellow.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "severeStr");
        iconDir = ResourceFile.getString(ancestors, "severeIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "severeIconName",
            "ball_orange.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "criticalStr");
        iconDir = ResourceFile.getString(ancestors, "criticalIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "criticalIconName",
            "ball_red.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "unknownStr");
        iconDir = ResourceFile.getString(ancestors, "unknownIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "unknownIconName",
            "query.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        severityList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "severityTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
            severityList));
        // Status images in the order passed, failed, indexed by status 0 and 1.
        statusList = new Vector(2);
        title = ResourceFile.getString(ancestors, "passedStr");
        iconDir = ResourceFile.getString(ancestors, "passedIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "passedIconName",
            "checkmark_green.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        statusList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "failedStr");
        iconDir = ResourceFile.getString(ancestors, "failedIconDir",
            null);
        iconName = ResourceFile.getString(ancestors, "failedIconName",
            "xout_red.gif");
        icon = ImageFile.readStandardIcon(iconDir, iconName);
        statusList.addElement(new CglImage(title, icon));
        title = ResourceFile.getString(ancestors, "statusTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
            statusList));
        title = ResourceFile.getString(ancestors, "ownerTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(ancestors, "userTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        // Occurrences, first time and last time become columns 11, 12 and 13, stored in
        // numOccField, firstTimeField and lastTimeField.
        title = ResourceFile.getString(ancestors, "numOccurrencesTitle");
        fo.addElement(new FilterObject(title, FilterObject.NUMERIC_TYPE));
        numOccField = fo.size() - 1;
        title = ResourceFile.getString(ancestors, "firstTimeTitle");
        fo.addElement(new FilterObject(title, FilterObject.DATE_TYPE));
        firstTimeField = fo.size() - 1;
        title = ResourceFile.getString(ancestors, "lastTimeTitle");
        fo.addElement(new FilterObject(title, FilterObject.DATE_TYPE));
        lastTimeField = fo.size() - 1;
        title = ResourceFile.getString(ancestors, "objectTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        // Default sorting is off when the list is built; handleMerge turns it on after a merge.
        msgViewBox = new ViewBox("msgViewBox", msgPanel);
        msgViewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        msgViewBox.setInitialSize(450,300);
        msgViewBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        msgViewBox.addViewBoxListener(this);
        msgViewBox.setFilterObjects(fo);
        msgViewBox.setUseDefaultSort(false);
        msgPanel.addToParent(msgViewBox);
        mfl.setTopTo(msgViewBox, msgInfoLabel);
        mfl.setLeftToParent(msgViewBox);
        mfl.setRightToParent(msgViewBox);
        mfl.setBottomToParent(msgViewBox);
        // Alignment indexes refer to the message columns: source (1), type (6), severity (7) and
        // status (8) are centered; occurrences and the two times (11 to 13) are right-aligned.
        msgFieldView = new FieldView(msgViewBox);
        msgFieldView.setColumnAlignment(1, FieldString.CENTER);
        msgFieldView.setColumnAlignment(6, FieldString.CENTER);
        msgFieldView.setColumnAlignment(7, FieldString.CENTER);
        msgFieldView.setColumnAlignment(8, FieldString.CENTER);
        msgFieldView.setColumnAlignment(11, FieldString.RIGHT); // occurs column
        msgFieldView.setColumnAlignment(12, FieldString.RIGHT);
        msgFieldView.setColumnAlignment(13, FieldString.RIGHT);
        msgFieldView.setAllowPrint(true);
        msgViewBox.setCurrentView(msgFieldView);
        CglPopupMenu msgPopupMenu = new CglPopupMenu("msgPopupMenu", this);
        msgViewBox.add(msgPopupMenu);
        msgViewBox.setPopupMenu(msgPopupMenu);
        // The popup hold checkbox mirrors holdMI through itemStateChanged.
        msgPopupHoldMI = new CglCheckboxMenuItem("holdMI", msgPopupMenu);
        msgPopupHoldMI.addItemListener(this);
        msgPopupMenu.addToParent(msgPopupHoldMI);
        msgPopupMenu.addSeparator();
        msgPopupPropMI = new CglMenuItem("propMI", msgPopupMenu);
        msgPopupPropMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupPropMI);
        msgPopupMergeMI = new CglMenuItem("mergeMI", msgPopupMenu);
        msgPopupMergeMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupMergeMI);
        msgPopupMenu.addSeparator();
        msgPopupDeleteMsgMI = new CglMenuItem("deleteMsgMI", msgPopupMenu);
        msgPopupDeleteMsgMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupDeleteMsgMI);
        msgPopupMenu.addSeparator();
        msgPopupFindMsgMI = new CglMenuItem("findMsgMI", msgPopupMenu);
        msgPopupFindMsgMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupFindMsgMI);
        msgPopupMenu.addSeparator();
        msgPopupSelectAllMI = new CglMenuItem("msgSelectAllMI",
            msgPopupMenu);
        msgPopupSelectAllMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupSelectAllMI);
        msgPopupDeselectAllMI = new CglMenuItem("msgDeselectAllMI",
            msgPopupMenu);
        msgPopupDeselectAllMI.addActionListener(this);
        msgPopupMenu.addToParent(msgPopupDeselectAllMI);
        // localHostName stays null when the local name cannot be resolved; register and unregister
        // requests then send null as the host to reply to.
        try {
            localHostName = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e) {
            // will get this probably when not on the network
        }
        // Disables the actions that need messages or selections before anything is loaded.
        setButtonState();
	// Registers this as the single instance that GetMessageViewer returns.
	mv = this;
    }

    /**
     * Dispatches menu items, popup items and toolbar buttons by source identity to their handlers;
     * the select-all commands also clear the other view box, and unmatched sources go to the
     * frame's own handling.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if(src == loadHostMI || src == hostPopupLoadMI || src == loadHostBtn) {
	    handleAddHost();
        }
        else if(src == unloadHostMI || src == hostPopupUnloadMI) {
	    handleRemoveHosts();
        }
        else if(src == loadStreamMI || src == hostPopupLoadStrmMI ||
	    src == loadStreamBtn) {
	    handleAddStream();
        }
        else if(src == unloadStreamMI || src == hostPopupUnloadStrmMI) {
	    handleRemoveStreams();
        }
        else if(src == printMI || src == printBtn) {
	    handlePrint();
        }
        else if(src == propMI || src == msgPopupPropMI || src == propBtn) {
            handleProp();
        }
        else if(src == mergeMI || src == msgPopupMergeMI || src == mergeBtn) {
            handleMerge();
        }
        else if(src == deleteMsgMI || src == msgPopupDeleteMsgMI ||
	    src == deleteBtn) {
            handleDeleteMsgs();
        }
        else if(src == hostPopupSelectAllMI) {
	    // Selecting all in one box clears the other box's selection, then the buttons are
	    // refreshed for the new selection.
	    hostViewBox.selectAll();
	    msgViewBox.deselectAll();
	    setButtonState();
        }
        else if(src == msgSelectAllMI || src == msgPopupSelectAllMI) {
	    hostViewBox.deselectAll();
	    msgViewBox.selectAll();
	    setButtonState();
        }
        else if(src == msgDeselectAllMI) {
	    // The main menu deselect clears both boxes, while the popup deselect items below clear
	    // only their own box.
	    msgViewBox.deselectAll();
	    hostViewBox.deselectAll();
	    setButtonState();
        }
        else if(src == msgPopupDeselectAllMI) {
	    msgViewBox.deselectAll();
            setButtonState();
        }
        else if(src == hostPopupDeselectAllMI) {
	    hostViewBox.deselectAll();
            setButtonState();
        }
        else if(src == findMsgMI || src == msgPopupFindMsgMI ||
	    src == findMsgBtn) {
            handleFind();
        }
        else if(src == startMI || src == hostPopupStartMI ||
	    src == startBtn) {
            handleStart();
        }
        else if(src == stopMI || src == hostPopupStopMI ||
	    src == stopBtn) {
            handleStop();
        }
	else if(src == mListMI) {
	    handleViewBoxOption();
	}
        else if(src == closeMI || src == closeBtn) {
            handleExit();
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     *	Guards against re-entry while menu items and toolbar buttons
     *  are kept in step with each other.
     */
    private boolean inItemStateChanged = false;

    /**
     * Mirrors the hold and view filter toggles between menu and toolbar, then applies the chosen
     * mode; deselect events of radio items and toggles pass through without action.
     */
    public void itemStateChanged(ItemEvent e)
    {
	// setSelected on the twin control fires another ItemEvent into this method; the flag makes
	// that nested call return at once.
	if(inItemStateChanged) {
	    return;
	}
	inItemStateChanged = true;
        Object src = e.getSource();
        if(src == holdMI || src == msgPopupHoldMI) {
	    if(src == holdMI) {
		msgPopupHoldMI.setSelected(holdMI.isSelected());
	    }
	    else if(src == msgPopupHoldMI) {
		holdMI.setSelected(msgPopupHoldMI.isSelected());
	    }
            // Once both checkboxes agree, holdMI decides between hold and release.
            if(holdMI.isSelected()) {
                handleHold();
            }
            else {
                handleRelease();
            }
        }
	else if(src == allMI) {
	    if(allMI.isSelected()) {
		allBtn.setSelected(true);
		handleUnsetFilter();
	    }
	}
	else if(src == allBtn) {
	    if(allBtn.isSelected()) {
		allMI.setSelected(true);
		handleUnsetFilter();
	    }
	}
	else if(src == collectMI) {
	    if(collectMI.isSelected()) {
		collectBtn.setSelected(true);
		handleCollectOnly();
	    }
	}
	else if(src == collectBtn) {
	    if(collectBtn.isSelected()) {
		collectMI.setSelected(true);
		handleCollectOnly();
	    }
	}
	else if(src == evtMonMI) {
	    if(evtMonMI.isSelected()) {
		evtMonBtn.setSelected(true);
		handleEvtMonOnly();
	    }
	}
	else if(src == evtMonBtn) {
	    if(evtMonBtn.isSelected()) {
		evtMonMI.setSelected(true);
		handleEvtMonOnly();
	    }
	}
	else if(src == loggerMI) {
	    if(loggerMI.isSelected()) {
		loggerBtn.setSelected(true);
		handleLoggerOnly();
	    }
	}
	else if(src == loggerBtn) {
	    if(loggerBtn.isSelected()) {
		loggerMI.setSelected(true);
		handleLoggerOnly();
	    }
	}
	else if(src == filterMI) {
	    if(filterMI.isSelected()) {
		filterBtn.setSelected(true);
		handleFilter();
	    }
	}
	else if(src == filterBtn) {
	    if(filterBtn.isSelected()) {
		filterMI.setSelected(true);
		handleFilter();
	    }
	}
	inItemStateChanged = false;
    }

    /**
     *	Handles selection events within the view box.
     */
    public final void viewBoxSelect(ViewBoxEvent event)
    {
        // Any selection change in either box re-evaluates which actions are enabled.
        setButtonState();
    }

    /**
     *	Handles action events within the view box
     */
    public final void viewBoxAction(ViewBoxEvent event)
    {
        // An action on a message row opens its property dialog; actions in the host tree are
        // ignored here.
        if(event.getViewBox() == msgViewBox) {
	    CglConstants.busyCursor(true);
	    ViewBoxItem selItem = event.getItem();
            MonitorMsgPropDialog mmpd =
                new MonitorMsgPropDialog(this, (MonitorMsg)selItem.getData());
	    mmpd.setVisible(true);
	    CglConstants.busyCursor(false);
        }
    }

    /**
     *  Deletes the selected message items.
     */
    public final void viewBoxDelete(ViewBoxEvent event)
    {
        // Delete on the message list removes the selected rows; on the host tree it removes hosts
        // only when unloadHostMI is enabled, which setButtonState does only when an idle host item
        // is selected.
        if(event.getViewBox() == msgViewBox)
        {
            handleDeleteMsgs();
        }

		else if (event.getViewBox() == hostViewBox && unloadHostMI.isEnabled())
        {
            handleRemoveHosts();
        }
    }

    /**
     * The single viewer instance, set at the end of the constructor and returned by both
     * GetMessageViewer methods.
     */
    private static MessageViewer mv = null;

    /**
     * Creates the viewer on the first call, then shows it or brings it to front; later calls
     * ignore parentFrame.
     */
    public static MessageViewer GetMessageViewer(CglFrame parentFrame)
    {
	if(mv == null) {
	    // the constructor registers the new instance
	    new MessageViewer(parentFrame);
	}
	if(!mv.isVisible()) {
	    mv.setVisible(true);
	}
	else {
	    mv.toFront();
	}
	return mv;
    }

    /**
     * Returns null until a viewer has been created.
     */
    public static MessageViewer GetMessageViewer()
    {
	return mv;
    }

    /**
     *	Gets whether or not we should automatically merge duplicate
     *  messages.
     */
    public final boolean getAutoMerge()
    {
        return autoMerge;
    }

    /**
     *	Sets whether or not we should automatically merge duplicate messages.
     */
    public final void setAutoMerge(boolean val)
    {
        // Affects only messages added later; rows already shown stay separate until handleMerge.
        autoMerge = val;
    }

    /**
     *	Gets the port number used to listen for agent messages.
     */
    public final int getPortNum()
    {
        return listenPortNum;
    }

    /**
     *	Sets the port number used to listen to agent messages.
     */
    public final void setPortNum(int val)
    {
        // Restarts only on a real change: stopListener wakes the old listener on the old port, and
        // the new listener waits for that thread to exit before opening the new port.
        if(val != listenPortNum) {
            stopListener();
            listenPortNum = val;
            startListener();
        }
    }

    /**
     *	Gets the initial table of hosts to monitor.
     */
    public final Hashtable getInitHostTable()
    {
        // Returns null when user defaults hold no Hashtable under HOST_LIST_RSRC; a later call
        // tries again because hostTable stays null.
        if(hostTable == null) {
            Object obj = UserDefaults.getObject(HOST_LIST_RSRC, null);
            if(obj != null && obj instanceof Hashtable) {
                hostTable = (Hashtable)obj;
            }
        }
        return hostTable;
    }

    /**
     *	Adds a list of Monitor Messages to the display.
     */
    public synchronized void addMessages(final Vector msgs)
    {
		// A null vector is ignored.
		if (msgs == null)
			return;
		// Agents' messages come in on the listener and loader threads. This window's lock, which
		// the event thread also takes, must not be held while the views take the tree lock, so
		// they are added on the event thread.
		if (!EventQueue.isDispatchThread()) {
			// Re-posts the same vector to the event thread and returns, releasing this window's
			// lock before the posted call runs.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					addMessages(msgs);
				}
			});
			return;
		}

        // The batch runs between defer(true) and defer(false) on both boxes; the defer pairs
        // inside addMessage nest within these.
        hostViewBox.defer(true);
        msgViewBox.defer(true);
        int icount = msgs.size();
        for (int i=0; i<icount; i++) {
            MonitorMsg msg = null;
            // Elements may be MonitorMsg, as the text path produces, or GuiEventInfo from the
            // serialized event path, which is wrapped; anything else is skipped.
            if(msgs.elementAt(i) instanceof MonitorMsg) {
                msg = (MonitorMsg)msgs.elementAt(i);
            }
            else if(msgs.elementAt(i) instanceof GuiEventInfo) {
                msg = new MonitorMsg((GuiEventInfo)msgs.elementAt(i));
            }
            else {
                continue;
            }
            addMessage(msg);
        }
        msgViewBox.defer(false);
        hostViewBox.defer(false);
    }

    /**
     *	Adds a Monitor Mesage to the display. This routine handles
     * 	merging of identical messages, if enabled.
     */
    public synchronized void addMessage(MonitorMsg new_msg)
    {
        // if we are holding, save messages
        if(holding) {
            // While holding, messages are only queued; counts and rows change when handleRelease
            // replays them.
            holdMsgs.addElement(new_msg);
            return;
        }

        boolean firstTime = false;

	// firstTime is true when the list had at most one row, so buttons are refreshed after this
	// message, e.g. print enables as the row count passes 0 and merge and find as it passes 1.
	if(msgViewBox.getItemCount() <= 1 && !holding) {
	    firstTime = true;
        }

        // find host item
        String sourceName = new_msg.getSourceName();
		// Messages without a source name are dropped.
		if(sourceName == null) {
			return;
		}
        String hostName = new_msg.getHostName();
		// Collector messages are filed under the collector host, not the original host; e.g. a
		// message from host a collected on host b raises b's counts.
		if(sourceName.equals(COLLECTOR_STRING)) {
		    hostName = new_msg.getCollectorHost();
		}
        ViewBoxItem host_item = findHost(hostName);
        // Messages for hosts not loaded in the tree are dropped.
        if(host_item == null) {
            return;
        }

        // find source item
        ViewBoxItem sourceItem = findSource(host_item, sourceName);
		// A source name other than the three known ones has no source item, so the message is
		// dropped.
		if(sourceItem == null) {
			return;
		}

        // find stream item
        ViewBoxItem streamItem = null;
        if(sourceName.equals(COLLECTOR_STRING)) {
	    // Collector and logger messages need a stream item whose name matches the message's
	    // collector stream; a null or empty name matches an item named Default Stream.
	    streamItem = findStream(sourceItem, new_msg.getCollectorStream());
	    if(streamItem == null) {
		return;
	    }
	}
        else if(sourceName.equals(LOGGER_STRING)) {
            streamItem = findStream(sourceItem, new_msg.getCollectorStream());
	    if(streamItem == null) {
		return;
	    }
        }
        // The event monitor shows events while it is active or being started or stopped: the
        // agent sends the events it kept before it answers the start.
        else if(!isActive(sourceItem) && threadTable.get(sourceItem) == null) {
            return;
        }

        // update the counts
        hostViewBox.defer(true);
        // Each arriving message adds one to its host, source and stream counts, also when it is
        // merged into an existing row.
        changeCount(host_item, 1);
        changeCount(sourceItem, 1);
        if(streamItem != null) {
            changeCount(streamItem, 1);
        }
        hostViewBox.defer(false);

        // if autoMerge, compare this new item with all others...
        msgViewBox.defer(true);
		boolean make_new_item = true;
        if(autoMerge) {
            // Linear scan over every row, one isEqual call per row; the first equal message
            // absorbs the new one and no row is added.
            Vector items = msgViewBox.getItems();
            ViewBoxItem comp_item;
            MonitorMsg comp_msg;
            int icount = items.size();
            for (int i=0; i<icount; i++) {
                comp_item = (ViewBoxItem)(items.elementAt(i));
                comp_msg = (MonitorMsg)(comp_item.getData());
                if(new_msg.isEqual(comp_msg)) {
                    mergeItem(comp_item, new_msg);
                    make_new_item = false;
                    break;
                }
            }
        }

        if(make_new_item){
            // this is a new item, create
            Vector objects = null;
            // Fifteen values in the column order set up in the constructor.
            objects = new Vector(15);
            // Column 0 is always the message's own host name, even for collector messages filed
            // under the collector host.
            objects.addElement(new_msg.getHostName());

			// Known source names are shown with their source label,
			// any other source name is shown as given in the CMgrMsg.

			if (sourceName.equals(COLLECTOR_STRING))
			{
            objects.addElement(sourceList.elementAt(COLLECTOR));
			}

			else if(sourceName.equals(EVENT_MONITOR_STRING))
			{
            objects.addElement(sourceList.elementAt(EVENT_MONITOR));
			}

            else if(sourceName.equals(LOGGER_STRING)) {
                objects.addElement(sourceList.elementAt(LOGGER));
            }

            else {
            objects.addElement(sourceName);
			}
			// Add the Collector host and stream, whether it's relevant
			// or not to display.
			objects.addElement(new_msg.getCollectorHost());
			objects.addElement(new_msg.getCollectorStream());

            objects.addElement(new_msg.getModuleName());
            objects.addElement(new_msg.getCategoryName());
            int type = new_msg.getType();
            // Type values outside 0 to TOTAL_TYPES - 1 are shown as their number.
            if(type >= 0 && type < MessageType.TOTAL_TYPES) {
                objects.addElement(typeList.elementAt(type));
            }
            else {
                objects.addElement(Integer.toString(type));
            }
            int severity = new_msg.getSeverity();
            // Severity 0 to 4 selects an image; e.g. a severity of 7 shows as the text 7.
            if(severity >= 0 && severity < 5) {
                objects.addElement(severityList.elementAt(severity));
            }
            else {
                objects.addElement(Integer.toString(severity));
            }
            int status = new_msg.getStatus();
            if(status >= 0 && status < 2) {
                objects.addElement(statusList.elementAt(status));
            }
            else {
                objects.addElement(Integer.toString(status));
            }
            objects.addElement(new_msg.getOwnerName());
            objects.addElement(new_msg.getUserName());
            objects.addElement(new Integer
                (new_msg.getNumOccurrences()));
            objects.addElement(new Date
                (new_msg.getFirstTime()));
            objects.addElement(new Date
                (new_msg.getLastTime()));
            // Only the first line of the object name is shown; a name containing a newline keeps
            // the text before it.
            String objectName = new_msg.getObjectName();
            if(objectName != null) {
               int indx = objectName.indexOf("\n");
	       if(indx >= 0) {
                   objectName = objectName.substring(0, indx);
               }
            }
            objects.addElement(objectName);
            // Each row's key is the current time in milliseconds as text.
            ViewBoxItem item =
                new ViewBoxItem(new_msg,
                    Long.toString((new Date()).getTime()));
            item.setObjects(objects);
            msgFieldView.createFieldItem(item);
            msgViewBox.addItem(item);
        }
        msgViewBox.defer(false);
        if(firstTime) {
            setButtonState();
        }
    }

    /**
     *	Starts the listener thread.
     */
    protected final void startListener()
    {
        // start the listener thread at raised priority
        listenThread = new MessageViewerClosure(this);
        // The listener runs at NORM_PRIORITY + 3, above ordinary threads.
        listenThread.setPriority(Thread.NORM_PRIORITY + 3);
        listenThread.start();
    }

    /**
     *	Stops the listener thread.
     */
    protected final void stopListener()
    {
	// Clearing running makes the listen loop end after the connection it is handling.
	running = false;
	// a new listener waits for this one to exit before it opens its session
	if(listenThread != null) {
	    // The stopping thread is remembered so the next listen call can join it before opening the
	    // same port.
	    stoppingThread = listenThread;
	}
	listenThread = null;
	// Only with an open session: a client connection to our own port unblocks session.listen, and
	// the one character written is handled by the listener's text path before the loop sees
	// running is false.
	if(session != null)
	{
	    NetworkSession sess = null;
	    ClientConnection conn = null;
	    Writer writer = null;
	    try {
		// connect to our own listener so it wakes up and sees it must stop
		sess = new NetworkSession(null, listenPortNum);
		conn = sess.getClientConnection();
		conn.setTimeout(0);
		writer = new BufferedWriter(new OutputStreamWriter(
		    conn.getOutputStream()));
		writer.write("0",0,1);
		writer.flush();
	    }
            catch(IOException ioe) {
		// Connection errors are printed and not rethrown.
		ioe.printStackTrace();
            }
	    finally
	    {
		// The temporary client session is closed whatever happened; errors on close are ignored.
		if (sess != null)
		    try
		    {
			sess.close();
		    }
		    catch (Throwable t)
		    {
		    }
	    }
	}
    }

    /**
     *	Method which runs in the listen thread, used to read input messages
     * 	sent by the agents.
     */
    protected final void listen()
    {
        // wait until a listener that is being stopped has closed its session
        Thread previous = stoppingThread;
        // Joining the stopping listener, unless it is this thread, lets its session close before
        // this one opens the port; an interrupt ends the wait early.
        if(previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            }
            catch(InterruptedException ie) {
            }
        }
        try {
            // A failure to open the port is reported in a dialog and ends this call with session
            // null.
            session = new NetworkSession(listenPortNum);
            session.setServerTimeout(timeoutVal);
        }
        catch(IOException e) {
            CglMessageContainer mc = new CglMessageContainer();
            String s = ResourceFile.getString(ancestors,
                "openServerSessionErr");
            mc.addExceptionMessage(s, e);
            CglMessageDialog.getMessageDialog(this, mc);
            session = null;
            return;
        }
        // running is set only after the session opened; stopListener clears it to end the loop.
        running = true;
        ServerConnection connection = null;
	BufferedInputStream inStream = null;
        while(running) {
            try {
                inStream = null;
                // Blocks until an agent connects; with a server timeout set, a timeout surfaces as
                // InterruptedIOException and the loop retries.
                connection = session.listen();
			    inStream = new BufferedInputStream(connection.getInputStream());
                // GuiManagedObject sends its event code and event vector as serialized objects;
                // collectors send text. Only the classes of those objects are read.
                inStream.mark(2);
                // 0xAC 0xED are the Java serialization stream magic bytes; any other first two
                // bytes send the connection down the text path after reset.
                if(inStream.read() == 0xAC && inStream.read() == 0xED) {
                    inStream.reset();
                    ObjectInputStream ois = new ObjectInputStream(inStream);
                    // The filter admits only the listed classes, an Integer code and a Vector of
                    // GuiEventInfo with their Number, Object and Date values, and rejects every
                    // other class through !*.
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "java.lang.Integer;java.lang.Number;java.util.Vector;java.lang.Object;"
                        + "java.util.Date;com.syrerio.cmgr.manObj.agent.GuiEventInfo;!*"));
                    Integer code = (Integer)ois.readObject();
                    Object events = ois.readObject();
                    // Only the EVENT_MONITOR code carries events for this window; other codes are
                    // read and discarded.
                    if(code.intValue() == GuiManagedObject.EVENT_MONITOR) {
                        addMessages((Vector)events);
                    }
                    continue;
                }
                // Text input is parsed by MonitorMsg with the remote host passed along.
                inStream.reset();
                addMessages(MonitorMsg.readMonitorMessages(connection.getRemoteHost(),inStream));
            }
            catch(InterruptedIOException iio) {
            }
            catch (Throwable t)
            {
            }
            finally {
                // Each connection's stream is closed after one batch; errors from a connection are
                // swallowed so the loop keeps listening.
                if(inStream != null) {
                    try {
                        inStream.close();
                    }
                    catch(IOException ioe) {
                    }
                }
            }
        }

        // close the session
        try {
            if(session != null) {
                session.close();
            }
        }
        catch(IOException ioe) {
        }
        session = null;
        // Clearing the thread reference, unless a newer listener replaced it, lets registerStream
        // start a fresh listener on the next registration.
        if(listenThread == Thread.currentThread()) {
            listenThread = null;
        }
    }

    /**
     *	Handles global add host events.
     */
    protected void handleAddHost()
    {
        CglConstants.busyCursor(true);
        // The dialog and its apply listener are made once; each apply adds every chosen address,
        // and addHost ignores hosts already loaded.
        if(hostDialog == null) {
            hostDialog = new HostDialog(this);
            hostDialog.setIntroLabel(ResourceFile.getString(ancestors,
                "adminLoadHostStr"));
            hostDialog.addCglWindowListener(new CglWindowAdapter() {
                public void windowApply(CglWindowEvent event) {
		    CglMessageContainer msg = new CglMessageContainer();
		    HostDialog hd = (HostDialog)(event.getWindow());
		    Vector addrs = hd.getInetAddresses();
		    for(int i = 0; i<addrs.size(); i++) {
			InetAddress hostAddr = (InetAddress)(addrs.elementAt(i));
			addHost(hostAddr);
	    	    }
		    if(msg.notEmpty()) {
		        CglMessageDialog.getMessageDialog(
			    MessageViewer.this, msg);
		    }
                }
            });
        }
        if(!hostDialog.isVisible()) {
            hostDialog.setVisible(true);
        }
        else {
            hostDialog.toFront();
        }
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global remove hosts events.
     */
    protected synchronized void handleRemoveHosts()
    {
        // Only host items (InetAddress data) in the selection are removed; selected source and
        // stream items are skipped.
        hostViewBox.defer(true);
        msgViewBox.defer(true);
        Vector items = hostViewBox.getSelectedItems();
        ViewBoxItem item, sourceItem;
        int icount = items.size();
        for (int i=0; i<icount; i++) {
            item = (ViewBoxItem)(items.elementAt(i));
            // Removing a host takes its source, stream and log items with it, and its rows are
            // removed below.
            if(item.getData() instanceof InetAddress) {
                InetAddress hostAddr = (InetAddress)(item.getData());
                String hostName = hostAddr.getHostName();
		// The active event monitor and collector streams are unregistered before the host item
		// is removed; the unregister threads still hold the items after removal.
		sourceItem = findSource(item, EVENT_MONITOR_STRING);
                if(isActive(sourceItem)) {
                    unregisterStream(hostAddr, sourceItem);
                }
		sourceItem = findSource(item, COLLECTOR_STRING);
                if(sourceItem != null) {
                    Vector kids = sourceItem.getChildren();
                    for (int j=0; kids != null && j<kids.size(); j++) {
                        ViewBoxItem streamItem =
                            (ViewBoxItem) (kids.elementAt(j));
                        if(isActive(streamItem)) {
                            unregisterStream(hostAddr, streamItem);
                        }
                    }
                }
                hostViewBox.removeItem(item);

                // remove messages from this host
                Vector msgs = msgViewBox.getItems();
                MonitorMsg msg;
                ViewBoxItem msgItem;
                Vector remItems = new Vector();
                for (int j=0; j<msgs.size(); j++) {
                    msgItem = (ViewBoxItem)(msgs.elementAt(j));
                    msg = (MonitorMsg)(msgItem.getData());
					if (msg.getSourceName().equals(COLLECTOR_STRING)) {
						if(hostName.equals(msg.getCollectorHost())) {
							remItems.addElement(msgItem);
						}
					} else if (hostName.equals(msg.getHostName())) {
                        remItems.addElement(msgItem);
					}
                }
                if(remItems.size() > 0) {
                    msgViewBox.removeItems(remItems);
                }
            }
        }
        hostViewBox.defer(false);
        msgViewBox.defer(false);
        setButtonState();
    }

    /**
     *	Handles global add stream events for the selected collector.
     */
    protected void handleAddStream()
    {
        CglConstants.busyCursor(true);
        // The action is enabled only when exactly one idle collector source item is selected, so
        // its parent is a host item with InetAddress data.
        ViewBoxItem item = hostViewBox.getSelectedItem();
        InetAddress addr = (InetAddress)(item.getParent().getData());
        String hostName = addr.getHostName();
        if(streamDialog == null) {
            streamDialog = new StreamListDialog(this);
            streamDialog.addCglWindowListener(new CglWindowAdapter()
            {
                public void windowApply(CglWindowEvent event)
                {
                    // Streams are added under the dialog's host name, which is reset to the
                    // selected host each time the dialog opens.
                    String hn = streamDialog.getHostName();
                    Vector streams = streamDialog.getSelectedStrings();
                    for (int i=0; i<streams.size(); i++) {
                        addStream(hn, (streams.elementAt(i)).toString());
                    }
                }
            });
        }
        streamDialog.setHostName(hostName);
        if(streamDialog.isVisible()) {
            streamDialog.toFront();
        }
        else {
            streamDialog.setVisible(true);
        }
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global remove streams events.
     */
    protected synchronized void handleRemoveStreams()
    {
        hostViewBox.defer(true);
        msgViewBox.defer(true);
        Vector items = hostViewBox.getSelectedItems();
        ViewBoxItem item, sourceItem, hostItem;
        int icount = items.size();
        for (int i=0; i<icount; i++) {
            item = (ViewBoxItem)(items.elementAt(i));
            // String data marks a stream or log item; its parent is the source item and its
            // grandparent the host.
            if(item.getData() instanceof String) {
                String streamName = item.getData().toString();
                sourceItem = item.getParent();
                hostItem = sourceItem.getParent();
                InetAddress hostAddr =
                    (InetAddress)(hostItem.getData());
                String hostName = hostAddr.getHostName();
                // The unregister request runs in the background and keeps the item after it leaves
                // the tree; UnregisterThread then lowers activeStreams itself.
                unregisterStream(hostAddr, item);
                // The stream's count is subtracted from its source and host; e.g. a stream holding
                // 4 messages lowers both by 4, clamped at 0.
                int streamCount = getCount(item) * -1;
                changeCount(sourceItem, streamCount);
                changeCount(hostItem, streamCount);
                hostViewBox.removeItem(item);

                // remove events from this stream
                Vector msgs = msgViewBox.getItems();
                MonitorMsg msg;
                ViewBoxItem msgItem;
                Vector remItems = new Vector();
                for (int j=0; j<msgs.size(); j++) {
                    msgItem = (ViewBoxItem)(msgs.elementAt(j));
                    msg = (MonitorMsg)(msgItem.getData());
					// Only collector rows of this stream and this collector host are removed;
					// logger rows with the same stream name stay.
					if (streamName.equals(msg.getCollectorStream()) &&
						msg.getSourceName().equals(COLLECTOR_STRING) &&
						hostName.equals(msg.getCollectorHost())) {
						remItems.addElement(msgItem);
                    }
                }
                if(remItems.size() > 0) {
                    msgViewBox.removeItems(remItems);
                }
            }
        }
        hostViewBox.defer(false);
        msgViewBox.defer(false);
        setButtonState();
    }

    /**
     *	Handles Global Print messages events.
     */
    protected void handlePrint()
    {
        CglConstants.busyCursor(true);
        // The print dialog gets a one-element list holding the message view box.
        Vector v = new Vector(1);
        v.addElement(msgViewBox);
        PrintViewDialog dg = new PrintViewDialog(this);
        dg.setData(v);
	dg.setVisible(true);
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global hold events. Incoming messages are kept but not
     *  displayed.
     */
    protected void handleHold()
    {
        CglConstants.busyCursor(true);
        // From now on addMessage queues into holdMsgs instead of showing messages.
        holding = true;
        setButtonState();
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global release events. Held messages are added to the
     *  display.
     */
    protected synchronized void handleRelease()
    {
        CglConstants.busyCursor(true);
        // holding is cleared first so addMessage shows the replayed messages instead of queueing
        // them again.
        holding = false;
        hostViewBox.defer(true);
        msgViewBox.defer(true);
        for(int i = 0; i<holdMsgs.size(); i++) {
            addMessage((MonitorMsg)(holdMsgs.elementAt(i)));
        }
        msgViewBox.defer(false);
        hostViewBox.defer(false);
        // Emptied only after the replay; addMessage and addMessages wait for this method's lock,
        // since all three are synchronized.
        holdMsgs.removeAllElements();
        setButtonState();
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles Global Exit events.
     */
    protected final void handleExit()
    {
        // Only hides the frame; the listener, running threads and loaded items stay as they are.
        setVisible(false);
    }

    /**
     *	Handles global property events. If one message is selected in the
     *  MessageViewer, then the Properties dialog is displayed.
     */
    protected void handleProp()
    {
        CglConstants.busyCursor(true);
        ViewBoxItem selItem = msgViewBox.getSelectedItem();
        // With no selected message nothing opens; setButtonState enables this only for exactly
        // one.
        if(selItem != null) {
	    MonitorMsgPropDialog mmpd =
                new MonitorMsgPropDialog(this, (MonitorMsg)selItem.getData());
            mmpd.setVisible(true);
        }
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global merge events. Duplicate messages are merged into
     *  a single item.
     */
    protected void handleMerge()
    {
        CglConstants.busyCursor(true);
        // Holding is forced on so messages reaching addMessage during the merge are queued rather
        // than added to the rows being compared.
        boolean saveHolding = holding;
        holding = true;
        msgViewBox.defer(true);
        msgViewBox.setUseDefaultSort(false);
        Vector items = msgViewBox.getItems();
        MonitorMsg adm_a, adm;
        ViewBoxItem item_a, item_b;
        int icount = items.size();
        // Pairwise comparison: each row absorbs every later equal row, which is removed; e.g. rows
        // A, B, A2 with A equal to A2 end as A, carrying both occurrence counts, and B.
        for (int i=0; i<icount; i++) {
            item_a = (ViewBoxItem)(items.elementAt(i));
            adm_a = (MonitorMsg)(item_a.getData());
            for(int j=i+1; j < icount; j++) {
                item_b = (ViewBoxItem)(items.elementAt(j));
                adm = (MonitorMsg)(item_b.getData());
                if(adm_a.isEqual(adm)) {
                    mergeItem(item_a, adm);
                    msgViewBox.removeItem(item_b);
		    // j and icount step back by one after each removal so the loop bounds follow the
		    // shrinking list.
		    j--;
		    icount--;
                }
            }
        }
        msgViewBox.defer(false);
        // Default sorting is turned on after the merge.
        msgViewBox.setUseDefaultSort(true);
        // If the user was not holding, handleRelease clears the forced hold and replays anything
        // queued meanwhile; otherwise the hold stays and the queue keeps growing.
        if(!saveHolding) {
            handleRelease();
        }
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global delete message events.  Deletes the selected
     *	message items.
     */
    protected final void handleDeleteMsgs()
    {
        CglConstants.busyCursor(true);
        hostViewBox.defer(true);
        msgViewBox.defer(true);

        // subtract counts
        Vector delItems = msgViewBox.getSelectedItems();
        // Counts fall by each row's occurrence count, found through the same host, source and
        // stream lookup addMessage uses.
        for (int i=0; i<delItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)(delItems.elementAt(i));
            MonitorMsg msg = (MonitorMsg)(item.getData());
            String sourceName = msg.getSourceName();
            String hostName = msg.getHostName();
            if(sourceName.equals(COLLECTOR_STRING)) {
                hostName = msg.getCollectorHost();
            }
            ViewBoxItem host_item = findHost(hostName);
            if(host_item != null) {
                ViewBoxItem sourceItem =
                    findSource(host_item, sourceName);
                if(sourceItem != null) {
                    ViewBoxItem streamItem = null;
                    if(sourceName.equals(COLLECTOR_STRING) |
		       sourceName.equals(LOGGER_STRING)) {
                        streamItem =
                            findStream(sourceItem,
                                msg.getCollectorStream());
			// A collector or logger row whose stream item is gone leaves the counts unchanged but
			// is still deleted below.
			if(streamItem == null) {
			    continue;
			}
                    }
                    // E.g. a row merged from 3 messages subtracts 3 from its host, source and
                    // stream counts.
                    int numOccur =
                        msg.getNumOccurrences() * -1;
                    changeCount(host_item, numOccur);
                    changeCount(sourceItem, numOccur);
                    if(streamItem != null) {
                        changeCount(streamItem, numOccur);
                    }
                }
            }
        }

        msgViewBox.removeItems(delItems);
        msgViewBox.defer(false);
        hostViewBox.defer(false);
        setButtonState();
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global resume events. If a host and/or a stream is selected,
     *  then events from that host and/or stream will be resumed.
     */
    protected void handleStart()
    {
        CglConstants.busyCursor(true);
        // Collects at most one logger log to open after the loop; registrations start in the
        // background as the loop goes.
        Vector items = hostViewBox.getSelectedItems();
        hostViewBox.defer(true);
	ViewBoxItem logItem = null;
        for(int i=0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)(items.elementAt(i));
            // Source items carry Integer data; only the event monitor source starts as a whole,
            // as collectors start per stream.
            if(item.getData() instanceof Integer && !isActive(item)) {
                Integer source = (Integer)(item.getData());
                if(source.intValue() == EVENT_MONITOR) {
                    registerStream((InetAddress)(item.getParent().getData()), item);
                }
            }
            else if(item.getData() instanceof String && !isActive(item)) {
                // String data under a collector source is a stream to register; under the logger
                // source it is an agent log, and only the first selected one opens a
                // LogLoaderDialog after the loop.
                Integer source = (Integer)(item.getParent().getData());
                if(source.intValue() == COLLECTOR) {
                    InetAddress hostAddr =
                        (InetAddress)(item.getParent().getParent().getData());
                    hostAddr.getHostName();
		    registerStream(hostAddr, item);
                }
		else if(source.intValue() == LOGGER && logItem == null) {
		    logItem = item;
		}
            }
        }
	setButtonState();
        hostViewBox.defer(false);
	// The log dialog opens after the busy states and buttons are refreshed.
	if(logItem != null) {
	    String serviceName = logItem.getData().toString();
	    InetAddress hostAddr =
		(InetAddress)(logItem.getParent().getParent().getData());
	    LogLoaderDialog lld =
		new LogLoaderDialog(this, hostAddr.getHostName(),
		    serviceName);
	    lld.setVisible(true);
	}
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global pause events. If a host and/or a stream is selected,
     *  then events from that host and/or stream will be paused.
     */
    protected void handleStop()
    {
        CglConstants.busyCursor(true);
        Vector items = hostViewBox.getSelectedItems();
        hostViewBox.defer(true);
        for(int i=0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)(items.elementAt(i));
            // Only active items are stopped; an active event monitor source goes to
            // unregisterStream with its host's address.
            if(item.getData() instanceof Integer && isActive(item)) {
                Integer source = (Integer)(item.getData());
                if(source.intValue() == EVENT_MONITOR) {
                    unregisterStream((InetAddress)(item.getParent().getData()), item);
                }
            }
            else if(item.getData() instanceof String && isActive(item)) {
                // Every active String item goes to unregisterStream with the address of its
                // grandparent host item.
                InetAddress hostAddr =
                    (InetAddress)(item.getParent().getParent().getData());
                hostAddr.getHostName();
		unregisterStream(hostAddr, item);
            }
        }
        hostViewBox.defer(false);
	setButtonState();
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles global find events.
     */
    protected void handleFind()
    {
        CglConstants.busyCursor(true);
        if(vbGoToDlg == null) {
            vbGoToDlg = new ViewBoxGoToDialog(this, msgViewBox);
        }
	vbGoToDlg.setVisible(true);
        CglConstants.busyCursor(false);
    }

    /**
     *	Shows the view box options dialog.
     */
    protected void handleViewBoxOption()
    {
	CglConstants.busyCursor(true);
	// The first call builds and shows the dialog; since it is then visible, the check below brings
	// it to front.
	if(vboxDialog == null) {
	    vboxDialog = new ViewBoxOptionsDialog(this, msgViewBox);
	    vboxDialog.setTitle
		(ResourceFile.getString(ancestors, "optionsTitle"));
	    vboxDialog.setIntroLabel
		(ResourceFile.getString(ancestors, "optionsIntro"));
	    vboxDialog.setVisible(true);
	}
        if(!vboxDialog.isVisible()) {
            vboxDialog.setVisible(true);
        }
        else {
            vboxDialog.toFront();
        }
	CglConstants.busyCursor(false);
    }

    /**
     *	Handles global collect messages only events.
     */
    protected void handleCollectOnly()
    {
	CglConstants.busyCursor(true);
	msgViewBox.defer(true);
	// Replaces any earlier programmatic filter with collectExpr, which keeps only rows whose
	// source is the collector label.
	msgViewBox.setProgramaticFilter(collectExpr);
	msgViewBox.defer(false);
	msgInfoLabel.setText
	    (ResourceFile.getString(ancestors, "collectOnlyStr"));
	CglConstants.busyCursor(false);
    }

    /**
     *	Handles global event monitor messages only events.
     */
    protected void handleEvtMonOnly()
    {
	CglConstants.busyCursor(true);
	msgViewBox.defer(true);
	msgViewBox.setProgramaticFilter(evtMonExpr);
	msgViewBox.defer(false);
	msgInfoLabel.setText
	    (ResourceFile.getString(ancestors, "evtMonOnlyStr"));
	CglConstants.busyCursor(false);
    }

    /**
     *	Handles global logger messages only events.
     */
    protected void handleLoggerOnly()
    {
	CglConstants.busyCursor(true);
	msgViewBox.defer(true);
	msgViewBox.setProgramaticFilter(loggerExpr);
	msgViewBox.defer(false);
	msgInfoLabel.setText
	    (ResourceFile.getString(ancestors, "loggerOnlyStr"));
	CglConstants.busyCursor(false);
    }

    /**
     *	Undoes the message filter, if one has been set.
     */
    protected void handleUnsetFilter()
    {
	CglConstants.busyCursor(true);
	msgViewBox.defer(true);
	// null removes the programmatic filter, so every row is shown again.
	msgViewBox.setProgramaticFilter(null);
	msgViewBox.defer(false);
	msgInfoLabel.setText
	    (ResourceFile.getString(ancestors, "noFilterStr"));
	CglConstants.busyCursor(false);
    }

    /**
     *	Handles global filter events.
     *  Hide messages not coming from the selected hosts and/or streams.
     */
    protected void handleFilter()
    {
        CglConstants.busyCursor(true);
	Vector selItems = hostViewBox.getSelectedItems();
	Vector exprList = new Vector(selItems.size());
	for(int i=0; i < selItems.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem)(selItems.elementAt(i));
	    StringConst testVal;
	    int conjVal = Expression.CONJ_NOT_SET;
	    // The first expression uses CONJ_NOT_SET and later selections use CONJ_OR; parts inside one
	    // selection use CONJ_AND. The resulting list is handed to ExpressionFormat.convertToTree.
	    if(i > 0) {
		conjVal = Expression.CONJ_OR;
	    }
	    boolean hasParen = false;
	    // A stream or log item adds stream equal to its name with an opening parenthesis, then
	    // moves on to its source item.
	    if(item.getData() instanceof String) {
		testVal = new StringConst(item.getData().toString());
		item = item.getParent();
		if(item == null) {
		    continue;
		}
		Expression expr = new EqualTo
		    (colStreamVar, testVal, conjVal);
		expr.addLeftParen();
		hasParen = true;
		exprList.addElement(expr);
		conjVal = Expression.CONJ_AND;
	    }
	    // A source item, reached directly or from a stream, adds source equal to that source's
	    // label joined with AND, opening the parenthesis if no stream did.
	    if(item.getData() instanceof Integer) {
		Integer source = (Integer)(item.getData());
		item = item.getParent();
		if(item == null) {
		    continue;
		}
		if(source.intValue() == COLLECTOR) {
		    testVal = new StringConst
			(sourceList.elementAt(COLLECTOR).toString());
		} else if(source.intValue() == EVENT_MONITOR) {
		    testVal = new StringConst
			(sourceList.elementAt(EVENT_MONITOR).toString());
		} else if(source.intValue() == LOGGER) {
		    testVal = new StringConst
			(sourceList.elementAt(LOGGER).toString());
		} else {
		    // A source value outside 0 to 2 drops this selection.
		    continue;
		}
		Expression expr = new EqualTo(sourceVar, testVal, conjVal);
		if(!hasParen) {
		    hasParen = true;
		    expr.addLeftParen();
		}
		exprList.addElement(expr);
		conjVal = Expression.CONJ_AND;
	    }
	    // The host item ends the chain with a HostsEqual test on the collector host column,
	    // closing the parenthesis when one was opened; e.g. stream s1 on host h gives (stream = s1
	    // AND source = collector AND host = h), while a host alone gives just host = h.
	    if(item.getData() instanceof InetAddress) {
		InetAddress addr = (InetAddress)(item.getData());
		testVal = new StringConst(addr.getHostName());
		Expression expr = new HostsEqual
		    (colHostVar, testVal, conjVal);
		if(hasParen) {
		    expr.addRightParen();
		}
		exprList.addElement(expr);
	    }
	}
	// With no usable selection the filter falls back to showing every message.
	if(exprList.size() == 0) {
	    handleUnsetFilter();
	} else {
	    msgViewBox.defer(true);
	    msgViewBox.setProgramaticFilter
		(ExpressionFormat.convertToTree(exprList));
	    msgViewBox.defer(false);
	    msgInfoLabel.setText
		(ResourceFile.getString(ancestors, "filterSelectedStr"));
	}
        CglConstants.busyCursor(false);
    }

    /**
     *	Handles the enabling/disabling of menu & toolbar buttons.
     *
     */
    private void setButtonState()
    {
        // Print needs at least one row; merge and find need at least two.
        boolean has_msgs = msgViewBox.getItemCount() > 0;
        printMI.setEnabled(has_msgs);
        printBtn.setEnabled(has_msgs);
        boolean has_mult_msgs = msgViewBox.getItemCount() > 1;
        mergeMI.setEnabled(has_mult_msgs);
        mergeBtn.setEnabled(has_mult_msgs);
        msgPopupMergeMI.setEnabled(has_mult_msgs);
        findMsgMI.setEnabled(has_mult_msgs);
        findMsgBtn.setEnabled(has_mult_msgs);
        msgPopupFindMsgMI.setEnabled(has_mult_msgs);
        // Delete and deselect need a selected row, properties exactly one, and select all at least
        // one unselected row.
        boolean msgs_selected = msgViewBox.getSelectedCount() > 0;
        deleteMsgMI.setEnabled(msgs_selected);
        deleteBtn.setEnabled(msgs_selected);
        msgPopupDeleteMsgMI.setEnabled(msgs_selected);
	msgDeselectAllMI.setEnabled(msgs_selected);
	msgPopupDeselectAllMI.setEnabled(msgs_selected);
        msgs_selected = msgViewBox.getSelectedCount() == 1;
        propMI.setEnabled(msgs_selected);
        propBtn.setEnabled(msgs_selected);
        msgPopupPropMI.setEnabled(msgs_selected);
	msgs_selected = msgViewBox.getItemCount() > msgViewBox.getSelectedCount();
	msgSelectAllMI.setEnabled(msgs_selected);
	msgPopupSelectAllMI.setEnabled(msgs_selected);
        int busyCount = 0;
        boolean has_hosts = false;
        boolean has_starts = false;
        boolean has_stops = false;
        boolean has_streams = false;
        int collectorCount = 0;
        Vector v = hostViewBox.getSelectedItems();
        ViewBoxItem busyItem = null;
        CglThread selectedThread = null;
        // Busy items count only toward busyCount, and the thread of the last busy one seen is kept
        // for the status bar.
        for(int i=0; i<v.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)(v.elementAt(i));
            if(item.isBusy()) {
                busyCount++;
                selectedThread = (CglThread)threadTable.get(item);
                continue;
            }
            if(item.getData() instanceof InetAddress) {
                has_hosts = true;
            }
            else if(item.getData() instanceof Integer) {
                // Collector sources count toward enabling load stream; an event monitor source
                // enables stop when active and start otherwise.
                Integer source = (Integer) (item.getData());
                if(source.intValue() == COLLECTOR) {
                    collectorCount++;
                }
                else if(source.intValue() == EVENT_MONITOR) {
                    if(isActive(item)) {
                        has_stops = true;
                    } else {
                        has_starts = true;
                    }
                }
            } else if (item.getData() instanceof String && item.getParent() != null &&
                item.getParent().getData() instanceof Integer) {
                // Collector streams enable unload stream and start or stop by their state; logger
                // logs enable start, which opens the log loader.
                Integer source = (Integer)(item.getParent().getData());
                if(source.intValue() == COLLECTOR) {
		    has_streams = true;
		    if(isActive(item)) {
		        has_stops = true;
		    } else {
		        has_starts = true;
		    }
                } else if(source.intValue() == LOGGER) {
		    has_starts = true;
		}
            }
        }
	// The status bar follows a thread only when exactly one busy item is selected.
	if(busyCount == 1) {
	    ((CglStatusBar)statusBar).setActiveThread(selectedThread);
	} else {
	    ((CglStatusBar)statusBar).setActiveThread(null);
	}
        unloadHostMI.setEnabled(has_hosts);
        hostPopupUnloadMI.setEnabled(has_hosts);
        // Loading a stream needs exactly one idle collector source selected; e.g. two collector
        // sources on different hosts leave it disabled.
        loadStreamMI.setEnabled(collectorCount == 1);
        hostPopupLoadStrmMI.setEnabled(collectorCount == 1);
        loadStreamBtn.setEnabled(collectorCount == 1);
        unloadStreamMI.setEnabled(has_streams);
        hostPopupUnloadStrmMI.setEnabled(has_streams);
	startMI.setEnabled(has_starts);
	startBtn.setEnabled(has_starts);
	hostPopupStartMI.setEnabled(has_starts);
	stopMI.setEnabled(has_stops);
	stopBtn.setEnabled(has_stops);
	hostPopupStopMI.setEnabled(has_stops);
	hostPopupDeselectAllMI.setEnabled(v.size() > 0);
    }

    /**
     *	Find the item corresponding to the given host
     */
    protected ViewBoxItem findHost(String hostName)
    {
        // Null or empty names match nothing.
        if(hostName == null || hostName.length() <= 0) {
            return null;
        }
        InetAddress addr = null;
	try {
	    // A name that resolves is matched by address equality, so two names for the same address
	    // find the same item; an unresolvable name is compared with each item's host name text.
	    addr = InetAddress.getByName(hostName);
	}
	catch(UnknownHostException uhe) {
	}
        ViewBoxItem hitem;
        Vector items = hostViewBox.getItems();
        int icount = items.size();
        for (int i=0; i<icount; i++) {
            hitem = (ViewBoxItem)(items.elementAt(i));
            InetAddress hostAddr = (InetAddress)(hitem.getData());
	    if(addr != null) {
		if(hostAddr.equals(addr)) {
		    return hitem;
		}
	    }
	    else {
		if(hostName.equals(hostAddr.getHostName())) {
		    return hitem;
		}
	    }
        }
        return null;
    }

    /**
     *	Returns the source folder of a given type for the given host
     */
    protected ViewBoxItem findSource(ViewBoxItem hostItem,
        String sourceName)
    {
        if((sourceName == null) || sourceName.length() <= 0) {
            return null;
        }
        int sourceVal = -1;
	// Maps the three source names to their indexes; any other name yields null.
	if(sourceName.equals(COLLECTOR_STRING)) {
	    sourceVal = COLLECTOR;
	}
	else if(sourceName.equals(EVENT_MONITOR_STRING)) {
	    sourceVal = EVENT_MONITOR;
	}
	else if(sourceName.equals(LOGGER_STRING)) {
	    sourceVal = LOGGER;
	}
	else {
	    return null;
	}
        ViewBoxItem sitem;
        // A host item's children are its source items with Integer data, as addHost builds them.
        Vector items = hostItem.getChildren();
        int icount = items.size();
        for (int i=0; i<icount; i++) {
            sitem = (ViewBoxItem)(items.elementAt(i));
            Integer thisSource = (Integer)(sitem.getData());
            if(thisSource.intValue() == sourceVal) {
                return sitem;
            }
        }
        return null;
    }

    /**
     *	Returns the stream folder of a given Collector host
     */
    protected ViewBoxItem findStream(ViewBoxItem sourceItem,
        String streamName)
    {
        // A missing stream name is looked up as Default Stream, so such messages land under an
        // item of that name if one exists.
        if(streamName == null || streamName.length() == 0) {
            streamName = "Default Stream";
        }
        ViewBoxItem sitem;
        Vector items = sourceItem.getChildren();
        // A source item with no children yields null.
        int icount = (items != null ? items.size() : 0);
        for (int i=0; i<icount; i++) {
            sitem = (ViewBoxItem)(items.elementAt(i));
            String thisStream = sitem.getData().toString();
            if(streamName.equals(thisStream)) {
                return sitem;
            }
        }
        return null;
    }

    /**
     *	Adds a host to the host view box
     */
    protected void addHost(InetAddress hostAddr)
    {
        if(hostAddr == null) {
            return;
        }
        // The name from getHostName is the item's label and the text findHost compares with when a
        // name does not resolve.
        String hostName = hostAddr.getHostName();
        ViewBoxItem rval = findHost(hostName);
        if(rval != null) {
            // host already loaded, do nothing
            return;
        }
        CglConstants.busyCursor(true);
        hostViewBox.defer(true);
        // Host item: its data is the address, its children are shown, and its columns are the
        // name, a count of 0 and no active image.
        ViewBoxItem item = new ViewBoxItem(hostAddr, hostName);
        item.setChildrenAllowed(true);
        item.setChildrenShown(true);
        item.setFolderAllowed(false);
        Vector v = new Vector(3);
        v.addElement(hostName);
        v.addElement(new Integer(0));
        v.addElement(null);
        item.setObjects(v);
        item.setBusyImage(busyIcon);
        hostFieldView.createOutlineItem(item, hostIcon, hostName);
        hostViewBox.addItem(item);
        CglImage cglImage;
        ViewBoxItem kidItem;
	ViewBoxItem logItem = null, monitorItem = null;
        // One source child per sourceList entry with Integer data 0, 1 and 2; collectors and
        // loggers may have children, and only the collector's start expanded.
        Vector kids = new Vector(sourceList.size());
        for (int i=0; i<sourceList.size(); i++) {
            cglImage = (CglImage)(sourceList.elementAt(i));
            kidItem = new ViewBoxItem(new Integer(i),
                cglImage.getText());
            v.removeAllElements();
            v.addElement(cglImage.getText());
            v.addElement(new Integer(0));
            // The event monitor source starts active unless the user default MsgViewerStartMonitor
            // is false, and is then counted in activeStreams and registered with the agent as Start
            // does; collectors and loggers start inactive.
            if(i == EVENT_MONITOR && UserDefaults.getBoolean
                ("MsgViewerStartMonitor", true)) {
                v.addElement(activeList.elementAt(0));
                // Counted here directly because setActive in RegisterThread sees no change when
                // the start succeeds; a failed start sets the item inactive and lowers the count
                // again.
                activeStreams++;
                monitorItem = kidItem;
            }
            else {
                v.addElement(activeList.elementAt(1));
            }
            kidItem.setObjects(v);
            hostFieldView.createOutlineItem(kidItem,
                (CglImageIcon)(cglImage.getIcon()), cglImage.getText());
            if(i == COLLECTOR || i == LOGGER) {
                kidItem.setChildrenAllowed(true);
                kidItem.setChildrenShown(i == COLLECTOR);
                kidItem.setFolderAllowed(false);
		if(i == LOGGER) {
		    logItem = kidItem;
		}
            }
            kids.addElement(kidItem);
        }
        // The source items are attached before the agent logs are added under logItem.
        hostViewBox.addChildren(item, kids);
        kids.removeAllElements();

        // add agent logs below the host's logger item
        kids.removeAllElements();
        String lbl;
        // One child per agentLogs entry under the logger item, labelled from the resource named by
        // the log plus LogStr, e.g. cmgrLogStr for cmgr, and starting inactive.
        for (int i=0; i<agentLogs.length; i++) {
            lbl = ResourceFile.getString(ancestors,
                agentLogs[i]+"LogStr");
            kidItem = new ViewBoxItem(agentLogs[i], lbl);
            v.removeAllElements();
            v.addElement(lbl);
            v.addElement(new Integer(0));
            v.addElement(activeList.elementAt(1));
            kidItem.setObjects(v);
            hostFieldView.createOutlineItem(kidItem, null, lbl);
            kids.addElement(kidItem);
        }
        hostViewBox.addChildren(logItem, kids);
        // The event monitor is registered after the tree is built, which also starts the listener
        // if none runs.
        if(monitorItem != null) {
            registerStream(hostAddr, monitorItem);
        }

        hostViewBox.defer(false);
        setButtonState();
        CglConstants.busyCursor(false);
    }

    /**
     *	Adds a stream to a given host, if it doesn't already
     *  exist
     */
    protected void addStream(String hostName, String streamName)
    {
        CglConstants.busyCursor(true);
        // An unknown host, a host without a collector source, or an existing stream of that name
        // adds nothing.
        ViewBoxItem hostItem = findHost(hostName);
        if(hostItem != null) {
            ViewBoxItem sourceItem = findSource(hostItem,
                COLLECTOR_STRING);
            if(sourceItem != null) {
                ViewBoxItem kidItem = findStream(sourceItem, streamName);
                if(kidItem != null) {
                    // this stream already exists below this source
                    CglConstants.busyCursor(false);
                    return;
                }
                // The new item is later matched by findStream and sent by RegisterThread through
                // the text of its data.
                kidItem = new ViewBoxItem(streamName);
                Vector v = new Vector(3);
                v.addElement(streamName);
                v.addElement(new Integer(0));
                v.addElement(activeList.elementAt(1));
                kidItem.setObjects(v);
                hostFieldView.createOutlineItem(kidItem, null,
                    streamName);
                hostViewBox.addChild(sourceItem, kidItem);
            }
        }
        CglConstants.busyCursor(false);
    }

    /**
     *	Issues a request to the designated agent to start sending
     *	messages to this host.
     */
    protected void registerStream(InetAddress addr, ViewBoxItem streamItem)
    {
        // Agents reply to the listener port, so a listener is started when no listener thread
        // exists.
        if(listenThread == null) {
            startListener();
        }
        try {
            CglThread t =
                new RegisterThread(this, (CglStatusBar) statusBar, addr, streamItem);
            t.start();
        }
        catch(Exception e) {
            // A failure to create or start the thread is shown in a dialog; the item's state is
            // not changed.
            String errMsg =
		ResourceFile.getString(ancestors, "registerStreamThreadErr");
            CglMessageContainer msg =
                new CglMessageContainer();
            msg.addExceptionMessage (errMsg, e);
            CglMessageDialog.getMessageDialog(this, msg);
        }
    }

    /**
     *	Issues a request to the designated agent to stop sending
     *	messages to this host.
     */
    protected void unregisterStream(InetAddress addr, ViewBoxItem streamItem)
    {
        // The listener is left running here; setActive or UnregisterThread stop it when the active
        // count reaches 0.
        try {
            CglThread t =
                new UnregisterThread(this, (CglStatusBar) statusBar, addr, streamItem);
            t.start();
        }
        catch(Exception e) {
            String errMsg =
                ResourceFile.getString(ancestors, "unregisterStreamThreadErr");
            CglMessageContainer msg =
                new CglMessageContainer();
            msg.addExceptionMessage (errMsg, e);
            CglMessageDialog.getMessageDialog(this, msg);
        }
    }

    /**
     *	Returns the GuiManagedObject of the user logged in to a host; the
     *	agent sends the events of that user's rules to the event monitor.
     *	Throws an IOException when no user logs in.
     */
    protected GuiManagedObject getMonitorMO(InetAddress addr) throws IOException
    {
        SystemAuthentication auth =
            AgentUtility.LoadAuthentications(this, addr, null);
        // No login for the host gives a bare IOException, which the calling thread treats as a
        // failed request.
        if(auth == null) {
            throw new IOException();
        }
        // Only the context and the user name are set on the object the agent call uses.
        GuiManagedObject gmo = new GuiManagedObject();
        gmo.setContext(new ConfigContext());
        gmo.setUserName(auth.getUserName());
        return gmo;
    }

    /**
     *	Changes the number of messages associated with a given item.
     */
    private void changeCount(ViewBoxItem item, int changeValue)
    {
        int count = 0;
        // A missing count reads as 0, and results below 0 are clamped; e.g. 3 plus -5 gives 0.
        Integer countInt = (Integer)(item.getColumnValue(countField));
        if(countInt != null) {
            count = countInt.intValue();
        }
        int newValue = count + changeValue;
        if(newValue < 0) {
            newValue = 0;
        }
        // Written to column 1, the same column countField reads after construction.
        item.setColumnValue(new Integer(newValue), 1);
        hostViewBox.updateItem(item);
    }

    /**
     *	Returns the number of messages associated with a given item.
     */
    private int getCount(ViewBoxItem item)
    {
        int count = 0;
        Integer countInt = (Integer)(item.getColumnValue(countField));
        if(countInt != null) {
            count = countInt.intValue();
        }
        return count;
    }

    /**
     *	Returns TRUE if the given item is active,
     *  FALSE for all other states.
     */
    private boolean isActive(ViewBoxItem item)
    {
        // Identity comparison with the active image; any other value, including null, means
        // inactive.
        return (item.getColumnValue(activeField) ==
            activeList.elementAt(0));
    }

    /**
     *	Sets the active state for a given item.
     */
    private void setActive(ViewBoxItem item, boolean isActive)
    {
        // changed keeps repeated calls with the same state from moving activeStreams.
        boolean changed = isActive(item) != isActive;
        int index = 0;
        if(!isActive) {
            index = 1;
        }
        item.setColumnValue(activeList.elementAt(index), activeField);
        hostViewBox.updateItem(item);
        // Stream items (String data) and event monitor items (Integer data) affect activeStreams
        // when their state changes; when the last active one stops, the listener is shut down,
        // and registerStream restarts it.
        if(changed && (item.getData() instanceof String || item.getData() instanceof Integer)) {
            if(isActive) {
                activeStreams++;
            }
            else {
                activeStreams--;
                if(activeStreams <= 0) {
		    activeStreams = 0;
                    stopListener();
                }
            }
        }
    }

    /**
     *	Merges a new_msg into the given ViewBoxItem.
     */
    private void mergeItem(ViewBoxItem item, MonitorMsg new_msg)
    {
        MonitorMsg old_msg = (MonitorMsg)(item.getData());
        // The row's message absorbs the new one through merge, then its occurrence count and first
        // and last times are copied into columns 11 to 13 before the row is redrawn.
        old_msg.merge(new_msg);
        item.setColumnValue(new Integer
            (old_msg.getNumOccurrences()), numOccField);
        item.setColumnValue(new Date
            (old_msg.getFirstTime()), firstTimeField);
        item.setColumnValue(new Date
            (old_msg.getLastTime()), lastTimeField);
        msgViewBox.updateItem(item);
    }
 }
