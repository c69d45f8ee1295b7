/*
 * Hides the application's visible frames and dialogs when lock() runs, and shows them again once
 * the password typed into this panel matches the stored unlock password. lock() first asks for a
 * password through a modal LockDialog unless an earlier one was kept. It then notifies the
 * LockInterface and records each window it hides in unlockFrames and unlockDialogs.
 * actionPerformed compares the typed characters with unlockStr and clears the field. On a match it
 * calls unlocked(), reshows the recorded windows and empties both lists, so lock() must run before
 * an unlock has anything to restore.
 */
package com.syrerio.cmgr.common.lock;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * A panel shown while the application is locked.  It hides the active
 *  frames and dialogs on lock and shows them again once the user enters
 *  the unlock password.
 *
 */

  public class LockPanel extends CglPanel implements ActionListener {

	private CglPasswordField unlockTF;
	/**
	 * Frames hidden by lock(), reshown and then cleared after a matching password.
	 */
	private Vector unlockFrames = new Vector();
	private Vector unlockDialogs = new Vector();
	/**
	 * Password taken from LockDialog and compared character by character on unlock; zeroed after a
	 * successful unlock unless saveUnlock is set.
	 */
	private char [] unlockStr = null;
	/**
	 * When true, lock() skips the dialog and reuses unlockStr, so the user is not asked for a new
	 * password.
	 */
	private boolean saveUnlock = false;
	/**
	 * May be null; each call on it is guarded, and lock() skips it when it also appears among the
	 * active frames.
	 */
	private LockInterface lockInt = null;

	/**
	 *  Constructs the panel with its icons, labels and unlock field.
	 */
	public LockPanel(CglContainer myParent, LockInterface lockInt) {
		super("lockPanel",myParent);
		// If reading the resource file throws an IOException, construction still goes on.
		try {
			ResourceFile.readFile (this);
		} catch(IOException ioe) {
		}

		this.lockInt = lockInt;

		CglFormLayout fl = new CglFormLayout (this, "lockPanel");
		setLayout (fl);
		CglPanel tivoliPanel = new CglPanel ("tivoliPanel", this);
		addToParent (tivoliPanel);
		CglPanel secureWayPanel = new CglPanel ("secureWayPanel", this);
		addToParent (secureWayPanel);

		// The icon row starts 10 percent down the panel, and the password row sits 20 below it.
		fl.setTopPercent (tivoliPanel, 10);
		fl.setLeftToParent (tivoliPanel);
		fl.setRightToParent (tivoliPanel);
		fl.setCenterHorizontally (tivoliPanel);
		fl.setTopTo (secureWayPanel, tivoliPanel, 20);
		fl.setLeftToParent (secureWayPanel);
		fl.setRightToParent (secureWayPanel);
		fl.setCenterHorizontally (secureWayPanel);

		// TivoliPanel settup
		fl = new CglFormLayout (tivoliPanel, "tivoliPanel");
		tivoliPanel.setLayout (fl);
		CglLabel tivoliIcon = new CglLabel("tivoliIcon", tivoliPanel);
		tivoliPanel.addToParent (tivoliIcon);

		CglLabel tivoliLabel = new CglLabel ("tivoliLabel", tivoliPanel);
		tivoliPanel.addToParent (tivoliLabel);

		fl.setLeftToParent (tivoliIcon);
		fl.setTopToParent (tivoliIcon);
		fl.setBottomToParent (tivoliIcon);

		fl.setLeftTo (tivoliLabel, tivoliIcon, 5);
		fl.setTopToParent (tivoliLabel);
		fl.setBottomToParent (tivoliLabel);
		fl.setRightToParent (tivoliLabel);

		tivoliLabel.setHorizontalAlignment (SwingConstants.LEFT);

		// SecureWayPanel settup
		fl = new CglFormLayout (secureWayPanel, "secureWayPanel");
		secureWayPanel.setLayout (fl);
		CglLabel secureIcon = new CglLabel("secureIcon", secureWayPanel);
		secureWayPanel.addToParent (secureIcon);

		fl.setLeftToParent (secureIcon);
		fl.setTopToParent (secureIcon);
		fl.setBottomToParent (secureIcon);

		CglPanel passwordPanel = new CglPanel ("passwordPanel", secureWayPanel);
		secureWayPanel.addToParent (passwordPanel);
		fl.setLeftTo (passwordPanel, secureIcon, 5);
		fl.setRightToParent (passwordPanel);
		fl.setTopToParent (passwordPanel);
		fl.setBottomToParent (passwordPanel);
		fl.setCenterVertically (passwordPanel);

		fl = new CglFormLayout (secureWayPanel, "secureWayPanel");
		passwordPanel.setLayout (fl);
		CglLabel secureLabel = new CglLabel ("secureLabel", passwordPanel);
		passwordPanel.addToParent (secureLabel);
		fl.setTopToParent (secureLabel);
		fl.setLeftToParent (secureLabel);
		fl.setRightToParent (secureLabel);

		CglLabel unlockLabel = new CglLabel ("unlockLabel", passwordPanel);
		passwordPanel.addToParent (unlockLabel);
		fl.setLeftToParent (unlockLabel);

		unlockTF = new CglPasswordField ("unlockTF", passwordPanel, 15);
		// Pressing Enter in the field and clicking unlockPB both reach actionPerformed, so either
		// one tries to unlock.
		unlockTF.addActionListener (this);
		passwordPanel.addToParent (unlockTF);

		fl.setLeftTo (unlockTF, unlockLabel, 2);
		fl.setTopTo (unlockTF, secureLabel, 10);
		fl.setBottomToParent (unlockTF);
		fl.setTopParallelTo (unlockLabel, unlockTF);
		fl.setBottomParallelTo (unlockLabel, unlockTF);

		CglButton unlockPB = new CglButton ("unlockPB", passwordPanel);
		unlockPB.addActionListener (this);
		passwordPanel.addToParent (unlockPB);
		fl.setLeftTo (unlockPB, unlockTF, 2);
		fl.setTopParallelTo (unlockPB, unlockTF);
		fl.setBottomParallelTo (unlockPB, unlockTF);
	}

	public void actionPerformed(ActionEvent event) {
		char [] unlockPass = unlockTF.getPassword();

		boolean passVerified = false;
		// Both null counts as a match; if exactly one is null, passVerified stays false.
		if (unlockPass == null && unlockStr == null) {
			passVerified = true;
		} else if (unlockPass != null && unlockStr != null) {
			// Starts true and any differing character sets it false. The loop does not break, so
			// every typed character is zeroed; for example, "abc" against "abd" fails at index 2
			// but still clears all three characters.
			passVerified = true;
			if (unlockPass.length == unlockStr.length) {
				for (int i = 0; i < unlockPass.length; i++) {
					if (unlockPass[i] != unlockStr[i]) {
						passVerified = false;
					}

					// security flush the unlockPass
					unlockPass[i] = 0;
				}
			} else {
				// On a length mismatch no characters are compared, so the typed array is left as
				// it is.
				passVerified = false;
			}
		}

		// be paranoid, clean the password field no matter what the results were.
		unlockTF.setText("");

		// Only a match restores the windows; a wrong password leaves everything hidden with an
		// empty field.
		if (passVerified) {
			// If not saving, then flush the password.
			if (!saveUnlock) {
				// Zeroing the array means the next lock() has to ask for a password again, which
				// it does because saveUnlock is false.
				for (int i = 0; i < unlockStr.length; i++) {
					unlockStr[i] = 0;
				}
			}

			// Listeners hear unlocked() before any window becomes visible again.
			if (lockInt != null) {
				lockInt.unlocked();
			}

			for (int i=0; i < unlockFrames.size(); i++) {
				Frame f = (Frame) unlockFrames.elementAt(i);
				f.setVisible(true);
			}
			// Clearing the lists keeps a later lock() from reshowing windows twice.
			unlockFrames.removeAllElements();

			for (int i=0; i < unlockDialogs.size(); i++) {
				Dialog d = (Dialog) unlockDialogs.elementAt(i);
				d.setVisible(true);
			}
			unlockDialogs.removeAllElements();
		}
	}

	public void lock() {
		// The password dialog appears only when no saved password exists.
		if (saveUnlock == false) {
			CglFrame myParent = null;
			Window overMe = null;
			Container c = this;
			// Walks every ancestor: overMe ends as the nearest Window, while myParent is
			// overwritten on each match and so ends as the outermost CglFrame.
			while ((c = c.getParent()) != null) {
				if (c instanceof Window && overMe == null) {
					overMe = (Window)c;
				}
				if (c instanceof CglFrame) {
					myParent = (CglFrame)c;
				} 
			}

			// Without a CglFrame ancestor the dialog cannot be built, so nothing is locked.
			if (myParent == null) {
				return;
			}

			LockDialog ld = new LockDialog(myParent, overMe);
			// The dialog is modal, so its response is read only after the user closes it.
			ld.setVisible (true);
			// The OK button carries value 0; any other response, such as Cancel, abandons the lock
			// before any window is hidden.
			if (ld.getResponse() != 0) {
				return;
			}

			unlockStr = ld.getPassword();
			saveUnlock = ld.getSavePassword();
		}

		CglConstants.busyCursor (true);
		if (lockInt != null)  {
			lockInt.locked();
		}

		Vector frames = CglConstants.getActiveFrames();
		for (int i=0; i < frames.size(); i++) {
			// Skips the lockInt object and entries that are not Frames; only visible frames are
			// hidden and recorded, so windows that were already hidden stay hidden after unlock.
			if (frames.elementAt(i) != lockInt && frames.elementAt(i) instanceof Frame) {
				Frame f = (Frame) frames.elementAt(i);
				if (f.isVisible()) {
					f.setVisible (false);
					unlockFrames.addElement (f);
				}
			}
		}

		Vector dialogs = CglConstants.getActiveDialogs();
		for (int i=0; i < dialogs.size(); i++) {
			// Dialogs are cast without a type check; as with frames, only visible ones are
			// recorded.
			Dialog d = (Dialog) dialogs.elementAt(i);
			if (d.isVisible()) {
				d.setVisible (false);
				unlockDialogs.addElement (d);
			}
		}

		CglConstants.busyCursor (false);
	}
}
