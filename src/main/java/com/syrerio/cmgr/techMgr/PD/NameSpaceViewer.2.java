package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDContext;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Split-pane viewer for the name space: outline tree on one side, list of the selected item's
 * contents on the other, plus the menus, toolbars and popups that act on them. One instance
 * receives the events from every menu item and button it builds.
 */
public class NameSpaceViewer extends CglSplitPane
    implements TechMgrViewer, ActionListener, LoginListener, LoadListener,
    ViewBoxListener, OutlineViewListener, ItemListener,
    DragGestureListener, DropTargetListener, PDListener, PolicyListener,
    PopListener, POListener, CglThreadListener {

    protected static TechMgr frame = null;
    protected CglMenuItem loginMI = null;
    protected CglMenuItem saveMI = null;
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
    /**
     * Static, so every viewer shares one outline box and one list box; the last one built replaces
     * them for all.
     */
    static ViewBox outlineBox = null;
    static ViewBox listBox = null;
    protected FieldView fieldView = null;
    protected boolean firstTime = true;

    /**
     * Shared by all viewers and stays null until activate finds or makes a login;
     * getCurrentPDContext depends on it being set.
     */
    protected static LoginContext loginContext = null;

    /**
     * Non-null while a background task runs; isThreadRunning uses it to refuse a second task.
     */
    static CglThread currentThread = null;

    /**
     * Sets the list box column filters to match the kind of item chosen in the outline. Null means
     * nothing is chosen and gives the single default column. An item of a type not tested here
     * gives an empty column list.
     */
    public void setFilterObjects(PDItem item) {
    	Vector filtObjs = new Vector();
    	String title;
    	// The instanceof tests run in order, so if one item class extends another, the first match
    	// wins; keep any subclass test above its parent's.
    	if(item == null) {
    		title = ResourceFile.getString(ancestors, "defaultStr");
    		filtObjs.addElement(new FilterObject(title, 0));
    	}
    	else if(item instanceof PolicyContainerItem) {
    		title = ResourceFile.getString(ancestors, "nameTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "descTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    	}
    	else if(item instanceof PolicyItem) {
    		title = ResourceFile.getString(ancestors, "entryNameTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "entryTypeTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		// Only the last columns pass the key a second time as a fallback value, so a missing
    		// entry for these keys still yields a label.
    		title = ResourceFile.getString(ancestors, "permTitle", "permTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    	}
    	else if(item instanceof ProtectedItem) {
    		title = ResourceFile.getString(ancestors, "objectNameTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "objectTypeTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "policyTitle", "policyTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "descTitle", "descTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    	}
    	else if(item instanceof PopContainerItem) {
    		title = ResourceFile.getString(ancestors, "nameTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    		title = ResourceFile.getString(ancestors, "descTitle");
    		filtObjs.addElement(new FilterObject(title, 0));
    	}
    	// The filters must be set before resetTitles, so the field view rebuilds its headings from
    	// the new columns.
    	listBox.setFilterObjects(filtObjs);
    	fieldView.resetTitles();
    }

    /**
     * Builds the right-click menu for the outline tree. It needs outlineBox to exist, so build
     * must create it first.
     */
    protected void createOutlinePopupMenu() {
        // popup menu for outline view
        oBoxPopupMenu = new CglPopupMenu("oBoxPopupMenu", this);
        ((JPopupMenu)oBoxPopupMenu).setLabel("");

        // add new and clone
        oBoxPopupNewMI = new CglMenuItem("newMI", this);
        oBoxPopupNewMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupNewMI);
        oBoxPopupCloneMI = new CglMenuItem("cloneMI", this);
        oBoxPopupCloneMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupCloneMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

        oBoxPopupPropMI = new CglMenuItem("propMI", this);
        oBoxPopupPropMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupPropMI);

        oBoxPopupPermMI = new CglMenuItem("permMI", this);
        oBoxPopupPermMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupPermMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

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

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

        // now add delete
        oBoxPopupDelMI = new CglMenuItem("deleteMI", this);
        oBoxPopupDelMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupDelMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

        // and deselect all
        oBoxPopupDeselectAllMI = new CglMenuItem("deselectAllMI", this);
        oBoxPopupDeselectAllMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupDeselectAllMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

        // find
        oBoxPopupSearchMI = new CglMenuItem("findMI", this);
        oBoxPopupSearchMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupSearchMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();
        // expand branch
        oBoxPopupExpandBranchMI = new CglMenuItem("branchMI", this);
        oBoxPopupExpandBranchMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupExpandBranchMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();
        // Only the outline popup has a refresh entry; the list popup has none.
        oBoxPopupRefreshMI = new CglMenuItem("refreshMI", this);
        oBoxPopupRefreshMI.addActionListener(this);
        oBoxPopupMenu.addToParent(oBoxPopupRefreshMI);

        ((JPopupMenu)oBoxPopupMenu).addSeparator();

        ((JMenuItem)oBoxPopupNewMI).setEnabled(false);
        ((JMenuItem)oBoxPopupCloneMI).setEnabled(false);
        ((JMenuItem)oBoxPopupPropMI).setEnabled(false);
        ((JMenuItem)oBoxPopupCutMI).setEnabled(false);
        ((JMenuItem)oBoxPopupCopyMI).setEnabled(false);
        ((JMenuItem)oBoxPopupPasteMI).setEnabled(false);
        ((JMenuItem)oBoxPopupDelMI).setEnabled(false);
        ((JMenuItem)oBoxPopupDeselectAllMI).setEnabled(false);
        ((JMenuItem)oBoxPopupSearchMI).setEnabled(false);
        ((JMenuItem)oBoxPopupExpandBranchMI).setEnabled(false);
		((JMenuItem)oBoxPopupRefreshMI).setEnabled(false);
        ((JMenuItem)oBoxPopupDeselectAllMI).setEnabled(false);

        // Every entry starts disabled and gets enabled according to the selection. Deselect-all is
        // disabled twice, which is harmless.
        outlineBox.add(oBoxPopupMenu);
    }

    /**
     * Builds the right-click menu for the list box, then adds this viewer as a listener to the
     * pop, ACL, PO and login sources.
     */
    protected void createViewBoxPopupMenu() {
        // popup menu for view box
        vBoxPopupMenu = new CglPopupMenu("vBoxPopupMenu", this);
        ((JPopupMenu)vBoxPopupMenu).setLabel("");

        // add new and clone
        vBoxPopupNewMI = new CglMenuItem("newMI", this);
        vBoxPopupNewMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupNewMI);
        vBoxPopupCloneMI = new CglMenuItem("cloneMI", this);
        vBoxPopupCloneMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupCloneMI);

        ((JPopupMenu)vBoxPopupMenu).addSeparator();

        vBoxPopupPropMI = new CglMenuItem("propMI", this);
        vBoxPopupPropMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupPropMI);

        vBoxPopupPermMI = new CglMenuItem("permMI", this);
        vBoxPopupPermMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupPermMI);

        ((JPopupMenu)vBoxPopupMenu).addSeparator();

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

        ((JPopupMenu)vBoxPopupMenu).addSeparator();

        // now add delete
        vBoxPopupDelMI = new CglMenuItem("deleteMI", this);
        vBoxPopupDelMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupDelMI);

        ((JPopupMenu)vBoxPopupMenu).addSeparator();

        // select all and deselect all
        vBoxPopupSelectAllMI = new CglMenuItem("selectAllMI", this);
        vBoxPopupSelectAllMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupSelectAllMI);
        vBoxPopupDeselectAllMI = new CglMenuItem("deselectAllMI", this);
        vBoxPopupDeselectAllMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupDeselectAllMI);

        ((JPopupMenu)vBoxPopupMenu).addSeparator();

        vBoxPopupSearchMI = new CglMenuItem("findMI", this);
        vBoxPopupSearchMI.addActionListener(this);
        vBoxPopupMenu.addToParent(vBoxPopupSearchMI);

        ((JMenuItem)vBoxPopupNewMI).setEnabled(false);
        ((JMenuItem)vBoxPopupCloneMI).setEnabled(false);
        ((JMenuItem)vBoxPopupPropMI).setEnabled(false);
        ((JMenuItem)vBoxPopupCutMI).setEnabled(false);
        ((JMenuItem)vBoxPopupCopyMI).setEnabled(false);
        ((JMenuItem)vBoxPopupPasteMI).setEnabled(false);
        ((JMenuItem)vBoxPopupDelMI).setEnabled(false);
        ((JMenuItem)vBoxPopupSearchMI).setEnabled(false);
        ((JMenuItem)vBoxPopupDeselectAllMI).setEnabled(false);

        // The listener adds run each time this method runs; calling it twice would register this
        // viewer twice.
        listBox.add(vBoxPopupMenu);
        PopFunctions.addPopListener(this);
        PolicyList.addAclListener(this);
        POFunctions.addListener(this);
        LoginContext.addLoginListener(this);
        // Lets the goto dialog move around this viewer's tree; a later viewer takes its place.
        GotoDialog.setNameSpace(this);
    }

    public static CglFrame getFrame() {
        return frame;
    }

    public static LoginContext getCurrentContext() {
        return loginContext;
    }

	/**
	 * Throws NullPointerException before a login, because loginContext is still null; a non-PD
	 * context makes the cast fail.
	 */
	public static PDContext getCurrentPDContext() {
		return (PDContext)loginContext.getContext();
	}

    /**
     * Shows an error dialog and returns true while a background task is running, so callers can
     * stop before starting another. It uses the static frame, which must already be set.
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
	 * Runs only on the first activation. It reuses a login context that already exists for the
	 * "PolicyDirector" key, otherwise it asks the user to log in. Later activations keep the same
	 * context.
	 */
	public void activate() {
		if (loginContext == null) {
			loginContext = LoginContext.getCurrentContext("PolicyDirector");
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

    /**
     * Always returns null, so callers must handle null rather than an empty Vector.
     */
    public Vector getSelectedObjectNames() {
        return null;
    }

    /**
     * The buttons are created only once, with loginButton as the marker, and added again to any
     * toolbar passed in. A button has one parent at a time, so adding it here moves it out of any
     * earlier toolbar.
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
        ((JToolBar)toolBar).addSeparator();
        toolBar.addToParent(newButton);
        toolBar.addToParent(cloneButton);
        ((JToolBar)toolBar).addSeparator();
    }

    /**
     * Same lazy-create-once pattern as addToolBarItems, with propButton as the marker; the whole
     * set is made together, so the other buttons are never null once propButton exists.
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
        ((JToolBar)toolBar).addSeparator();
        toolBar.addToParent(cutButton);
        toolBar.addToParent(copyButton);
        toolBar.addToParent(pasteButton);
        ((JToolBar)toolBar).addSeparator();
        toolBar.addToParent(deleteButton);
        ((JToolBar)toolBar).addSeparator();
        toolBar.addToParent(findButton);
        toolBar.addToParent(gotoButton);
		((JToolBar)toolBar).addSeparator();
		toolBar.addToParent(refreshButton);
    }

	public void addRightToolBarItems(CglToolBar rightToolBar) {
		// noop
	}

    /**
     * The resource file must be read before build, because the controls look up their labels in
     * it. If reading fails the error is dropped and build still runs, so labels may be missing.
     * The firstTime flag keeps the build to one run per instance.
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

    public void enableMenuAndToolBarItems() {
        setEnabledItems();
    }

    /**
     * loginMI marks whether the items were created; saveMI is made with it and is always there
     * too.
     */
    public void addFileMenuItems(CglMenu fileMenu) {
        if (loginMI == null) {
            loginMI = new CglMenuItem("loginMI", fileMenu);
            loginMI.addActionListener(this);
            saveMI = new CglMenuItem("saveMI", fileMenu);
            saveMI.addActionListener(this);
        }

        fileMenu.addToParent(loginMI);
        ((JMenu)fileMenu).addSeparator();
        fileMenu.addToParent(saveMI);
    }

    /**
     * Every edit item is created together under the propMI check, so all are non-null after the
     * first call. The order they are added sets the menu layout, with separators between the
     * groups.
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
        ((JMenu)editMenu).addSeparator();
        editMenu.addToParent(cutMI);
        editMenu.addToParent(copyMI);
        editMenu.addToParent(pasteMI);
        ((JMenu)editMenu).addSeparator();
        editMenu.addToParent(deleteMI);
        ((JMenu)editMenu).addSeparator();
        editMenu.addToParent(findMI);
        editMenu.addToParent(gotoMI);
        ((JMenu)editMenu).addSeparator();
        editMenu.addToParent(selectAllMI);
        editMenu.addToParent(deselectAllMI);
        ((JMenu)editMenu).addSeparator();
        editMenu.addToParent(expandMI);
		editMenu.addToParent(expandBranchMI);
		editMenu.addToParent(collapseMI);
    }
}
