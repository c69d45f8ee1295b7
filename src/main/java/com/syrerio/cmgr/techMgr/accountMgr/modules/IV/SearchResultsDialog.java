/*
 * Shows the results of a policy domain search as a single table inside a frame opened from the
 * search dialog. The caller first calls setColumns with the search-type bits and whether the
 * results are users, which fixes the column list. It then calls setData, which fills each row in
 * the same column order and relies on the searchType and objectTypes fields set by setColumns.
 * Selecting a row enables the properties button, which opens the user or group editor for the
 * first selected row. Cancel asks the search dialog to stop before the frame's own handling runs.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDObject;
import com.syrerio.pdlib.admin.PDUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * Displays the Users or Groups matching the criteria specified for a policy domain.
 * Called from the SearchDialog.java.
 */

class SearchResultsDialog extends CglFrame implements ViewBoxListener, ActionListener {

  SearchDialog   searchDialog;
  CglStatusBar   statusBar;
  private CglButton    propPB = null;
  ViewBox        vbox;
  FieldView      fieldView;
  /**
   * True when the results are users and false when they are groups; it chooses the casts in
   * setData and the editor that handleProperties opens.
   */
  boolean        objectTypes;
  /**
   * A bit set of SearchDialog flags: setData compares it to NAME by equality, while the other
   * flags are tested with masks.
   */
  int            searchType;
  private String       nameColumn;
  private String       descColumn;
  private String       cnColumn;
  private String       snColumn;
  private String       dnColumn;

  SearchResultsDialog (SearchDialog parent) {
    super("SearchResultsDialog", parent);
    searchDialog = parent;

    nameColumn = ResourceFile.getString(super.ancestors, "nameColumn");
    descColumn = ResourceFile.getString(super.ancestors, "descColumn");
    cnColumn = ResourceFile.getString(super.ancestors, "cnColumn");
    snColumn = ResourceFile.getString(super.ancestors, "snColumn");
    dnColumn = ResourceFile.getString(super.ancestors, "dnColumn");

    CglFormLayout workLayout = new CglFormLayout(this, "workLayout");
    super.workPanel.setLayout(workLayout);
    // Layout is deferred so the constraints added below take effect together when defer(false)
    // runs at the end of the constructor.
    workLayout.defer(true);

    // status bar
    statusBar = new CglStatusBar(this);
    this.addStatusBar(statusBar);

    // object view box
    vbox = new ViewBox("objectTable", super.workPanel);
    vbox.addViewBoxListener(this);

    vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    CglFieldDefaults defs = new CglFieldDefaults();
    defs.rowLineStyle = FieldView.NO_LINES;
    fieldView = new FieldView(vbox, defs);
    vbox.setCurrentView(fieldView);

    super.workPanel.addToParent(vbox);
    workLayout.setTopToParent(vbox);
    workLayout.setRightToParent(vbox);
    workLayout.setLeftToParent(vbox);
    workLayout.setBottomToParent(vbox);

    // buttons
    this.addButtonPanel();
    // Only Cancel and the properties button are left in the button panel.
    this.removeButtonFromButtonPanel(super.okButton);
    this.removeButtonFromButtonPanel(super.applyButton);
    super.cancelButton.addActionListener(this);
  
    propPB = this.addButtonToButtonPanel("propPB");
    propPB.addActionListener(this);
    // The button stays disabled until a row is selected, and setEnabledItems keeps it in step with
    // the selection.
    propPB.setEnabled(false);
    
    workLayout.defer(false);
  }

  public void actionPerformed (ActionEvent e) {
    CglConstants.busyCursor(true);
    Object obj = e.getSource();
    if (obj == super.cancelButton) {
      // The search dialog is told to stop before the inherited Cancel handling runs.
      handleStop(true);
      super.actionPerformed(e);
    } else if (obj == propPB) {
      this.handleProperties();
    } else super.actionPerformed(e);
    CglConstants.busyCursor(false);
  }

  public void viewBoxSelect (ViewBoxEvent event) {
    this.setEnabledItems();
  }

  public void viewBoxAction (ViewBoxEvent event) {}
  public void viewBoxDelete (ViewBoxEvent event) {}
  
  public void setColumns (int searchType, boolean objectTypes) {
    this.objectTypes = objectTypes;
    this.searchType = searchType;
    
    // The searchType bits DESCRIPTION, CN, SN and DN select the extra columns
    Vector filterObjs = new Vector(5);
    // The name column always comes first, matching the id or name that setData puts first. For
    // example, DESCRIPTION and DN bits give three columns: name, description and DN.
    filterObjs.addElement(new FilterObject(nameColumn, FilterObject.STRING_TYPE));
    if ((searchType & SearchDialog.DESCRIPTION) != 0)
      filterObjs.addElement(new FilterObject(descColumn, FilterObject.STRING_TYPE));
      
    if ((searchType & SearchDialog.CN) != 0)
      filterObjs.addElement(new FilterObject(cnColumn, FilterObject.STRING_TYPE));
      
    if ((searchType & SearchDialog.SN) != 0)
      filterObjs.addElement(new FilterObject(snColumn, FilterObject.STRING_TYPE));
      
    if ((searchType & SearchDialog.DN) != 0)
      filterObjs.addElement(new FilterObject(dnColumn, FilterObject.STRING_TYPE));
    
    vbox.setFilterObjects(filterObjs);
    // The headers are rebuilt here so they follow the new filter objects.
    fieldView.resetTitles();
  }

  public void setData (Vector objs) {
    CglConstants.busyCursor(true);
    // Old rows are removed even when the new list is null or empty, so an empty result leaves an
    // empty table.
    vbox.removeAllItems();
    if (objs == null || objs.size() == 0) {
      CglConstants.busyCursor(false);
      return;
    }
    
    // Repaints are deferred while many items are added, then resumed after the loops.
    vbox.defer(true);
    Vector v; 
    ViewBoxItem item;
    
    // a name-only search returns plain strings instead of policy domain objects
    if (searchType == SearchDialog.NAME) {
      // Each string serves as both the item's name and its only column value.
      for (int i=0; i<objs.size(); i++) {
        String name = (String)objs.elementAt(i);
        v = new Vector(1);
        v.addElement(name);
        item = new ViewBoxItem(name);
        fieldView.createFieldItem(item);
        item.setObjects(v);
        vbox.addItem(item);
      }
    } else {
      PDObject obj;
      for (int i=0; i<objs.size(); i++) {
        obj = (PDObject)objs.elementAt(i);
        // Values are appended in the same order that setColumns added columns, so each value lands
        // under its own title.
        v = new Vector(5);
        v.addElement(obj.getId());
        if ((searchType & SearchDialog.DESCRIPTION) != 0) v.addElement(obj.getDescription());
        if (objectTypes) {
          // The casts require objectTypes to match the real class of every element; a mismatch
          // throws ClassCastException.
          if ((searchType & SearchDialog.CN) != 0) v.addElement(((PDUser)obj).getCN());
          if ((searchType & SearchDialog.SN) != 0) v.addElement(((PDUser)obj).getSN());
          if ((searchType & SearchDialog.DN) != 0) v.addElement(((PDUser)obj).getDN());
        } else {
          // Groups have no surname, so SN adds a column title but no value, shifting a DN value
          // under the surname title.
          if ((searchType & SearchDialog.CN) != 0) v.addElement(((PDGroup)obj).getCN());
          if ((searchType & SearchDialog.DN) != 0) v.addElement(((PDGroup)obj).getDN());
        }
        // The item is named by the object id, which handleProperties later passes to the editor.
        item = new ViewBoxItem(obj.getId());
        fieldView.createFieldItem(item);
        item.setObjects(v);
        vbox.addItem(item);
      }
    }
    
    vbox.defer(false);
    CglConstants.busyCursor(false);
  }

  public void handleProperties () {
    Vector selected = vbox.getSelectedItems();
    // With no selection it returns before changing the cursor.
    if (selected == null || selected.size() == 0) return;
    CglConstants.busyCursor(true);
    // When several rows are selected, only the first one is opened.
    ViewBoxItem item = (ViewBoxItem)selected.elementAt(0);
    if (objectTypes)
      TMAccountModule.accountMgr.showEditUserDialog(item.getName(), null);
    else
      TMAccountModule.accountMgr.showEditGroupDialog(item.getName(), null);
    CglConstants.busyCursor(false);
  }
  
  public CglStatusBar getStatusBar () {
    return statusBar;
  }
  
  void clear () {
    vbox.removeAllItems();
  }
  
  private void handleStop (boolean callSearchDialog) {
    // The flag lets a caller skip notifying the search dialog; the only call here passes true.
    if (callSearchDialog)
      searchDialog.handleStop();
  }
  
  private void setEnabledItems () {
    Vector items = vbox.getSelectedItems();
    // A null or empty selection disables the button.
    propPB.setEnabled(items != null && items.size() > 0);
  }
}
