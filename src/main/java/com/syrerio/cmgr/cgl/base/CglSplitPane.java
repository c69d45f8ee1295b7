package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JSplitPane;

public class CglSplitPane
				  extends JSplitPane
				  implements CglComponent, CglContainer
{

	protected Vector ancestors = new Vector(5, 5);

	/**
	 * Filled from resources, but getQuickHelp always returns null regardless of this value.
	 */
	protected String quickHelpStr = null;

	/** Storage compartment for data to be used with this component. */
	protected Object data = null;


	public CglSplitPane(String name, CglContainer myParent)
	{
		// The defaults are a horizontal split with continuous layout off.
		this(name, myParent, JSplitPane.HORIZONTAL_SPLIT, false);
	}


	public CglSplitPane(String name, CglContainer myParent, int orientation)
	{
		this(name, myParent, orientation, false);
	}


	public CglSplitPane(String name, CglContainer myParent, int orientation, boolean contLayout)
	{
		super(orientation, contLayout);
		setName(name);
		getResources(myParent);
	}


	public CglSplitPane(String name, CglContainer myParent, int orientation, Component left, Component right)
	{
		this(name, myParent, orientation, false, left, right);
	}


	public CglSplitPane(String name,
				CglContainer myParent,
				int orientation,
				boolean contLayout,
				Component left,
				Component right)
	{
		super(orientation, contLayout, left, right);
		setName(name);
		getResources(myParent);
	}


	/** CglComponent interface support methods */
	public final String getQuickHelp()
	{
		return null;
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


	/**
	 * Returns the Object attached to this component
	 * @see #setUserData
	 */
	public Object getUserData()
	{
		return data;
	}


	/** CglContainer interface support methods */
	public Vector getParentList()
	{
		// A clone is returned so children appending their names do not change this pane's path.
		Vector returnVector = (Vector) ancestors.clone();

		return returnVector;
	}


	public void registerQuickHelp(Component comp)
	{
		/* Split Pane should not register */
	}


	/**
	 * Adds nothing and returns null; components must be placed with JSplitPane's own setters.
	 */
	public Component addToParent(Component mi)
	{
		return null;
	}


	protected void getResources(CglContainer myParent)
	{
		// The path is the parent's list plus this pane's name; it serves this pane and, through
		// getParentList, its children.
		ancestors = myParent.getParentList();
		ancestors.addElement(getName());

		CglConstants.loadStandardResources(this, ancestors);

		quickHelpStr = ResourceFile.getString(ancestors, "quickHelp", CglComponent.defaultQuickHelp);
		if (quickHelpStr != null)
			myParent.registerQuickHelp(this);
	}

}
