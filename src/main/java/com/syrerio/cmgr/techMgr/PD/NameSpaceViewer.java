/*
 * Shows a split pane with an outline tree on the left and, on the right, a card holding either a
 * contents box or an HTML browser, for browsing protected objects, policies, policy entries and
 * POPs after a login. Menu, toolbar, popup, drag-and-drop and paste-buffer actions go through
 * actionPerformed and drop to handlers that open dialogs or call PolicyList, POFunctions and
 * PopFunctions, whose listener callbacks then patch both boxes. Loads run on one background thread
 * at a time, tracked in static currentThread: LoadThread callbacks fill its resultList and
 * threadDone attaches it. createControls must run before any box-based method, and setEnabledItems
 * recomputes every control after most events.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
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
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDetailDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDData;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.PD.PermissionBBData;
import com.syrerio.cmgr.common.PD.PolicyBBData;
import com.syrerio.cmgr.common.PD.PolicyEntryBBData;
import com.syrerio.cmgr.common.PD.PopBBData;
import com.syrerio.cmgr.common.PD.ProtectedBBData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginDialog;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * One object receives menu and button actions, view-box and outline events, drag and drop, login,
 * load-thread results, thread lifecycle, and the policy, POP and protected-object change callbacks
 * that createViewBoxPopupMenu registers.
 */
public class NameSpaceViewer extends CglSplitPane 
                       implements TechMgrViewer, ActionListener, LoginListener, LoadListener, ViewBoxListener, OutlineViewListener,
                                  ItemListener, DragGestureListener, DropTargetListener, PDListener,
                                  PolicyListener, PopListener, POListener, CglThreadListener 
{
    /**
     * Static so static helpers such as showError, showAclEditDialog and ExpandThread can reach the
     * frame; the constructor and setTechMgr both overwrite it, so the last viewer constructed or
     * attached wins.
     */
    protected static TechMgr frame = null;

    // MenuItems
    protected CglMenuItem loginMI = null;
    protected CglMenuItem saveMI = null;
    protected CglMenuItem newMI = null;
    protected CglMenuItem cloneMI = null;
    protected CglMenuItem attachPolicyMI = null;
    protected CglMenuItem detachPolicyMI = null;
    protected CglMenuItem propMI = null;
    protected CglMenuItem permMI = null;
    protected CglMenuItem cutMI = null;
    protected CglMenuItem copyMI = null;
    protected CglMenuItem pasteMI = null;
    protected CglMenuItem deleteMI = null;
    protected CglMenuItem findMI = null;
    protected CglMenuItem gotoMI = null;
    protected CglMenuItem selectAllMI = null;
    protected CglMenuItem deselectAllMI = null;
    protected CglMenuItem expandBranchMI = null;
    protected CglMenuItem expandMI = null;
    protected CglMenuItem collapseMI = null;
    /**
     * Radio items for the contents-box view; the ButtonGroup built in addViewMenuItems keeps one
     * selected, and itemStateChanged maps them to view types 0, 1 and 2.
     */
    protected CglRadioButtonMenuItem iconMI = null;
    protected CglRadioButtonMenuItem listMI = null;
    protected CglRadioButtonMenuItem detailMI = null;
    /**
     * Lives in the View menu, but actionPerformed treats it the same as the refresh toolbar button
     * and the outline popup's refresh item.
     */
    protected CglMenuItem refreshMI = null;

    // Buttons
    protected CglButton newButton = null;
    /**
     * Toolbar buttons are created lazily by addToolBarItems and addEditToolBarItems;
     * setEnabledItems returns early until loginButton and loginMI exist.
     */
    protected CglButton cloneButton = null;
    protected CglButton attachPolicyButton = null;
    protected CglButton detachPolicyButton = null;
    protected CglButton permButton = null;
    protected CglButton loginButton = null;
    protected CglButton propButton = null;
    protected CglButton cutButton = null;
    protected CglButton copyButton = null;
    protected CglButton pasteButton = null;
    protected CglButton deleteButton = null;
    protected CglButton findButton = null;
    protected CglButton gotoButton = null;
    protected CglButton refreshButton = null;

    // popup menus
    protected CglPopupMenu oBoxPopupMenu = null;
    /**
     * Outline popup items reuse the menu items' resource names (newMI, cloneMI, ...), so they
     * share labels, but actionPerformed tells them apart by object identity.
     */
    protected CglMenuItem oBoxPopupNewMI = null;
    protected CglMenuItem oBoxPopupCloneMI = null;
    protected CglMenuItem oBoxPopupPropMI = null;
    protected CglMenuItem oBoxPopupPermMI = null;
    protected CglMenuItem oBoxPopupCutMI = null;
    protected CglMenuItem oBoxPopupCopyMI = null;
    protected CglMenuItem oBoxPopupPasteMI = null;
    protected CglMenuItem oBoxPopupDelMI = null;
    protected CglMenuItem oBoxPopupDeselectAllMI = null;
    protected CglMenuItem oBoxPopupSearchMI = null;
    protected CglMenuItem oBoxPopupExpandBranchMI = null;
    protected CglMenuItem oBoxPopupRefreshMI = null;

    /**
     * The contents-box popup has select all but no expand-branch or refresh entries, unlike the
     * outline popup.
     */
    protected CglPopupMenu vBoxPopupMenu = null;
    protected CglMenuItem vBoxPopupNewMI = null;
    protected CglMenuItem vBoxPopupCloneMI = null;
    protected CglMenuItem vBoxPopupPropMI = null;
    protected CglMenuItem vBoxPopupPermMI = null;
    protected CglMenuItem vBoxPopupCutMI = null;
    protected CglMenuItem vBoxPopupCopyMI = null;
    protected CglMenuItem vBoxPopupPasteMI = null;
    protected CglMenuItem vBoxPopupSearchMI = null;
    protected CglMenuItem vBoxPopupDelMI = null;
    protected CglMenuItem vBoxPopupSelectAllMI = null;
    protected CglMenuItem vBoxPopupDeselectAllMI = null;

    // ViewBoxes
    static ViewBox outlineBox = null;
    protected OutlineDetailView outlineView = null;
    /**
     * Static like outlineBox; it holds the children of whichever outline item was last actioned,
     * which outlineView.getOpenItem returns.
     */
    static ViewBox listBox = null;
    protected CglStatusBar statusBar = null;
    /**
     * The three views share listBox; setCurrentView switches between them and the saved PolicyView
     * value picks the starting one.
     */
    protected IconView iconView = null;
    protected ListView listView = null;
    protected FieldView fieldView = null;

    /**
     * Holds listBoxLabel above listBox; it is the "cp" card of rightPanel.
     */
    protected CglPanel contentsPanel = null;
    protected CglLabel outlineBoxLabel = null;
    protected CglLabel listBoxLabel = null;

    /**
     * Prefixes placed before an item name in listBoxLabel to say what kind of item the contents
     * box is showing.
     */
    protected String listBoxDomainStr = null;
    protected String listBoxPOStr = null;
    protected String listBoxPolicyStr = null;
    protected String listBoxPopStr = null;
    protected String listBoxPolicyEntryStr = null;

    /**
     * Display names of the policy and POP container items that sit beside the root protected
     * object.
     */
    protected String policyStr = null;
    protected String popStr = null;
    /**
     * Labels getEntryId shows instead of an entry id for ANYOTHER and UNAUTH entries.
     */
    protected static String anyOtherStr = null;
    protected static String unauthStr = null;
    protected static String primaryActionGroupNameStr = null;

    /**
     * Switches rightPanel between the "cp" card (contentsPanel) and the "hb" card (the HTML
     * browser used for file objects).
     */
    protected CardLayout rcl = null;

    protected static CglImageIcon domainIcon = null;
    protected static CglImageIcon domainOpenIcon = null;
    protected static CglImageIcon folderPermIcon = null;
    protected static CglImageIcon folderPermOpenIcon = null;
    protected static CglImageIcon folderIcon = null;
    protected static CglImageIcon folderOpenIcon = null;
    protected static CglImageIcon wsIcon = null;
    protected static CglImageIcon wsOpenIcon = null;
    protected static CglImageIcon nsIcon = null;
    protected static CglImageIcon nsOpenIcon = null;
    protected static CglImageIcon mgmtIcon = null;
    protected static CglImageIcon mgmtOpenIcon = null;
    protected static CglImageIcon nsDirIcon = null;
    protected static CglImageIcon nsDirOpenIcon = null;
    protected static CglImageIcon junctionIcon = null;
    protected static CglImageIcon junctionOpenIcon = null;
    protected static CglImageIcon wsDirIcon = null;
    protected static CglImageIcon wsDirOpenIcon = null;
    protected static CglImageIcon busyIcon = null;
    protected static CglImageIcon lockIcon = null;
    protected static CglImageIcon popIcon = null;
    protected static CglImageIcon lockAndPopIcon = null;
    protected static CglImageIcon defaultIcon = null;
    protected static CglImageIcon aclDirIcon = null;
    protected static CglImageIcon aclDirOpenIcon = null;
    protected static CglImageIcon popOpenIcon = null;
    protected static CglImageIcon popDirIcon = null;
    protected static CglImageIcon popEntryIcon = null;
    protected static CglImageIcon userIcon = null;
    protected static CglImageIcon groupIcon = null;
    protected static CglImageIcon authIcon = null;
    protected static CglImageIcon unauthIcon = null;
    protected static CglImageIcon fileIcon = null;
    protected static CglImageIcon fileImageIcon = null;
    protected static CglImageIcon fileHtmlIcon = null;
    protected static CglImageIcon serverIcon = null;
    protected static CglImageIcon serverOpenIcon = null;
    protected static CglImageIcon checkIcon = null;
    protected static CglImageIcon wrongIcon = null;

    /**
     * The dialogs below are created on first use and then reused, so each keeps whatever state its
     * last setData left.
     */
    protected LoginDialog ld = null;
    protected AddJunction cj = null;
    protected EditJunction ej = null;
    /**
     * ej edits junctions in EDIT mode and ij clones them in CLONE mode; separate objects let each
     * keep its own mode.
     */
    protected EditJunction ij = null;    
    /**
     * Static because showAclEditDialog is static; one ACL edit dialog serves every viewer.
     */
    protected static PolicyDialog pd = null;
    protected PolicyDialog opd = null;
    protected PolicyAddDialog pad = null;
    protected PolicyEntryDialog ped = null;
    protected ProtObjDialog protObjDialog = null;
    /**
     * Static POP dialogs are built with the login context current at their first use and are not
     * rebuilt on later logins.
     */
    protected static PopDialog popEditDialog = null;
    protected static PopDialog popAddDialog = null;
    protected SearchDialog sd = null;
    protected PDBrowser bw = null;
    protected GotoDialog gd = null;
    protected CglPanel rightPanel = null;
    protected HtmlBrowser hb = null;
    
    /**
     * createControls builds the UI only while this is true and then clears it, so repeated calls
     * do nothing more.
     */
    protected boolean firstTime = true;
    /**
     * Set by restoreState so saved outline state is replayed at most once per viewer, even across
     * later logins.
     */
    protected boolean restored = false;
    /**
     * Dialog modes passed to PolicyAddDialog, PolicyEntryDialog, EditJunction, ProtObjDialog and
     * PopDialog.
     */
    public static final int ADD = 0;
    public static final int CLONE = 1;
    public static final int EDIT = 2;
    /**
     * Outline container items, replaced whenever init items are built for the outline; the policy
     * and POP change callbacks and restoreState look up their children, so they stay null until
     * the first domain load.
     */
    protected PDItem policyDirItem = null;
    protected PDItem popDirItem = null;
    protected static LoginContext loginContext = null;

    public static Vector tasks = null;
    /**
     * Permission flags shared by every viewer; all start true except canDeleteJunction, and
     * setTasks rewrites only the policy, junction and attach/detach flags, leaving the POP flags,
     * canModifyProtObj and showExtendedAttrs as they are.
     */
    public static boolean canModifyProtObj = true;
    public static boolean canViewPolicy = true;
    public static boolean canCreatePolicy = true;
    public static boolean canDeletePolicy = true;
    public static boolean canModifyPolicy = true;
    public static boolean canListPolicy = true;
    public static boolean canViewPop = true;
    public static boolean canCreatePop = true;
    public static boolean canDeletePop = true;
    public static boolean canModifyPop = true;
    public static boolean canListPop = true;
    public static boolean canCreateJunction = true;
    public static boolean canViewJunction = true;
    public static boolean canModifyJunction = true;
    public static boolean canDeleteJunction = false;
    public static boolean canAttachPolicy = true;
    public static boolean canDetachPolicy = true;
    public static boolean canAttachPop = true;
    public static boolean canDetachPop = true;
    public static boolean showExtendedAttrs = true;

    /**
     * The one background thread allowed at a time; set by initLoadThread and handleExpandBranch
     * and cleared by threadDeleted when that same thread ends.
     */
    static CglThread currentThread = null;
    /**
     * Values stored in confirmDetach's buttonVals table so the pressed button index can be mapped
     * back to an answer.
     */
    private static int YES_TO_ONE = 1;
    private static int CANCELLED = 2;
 
    /**
     * Only records the frame; the UI is built later by createControls, so no box exists until
     * then.
     */
    public NameSpaceViewer( CglContainer parent, String inst[] ) {
        super("NameSpaceViewer", parent );
        frame = (TechMgr)(CglConstants.getFrame((Component)parent));
    }

    /**
     * Builds the whole UI: left outline panel, right card panel, drag-and-drop wiring, popup menus
     * and the starting view; called once from createControls.
     */
    private void build() 
    {
        // Icons are loaded first because the view setup below and every item factory read these
        // static fields.
        loadGifs();
        showExtendedAttrs = ResourceFile.getBoolean( super.ancestors,
					"showExtendedAttrs",
					true);
        anyOtherStr = ResourceFile.getString( super.ancestors, "anyOtherStr" );
        unauthStr = ResourceFile.getString( super.ancestors, "unauthStr" );
        primaryActionGroupNameStr = ResourceFile.getString( super.ancestors,
                                                            "primaryActionGroupNameStr",
                                                            "primary" );

        // outlineBox panel
        CglPanel oPanel = new CglPanel("oPanel", this );
        // Form layout: label pinned top-left, outline box below it stretched to the panel's other
        // three edges.
        oPanel.setMinimumSize( new Dimension( 50,50 ) );
        oPanel.setPreferredSize( new Dimension( 300,300 ) );
        CglFormLayout ofl = new CglFormLayout(oPanel, oPanel.getName());
        oPanel.setLayout(ofl);

        // OutlineBox label
        outlineBoxLabel = new CglLabel("outlineBoxLabel", (CglContainer)this);
        oPanel.addToParent( outlineBoxLabel );
        ofl.setTopToParent( outlineBoxLabel );
        ofl.setLeftToParent( outlineBoxLabel );

        // outlineBox
        outlineBox = new ViewBox("outlineBox", (CglContainer)this);
        // Multiple selection lets delete, copy and refresh act on several items; enabled
        // deselection lets the outline selection be cleared so the contents box's selection can
        // take over.
        outlineBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        outlineBox.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
        outlineBox.addViewBoxListener( this);
        outlineBox.addOutlineViewListener( this);
        outlineBox.setBorder( new BevelBorder(BevelBorder.LOWERED) );
        oPanel.addToParent( outlineBox );
        ofl.setLeftToParent( outlineBox );
        ofl.setTopTo( outlineBox, outlineBoxLabel );
        ofl.setBottomToParent( outlineBox );
        ofl.setRightToParent( outlineBox );

        // doing the DND thing for the viewboxes
        DragSource d = new DragSource();
        // The gesture recognizer and drop target sit on the box's inner drag source component; the
        // drop handlers cast that component's parent back to a ViewBox, so this nesting must hold.
        d.createDefaultDragGestureRecognizer( outlineBox.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this );
        new DropTarget( outlineBox.getDragSourceComponent(), this );
        // create the three fields for the outline view
        Vector filtObjs = new Vector(3);
	// Three outline columns: name, policy and description; every outline item factory supplies
	// exactly three column values (name, an icon or "", and text) to match.
	String title = ResourceFile.getString( super.ancestors, "nameTitle", "nameTitle");
	FilterObject fo = new FilterObject(title, FilterObject.STRING_TYPE);
	filtObjs.addElement(fo);
	title = ResourceFile.getString( super.ancestors, "policyTitle", "policyTitle");
	FilterObject fop = new FilterObject(title, FilterObject.STRING_TYPE);
	filtObjs.addElement(fop);
	title = ResourceFile.getString( super.ancestors, "descTitle","descTitle");
	FilterObject fod = new FilterObject(title, FilterObject.STRING_TYPE);
	filtObjs.addElement(fod);
        outlineBox.setFilterObjects( filtObjs );
	
        // create an outline/box view
        CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
        defs.drawFirst = true;
	// Zero row and column line widths together with NO_LINES give the outline no grid lines.
	defs.rowLineWidth = 0;
	defs.colLineWidth = 0;
        defs.colLineStyle = FieldView.NO_LINES;
        outlineView = new OutlineDetailView( outlineBox, defs );
	outlineBox.setCurrentView( outlineView );

        // listBox panel
        contentsPanel = new CglPanel("contentsPanel", (CglContainer)this);
        contentsPanel.setMinimumSize( new Dimension( 50,50 ) );
        contentsPanel.setPreferredSize( new Dimension( 300,300 ) );
        CglFormLayout lfl = new CglFormLayout(contentsPanel, contentsPanel.getName());
        contentsPanel.setLayout(lfl);

        // set up the strings
        listBoxDomainStr = ResourceFile.getString( super.ancestors, "DomainStr" );
        // Read once here; viewBoxAction and restoreState put them before the opened item's name in
        // listBoxLabel.
        listBoxPOStr = ResourceFile.getString( super.ancestors, "POStr" );
        listBoxPolicyStr = ResourceFile.getString( super.ancestors, "policyStr" );
        listBoxPolicyEntryStr = ResourceFile.getString( super.ancestors, "policyEntryStr" );
        listBoxPopStr = ResourceFile.getString( super.ancestors, "policyStr" );
        policyStr = ResourceFile.getString( super.ancestors, "aclPolicyContainer" );
        popStr = ResourceFile.getString( super.ancestors, "popContainer" );

        // ListBox label
        listBoxLabel = new CglLabel("listBoxLabel", (CglContainer)this);
        listBoxLabel.setText( "   " ); 
        contentsPanel.addToParent( listBoxLabel );
        lfl.setRightToParent( listBoxLabel );
        lfl.setTopToParent( listBoxLabel );

        // listBox
        listBox = new ViewBox("listBox", (CglContainer)this);
        // Multiple selection here as well; viewBoxSelect keeps this box's selection and the
        // outline's from both being non-empty.
        listBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        listBox.setBorder( new BevelBorder(BevelBorder.LOWERED) );
        listBox.addViewBoxListener( this);
        contentsPanel.addToParent( listBox );
        lfl.setRightToParent( listBox );
        lfl.setTopTo( listBox, listBoxLabel );
        lfl.setBottomToParent( listBox );
        lfl.setLeftParallelTo( listBoxLabel, listBox );
        lfl.setLeftToParent( listBox );
	
        // doing the DND thing for the viewboxes
        d = new DragSource();
        // Same drag-and-drop wiring as the outline box, so items can be dragged between and within
        // both boxes.
        d.createDefaultDragGestureRecognizer( listBox.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this );
        new DropTarget( listBox.getDragSourceComponent(), this );

        // create an icon/box view
        iconView = new IconView( listBox );

        // create an list/box view
        listView = new ListView( listBox );
        // create a field/box view
        CglFieldDefaults fdefs = new CglFieldDefaults();
        // No row lines in the detail view.
        fdefs.rowLineStyle = FieldView.NO_LINES;
        fieldView = new FieldView( listBox, fdefs );
        // Gives the detail view its single default column before anything is opened; it must
        // follow the fieldView creation because setFilterObjects calls fieldView.resetTitles.
        setFilterObjects( null );

	// Right side is a card panel: "cp" shows the contents box, "hb" the HTML browser for file
	// objects.
	rightPanel = new CglPanel("rightPanel", this);
	rcl = new CardLayout();
	rightPanel.setLayout(rcl);
	// Uses the frame's status bar, so frame must be set by the constructor or setTechMgr before
	// createControls runs.
	hb = new HtmlBrowser(this, frame.getStatusBar() );

	rightPanel.add( contentsPanel, "cp" );
	rightPanel.add( hb, "hb" );
        setLeftComponent( oPanel );
        setRightComponent( rightPanel );

        // Each popup is created before it is attached; createViewBoxPopupMenu also registers this
        // viewer with the change notifiers and GotoDialog, so that happens once, here.
        createOutlinePopupMenu();
        outlineBox.setPopupMenu( oBoxPopupMenu );
        createViewBoxPopupMenu();
        listBox.setPopupMenu( vBoxPopupMenu );
        
        // 0 shows icons, 1 a list, anything else the detail view; addViewMenuItems uses the same
        // mapping and itemStateChanged writes it back.
        int viewType = UserDefaults.getInt( "PolicyView", 0 );
        if ( viewType == 0 ) listBox.setCurrentView( iconView );
        else if ( viewType == 1 ) listBox.setCurrentView( listView );
        else listBox.setCurrentView( fieldView );
	rcl.show( rightPanel, "cp" );
        // Lets threadDeleted hear when currentThread ends so it can clear it.
        CglThread.addThreadListener( this );
    }

    /**
     * Each icon field is read through a resource key of the same name and loaded with
     * ImageFile.readStandardIcon; the icons are static, so every viewer shares the last loaded
     * set.
     */
    private void loadGifs() {
      String gif =  ResourceFile.getString(super.ancestors,"domainOpenIcon");
      domainOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"domainIcon");
      domainIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"busyIcon");
      busyIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"lockIcon");
      lockIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"popIcon");
      popIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"lockAndPopIcon");
      lockAndPopIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"defaultIcon");
      defaultIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"checkIcon");
      checkIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"wrongIcon");
      wrongIcon = ImageFile.readStandardIcon(gif);

      gif =  ResourceFile.getString(super.ancestors,"fileIcon");
      fileIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"fileImageIcon");
      fileImageIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"fileHtmlIcon");
      fileHtmlIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"folderOpenIcon");
      folderOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"folderIcon");
      folderIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"serverIcon");
      serverIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"serverOpenIcon");
      serverOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"junctionOpenIcon");
      junctionOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"junctionIcon");
      junctionIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"nsIcon");
      nsIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"nsOpenIcon");
      nsOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"wsIcon");
      wsIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"wsOpenIcon");
      wsOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"nsDirIcon");
      nsDirIcon= ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"nsDirOpenIcon");
      nsDirOpenIcon= ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"wsDirIcon");
      wsDirIcon= ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"wsDirOpenIcon");
      wsDirOpenIcon= ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"mgmtIcon");
      mgmtIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"mgmtOpenIcon");
      mgmtOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"aclDirIcon");
      aclDirIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"aclDirOpenIcon");
      aclDirOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"popDirIcon");
      popDirIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"popOpenIcon");
      popOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"popEntryIcon");
      popEntryIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"folderPermIcon");
      folderPermIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"folderPermOpenIcon");
      folderPermOpenIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"userIcon");
      userIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"groupIcon");
      groupIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"authIcon");
      authIcon = ImageFile.readStandardIcon(gif);
      gif =  ResourceFile.getString(super.ancestors,"unauthIcon");
      unauthIcon = ImageFile.readStandardIcon(gif);
    }


    /**
     * Sets the contents box's column titles for what an item's contents will be, so the detail
     * view lines up with the matching detail-item factory: the policy container gets two titles, a
     * policy three, a protected object four and the POP container two. A null item gives one
     * default column; any other type, such as DomainItem, leaves the list empty.
     */
    public void setFilterObjects(PDItem item) {
    	Vector filtObjs = new Vector();
    	String title;
    	// build passes null before any item has been opened.
    	if(item == null) {
    		title = ResourceFile.getString(ancestors, "defaultStr");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    	}
    	else if(item instanceof PolicyContainerItem) {
    		title = ResourceFile.getString(ancestors, "nameTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "descTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    	}
    	else if(item instanceof PolicyItem) {
    		// Entries of a policy: these three titles sit over createPolicyEntryDetailItem's name,
    		// type icon and action string.
    		title = ResourceFile.getString(ancestors, "entryNameTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "entryTypeTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "permTitle", "permTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    	}
    	else if(item instanceof ProtectedItem) {
    		// Children of a protected object: four titles over createProtectedDetailItem's name,
    		// localized type, ACL/POP icon and ACL/POP text.
    		title = ResourceFile.getString(ancestors, "objectNameTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "objectTypeTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "policyTitle", "policyTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "descTitle", "descTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    	}
    	else if(item instanceof PopContainerItem) {
    		title = ResourceFile.getString(ancestors, "nameTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    		title = ResourceFile.getString(ancestors, "descTitle");
    		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    	}
    	listBox.setFilterObjects(filtObjs);
    	fieldView.resetTitles();
    }

    /**
     * Builds the outline's popup with every item disabled; setEnabledItems later turns on the ones
     * that fit the current outline selection. Each item reports to actionPerformed, which matches
     * it by identity.
     */
    protected void createOutlinePopupMenu() {
        // popup menu for outline view
        oBoxPopupMenu = new CglPopupMenu("oBoxPopupMenu", this);
        oBoxPopupMenu.setLabel("");

        // add new and clone
        oBoxPopupNewMI = new CglMenuItem("newMI", this);
        oBoxPopupNewMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupNewMI);
        oBoxPopupCloneMI = new CglMenuItem("cloneMI", this);
        oBoxPopupCloneMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupCloneMI);

        oBoxPopupMenu.addSeparator();

        oBoxPopupPropMI = new CglMenuItem("propMI", this);
        oBoxPopupPropMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupPropMI);

        oBoxPopupPermMI = new CglMenuItem("permMI", this);
        oBoxPopupPermMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupPermMI);

        oBoxPopupMenu.addSeparator();

        // add cut, copy, and paste
        oBoxPopupCutMI = new CglMenuItem("cutMI", this);
        oBoxPopupCutMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupCutMI);
        oBoxPopupCopyMI = new CglMenuItem("copyMI", this);
        oBoxPopupCopyMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupCopyMI);
        oBoxPopupPasteMI = new CglMenuItem("pasteMI", this);
        oBoxPopupPasteMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupPasteMI);

        oBoxPopupMenu.addSeparator();

        // now add delete
        oBoxPopupDelMI = new CglMenuItem("deleteMI", this);
        oBoxPopupDelMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupDelMI);

        oBoxPopupMenu.addSeparator();

        // and deselect all
        oBoxPopupDeselectAllMI = new CglMenuItem("deselectAllMI", this);
        oBoxPopupDeselectAllMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupDeselectAllMI);

        oBoxPopupMenu.addSeparator();

        // find
        oBoxPopupSearchMI = new CglMenuItem("findMI", this);
        oBoxPopupSearchMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupSearchMI);

        oBoxPopupMenu.addSeparator();
        // expand branch
        oBoxPopupExpandBranchMI = new CglMenuItem("branchMI", this);
        oBoxPopupExpandBranchMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupExpandBranchMI);

        oBoxPopupMenu.addSeparator();
        oBoxPopupRefreshMI = new CglMenuItem("refreshMI", this);
        oBoxPopupRefreshMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupRefreshMI);

        oBoxPopupMenu.addSeparator();

        // Everything starts disabled so nothing acts before a selection exists and setEnabledItems
        // has run.
        oBoxPopupNewMI.setEnabled(false);
        oBoxPopupCloneMI.setEnabled(false);
        oBoxPopupPropMI.setEnabled(false);
        oBoxPopupCutMI.setEnabled(false);
        oBoxPopupCopyMI.setEnabled(false);
        oBoxPopupPasteMI.setEnabled(false);
        oBoxPopupDelMI.setEnabled(false);
        oBoxPopupDeselectAllMI.setEnabled(false);
        oBoxPopupSearchMI.setEnabled(false);
        oBoxPopupExpandBranchMI.setEnabled(false);
		oBoxPopupRefreshMI.setEnabled(false);
        oBoxPopupDeselectAllMI.setEnabled(false);

        outlineBox.add(oBoxPopupMenu);
    }

    /**
     * Builds the contents-box popup, disabled like the outline one, then registers this viewer for
     * POP, policy, protected-object and login notifications and hands it to GotoDialog; build
     * calls this once, so the registrations happen once per built viewer.
     */
    protected void createViewBoxPopupMenu() {
        // popup menu for view box
        vBoxPopupMenu = new CglPopupMenu("vBoxPopupMenu", this);
        vBoxPopupMenu.setLabel("");

        // add new and clone
        vBoxPopupNewMI = new CglMenuItem("newMI", this);
        vBoxPopupNewMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupNewMI);
        vBoxPopupCloneMI = new CglMenuItem("cloneMI", this);
        vBoxPopupCloneMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupCloneMI);

        vBoxPopupMenu.addSeparator();

        vBoxPopupPropMI = new CglMenuItem("propMI", this);
        vBoxPopupPropMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupPropMI);

        vBoxPopupPermMI = new CglMenuItem("permMI", this);
        vBoxPopupPermMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupPermMI);

        vBoxPopupMenu.addSeparator();

        // add cut, copy, and paste
        vBoxPopupCutMI = new CglMenuItem("cutMI", this);
        vBoxPopupCutMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupCutMI);
        vBoxPopupCopyMI = new CglMenuItem("copyMI", this);
        vBoxPopupCopyMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupCopyMI);
        vBoxPopupPasteMI = new CglMenuItem("pasteMI", this);
        vBoxPopupPasteMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupPasteMI);

        vBoxPopupMenu.addSeparator();

        // now add delete
        vBoxPopupDelMI = new CglMenuItem("deleteMI", this);
        vBoxPopupDelMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupDelMI);

        vBoxPopupMenu.addSeparator();

        // select all and deselect all
        vBoxPopupSelectAllMI = new CglMenuItem("selectAllMI", this);
        vBoxPopupSelectAllMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupSelectAllMI);
        vBoxPopupDeselectAllMI = new CglMenuItem("deselectAllMI", this);
        vBoxPopupDeselectAllMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupDeselectAllMI);

        vBoxPopupMenu.addSeparator();

        vBoxPopupSearchMI = new CglMenuItem("findMI", this);
        vBoxPopupSearchMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupSearchMI);

        vBoxPopupNewMI.setEnabled(false);
        vBoxPopupCloneMI.setEnabled(false);
        vBoxPopupPropMI.setEnabled(false);
        vBoxPopupCutMI.setEnabled(false);
        vBoxPopupCopyMI.setEnabled(false);
        vBoxPopupPasteMI.setEnabled(false);
        vBoxPopupDelMI.setEnabled(false);
        vBoxPopupSearchMI.setEnabled(false);
        vBoxPopupDeselectAllMI.setEnabled(false);

        listBox.add(vBoxPopupMenu);
        // After these registrations PopFunctions, PolicyList and POFunctions can call popCreated,
        // policyCreated, attachPolicy and the other callbacks below, which patch both boxes
        // without a reload.
        PopFunctions.addPopListener(this);
        PolicyList.addAclListener(this);
        POFunctions.addListener(this);
        LoginContext.addLoginListener(this);
        GotoDialog.setNameSpace(this);
    }

    public static CglFrame getFrame() {
        return frame;
    }

    public static LoginContext getCurrentContext() {
        return loginContext;
    }

	/**
	 * Casts the stored login's context; loginContext is null until activate or login sets it, so
	 * this needs a prior login.
	 */
	public static PDContext getCurrentPDContext() {
		return (PDContext)loginContext.getContext();
	}

    /**
     * Besides answering, it shows an error dialog when a thread is already running, so callers
     * simply return on true without reporting anything themselves.
     */
    static boolean isThreadRunning() {
        if (currentThread != null) {
            String msg = ResourceFile.getString(frame.getAncestors(), "currentThreadRunning");
            CglMessageDialog.getErrorDialog(frame, msg);
            return true;
        }
        return false;
    }

	/**
	 * On the first activation, reuses an existing login context of the PDLoginDialog.PDCONTEXT
	 * type if there is one, otherwise opens the login dialog, whose completion leads to login. If
	 * the user never logs in, loginContext stays null and the next activation asks again.
	 */
	public void activate() {
		if (loginContext == null) {
			loginContext = LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT);
			if (loginContext == null)
				handleLogin();
			else
				login(loginContext);
		}
	}

	public void deactivate() {
		// noop
	}

    public ViewBox getOutlineBox() {
        return outlineBox;
    }

    public ViewBox getContentsVBox() {
        return listBox;
    }

    public Vector getSelectedObjectNames() {
        return null;
    }

    /**
     * Buttons are created once, keyed on loginButton, and added to whatever toolbar is passed, so
     * the frame can rebuild its toolbar by calling this again.
     */
    public void addToolBarItems(CglToolBar toolBar) {
        if (loginButton == null) {
            loginButton = new CglButton("loginTBB", this);
            loginButton.addActionListener(this);
            newButton = new CglButton("newTBB", this);
            newButton.addActionListener(this);
            cloneButton = new CglButton("cloneTBB", this);
            cloneButton.addActionListener(this);
        }

        toolBar.addToParent(loginButton);
        toolBar.addSeparator();
        toolBar.addToParent(newButton);
        toolBar.addToParent(cloneButton);
        toolBar.addSeparator();
    }

    /**
     * Created once, keyed on propButton, and re-added to each toolbar passed in, in the same order
     * as the Edit menu.
     */
    public void addEditToolBarItems(CglToolBar toolBar) {
        if (propButton == null) {
            propButton = new CglButton("propTBB", this);
            propButton.addActionListener(this);
            permButton = new CglButton("permTBB", this);
            permButton.addActionListener(this);
            attachPolicyButton = new CglButton("attachPolicyTBB", this);
            attachPolicyButton.addActionListener(this);
            detachPolicyButton = new CglButton("detachPolicyTBB", this);
            detachPolicyButton.addActionListener(this);
            cutButton = new CglButton("cutTBB", this);
            cutButton.addActionListener(this);
            copyButton = new CglButton("copyTBB", this);
            copyButton.addActionListener(this);
            pasteButton = new CglButton("pasteTBB", this);
            pasteButton.addActionListener(this);
            deleteButton = new CglButton("deleteTBB", this);
            deleteButton.addActionListener(this);
            findButton = new CglButton("findTBB", this);
            findButton.addActionListener(this);
            gotoButton = new CglButton("gotoTBB", this);
			gotoButton.addActionListener(this);
			refreshButton = new CglButton("refreshTBB",this);
			refreshButton.addActionListener(this);
        }

        toolBar.addToParent(propButton);
        toolBar.addToParent(permButton);
        toolBar.addToParent(attachPolicyButton);
        toolBar.addToParent(detachPolicyButton);
        toolBar.addSeparator();
        toolBar.addToParent(cutButton);
        toolBar.addToParent(copyButton);
        toolBar.addToParent(pasteButton);
        toolBar.addSeparator();
        toolBar.addToParent(deleteButton);
        toolBar.addSeparator();
        toolBar.addToParent(findButton);
        toolBar.addToParent(gotoButton);
		toolBar.addSeparator();
		toolBar.addToParent(refreshButton);
    }

	public void addRightToolBarItems(CglToolBar rightToolBar) {
		// noop
	}

    /**
     * Reads this class's resource file and builds the UI on the first call only. An IOException
     * from readFile is swallowed, so build runs even if the file could not be read.
     */
    public void createControls() {
        if (firstTime) {
            firstTime = false;
            try {
                ResourceFile.readFile(NameSpaceViewer.class);
            }
            catch(IOException e) {
            }
            build();
        }
    }

    /**
     * setEnabledItems does nothing until the toolbar and File menu items exist.
     */
    public void enableMenuAndToolBarItems() {
        setEnabledItems();
    }

    /**
     * Menu items are created once, keyed on loginMI, and re-added to the passed menu on each call.
     */
    public void addFileMenuItems(CglMenu fileMenu) {
        if (loginMI == null) {
            loginMI = new CglMenuItem("loginMI", fileMenu);
            loginMI.addActionListener(this);
            saveMI = new CglMenuItem("saveMI", fileMenu);
            saveMI.addActionListener(this);
        }

        fileMenu.addToParent(loginMI);
        fileMenu.addSeparator();
        fileMenu.addToParent(saveMI);
    }

    /**
     * Besides edit actions, the Edit menu carries expand, expand-branch and collapse, which
     * setEnabledItems enables only for an outline selection that is not busy.
     */
    public void addEditMenuItems(CglMenu editMenu) {
        if (propMI == null) {
            propMI = new CglMenuItem("propMI", editMenu);
            propMI.addActionListener(this);
            permMI = new CglMenuItem("permMI", editMenu);
            permMI.addActionListener(this);
            attachPolicyMI = new CglMenuItem("attachPolicyMI", editMenu);
            attachPolicyMI.addActionListener(this);
            detachPolicyMI = new CglMenuItem("detachPolicyMI", editMenu);
            detachPolicyMI.addActionListener(this);
            cutMI = new CglMenuItem("cutMI", editMenu);
            cutMI.addActionListener(this);
            copyMI = new CglMenuItem("copyMI", editMenu);
            copyMI.addActionListener(this);
    	    pasteMI = new CglMenuItem("pasteMI", editMenu);
            pasteMI.addActionListener(this);
            deleteMI = new CglMenuItem("deleteMI", editMenu);
            deleteMI.addActionListener(this);
            findMI = new CglMenuItem("findMI", editMenu);
            findMI.addActionListener(this);
            gotoMI = new CglMenuItem("gotoMI", editMenu);
            gotoMI.addActionListener(this);
            selectAllMI = new CglMenuItem("selectAllMI", editMenu);
            selectAllMI.addActionListener(this);
            deselectAllMI = new CglMenuItem("deselectAllMI",editMenu);
            deselectAllMI.addActionListener(this);
            expandMI = new CglMenuItem("expandMI", editMenu);
            expandMI.addActionListener(this);
            expandBranchMI = new CglMenuItem("branchMI", editMenu);
			expandBranchMI.addActionListener(this);
			collapseMI = new CglMenuItem("collapseMI", editMenu);
			collapseMI.addActionListener(this);
        }

        editMenu.addToParent(propMI);
        editMenu.addToParent(permMI);
        editMenu.addToParent(attachPolicyMI);
        editMenu.addToParent(detachPolicyMI);
        editMenu.addSeparator();
        editMenu.addToParent(cutMI);
        editMenu.addToParent(copyMI);
        editMenu.addToParent(pasteMI);
        editMenu.addSeparator();
        editMenu.addToParent(deleteMI);
        editMenu.addSeparator();
        editMenu.addToParent(findMI);
        editMenu.addToParent(gotoMI);
        editMenu.addSeparator();
        editMenu.addToParent(selectAllMI);
        editMenu.addToParent(deselectAllMI);
        editMenu.addSeparator();
        editMenu.addToParent(expandMI);
		editMenu.addToParent(expandBranchMI);
		editMenu.addToParent(collapseMI);
    }

	/**
	 * Adds menu items to the View menu.
	 *
	 * @param	viewMenu	The View menu
	 */
	public void addViewMenuItems(CglMenu viewMenu) {
		// Created once; the starting radio selection follows the saved PolicyView value.
		if (iconMI == null) {
			iconMI = new CglRadioButtonMenuItem("iconMI", viewMenu);
			iconMI.addItemListener(this);

			listMI = new CglRadioButtonMenuItem("listMI", viewMenu);
			listMI.addItemListener(this);

			detailMI = new CglRadioButtonMenuItem("detailMI", viewMenu);
			detailMI.addItemListener(this);

			// 0 = icons, 1 = list, anything else = details
			int viewType = UserDefaults.getInt("PolicyView", 0);

			// The item listeners are already attached, so selecting here can reach
			// itemStateChanged; its view handlers return early while listBox is still null.
			if (viewType == 0)
				iconMI.setSelected(true);
			else if (viewType == 1)
				listMI.setSelected(true);
			else
				detailMI.setSelected(true);

			// The group keeps one view item selected from now on; before grouping, only one of the
			// three was set above.
			ButtonGroup bg = new ButtonGroup();
			bg.add(iconMI);
			bg.add(listMI);
			bg.add(detailMI);

			refreshMI = new CglMenuItem("refreshMI", viewMenu);
			refreshMI.addActionListener(this);
		}

		viewMenu.addToParent(iconMI);
		viewMenu.addToParent(listMI);
		viewMenu.addToParent(detailMI);
		viewMenu.addSeparator();
		viewMenu.addToParent(refreshMI);
	}

	/**
	 * Adds menu items to the Objects menu.
	 *
	 * @param	objectMenu	The Objects menu
	 */
	public void addObjectMenuItems(CglMenu objectMenu) {
		// Created once and re-added to each Objects menu passed in.
		if (newMI == null) {
			newMI = new CglMenuItem("newMI", objectMenu);
			newMI.addActionListener(this);

			cloneMI = new CglMenuItem("cloneMI", objectMenu);
			cloneMI.addActionListener(this);
		}

		objectMenu.addToParent(newMI);
		objectMenu.addToParent(cloneMI);
		objectMenu.addSeparator();
	}

	/**
	 * Adds menu items to the Tools menu. This viewer adds none.
	 *
	 * @param	toolsMenu	The Tools menu
	 */
	public void addToolsMenuItems(CglMenu toolsMenu) {
	}

	/**
	 * Adds menu items to the Options menu. This viewer adds none.
	 *
	 * @param	optionsMenu	The Options menu
	 */
	public void addOptionsMenuItems(CglMenu optionsMenu) {
	}

	/**
	 * Adds menu items to the display options menu. This viewer adds none.
	 *
	 * @param	optionsMenu	The Options menu
	 */
	public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {
	}

	/**
	 * Handles the close event. Nothing needs to be done here.
	 */
	public void handleClose() {
	}

	/**
	 * Save the TechMgr frame and its status bar.
	 *
	 * @param	tm	The TechMgr frame
	 */
	public void setTechMgr(TechMgr tm) {
		// Overwrites the static frame for every viewer and caches its status bar, which
		// initLoadThread and handleExpandBranch need; it must run before any load starts.
		frame = tm;
		statusBar = frame.getStatusBar(); 
	}

	/**
	 * Handle the drag gesture.
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		// Starts a drag only for a selection whose items are all one draggable kind, as
		// validateData decides; getSelectedItems prefers the outline selection over the contents
		// box.
		Vector items = null, selItems = getSelectedItems();

		if (selItems.size() == 0)
			return;

		if ((items = validateData(selItems)) == null || items.size() == 0)
			return;

		BBoardSelection bbs;
		BBoardData bbd;
		CglImageIcon icon;
		Image image;

		// The first element picks the transfer wrapper, and validateData guarantees the rest
		// match. Several policies, protected objects or entries can be dragged together, a POP
		// only alone, and permissions start no drag because no branch takes them.
		if (items.elementAt(0) instanceof PDPolicyData) {
			bbd = new PolicyBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			// A null icon leaves the drag without an image.
			if (icon != null)
				image = icon.getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.size() == 1
			&& items.elementAt(0) instanceof PDPopData) {
			bbd = new PopBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image
			image = null;
			if (icon != null)
				image = icon.getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.elementAt(0) instanceof PDProtectedData) {
			bbd = new ProtectedBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			if (icon != null)
				image = icon.getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}

		else if (items.elementAt(0) instanceof PDPolicyEntryData) {
			bbd = new PolicyEntryBBData(this, items);
			icon = bbd.getIcon();

			// use the icon's image.
			image = null;
			if (icon != null)
				image = icon.getImage();

			bbs = new BBoardSelection(bbd);

			new CglDragSourceListener(e, image, bbs);
		}
	}

	/**
	 * A drag operation has entered the viewer's drop target.
	 */
	public void dragEnter(DropTargetDragEvent e) {
		// The drop target sits on the box's inner component, whose parent is the ViewBox.
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		vb.saveCursorItem(); // save so can restore if exit
		// Rejects until dragOver has looked at the item under the pointer and the offered flavors.
		e.rejectDrag();
	}

	/**
	 * A drag operation is currently ongoing.
	 */
	public void dragOver(DropTargetDragEvent e) {
		// Decides on each pointer move whether the item under the pointer can take the dragged
		// data, accepting on the first flavor/target pair that fits. For example a policy over a
		// protected object fails the canModifyPolicy branch (wrong item type) and is accepted by
		// the canAttachPolicy branch.
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		vb.setCursorItem(e.getLocation()); // set so drag cursor in right place

		ViewBoxItem item = vb.getCursorItem();
		// Pointer over empty space: nothing to drop onto.
		if (item == null) {
			e.rejectDrag();
			return;
		}

		// Only copy or move gestures are allowed; an action with neither bit is refused.
		if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
			e.rejectDrag();
			return;
		}

		if (e.isDataFlavorSupported(PermissionBBData.permissionFlavor)) {
			// trying to add permission to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PermissionBBData.permissionListFlavor)) {
			// trying to add permission to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) {
			// trying to add policy entry to policy or policy entry
			if (canModifyPolicy == true
				&& (item instanceof PolicyItem || item instanceof PolicyEntryItem)) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)) {
			// trying to add policy entry to policy
			if (canModifyPolicy == true && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyBBData.policyFlavor)) {
			// trying to add policy to policy entry or policy,
			// or add policy to protected object.
			if (canModifyPolicy == true
				&& (item instanceof PolicyEntryItem || item instanceof PolicyItem )) {
				e.acceptDrag(e.getDropAction());
				return;
			}
			else if (item instanceof ProtectedItem  && canAttachPolicy == true) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
			// trying to add policy to policy entry
			if (canModifyPolicy == true && item instanceof PolicyEntryItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(PopBBData.popFlavor)) {
			// trying to attach a pop to protected object...
			if (item instanceof ProtectedItem  && canAttachPop == true) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)) {
			// trying to apply protected's policy to protected.
			if (canAttachPolicy == true  && item instanceof ProtectedItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.protectedFlavor)) {
			// trying to attach protected ACL to a policy object
			if (canAttachPolicy == true  && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}

		if (e.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) {
			// trying to attach list of protected object ACL to a policy object
			if (canAttachPolicy == true  && item instanceof PolicyItem) {
				e.acceptDrag(e.getDropAction());
				return;
			}
		}
		// No flavor matched a target the user is allowed to change.
		e.rejectDrag();
	}

	/**
	 * The drop action has changed
	 */
	public void dropActionChanged(DropTargetDragEvent e) {
		dragOver(e); // just as good as dragOver
	}

	/**
	 * Puts back the cursor item saved in dragEnter, since dragOver moved it with the pointer.
	 */
	public void dragExit(DropTargetEvent e) {
		DropTargetContext dtc = e.getDropTargetContext();
		ViewBox vb = (ViewBox) dtc.getComponent().getParent();

		vb.restoreCursorItem();
	}

	/**
	 * A drop has occurred!
	 */
	public void drop(DropTargetDropEvent e) {
		// The busy cursor is switched off in the finally block, so every early return below still
		// restores it.
		try {
			CglConstants.busyCursor(true);
			DropTargetContext dtc = e.getDropTargetContext();
			ViewBox vb = (ViewBox) dtc.getComponent().getParent();
			PDItem pasteItem;

			// First gate: at least one of the known flavors must be offered, otherwise the drop is
			// refused.
			if (!e.isDataFlavorSupported(PermissionBBData.permissionFlavor)
				&& !e.isDataFlavorSupported(PermissionBBData.permissionListFlavor)
				&& !e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)
				&& !e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)
				&& !e.isDataFlavorSupported(PolicyBBData.policyFlavor)
				&& !e.isDataFlavorSupported(PolicyBBData.policyListFlavor)
				&& !e.isDataFlavorSupported(PopBBData.popFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.protectedFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)
				&& !e.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) {
				e.rejectDrop(); // rejected...
				vb.restoreCursorItem(); // restore cursor to box item
				return;
			}
			else {
				// get the location. The location must be a policy, policy entry
				// or protected object.
				if ((pasteItem = (PDItem) vb.findItem(e.getLocation())) == null
					|| (!(pasteItem instanceof PolicyItem)
					&& !(pasteItem instanceof PolicyEntryItem)
					&& !(pasteItem instanceof ProtectedItem))) {
					e.rejectDrop(); // rejected...
					vb.restoreCursorItem(); // restore cursor to box item
					return;
				}
			}

			Object dragData = null;

			e.getDropAction();
			try {
				// Flavors are tried in a fixed order and only the first one offered is read;
				// poPolicyFlavor is read only onto a protected object and protectedFlavor only
				// onto a policy. If nothing matches, dragData stays null, the drop is still
				// accepted and no paste branch below runs.
				Transferable t = e.getTransferable();

				if (t.isDataFlavorSupported(PermissionBBData.permissionFlavor)) 
					dragData = t.getTransferData(PermissionBBData.permissionFlavor);
				else if (t.isDataFlavorSupported(PermissionBBData.permissionListFlavor)) 
					dragData = t.getTransferData(PermissionBBData.permissionListFlavor); 
				else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) 
					dragData = t.getTransferData(PolicyEntryBBData.policyEntryFlavor); 
				else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)) 
					dragData = t.getTransferData(PolicyEntryBBData.policyEntryListFlavor);
				else if (t.isDataFlavorSupported(PolicyBBData.policyFlavor)) 
					dragData = t.getTransferData(PolicyBBData.policyFlavor); 
				else if (t.isDataFlavorSupported(PopBBData.popFlavor)) 
					dragData = t.getTransferData(PopBBData.popFlavor); 
				else if (t.isDataFlavorSupported(PolicyBBData.policyListFlavor)) 
					dragData = t.getTransferData(PolicyBBData.policyListFlavor); 
				else if (t.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor) 
					&& pasteItem instanceof ProtectedItem) 
					dragData = t.getTransferData(ProtectedBBData.poPolicyFlavor);
				else if (t.isDataFlavorSupported(ProtectedBBData.protectedFlavor) 
					&& pasteItem instanceof PolicyItem) 
					dragData = t.getTransferData(ProtectedBBData.protectedFlavor);
				else if (t.isDataFlavorSupported(ProtectedBBData.protectedListFlavor)) 
					dragData = t.getTransferData(ProtectedBBData.protectedListFlavor);

				e.acceptDrop(e.getDropAction()); // accepted
				e.dropComplete(true);
			}
			catch (UnsupportedFlavorException ufe) {
				// After a failed read dragData is still null, so the method carries on without
				// pasting and only reselects the target.
				CglMessageDialog.getExceptionDialog(this, ufe.getMessage(), ufe);
				e.rejectDrop();
			}
			catch (IOException ioe) {
				CglMessageDialog.getExceptionDialog(this, ioe.getMessage(), ioe);
				e.rejectDrop();
			}

			// do nothing if pasting on ourself
			if (dragData instanceof PDData
				&& ((PDData) pasteItem.getData()).getFullName().equals(
				((PDData)dragData).getFullName())) {
				// Dropped on the dragged object itself, compared by full name; only single PDData
				// drags are checked, not vectors. The finally block still clears the busy cursor.
				return;
			}

			// figure out what type of paste operation
			Object pasteData = pasteItem.getData();

			// Collects messages from the PolicyList calls so they show together at the end;
			// addPolicy, addPop and copyPOPolicy report through their own containers.
			CglMessageContainer msg = new CglMessageContainer();

			// trying to paste a protected object ACL data somewhere.
			if (dragData instanceof PDProtectedData) {
				// A protected object dropped on another protected object copies its nearest ACL
				// there; dropped on a policy, that policy is attached to the dragged object.
				if (pasteData instanceof PDProtectedData) {
					// confirmDrop's two data arguments fill the resource's parameters in the order
					// passed, and that order differs per resource.
					if (confirmDrop("copyPOPolicyConfirm", dragData, pasteData)) 
						copyPOPolicy((PDProtectedData) pasteData, (PDProtectedData) dragData);
				}

				else if (pasteData instanceof PDPolicyData) {
					if (confirmDrop("attachACLConfirm", pasteData, dragData)) {
						Vector pos = new Vector();

						pos.addElement(dragData);

						addPolicy(pos, (PDPolicyData) pasteData);
					}
				}
			}

			// trying to paste a policy object somewhere.
			else if (dragData instanceof PDPolicyData) {
				// A single policy onto an entry calls addPolicyEntry with the policy first; onto
				// another policy, addPolicyEntries with the target first; onto a protected object
				// it attaches the dragged policy.
				if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPolicyEntryConfirm", pasteData, dragData)) 
						PolicyList.addPolicyEntry(msg, 
							(PDPolicyData) dragData, (PDPolicyEntryData) pasteData);
				}

				else if (pasteData instanceof PDPolicyData) {
					if (confirmDrop("addPolicyEntriesConfirm", dragData, pasteData)) 
						PolicyList.addPolicyEntries(msg, 
							(PDPolicyData) pasteData, (PDPolicyData) dragData);
				}

				else if (pasteData instanceof PDProtectedData) {
					if (confirmDrop("attachACLConfirm", dragData, pasteData)) {
						Vector pos = new Vector();

						pos.addElement(pasteData);

						addPolicy(pos, (PDPolicyData) dragData);
					}
				}
			}

			// trying to paste a pop object somewhere.
			else if (dragData instanceof PDPopData) {
				// A POP can only be dropped onto a protected object, where addPop attaches it.
				if (pasteData instanceof PDProtectedData) {
					if (confirmDrop("attachPOPConfirm", dragData, pasteData)) {
						Vector pos = new Vector();

						pos.addElement(pasteData);

						addPop(pos, (PDPopData) dragData);
					}
				}
			}

			// a policy entry
			else if (dragData instanceof PDPolicyEntryData) {
				// An entry onto a policy is added there; onto another entry, addPermissions is
				// called with the target entry first.
				if (pasteData instanceof PDPolicyData) {
					if (confirmDrop("addPolicyEntryConfirm", dragData, pasteData)) 
						PolicyList.addPolicyEntry(msg, 
							(PDPolicyData) pasteData, (PDPolicyEntryData) dragData);
				}

				else if (pasteData instanceof PDPermissionData) {
					if (confirmDrop("addPermissionConfirm", pasteData, dragData)) 
						PolicyList.addPermission(msg, 
							(PDPolicyEntryData) dragData, (PDPermissionData) pasteData);
				}

				else if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPermissionsConfirm", dragData, pasteData)) 
						PolicyList.addPermissions(msg, 
							(PDPolicyEntryData) pasteData, (PDPolicyEntryData) dragData);
				}
			}

			// a permission
			else if (dragData instanceof PDPermissionData) {
				// A single permission can only land on a policy entry.
				if (pasteData instanceof PDPolicyEntryData) {
					if (confirmDrop("addPermissionConfirm", dragData, pasteData)) 
						PolicyList.addPermission(msg, 
							(PDPolicyEntryData) pasteData, (PDPermissionData) dragData);
				}
			}

			// a vector of something...
			else if (dragData instanceof Vector) {
				// A vector's kind is judged by its first element alone; drags started in this
				// viewer come from validateData, which keeps one kind per vector.
				Vector v = (Vector) dragData;

				// a vector of permissions
				if (v.elementAt(0) instanceof PDPermissionData) {
					if (pasteData instanceof PDPolicyEntryData) {
						if (confirmDrop("addPermissions2Confirm", null, pasteData)) 
							PolicyList.addPermissions(msg, 
								(PDPolicyEntryData) pasteData, v);
					}
				}
				// a vector of policy
				else if (v.elementAt(0) instanceof PDPolicyData) {
					if (pasteData instanceof PDPolicyEntryData) {
						if (confirmDrop("addPolicyEntry2Confirm", pasteData, null)) 
							PolicyList.addPolicyEntry(msg, v, 
								(PDPolicyEntryData) pasteData);
					}
				}
				// a vector of policy entry
				else if (v.elementAt(0) instanceof PDPolicyEntryData) {
					if (pasteData instanceof PDPolicyData) {
						if (confirmDrop("addPolicyEntries2Confirm", null, pasteData)) 
							PolicyList.addPolicyEntries(msg, 
								(PDPolicyData) pasteData, v);
					}
				}
				// a vector of protected ACL
				else if (v.elementAt(0) instanceof PDProtectedData) {
					if (pasteData instanceof PDPolicyData) {
						if (confirmDrop("attachACL2Confirm", pasteData, null)) {
							// Every dragged protected object gets the target policy attached.
							Vector pos = v;

							addPolicy(pos, (PDPolicyData) pasteData);
						}
					}
				}
			}

			// show any messages collected by the paste operation.
			if (msg.isEmpty() == false) 
				 CglMessageDialog.getMessageDialog(this, msg);

			// select the paste item
			vb.selectItem(pasteItem, true);
		}
		finally {
			CglConstants.busyCursor(false);
		}
	}

    /**
     * Turns selected items into their data objects for a drag, but only when every item is the
     * same one of protected object, policy, entry, permission or POP. Any container or other item,
     * or a mix of kinds, gives null, and so does an empty selection because no branch fires.
     * Example: two PolicyItems give a vector of two PDPolicyData; a PolicyItem plus a
     * ProtectedItem gives null.
     */
    protected Vector validateData(Vector items) {

        // returns the data of the items if they are all of one kind, otherwise null
        boolean isProtected = false, isPermission = false, isPolicy = false, isPolicyEntry = false, isPolicyCont = false, isPopCont = false;
        boolean isPop = false, isTop = false;
        for (int i = 0; i < items.size(); i++) {
            PDItem item = (PDItem) items.elementAt(i);
            if (item instanceof ProtectedItem)
                isProtected = true;
            else if (item instanceof PolicyItem)
                isPolicy = true;
            else if (item instanceof PolicyEntryItem)
                isPolicyEntry = true;
            else if (item instanceof PermissionItem)
                isPermission = true;
            else if (item instanceof PolicyContainerItem)
                isPolicyCont = true;
			else if (item instanceof PopContainerItem)
				isPopCont = true;
			else if (item instanceof PopItem)
				isPop = true;
            else
                isTop = true;
        }
		// Non-short-circuit | on booleans: any container or top-level item cancels the drag.
		if (isTop | isPolicyCont | isPopCont)
            return null;
        Vector v = null;
        // At most one of these five conditions can hold, since each requires exactly one of the
        // five kind flags to be set.
        if (isProtected & !isPolicy & !isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof ProtectedItem)
                    v.addElement((PDProtectedData) item.getData());
            }
        }
        if (!isProtected & isPolicy & !isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PolicyItem)
                    v.addElement((PDPolicyData) item.getData());
            }
        }
        if (!isProtected & !isPolicy & isPolicyEntry & !isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PolicyEntryItem)
                    v.addElement((PDPolicyEntryData) item.getData());
            }
        }
        if (!isProtected & !isPolicy & !isPolicyEntry & isPermission & !isPop) {
            v = new Vector();
            for (int j = 0; j < items.size(); j++) {
                PDItem item = (PDItem) items.elementAt(j);
                if (item instanceof PermissionItem)
                    v.addElement((PDPermissionData) item.getData());
            }
        }
		if (!isProtected & !isPolicy & !isPolicyEntry & !isPermission & isPop) {
			v = new Vector();
			for (int j = 0; j < items.size(); j++) {
				PDItem item = (PDItem) items.elementAt(j);
				if (item instanceof PopItem)
					v.addElement((PDPopData) item.getData());
			}
		}

		return v;

    }

	/**
	 * Builds a yes/no question from a parameterized resource and the display ids of up to two
	 * objects. Null arguments are skipped, so the remaining id moves into the first slot:
	 * confirmDrop("addPermissions2Confirm", null, entry) passes a one-element list holding the
	 * entry's id. The resource key is the fallback text.
	 */
	private boolean confirmDrop(String resource, Object one, Object two) {

		Vector v = new Vector(2);
		if (one != null)
			v.addElement(getDropId(one));
		if (two != null)
			v.addElement(getDropId(two));
		String s = ResourceFile.getParameterizedString(ancestors, resource, v, resource);

		// Only YES_TO_ONE counts as confirmation; any other answer, including closing the
		// dialog, returns false.
		return CglYesNoDialog.getSimpleYesNo(this, s) == CglYesNoDialog.YES_TO_ONE;

	}

	/**
	 * Display id for a confirmation: entries go through getEntryId, other PDData use getName,
	 * anything else toString; confirmDrop never passes null, but null would give "".
	 */
	private String getDropId(Object obj) {

		String s = null;
		if (obj != null) {
			if (obj instanceof PDPolicyEntryData)
				s = getEntryId(((PDPolicyEntryData)obj).getEntry());
			else if (obj instanceof PDData)
				s = ((PDData)obj).getName();
			else
				s = obj.toString();
		}
		else
			s = "";

		return s;

	}

	/**
	 * Entry label used in confirmations and entry outline names: the localized ANYOTHER or UNAUTH
	 * label read in build, or the entry's own id for every other type.
	 */
	private String getEntryId(PDAclEntry entry) {

		if (entry.getType() == PDAclEntry.ANYOTHER)
			return anyOtherStr;
		// This is a separate if, not an else-if of the ANYOTHER check, but that check returns, so
		// only one label can apply.
		if (entry.getType() == PDAclEntry.UNAUTH)
			return unauthStr;
		else
			return entry.getEntryId();

	}

    /**
     * Dispatches by comparing the event source by identity against every menu item, button and
     * popup item; several sources map to one handler. The busy cursor is cleared in finally and
     * setEnabledItems then refreshes every control; if a handler throws, the exception passes
     * through the finally and that refresh is skipped.
     */
    public void actionPerformed(ActionEvent ev) {
        try {
            CglConstants.busyCursor(true);

			Object source = ev.getSource();
			if (source == loginMI || source == loginButton)
				handleLogin();
			else if (source == newMI || source == newButton || source == oBoxPopupNewMI || source == vBoxPopupNewMI)
				handleNew();
			else if (source == attachPolicyMI	|| source == attachPolicyButton)
				handleAttachPolicy();
			else if (source == detachPolicyMI	|| source == detachPolicyButton)
				handleDetachPolicy();
			else if (source == propMI || source == propButton || source == oBoxPopupPropMI || source == vBoxPopupPropMI)
				handleProperties();
			else if (source == cloneMI || source == cloneButton || source == oBoxPopupCloneMI || source == vBoxPopupCloneMI)
				handleClone();
			else if (source == permMI || source == permButton || source == oBoxPopupPermMI || source == vBoxPopupPermMI)
				handlePermissions();
			else if (source == deleteMI || source == deleteButton || source == oBoxPopupDelMI || source == vBoxPopupDelMI)
				handleDelete();
			else if (source == cutMI || source == cutButton || source == oBoxPopupCutMI || source == vBoxPopupCutMI)
				handleCut();
			else if (source == copyMI || source == copyButton || source == oBoxPopupCopyMI || source == vBoxPopupCopyMI)
				handleCopy();
			else if (source == pasteMI || source == pasteButton || source == oBoxPopupPasteMI || source == vBoxPopupPasteMI)
				handlePaste();
			else if (source == expandBranchMI || source == oBoxPopupExpandBranchMI)
				handleExpandBranch();
			else if (source == findMI || source == findButton || source == oBoxPopupSearchMI || source == vBoxPopupSearchMI)
				handleFind();
			else if (source == gotoMI || source == gotoButton)
				handleGoto();
			else if (source == refreshMI || source == refreshButton || source == oBoxPopupRefreshMI)
				handleRefresh();
			else if (source == expandMI)
				handleExpand();
			else if (source == collapseMI)
				handleCollapse();
			else if (source == deselectAllMI || source == oBoxPopupDeselectAllMI || source == vBoxPopupDeselectAllMI)
				handleDeselectAll();
			else if (source == selectAllMI || source == vBoxPopupSelectAllMI)
				handleSelectAll();
			else if (source == saveMI)
				handleSave();

        } finally {
            CglConstants.busyCursor(false);
        }
        setEnabledItems();
    }

    /**
     * Switches the contents view for a radio item and saves the choice under PolicyView. It does
     * not check whether the event is a selection or a deselection, so both kinds run the handler
     * and save the value for their source. Failures writing the defaults file are ignored.
     */
    public void itemStateChanged(ItemEvent ev) {
        // 0 = icon view, 1 = list view, 2 = details view
        int newType = -1;
        if (ev.getSource() == iconMI) {
            handleIcon();
            newType = 0;
        }
        else if (ev.getSource() == listMI) {
            handleList();
            newType = 1;
        }
        else if (ev.getSource() == detailMI) {
            handleDetails();
            newType = 2;
        }
        if (newType != -1) {
            // Written as 0, 1 or 2; build and addViewMenuItems read it back with 0 as the default.
            UserDefaults.setInt("PolicyView", new Integer(newType), true);
            try {
                UserDefaults.writeFile();
            } catch (Exception e) {}
        }
        setEnabledItems();
    }

	public void threadCreated(CglThread t) {
	}

	/**
	 * Only the tracked thread frees the slot, which lets the next load or expansion start; other
	 * threads ending change nothing.
	 */
	public void threadDeleted(CglThread t) {
		if (t == currentThread)
			currentThread = null;
	}

    /**
     * The login dialog is created once and hidden, not disposed, on close so it can be shown
     * again.
     */
    public void handleLogin() {
		if (ld == null) {
			ld = new PDLoginDialog(frame);
			ld.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		}
		ld.setVisible(true);
	}

    /**
     * Creates something that fits the first selected item: a junction under a protected object, a
     * policy under the policy container, an entry in the selected policy, or a POP for a POP or
     * the POP container. Other item types, or no selection, do nothing.
     */
    public void handleNew() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            createJunction((ProtectedItem) item);
        }
        else if (item instanceof PolicyContainerItem) {
            createPolicy();
        }
        else if (item instanceof PolicyItem) {
            createPolicyEntry(item.getName());
        }
		else if (item instanceof PopItem | item instanceof PopContainerItem) {
			createPop();
		}
    }

    /**
     * Clones the first selected item through the dialog for its kind; a protected object is cloned
     * only when its data passes the same server check setEnabledItems stores in isWServer, and
     * then as a junction.
     */
    public void handleClone() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            PDProtectedData data = (PDProtectedData) item.getData();
            if (data.isWebSEAL()) {
                cloneJunction(data);
            }
        }
        else if (item instanceof PolicyItem) {
            clonePolicy((PDPolicyData)item.getData());
        }
        else if (item instanceof PolicyEntryItem) {
            clonePolicyEntry((PDPolicyEntryData)item.getData());
        }
		else if (item instanceof PopItem) {
			clonePop((PDPopData)item.getData());
		}
    }

    public void handleAttachPolicy() {
        PDItem item = getSelectedItem();
        // Properties of a junction open its junction settings; its ACL and POP are attached in the
        // protected-object editor, as for any other object.
        if (item instanceof ProtectedItem && ((PDProtectedData) item.getData()).isJunction())
            editProtectedObject((PDProtectedData) item.getData());
        else
            handleProperties();
    }

    /**
     * Picks what to offer from the first selected protected object's explicit attachments: both,
     * only the ACL or only the POP. confirmDetach returns the user's choice; detach stays "" for
     * any other item, for an object with nothing explicit, or on cancel, and then nothing is
     * called.
     */
    public void handleDetachPolicy() {

		PDItem item = getSelectedItem();
        String detach = "";
		String poName = null, popName = null;
        if (item instanceof ProtectedItem) {
            ProtectedItem pitem = (ProtectedItem) getSelectedItem();
            PDProtectedData data = (PDProtectedData) pitem.getData();
			poName = pitem.getFullName();
            if (pitem.hasExplicitAcl() && pitem.hasExplicitPop()) {
				popName = data.getNearestPopName();
                detach = confirmDetach("BOTH", poName);
            }
            else if (pitem.hasExplicitAcl()) {
                detach = confirmDetach("ACL", poName);
            }
            else if (pitem.hasExplicitPop()) {
				popName = data.getNearestPopName();
                detach = confirmDetach("POP", poName);
            }
        }

        // Detach calls report into msg, shown once at the end only if it has content.
        CglMessageContainer msg = new CglMessageContainer();
        if (detach.equals("BOTH")) {
            POFunctions.detachACLPolicy(msg, poName);
            POFunctions.detachPop(msg, poName, popName);
        }
        else if (detach.equals("ACL"))
            POFunctions.detachACLPolicy(msg, poName);
        else if (detach.equals("POP"))
            POFunctions.detachPop(msg, poName, popName);

        if (msg.notEmpty())
            CglMessageDialog.getMessageDialog(this, msg);

    }

    /**
     * Asks the user to confirm a detach and returns "BOTH", "ACL", "POP" or "". In BOTH mode a
     * panel with two checkboxes lets the user narrow the choice; the other modes show only the
     * label. Example: BOTH mode, only the POP box ticked, first button pressed gives "POP"; no box
     * ticked gives "".
     */
    private String confirmDetach(String acl_and_or_pop, String poName) {

        CglPanel  confirmPanel = null;
        CglLabel  confirmLabel = new CglLabel("confirmLabel", frame);
        CglCheckbox   aclCB = null, popCB = null;
        String    msg = null;
        if (acl_and_or_pop.equals("BOTH")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachAclAndPopMsg");
            confirmPanel = new CglPanel("confirmPanel", frame);
            CglFormLayout fl = new CglFormLayout(confirmPanel, "fl");
            confirmPanel.setLayout(fl);

            confirmPanel.addToParent(confirmLabel);
            fl.setTopToParent(confirmLabel);
            fl.setLeftToParent(confirmLabel);

            aclCB = new CglCheckbox("aclDetachConfirmCB", confirmPanel);
            confirmPanel.addToParent(aclCB);
            fl.setTopTo(aclCB, confirmLabel);
            fl.setLeftToParent(aclCB);

            popCB = new CglCheckbox("popDetachConfirmCB", confirmPanel);
            confirmPanel.addToParent(popCB);
            fl.setTopTo(popCB, aclCB);
            fl.setLeftToParent(popCB);
        }
        else if (acl_and_or_pop.equals("ACL")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachAclMsg");
        }
        else if (acl_and_or_pop.equals("POP")) {
            msg = ResourceFile.getString(ancestors,"confirmDetachPopMsg");
        }
        // Button labels and the answers they stand for are parallel arrays; showOptionDialog
        // returns the pressed index, which buttonVals maps to YES_TO_ONE or CANCELLED.
        Object[] buttons = new Object[2];
        int[]    buttonVals = new int[2];
        buttonVals[0] = YES_TO_ONE;
        buttons[0] = ResourceFile.getString(ancestors,"yesToOneLabel");
        buttonVals[1] = CANCELLED;
        buttons[1] = ResourceFile.getString(ancestors,"cancelledLabel");

        Component   comp = null;
        if (acl_and_or_pop.equals("BOTH"))
            comp = confirmPanel;
        else
            comp = confirmLabel;

    	String title = ResourceFile.getString(ancestors, "confirmDetachTitle");
        // The label is filled only after the panel is built; in BOTH mode it sits inside the
        // panel, otherwise it is shown alone.
        confirmLabel.setText(msg + "  " + poName);
        int   retVal = JOptionPane.showOptionDialog(frame, comp, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);

        // CLOSED_OPTION is -1, so it has to be handled before buttonVals is indexed.
        if (retVal == JOptionPane.CLOSED_OPTION)
            return "";
        String ret = "";
        if (buttonVals[retVal] == YES_TO_ONE) {
            // aclCB is non-null only in BOTH mode, where the checkboxes decide; otherwise the
            // requested mode is returned unchanged.
            if (aclCB != null) {
                if (aclCB.isSelected() && popCB.isSelected())
                    ret = "BOTH";
                else if (aclCB.isSelected())
                    ret = "ACL";
                else if (popCB.isSelected())
                    ret = "POP";
            }
            else
                ret = acl_and_or_pop;
        }

        return ret;

    }

    public void handleProperties() {
        PDItem item = getSelectedItem();
		handleProperties(item);
    }

	/**
	 * Opens the editor for the item's kind: junction settings for a junction, the HTML browser for
	 * a file (falling back to the protected-object editor if that throws), otherwise the
	 * protected-object editor; policies, entries and POPs get their own dialogs. null or other
	 * types do nothing.
	 */
	public void handleProperties(PDItem item) {
        if (item instanceof ProtectedItem) {
            PDProtectedData data = (PDProtectedData) item.getData();
            if (data.isJunction())
                editJunction(data);
            else if (data.isFile()) {
                try {
                    editHtml(data);
                }
                catch (Exception e) {
                    editProtectedObject(data);
                }
            }
            else
                editProtectedObject(data);
        }
        else if (item instanceof PolicyItem) {
            editPolicy((PDPolicyData)item.getData());
        }
        else if (item instanceof PolicyEntryItem) {
            editPolicyEntry((PDPolicyEntryData)item.getData());
        }
		else if (item instanceof PopItem) {
			editPop((PDPopData)item.getData());
		}
	}

    /**
     * Only protected objects have a permissions view; it opens the shared ACL dialog for that
     * object.
     */
    public void handlePermissions() {
		PDItem item = getSelectedItem();
        if (item instanceof ProtectedItem) {
            editPermission((PDProtectedData)item.getData());
		}
	}

	/**
	 * Gathers the names of the children of the fixed server root path from the outline (none if
	 * that path is not loaded) and opens the add-junction dialog for the chosen object. The
	 * junction control program is checked only when the dialog is first created.
	 */
	public void createJunction(ProtectedItem item) {

        ProtectedItem pitem = findPOInOutline("/WebSEAL/");
        Vector ws = new Vector();
        if (pitem != null) {
			Vector children = pitem.getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                ws.addElement(((ProtectedItem)children.elementAt(i)).getName());
        }
        if (cj == null) {
			if (!JunctionCP.junctionCPExists()) {
				String errMsg = ResourceFile.getString(ancestors, "junctionCPNotFound");
				CglMessageDialog.getErrorDialog(this,errMsg);
				return;
			}
            cj = new AddJunction(frame,this);
        }
        cj.setData(ws,item);
		cj.setVisible(true);

	}

	/**
	 * Same gathering as createJunction, but through the CLONE-mode EditJunction; if setData
	 * returns false the dialog is not shown.
	 */
	public void cloneJunction(PDProtectedData item) {

        ProtectedItem pitem = findPOInOutline("/WebSEAL/");
        Vector ws = new Vector();
        if (pitem != null) {
            Vector children = pitem.getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                ws.addElement(((ProtectedItem)children.elementAt(i)).getName());
        }
		if (ij == null) {
			if (!JunctionCP.junctionCPExists()) {
				String errMsg = ResourceFile.getString(ancestors, "junctionCPNotFound", "junctionCPNotFound");
				CglMessageDialog.getErrorDialog(this,errMsg);
				return;
			}
			ij = new EditJunction(frame,this,CLONE);
		}
        boolean ok = ij.setData(ws, item);
        if (!ok)
            return;
        ij.setVisible(true);

    }


/**
 * Edit path: the EDIT-mode dialog ej, shown only when setData accepts the data.
 */
public void editJunction(final PDProtectedData item) {
   /*
    * Get the list of defined WebSEAL services.
    */
   final ProtectedItem pitem = findPOInOutline("/WebSEAL/");
   final Vector ws = new Vector();

   if (pitem != null) {
      final Vector children = pitem.getChildren();
      for (int i = 0; children != null && i < children.size(); i++) {
         ws.addElement(((ProtectedItem) children.
                        elementAt(i)).getName());
      }
   }

   if (ej == null) {
      if (!JunctionCP.junctionCPExists()) {
         final String errMsg = ResourceFile.getString (super.ancestors,
                                                       "junctionCPNotFound",
                                                       "junctionCPNotFound");
          CglMessageDialog.getErrorDialog(this, errMsg);
         return;
      }

      ej = new EditJunction(frame, this, EDIT);
   }

   if (ej.setData(ws, item)){
      ej.setVisible(true);
   }
}


/**
 * Opens the shared add-POP dialog blank; it is built with the login context current at its first
 * use.
 */
private void createPop() {
   if (popAddDialog == null) {
      popAddDialog = new PopDialog(frame, ADD,
                (PDContext) loginContext.getContext());
   }

   popAddDialog.setData((Pop) null);
   popAddDialog.setVisible(true);
}


/**
 * Fills the add dialog from the existing POP's name and then clears the name field so the copy
 * needs a new name; a PDException is reported and the dialog stays hidden.
 */
private void clonePop(PDPopData data) {
   if (popAddDialog == null) {
      popAddDialog = new PopDialog(frame, ADD,
                (PDContext) loginContext.getContext());
   }

   try {
      popAddDialog.setData(data.getName());
      popAddDialog.clearNameField();
   } catch (PDException e) {
      CglMessageDialog.getErrorDialog(this,e.getMessage());
      return;   //Found an error...
   }

   popAddDialog.setVisible(true);
}


private void createPolicy() {
   if (pad == null) {
      pad = new PolicyAddDialog(frame);
   }

   // ADD is used for creating here and CLONE for cloning below. The same dialog object serves
   // both.
   pad.setData(ADD, (String) null);
   pad.setVisible(true);
}


/**
 * Same shared dialog as createPolicy, in CLONE mode and seeded with the source policy's name.
 */
private void clonePolicy(PDPolicyData item) {
   if (pad == null) {
      pad = new PolicyAddDialog(frame);
   }

   pad.setData(CLONE, item.getName());
   pad.setVisible(true);
}


/**
 * Policies are edited in the shared static ACL dialog, opened by name.
 */
private void editPolicy(PDPolicyData data) {
   showAclEditDialog(frame, data.getName());
}


/**
 * One EDIT-mode protected-object dialog is reused; it is loaded by full name with the current
 * context, and a PDException is shown as an error.
 */
private void editProtectedObject(PDProtectedData data) {
   if (protObjDialog == null) {
      protObjDialog = new ProtObjDialog(frame, EDIT);
   }

   try {
      protObjDialog.setVisible(true);
      protObjDialog.setData(data.getFullName(), getCurrentPDContext());
   } catch (PDException e) {
      CglMessageDialog.getErrorDialog(this, e.getMessage());
   }
}


/**
 * Shows a file object in a reused PDBrowser window; handleProperties falls back to
 * editProtectedObject if this throws.
 */
private void editHtml(PDProtectedData data) {
   if (bw == null) {
      bw = new PDBrowser(frame);
   }

   bw.setData(data);
   bw.setVisible(true);
}


/**
 * The shared entry dialog is opened with ADD, CLONE or EDIT. Clone and edit pass the
 * entry's own ACL id.
 */
private void createPolicyEntry(String aclName) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   // ADD passes no entry; the new one belongs to the ACL named by aclName.
   ped.setData(ADD, aclName, null);
   ped.setVisible(true);
}


private void clonePolicyEntry(PDPolicyEntryData item) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   // The entry's owning ACL id tells the dialog which policy the copy goes into.
   final PDAcl acl = item.getAcl();
   ped.setData(CLONE, acl.getId(), item);
   ped.setVisible(true);
}

private void editPolicyEntry(PDPolicyEntryData item) {
   if (ped == null) {
      ped = new PolicyEntryDialog(frame);
   }

   final PDAcl acl = item.getAcl();
   ped.setData(EDIT, acl.getId(), item);
   ped.setVisible(true);
}


private void editPop(PDPopData item) {
   showPopEditDialog(frame, item);
}


/**
 * Permissions of a protected object use the same static ACL dialog, given the object rather than a
 * policy name.
 */
protected void editPermission(final PDProtectedData data) {
   showAclEditDialog(frame, data);
}


public void handleIcon() {
   // listBox is null until build runs, and itemStateChanged can fire from addViewMenuItems before
   // that.
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != iconView) {
      listBox.setCurrentView(iconView);
   }
}


public void handleList() {
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != listView) {
      listBox.setCurrentView(listView);
   }
}


public void handleDetails() {
   if (listBox == null) {
      return;
   }

   if (listBox.getCurrentView() != fieldView) {
      listBox.setCurrentView(fieldView);
   }
}


/**
 * Deletes the selection in two passes. Entries whose own policy is also selected are dropped,
 * since deleting the policy covers them; the rest are grouped by owning ACL, compared by
 * reference. Example: policy P, P's entry e1 and entry e2 of policy Q give peItems [e2] and pItems
 * [Q's ACL]. Pass one confirms and deletes non-entry items, pass two the remaining entries one ACL
 * at a time.
 */
public void handleDelete() {
   final Vector items = getSelectedItems();
   final Vector peItems = new Vector();
   final Vector pItems = new Vector();

   for (int i = 0; i < items.size(); i++) {
      boolean found = false;
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         final PDAcl acl = ((PDPolicyEntryData)item.getData()).
                           getAcl();

         for (int j = 0; j < items.size(); j++) {
            if (items.elementAt(j) instanceof PolicyItem) {
               final PDAcl selAcl = ((PDPolicyData) ((PolicyItem) items.elementAt(j))
                            .getData()).getAcl();

               if (acl == selAcl) {
                  found = true;

                  break; //Policy of this entry has been selected already.
               }
            }
         }

         if (!found) {
            peItems.addElement(item);

            // Each ACL is listed once even when several of its entries are selected.
            if (!pItems.contains(acl)) {
               pItems.addElement(acl);
            }
         }
      }
   }

   // The res value is the last dialog answer. Until the user answers YES_TO_ALL, every item asks
   // for its own confirmation. NO_TO_ONE skips that item and CANCELLED cancels the rest of the
   // deletion, including the policy entries not yet handled.
   int res = CglYesNoDialog.NO_TO_ALL;
   final CglMessageContainer msg = new CglMessageContainer();

   // First pass: everything except policy entries, each confirmed with the delStr message naming
   // the item.
   for (int i = 0; i < items.size(); i++) {
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         continue;   //Skip policy entries
      }

      if (res != CglYesNoDialog.YES_TO_ALL) {
         final String s = ResourceFile.getParameterizedString(super.ancestors,
                                                          "delStr",
                                                          item
                                                          .getName(),
                                                          "delStr");
         res = CglYesNoDialog.getComplexYesNo(this, s);

         if (res == CglYesNoDialog.NO_TO_ONE) {
            continue;
         } else if (res == CglYesNoDialog.CANCELLED) {
            return;
         }
      }

      if (item instanceof ProtectedItem) {
         final PDProtectedData data = (PDProtectedData)
                                      item.getData();
      } else if (item instanceof PolicyItem) {
         PolicyList.delete(msg, (PDPolicyData)
                           item.getData());
      } else if (item instanceof PopItem) {
         PopFunctions.delete(msg, ((PDPopData)
                                   item.getData())
                                    .getName());
      }
   }


   // Two message parameters, entry name and ACL id, reused for every entry question; slot 1 is set
   // per ACL and slot 0 per entry.
   final Vector params = new Vector(2);
   params.addElement("");
   params.addElement("");

   // Second pass: for each ACL, its surviving selected entries in selection order.
   for (int i = 0; i < pItems.size(); i++) {
      final PDAcl parent = (PDAcl) pItems.elementAt(i);
      params.setElementAt(parent.getId(), 1);

      final Vector delv = new Vector();

      for (int j = 0; j < peItems.size(); j++) {
         final PolicyEntryItem item = (PolicyEntryItem) peItems.elementAt(j);
         final PDPolicyEntryData data = (PDPolicyEntryData)
                                        item.getData();

         if (data.getAcl() == parent) {
            params.setElementAt(item.getPEName(), 0);

            // A YES_TO_ALL answer from the first pass carries over, so entries are then deleted
            // without asking again.
            if (res != CglYesNoDialog.YES_TO_ALL) {
               final String s = ResourceFile.getParameterizedString(
                                            super.ancestors, "delPolicyEntryStr",
                                            params, "delPolicyEntryStr");
               res = CglYesNoDialog.getComplexYesNo(this, s);

               if (res == CglYesNoDialog.NO_TO_ONE) {
                  continue;
               } else if (res == CglYesNoDialog.CANCELLED) {
                  return;
               }
            }

            delv.addElement( ( (PDPolicyEntryData)
                              item.getData()).
                            getEntry());
            // Each confirmed entry is deleted at once, so a later Cancel keeps it deleted; delv is
            // emptied after each call so no entry is passed twice.
            PolicyList.policyEntryDelete(msg, parent.getId(), delv);
            delv.removeAllElements();

         }
      }
   }

   if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
   }

}


/**
 * Puts only the first selected item on the paste buffer as a cut; setEnabledItems enables cut only
 * for a single protected object with an explicit ACL, which is why the protected wrapper is used.
 * handlePaste later detaches that ACL from the source after copying it.
 */
public void handleCut() {
   final PDItem item = getSelectedItem();
   final Vector v = new Vector();
   v.addElement(item.getData());
   TechMgr.getPasteBuffer().cutInto(new ProtectedBBData(this, v));
}


/**
 * Copies the data of every selected item into the paste buffer. The wrapper is picked by
 * precedence: entry, then policy, then protected object, then POP; setEnabledItems offers copy
 * only for a selection of one kind.
 */
public void handleCopy() {
   final Vector v = new Vector();
   final Vector items = getSelectedItems();
   boolean isPe = false;
   boolean isPolicy = false;
   boolean isPo = false;
   boolean isPop = false;

   for (int i = 0; i < items.size(); i++) {
      final PDItem item = (PDItem) items.elementAt(i);

      if (item instanceof PolicyEntryItem) {
         isPe = true;
      } else if (item instanceof PolicyItem) {
         isPolicy = true;
      } else if (item instanceof ProtectedItem) {
         isPo = true;
      } else if (item instanceof PopItem) {
         isPop = true;
      }

      v.addElement( item.getData());
   }

   if (isPe) {
      TechMgr.getPasteBuffer().copyInto(new PolicyEntryBBData(this, v));
   } else if (isPolicy) {
      TechMgr.getPasteBuffer().copyInto(new PolicyBBData(this, v));
   } else if (isPo) {
      TechMgr.getPasteBuffer().copyInto(new ProtectedBBData(this, v));
   } else if (isPop) {
      TechMgr.getPasteBuffer().copyInto(new PopBBData(this, v));
   }
}


/**
 * Applies the paste buffer's data to every selected item. The branch depends on the buffer's
 * wrapper type, the flavor it offers and the kind of the first target: a policy pasted on
 * protected objects is attached to all of them, on policies it goes to addPolicyEntries per
 * target, and a permission pasted on entries goes to addPermission. The buffer is released on
 * success and after either exception.
 */
public void handlePaste() {
   final Vector items = getSelectedItems();
   final CglMessageContainer msg = new CglMessageContainer();
   final Vector datav = new Vector();

   for (int i = 0; i < items.size(); i++) {
      datav.addElement(((PDItem) items.elementAt(i)).getData());
   }

   try {
      final BBoardData bbdata = TechMgr.getPasteBuffer().getData(this);

      if (bbdata instanceof PermissionBBData) {
         if (bbdata.isDataFlavorSupported(PermissionBBData.permissionFlavor)) {
            final PDPermissionData data = (PDPermissionData) bbdata.
                    getTransferData(PermissionBBData.permissionFlavor);
            PolicyList.addPermission(msg, datav, data);
         } else if (bbdata.isDataFlavorSupported(PermissionBBData.
                 permissionListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PermissionBBData.permissionListFlavor);
            PolicyList.addPermissions(msg, datav, data);
         }
      } else if (bbdata instanceof PolicyEntryBBData) {
         if (bbdata.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) {
            final PDPolicyEntryData data = (PDPolicyEntryData) bbdata.
                    getTransferData(PolicyEntryBBData.policyEntryFlavor);

            // On entries the pasted entry is applied to each target in turn; on policies all
            // targets go to addPolicyEntry in one call.
            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               for (int i = 0; i < datav.size(); i++) {
                  PolicyList.addPermissions(msg,
                                            (PDPolicyEntryData) datav.elementAt(
                          i), data);
               }
            } else if (datav.elementAt(0) instanceof PDPolicyData) {
               PolicyList.addPolicyEntry(msg, datav, data);
            }
         } else if (bbdata.isDataFlavorSupported(PolicyEntryBBData.
                 policyEntryListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PolicyEntryBBData.policyEntryListFlavor);

            if (datav.elementAt(0) instanceof PDPolicyData) {
               PolicyList.addPolicyEntries(msg, datav, data);
            }
         }
      } else if (bbdata instanceof PolicyBBData) {
         if (bbdata.isDataFlavorSupported(PolicyBBData.policyFlavor)) {
            final PDPolicyData data = (PDPolicyData) bbdata.
                    getTransferData(PolicyBBData.policyFlavor);

            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               PolicyList.addPolicyEntries(msg, data, datav);
            } else if (datav.elementAt(0) instanceof PDPolicyData) {
               for (int i = 0; i < datav.size(); i++) {
                  PolicyList.addPolicyEntries(msg,
                                              (PDPolicyData) datav.elementAt(i),
                                              data);
               }
            } else if (datav.elementAt(0) instanceof PDProtectedData) {
               addPolicy(datav, data);
            }
         } else if (bbdata.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
            final Vector data = (Vector) bbdata.getTransferData(
                    PolicyBBData.policyListFlavor);

            if (datav.elementAt(0) instanceof PDPolicyEntryData) {
               PolicyList.addPolicyEntries(msg, data, datav);
            }
         }
      } else if (bbdata instanceof PopBBData) {
         if (bbdata.isDataFlavorSupported(PopBBData.popFlavor)) {
            final PDPopData data = (PDPopData) bbdata.
                                   getTransferData(PopBBData.popFlavor);

            if (datav.elementAt(0) instanceof PDProtectedData) {
               addPop(datav, data);
            }
         }
      } else if (bbdata instanceof ProtectedBBData) {
         // A protected object pasted onto protected objects copies its nearest ACL to each; if the
         // buffer holds a cut, that ACL is then detached from the source.
         if (bbdata.isDataFlavorSupported(ProtectedBBData.poPolicyFlavor)
                 && datav.elementAt(0) instanceof PDProtectedData) {
            final PDProtectedData data = (PDProtectedData) bbdata.
                                         getTransferData(ProtectedBBData.
                    poPolicyFlavor);

            for (int i = 0; i < datav.size(); i++) {
               copyPOPolicy((PDProtectedData) datav.elementAt(i), data);
            }

            if (bbdata.isCut()) {
               POFunctions.detachACLPolicy(msg, data.getFullName());
            }
         } else if (bbdata.isDataFlavorSupported(ProtectedBBData.
                 protectedFlavor)
                 && datav.elementAt(0) instanceof PDPolicyData) {
            // A single protected object pasted onto a policy gets the first selected policy
            // attached.
            final PDProtectedData data = (PDProtectedData) bbdata.
                    getTransferData(ProtectedBBData.protectedFlavor);
            final Vector pos = new Vector();
            pos.addElement(data);
            addPolicy(pos, (PDPolicyData) datav.elementAt(0));
         } else if (bbdata.isDataFlavorSupported(ProtectedBBData.
                                                 protectedListFlavor)) {
            // Every listed protected object gets the first selected item's policy.
            final Vector data = (Vector) bbdata.getTransferData(
                    ProtectedBBData.protectedListFlavor);
            addPolicy(data, (PDPolicyData) datav.elementAt(0));
         }
      }

      if (!msg.isEmpty()) {
         CglMessageDialog.getMessageDialog(this, msg);
      }

      // Releasing hands the buffer back; it is done on every path out of the try.
      TechMgr.getPasteBuffer().releaseData(this);
   } catch (UnsupportedFlavorException e) {
      TechMgr.getPasteBuffer().releaseData(this);
      CglMessageDialog.getExceptionDialog(this, e.getMessage(), e);
   } catch (IOException ex) {
      TechMgr.getPasteBuffer().releaseData(this);
      CglMessageDialog.getExceptionDialog(this, ex.getMessage(), ex);
   }
}


/**
 * Refreshes selected outline items, skipping any whose ancestor is also selected since refreshing
 * the ancestor reloads it: with A and its child B selected only A is refreshed. Box updates are
 * deferred until the finally block, and a PDException ends the loop and is shown through
 * showError.
 */
public void handleRefresh() {
   final Vector v = outlineBox.getSelectedItems();

   outlineBox.defer(true);

   try {
      for (int i = 0; i < v.size(); i++) {
         final
         PDItem item = (PDItem) v.elementAt(i);
         ViewBoxItem pitem = item;
         boolean parent_selected = false;

         // Walks up to the root, checking each ancestor's selection.
         while ((pitem = pitem.getParent()) != null) {
            if (pitem.isSelected()) {
               parent_selected = true;

               break;
            }
         }

         if (!parent_selected) {
            item.refresh();
         }
      }
   } catch (PDException e) {
      showError (frame, null, e);
   } finally {
      outlineBox.defer(false);
   }
}


/**
 * changeChildState toggles, so it is called only on collapsed items; handleCollapse mirrors this
 * for expanded ones.
 */
public void handleExpand() {
   final Vector v = outlineBox.getSelectedItems();

   for (int i = 0; i < v.size(); i++) {
      final PDItem oi = (PDItem) v.elementAt(i);

      if (!oi.getChildrenShown()) {
         outlineView.changeChildState(oi);
      }
   }
}


/**
 * Expands the selected outline item and all its descendants on a background thread. Existing
 * children are removed first so the thread can add freshly loaded ones; the thread becomes
 * currentThread, blocking other loads until threadDeleted clears it. Expand-branch is enabled only
 * for one selected, non-busy outline item.
 */
public void handleExpandBranch() {
   if (!isThreadRunning()) {
      final PDItem item = (PDItem) outlineBox.getSelectedItem();
      currentThread = new ExpandThread(this, item);
      outlineBox.removeChildren(item);
      statusBar.setActiveThread(currentThread);
      currentThread.start();
   }
}





public void handleCollapse() {
   final Vector v = outlineBox.getSelectedItems();

   for (int i = 0; i < v.size(); i++) {
      final PDItem oi = (PDItem) v.elementAt(i);

      if ( oi.getChildrenShown()) {
         outlineView.changeChildState(oi);
      }
   }
}


/**
 * Clearing the outline selection matters because getSelectedItems prefers it; afterwards handlers
 * act on the contents box's items.
 */
public void handleSelectAll() {
   listBox.selectAll();
   outlineBox.deselectAll();
}


public void handleDeselectAll() {
   outlineBox.deselectAll();
   listBox.deselectAll();
}


/**
 * The search dialog is reused and seeded with the first selected item, or null.
 */
public void handleFind() {
   if (sd == null) {
      sd = new SearchDialog(frame);
   }

   sd.setData(getSelectedItem());
   sd.setVisible(true);
}


public void handleGoto() {
   if (gd == null) {
      gd = new GotoDialog(frame);
   }

   // The cast relies on goto being enabled only for a single selected protected object.
   gd.setData((ProtectedItem) getSelectedItem());
   gd.setVisible(true);
}


/**
 * Saves which outline items are expanded or open as text under PolicyState. Each outline root is
 * written recursively; if nothing is expanded or open the string is empty and the previously saved
 * state is kept. Write failures are ignored.
 */
public void handleSave() {
   final Vector v = outlineBox.getItems();
   final StringBuffer list = new StringBuffer();

   for (int i = 0; i < v.size(); i++) {
      final PDItem item = (PDItem) v.elementAt(i);
      writeState(item, list, 0);
   }

   if (list.length() > 0) {
      UserDefaults.setString("PolicyState", list.toString(), true);

      try {
         UserDefaults.writeFile();
      } catch (Exception e) {
      }
   }
}


/**
 * Appends one line per expanded or open item as "<kind>[+][!]:<level>:<name>", where + means
 * children are shown and ! means the item is open in the contents box; protected objects use their
 * full name, so an expanded /a/b at depth 2 gives "PO+:2:/a/b". An item that is neither is skipped
 * with its whole subtree, and parents come before children, which restoreState relies on.
 */
protected void writeState(PDItem item, StringBuffer list, int level) {
   if (! item.getChildrenShown() && ! item.getFolderOpen()) {
      return;
   }

   String str = "";

   if (item instanceof ProtectedItem) {
      list.append("PO");
      str = ( (ProtectedItem) item).getFullName();
   } else if (item instanceof PolicyItem) {
      list.append("Policy");
      str = item.getName();
   } else if (item instanceof PopItem) {
      list.append("Pop");
      str = item.getName();
   } else if (item instanceof PolicyContainerItem) {
      list.append("AclContainer");
      str = item.getName();
   } else if (item instanceof PopContainerItem) {
      list.append("PopContainer");
      str = item.getName();
   } else {
      // Any other kind, including the domain root, is written as Top; restoreState(PDItem) checks
      // the first line for the domain name.
      list.append("Top");
      str = item.getName();
   }

   if ( item.getChildrenShown()) {
      list.append("+");
   }

   if ( item.getFolderOpen()) {
      list.append("!");
   }

   list.append(":").append(level).append(":").append(str);
   list.append("\n");

   final Vector kids = item.getChildren();

   if (kids == null || kids.size() <= 0) {
      return;
   }

   for (int i = 0; i < kids.size(); i++) {
      final PDItem childItem = (PDItem) kids.elementAt(i);
      writeState(childItem, list, level + 1);
   }
}


/**
 * Attaches the source object's nearest ACL, its own or an inherited one, to the target by ACL id;
 * passing the same object twice does nothing.
 */
public void copyPOPolicy(PDProtectedData toData, PDProtectedData fromData) {
   if (toData == fromData) { //Same PO
      return;
   }

   final CglMessageContainer msg = new CglMessageContainer();
   final PDProtectedData data = fromData
           .getNearestACLPolicyData();
   final ProtectedObject po = data.getPO();
   final PDAcl acl = po.getAcl();

   if (toData.getPO().getAcl() != null) {
   }

   POFunctions.attachACLPolicy(msg, toData.getFullName(), acl.getId());

   if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
   }
}

  // drag n' drop members
  public void movePOPolicy(PDProtectedData toData, 
		    PDProtectedData fromData)
  {
    if (toData == fromData)
      return;
    CglMessageContainer msg = new CglMessageContainer();
    // Like copyPOPolicy, but after attaching it detaches the ACL from the source when the nearest
    // ACL data is the source object itself.
    PDProtectedData data = fromData.getNearestACLPolicyData();
    ProtectedObject po = data.getPO();
    PDAcl acl = po.getAcl();
    if ((toData.getPO().getAcl() == null) || true)
      POFunctions.attachACLPolicy(msg, toData.getFullName(), acl.getId());
    if (data == fromData)
      POFunctions.detachACLPolicy(msg, fromData.getFullName());
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }
  }

  
  /**
   * Attaches the policy, by name, to each protected object in pos; all messages are collected and
   * shown in one dialog.
   */
  public void addPolicy(Vector pos, PDPolicyData poldata)
  {
    CglMessageContainer msg = new CglMessageContainer();
    for(int i = 0; i < pos.size(); i++){
      PDProtectedData podata = (PDProtectedData)pos.elementAt(i);
      ProtectedObject po = podata.getPO();
      if ((po.getAcl() == null) || true) {
	POFunctions.attachACLPolicy(msg, podata.getFullName(), poldata.getName());
      }
    }
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }
  }
  
  /**
   * Attaches the POP by name to each protected object, reporting like addPolicy.
   */
  public void addPop(Vector pos, PDPopData popdata)
  {
    CglMessageContainer msg = new CglMessageContainer();
    for(int i = 0; i < pos.size(); i++){
      PDProtectedData podata = (PDProtectedData)pos.elementAt(i);
      ProtectedObject po = podata.getPO();
      POFunctions.attachPop(msg, podata.getFullName(), popdata.getName());
    }
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }     
  }
  
  // static methods
  public static void showError(CglContainer cont, String resource, Exception e)
  {
    // Builds "<resource text>\n<exception message>" with either part optional; with only an
    // exception the text starts with a newline. A null container falls back to the static frame.
    String s = "";
    if (cont == null)
      cont = getFrame();
    if (resource != null)
      s = ResourceFile.getString(cont.getParentList(), resource);
    if (e != null)
      s = s + "\n" + e.getMessage();
    CglMessageDialog.getErrorDialog((Component)cont, s);
  }

 
  /**
   * LoadThread callback for the domain level: builds the root protected item and the policy and
   * POP container items into the thread's resultList for threadDone to attach. If the load
   * produced messages they are shown and nothing is added. Only the outline branch replaces
   * policyDirItem and popDirItem.
   */
  public void loadInitObjects(CglMessageContainer msg, LoadThread t, Object data)
  {
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
      return;
    }
    if (t.getViewBox() == outlineBox) {
      PDItem item = createProtectedOutlineItem(data);
      t.resultList.addElement(item);

      // the policy container
      policyDirItem = new PolicyContainerItem(policyStr);
      // Three column values to match the outline's three columns; containers have no policy or
      // description.
      Vector columns = new Vector();
      columns.addElement(policyStr);
      columns.addElement("");
      columns.addElement("");
      policyDirItem.setObjects(columns);
      outlineView.createOutlineItem(policyDirItem, aclDirOpenIcon, aclDirIcon, policyStr);
      t.resultList.addElement(policyDirItem);
      
      // the pop container
      popDirItem = new PopContainerItem(popStr);
      columns = new Vector();
      columns.addElement(popStr);
      columns.addElement("");
      columns.addElement("");
      popDirItem.setObjects(columns);
      outlineView.createOutlineItem(popDirItem, popOpenIcon, popDirIcon, popStr);
      t.resultList.addElement(popDirItem);
    } else {
      // Contents-box items are registered with the icon, list and detail views so whichever is
      // current can show them.
      PDItem item = createProtectedDetailItem((PDItem)t.getItem(), data);
      t.resultList.addElement(item);

      // add policy dir and pop dir
      item =
	new PolicyContainerItem(policyStr);
      iconView.createIconItem(item, aclDirIcon, policyStr);
      listView.createListItem(item, aclDirIcon, policyStr);
      Vector columns = new Vector();
      columns.addElement(policyStr);
      columns.addElement("");
      columns.addElement("");
      item.setObjects(columns);
      fieldView.createFieldItem(item);
      t.resultList.addElement(item);
     
      item =
	new PopContainerItem(popStr);
      iconView.createIconItem(item, popDirIcon, popStr);
      listView.createListItem(item, popDirIcon, popStr);
      columns = new Vector();
      columns.addElement(popStr);
      columns.addElement("");
      columns.addElement("");
      item.setObjects(columns);
      fieldView.createFieldItem(item);
      t.resultList.addElement(item);
    }
  }
  
  /* LoginListener */
  public void login(LoginContext lc)
  { // if this is a policy director
    // Ignores logins of any other context type. A matching login empties both boxes and builds a
    // fresh domain root, named after the login's domain or the pdDomainNameSt resource when none
    // is set.
    if (! lc.getContextType().equals(PDLoginDialog.PDCONTEXT)) return;
    loginContext = lc;
    // clear outline and list boxes
    outlineBox.removeAllItems();
    listBox.removeAllItems();
    
    // add pseudo root item to outline box
    String name = lc.getDomain();
    if (name == null || name.length() == 0) {// not set, so use default
      name = ResourceFile.getString(super.ancestors,"pdDomainNameSt");
    }
    
    DomainItem domainItem = new DomainItem(lc, name);
    Vector columns = new Vector();
    columns.addElement(name);
    columns.addElement("");
    columns.addElement("");
    domainItem.setObjects(columns);
    outlineView.createOutlineItem(domainItem, domainOpenIcon, domainIcon, name);
    // The root may have children, which its first expansion loads through outlineGetChildren.
    domainItem.setChildrenAllowed(true);
    domainItem.setBusyImage(busyIcon);
    // add the new item
    outlineBox.addItem(domainItem);
    
    // restore the saved state, or else
    // show the children of the new item
    if (!restoreState(domainItem)) {
      // Without saved state, showing the root's children leads to the normal DOMAIN load.
      outlineBox.showChildren(domainItem);
    }
  }
  
  public boolean canContextChange()
  {
    return true;
  }

  public CglContainer getParentContainer()
  {
    return (CglContainer)this;
  }
  
  protected boolean restoreState(PDItem domainItem)
  { // indicate state has been restored once login has occurred
    // Runs at most once: restored is set before the saved string is checked, so a later login
    // never restores even if this attempt found nothing. The first saved line must contain the
    // domain name as a substring, e.g. "Top+:0:corp" matches a domain named corp; then a
    // RESTORE_STATE load thread replays the rest.
    if (restored) return false;
    // if a load thread is running, then can't restore
    if (isThreadRunning()) return false;
    restored = true;
    String saveStr = UserDefaults.getString("PolicyState", null);
    if (saveStr != null) { // something to restore
      StringTokenizer tokenizer = 
	new StringTokenizer(saveStr, "\n");
      // first token should be domain name
      if (tokenizer.hasMoreTokens()) {
	String token = tokenizer.nextToken();
	if (token.indexOf(domainItem.getName()) != -1) {
	  initLoadThread(domainItem, LoadThread.RESTORE_STATE, outlineBox);
	  return true;
	}
      }
    }
    return false;
  }
      
  /**
   * Starts one LoadThread of the given type for item, aimed at vbox. The item is marked busy
   * (threadDone clears it) and the thread is registered on the status bar and as currentThread, so
   * no second load starts until it ends.
   */
  public void initLoadThread(PDItem item, int type,
			      ViewBox vbox)
  { 
    if (isThreadRunning()) return;
    LoadThread loadThread = new LoadThread(statusBar, this, this);
    item.setBusy(true);
    statusBar.setActiveThread(loadThread);
    loadThread.setItem(item);
    loadThread.setType(type);
    loadThread.setViewBox(vbox);
    loadThread.setDescription(getDescString(type, item));
    currentThread = loadThread;
    currentThread.start();
  }

  /**
   * Status text for a load; DOMAIN and GET_CHILDREN share the loadPOItem message with the item's
   * name, and an unknown type gives "".
   */
  private String getDescString(int type, PDItem item)
  {
    String s = "";
    if (type == LoadThread.DOMAIN) {
      s = ResourceFile.getParameterizedString(super.ancestors, 
		  "loadPOItem", item.getName(), "loadPOItem");
    } else if (type == LoadThread.GET_POLICIES) {
      s = ResourceFile.getString(super.ancestors, "loadPolicies");
    } else if (type == LoadThread.GET_POLICY_ENTRIES) {
      s = ResourceFile.getParameterizedString(super.ancestors, 
		  "loadPolicyEntry", item.getName(), 
		  "loadPolicyEntry");
    } else if (type == LoadThread.GET_POP) {
      s = ResourceFile.getString(super.ancestors, "loadPop");
    } else if (type == LoadThread.GET_CHILDREN) {
      s = ResourceFile.getParameterizedString(super.ancestors, "loadPOItem",
	 item.getName(), "loadPOItem");
    } else if (type == LoadThread.RESTORE_STATE) {
      s = ResourceFile.getString(super.ancestors, "restoreStateMsg");
    }
    return s;
  }

  /* command implementation */

  
  public boolean cut(Component comp, Vector items)
  {
    return true;
  }
    
  /**
   * Only the first element is looked at, and only a protected object opens anything.
   */
  public void displayPermissions(Vector items)
  {
    if (items.elementAt(0) instanceof PDProtectedData)
      editPermission((PDProtectedData)items.elementAt(0));
  }

  public void displayProperties(Vector items)
  {
    if (items.elementAt(0) instanceof PDPolicyData)
      editPolicy((PDPolicyData)items.elementAt(0));
    else if (items.elementAt(0) instanceof PDProtectedData)
      editProtectedObject((PDProtectedData)items.elementAt(0));
    else if (items.elementAt(0) instanceof PDPopData)
      editPop((PDPopData)items.elementAt(0));
  }
   
  /**
   * Any single item enables properties; zero or several disable it.
   */
  public boolean isPropEnabled(Vector items)
  {
    if (items.size()!=1)
      return false;
    if (items.elementAt(0) instanceof PDProtectedData) {
      PDProtectedData data = (PDProtectedData)items.elementAt(0);
      return true;
    }
    return true;
  }
  
  public boolean isPermEnabled(Vector items)
  {
    if (items.size()!=1)
      return false;
    return true;
  }

  /* LoadListener implementation */
    
  public void objectFound(CglMessageContainer msg, LoadThread t, Object data)
  {
    // Called per loaded object: the kind of the item being loaded picks the factory and the target
    // box picks outline or detail form; results go to resultList for threadDone. Loads of other
    // item kinds, such as the domain, add nothing here.
    if (t.getItem() instanceof ProtectedItem) {
      if (t.getViewBox() == outlineBox) {
	 PDItem item = createProtectedOutlineItem(data);
	 t.resultList.addElement(item);
      } else {
	PDItem item = createProtectedDetailItem((PDItem)t.getItem(), data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PolicyContainerItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPolicyOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPolicyDetailItem(data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PolicyItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPolicyEntryOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPolicyEntryDetailItem(data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PopContainerItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPopOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPopDetailItem(data);
	t.resultList.addElement(item);
      }
    }
  }
      
  /**
   * Shows any load messages, then adds the results under the loaded item in the outline or appends
   * them to the contents box, clears the item's busy flag and refreshes the controls.
   */
  public void threadDone(CglMessageContainer msg, LoadThread t)
  {
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
    }
    
    if ((t.getItem() != null)&&(t.resultList != null)) {
      if (t.getViewBox() == outlineBox) {
	outlineBox.addChildren((PDItem)t.getItem(), t.resultList);
      } else {
	listBox.addItems(t.resultList);
      }
      ((PDItem)t.getItem()).setBusy(false);
    }
    setEnabledItems();
  }

  public void outlineChangeFilter(ViewBoxEvent event) 
  {
  }

   /* ViewBoxListener implementation */

  public void outlineGetChildren(ViewBoxEvent event)
  {
    // Outline expansion request: the item's kind picks the load type, with view and list
    // permission checks for policies and the policy container. Expanding an entry opens its
    // properties, since entries have no children. Nothing starts while another thread is running.
    try {
    CglConstants.busyCursor(true);
    if (isThreadRunning()) return;
    if (event.getSource() == outlineBox) {
      PDItem item = (PDItem)event.getItem();
      
      if (item instanceof ProtectedItem) {
	initLoadThread(item, LoadThread.GET_CHILDREN, outlineBox);
      } else if (item instanceof PolicyItem) {
	if (!canViewPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICY_ENTRIES, outlineBox);
      } else if (item instanceof PolicyEntryItem) {
	handleProperties(item);
      } else if (item instanceof PolicyContainerItem) {
	if (!canListPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied", "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICIES, outlineBox);
      } else if (item instanceof PopContainerItem) {
	initLoadThread(item, LoadThread.GET_POP, outlineBox);
      } else if (item instanceof DomainItem) {
	initLoadThread(item, LoadThread.DOMAIN, outlineBox);
      }
    }
    setEnabledItems();
    } finally {
      CglConstants.busyCursor(false);
    }
  }

  public void outlineGetDescendents(ViewBoxEvent event)
  {
  }

  /**
   * Selecting in one box clears the other, so at most one box has a selection and
   * getSelectedItems' outline preference matches what the user picked.
   */
  public void viewBoxSelect(ViewBoxEvent event)
  {
    if (event.getViewBox() == outlineBox) {
      listBox.deselectAll();
    } else if (event.getViewBox() == listBox) {
      outlineBox.deselectAll();
    }
    setEnabledItems();
  }
  
  /**
   * Action in the outline opens the item in the right pane, clearing the contents box and setting
   * its columns before loading; action in the contents box opens the item's properties.
   */
  public void viewBoxAction(ViewBoxEvent event)
  {
    try {
    CglConstants.busyCursor(true);
    if (isThreadRunning()) return;
    if (event.getSource() == outlineBox) {
      // clear the list box
      listBox.removeAllItems();

      PDItem item = (PDItem)event.getItem();
      setFilterObjects(item);
      rcl.show(rightPanel, "cp");
      if (item instanceof ProtectedItem) {
	// check if item is web seal item
	PDProtectedData pdpo =
	  (PDProtectedData)item.getData();
	// A file object that also passes the server check is shown in the HTML browser card instead of
	// loading children.
	if (pdpo.getPO().getType() == 
	    ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE &&
	    pdpo.isWebSEAL()) {
	  hb.setData(pdpo);
	  rcl.show(rightPanel, "hb");
	} else {
	  initLoadThread(item, LoadThread.GET_CHILDREN, listBox);
	  listBoxLabel.setText(listBoxPOStr + " " +
		 item.getName());
	}
      } else if (item instanceof PolicyItem) {
	if (!canViewPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICY_ENTRIES, listBox);
	listBoxLabel.setText(listBoxPolicyEntryStr + " " +
	      item.getName());
      } else if (item instanceof PolicyEntryItem) {
	// display properties
	handleProperties(item);
      } else if (item instanceof PolicyContainerItem) {
	if (!canListPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied", "AccessDenied"));
	  return;
	}
	listBoxLabel.setText(listBoxPolicyStr + " " +
	      item.getName());
	initLoadThread(item, LoadThread.GET_POLICIES, listBox);
      } else if (item instanceof PopContainerItem) {
	listBoxLabel.setText(listBoxPopStr + " " +
				       item.getName());
	initLoadThread(item, LoadThread.GET_POP, listBox);
      } else if (item instanceof PopItem) {
	handleProperties(item);
      } else if (item instanceof DomainItem) {
	initLoadThread(item, LoadThread.DOMAIN, listBox);
	listBoxLabel.setText(listBoxDomainStr + " " +
		 item.getName());
      }
    } else {
      PDItem item = (PDItem)event.getItem();
      handleProperties(item);
    }
    setEnabledItems();
    } finally {
      CglConstants.busyCursor(false);
    }
  }

  public void viewBoxDelete(ViewBoxEvent event)
  {
  }

  /**
   * Links a new junction into the outline: from the server's item under the fixed root path, each
   * segment of jnctPath is found among the children or, if absent, fetched with
   * POFunctions.getChildren and added. Example: wsName w1, jnctPath "/a/b/" and junctionName j
   * walk a, then b, then add j under b. Each added item also goes into the contents box when its
   * parent is the open item.
   */
  public void addJunction(String wsName, String jnctPath, String junctionName)
  {
    String fn = "/WebSEAL/" + wsName;
    // first, find the outline item for this particular WebSEAL
    ProtectedItem item = findPOInOutline(fn);
    // If that server's item is not in the outline, nothing is updated.
    if (item == null) return;
    // next, we walk the pathname components and link up the outline view
    // down to the newly added junction object
    StringTokenizer tokenizer = new StringTokenizer(jnctPath, "/");
    CglMessageContainer msg = new CglMessageContainer();
    while (tokenizer.hasMoreElements()) {
      String token = (String)tokenizer.nextElement();
      // find if this is present
      ProtectedItem pitem = (ProtectedItem)findInChildren(item, token);
      if (pitem != null) { // if it is, just build on it
	item = pitem;
      } 
      else { // if not present, add it
	// Reads the parent's current children and adds only the one whose name matches the segment.
	Vector children = POFunctions.getChildren(msg, (PDProtectedData)item.getData()); 
	if (!msg.isEmpty()) {
	  CglMessageDialog.getMessageDialog(this,msg);
	  return;
	}
	
	ProtectedItem newItem = null;
	for (int i=0; i<children.size(); i++) {
	  PDProtectedData data = (PDProtectedData)children.elementAt(i);
	  if (data.getName().equals(token)) {
	    newItem = (ProtectedItem)createProtectedOutlineItem(data);
	    outlineBox.addChild(item, newItem);
	    if (item == outlineView.getOpenItem()) {
	      // add to the detail view
	      listBox.addItem(createProtectedDetailItem(item, data));
	    }
	    break;
	  }
	}
	// link the new object into the list
	item = newItem;
      }
    }
    // finally, add the junction object itself
    Vector children =
      POFunctions.getChildren(msg, (PDProtectedData)item.getData()); 
    for (int i=0; i<children.size(); i++) {
      PDProtectedData data = (PDProtectedData)children.elementAt(i);
      if (data.getName().equals(junctionName)) {
	outlineBox.addChild(item,
			     (ProtectedItem)createProtectedOutlineItem(data));
	if (item == outlineView.getOpenItem()) {
	  // add to the detail view
	  listBox.addItem(createProtectedDetailItem(item, data));
	}
	break;
      }
    }	
  }

    /**
     * Removes a junction from both boxes by full name, then walks the path segments from last to
     * first, removing each intermediate item left with no children. jnctPath must start and end
     * with "/": "/a/b/" gives tokens a and b and tmpPath "/a/b"; after checking /a/b,
     * lastIndexOf("b") is 3 so tmpPath becomes "/a", then "". Finally the open item is actioned
     * again to reload the contents.
     */
    public void deleteJunction(String wsName, String jnctPath,
			      String junctionName)
    {
	String fn = "/WebSEAL/" + wsName;
	ProtectedItem jitem = findPOInOutline(fn+jnctPath+junctionName);
	if (jitem != null) {
	    outlineBox.removeItem(jitem);
	}
	jitem = findPOInContentsByFullName(fn+jnctPath+junctionName);
	if (jitem != null) {
	    listBox.removeItem(jitem);
	}
	// Cleaning up the junction-point objects testing for emptiness first.
	// If an object is empty, remove it as well.
	//
	Vector tokens = new Vector();
	StringTokenizer tokenizer = new StringTokenizer(jnctPath, "/");
	while (tokenizer.hasMoreElements()) {
	    String token = (String)tokenizer.nextElement();
	    tokens.addElement(token);
	}
	// Drop the trailing "/" so tmpPath names the deepest intermediate object.
	String tmpPath = jnctPath.substring(0, jnctPath.length()-1);
	// tokens only holds the names between '/'
	if (tokens.size() != 0) {

	    for (int i=(tokens.size()-1); i>=0; i--) { // from last to first
		String token = (String)tokens.elementAt(i);
		ProtectedItem item = findPOInOutline(fn+tmpPath);
		if (item != null) {
		    Vector children = item.getChildren();
		    if (children.size() == 0) { // no children so delete
			if (item == outlineView.getOpenItem()) {
			    listBox.removeAllItems();
			}
			outlineBox.removeItem(item);
		    }
		}
		int idx = tmpPath.lastIndexOf(token);
		tmpPath = tmpPath.substring(0, idx-1);
	    }
	}
	// this will re-load outline view and hence the listview
	// content
	outlineBox.actionItem(outlineView.getOpenItem());
    }


  /**
   * Callback after an ACL or POP attach or detach: re-reads the object's data and redraws its
   * ACL/POP columns in the outline and, where shown, in the contents box. Column 1 gets the
   * matching icon and column 2 the ACL id, the nearest POP name, or "ACL / POP" when both are
   * explicit.
   */
  public void attachPolicy(String protObjName)
  {
    ProtectedItem item = findPOInOutline(protObjName);
    if (item != null) {
      CglMessageContainer msg = new CglMessageContainer();
      PDProtectedData data = POFunctions.getPOData(msg,protObjName); 
      // A failed outline re-read ends the whole update, the contents box included.
      if (msg.notEmpty())
	return;
      item.setData(data);
      ProtectedObject po = data.getPO();
      boolean hasAcl = item.hasExplicitAcl();
      boolean hasPop = item.hasExplicitPop();
      if (hasAcl && hasPop) {
	item.setColumnValue(lockAndPopIcon, 1);
	String s = po.getAcl().getId() + " / " + data.getNearestPopName();
	item.setColumnValue(s, 2);
      }
      else if (hasAcl) {
	item.setColumnValue(lockIcon, 1);
	item.setColumnValue(po.getAcl().getId(), 2);
      }
      else if (hasPop) {
	item.setColumnValue(popIcon, 1);
	item.setColumnValue(data.getNearestPopName(),2); 
      }
      else {
	item.setColumnValue("",1); 
	item.setColumnValue("",2); 
      }
      outlineBox.updateItem(item);
    }
    // Checks the contents box when the object is not in the outline or when its outline parent is
    // the item currently open; that lookup is by short name.
    if (item == null || 
	item.getParent() == outlineView.getOpenItem()) {
      item = findPOInContents(protObjName);
      if (item != null) {
	// update its data for good measure
	CglMessageContainer msg = new CglMessageContainer();
	PDProtectedData data = POFunctions.getPOData(msg,protObjName); 
	item.setData(data);
	ProtectedObject po = data.getPO();
	boolean hasAcl = item.hasExplicitAcl();
	boolean hasPop = item.hasExplicitPop();
	if (hasAcl && hasPop) {
	  item.setColumnValue(lockAndPopIcon, 1);
	  String s = po.getAcl().getId() + " / " + data.getNearestPopName();
	  item.setColumnValue(s, 2);
	}
	else if (hasAcl) {
	  item.setColumnValue(lockIcon, 1);
	  item.setColumnValue(po.getAcl().getId(), 2);
	}
	else if (hasPop) {
	  item.setColumnValue(popIcon, 1);
	  item.setColumnValue(data.getNearestPopName(),2);
	}
	else {
	  item.setColumnValue("",1); 
	  item.setColumnValue("",2); 
	}
	listBox.updateItem(item);
      }
    }    
  }

  public void detachPolicy(String protObjName)
  {
    // The same refresh serves detach, since it re-reads whatever is attached now.
    attachPolicy(protObjName);
  }

  /**
   * Adds a new POP under the POP container only if its children were already loaded (otherwise the
   * next expansion loads it), and to the contents box if the container is open there. popDirItem
   * must exist, so a domain load must have happened.
   */
  public void popCreated(Pop pop)
  {
    Vector children = popDirItem.getChildren();
    if (children != null) { // otherwise, nothing to do
      outlineBox.addChild(popDirItem,createPopOutlineItem(new PDPopData(pop)));
    }
    // if the listView happens to be open, we will add the listView item
    if (outlineView.getOpenItem() == popDirItem) {
      listBox.addItem(createPopDetailItem(new PDPopData(pop)));
    }
  }

  /**
   * Removes every POP item with that name from the outline, and from the contents box when the POP
   * container is open there, in which case every item is a PopItem.
   */
  public void popDeleted(String popname)
  {
    Vector children = popDirItem.getChildren();
    for (int i=0; children!=null && i<children.size(); i++)  {
      PopItem item = (PopItem)children.elementAt(i);
      if (item.getName().equals(popname)) {
	outlineBox.removeItem(item);
      }
    }
    if (popDirItem == outlineView.getOpenItem()) {
      Vector vitems = listBox.getAllItems();
      for (int i=0; vitems!=null && i<vitems.size(); i++)  {
	PopItem vitem = (PopItem)vitems.elementAt(i);
	if (vitem.getName().equals(popname)) {
	  listBox.removeItem(vitem);
	}
      }
    }
  }

  /**
   * Updates the first matching POP item in each box in place.
   */
  public void popUpdated(Pop pop)
  {
    Vector children = popDirItem.getChildren();
    String popname = pop.getId();
    for (int i=0; children != null && i<children.size(); i++)  {
      PopItem item = (PopItem)children.elementAt(i);
      if (item.getName().equals(popname)) {
	item.setInfo(pop);
	break;
      }
    }
    if (popDirItem == outlineView.getOpenItem()) {
      Vector vitems = listBox.getAllItems();
      for (int i=0; vitems!=null && i<vitems.size(); i++)  {
	PopItem vitem = (PopItem)vitems.elementAt(i);
	if (vitem.getName().equals(popname)) {
	  vitem.setInfo(pop);
	  return;
	}
      }
    }
  }

    /**
     * Same pattern as popCreated, for a new policy.
     */
    public void policyCreated(PDAcl acl)
    {
	Vector children = policyDirItem.getChildren();
	if (children != null) { // otherwise, nothing to do
	    outlineBox.addChild(policyDirItem,
		createPolicyOutlineItem(new PDPolicyData(acl)));
	}
	// if the listView happens to be open, we will add the listView item
	if (outlineView.getOpenItem() == policyDirItem) {
	    listBox.addItem(createPolicyDetailItem(new PDPolicyData(acl)));
	}
    }

    /**
     * Removes the policy from the outline and clears the contents box if that policy was open;
     * when the container is open, the policy's item is removed from the list.
     */
    public void policyDeleted(PDAcl acl)
    {
	Vector children = policyDirItem.getChildren();
	for (int i=0; children!=null && i<children.size(); i++)  {
	    PolicyItem item = (PolicyItem)children.elementAt(i);
	    if (item.getName().equals(acl.getId())) {
		outlineBox.removeItem(item);
		if (outlineView.getOpenItem() == item) {
		    listBox.removeAllItems();
		}
	    }
	}
	if (policyDirItem == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int i=0; vitems!=null && i<vitems.size(); i++)  {
		PolicyItem vitem = (PolicyItem)vitems.elementAt(i);
		if (vitem.getName().equals(acl.getId())) {
		    listBox.removeItem(vitem);
		}
	    }
	}
    }

    /**
     * Only the contents box is updated, and only when the policy container is open there; column 1
     * is the description in createPolicyDetailItem's layout.
     */
    public void policyDescUpdated(PDAcl acl) {
	if (policyDirItem.getFolderOpen()) { 
	    Vector items = listBox.getAllItems();
	    for (int i=0; i<items.size(); i++) {
		PolicyItem item = (PolicyItem)items.elementAt(i);
		if (acl.getName().equals(item.getName())) {
		    item.setColumnValue(acl.getDescription(),1);  
		    listBox.updateItem(item);
		    return;
		}
	    }
	}
    }

  /**
   * Adds only the first entry of the vector, under the matching policy: to the outline if that
   * policy's children are loaded and to the contents box if it is open.
   */
  public void policyEntryAdded(PDAcl acl, Vector entries) {
    Vector children = policyDirItem.getChildren();
    if (children == null)
      return;
    for (int i=0; i<children.size(); i++) {
      PolicyItem item = (PolicyItem)children.elementAt(i);
      if (item.getName().equals(acl.getId())) {
	PDAclEntry entry = (PDAclEntry)entries.elementAt(0);
	// have to add this new item to the outlineView
	if (item.getChildren() != null) {
	  PDPolicyEntryData peData = new PDPolicyEntryData(entry, acl);
	  outlineBox.addChild(item,createPolicyEntryOutlineItem(peData));
	}
	// have to add this new item to the listView
	if (item.getFolderOpen()) {
	  PDPolicyEntryData peData = new PDPolicyEntryData(entry, acl);
	  listBox.addItem(createPolicyEntryDetailItem(peData));
	}
	break;
      }
    }
  }

  /**
   * For each deleted entry, removes matching entry items (by entriesEqual) under the matching
   * policy in the outline, and in the contents box when that policy is open.
   */
  public void policyEntryDeleted(PDAcl acl, Vector entries) {
    Vector children = policyDirItem.getChildren();
    if (children == null)
      return;
    for (int k=0; k<entries.size(); k++) {
      PDAclEntry entry = (PDAclEntry)entries.elementAt(k);
      for (int i=0; i<children.size(); i++) {
	PolicyItem item = (PolicyItem)children.elementAt(i);
	if (item.getName().equals(acl.getId())) {
	  // first we check the outlineView
	  if (item.getChildren() != null) {
	    Vector entryItems = item.getChildren();
	    for (int j=0; j<entryItems.size(); j++) {
	      PolicyEntryItem pitem =(PolicyEntryItem)entryItems.elementAt(j);
	      PDAclEntry e = ((PDPolicyEntryData)pitem
			    .getData()).getEntry();
	      if (entriesEqual(entry, e))
		outlineBox.removeItem(pitem);
	    }
	  }
	  if (item == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int j=0; j<vitems.size(); j++) {
	      PolicyEntryItem vitem =(PolicyEntryItem)vitems.elementAt(j);
	      PDAclEntry e = ((PDPolicyEntryData)vitem
			    .getData()).getEntry();
	      if (entriesEqual(entry, e))
		listBox.removeItem(vitem);
	    }
	  }
	}
      }
    }
  }

  /**
   * Replaces the entry of every item of the same type (equalsType) under the matching policy; in
   * the contents box the permissions column 2 is also redrawn.
   */
  public void policyEntryUpdated(PDAcl acl, Vector entries) {
    Vector children = policyDirItem.getChildren();
    if (children == null)
      return;
    for (int k=0; k<entries.size(); k++) {
      PDAclEntry entry = (PDAclEntry)entries.elementAt(k);
      for (int i=0; i<children.size(); i++) {
	PolicyItem item = (PolicyItem)children.elementAt(i);
	if (item.getName().equals(acl.getId())) {
	  // first we check the outlineView
	  if (item.getChildren() != null) {
	    Vector entryItems = item.getChildren();
	    for (int j=0; j<entryItems.size(); j++) {
	      PolicyEntryItem pitem = (PolicyEntryItem)entryItems.elementAt(j);
	      PDPolicyEntryData data = 
		(PDPolicyEntryData)pitem.getData();
	      PDAclEntry e = data.getEntry();
	      if (entry.equalsType(e)) {
		data.setEntry(entry);
		pitem.setData(data);
	      }
	    }
	  }
	  if (item == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int j=0; j<vitems.size(); j++) {
	      PolicyEntryItem pitem = (PolicyEntryItem)vitems.elementAt(j);
	      PDPolicyEntryData data = 
		(PDPolicyEntryData)pitem.getData();
	      PDAclEntry e = data.getEntry();
	      if (entry.equalsType(e)) {
		data.setEntry(entry);
		pitem.setData(data);
		pitem.setColumnValue(PermissionList
				      .makeActionString(entry.getActions()), 2);
		listBox.updateItem(pitem);
	      }
	    }
	  }
	}
      }
    }
  }

  /**
   * Two entries match when their types are equal and, for USER and GROUP, their entry ids are equal
   * too; any other type has one entry per ACL and so matches on type alone.
   */
  static boolean entriesEqual(PDAclEntry e1, PDAclEntry e2)
  {
    if (e1.getType() == e2.getType()) {
      if ((e1.getType() == PDAclEntry.USER) ||
	  (e1.getType() == PDAclEntry.GROUP)) {
	return (e1.getEntryId().equals(e2.getEntryId()));
      }
      else { // other entry types match by type alone
	return true;
      }
    }
    return false;
  }

  /**
   * Opens the one shared ACL dialog in EDIT mode for a protected object or a policy name; any
   * other argument shows it with its previous data.
   */
  static void showAclEditDialog(CglFrame frame, Object obj)
  {
    if (pd == null) {
      pd = new PolicyDialog(frame);
    }
    if (obj instanceof PDProtectedData) {
      pd.setData(EDIT,(PDProtectedData)obj);
    }
    else if (obj instanceof String) {
      pd.setData(EDIT,(String)obj);
    }
    pd.setVisible(true);
  }

  /**
   * Opens the shared POP edit dialog for a POP object directly, or loads one by name and shows a
   * PDException as an error; other argument types show nothing. The dialog is built with the login
   * context current at first use.
   */
  static void showPopEditDialog(CglFrame frame, Object obj)
  {
    if (popEditDialog == null) {
      popEditDialog = new PopDialog(frame,
				    EDIT,
				    (PDContext)loginContext.getContext());
    }
    if (obj instanceof PDPopData) {
      popEditDialog.setData(((PDPopData)obj).getPop());
      popEditDialog.setVisible(true);
    }
    else if (obj instanceof String) {
      try {
	popEditDialog.setData((String)obj);
	popEditDialog.setVisible(true);
      } catch (PDException e) {
	showError(frame,null,e); // we really don't have the 
      }                          // resource bundle
    }
  }

  /**
   * Builds an outline item for a protected object with three columns: name, an ACL/POP icon, and
   * the ACL id, nearest POP name or both. Example: explicit ACL acl1 and POP p1 give
   * lockAndPopIcon and "acl1 / p1". The outline label is the object's id, with open and closed
   * icons from the item.
   */
  protected PDItem createProtectedOutlineItem(Object data)
  {
    PDProtectedData pdpo = (PDProtectedData)data;
    ProtectedItem item = new ProtectedItem(pdpo,pdpo.getName());
    Vector columns = new Vector();
    columns.addElement(pdpo.getName());
   
    ProtectedObject po = pdpo.getPO();
    boolean hasAcl = item.hasExplicitAcl();
    boolean hasPop = item.hasExplicitPop();
    if (hasAcl && hasPop) {
      columns.addElement(lockAndPopIcon);
      String s = item.getAcl().getId() + " / " + pdpo.getNearestPopName();
      columns.addElement(s);
    }
    else if (hasAcl) {
      columns.addElement(lockIcon);
      columns.addElement(item.getAcl().getId());
    }
    else if (hasPop) {
      columns.addElement(popIcon);
      columns.addElement(pdpo.getNearestPopName());
    }
    else {
      columns.addElement("");
      columns.addElement("");
    }
    item.setObjects(columns);
    outlineView.createOutlineItem(item,item.getPOpenIcon(),
				  item.getPClosedIcon(),
				  po.getId());
    return item;
  }

  /**
   * Contents-box form: registered in the icon, list and detail views, with four columns (name,
   * localized type, ACL/POP icon, ACL/POP text) matching setFilterObjects for protected objects.
   */
  protected PDItem createProtectedDetailItem(PDItem parentItem, Object data)
  {
    PDProtectedData pdpo = (PDProtectedData)data;
    ProtectedItem item = new ProtectedItem(pdpo,pdpo.getName());
    iconView.createIconItem(item,item.getPClosedIcon(), pdpo.getName());
    listView.createListItem(item,item.getPClosedIcon(), pdpo.getName());
    Vector columns = new Vector();
    columns.addElement(pdpo.getName());
    ProtectedObject po = pdpo.getPO();
    columns.addElement(PDProtectedData.getResourceString(super.ancestors,
							 po.getType()));
    boolean hasAcl = item.hasExplicitAcl();
    boolean hasPop = item.hasExplicitPop();
    if (hasAcl && hasPop) {
      columns.addElement(lockAndPopIcon);
      String s = item.getAcl().getId() + " / " + pdpo.getNearestPopName();
      columns.addElement(s);
    }
    else if (hasAcl) {
      columns.addElement(lockIcon);
      columns.addElement(item.getAcl().getId());
    }
    else if (hasPop) {
      columns.addElement(popIcon);
      columns.addElement(pdpo.getNearestPopName());
    }
    else {
      columns.addElement("");
      columns.addElement("");
    }
    item.setObjects(columns);
    fieldView.createFieldItem(item);
    return item;
  }

    /**
     * Policy outline item: name plus two empty columns, with children allowed so expanding loads
     * its entries.
     */
    protected PDItem createPolicyOutlineItem(Object data)
    {
	PDPolicyData policy = (PDPolicyData)data;
	PolicyItem item = new PolicyItem(policy,policy.getName());
	Vector columns = new Vector();
	columns.addElement(policy.getName());
	columns.addElement("");
	columns.addElement("");
	
	item.setObjects(columns);
	item.setChildrenAllowed(true);
	
	outlineView.createOutlineItem(item, folderPermOpenIcon, folderPermIcon, 
				  policy.getName());

	return item;
    }

    /**
     * Two detail columns, name and description, matching the policy container's two titles.
     */
    protected PDItem createPolicyDetailItem(Object data)
    {
	PDPolicyData policy = (PDPolicyData)data;
	PolicyItem item = new PolicyItem(policy,policy.getName());
	iconView.createIconItem(item, folderPermIcon, 
				policy.getName());
	listView.createListItem(item, folderPermIcon,
				policy.getName());
	PDAcl acl = policy.getAcl();
	Vector columns = new Vector(2);
	columns.addElement(policy.getName());
	columns.addElement(acl.getDescription());
	item.setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

  protected PopItem createPopOutlineItem(Object data)
  {
    PDPopData pdata = (PDPopData)data;
    PopItem item = new PopItem(pdata);
    Vector columns = new Vector();
    String name = pdata.getName();
    columns.addElement(name);
    columns.addElement("");
    columns.addElement("");
    item.setObjects(columns);
    outlineView.createOutlineItem(item,popEntryIcon,name);
    return item;
  }

    /**
     * Two detail columns, name and description, matching the POP container's two titles.
     */
    protected PopItem createPopDetailItem(Object data) {

	PDPopData pdata = (PDPopData)data;
	PopItem item = new PopItem(pdata);
	String name = pdata.getName();
	iconView.createIconItem(item, popEntryIcon, name);
	listView.createListItem(item, popEntryIcon, name);
	Vector columns = new Vector(2);
	columns.addElement(name);
	columns.addElement(pdata.getPop().getDescription());

	item.setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

    /**
     * Entry outline items are named through getEntryId, so ANYOTHER and UNAUTH entries show their
     * localized labels; they cannot have children.
     */
    protected PDItem createPolicyEntryOutlineItem(Object data) {

	PDPolicyEntryData entry = (PDPolicyEntryData)data;
	String name = getEntryId(entry.getEntry());
	PolicyEntryItem item = new PolicyEntryItem(entry, name);

	Vector columns = new Vector();
	columns.addElement(item.getPEName());
	columns.addElement("");
	columns.addElement("");
	item.setObjects(columns);

	item.setChildrenAllowed(false);
	outlineView.createOutlineItem(item, item.getPEIcon(),
				      item.getPEName());
	return item;
    }

    /**
     * Three detail columns: entry name, type icon and action string, matching the titles set for
     * an opened policy.
     */
    protected PDItem createPolicyEntryDetailItem(Object data) {

	PDPolicyEntryData pentry = (PDPolicyEntryData)data;
	PolicyEntryItem item = new PolicyEntryItem(pentry, pentry.getName());
	
	iconView.createIconItem(item, item.getPEIcon(), item.getPEName());
	listView.createListItem(item, item.getPEIcon(), item.getPEName());
	Vector columns = new Vector();
	columns.addElement(item.getPEName());
	columns.addElement(item.getPEIcon());
	columns.addElement(PermissionList.makeActionString(pentry.getPermString()));

	item.setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

    /**
     * Outline selection wins; the contents box's selection is used only when the outline has none.
     */
    protected Vector getSelectedItems() {
	Vector items = outlineBox.getSelectedItems();
	if (items == null || items.size() == 0) {
	    items = listBox.getSelectedItems();
	}
	return items;
    }

    /**
     * First selected item or null; handlers that act on one item use this.
     */
    protected PDItem getSelectedItem() {
	Vector items = getSelectedItems();
	if (items != null && items.size() != 0) {
	    return (PDItem)items.elementAt(0);
	}
	return null;
    }

    /**
     * Recomputes every button, menu and popup item from the current selection and the permission
     * flags. Per-kind counts give onlyX (one kind) and onlyOneX (exactly one item); isBusy comes
     * from the last item and the protected flags from the last protected item scanned. Example:
     * one policy enables New (canModifyPolicy), Clone (canCreatePolicy), Properties
     * (canViewPolicy), Delete (canDeletePolicy), Copy, and Paste if the buffer holds a fitting
     * flavor.
     */
    protected void setEnabledItems() {
	// Does nothing until the toolbar and File menu are populated, since the controls below would
	// still be null.
	if (loginButton == null || loginMI == null)  { return; }
	loginButton.setEnabled(true);
	loginMI.setEnabled(true);
	
	boolean isOutline = true;
	Vector selItems = outlineBox.getSelectedItems();
	Vector vItems = listBox.getItems();
	// With no outline selection, the contents box's selection is used and the contents-box popup
	// items become the candidates.
	if (selItems.size() == 0) {
	    isOutline = false;
	    selItems = listBox.getSelectedItems();
	}
	boolean isBusy = false;
	boolean isExpAcl = false;
	boolean isExpPop = false;
	boolean isJunction = false;
	boolean isWServer = false;
	boolean isFile = false;
	boolean isPopContainer = false;
	boolean isPolContainer = false;
	int poCount = 0;
	int peCount = 0;
	int polCount = 0;
	int popCount = 0;
	for (int i = 0; i < selItems.size(); i++) {
	    PDItem pitem = (PDItem)selItems.elementAt(i);
	    isBusy = pitem.isBusy();
	    
	    if (pitem instanceof ProtectedItem) {
		poCount++;
		PDProtectedData pdpo = (PDProtectedData)pitem.getData();
		isJunction = pdpo.isJunction();
		isWServer = pdpo.isWebSEAL();
		isFile = pdpo.isFile();
		isExpAcl = pdpo.hasExplicitAcl();
		isExpPop = pdpo.hasExplicitPop();
	    } else if (pitem instanceof PopItem) {
		popCount++;
	    } else if (pitem instanceof PopContainerItem) {
		isPopContainer = true;
	    } else if (pitem instanceof PolicyItem) {
		polCount++;
	    } else if (pitem instanceof PolicyEntryItem) {
		peCount++;
	    } else if (pitem instanceof PolicyContainerItem) {
		isPolContainer = true;
	    }
	}

	boolean onlyPO = false;
	boolean onlyPOP = false;
	boolean onlyPE = false;
	boolean onlyPol = false;

	boolean onlyOnePO = false;
	boolean onlyOnePOP = false;
	boolean onlyOnePE = false;
	boolean onlyOnePol = false;

	if (poCount > 0 && peCount == 0 && popCount == 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPO = true;
	    onlyOnePO = (poCount == 1) ? true : false;
	}
	if (popCount > 0 && poCount == 0 && peCount == 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPOP = true;
	    onlyOnePOP = (popCount == 1) ? true : false;
	}
	if (poCount == 0 && popCount == 0 && peCount > 0 && polCount == 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPE = true;
	    onlyOnePE = (peCount == 1) ? true : false;
	}
	if (poCount == 0 && popCount == 0 && peCount == 0 && polCount > 0 && 
	    !isPolContainer && !isPopContainer) {
	    onlyPol = true;
	    onlyOnePol = (polCount == 1) ? true : false;
	}
	
	//New
	newButton.setEnabled(
		     (isPolContainer & canCreatePolicy) |
		     (onlyPOP & canModifyPop) | 
		     (onlyPol & canModifyPolicy) | 
		     isPopContainer | 
		     (onlyOnePO & isWServer & canCreateJunction));
	// Menu items copy the button's state; each popup item is enabled only for the box the
	// selection came from.
	newMI.setEnabled(newButton.isEnabled());
	oBoxPopupNewMI.setEnabled(newButton.isEnabled() && isOutline);
	vBoxPopupNewMI.setEnabled(newButton.isEnabled() && !isOutline);
		
	//Clone
	cloneButton.setEnabled(
		     (onlyOnePol & canCreatePolicy) |
		     (onlyOnePE & canModifyPolicy) | 
		     (onlyOnePOP & canModifyPop) | 
		     (onlyOnePO & isJunction & canCreateJunction));
	cloneMI.setEnabled(cloneButton.isEnabled());
	oBoxPopupCloneMI.setEnabled(cloneButton.isEnabled() && isOutline);
	vBoxPopupCloneMI.setEnabled(cloneButton.isEnabled() && !isOutline);
	
	//Properties
	propButton.setEnabled(
		      (onlyOnePol & canViewPolicy) |
		      (onlyOnePO & canModifyProtObj) |
		      (onlyOnePE & canViewPolicy) |
		      (onlyOnePOP & canViewPop) | 
		      (onlyOnePO & (
			    (isJunction & canViewJunction) | 
			    isFile
			    )
		      ));
	propMI.setEnabled(propButton.isEnabled());
	oBoxPopupPropMI.setEnabled(propButton.isEnabled() && isOutline);
	vBoxPopupPropMI.setEnabled(propButton.isEnabled() && !isOutline);

	//Attach
	attachPolicyButton.setEnabled(onlyOnePO && canModifyProtObj);
	attachPolicyMI.setEnabled(attachPolicyButton.isEnabled());
	
	//Detach
	detachPolicyButton.setEnabled(onlyOnePO && canModifyProtObj && (isExpAcl || isExpPop));
	detachPolicyMI.setEnabled(detachPolicyButton.isEnabled());
	
	//Delete
	deleteButton.setEnabled(
		       (polCount > 0 & canDeletePolicy) |
		       (popCount > 0 & canDeletePop)  |
		       (peCount > 0 & canModifyPolicy));
	deleteMI.setEnabled(deleteButton.isEnabled());
	oBoxPopupDelMI.setEnabled(deleteButton.isEnabled() && isOutline);
	vBoxPopupDelMI.setEnabled(deleteButton.isEnabled() && !isOutline);

	//Copy
	copyButton.setEnabled(onlyPO | onlyPOP | onlyPol | onlyPE);
	copyMI.setEnabled(copyButton.isEnabled());
	oBoxPopupCopyMI.setEnabled(copyButton.isEnabled() && isOutline);
	vBoxPopupCopyMI.setEnabled(copyButton.isEnabled() && !isOutline);

	//Cut
	cutMI.setEnabled(onlyOnePO & isExpAcl);
	cutButton.setEnabled(onlyOnePO & isExpAcl);
	oBoxPopupCutMI.setEnabled(onlyOnePO & isExpAcl);
	oBoxPopupCutMI.setEnabled(onlyOnePO & isExpAcl);
	
	//Permission
	permButton.setEnabled(onlyOnePO);
	permMI.setEnabled(onlyOnePO);
	oBoxPopupPermMI.setEnabled(onlyOnePO & isOutline);
	vBoxPopupPermMI.setEnabled(onlyOnePO & !isOutline);
		
	//Search
	findButton.setEnabled(onlyOnePO | isPolContainer);
	findMI.setEnabled(onlyOnePO | isPolContainer);
	// & binds tighter than |, so this reads onlyOnePO | (isPolContainer & isOutline): a single
	// protected object enables both popups' search items whichever box it is in.
	oBoxPopupSearchMI.setEnabled(onlyOnePO | isPolContainer & isOutline);
	vBoxPopupSearchMI.setEnabled(onlyOnePO | isPolContainer & !isOutline);

	//GoTo
	gotoButton.setEnabled(onlyOnePO);
	gotoMI.setEnabled(onlyOnePO);

	//Deselect All
	deselectAllMI.setEnabled(
		    selItems.size() > 0);
	oBoxPopupDeselectAllMI.setEnabled(
		    isOutline & selItems.size() > 0);
	vBoxPopupDeselectAllMI.setEnabled(
		    !isOutline & selItems.size() > 0);
	//Select All
	selectAllMI.setEnabled(!isOutline & selItems.size() != vItems.size());
	// Select all is offered while fewer items are selected than the contents box holds.
	vBoxPopupSelectAllMI.setEnabled(selItems.size() != vItems.size());

	//Expand and Collapse
	collapseMI.setEnabled(!isBusy & isOutline);
	expandMI.setEnabled(!isBusy & isOutline);
	// Expanding a whole branch needs exactly one selected outline item.
	expandBranchMI.setEnabled(selItems.size() == 1 &&
				  !isBusy & isOutline);
	oBoxPopupExpandBranchMI.setEnabled(expandBranchMI.isEnabled());

	//Refresh
	refreshMI.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	refreshButton.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	oBoxPopupRefreshMI.setEnabled(!isBusy & isOutline & !isFile & !onlyPE);
	
	//Paste
	boolean paste = false;
	// Each target kind accepts only the flavors handlePaste can use on it; the paste buffer
	// decides whether it holds one of them, and with no suitable target paste stays off.
	DataFlavor[] df = null;
	if (onlyPE) {
	    df = new DataFlavor[3];
	    df[0] = PermissionBBData.permissionFlavor;
	    df[1] = PermissionBBData.permissionListFlavor;
	    df[2] = PolicyEntryBBData.policyEntryFlavor;
	} else if (onlyPol) {
	    df = new DataFlavor[5];
	    df[0] = PolicyEntryBBData.policyEntryFlavor;
	    df[1] = PolicyEntryBBData.policyEntryListFlavor;
	    df[2] = PolicyBBData.policyFlavor;
	    df[3] = ProtectedBBData.protectedFlavor;
	    df[4] = ProtectedBBData.protectedListFlavor;
	} else if (onlyPO) {
	    df = new DataFlavor[3];
	    df[0] = ProtectedBBData.poPolicyFlavor;
	    df[1] = PolicyBBData.policyFlavor;
	    df[2] = PopBBData.popFlavor;
	}
	if (df != null) {
	    paste = TechMgr.getPasteBuffer().isPastable(df);
	}
	pasteMI.setEnabled(paste);
	pasteButton.setEnabled(paste);
	oBoxPopupPasteMI.setEnabled(paste);
	vBoxPopupPasteMI.setEnabled(paste);
	return;
    }
    
    /**
     * Looks the object up by its full name.
     */
    public ProtectedItem findPOInOutline(PDProtectedData data) {
	String fn = data.getFullName();
	return findPOInOutline(fn);
    }

    // Finds the root "/" item, then walks down the outline one path segment at a time.
    public static ProtectedItem findPOInOutline(String name) {
	// Every outline root is searched for a "/" child and the result for the last root is kept;
	// then each non-empty segment of name is matched among children, so "/a/b" goes "/", then a,
	// then b. An empty name or "/" returns the "/" item itself; any missing segment gives null.
	Vector items = outlineBox.getDisplayList();
	PDItem parentItem = null;
	for (int i = 0; i < items.size(); i++) {
	    PDItem item = (PDItem)items.elementAt(i);
	    parentItem = findInChildren(item, "/");
	}
	StringTokenizer tokenizer = new StringTokenizer(name, "/");
	while (tokenizer.hasMoreElements() && parentItem != null) {
	    String token =(String)tokenizer.nextElement();
	    parentItem = findInChildren(parentItem, token);
	}
	return (ProtectedItem)parentItem;
    }

    /**
     * First child whose name equals token exactly; children not yet loaded (null) give null.
     */
    public static PDItem findInChildren(PDItem parentItem, String token) {
	Vector children = parentItem.getChildren();
	for (int i = 0; children != null && i < children.size(); i++) {
	    PDItem item = (PDItem)children.elementAt(i);
	    if (item.getName().equals(token)) {
		return item;
	    }
	}
	return null;
    }

    public ProtectedItem findPOInContents(PDProtectedData data) {
	String name = data.getName();
	return findPOInContents(name);
    }

    /**
     * Matches by short name, returning the first contents-box item with that name; callers expect
     * a protected object there.
     */
    public ProtectedItem findPOInContents(String name) {
	Vector v = listBox.getAllItems();
	for (int i = 0; i < v.size(); i++) {
	    PDItem item = (PDItem)v.elementAt(i);
	    if (item.getName().equals(name)) {
		return (ProtectedItem)item;
	    }
	}
	return null;
    }


    /**
     * Full-name match among protected items only, so other kinds of items in the box are skipped.
     */
    public ProtectedItem findPOInContentsByFullName(String name) {
	Vector v = listBox.getAllItems();
	for (int i = 0; i < v.size(); i++) {
	    PDItem item = (PDItem)v.elementAt(i);
	    if (item instanceof ProtectedItem) {
		if  (((ProtectedItem)item).getFullName().equals(name)) {
		    return (ProtectedItem)item;
		}
	    }
	}
	return null;
    }
    

    /**
     * Builds the domain's children: the root protected object "/" (left out if it cannot be
     * fetched) and the policy and POP containers, in outline or contents form. Outline mode also
     * replaces policyDirItem and popDirItem, which the change callbacks and restoreState use.
     * Called from load and expand threads.
     */
    private Vector loadInitItems(CglThread t, CglMessageContainer msg, PDItem initItem,
				 boolean isOutline) {

	Vector v = new Vector();
	PDProtectedData pdpo = POFunctions.getPOData(msg, "/");

	if (pdpo != null) {
	    if (isOutline) {
		v.addElement(createProtectedOutlineItem(pdpo));
	    }
	    else {
		v.addElement(createProtectedDetailItem(initItem, pdpo));
	    }
	}
	
	if (isOutline) {
	    policyDirItem = new PolicyContainerItem(policyStr);
	    Vector columns = new Vector();
	    columns.addElement(policyStr);
	    columns.addElement("");
	    columns.addElement("");
	    policyDirItem.setObjects(columns);
	    outlineView.createOutlineItem(policyDirItem, 
				      aclDirOpenIcon, aclDirIcon, policyStr);
	    v.addElement(policyDirItem);
	    
	    popDirItem = new PopContainerItem(popStr);
	    columns = new Vector();
	    columns.addElement(popStr);
	    columns.addElement("");
	    columns.addElement("");
	    popDirItem.setObjects(columns);
	    outlineView.createOutlineItem(popDirItem, 
				      popOpenIcon, popDirIcon, popStr);
	    v.addElement(popDirItem);
	} else {
	    PolicyContainerItem item = new PolicyContainerItem(policyStr);
	    iconView.createIconItem(item, aclDirIcon, policyStr);
	    listView.createListItem(item, aclDirIcon, policyStr);
	    Vector columns = new Vector();
	    columns.addElement(policyStr);
	    columns.addElement("");
	    columns.addElement("");
	    item.setObjects(columns);
	    fieldView.createFieldItem(item);
	    v.addElement(item);
	    
	    PopContainerItem popitem = new PopContainerItem(popStr);
	    iconView.createIconItem(popitem, popDirIcon, popStr);
	    listView.createListItem(popitem, popDirIcon, popStr);
	    columns = new Vector();
	    columns.addElement(popStr);
	    columns.addElement("");
	    columns.addElement("");
	    popitem.setObjects(columns);
	    fieldView.createFieldItem(popitem);
	    v.addElement(popitem);
	}
	return v;
    }



    /**
     * Load the child Protected Objects of a protected object item.
     */
    private Vector loadPOs(CglThread t, CglMessageContainer msg,
			   ProtectedItem item, boolean isOutline) {
	
	// Children of a protected object fetched through POFunctions.getChildren, as outline or detail
	// items; a null result gives an empty vector.
	Vector v = new Vector();

	Vector results = POFunctions.getChildren(msg, (PDProtectedData)item.getData());
	for (int i = 0; (results != null) && (i < results.size()); i++) {
	    PDProtectedData pdpo = (PDProtectedData)results.elementAt(i);
	    if (isOutline)
		v.addElement(createProtectedOutlineItem(pdpo));
	    else v.addElement(createProtectedDetailItem(item, pdpo));
	}
	return v;
    }



    /**
     * Load all Policies.
     */
    private Vector loadPolicies(CglThread t, CglMessageContainer msg,
				boolean isOutline) {
	
	// Every policy from PolicyList.getList, each wrapped in PDPolicyData.
	Vector v = new Vector();

	Vector list = PolicyList.getList(msg);

	for (int i = 0; (list != null) && (i < list.size()); i++) {
	    PDAcl acl = (PDAcl)list.elementAt(i);
	    PDPolicyData pddata = new PDPolicyData(acl);
	    if (isOutline)
		v.addElement(createPolicyOutlineItem(pddata));
	    else v.addElement(createPolicyDetailItem(pddata));
	}
	return v;
    }



    /**
     * Load all Pops.
     */
    private Vector loadPops(CglThread t, CglMessageContainer msg,
			    boolean isOutline) {
	
	// Every POP from PopFunctions.getList, in outline or detail form.
	Vector pops = PopFunctions.getList(msg);
	Vector v = new Vector();
	for (int i = 0; (pops != null) && (i < pops.size()); i++) {
	    if (isOutline) v.addElement(createPopOutlineItem(new PDPopData((Pop)pops.elementAt(i))));
	    else v.addElement(createPopDetailItem(new PDPopData((Pop)pops.elementAt(i))));
	}
	return v;
    }



    /**
     * Load the PolicyEntries for a Policy item.
     */
    private Vector loadPolicyEntries(CglThread t, CglMessageContainer msg,
				     PolicyItem item, boolean isOutline) {
	
	Vector v = new Vector();

	// Fetches the policy fresh by name and turns each of its entries into an item carrying both
	// the entry and its ACL.
	PDAcl acl = PolicyList.getAcl(msg, item.getName());
	
	PDAclEntry[] entries = acl.getEntries();
	for (int i = 0; (entries != null) && (i < entries.length); i++) {
	    PDPolicyEntryData pedata = new PDPolicyEntryData(entries[i], acl);
	    if (isOutline)
		v.addElement(createPolicyEntryOutlineItem(pedata));
	    else v.addElement(createPolicyEntryDetailItem(pedata));
	}
	return v;
    }



    /**
     * Restore the items displayed in a domain view
     */
    void restoreState(final PDItem initItem, final LoadThread thread) {

	// Replays the saved PolicyState on the load thread: each line's kind and flags choose what to
	// load; loading happens here while box updates are queued with invokeLater so they run on the
	// event thread in line order. '+' reloads the item's outline children and '!' reopens it in
	// the contents box. Processing stops early when the thread is told to stop.
	String saveStr = UserDefaults.getString("PolicyState", null);
	if (saveStr == null) return;

	StringTokenizer tokenizer = new StringTokenizer(saveStr, "\n");
	while (tokenizer.hasMoreTokens() && thread.threadContinue()) {
	    
	    String token = tokenizer.nextToken();
	    StringTokenizer t = new StringTokenizer(token, ":");
	    String label = t.nextToken();
	    // Skips over the level field; nesting comes from the line order writeState used, parents
	    // first.
	    Integer.parseInt(t.nextToken());
	    final String iname = t.nextToken();
	    boolean isOutline = false;
	    boolean isList = false;
	    if (label.indexOf("+") != -1) isOutline = true;
	    if (label.indexOf("!") != -1) isList = true;

	    // The domain line rebuilds the root's children and containers, which also resets
	    // policyDirItem and popDirItem for the Policy, AclContainer and PopContainer lines that
	    // follow.
	    if (label.startsWith("Top")) {
		if (isOutline) {
		    final Vector v = loadInitItems(thread, thread.msg, initItem, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(initItem, v);
			    outlineBox.showChildren(initItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList) {
		    final Vector v = loadInitItems(thread, thread.msg, initItem, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(initItem);
			    listBoxLabel.setText(listBoxDomainStr + " " +
						      initItem.getName());
			    setFilterObjects(initItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("PO")) {
		// PO lines name the object by full name, looked up in the outline.
		final ProtectedItem parent = findPOInOutline(iname);
		if (isOutline && (parent != null)) {
		    final Vector v = loadPOs(thread, thread.msg, parent, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(parent, v);
			    outlineBox.showChildren(parent);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (parent != null)) {

		    final Vector v = loadPOs(thread, thread.msg, parent, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(parent);
			    PDProtectedData pdpo = (PDProtectedData)parent.getData();
			    // A file object reopens in the HTML browser card with a blank label, anything else
			    // in the contents card.
			    if (pdpo.getPO().getType() == ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE) {
				listBoxLabel.setText(" ");
				hb.setData(pdpo);
				rcl.show(rightPanel, "hb");
			    }
			    else {
				listBoxLabel.setText(listBoxPOStr + " " +
						      parent.getName());
				rcl.show(rightPanel, "cp");
			    }
			    setFilterObjects(parent);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("Policy")) {
		// Policy lines find their policy by name among the container's loaded children; the
		// AclContainer line that writeState put earlier loads those children.
		Vector children = policyDirItem.getChildren();
		PolicyItem tmpPolItem = null;
		for (int i = 0; i < children.size(); i++) {
		    PolicyItem ii = (PolicyItem)children.elementAt(i);
		    if (ii.getName().equals(iname)) {
			tmpPolItem = ii;
			break;
		    }
		}
		final PolicyItem polItem = tmpPolItem;

		if (isOutline && (polItem != null)) {
		    final Vector v = loadPolicyEntries(thread, thread.msg, polItem, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(polItem, v);
			    outlineBox.showChildren(polItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (polItem != null)) {
		    final Vector v =
			loadPolicyEntries(thread, thread.msg, polItem, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(polItem);
			    listBoxLabel.setText(listBoxPolicyStr + " " +
						      polItem.getName());
			    setFilterObjects(polItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("AclContainer")) {
		if (isOutline && (policyDirItem != null)) {
		    final Vector v = loadPolicies(thread, thread.msg, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(policyDirItem, v);
			    outlineBox.showChildren(policyDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (policyDirItem != null)) {
		    final Vector v = loadPolicies(thread, thread.msg, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(policyDirItem);
			    listBoxLabel.setText(listBoxPolicyEntryStr + " " +
						      initItem.getName());
			    setFilterObjects(policyDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		continue;
	    }
	    else if (label.startsWith("PopContainer")) {
		if (isOutline && (popDirItem != null)) {
		    final Vector v = loadPops(thread, thread.msg, true);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    outlineBox.addChildren(popDirItem, v);
			    outlineBox.showChildren(popDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
		if (isList && (popDirItem != null)) {
		    final Vector v = loadPops(thread, thread.msg, false);
		    Runnable displayThread = new Runnable() {
			public void run() {
			    listBox.addItems(v);
			    outlineView.changeOpenState(popDirItem);
			    listBoxLabel.setText(listBoxPopStr + " " +
						      initItem.getName());
			    setFilterObjects(popDirItem);
			}
		    };
		    SwingUtilities.invokeLater(displayThread);
		}
	    }
	}

	// Done: unregister from the status bar and clear the root's busy flag set by initLoadThread.
	frame.getStatusBar().setActiveThread(null);
	initItem.setBusy(false);
    }
    


    /**
     * set the tasks
     */
    public void setTasks(boolean isSu, Hashtable table) {
	// A superuser gets every permission and the task table is not read. Otherwise each of these
	// flags is cleared and then turned on only by a matching task name.
	if (isSu) {
	    canCreatePolicy = true;
	    canModifyPolicy = true;
	    canListPolicy = true;
	    canViewPolicy = true;
	    canDeletePolicy = true;
	    
	    canCreateJunction = true;
	    canViewJunction = true;
	    canModifyJunction = true;
	    canDeleteJunction = true;
	    
	    canAttachPolicy = true;
	    canDetachPolicy = true;
	    return;
	}

	if (tasks == null) tasks = new Vector();
	else tasks.removeAllElements();

	canCreatePolicy = false;
	canModifyPolicy = false;
	canListPolicy = false;
	canViewPolicy = false;
	canDeletePolicy = false;

	canCreateJunction = false;
	canViewJunction = false;
	canModifyJunction = false;
	canDeleteJunction = false;

	canAttachPolicy = false;
	canDetachPolicy = false;

	// A missing category key yields null, and then its flags stay off. The task names
	// must match exactly, including case.
	Vector v = (Vector)table.get("Policy Admin Tasks");
	for (int i = 0; (v != null) && (i < v.size()); i++) {
	    String str = (String)v.elementAt(i);
	    if (str.equals("Create Policy")) canCreatePolicy = true;
	    else if (str.equals("View Policy")) canViewPolicy = true;
	    else if (str.equals("List Policy")) canListPolicy = true;
	    else if (str.equals("Delete Policy")) canDeletePolicy = true;
	    else if (str.equals("Modify Policy")) canModifyPolicy = true;
	}

	// Junction and attach/detach rights come from the namespace category; a list holding only
	// "View Junction" leaves canViewJunction on and the other five flags off.
	v = (Vector)table.get("Namespace Admin Tasks");
	for (int i = 0; (v != null) && (i < v.size()); i++) {
	    String str = (String)v.elementAt(i);
	    if (str.equals("Create Junction")) canCreateJunction = true;
	    else if (str.equals("View Junction")) canViewJunction = true;
	    else if (str.equals("Modify Junction")) canModifyJunction = true;
	    else if (str.equals("Delete Junction")) canDeleteJunction = true;
	    else if (str.equals("Attach Policy")) canAttachPolicy = true;
	    else if (str.equals("Detach Policy")) canDetachPolicy = true;
	}
    }


    /**
     * Class used to perform the actual expansion in a background thread.
     */
    protected static class ExpandThread extends CglThread {

	/**
	 * Runs handleExpandBranch's recursive expansion on a CglThread tied to the frame's status bar;
	 * it calls back into the viewer's load methods and adds into the static outlineBox.
	 */
	protected PDItem initItem = null;
	protected CglMessageContainer msg = null;
	// viewer whose outline is being expanded
	private final NameSpaceViewer viewer;

	/**
	 * frame must be set before construction because the status bar comes from it.
	 */
	public ExpandThread(NameSpaceViewer viewer, PDItem item) {
	    super(frame.getStatusBar());
	    this.viewer = viewer;
	    msg = new CglMessageContainer();
	    initItem = item;
	}

	/**
	 * Marks the start item busy for the whole run; any exception is printed and busy is cleared in
	 * finally.
	 */
	public void work() {
	    initItem.setBusy(true);
	    setDescription("expandingItem");

	    try {
		expandItem(initItem);
	    } catch (Exception e) {
		System.out.println(e);
	    } finally {
		initItem.setBusy(false);
	    }
	}

	/**
	 * Depth-first: loads the item's children in outline form, adds them, marks the item expanded,
	 * then recurses into each child while the thread may continue. Items with no loader here, such
	 * as entries and POPs, or with no children end the branch.
	 */
	public void expandItem(PDItem item) {
	    Vector children = null;
	    if (item instanceof ProtectedItem)
		children = viewer.loadPOs(this, msg, (ProtectedItem)item, true);
	    else if (item instanceof PolicyItem)
		children = viewer.loadPolicyEntries(this, msg, (PolicyItem)item, true);
	    else if (item instanceof PolicyContainerItem)
		children = viewer.loadPolicies(this, msg, true);
	    else if (item instanceof PopContainerItem)
		children = viewer.loadPops(this, msg, true);
	    else if (item instanceof DomainItem)
		children = viewer.loadInitItems(this, msg, initItem, true);

	    // An empty result stops here, so leaves are not marked as expanded.
	    if ((children == null) || (children.size() == 0)) return;

	    outlineBox.addChildren(item, children);
	    item.setChildrenShown(true);
	    for (int i = 0; threadContinue() && (i < children.size()); i++)
		expandItem((PDItem)children.elementAt(i));
	}
    }}
