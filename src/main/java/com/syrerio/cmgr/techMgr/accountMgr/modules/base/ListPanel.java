package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editable string list with a name field plus add, remove and more buttons; it tracks "original"
 * entries so the caller can work out what was added and removed.
 */
public class ListPanel
  extends CglPanel
  implements ActionListener, ViewBoxListener, DocumentListener  {


  protected CglList cglList      = null;
  private CglButton  addButton    = null;
  private CglButton  removeButton = null;
  private CglButton  moreButton   = null;
  private CglButton  editButton   = null;
  private CglTextField nameTF     = null;

  /**
   * Entries marked as present at load time; getNewItems and getRemovedItems are measured against
   * this set.
   */
  Vector origItems = new Vector();
  
  /**
   * Registered listeners with no duplicates, kept in registration order.
   */
  Vector listListeners = new Vector(1);
  
  public ListPanel(String title, CglContainer parent) {
    super("ListPanel", parent);
    try {
      // Loads this class's resource file before build; an IOException is ignored and building
      // still goes ahead.
      ResourceFile.readFile(listPanelClass==null?(listPanelClass=classForName("com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel")):listPanelClass);
    } catch (IOException e) {
    }
    build();
  }
  
  /**
   * Clears the list.
   */
  public void clearList() {
    cglList.removeAllItems();
    // Both the shown items and the original set are cleared, so a later diff starts empty.
    origItems.removeAllElements();
  }
  
  /**
   * Passes a deferred update request to the cglList.
   */
  
  public void defer(boolean state) {
    cglList.defer(state);
  }
  

  /**
   * Adds all the items in the string Vector to the list.
   * Does not mark them as original.
   */
  public void addToList(Vector items) {
    // A null Vector is ignored rather than treated as an error.
    if (items == null)
      return;

    for (int i=0; i < items.size(); i++) 
      addToList((String) items.elementAt(i), false);
  }
  
  /**
   * Adds all the items in the string Array to the list.
   * If addAsOrig is true, they are also marked as original
   * items.
   */
  public void addToList(String[] items, boolean addAsOrig) {

    if (items == null)
      return;

    for (int i=0; i < items.length; i++) 
      addToList(items[i], addAsOrig);
  }
  

  public void addToList(Vector items, boolean addAsOrig) {

    if (items == null)
      return;

    for (int i=0; i < items.size(); i++) 
      addToList((String) items.elementAt(i), addAsOrig);
  }
  
  /**
   * Adds the item and makes it appear in the list.
   * Does not mark them as original.
   */
  public void addToList(String item) {
    addToList(item, false);
  }
  
  /**
   * Adds the item only when it is not already shown, so there are no duplicates; an entry already
   * present is not marked original either.
   */
  public void addToList(String item, boolean addAsOrig) {
    int idx = cglList.find(item);
    if (idx == -1) 
    {
      cglList.addItem(item);
      if (addAsOrig)
        origItems.addElement(item);
    }
  }
  
  /**
   * Removes all occurances of the items.
   */
  public void removeFromList(Vector items) {
    if (items == null)
      return;

    for (int i=0; i < items.size(); i++) 
      removeFromList((String) items.elementAt(i), false);
  }
  
  public void removeFromList(Vector items, boolean deleteOrig) {
    if (items == null)
      return;

    for (int i=0; i < items.size(); i++)
      removeFromList((String) items.elementAt(i), deleteOrig);
  }
  
  public void removeFromList(String item) {
    removeFromList(item, false);
  }
  
  /**
   * Removes only the first match found; deleteOrig also drops it from the original set, so it will
   * not be reported as removed.
   */
  public void removeFromList(String item, boolean deleteOrig) {
    int idx = cglList.find(item);
    if (idx != -1) {
      cglList.deleteItem(idx);
      if (deleteOrig)
        origItems.removeElement(item);
    }
  }
 
  /**
   * Returns those entries in the list that are not marked
   * as original.
   */
  public Vector getNewItems() {
    // Example: original {a,b} and shown {b,c} gives new items [c].
    String currCglList[] = cglList.getItemsStrings();
    Vector v = new Vector();

    for (int i=0; i < currCglList.length; i++)
      if (origItems.contains(currCglList[i]) == false)
        v.addElement(currCglList[i]);
    return v;
  }
  
  /**
   * Returns those entries that were marked as being original,
   * but are now removed from the list.
   */
  public Vector getRemovedItems() {
    
    // get the current list entries
    String currCglList[] = cglList.getItemsStrings();

    // With the same example, removed items are [a]; this uses a linear search per original entry.
    Vector v = new Vector();

    for (int i=0; i < origItems.size(); i++) {
      boolean found = false;      
      String s = (String) origItems.elementAt(i);
      for (int j=0; (j < currCglList.length) && !found; j++) 
        if (currCglList[j].equals(s))
          found = true;
      if (!found)
        v.addElement(s);
    }

    return v;
  }
  
  /**
   * Returns all the entries in the list as Strings in a Vector
   */
  public Vector getItems() {
    return cglList.getStrings();
  }
  
  public void addListListener(ListListener listener) {
    if (listListeners.contains(listener) == false)
      listListeners.add(listener);
  }
  
  /**
   * Asks each listener in turn and stops at the first veto; with no listeners the add is allowed.
   */
  private boolean notifyListListeners(String itemName) {
    
    boolean b = true;
    
    for (int i=0; i < listListeners.size() && b == true; i++) {
      b = ((ListListener)listListeners.elementAt(i)).itemAdded(this, itemName);
      // Redundant with the loop condition, but it keeps the early stop explicit.
      if (!b) break;
    }
    return b;
  }
  
  private void handleAdd() {
    CglConstants.busyCursor(true);
    String name = nameTF.getText();
    
    // notify all the listListeners, of the new add request
    if (notifyListListeners(name)) {
      // Adds typed names without marking them original, so they show up in getNewItems.
      if (cglList.getItemIndex(name) == -1) 
        cglList.addItem(name);
    }
    
    // Focus returns to the field so several names can be typed in a row.
    nameTF.requestFocus();
    CglConstants.busyCursor(false);
  }

  private void handleRemove() {
    CglConstants.busyCursor(true);
    // Removes every selected entry, not just the one shown in the name field.
    Vector v = cglList.getSelectedItems();
    cglList.removeItems(v);
    CglConstants.busyCursor(false);
  }

  private void handleMore() {
    CglConstants.busyCursor(true);
    
    // notify all the listListeners that browseAlert has been generated
    for (int i=0; i < listListeners.size(); i++) 
      ((ListListener)listListeners.elementAt(i)).browseAlert();
    
    CglConstants.busyCursor(false);
  }
  
  
  
  /**
   * Only toggles the busy cursor; editButton is never created, so this is never reached.
   */
  private void handleEdit() {

    CglConstants.busyCursor(true);

    CglConstants.busyCursor(false);
  }
  
  
  
  
  //////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODE -- build -- 
  // Creates the list, the name field and the buttons and lays them out
  //////////////////////////////////////////////////////////////////////////////
  private void build() {
    
    CglLabelTextLayout ltLayout = new CglLabelTextLayout(this, getName(), false);
    setLayout(ltLayout);

    //////////////////////////////////////////////////
    // Create the UI Components and add them to this frame
    //////////////////////////////////////////////////
    cglList = new CglList("cglList", this, true);
    cglList.setSelectionMode(CglList.MULTIPLE_SELECT);
    cglList.addViewBoxListener(this);
    addToParent(cglList);

    CglLabel nameLabel = new CglLabel("nameLabel",this);
    nameTF = new CglTextField("nameTF",this,18);
    // Listening to the document keeps addButton in step with each keystroke.
    nameTF.getDocument().addDocumentListener(this);
    // Enter in the name field fires the add button.
    nameTF.addActionListener(this);

    addToParent(nameLabel);
    addToParent(nameTF);

    // add button to the right of the nameTF
    moreButton  = new CglButton("moreButton",this);
    addToParent(moreButton);
    moreButton.addActionListener(this);

    CglPanel bp = new CglPanel("buttonPanel",this);
    bp.setLayout(new CglRowLayout());
    
    addButton    = new CglButton("addButton",bp);
    addButton.addActionListener(this);
    removeButton = new CglButton("removeButton",bp);
    removeButton.addActionListener(this);

    bp.addToParent(addButton);          
    bp.addToParent(removeButton);
    
    addToParent(bp);
    
    //////////////////////////////////////////////////////////////////////////
    // Using the Form Layout Manager, create the relationships between UI comp
    //////////////////////////////////////////////////////////////////////////
    
    ltLayout.setLeftToParent(bp);
    ltLayout.setRightToParent(bp);
    ltLayout.setBottomToParent(bp);

    // order of call --  use relate if we want to anchor the bottom of the
    // left text label to the bottom of the text panel.
    ltLayout.relateItems(nameLabel,  // label
                         nameTF,     // text panel
                         bp,         // button panel -- may want to change height later
                         false);

    ltLayout.setRightTo(nameTF,moreButton);
    ltLayout.setTopParallelTo(moreButton,nameTF);
    ltLayout.setBottomParallelTo(moreButton,nameTF);
    ltLayout.setRightToParent(moreButton);
    
    ltLayout.setLeftToParent(cglList);
    ltLayout.setRightToParent(cglList);
    ltLayout.setTopToParent(cglList);
    // The list fills the space above the name field.
    ltLayout.setBottomTo(cglList,nameTF);

    // disable stuff since there is no text in the name panel
    addButton.setEnabled(false);
    removeButton.setEnabled(false);

  }

  public void setEnabledItems() {
    String name = nameTF.getText();
    // Add is enabled only for a non-empty name that is not already in the list.
    addButton.setEnabled((name.length() != 0) &&
                         (cglList.getItemIndex(name) == -1));
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == moreButton) 
      handleMore();
    else if (e.getSource() == addButton) {
      handleAdd();
      // The field is cleared after add or remove, which also disables addButton again through the
      // document listener.
      nameTF.setText("");
    } else if (e.getSource() == removeButton) {
      handleRemove();
      nameTF.setText("");
    } else if (e.getSource() == editButton) 
      handleEdit();
    else if (e.getSource() == nameTF) 
      addButton.doClick();
  }

  public void viewBoxSelect(ViewBoxEvent e) {
    Vector selected = cglList.getSelectedItems();
    
    if ((selected != null) && (selected.size() > 0)) {
      // Only the first selected entry is copied into the name field.
      nameTF.setText(((ViewBoxItem)selected.elementAt(0)).getName());
      removeButton.setEnabled(true);
    } else {
      nameTF.setText("");
      removeButton.setEnabled(false);
    }
  }

  public void viewBoxDelete(ViewBoxEvent e) {
  }

  public void viewBoxAction(ViewBoxEvent e) {
  }

  public void changedUpdate(DocumentEvent e) {
    setEnabledItems();
  }

  public void removeUpdate(DocumentEvent e) {
    setEnabledItems();
  }

  public void insertUpdate(DocumentEvent e) {
    setEnabledItems();
  }

  /**
   * Cached Class for this panel, loaded on first use by the constructor.
   */
  static Class listPanelClass;
  static Class classForName(String className) {
    Class result;
    try {
      result = Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is turned into an Error, so callers do not have to catch a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }

    return result;
  }

}
