/*
 * Extends JScrollBar so that each instance loads its settings from a resource path made of the
 * parent's path plus its own name. The constructors set the name first, because getResources
 * appends getName() to that path. It then loads standard resources and an optional quick-help
 * string, and the parent registers the scroll bar when such a string is found.
 */
package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.JScrollBar;

/**
 * Default adapter convenience class for Swing JScrollBar class.
 *
 *
 */
public class CglScrollBar extends JScrollBar implements CglComponent
{
	protected String quickHelpStr;


	/** Storage compartment for data to be used with this component. */
	protected Object userData = null;


	public CglScrollBar(String name, CglContainer myParent)
	{
		setName(name);
		getResources(myParent);
	}


	public CglScrollBar(String name, CglContainer myParent, int orientation)
	{
		super(orientation);
		setName(name);
		getResources(myParent);
	}


	public CglScrollBar(String name, CglContainer myParent, int orientation, int value, int extent, int min, int max)
	{
		super(orientation, value, extent, min, max);
		setName(name);
		getResources(myParent);
	}


	public Object getUserData()
	{
		return userData;
	}


	public void setUserData(Object userData)
	{
		this.userData = userData;
	}


	public final String getQuickHelp()
	{
		return quickHelpStr;
	}


	public final void setQuickHelp(String quickHelpStr)
	{
		// Registration with the Swing parent happens only while no string is set yet, so a second
		// call does not register the bar again.
		if ((this.quickHelpStr == null) && ((getParent() instanceof CglContainer)))
			((CglContainer) getParent()).registerQuickHelp(this);

		this.quickHelpStr = quickHelpStr;
	}


	protected void getResources(CglContainer myParent)
	{
		// The parent's list is extended with this bar's name to form the lookup path for its
		// resources.
		Vector myList = myParent.getParentList();
		myList.addElement(getName());

		CglConstants.loadStandardResources(this, myList);

		quickHelpStr = ResourceFile.getString(myList, "quickHelp", CglComponent.defaultQuickHelp);
		if (quickHelpStr != null)
			myParent.registerQuickHelp(this);
	}

}
