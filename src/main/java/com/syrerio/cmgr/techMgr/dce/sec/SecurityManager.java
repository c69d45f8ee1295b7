/*
 * Presents a split-pane viewer of security registries for one or more logged-in cells. The left
 * outline lists, per cell, folders for organizations, groups, principals, schemas, policy and
 * replicas, and the right list box shows principals or schemas in field, icon or list form. Menu
 * items, toolbar buttons and popup items all route through actionPerformed to handle and
 * show-dialog methods, which act on the current selection. Registry loads go through LoadThread,
 * which reports back through objectFound, objectNotFound and threadDone, and changes are broadcast
 * by addObject, editObject and removeObject to every registered ObjectListener, this viewer
 * included. Per-cell folder items live in parallel vectors such as cellItems and princItems, and
 * titles records which column set the list box holds. createControls must build the views before
 * anything touches them, and setEnabledItems does nothing until the edit menu exists.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckboxMenuItem;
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
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.SortObject;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.common.dce.CellInfoDialog;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.DceLoginDialog;
import com.syrerio.cmgr.common.dce.KeyTabDialog;
import com.syrerio.cmgr.common.dce.acl.AclControl;
import com.syrerio.cmgr.common.dce.acl.AclDialog;
import com.syrerio.cmgr.common.dce.statusMgr.DceStatusMgr;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;
import com.syrerio.cmgr.jdce.sec.SecERA;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyAcct;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.border.BevelBorder;

/**
 * One object plays every listener role: it receives its own menu, toolbar and popup actions, view
 * box and outline events, load thread callbacks, login changes and the object change broadcasts it
 * sends itself. Most state is therefore shared between event handlers, and the order in which the
 * host calls createControls, the menu builders and activate matters.
 */
class SecurityManager extends CglSplitPane implements TechMgrViewer, ObjectCntl,ObjectListener,ViewBoxListener, OutlineViewListener, ItemListener,LoadThreadListener,ActionListener, LoginListener {
  
  protected CglFrame myFrame;
  /**
   * Listeners that addObject, editObject and removeObject notify, in registration order. It stays
   * null until the first addObjectListener call, and the constructor registers this viewer as the
   * first entry.
   */
  private Vector windows = null; 

  private CglMenu addMenu;
  private CglMenu editAnyMenu;
  private CglMenu adoptMenu;
  private CglMenu loadMenu;
  private CglMenu unloadMenu;

  private CglMenuItem propMI;
  private CglMenuItem permMI;
  private CglMenuItem ancestorAclMI;
  private CglMenuItem copyMI;
  private CglMenuItem pasteMI;
  private CglMenuItem deleteMI; 
  private CglMenuItem editOrgMI;
  private CglMenuItem editGroupMI;
  private CglMenuItem editPrincMI;
  private CglMenuItem addOrgMI;
  private CglMenuItem addGroupMI;
  private CglMenuItem addPrincMI;
  private CglMenuItem addSchemaMI;
  private CglMenuItem adoptPrincMI;
  private CglMenuItem adoptGroupMI;
  private CglMenuItem loadOrgMI;
  private CglMenuItem loadGroupMI;
  private CglMenuItem loadPrincMI;
  private CglMenuItem unloadOrgMI;
  private CglMenuItem unloadGroupMI;
  private CglMenuItem unloadPrincMI;
  private CglMenuItem saveMI;
  private CglMenuItem restoreMI;
  private CglMenuItem refreshMI;
  private CglMenuItem cellInfoMI;
  private CglMenuItem dceStatusMI;
  private CglMenuItem keytabMI;
  private CglMenuItem userPrefsMI;
  private CglMenuItem loginMI;
  private CglMenuItem logoutMI;
  private CglMenuItem findMI;
  private CglMenuItem gotoMI;
  private CglMenuItem deselectAllMI = null;

  private ViewBoxOptionsDialog vboxDialog = null;

  private CglCheckboxMenuItem iconViewCb;
  private CglCheckboxMenuItem fieldViewCb;
  private CglCheckboxMenuItem listViewCb;

  private CglButton loginTBB;
  private CglButton printTBB;
  private CglButton propTBB;
  private CglButton permTBB;
  private CglButton refreshTBB;
  private CglButton searchTBB;
  private CglButton gotoTBB;
  private CglButton copyTBB;
  private CglButton pasteTBB;
  private CglButton deleteTBB;
  private CglButton addTBB = null; 

  /**
   * Popup menus are built in build(); their items are enabled and disabled by setEnabledItems
   * together with the matching menu and toolbar items.
   */
  private CglPopupMenu outlineBoxPopupMenu;
  private CglMenuItem popupPropMI;
  private CglMenuItem popupPermMI;
  private CglMenuItem popupAddMI;
  private CglMenuItem popupDeleteMI;

  private CglPopupMenu listBoxPopupMenu;
  private CglMenuItem listPopupPropMI;
  private CglMenuItem listPopupPermMI;
  private CglMenuItem listPopupSelectAllMI;
  private CglMenuItem listPopupDeleteMI;

  // Components : Panels
  private CglLabel outlineBoxLabel;
  /**
   * Left tree holding one cell item per login with its six folders; org and group folders get
   * their loaded organizations and groups as outline children.
   */
  private ViewBox outlineBox;
  private OutlineView outlineView;

  private CglLabel listBoxLabel;
  /**
   * Single right-hand view box shared by fieldView, iconView and listView; only one of them is
   * current at a time, and the columns it shows are switched between the principal and schema
   * sets.
   */
  private ViewBox listBox;
  private FieldView fieldView;
  private IconView iconView;
  private ListView listView;

  /**
   * Label texts read from the resource file in createControls; showPrincItems and showSchemaItems
   * prefix them with an item count.
   */
  private String schemaLabelStr;
  private String princLabelStr;
  private String princGroupMemLabel;
  private String princOrgMemLabel;

  /**
   * Per-cell folder registries, each holding one entry per logged-in cell, added in loadInitItems
   * and removed in handleLogout. The isXItem methods match entries by identity and the getXItem
   * methods by cell name, so each vector must hold at most one folder per cell.
   */
  Vector cellItems = new Vector();
  Vector princItems = new Vector();
  Vector orgItems = new Vector();
  Vector groupItems = new Vector();
  Vector policyItems = new Vector();
  Vector schemaItems = new Vector();
  Vector repItems = new Vector();

  /**
   * Schema column definitions, rebuilt on every loadInitItems call and applied by
   * setSchemaColumns; null until the first cell has been loaded.
   */
  private Vector schemaFilterObjs = null;
  private Vector accountFilterObjs = null;
  private Vector princFilterObjs = null;
  private Vector filterObjs = null;

  /**
   * Which column set listBox currently uses: 0 before any columns are set, then PRINCIPAL after
   * setColumns or SCHEMA after setSchemaColumns. getSelectedPrincipals, getSelectedSchemas and the
   * enable logic all read it.
   */
  private int titles = 0;

  // Objects that are showing in ViewBox.  There is only one ViewBox but two sets
  //   of columns that may be showing
  public static final int SCHEMA = 1; 
  public static final int PRINCIPAL = 2; 
  public static final int ACCOUNT = 3; 

  //  Containers
  private CellInfoDialog cellInfoD = null;
  /**
   * Dialogs here are created on first use and then reused across calls, except where a method
   * builds a fresh one each time.
   */
  private KeyTabDialog    keyTabD = null;
  private DceLoginDialog     loginD = null;
  private LoadDialog loadGroupDialog = null;
  private LoadDialog loadPrincDialog = null;
  private LoadDialog loadOrgDialog = null;
  private GroupAddDialog groupAddDialog    = null;
  private GroupAdoptDialog groupAdoptDialog = null;
  private OrgAddDialog orgAddDialog    = null;
  private PrincipalAddDialog princAddDialog   = null;
  private PrincipalAdoptDialog princAdoptDialog = null;
  private SchemaAddDialog schemaAddDialog    = null;
  private PolicyDialog             policyDialog    = null;
  private RegistryStateDialog regStateDialog  = null;
  private SearchDialog searchDialog = null;
  private GotoDialog gotoDialog = null;
  private UserPrefsDialog userPrefsDialog = null;

  /**
   * Icons are static and filled by loadGifs during the first createControls call, so they are null
   * before that and shared by every instance afterwards.
   */
  protected static CglImageIcon cellImage;
  protected static CglImageIcon fileOpenImage;
  protected static CglImageIcon fileClosedImage;
  protected static CglImageIcon policyImage;
  protected static CglImageIcon groupOpenImage;
  protected static CglImageIcon groupClosedImage;
  protected static CglImageIcon orgOpenImage;
  protected static CglImageIcon orgClosedImage;
  protected static CglImageIcon aclImage;
  protected static CglImageIcon userImage;
  protected static CglImageIcon schemaImage;
  protected static CglImageIcon replistImage;

  protected static CglImageIcon stopImage;
  protected static CglImageIcon busyImage;

  /**
   * Set by activate once the native library has loaded; while false, activate retries the load on
   * every call.
   */
  private boolean initialized = false;
  /**
   * Guards the one-time setup in createControls; later calls only pass the stored login context to
   * the login dialog.
   */
  private boolean firstTime = true;
  /**
   * The load in flight that load() last started; checkCurrentThread asks before replacing it, and
   * threadDone or handleStop set it back to null.
   */
  private LoadThread currentThread;
  /**
   * Login context picked up during the first createControls call, either found there or left null
   * so the login dialog is shown instead.
   */
  private LoginContext lc = null;

  /**
   * Principal items captured by handleCopy; null or empty means nothing can be pasted, and
   * handlePaste sets it back to null after one use.
   */
  private Vector pasteBuffer = null;

  private TechMgr techMgr = null;
  /**
   * Re-entrancy flag for itemStateChanged so that a view switch started by one checkbox is not
   * restarted by events raised while it runs.
   */
  private boolean processingItem = false;
  
  
  // CglFrame implementation if in dialog
  public CglFrame getFrame() {
    return myFrame;
  }

  /**
   * The frame is looked up from the parent component for dialogs that need one; registering this
   * as its own ObjectListener makes every broadcast change update these views too.
   */
  public SecurityManager(CglContainer parent, String[] params) {
    super("SecurityManager",parent);
    myFrame = (CglFrame) CglConstants.getFrame((Component) parent);
    addObjectListener(this);
  }

  /**
   * System.loadLibrary maps the name to the platform's file name, for example libjdce.so on Linux
   * or jdce.dll on Windows. On failure the error is shown and false is returned, leaving activate
   * to try again next time.
   */
  private boolean loadLibraries() {
    CglMessageContainer msgObj = new CglMessageContainer();
    String err = null;
    String loadlib = "jdce";
    try {
      System.loadLibrary(loadlib);
    }
    catch(UnsatisfiedLinkError e) {
      err = DceError.formatErrStr(this,"loadJDceErr",e.getMessage());
      msgObj.addExceptionMessage(err,e);
      DceError.showError(this,msgObj);
      return false;
    }
    return true;
  }

  public TechMgr getTechMgr() {
    return techMgr;
  }

  public void setTechMgr(TechMgr tm) {
    techMgr = tm;
  }


  // Add items to OutlineView 
  public boolean loadInitItems(String cellName) {
    // Adds a cell's folder tree to the outline. It returns false when the cell is already shown or
    // when SecRgyList has no registry for it, otherwise builds the cell item and its six folders,
    // registers them in the per-cell vectors, rebuilds the column definitions, runs an unthreaded
    // ALLORGS load into the org folder and switches the list to the view stored in
    // UserPrefsDialog.showView.
    for (int i=0;i<cellItems.size();i++){
      SecurityItem cellItem = (SecurityItem)cellItems.elementAt(i);
      // If we have already logged into this cell, just return
      if (cellName.equals(cellItem.getCellName())) 
        return false;
    }

    // If we are not logged into this cell, return
    if (getSecRgy(cellName) == null)
      return false;

    // Collects the six folders in display order so they are attached to the cell item in one
    // addChildren call.
    Vector itemList = new Vector();
    String orgStr = ResourceFile.getString(ancestors,"orgStr"); 
    String groupStr = ResourceFile.getString(ancestors,"groupStr"); 
    String princStr = ResourceFile.getString(ancestors,"princStr"); 
    String policyStr = ResourceFile.getString(ancestors,"policyStr"); 
    String schemaStr = ResourceFile.getString(ancestors,"schemaStr"); 
    String replistStr = ResourceFile.getString(ancestors,"replistStr");

    String name = cellName +"/sec";
    SecurityItem cellItem = new SecurityItem(name, name, cellName);
    // The object type codes set on each item travel with its full name to AclDialog in handleAcl;
    // the cell item, the four container folders, the policy folder and the replist folder each get
    // the code shown here.
    cellItem.setObjectType(-2147483616);
    cellItem.setFullName(cellName + "/sec");
    outlineView.createOutlineItem(cellItem, cellImage, name);      
    cellItem.setChildrenAllowed(true);
    outlineBox.addItem(cellItem);
    cellItems.addElement(cellItem);

    // One sort vector is shared by the org and group folders, ordering their children ascending by
    // the key named here.
    Vector v = new Vector(1);
    v.addElement(new SortObject("fakeName",SortObject.ASCENDING,0));

    // Add Organization Folder to VBox 
    SecurityItem orgItem = new SecurityItem(orgStr,orgStr, cellName);
    // Org and group folders keep loaded organizations and groups as outline children, allow
    // children and show the busy image while a load runs.
    orgItem.setObjectType(1073741832);
    orgItem.setFullName(cellName +"/sec/org");
    orgItem.setSortCriteria(v);
    orgItem.setChildrenAllowed(true);
    orgItem.setBusyImage(busyImage);
    outlineView.createOutlineItem(orgItem, fileClosedImage, orgStr);
    itemList.addElement(orgItem);
    orgItems.addElement(orgItem);

    // Add Group Folder to VBox 
    SecurityItem groupItem = new SecurityItem(groupStr, groupStr, cellName);
    groupItem.setSortCriteria(v);
    groupItem.setChildrenAllowed(true);
    groupItem.setBusyImage(busyImage);
    groupItem.setObjectType(1073741832);
    groupItem.setFullName(cellName +"/sec/group");
    outlineView.createOutlineItem(groupItem, fileClosedImage, groupStr);      
    itemList.addElement(groupItem);
    groupItems.addElement(groupItem);

    // Add Principal Folder to VBox 
    SecurityItem princItem = new SecurityItem(princStr, new Vector(), cellName);
    // The principal folder is built with an empty vector as its data; loaded PrincipalItems are
    // added to that vector rather than as outline children, and getData() is cast back to Vector
    // wherever principals are shown, saved or updated.
    princItem.setBusyImage(busyImage);
    princItem.setObjectType(1073741832);
    princItem.setFullName(cellName +"/sec/principal");
    outlineView.createOutlineItem(princItem, fileOpenImage, fileClosedImage, princStr);      
    itemList.addElement(princItem);
    princItems.addElement(princItem);

    // Add Extended Attribute Schemas Folder to VBox 
    SecurityItem schemaItem = new SecurityItem(schemaStr, new Vector(), cellName);
    // The schema folder's data is likewise a vector, filled by ALLSCHEMA loads and objectAdded and
    // read by viewBoxAction when cached schemas are reused.
    schemaItem.setData(new Vector());
    schemaItem.setBusyImage(busyImage);
    schemaItem.setObjectType(1073741832);
    schemaItem.setFullName(cellName +"/sec/xattrschema");
    outlineView.createOutlineItem(schemaItem, fileOpenImage, fileClosedImage, schemaStr);      
    itemList.addElement(schemaItem);
    schemaItems.addElement(schemaItem);

    // Add Policy Folder to VBox 
    SecurityItem policyItem = new SecurityItem(policyStr,policyStr, cellName);
    // The policy and replist folders have no children; viewBoxAction and handleEdit open the
    // policy or replica dialog for them instead.
    policyItem.setObjectType(1073742336);
    policyItem.setFullName(cellName + "/sec/policy");
    outlineView.createOutlineItem(policyItem, policyImage, policyStr);
    itemList.addElement(policyItem);
    policyItems.addElement(policyItem);

    // Add Replist Folder to VBox 
    SecurityItem replistItem = new SecurityItem(replistStr, new Vector(), cellName);
    replistItem.setData(new Vector());
    replistItem.setObjectType(1073745920);
    replistItem.setFullName(cellName +"/sec/replist");
    outlineView.createOutlineItem(replistItem, replistImage, replistStr);      
    itemList.addElement(replistItem);
    repItems.addElement(replistItem);

    // Add the items
    outlineBox.addChildren(cellItem, itemList);
    // Children are attached before showChildren so the cell opens with all six folders visible.
    outlineBox.showChildren(cellItem);

    // Create the SchemaFilterObjects
    schemaFilterObjs = new Vector(2);
    // Two string columns, name and encoding, define the schema column set that setSchemaColumns
    // installs.
    String tmp = ResourceFile.getString(ancestors,"nameColTitle");
    schemaFilterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
    tmp = ResourceFile.getString(ancestors,"encodingColTitle");
    schemaFilterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));

    // Set the detail Columns
    setColumns();

    // Do some initial Loading
    load(LoadThread.ALLORGS,null,orgItem,false,true);

    // Set the display mode
    if (UserPrefsDialog.showView == UserPrefsDialog.ICON)
      handleIcon();
    else
      if (UserPrefsDialog.showView == UserPrefsDialog.LIST)
        handleList();
      else
        handleDetail();

    // A true result tells login that a new cell tree was added; a repeated login for the same cell
    // adds nothing.
    return true;
  }

  /**
   * Lays out the left outline and right list panels with form layouts, creates the three list
   * views and both popup menus. createControls calls it once, and it must precede any use of
   * outlineBox, listBox or the views.
   */
  private void build() {

    // left panel - Outline of Security Items
    CglPanel leftPanel = new CglPanel("leftPanel",this);
    leftPanel.setMinimumSize(new Dimension(150,50));
    leftPanel.setPreferredSize(new Dimension(300,300)); 
    setLeftComponent(leftPanel);
    CglFormLayout lfl = new CglFormLayout(leftPanel,"leftPanel");
    leftPanel.setLayout(lfl);

    outlineBoxLabel = new CglLabel("outlineBoxLabel",leftPanel);
    leftPanel.addToParent(outlineBoxLabel);
    lfl.setLeftToParent(outlineBoxLabel);
    lfl.setTopToParent(outlineBoxLabel);
    lfl.setRightToParent(outlineBoxLabel);

    outlineBox = new ViewBox("outlineBox",this);
    outlineBox.setBorder(new BevelBorder(BevelBorder.LOWERED));    
    outlineBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    // Default sorting is turned off, so child order comes from sort criteria set on items, such as
    // the shared vector on the org and group folders, or from insertion order.
    outlineBox.setUseDefaultSort(false);
    outlineBox.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
    outlineBox.addViewBoxListener(this);
    outlineBox.addOutlineViewListener(this);
    CglOutlineDefaults odefs = new CglOutlineDefaults();
    odefs.drawFirst = true;
    // The outline box only ever uses this one view; getOpenItem on it tells the rest of the class
    // which folder's contents the list box shows.
    outlineView = new OutlineView(outlineBox,odefs);
    outlineBox.setCurrentView(outlineView);
    leftPanel.addToParent(outlineBox);
    lfl.setTopTo(outlineBox,outlineBoxLabel,5);
    lfl.setBottomToParent(outlineBox);
    lfl.setLeftToParent(outlineBox);
    lfl.setRightToParent(outlineBox);


    // right panel - List of items for Container that shows in leftPanel
    CglPanel rightPanel = new CglPanel("rightPanel",this);
    rightPanel.setMinimumSize(new Dimension(150,50));
    rightPanel.setPreferredSize(new Dimension(300,300)); 
    setRightComponent(rightPanel);
    CglFormLayout rfl = new CglFormLayout(rightPanel,"rightPanel");
    rightPanel.setLayout(rfl);

    listBoxLabel = new CglLabel("listBoxLabel",rightPanel);
    // The three-space text is the same blank label that clearList restores.
    listBoxLabel.setText("   ");
    rightPanel.addToParent(listBoxLabel);
    rfl.setTopToParent(listBoxLabel);
    rfl.setLeftToParent(listBoxLabel);
    rfl.setRightToParent(listBoxLabel);

    listBox = new ViewBox("listBox",this);
    listBox.setBorder(new BevelBorder(BevelBorder.LOWERED));    
    listBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    listBox.addViewBoxListener(this);
    rightPanel.addToParent(listBox);
    rfl.setTopTo(listBox,listBoxLabel,5);
    rfl.setBottomToParent(listBox);
    rfl.setLeftToParent(listBox);
    rfl.setRightToParent(listBox);

    CglFieldDefaults fdefs = new CglFieldDefaults();
    fdefs.rowLineStyle = FieldView.NO_LINES;

    // Field view starts as the current view, matching the field view checkbox that
    // addViewMenuItems creates already checked; icon and list views are built now but only
    // installed by handleIcon or handleList.
    fieldView = new FieldView(listBox,fdefs);
    listBox.setCurrentView(fieldView);
    iconView = new IconView(listBox);
    listView = new ListView(listBox);

    // Installs the principal columns and sets titles to PRINCIPAL before any cell is loaded.
    setColumns();

    // Create popup menus
    outlineBoxPopupMenu = new CglPopupMenu("outlineBoxPopupMenu",outlineBox);
    outlineBoxPopupMenu.setLabel("");
    popupPropMI = new CglMenuItem("popupPropMI",outlineBox);
    popupPermMI = new CglMenuItem("popupPermMI",outlineBox);
    popupAddMI = new CglMenuItem("popupAddMI",outlineBox);
    popupDeleteMI = new CglMenuItem("popupDeleteMI",outlineBox);
    // Every popup item reports to this viewer's actionPerformed, which matches the source by
    // identity.
    popupPropMI.addActionListener(this);
    popupPermMI.addActionListener(this);
    popupAddMI.addActionListener(this);
    popupDeleteMI.addActionListener(this);
    outlineBoxPopupMenu.add(popupPropMI);
    outlineBoxPopupMenu.add(popupPermMI);
    outlineBoxPopupMenu.add(popupAddMI);
    outlineBoxPopupMenu.add(popupDeleteMI);
    outlineBox.add(outlineBoxPopupMenu);
    //  Let the viewBox know about the popup menu
    outlineBox.setPopupMenu(outlineBoxPopupMenu);

    // The list popup adds a select-all item that the outline popup lacks, and its property,
    // permission and delete items apply to principals or schemas.
    listBoxPopupMenu = new CglPopupMenu("listBoxPopupMenu",listBox);
    listBoxPopupMenu.setLabel("");
    listPopupPropMI = new CglMenuItem("listPopupPropMI",listBox);
    listPopupPermMI = new CglMenuItem("listPopupPermMI",listBox);
    listPopupDeleteMI = new CglMenuItem("listPopupDeleteMI",listBox);
    listPopupSelectAllMI = new CglMenuItem("listPopupSelectAllMI",listBox);
    listPopupPropMI.addActionListener(this);
    listPopupPermMI.addActionListener(this);
    listPopupDeleteMI.addActionListener(this);
    listPopupSelectAllMI.addActionListener(this);
    listBoxPopupMenu.add(listPopupPropMI);
    listBoxPopupMenu.add(listPopupPermMI);
    listBoxPopupMenu.add(listPopupDeleteMI);
    listBoxPopupMenu.addSeparator();
    listBoxPopupMenu.add(listPopupSelectAllMI);
    listBox.add(listBoxPopupMenu);
    //  Let the viewBox know about the popup menu
    listBox.setPopupMenu(listBoxPopupMenu);
  }

  protected LoginContext getLoginContext(String cellName) {
    // Registry objects are looked up by cell name in SecRgyList; loadInitItems and the dialog
    // helpers treat a null registry as not logged into that cell.
    return (SecRgyList.getLoginContext(cellName));
  }

  protected SecRgy getSecRgy(String cellName) {
    return (SecRgyList.getSecRgy(cellName));
  }
  
  protected SecERA getSecERA(String cellName) {
    // Errors are shown here and turned into null, so callers only have to test the result.
    try {
      return (SecRgyList.getSecERA(cellName));
    }
    catch(DceException e) {
      DceError.showError(this,"createSecRgyErr",e);
      return null;
    }
  }

  protected RgyGroupList getRgyGroupList(String cellName) {
    // Both exception types get the same message key, and null tells the caller the list is
    // unavailable; the org and principal variants below follow the same pattern.
    try {
      return (SecRgyList.getRgyGroupList(cellName));
    }
    catch(JdceException e) {
      DceError.showError(this,"groupItemsErr",e);
      return null;
    }
    catch(DceException ex) {
      DceError.showError(this,"groupItemsErr",ex);
      return null;
    }
  }

  protected RgyOrgList getRgyOrgList(String cellName) {
    try {
      return (SecRgyList.getRgyOrgList(cellName));
    }
    catch(JdceException e) {
      DceError.showError(this,"orgItemsErr",e);
      return null;
    }
    catch(DceException ex) {
      DceError.showError(this,"orgItemsErr",ex);
      return null;
    }
  }

  protected RgyPrincipalList getRgyPrincList(String cellName) {
    try {
      return (SecRgyList.getRgyPrincipalList(cellName));
    }
    catch(JdceException e) {
      DceError.showError(this,"princItemsErr",e);
      return null;
    }
    catch(DceException ex) {
      DceError.showError(this,"princItemsErr",ex);
      return null;
    }
  }

  void showPrincItems(Vector items, boolean force, boolean clear, SecurityItem item) {
    // Shows principal items in the list box. With force set it reinstalls the principal columns
    // and rewrites the label, for example 3 items from a group named admins give "3  " plus the
    // group member label plus "  admins". Without force, items are appended only when principal
    // columns are already showing, which is how objectAdded adds one row without replacing the
    // view. A null vector does nothing.
    if (items == null)
      return;
  
    listBox.defer(true);
    if (force) {
      Vector sList = listBox.getSelectedItems(); 
      if (clear)
        clearList();
      sList = listBox.getSelectedItems(); 
      // Called on every forced show, so the principal columns are rebuilt from the current
      // preferences even when they were already showing.
      setColumns();
      String s = items.size()+"  "+princLabelStr;
      if (item != null) {
        if (item instanceof OrgItem) {
          s = items.size()+"  "+princOrgMemLabel+"  "+item.getName() ;
        }
        else if (item instanceof GroupItem) {
          s = items.size()+"  "+princGroupMemLabel+"  "+item.getName() ;
        }
      }
      listBoxLabel.setText(s);
      listBox.addItems(items);
        
    }
    else if (isPrincipalsShowing()) {
      // The non-forced path leaves the label unchanged, so its count is not updated by appended
      // items.
      if (clear)
        clearList();
      listBox.addItems(items);
    }
    // defer(true) and defer(false) bracket the additions so the list box takes them as one batch.
    listBox.defer(false);
  }

  private void showSchemaItems(Vector items, boolean clear) { 
    // setSchemaColumns itself clears the list when switching from principal columns, so the items
    // are always added to an empty list in that case, whatever clear says.
    if (clear)
      clearList();
    setSchemaColumns();
    listBoxLabel.setText(items.size()+"  "+schemaLabelStr);
    
    listBox.defer(true);
    listBox.addItems(items);
    listBox.defer(false);
  }

  private void setSchemaColumns() {
    // Returns early when schema columns are already installed, so switching costs nothing on
    // repeated schema displays. An open view box options dialog is disposed because it was built
    // for the other column set.
    if (isSchemaColumns())
      return;
    if (vboxDialog != null) {
      vboxDialog.setVisible(false);
      vboxDialog.dispose();
      vboxDialog = null;
    }
    clearList();
    listBox.setFilterObjects(schemaFilterObjs);
    fieldView.resetTitles();
    titles = SCHEMA;
    setEnabledItems();
  }

  /**
   * Builds the principal columns from user preferences. With no preference it defaults to name, id
   * and full name. The id column uses NUMERIC_TYPE and all others STRING_TYPE.
   */
  void setColumns() {
    // When UserPrefsDialog.attrList is an empty vector, the three default names are appended to
    // that same shared vector, so the defaults persist in the preferences; only a null list gets a
    // local vector. filterObjs is reused and emptied rather than replaced.
    Vector sList = listBox.getSelectedItems(); 
    Vector v = UserPrefsDialog.attrList;

    if (v == null)
      v = new Vector();
    if (v.size() == 0) {
      v.addElement("nameColumn");
      v.addElement("idColumn");
      v.addElement("fnameColumn");
    }

    String str,tmp;
    if (filterObjs == null)
      filterObjs = new Vector();
    else
      filterObjs.removeAllElements();

    for (int i=0;i<v.size();i++) {
      str = (String)v.elementAt(i);
      // The full name column gets a fixed width of 100 at whatever position it has; with the
      // default order it is column index 2.
      if (str.equals("fnameColumn"))
        fieldView.setAbsoluteColSize(i,100);
      tmp = ResourceFile.getString(ancestors,str);
      if (str.equals("idColumn"))
        filterObjs.addElement(new FilterObject(tmp,FilterObject.NUMERIC_TYPE));
      else
        filterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
    }

    // Installing the filter objects and resetting titles is what swaps the field view's columns.
    listBox.setFilterObjects(filterObjs);
    fieldView.resetTitles();
    // The options dialog is disposed only when leaving the schema column set, since its column
    // list would no longer match.
    if (titles == SCHEMA && vboxDialog != null) {
      vboxDialog.setVisible(false);
      vboxDialog.dispose();
      vboxDialog = null;
    }
    titles = PRINCIPAL;

  }
  
  boolean isPrincipalsShowing() {
    // Only the principal column set counts; a list box that has never had columns set returns
    // false here and from isSchemaColumns.
    return (titles == PRINCIPAL); 
  }
  
  boolean isSchemaColumns() { 
    return (titles == SCHEMA); 
  }

  boolean isIconView() {
    // Compares the view objects by identity, so only the iconView instance built in build()
    // counts.
    return (listBox.getCurrentView() == iconView); 
  }
  
  boolean isListView() {
    return (listBox.getCurrentView() == listView); 
  }
  
  boolean isCellItem(SecurityItem item) {
    // The seven isXItem checks compare by identity against their folder vector, so only the folder
    // objects created in loadInitItems match; a null argument or a GroupItem or OrgItem child
    // returns false.
    for(int i=0;i<cellItems.size();i++){
      SecurityItem cellItem = (SecurityItem)cellItems.elementAt(i);
      if (cellItem == item)
        return true;
    }
    return false; 
  }

  boolean isGroupItem(SecurityItem item) {
    for(int i=0;i<groupItems.size();i++){
      SecurityItem groupItem = (SecurityItem)groupItems.elementAt(i);
      if (groupItem == item)
        return true;
    }
    return false; 
  }

  boolean isPrincItem(SecurityItem item) {
    for(int i=0;i<princItems.size();i++){
      SecurityItem princItem = (SecurityItem)princItems.elementAt(i);
      if (princItem == item)
        return true;
    }
    return false; 
  }

  boolean isOrgItem(SecurityItem item) {
    for(int i=0;i<orgItems.size();i++){
      SecurityItem orgItem = (SecurityItem)orgItems.elementAt(i);
      if (orgItem == item)
        return true;
    }
    return false; 
  }

  boolean isSchemaItem(SecurityItem item) {
    for(int i=0;i<schemaItems.size();i++){
      SecurityItem schemaItem = (SecurityItem)schemaItems.elementAt(i);
      if (schemaItem == item)
        return true;
    }
    return false; 
  }

  boolean isRepItem(SecurityItem item) {
    for(int i=0;i<repItems.size();i++){
      SecurityItem repItem = (SecurityItem)repItems.elementAt(i);
      if (repItem == item)
        return true;
    }
    return false; 
  }

  boolean isPolicyItem(SecurityItem item) {
    for(int i=0;i<policyItems.size();i++){
      SecurityItem pItem = (SecurityItem)policyItems.elementAt(i);
      if (pItem == item)
        return true;
    }
    return false; 
  }
  
  // If we find the Domain Item in the VBOX, return it, otherwise return null.
  SecurityItem getCellItem(String cell_name) {
    // The getXItem lookups return the first folder whose cell name equals the argument, or null
    // when that cell is not loaded; callers that chain a call on the result assume the cell is
    // loaded.
    for(int i=0;i<cellItems.size();i++) {
      SecurityItem cellItem = (SecurityItem)cellItems.elementAt(i);
      if (cellItem.getCellName().equals(cell_name))
        return cellItem;
    }
    return null;
  }

  SecurityItem getGroupItem(String cell_name) {
    for(int i=0;i<groupItems.size();i++){
      SecurityItem groupItem = (SecurityItem)groupItems.elementAt(i);
      if (groupItem.getCellName().equals(cell_name))
        return groupItem; 
    } 
    return null;
  }

  SecurityItem getOrgItem(String cell_name) {
    for(int i=0;i<orgItems.size();i++){
      SecurityItem orgItem = (SecurityItem)orgItems.elementAt(i);
      if (orgItem.getCellName().equals(cell_name))
        return orgItem; 
    } 
    return null;
  }

  SecurityItem getPrincItem(String cell_name) {
    for(int i=0;i<princItems.size();i++){
      SecurityItem princItem = (SecurityItem)princItems.elementAt(i);
      if (princItem.getCellName().equals(cell_name))
        return princItem; 
    } 
    return null;
  }

  SecurityItem getSchemaItem(String cell_name) {
    for(int i=0;i<schemaItems.size();i++){
      SecurityItem schemaItem = (SecurityItem)schemaItems.elementAt(i);
      if (schemaItem.getCellName().equals(cell_name))
        return schemaItem; 
    } 
    return null;
  }

  SecurityItem getPolicyItem(String cell_name) {
    for(int i=0;i<policyItems.size();i++){
      SecurityItem policyItem = (SecurityItem)policyItems.elementAt(i);
      if (policyItem.getCellName().equals(cell_name))
        return policyItem; 
    } 
    return null;
  }

  SecurityItem getRepItem(String cell_name) {
    for(int i=0;i<repItems.size();i++){
      SecurityItem repItem = (SecurityItem)repItems.elementAt(i);
      if (repItem.getCellName().equals(cell_name))
        return repItem; 
    } 
    return null;
  }

  /*************
   *  HandleItem 
   *************/
  void handleStop() {
    // Asks the running load to stop and forgets it, so the next load starts without the
    // replace-thread prompt.
    if (currentThread == null)
      return;
    currentThread.stopIt() ;
    currentThread = null;
  }

  protected void handlePrint() {
    // Requires setTechMgr to have been called; printing is delegated to the host.
    techMgr.handlePrint();
  }
  
  // Add - Rule:  If it is the Org, Group, Principal or Schema folder - create new, else add members
  protected void handleAdd() {
    // Uses the single outline item from getSelectedItem. Folder identity checks come first so the
    // org, group, principal and schema folders open a create dialog, while an organization or
    // group item opens its edit dialog on the members tab.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    if (item == null)
      return;

    if (isPrincItem(item)) {
      // Create New Principal 
      showPrincAddDialog();
    }
    else if (isGroupItem(item)) {
      // Create New Group
      showGroupAddDialog();
    }
    else if (isOrgItem(item)) {
      // Create New Organization 
      showOrgAddDialog();
    }
    else if (isSchemaItem(item)) {
      // Create New Schema
      showSchemaAddDialog();
    }
    // Add Members
    else if (item instanceof OrgItem) {
      // With showEmpty false the edit dialog is built for the selected organizations rather than
      // empty.
      showOrgEditDialog(false, true);
    }
    else if (item instanceof GroupItem) {
      showGroupEditDialog(false, true);
    }
  }

  // Update - Redisplays all the selected items  
  protected void handleUpdate() {
    // Refreshes every selected principal, group, organization and schema from the registry. The
    // list for each kind comes from the first item's cell; setEnabledItems disables refresh when
    // the selection spans cells, which keeps all items in one cell. Errors other than the removal
    // case are gathered and shown once at the end.
    CglConstants.busyCursor(true);
    CglMessageContainer msgObj = new CglMessageContainer();
    Vector princs = getSelectedPrincipals();

    // Refresh any Principals in VBox - remove if not found
    if (princs != null) {
      // getSelectedPrincipals returns null rather than an empty vector, so a non-null result
      // always has at least one element.
      PrincipalItem item = (PrincipalItem)princs.elementAt(0);
      RgyPrincipalList rgyPrincList =  getRgyPrincList(item.getCellName());
      if (rgyPrincList == null)
        return;
      for (int i=0;i<princs.size();i++) {
        item = (PrincipalItem)princs.elementAt(i);
        try {
          // Principals are looked up by name in the cell's principal list and the item's display
          // data replaced with the result.
          RgyPrincipal princ = (RgyPrincipal)rgyPrincList.index(item.getName());
          item.setInfo(princ);
        } 
        catch(DceException e) {
          // If the principal no longer exists, remove it from the list
          if (e.getStatus() == 387063930L) {
            listBox.removeItem(item);
          }
          // Otherwise, SET_ERROR
          else {
            String err = DceError.formatErrStr(this,"nextPrincErr",item.getName(),e);
            msgObj.addExceptionMessage(err,e);
          }
        }
      }
    }

    // Refresh any Groups in VBox - remove if not found
    Vector groups = getSelectedGroups();
    if (groups != null && groups.size() != 0) {
      GroupItem item = (GroupItem)groups.elementAt(0);
      RgyGroupList rgyGroupList;
      try {
        // A new group list is opened on the cell's registry for the index lookups in the loop.
        rgyGroupList = new RgyGroupList(getSecRgy(item.getCellName()));
      }
      catch(JdceException e) {
        DceError.showError(this,"groupItemsErr",e);
        return;
      }
      for (int i=0;i<groups.size();i++) {
        item = (GroupItem)groups.elementAt(i);
        try {
          RgyGroup group = (RgyGroup)rgyGroupList.index(item.getName());
          item.setInfo(group);
          // An open group is reloaded so its member list in the right pane matches the refreshed
          // group; the thread check may prompt before replacing a running load.
          if (item.getFolderOpen())
            load(LoadThread.GROUPMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
        } 
        catch(DceException e) {
          // If the group no longer exists, remove it from the outline
          if (e.getStatus() == 387063930L) {
            outlineBox.removeItem(item);
          }
          // Otherwise, SET_ERROR
          else {
            String err = DceError.formatErrStr(this,"nextGroupErr",item.getName(),e);
            msgObj.addExceptionMessage(err,e);
          }
        }
      }
    }

    // Refresh any Organizations in VBox- remove if not found
    Vector orgs = getSelectedOrgs(); 
    if (orgs != null && orgs.size() != 0) {
      OrgItem item = (OrgItem)orgs.elementAt(0);
      RgyOrgList rgyOrgList;
      try {
        rgyOrgList = new RgyOrgList(getSecRgy(item.getCellName()));
      }
      catch(JdceException e) {
        DceError.showError(this,"orgItemsErr",e);
        return;
      }
      for (int i=0;i<orgs.size();i++) {
        item = (OrgItem)orgs.elementAt(i);
        try {
          RgyOrganization org = (RgyOrganization)rgyOrgList.index(item.getName());
          item.setInfo(org);
          if (item.getFolderOpen())
            load(LoadThread.ORGMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
        } 
        catch(DceException e) {
          // If the organization no longer exists, remove it from the outline
          if (e.getStatus() == 387063930L) {
            outlineBox.removeItem(item);
          }
          // Otherwise, SET_ERROR
          else {
            String err = DceError.formatErrStr(this,"nextOrgErr",item.getName(),e);
            msgObj.addExceptionMessage(err,e);
          }
        }
      }
    }

    // Refresh any Schemas - remove if it was deleted
    Vector schemas = getSelectedSchemas(); 
    if (schemas != null) {
      SchemaItem item = (SchemaItem)schemas.elementAt(0);
      // The schema pass is skipped entirely when the cell's attribute registry cannot be obtained.
      if (getSecERA(item.getCellName()) != null) {
        for (int i=0;i<schemas.size();i++) {
          item = (SchemaItem)schemas.elementAt(i);
          try {
            SecAttrSchemaEntry schema = getSecERA(item.getCellName()).getSchema(item.getName());
            item.setData(schema);
          } 
          catch(DceException e) {
            // If the schema no longer exists, remove it from the list
            if (e.getStatus() == 387063930L) {
              listBox.removeItem(item);
            }
            // Otherwise, SET_ERROR
            else {
              String err = DceError.formatErrStr(this,"loadSchemaErr",item.getName(),e);
              msgObj.addExceptionMessage(err,e);
            }
          }
        }
      }
    }

    // Every collected failure from all four passes is shown in one message box.
    if (msgObj.notEmpty())
      DceError.showError(this,msgObj);

    CglConstants.busyCursor(false);
  }

  // Edit
  protected void handleEdit() {
    // Calls all four edit dialogs; each returns at once when nothing of its kind is selected, so
    // only the kinds actually selected open. A null selected outline item matches neither the
    // policy nor the replist check.
    showOrgEditDialog(false, false);
    showGroupEditDialog(false, false);
    showPrincEditDialog(false);
    showSchemaEditDialog();

    // getSelectedItem on the outline returns one item even when several are selected, so only that
    // item decides between the policy and replica dialogs.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    if (isPolicyItem(item))
      showPolicyDialog();
    else if (isRepItem(item))
      showReplicaDialog();
  }

  // Copy - Rule: Copy Principals Only
  protected void handleCopy() {
    // Stores the selected principal vector as the buffer; it is null when principal columns are
    // not showing or nothing is selected, which leaves paste disabled.
    CglConstants.busyCursor(true);
    pasteBuffer = getSelectedPrincipals();
    CglConstants.busyCursor(false);
  }

  // Paste - Rule: Paste Principals into Group or Organization
  protected void handlePaste() {
    // An empty buffer makes paste a no-op, so the busy cursor is never set.
    if (pasteBuffer == null || pasteBuffer.size() == 0)
      return;

    CglConstants.busyCursor(true);
    CglMessageContainer msgObj = new CglMessageContainer();
    Vector items = getSelectedGroups();

    // Only the first selected group and the first selected organization receive the principals;
    // each add asks for confirmation separately.
    if (items.size() > 0) {
      GroupItem item = (GroupItem) items.elementAt(0);
      addPrincipalsToGroup(pasteBuffer, item, msgObj);
    }

    items = getSelectedOrgs(); 
    if (items.size() > 0) {
      OrgItem item = (OrgItem) items.elementAt(0);
      addPrincipalsToOrg(pasteBuffer, item, msgObj);
    }

    // If the Principal folder is selected, add the principals to its data
    SecurityItem pbItem = (SecurityItem) pasteBuffer.elementAt(0);
    if (getPrincItem(pbItem.getCellName()).isSelected()) {
      Vector p_items = (Vector) getPrincItem(pbItem.getCellName()).getData();
      PrincipalItem pItem;
      SecurityItem item;
  
      for (int i=0;i<pasteBuffer.size();i++) {
        pItem = (PrincipalItem) pasteBuffer.elementAt(i);
        item = lookForItem(p_items, pItem.getName());
        if (item == null)
          p_items.addElement(pItem);
      }
    }

    if (msgObj.notEmpty())
      DceError.showError(this,msgObj);

    // Clearing the buffer means each copy can be pasted once; setEnabledItems then disables paste
    // again.
    pasteBuffer = null;
    setEnabledItems();
    CglConstants.busyCursor(false);
  }
  
  // Delete 
  protected void handleDelete() {
    // Runs the four deletions in this order; each does nothing when its kind is not selected and
    // prompts on its own, so a cancel in one still lets the later kinds run.
    deletePrincipals();
    deleteOrgs();
    deleteGroups();
    deleteSchemas();
  }

  protected void showUserPrefsDialog() {
    // The preferences dialog is created once and reused, so its field values survive between
    // openings.
    CglConstants.busyCursor(true);
    if (userPrefsDialog == null) {
      userPrefsDialog = new UserPrefsDialog(this);
    }
    userPrefsDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showLoginDialog 
  protected void showLoginDialog() {
    CglConstants.busyCursor(true);
    if (loginD == null) {
      loginD = new DceLoginDialog(myFrame);
      // Hiding rather than disposing on close lets the same dialog be shown again by the next
      // login request.
      loginD.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }
    loginD.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // DeselectAll 
  protected void handleDeselect() {
    CglConstants.busyCursor(true);
    // Both boxes are cleared so that getSelectedItems, which prefers the outline, returns nothing.
    outlineBox.deselectAll();
    listBox.deselectAll();
    setEnabledItems();
    CglConstants.busyCursor(false);
  }

  // Ancestor Acl
  protected void handleAncestorAcl() {
    CglConstants.busyCursor(true);
    // Builds the ancestor directory names of every selected item and opens an object ACL dialog on
    // them. Example: cell "abc" gives startIdx 4, and full name "abc/sec/principal/x/y" yields
    // "abc/sec", "abc/sec/principal" and "abc/sec/principal/x". Ancestors shared by several items
    // are added once per item.
    Vector items = getSelectedItems();
    if (items == null || items.size() == 0) {
      return;
    }

    Vector dirs = new Vector();
    Vector types = new Vector();
    int idx;
    SecurityItem item;
    String name;
    String cellName = "";
    int startIdx;
    for (int i=0;i<items.size();i++) {
      item =  (SecurityItem) items.elementAt(i);
      cellName = item.getCellName();
      // Starting the slash search just past the cell name keeps the cell name itself from
      // producing an ancestor entry.
      startIdx = cellName.length() + 1;
      name = item.getFullName();
      idx = 0;
      while((idx = name.indexOf("/",startIdx)) != -1) {
        String dirName = name.substring(0,idx);
        dirs.addElement(dirName);
        types.addElement(new Integer(1073741832));
        startIdx = idx + 1;
      }
    }

    if (dirs.size() > 0) {
      // The login context comes from the cell of the last item processed; setEnabledItems only
      // enables this action when the selection lies in one cell.
      LoginContext context = getLoginContext(cellName);
      if (context == null) {
        CglConstants.busyCursor(false);
        return;
      }

      AclDialog dg = new AclDialog(getFrame(),context,
              dirs,types);
      // Only the object ACL type is offered; entry and child pointer ACL types are hidden.
      dg.setCurrentAclType(AclControl.OBJECT_ACL,true);
      dg.hideAclTypes(AclControl.ENTRY_ACL | AclControl.CHILD_PTR_ACL);
      dg.setVisible(true);
    }
    CglConstants.busyCursor(false);
  }

  // Logout 
  protected void handleLogout() {
    CglConstants.busyCursor(true);
    // Works on the single selected outline item, which setEnabledItems requires to be a cell item.
    // If the open folder belongs to that cell the list is cleared first, then the tree is removed,
    // the cell logged out of SecRgyList and its folders dropped from every per-cell vector.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();
    if (openItem != null && openItem.getCellName().equals(item.getCellName())) {
      clearList();
    }
    outlineBox.removeItem(item);
    // Removing the outline item comes before the logout so no view box event can reach a registry
    // that has already gone.
    SecRgyList.Logout(item.getCellName());
    // getXItem returns null for an unknown cell and removing null from a Vector changes nothing,
    // so partly loaded cells are handled too.
    cellItems.removeElement(getCellItem(item.getCellName()));
    princItems.removeElement(getPrincItem(item.getCellName()));
    orgItems.removeElement(getOrgItem(item.getCellName()));
    groupItems.removeElement(getGroupItem(item.getCellName()));
    policyItems.removeElement(getPolicyItem(item.getCellName()));
    repItems.removeElement(getRepItem(item.getCellName()));
    schemaItems.removeElement(getSchemaItem(item.getCellName()));
    CglConstants.busyCursor(false);
  }

  // Container - showCellInfoDialog 
  protected void showCellInfoDialog() {
    CglConstants.busyCursor(true);
    // With nothing selected the default cell from Multicell is used; no dialog opens when that
    // cell has no registry.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    if (item != null) 
      cellName = item.getCellName();
    else
      cellName = Multicell.getDefaultCell();
    
    if (getSecRgy(cellName) == null) {
      CglConstants.busyCursor(false);
      return;
    }

    if (cellInfoD == null) {
      cellInfoD = new CellInfoDialog(getFrame());
    }
    // The dialog is made visible before its data is set from the cell's registry.
    cellInfoD.setVisible(true);
    cellInfoD.setData(getSecRgy(cellName));
    CglConstants.busyCursor(false);
  }

  // Container - showDceStatusMgr 
  protected void showDceStatusMgr() {
    CglConstants.busyCursor(true);
    // The status manager comes from a static accessor rather than a field, so it is not cached
    // here.
    DceStatusMgr dceStatusD = DceStatusMgr.GetDceStatusMgr(getFrame());
    dceStatusD.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showKeytabDialog 
  protected void showKeytabDialog() {
    CglConstants.busyCursor(true);
    if (keyTabD == null) {
      keyTabD = new KeyTabDialog(getFrame());
    }
    keyTabD.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showSearchDialog 
  protected void showSearchDialog() {
    CglConstants.busyCursor(true);
    // Same cell choice as the cell info dialog; the reused search dialog gets the current cell
    // name on every opening.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    if (item != null) 
      cellName = item.getCellName();
    else
      cellName = Multicell.getDefaultCell();
    
    if (getSecRgy(cellName) == null) {
      CglConstants.busyCursor(false);
      return;
    }

    if (searchDialog == null) {
      searchDialog = new SearchDialog(getFrame(), this, cellName);
    }
    // Updating the cell name here is what lets one search dialog serve several cells.
    searchDialog.setCellName(cellName);
    searchDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showGotoDialog 
  protected void showGotoDialog() {
    CglConstants.busyCursor(true);
    // The goto dialog is given the cell only when it is first created.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    if (item != null) 
      cellName = item.getCellName();
    else
      cellName = Multicell.getDefaultCell();
    
    if (gotoDialog == null)
      gotoDialog = new GotoDialog(getFrame(), this, cellName);
    gotoDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showLoadDialog 
  protected void showLoadDialog(int type) {
    // With no selection, the default cell is used.
    SecurityItem it = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    if (it != null) 
      cellName = it.getCellName();
    else
      cellName = Multicell.getDefaultCell();
    
    // Maps the load type to that cell's folder and passes it on; an unknown type does nothing, and
    // a cell with no folders passes null as the item.
    if (type == LoadDialog.PRINCIPAL)
      showLoadDialog(type, getPrincItem(cellName));
    else if (type == LoadDialog.GROUP)
      showLoadDialog(type, getGroupItem(cellName));
    else if (type == LoadDialog.ORG)
      showLoadDialog(type, getOrgItem(cellName));
  }

  // Container - showLoadDialog 
  protected void showLoadDialog(int type, SecurityItem item) {
    CglConstants.busyCursor(true);
    // One load dialog per type is created on first use and reused, with the target folder set
    // before each opening.
    if (type == LoadDialog.PRINCIPAL) {
      if (loadPrincDialog == null) {
        loadPrincDialog = new LoadDialog("loadPrincDialog",this,type);
      }
      loadPrincDialog.setItem(item);
      loadPrincDialog.setVisible(true);
    }
    else if (type == LoadDialog.GROUP) {
      if (loadGroupDialog == null) {
        loadGroupDialog = new LoadDialog("loadGroupDialog",this,type);
      }
      loadGroupDialog.setItem(item);
      loadGroupDialog.setVisible(true);
    }
    else if (type == LoadDialog.ORG) {
      if (loadOrgDialog == null) {
        loadOrgDialog = new LoadDialog("loadOrgDialog",this,type);
      }
      loadOrgDialog.setItem(item);
      loadOrgDialog.setVisible(true);
    }
    CglConstants.busyCursor(false);
  }

  // Acl - showAclDialog 
  protected void handleAcl() {
    CglConstants.busyCursor(true);
    // Collects full names and object types in parallel vectors for AclDialog. The login context
    // comes from the first item whose cell yields one; if none does, an error is shown and no
    // dialog opens.
    Vector items = getSelectedItems();
    if (items.size() == 0) {
      CglConstants.busyCursor(false);
      return;
    }
    Vector names = new Vector(items.size());
    Vector types = new Vector(items.size());
    SecurityItem item;
    LoginContext context = null;
    // types holds each item's object type code at the same index as its name in names.
    for (int i=0;i<items.size();i++) {
      item = (SecurityItem) items.elementAt(i);
      names.addElement(item.getFullName());
      types.addElement(new Integer(item.getObjectType()));
      if (context == null)
        context = getLoginContext(item.getCellName());
    }
    // Reached only when no selected item's cell has a login context.
    if (context == null) {
      DceError.showError(this,"noSecRgyErr");
      CglConstants.busyCursor(false);
      return;
    }

    AclDialog dg = new AclDialog(getFrame(), context,
            names, types);
    dg.setCurrentAclType(AclControl.OBJECT_ACL,true);
    dg.hideAclTypes(AclControl.ENTRY_ACL | AclControl.CHILD_PTR_ACL);
    dg.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showGroupAddDialog 
  protected void showGroupAddDialog() {
    CglConstants.busyCursor(true);
    // The cell name is null when nothing is selected in the outline; an existing dialog is reused
    // with its cell name updated.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = null;
    if (item != null)
      cellName = item.getCellName();
    if (groupAddDialog == null) {
      groupAddDialog = new GroupAddDialog(this, this, cellName);
    }
    else
      groupAddDialog.setCellName(cellName);

    // setDefaults runs on every opening, so the form starts fresh each time.
    groupAddDialog.setDefaults();
    groupAddDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showGroupAddDialog 
  protected void showGroupAddDialog(String cellName) {
    // Same as the selection-based variant but with an explicit cell, for callers outside the
    // outline selection.
    CglConstants.busyCursor(true);
    if (groupAddDialog == null) {
      groupAddDialog = new GroupAddDialog(this, this, cellName);
    }
    else
      groupAddDialog.setCellName(cellName);
    groupAddDialog.setDefaults();
    groupAddDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showOrgAddDialog 
  protected void showOrgAddDialog() {
    CglConstants.busyCursor(true);
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = null;
    if (item != null)
      cellName = item.getCellName();
    if (orgAddDialog == null) {
      orgAddDialog = new OrgAddDialog(this, this, cellName);
    }
    else
      orgAddDialog.setCellName(cellName);
    orgAddDialog.setDefaults();
    orgAddDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showPrincAddDialog 
  protected void showPrincAddDialog() {
    CglConstants.busyCursor(true);
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = null;
    if (item != null)
      cellName = item.getCellName();
    if (princAddDialog == null)  
      princAddDialog = new PrincipalAddDialog(this, this, cellName);
    else
      princAddDialog.setCellName(cellName);
    princAddDialog.setDefaults(); 
    princAddDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showPrincAdoptDialog 
  protected void showPrincAdoptDialog() {
    CglConstants.busyCursor(true);
    // The adopt dialogs get the cell of the selected outline item; they are reused and, unlike the
    // add dialogs, not reset to defaults.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = null;
    if (item != null)
      cellName = item.getCellName();
    if (princAdoptDialog == null)  
      princAdoptDialog = new PrincipalAdoptDialog(this, this,cellName);
    else
      princAdoptDialog.setCellName(cellName);
    princAdoptDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showGroupAdoptDialog 
  protected void showGroupAdoptDialog() {
    CglConstants.busyCursor(true);
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = null;
    if (item != null)
      cellName = item.getCellName();
    if (groupAdoptDialog == null)  
      groupAdoptDialog = new GroupAdoptDialog(this, this,cellName);
    else
      groupAdoptDialog.setCellName(cellName);
    groupAdoptDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showSchemaAddDialog 
  protected void showSchemaAddDialog() {
    CglConstants.busyCursor(true);
    // The selected outline item itself, possibly null, is handed to the schema dialog instead of
    // just its cell name.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    if (schemaAddDialog == null) {
      schemaAddDialog = new SchemaAddDialog(this, this, item);
    }
    else
      schemaAddDialog.setCellName(item);
    schemaAddDialog.setDefaults();
    schemaAddDialog.setVisible(true);
    CglConstants.busyCursor(false);
  }

  // Container - showPolicyDialog 
  protected void showPolicyDialog() {
    CglConstants.busyCursor(true);
    // Falls back to the default cell when nothing is selected.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    if (item != null) 
      cellName = item.getCellName();
    else
      cellName = Multicell.getDefaultCell();

    if (policyDialog == null) {
      policyDialog = new PolicyDialog(this);
    }
    // The dialog is shown first and then filled from the cell's login context.
    policyDialog.setVisible(true);
    policyDialog.setValues(getLoginContext(cellName));
    CglConstants.busyCursor(false);
  }

  // Container - showReplicaDialog 
  protected void showReplicaDialog() {
    CglConstants.busyCursor(true);
    // Only the cell name is handed to the reused registry state dialog, after it becomes visible.
    SecurityItem item = (SecurityItem) outlineBox.getSelectedItem();
    String cellName = "";
    LoginContext ctx = null;
    if (item != null) {
      cellName = item.getCellName();
      ctx = SecRgyList.getLoginContext(cellName);
    }
    else {
      cellName = Multicell.getDefaultCell();
      ctx = SecRgyList.getLoginContext(cellName);
    }
    
    if (regStateDialog == null) {
      regStateDialog = new RegistryStateDialog(myFrame);
    }
    regStateDialog.setVisible(true);
    regStateDialog.setData(cellName);
    CglConstants.busyCursor(false);
  }

  // Container - showSchemaEditDialog 
  // Rule:  Only the first selected schema is edited
  protected void showSchemaEditDialog()  {
    // getSelectedSchemas returns null unless schema columns show at least one selected row.
    Vector items = getSelectedSchemas();
    if (items == null) 
      return;
    CglConstants.busyCursor(true);
    SchemaItem item = (SchemaItem) items.elementAt(0);
    // A new edit dialog is created on every call, so nothing is kept between edits.
    SchemaEditDialog schemaEditDialog = new SchemaEditDialog(this, this, item.getName(), item);
    schemaEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showGroupEditDialog 
  protected void showGroupEditDialog(boolean showEmpty, boolean showMembersTab)  {
    Vector items = null;
    // With showEmpty false and no group selected nothing opens; with showEmpty true an empty
    // dialog is built, which is how editGroupMI lets the user type a group name.
    if (!showEmpty) {
      items = getSelectedGroups();
      if (items.size() == 0) 
        return;
    }
    GroupEditDialog groupEditDialog ;
    SecurityItem item; 
    CglConstants.busyCursor(true);
    // One selected group is edited by name; several are passed as a name list with the cell taken
    // from the last one.
    if (items == null || items.size() == 0)
      groupEditDialog = new GroupEditDialog(this, this, (String)null, null);
    else if (items.size() == 1) {
      item = (GroupItem)items.elementAt(0);
      groupEditDialog = new GroupEditDialog(this, this, item.getName(),item.getCellName());
    }
    else {
      Vector names = new Vector(items.size());
      item = null;
      for (int i=0;i<items.size();i++) {
        item = (SecurityItem) items.elementAt(i);
        names.addElement(item.getName());
      }
      if (item != null)
        groupEditDialog = new GroupEditDialog(this, this, names,item.getCellName());
      else
        groupEditDialog = new GroupEditDialog(this, this, names,null);
    }
    // The members tab is preselected when the call comes from handleAdd.
    if (showMembersTab)
      groupEditDialog.showMembersTab();
    groupEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showGroupEditDialog 
  protected void showGroupEditDialog(String name, String cellName)  {
    CglConstants.busyCursor(true);
    // Direct variants open a fresh edit dialog for a given name or name list and cell, without
    // consulting the selection.
    GroupEditDialog groupEditDialog = new GroupEditDialog(this, this, name,cellName);
    groupEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showGroupEditDialog 
  protected void showGroupEditDialog(Vector names, String cellName)  {
    CglConstants.busyCursor(true);
    GroupEditDialog groupEditDialog = new GroupEditDialog(this, this, names,cellName);
    groupEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showOrgEditDialog 
  protected void showOrgEditDialog(boolean showEmpty, boolean showMembersTab)  {
    // Same flow as showGroupEditDialog: an empty dialog only when showEmpty is set, one name for a
    // single selection, a name list for several.
    Vector items = null;
    if (!showEmpty) {
      items = getSelectedOrgs();
      if (items.size() == 0) 
        return;
    }
    OrgEditDialog orgEditDialog;
    SecurityItem item;
    CglConstants.busyCursor(true);
    if (items == null || items.size() == 0)
      orgEditDialog = new OrgEditDialog(this, (String)null, this,null);
    else if (items.size() == 1) {
      item = (OrgItem)items.elementAt(0);
      orgEditDialog = new OrgEditDialog(this, item.getName(), this,item.getCellName());
    }
    else {
      Vector names = new Vector(items.size());
      item = null;
      for (int i=0;i<items.size();i++) {
        item = (SecurityItem) items.elementAt(i);
        names.addElement(item.getName());
      }
      // With two or more selected items item is never null here, so the cell of the last selected
      // organization is used.
      orgEditDialog = new OrgEditDialog(this, names, this,item.getCellName());
    }
    if (showMembersTab)
      orgEditDialog.showMembersTab();
    orgEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showOrgEditDialog 
  protected void showOrgEditDialog(String name, String cellName)  {
    CglConstants.busyCursor(true);
    OrgEditDialog orgEditDialog = new OrgEditDialog(this, name, this,cellName);
    orgEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  // Container - showPrincEditDialog 
  protected void showPrincEditDialog(boolean showEmpty) {
    Vector items = null;
    // Principals come from the list box only while principal columns show; with showEmpty false
    // and no selection nothing opens.
    if (!showEmpty) {
      items = getSelectedPrincipals();
      if (items == null) 
        return;
    }
    PrincipalEditDialog princEditDialog;
    SecurityItem item;
    CglConstants.busyCursor(true);
    if (items == null)
      princEditDialog = new PrincipalEditDialog(this, (String)null, this,null);
    else if (items.size() == 1) {
      item = (PrincipalItem)items.elementAt(0);
      princEditDialog = new PrincipalEditDialog(this, item.getName(), this,item.getCellName());
    }
    else {
      Vector names = new Vector(items.size());
      item = null;
      String name;
      for (int i=0;i<items.size();i++) {
        item = (SecurityItem) items.elementAt(i);
        name = item.getName();
        names.addElement(name);
      }
      if (item != null)
        princEditDialog = new PrincipalEditDialog(this, names, this,item.getCellName());
      else
        princEditDialog = new PrincipalEditDialog(this, names, this,null);
    }
    princEditDialog.setVisible(true);  
    CglConstants.busyCursor(false);
  }

  // Container - showPrincEditDialog 
  protected void showPrincEditDialog(String name, String cellName)  {
    CglConstants.busyCursor(true);
    PrincipalEditDialog princEditDialog = new PrincipalEditDialog(this, name, this,cellName);
    princEditDialog.setVisible(true);      
    CglConstants.busyCursor(false);
  }

  protected void deleteGroups() {
    // Asks for each selected group in turn. YES_TO_ONE deletes the group and shows its error at
    // once; a plain no leaves it and asks about the next one; CANCELLED stops the loop but keeps
    // earlier deletions.
    Vector items = getSelectedGroups(); 
    if (items.size() == 0)
      return;

    CglConstants.busyCursor(true);

    // Container - delete groups  
    SecurityItem item;
    CglMessageContainer msgObj = new CglMessageContainer();
    String title = ResourceFile.getString(ancestors,"deleteGroupTitle");
    String msg = ResourceFile.getString(ancestors,"deleteGroupMsg");
    // ask and response carry state across iterations, which is what lets one YES_TO_ALL answer
    // apply to all the remaining groups.
    boolean ask = true;
    int response = 0;

    for (int i=0;i<items.size();i++) {
      item = (GroupItem) items.elementAt(i);
      // After YES_TO_ALL, ask is false and response stays YES_TO_ALL, so the remaining items are
      // deleted without prompting. Their errors are gathered and shown once after the loop.
      if (ask)
        response = CglYesNoDialog.getComplexYesNo(this,title,msg+"\n"+item.getName());
      // Errors after a single confirmation are shown immediately and the container emptied so they
      // are not repeated in the final report.
      if (response == CglYesNoDialog.YES_TO_ONE){
        deleteGroup(item, msgObj);
        if (msgObj.notEmpty()) {
          DceError.showError(this,msgObj);
          msgObj.removeAllMessages();
        }
      }
      else if (response == CglYesNoDialog.YES_TO_ALL) {
        ask = false;
        deleteGroup(item, msgObj);
      }
      else if (response == CglYesNoDialog.CANCELLED) {
        // Enable state and cursor are restored before the early return, just as at the normal end.
        setEnabledItems();
        CglConstants.busyCursor(false);
        return;
      }
    }
    // Only failures gathered during YES_TO_ALL reach this final report.
    if (msgObj.notEmpty()) {
      DceError.showError(this,msgObj);
    }
    setEnabledItems();
    CglConstants.busyCursor(false);
  }

  protected void deleteGroup(SecurityItem item, CglMessageContainer msgObj) {
    // Removes the group from the registry and then broadcasts its removal. When the exception
    // carries the status compared here, err stays null, so the removal is still broadcast and the
    // group leaves every view; any other failure is recorded and the view is left untouched.
    RgyGroup group; 
    String err = null;
    try {
      group = new RgyGroup(getSecRgy(item.getCellName()), item.getName());
      group.remove();
    } 
    catch(DceException e) {
      if (e.getStatus() != 387063930L) {
        err = DceError.formatErrStr(this,"deleteGroupErr",item.getName(),e);
        msgObj.addExceptionMessage(err,e);
      }
    }
    if (err == null)
      removeObject(item.getName(),ObjectCntl.GROUP, item.getCellName());
  }

  protected void deleteOrgs() {

    // Organizations follow the same prompt, YES_TO_ALL and cancel flow as deleteGroups.
    Vector items = getSelectedOrgs(); 
    if (items.size() == 0)
      return;

    CglConstants.busyCursor(true);

    // Container - delete orgs  
    CglMessageContainer msgObj = new CglMessageContainer();
    OrgItem item;
    String title = ResourceFile.getString(ancestors,"deleteOrgTitle");
    String msg = ResourceFile.getString(ancestors,"deleteOrgMsg");
    boolean ask = true;
    int response = 0;
    for (int i=0;i<items.size();i++) {
      item = (OrgItem) items.elementAt(i);
      if (ask)
        response = CglYesNoDialog.getComplexYesNo(this, title, msg+"\n"+item.getName());
      if (response == CglYesNoDialog.YES_TO_ONE){  
        deleteOrg(item, msgObj);
        if (msgObj.notEmpty()) {
          DceError.showError(this,msgObj);
          msgObj.removeAllMessages();
        }
      }
      else if (response == CglYesNoDialog.YES_TO_ALL) {
        ask = false;
        deleteOrg(item, msgObj);
      }
      else if (response == CglYesNoDialog.CANCELLED) {
        setEnabledItems();
        CglConstants.busyCursor(false);
        return;
      }
    }

    if (msgObj.notEmpty()) {
      DceError.showError(this,msgObj);
    }
    setEnabledItems();
    CglConstants.busyCursor(false);
  }

  protected void deleteOrg(SecurityItem item, CglMessageContainer msgObj) {
    // Same pattern as deleteGroup: the tested status still leads to removeObject, other failures
    // do not.
    RgyOrganization org;
    String err = null;
    try {
      org = new RgyOrganization(getSecRgy(item.getCellName()), item.getName());
      org.remove();
    } 
    catch(DceException e) {
      if (e.getStatus() != 387063930L) {
        err = DceError.formatErrStr(this,"deleteOrgErr",item.getName(),e);
        msgObj.addExceptionMessage(err,e);
      }
    }
    if (err == null)
      removeObject(item.getName(),ObjectCntl.ORG, item.getCellName());

  }

  protected void deletePrincipals() {
    // getSelectedPrincipals returns null, not an empty vector, when there is nothing to delete.
    Vector items = getSelectedPrincipals();
    if (items == null)
      return;

    CglConstants.busyCursor(true);

    // Container - delete principal
    CglMessageContainer msgObj = new CglMessageContainer();
    PrincipalItem item;
    String title = ResourceFile.getString(ancestors,"deletePrincTitle");
    String msg = ResourceFile.getString(ancestors,"deletePrincMsg");
    boolean ask = true;
    int response = 0;
    for (int i=0;i<items.size();i++) {
      item = (PrincipalItem) items.elementAt(i);
      if (ask)
        response = CglYesNoDialog.getComplexYesNo(this, title, msg+"\n"+item.getName());
      if (response == CglYesNoDialog.YES_TO_ONE){  
        deletePrincipal(item, msgObj);
        if (msgObj.notEmpty()) {
          DceError.showError(this,msgObj);
          msgObj.removeAllMessages();
        }
      }
      else if (response == CglYesNoDialog.YES_TO_ALL) {
        ask = false;
        deletePrincipal(item, msgObj);
      }
      else if (response == CglYesNoDialog.CANCELLED) {
        setEnabledItems();
        CglConstants.busyCursor(false);
        return;
      }

    }
    
    if (msgObj.notEmpty()) {
      DceError.showError(this,msgObj);
    }
    setEnabledItems();
    CglConstants.busyCursor(false);
  }

  void deletePrincipal(SecurityItem item, CglMessageContainer msgObj) {
    // Registry removal then broadcast; objectRemoved drops the row from the list box and the entry
    // from the cell's principal folder data.
    RgyPrincipal princ;
    String err = null;
    try {
      princ = new RgyPrincipal(getSecRgy(item.getCellName()), item.getName());
      princ.remove();
    } 
    catch(DceException e) {
      if (e.getStatus() != 387063930L) {
        err = DceError.formatErrStr(this,"deletePrincErr",item.getName(),e);
        msgObj.addExceptionMessage(err,e);
      }
    }
    if (err == null)
      removeObject(item.getName(),ObjectCntl.PRINCIPAL, item.getCellName());


  }

  // Used to delete List objects bound to outline item
  void deletePrincipal(String name, CglMessageContainer msgObj, String cellName) {

    // Finds the item by name in the principal folder's data; a name that was never loaded there is
    // silently ignored.
    SecurityItem princItem = getPrincItem(cellName);
    SecurityItem item =  lookForItem((Vector)princItem.getData(),name);
    if (item != null)
      deletePrincipal(item, msgObj);
    return;
  }

  protected void deleteSchemas() {
    // Same confirmation flow as the other deletions, applied to the selected schema rows.
    Vector items = getSelectedSchemas(); 
    if (items == null) 
      return;
    CglConstants.busyCursor(true);

    // Container - delete schemas  
    CglMessageContainer msgObj = new CglMessageContainer();
    SecurityItem item;
    String name;
    String title = ResourceFile.getString(ancestors,"deleteSchemaTitle");
    String msg = ResourceFile.getString(ancestors,"deleteSchemaMsg");
    boolean ask = true;
    int response = 0;
    for (int i=0;i<items.size();i++) {
      item = (SecurityItem) items.elementAt(i);
      name = item.getName();
      if (ask)
        response = CglYesNoDialog.getComplexYesNo(this, title,msg+"\n"+name);
      if (response == CglYesNoDialog.YES_TO_ONE){  
        deleteSchema(item, msgObj);
        if (msgObj.notEmpty()) {
          DceError.showError(this,msgObj);
          msgObj.removeAllMessages();
        }
      }
      else if (response == CglYesNoDialog.YES_TO_ALL) {
        ask = false;
        deleteSchema(item,msgObj);
      }
      else if (response == CglYesNoDialog.CANCELLED) {
        setEnabledItems();
        CglConstants.busyCursor(false);
        return;
      }
    }

    if (msgObj.notEmpty()) {
      DceError.showError(this,msgObj);
    }
    setEnabledItems();
    CglConstants.busyCursor(false);
  }

  protected void deleteSchema(SecurityItem item, CglMessageContainer msgObj) {
    // The schema entry is fetched by name first because deleteSchema takes the entry rather than
    // the name.
    SecAttrSchemaEntry entry; 
    String err = null;
    try {
      entry = getSecERA(item.getCellName()).getSchema(item.getName());
      getSecERA(item.getCellName()).deleteSchema(entry);
    } 
    catch(DceException e) {
      if (e.getStatus() != 387063930L) {
        err = DceError.formatErrStr(this,"deleteSchemaErr",item.getName(),e);
        msgObj.addExceptionMessage(err,e);
      }
    }
    if (err == null)
      removeObject(item.getName(),ObjectCntl.SCHEMA, item.getCellName());
  }

  /***************************
   *  LoadThreadListener
   ***************************/
  
  public void objectFound(Object obj, String cellName, LoadThread thread) throws DceException {
    // Called for each object a load finds. Looking up by name against existing children or data
    // means an object already shown is refreshed in place and not duplicated.
    SecurityItem pItem;
    Vector v;
    // loadType selects where a found object goes. Org (ORGLIST) and group (GROUPLIST) results are
    // merged with existing outline children by name. Principal results (PRINCIPALLIST,
    // PRINCS_IN_DIR) go straight into the principal folder's data vector. Every other type
    // collects into thread.resultList for threadDone.
    switch(thread.loadType) {

      case LoadThread.ORGLIST:  
        SecurityItem orgItem = getOrgItem(cellName);
        // getOrgItem must find the cell's folder; loads are only started for cells that have one.
        SecurityItem oItem = lookForItem(orgItem.getChildren(), ((RgyOrganization)obj).getName());
        if (oItem == null) {
          thread.resultList.addElement(createVItem((RgyOrganization)obj,cellName));
        }
        else {
          ((OrgItem)oItem).setInfo((RgyOrganization)obj);
        }
        break;

      case LoadThread.GROUPLIST:  
        SecurityItem groupItem = getGroupItem(cellName);
        SecurityItem gItem = lookForItem(groupItem.getChildren(), ((RgyGroup)obj).getName());
        if (gItem == null) 
          thread.resultList.addElement(createVItem((RgyGroup)obj,cellName));
        else 
          ((GroupItem)gItem).setInfo((RgyGroup)obj);
        break;

      case LoadThread.PRINCS_IN_DIR:
      case LoadThread.PRINCIPALLIST:  
        SecurityItem princItem = getPrincItem(cellName);
        // The principal folder's data vector is modified directly while the load is still running.
        v = (Vector)princItem.getData();
        pItem = lookForItem(v, ((RgyPrincipal)obj).getName());
        if (pItem == null) {
          // Principals are added directly to the folder's data rather than to resultList, so
          // threadDone for PRINCIPALLIST and PRINCS_IN_DIR shows that data vector.
          v.addElement(createVItem(obj,cellName));
        }
        else {
          ((PrincipalItem)pItem).setInfo((RgyPrincipal)obj);
        }
        break;

      default: 
        // ALLORGS, ALLGROUPS, ALLPRINCIPALS, ALLSCHEMA and the member loads land here, each object
        // wrapped by createVItem, for example a schema entry becomes a SchemaItem labelled with
        // its encoding.
        thread.resultList.addElement(createVItem(obj,cellName)); 
    }
  }

  public void objectNotFound(String name, String cellName,  int type) {
    // Broadcasts the removal so every listener, including this viewer, drops an object the load
    // could not find.
    removeObject(name,type,cellName);
    return;
  }

  public void threadDone(CglMessageContainer msgObj, LoadThread thread) {

    // Applies a finished load to the views according to its type. On errors the item's busy flag
    // and currentThread are cleared, the messages shown and no results applied.
    if (msgObj.notEmpty()) {
      ((SecurityItem)thread.getData()).setBusy(false);
      currentThread = null;
      DceError.showError(this,msgObj);
      return;
    }

    // If boolean is false, we were interrupted by another thread
    if (!thread.threadContinue()) {
      ((SecurityItem)thread.getData()).setBusy(false);
      // This path clears only the busy flag and leaves currentThread as it is, since by then it
      // may already refer to the newer load.
      return;
    }

    // Get tItem for thread
    SecurityItem tItem = (SecurityItem) thread.getData(); 
    // The open item is captured before any children are replaced, because the ALLGROUPS and
    // ALLORGS branches discard the old child objects.
    SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();

    // ALLPRINCIPALS replaces the principal folder's data with the new result and opens the folder.
    if (thread.loadType == LoadThread.ALLPRINCIPALS) {
      tItem.setData(thread.resultList);
      showPrincItems(thread.resultList, true, true,null);
      if (!tItem.getFolderOpen())
        outlineView.changeOpenState(tItem);
    }
    else if (thread.loadType == LoadThread.ALLGROUPS ){
      // Replaces all group children. If the open item was a group of this cell, the new item with
      // the same name is reopened; for example an open group "staff" is replaced by a fresh
      // GroupItem "staff" whose open state is then toggled.
      tItem.removeAllChildren();
      outlineBox.addChildren(tItem,thread.resultList);
      outlineBox.showChildren(tItem);
      // The name match is what reconnects the open state, since the previously open object is no
      // longer in the tree.
      if (openItem != null && tItem.getCellName().equals(openItem.getCellName())) {
        for (int i=0;i<thread.resultList.size();i++) {
          SecurityItem it = (SecurityItem)thread.resultList.elementAt(i);
          if (it.getName().equals(openItem.getName()))
            outlineView.changeOpenState(it);
        }
      }
    }

    else if (thread.loadType == LoadThread.ALLORGS ){
      // Organizations are replaced and reopened the same way as groups.
      tItem.removeAllChildren();
      outlineBox.addChildren(tItem,thread.resultList);
      outlineBox.showChildren(tItem);
      if (openItem != null && tItem.getCellName().equals(openItem.getCellName())) {
        for (int i=0;i<thread.resultList.size();i++) {
          SecurityItem it = (SecurityItem)thread.resultList.elementAt(i);
          if (it.getName().equals(openItem.getName()))
            outlineView.changeOpenState(it);
        }
      }
    }
    else if (thread.loadType == LoadThread.ALLSCHEMA){
      // The schema folder's data becomes the result vector itself, which later cached displays
      // reuse.
      tItem.setData(thread.resultList);
      showSchemaItems(((Vector)tItem.getData()), true); 
    }

    else if (thread.loadType == LoadThread.GROUPMEMBERS){
      ((GroupItem)thread.getData()).members = thread.resultList;
      // The result is cached on the group as its members, which viewBoxAction reuses when member
      // caching is on, and shown with the group's name in the label.
      showPrincItems(thread.resultList, true, true, ((SecurityItem)thread.getData()));
    }

    else if (thread.loadType == LoadThread.ORGMEMBERS){
      ((OrgItem)thread.getData()).members = thread.resultList;
      showPrincItems(thread.resultList, true, true, ((SecurityItem)thread.getData()));
    }

    else if (thread.loadType == LoadThread.PRINCS_IN_DIR || 
             thread.loadType == LoadThread.PRINCIPALLIST ){
      // For these two types objectFound already filled the folder's data, so that vector, not
      // resultList, is shown.
      showPrincItems(((Vector)tItem.getData()), true, true, null);
      if (!tItem.getFolderOpen())
        outlineView.changeOpenState(tItem);
    }

    else if (thread.loadType == LoadThread.GROUPLIST) {
      // For list loads resultList holds only objects that were not already children, so they are
      // appended without removing existing ones.
      outlineBox.addChildren(tItem, thread.resultList);
      outlineBox.showChildren(tItem);
     
    }
    else if (thread.loadType == LoadThread.ORGLIST) {
      outlineBox.addChildren(tItem, thread.resultList);
      outlineBox.showChildren(tItem);
    }

    ((SecurityItem)thread.getData()).setBusy(false);
    // Clearing currentThread here lets the next load start without the replace prompt.
    currentThread = null;
  }

  private SecurityItem lookForItem(Vector items, String name) {
    // Linear scan for the first item whose name equals the given name; a null vector or no match
    // gives null. The name itself must not be null.
    SecurityItem item = null;
		if (items != null) {
      int size = items.size();
      for (int i=0;i< size;i++) {
        item = (SecurityItem)items.elementAt(i);
        if (name.equals(item.getName()))
          return item;
      }
      return null;
    }
    else
      return null;
  }

 /**************************
  ** TechMgrViewer 
  **************************/
  
  public void activate() {
    // The native library is loaded on the first activation only; a failed load leaves initialized
    // false, so every later activate tries again and shows the error again.
    if (!initialized) 
      initialized = loadLibraries();
   
    if (!initialized)
      return; 

    setEnabledItems();
  }

  public void deactivate() {
  }
  public ViewBox getOutlineBox() {
    return outlineBox;
  }
  public OutlineView getOutlineView() {
    return outlineView;
  }

  public ViewBox getContentsVBox() {
    return listBox;
  }

  public Vector getSelectedObjectNames() { 
    return null;
  }

  public void addToolBarItems(CglToolBar toolBar) {
    // Buttons are created once and re-added on every call, so the host can rebuild its toolbar
    // without creating duplicates.
    if (loginTBB == null)  {
      loginTBB = new CglButton("loginTBB", this);
      loginTBB.addActionListener(this);
      printTBB = new CglButton("printTBB", this);
      printTBB.addActionListener(this);
    }
    toolBar.addToParent(loginTBB);
    toolBar.addSeparator();
    toolBar.addToParent(printTBB);
  }

  public void addEditToolBarItems(CglToolBar toolBar) {
    // The add button is built under the resource name newTBB, and its field doubles as the guard
    // that creates all edit buttons only once.
    if (addTBB == null) {
      addTBB = new CglButton("newTBB", this);
      addTBB.addActionListener(this);
      propTBB = new CglButton("propTBB", this);
      propTBB.addActionListener(this);
      copyTBB = new CglButton("copyTBB", this);
      copyTBB.addActionListener(this);
      pasteTBB = new CglButton("pasteTBB", this);
      pasteTBB.addActionListener(this);
      deleteTBB = new CglButton("deleteTBB", this);
      deleteTBB.addActionListener(this);
      // The permissions button gets the ACL icon, so loadGifs must have run before this call.
      permTBB = new CglButton("permTBB", this, aclImage);
      permTBB.addActionListener(this);
      refreshTBB = new CglButton("refreshTBB", this);
      refreshTBB.addActionListener(this);
      searchTBB = new CglButton("findTBB", this);
      searchTBB.addActionListener(this);
      gotoTBB = new CglButton("gotoTBB", this);
      gotoTBB.addActionListener(this);
    }
    toolBar.addToParent(addTBB);
    toolBar.addSeparator();
    toolBar.addToParent(propTBB); 
    toolBar.addToParent(permTBB); 
    toolBar.addSeparator();
    toolBar.addToParent(copyTBB); 
    toolBar.addToParent(pasteTBB); 
    toolBar.addSeparator();
    toolBar.addToParent(deleteTBB); 
    toolBar.addToParent(refreshTBB); 
    toolBar.addSeparator();
    toolBar.addToParent(searchTBB); 
    toolBar.addToParent(gotoTBB); 
  }

  public void addRightToolBarItems(CglToolBar toolBar) {
  }

  ////////////////////////////////////////////////
  // On first use: read resources, build the panes and log in
  ////////////////////////////////////////////////
  public void createControls() {
    // One-time setup: reads resources, loads icons, caches label strings, builds the panes,
    // registers for login changes and either logs in with the current context or shows the login
    // dialog. Later calls only hand the stored context to the login dialog.
    if (firstTime) {
      firstTime = false;
      try {
        ResourceFile.readFile(SecurityManager.class);
      }
      catch(IOException e) {
        // do nothing - already handled
      }
      // Icons must be loaded before build and login because loadInitItems and the button builders
      // use them.
      loadGifs();
      schemaLabelStr =  ResourceFile.getString(ancestors,"schemaLabelString");
      princLabelStr =  ResourceFile.getString(ancestors,"princLabelString");
      princGroupMemLabel =  ResourceFile.getString(ancestors,"princGroupMemLabel");
      princOrgMemLabel =  ResourceFile.getString(ancestors,"princOrgMemLabel");
      // Sets a static string on the principal item type, so every principal item shares it.
      PrincipalItem.unlimitedStr =  ResourceFile.getString(ancestors,"unlimited");

      // Sets up Splitpanes and bounds
      build();

      // Registered before the login attempt so that contexts created through the login dialog
      // reach login().
      LoginContext.addLoginListener(this);
      // Only a null context is looked up, so a context already stored is kept.
      if (lc == null) {
        lc = LoginContext.getCurrentContext("DceContext");
      }

      if (lc == null) {
          showLoginDialog();
      }
      else {
        login(lc);
      }
    }
    else
      if (lc != null) 
        DceLoginDialog.setContext(lc);
  }

  public void enableMenuAndToolBarItems() {
  }

  public void addFileMenuItems(CglMenu fileMenu) {
    // Menu items are created once, guarded by loginMI, and re-added to whichever menu the host
    // passes each time.
    if (loginMI == null)  {
      loginMI = new CglMenuItem("loginMI",fileMenu);
      loginMI.addActionListener(this);
      logoutMI = new CglMenuItem("logoutMI",this);
      logoutMI.addActionListener(this);
      saveMI = new CglMenuItem("saveMI",fileMenu);
      saveMI.addActionListener(this);
      restoreMI = new CglMenuItem("restoreMI",this);
      restoreMI.addActionListener(this);
    }
    fileMenu.addToParent(loginMI);
    fileMenu.addToParent(logoutMI);
    fileMenu.addSeparator();
    fileMenu.addToParent(saveMI);
    fileMenu.addToParent(restoreMI);
  }

  ///////////////////////////////////////////////////////////////// 
  // Edit Menu
  ////////////////////////////////////////////////////////////////
  public void addEditMenuItems(CglMenu editMenu) {
    // Builds every edit menu item once, guarded by permMI, including the nested edit and adopt
    // submenus.
    if (permMI == null) {
      permMI = new CglMenuItem("permMI", editMenu);
      permMI.addActionListener(this);

      ancestorAclMI = new CglMenuItem("ancestorAclMI",this);
      ancestorAclMI.addActionListener(this);

        editAnyMenu = new CglMenu("editAnyMenu",this);
        editOrgMI = new CglMenuItem("editOrgMI",this);
        editAnyMenu.addToParent(editOrgMI);
        editOrgMI.addActionListener(this);
        editGroupMI = new CglMenuItem("editGroupMI",this);
        editAnyMenu.addToParent(editGroupMI);
        editGroupMI.addActionListener(this);
        editPrincMI = new CglMenuItem("editPrincMI",this);
        editAnyMenu.addToParent(editPrincMI);
        editPrincMI.addActionListener(this);

        propMI = new CglMenuItem("propMI",editMenu);
        propMI.addActionListener(this);

        adoptMenu = new CglMenu("adoptMenu",this);
        adoptPrincMI = new CglMenuItem("adoptPrincMI",this);
        adoptMenu.addToParent(adoptPrincMI);
        adoptPrincMI.addActionListener(this);
        adoptGroupMI = new CglMenuItem("adoptGroupMI",this);
        adoptMenu.addToParent(adoptGroupMI);
        adoptGroupMI.addActionListener(this);

        copyMI = new CglMenuItem("copyMI",editMenu);
        copyMI.addActionListener(this);

        pasteMI = new CglMenuItem("pasteMI",editMenu);
        pasteMI.addActionListener(this);

        deleteMI = new CglMenuItem("deleteMI",editMenu);
        deleteMI.addActionListener(this);

        findMI = new CglMenuItem("findMI",editMenu);
        findMI.addActionListener(this);

        gotoMI = new CglMenuItem("gotoMI",editMenu);
        gotoMI.addActionListener(this);

        // deselectAllMI is the guard in setEnabledItems, which then also touches the add, load,
        // save and toolbar items; the other menu and toolbar builders need to have run before it,
        // or by the time setEnabledItems is next called.
        deselectAllMI = new CglMenuItem("deselectAllMI",editMenu);
        deselectAllMI.addActionListener(this);
    }
    editMenu.addToParent(propMI); 
    editMenu.addToParent(permMI); 

    editMenu.addSeparator();
    editMenu.addToParent(copyMI); 
    editMenu.addToParent(pasteMI); 

    editMenu.addSeparator();
    editMenu.addToParent(editAnyMenu); 
    editMenu.addToParent(ancestorAclMI); 
    editMenu.addToParent(adoptMenu); 

    editMenu.addSeparator();
    editMenu.addToParent(deleteMI); 

    editMenu.addSeparator();
    editMenu.addToParent(findMI); 
    editMenu.addToParent(gotoMI); 

    editMenu.addSeparator();
    editMenu.addToParent(deselectAllMI); 

    editMenu.addSeparator();

  }

  ///////////////////////////////////////////////////////////////////
  // View Menu
  ///////////////////////////////////////////////////////////////////
  public void addViewMenuItems(CglMenu viewMenu)  {
    // View menu items are created once, guarded by loadGroupMI; the load and unload submenus each
    // have one entry per kind.
    if (loadGroupMI == null) {

      loadMenu = new CglMenu("loadMenu",this);
      loadPrincMI = new CglMenuItem("loadPrincMI",this);
      loadPrincMI.addActionListener(this);
      loadMenu.addToParent(loadPrincMI);
      loadGroupMI = new CglMenuItem("loadGroupMI",this);
      loadGroupMI.addActionListener(this);
      loadMenu.addToParent(loadGroupMI);
      loadOrgMI = new CglMenuItem("loadOrgMI",this);
      loadOrgMI.addActionListener(this);
      loadMenu.addToParent(loadOrgMI);

      unloadMenu = new CglMenu("unloadMenu",this);
      unloadPrincMI = new CglMenuItem("unloadPrincMI",this);
      unloadPrincMI.addActionListener(this);
      unloadMenu.addToParent(unloadPrincMI);
      unloadGroupMI = new CglMenuItem("unloadGroupMI",this);
      unloadGroupMI.addActionListener(this);
      unloadMenu.addToParent(unloadGroupMI);
      unloadOrgMI = new CglMenuItem("unloadOrgMI",this);
      unloadOrgMI.addActionListener(this);
      unloadMenu.addToParent(unloadOrgMI);
      // View Menu

        refreshMI = new CglMenuItem("refreshMI",viewMenu);
        refreshMI.addActionListener(this);

        iconViewCb = new CglCheckboxMenuItem("iconViewMI",this);
        iconViewCb.addItemListener(this);

        listViewCb = new CglCheckboxMenuItem("listViewMI",this);
        listViewCb.addItemListener(this);

        fieldViewCb = new CglCheckboxMenuItem("fieldViewMI",this);
        // The field view checkbox starts checked because fieldView is the initial current view.
        fieldViewCb.setState(true);
        fieldViewCb.addItemListener(this);
    }
    viewMenu.addToParent(iconViewCb);
    viewMenu.addToParent(listViewCb);
    viewMenu.addToParent(fieldViewCb);
    viewMenu.addSeparator();

    viewMenu.addToParent(loadMenu);
    viewMenu.addToParent(unloadMenu);

    viewMenu.addSeparator();
    viewMenu.addToParent(refreshMI);
  }
  
  //////////////////////////////////////////////////////////////////////
  // Object Menu
  //////////////////////////////////////////////////////////////////////
  public void addObjectMenuItems(CglMenu objectMenu) {
    // The add submenu offers organization, group, principal and schema creation, each wired to
    // this viewer.
    if (addMenu == null) {
      addMenu = new CglMenu("addMenu",this);
      addOrgMI = new CglMenuItem("addOrgMI",this);
      addMenu.addToParent(addOrgMI);
      addOrgMI.addActionListener(this);
      addGroupMI = new CglMenuItem("addGroupMI",this);
      addMenu.addToParent(addGroupMI);
      addGroupMI.addActionListener(this);
      addPrincMI = new CglMenuItem("addPrincMI",this);
      addMenu.addToParent(addPrincMI);
      addPrincMI.addActionListener(this);
      addSchemaMI = new CglMenuItem("addSchemaMI",this);
      addMenu.addToParent(addSchemaMI);
      addSchemaMI.addActionListener(this);
    }
    objectMenu.addToParent(addMenu);
  } 

  //////////////////////////////////////////////////////////////////////
  // Tools Menu
  //////////////////////////////////////////////////////////////////////
  public void addToolsMenuItems(CglMenu toolsMenu) {
    // Tool items open the cell info, keytab and status dialogs.
    if (keytabMI == null)  {
      keytabMI = new CglMenuItem("keytabMI",this);
      keytabMI.addActionListener(this);
      cellInfoMI = new CglMenuItem("cellInfoMI",this);
      cellInfoMI.addActionListener(this);
      dceStatusMI = new CglMenuItem("dceStatusMI",this);
      dceStatusMI.addActionListener(this);
    }
    toolsMenu.addToParent(cellInfoMI);
    toolsMenu.addToParent(keytabMI);
    toolsMenu.addToParent(dceStatusMI);

  } 

  ////////////////////////////////////////////////////////////////////
  // Options Menu - Preferences
  /////////////////////////////////////////////////////////////////////
  public void addOptionsMenuItems(CglMenu optionsMenu) {
    // The preferences item is created once and reused across menu rebuilds.
    if (userPrefsMI == null)  {
        userPrefsMI = new CglMenuItem("userPrefsMI",this);
        userPrefsMI.addActionListener(this);
    }
    optionsMenu.addToParent(userPrefsMI);
  }
  
  public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {
  }

  public void handleClose() {
  }  

  /***************************
   * ActionListener for menu items, toolbar buttons and popup items
   ***************************/

  public void actionPerformed(ActionEvent e) {
    // Dispatches by comparing the source to each stored component by identity; toolbar, menu and
    // popup versions of the same action call the same handler. The busy cursor brackets the whole
    // dispatch.
    CglConstants.busyCursor(true);
    Object source = e.getSource();

    if (source == loginTBB) 
      showLoginDialog();

    else if (source == printTBB) 
      handlePrint();
    
    else if (source == addTBB) 
      handleAdd();

    else if (source == propTBB) 
      handleEdit();

    else if (source == copyTBB) 
      handleCopy();
    
    else if (source == pasteTBB) 
      handlePaste();

    else if (source == refreshTBB) 
      handleUpdate();

    else if (source == searchTBB) 
      showSearchDialog();

    else if (source == gotoTBB) 
      showGotoDialog();

    else if (source == permTBB) 
      handleAcl();

    else if (source == deleteTBB) 
      handleDelete();

/* PopUp Menu items for Vbox */
    else if (source == popupPropMI || source == listPopupPropMI || source == propMI) 
      handleEdit();
    else if (source == popupPermMI || source == listPopupPermMI || source == permMI) 
      handleAcl();
    else if (source == ancestorAclMI) 
      handleAncestorAcl();
    else if (source == popupAddMI) 
      handleAdd();
    else if (source == popupDeleteMI || source == listPopupDeleteMI || source == deleteMI) 
      handleDelete();
    else if (source == listPopupSelectAllMI) {
      // Clearing the outline first matters because getSelectedItems prefers the outline selection,
      // so select-all would otherwise act on outline items.
      outlineBox.deselectAll();
      listBox.selectAll();
      setEnabledItems();
    }

/* Security Manager Menu items */
    else if (source == loginMI) 
      showLoginDialog();
    else if (source == logoutMI) 
      handleLogout();
    else if (source == copyMI) 
      handleCopy();
    else if (source == pasteMI) 
      handlePaste();
    else if (source == saveMI) 
      handleSaveLoaded();
    else if (source == restoreMI) 
      handleLoadSaved();
    else if (source == refreshMI) 
      handleUpdate();
    else if (source ==  findMI) 
      showSearchDialog();
    else if (source == gotoMI) 
      showGotoDialog();
    else if (source == editOrgMI) 
      showOrgEditDialog(true, false);
    else if (source == editGroupMI) 
      showGroupEditDialog(true, false);
    else if (source == editPrincMI) 
      showPrincEditDialog(true);
    else if (source == addOrgMI) 
      showOrgAddDialog();
    else if (source == addGroupMI) 
      showGroupAddDialog();
    else if (source == addPrincMI) 
      showPrincAddDialog();
    else if (source == addSchemaMI) 
      showSchemaAddDialog();
    else if (source == adoptPrincMI) 
      showPrincAdoptDialog();
    else if (source == adoptGroupMI) 
      showGroupAdoptDialog();
    else if (source == loadPrincMI) 
      showLoadDialog(LoadDialog.PRINCIPAL);
    else if (source == loadGroupMI) 
      showLoadDialog(LoadDialog.GROUP);
    else if (source == loadOrgMI) 
      showLoadDialog(LoadDialog.ORG);
    else if (source == unloadPrincMI) 
      unloadPrincipals();
    else if (source == unloadGroupMI) 
      unloadGroups();
    else if (source == unloadOrgMI) 
      unloadOrgs();

    else if (source == cellInfoMI) 
      showCellInfoDialog();

    else if (source == dceStatusMI) 
      showDceStatusMgr();

    else if (source == keytabMI) 
      showKeytabDialog();
    else if (source == userPrefsMI) 
      showUserPrefsDialog();
    else if (source == deselectAllMI) {
      handleDeselect();
    }
    else if (source == ancestorAclMI) {
      handleAncestorAcl();
    }

    // Handlers that set and clear the busy cursor themselves still end with this final reset.
    CglConstants.busyCursor(false);
  }

  //////////////////////////////////////////////////////////////////////////////
  //  IconView 
  //////////////////////////////////////////////////////////////////////////////
  void handleIcon() {
    // Sets the three checkboxes explicitly and swaps the view only when it differs, with display
    // deferred during the change.
    CglConstants.busyCursor(true);
    listBox.defer(true);
    fieldViewCb.setState(false);
    iconViewCb.setState(true);
    listViewCb.setState(false);
    // Setting the view again when it is already current is skipped.
    if (listBox.getCurrentView() != iconView)
      listBox.setCurrentView(iconView);
    listBox.defer(false);
    CglConstants.busyCursor(false);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // StringListView 
  ///////////////////////////////////////////////////////////////////////////////
  void handleList() {
    // Same as handleIcon but for the list view.
    CglConstants.busyCursor(true);
    listBox.defer(true);
    fieldViewCb.setState(false);
    iconViewCb.setState(false);
    listViewCb.setState(true);
    if (listBox.getCurrentView() != listView)
      listBox.setCurrentView(listView);
    listBox.defer(false);
    CglConstants.busyCursor(false);
  }

  ////////////////////////////////////////////////////////////////////////////////
  // FieldBoxView - fill in the detail info before switching
  ////////////////////////////////////////////////////////////////////////////////
  void handleDetail() {
    // Switching to field view needs account details that icon and list views skipped, since
    // createVItem only calls setInfo on principals in field view. Those details are loaded first,
    // then the view is changed; staying in field view only updates the checkboxes.
    CglConstants.busyCursor(true);
    listBox.defer(true);
    iconViewCb.setState(false);
    fieldViewCb.setState(true);
    listViewCb.setState(false);
    Vector sList = listBox.getSelectedItems(); 
    // The detail load runs only when coming from another view.
    if (isIconView() || isListView()) {
      // Set PrincItems displayed
      sList = listBox.getSelectedItems(); 
      showDetailInfo();
      sList = listBox.getSelectedItems(); 
      listBox.setCurrentView(fieldView);
    }
    listBox.defer(false);
    CglConstants.busyCursor(false);
  }

  void showDetailInfo() {
    // Fills in principal details for the open folder's cell and redisplays what was showing. It
    // returns early with no open folder or no registry list for the cell.
    SecurityItem item = (SecurityItem) outlineView.getOpenItem();
    if (item == null)
      return;

    // If we are not connected to this cell, return
    RgyPrincipalList rgyPrincList =  getRgyPrincList(item.getCellName());
    if (rgyPrincList == null)
      return;

    CglMessageContainer msgObj = new CglMessageContainer();
    Vector princsShowing = null;
    if (isPrincipalsShowing()) {
      // A shallow clone of the shown items is kept because the loads below may remove rows from
      // the list box; if principals were not showing the snapshot stays null and the final
      // showPrincItems call does nothing.
      princsShowing = (Vector) listBox.getItems().clone();
    }
    // The principal folder's data is loaded as well so those items have details when that folder
    // is opened later.
    Vector princs = (Vector) getPrincItem(item.getCellName()).getData();
    // Load the account info into the principal items 
    if (princs != null) {
      loadDetailInfo(rgyPrincList,princs,msgObj);
    }

    SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();
    // When an organization or group is open its member rows are separate objects from the folder
    // data, so they are loaded too.
    if (openItem != null && (openItem instanceof OrgItem || openItem instanceof GroupItem))
      loadDetailInfo(rgyPrincList,listBox.getItems(),msgObj);

    // Clear cached members for groups and orgs
    Vector childs = getOrgItem(item.getCellName()).getChildren();
    // Cached member lists for every organization and group in the cell are dropped, so the next
    // open reloads them with details.
    if (childs != null)
      for (int i=0;i<childs.size();i++)
        ((OrgItem)childs.elementAt(i)).members = null; 
    childs = getGroupItem(item.getCellName()).getChildren();
    if (childs != null)
      for (int i=0;i<childs.size();i++)
        ((GroupItem)childs.elementAt(i)).members = null; 

    // Set the list box to display the correct objects
    showPrincItems(princsShowing, true, true, openItem);

    // All failures from the detail loads are reported in one message box.
    if (msgObj.notEmpty()) {
      DceError.showError(this,msgObj);
    }
  }

  private void loadDetailInfo(RgyPrincipalList rgyPrincList, Vector princs,  CglMessageContainer msgObj) {
    // For each item without principal data the principal is fetched by name from the registry
    // list; otherwise the item's own data is reused. setInfo then fills the detail columns.
    PrincipalItem item;
    RgyPrincipal princ = null;
    SecRgyAcct account = null;
    String err;
    for (int i=0;i<princs.size();i++) {
      item = (PrincipalItem)princs.elementAt(i);
      // A non-null principal field means details were already fetched, which avoids a registry
      // lookup for that row.
      if (item.principal == null) {
        try {
          princ = (RgyPrincipal)rgyPrincList.index(item.getName());
        }
        catch(DceException e) {
          // If the principal no longer exists, tell the listeners to remove it
          if (e.getStatus() == 387063930L) {
            removeObject(item.getName(),ObjectCntl.PRINCIPAL,item.getCellName());
          }
          else {
            err = DceError.formatErrStr(this,"nextPrincErr",item.getName(),e);
            msgObj.addExceptionMessage(err,e);
          }
          // Failed lookups skip setInfo so the item keeps whatever display data it had.
          continue;
        }
      }
      else 
        princ = (RgyPrincipal)item.getData();
      item.setInfo(princ);
    }
  }

  // outlineView checkbox 
  public void itemStateChanged(ItemEvent e) {
    // Prevent multiple events on single click
    if (processingItem)
      return;
    // The flag makes any item event that arrives while a view switch is running return at once.
    processingItem = true;

    if (e.getSource() == iconViewCb ) {
      handleIcon(); 
    }
    else if (e.getSource() == listViewCb ) {
      handleList(); 
    }
    else if (e.getSource() == fieldViewCb ) {
      handleDetail(); 
    }

    // Reset after dispatch so the next user click is handled.
    processingItem = false;
  }

  // Set the enabled items for Edit Menu and toolbar based on selected item 
  public void viewBoxSelect(ViewBoxEvent e) {
    // With a single selection Multicell is switched to the item's cell. Selecting in one box
    // clears the other, which keeps at most one box with a selection for getSelectedItems and
    // setEnabledItems.
    Vector items = e.getViewBox().getSelectedItems();

    // Set the enabledItems - don't forget we have two toolbars and one menu
    if (items.size() == 1) {
      SecurityItem item = (SecurityItem) e.getViewBox().getSelectedItem();
      String cn  = item.getCellName();
      // Skips the switch when the cell is already the default.
      if (!cn.equals(Multicell.getDefaultCell()))
        Multicell.setCell(cn);
    }
    
    // Clearing the other box here is what makes outline and list selections mutually exclusive.
    if (e.getViewBox() == outlineBox)  {
      listBox.deselectAll();
    }
    else if (e.getViewBox() == listBox) {
      outlineBox.deselectAll();
    }
    setEnabledItems();
  }

  // Get the members of the item and set view to show members in list
  public void viewBoxAction(ViewBoxEvent e) {
    // Handles an action on an item: outline items show their contents, load them or open a dialog,
    // and list items open their edit dialog. The event is marked unsuccessful for policy, org
    // folder, group folder, replist and unrecognised items.
    CglConstants.busyCursor(true); 
    SecurityItem item = (SecurityItem) e.getItem();
    if (item != null) {
      String cn = item.getCellName();
      if (!cn.equals(Multicell.getDefaultCell()))
        Multicell.setCell(cn);
    }

    if (e.getViewBox() == outlineBox)  {
      // If item is Group, return the Members and don't display folder
      if (item instanceof GroupItem) {
        GroupItem gItem = (GroupItem) item;
        // With caching off the cached members are dropped and reloaded every time; with caching
        // on, a null or empty member list also triggers a load, otherwise the cached list is
        // shown.
        if (!UserPrefsDialog.cacheMembers) {
          gItem.members = null;
          load(LoadThread.GROUPMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
        }
        else {
          // An empty cached list is treated like no cache, so a group with no members is reloaded
          // on each action.
          if (gItem.members == null || gItem.members.size() == 0) {
            load(LoadThread.GROUPMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
          }
          else
            showPrincItems(gItem.members, true,true,item);
        }
      }
      // If item is Org, return the Members and don't display folder
      else if (item instanceof OrgItem) {
        OrgItem oItem = (OrgItem) item;
        if (!UserPrefsDialog.cacheMembers) {
          oItem.members = null;
          load(LoadThread.ORGMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
        }
        else {
          if (oItem.members == null || oItem.members.size() == 0) {
            load(LoadThread.ORGMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
          }
          else
            showPrincItems(oItem.members, true,true,item);
        }
      }
      // If Policy is selected, showPolicyDialog
      else if (isPolicyItem(item)) {
        showPolicyDialog();
        // The policy folder shows a dialog instead of contents.
        e.setSuccess(false);
      } 

      // If Organization folder and no subitems, run showLoadDialog
      else if (isOrgItem(item)) {
        // Org and group folders only prompt for a load when they have no children yet; either way
        // the action is marked unsuccessful.
        if (item.getChildren() == null || item.getChildren().size() == 0) {
          showLoadDialog(LoadDialog.ORG, item);
        }
        e.setSuccess(false);
      }

      // If Group folder and no subitems, run showLoadDialog
      else if (isGroupItem(item)) {
        if (item.getChildren() == null || item.getChildren().size() == 0) {
          showLoadDialog(LoadDialog.GROUP, item);
        }
        e.setSuccess(false);
      }

      // If Principal folder, load Principals into list 
      else if (isPrincItem(item)) {
        // An empty principal folder prompts for what to load; otherwise its data vector is shown.
        Vector children = (Vector)item.getData();
        if (children == null || children.size() == 0) {
          showLoadDialog(LoadDialog.PRINCIPAL, item);
        }
        else {
          showPrincItems(children, true,true,null); 
        }
      }

      // If Schema folder, show the schemas - load them if not cached
      else if (isSchemaItem(item)) {
        // Schemas follow the same cache rule as group members: reload when caching is off or the
        // cached vector is null or empty.
        if (!UserPrefsDialog.cacheMembers) {
          load(LoadThread.ALLSCHEMA,null,item,true,UserPrefsDialog.threadedLoading);
        }
        else {
          Vector s = ((Vector)item.getData());
          if (s == null || s.size() == 0) {
            load(LoadThread.ALLSCHEMA,null,item,true,UserPrefsDialog.threadedLoading);
          }
          else
            showSchemaItems(s, true); 
        }
      }
      // If Replist Folder is selected, run Replist dialog
      else if (isRepItem(item)) {
        showReplicaDialog();
        e.setSuccess(false);
      }
      // Otherwise cancel the event
      else 
        e.setSuccess(false);
    }

    // Correct dialog for item type 
    else if (e.getViewBox() == listBox)  {
      // In the list box a principal row opens the principal edit dialog and a schema row the
      // schema edit dialog, both acting on the current selection.
      if (item instanceof PrincipalItem) 
        showPrincEditDialog(false);
      else if (item instanceof SchemaItem) 
        showSchemaEditDialog();
    }

    CglConstants.busyCursor(false); 
  }

  public void viewBoxDelete(ViewBoxEvent e) {
    // Delete from either view box runs the same selection-driven deletion as the menu.
    handleDelete();
  }

  /***************************
   * OutlineViewListener
   ***************************/
  public void outlineGetChildren(ViewBoxEvent e) {
    // When an org or group folder is expanded with no children, the load dialog is offered instead
    // of showing an empty folder; other items are left to the outline.
    CglConstants.busyCursor(true); 
    SecurityItem item = (SecurityItem)e.getItem();
    if (item != null) {
      String cn = item.getCellName();
      if (!cn.equals(Multicell.getDefaultCell()))
        Multicell.setCell(cn);
    }

    if (e.getViewBox() == outlineBox)  {
      if (isGroupItem(item)) {
        if (item.getChildren() == null || item.getChildren().size() == 0) {
          showLoadDialog(LoadDialog.GROUP, item);
        }
      }
      else if (isOrgItem(item)) {
        if (item.getChildren() == null || item.getChildren().size() == 0) {
          showLoadDialog(LoadDialog.ORG, item);
        }
      }
    }
    CglConstants.busyCursor(false); 
  }

  public void outlineGetDescendents(ViewBoxEvent e) {
  }

  public void outlineChangeFilter(ViewBoxEvent e) {
  }


  /***************************
   *  Selection Management 
   ***************************/

  public Vector getSelectedItems() {
    // The outline selection wins; the list box selection is used only when nothing is selected in
    // the outline.
    Vector items = outlineBox.getSelectedItems();
    if (items == null || items.size() == 0) {
      items = listBox.getSelectedItems();
    }
    return items;
  }

  // Return selected groups
  public Vector getSelectedGroups() {
    // Only outline items that are GroupItem instances count; the group folder is a plain
    // SecurityItem and is skipped. The result is never null, possibly empty; getSelectedOrgs works
    // the same way for OrgItem.
    Vector items =  outlineBox.getSelectedItems();
    Vector g_items = new Vector();
    ViewBoxItem item = null;
    for (int i=0;i< items.size();i++) {
      if (items.elementAt(i) instanceof GroupItem) {
        g_items.addElement(items.elementAt(i));
      }
    }
    return g_items;
  }

  // Return selected orgs
  public Vector getSelectedOrgs() {
    Vector items =  outlineBox.getSelectedItems();
    Vector o_items = new Vector();
    ViewBoxItem item = null;
    for (int i=0;i< items.size();i++) {
      if (items.elementAt(i) instanceof OrgItem) {
        o_items.addElement(items.elementAt(i));
      }
    }
    return o_items;
  }

  public Vector getSelectedPrincipals() {
    // Returns null both when principal columns are not showing and when none is selected, so
    // callers test for null rather than size.
    if (!isPrincipalsShowing()) {
      return null;
    }
    Vector v = listBox.getSelectedItems();
    if (v.size() == 0)
      return null;
    return v;
  }

  public Vector getSelectedSchemas() {
    // Same null convention as getSelectedPrincipals, keyed on schema columns.
    if (isSchemaColumns()) {
      Vector v = listBox.getSelectedItems();
      if (v.size() == 0)
        return null;
      return v;
    }
    else
      return null;
  }

  public String getEncodingString(int encoding) {
    // Maps encoding codes 0 to 10 to resource strings; any other value yields the empty string.
    String ret = "";
    switch(encoding) {
      case 0 : ret = ResourceFile.getString(ancestors,"encodingTypeAny");
               break;
      case 1 : ret = ResourceFile.getString(ancestors,"encodingTypeVoid");
               break;
      case 2 : ret = ResourceFile.getString(ancestors,"encodingTypeInteger");
               break;
      case 3 : ret = ResourceFile.getString(ancestors,"encodingTypePrintstring");
               break;
      case 4 : ret = ResourceFile.getString(ancestors,"encodingTypePrintstringArray");
               break;
      case 5 : ret = ResourceFile.getString(ancestors,"encodingTypeBytes");
               break;
      case 6 : ret = ResourceFile.getString(ancestors,"encodingTypeConfBytes");
               break;
      case 7 : ret = ResourceFile.getString(ancestors,"encodingTypeI18N");
               break;
      case 8 : ret = ResourceFile.getString(ancestors,"encodingTypeUuid");
               break;
      case 9 : ret = ResourceFile.getString(ancestors,"encodingTypeAttrSet");
               break;
      case 10 : ret = ResourceFile.getString(ancestors,"encodingTypeBinding");
               break;
    }
    return ret;
  }

  public boolean checkCurrentThread() {
    // Returns true when the caller should abandon its load. With no load running it returns false
    // without asking; confirming stops the running load and lets the new one proceed.
    if (currentThread == null)
      return false;
    int response = 0;
    String title = ResourceFile.getString(ancestors,"continueNewThreadTitle");
    String msg =   ResourceFile.getString(ancestors,"continueNewThreadMsg");
    response = CglYesNoDialog.getSimpleYesNo(this,title,msg);
    // Any answer other than YES_TO_ONE keeps the running load.
    if (response == CglYesNoDialog.YES_TO_ONE){  
      handleStop();
      currentThread = null;
      return false;
    }
    // Cancel
    else {
      return true;
    }
  }

  /**************************
   *  Load Items
   **************************/

  public void load(int loadType, String[] loadNames, SecurityItem item, boolean checkForThreads, boolean threaded) {

    // Member loads (GROUPMEMBERS, ORGMEMBERS) pass the item's own name in a two-slot array. Slot 0
    // holds a group name and slot 1 an org name, and the other slot stays null.
    if (loadType == LoadThread.GROUPMEMBERS || 
        loadType == LoadThread.ORGMEMBERS) {
      loadNames = new String[2];
      if (loadType == LoadThread.GROUPMEMBERS)
        loadNames[LoadThread.GROUPINDEX] = item.getName();
      else
        loadNames[LoadThread.ORGINDEX] = item.getName();
    } 

    // The replace prompt appears only for threaded loads that ask for the check; unthreaded loads
    // replace currentThread without asking.
    if (threaded) {
      if (checkForThreads) {
        if (checkCurrentThread()) 
          return;
      }
    }

    // The item shows busy until threadDone clears the flag.
    item.setBusy(true);
    // Requires techMgr for its status bar; the registry comes from the item's cell and this viewer
    // receives the callbacks.
    currentThread = new LoadThread(techMgr.getStatusBar(),getSecRgy( item.getCellName()), this, item );
    currentThread.setThreaded(threaded);
    techMgr.getStatusBar().setActiveThread(currentThread);
    currentThread.load(loadType, loadNames);
  }

  public void unloadPrincipals() {
    // Removes the selected principals from the list box and from their cell's principal folder
    // data; nothing is removed from the registry. The cell comes from the first selected item.
    CglConstants.busyCursor(true); 
    listBox.defer(true);

    Vector selectedPrincs = getSelectedPrincipals();
    if (selectedPrincs == null)
      return;
    listBox.removeItems(selectedPrincs);
    SecurityItem item = (SecurityItem)selectedPrincs.elementAt(0);
    // Principals are removed from the folder data by identity, so only the same objects that were
    // displayed are dropped.
    Vector loadedPrincs = (Vector)getPrincItem(item.getCellName()).getData();

    for (int i=0;i<selectedPrincs.size();i++) {
      SecurityItem selectedItem = (SecurityItem)selectedPrincs.elementAt(i);
      loadedPrincs.removeElement(selectedItem);
    }
    listBox.defer(false);
    CglConstants.busyCursor(false); 
  }

  public void unloadGroups() {
    // Removes the selected groups from the outline only, and clears the list when the open item is
    // among them so no rows of a removed group remain.
    CglConstants.busyCursor(true); 

    // Determine if we are unloading the openItem
    boolean isOpenItem = false;
    SecurityItem item;
    SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();
    Vector items = getSelectedGroups();
    for (int i=0;i<items.size();i++) {
      item = (SecurityItem)items.elementAt(i);
      if (item == openItem) {
        isOpenItem = true;
        break;
      }
    }
    
    // The open-item check runs before removal because the items are gone from the outline
    // afterwards.
    outlineBox.removeItems(items);
    if (isOpenItem)
      clearList();
    CglConstants.busyCursor(false); 
  }

  public void unloadOrgs() {
    // Same as unloadGroups, for the selected organizations.
    CglConstants.busyCursor(true); 

    // Determine if we are unloading the openItem
    boolean isOpenItem = false;
    SecurityItem item;
    SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();
    Vector items = getSelectedOrgs();
    for (int i=0;i<items.size();i++) {
      item = (SecurityItem)items.elementAt(i);
      if (item == openItem) {
        isOpenItem = true;
        break;
      }
    }
    
    outlineBox.removeItems(items);
    if (isOpenItem)
      clearList();
    CglConstants.busyCursor(false); 
  }

  /********************************************
   * Save/Restore Items
   ********************************************/
  
  private void handleSaveLoaded() {
    // Writes one state file per loaded cell holding the names of loaded principals, organizations
    // and groups, plus the open folder and its listed items, by Java serialization with
    // ObjectOutputStream, so SaveLoadInfo must be serializable.
    CglConstants.busyCursor(true);
    SecurityItem sItem;
    String str;
    File f;
    FileOutputStream ostream = null; 
    ObjectOutputStream p = null; 
    SecurityItem item;
    String errName;
    String fileName2 = ".secItems";
    Vector items;

    // Iterate through the cellItems and handle each one separately - one stateInfo file for each cell 
    for (int i=0;i<cellItems.size();i++) {
      sItem = (SecurityItem) cellItems.elementAt(i);
      // Get the cellName and use it to create the filename 
      str = sItem.getCellName().substring(5,sItem.getCellName().length());  
      // The file name is ".secItems" followed by the cell name without its first five characters;
      // a 12-character cell name contributes its last 7 characters. Cell names must therefore have
      // at least five characters, and handleLoadSaved must derive names the same way.
      f = new File(TechMgr.defaultDir,fileName2+str);
      // A fresh info object per cell keeps each file limited to that cell's items.
      SaveLoadInfo loadInfo = new SaveLoadInfo();

      // Add the Principal Names to list
      items = (Vector)getPrincItem(sItem.getCellName()).getData();
      // Principal names come from the folder's data vector, organization and group names from the
      // folder children.
      for (int j=0;j< items.size();j++) {
        item = (SecurityItem)items.elementAt(j);
        loadInfo.principals.addElement(item.getName());
      }

      // Add the Org Names to list
      items = getOrgItem(sItem.getCellName()).getChildren();
      if (items != null) {
        for (int j=0;j< items.size();j++) {
          item = (SecurityItem)items.elementAt(j);
          loadInfo.orgs.addElement(item.getName());
        }
      }

      // Add the Group Names to list
      items = getGroupItem(sItem.getCellName()).getChildren();
      if (items != null) {
        for (int j=0;j< items.size();j++) {
          item = (SecurityItem)items.elementAt(j);
          loadInfo.groups.addElement(item.getName());
        }
      }

      // Add the openItem information to loadInfo
      item = (SecurityItem)outlineView.getOpenItem();

      // openItemType stays NONE unless the open item belongs to this cell and matches one of the
      // four folder checks; only then are the names currently in the list box saved as openItems.
      loadInfo.openItemType = SaveLoadInfo.NONE;
      if (item != null && item.getCellName().equals(sItem.getCellName())) {
        loadInfo.openItemName = item.getName();
        if (isOrgItem(item))
          loadInfo.openItemType = SaveLoadInfo.ORG;
        else if (isGroupItem(item))
          loadInfo.openItemType = SaveLoadInfo.GROUP;
        else if (isSchemaItem(item))
          loadInfo.openItemType = SaveLoadInfo.SCHEMAITEM;
        else if (isPrincItem(item))
          loadInfo.openItemType = SaveLoadInfo.PRINCITEM;

        if (loadInfo.openItemType != SaveLoadInfo.NONE) {
          // The list box contents at save time are recorded, which may be principals or schemas
          // depending on the open folder.
          items = listBox.getItems();
          for (int j=0;j< items.size();j++) {
            item = (SecurityItem)items.elementAt(j);
            loadInfo.openItems.addElement(item.getName());
          }
        }
      }

      // errName is advanced before each step so the message names the step that failed; for
      // example a failure creating the ObjectOutputStream reports "objectOutputErr".
      errName = null;
      try {
        errName = "fileOpenErr";
        ostream = new FileOutputStream(f);
        errName = "objectOutputErr";
        p = new ObjectOutputStream(ostream);

        errName = "writeObjectErr";
        p.writeObject(loadInfo);
        p.flush();
        ostream.close();
      }
      catch(IOException e) {
        // A failure for one cell is reported and the loop moves on to the next cell.
        DceError.showError(this,errName,f.getPath(),e);
      }
    }
    CglConstants.busyCursor(false);
  }

  private void handleLoadSaved() {
    // Reads back each cell's state file, if present, and rebuilds the loaded items. Icon and list
    // views restore names only through loadIconItems, while field view runs registry loads through
    // loadDetailItems.
    CglConstants.busyCursor(true);
    SecurityItem sItem;
    String str;
    PrincipalInfo pInfo = null;
    File f;
    FileInputStream stream = null; 
    SaveLoadInfo loadInfo; 
    ObjectInputStream p = null; 
    String fileName;
    String fileName2 = ".secItems";


    // Iterate through the cell items and handle each one separately
    //   use cellName to create filename and fill the InfoList if file exists
    for (int i=0;i<cellItems.size();i++) {
      sItem = (SecurityItem) cellItems.elementAt(i);

      // Get the cellName and use it to create the filename 
      str = sItem.getCellName().substring(5,sItem.getCellName().length());  
      // The file name is derived exactly as in handleSaveLoaded so both methods address the same
      // file.
      fileName =  TechMgr.defaultDir.getPath()+File.separator+fileName2+str;
      f = new File(fileName);

      // Cells without a saved file are skipped silently.
      if (f.exists()) {
        // The default cell is switched to this cell before its items are restored.
        if (!sItem.getCellName().equals(Multicell.getDefaultCell()))
          Multicell.setCell(sItem.getCellName());
        try {
          stream = new FileInputStream(fileName);
        }
        catch(FileNotFoundException e) {
          CglMessageContainer msgObj = new CglMessageContainer();
          String err = DceError.formatPErrStr(this,"openStateFileErr",fileName,null,e);
          msgObj.addExceptionMessage(err,e);
          DceError.showError(this,msgObj);
          CglConstants.busyCursor(false);
          // A file that cannot be opened affects only this cell; the loop continues.
          continue;
        }
        try {
          p = new ObjectInputStream(stream);
        }
        catch(StreamCorruptedException e) {
          DceError.showError(this,"notClassErr",fileName,e);
          CglConstants.busyCursor(false);
          // Stream and class format errors end the whole restore, so the remaining cells are not
          // processed.
          return;
        }
        catch(IOException e) {
          DceError.showError(this,"io2Err",fileName,e);
          CglConstants.busyCursor(false);
          return;
        }

        try {
          // The object read must be a SaveLoadInfo; any other class gives a ClassCastException at
          // this cast.
          loadInfo = (SaveLoadInfo) p.readObject();
        }
        catch(IOException e) {
          DceError.showError(this,"classFormatErr",fileName,e);
          CglConstants.busyCursor(false);
          return;
        } 
        catch(ClassNotFoundException x) { 
          DceError.showError(this,"notTemplateClassErr",fileName,x);
          CglConstants.busyCursor(false);
          return;
        }
        try {
          stream.close();
        } 
        catch(IOException e) { 
        }
        
        // Icon and list views both take the name-only path.
        if (iconViewCb.getState()) {
          loadIconItems(loadInfo, sItem.getCellName());
        }
        else if (listViewCb.getState()) {
          loadIconItems(loadInfo, sItem.getCellName());
        }

        else {
          loadDetailItems(loadInfo, sItem.getCellName());
        }
      }
    }
    CglConstants.busyCursor(false);
  }
    
  /**
   * Adds organizations and groups that are not yet children, then restores the open folder by
   * starting member or schema loads, and finally loads the saved principals by name from the
   * registry.
   */
  private void loadDetailItems(SaveLoadInfo loadInfo, String cellName) { 
    String name; 
    SecurityItem item;

    for (int i=0;i<loadInfo.orgs.size();i++) {
      name = (String) loadInfo.orgs.elementAt(i);
      item = lookForItem(getOrgItem(cellName).getChildren(),name);
      if (item == null) {
        outlineBox.addChild(getOrgItem(cellName), createVItem(name,ObjectCntl.ORG,cellName)); 
        outlineBox.showChildren(getOrgItem(cellName)); 
      }
    }
    for (int i=0;i<loadInfo.groups.size();i++) {
      name = (String) loadInfo.groups.elementAt(i);
      item = lookForItem(getGroupItem(cellName).getChildren(),name);
      if (item == null) {
        outlineBox.addChild(getGroupItem(cellName), createVItem(name,ObjectCntl.GROUP,cellName)); 
        outlineBox.showChildren(getGroupItem(cellName));
      }
    }

    // Restore the open Item 
    if (loadInfo.openItemType != SaveLoadInfo.NONE) {
      // Org and group open items are found by name among the folder children and their members
      // loaded before the folder is opened.
      if (loadInfo.openItemType == SaveLoadInfo.ORG) {
        item = lookForItem(getOrgItem(cellName).getChildren(),loadInfo.openItemName);
        if (item != null) {
          load(LoadThread.ORGMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
          if (!item.getFolderOpen())
            outlineView.changeOpenState(item);
        }
      }
      else if (loadInfo.openItemType == SaveLoadInfo.GROUP) {
        item = lookForItem(getGroupItem(cellName).getChildren(),loadInfo.openItemName);
        if (item != null) {
          load(LoadThread.GROUPMEMBERS,null,item,true,UserPrefsDialog.threadedLoading);
          if (!item.getFolderOpen())
            outlineView.changeOpenState(item);
        }
      }
      else if (loadInfo.openItemType == SaveLoadInfo.PRINCITEM) {
        if (!getPrincItem(cellName).getFolderOpen())
          outlineView.changeOpenState(getPrincItem(cellName));
      }
      else if (loadInfo.openItemType == SaveLoadInfo.SCHEMAITEM) {
        if (!getSchemaItem(cellName).getFolderOpen())
          outlineView.changeOpenState(getSchemaItem(cellName));
        // Load the schemas
        load(LoadThread.ALLSCHEMA,null,getSchemaItem(cellName),true,UserPrefsDialog.threadedLoading);
      }
    }

    // Load Principals if any
    if (loadInfo.principals.size() > 0) {
      // The saved names are copied into an array sized to the list, for example two names give a
      // two-element array for the PRINCIPALLIST load.
      String[] princes = new String[loadInfo.principals.size()];
      loadInfo.principals.copyInto(princes);
      // Principals restore through a PRINCIPALLIST load. objectFound merges them into the
      // principal folder's data instead of the thread's result list.
      load(LoadThread.PRINCIPALLIST,princes,getPrincItem(cellName),true,UserPrefsDialog.threadedLoading);
    }
  }

  /**
   * Rebuilds items from names alone, without registry calls: missing organizations, groups and
   * principals are created, and the open folder's list is refilled from the saved openItems names
   * rather than loaded members.
   */
  private void loadIconItems(SaveLoadInfo loadInfo, String cellName) { 
    String name; 
    SecurityItem item;

    // Create the Org Objects that aren't already in Vector
    for (int i=0;i<loadInfo.orgs.size();i++) {
      name = (String) loadInfo.orgs.elementAt(i);
      item = lookForItem(getOrgItem(cellName).getChildren(),name);
      if (item == null) {
        outlineBox.addChild(getOrgItem(cellName), createVItem(name,ObjectCntl.ORG,cellName)); 
        outlineBox.showChildren(getOrgItem(cellName));
      }
    }
    // Create the Group Objects 
    for (int i=0;i<loadInfo.groups.size();i++) {
      name = (String) loadInfo.groups.elementAt(i);
      item = lookForItem(getGroupItem(cellName).getChildren(),name);
      if (item == null) {
        outlineBox.addChild(getGroupItem(cellName), createVItem(name,ObjectCntl.GROUP,cellName)); 
        outlineBox.showChildren(getGroupItem(cellName));
      }
    }

    // Create the Principal Objects 
    Vector pItems = (Vector)getPrincItem(cellName).getData();
    // Principals whose names already appear in the folder data are not added again.
    for (int i=0;i<loadInfo.principals.size();i++) {
      name = (String) loadInfo.principals.elementAt(i);
      item = lookForItem(pItems, name);
      if (item == null) 
        pItems.addElement(createVItem(name,ObjectCntl.PRINCIPAL,cellName));
    }

    // Restore the open Item 
    if (loadInfo.openItemType != SaveLoadInfo.NONE) {
      // Collects the placeholder rows for the restored list box content.
      Vector items = new Vector(); 
      if (loadInfo.openItemType == SaveLoadInfo.PRINCITEM) {
        if (!getPrincItem(cellName).getFolderOpen())
          outlineView.changeOpenState(getPrincItem(cellName));
        showPrincItems((Vector)getPrincItem(cellName).getData(), true,true,null); 
      }
      else if (loadInfo.openItemType == SaveLoadInfo.SCHEMAITEM) {
        // Schema rows are recreated from the saved names and shown under schema columns.
        for (int i=0;i<loadInfo.openItems.size();i++) {
          name = (String) loadInfo.openItems.elementAt(i);
          items.addElement(createVItem(name,ObjectCntl.SCHEMA,cellName));
        }
        if (!getSchemaItem(cellName).getFolderOpen())
          outlineView.changeOpenState(getSchemaItem(cellName));
        showSchemaItems(items, true);
      }
      else {
        SecurityItem openItem = null;
        if (loadInfo.openItemType == SaveLoadInfo.ORG) {
          openItem = lookForItem(getOrgItem(cellName).getChildren(),loadInfo.openItemName);
          if (openItem != null && !openItem.getFolderOpen())
            outlineView.changeOpenState(openItem);
        }
        else if (loadInfo.openItemType == SaveLoadInfo.GROUP) {
          openItem = lookForItem(getGroupItem(cellName).getChildren(),loadInfo.openItemName);
          if (openItem != null && !openItem.getFolderOpen())
            outlineView.changeOpenState(openItem);
        }

        // Load the Principal List into openItem
        for (int i=0;i<loadInfo.openItems.size();i++) {
          // For an open organization or group, the saved member names become placeholder principal
          // rows shown with that item's label.
          name = (String) loadInfo.openItems.elementAt(i);
          items.addElement(createVItem(name,ObjectCntl.PRINCIPAL,cellName));
        }
        showPrincItems(items, true,true,openItem);
      }
    }
  }

  /**************************
   * Create Item and add to List 
   **************************/
  
  public SecurityItem createVItem(String name, int type, String cellName) {
    // Types other than PRINCIPAL, GROUP, ORG and SCHEMA return null.
    SecurityItem item = null;
    // Principal and schema items get field, icon and list representations for the list box; group
    // and organization items get outline representations with open and closed icons and the busy
    // image.
    if (type == ObjectCntl.PRINCIPAL) {
      item = new PrincipalItem(name,cellName);
      fieldView.createFieldItem(item);
      iconView.createIconItem(item, userImage,name);
      listView.createListItem(item, userImage,name);
    }

    else if (type == ObjectCntl.GROUP) {
      item = new GroupItem(name,cellName);
      item.setBusyImage(busyImage);
      outlineView.createOutlineItem(item, groupOpenImage, groupClosedImage, name);
    }

    else if (type == ObjectCntl.ORG) {
      item = new OrgItem(name,cellName);
      item.setBusyImage(busyImage);
      outlineView.createOutlineItem(item, orgOpenImage, orgClosedImage, name);
    }

    else if (type == ObjectCntl.SCHEMA){ 
      item = new SchemaItem(name,cellName);
      fieldView.createFieldItem(item);
      iconView.createIconItem(item, schemaImage,name);
      listView.createListItem(item, schemaImage,name);
    }

    return item;
  }

  public SecurityItem createVItem(Object obj, String cellName) {
    // Wraps a registry object in the matching item and gives it its view representations; any
    // other object returns null.
    SecurityItem item = null;
    if (obj instanceof RgyPrincipal) {
        // Principal details are filled only in field view; icon and list views skip setInfo, and
        // handleDetail fills details in when switching back.
        if (isIconView() || isListView()) {
        item = new PrincipalItem((RgyPrincipal)obj,cellName);
        }
        else {
          item = new PrincipalItem((RgyPrincipal)obj,cellName);
          ((PrincipalItem)item).setInfo((RgyPrincipal)obj);
        }
        fieldView.createFieldItem(item);
        iconView.createIconItem(item, userImage,((RgyPrincipal)obj).getName());
        listView.createListItem(item, userImage,((RgyPrincipal)obj).getName());
    }
    else if (obj instanceof RgyGroup) {
      item = new GroupItem((RgyGroup)obj,cellName);
      item.setBusyImage(busyImage);
      outlineView.createOutlineItem(item, groupOpenImage, groupClosedImage, ((RgyGroup)obj).getName());
    }
    else if (obj instanceof RgyOrganization) {
      item = new OrgItem((RgyOrganization)obj,cellName);
      item.setBusyImage(busyImage);
      outlineView.createOutlineItem(item, orgOpenImage, orgClosedImage, ((RgyOrganization)obj).getName());
    }
    else if (obj instanceof SecAttrSchemaEntry){ 
      SecAttrSchemaEntry e = (SecAttrSchemaEntry)obj;
      // A schema item is labelled with the text for its encoding from getEncodingString.
      item = new SchemaItem(getEncodingString(e.getEncoding()),e,cellName);
      fieldView.createFieldItem(item);
      iconView.createIconItem(item, schemaImage,e.getName());
      listView.createListItem(item, schemaImage,e.getName());
    }
    return item;
  }

  /***************************
   * Set Enability for UI Items 
   ***************************/

  // Determine what is selected and show items that act on the selection
  public void setEnabledItems() {

    // Does nothing until the edit menu has been built, since deselectAllMI is created there.
    if (deselectAllMI == null)
      return;

    boolean orgSelected, groupSelected, principalSelected, schemaSelected, ancestorSelected;
    orgSelected = groupSelected = principalSelected = schemaSelected = ancestorSelected = false; 
    boolean diffCellSel = false;
    boolean cellItemSel = false;
    boolean orgItemSel = false;
    boolean groupItemSel = false;
    boolean princItemSel = false;
    boolean policyItemSel = false;
    boolean schemaItemSel = false;
    boolean replistItemSel = false;
    boolean unloadPrincs = false;
    boolean unloadGroups = false;
    boolean unloadOrgs = false;
    boolean pasteSel = false;
    boolean searchOk = false;

    // The outline selection is evaluated first; list selections count only when the outline has
    // none, mirroring getSelectedItems.
    Vector sOutline = outlineBox.getSelectedItems();
    Vector iOutline = outlineBox.getItems();
    Vector sList = listBox.getSelectedItems();
    SecurityItem item;
    String cName="";

    // Set booleans based on what is selected in VBox
    if (sOutline.size() > 0) {
      cName = ((SecurityItem)sOutline.elementAt(0)).getCellName();
      for (int i=0;i<sOutline.size();i++){
        item = (SecurityItem)sOutline.elementAt(i);
        if (!diffCellSel && !cName.equals(item.getCellName())) 
          diffCellSel = true;

        // Classification takes the first matching check per item, with folder identity checks
        // before type checks, so a folder and its children set different flags.
        if (isCellItem(item)) 
          cellItemSel = true;
        else if (isOrgItem(item)) 
          orgItemSel = true;
        else if (isGroupItem(item)) 
          groupItemSel = true;
        else if (isPrincItem(item)) 
          princItemSel = true;
        else if (isPolicyItem(item)) 
          policyItemSel = true;
        else if (isSchemaItem(item)) 
          schemaItemSel = true;
        else if (isRepItem(item))
          replistItemSel = true;
        else if (item instanceof OrgItem) 
          orgSelected = true;
        else if (item instanceof GroupItem) 
          groupSelected = true;
        else if (item instanceof PrincipalItem) 
          principalSelected = true;

        // A slash in the item's name marks it as having ancestors, which enables the ancestor ACL
        // item.
        if (item.getName().indexOf("/") != -1)
          ancestorSelected = true;
      }
      // Can paste if something is in buffer and domain matches
      if (!diffCellSel && pasteBuffer != null && pasteBuffer.size() != 0) {
        // Paste needs the buffer's first item in the same cell as the outline selection.
        item = (SecurityItem)pasteBuffer.elementAt(0);
        if (cName.equals(item.getCellName())) 
          pasteSel = true;
      }
    }
    // Set booleans based on what is selected in Field Box or List
    else if (sList.size() > 0) {
      schemaSelected  = isSchemaColumns();
      principalSelected = isPrincipalsShowing();
      for (int i=0;i< sList.size();i++){
        item = (SecurityItem)sList.elementAt(i);
        if (item.getName().indexOf("/") != -1)
          ancestorSelected = true;
      }
    }

    // Set MenuItem enabling 
    // 1)  Allow access to the basics as soon as something is in Outline Item VBox 
    if (iOutline.size() == 0) {
      // With an empty outline no cell is loaded, so the basic actions are disabled.
      addMenu.setEnabled(false);
      adoptMenu.setEnabled(false);
      editAnyMenu.setEnabled(false);
      loadMenu.setEnabled(false);
      unloadMenu.setEnabled(false);
      gotoMI.setEnabled(false);
      gotoTBB.setEnabled(false);
      saveMI.setEnabled(false);
      restoreMI.setEnabled(false);
      logoutMI.setEnabled(false);
      findMI.setEnabled(false);
      searchTBB.setEnabled(false);
    }
    else {
      addMenu.setEnabled(true);
      adoptMenu.setEnabled(true);
      editAnyMenu.setEnabled(true);
      loadMenu.setEnabled(true);
      unloadMenu.setEnabled(true);
      gotoMI.setEnabled(true);
      gotoTBB.setEnabled(true);
      saveMI.setEnabled(true);
      restoreMI.setEnabled(true);
      findMI.setEnabled(true);
      searchTBB.setEnabled(true);
    }

    // 2) Logout
    logoutMI.setEnabled(cellItemSel);

    // 3) DeselectAll
    boolean enable = false;
    // Deselect is offered when anything classified is selected in the outline, or a principal row
    // in the list.
    enable = cellItemSel || orgItemSel || groupItemSel || princItemSel ||
                  orgSelected || groupSelected || principalSelected || 
                   policyItemSel || schemaItemSel || replistItemSel;
    deselectAllMI.setEnabled(enable);

    // 4) AncestorAcl
    ancestorAclMI.setEnabled(ancestorSelected & !diffCellSel);

    // 5) Permissions
    enable = (cellItemSel || orgItemSel || groupItemSel || princItemSel 
                  || orgSelected || groupSelected || principalSelected 
                    || policyItemSel || schemaItemSel || replistItemSel) & !diffCellSel;
    // Permissions need a classified selection within one cell; the outline popup version excludes
    // list-only kinds, while the list popup version follows principal or schema rows.
    permMI.setEnabled(enable);
    permTBB.setEnabled(enable);
    // The outline popup only acts on outline items, so principal and schema list selections
    // disable it.
    popupPermMI.setEnabled(enable && !principalSelected && !schemaSelected);
    listPopupPermMI.setEnabled(schemaSelected | principalSelected);

    // 6) Refresh 
    enable = (orgSelected | groupSelected | principalSelected | schemaSelected) & !diffCellSel;
    // Refresh covers organizations, groups, principal rows and schema rows within one cell,
    // matching the four passes of handleUpdate.
    refreshMI.setEnabled(enable);
    refreshTBB.setEnabled(enable);

    // 7) Add
    enable = orgItemSel | groupItemSel | princItemSel | schemaItemSel ||
                groupSelected || orgSelected; 
    // Add needs exactly one outline item in one cell, since handleAdd works on getSelectedItem.
    enable &= (sOutline.size() == 1) & !diffCellSel;
    addTBB.setEnabled(enable);
    popupAddMI.setEnabled(enable);

    // 8) Properties 
    enable = (orgSelected ^ groupSelected ^ policyItemSel ^ principalSelected ^ schemaSelected ^ replistItemSel) & 
                     !(cellItemSel | schemaItemSel) & !diffCellSel;
    // The XOR chain gives true when exactly one of the flags is set and false when two are; with
    // three set it is true again, since XOR tracks an odd count.
    propTBB.setEnabled(enable);
    propMI.setEnabled(enable);
    popupPropMI.setEnabled(enable && !principalSelected && !schemaSelected);
    listPopupPropMI.setEnabled(principalSelected || schemaSelected);

    // 9) Copy 
    copyTBB.setEnabled(principalSelected);
    copyMI.setEnabled(principalSelected);

    // 10) Paste 
    enable = (pasteBuffer != null && pasteBuffer.size() > 0) 
               && ((groupSelected || orgSelected || princItemSel)
                   && sOutline.size() == 1) & pasteSel;
    // Paste needs a non-empty buffer, exactly one selected group, organization or principal
    // folder, and a matching cell.
    pasteTBB.setEnabled(enable);
    pasteMI.setEnabled(enable);

    // 11) Delete 
    enable = (orgSelected ^ groupSelected ^ principalSelected ^ schemaSelected) &
                 !(cellItemSel | orgItemSel | groupItemSel |princItemSel | policyItemSel | 
                                           schemaItemSel) & !diffCellSel;
    // Delete needs one kind of child item or row with no folder selected and all items in one
    // cell.
    deleteTBB.setEnabled(enable);
    deleteMI.setEnabled(enable);
    popupDeleteMI.setEnabled(enable && !principalSelected && !schemaSelected);
    listPopupDeleteMI.setEnabled(principalSelected || schemaSelected);

    // 12) Unload Principals  (don't forget that Group has a Members Folder for a Principal List)
    enable = principalSelected && isPrincItem((SecurityItem) outlineView.getOpenItem());
    // Unloading principals is offered only while the principal folder is the open item; a null
    // open item fails isPrincItem.
    unloadPrincMI.setEnabled(enable & !diffCellSel);
    unloadGroupMI.setEnabled(groupSelected & !diffCellSel);
    unloadOrgMI.setEnabled(orgSelected& !diffCellSel);

  }

  public void objectAdded (Object item, String cellName) {
    // A new principal is wrapped and appended to its cell's principal folder data, and shown in
    // the list only when the open folder is that folder or a group or organization the principal
    // belongs to. A failed membership check simply leaves it out of the list.
    if (item instanceof RgyPrincipal) {
      SecurityItem openItem = (SecurityItem)outlineView.getOpenItem();
      if (openItem == null || !openItem.getCellName().equals(cellName))
        return;

      // If openItem is the Principal Folder or Member Folder, show it in listBox
      RgyPrincipal princ = (RgyPrincipal) item;
      // showItem starts false, so a membership check that throws leaves the row out of the list.
      boolean showItem = false;
      try {
        if (isGroupItem (openItem) ) {
          if (princ.isGroupMember( openItem.getName() ))
            showItem = true;
        }
        else if (isOrgItem(openItem)) {
          if (princ.isOrgMember( openItem.getName() ))
            showItem = true;
        }
        // We are viewing the Principal Folder - add item to vboxItem
        else if (isPrincItem (openItem) ) {
          showItem = true;
        }
      }
      // If the membership check fails, the item is not shown
      catch(DceException e) {
      }
      // The new row is created once and used for both the folder data and the list.
      ViewBoxItem vbitem = createVItem( (RgyPrincipal) item, cellName);
      // Add item to the Principal Item Folder
      ((Vector)getPrincItem(cellName).getData()).addElement(vbitem);
      // Show it in the list if it belongs to the open folder
      if (showItem) {
        Vector items = new Vector();
        items.addElement(vbitem);
        // The non-forced show appends the row only if principal columns are showing.
        showPrincItems(items, false, false, null);
      }
    }
    else if (item instanceof RgyGroup) {
      // New groups and organizations are added as outline children of their cell's folder.
      outlineBox.addChild(getGroupItem(cellName), createVItem( (RgyGroup) item, cellName));
    }
    else if (item instanceof RgyOrganization) { 
      outlineBox.addChild(getOrgItem(cellName), createVItem( (RgyOrganization) item, cellName));
    }
    else if (item instanceof SecAttrSchemaEntry){ 
      SecAttrSchemaEntry entry = (SecAttrSchemaEntry)item;
      Vector s_items = (Vector)getSchemaItem(cellName).getData();
      s_items.addElement(createVItem( (SecAttrSchemaEntry) item, cellName));
      if (isSchemaColumns())
        showSchemaItems(s_items, false);
    }
  }

  public void objectEdited (String name, Object obj, String cellName) {
    // Updates a changed principal in the list box rows and in the cell's folder data separately,
    // because member rows of an open group or organization are different objects from the folder
    // data. Matching is by name and cell.
    if (obj instanceof RgyPrincipal) {
      // Edit Principal object in listBox 
      Vector items = null;
      PrincipalItem pItem = null;
      if (isPrincipalsShowing()) {
        items = listBox.getItems();
        for (int i=0;i<items.size();i++) {
          pItem  = (PrincipalItem)items.elementAt(i);
          if (name.equals(pItem.getName()) && cellName.equals(pItem.getCellName())) {
            pItem.setInfo((RgyPrincipal)obj);
            break;
          } 
        }
      }
      // Edit Principal object in princVector 
      items = (Vector)getPrincItem(cellName).getData();
      // The folder data loop returns after the first match, so only one entry is updated.
      for (int i=0;i<items.size();i++) {
        pItem  = (PrincipalItem)items.elementAt(i);
        if (name.equals(pItem.getName()) && cellName.equals(pItem.getCellName())) {
          pItem.setInfo((RgyPrincipal)obj);
          return;
        } 
      }
    }
    else if (obj instanceof RgyOrganization){
      // An edited organization or group that is open is reloaded so its member list reflects the
      // change.
      Vector items = getOrgItem(cellName).getChildren();
      OrgItem oItem = null;
      for (int i=0;i<items.size();i++) {
        oItem  = (OrgItem)items.elementAt(i);
        if (name.equals(oItem.getName()) && cellName.equals(oItem.getCellName())) {
          oItem.setInfo((RgyOrganization)obj);
          if ( oItem.getFolderOpen())
            load(LoadThread.ORGMEMBERS,null,oItem,true,UserPrefsDialog.threadedLoading);
          return;
        } 
      }
    }
    else if (obj instanceof RgyGroup) {
      Vector items = getGroupItem(cellName).getChildren();
      GroupItem gItem = null;
      for (int i=0;i<items.size();i++) {
        gItem = (GroupItem)items.elementAt(i);
        if (name.equals(gItem.getName()) && cellName.equals(gItem.getCellName())) {
          gItem.setInfo((RgyGroup)obj);
          if (gItem.getFolderOpen())
            load(LoadThread.GROUPMEMBERS,null,gItem,true,UserPrefsDialog.threadedLoading);
          return;
        } 
      }
    }
    else if (obj instanceof SecAttrSchemaEntry){
      Vector items = null;
      SchemaItem sItem = null;
      // Schemas match on name only, since the list and folder hold one cell's schemas at a time.
      if (isSchemaColumns()) {
        items = listBox.getItems();
        for (int i=0;i<items.size();i++) {
          sItem  = (SchemaItem)items.elementAt(i);
          if (name.equals(sItem.getName())) {
            sItem.setData((SecAttrSchemaEntry)obj);
            break;
          }
        }
      }
      items = (Vector)getSchemaItem(cellName).getData();
      for (int i=0;i<items.size();i++) {
        sItem  = (SchemaItem)items.elementAt(i);
        if (name.equals(sItem.getName())) {
          sItem.setData((SecAttrSchemaEntry)obj);
          return;
        } 
      }
    }
  }

  public void objectRemoved (String name, int type, String cellName) {
    // Removes the matching row from the list box and the matching entry from the folder data by
    // name and cell; groups and organizations are removed from the outline instead.
    if (type == ObjectCntl.PRINCIPAL){
      Vector items = null;
      PrincipalItem pItem = null;
      if (isPrincipalsShowing()) {
        items = listBox.getItems();
        for (int i=0;i<items.size();i++) {
          pItem  = (PrincipalItem)items.elementAt(i);
          if (name.equals(pItem.getName()) && cellName.equals(pItem.getCellName())) {
            listBox.removeItem(pItem);
            break;
          }
        }
      }
      items = (Vector) getPrincItem(cellName).getData();
      for (int i=0;i<items.size();i++) {
        pItem  = (PrincipalItem)items.elementAt(i);
        if (name.equals(pItem.getName()) && cellName.equals(pItem.getCellName())) {
          // Removing by index and returning at once avoids skipping elements after the removal.
          items.removeElementAt(i);
          return;
        } 
      }
    }
    else if (type == ObjectCntl.GROUP){
      // The outline children of the cell's group folder are searched by name and cell and the
      // first match removed.
      Vector items = getGroupItem(cellName).getChildren();
      GroupItem gItem = null;
      for (int i=0;i<items.size();i++) {
        gItem = (GroupItem)items.elementAt(i);
        if (name.equals(gItem.getName()) && cellName.equals(gItem.getCellName())) {
          outlineBox.removeItem(gItem);
          return;
        } 
      }
    }
    else if (type == ObjectCntl.ORG){
      Vector items = getOrgItem(cellName).getChildren();
      OrgItem oItem = null;
      for (int i=0;i<items.size();i++) {
        oItem = (OrgItem)items.elementAt(i);
        if (name.equals(oItem.getName()) && cellName.equals(oItem.getCellName())) {
          outlineBox.removeItem(oItem);
          return;
        } 
      }
    }
    else if (type == ObjectCntl.SCHEMA){
      Vector items = null;
      SchemaItem sItem = null;
      if (isSchemaColumns()) {
        items = listBox.getItems();
        for (int i=0;i<items.size();i++) {
          sItem  = (SchemaItem)items.elementAt(i);
          if (name.equals(sItem.getName())) {
            listBox.removeItem(sItem);
            break;
          } 
        }
      }
      items = (Vector) getSchemaItem(cellName).getData();
      for (int i=0;i<items.size();i++) {
        sItem  = (SchemaItem)items.elementAt(i);
        if (name.equals(sItem.getName())) {
          items.removeElementAt(i);
          return;
        } 
      }
    }
  }

  public void addObjectListener(ObjectListener w) {
    // The vector is created on first registration; registering the same listener twice makes it
    // receive each broadcast twice.
    if (windows == null)
      windows = new Vector();
    windows.addElement(w);
  }

  public void removeObjectListener(ObjectListener w) {
    // Removes only the first registration of the listener.
    if (windows != null)
      windows.removeElement(w);
  }

  // "Add" is used instead of "new" to indicate addition to a list rather than a creation
  public void addObject(Object item, String cellName) {
    // Notifies every listener in registration order, so this viewer updates its views before any
    // dialog registered later.
    if (windows == null)
      return;
    for (int i=0; i< windows.size();i++) 
      ((ObjectListener)windows.elementAt(i)).objectAdded(item, cellName);
  }

  public void editObject(String name, Object item, String cellName) {
    // Edits are broadcast with the object's name so listeners can find the item to update.
    if (windows == null)
      return;
    for (int i=0; i< windows.size();i++) 
      ((ObjectListener)windows.elementAt(i)).objectEdited(name, item, cellName);
  }

  public void removeObject(String name, int type, String cellName) {
    // Removals carry name, type and cell so each listener can find and drop its copy.
    if (windows == null)
      return;
    for (int i=0; i< windows.size();i++) 
      ((ObjectListener)windows.elementAt(i)).objectRemoved(name,type, cellName);
  }

  /***************************
   * LoginListener Interface
   ***************************/
  public void login(LoginContext ctx) {
    // The context is registered with SecRgyList before the cell tree is built, because
    // loadInitItems returns false when no registry exists for the domain.
    SecRgyList.Login(ctx);
    loadInitItems(ctx.getDomain());
  }

  public boolean canContextChange() {
    // Context changes are always accepted.
    return true; 
  }
  public CglContainer getParentContainer() {
    return this;
  }

  public void update(LoginContext ctx) { 
    // Context updates are passed on to SecRgyList without touching the views.
    SecRgyList.update(ctx); 
  }

  /***************************
   * AddToBuffer mgmt 
   ***************************/
  private void addPrincipalsToOrg(Vector p_items, SecurityItem item, CglMessageContainer msgObj) {
    // Opening the organization first verifies it exists; when the exception carries the status
    // compared here, its removal is broadcast, and the error is shown at once. After the user
    // confirms, each principal is added by name and every failure is gathered into msgObj.
    String cellName = item.getCellName();
    RgyOrganization org;
    PrincipalItem pItem;

    // First make sure we have an Org of type item
    try {
      org = new RgyOrganization( getSecRgy( cellName ), item.getName());
    }
    catch(DceException e) {
      // Only the tested status triggers removal; other failures just show the error and return.
      if (e.getStatus() == 387063930L) {
        removeObject(item.getName(),ObjectCntl.ORG, cellName);
      }
      DceError.showError(this,"orgNotFoundErr",item.getName(),e);
      return;
    }

    // We found it, so ask whether the principals should be added
    String title = ResourceFile.getString(ancestors,"addPrincToOrgTitle");
    String msg = ResourceFile.getString(ancestors,"addPrincToOrgMsg");
    int response = CglYesNoDialog.getSimpleYesNo(this,title,msg+"  "+org.getName());
    // NO_TO_ONE cancels the add. Principals that fail to be added are collected and shown by
    // the caller.
    if (response == CglYesNoDialog.NO_TO_ONE) {
      return;
    }

    // Now add the Principal List to Org 
    for (int i=0;i<p_items.size();i++) {
      // The cast requires every buffered item to be a PrincipalItem, which handleCopy ensures by
      // copying only principal rows.
      pItem = (PrincipalItem) p_items.elementAt(i);
      try {
        org.add(pItem.getName());
      }
      catch(DceException e) {
        String str = DceError.formatPErrStr(this,"addPrincToOrgErr",pItem.getName(),org.getName(),e);
        msgObj.addExceptionMessage(str,e);
      }
    }
  }

  private void addPrincipalsToGroup(Vector p_items, SecurityItem item, CglMessageContainer msgObj) {
    // Same flow as addPrincipalsToOrg for a group: verify it exists, confirm, then add each
    // principal and gather failures.
    String cellName = item.getCellName();
    RgyGroup group;

    // First make sure we have a Group of type item
    try {
      group = new RgyGroup( getSecRgy( cellName ), item.getName());
    }
    catch(DceException e) {
      // Here the error is shown before a missing group's removal is broadcast.
      DceError.showError(this,"groupNotFoundErr",item.getName(),e);
      if (e.getStatus() == 387063930L) {
        removeObject(item.getName(),ObjectCntl.GROUP, cellName);
      }
      return;
    }

    // We found it, so ask whether the principals should be added
    String title = ResourceFile.getString(ancestors,"addPrincToGroupTitle");
    String msg = ResourceFile.getString(ancestors,"addPrincToGroupMsg");
    int response = CglYesNoDialog.getSimpleYesNo(this,title,msg+"  "+group.getName());
    if (response == CglYesNoDialog.NO_TO_ONE) {
      return;
    }

    // Now add the Principal List to Group 
    PrincipalItem pItem;
    for (int i=0;i<p_items.size();i++) {
      pItem = (PrincipalItem) p_items.elementAt(i);
      try {
        group.add(pItem.getName());
      }
      catch(DceException e) {
        String str = DceError.formatPErrStr(this,"addPrincToGroupErr",pItem.getName(),group.getName(),e);
        msgObj.addExceptionMessage(str,e);
      }
    }
  }

  private void dbg(String s) {
    System.out.println(s);
  }

  /**************************
     Clear the List
   **************************/

  private void clearList() {
    // Only rows and label are cleared; titles and the column set stay as they were.
    listBox.removeAllItems();
    listBoxLabel.setText("   ");
  }

  private void loadGifs() {
    // Fills the static icon fields, plus the check image shared by all principal items;
    // createControls calls this once before building the panes.
    aclImage = ImageFile.readButtonIcon("permissions.gif");
    stopImage = ImageFile.readButtonIcon("stop.gif");
    busyImage = ImageFile.readStandardIcon("folder_busy.gif");
    PrincipalItem.checkImage = ImageFile.readStandardIcon("checkmark_green.gif");
    cellImage = ImageFile.readStandardIcon("folder_cell.gif");
    groupOpenImage = ImageFile.readStandardIcon("folder_usergroup_open.gif");
    groupClosedImage = ImageFile.readStandardIcon("folder_usergroup.gif");
    orgOpenImage = ImageFile.readStandardIcon("folder_org_open.gif");
    orgClosedImage = ImageFile.readStandardIcon("folder_org.gif");
    policyImage = ImageFile.readStandardIcon("policy.gif");
    fileOpenImage = ImageFile.readStandardIcon("folder_open.gif");
    fileClosedImage = ImageFile.readStandardIcon("folder.gif");
    userImage = ImageFile.readStandardIcon("user.gif");
    schemaImage = ImageFile.readStandardIcon("blueprint.gif");
    replistImage = ImageFile.readStandardIcon("replica_host.gif");
  }

}
