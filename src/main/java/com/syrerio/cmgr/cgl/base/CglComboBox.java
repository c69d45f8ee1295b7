package com.syrerio.cmgr.cgl.base;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * <p> This component is extended from
 * <code>javax.swing.JComboBox</code>.
 *
 **/

public class CglComboBox extends JComboBox 
  implements CglComponent, DragGestureListener
{
  //----------------------------------------------------------------------

  // Instance fields

  protected  String            quickHelpStr = null;
  protected  Object            data = null;
  protected  boolean           ignoreAutoTest = false;

  //----------------------------------------------------------------------
  // Public Interface

  /**
   * The constructor here takes in a <code>CglContainer</code> in order to make 
   * various service calls and remember its parent(s) list for resource lookups.
   **/
  
  public CglComboBox(String name, 
                     CglContainer myParent) 
  {
    super();

    // The name must be set before getResources, which appends getName() to the parent list as the
    // last key for resource lookup.
    setName(name);
    getResources(myParent);
    // Drag support and auto-test listening are decided from static settings at construction;
    // changing them later does not affect existing boxes.
    if (CglConstants.enableChoiceDrag)
          CglConstants.dragSource.createDefaultDragGestureRecognizer
            ( this, DnDConstants.ACTION_COPY, this );

    // Calls the superclass method directly so the overridden addActionListener does not run its
    // remove-and-re-add step during construction.
    if (CglConstants.isAutoTesting)
                  super.addActionListener(CglConstants.autoListen);
  }

  public CglComboBox(String name, 
                     CglContainer myParent,
                     Vector    items) 
  {
    super(items);

    setName(name);
    getResources(myParent);
    if (CglConstants.enableChoiceDrag)
          CglConstants.dragSource.createDefaultDragGestureRecognizer
            ( this, DnDConstants.ACTION_COPY, this );

    if (CglConstants.isAutoTesting)
                  super.addActionListener(CglConstants.autoListen);
  }

  public CglComboBox(String name, 
                     CglContainer myParent,
                     String[]  items) 
  {
    super(items);

    setName(name);
    getResources(myParent);
    if (CglConstants.enableChoiceDrag)
          CglConstants.dragSource.createDefaultDragGestureRecognizer
            ( this, DnDConstants.ACTION_COPY, this );

    if (CglConstants.isAutoTesting)
                  super.addActionListener(CglConstants.autoListen);
  }

  /**
   * Set the index of the selected item in this CglComboBox, optionally
   * ignoring the action in automated testing.
   * @param index the index of the item to select in this list box
   * @param ignoreTest if this action should be ignored in automated testing,
   *        <code>true</code> or <code>false</code>.
   **/

  public void setSelectedIndex(int index, boolean ignoreTest) 
  {
    // The flag is set from ignoreTest for the duration of the selection change so that listeners
    // fired synchronously by it, such as the auto-test listener, see it through
    // getIgnoreAutoTest(); it is reset afterwards.
    ignoreAutoTest = ignoreTest;
    super.setSelectedIndex(index);
    ignoreAutoTest = false;
  }

  /**
   * Set the index of the selected item in this CglComboBox.
   * @param index the index of the item to select in this list box
   **/

  public void setSelectedIndex(int index) 
  {
    super.setSelectedIndex(index);
  }

  /**
   * Set a String item for the selected item in this CglComboBox, optionally
   * ignoring the action in automated testing.
   * @param item the item to select in this list box
   * @param ignoreTest if this action should be ignored in automated testing,
   *        <code>true</code> or <code>false</code>.
   **/

  public void setSelectedItem(String item, boolean ignoreTest) 
  {
    // As with setSelectedIndex(int, boolean), the flag covers only the synchronous events fired by
    // the selection change and is reset afterwards; its value comes from ignoreTest.
    ignoreAutoTest = ignoreTest;
    super.setSelectedItem(item);
    ignoreAutoTest = false;
  }

  /**
   * Set a String item for the selected item in this CglComboBox.
   * @param item the item to select in this list box
   **/

  public void setSelectedItem(String item) 
  {
    super.setSelectedItem(item);
  }

  //----------------------------------------------------------------------

  // Interface Implementation

  /**
     * Return the context-sensitive help string, if any.
     **/
    
    public final String getQuickHelp()
    { return quickHelpStr;}
    
    /**
     * A general place holder for storing user-specific data.
     **/
    
    public void setUserData(Object data)
    { this.data = data;}
    
    /**
     * A general place holder for storing user-specific data.
     **/
    
    public Object getUserData()
    { return data;}
    
  /**
   * Implement DragGestureListener.
   *
   * Start dragging this combo box item.
   * Gets the selected item and provides the data.
   **/
  public void dragGestureRecognized(DragGestureEvent e)
  {
        // With nothing selected, o is null and the component name is dragged instead.
        Object o = getSelectedItem();
        String data = null;
        		
        //  The item can be either an ImageIcon or an object with a toString()
		if (o instanceof javax.swing.ImageIcon)
		{
            // An ImageIcon without a description yields null here and also falls back to the
            // component name.
            data = ((ImageIcon)o).getDescription();
        }
        else if (o != null)
            data = o.toString();
        
        // If no text is available, drag the name of the component instead.
        if (data == null)
            data = getName();

        CglConstants.startStringDrag(e,data); 
  }
  
  
  /**
   * Override to pick up addActionListener when in autotesting
   * mode.
   *
   **/

  public void addActionListener(ActionListener l)
  {

    super.addActionListener(l);

    if (CglConstants.isAutoTesting)
       {
                  // Removing and re-adding keeps the auto-test listener registered once and moves
                  // it behind the listener just added, so it is notified after the application's
                  // own handlers for each action event.
                  super.removeActionListener(CglConstants.autoListen);
                  super.addActionListener(CglConstants.autoListen);
       }

  }

  //----------------------------------------------------------------------

  // Public and Protected Methods

  /**
   * Used by automated testing for specifying which actions on this
   * component need not be run in testing because they were performed
   * by the environment.
   **/

  public boolean getIgnoreAutoTest()
  {
    // True only while one of the two-argument setters is running.
    return ignoreAutoTest;
  }

  //------------------------------------------------------------------
  
  // Common setup logic shared among constructors

  protected void getResources(CglContainer myParent)
   {
    // The returned vector is modified in place below; callers that need the parent's list
    // unchanged depend on getParentList handing out a separate copy.
    Vector myList = myParent.getParentList();

    // And add this component's name to the list
    myList.addElement(getName());

    // Load standard resources
    CglConstants.loadStandardResources(this, myList);

    // Any quickHelp available?
    quickHelpStr = ResourceFile.getString(myList, 
                                          "quickHelp", 
                                           CglComponent.defaultQuickHelp);

    // If quickHelpStr is non-null, let parent know we have some.
    if (quickHelpStr != null)
       myParent.registerQuickHelp(this);

  }



}
