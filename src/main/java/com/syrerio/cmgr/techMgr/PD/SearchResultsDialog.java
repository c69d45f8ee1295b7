/*
 * Shows search results in a single-select list and lets the user open property, permission and
 * go-to dialogs for the selected row. setData clears the list, picks the column set from the kind
 * of start data, stops any running SearchThread, configures a new one from the criteria table and
 * starts it. The dialog hands itself to that thread and, as a SearchListener, appends rows through
 * addPolicy and addPO. Selection events call setEnabledItems, which enables each action only for
 * rows it can handle. The handlers rely on that, because they read the selected item without a
 * null check.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.border.BevelBorder;

public class SearchResultsDialog extends CglFrame
                                 implements SearchListener, ViewBoxListener
{
  protected CglButton gotoButton = null;
  protected CglButton propButton = null;
  protected CglButton permButton = null;
  protected CglButton exitButton = null;
  protected CglMenuItem exitMI = null;
  protected CglMenuItem propMI = null;
  protected CglMenuItem permMI = null;
  protected CglMenuItem gotoMI = null;
  protected CglToolBar toolBar = null;
  protected CglToolBar rightToolBar = null;
  protected ViewBox listBox = null;
  protected FieldView fieldView = null;
  protected CglStatusBar statusBar = null;
  /**
   * At most one search thread is kept; setData stops the previous one before replacing it.
   */
  protected SearchThread st = null;
  /**
   * The edit dialogs below are created on first use and reused for later selections; pd serves ACL
   * rows and opd serves protected-object rows.
   */
  protected EditJunction ej = null;
  protected PDBrowser   bw = null;
  protected PolicyDialog pd = null;
  protected PolicyDialog opd = null;
  protected GotoDialog gd = null;

  public SearchResultsDialog(CglFrame frame)
  {
    super("SearchResultsDialog", frame);
    createControls();
  }

  public void createControls()
  {

    statusBar = new CglStatusBar(this);
    addStatusBar(statusBar);

    addMenuBar();
    createToolBar(1);
    toolBar = addToolBar("toolBar", 0);
    rightToolBar = addRightToolBar();

    // make File Menu
    CglMenu fileMenu = new CglMenu("fileMenu", workPanel);
    menuBar.addToParent(fileMenu);

    exitMI = new CglMenuItem("exitMI", workPanel);
    setExitItem(exitMI);
    fileMenu.addToParent(exitMI);

    // make Edit Menu
    CglMenu editMenu = new CglMenu("editMenu", workPanel);
    menuBar.addToParent(editMenu);

    propMI = new CglMenuItem("propMI", editMenu);
    propMI.addActionListener(this);
    editMenu.addToParent(propMI);

    permMI = new CglMenuItem("permMI", editMenu);
    permMI.addActionListener(this);
    editMenu.addToParent(permMI);

    editMenu.addSeparator();

    gotoMI = new CglMenuItem("gotoMI", editMenu);
    gotoMI.addActionListener(this);
    editMenu.addToParent(gotoMI);

    exitButton = new CglButton("exitTBB", workPanel);
    rightToolBar.addToParent(exitButton);
    setExitButton(exitButton);

    propButton = new CglButton("propTBB", workPanel);
    toolBar.addToParent(propButton);
    propButton.addActionListener(this);

    permButton = new CglButton("permTBB", workPanel);
    permButton.addActionListener(this);
    toolBar.addToParent(permButton);

    toolBar.addSeparator();
    gotoButton = new CglButton("gotoTBB", workPanel);
    gotoButton.addActionListener(this);
    toolBar.addToParent(gotoButton);

    // The list is attached to all four edges of the work panel, so it fills the frame.
    CglFormLayout fl = new CglFormLayout(workPanel, workPanel.getName());
    workPanel.setLayout(fl);
    listBox = new ViewBox("listBox", this);
    listBox.setSelectionMode(ViewBox.SINGLE_SELECT);
    listBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    listBox.setInitialSize(300,150);
    listBox.addViewBoxListener(this);

    CglFieldDefaults fdefs = new CglFieldDefaults();
    fdefs.rowLineStyle = FieldView.NO_LINES;
    fieldView = new FieldView(listBox, fdefs);
    listBox.setCurrentView(fieldView);
    workPanel.addToParent(listBox);
    fl.setLeftToParent(listBox);
    fl.setRightToParent(listBox);
    fl.setTopToParent(listBox);
    fl.setBottomToParent(listBox);

    // A String start value selects the two policy columns, so the list starts in the policy layout
    // until setData supplies other data.
    setFilterObjects("Policies");
  }

  /**
   * The column set depends only on whether data is a PDProtectedData: otherwise there are two
   * columns, name and description, and for a protected object there are four. These counts match
   * the two values addPolicy supplies and the four that addPO supplies for each row.
   */
  public void setFilterObjects(Object data)
  {
    Vector filtObjs = new Vector();

    if(!(data instanceof PDProtectedData))
    {
      String title = ResourceFile.getString(ancestors, "nameTitle", "nameTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
      title = ResourceFile.getString(ancestors, "descTitle", "descTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    }
    else
    {
      String title = ResourceFile.getString(ancestors, "objectNameTitle", "objectNameTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
      title = ResourceFile.getString(ancestors, "objectTypeTitle", "objectTypeTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
      title = ResourceFile.getString(ancestors, "policyTitle", "policyTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
      title = ResourceFile.getString(ancestors, "descTitle", "descTitle");
      filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
    }

    listBox.setFilterObjects(filtObjs);
    fieldView.resetTitles();
  }

  public void setData(Object startData, Hashtable ht)
  {
    // Old rows are removed and the columns are reset to suit startData before any search thread is
    // touched.
    listBox.removeAllItems();
    setFilterObjects(startData);

    if(st != null)
    {
      // only one new search at a time
      st.abort();
      while(st.threadContinue());
      st = null;
      statusBar.setActiveThread(null);
    }

    st = new SearchThread(this, startData);

    // check all possible search criteria
    if(ht.get(SearchDialog.POLICY_SEARCH) != null)
      st.setPolicyName((String)ht.get(SearchDialog.POLICY_NAME));

    // Each criterion is applied only when its flag key is present in ht; the value keys are then
    // cast without checks, so a value of another type throws ClassCastException.
    if(ht.get(SearchDialog.PE_SEARCH) != null)
      st.setPolicyEntry((String)ht.get(SearchDialog.PE_ANAME),
                        (Integer)ht.get(SearchDialog.PE_ATYPE),
                        (Boolean)ht.get(SearchDialog.PE_GROUPS));

    if(ht.get(SearchDialog.ALLOW_PERM) != null)
      st.setAllowList((char[])ht.get(SearchDialog.ALLOW_PERM));

    if(ht.get(SearchDialog.DENY_PERM) != null)
      st.setDenyList((char[])ht.get(SearchDialog.DENY_PERM));

    // The pattern is always passed, even when the key is absent and the value is null.
    st.setPattern((String)ht.get(SearchDialog.PATTERN));

    // LEVEL arrives as a String: "3" gives setLevel(3), a missing key gives -1, and non-numeric
    // text throws NumberFormatException before the thread starts.
    if(ht.get(SearchDialog.LEVEL) != null)
      st.setLevel(Integer.parseInt((String)ht.get(SearchDialog.LEVEL)));
    else
      st.setLevel(-1);

    if(ht.get(SearchDialog.OBJECT_TYPE) != null)
      st.setObjectType((int[])ht.get(SearchDialog.OBJECT_TYPE));

    if(ht.get(SearchDialog.HAS_EXPLICIT) != null)
      st.setExplicitPolicy((Boolean)ht.get(SearchDialog.HAS_EXPLICIT));

    // The thread is registered with the status bar and started only after all criteria are set;
    // setEnabledItems then updates the actions for the cleared list.
    statusBar.setActiveThread(st);
    st.start();
    setEnabledItems();
  }

  public void actionPerformed(ActionEvent event)
  {
    // The busy cursor is reset in finally, so it is cleared even if a handler throws.
    try
    {
      CglConstants.busyCursor(true);

      // Only the three toolbar buttons are dispatched here; every other source, including the menu
      // items registered above, goes to CglFrame's handler.
      if(event.getSource() == propButton)
      {
        handleProperties();
      }
      else if(event.getSource() == permButton)
      {
        handlePermissions();
      }
      else if(event.getSource() == gotoButton)
      {
        handleGoto();
      }
      else
        super.actionPerformed(event);
    }
    finally
    {
      CglConstants.busyCursor(false);
    }
  }

  public void handleProperties()
  {
    // There is no null check here; setEnabledItems keeps this action disabled when no row is
    // selected.
    ViewBoxItem item = listBox.getSelectedItem();
    Object data = item.getData();

    // Junctions open the junction editor and files open the browser; other protected objects do
    // nothing, and ACL rows open the policy editor.
    if(data instanceof PDProtectedData)
    {
      if(((PDProtectedData)data).isJunction())
        editJunction((PDProtectedData)data);
      else if(((PDProtectedData)data).isFile())
        editHtml((PDProtectedData)data);
    }
    else
    {
      if(data instanceof PDAcl)
        editPolicy((PDAcl)data);
    }
  }

  public void handlePermissions()
  {
    ViewBoxItem item = listBox.getSelectedItem();
    Object data = item.getData();

    // Permissions are offered only for protected-object rows; ACL rows are ignored.
    if(data instanceof PDProtectedData)
    {
      editObjectPolicy((PDProtectedData)data);
    }
  }

  public void handleGoto()
  {
    ViewBoxItem item = listBox.getSelectedItem();
    Object data = item.getData();

    if(gd == null)
      gd = new GotoDialog(this);

    // The cast relies on go-to being enabled only for protected-object rows; the dialog is shown
    // only when setData returns true.
    if(gd.setData((PDProtectedData)data))
      gd.setVisible(true);
  }

  public void editJunction(PDProtectedData data)
  {
    if(ej == null)
      ej = new EditJunction(this, null, NameSpaceViewer.EDIT);

    // The editor is built once in EDIT mode and reloaded with each junction, with null as the
    // first argument.
    ej.setData(null, data);

    ej.setVisible(true);
  }

  public void editHtml(PDProtectedData data)
  {
    if (bw == null)
      bw = new PDBrowser(this);

    bw.setData(data);
    // show the frame
    bw.setVisible(true);
  }
  public void editPolicy(PDAcl acl)
  {
    if(pd == null)
      pd = new PolicyDialog(this);

    // The policy editor is loaded by the ACL's id, while opd is loaded with the protected object
    // itself.
    pd.setData(NameSpaceViewer.EDIT, acl.getId());

    // show the frame
    pd.setVisible(true);
  }

  public void editObjectPolicy(PDProtectedData data)
  {
    if(opd == null)
      opd = new PolicyDialog(this);

    opd.setData(NameSpaceViewer.EDIT, data);

    // show the frame
    opd.setVisible(true);
  }

  public CglStatusBar getStatusBar()
  {
    return statusBar;
  }

  public void addPolicy(CglMessageContainer msg, PDAcl acl)
  {
    // Policy rows are labelled by ACL id and carry the PDAcl as item data, which handleProperties
    // and setEnabledItems test with instanceof.
    ViewBoxItem item = new ViewBoxItem(acl, acl.getId());
    Vector columns = new Vector();
    columns.addElement(acl.getId());
    columns.addElement(acl.getDescription());

    item.setObjects(columns);
    fieldView.createFieldItem(item);

    listBox.addItem(item);
  }

  public void addPO(CglMessageContainer msg, PDProtectedData data)
  {
    ViewBoxItem item = new ViewBoxItem(data, data.getFullName());
    Vector columns = new Vector();
    columns.addElement(data.getFullName());
    ProtectedObject po = data.getPO();
    // The type column shows the resource text for the object's type number.
    columns.addElement(PDProtectedData.getResourceString(ancestors, po.getType()));
    PDAcl acl = po.getAcl();
    // Without an ACL, two empty strings are added, so every protected-object row still has four
    // values.
    if(acl != null)
    {
      columns.addElement(NameSpaceViewer.lockIcon);
      columns.addElement(acl.getId());
    }
    else
    {
      columns.addElement("");
      columns.addElement("");
    }

    item.setObjects(columns);
    fieldView.createFieldItem(item);

    listBox.addItem(item);
  }

  public void done(CglMessageContainer msg)
  {
  }

  // ViewBoxListener event methods
  public void viewBoxAction(ViewBoxEvent event)
  {
    // double click event
    setEnabledItems();
  }
  public void viewBoxSelect(ViewBoxEvent event)
  {
    setEnabledItems();
  }
  public void viewBoxDelete(ViewBoxEvent event)
  {
    // delete item key pressed
    setEnabledItems();
  }

  /**
   * Example: selecting a directory row enables permissions and go-to but not properties, since a
   * directory is neither a junction nor a file; selecting an ACL row enables only properties.
   */
  public void setEnabledItems()
  {
    ViewBoxItem item = listBox.getSelectedItem();

    // With no selection every action is disabled, which guards the handlers that read the selected
    // item.
    if(item == null)
    {
      permMI.setEnabled(false);
      propMI.setEnabled(false);
      gotoMI.setEnabled(false);
      gotoButton.setEnabled(false);
      propButton.setEnabled(false);
      permButton.setEnabled(false);
    }
    else
    {
      Object data = item.getData();

      if(data instanceof PDProtectedData)
      {
        permMI.setEnabled(true);
        permButton.setEnabled(true);
        propMI.setEnabled(((PDProtectedData)data).isJunction() ||
                          ((PDProtectedData)data).isFile());
        propButton.setEnabled(((PDProtectedData)data).isJunction() ||
                              ((PDProtectedData)data).isFile());
        gotoMI.setEnabled(true);
        gotoButton.setEnabled(true);
      }
      else
      {
        permMI.setEnabled(false);
        permButton.setEnabled(false);
        propMI.setEnabled(true);
        propButton.setEnabled(true);
        gotoMI.setEnabled(false);
        gotoButton.setEnabled(false);
      }
    }
  }
}
