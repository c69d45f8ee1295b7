package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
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
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginDialog;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;

/**
 * Split-pane viewer with the namespace outline on the left and, on the right, a card panel that
 * switches between the contents list and an HTML browser. It acts as listener for its own boxes,
 * menus, drag and drop, login, loading and thread events.
 */
public class NameSpaceViewer extends CglSplitPane 
                       implements TechMgrViewer, ActionListener, LoginListener, LoadListener, ViewBoxListener, OutlineViewListener,
                                  ItemListener, DragGestureListener, DropTargetListener, PDListener,
                                  PolicyListener, PopListener, POListener, CglThreadListener 
{
    /**
     * Static, so every viewer shares one frame and the most recently constructed viewer sets it.
     * build() reads its status bar, so the constructor must have run first.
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
    protected CglRadioButtonMenuItem iconMI = null;
    protected CglRadioButtonMenuItem listMI = null;
    protected CglRadioButtonMenuItem detailMI = null;
    protected CglMenuItem refreshMI = null;

    // Buttons
    protected CglButton newButton = null;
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
     * Static like outlineBox; each build() replaces it for all instances.
     */
    static ViewBox listBox = null;
    protected CglStatusBar statusBar = null;
    protected IconView iconView = null;
    protected ListView listView = null;
    protected FieldView fieldView = null;

    protected CglPanel contentsPanel = null;
    protected CglLabel outlineBoxLabel = null;
    protected CglLabel listBoxLabel = null;

    protected String listBoxDomainStr = null;
    protected String listBoxPOStr = null;
    protected String listBoxPolicyStr = null;
    protected String listBoxPopStr = null;
    protected String listBoxPolicyEntryStr = null;

    protected String policyStr = null;
    protected String popStr = null;
    /**
     * These three strings are static and are reassigned from resources every time build() runs.
     */
    protected static String anyOtherStr = null;
    protected static String unauthStr = null;
    protected static String primaryActionGroupNameStr = null;

    protected CardLayout rcl = null;

    /**
     * The icons are static and shared by all instances; loadGifs() reloads all of them on each
     * build().
     */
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

    protected LoginDialog ld = null;
    protected AddJunction cj = null;
    protected EditJunction ej = null;
    protected EditJunction ij = null;    
    protected static PolicyDialog pd = null;
    protected PolicyDialog opd = null;
    protected PolicyAddDialog pad = null;
    protected PolicyEntryDialog ped = null;
    protected ProtObjDialog protObjDialog = null;
    protected static PopDialog popEditDialog = null;
    protected static PopDialog popAddDialog = null;
    protected SearchDialog sd = null;
    protected PDBrowser bw = null;
    protected GotoDialog gd = null;
    protected CglPanel rightPanel = null;
    protected HtmlBrowser hb = null;
    
    protected boolean firstTime = true;
    protected boolean restored = false;
    /**
     * Mode codes ADD, CLONE and EDIT; they must stay distinct.
     */
    public static final int ADD = 0;
    public static final int CLONE = 1;
    public static final int EDIT = 2;
    protected PDItem policyDirItem = null;
    protected PDItem popDirItem = null;
    protected static LoginContext loginContext = null;

    /**
     * The permission flags are static and shared across instances. They default to allowing
     * everything except junction deletion, which starts false.
     */
    public static Vector tasks = null;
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

    static CglThread currentThread = null;
    private static int YES_TO_ONE = 1;
    private static int CANCELLED = 2;
 
    /**
     * The constructor only resolves the owning frame; the component tree is built separately in
     * build(). The cast throws ClassCastException if the parent's frame is not a TechMgr.
     */
    public NameSpaceViewer( CglContainer parent, String inst[] ) {
        super("NameSpaceViewer", parent );
        // This assigns the shared static frame, so it affects every existing viewer.
        frame = (TechMgr)(CglConstants.getFrame((Component)parent));
    }

    /**
     * Builds both panes, their views, popups and drag and drop, and then shows the contents card.
     * Icons are loaded first because the views and items created later may need them.
     */
    private void build() 
    {
        loadGifs();
        // If the resource is missing, extended attributes are shown.
        showExtendedAttrs = ResourceFile.getBoolean( super.ancestors,
					"showExtendedAttrs",
					true);
        anyOtherStr = ResourceFile.getString( super.ancestors, "anyOtherStr" );
        unauthStr = ResourceFile.getString( super.ancestors, "unauthStr" );
        // If the resource is missing, the name falls back to "primary".
        primaryActionGroupNameStr = ResourceFile.getString( super.ancestors,
                                                            "primaryActionGroupNameStr",
                                                            "primary" );

        // outlineBox panel
        CglPanel oPanel = new CglPanel("oPanel", this );
        // The minimum size stops the split divider from collapsing the outline pane below 50x50;
        // 300x300 is its starting share.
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
        // The list box below is given the same selection mode. The outline box is also given a
        // deselection mode, which the list box is not.
        outlineBox.setSelectionMode(2);
        outlineBox.setDeselectionMode(1);
        outlineBox.addViewBoxListener( this);
        // Only the outline box gets the outline listener, because only it uses the
        // OutlineDetailView.
        outlineBox.addOutlineViewListener( this);
        outlineBox.setBorder( new BevelBorder(BevelBorder.LOWERED) );
        oPanel.addToParent( outlineBox );
        ofl.setLeftToParent( outlineBox );
        ofl.setTopTo( outlineBox, outlineBoxLabel );
        ofl.setBottomToParent( outlineBox );
        ofl.setRightToParent( outlineBox );

        // doing the DND thing for the viewboxes
        DragSource d = new DragSource();
        // The outline box is both a drag source and a drop target, and this viewer handles both
        // sides. Either copy or move gestures are recognised.
        d.createDefaultDragGestureRecognizer( outlineBox.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this );
        new DropTarget( outlineBox.getDragSourceComponent(), this );
        // create the three fields for the outline view
        Vector filtObjs = new Vector(3);
	String title = ResourceFile.getString( super.ancestors, "nameTitle", "nameTitle");
	FilterObject fo = new FilterObject(title,0);
	filtObjs.addElement(fo);
	title = ResourceFile.getString( super.ancestors, "policyTitle", "policyTitle");
	FilterObject fop = new FilterObject(title,0);
	filtObjs.addElement(fop);
	title = ResourceFile.getString( super.ancestors, "descTitle","descTitle");
	FilterObject fod = new FilterObject(title,0);
	filtObjs.addElement(fod);
        outlineBox.setFilterObjects( filtObjs );
	
        // create an outline/box view
        CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
        // Row and column lines are drawn with zero width.
        defs.drawFirst = true;
	defs.rowLineWidth = 0;
	defs.colLineWidth = 0;
        defs.colLineStyle = 0;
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
        listBoxPOStr = ResourceFile.getString( super.ancestors, "POStr" );
        listBoxPolicyStr = ResourceFile.getString( super.ancestors, "policyStr" );
        listBoxPolicyEntryStr = ResourceFile.getString( super.ancestors, "policyEntryStr" );
        listBoxPopStr = ResourceFile.getString( super.ancestors, "policyStr" );
        policyStr = ResourceFile.getString( super.ancestors, "aclPolicyContainer" );
        popStr = ResourceFile.getString( super.ancestors, "popContainer" );

        // ListBox label
        listBoxLabel = new CglLabel("listBoxLabel", (CglContainer)this);
        // The placeholder of three spaces is there so the label has text before any real title is
        // set; the list box is laid out directly below it.
        listBoxLabel.setText( "   " ); 
        contentsPanel.addToParent( listBoxLabel );
        lfl.setRightToParent( listBoxLabel );
        lfl.setTopToParent( listBoxLabel );

        // listBox
        listBox = new ViewBox("listBox", (CglContainer)this);
        listBox.setSelectionMode(2);
        listBox.setBorder( new BevelBorder(BevelBorder.LOWERED) );
        listBox.addViewBoxListener( this);
        contentsPanel.addToParent( listBox );
        lfl.setRightToParent( listBox );
        lfl.setTopTo( listBox, listBoxLabel );
        lfl.setBottomToParent( listBox );
        // The label's left edge follows the list box, and the list box is pinned to the parent's
        // left edge, so both line up on the left.
        lfl.setLeftParallelTo( listBoxLabel, listBox );
        lfl.setLeftToParent( listBox );
	
        // doing the DND thing for the viewboxes
        d = new DragSource();
        d.createDefaultDragGestureRecognizer( listBox.getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this );
        new DropTarget( listBox.getDragSourceComponent(), this );

        // create an icon/box view
        iconView = new IconView( listBox );

        // create an list/box view
        listView = new ListView( listBox );
        // create a field/box view
        CglFieldDefaults fdefs = new CglFieldDefaults();
        fdefs.rowLineStyle = 0;
        fieldView = new FieldView( listBox, fdefs );
        setFilterObjects( null );

	rightPanel = new CglPanel("rightPanel", this);
	rcl = new CardLayout();
	rightPanel.setLayout(rcl);
	// This needs frame, which the constructor sets, for the browser's status bar.
	hb = new HtmlBrowser(this, frame.getStatusBar() );

	// The card names "cp" and "hb" are the keys that later show() calls use, so they must match
	// exactly.
	rightPanel.add( contentsPanel, "cp" );
	rightPanel.add( hb, "hb" );
        setLeftComponent( oPanel );
        setRightComponent( rightPanel );

        // The popup menus must be created before they are attached, because the fields are null
        // until the create methods run.
        createOutlinePopupMenu();
        outlineBox.setPopupMenu( oBoxPopupMenu );
        createViewBoxPopupMenu();
        listBox.setPopupMenu( vBoxPopupMenu );
        
        // A stored value of 0, which is also the default, selects the icon view, 1 selects the
        // list view, and any other value selects the field view.
        int viewType = UserDefaults.getInt( "PolicyView", 0 );
        if ( viewType == 0 ) listBox.setCurrentView( iconView );
        else if ( viewType == 1 ) listBox.setCurrentView( listView );
        else listBox.setCurrentView( fieldView );
	// The contents card is shown first; the browser card stays hidden until it is shown by name.
	rcl.show( rightPanel, "cp" );
        // The listener is registered last, so thread events arrive only after the whole view is
        // built.
        CglThread.addThreadListener( this );
    }

    /**
     * Each icon's image name is looked up in resources under the same key as the field name, and
     * then read as a standard icon. Because the fields are static, this overwrites the icons for
     * every viewer.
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
}
