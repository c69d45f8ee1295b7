/*
 * Builds a login dialog with an icon, a title, an optional domain chooser, and login and password
 * fields. createControls chains each row under the previous one in a CglLabelTextLayout, and the
 * Apply button is taken off the button panel. Every edit in either field runs setEnabledItems, so
 * OK works only when both fields hold text. The Add and Modify domain buttons go to handleDomain,
 * which is empty here, and the domainAdded, domainDeleted and defaultChanged methods keep the
 * chooser in step with domain changes.
 */
package com.syrerio.cmgr.common.auth;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

 /*=============================================================================
  * Dialog prompting for ID and password. Used for authentication.
  *=============================================================================
  */



  public class LoginDialog 
  	extends CglDialog 
    	implements 
		DocumentListener, ActionListener
{

  /**
   * Created in createControls and reused by addDomainButtons. That method lines buttons up against
   * domainCh, so the dialog must have been built with addDomain set to true.
   */
  protected CglLabelTextLayout ltLayout;
  /**
   * Stays null when the dialog is built without the domain row.
   */
  protected CglChoice domainCh = null;
  protected CglTextField loginTF = null;
  protected CglPasswordField passwdTF = null;
  protected CglButton addDomainPB = null;
  protected CglButton modDomainPB = null;
  protected LoginListener ll = null;

  /**
   * Cached Class object, so the name lookup for the resource load happens once.
   */
  static Class loginDialogClass;

  // Loads the resources for this dialog.
  static {
	try {
		// Looks up and caches the class only when the cache is still null, then reads this
		// dialog's resources from it. An IOException leaves the resources unread and does not stop
		// class loading.
		ResourceFile.readFile(loginDialogClass==null?(loginDialogClass=classForName("com.syrerio.cmgr.common.auth.LoginDialog")):loginDialogClass );
	} catch (java.io.IOException e) {
	 }
  }

  public LoginDialog(CglFrame parentFrame) {
    // The one-argument form includes the domain row.
    this("LoginDialog", parentFrame, true);
  }

  public LoginDialog( CglFrame parentFrame, boolean addDomain ) {
    this("LoginDialog", parentFrame, addDomain);
  }

  public LoginDialog(String resName, CglFrame parentFrame, boolean addDomain) {
   	super(resName, parentFrame);
	// setEnabledItems reads loginTF and passwdTF, so it must run after createControls has made
	// them.
	createControls( addDomain );
	setEnabledItems();
  }

  /**
   * Lays buttons out from right to left: modDomainPB sits at the parent's right edge, addDomainPB
   * to its left, and domainCh stretches up to addDomainPB. Both buttons share domainCh's top and
   * bottom edges.
   */
  protected void addDomainButtons(){
	addDomainPB = new CglButton("addDomainPB", super.workPanel);
	super.workPanel.addToParent(addDomainPB);
	addDomainPB.addActionListener(this);

	modDomainPB = new CglButton("modDomainPB", super.workPanel);
	super.workPanel.addToParent(modDomainPB);
	modDomainPB.addActionListener(this);

	ltLayout.setRightToParent( modDomainPB );

	ltLayout.setRightTo( addDomainPB, modDomainPB);
	ltLayout.setRightTo( domainCh, addDomainPB );

	ltLayout.setTopParallelTo(modDomainPB, domainCh);
	ltLayout.setBottomParallelTo(modDomainPB, domainCh);
	ltLayout.setTopParallelTo(addDomainPB, domainCh);
	ltLayout.setBottomParallelTo(addDomainPB, domainCh);
  }

  public boolean executeCancel(){

	// Clears the password field, so the entered password is not left in the field once the dialog
	// is cancelled.
	passwdTF.setText("");
	return true;
  }

  /**
   * Has no body here. Add passes null to it, and Modify passes the domain currently selected in
   * domainCh.
   */
  public void handleDomain ( String domain_name ) {

  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == addDomainPB) {
      this.handleDomain( null );
    } else if (ae.getSource() == modDomainPB) {
      this.handleDomain( (String)domainCh.getSelectedItem() );
    } else {
      // Any other source, such as the inherited OK or Cancel buttons, goes to the superclass.
      super.actionPerformed(ae);
    }  
  }

  /**
   * Insert, remove and attribute changes all run the same check, so typing or deleting in either
   * field refreshes the OK button right away.
   */
  public void changedUpdate( DocumentEvent e ) {

      setEnabledItems();
  }

  public void insertUpdate( DocumentEvent e ) {

      setEnabledItems();
  }

  public void removeUpdate( DocumentEvent e ) {

      setEnabledItems();
  }

    public void domainAdded ( String domain ) {

		domainCh.addItem( domain );
    }

    public void domainDeleted ( String domain ) {

		domainCh.removeItem( domain );
    }

    public void defaultChanged ( String domain ) {

		domainCh.setSelectedItem( domain );
    }

  protected void setEnabledItems () {

	// Define the default button for this dialog, the button that
	// will be pushed when the enter key is pressed. The default
	// button is only enabled when both login and password are entered.

	setDefaultButton ( okButton );
	// For example, login "admin" with an empty password gives true && false, so OK stays disabled.
	okButton.setEnabled(loginTF.getText().length() != 0 && (passwdTF.getPassword().length != 0));
  }

  private void createControls ( boolean addDomain ) {

	this.ltLayout = new CglLabelTextLayout(super.workPanel,"l", true);
	super.workPanel.setLayout(this.ltLayout);

	CglLabel iconLabel = new CglLabel("iconLabel", super.workPanel);
	super.workPanel.addToParent(iconLabel);
	this.ltLayout.setLeftToParent( iconLabel );
	this.ltLayout.setTopToParent( iconLabel );

	CglLabel titleLabel = new CglLabel("titleLabel", super.workPanel);
	super.workPanel.addToParent(titleLabel);
	this.ltLayout.setLeftTo( titleLabel, iconLabel );
	this.ltLayout.setRightToParent( titleLabel );
	this.ltLayout.setTopToParent( titleLabel );
	this.ltLayout.setBottomParallelTo( titleLabel, iconLabel );

	if ( addDomain ){
	CglLabel domainLabel = new CglLabel("domainLabel", super.workPanel);
	domainCh = new CglChoice("domainCh", super.workPanel);
	super.workPanel.addToParent( domainLabel );
	super.workPanel.addToParent( domainCh );
	// Each row is placed relative to the row above it, with a 10-pixel gap under the icon.
	this.ltLayout.relateItems( domainLabel, domainCh, iconLabel, true );
	this.ltLayout.setTopTo( domainCh, iconLabel, 10 );
	}

	CglLabel loginLabel = new CglLabel("loginLabel", super.workPanel);
	loginTF = new CglTextField("loginTF", super.workPanel, 25);
	loginTF.getDocument().addDocumentListener(this);
	super.workPanel.addToParent( loginLabel );
	super.workPanel.addToParent( loginTF );
	// With the domain row, login goes under domainCh. Without it, login goes straight under the
	// icon with the same 10-pixel gap.
	if (addDomain) {
	this.ltLayout.relateItems( loginLabel, loginTF, domainCh, true );
	} else {
	this.ltLayout.relateItems( loginLabel, loginTF, iconLabel, true );
	this.ltLayout.setTopTo( loginTF, iconLabel, 10 );
	}

	CglLabel passwdLabel = new CglLabel("passwdLabel", super.workPanel);
	passwdTF = new CglPasswordField("passwdTF", super.workPanel, 25);
	passwdTF.getDocument().addDocumentListener(this);
	super.workPanel.addToParent( passwdLabel );
	super.workPanel.addToParent( passwdTF );
	this.ltLayout.relateItems( passwdLabel, passwdTF, loginTF, true );

	removeButtonFromButtonPanel(applyButton);

  }


/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static initializer
 * can call this without catching it.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
		throw new NoClassDefFoundError(cnfe.getMessage());
	}
}




} // LoginDialog
