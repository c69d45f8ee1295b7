/*
 * Manages key table files in a frame: a split pane holds a tree of hosts and their loaded key
 * files on the left, and on the right a filterable two-column list (key name, version) of one
 * file's keys. Tree nodes are told apart by their data: host nodes hold their host name as a
 * String, and file nodes hold a Vector of ready-made key rows built by loadTabFile. Menu commands,
 * load dialog events and ViewBox callbacks lead into loadTabFile, addKey, deleteKeys and
 * garbageCollect, which reload the affected file after a change. currentHost and currentFile are
 * set when a file node is acted on, and tell the delete and garbage-collect paths which file to
 * reload. setButtonSenses recomputes the menu item states after selections and deletions.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDefaults;
import com.syrerio.cmgr.cgl.vbox.CglViewBoxDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.KeyMgmtInfo;
import com.syrerio.cmgr.jdce.sec.KeySearch;
import com.syrerio.cmgr.jdce.sec.SecKey;
import com.syrerio.cmgr.jdce.sec.SecPasswdRec;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

/**
 * Acts as its own listener for menu actions, both view boxes, outline expansion and the load
 * dialog's window events, so each handler first checks which object sent the event.
 */
public class KeyTabDialog extends DceFrame implements ViewBoxListener,
    OutlineViewListener, CglWindowListener, ActionListener

{
    CglFrame parent;
    
    /**
     * Both dialogs are created on first use and then reused; only the load dialog gets this frame
     * as its window listener, in showLoadDialog, which is why windowApply checks for it.
     */
    KeyFileDialog loadFileD = null;
    KeyAddDialog keyAddD = null;

    CglMenuItem loadFileItem;

    CglMenuItem addKeyItem;

    CglMenuItem removeKeyItem;

    CglMenuItem garbageItem;

    /**
     * Tree of host nodes with key file children; each node's data type marks its kind: a String
     * for a host, a Vector of key rows for a file.
     */
    ViewBox outlineBox;

    OutlineView outlineView;
    
    /**
     * Resource text for the list label; viewBoxAction appends the name of the file being shown.
     */
    String keysString;
    CglLabel listBoxLabel;
    ViewBox listBox;
    FieldView listView;
    CglImageIcon hostImage;
    CglImageIcon fileImage;
    CglImageIcon bookImage;

    /**
     * Host and file of the tree node last acted on, null until then; deleteKeys and garbageCollect
     * pass this pair to loadTabFile after changing keys.
     */
    String currentHost;

    String currentFile;

    CglMessageContainer msgObj = new CglMessageContainer();

    public KeyTabDialog(CglFrame parent)
    {
        super("KeyTabDialog", parent);
        this.parent = parent;
        // Closing only hides the frame, as the exit item does, so the tree and any loaded files
        // are still there when it is shown again.
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        super.addMenuBar();

        // adjust menus here.
        CglMenu fileMenu = new CglMenu("fileMenu", super.menuBar, true);
        super.menuBar.addToParent(fileMenu);

        loadFileItem = new CglMenuItem("loadFileItem", fileMenu);
        loadFileItem.addActionListener(this);
        fileMenu.addToParent(loadFileItem);
        fileMenu.addSeparator();

        super.exitItem = new CglMenuItem("exitItem", fileMenu);
        fileMenu.addToParent(super.exitItem);
        super.exitItem.addActionListener(this);

        CglMenu editMenu = new CglMenu("editMenu", super.menuBar, true);
        super.menuBar.addToParent(editMenu);

        addKeyItem = new CglMenuItem("addKeyItem", editMenu);
        addKeyItem.addActionListener(this);
        editMenu.addToParent(addKeyItem);
        removeKeyItem = new CglMenuItem("removeKeyItem", editMenu);
        removeKeyItem.addActionListener(this);
        editMenu.addToParent(removeKeyItem);
        garbageItem = new CglMenuItem("garbageItem", editMenu);
        garbageItem.addActionListener(this);
        editMenu.addToParent(garbageItem);
        
    
        // Create the layout manager and add it to the workpanel.
        CglFormLayout mainLayout = new CglFormLayout(super.workPanel,
            "KeyTabDialog");
        super.workPanel.setLayout(mainLayout);
        
        CglPanel leftPanel = new CglPanel("leftPanel", this);
        leftPanel.setMinimumSize(new Dimension(150, 50));
        leftPanel.setPreferredSize(new Dimension(200, 250));
        CglFormLayout lfl = new CglFormLayout(leftPanel, "leftLayout");
        leftPanel.setLayout(lfl);
        CglLabel outlineBoxLabel = new CglLabel("outlineBoxLabel", leftPanel);
        leftPanel.addToParent(outlineBoxLabel);
        lfl.setLeftToParent(outlineBoxLabel);
        lfl.setTopToParent(outlineBoxLabel);
        lfl.setRightToParent(outlineBoxLabel);
        lfl.setCenterHorizontally(outlineBoxLabel);
    
        // Create the tree on the left side of the screen.
        CglViewBoxDefaults vdefs = new CglViewBoxDefaults();
        
        outlineBox = new ViewBox("outlineBox", this, vdefs);
        // Registered for outline events as well, so expanding a host that has no files yet reaches
        // outlineGetChildren.
        outlineBox.addViewBoxListener(this);
        outlineBox.addOutlineViewListener(this);
        outlineBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    
        CglOutlineDefaults odefs = new CglOutlineDefaults();

        odefs.drawFirst = true;
        // Create and set the view.
        outlineView = new OutlineView(outlineBox, odefs);
        outlineBox.setCurrentView(outlineView);
        
        leftPanel.addToParent(outlineBox);
        lfl.setTopTo(outlineBox, outlineBoxLabel, 5);
        lfl.setBottomToParent(outlineBox);
        lfl.setLeftToParent(outlineBox);
        lfl.setRightToParent(outlineBox);
    
        // Create the container on the right side.
        CglPanel rightPanel = new CglPanel("rightPanel", this);
        rightPanel.setMinimumSize(new Dimension(150, 300));
        rightPanel.setPreferredSize(new Dimension(300, 250));
        CglFormLayout rfl = new CglFormLayout(rightPanel, "rightLayout");
        rightPanel.setLayout(rfl);
        keysString = ResourceFile.getString(super.ancestors,
            "keysString", "keysString");
        listBoxLabel = new CglLabel("listBoxLabel", rightPanel);
        listBoxLabel.setText(keysString);
        rightPanel.addToParent(listBoxLabel);
        rfl.setTopToParent(listBoxLabel);
        rfl.setLeftToParent(listBoxLabel);
        rfl.setRightToParent(listBoxLabel);
        rfl.setCenterHorizontally(listBoxLabel);
        // Create the viewbox.
        listBox = new ViewBox("listBox", this, vdefs);
        // Multiple interval selection lets one remove command delete several keys, because
        // deleteKeys walks the whole selection.
        listBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        listBox.addViewBoxListener(this);
        rightPanel.addToParent(listBox);
        rfl.setTopTo(listBox, listBoxLabel, 5);
        rfl.setBottomToParent(listBox);
        rfl.setLeftToParent(listBox);
        rfl.setRightToParent(listBox);

        // Now add filtering to the viewbox.
        Vector filterObjs = new Vector(2);
        String tmp = ResourceFile.getString(super.ancestors,
            "nameColTitle", "nameColTitle");
        filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
        tmp = ResourceFile.getString(super.ancestors,
            "versionColTitle", "versionColTitle");
        filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
        listBox.setFilterObjects(filterObjs);

        // Create and set the view.
        CglFieldDefaults fdefs = new CglFieldDefaults();

        fdefs.rowLineStyle = FieldView.NO_LINES;
        listView = new FieldView(listBox, fdefs);
        listBox.setCurrentView(listView);
        
        // Now we need to add a splitter pane for the tree and container.
        CglSplitPane widgetSplit = new CglSplitPane("widgetSplit",
            super.workPanel, JSplitPane.HORIZONTAL_SPLIT, false);
        widgetSplit.setLeftComponent(leftPanel);
        widgetSplit.setRightComponent(rightPanel);
        super.workPanel.addToParent(widgetSplit);
        // Add anchors to the components.
        mainLayout.setTopToParent (widgetSplit);
        mainLayout.setLeftToParent (widgetSplit);
        mainLayout.setRightToParent (widgetSplit);
        mainLayout.setBottomToParent (widgetSplit);

        // The icons must be read before setInitData, which uses hostImage for the local host node;
        // setButtonSenses runs last because it reads the finished menu items and view boxes.
        hostImage = ImageFile.readStandardIcon("computer.gif");
        fileImage = ImageFile.readStandardIcon("file.gif");
        bookImage = ImageFile.readStandardIcon("book_open.gif");
        setInitData();
        setButtonSenses();
    }
    
    /**
     * Seeds the tree with a single node for the local machine under its short host name; no key
     * file is loaded here, so files are added through the load dialog or by expanding the node.
     */
    public void setInitData()
    {
        CglConstants.busyCursor(true);
        outlineBox.defer(true);
        // If the local host cannot be resolved, the node is labelled with this placeholder.
        String hostName = "???";
        try
        {
            InetAddress ia = InetAddress.getLocalHost();
            hostName = ia.getHostName();
        } catch (UnknownHostException e) {}
        // Keeps only the part before the first dot, so alpha.beta.gamma becomes alpha; because the
        // test is index > 0, a name with no dot or with a leading dot stays whole.
        int index = hostName.indexOf('.');
        if (index > 0)
            hostName = hostName.substring(0, index);
        // Giving the host node its name as String data is what lets getSelectedHosts,
        // setButtonSenses and loadTabFile recognise it as a host.
        ViewBoxItem parentItem = new ViewBoxItem(hostName, hostName);
        parentItem.setChildrenAllowed(true);
        outlineView.createOutlineItem(parentItem, hostImage, hostName);
        outlineBox.addItem(parentItem); 
        String defaultTabFile = "/krb5/v5srvtab";
        outlineBox.defer(false);
        CglConstants.busyCursor(false);
    }
    
    /**
     * Finds or creates the host node, then finds or creates the file node under it, scans the key
     * file and stores one list row per key as the file node's data. It returns false after showing
     * an error if the scan fails; with showKeys true it also calls actionItem on the file node.
     */
    public boolean loadTabFile(String hostName, String fileName,
                               boolean showKeys)
    {
        ViewBoxItem parentItem = null;
        String hName = null;

        // See if a parent exists for this hostname already.
        Vector v = outlineBox.getItems();
        ViewBoxItem tmpItem = null;
        // Host matching uses exact equality on the top-level nodes' data, so a name given with a
        // domain part does not match the short name stored by setInitData and gets a node of its
        // own.
        for (int i=0; i<v.size(); i++)
        {
            tmpItem = (ViewBoxItem)v.elementAt(i);
            hName = (String)tmpItem.getData();
            if (hName.equals(hostName))
            {
                parentItem = tmpItem;
                break;
            }
        }
        if (parentItem == null)
        {
            // Create a parent for this hostname.
            parentItem = new ViewBoxItem(hostName, hostName);
            parentItem.setChildrenAllowed(true);
            outlineView.createOutlineItem(parentItem, hostImage, hostName);
            outlineBox.addItem(parentItem);
        }
    
        Vector children = parentItem.getChildren();
        ViewBoxItem fileItem = null;
        if (children != null && children.size() > 0)
        {
            // An existing child with the same file name is selected and reused; fileItem is reset
            // to null after each miss, so it is non-null after the loop only on a match.
            for (int i=0; i<children.size(); i++)
            {
                fileItem = (ViewBoxItem)children.elementAt(i);
                if (fileName.equals(fileItem.getName()))
                {
                    outlineBox.selectItem(fileItem);
                    break;
                }
                fileItem = null;
            }
        }
        // This first KeyMgmtInfo carries only the file name, no principal; inside the loop a new
        // one is made for each key name found.
        KeyMgmtInfo keyInfo = new KeyMgmtInfo(null, fileName);
        KeySearch keySearch = null;
        // err names the stage that failed so showError can report it: opening the search uses the
        // init message, and the key scan uses the next-key message.
        String err = "keySearchInitErr";
        try
        {
            keySearch = new KeySearch(keyInfo);
            // The file node is added only after the search opens without an exception, so a file
            // that cannot be opened adds no new node to the tree.
            if (fileItem == null)
            {
                // Create a new item for this file.
                fileItem = new ViewBoxItem(null, fileName);
                outlineView.createOutlineItem(fileItem, bookImage,
                    fileImage, fileName);
                outlineBox.addChild(parentItem, fileItem);
            }
            // Now get all the key info and update the fileItem data.
            Vector entries = new Vector();
            ViewBoxItem fti = null;
            String s;
            err = "keySearchNextKeyErr";
            // Each key becomes a row whose data is a SecKey for that name and version; column 0
            // gets the name, and column 1 gets the version as an Integer, which deleteKeys later
            // parses back from its text.
            while ( (s = keySearch.nextKey()) != null)
            {
                int version = keySearch.getVersionNum();
                keyInfo = new KeyMgmtInfo(s, fileName);
                SecKey skey = new SecKey(keyInfo, version);
                fti = new ViewBoxItem(skey);
                listView.createFieldItem(fti);
                fti.setColumnValue(s, 0);
                fti.setColumnValue(new Integer(version), 1);
                entries.addElement(fti);
            }
            // Storing a Vector as data is what marks this node as a file for viewBoxAction,
            // getSelectedFiles and setButtonSenses, and it happens only after the whole scan
            // succeeds.
            fileItem.setData(entries);
        }
        catch (DceException e)
        {
            super.showError(err, fileName, e);
            return false;
        }
        outlineBox.showChildren(parentItem);
        // With showKeys false, as from the load dialog, the file is added to the tree but
        // actionItem is not called.
        if (showKeys)
        {
            outlineBox.actionItem(fileItem);
        }
        return true;
    }
    
    /**
     * Writes a key for princ into file, passing registr and version straight to updateKey. On
     * success it reloads the file with showKeys true; on failure it shows the error and returns
     * false. Both paths turn the busy cursor off.
     */
    protected boolean addKey(String host, String file, String princ,
        int version, String passwd, boolean registr)
    {
        CglConstants.busyCursor(true);
        KeyMgmtInfo keyInfo = new KeyMgmtInfo(princ, file);
        SecKey key = new SecKey(keyInfo);
        SecPasswdRec passwdRec = null;
        // A null or empty password leaves passwdRec null, so updateKey gets no password record.
        if (passwd != null && passwd.length() != 0)
        {
            passwdRec = new SecPasswdRec();
            passwdRec.setPlainPasswd(version, null, passwd);
        }
        try
        {
            key.updateKey(registr, version, passwdRec);
        }
        catch (DceException e)
        {
            super.showError("addKeyErr", e);
            CglConstants.busyCursor(false);
            return false;
        }
        loadTabFile(host, file, true);
        CglConstants.busyCursor(false);
        return true;
    }
    
    /**
     * Asks the key store for the next version number of principal in file; on error it shows a
     * message and returns -1, so callers must treat -1 as failure.
     */
    int getNextKeyVersion(String host, String file, String principal)
    {
        KeyMgmtInfo kmi = new KeyMgmtInfo(principal, file);
        SecKey key = new SecKey(kmi);
        int v = -1;
        try
        {
            v = key.nextKeyVersion();
        }
        catch (DceException e)
        {
            super.showError("nextKeyVersionErr", principal, e);
        }
        return v;
    }
    /**
     * Confirms and deletes each selected key row in turn, and removes a row from the list only
     * when its deletion succeeds. Afterwards it reloads currentHost and currentFile and refreshes
     * the menu states.
     */
    private void deleteKeys(Vector keyItems)
    {
        CglConstants.busyCursor(true);

        // A fresh container for each call collects the deletion errors of this run.
        CglMessageContainer msgObj = new CglMessageContainer();
        String title = ResourceFile.getString(super.ancestors,
            "deleteKeyTitle");
        String msg = ResourceFile.getString(super.ancestors,
            "deleteKeyMsg");
        boolean ask = true;
        int response = 0;

        for (int i=0; i<keyItems.size(); i++)
        {
            ViewBoxItem item = (ViewBoxItem)keyItems.elementAt(i);
            SecKey secKey = (SecKey)item.getData();
            KeyMgmtInfo kmi = secKey.getKeyMgmtInfo();
            String princ = kmi.getPrincipal();
            // The version is read back from the row's column 1 text; for example, an Integer 3
            // gives "3" and then 3.
            String ver = item.getColumnValue(1).toString();
            int version = Integer.parseInt(ver);
            // Once "all" has been chosen, ask stays false and response keeps YES_TO_ALL for every
            // later item, so no further prompts appear.
            if (ask)
            {
                response = CglYesNoDialog.getComplexYesNo(this,
                    title, msg + "\n" + princ + "\n"
                    + " Version " + ver);
            }
            // The response codes map to dialog buttons: YES_TO_ONE deletes this key, YES_TO_ALL
            // deletes this and every remaining key without asking again, NO_TO_ONE skips this key,
            // and CANCELLED stops the loop. Any other value leaves the key alone.
            if (response == CglYesNoDialog.YES_TO_ONE)
            {
                if (deleteKey(secKey, version, msgObj))
                {
                    listBox.removeItem(item);
                }
                // Display any errors in a messageBox.
                if (msgObj.notEmpty())
                {
                    // After a single confirmed delete, its error is shown at once and the
                    // container is emptied, so the check after the loop does not show it a second
                    // time.
                    super.showError(msgObj);
                    msgObj.removeAllMessages();
                }
            }
            else if (response == CglYesNoDialog.YES_TO_ALL)
            {
                // Delete this and all remaining keys without asking again.
                ask = false;
                // Errors from this branch stay in msgObj and are shown together once the loop
                // ends.
                if (deleteKey(secKey, version, msgObj))
                {
                    listBox.removeItem(item);
                }
            }
            else if (response == CglYesNoDialog.NO_TO_ONE)
            {
                // Do nothing.
            }
            else if (response == CglYesNoDialog.CANCELLED)
            {
                break;
            }
        }
        // Display any errors in a messageBox.
        if (msgObj.notEmpty())
        {
            super.showError(msgObj);
        }
        // Reloading rebuilds the rows from the file itself, so the list shows what the deletions
        // actually changed, including keys whose removal failed.
        loadTabFile(currentHost, currentFile, true);
        setButtonSenses();
        CglConstants.busyCursor(false);
    }
    
    /**
     * Removes one version of the key, passing false as the first argument to removeKey. On failure
     * it adds a formatted message naming the principal to msgObj and returns false, so the caller
     * decides when errors are shown.
     */
    private boolean deleteKey(SecKey secKey, int version,
        CglMessageContainer msgObj)
    {
        try
        {
            secKey.removeKey(false, version);
            return true;
        }
        catch (DceException e)
        {
            String name = secKey.getKeyMgmtInfo().getPrincipal();
            String err = super.formatErrStr("deleteKeyErr", name, e);
            msgObj.addExceptionMessage(err, e);
            return false;
        }
    }

    /**
     * After a simple yes/no confirmation, runs garbage collection for the principal of the first
     * selected key row, then reloads the current file. It needs at least one selected row, because
     * elementAt(0) throws on an empty Vector; setButtonSenses enables this menu item only when
     * exactly one row is selected.
     */
    public void garbageCollect()
    {
        Vector keyItems = listBox.getSelectedItems();
        ViewBoxItem item = (ViewBoxItem)keyItems.elementAt(0);
        SecKey secKey = (SecKey)item.getData();
        String title = ResourceFile.getString(super.ancestors,
            "garbageCollectTitle");
        String msg = ResourceFile.getString(super.ancestors,
            "garbageCollectMsg");
        String princ = secKey.getKeyMgmtInfo().getPrincipal();
        
        int response = CglYesNoDialog.getSimpleYesNo(this,
            title, msg + "\n" + princ);
        if (response == CglYesNoDialog.YES_TO_ONE)
        {
            try
            {
                secKey.garbageCollect();
            }
            catch (DceException e)
            {
                // The error is shown, but the file is still reloaded on the confirmed path.
                super.showError("garbageCollectErr", e);
            }
            loadTabFile(currentHost, currentFile, true);
        }
    }
    /**
    * Define how we handle button announcements.
    * 
    * @param e The actionEvent that occurred.
    */
    public void actionPerformed(ActionEvent e)
    {
        CglConstants.busyCursor(true);
        // Figure out who called us.
        Object source = e.getSource();

        // Dispatches on the menu item that fired; any other source goes to the superclass handler.
        if (source == loadFileItem)
        {
            Vector items = getSelectedHosts();
            String hostName = "";
            // The load dialog gets a host name only when exactly one host node is selected;
            // otherwise the host is an empty string.
            if (items.size() == 1)
            {
                ViewBoxItem item = (ViewBoxItem)items.elementAt(0);
                hostName = (String)item.getData();
            }
            showLoadDialog(hostName);
        }
        else if (source == addKeyItem)
        {
            if (keyAddD == null)
            {
                keyAddD = new KeyAddDialog("keyAddD", this);
            }
            Vector fileItems = getSelectedFiles();
            Vector hostItems = getSelectedHosts();
            // A single selected file takes precedence and supplies both the host, from its parent
            // node's data, and the file name; a single selected host supplies only the host. With
            // neither, setHostAndFile is not called.
            if (fileItems.size() == 1)
            {
                ViewBoxItem item = (ViewBoxItem)fileItems.elementAt(0);
                ViewBoxItem parent = item.getParent();
                keyAddD.setHostAndFile((String)parent.getData(),
                    item.getName());
            }
            else if (hostItems.size() == 1)
            {
                ViewBoxItem item = (ViewBoxItem)hostItems.elementAt(0);
                keyAddD.setHostAndFile((String)item.getData(),
                    "");
            }
            keyAddD.setVisible(true);
        }
        else if (source == removeKeyItem)
        {
            deleteKeys(listBox.getSelectedItems());
        }
        else if (source == garbageItem)
        {
            garbageCollect();
        }
        else if (source == super.exitItem)
        {
            super.setVisible(false);
        }
        else
        {
            super.actionPerformed(e);
        }
        CglConstants.busyCursor(false);
    }

    /**
    * Used to handle the apply button in a dialog box.
    * 
    * @param e The windowEvent.
    */
    public void windowApply(CglWindowEvent e)
    {
        // Handles apply from the load dialog. Both fields must be non-empty, and the file is
        // loaded without calling actionItem; setSuccess(false) reports an empty field or a failed
        // load back to the event.
        CglConstants.busyCursor(true);
        if (e.getSource() == loadFileD)
        {
            String hostName = loadFileD.hostTF.getText();
            String fileName = loadFileD.fileTF.getText();
            if (hostName.length() == 0 || fileName.length() == 0)
            {
                super.showError("missingFieldErr");
                e.setSuccess(false);
                CglConstants.busyCursor(false);
                return;
            }
            if (!loadTabFile(hostName, loadFileD.fileTF.getText(), false))
            {
                e.setSuccess(false);
            }
        }
        CglConstants.busyCursor(false);
    }

    /**
    * Used to handle the cancel button in a dialog box.
    * 
    * @param e The windowEvent.
    */
    public void windowCancel(CglWindowEvent e)
    {
        if (e.getSource() == loadFileD)
        {}
    }

    /**
    * Used to handle the ok button in a dialog box.
    * 
    * @param e The windowEvent.
    */
    public void windowUpdate(CglWindowEvent e)
    {
        if (e.getSource() == loadFileD)
        {}
    }
    /**
    * This method handles an action event for a Viewbox. Acting on a key file
    * in the outline shows its keys in the list.
    * 
    * @param e The actionEvent that occurred.
    */
    public void viewBoxAction(ViewBoxEvent e)
    {
        CglConstants.busyCursor(true);
        if (e.getViewBox() == outlineBox)
        {
            // Only outline nodes with Vector data, which are file nodes, are handled; host nodes
            // return early after the busy cursor is reset.
            ViewBoxItem item = e.getItem();
            Object obj = item.getData();
            if (obj instanceof Vector == false)
            {
                CglConstants.busyCursor(false);
                return;
            }
            // Recording the file and its host here is what lets deleteKeys and garbageCollect
            // reload the file shown in the list.
            currentFile = item.getName();
            ViewBoxItem parent = item.getParent();
            currentHost = (String)parent.getData();

            // Clearing first keeps rows from a previously shown file out of the list; the label
            // then reads the keys text, two spaces, and the file name.
            listBox.removeAllItems();
            listBox.addItems((Vector)obj);
            listBoxLabel.setText(keysString + "  " + item.getName());
        }
        CglConstants.busyCursor(false);
    }
    /**
    * This method is called when an item is selected in a viewbox.
    * 
    * @param e The ViewBoxEvent which indicates which item was selected.
    */
    public void viewBoxSelect(ViewBoxEvent e)
    {
        // Both view boxes send their selection events here, so the menu states follow changes in
        // either the tree or the key list.
        setButtonSenses();
    }
    /**
    * This method is called when a viewbox item has been selected for deletion.
    * 
    * @param e The ViewBoxEvent which indicates which item is to be deleted.
    */
    public void viewBoxDelete(ViewBoxEvent e)
    {
       // Delete requests from the tree are ignored; the key list deletes its whole selection, not
       // only the item carried by the event.
       if (e.getViewBox() == listBox)
       {
           deleteKeys(listBox.getSelectedItems());
       }
    }
    //---OUTLINE METHODS-----------------------------------------------

    /**
    * This method is called when an outline item wants to expand.
    * 
    * @param e The ViewBoxEvent which indicates which item needs children.
    */
    public void outlineGetChildren(ViewBoxEvent e)
    {
        CglConstants.busyCursor(true);
        if (e.getViewBox() == outlineBox)
        {
            // Expanding a node that has no children yet opens the load dialog with the node's
            // name, which for a host node is its host name.
            ViewBoxItem item = e.getItem();
            // Find out if the user has added the item yet.
            Vector children = item.getChildren();
            if (children == null || children.size() == 0)
            {
                showLoadDialog(item.getName());
            }
        }
        CglConstants.busyCursor(false);
    }
    /**
    * This method is called when an outline item expands and shows its children.
    * 
    * @param e The ViewBoxEvent which indicates which item needs content.
    */
    public void outlineGetDescendents(ViewBoxEvent e) {}
    
    /**
    * The viewbox has a new filter so we now need to redisplay our 
    * filtered content.
    */
    public void outlineChangeFilter(ViewBoxEvent e) {}
    
    //----------------------------------------------------------------------
    // METHOD:  showLoadDialog()
    // Show the key file dialog for the given host.
    //
    private void showLoadDialog(String hostName)
    {
        // Created once and registered with this frame as window listener, so later calls only set
        // the host again and show the dialog.
        if (loadFileD == null)
        {
            loadFileD = new KeyFileDialog("loadFileD", this);
            loadFileD.addCglWindowListener(this);
        }
        loadFileD.setHost(hostName);
        loadFileD.setVisible(true);
    }
  
    //----------------------------------------------------------------------
    // METHOD:  getSelectedHosts()
    // Get any items that correspond to hosts.
    //
    private Vector getSelectedHosts()
    {
        Vector hosts = new Vector();
        Vector items = outlineBox.getSelectedItems();
        ViewBoxItem item = null;
        // Host nodes are those whose data is a String; file nodes hold a Vector and are skipped.
        for (int i=0; i<items.size(); i++)
        {
            item = (ViewBoxItem)items.elementAt(i);
            if (item.getData() instanceof String)
            {
                hosts.addElement(items.elementAt(i));
            }
        }
        return hosts;
    }

    //----------------------------------------------------------------------
    // METHOD:  getSelectedFiles()
    // Get any items that correspond to key files.
    //
    private Vector getSelectedFiles()
    {
        Vector files = new Vector();
        Vector items = outlineBox.getSelectedItems();
        ViewBoxItem item = null;
        for (int i=0; i<items.size(); i++)
        {
            item = (ViewBoxItem)items.elementAt(i);
            if (item.getData() instanceof Vector)
            {
                files.addElement(items.elementAt(i));
            }
        }
        return files;
    }

    //----------------------------------------------------------------------
    // METHOD:  setButtonSenses()
    // Make sure that the menu items are enabled correctly.
    //
    private void setButtonSenses()
    {
        boolean loadFile = false;
        boolean addKey = false;
        boolean removeKey = false;
        boolean garbageKey = false;
        int hostSelectedCount = 0;
        int fileSelectedCount = 0;

        ViewBoxItem item = null;
        Vector items = outlineBox.getSelectedItems();
        // Any outline node without Vector data counts as a host. For example, one host and one
        // file selected give counts of 1 and 1, which enables both load and add; two files and no
        // host disable both.
        for (int i=0; i<items.size(); i++)
        {
            item = (ViewBoxItem)items.elementAt(i);
            if (item.getData() instanceof Vector)
            {
                fileSelectedCount++;
            }
            else
            {
                hostSelectedCount++;
            }
        }
        loadFileItem.setEnabled(hostSelectedCount == 1);

        if (hostSelectedCount == 1 || fileSelectedCount == 1)
        {
            addKey = true;
        }
        // In the key list, exactly one selected row enables garbage collection, which reads only
        // the first row, and one or more rows enable removal.
        items = listBox.getSelectedItems();
        if (items.size() == 1)
        {
            garbageKey = true;
        }
        if (items.size() > 0)
        {
            removeKey = true;
        }
        addKeyItem.setEnabled(addKey);
        removeKeyItem.setEnabled(removeKey);
        garbageItem.setEnabled(garbageKey);
    }
}
