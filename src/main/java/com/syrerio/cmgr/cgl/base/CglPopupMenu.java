/*
 * Builds a popup menu that is also the resource container for its items. Its ancestors list is the
 * parent's list plus the menu's own name. getParentList hands out a clone, so each child can
 * append its own name without changing the menu's list. Items created by add(String) or
 * add(CglAction) get this menu as their parent and are placed through the typed addToParent
 * overloads, which call JPopupMenu.add.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CglPopupMenu extends JPopupMenu
        implements
            CglComponent,
            CglContainer
{
	protected Vector ancestors = new Vector(5, 5);

	protected Object data = null;

	public CglPopupMenu(String name, CglContainer myParent)
	{
		super(name);
		setName(name);
		getResources(myParent);
	}

	/**
	 * @see CglComponent#getQuickHelp()
	 */
	public final String getQuickHelp()
	{
		return null;
	}

	public void setUserData(Object data)
	{
		this.data = data;
	}

	public Object getUserData()
	{
		return data;
	}

	//... CglContainer methods ...//

	public Vector getParentList()
	{
		// The list is cloned because children append to the vector they receive.
		Vector returnVector = (Vector) ancestors.clone();
		return returnVector;
	}

	public void registerQuickHelp(Component comp)
	{
	} // No-op
	
	public Component addToParent(Component mi)
	{
		// This overload adds nothing and returns null; callers holding a typed item get one of the
		// typed overloads below.
		return null;
	} // Dummy to get around overrides

	//... Overridden JPopupMenu methods ...//

	public JMenuItem add(String label)
	{
		CglMenuItem newMenuItem = new CglMenuItem(label, this);
		// newMenuItem is declared as CglMenuItem, so this call resolves to
		// addToParent(CglMenuItem) and not to the Component overload.
		addToParent(newMenuItem);
		return newMenuItem;
	}

	/**
	 * @see javax.swing.JPopupMenu#add(javax.swing.Action)
	 */
	public CglMenuItem add(CglAction action)
	{
		// The item is named by the action's text and takes its text, icon and state from it.
		CglMenuItem mi = new CglMenuItem((String) action.getValue(Action.NAME), this);
		mi.setAction(action);
		return addToParent(mi);
	}

	public CglMenuItem addToParent(CglMenuItem mi)
	{
		// JPopupMenu.add(JMenuItem) returns the item it was given, so the cast holds.
		return (CglMenuItem)add(mi);
	}

	public CglCheckboxMenuItem addToParent(CglCheckboxMenuItem mi)
	{
		return (CglCheckboxMenuItem)add(mi);
	}

	public CglRadioButtonMenuItem addToParent(CglRadioButtonMenuItem mi)
	{
		return (CglRadioButtonMenuItem)add(mi);
	}

	//... Resource methods ...//

	protected void getResources(CglContainer myParent)
	{
		// Replaces the empty initial vector with the parent's list, and the menu's own name is
		// then appended.
		ancestors = myParent.getParentList();
		ancestors.addElement(getName());
		CglConstants.loadStandardResources(this, ancestors);

		// When no labelString resource exists, the label falls back to the menu's name.
		setLabel(ResourceFile.getString(ancestors, "labelString", getName()));
	}
}
