package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
  * CglMenuBar - Class for adding menus to the menubar.
  * This class adds additional functionality to the JMenuBar class.
  * Menus added through <code>addToParent</code> are returned as CglMenu
  * objects. This provides a large benefit in that they can be accessed
  * after the initial creation.
  */
public class CglMenuBar extends JMenuBar implements CglComponent, CglContainer {
    /**
      * Contains the ancestor path to this object.
      */
    protected Vector ancestors = new Vector(5, 5);	// see getParentList();
    /**
      * Holds the help menu so it can be kept last on NT 4.0.
      */
    protected JMenu helpMenu = null;


/*****  CglComponent Interface  *****/

    /**
      * CglMenuBar - Constructor for the CglMenuBar class.
      *
      * @param name - the resource name for this menu.
      * @param myParent the parent container for this component
      */
    public CglMenuBar(String name, CglContainer myParent) {
	// The name must be set before getResources, which adds it to the ancestor path.
	setName(name);
	getResources(myParent);
    }

    /**
      * Gets the quick help string registered with this component.
      *
      * @return the quick help string registered with this component
      */
    public final String getQuickHelp() {
        return null;
    }

    /**
      * Gets the user defined data object which can be used by event
      * handlers.
      *
      * @return the generic data type
      */
    public Object getUserData () {
        return null;
    }

    /**
      * Sets the user defined data object which can be used by event
      * handlers.
      *
      * @param data user defined data object
      */
    public void setUserData (Object data) {
        return;
    }

    /**
      * Gets the ancestor list for the component. This list will be a
      * <code>Vector</code> of <code>String</code> objects which contains
      * the ancestor path from the root to this node.
      *
      * @return the ancestor vector for this component
      */
    public Vector getParentList() {
        // Returns a copy so menus can append their names without changing the menubar's path.
        Vector returnVector = (Vector)ancestors.clone();
        return returnVector;
    }

    /**
      * Registers the given component as a target for the <code>quickHelp</code>
      * resource. The menubar does not support quick help, so this does
      * nothing.
      *
      * @param comp component to register for quick help
      */
    public void registerQuickHelp(Component comp) {
        return;
    }

    /**
      * Generic components are not added by this menubar; this always returns
      * <code>null</code>.
      *
      * @param mi new menu to add to this menubar
      */
    public Component addToParent(Component mi) {
        return null;
    }

/*****  MenuBar Management Methods  *****/

    /**
      * setHelpMenu - Override setHelpMenu() so that on NT 4.0 the help
      * menu is kept as the last menu.
      */
    public synchronized void setHelpMenu(JMenu m) {
	// Only on NT 4.0 is the help menu tracked and moved; elsewhere the superclass handles it.
	if (!CglConstants.isNT40) {
	    super.setHelpMenu(m);
	    return;
	}
	// Cleared before calling the superclass so the add override does not move an old help menu in
	// the meantime.
	helpMenu = null;
	// Move the menu
	super.setHelpMenu(m);
        helpMenu = m;
	if (helpMenu != null) {
	    // Removing and re-adding puts the help menu at the end of the bar.
	    remove(helpMenu);
	    add(helpMenu);
	}
    }

    /**
      * add - Override the add method so that on NT 4.0 the help menu
      * stays the last menu.
      */
    public synchronized JMenu add(JMenu m) {
	if (!CglConstants.isNT40)
	    return super.add(m);

	// Every later menu is added first and the help menu is then moved back to the end.
	JMenu retVal = super.add(m);
	if (helpMenu != null) {
	    remove(helpMenu);
	    super.add(helpMenu);
	}
	return retVal;
    }

    /**
      * addToParent - adds the given CglMenu to the current menubar.
      * @param menu the CglMenu to add.
      */
    public CglMenu addToParent(CglMenu menu) {
        return (CglMenu)add(menu);
    }

/*****  PROTECTED METHODS  *****/

    /**
      * Get the standard resource information.
      * @param myParent <code>CglContainer</code> for this component.
    */
    protected void getResources(CglContainer myParent) {
	// Get the ancestor list for this item.
	ancestors = myParent.getParentList();
	// This name ends the path for resource lookups by this bar and, through getParentList, its
	// menus.
	ancestors.addElement(getName());

	// Load the menu bar resource items;  font and bg/fg
	CglConstants.loadStandardResources(this, ancestors);
    }
}
