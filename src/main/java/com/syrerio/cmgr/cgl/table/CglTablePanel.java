package com.syrerio.cmgr.cgl.table;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A class to display dynamically changing information.<p>
 * The CglTable panel takes in information and
 * enables to have the information show up in a table form.
 * The panel enables a user to display data of any form,
 * and limits the amount of rows stored in the table
 * based on the CglTableLayoutProperties (TP).
 * </p>
 **/
public class CglTablePanel extends CglPanel
	implements ActionListener {

	/**
	 * Holds only the attributes whose getIsUsed() was true; addVBItem expects one value per entry
	 * here for each host, in the same order.
	 */
	protected Vector usedAttrs= null;
	protected Vector hosts = null;

	protected CglTableLayoutProperties tableProperties = new CglTableLayoutProperties();
	protected CglFormLayout formLayout = null;

	protected FieldView fieldView = null;
	protected ViewBox usedVB = null;
	protected boolean compsCreated = false;

	protected int maxHandleType = CglTableLayoutProperties.WHENMAX_DEFAULT;
	protected int maxSize = CglTableLayoutProperties.MAXENTRIES_DEFAULT;

	// Set to true to turn on debugging statements
	private static boolean debug = false;

	/** creates a CglTablePanel.
	 ** @param parent the CglContainer that will contain the
	 ** CglTablePanel
	 **/
	public CglTablePanel(CglContainer parent) {
		super("tablePanel", parent);
		formLayout = new CglFormLayout(this, "tablePanelLayout");
		setLayout(formLayout);
	}

	/** creates a CglTablePanel.
	 ** @param parent the parent that will contain the
	 ** CglTablePanel
	 ** @param data the AttrVal vector to be used for
	 ** attributes and limits of the panel
	 **/
	public CglTablePanel(CglContainer parent, Vector data) {
		this(parent);
		setData(data);
	}

	/** creates a CglTablePanel.
	 ** @param parent the parent that will contain the
	 ** CglTablePanel
	 ** @param data the AttrVal vector to be used for
	 ** attributes and limits of the panel
	 ** @param tableProperties properties to be used for the panel,
	 ** used for listing information like time stamps,
	 ** panel title...
	 **/
	public CglTablePanel(CglContainer parent, Vector data, CglTableLayoutProperties tableProperties) {
		this(parent);
		setData(data, tableProperties);
	}

	/**
	 * sets the current data for the table display
	 * @param allAttrs the attributes to set in the panel
	 * @param tableProperties the format to set the panel in
	 * @param hosts the hosts to set in the panel
	 **/
	public void setData(Vector allAttrs, CglTableLayoutProperties tableProperties, Vector hosts) {
		dbg("setData(V, tp, h)");
		this.hosts = hosts;
		setData(allAttrs, tableProperties);
	}

	/**
	 * sets the current data for the table display
	 * @param allAttrs the attributes to set in the panel
	 * @param tableProperties the format to set the panel in
	 **/
	public void setData(Vector allAttrs, CglTableLayoutProperties tableProperties) {
		dbg("setData(V, tp)\n");
		this.tableProperties = tableProperties;
		setData(allAttrs);
	}

	/**
	 * sets the current data for the table panel
	 * @param allAttrs the current attributes for the panel
	 **/
	public void setData(Vector allAttrs) {
		dbg("setData(V)");
		if (allAttrs != null) {
			// A null argument keeps the previous usedAttrs, so the panel is rebuilt with the old
			// column set rather than cleared.
			usedAttrs = new Vector();
			for (Enumeration e = allAttrs.elements(); e.hasMoreElements();) {
				AttrVal a = (AttrVal) e.nextElement();
	  			if (a.getIsUsed()) usedAttrs.addElement(a);
			}
		}
		// The panel is rebuilt on every setData call, which discards all rows already added to the
		// view box.
		createPanel();
	}

	/**
	 * creates the table panel
	 **/
	public void createPanel() {
		AbstractBorder tb = null;
		if (tableProperties != null && tableProperties.getTitle() != null) {
			String title = tableProperties.getTitle();
			tb = new TitledBorder(new EtchedBorder(),
				title, TitledBorder.LEFT, TitledBorder.TOP);

		} else {
			tb = new EtchedBorder();
		}
		this.setBorder(tb);
		createComps();
		layoutComps();
	}

	/**
	 * creates all of the components for the table panel
	 **/
	public void createComps() {
		dbg("createComps");
		// Removes the previous view box and its rows, so repeated createPanel calls do not stack
		// boxes.
		removeAll();
		usedVB = new ViewBox("usedVB", this);
		usedVB.setSelectionMode(ViewBox.NO_SELECT);
		usedVB.setPreferredSize(new Dimension(550, 350));
		usedVB.setUseDefaultSort(false);
		usedVB.setBorder(new BevelBorder(BevelBorder.LOWERED));
		if (tableProperties != null &&
			tableProperties.getShowStatusBar() == CglTableLayoutProperties.STATBAR_NONE) {

			usedVB.removeStatusBar();
		} else {
			usedVB.showSelectedCount(false);
		}

		// init max entries related variables
		if (tableProperties != null &&
			tableProperties.getMaxEntries() == CglTableLayoutProperties.MAXENTRIES_INFINITE) {

			maxSize = CglTableLayoutProperties.MAXENTRIES_INFINITE;
			maxHandleType = CglTableLayoutProperties.WHENMAX_NA;
		} else {
			// This branch also runs when tableProperties is null, and then throws; the null checks
			// above do not cover it.
			maxSize = tableProperties.getMaxEntries();
			maxHandleType = tableProperties.getMaxHandleType();
		}

		addToParent(usedVB);

		// Filter objects must be set before the FieldView is built so that the view picks up one
		// column per filter object.
		setFiltObjs();

		fieldView = new FieldView(usedVB);
			fieldView.setAllowColumnMove(true);
			fieldView.setAllowColumnResize(true);
			fieldView.setAllowColumnSort(true);
			fieldView.setStretchLastColumn(true);
		usedVB.setCurrentView(fieldView);

		// Called last so a subclass override sees the finished view box and field view.
		setEnabledItems();

		compsCreated = true;
	}

	/**
	 * lays out all of the components for the table panel
	 **/
	public void layoutComps() {
		dbg("layoutComps");
		if (compsCreated) {
			formLayout.setTopToParent(usedVB);
			formLayout.setLeftToParent(usedVB);
			formLayout.setRightToParent(usedVB);
			formLayout.setBottomToParent(usedVB);
		}
	}

	/**
	 * removes the first item in the Used ViewBox
	 **/
	protected void removeFirstItem() {
		Vector v = usedVB.getAllItems();
		if (v == null || v.size() == 0) return;

		ViewBoxItem item = (ViewBoxItem) v.firstElement();
		usedVB.removeItem(item);
	}

	/**
	 * determines if the display box is currently at
	 * max capacity
	 **/
	public boolean isAtCapacity() {
		if (isWrapAround()) return false;

		// Exact equality: once the box holds more than maxSize rows this reports false again. With
		// an infinite limit the result depends on how MAXENTRIES_INFINITE compares to the count.
		return (usedVB.getItemCount() == maxSize);
	}

	/**
	 * determines if the box is wrapping around at max capacity
	 **/
	public boolean isWrapAround() {
		return (maxHandleType == CglTableLayoutProperties.WHENMAX_FIFO);
	}

	/**
	 * adds an item to the ViewBox
	 * @param attrs to be displayed in the view box
	 * @param hosts the hosts the attributes belong to, one row per host
	 **/
	public void addVBItem(Vector attrs, Vector hosts) {
		dbg("addVBItem");

		// The limit is checked before the arguments are validated, so a FIFO panel at capacity
		// drops its oldest row even when the call then returns without adding one.
		if (maxSize != CglTableLayoutProperties.MAXENTRIES_INFINITE &&
			usedVB.getItemCount() >= maxSize) {
			if (isWrapAround()) {
				removeFirstItem();
			} else {
				return;
			}
		}

		if (usedAttrs == null) return;
		if (hosts == null) return;
		if (attrs == null) return;

		String time = "";

		if (tableProperties.getShowTime()) {
			// The Calendar is created in UTC but getTime() yields a plain Date, and the formatter
			// uses the default time zone, so the shown time is local time.
			Date date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
			DateFormat df = DateFormat.getTimeInstance(DateFormat.FULL);
			time = df.format(date);
		}

		// Integer division: attrs must hold exactly usedAttrs.size() values per host, laid out
		// host by host. For example, 2 hosts and 3 used attrs need 6 values, where values 0 to 2
		// go to the first host and 3 to 5 to the second. An empty hosts vector throws
		// ArithmeticException here.
		int numOfAttrsPerHost = attrs.size() / hosts.size();
		int numOfUsedAttrs = usedAttrs.size();

		if (numOfAttrsPerHost != numOfUsedAttrs) {
			// if the number of attrs does not match
			//  the attributes contained in usedAttrs
			return;
		}

		Enumeration hostE = hosts.elements();
		int attrIndex = 0;

		while (hostE.hasMoreElements()) {
			ViewBoxItem item = new ViewBoxItem();
			fieldView.createFieldItem(item);

			Vector columns = new Vector();
			if (tableProperties.getShowTime()) {
				// Column order must match setFiltObjs: time, then host, then the used attributes.
				columns.addElement(time);
			}

			String hostName = (String) hostE.nextElement();

			if (tableProperties.getShowHost()) {
				if (hostName != null) {
					columns.addElement(hostName);
				} else {
					columns.addElement("");
				}
			}

			for (int i = attrIndex; i < (numOfAttrsPerHost + attrIndex); i++) {
				AttrVal av = (AttrVal) attrs.elementAt(i);
				columns.addElement(av.getStringValue());
			}
			attrIndex += numOfAttrsPerHost;

			item.setObjects(columns);
			if (maxSize != CglTableLayoutProperties.MAXENTRIES_INFINITE &&
				usedVB.getItemCount() >= maxSize) {
				if (isWrapAround()) {
					removeFirstItem();
				} else {
					return;
				}
			}
			usedVB.addItem(item);

			// The new item is never added, so each host still yields exactly one row.
			item = new ViewBoxItem();
			fieldView.createFieldItem(item);

		}

	}

	/**
	 * sets up the filter objects for the viewbox
	 **/
	protected void setFiltObjs() {
		dbg("setFiltObjs");
		String title = "";
		Vector filtObjs = new Vector();

		if (tableProperties.getShowTime()) {
			title = ResourceFile.getString(ancestors,"timeTitle");
			filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		}

		if (tableProperties.getShowHost()) {
			title = ResourceFile.getString(ancestors,"hostNameTitle");
			filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		}

		if (usedAttrs != null) {
			for (Enumeration e = usedAttrs.elements(); e.hasMoreElements();) {
				AttrVal av = (AttrVal) e.nextElement();
				title = av.getLabel();
				filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
			}
		}

		usedVB.setFilterObjects(filtObjs);
	}


	/**
	 * handles some basic button actions
	 **/
	public void actionPerformed(ActionEvent event) {
		dbg("actionPerformed");
		setEnabledItems();
	}

	public void setEnabledItems() {
	}

	public static void main(String[] args) {
		CglFrame f = new CglFrame("Testing123");
		CglFormLayout fl = new CglFormLayout(f, "tableTest");
		f.getContentPane().setLayout(fl);

		CglTableLayoutProperties tp = new CglTableLayoutProperties();
		tp.setTitle("Testing...");

		Vector test = new Vector();
		test.addElement("testing1");
		test.addElement("testing2");
		test.addElement("testing3");

		AttrVal a1 = new AttrVal("blahString", "blahblah");
		AttrVal a2 = new AttrVal("testingEnum", test.elements());
		AttrVal a3 = new AttrVal("testingVector", test);

		Vector avs = new Vector();
		avs.addElement(a1);
		avs.addElement(a2);
		avs.addElement(a3);

		CglTablePanel p = new CglTablePanel(f, avs, tp);
		f.addToParent(p);

		fl.setTopToParent(p);
		fl.setBottomToParent(p);
		fl.setRightToParent(p);
		fl.setLeftToParent(p);
		f.setVisible(true);
	}

    private void dbg(String msg) {
        if (debug) System.out.println("CglTablePanel::" + msg);
    }
/**
 * static initializer. Load the resource file for this class
 */
static {
// Resource strings must be loaded before any instance looks up titles; a read failure is ignored,
// leaving the lookups without this file.
try { ResourceFile.readFile(loadClass("com.syrerio.cmgr.cgl.table.CglTablePanel")); }
catch(IOException e) {}
}
static Class loadClass(String className) {
 try
 {
  return Class.forName(className);
 } catch (ClassNotFoundException e) {
  throw new NoClassDefFoundError(e.getMessage());
 }
}
}
