/*
 * Builds an ancestor-name list for an option pane by walking up from a component to its nearest
 * CglContainer and appending an optional name; quick-help registration and parent addition do
 * nothing beyond returning the component.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

class CglOptionPaneContainer
	implements CglContainer {


	private Vector parentList=null;


	CglOptionPaneContainer(Component comp)
	{
		this(comp, null);
	}


	CglOptionPaneContainer(Component comp, String name)
	{

		// Get list of parents from the nearest enclosing container.
		Component thisComp=comp;

		while((thisComp!=null)&&(!(thisComp instanceof CglContainer))) {
			thisComp=thisComp.getParent();
		}

		CglContainer container=null;
		if(thisComp!=null) {
			container=(CglContainer)thisComp;
			parentList=container.getParentList();
		}
		else {
			parentList=new Vector();
		}

		if(name!=null) {
			parentList.addElement(name);
		}
	}


	public Vector getParentList() {
		// Returns a clone so callers can append their own names without changing this container's
		// list.
		return((Vector)parentList.clone());
	}


	public void registerQuickHelp(Component comp)
	{
	}


	public Component addToParent(Component comp)
	{
		return(comp);
	}
}
