package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
  * This class implements the JList component but includes code to add the
  * given component to the given parent. It also registers to receieve quick
  * help when pausing over the component by default.
  */
public class CglJList extends JList implements CglComponent {
// --- <<IS-BEGIN>> INSERT USER FIELDS HERE
  protected String quickHelpStr = null;
  protected Object data = null;
// --- <<IS-END>>

/*****  CglFrameComponent Interface  *****/

    /**
      * Constructs a new <code>CglJList</code> instance with the given name
      * and parent.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      */
    public CglJList(String name, CglContainer myParent) {
        // The name must be set before getResources, which appends getName() to the parent's
        // ancestor list to form the resource lookup path.
        setName(name);
        // Loads fonts, colors and quick help from the resource file; a non-null quick help string
        // registers this list with the parent.
        getResources(myParent);
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
// --- <<IS-END>>
    }

    /**
      * Constructs a new <code>CglJList</code> instance with the given name,
      * parent, and model.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      * @param dataModel the model contained by this component
      */
    public CglJList(String name, CglContainer myParent, ListModel dataModel) {
        // The model is passed to the superclass first so resource loading acts on a list that
        // already holds its data.
        super(dataModel);
        setName(name);
        getResources(myParent);
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
// --- <<IS-END>>
    }

    /**
      * Constructs a new <code>CglJList</code> instance with the given name,
      * parent, and data.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      * @param listData an array of objects to represent the elements in the
      *        list
      */
    public CglJList(String name, CglContainer myParent, Object listData[]) {
        super(listData);
        setName(name);
        getResources(myParent);
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
// --- <<IS-END>>
    }

    /**
      * Constructs a new <code>CglJList</code> instance with the given name,
      * parent, and data.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      * @param listData a vector of objects to represent the elements in the
      *        list
      */
    public CglJList(String name, CglContainer myParent, Vector listData) {
        super(listData);
        setName(name);
        getResources(myParent);
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
// --- <<IS-END>>
    }

// --- <<IS-BEGIN>> INSERT USER METHODS BELOW
// --- <<IS-END>>

    /**
      * Gets the quick help string registered with this component.
      *
      * @return the quick help string registered with this component
      */
    public final String getQuickHelp() {
        return quickHelpStr;
    }

    /**
      * Sets the user defined data object which can be used by event handlers
      * if a particular action needs to take place on this data object.
      */
    public void setUserData (Object data) {
        this.data = data;
    }

    /**
      * Gets the user defined data object which can be used by event handlers
      * if a particular action needs to take place on this data object.
      */
    public Object getUserData () {
        return data;
    }

/*****  PRIVATE METHODS  *****/

    private void getResources(CglContainer myParent) {
        // getParentList returns a vector this method extends with its own name; the parent's
        // stored list is expected to be unaffected when it returns a copy, as the menu classes do.
        Vector myList = myParent.getParentList();
        myList.addElement(getName());

        // Standard resources are loaded before quick help so every lookup uses the same path
        // ending in this component's name.
        CglConstants.loadStandardResources(this, myList);

        // Get the quick help if it is specified in the resource file
        quickHelpStr = ResourceFile.getString(myList, "quickHelp",
            CglComponent.defaultQuickHelp);
        // A null quick help string means no registration, so the parent never shows help for this
        // list.
        if (quickHelpStr != null)
            // Register myself with this frame
            myParent.registerQuickHelp(this);
    }
}
