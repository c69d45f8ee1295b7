/*
 * Modal prompt that collects a password, with an optional checkbox asking whether to reuse it. An
 * action from the password field is routed to the OK button, so pressing Enter there acts like
 * clicking OK. executeApply rejects an empty entry and otherwise marks the dialog as applied.
 * getPasswd returns the typed text only after that has happened, so a caller reading it after a
 * cancel gets null.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.common.dce.DceError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswdDialog extends CglDialog implements ActionListener
{
    CglPasswordField passwdTF;
    /**
     * Created only when the constructor's addToggle is true, so getSavePasswd needs a dialog built
     * with the toggle.
     */
    CglCheckbox reusePasswdCB;
    /**
     * Set only by a successful executeApply and checked by getPasswd.
     */
    boolean applied = false;

	///////////////// Constructor ///////////////////

    PasswdDialog(String name, CglFrame frame, boolean addToggle)
    {
        super(name, frame, true); //Always Modal

        removeButtonFromButtonPanel(helpButton);
        removeButtonFromButtonPanel(applyButton);

        CglFormLayout formL = new CglFormLayout(workPanel, "formL");
        workPanel.setLayout(formL);

        CglLabel label = new CglLabel("modalLabel", workPanel);
        workPanel.addToParent(label);

        passwdTF = new CglPasswordField("passwdTF", workPanel, 20);
        passwdTF.addActionListener(this);
        workPanel.addToParent(passwdTF);
		formL.setLeftToParent(passwdTF);
		formL.setRightToParent(passwdTF);
		formL.setTopTo(passwdTF, label);


        if(addToggle)
        {
            reusePasswdCB = new CglCheckbox("reusePasswdCB", workPanel, 0);
            workPanel.addToParent(reusePasswdCB);
			formL.setTopTo(reusePasswdCB, passwdTF);
			formL.setLeftToParent(reusePasswdCB);
			formL.setRightToParent(reusePasswdCB);
			formL.setCenterHorizontally(reusePasswdCB);
        }

        // Shown last, after every widget and layout constraint is in place.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == passwdTF)
           okButton.doClick(); // cause ok action to occur
        else
            super.actionPerformed(e);
    }

    public boolean executeApply()
    {
        // An empty array means nothing was typed; the error points at the field and the dialog
        // stays unapplied.
        if(passwdTF.getPassword().length == 0)
        {
            DceError.showError(this, "noPasswdStr", passwdTF);
            return false;
        }

        applied = true;
        return true;
    }

    public String getPasswd()
    {
        if(!applied)
            return null;

        // Builds a new String from the field's char array on each call.
        return new String(passwdTF.getPassword());
    }

    public boolean getSavePasswd()
    {
        return(reusePasswdCB.isSelected());
    }
}
