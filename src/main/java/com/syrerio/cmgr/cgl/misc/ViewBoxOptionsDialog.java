package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.View;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

/**
 * This class is a superclass for a set of dialogs that allow the user to view 
 * and manipulate options for a ViewBox.  It is comprised of various panels 
 * representing various different options.  To manipulate the options for a 
 * ViewBox from your application, create one of these dialogs or one of its 
 * subclasses.  Because this dialog handles changes in any associated panels 
 * that implement the VBOptionsPanelInterface interface, you may create your 
 * own panels to display new options provided by your ViewBoxes.
 * 
 * @see ViewBox
 * @see VBOptionsPanelInterface
 */
public class ViewBoxOptionsDialog extends CglDialog {

    /**
     * This constructor creates a new non-modal dialog with its parent frame
     * set to be the parameter passed in.
     * @param p the CglFrame that owns this dialog
     * @param vb the ViewBox that this dialog is to display options for 
     */
    public ViewBoxOptionsDialog(CglFrame p, ViewBox vb) {
        super("ViewBoxOptionsDialog", p, false);
        init(vb, null);
    }
    /**
     * This constructor creates a new non-modal dialog with its parent frame
     * set to be the parameter passed in.
     * @param p the CglFrame that owns this dialog
     * @param vb the ViewBox that this dialog is to display options for 
     * @param views Vector of Views to display options for
     */
    public ViewBoxOptionsDialog(CglFrame p, ViewBox vb, Vector views) {
        super("ViewBoxOptionsDialog", p, false);
        init(vb, views);
    }
    
    /**
     * This constructor creates a new non-modal dialog with the given name and
     * its parent frame set to be the parameter passed in.
     * @param name the name of this dialog
     * @param p the CglFrame that owns this dialog
     * @param vb the ViewBox that this dialog is to display options for 
     */
    protected ViewBoxOptionsDialog(String name, CglFrame p, ViewBox vb) {
        super(name, p, false);
        init(vb, null);
    }
    
    /**
     * This method is used to process button events.  Here we merely cause
     * all panels to notify their corresponding ViewBox that they are about
     * to make changes.  This enables us to collapse multiple changes from
     * multiple panels in one atomic ViewBox update.
     * @param evt the ActionEvent that caused this event to fire
     */
    public void actionPerformed(ActionEvent evt) {
        // Preview and Reset are handled here rather than by the base dialog. Both wrap the panel
        // updates in defer(true)/defer(false) so the ViewBox refreshes once for all panels, not
        // once per panel.
        if ((evt.getSource() == resetPB) || (evt.getSource() == previewPB)) {
            viewBox.defer(true);
            for (int i = 0; i < panels.size(); i++) {
                // Panels that do not implement VBOptionsPanelInterface are skipped, so custom
                // panels must implement it to take part in preview, reset, apply and cancel.
                if (panels.elementAt(i) instanceof VBOptionsPanelInterface) {
                    VBOptionsPanelInterface opi = (VBOptionsPanelInterface)panels.elementAt(i);
                    if (opi.changesMade()) {
                        // Preview passes false to setVboxValues, while Apply passes true, so
                        // preview only shows values in the ViewBox without committing them.
                        if (evt.getSource() == previewPB)
                            opi.setVboxValues(false);
                        else if (evt.getSource() == resetPB)
                            opi.resetVboxValues();
                    }
                }
            }
            viewBox.defer(false);
        } else {
            // Any other button, such as OK or Cancel, falls through to the base dialog.
            super.actionPerformed(evt);
        }
    }
    
    /**
     * This method is called when the OK or the Apply button is pressed.  
     * Every panel implementing the VBOptionsPanelInterface that has changes 
     * applies them to the ViewBox and writes its UserDefaults.  Then, if the 
     * option to save is selected, the UserDefaults file is written.
     * @return boolean saying success or failure of this operation
     */
    public boolean executeApply() {
        CglConstants.busyCursor(true);
        CglMessageContainer msg = new CglMessageContainer();
        boolean saveIt = false;
        // saveCB exists only outside an applet, so in an applet nothing is ever written to the
        // UserDefaults file.
        if (saveCB != null) saveIt = saveCB.isSelected();
        
        // Deferring here merges every panel's changes into one ViewBox update, as in
        // actionPerformed.
        viewBox.defer(true);
        for (int i = 0; i < panels.size(); i++) {
            if (panels.elementAt(i) instanceof VBOptionsPanelInterface) {
                VBOptionsPanelInterface opi = (VBOptionsPanelInterface)panels.elementAt(i);
                if (opi.changesMade()) {
                    opi.setVboxValues(true);
                    // Each panel writes its UserDefaults before writeFile below, so the file
                    // includes every panel's new values.
                    opi.writeUserDefaults(saveIt);
                }
            }
        }
        viewBox.defer(false);
        
        if (saveIt) {
            // write the file now
            try {
                UserDefaults.writeFile();
            } catch (Exception ex) {
                // A write failure is reported in a message dialog instead of being thrown; the
                // failure shows up only as a false return.
                String errorMsg = ResourceFile.getString(ancestors, "writeError", "writeError");
                msg.addExceptionMessage(errorMsg, ex);
                CglMessageDialog.getMessageDialog(this, msg);
            }
        }
        
        // The busy cursor is turned off only after the error dialog has returned.
        CglConstants.busyCursor(false);
        
        // if msg is not empty, we have an error
        return msg.isEmpty();
    }
    
    /**
     * This method is called when the user presses the Cancel button or closes
     * this dialog via the window manager close button.  This method checks 
     * all of the associated panels to see if they have made changes.  If they 
     * have, it opens a new CglYesNoDialog asking if the user wants to continue 
     * cancelling.  If they say no, this dialog is not closed, if they say yes, 
     * the panels' changes are reset and this dialog is cancelled.  If the 
     * sub-class wishes to do additional tasks in their own implementation, 
     * they should call super.executeCancel().
     */
    public boolean executeCancel() {
        boolean madeChanges = false;
        
        for (int i = 0; i < panels.size(); i++) {
            if (panels.elementAt(i) instanceof VBOptionsPanelInterface) {
                VBOptionsPanelInterface opi = (VBOptionsPanelInterface)panels.elementAt(i);
                // Every panel is asked, with no early exit, so one panel with changes is enough to
                // trigger the confirmation.
                madeChanges |= opi.changesMade();
            }
        }
        if (madeChanges) {
            String title = ResourceFile.getString(ancestors, "contCancelTitle", "contCancelTitle");
            String msg = ResourceFile.getString(ancestors, "contCancelMsg", "contCancelMsg");
            // The prompt appears only when some panel has changes; otherwise cancel proceeds
            // straight away.
            int contCancel = CglYesNoDialog.getSimpleYesNo(this, title, msg);
    
            if (contCancel == CglYesNoDialog.NO_TO_ONE) return false;
            CglConstants.busyCursor(true);
            // Previewed values are rolled back in one deferred ViewBox update.
            viewBox.defer(true);
            for (int i = 0; i < panels.size(); i++) {
                if (panels.elementAt(i) instanceof VBOptionsPanelInterface) {
                    VBOptionsPanelInterface opi = (VBOptionsPanelInterface)panels.elementAt(i);
                    if (opi.changesMade()) opi.resetVboxValues();
                }
            }
            viewBox.defer(false);
            CglConstants.busyCursor(false);
        }
        
        // Returning false earlier keeps the dialog open; this call closes it.
        return super.executeCancel();
    }
    
    
    /**
     * This method allows the parent to set a String to be displayed near the 
     * top of the dialog.
     * @param str the String to display in the intro portion of this dialog
     */
    public void setIntroLabel(String str) {
        introLabel.setText(str);
    }
    
    /**
     * This does the work for the constructor.  What happens here is that the 
     * user interface is created and initial GUI settings are made.
     */
    protected final void init(ViewBox vb, Vector views) {
        viewBox = vb;
        // A null views list is replaced by an empty one so the current view can always be added.
        if (views == null)
            views = new Vector();
        View currentView = vb.getCurrentView();
        // The current view is put first, so its FieldView is the one preferred for the Column tab.
        if (!views.contains(currentView)) {
            views.insertElementAt(currentView, 0);
        }
        previewPB = addButtonToButtonPanel("previewPB");
        previewPB.addActionListener(this);
        
        resetPB = addButtonToButtonPanel("resetPB");
        resetPB.addActionListener(this);
        
        // The save / don't-save choice is built only outside an applet. Save is selected by
        // default, and the ButtonGroup keeps the two choices exclusive.
        if (!CglConstants.isApplet()) {
            CglPanel saveGroup = new CglPanel("saveGroup", this);
            saveGroup.setLayout(new CglRowLayout());
            saveGroup.setBorder(new EtchedBorder());
            insertAboveButtonPanel(saveGroup);
        
            ButtonGroup bg = new ButtonGroup();
            saveCB = new CglRadioButton("saveCB", saveGroup);
            saveGroup.addToParent(saveCB);
            saveCB.setSelected(true);
            bg.add(saveCB);
            
            CglRadioButton dontSaveCB = new CglRadioButton("dontSaveCB", saveGroup);
            saveGroup.addToParent(dontSaveCB);
            bg.add(dontSaveCB);
        }
        
        CglFormLayout fl = new CglFormLayout(workPanel, getName());
        workPanel.setLayout(fl);
        
        introLabel = new CglLabel("introLabel", workPanel);
        // The intro text is set only when the ViewBox label differs from its name; otherwise the
        // label stays empty.
        if (!vb.getLabelString().equals(vb.getName()))
            introLabel.setText(ResourceFile.getParameterizedString(
                ancestors, "introStr", vb.getLabelString(), "introStr %s"));
        workPanel.addToParent(introLabel);
        fl.setTopToParent(introLabel);
        fl.setLeftToParent(introLabel);
        fl.setRightToParent(introLabel);
        fl.setCenterHorizontally(introLabel);
        
        // here we have the sort and filter tabs, and then we make the column tab
        // Create the static tab holder object
        tabManager = new CglTabbedPane("tabManager", workPanel);
        workPanel.addToParent(tabManager);
        fl.setLeftToParent(tabManager);
        fl.setRightToParent(tabManager);
        fl.setBottomToParent(tabManager);
        fl.setTopTo(tabManager, introLabel, 5);
        
        // Create the Sort Panel
        //
        Vector filtObjs = vb.getFilterObjects();
        // Sort and Filter tabs are added only when there is more than one filter object, and they
        // are always added together.
        if (filtObjs != null && filtObjs.size() > 1) {
            SortPanel sp = new SortPanel(tabManager, vb);
            panels.addElement(sp);
            tabManager.addToParent(sp);
            
            // Create the Filter Panel
            //
            FilterPanel fp = new FilterPanel(tabManager, vb);
            panels.addElement(fp);
            tabManager.addToParent(fp);
        }
        
        // Create the Column Panel for the first FieldView of this ViewBox
        //
        for (int i = 0; i < views.size(); i++) {
            if (views.elementAt(i) instanceof FieldView) {
                FieldView fv = (FieldView)views.elementAt(i);
                // Views belonging to another ViewBox are skipped. The break leaves at most one
                // Column tab, built from the first matching FieldView.
                if (fv.getViewBox() != vb) continue;
                
                ColumnPanel cp = new ColumnPanel(tabManager, fv);
                panels.addElement(cp);
                tabManager.addToParent(cp);
                break;
            }
        }
    }
    

    
    protected CglButton resetPB;
    protected CglButton previewPB;
    protected CglRadioButton saveCB = null;
    protected CglLabel introLabel;
    protected CglTabbedPane tabManager;
    // a Vector to keep track of all the panels holding option information
    protected Vector panels = new Vector();

    // the ViewBox represented by this dialog
    protected ViewBox viewBox = null;
}
