/*
 * Lets the user look up user or group names matching a name pattern and pick from the results. The
 * filter, the optional result limit and the append choice are read on the event thread in
 * handleLoad, which then starts a worker thread running run(). That thread calls PDUser.list or
 * PDGroup.list, depending on type, and passes the names back to the event thread through
 * invokeLater. Stop clears keepGoing, which only stops names being added to the list and does not
 * cut the list call short. A second posted task then clears loading and turns the Load button back
 * on.
 */
package com.syrerio.cmgr.common.accountMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BrowseDialog extends CglDialog implements Runnable, ActionListener, DocumentListener, ItemListener {

    CglButton loadButton;
    CglButton stopButton;
    CglTextField nameTF;
    CglIntField maxNumTF;
    CglCheckbox limitCB;
    CglCheckbox appendCB;
    CglList resultList;
  
  /** PDContext */
    PDContext context = null;
  
  /** Limit */
    int limit = 0;
    
    /** filter */
    String filter = null; 
    
    /**
     * Set true at the start of each load and false by Stop; once false, names from the running
     * load are no longer added to the list.
     */
    private boolean keepGoing = true;
    /**
     * True from the start of handleLoad until the completion task posted by run(). While true,
     * edits to the name field cannot turn Load back on.
     */
    private boolean loading = false;
    /**
     * Taken from the append checkbox when a load starts, so changing the checkbox during a load
     * does not change how addItem treats its results.
     */
    private boolean append;

    
    /**
     * User/Group type
     */
    public static final int USER = 0;
    /**
     * Any type value other than USER is loaded as groups by run().
     */
    public static final int GROUP = 1;
    int type;
    
    
    /**
     * Constructor
     * 
     * @param parent the parent frame
     * @param context pdcontext
     */
    public BrowseDialog(CglFrame parent, int loadType, PDContext context) {
        // Passes a different dialog name to the superclass depending on whether users or groups
        // are being browsed.
        super((loadType == USER ? "BrowseUserDialog" : "BrowseGroupDialog"), parent);
        this.context = context;
        type = loadType;
    	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // layout
    	CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "fl", true);
        workPanel.setLayout(fl);

        // name label & field
        CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
	workPanel.addToParent(nameLabel);
    nameTF = new CglTextField("nameTF", workPanel);
    // Starting with "*" leaves Load enabled and makes the first load a full listing.
    nameTF.setText("*");
    nameTF.getDocument().addDocumentListener(this);
    workPanel.addToParent(nameTF);
	fl.relateItems(nameLabel, nameTF, null, true);
        
        // max num checkbox & field
        limitCB = new CglCheckbox("limitCB", workPanel);
        limitCB.setSelected(true);
        limitCB.addItemListener(this);
    workPanel.addToParent(limitCB);
    maxNumTF = new CglIntField("maxNumTF", workPanel);
    // Defaults to a 50-entry limit, and negative values are refused.
    maxNumTF.setIntValue(50);
    maxNumTF.setMinValue(0);
    maxNumTF.setColumns(5);
    // Pressing Enter in the limit field reaches actionPerformed, which clicks Load.
    maxNumTF.addActionListener(this);
    workPanel.addToParent(maxNumTF);
	fl.relateItems(limitCB, maxNumTF, nameTF, false);
        
        // append checkbox
        appendCB = new CglCheckbox("appendCB", workPanel);
        workPanel.addToParent(appendCB);
        fl.setTopTo(appendCB, limitCB);
        fl.setLeftParallelTo(appendCB, limitCB);

        // kbd traversal order    
        nameTF.setSendFocus(maxNumTF);
        maxNumTF.setSendFocus(appendCB);    
        
        // buttonPanel
        CglPanel loadButtonPanel =  new CglPanel("loadButtonPanel", this);
        loadButtonPanel.setLayout(new CglRowLayout());
        CompoundBorder cb = new CompoundBorder(new EtchedBorder(),
                                           new EmptyBorder(5,5,5,5));
        loadButtonPanel.setBorder(cb);
        workPanel.addToParent(loadButtonPanel);
	fl.setTopTo(loadButtonPanel, appendCB);
	fl.setLeftToParent(loadButtonPanel);
	fl.setRightToParent(loadButtonPanel);
	fl.setCenterHorizontally(loadButtonPanel);
        
        // button items
        loadButton = new CglButton("loadButton", loadButtonPanel);
        loadButtonPanel.addToParent(loadButton);
        loadButton.addActionListener(this);
        stopButton = new CglButton("stopButton", loadButtonPanel);
        loadButtonPanel.addToParent(stopButton);
        stopButton.addActionListener(this);
        // Stop is only enabled while a load is running.
        stopButton.setEnabled(false);
        
        CglSeparator sep = new CglSeparator("sep", workPanel);
        workPanel.addToParent(sep);
	fl.setTopTo(sep, loadButtonPanel, 5);
	fl.setLeftToParent(sep);
	fl.setRightToParent(sep);

    CglLabel resultLabel = new CglLabel("resultLabel", workPanel);
    workPanel.addToParent(resultLabel);
	fl.setLeftToParent(resultLabel);
	fl.setTopTo(resultLabel, sep, 5);
        // result listbox
        resultList = new CglList("resultList", workPanel, true);
        resultList.addItemListener(this);
        workPanel.addToParent(resultList);
	fl.setLeftToParent(resultList);
	fl.setRightToParent(resultList);
	fl.setTopTo(resultList, resultLabel);
	fl.setBottomToParent(resultList);

        // OK and Apply stay off until itemStateChanged sees a selection in the result list.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);    

    }
  
    public String[] getSelectedStrings () {
      return resultList.getSelectedStrings();
    }

    public void setSelectionMode(int sel) {
      resultList.setSelectionMode(sel);
    }
        

    /**
     * Runs on the event thread. It fixes the parameters for the worker and clears or keeps the old
     * results before the worker starts, so results from the worker are never removed by this step.
     */
    protected void handleLoad() {
        CglConstants.busyCursor(true);
        
        keepGoing = true;
        loading = true;
        loadButton.setEnabled(false);
        stopButton.setEnabled(true);
        String filter = nameTF.getText();
        append = appendCB.isSelected();

        // create searchpattern
        if (filter == null || filter.length() == 0) {
            nameTF.setText("*");
            filter = "*";
        }
        
        // dont append if we're loading everything
        if (filter.equals("*"))
            append = false;
            
        // remove previous junk if necessary
        if (!append)
            resultList.removeAll();
        
        int limit = 0;
        if (limitCB.isSelected()) {
            limit = maxNumTF.getIntValue();
        }
        
        this.limit = limit;
        this.filter = filter;
        
        // The worker reads limit, filter and type. Setting them before start() makes them visible
        // to the new thread.
        Thread t = new Thread(this);
        t.start();
        // The busy cursor covers only this setup. The worker keeps running after the cursor is
        // reset.
        CglConstants.busyCursor(false);
    }

    public void handleStop() {
        // Only checked by the add loop running on the event thread. Names fetched before the stop
        // are dropped once this is false.
        keepGoing = false;
        stopButton.setEnabled(false);
    }

    private void loadUsers() {
        try {

            // Blocks the worker thread until the whole list comes back, then posts a single
            // event-thread task that adds the names.
            final String users[] = PDUser.list(context, filter, limit);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i=0; i<users.length && keepGoing; i++) {
                        addItem(users[i]);
                    }
                }
            });
        } catch (final PDException e) {
            // The failure message is shown on the event thread. run() still posts its completion
            // task afterwards, so the buttons reset.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CglMessageDialog.getErrorDialog(BrowseDialog.this,e.getMessage());
                }
            });
        }
    }
    
    private void loadGroups() {
        try {
            final String groups[] = PDGroup.list(context,filter,limit);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i=0; i<groups.length && keepGoing; i++) {
                        addItem(groups[i]);
                    }
                }
            });
        } catch (final PDException e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CglMessageDialog.getErrorDialog(BrowseDialog.this,e.getMessage());
                }
            });
        }
    }

    /**
     * Called on the event thread for each returned name. In append mode it scans every existing
     * entry by name and skips duplicates. For example, with "alice" and "bob" shown, appending
     * "bob" and "carol" adds only "carol". Each name costs one pass over the list.
     */
    private void addItem(String item) {
        Vector items = resultList.getItems();

        if (append){
            boolean found = false;
            for (int i=0; i< items.size(); i++) {
                ViewBoxItem vbi = (ViewBoxItem)items.elementAt(i); 
                if (item.equals(vbi.getName())) {
                    found=true;
                    break;
                }
            }
            if (!found) {
                resultList.addItem(item);
            }
        }
        else {
            resultList.addItem(item);
        }
    }

    
    /**
     * Runs on the worker thread started by handleLoad; list and button updates are passed to the
     * event thread.
     */
    public void run() {

        if (type == USER) loadUsers();
        else loadGroups();

        // Posted after the task that adds the results, and the event queue runs tasks in order, so
        // Load is turned back on only after the names are in the list.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                loading = false;
                loadButton.setEnabled(true);
                stopButton.setEnabled(false);
            }
        });
    }

    // DocumentListener interface
    public void changedUpdate(DocumentEvent e) {
        // Load is enabled only while no load is running and the pattern field is not empty. The
        // same rule is applied for every kind of document change.
        loadButton.setEnabled(!loading && (nameTF.getText().length()!=0));
    }
    public void insertUpdate(DocumentEvent e) {
        loadButton.setEnabled(!loading && (nameTF.getText().length()!=0));
    }
    public void removeUpdate(DocumentEvent e) {
        loadButton.setEnabled(!loading && (nameTF.getText().length()!=0));
    }
    


    //ItemListener interface
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == limitCB){
            // With the limit checkbox clear, the number stays visible but cannot be edited, and
            // handleLoad ignores it.
            maxNumTF.setEditable(limitCB.isSelected());
        }
        else if (e.getSource() == resultList){
            // Apply follows OK, and both depend only on whether anything in the list is selected.
            okButton.setEnabled((resultList.getSelectedItem() != null));
            applyButton.setEnabled(okButton.isEnabled());
        }
    }
   
    // ActionListener
    public void actionPerformed(ActionEvent e){
        Object source = e.getSource();
        if (source == loadButton) {
            handleLoad();
        }
        else if (source == stopButton) {
            handleStop();
        }
        else if (source == maxNumTF){
            // Going through the button's enabled state keeps Enter from starting a second load
            // while one is running or when the pattern is empty.
            if (loadButton.isEnabled())
                loadButton.doClick();
        }
        else {
            // Events from other sources, such as the inherited dialog buttons, go to the
            // superclass.
            super.actionPerformed(e);
        }
    }

}
