package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.system.SystemAuthentication;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog for editing every authentication kept for one host, with one tab for the system
 * authentication and one per customizer editor. Instances are obtained through GetEditor, which
 * keeps at most one per host name.
 */
public class EditAuthDialog extends CglDialog
{
    private String hostName = null;
    private CglTabbedPane tabMgr;
    private Vector editors = new Vector();
    /**
     * Maps host name to its open EditAuthDialog. Entries are added in GetEditor and removed in
     * dispose, so a disposed dialog is never handed out again.
     */
    private static Hashtable dialogs = new Hashtable();

    
    protected EditAuthDialog(CglFrame myParent, String hostName)
    {
        super("EditAuthDialog", myParent, false);
        this.hostName = hostName;

        // There is not "Apply" for this dialog.
        removeButtonFromButtonPanel(applyButton);
        
        // Create a layout for the workPanel
        CglFormLayout fl = new CglFormLayout(workPanel, workPanel.getName());
        workPanel.setLayout(fl);

        // Add the description and put it at the top of the layout.
        CglLabel descLabel = new CglLabel("descLabel", workPanel);
        String descVal = ResourceFile.getParameterizedString(ancestors, 
                                                             "editAuthDescVal",
                                                             hostName,
                                                             "editAuthDescVal %s");
        descLabel.setText(descVal);
        workPanel.addToParent(descLabel);
        fl.setTopToParent(descLabel);
        fl.setLeftToParent(descLabel);
        fl.setRightToParent(descLabel);

        // Add the tabbed editor manager, position it underneath the
        // description and make it fill up the rest of the layout.
        tabMgr = new CglTabbedPane("tabMgr", workPanel);
        workPanel.addToParent(tabMgr);
        fl.setTopTo(tabMgr, descLabel, 5);
        fl.setLeftToParent(tabMgr);
        fl.setRightToParent(tabMgr);
        fl.setBottomToParent(tabMgr);

        // Add the system authentication.
        SystemAuthentication sa = AgentUtility.GetAuth(hostName);
        // The system authentication editor is always added first, so it is the first tab and the
        // first editor checked in executeApply.
        SystemAuthEditor sae = new SystemAuthEditor(tabMgr, hostName, sa);
        tabMgr.addToParent(sae);
        editors.addElement(sae);

        // Add any extension authentications.
        AuthenticationCustomizer[] authEds = AuthDialog.GetEditors();
        for (int i = 0; i < authEds.length; i++)
        {
            Vector v = authEds[i].getAllEditors(tabMgr, hostName);
            // A customizer may return null instead of an empty Vector; the null test skips it
            // rather than failing the whole dialog.
            for (int j = 0; (v != null) && (j < v.size()); j++)
            {
                AuthenticationEditor authEd = (AuthenticationEditor)v.elementAt(j);
                // Every editor is assumed to be an AWT Component; an editor that is not one fails
                // here with a ClassCastException.
                tabMgr.addToParent((Component)authEd);
                editors.addElement(authEd);
            }
        }
        
        setVisible(true);
    }  // End of EditAuthDialog constructor

    
    // Save all the edited data.
    public boolean executeApply()
    {
        // Set the cursor to the "wait" cursor.
        CglConstants.busyCursor(true);

        // For each editor, get the user entered information.
        CglMessageContainer msg = new CglMessageContainer();
        // Every editor is asked even after one reports a problem, so all validation messages are
        // collected into one dialog. The returned Authenticatable objects are not kept here.
        for (int i = 0; i < editors.size(); i++)
        {
            AuthenticationEditor ae = (AuthenticationEditor)editors.elementAt(i);
            ae.getAuthenticatable(msg);
        }
        
        if (!msg.isEmpty())
        {
            CglMessageDialog.getMessageDialog(this, msg);
        } 
        
        // Return the cursor to normal.
        CglConstants.busyCursor(false);
        
        // Success means no editor added a message; returning false presumably keeps the dialog
        // open for correction.
        return msg.isEmpty();
    }  // End of executeApply method
    
    
    // Clean up the hosts table.
    public void dispose()
    {
        // Removing the entry before disposing means the next GetEditor call for this host builds a
        // fresh dialog.
        dialogs.remove(hostName);
        super.dispose();
    }  // End of dispose method

    
    // Return the singleton instance for this hostname.
    public static EditAuthDialog GetEditor(CglFrame myParent,
                                           String hostName)
    {
        EditAuthDialog retVal = null;

        // Check to see if there is already an EditAuthDialog for this
        // hostname.
        if (dialogs.containsKey(hostName))
        {
            retVal = (EditAuthDialog)dialogs.get(hostName);
        } else
        {
            // The constructor already makes the dialog visible, so the visibility check below only
            // matters for a reused, hidden dialog.
            retVal = new EditAuthDialog(myParent, hostName);
            dialogs.put(hostName, retVal);
        }

        // If the dialog is not visible, set it that way.
        if (!retVal.isVisible())
        {
            retVal.setVisible(true);
        }

        // Bring the dialog to the front.
        retVal.toFront();

        return retVal;
    }  // End of GetEditor method

}  // End of EditAuthDialog class definition

/* end of file */
