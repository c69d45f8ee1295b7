/*
 * Collects the host, key file, principal, key version and password for a new key, validates them,
 * and passes them to the parent KeyTabDialog's addKey when the dialog is applied. The host is
 * shown read-only and is set together with the file by setHostAndFile, which also resets the other
 * inputs. The random checkbox and the password field are kept in step through itemStateChanged and
 * changedUpdate, with the changing flag stopping the password reset from unticking the box. The
 * next-version button asks the parent for a version number for the principal.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class KeyAddDialog
		extends CglDialog
		implements ActionListener, CglWindowListener, ItemListener, DocumentListener
	{
	/**
	 * Receives the add and version requests and shows this dialog's errors.
	 */
	KeyTabDialog parent;
	CglTextField hostTF;
	CglTextField fileTF;
	CglTextField princTF;
	CglIntField versionTF;
	CglPasswordField passwdTF;
	CglButton nextVersionB;
	CglCheckbox randomCB;
	CglCheckbox registryCB;
	
	boolean changing = false; // to prevent recursion in randomCB stuff
	
	public KeyAddDialog(String name, KeyTabDialog parent)
		{
		super(name, parent, true);
		this.parent = parent;

		// Hidden rather than disposed on close, so the same instance is reused and reset through
		// setHostAndFile.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		CglLabelTextLayout ltl = new CglLabelTextLayout(super.workPanel, "ltl", true);
		super.workPanel.setLayout(ltl);
		
		CglLabel hostLabel = new CglLabel("hostLabel", super.workPanel);
		super.workPanel.addToParent(hostLabel);
		
		hostTF = new CglTextField("hostTF", super.workPanel);
		hostTF.setRequired(true);
		hostTF.setEditable(false);
		super.workPanel.addToParent(hostTF);
		// Each row is related to the previous row's field, with null for the first row.
		ltl.relateItems(hostLabel, hostTF, null, true);
		
		CglLabel fileLabel = new CglLabel("fileLabel", super.workPanel);
		super.workPanel.addToParent(fileLabel);
		
		fileTF = new CglTextField("fileTF", super.workPanel);
		fileTF.setRequired(true);
		super.workPanel.addToParent(fileTF);
		ltl.relateItems(fileLabel, fileTF, hostTF, true);
		
		CglLabel princLabel = new CglLabel("princLabel", super.workPanel);
		super.workPanel.addToParent(princLabel);
		
		princTF = new CglTextField("princTF", super.workPanel);
		princTF.setRequired(true);
		super.workPanel.addToParent(princTF);
		ltl.relateItems(princLabel, princTF, fileTF, true);
		
		CglLabel versionLabel = new CglLabel("versionLabel", super.workPanel);
		super.workPanel.addToParent(versionLabel);
		
		versionTF = new CglIntField("versionTF", super.workPanel);
		versionTF.setColumns(5);
		versionTF.setRequired(true);
		super.workPanel.addToParent(versionTF);
		ltl.relateItems(versionLabel, versionTF, princTF, false);
		
		nextVersionB = new CglButton("nextVersionB", super.workPanel);
		nextVersionB.addActionListener(this);
		super.workPanel.addToParent(nextVersionB);
		ltl.setLeftTo(nextVersionB, versionTF);
		ltl.setTopParallelTo(nextVersionB, versionTF);
		ltl.setBottomParallelTo(nextVersionB, versionTF);

		CglLabel passwdLabel = new CglLabel("passwdLabel", super.workPanel);
		super.workPanel.addToParent(passwdLabel);

		passwdTF = new CglPasswordField("passwdTF", super.workPanel);
		passwdTF.setRequired(true);
		passwdTF.addActionListener(this);
		// Changes to the password document reach changedUpdate, which unticks the random checkbox.
		passwdTF.getDocument().addDocumentListener(this);
		super.workPanel.addToParent(passwdTF);
		ltl.relateItems(passwdLabel, passwdTF, versionTF, false);
		
		randomCB = new CglCheckbox("randomCB", super.workPanel, 0);
		randomCB.addItemListener(this);
		super.workPanel.addToParent(randomCB);
		ltl.setTopParallelTo(randomCB, passwdTF);
		ltl.setBottomParallelTo(randomCB, passwdTF);
		ltl.setRightToParent(randomCB);
		ltl.setRightTo(passwdTF, randomCB);
		
		registryCB = new CglCheckbox("registryCB", super.workPanel, 0);
		registryCB.addItemListener(this);
		super.workPanel.addToParent(registryCB);
		ltl.setTopTo(registryCB, passwdTF, 5);
		ltl.setLeftToParent(registryCB);
		ltl.setRightToParent(registryCB);
		ltl.setCenterHorizontally(registryCB);
		
		// Registers itself so that windowApply runs addKey when the dialog is applied.
		addCglWindowListener(this);	
		}

	public void setHostAndFile(String host, String file)
		{
		setDefaults();
		hostTF.setText(host);
		fileTF.setText(file);
		}
		
	/**
	 * Returns -1 after showing an error and focusing the principal field when no principal is
	 * entered; otherwise returns the parent's answer for the current host, file and principal.
	 */
	public int getNextKeyVersion()
		{
		versionTF.setText(null);
		
		String p = princTF.getText();
		if (p == null || p.length() == 0)
			{
			parent.showError("noPrincipalErr", princTF);
			return(-1);
			}
			
		return(parent.getNextKeyVersion(hostTF.getText(), fileTF.getText(), p));
		}
		
	public boolean checkRegistryVersion()
		{
		return(true);
		}
		
	/**
	 * Host and file are left as they are; setHostAndFile sets them after this.
	 */
	public void setDefaults()
		{
		princTF.setText("");
		versionTF.setText(null);
		passwdTF.setText("");
		randomCB.setSelected(false);
		registryCB.setSelected(false);
		}
		
	// to handle randomCB/passwdTF desired operation
	// DocumentListener interface support
	public void insertUpdate(DocumentEvent e)
		{}
	public void removeUpdate(DocumentEvent e)
		{}
	/**
	 * Skipped while itemStateChanged is clearing the password itself.
	 */
	public void changedUpdate(DocumentEvent e)
		{
		if (!changing)
			randomCB.setSelected(false);
		}
	/**
	 * Only randomCB is handled. A ticked box clears the password and makes it optional and
	 * read-only; an unticked box makes it required and editable again.
	 */
	public void itemStateChanged(ItemEvent e)
		{
		if (e.getSource() == randomCB)
			{
			// Set around setText so that the resulting document event does not untick the box
			// being changed.
			changing = true;
			passwdTF.setText("");
			passwdTF.setRequired(!randomCB.isSelected());
			passwdTF.setEditable(!randomCB.isSelected());
			changing = false;
			}
		}
		
	///////////////////////////////////////////////////////////////////////////
	// BEGIN ACTION LISTENER SUPPORT
	///////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
		{
		CglConstants.busyCursor(true);
		
		if (e.getSource() == passwdTF)
			{
			// Enter in the password field acts as the OK button.
			okButton.doClick();
			}
		else if (e.getSource() == nextVersionB)
			{
			versionTF.setText(null);
			int v = getNextKeyVersion();
			// A value of -1 means no principal was entered and the error has already been shown,
			// so the field stays empty.
			if (v != -1)
				versionTF.setText(Integer.toString(v));
			}
		else
			super.actionPerformed(e);
		CglConstants.busyCursor(false);
		}
		
	// CGL WINDOW LISTENER SUPPORT
	public void windowApply(CglWindowEvent e)
		{
		CglConstants.busyCursor(true);
		// Reports failure through the event when any check in addKey, or the parent's add, fails.
		if (addKey() == false)
			e.setSuccess(false);
		CglConstants.busyCursor(false);
		}
	public void windowCancel(CglWindowEvent e)
		{
		}
	public void windowUpdate(CglWindowEvent e)
		{
		}
		
	/**
	 * Checks run in the order host, file, principal, version, password, then random against
	 * registry, and the first failure shows its error and returns false. For example, with a
	 * principal and version filled in, no password, and random ticked but registry unticked, it
	 * stops with randomNoRegistryErr.
	 */
	public boolean addKey()
		{
		String host = hostTF.getText();
		String file = fileTF.getText();
		String princ = princTF.getText();
		
		if (host.length() == 0)
			{
			parent.showError("noHostNameErr", hostTF);
			return(false);
			}
		
		if (file.length() == 0)
			{
			parent.showError("noFileNameErr", fileTF);
			return(false);
			}
		
		if (princ.length() == 0)	
			{
			parent.showError("noPrincNameErr", princTF);
			return(false);
			}
			
		String version = versionTF.getText();
		if (version.length() == 0)
			{
			parent.showError("noVersionErr", versionTF);
			return(false);
			}
		
		String passwd = new String(passwdTF.getPassword());
		// An empty password is accepted only when a random key is requested.
		if (passwd.length() == 0 && randomCB.isSelected() == false)
			{
			parent.showError("noPasswdErr");
			return(false);
			}
			
		boolean reg = registryCB.isSelected();
		
		// check for sanity of random keys
		if (randomCB.isSelected() && reg == false)
			{
			parent.showError("randomNoRegistryErr");
			return(false);
			}
			
		if (reg == false && checkRegistryVersion() == false)
			{
			return(false);
			}
			
		// The version is passed as the field's int value, and with random keys the password is the
		// empty string.
		return(parent.addKey(host, file, princ, versionTF.getIntValue(), passwd,
			reg));
		}
	}
