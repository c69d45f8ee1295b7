package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The panel component.
 */
public class CglPanel
	extends JPanel
	implements CglComponent, CglContainer {

	// Overall quick help text and a list of ancestors to this panel.
	protected String quickHelpStr=CglComponent.defaultQuickHelp;
	/**
	 * The path from the root down to this panel, used as the key for resource lookup; getResources
	 * replaces it.
	 */
	protected Vector ancestors=new Vector(5,5);
	protected CglContainer myParent=null;

	protected Image repaintBuffer=null;
	protected Graphics repaintBufferGraphics=null;

	// Client specified data
	protected Object data=null;



	/**
	 * Constructor for cmgr based application.
	 */
	public CglPanel(String name, CglContainer myParent)
	{
		super();
		setName(name);
		this.myParent=myParent;
		// myParent must be set before this call, because getResources reads the parent's path; a
		// null parent throws here.
		getResources();
	}



	/**
	 * Get the contextual help string for this component.
	 *
	 * @return a String containing context-sensitive help.
	 */
	public final String getQuickHelp() {
		return(quickHelpStr);
	}


	/**
	 * Sets the client specified data object. This is provided
	 * as a convenience to the client to avoid having to extend the
	 * class just so they can store some information which is specific
	 * to that instance of the class that is not related to the function
	 * of the class and therefore should not be stored in that class
	 * 
	 * @param data client specified data
	 */
	public void setUserData(Object data)
	{
		this.data=data;
	}


	/**
	 * Gets the client specified data object. This is provided
	 * as a convenience to the client to avoid having to extend the
	 * class just so they can store some information which is specific
	 * to that instance of the class that is not related to the function
	 * of the class and therefore should not be stored in that class
	 *
	 * @return Object client specified data
	 */
	public Object getUserData()
	{
		return(data);
	}


	public Vector getParentList() {
		// Returns a copy, so a child can add its own name without touching this panel's path.
		Vector returnVector=(Vector)ancestors.clone();
		return(returnVector);
	}


    public void registerQuickHelp(Component comp)
    {
	// Quick help goes up to the parent; a null parent throws here.
	myParent.registerQuickHelp(comp);
    }


    public Component addToParent(Component comp)
    {
	// add 'comp' to your toplevel
	// container and return the container
	if(this.getLayout() instanceof CglFormLayout) {
		// CglFormLayout places components by name, so they are added under their own name.
		return(add(comp.getName(), comp));
	}
	else {
		return(add(comp));
	}
    }


	public void setInsets(Insets newInsets)
	{
		Border myBorder=this.getBorder();
		// The user's border and the extra insets are kept inside one CglInsetBorder, so the insets
		// survive a border change.
		if(myBorder instanceof CglInsetBorder) {
			CglInsetBorder insetter=(CglInsetBorder)myBorder;
			insetter.setInsets(newInsets);
		}
		else {
			myBorder=new CglInsetBorder(myBorder, newInsets);
		}
		super.setBorder(myBorder);
	}


	public Insets getInsets()
	{
		Border myBorder=super.getBorder();
		if(myBorder!=null) {
			// The insets come from the installed border, extra insets included; with no border,
			// JPanel's own insets are used.
			return(myBorder.getBorderInsets(this));
		}
		else {
			return(super.getInsets());
		}
	}


	public Border getBorder()
	{
		Border myBorder=super.getBorder();
		// The inset wrapper is hidden, so callers see only the border they set.
		if(myBorder instanceof CglInsetBorder) {
			CglInsetBorder insetter=(CglInsetBorder)myBorder;
			myBorder=insetter.getUserBorder();
		}
		return(myBorder);
	}


	public void setBorder(Border border)
	{
		Border myBorder=super.getBorder();
		if(myBorder instanceof CglInsetBorder) {
			CglInsetBorder insetter=(CglInsetBorder)myBorder;
			insetter.setUserBorder(border);
		}
		else {
			myBorder=new CglInsetBorder(border, null);
		}
		super.setBorder(myBorder);
	}


	public void setFont(Font newFont)
	{
		// A titled border's caption follows the panel font.
		Border myBorder=getBorder();
		if(myBorder instanceof TitledBorder) {
			TitledBorder tb=(TitledBorder)myBorder;
		tb.setTitleFont(newFont);
		}
	super.setFont(newFont);
	}


	/**
	 * Return the Vector of Ancestors from the base.
	 *
	 * @return The ancestors of this panel
	 */
	public Vector getAncestors() {
		return(ancestors);
	}


	public Component findComponentAt(int x, int y) {
		// x and y are in this panel's coordinates. The first visible child container that holds a
		// visible component at that point wins; when none does, the panel itself is returned.
		if(!contains(x, y)) {
			return(null);
		}

		int count=this.getComponentCount();
		for(int i=0; i<count; i++) {
			Component comp=getComponent(i);
			if( (comp!=null)&&(comp instanceof Container)&&
				(comp.isVisible())) {
				Container container=(Container)comp;
				// The point is moved into the child's coordinates before searching inside it.
				comp=container.findComponentAt(x-comp.getX(), y-comp.getY());
				if((comp!=null)&&(comp.isVisible())) {
					return(comp);
				}
			}
		}
		return(this);
	}


	protected void getResources() {
		// Order matters: the parent's path is copied, this panel's name is added, and only then
		// are resources loaded under that full path.
		ancestors=myParent.getParentList();
		ancestors.addElement(getName());
		CglConstants.loadStandardResources(this, ancestors);
		// Insets come from the "insets" resource; when none is found, CglConstants.defaultInsets
		// are used.
		Insets insets=ResourceFile.getInsets(ancestors,
						"insets",
						CglConstants.defaultInsets);
		setInsets(insets);
	}
}
