/*
 * Asks for a key file name on a fixed host. The host field is read-only and is filled by setHost,
 * which also clears the file field. Pressing Enter in the file field clicks the OK button, and
 * every other action goes to CglDialog's handling.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KeyFileDialog
		extends CglDialog
		implements ActionListener
	{
	CglFrame parent;
	CglTextField hostTF;
	CglTextField fileTF;
	
	public KeyFileDialog(String name, CglFrame parent)
		{
		super(name, parent, true);
		this.parent = parent;

		// Hidden rather than disposed on close, so the dialog can be reused after setHost resets
		// it.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		CglLabelTextLayout ltl = new CglLabelTextLayout(super.workPanel, "ltl", true);
		super.workPanel.setLayout(ltl);
		
		CglLabel hostLabel = new CglLabel("hostLabel", super.workPanel);
		super.workPanel.addToParent(hostLabel);
		
		hostTF = new CglTextField("hostTF", super.workPanel);
		hostTF.setRequired(true);
		hostTF.setEditable(false);
		super.workPanel.addToParent(hostTF);
		ltl.relateItems(hostLabel, hostTF, null, true);
		
		CglLabel fileLabel = new CglLabel("fileLabel", super.workPanel);
		super.workPanel.addToParent(fileLabel);
		
		fileTF = new CglTextField("fileTF", super.workPanel);
		fileTF.setRequired(true);
		// Listened to so that Enter in this field triggers okButton in actionPerformed.
		fileTF.addActionListener(this);
		super.workPanel.addToParent(fileTF);
		ltl.relateItems(fileLabel, fileTF, hostTF, true);
		}

	public void setHost(String host)
		{
		hostTF.setText(host);
		fileTF.setText("");
		}
		
	public void setDefaults()
		{
		// Unlike setHost, this also clears the host.
		hostTF.setText("");
		fileTF.setText("");
		}
		
	///////////////////////////////////////////////////////////////////////////
	// BEGIN ACTION LISTENER SUPPORT
	///////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource() == fileTF)
			okButton.doClick();
		else
			super.actionPerformed(e);
		}
	}
