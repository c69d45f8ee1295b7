/*
 * Hosts an account-administration tool in a split pane, with an expandable outline tree on the
 * left and a list area on the right that can be switched between icon, list and detail views. On
 * first activation it scans every class-path directory and archive for account-module classes and
 * keeps the valid ones in a static vector. One module becomes the master behind a root outline
 * item, other modules can be attached to it as sync modules, and the chosen class names are stored
 * in user defaults when the tool closes. Menu items, toolbar buttons, popup menus and view-box
 * events all lead to handler methods. These take the current selection, outline first, and pass it
 * to the master module, whose returned bit mask then decides which commands are enabled.
 * createControls and the add*MenuItems and addToolBarItems methods must all run before activate,
 * because activation reads the radio items, the view menu and every command widget they create.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountMgrInterface;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.ButtonGroup;

/**
 * Registers itself as the listener for its own buttons, menu items, radio items and view boxes,
 * and as one of its own object listeners, so every event source is told apart by object identity
 * in the handler methods.
 */
public class AccountMgr extends CglSplitPane implements TechMgrViewer,
		AccountMgrInterface, ViewBoxListener, OutlineViewListener,
		ActionListener, ObjectListener, ObjectCntl, ItemListener {
	/**
	 * Suffix that class files and archive entries must end with to count as a module; the default
	 * ends in ".class", and the scanners strip the last six characters to get the class name.
	 */
	String accountModuleName;

	/**
	 * Filled by makeIgnore just before a class-path scan and set back to null when the scan ends,
	 * so it is only usable while findAccountModules runs.
	 */
	static Vector ignoreDirs = null;

	/**
	 * Archive base names to skip, holding the same scan-only lifetime as ignoreDirs.
	 */
	static Vector ignoreFiles = null;

	/**
	 * Set on the first loadModules call so the class-path scan and the restoring of the saved
	 * modules happen only once.
	 */
	boolean initialized = false;

	/**
	 * Makes createControls run its resource loading and widget building only once.
	 */
	boolean controlsCreated = false;

	protected CglFrame myFrame;

	/**
	 * Receives the add, edit and remove notices sent by addObject, editObject and removeObject;
	 * createControls adds this instance to it.
	 */
	private Vector objListeners = new Vector();

	/**
	 * Icon given to the root outline item that setMasterModule creates.
	 */
	private CglImageIcon accountModuleImage;

	/**
	 * Kept from addViewMenuItems so that loadModules can later remove the module-selection item
	 * from this menu.
	 */
	private CglMenu viewMenu;

	private CglMenuItem editItem = null;

	private CglMenuItem addItem;

	private CglMenuItem copyItem;

	private CglMenuItem pasteItem;

	/**
	 * findMI also acts as the marker that addViewMenuItems has already created its items.
	 */
	private CglMenuItem findMI = null, gotoMI, selectAllMI, deselectAllMI;

	/**
	 * Set to null by loadModules when zero or one module is found, after it has been removed from
	 * the view menu.
	 */
	private CglMenuItem techSelectItem = null;

	private CglMenuItem loadItem, unLoadItem, saveLoadedItem, loadSavedItem,
			updateItem, userPrefsItem;

	private CglMenuItem loginItem;

	private CglMenuItem logoutItem;

	private CglMenuItem deleteItem = null;

	private CglRadioButtonMenuItem iconViewCb;

	private CglRadioButtonMenuItem fieldViewCb;

	private CglRadioButtonMenuItem listViewCb;

	private CglButton loginTBButton, printTBButton, filterTBButton,
			editTBButton, updateTBButton, findTBB, gotoTBButton, copyTBButton,
			pasteTBButton, deleteTBButton;

	/**
	 * Stays null until addToolBarItems first creates the buttons, which is how later calls know to
	 * reuse them.
	 */
	private CglButton addTBButton = null;

	/**
	 * Left-hand tree whose selection takes priority over the list box in every handler that reads
	 * selected items.
	 */
	ViewBox outlineBox;

	OutlineView outlineView;

	private CglMenuItem popupPropMenuItem, popupAddMenuItem,
			popupDeleteMenuItem;

	/**
	 * Right-hand box shared by the field, icon and list views; only the one set as current is
	 * shown.
	 */
	ViewBox listBox;

	ListView listView;

	FieldView fieldView;

	IconView iconView;

	CglLabel listBoxLabel;

	String listBoxLabelString;

	private CglMenuItem listPopupPropMenuItem, listPopupSelectAllMenuItem,
			listPopupDeleteMenuItem;

	private TechSelectDialog techSelectDialog = null;

	private GotoDialog gotoDialog = null;

	private TechMgr techMgr = null;

	private ViewBoxItem busyItem;

	/**
	 * Static, so modules found by a scan are shared by all instances; scans append to it, and
	 * nothing in this class removes entries.
	 */
	public static Vector accountControls = new Vector();

	/**
	 * User-defaults key for a vector of module class names, with the master at index 0 followed by
	 * the sync modules in order.
	 */
	private static final String ACCOUNTMODULESVECTOR = "accountModulesVector";

	/**
	 * Null until a master module is set; the handlers reach the module through
	 * rootItem.accountControl.
	 */
	RootItem rootItem = null;

	/**
	 * Only looks up the enclosing frame here; the panels are built later by createControls.
	 */
	public AccountMgr(CglContainer parent,
			String[] params) {
		super("AccountMgr", parent);
		myFrame = (CglFrame) CglConstants.getFrame((Component) parent);
	}

	/**
	 * Builds the left outline panel and the right list panel, each with a label pinned to the top
	 * and a view box filling the rest. The three list views are created here, but none is made
	 * current, because that happens when loadModules selects a view radio item. The popup menus
	 * for both boxes are attached at the end. listBoxLabelString must already be set, which
	 * createControls does before calling this.
	 */
	private void build() {
		CglPanel leftPanel = new CglPanel("leftPanel", this);
		leftPanel.setMinimumSize(new java.awt.Dimension(50, 50));
		leftPanel.setPreferredSize(new java.awt.Dimension(300, 300));
		CglFormLayout leftLayout = new CglFormLayout(leftPanel, "leftLayout");
		leftPanel.setLayout(leftLayout);
		CglLabel outlineBoxLabel = new CglLabel("outlineBoxLabel", leftPanel);
		leftPanel.addToParent(outlineBoxLabel);
		leftLayout.setTopToParent(outlineBoxLabel);
		leftLayout.setLeftToParent(outlineBoxLabel);
		outlineBox = new ViewBox("outlineBox", leftPanel);
		// The outline allows the same selection mode as the list but also sets DESELECTION_ENABLED,
		// which the list leaves at its default.
		outlineBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		outlineBox.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
		outlineBox.addViewBoxListener(this);
		outlineView = new OutlineView(outlineBox);
		outlineBox.setCurrentView(outlineView);
		outlineBox.addOutlineViewListener(this);
		outlineBox.setBorder(new javax.swing.border.BevelBorder(
				javax.swing.border.BevelBorder.LOWERED));
		leftPanel.addToParent(outlineBox);
		leftLayout.setTopTo(outlineBox, outlineBoxLabel);
		leftLayout.setBottomToParent(outlineBox);
		leftLayout.setLeftToParent(outlineBox);
		leftLayout.setRightToParent(outlineBox);
		this.setLeftComponent(leftPanel);

		CglPanel rightPanel = new CglPanel("rightPanel", this);
		rightPanel.setMinimumSize(new java.awt.Dimension(50, 50));
		rightPanel.setPreferredSize(new java.awt.Dimension(300, 300));
		CglFormLayout rightLayout = new CglFormLayout(rightPanel,
				"rightLayout");
		rightPanel.setLayout(rightLayout);
		listBoxLabel = new CglLabel("listBoxLabel", rightPanel);
		listBoxLabel.setText(listBoxLabelString);
		rightPanel.addToParent(listBoxLabel);
		rightLayout.setTopToParent(listBoxLabel);
		rightLayout.setLeftToParent(listBoxLabel);
		listBox = new ViewBox("listBox", rightPanel);
		listBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		listBox.setBorder(new javax.swing.border.EtchedBorder());
		listBox.addViewBoxListener(this);
		rightPanel.addToParent(listBox);
		rightLayout.setTopTo(listBox, listBoxLabel);
		rightLayout.setBottomToParent(listBox);
		rightLayout.setLeftToParent(listBox);
		rightLayout.setRightToParent(listBox);

		// The detail view is created with row separator lines turned off.
		com.syrerio.cmgr.cgl.vbox.CglFieldDefaults defs = new com.syrerio.cmgr.cgl.vbox.CglFieldDefaults();
		defs.rowLineStyle = FieldView.NO_LINES;
		fieldView = new FieldView(listBox, defs);

		iconView = new IconView(listBox);
		listView = new ListView(listBox);

		this.setRightComponent(rightPanel);

		CglPopupMenu outlineBoxPopupMenu = new CglPopupMenu(
				"outlineBoxPopupMenu", outlineBox);
		outlineBoxPopupMenu.setLabel("");

		// The popup items share resource names with the edit menu and list popup items but are
		// separate objects, so actionPerformed lists each one by identity.
		popupPropMenuItem = new CglMenuItem("propMI", outlineBox);
		popupAddMenuItem = new CglMenuItem("newMI", outlineBox);
		popupDeleteMenuItem = new CglMenuItem("deleteMI", outlineBox);

		popupPropMenuItem.addActionListener(this);
		popupAddMenuItem.addActionListener(this);
		popupDeleteMenuItem.addActionListener(this);
		outlineBoxPopupMenu.add(popupPropMenuItem);
		outlineBoxPopupMenu.add(popupAddMenuItem);
		outlineBoxPopupMenu.add(popupDeleteMenuItem);
		outlineBox.add(outlineBoxPopupMenu);
		outlineBox.setPopupMenu(outlineBoxPopupMenu);

		// The list popup holds properties and delete, then select-all after a separator.
		CglPopupMenu listBoxPopupMenu = new CglPopupMenu("listBoxPopupMenu",
				listBox);
		listBoxPopupMenu.setLabel("");

		listPopupPropMenuItem = new CglMenuItem("propMI", listBox);
		listPopupDeleteMenuItem = new CglMenuItem("deleteMI", listBox);
		listPopupSelectAllMenuItem = new CglMenuItem("selectAllMI", listBox);

		listPopupPropMenuItem.addActionListener(this);
		listPopupDeleteMenuItem.addActionListener(this);
		listPopupSelectAllMenuItem.addActionListener(this);
		listBoxPopupMenu.add(listPopupPropMenuItem);
		listBoxPopupMenu.add(listPopupDeleteMenuItem);
		listBoxPopupMenu.addSeparator();
		listBoxPopupMenu.add(listPopupSelectAllMenuItem);
		listBox.add(listBoxPopupMenu);
		listBox.setPopupMenu(listBoxPopupMenu);
	}

	public CglFrame getFrame() {
		return myFrame;
	}

	/**
	 * With nothing selected in the outline, the login is run on the root item. With one selected
	 * item, it is run on that item. With two or more, nothing happens.
	 */
	protected void handleLogin() {
		java.util.Vector sitems = outlineBox.getSelectedItems();
		if (sitems == null || sitems.size() < 1) {
			rootItem.accountControl.loginAction(rootItem);
			return;
		}
		if (sitems.size() == 1) {
			ViewBoxItem sitem = (ViewBoxItem) sitems.elementAt(0);
			rootItem.accountControl.loginAction(sitem);
		}
	}

	/**
	 * The first activation has no root yet, so it goes through loadModules, which scans, picks the
	 * master and activates it itself; later activations only reactivate the existing master.
	 */
	public void activate() {
		if (rootItem != null) {
			rootItem.accountControl.activate();
		} else {
			loadModules();
		}
		setEnabledItems();
	}

	public void deactivate() {
	}

	public void setTechMgr(TechMgr tm) {
		this.techMgr = tm;
	}

	public ViewBox getOutlineBox() {
		return this.outlineBox;
	}

	public OutlineView getOutlineView() {
		return outlineView;
	}

	public ViewBox getContentsVBox() {
		return this.listBox;
	}

	public Vector getSelectedObjectNames() {
		return null;
	}

	/**
	 * The ten buttons are created on the first call and reused on later ones. Each call adds them
	 * to the given toolbar in the same groups: login, then filter and properties, then new, then
	 * copy, paste and delete, then refresh, then find and go-to.
	 */
	public void addToolBarItems(CglToolBar toolBar) {
		if (addTBButton == null) {
			loginTBButton = new CglButton("loginTBB", this);
			loginTBButton.addActionListener(this);

			addTBButton = new CglButton("newTBB", this);
			addTBButton.addActionListener(this);

			editTBButton = new CglButton("propTBB", this);
			editTBButton.addActionListener(this);

			copyTBButton = new CglButton("copyTBB", this);
			copyTBButton.addActionListener(this);

			pasteTBButton = new CglButton("pasteTBB", this);
			pasteTBButton.addActionListener(this);

			deleteTBButton = new CglButton("deleteTBB", this);
			deleteTBButton.addActionListener(this);

			updateTBButton = new CglButton("refreshTBB", this);
			updateTBButton.addActionListener(this);

			filterTBButton = new CglButton("filterTBB", this);
			filterTBButton.addActionListener(this);

			findTBB = new CglButton("findTBB", this);
			findTBB.addActionListener(this);

			gotoTBButton = new CglButton("gotoTBB", this);
			gotoTBButton.addActionListener(this);
		}

		toolBar.addToParent(loginTBButton);
		toolBar.addSeparator();
		toolBar.addToParent(filterTBButton);
		toolBar.addToParent(editTBButton);
		toolBar.addSeparator();
		toolBar.addToParent(addTBButton);
		toolBar.addSeparator();
		toolBar.addToParent(copyTBButton);
		toolBar.addToParent(pasteTBButton);
		toolBar.addToParent(deleteTBButton);
		toolBar.addSeparator();
		toolBar.addToParent(updateTBButton);
		toolBar.addSeparator();
		toolBar.addToParent(findTBB);
		toolBar.addToParent(gotoTBButton);
	}

	public void addEditToolBarItems(CglToolBar toolBar) {
	}

	public void addRightToolBarItems(CglToolBar toolBar) {
	}

	/**
	 * Loads the resource strings this class needs before build uses them. The label prefix gets a
	 * trailing space so that the text showListItems appends after it stays separate. The ancestors
	 * field passed to the lookups is not declared in this class.
	 */
	public void createControls() {
		if (controlsCreated)
			return;
		controlsCreated = true;
		try {
			com.syrerio.cmgr.cgl.base.ResourceFile
					.readFile(com.syrerio.cmgr.techMgr.accountMgr.AccountMgr.class);
		} catch (java.io.IOException e) {
		}

		accountModuleName = com.syrerio.cmgr.cgl.base.ResourceFile.getString(
				ancestors, "AccountModuleName", "TMAccountModule.class");
		listBoxLabelString = com.syrerio.cmgr.cgl.base.ResourceFile.getString(
				ancestors, "listBoxLabelString")
				+ " ";
		accountModuleImage = com.syrerio.cmgr.cgl.base.ImageFile
				.readButtonIcon("ball_blu.gif");
		build();
		addObjectListener(this);
	}

	public void enableMenuAndToolBarItems() {
	}

	/**
	 * The login item is created once and added again to the given menu on each call.
	 */
	public void addFileMenuItems(CglMenu menu) {
		if (loginItem == null) {
			loginItem = new CglMenuItem("loginMI", menu);
			loginItem.addActionListener(this);
		}
		menu.addToParent(loginItem);
	}

	/**
	 * All five edit items are created together on the first call, with editItem as the marker, and
	 * are then added in groups of properties and new, copy and paste, then delete.
	 */
	public void addEditMenuItems(CglMenu menu) {
		if (editItem == null) {
			editItem = new CglMenuItem("propMI", menu);
			editItem.addActionListener(this);

			addItem = new CglMenuItem("newMI", menu);
			addItem.addActionListener(this);

			copyItem = new CglMenuItem("copyMI", menu);
			copyItem.addActionListener(this);

			pasteItem = new CglMenuItem("pasteMI", menu);
			pasteItem.addActionListener(this);

			deleteItem = new CglMenuItem("deleteMI", menu);
			deleteItem.addActionListener(this);
		}
		menu.addToParent(editItem);
		menu.addToParent(addItem);
		menu.addSeparator();
		menu.addToParent(copyItem);
		menu.addToParent(pasteItem);
		menu.addSeparator();
		menu.addToParent(deleteItem);
	}

	/**
	 * Module selection, load and the radio items are parented to this component, while the rest
	 * are parented to the menu. The ButtonGroup makes the three view radio items exclusive. The
	 * null check on techSelectItem matters because loadModules may already have removed and
	 * cleared it before a later call. unLoadItem is created and takes part in enabling but is not
	 * added to the menu here.
	 */
	public void addViewMenuItems(CglMenu menu) {
		if (findMI == null) {
			viewMenu = menu;

			techSelectItem = new CglMenuItem("techSelectItem", this);
			techSelectItem.addActionListener(this);

			loadItem = new CglMenuItem("loadItem", this);
			loadItem.addActionListener(this);
			unLoadItem = new CglMenuItem("unLoadItem", menu);
			unLoadItem.addActionListener(this);

			updateItem = new CglMenuItem("refreshMI", menu);
			updateItem.addActionListener(this);

			deselectAllMI = new CglMenuItem("deselectAllMI", menu);
			deselectAllMI.addActionListener(this);

			iconViewCb = new CglRadioButtonMenuItem("iconMI", this);
			iconViewCb.addItemListener(this);
			listViewCb = new CglRadioButtonMenuItem("listMI", this);
			listViewCb.addItemListener(this);
			fieldViewCb = new CglRadioButtonMenuItem("detailMI", this);
			fieldViewCb.addItemListener(this);

			findMI = new CglMenuItem("findMI", menu);
			findMI.addActionListener(this);
			gotoMI = new CglMenuItem("gotoMI", menu);
			gotoMI.addActionListener(this);

			ButtonGroup bg = new ButtonGroup();
			bg.add(iconViewCb);
			bg.add(listViewCb);
			bg.add(fieldViewCb);
		}
		menu.addToParent(iconViewCb);
		menu.addToParent(listViewCb);
		menu.addToParent(fieldViewCb);
		menu.addSeparator();
		if (techSelectItem != null) {
			menu.addToParent(techSelectItem);
		}
		menu.addToParent(loadItem);
		menu.addSeparator();
		menu.addToParent(updateItem);
		menu.addSeparator();
		menu.addToParent(findMI);
		menu.addToParent(gotoMI);
		menu.addSeparator();
		menu.addToParent(deselectAllMI);
	}

	public void addObjectMenuItems(CglMenu objectMenu) {
	}

	public void addToolsMenuItems(CglMenu toolsMenu) {
	}

	public void addOptionsMenuItems(CglMenu optionsMenu) {
		if (userPrefsItem == null) {
		}
	}

	public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {
	}

	/**
	 * Persists the current master and sync module names so that the next loadModules can restore
	 * them.
	 */
	public void handleClose() {
		saveModuleState();
	}

	/**
	 * Selecting in one box clears the other so that the outline-first rule in getSelectedItems
	 * always reflects the box the user last used.
	 */
	public void viewBoxSelect(ViewBoxEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			if (e.getViewBox() == outlineBox) {
				listBox.deselectAll();
			} else if (e.getViewBox() == listBox) {
				outlineBox.deselectAll();
			}
			setEnabledItems();
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * A double-click in the outline is passed on unchanged. One in the list becomes a properties
	 * request for a one-element vector holding just that item, and any exception from it is
	 * dropped.
	 */
	public void viewBoxAction(ViewBoxEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			ViewBoxItem item = e.getItem();
			if (e.getViewBox() == outlineBox) {
				rootItem.accountControl.doubleClickAction(item);
			} else {
				try {
					Vector items = new Vector(1);
					items.addElement(item);
					rootItem.accountControl.propertyAction(items);
				} catch (Exception exc) {
				}
			}
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * Pressing delete in either box goes through the same path as the delete commands, so the
	 * outline selection wins if both boxes have one.
	 */
	public void viewBoxDelete(ViewBoxEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			handleDelete();
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * The outline asks for children when an item is expanded, and the master module supplies them.
	 */
	public void outlineGetChildren(ViewBoxEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			ViewBoxItem item = e.getItem();
			AccountControl ac = rootItem.accountControl;
			Vector children = ac.getOutlineChildren(item);
			// Children are added under the item whose children were requested.
			outlineBox.addChildren(item, children);
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	public void outlineGetDescendents(ViewBoxEvent e) {
	}

	/**
	 * A filter change on an outline item goes to the master module, and any exception it throws is
	 * dropped.
	 */
	public void outlineChangeFilter(ViewBoxEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);

			rootItem.accountControl.filterAction(e.getItem());

		} catch (Exception f) {
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * Dispatches by comparing the event source with each stored widget, so menu, toolbar and popup
	 * versions of a command reach the same handler. The finally block turns the busy cursor off
	 * even if a handler throws.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);

			Object source = e.getSource();

			if (source == popupPropMenuItem
					|| source == listPopupPropMenuItem || source == editItem
					|| source == editTBButton) {
				handleEdit();
			} else if (source == addItem) {
				handleAdd();
			} else if (source == techSelectItem) {
				showTechSelectDialog();
			} else if (source == loadItem) {
				handleLoad();
			} else if (source == popupAddMenuItem) {
				handleAdd();
			} else if (source == popupDeleteMenuItem
					|| source == listPopupDeleteMenuItem
					|| source == deleteItem || source == deleteTBButton) {
				handleDelete();
			} else if (source == listPopupSelectAllMenuItem) {
				outlineBox.deselectAll();
				listBox.selectAll();
				setEnabledItems();
			} else if (source == loginItem) {
				handleLogin();
			} else if (source == loginTBButton) {
				handleLogin();
			} else if (source == addTBButton) {
				handleAdd();
			} else if (source == copyTBButton || source == copyItem) {
				handleCopy();
			} else if (source == pasteTBButton || source == pasteItem) {
				handlePaste();
			} else if (source == updateTBButton) {
				handleUpdate();
			} else if (source == filterTBButton) {
				handleFilter();
			} else if (source == findTBB || source == findMI) {
				handleSearch();
			} else if (source == gotoTBButton || source == gotoMI) {
				showGotoDialog();
			} else if (source == deselectAllMI) {
				handleDeselectAll();
			}

		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	public void objectAdded(Object item, String cellName) {
	}

	public void objectEdited(String name, Object obj, String cellName) {
	}

	public void objectRemoved(String name, int type, String cellName) {
	}

	/**
	 * Allows an object to send out object added messages.
	 */
	public void addObject(Object item, String cellName) {
		// Listeners are called in the order they were added, and that order includes this instance
		// from createControls.
		for (int i = 0; i < objListeners.size(); i++) {
			((ObjectListener) objListeners.elementAt(i)).objectAdded(item,
					cellName);
		}
	}

	/**
	 * Allows an object to send out object edited messages.
	 */
	public void editObject(String name, Object item, String cellName) {
		for (int i = 0; i < objListeners.size(); i++) {
			((ObjectListener) objListeners.elementAt(i)).objectEdited(name,
					item, cellName);
		}
	}

	/**
	 * Allows an object to send out object removed messages.
	 */
	public void removeObject(String name, int type, String cellName) {
		for (int i = 0; i < objListeners.size(); i++) {
			((ObjectListener) objListeners.elementAt(i)).objectRemoved(name,
					type, cellName);
		}
	}

	/**
	 * Switching views inside the ButtonGroup fires events for both the item turned off and the one
	 * turned on, so the isSelected checks make only the newly selected view act.
	 */
	public void itemStateChanged(ItemEvent e) {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);

			Object source = e.getSource();

			if (source == iconViewCb && iconViewCb.isSelected()) {
				handleIcon();
			} else if (source == listViewCb && listViewCb.isSelected()) {
				handleList();
			} else if (source == fieldViewCb && fieldViewCb.isSelected()) {
				handleDetail();
			}
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice;
	 * removeObjectListener removes only one occurrence per call.
	 */
	public void addObjectListener(ObjectListener w) {
		objListeners.addElement(w);
	}

	public void removeObjectListener(ObjectListener w) {
		if (objListeners != null)
			objListeners.removeElement(w);
	}

	/**
	 * Returns the current root unchanged when the module's class name matches the active master,
	 * so nothing is reinitialized. Otherwise both boxes are cleared before init. If init fails, an
	 * error is shown, null is returned, and the boxes stay empty while rootItem keeps its previous
	 * value. On success a new root is created, given the module icon, registered with the module,
	 * added and expanded. Drag and drop is wired to both boxes only when the module gives both a
	 * gesture listener and a drop listener.
	 */
	RootItem setMasterModule(AccountControl ac) {
		if (ac == null) {
			return null;
		}

		// make sure module is not already current
		if (rootItem != null
				&& ac
						.getClass()
						.getName()
						.equals(rootItem.accountControl.getClass().getName())) {
			return rootItem;
		}
		outlineBox.removeAllItems();
		listBox.removeAllItems();
		try {
			ac.init(this, listBox, outlineBox, outlineView, fieldView,
					listView, iconView);
		} catch (Exception e) {
			Err.showError(this, "initModuleErr", ac.getTitle(), e);
			return null;
		}
		String name = ac.getTitle();
		rootItem = new RootItem(name, ac);

		outlineView.createOutlineItem(rootItem, accountModuleImage, name);
		rootItem.setChildrenAllowed(true);
		ac.setRootItem(rootItem);
		outlineBox.addItem(rootItem);
		outlineBox.showChildren(rootItem);
		setEnabledItems();

		java.awt.dnd.DragGestureListener dgl = ac.getDragGestureListener();
		java.awt.dnd.DropTargetListener dtl = ac.getDropTargetListener();

		if (dgl != null && dtl != null) {

			// Each box gets its own DragSource and drop target, both allowing copy or move with
			// the module's listeners.
			DragSource d = new DragSource();
			d.createDefaultDragGestureRecognizer(outlineBox
					.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, dgl);
			new DropTarget(outlineBox.getDragSourceComponent(), dtl);

			d = new DragSource();
			d.createDefaultDragGestureRecognizer(listBox
					.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, dgl);
			new DropTarget(listBox.getDragSourceComponent(), dtl);
		}
		return rootItem;
	}

	/**
	 * Sync modules get the same views as the master. If masterItem is null, as it is when the
	 * saved master could not be set, the addSyncModule call throws and the catch shows the same
	 * init error under the sync module's title.
	 */
	void addSyncModule(RootItem masterItem, AccountControl syncAC) {
		try {
			syncAC.init(this, listBox, outlineBox, outlineView, fieldView,
					listView, iconView);
			masterItem.addSyncModule(syncAC);
		} catch (Exception e) {
			Err.showError(this, "initModuleErr", syncAC.getTitle(), e);
		}
	}

	/**
	 * The dialog is created once and reused, and it is told the current module only when a master
	 * exists.
	 */
	private void showTechSelectDialog() {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			if (techSelectDialog == null) {
				techSelectDialog = new TechSelectDialog(this);
			}
			if (rootItem != null) {
				techSelectDialog.setCurrentModule(rootItem);
			}
			techSelectDialog.setVisible(true);
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	/**
	 * Writes the master's class name first and then each sync module's, matching loadModules,
	 * which takes index 0 as the master. Nothing is saved when there is no master. A failure
	 * writing the defaults file is reported to the user.
	 */
	private void saveModuleState() {
		if (rootItem == null) {
			return;
		}
		Vector saveModules = new Vector(rootItem.syncModules.size() + 1);
		saveModules.addElement(rootItem.accountControl.getClass().getName());

		for (int i = 0; i < rootItem.syncModules.size(); i++) {
			AccountControl ac = (AccountControl) rootItem.syncModules
					.elementAt(i);
			saveModules.addElement(ac.getClass().getName());
		}
		UserDefaults.setObject(ACCOUNTMODULESVECTOR, saveModules, true);
		try {
			UserDefaults.writeFile();
		} catch (IOException e) {
			Err.showError(this, "writeUserDefErr", e);
		}
	}

	/**
	 * Filter objects are compared by reference, so the detail column titles are reset only when a
	 * different vector is passed in. The label becomes the prefix plus listBoxString. clearList is
	 * the method here that empties the box and resets the label.
	 */
	public void showListItems(Vector items, Vector filterObjs, String listBoxString) {
		if (listBox.getFilterObjects() != filterObjs) {
			listBox.setFilterObjects(filterObjs);
			fieldView.resetTitles();
		}
		listBoxLabel.setText(listBoxLabelString + listBoxString);
		listBox.addItems(items);
	}

	/**
	 * Requires setTechMgr to have been called first.
	 */
	public com.syrerio.cmgr.cgl.misc.CglStatusBar getStatusBar() {
		return techMgr.getStatusBar();
	}

	public void setBusyItem(ViewBoxItem item) {
		busyItem = item;
	}

	public void clearBusyItem() {
		busyItem = null;
	}

	/**
	 * The boolean flag picks the user form (true) or the group form (false); showEditGroupDialog
	 * passes false.
	 */
	public void showEditUserDialog(String name, ViewBoxItem item) {
		EditDialog ud = new EditDialog(myFrame, name, rootItem, true);
		ud.setVisible(true);
	}

	public void showEditGroupDialog(String name, ViewBoxItem item) {
		EditDialog ud = new EditDialog(myFrame, name, rootItem, false);
		ud.setVisible(true);
	}

	/**
	 * The dialog gets the master first and then every sync module in order; nothing is shown when
	 * no master exists.
	 */
	public void showNewUserDialog() {
		if (rootItem != null) {
			Vector accountModules = new Vector();
			accountModules.addElement(rootItem.accountControl);
			for (int i = 0; i < rootItem.syncModules.size(); i++) {
				accountModules.addElement(rootItem.syncModules.elementAt(i));
			}
			NewDialog d = new NewDialog(myFrame, accountModules, true);
			d.setVisible(true);
		}
	}

	public void showNewGroupDialog() {
		if (rootItem != null) {
			Vector accountModules = new Vector();
			accountModules.addElement(rootItem.accountControl);
			for (int i = 0; i < rootItem.syncModules.size(); i++) {
				accountModules.addElement(rootItem.syncModules.elementAt(i));
			}
			NewDialog d = new NewDialog(myFrame, accountModules, false);
			d.setVisible(true);
		}
	}

	/**
	 * The outline selection wins; the list selection is used only when the outline has none, and
	 * the result can still be null or empty.
	 */
	public Vector getSelectedItems() {
		Vector items = this.outlineBox.getSelectedItems();

		if (items == null || items.size() == 0) {
			items = this.listBox.getSelectedItems();
		}

		return items;
	}

	/**
	 * Delete a user from all the sync modules.
	 */
	public void deleteUser(String name, CglMessageContainer msgObj) {
		// Only the sync modules are asked; each one's exception is added to msgObj so the loop
		// goes on to the rest.
		for (int i = 0; i < rootItem.syncModules.size(); i++) {
			try {
				((AccountControl) rootItem.syncModules.elementAt(i)).deleteUser(
						name, msgObj);
			} catch (Exception e) {
				msgObj.addExceptionMessage(e.getMessage(), e);
			}
		}
	}

	/**
	 * Delete a group from all the sync modules.
	 */
	public void deleteGroup(String name, CglMessageContainer msgObj) {
		for (int i = 0; i < rootItem.syncModules.size(); i++) {
			try {
				((AccountControl) rootItem.syncModules.elementAt(i))
						.deleteGroup(name, msgObj);
			} catch (Exception e) {
				msgObj.addExceptionMessage(e.getMessage(), e);
			}
		}
	}

	public void clearList() {
		listBox.removeAllItems();
		listBoxLabel.setText(listBoxLabelString);
	}

	/**
	 * The view switch is bracketed by defer(true) and defer(false), and the two calls must stay
	 * paired.
	 */
	private void handleIcon() {
		listBox.defer(true);
		listBox.setCurrentView(iconView);
		listBox.defer(false);
	}

	private void handleList() {
		listBox.defer(true);
		listBox.setCurrentView(listView);
		listBox.defer(false);
	}

	/**
	 * The master is asked for detail data only when the outline has an open item, and this happens
	 * before defer(false).
	 */
	private void handleDetail() {
		listBox.defer(true);
		listBox.setCurrentView(fieldView);

		ViewBoxItem openItem = this.outlineView.getOpenItem();
		if (openItem != null) {
			rootItem.accountControl.listDetailAction();
		}
		listBox.defer(false);
	}

	private void handleEdit() {
		Vector items = getSelectedItems();

		// Nothing is done when neither box has a selection; errors are shown to the user and also
		// printed.
		if (items != null && items.size() > 0) {
			try {
				rootItem.accountControl.propertyAction(items);
			} catch (Exception e) {
				Err.showError(this, "propertyErr", e);
				e.printStackTrace();
			}
		}
	}

	private void handleUpdate() {
		Vector items = getSelectedItems();

		if (items != null && items.size() > 0) {
			try {
				rootItem.accountControl.refreshAction(items);
			} catch (Exception e) {
				Err.showError(this, "updateErr", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other handlers, this calls searchAction even when both boxes are empty, so the
	 * module can receive null or an empty vector.
	 */
	private void handleSearch() {
		Vector items = this.outlineBox.getSelectedItems();

		if (items == null || items.size() == 0) {
			items = this.listBox.getSelectedItems();
		}

		try {
			rootItem.accountControl.searchAction(items);
		} catch (Exception e) {
			Err.showError(this, "searchErr", e);
			e.printStackTrace();
		}
	}

	/**
	 * Only the first selected item is filtered, even when several are selected.
	 */
	private void handleFilter() {
		Vector items = this.outlineBox.getSelectedItems();

		if (items == null || items.size() == 0) {
			items = this.listBox.getSelectedItems();
			if (items == null || items.size() == 0) {
				return;
			}
		}

		try {
			rootItem.accountControl.filterAction((ViewBoxItem) items
					.elementAt(0));
		} catch (Exception e) {
			Err.showError(this, "filterErr", e);
			e.printStackTrace();
		}
	}

	private void handleDeselectAll() {
		outlineBox.deselectAll();
		listBox.deselectAll();
		setEnabledItems();
	}

	/**
	 * Loads only the first selected item and does nothing when neither box has a selection.
	 */
	private void handleLoad() {
		Vector items = this.outlineBox.getSelectedItems();

		if (items == null || items.size() == 0) {
			items = this.listBox.getSelectedItems();
			if (items == null || items.size() == 0) {
				return;
			}
		}

		try {
			rootItem.accountControl.loadAction((ViewBoxItem) items.elementAt(0));
		} catch (Exception e) {
			Err.showError(this, "loadErr", e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the outline and needs exactly one selected item there; list selections never
	 * start an add.
	 */
	private void handleAdd() {
		Vector items = this.outlineBox.getSelectedItems();

		if (items != null && items.size() == 1) {
			try {
				rootItem.accountControl.addAction((ViewBoxItem) items.elementAt(0));
			} catch (Exception e) {
				Err.showError(this, "addErr", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The module reports per-item problems into msgObj, and any exception is added to the same
	 * container, so all of them appear in one error dialog.
	 */
	private void handleDelete() {
		try {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
			Vector items = this.outlineBox.getSelectedItems();

			if (items == null || items.size() == 0) {
				items = this.listBox.getSelectedItems();
				if (items == null || items.size() == 0) {
					com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
					return;
				}
			}

			CglMessageContainer msgObj = new CglMessageContainer();

			try {
				rootItem.accountControl.deleteAction(items, msgObj);
			} catch (Exception e) {
				msgObj.addExceptionMessage(e.getMessage(), e);
			}

			if (msgObj.notEmpty()) {
				Err.showError(this, msgObj);
			}
		} finally {
			com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
		}
	}

	private void handleCopy() {
		Vector items = this.getSelectedItems();

		// Copy accepts any number of selected items.
		if (items == null || items.size() <= 0) {
			return;
		}

		rootItem.accountControl.copyAction(items);
	}

	private void handlePaste() {
		Vector items = this.getSelectedItems();

		// Paste needs exactly one target item.
		if (items == null || items.size() != 1) {
			return;
		}

		rootItem.accountControl.pasteAction((ViewBoxItem) items.elementAt(0));
	}

	private void showGotoDialog() {
		if (gotoDialog == null) {
			gotoDialog = new GotoDialog(myFrame, this);
		}

		// Only an outline selection sets the start item; otherwise the reused dialog keeps
		// whatever start item it had before.
		ViewBoxItem item = outlineBox.getSelectedItem();
		if (item != null) {
			gotoDialog.setStartItem(item);
		}

		gotoDialog.setVisible(true);
	}

	private void handleStop() {
		if (busyItem != null) {
			busyItem = null;
		}
	}

	/**
	 * Computes one mask from the master and applies it to every command widget, so it needs build,
	 * addToolBarItems and the file, edit and view menu methods to have run. A selection whose
	 * items do not all share a parent leaves the mask at 0: with a master present, everything
	 * except go-to is disabled. An empty selection still asks the module, passing null or an empty
	 * vector.
	 */
	private void setEnabledItems() {
		int enable = 0;
		if (rootItem != null) {
			Vector sitems = this.getSelectedItems();

			AccountControl ac = rootItem.accountControl;

			if (sitems == null || sitems.size() <= 0) {
				enable = ac.enableButtons(sitems);
			} else {
				ViewBoxItem parent = ((ViewBoxItem) sitems.elementAt(0))
						.getParent();
				boolean sameType = true;
				for (int i = 0; i < sitems.size(); i++) {
					ViewBoxItem item = (ViewBoxItem) sitems.elementAt(i);
					if (parent != item.getParent()) {
						sameType = false;
						break;
					}
				}
				if (sameType) {
					enable = ac.enableButtons(sitems);
				}
			}

		}

		boolean e = (rootItem != null);

		findMI.setEnabled(e);
		findTBB.setEnabled(e);

		gotoMI.setEnabled(e);
		gotoTBButton.setEnabled(e);

		// Each bit of the mask returned by AccountControl.enableButtons enables the items below it;
		// FILTER also enables load. For example, a mask of DELETE | EDIT | LOGIN enables login,
		// properties and delete and disables the rest.
		e = (enable & AccountControl.LOGIN) != 0;
		loginItem.setEnabled(e);
		loginTBButton.setEnabled(e);

		e = (enable & AccountControl.EDIT) != 0;
		editItem.setEnabled(e);
		editTBButton.setEnabled(e);
		popupPropMenuItem.setEnabled(e);
		listPopupPropMenuItem.setEnabled(e);

		e = (enable & AccountControl.ADD) != 0;
		addItem.setEnabled(e);
		addTBButton.setEnabled(e);
		popupAddMenuItem.setEnabled(e);

		e = (enable & AccountControl.COPY) != 0;
		copyItem.setEnabled(e);
		copyTBButton.setEnabled(e);

		e = (enable & AccountControl.PASTE) != 0;
		pasteItem.setEnabled(e);
		pasteTBButton.setEnabled(e);

		e = (enable & AccountControl.DELETE) != 0;
		deleteItem.setEnabled(e);
		deleteTBButton.setEnabled(e);
		popupDeleteMenuItem.setEnabled(e);
		listPopupDeleteMenuItem.setEnabled(e);

		e = (enable & AccountControl.REFRESH) != 0;
		updateItem.setEnabled(e);
		updateTBButton.setEnabled(e);

		e = (enable & AccountControl.FILTER) != 0;
		filterTBButton.setEnabled(e);
		loadItem.setEnabled(e);

		// This overrides the find enablement set above from rootItem, so find stays enabled only
		// when the module sets SEARCH.
		e = (enable & AccountControl.SEARCH) != 0;
		findTBB.setEnabled(e);
		findMI.setEnabled(e);

		e = (enable & AccountControl.UNLOAD) != 0;
		unLoadItem.setEnabled(e);
	}

	/**
	 * On the first call it restores the saved view, which fires itemStateChanged and sets the list
	 * box's current view, then scans for modules. With several modules, the first saved name that
	 * matches becomes the master and later matches become sync modules; each unmatched name opens
	 * the selection dialog. For example, saved names A and B with only A found make A the master
	 * and show the dialog once. With one module it becomes master and the selection item is
	 * removed; with none, only the item is removed.
	 */
	private void loadModules() {
		if (!initialized) {
			initialized = true;

			// 0 = detail view, 1 = icon view, anything else = list view
			int viewType = UserDefaults.getInt("AccountMgrViewType", 2);
			if (viewType == 0) {
				fieldViewCb.setSelected(true);
			} else if (viewType == 1) {
				iconViewCb.setSelected(true);
			} else {
				listViewCb.setSelected(true);
			}

			findAccountModules();
			if (accountControls.size() > 1) {
				Vector moduleNames = (Vector) UserDefaults.getObject(
						ACCOUNTMODULESVECTOR, null);
				if (moduleNames != null) {
					RootItem masterItem = null;
					for (int i = 0; i < moduleNames.size(); i++) {
						String moduleName = (String) moduleNames.elementAt(i);
						boolean found = false;
						for (int j = 0; j < accountControls.size(); j++) {
							AccountControl ac = (AccountControl) accountControls
									.elementAt(j);
							if (ac.getClass().getName().equals(moduleName)) {
								found = true;
								if (i == 0) {
									masterItem = setMasterModule(ac);
								} else {
									addSyncModule(masterItem, ac);
								}
								break;
							}
						}
						if (!found) {
							showTechSelectDialog();
						}
					}
				} else {
					showTechSelectDialog();
				}
			} else if (accountControls.size() == 1) {
				setMasterModule((AccountControl) accountControls.elementAt(0));
				techSelectItem.setEnabled(false);
				viewMenu.remove(techSelectItem);
				techSelectItem = null;
			} else {
				techSelectItem.setEnabled(false);
				viewMenu.remove(techSelectItem);
				techSelectItem = null;
			}
		} else {
			// Later calls offer the selection dialog again while no master has been set.
			if (rootItem == null) {
				showTechSelectDialog();
			}
		}
		// The newly set or existing master is activated here, which is why activate does not also
		// do it on this path.
		if (rootItem != null) {
			rootItem.accountControl.activate();
		}
	}

	/**
	 * Each distinct class-path entry is searched once. Directories are walked from their "com"
	 * subfolder only, and other files are opened as zip archives, with entries that cannot be read
	 * skipped. The ignore lists are built first and dropped at the end.
	 */
	protected void findAccountModules() {
		String classPath = System.getProperty("java.class.path");
		String pathSep = System.getProperty("path.separator");

		makeIgnore();
		java.util.StringTokenizer t = new java.util.StringTokenizer(classPath,
				pathSep);

		Vector dirNames = new Vector();
		while (t.hasMoreTokens()) {
			String basePath = t.nextToken();
			if (dirNames.contains(basePath)) {
				continue;
			}
			File file = new File(basePath);
			if (file.isDirectory()) {
				searchDirectory(basePath, "com");
			} else if (file.isFile()) {
				try {
					java.util.zip.ZipFile zf = new java.util.zip.ZipFile(file);
					searchZip(zf);
				} catch (Throwable e) {
				}
			}
			dirNames.addElement(basePath);
		}
		ignoreDirs = null;
		ignoreFiles = null;
	}

	/**
	 * path is relative to the class-path root and is checked against ignoreDirs before any
	 * separator is appended, so ignore entries must not end with one. For example,
	 * com/example/FooTMAccountModule.class becomes com.example.FooTMAccountModule. The class is
	 * loaded by name, built with its no-argument constructor, and kept only if isValid returns
	 * true, after its parents are set; any failure skips it.
	 */
	private void searchDirectory(String cpath, String path) {
		if (ignoreDirs.contains(path)) {
			return;
		}
		String fullPath = cpath + File.separator + path;
		File file = new File(fullPath);
		if (file.isFile() && path.endsWith(accountModuleName)) {
			String class_name = null;
			try {
				// strip the ".class" suffix
				class_name = (path
						.substring(0, path.length() - 6).replace(
								File.separatorChar, '.'));

				Class newClass = Class.forName(class_name);
				AccountControl ac = (AccountControl) newClass.newInstance();
				if (ac.isValid()) {
					ac.setParents(myFrame, this);
					accountControls.addElement(ac);
				}
			} catch (Throwable e) {
			}
		} else if (file.isDirectory()) {
			String[] files = file.list();
			if (path.length() > 0) {
				path += File.separator;
			}
			for (int i = 0; i < files.length; i++) {
				searchDirectory(cpath, path + files[i]);
			}
		}
	}

	/**
	 * ignoreFiles is matched against the archive's base name, the text after the last separator.
	 * Zip entry names use '/', so that is what is replaced by '.'; for example,
	 * com/example/FooTMAccountModule.class gives com.example.FooTMAccountModule. Matching entries
	 * pass the same load, isValid and setParents steps as in searchDirectory.
	 */
	private void searchZip(java.util.zip.ZipFile zf) {
		String name = zf.getName();
		int indx = zf.getName().lastIndexOf(File.separatorChar) + 1;
		name = name.substring(indx);
		if (ignoreFiles.contains(name)) {
			return;
		}
		Enumeration entries = zf.entries();
		ZipEntry entry;
		String entryName;
		while (entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			entryName = entry.getName();
			if (entryName.endsWith(accountModuleName)) {
				String newClassName = entryName.replace('/', '.');
				newClassName = newClassName.substring(0, newClassName.length() - 6);

				try {
					Class newClass = Class.forName(newClassName);
					AccountControl ac = (AccountControl) newClass.newInstance();
					if (ac.isValid()) {
						ac.setParents(myFrame, this);
						accountControls.addElement(ac);
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Both resources are comma-separated lists that default to empty, which gives empty vectors.
	 * '/' is turned into the platform separator so entries written with slashes match paths built
	 * with File.separator. Tokens are not trimmed, so entries must be written without spaces
	 * around the commas.
	 */
	private void makeIgnore() {
		String ignore = com.syrerio.cmgr.cgl.base.ResourceFile.getString(
				ancestors, "ignoreDirs", "");
		ignore = ignore.replace('/', File.separatorChar);
		java.util.StringTokenizer t = new java.util.StringTokenizer(ignore, ",");
		ignoreDirs = new Vector();
		while (t.hasMoreTokens()) {
			ignoreDirs.addElement(t.nextToken());
		}

		ignore = com.syrerio.cmgr.cgl.base.ResourceFile.getString(ancestors,
				"ignoreFiles", "");
		ignore = ignore.replace('/', File.separatorChar);
		t = new java.util.StringTokenizer(ignore, ",");
		ignoreFiles = new Vector();
		while (t.hasMoreTokens()) {
			ignoreFiles.addElement(t.nextToken());

		}
	}
}

/* AccountMgr.java end */
