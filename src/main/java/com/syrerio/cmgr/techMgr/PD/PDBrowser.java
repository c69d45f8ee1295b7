/*
 * Extends the base browser with a menu item and toolbar button that attach a policy, plus a pair
 * that edit permissions. setData builds an http URL from a protected object's WebSEAL server name
 * and the rest of its full name, stores the object under that URL in urlTable and shows the URL.
 * The action handlers and setEnabledItems look the current location up in urlTable, so the policy
 * actions are enabled and act only on pages opened through setData.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.misc.CglBrowser;
import com.syrerio.cmgr.common.PD.PDProtectedData;

import ice.iblite.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;


/**
 * Browser that shows protected objects by URL and offers PD policy actions.
 *
 */
public class PDBrowser extends CglBrowser 
	implements ActionListener {

    protected CglMenuItem attachMI = null;
    protected CglMenuItem permMI = null;

    protected CglButton attachTBB = null;
    protected CglButton permTBB = null;

    protected Hashtable urlTable = new Hashtable();

    /**
     * Each dialog is created on first use and reused afterwards.
     */
    protected AttachPolicyDialog apd = null;
    protected PolicyDialog opd = null;

    /**
     * Constructs the Browser Exactly the same as Browser except it 
     * adds menu items and toolbar buttons for PD functions.
     *
     * @param	frame		parent frame
     *
     */
    public PDBrowser(CglFrame frame) {
	super("PDBrowser", frame);

	addPDItems();
    }

    public void addPDItems() {
	// Replaces the base class's object and edit menus with new ones that are added to the menu
	// bar.
	super.objectMenu = new CglMenu("objectMenu", this);
	menuBar.addToParent(super.objectMenu);

	super.editMenu = new CglMenu("editMenu", this);
	menuBar.addToParent(super.editMenu);

	attachMI = new CglMenuItem("attachMI", super.objectMenu);
	attachMI.addActionListener(this);
	super.objectMenu.addToParent(attachMI);

	permMI = new CglMenuItem("permMI", super.editMenu);
	permMI.addActionListener(this);
	super.editMenu.addToParent(permMI);

	toolBar.addSeparator();

	attachTBB = new CglButton("attachTBB", this);
	attachTBB.addActionListener(this);
	toolBar.addToParent(attachTBB);

	toolBar.addSeparator();

	permTBB = new CglButton("permTBB", this);
	permTBB.addActionListener(this);
	toolBar.addToParent(permTBB);
    }

    public void setData(PDProtectedData data) {
	// Let's compute the url

	String fName = data.getFullName();

	int idx = fName.indexOf(data.getWebSEALServerName());

	String rName = fName.substring(idx+data.getWebSEALServerName().length(),fName.length());

	String urlStr  = "http://"+data.getWebSEALServerName()+rName;

	// The first object stored for a URL is kept; a later object with the same URL does not replace
	// it.
	if (urlTable.get(urlStr) == null)
	    urlTable.put(urlStr, data);

	super.setData(urlStr);
	
	setEnabledItems();
    }

    public void actionPerformed(ActionEvent event) {
	CglConstants.busyCursor(true);

	// The menu item and the toolbar button go to the same handler.
	if ((event.getSource() == attachMI) || (event.getSource() == attachTBB)) {
	    handleAttach();
	} else if ((event.getSource() == permMI) || (event.getSource() == permTBB)) {
	    handlePermissions();
	}

	// The base browser handles its own actions after the PD ones, and enabling is recomputed
	// afterwards from the location as it now stands.
	super.actionPerformed(event);

	setEnabledItems();
	CglConstants.busyCursor(false);
    }

    public void handleAttach() {
	// Only URLs stored by setData map to data, so on any other page this does nothing.
	Object data = urlTable.get(((Document)browser).getCurrentLocation());

	if ((data != null) && (data instanceof PDProtectedData)) {
	    if (apd == null) {
		apd = new AttachPolicyDialog(this, AttachPolicyDialog.ACLPOLICY);
	    }
	    apd.setData((PDProtectedData)data);
	    apd.setVisible(true);
	}
    }

    public void handlePermissions() {
	Object data = urlTable.get(((Document)browser).getCurrentLocation());

	if ((data != null) && (data instanceof PDProtectedData)) {
	    if (opd == null) {
		opd = new PolicyDialog(this);
	    }
	    opd.setData(NameSpaceViewer.EDIT, (PDProtectedData)data);
	    opd.setVisible(true);
	}
    }

    public void setEnabledItems() {
	// Does nothing until addPDItems has created the items.
	if (attachMI == null) return;

	super.setEnabledItems();

	Object data = urlTable.get(((Document)browser).getCurrentLocation());

	attachMI.setEnabled(data != null);
	attachTBB.setEnabled(data != null);

	permMI.setEnabled(data != null);
	permTBB.setEnabled(data != null);
    }
}
