package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * This class is a wrapper for the JTextPane class.  It obtains its
 * resources, colors and quick help from the resource file.
 */
public class CglTextPane
	extends JTextPane
	implements CglComponent
{
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////
	protected String	quickHelpStr = null;
	protected Color		backColor = null;
	protected Color		uneditableColor = null;
	protected Object	userData = null;

	
	///////////////////////////////////////////////////////////////////////////
	// Constructors and initialization
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This constructs a text pane using the name for obtaining
	 * resources.
	 * @param name The name associated with this text pane
	 * @param myParent The parent container
	 */
	public CglTextPane(String name, CglContainer myParent)
	{
		super();
		setName(name);
		getResources(myParent);
	}
	
	/**
	 * This constructs a text pane using the name for obtaining
	 * resources.
	 * @param name The name associated with this text pane
	 * @param myParent The parent container
	 * @param doc The document model associated with this text pane
	 */
	public CglTextPane(String name, CglContainer myParent, StyledDocument doc)
	{
		super(doc);
		setName(name);
		getResources(myParent);
	}

	/**
	 * This gets the user data associated with this object.
	 * @return The user data
	 */
	public Object getUserData()
	{
		return userData;
	}
	
	/**
	 * This sets the user data associated with this object.
	 * @param userData The user data
	 */
	public void setUserData(Object userData)
	{
		this.userData = userData;
	}
	
	public final String getQuickHelp()
	{
		return quickHelpStr;
	}
	
	/**
	 * This updates the UI for this component.
	 */
	public void updateUI()
	{
		// Swing can call updateUI from the superclass constructor, before this class's own field
		// initializers run, so the colors are reloaded after super.updateUI.
		super.updateUI();
		
		CglLaFInterface		lafInt;
		
		lafInt = CglConstants.getLaFInterface();
		// The look-and-feel may have changed, so both colors are reloaded from it here, which
		// replaces any colors given earlier through setColors or the resource file.
		backColor = lafInt.getEditableColor();
		uneditableColor = lafInt.getBackground();
		// Reapplying the current editable state pushes the freshly loaded look-and-feel colors
		// onto the background.
		setEditable(isEditable());
	}
	
	/**
	 * This sets the editable state.  If this state is true then
	 * the background is set to the editable color; otherwise, its
	 * set to the background color.
	 * @param t true if the editable color should be used
	 */
	public void setEditable(boolean t)
	{
		// The background is picked before the editable state changes; a null color here clears the
		// background.
		if (t)
		{
			setBackground(backColor);
		}
		else
		{
			setBackground(uneditableColor);
		}
		super.setEditable(t);
	}

	/**
	 * This sets the colors used for smarter color changing.
	 * @param myColor The color used when the component is never editable
	 * @param editableColor The color to use when the text pane (possibly)
	 * is editable
	 * @param uneditableColor The color to use when the text pane is NOT
	 * editable
	 */
	public void setColors(Color myColor, Color editableColor, Color uneditableColor)
	{
		backColor = editableColor;
		this.uneditableColor = uneditableColor;
		if (isEditable())
		{
			setBackground(backColor);
		}
		else
		{
			setBackground(uneditableColor);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Internal methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This gets the resources for this component.
	 * @param myParent The parent object
	 */
	protected void getResources(CglContainer myParent)
	{
		Vector			myList;
		Color			c;
		CglLaFInterface	laf;
		
		myList = myParent.getParentList();
		// The name is appended to the list returned by the parent, so resources are looked up
		// under the parent's path plus this name.
		myList.addElement(getName());
		CglConstants.loadStandardResources(this, myList);
		
		// Get colors
		laf = CglConstants.getLaFInterface();
		// A background already set by the standard resources is kept as the editable color;
		// otherwise the look-and-feel editable color is used.
		c = getBackground();
		if (c != null)
		{
			backColor = c;
		}
		else
		{
			backColor = laf.getEditableColor();
			setBackground(backColor);
		}
		c = ResourceFile.getColor(myList, "uneditableColor", null);
		if (c != null)
		{
			uneditableColor = c;
		}
		else
		{
			uneditableColor = laf.getBackground();
		}
		
		quickHelpStr = ResourceFile.getString(myList, "quickHelp",
			CglComponent.defaultQuickHelp);
		// Quick help is registered with the parent only when the string is not null.
		if (quickHelpStr != null)
		{
			myParent.registerQuickHelp(this);
		}
	}
}
