package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldString;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Dialog for editing the per-host status check interval, in minutes. Apply collects every row into
 * newIntervals and can also save them to the user defaults.
 */
public class StatusIntervalDialog extends CglDialog implements ViewBoxListener {

  private CglTextField       defIntervalTF;
  private ViewBox            hostList;
  private FieldView          fieldView;
  private CglIntField        intervalTF;
  private CglButton          changeSelPB;
  private CglButton          changeAllPB;
  private CglCheckboxGroup   saveGroup;
  private Hashtable          newIntervals;



  public StatusIntervalDialog(CglFrame appMgr) {
    super("StatusIntervalDialog", appMgr, false);

    // closing the window only hides the dialog
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    // remove this button now.
    super.removeButtonFromButtonPanel(applyButton);

    // create the group of radio buttons and insert so it is above the button panel
    String []    saveButtons = { "saveCB", "dontSaveCB" };
    // Value 0 means save to the user defaults and 1 means don't save. executeApply tests for 0.
    int []       saveVals    = { 0, 1 };

    saveGroup = CglCheckbox.makeCglGroup("saveGroup", this, saveButtons, saveVals, true);
    saveGroup.setOrientation(CglCheckboxGroup.HORIZONTAL);

    saveGroup.setValue(new Integer(0));
    
    insertAboveButtonPanel(saveGroup);

    CglLabel intervalLabel;
    CglLabel minuteLabel;

    // set the label - text layout manager
    CglLabelTextLayout ltl =
        new CglLabelTextLayout(workPanel, "workPanel", false);
    workPanel.setLayout(ltl);


    CglPanel changeButtonPanel = new CglPanel("changeButtonPanel", workPanel);
    workPanel.addToParent(changeButtonPanel);
    ltl.setBottomToParent(changeButtonPanel);
    ltl.setLeftToParent(changeButtonPanel);
    ltl.setRightToParent(changeButtonPanel);
    ltl.setCenterHorizontally(changeButtonPanel);

    changeButtonPanel.setLayout(new CglRowLayout());

    changeSelPB = new CglButton("changeSelPB", changeButtonPanel);
    changeSelPB.addActionListener(this);
    changeSelPB.setEnabled(false);
    changeButtonPanel.addToParent(changeSelPB);

    changeAllPB = new CglButton("changeAllPB", changeButtonPanel);
    changeAllPB.addActionListener(this);
    changeButtonPanel.addToParent(changeAllPB);


    intervalLabel = new CglLabel("intervalLabel", workPanel);
    workPanel.addToParent(intervalLabel);

    // Only values from 1 to 9999 minutes are accepted.
    intervalTF = new CglIntField("intervalTF", workPanel, 1, 9999);
    workPanel.addToParent(intervalTF);

    minuteLabel = new CglLabel("minuteLabel", workPanel);
    workPanel.addToParent(minuteLabel);

    ltl.relateItems(intervalLabel, intervalTF, changeButtonPanel, false);
    ltl.setTopParallelTo(minuteLabel, intervalTF);
    ltl.setBottomParallelTo(minuteLabel, intervalTF);
    ltl.setLeftTo(minuteLabel, intervalTF, 2);


    Vector       fo = new Vector(2);
    String       titleName;

    titleName = ResourceFile.getString(ancestors, "hostTitle");
    fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));

    titleName = ResourceFile.getString(ancestors, "intervalTitle");
    fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));

    hostList = new ViewBox("hostList", workPanel);
    hostList.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    hostList.setBorder(new BevelBorder(BevelBorder.LOWERED));
    hostList.addViewBoxListener(this);
    hostList.setInitialSize(200, 100);
    hostList.setFilterObjects(fo);
    workPanel.addToParent(hostList);
    ltl.setTopToParent(hostList);
    ltl.setLeftToParent(hostList);
    ltl.setRightToParent(hostList);
    // The host list fills the space above the interval row, and the change buttons sit at the
    // bottom.
    ltl.setBottomTo(hostList, intervalTF, 5);

    /************************************************************
     * Create the FieldView which displays records in a column format
     ************************************************************/
    fieldView = new FieldView(hostList);
    fieldView.setColumnAlignment(1, FieldString.CENTER);
    fieldView.setStretchLastColumn(true);
    hostList.setCurrentView(fieldView);

  }


  /***************************************************************
   * actionPerformed
   * This method handles the changeSelPB and changeAllPB buttons
   * @param event  the event
   **************************************************************/

  public void actionPerformed(ActionEvent event) {
    Vector        changeItems = null;


    // if the 'Change Selected' button was pressed ...
    if ( event .getSource() == changeSelPB ) {
      changeItems = hostList.getSelectedItems();
    }

    // if the 'Change All' button was pressed...
    else if ( event.getSource() == changeAllPB ) {
      changeItems = hostList.getItems();
    }

    // call the super class, we are finished
    else {
      super.actionPerformed(event);
      return;
    }


    // get changes
    CglConstants.busyCursor(true);
    ViewBoxItem               item;

    int                       interval = intervalTF.getIntValue();

    // A result of 0 is treated as "no value", and the user default interval (5 if unset) is used
    // instead.
    if (interval == 0)
      interval = UserDefaults.getInt("dceStatusDefaultInterval", 5);

    Integer                   intervalVal = new Integer(interval);

    // Updates are deferred so the list redraws once after all rows change, not once per row.
    hostList.defer(true);
    for (int i = 0; i < changeItems.size(); i++) {
      item = (ViewBoxItem) changeItems.elementAt(i);
      item.setColumnValue(intervalVal, 1);
      hostList.updateItem(item);
    }
    hostList.defer(false);

    CglConstants.busyCursor(false);
  }


  /***********************************************************************
   * executeApply
   * This method overrides the super class
   * @return  false if the user defaults could not be written, else true
   **********************************************************************/

  public boolean executeApply() {
    CglConstants.busyCursor(true);

    Vector             items = hostList.getItems();
    // newIntervals is rebuilt on every apply and holds all rows, whether or not they were changed.
    newIntervals = new Hashtable(items.size());

    for (int i = 0; i < items.size(); i++) {
      ViewBoxItem     item  = (ViewBoxItem) items.elementAt(i);
      newIntervals.put(item.getName(), item.getColumnValue(1));
    }

    // if the user also wants to save the hosts and their intervals, then save them
    if (((Integer) saveGroup.getValue()).intValue() == 0) {
      Object     hobj = UserDefaults.getObject("dceStatusIntervalValues", null);

      // here's an unusual case.  the dceStatusIntervalValue entry exists,
      //    so go one by one putting the old and new entries into the file array
      // this is so that the file data will accumulate over time.
      if (hobj != null && (hobj instanceof Hashtable)) {
        Hashtable        oldVals = (Hashtable) hobj;
        Enumeration     newKeys = newIntervals.keys();

        while (newKeys.hasMoreElements()) {
          Object           key = newKeys.nextElement();

          oldVals.put(key, newIntervals.get(key));
        }
      }

      // otherwise store the new intervals as the dceStatusIntervalValues entry
      else
        UserDefaults.setObject("dceStatusIntervalValues", newIntervals, true);

      try {
        UserDefaults.writeFile();    // write the UserDefaults file
      }
      catch (Exception e) {
        CglMessageContainer  msg = new CglMessageContainer();
        String              str = ResourceFile.getString(ancestors, "writeError", "writeError");
        msg.addExceptionMessage(str, e);
        CglMessageDialog.getMessageDialog(this, msg);
        // The busy cursor must be reset before the early return, or it would stay on after a write
        // failure.
        CglConstants.busyCursor(false);

        return false;
      }

    }

    CglConstants.busyCursor(false);

    return true;
  }


  /**************************************************************
   * viewBoxSelect
   * Method to handle viewBoxSelect events
   *************************************************************/

  public void viewBoxSelect(ViewBoxEvent event) {
    ViewBoxItem        item;

    // if the user selects items in the filter list
    if ( event.getSource() == hostList ) {
      int               selCount = hostList.getSelectedCount();

      changeSelPB.setEnabled(selCount > 0);

      // if only one is selected, set the interval
      if (selCount == 1) {

        // set the interval
        item = hostList.getSelectedItem();
        Integer       interval = (Integer) item.getColumnValue(1);

        if (interval != null)
          intervalTF.setIntValue(interval);
        else
          intervalTF.setText("");
      }

    }
  }


  public void viewBoxAction(ViewBoxEvent event) {
  }

  public void viewBoxDelete(ViewBoxEvent event) {
  }


  public void setData(Hashtable intervals) {
    Enumeration        hosts = intervals.keys();

    hostList.defer(true);
    hostList.removeAllItems();

    while (hosts.hasMoreElements()) {
      String       thisHost = hosts.nextElement().toString();

      // if this is a valid host, then do a create
      try {
        // Names that cannot be resolved are skipped silently, so the list can show fewer hosts
        // than the table holds.
        InetAddress.getByName(thisHost);

        Vector            fields = new Vector(2);

        fields.addElement(thisHost);
        fields.addElement(intervals.get(thisHost));

        ViewBoxItem       item = new ViewBoxItem(null, thisHost);
        item.setObjects(fields);

        fieldView.createFieldItem(item);
        hostList.addItem(item);
      }
      catch (UnknownHostException uhe) { }
    }

    hostList.defer(false);
  }


  /**
   * Returns null until executeApply has run at least once.
   */
  public Hashtable getIntervals() {
    return newIntervals;
  }

}
