/*
 * Builds a dialog for backing up or restoring a repository, choosing titles, text and help file by
 * the dialog type passed in. It shows the repository name read-only, a host field that is fixed
 * when a host name is given and required and editable when not, and a required directory field.
 * Edits to either editable field call checkActionState, which enables the apply button only while
 * both fields hold non-blank text. Pressing Enter in the directory field clicks apply.
 * executeApply checks that a typed host name resolves, and callers read the chosen values through
 * the getters.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RegistryBackupDialog extends CglDialog
									implements ActionListener,
												DocumentListener {
	public static final int BACKUP = 1;
	public static final int RESTORE = 2;

	private CglTextField dirTF;
	private CglTextField hostTF;
	private boolean ignoreEvents = false;
	/**
	 * Any value other than BACKUP, including this initial 0, selects the restore title, labels and
	 * help file.
	 */
	private int dialogType = 0;

	RegistryBackupDialog(CglFrame frame, String repName, String hostName, int d_type)
	{
		super("RegistryBackupDialog", frame, false);
		this.dialogType = d_type;

		if (this.dialogType == BACKUP)
			setTitle(ResourceFile.getString(ancestors, "backupTitle"));
		else
			setTitle(ResourceFile.getString(ancestors, "restoreTitle"));

		// The OK button is removed from the button panel, so the apply button (enabled by
		// checkActionState, clicked by Enter in dirTF) carries out the dialog.
		removeButtonFromButtonPanel(okButton);

		// Create a new form layout object for the rep dialog
		CglLabelTextLayout fl= new CglLabelTextLayout(workPanel,
											  "RegistryBackupDialog",
											  true);
		workPanel.setLayout(fl);
		CglLabel l;
		CglLabel descLabel;
		CglSeparator sep;

		/*
		** Add info label and separator
		*/

		String labelStr = null;
		if (this.dialogType == BACKUP)
			labelStr = ResourceFile.getString(ancestors, "backupInfoStr");
		else
			labelStr = ResourceFile.getString(ancestors, "restoreInfoStr");

		CglLabel infoLabel = new CglLabel("infoLabel", workPanel);
		infoLabel.setText(labelStr);
		workPanel.addToParent(infoLabel);

		fl.setTopToParent(infoLabel);
		fl.setLeftToParent(infoLabel);
		fl.setRightToParent(infoLabel);

		sep = new CglSeparator("sep", workPanel);

		workPanel.addToParent(sep);

		fl.setTopTo(sep,
				infoLabel,
				5);
		fl.setLeftToParent(sep);
		fl.setRightToParent(sep);

		/*
		** Add repository & host names
		*/

		l = new CglLabel("repLabel", workPanel);
		workPanel.addToParent(l);
		CglTextField repTF = new CglTextField("repTF", workPanel, 30);
		repTF.setText(repName);
		repTF.setEditable(false);
		workPanel.addToParent(repTF);
		fl.relateItems(l, repTF, sep, true);
		fl.setTopTo(repTF,
				sep,
				5);

		l = new CglLabel("hostLabel", workPanel);
		workPanel.addToParent(l);
		this.hostTF = new CglTextField("hostTF", workPanel, 30);
		// A supplied host is shown read-only and never validated; without one the field is
		// required and listened to, so typing a host re-checks the apply state.
		if(hostName != null ) {
			this.hostTF.setText(hostName);
			this.hostTF.setEditable(false);
		}
		else {
			this.hostTF.setRequired(true);
			this.hostTF.getDocument().addDocumentListener(this);
		}
		workPanel.addToParent(this.hostTF);
		fl.relateItems(l, this.hostTF, repTF, true);
		/*
		** Add separator and backup or restore label
		*/

		sep = new CglSeparator("sep", workPanel);

		workPanel.addToParent(sep);

		fl.setTopTo(sep,
				this.hostTF,
				5);
		fl.setLeftToParent(sep);
		fl.setRightToParent(sep);

		if (this.dialogType == BACKUP)
			descLabel = new CglLabel("backupLabel", workPanel);
		else
			descLabel = new CglLabel("restoreLabel", workPanel);

		workPanel.addToParent(descLabel);
		fl.setTopTo(descLabel,
				sep,
				5);
		fl.setLeftToParent(descLabel);
		fl.setRightToParent(descLabel);

		/*
		** Add directory
		*/

		l = new CglLabel("dirLabel", workPanel);
		workPanel.addToParent(l);
		this.dirTF = new CglTextField("dirTF", workPanel, 30);
		workPanel.addToParent(this.dirTF);
		this.dirTF.setEditable(true);
		this.dirTF.setRequired(true);
		this.dirTF.getDocument().addDocumentListener(this);
		// Enter in the directory field reaches actionPerformed, which may click apply.
		dirTF.addActionListener(this);
		fl.relateItems(l, this.dirTF, descLabel, true);

		// Don't defer layout any longer
		fl.defer(false);

		// dirTF starts empty, so apply starts disabled, and focus goes to the first field the user
		// must fill.
		checkActionState(true);
	}

	public boolean executeApply()
	{
		// Only a host the user typed is checked; getByName resolves a name or literal address, and
		// any exception shows hostNotValid, refocuses the field and returns false.
		if(hostTF.isEditable()) {
			String hostName = hostTF.getText();
			try {
				InetAddress.getByName(hostName);
			}
			catch(Exception e) {
				DceError.showError(this, "hostNotValid");
				hostTF.requestFocus();
				return false;
			}
		}
		return true;
	}

	public String getHelpFile()
	{
		if( this.dialogType == BACKUP)
			return(ResourceFile.getString(ancestors, "backupHelpFile", null));
		return(ResourceFile.getString(ancestors, "restoreHelpFile", null));
	}

	public void checkActionState(boolean move_cursor)
	{
		// Trimming makes whitespace-only input count as empty: a directory of three spaces keeps
		// apply disabled.
		if( (dirTF.getText().trim().length() != 0) &&
			(hostTF.getText().trim().length() != 0) ) {
			applyButton.setEnabled(true);
		}
		else {
			applyButton.setEnabled(false);
		}

		// The host field sits above the directory field, so it takes focus first when the user
		// must fill it.
		if(move_cursor) {
			if(hostTF.isEditable()) {
				hostTF.requestFocus();
			}
			else {
				dirTF.requestFocus();
			}
		}
		return;
	}

	/*
	** DocumentListener implementation
	*/

	public void insertUpdate(DocumentEvent e)
	{
		// Each document change re-evaluates apply without moving focus, so typing is not
		// interrupted.
		checkActionState(false);
	}

	public void removeUpdate(DocumentEvent e)
	{
		checkActionState(false);
	}

	public void changedUpdate(DocumentEvent e)
	{
		checkActionState(false);
	}

	/*
	** ActionListener implementation
	*/

	public void actionPerformed(ActionEvent e)
	{
		// Enter in dirTF clicks apply only while it is enabled; otherwise, and for any other
		// source, the superclass handles the event.
		if ( (e.getSource() == dirTF) && applyButton.isEnabled()) {
			applyButton.doClick();
			return;
		}

		// Pass it to our superclass for handling
		super.actionPerformed(e);
	}

	public final int getDialogType()
	{
		return(this.dialogType);
	}
	public final String getHostName()
	{
		// Returns the text as entered, untrimmed, so surrounding spaces are kept.
		return(this.hostTF.getText());
	}
	public final String getDirName()
	{
		return(this.dirTF.getText());
	}
}
