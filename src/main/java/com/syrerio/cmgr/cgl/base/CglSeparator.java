package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.JSeparator;

/**
 * Default adapter convenience class for Swing JSeparator class.
 *
 *
 */
public class CglSeparator extends JSeparator
{

	/** Storage compartment for data to be used with this component. */
	protected Object userData = null;


	public CglSeparator(String name, CglContainer myParent)
	{
		// The name must be set before getResources, which appends it to the parent's path.
		setName(name);
		getResources(myParent);
	}


	public CglSeparator(String name, CglContainer myParent, int orientation)
	{
		super(orientation);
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


	/**
	 * Separators carry no quick help; this always returns null.
	 */
	public final String getQuickHelp()
	{
		return null;
	}


	/**
	 * Only standard resources are loaded; no quick help is read.
	 */
	protected void getResources(CglContainer myParent)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());

		CglConstants.loadStandardResources(this, myList);
	}

}
