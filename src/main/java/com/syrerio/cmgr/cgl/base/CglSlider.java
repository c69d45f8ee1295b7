package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Default adapter convenience class for Swing JSlider class.
 *
 *
 */

public class CglSlider extends JSlider implements CglComponent
{
	protected String quickHelpStr =
		 null;

	/* Used to store any type of user data */
	protected Object data = null;


	public CglSlider(String name, CglContainer myParent)
	{
		setName(name);
		getResources(myParent);

		// The listener is attached through super so the override below does not remove and re-add
		// it during construction.
		if (CglConstants.isAutoTesting)
			super.addChangeListener(CglConstants.autoListen);
	}


	public CglSlider(String name, CglContainer myParent, int dir)
	{
		super(dir);
		setName(name);
		getResources(myParent);

		if (CglConstants.isAutoTesting)
			super.addChangeListener(CglConstants.autoListen);
	}


	public CglSlider(String name, CglContainer myParent, int value, int min, int max)
	{
		// JSlider takes (min, max, value), so the argument order here differs from the superclass
		// constructor.
		super(min, max, value);
		setName(name);
		getResources(myParent);

		if (CglConstants.isAutoTesting)
			super.addChangeListener(CglConstants.autoListen);
	}


	public CglSlider(String name, CglContainer myParent, int dir, int value, int min, int max)
	{
		// JSlider takes (orientation, min, max, value); value moves from second to last.
		super(dir, min, max, value);
		setName(name);
		getResources(myParent);

		if (CglConstants.isAutoTesting)
			super.addChangeListener(CglConstants.autoListen);
	}


	/**
		* CglComponent interface support methods
		*/
	public final String getQuickHelp()
	{
		return quickHelpStr;
	}


	/**
		* Attaches an Object to this component.
		* Users may use this to attach an arbitrary Object to the component,
		* which can then be retrieved during event processing.
		*/
	public void setUserData(Object data)
	{
		this.data = data;
	}


	public Object getUserData()
	{
		return data;
	}


	public void addChangeListener(javax.swing.event.ChangeListener l)
	{
		super.addChangeListener(l);

		/*
		* re-add the automated listener so that it always gets notified last
		*/
		if (CglConstants.isAutoTesting)
		{
			// Removing and re-adding keeps the automated listener the most recently added one,
			// whatever the caller adds.
			removeChangeListener(CglConstants.autoListen);
			super.addChangeListener(CglConstants.autoListen);
		}
	}


	protected void getResources(CglContainer myParent)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());

		CglConstants.loadStandardResources(this, myList);

		// The slider registers for quick help only when the resource resolves to non-null.
		quickHelpStr = ResourceFile.getString(myList, "quickHelp", CglComponent.defaultQuickHelp);
		if (quickHelpStr != null)
			myParent.registerQuickHelp(this);
	}
}
