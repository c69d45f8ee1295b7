/*
 * Builds a progress bar that loads standard resources and quick-help text from its parent's lookup
 * list plus its own name, and holds one user-data object of any type.
 */
package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.JProgressBar;

public class CglProgressBar extends JProgressBar
        implements
            CglComponent
{
	protected String quickHelpStr = null;

	protected Object data = null;

	public CglProgressBar(String name, CglContainer myParent)
	{
		super();
		setName(name);
		// setName must come before getResources, which appends getName() to the lookup list.
		getResources(myParent);
	}
	
	public CglProgressBar(String name, CglContainer myParent, int orient)
	{
		super(orient);
		setName(name);
		getResources(myParent);
	}
	
	public CglProgressBar(String name, CglContainer myParent, int value,
	        int min, int max)
	{
		super(min, max);
		// The value is set after the range, so the model keeps it inside min and max; for example,
		// min 0, max 100 and value 150 give 100.
		setValue(value);
		setName(name);
		getResources(myParent);
	}
	
	public CglProgressBar(String name, CglContainer myParent, int value,
	        int min, int max, int orient)
	{
		super(orient, min, max);
		setValue(value);
		setName(name);
		getResources(myParent);
	}

	/**
	 * @see CglComponent#getQuickHelp()
	 */
	public final String getQuickHelp()
	{
		return quickHelpStr;
	}

	/**
	 * @see CglComponent#setUserData(Object)
	 */
	public void setUserData(Object data)
	{
		this.data = data;
	}

	/**
	 * @see CglComponent#getUserData()
	 */
	public Object getUserData()
	{
		return data;
	}

	//... Resource methods ...//

	protected void getResources(CglContainer myParent)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());
		CglConstants.loadStandardResources(this, myList);

		quickHelpStr = ResourceFile.getString(myList, "quickHelp",
		        CglComponent.defaultQuickHelp);
		// The bar registers for quick help only when a help text was found.
		if (quickHelpStr != null)
		{
			myParent.registerQuickHelp(this);
		}
	}

}
