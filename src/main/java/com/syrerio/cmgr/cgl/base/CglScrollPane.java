/*
 * Wraps JScrollPane so it acts both as a component with loaded resources and as a container that
 * passes a resource path to its children. Each constructor stores the parent and then calls
 * getResources, which builds the ancestor path from the parent's path plus this pane's name.
 * Children read that path through getParentList, and their quick-help registrations go to the
 * parent. A child added through addToParent becomes the viewport view.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 *
 * JScrollPane wrapper for automated resource loading.
 *
 */
public class CglScrollPane extends JScrollPane implements CglComponent, CglContainer
{
	/**
	 * Replaced in getResources by the parent's path plus this name.
	 */
	protected Vector ancestors = new Vector(5, 5);

	protected CglContainer myParent = null;

	/** Storage compartment for data to be used with this component. */
	protected Object userData = null;


	public CglScrollPane(String name, CglContainer myParent)
	{
		setName(name);
		this.myParent = myParent;
		getResources();
	}


	public CglScrollPane(String name, CglContainer myParent, Component view)
	{
		super(view);
		setName(name);
		this.myParent = myParent;
		getResources();
	}


	public CglScrollPane(String name, CglContainer myParent, Component view, int vsbPolicy, int hsbPolicy)
	{
		super(view, vsbPolicy, hsbPolicy);
		setName(name);
		this.myParent = myParent;
		getResources();
	}


	public CglScrollPane(String name, CglContainer myParent, int vsbPolicy, int hsbPolicy)
	{
		super(vsbPolicy, hsbPolicy);
		setName(name);
		this.myParent = myParent;
		getResources();
	}


	public Object getUserData()
	{
		return userData;
	}


	public void setUserData(Object userData)
	{
		this.userData = userData;
	}


	/** Quick help is not supported here; always returns the empty string. */
	public final String getQuickHelp()
	{
		return "";
	}


	public Vector getParentList()
	{
		// Returns a copy so a child that appends its own name leaves this pane's path unchanged.
		Vector returnVector = (Vector) ancestors.clone();

		return returnVector;
	}


	public void registerQuickHelp(Component comp)
	{
		myParent.registerQuickHelp(comp);
	}


	public Component addToParent(Component comp)
	{
		// Each call replaces the current view, so the pane shows only the last component added.
		setViewportView(comp);
		return comp;
	}


	protected void getResources()
	{
		ancestors = myParent.getParentList();
		ancestors.addElement(this.getName());

		CglConstants.loadStandardResources(this, ancestors);
	}
}
