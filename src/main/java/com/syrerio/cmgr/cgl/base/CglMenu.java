package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
  * CglMenu - Class for adding menus to the menubar.
  * This class adds additional functionality to the JMenu class.
  * These methods guarantee that the menu items are returned as
  * CglMenuItems, et. al. This provides a large benefit in that they
  * can be accessed after the initial creation.
  */
public class CglMenu extends JMenu implements CglComponent, CglContainer {
    /**
      * Contains the ancestor path to this object.
      */
    protected Vector ancestors = new Vector(5, 5);	// see getParentList();
    /**
      * Used to hold generic data
      */
    protected Object data = null;			// see get/setUserData()
    /**
      * Used to hold the default icon for this menu.
      */
    protected Icon icon = null;
    /**
      * Set to indicate this menu is being displayed.
      */
    private boolean popupDisplayed = false;


/*****  CglComponent Interface  *****/

    /**
      * CglMenu - Constructor for the CglMenu class.
      *
      * @param name - the resource name for this menu.
      * @param myParent the parent container for this component
      */
    public CglMenu(String name, CglContainer myParent) {
        // Menus are not tear-off unless asked.
        this(name, myParent, false);
    }

    /**
      * CglMenu - Constructor for the CglMenu class.
      *
      * @param name - the resource name for this menu.
      * @param myParent the parent container for this component
      * @param tearOff if <code>true</code> the menu can be torn off and
      *        placed into a seperate floating window
      */
    public CglMenu(String name, CglContainer myParent, boolean tearOff) {
        super(name, tearOff);
	// The name must be set before getResources, which adds it to the ancestor path used for
	// resource lookups.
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
        return data;
    }

    /**
      * Sets the user defined data object which can be used by event
      * handlers.
      *
      * @param data user defined data object
      */
    public void setUserData (Object data) {
        this.data = data;
    }

    /**
      * Gets the ancestor list for the component. This list will be a
      * <code>Vector</code> of <code>String</code> objects which contains
      * the ancestor path from the root to this node.
      *
      * @return the ancestor vector for this component
      */
    public Vector getParentList() {
        // Returns a copy so children can append their names without changing this menu's path.
        Vector returnVector = (Vector)ancestors.clone();
        return returnVector;
    }

    /**
      * Registers the given component as a target for the <code>quickHelp</code>
      * resource. Menus do not support quick help, so this does nothing.
      *
      * @param comp component to register for quick help
      */
    public void registerQuickHelp(Component comp) {
        return;
    }

    /**
      * Generic components are not added by this menu; this always returns
      * <code>null</code>.
      *
      * @param mi new menu item to add to this menu
      */
    public Component addToParent(Component mi) {
        // Always null; the Component overload adds nothing, and typed overloads must be used to
        // add items.
        return null;
    }

/*****  Menu Management Methods  *****/

    /**
      * add - methods to duplicate the add methods in the Menu class.
      * These will return a newly created CglMenuItem which can be
      * manipulated later on.
      * @param label the CglMenuItem string.
    */
    public JMenuItem add(String label) {
	// The new item reads its resources using this menu as parent, under the label given here.
	CglMenuItem newMenuItem = new CglMenuItem(label, this);
	addToParent(newMenuItem);
	return newMenuItem;
    }

    // Forcing the popup of the menu to be the same color as the current menu
    public void setPopupMenuVisible(boolean b) {
        // Popup colors and font are copied only on the first display; later changes to the menu
        // are not carried over.
        if (b && !popupDisplayed) {
            Component c = getPopupMenu();
            c.setBackground(getBackground());
            c.setForeground(getForeground());
            c.setFont(getFont());
            popupDisplayed = true;
        }
        super.setPopupMenuVisible(b);
    }

    public void updateUI() {
        super.updateUI();
        // Icons are reloaded after a Look and Feel change so they match the new UI.
        CglConstants.updateIcons(this);
    }

    /**
      * addToParent - adds the given CglMenuItem to the current menu.
      * @param mi the CglMenuItem to add.
      */
    public CglMenuItem addToParent(CglMenuItem mi) {
        return (CglMenuItem)add(mi);
    }

    /**
      * addToParent - adds the given JMenuItem to the current menu.
      * @param mi the JMenuItem to add.
    */
    public JMenuItem addToParent (JMenuItem mi) {
        return add(mi);
    }

    /**
      * addToParent - adds the given CglAction action to the current menu.
      * @param action the CglAction to associate with this menu item.
    */
    public CglMenuItem addToParent (CglAction action) {
        // The item is named by the action's text and takes its text, icon and state from it; the
        // item returned is the one shown in this menu.
        CglMenuItem menuItem = new CglMenuItem((String)action.getValue(Action.NAME), this);
        menuItem.setAction(action);
        return addToParent(menuItem);
    }

    /**
      * addToParent - adds the given CglCheckboxMenuItem to the current menu.
      * @param mi the CglCheckboxMenuItem to add.
    */
    public CglCheckboxMenuItem addToParent(CglCheckboxMenuItem mi) {
        return (CglCheckboxMenuItem)add(mi);
    }

    /**
      * addToParent - adds the given CglRadioButtonMenuItem to the current menu.
      * @param mi the CglRadioButtonMenuItem to add.
    */
    public CglRadioButtonMenuItem addToParent(CglRadioButtonMenuItem mi) {
        return (CglRadioButtonMenuItem)add(mi);
    }

/*****  PROTECTED METHODS  *****/

    /**
      * Get the standard resource information.
      * @param myParent <code>CglContainer</code> for this component.
    */
    protected void getResources(CglContainer myParent) {
	// Get the ancestor list for this item.
	ancestors = myParent.getParentList();
	// The ancestor list returned by the parent is extended with this menu's name to form its own
	// resource path.
	ancestors.addElement(getName());

	// Load the menu item resource items;  font and bg/fg
	CglConstants.loadStandardResources(this, ancestors);

	// Add the top level: text (labelString) and mnemonic.
	String title = ResourceFile.getString(ancestors, "labelString", null);
	// Without a labelString resource the menu shows its resource name.
	if ( title == null ) title = getName();
	setText(title);
	String mn = ResourceFile.getString(ancestors, "mnemonic", null);
	if (mn != null)
	    setMnemonic(mn.charAt(0));

	String iconName = null;
	String iconDir = null;
	String iconSize = ResourceFile.getString(ancestors, "iconSize", null);
	int iconSizeOffset = ResourceFile.getInt(ancestors, "iconSizeOffset", 0);
	// The icon field starts null, so the resource icon is always looked up on the first call.
	if (icon == null) {
	    iconName = ResourceFile.getString(ancestors, "iconName", null);
	    if (iconName != null) {
		iconDir = ResourceFile.getString(ancestors, "iconDir", null);
		if (iconSize == null)
		    icon = ImageFile.readButtonIcon(iconDir, iconSizeOffset, iconName);
		else
		    icon = ImageFile.readIcon(iconDir, iconSize, iconName);
	    }
        }
	if (icon != null)
	    setIcon(icon);
    }
}
