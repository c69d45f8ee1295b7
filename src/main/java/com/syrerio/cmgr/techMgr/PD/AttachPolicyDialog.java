/*
 * Window for attaching an ACL policy or a POP to one protected object, or detaching it; the
 * constructor's type picks the kind, and any value other than ACLPOLICY is treated as POP. setData
 * fills the read-only object name and, for the ACL kind, the ACL in effect and the object carrying
 * it, then sets the buttons. The policy name can be typed or picked from a list dialog whose apply
 * event this window receives, and every edit re-runs setEnabledItems. Attach and detach ask for
 * confirmation, then run on a SetPolicyThread tied to the status bar, and the spt field refuses a
 * second request until that thread clears it.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog that allows for attaching and detaching ACL policies and POPs
 * to protected objects
 */
public class AttachPolicyDialog extends CglFrame implements
    ActionListener,
    DocumentListener,
    CglWindowListener {

    public static int ACLPOLICY = 0;
    public static int POPOLICY = 1;

    public int type;
    protected CglTextField selTF = null;
    protected CglTextField aclTF = null;
    protected CglTextField poTF = null;
    protected CglButton propButton = null;
    protected CglButton dotButton = null;
    protected CglButton attachButton = null;
    protected CglButton detachButton = null;
    protected PDProtectedData data = null;   // Protected object being operated on
    protected CglStatusBar statusBar = null;
    protected PolicyDialog aclPolicyDialog = null;
    protected PolicyListDialog aclListDialog = null;
    protected PopDialog popDialog = null;
    protected PopListDialog popListDialog = null;
    /**
     * Holds the running attach or detach thread, or null when idle; set by handleAttach or
     * handleDetach and reset to null at the end of the thread's work.
     */
    protected SetPolicyThread spt = null;

    /**
     * The resource name follows type: ACLPOLICY gives "AttachACLPolicyDialog", and any other value
     * gives "AttachPOPolicyDialog".
     */
    public AttachPolicyDialog(CglFrame parent, int type) {
        super((type == ACLPOLICY) ? "AttachACLPolicyDialog"
        : "AttachPOPolicyDialog", parent);
        createControls();
        this.type = type;
    }

    /**
     * Must be called before attach or detach, because the thread reads data.getFullName(). For the
     * ACL kind, aclTF shows the id of the ACL returned through getNearestACLPolicyData and poTF
     * names the object that carries it.
     */
    protected void setData(PDProtectedData protData) {
        this.data = protData;
        selTF.setText(protData.getName());
        if (type == ACLPOLICY) {
            PDProtectedData po = protData.getNearestACLPolicyData();
            PDAcl acl = po.getPO().getAcl();
            // Setting aclTF fires the document listener, which calls setEnabledItems; data is
            // assigned above, so that call can read it.
            aclTF.setText(acl.getId());
            poTF.setText(po.getName());
        }
        setEnabledItems();
    }

    public void actionPerformed(ActionEvent ae) {
        // The busy cursor wraps every branch, but attach and detach return as soon as their thread
        // starts, so the cursor resets while the work continues.
        CglConstants.busyCursor(true);
        if (ae.getSource() == propButton) {
            handleProperties();
        }
        else if (ae.getSource() == dotButton) {
            handleList();
        }
        else if (ae.getSource() == attachButton) {
            handleAttach();
        }
        else if (ae.getSource() == detachButton) {
            handleDetach();
        }
        else {
            super.actionPerformed(ae);
        }
        CglConstants.busyCursor(false);
    }

    protected void handleProperties() {
        if (type == ACLPOLICY) {
            if (aclPolicyDialog == null) {
                aclPolicyDialog = new PolicyDialog(this);
            }
            // The ACL editor is created once and reused, and it is loaded each time with the name
            // currently in aclTF.
            aclPolicyDialog.setData(NameSpaceViewer.EDIT,aclTF.getText());
            aclPolicyDialog.setVisible(true);
        }
        else {
            NameSpaceViewer.showPopEditDialog(this,aclTF.getText());
        }
    }

    protected void handleList() {
        if (type == ACLPOLICY) {
            // Each list dialog is created once, set to single selection and registered with this
            // window, so windowApply receives the chosen name.
            if (aclListDialog == null) {
                aclListDialog = new PolicyListDialog(this);
                aclListDialog.setSelectionMode(ViewBox.SINGLE_SELECT);
                aclListDialog.addCglWindowListener((CglWindowListener)this);
            }
            aclListDialog.setVisible(true);
        }
        else {
            if (popListDialog == null) {
                popListDialog = new PopListDialog(this);
                popListDialog.setSelectionMode(ViewBox.SINGLE_SELECT);
                popListDialog.addCglWindowListener((CglWindowListener)this);
            }
            popListDialog.setVisible(true);
        }
    }

    protected void handleAttach()
    {
        // Ignores the request while a previous thread is still running.
        if (spt != null) return;
        // The argument order of policy name, then object name, fills the parameterized "attachStr"
        // confirmation text.
        Vector objs = new Vector();
        objs.addElement(aclTF.getText());
        objs.addElement(selTF.getText());
        int res = CglYesNoDialog.getSimpleYesNo(this,
            ResourceFile.getParameterizedString(ancestors,
            "attachStr", objs, "attachStr"));
        // A NO_TO_ONE answer ends the request without starting a thread.
        if (res == CglYesNoDialog.NO_TO_ONE) {
            return;
        }
        // A non-null policy string tells the thread to attach, and both buttons are turned off
        // while the request is in progress.
        spt = new SetPolicyThread(this,aclTF.getText());
        statusBar.setActiveThread(spt);
        spt.start();
        attachButton.setEnabled(false);
        detachButton.setEnabled(false);
    }

    protected void handleDetach()
    {
        if (spt != null) return;
        Vector objs = new Vector();
        objs.addElement(aclTF.getText());
        objs.addElement(selTF.getText());
        int res = CglYesNoDialog.getSimpleYesNo(this,
            ResourceFile.getParameterizedString(ancestors,
            "detachStr", objs, "detachStr"));
        if (res == CglYesNoDialog.NO_TO_ONE) {
            return;
        }
        // A null policy string tells the thread to detach.
        spt = new SetPolicyThread(this,null);
        statusBar.setActiveThread(spt);
        spt.start();
        attachButton.setEnabled(false);
        detachButton.setEnabled(false);
    }

    static class SetPolicyThread extends CglThread
    {
        protected String policyStr = null;
        /**
         * The class is static, so it reaches the dialog's type, data and spt only through this
         * explicit reference.
         */
        private final AttachPolicyDialog dialog;

        public SetPolicyThread(AttachPolicyDialog dialog,String policyStr)
        {
            super(dialog.statusBar);
            this.dialog = dialog;
            this.policyStr = policyStr;
        }

        public void work()
        {
            CglMessageContainer msg = new CglMessageContainer();
            // Picks one of four calls: the type chooses ACL or POP, and a null policyStr chooses
            // detach over attach.
            if (dialog.type == ACLPOLICY) {
                if (policyStr != null) {
                    POFunctions.attachACLPolicy(msg,dialog.data.getFullName(),
                        policyStr);
                }
                else {
                    POFunctions.detachACLPolicy(msg,dialog.data.getFullName());
                }
            }
            else {
                if (policyStr != null) {
                    POFunctions.attachPop(msg,dialog.data.getFullName(),
                        policyStr);
                }
                else {
                    POFunctions.detachPop(msg,dialog.data.getFullName(),policyStr);
                }
            }
            // Messages gathered by the call are shown to the user only when there are any.
            if (!msg.isEmpty()) {
                CglMessageDialog.getMessageDialog(dialog,msg);
            }
            // Reset after any message dialog, so a new attach or detach is refused until this
            // point.
            dialog.spt = null;
        }
    }

    /**
     * Reads data, so it needs setData to have run first for the ACL kind; propButton only needs a
     * non-empty policy name, for either kind.
     */
    protected void setEnabledItems() {
        if (type == ACLPOLICY) {
            PDProtectedData po = data.getNearestACLPolicyData();
            PDAcl acl = po.getPO().getAcl();
            // Detach needs the selected object itself to be the one carrying the ACL (an identity
            // compare). Example: if the object inherits its ACL from an ancestor, po is that
            // ancestor, so detach stays off even with permission.
            detachButton.setEnabled((data == po) &&
                (NameSpaceViewer.canDetachPolicy));
            // Attach is enabled for any named ACL except the one the selected object itself
            // already carries, and needs NameSpaceViewer.canAttachPolicy as well.
            attachButton.setEnabled(aclTF.getText().length() > 0 &&
                !((data == po) && aclTF.getText().equals(acl.getId())) &&
                NameSpaceViewer.canAttachPolicy);
        }
        propButton.setEnabled(aclTF.getText().length() > 0);
    }

    // DocumentListener implementation
    public void changedUpdate(DocumentEvent e) { setEnabledItems(); }
    /**
     * Every edit to aclTF re-runs the enable rules, so typing a name can turn on Attach and
     * Properties.
     */
    public void insertUpdate(DocumentEvent e) { setEnabledItems(); }
    public void removeUpdate(DocumentEvent e) { setEnabledItems(); }

    // CglWindowListener implementation
    public void windowApply(CglWindowEvent e) {
        // The source window is compared by identity; for either kind, the selected name goes into
        // aclTF before the buttons are re-evaluated.
        if (e.getWindow() == aclListDialog) {
            aclTF.setText(aclListDialog.getSelectedString());
        }
        else if (e.getWindow() == popListDialog) {
            aclTF.setText(popListDialog.getSelectedString());
        }
        setEnabledItems();
    }
    /**
     * Update and cancel events from the list dialogs need no action.
     */
    public void windowUpdate(CglWindowEvent e) {}
    public void windowCancel(CglWindowEvent e) {}

    /**
     * Create Components
     */
    private void createControls() {
        // The status bar is created first, because SetPolicyThread's constructor passes
        // dialog.statusBar to its base class.
        statusBar = new CglStatusBar(this);
        addStatusBar(statusBar);

        CglLabelTextLayout ltLayout = new CglLabelTextLayout(workPanel,"lt",true);
        workPanel.setLayout(ltLayout);

        CglLabel selLabel = new CglLabel("selLabel",this);
        selTF = new CglTextField("selTF",this);
        workPanel.addToParent(selLabel);
        workPanel.addToParent(selTF);
        ltLayout.relateItems(selLabel,selTF,null,true);

        CglLabel aclLabel = new CglLabel("aclLabel",this);
        aclTF = new CglTextField("aclTF",this,20);
        // Only aclTF has a document listener; selTF and poTF are filled by code and made read-only
        // at the end of this method.
        aclTF.getDocument().addDocumentListener(this);
        workPanel.addToParent(aclLabel);
        workPanel.addToParent(aclTF);
        ltLayout.relateItems(aclLabel,aclTF,selTF,false);
        propButton = new CglButton("propButton",this);
        propButton.addActionListener(this);
        dotButton = new CglButton("dotButton",this);
        dotButton.addActionListener(this);
        workPanel.addToParent(propButton);
        workPanel.addToParent(dotButton);
        // propButton is aligned with the top of the selection field, and the text field, "..."
        // button and properties button are chained left to right with matching top and bottom
        // edges.
        ltLayout.setTopTo(propButton,selTF);
        ltLayout.setRightTo(aclTF,dotButton);
        ltLayout.setRightTo(dotButton,propButton);
        ltLayout.setRightToParent(propButton);
        ltLayout.setTopParallelTo(aclTF,propButton);
        ltLayout.setBottomParallelTo(aclTF,propButton);
        ltLayout.setCenterVertically(aclTF);
        ltLayout.setTopParallelTo(dotButton,aclTF);
        ltLayout.setBottomParallelTo(dotButton,aclTF);

        CglLabel poLabel = new CglLabel("poLabel",this);
        poTF = new CglTextField("poTF",this);
        workPanel.addToParent(poLabel);
        workPanel.addToParent(poTF);
        ltLayout.relateItems(poLabel,poTF,aclTF,true);

        // The standard button panel keeps its other buttons, loses OK and Apply, and gains Attach
        // and Detach, both wired to actionPerformed.
        addButtonPanel();
        removeButtonFromButtonPanel(okButton);
        removeButtonFromButtonPanel(applyButton);
        attachButton = addButtonToButtonPanel("attachBtn");
        attachButton.addActionListener(this);
        detachButton = addButtonToButtonPanel("detachBtn");
        detachButton.addActionListener(this);

        selTF.setEditable(false);
        poTF.setEditable(false);
    }
}
