/*
 * Edits one user or group account across several account modules, each supplying an
 * EditObjectPanel shown as a tab. The constructor builds the widgets, adds a tab per module and
 * loads the given name into every panel. The modules vector and the tab pane hold the same panels
 * in the same order. currentTab is the panel last shown, and name is the account all panels edit.
 * Tab switches and applies both validate the panel being left and copy its modified attributes
 * into the others.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.EditObjectPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditDialog
	 extends CglFrame implements DocumentListener, ChangeListener, ActionListener
{
	ViewBoxItem vitem;
	String name;
	CglButton loadNameBtn;
	CglTextField nameTF;
	CglTabbedPane tabManager;

	/**
	 * Index i here is the panel of tab i, because both are filled together in createModuleTabs;
	 * executeApply walks this vector to copy, check and apply changes.
	 */
	public Vector modules = new Vector();
	// true for users, false for groups
	boolean userType;
	EditObjectPanel currentTab;
	CglImageIcon existIcon;
	CglImageIcon noExistIcon;

  public EditDialog( CglFrame parent, String name, RootItem rootItem, boolean user )
  {
    super( "EditDialog", parent );

    String title = ResourceFile.getString( ancestors,
										   user?"EditUserDialogTitle":"EditGroupDialogTitle" );

    setTitle(title);
		// Set before build and the icon choice, which both read it. build must in turn run before
		// createModuleTabs and setInfo, which use nameTF and tabManager.
		userType = user;

		noExistIcon = ImageFile.readStandardIcon("xout_red.gif");
		if (userType ) {
			existIcon = ImageFile.readStandardIcon("user.gif");
		} else {
			existIcon = ImageFile.readStandardIcon("usergroup.gif");
		}

    build();
		createModuleTabs(rootItem);
		setInfo(name);
  }

	/**
	 * Loads name into every tab, marking each with noExistIcon when its setEditName returns false
	 * and existIcon otherwise. Exceptions are collected so the remaining panels still load, and
	 * all messages are shown together at the end. A null name shows an empty field but is still
	 * passed to the panels.
	 */
	private void setInfo( String name )
	{
		CglConstants.busyCursor(true);

		this.name = name;

		nameTF.setText( name==null?"":name );

		CglMessageContainer msgObj = new CglMessageContainer();

		for (int i=0; i<tabManager.getTabCount(); i++) {
			EditObjectPanel p =
				(EditObjectPanel) tabManager.getComponentAt(i);
			try {
				if (!p.setEditName(name, msgObj)) {
					tabManager.setIconAt(i, noExistIcon);
				} else {
					tabManager.setIconAt(i, existIcon);
				}
			} catch (Exception e) {
				msgObj.addErrorMessage(e.getMessage() );
			}
		}

		if ( msgObj.notEmpty() ) {
			Err.showError( this, msgObj );
		}

		CglConstants.busyCursor(false);
	}

	/**
	 * Returns true without applying anything when the selected tab passes checkParams but has no
	 * modified attributes. Otherwise its changes are copied into every other panel, those panels
	 * are checked, then all panels apply and setInfo reloads them. A copy error stops before any
	 * panel applies. A failed check selects that panel's tab. Apply errors are collected so every
	 * panel is still attempted, then they are shown and false is returned.
	 */
	public boolean executeApply()
	{
		CglConstants.busyCursor(true);

		EditObjectPanel currentTab = (EditObjectPanel)
			tabManager.getSelectedComponent();

		try {
			// Checks use this.name, which only setInfo sets, so text typed into nameTF without
			// pressing the load button plays no part here.
			if (!currentTab.checkParams(name)) {
				CglConstants.busyCursor(false);
				return false;
			}
		} catch (Exception e) {
			System.out.println(e);
			CglConstants.busyCursor(false);
			return false;
		}

		CglMessageContainer msgObj = new CglMessageContainer();

		Vector changedAttrs = currentTab.getModifiedAttrs();
		if((changedAttrs != null) && (changedAttrs.size() > 0)) {
			for (int i=0; i < modules.size(); i++ ) {
				EditObjectPanel am;
				am = (EditObjectPanel) modules.elementAt(i);
				if (am==currentTab) continue;

				try {
					am.setModifiedAttrs(changedAttrs);
				} catch (Exception e) {
					msgObj.addErrorMessage(e.getMessage());
				}
			}

			if ( msgObj.notEmpty() ) {
				Err.showError( this, msgObj );
				CglConstants.busyCursor(false);
				return false;
			}

			// Runs only once every other panel has accepted the copied attributes.
			for (int i=0; i < modules.size(); i++ ) {
				EditObjectPanel am;
				am = (EditObjectPanel) modules.elementAt(i);
				if (am==currentTab) continue;

				try {
					if (!am.checkParams(name)) {
						tabManager.setSelectedComponent((Component) am);
						CglConstants.busyCursor(false);
						return false;
					}
				} catch (Exception e) {
					tabManager.setSelectedComponent((Component) am);
					CglConstants.busyCursor(false);
					return false;
				}
			}

			for (int i=0; i < modules.size(); i++ ) {
				try {
					((EditObjectPanel)modules.elementAt(i)).doEditApply();
				} catch (Exception e) {
					msgObj.addErrorMessage(e.getMessage());
				}
			}

			if ( msgObj.notEmpty() ) {
				Err.showError( this, msgObj );
				CglConstants.busyCursor(false);
				return false;
			}

			setInfo(name);	// after all, reload & refresh the display
			CglConstants.busyCursor(false);
			return true;
		} else {
			CglConstants.busyCursor(false);
			return true;
		}
	}

  /**
   * Puts the name label and required field on the first row with the load button pinned to the
   * right, and lets the tab pane fill the work panel below them. The load button starts disabled
   * until textChanged sees text.
   */
  private void build()
  {
    addButtonPanel();

    // create the main panel widgets
		CglLabelTextLayout layout =
			new CglLabelTextLayout( workPanel, workPanel.getName(), true );
    workPanel.setLayout( layout );

		CglLabel nameLabel = new CglLabel( userType?"userNameLabel":"groupNameLabel",
									   workPanel );
    workPanel.addToParent( nameLabel );

    nameTF = new CglTextField( "nameTF", workPanel, 20 );
    nameTF.setRequired( true );
		nameTF.getDocument().addDocumentListener(this);
    workPanel.addToParent( nameTF );
		layout.relateItems( nameLabel, nameTF, null, false );

		loadNameBtn = new CglButton( userType?"loadUserBtn":"loadGroupBtn", workPanel );
		loadNameBtn.addActionListener( this );
		loadNameBtn.setEnabled(false);
    workPanel.addToParent( loadNameBtn );
    layout.setTopParallelTo( loadNameBtn, nameTF );
    layout.setBottomParallelTo( loadNameBtn, nameTF );
    layout.setRightToParent( loadNameBtn );
		layout.setRightTo(nameTF, loadNameBtn);

		tabManager = new CglTabbedPane( "tabManager", workPanel );
		tabManager.addChangeListener(this);
    workPanel.addToParent( tabManager );
    layout.setTopTo( tabManager, nameTF );
    layout.setBottomToParent( tabManager );
    layout.setLeftToParent( tabManager );
    layout.setRightToParent( tabManager );
  }

	/**
	 * Adds the main control's panel first, then one panel per sync module in order. A module that
	 * returns null or throws gets neither a tab nor a modules entry. currentTab is the first panel
	 * actually added, which falls to a sync module's panel when the main control supplies none.
	 */
	private void createModuleTabs(RootItem rootItem)
	{
		EditObjectPanel ap;
		boolean currentSet=false;

		try {
			if ( userType ) {
				ap = rootItem.accountControl.getEditUserPanel(this, null);
			} else {
				ap = rootItem.accountControl.getEditGroupPanel(this, null);
			}
			if ( ap!=null ) {
				modules.addElement( ap );
				tabManager.addTab( rootItem.accountControl.getTitle(), (Component) ap );
				currentTab = ap;
				currentSet = true;
			}
		} catch (Exception e){}

		for (int i=0; i < rootItem.syncModules.size(); i++) {
			AccountControl ac;
			ac = (AccountControl) rootItem.syncModules.elementAt(i);
			try {
				if ( userType ) {
					ap = ac.getEditUserPanel(this, null);
				} else {
					ap = ac.getEditGroupPanel(this, null);
				}
				if (ap!=null) {
					modules.addElement(ap);
					tabManager.addTab(ac.getTitle(), (Component) ap);
					if (!currentSet) {
						currentTab = ap;
						currentSet = true;
					}
				}
			} catch (Exception e){}
		}
	}

	/**
	 * If the panel being left fails checkParams, the selection is put back on it; should that
	 * re-selection reach this listener, the equality test at the top returns at once. Otherwise
	 * its modified attributes are copied into the other panels before the new one is activated, so
	 * each tab sees edits made elsewhere.
	 */
	public void stateChanged(ChangeEvent e)
	{
		EditObjectPanel nextAP;
		nextAP = (EditObjectPanel) tabManager.getSelectedComponent();
		if (currentTab==nextAP) return;

		// verify params for current attr panel
		if (currentTab != null) {
			try {
				if (!currentTab.checkParams(name)) {
					tabManager.setSelectedComponent((Component) currentTab);
					return;
				}
			} catch (Exception ex) { }

			Vector attrs = currentTab.getModifiedAttrs();
			if((attrs != null) && (attrs.size() > 0)) {
				CglMessageContainer msgObj = new CglMessageContainer();
				EditObjectPanel ap;
				// pass the modified attributes on to the other panels
				for (int i=0; i < modules.size(); i++ ) {
					ap = (EditObjectPanel) modules.elementAt(i);
					if (ap==currentTab) continue;
					try {
						ap.setModifiedAttrs(attrs);
					} catch (Exception exc) {
						msgObj.addErrorMessage(exc.getMessage());
					}
				}
			}
		}

		nextAP.activate();
		currentTab = nextAP;
	}

  public void changedUpdate( DocumentEvent event )
	{
		textChanged();
	}

  public void removeUpdate( DocumentEvent event )
	{
		textChanged();
	}

  public void insertUpdate( DocumentEvent event )
	{
		textChanged();
	}

	private void textChanged() {
		loadNameBtn.setEnabled( nameTF.getText().length() != 0 );
	}

  /**
   * The load button reloads every tab for the typed name through setInfo; other sources go to the
   * frame's own handling.
   */
  public void actionPerformed( ActionEvent e )
	{
		CglConstants.busyCursor(true);

		Object source = e.getSource();

		if ( source==loadNameBtn ) {
			String name = nameTF.getText();
			if ( (name==null) || (name.length()==0) ) {
				Err.showError(this, "noNameToLoadErr" );
				CglConstants.busyCursor(false);
				return;
			}

			setInfo( name );
		} else {
			super.actionPerformed(e);
		}
		CglConstants.busyCursor(false);
	}

} // end of class
