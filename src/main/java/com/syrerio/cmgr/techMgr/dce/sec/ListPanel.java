package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.GListDialog;
import com.syrerio.cmgr.common.dce.OListDialog;
import com.syrerio.cmgr.common.dce.PListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Subpanel which contains controls for managing lists.
 * View Box item delete Events are ignored. Deleting elements
 * from the list is only done through the "delButton".
 */

public class ListPanel extends CglPanel implements ActionListener, ViewBoxListener, DocumentListener, CglWindowListener {
  /**
   * The view box. It always shows the current contents, which may include user edits not yet
   * reflected in listItems.
   */
  protected CglList list = null;
  private CglButton addButton = null;
  private CglButton delButton = null;
  private CglButton dotButton = null;
  private CglButton editButton = null;
  private CglTextField nameTF = null;

  public static final int PRINCIPAL = 0;
  public static final int GROUP = 1;
  public static final int ORGS = 2;

  protected SecurityManager secMgr = null;
  protected String cellName = null;
  // Can be either PRINCIPAL, GROUP or ORGS.
  protected int type = PRINCIPAL;

  /**
   * Each chooser dialog is created on first use and then reused, so its selection mode and window
   * listener are set up only once.
   */
  private PListDialog pd = null;
  private OListDialog od = null;
  private GListDialog gd = null;

  // Contains the list elements before any user modifications are made.
  Vector listItems = new Vector();


  /**
   * Creates an instance of this panel.
   * Calls <code>createControls()</code> for management of widgets.
   * @param label The label displayed at top of the panel. It is passed to
   *              <code>createControls()</code>.
   * @param parent The parent container for this panel.
   * @param secMgr The <code>SecurityManager</code> calling this instance.
   * @param cellName Name of the cell in which this instance is invoked.
   * @param type Indicates the type of list being managed. One of
   *             PRINCIPAL, GROUP, or ORGS.
   */
  public ListPanel(String label, CglContainer parent, SecurityManager secMgr,
                   String cellName, int type) {
    // The type must be assigned before createControls runs, because createControls picks the name
    // label text according to the type.
    super(label, parent);
    this.secMgr = secMgr;
    this.cellName = cellName;
    this.type = type;
    createControls(label);
  }

  /**
   * Manages widget creation.
   * @param labelText The label displayed at top of the panel.
   */
  public void createControls(String labelText) {
    CglLabelTextLayout ltLayout = new CglLabelTextLayout(this, getName(), false);
    setLayout(ltLayout);

    CglLabel label = new CglLabel(labelText,this);
    // The new list is registered before any items exist, so every selection and action event from
    // it reaches this panel.
    list = new CglList("list", this, true);
    // Multiple selection.
    list.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    list.addViewBoxListener(this);

    // Add the label and the list.
    addToParent(label);
    addToParent(list);

    // Label for text entry field.
    String labelStr = "";
    // If type is none of the three constants, the name label is left with an empty string.
    if (type == PRINCIPAL)
      labelStr = ResourceFile.getString(super.ancestors,"princLabelStr");
    else if (type == GROUP)
      labelStr = ResourceFile.getString(super.ancestors,"groupLabelStr");
    else if (type == ORGS)
      labelStr = ResourceFile.getString(super.ancestors,"orgLabelStr");
    CglLabel nameLabel = new CglLabel(labelStr, this);
    nameTF = new CglTextField("nameTF", this);
    nameTF.getDocument().addDocumentListener(this);
    nameTF.addActionListener(this);
    addToParent(nameLabel);
    addToParent(nameTF);

    // ... button.
    dotButton = new CglButton("...", this);
    addToParent(dotButton);
    dotButton.addActionListener(this);

    // Edit button.
    CglImageIcon editImage = ImageFile.readStandardIcon("property_edit.gif");
    // Edit, add and delete all start disabled. Text typed into nameTF or a selection in the list
    // turns them on later.
    editButton = new CglButton("editButton",this, editImage);
    editButton.addActionListener(this);
    addToParent(editButton);

    // Button panel.
    CglPanel bp = new CglPanel("buttonPanel",this);
    bp.setLayout(new CglRowLayout());
    addButton = new CglButton("addButton",bp);
    addButton.addActionListener(this);
    delButton = new CglButton("delButton",bp);
    delButton.addActionListener(this);
    bp.addToParent(addButton);
    bp.addToParent(delButton);
    addToParent(bp);

    // Constraints.
    ltLayout.setLeftToParent(bp);
    ltLayout.setRightToParent(bp);
    ltLayout.setBottomToParent(bp);
    ltLayout.relateItems(nameLabel,nameTF,bp,false);
    ltLayout.setRightTo(nameTF,dotButton);
    ltLayout.setTopParallelTo(dotButton,nameTF);
    ltLayout.setBottomParallelTo(dotButton,nameTF);
    ltLayout.setRightTo(dotButton,editButton);
    ltLayout.setRightToParent(editButton);
    ltLayout.setTopParallelTo(editButton,nameTF);
    ltLayout.setBottomParallelTo(editButton,nameTF);
    ltLayout.setLeftToParent(label);
    ltLayout.setTopToParent(label);
    ltLayout.setLeftToParent(list);
    ltLayout.setRightToParent(list);
    ltLayout.setTopTo(list, label);
    ltLayout.setBottomTo(list,nameTF);

    // Buttons.
    addButton.setEnabled(false);
    delButton.setEnabled(false);
    editButton.setEnabled(false);
  }

  /**
   * Clears the contents of the list.
   */
  public void clearList() {
    // Both the view box and the baseline are cleared. Items loaded afterwards form a fresh
    // baseline, so nothing is reported as added or removed.
    list.removeAllItems();
    listItems.removeAllElements();
  }

  /**
   * Defers or undefers the list.
   * @param b <code>true</code> indictes defer.
   *          <code>false</code> will undefer.
   */
  public void defer(boolean b) {
    list.defer(b);
  }

  /**
   * Adds an item to the list.
   * @param itemName The string to be added to the view box.
   */
  public void addToList(String itemName) {
    // Items added through this method become part of the baseline, so getAddedItems does not
    // report them.
    addToList(itemName, false);
  }

  /**
   * Adds an item to the list.
   * @param itemName The string to be added to the view box.
   * @param asAddedItem If <code>true</code> then the element is
   *                    not added to the cached list used to determine
   *                    if an element is added to the list.
   */
  public void addToList(String itemName, boolean asAddedItem) {
    // A name already shown is skipped. The view box and the baseline therefore never hold
    // duplicates through this path.
    int idx = list.find(itemName);
    if (idx == -1) {
      list.addItem(itemName);
      // With asAddedItem true the item appears in the view box but not in the baseline.
      // getAddedItems will then report it as added.
      if (!asAddedItem)
        listItems.addElement(itemName);
    }
  }

  /**
   * Removes a an item from the list.
   * @param itemName The string to be removed from the view box.
   */
  public void removeFromList(String itemName) {
    int idx = list.find(itemName);
    if (idx != -1) {
      list.deleteItem(idx);
      // The name is dropped from the baseline too, so a programmatic removal is not reported by
      // getRemovedItems. A delete through delButton is reported, because handleDelete leaves the
      // baseline alone.
      listItems.removeElement(itemName);
    }
  }

  /**
   * Determines what elements have been added to the list.
   * @return A <code>Vector</code> containing Strings of
   *         the added elements is returned.
   */
  public Vector getAddedItems() {
    // This compares the view box against the baseline. For example, with a baseline of {a,b} and a
    // view box of {b,c}, the result is {c}. Each lookup is a linear scan, so the cost grows with
    // the product of the two sizes.
    String[] currentItems = list.getItemsStrings();
    Vector added = new Vector();

    for (int i=0; i<currentItems.length; i++) {
      String item = currentItems[i];
      boolean found = false;

      for (int j=0; j<listItems.size(); j++) {
        if (item.equals((String)listItems.elementAt(j))) {
          found = true;
          break;
        }
      }
      if (!found)
        added.addElement(item);
    }

    return added;
  }

  /**
   * Determines what elements have been removed from the list.
   * @return A <code>Vector</code> containing Strings of
   *         the removed elements is returned.
   */
  public Vector getRemovedItems() {
    // This is the reverse of getAddedItems. With a baseline of {a,b} and a view box of {b,c}, the
    // result is {a}.
    String[] currentItems = list.getItemsStrings();
    Vector removed = new Vector();

    for (int i=0; i<listItems.size(); i++) {
      String item = (String)listItems.elementAt(i);
      boolean found = false;

      for (int j=0; j<currentItems.length; j++) {
        if (item.equals(currentItems[j])) {
          found = true;
          break;
        }
      }
      if (!found)
        removed.addElement(item);
    }

    return removed;
  }

  /**
   * Determines if the "..." button was pressed.
   * If so, then <code>handleDot()</code> is called.
   * <code>handleAdd()</code> is called if the "add" button
   * or enter has been pressed. Also, <code>handleDelete()</code>
   * is called if the "del" button was pressed.
   * <code>handleEdit()</code> is called if the "edit" button
   * was pressed.
   */
  public void actionPerformed(ActionEvent evt) {
    // This test is separate from the chain below, so handleDot runs and control then falls through
    // the remaining checks without a match.
    if (evt.getSource() == dotButton)
      handleDot();

    if (evt.getSource() == addButton) {
      handleAdd();
      // The text field is cleared after add or delete. Its document listener then disables the add
      // and edit buttons again.
      nameTF.setText("");
    }
    else if (evt.getSource() == delButton) {
      handleDelete();
      nameTF.setText("");
    }
    else if (evt.getSource() == editButton)
      handleEdit();
    else if (evt.getSource() == nameTF) {
      // If the enter is pressed in 'nameTF', do not cause a 
      // VBoxAction event to occur. Push the 'addButton' instead.
      addButton.doClick();
    }
  }

  /**
   * Copies the string of a selected View File Box item
   * to the name text field (nameTF) and enables the delete
   * button (delButton). If there are multiple selections
   * then only the first element is copied.
   */
  public void viewBoxSelect(ViewBoxEvent vb) {
    Vector items = list.getSelectedItems();    

    // With no selection the text field is cleared and delete is disabled. This keeps delButton
    // from acting on an empty selection.
    if (items != null && items.size() > 0) {
      nameTF.setText(((ViewBoxItem)items.elementAt(0)).getName());
      delButton.setEnabled(true);
    }
    else {
      nameTF.setText("");
      delButton.setEnabled(false);
    }
  }

  /**
   * Ignored. All deletes are done through "delButton".
   */
  public void viewBoxDelete(ViewBoxEvent vb) {
  }

  /**
   * Main control interface for "viewbox action" events. Determines
   * if the event is associated with the principal, group or org
   * type of the list. Invokes the appropriate edit dialog for the
   * principal, group or org.
   */
  public void viewBoxAction(ViewBoxEvent vb) {
    // If several rows are selected, only the name returned by getSelectedString is edited.
    String name = list.getSelectedString();

    if (type == PRINCIPAL)
      secMgr.showPrincEditDialog(name, cellName);
    else if (type == ORGS)
      secMgr.showOrgEditDialog(name, cellName);
    else if (type == GROUP)
      secMgr.showGroupEditDialog(name, cellName);
  }

  /**
   * Adds the name of the entry in the name text field (nameTF)
   * to the view box (list). An isntance of the text field is only
   * added to the view box if it is not already present.
   */
  public void handleAdd() {
    // Items added here go only into the view box and never into the baseline, so they are reported
    // by getAddedItems.
    String name = nameTF.getText();
    if (list.getItemIndex(name) == -1)
      list.addItem(nameTF.getText());
  }

  /**
   * Invokes one of <code>PListDialog</code>,
   * <code>OListDialog</code> or <code>GListDialog</code>, depending
   * on the type of list being managed.
   */
  public void handleDot() {
    // The busy cursor is shown around creating and showing the dialog. Creating a dialog queries
    // the cell's security registry.
    CglConstants.busyCursor(true);

    if(type == PRINCIPAL) {
      if(pd == null) {
        pd = new PListDialog((CglFrame)CglConstants.getFrame(this),
                             secMgr.getSecRgy(cellName));
        pd.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        pd.addCglWindowListener(this);
      }
      pd.setVisible(true);
    }
    else if(type == ORGS) {
      if(od == null) {
        od = new OListDialog((CglFrame)CglConstants.getFrame(this),
                             secMgr.getSecRgy(cellName));
        od.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        od.addCglWindowListener(this);
      }
      od.setVisible(true);
    } 
    else if (type == GROUP) {
      if(gd == null) {
        gd = new GListDialog((CglFrame)CglConstants.getFrame(this),
                              secMgr.getSecRgy(cellName));
        gd.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        gd.addCglWindowListener(this);
      }
      gd.setVisible(true);
    }
    
    CglConstants.busyCursor(false);
  }

  /**
   * Returns a <code>Vector</code> of <code>String</code>s containing
   * the objects in the list.
   */
  public Vector getList() {
    return list.getStrings();
  }

  /**
   * Deletes all selected rows from the view box.
   * Used by the "delButton".
   */
  public void handleDelete() {
    // All selected rows are removed from the view box only. The baseline is unchanged, so these
    // rows show up in getRemovedItems.
    Vector items = list.getSelectedItems();
    list.removeItems(items);
  }

  /**
   * Displays the edit dialog for the item that is currently displayed n the
   * name text field (nameTF). If the type is ORGS the org edit dialog is
   * shown via <code>showOrgEditDialog()</code>.
   */
  public void handleEdit() {
    if(type == PRINCIPAL)
      secMgr.showPrincEditDialog(nameTF.getText(), cellName);
    else if (type == ORGS)
      secMgr.showOrgEditDialog(nameTF.getText(), cellName);
    else if(type == GROUP)
      secMgr.showGroupEditDialog(nameTF.getText(), cellName);
  }

  public void insertUpdate(DocumentEvent evt) {
    activateButtons(evt);
  }

  public void removeUpdate(DocumentEvent evt) {
    activateButtons(evt);
  }

  public void changedUpdate(DocumentEvent evt) {
    activateButtons(evt);
  }

  /**
   * Updates button states. If the name text field (nameTF) is empty 
   * then the add button (addButton) and the edit button (editButton) 
   * are disabled. If already in the list, the add button is disabled. 
   * If the name text field (nameTF) contains text but    
   * is not present in the list then both buttons are enabled.
   */
  protected void activateButtons(DocumentEvent evt) {
    // All three document events share this check, so the button state follows the text after any
    // insert, remove or attribute change.
    if (nameTF.getText().equals("")) {
      addButton.setEnabled(false);
      editButton.setEnabled(false);
    }
    else {
      String name = nameTF.getText();
      // If in the list, disable add button. Otherwise enable.
      if (list.getItemIndex(name) != -1)
        addButton.setEnabled(false);
      else
        addButton.setEnabled(true);

      editButton.setEnabled(true);
    }
  }

  /**
   * Adds the selections from one of <code>pd</code>,
   * <code>gd</code> or <code>od</code> to the current list.
   * Which of the three lists is identified using <code>e.getWindow()</code>.
   */
  public void windowApply(CglWindowEvent e) {
    Vector strList = null;

    // Only the dialog that sent the event supplies names. Events from any other window leave
    // strList null, and nothing is added.
    if (e.getWindow() == pd)
      strList = pd.getSelectedStrings();
    if (e.getWindow() == od)
      strList = od.getSelectedStrings();
    if (e.getWindow() == gd)
      strList = gd.getSelectedStrings();

    if (strList != null) {
      for (int i = 0; i < strList.size(); i++) {
        // Names already shown are skipped. Like handleAdd, this path bypasses the baseline, so the
        // names count as added.
        if (list.getItemIndex((String) strList.elementAt(i)) == -1)
          list.addItem(strList.elementAt(i));
      }
    }
  }

  public void windowCancel(CglWindowEvent e) {
  }

  public void windowUpdate(CglWindowEvent e) {
  }
}
