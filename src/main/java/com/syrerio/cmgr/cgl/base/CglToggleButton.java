package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This class is a wrapper for the JToggle button class.  It obtains its
 * label, icon, mnemonic and quick help from the resource file and can
 * optionally act as a drag source for its label.
 */
public class CglToggleButton
	extends JToggleButton
	implements CglComponent, DragGestureListener
{
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////
	protected String	quickHelpStr = null;
	protected static Color	defaultSelectColor = Color.magenta;
	protected Object	data = null;		// User data
	protected Vector	parentList = null;	
	
	
	public CglToggleButton(String name, CglContainer myParent)
	{
		this(name, myParent, null, 0);
	}
	
	public CglToggleButton(String name, CglContainer myParent, int value)
	{
		this(name, myParent, null, value);
	}
	
	public CglToggleButton(String name, CglContainer myParent, Icon icon)
	{
		this(name, myParent, icon, 0);
	}
	
	public CglToggleButton(String name, CglContainer myParent, Icon icon,
		int value)
	{
		super();
		setName(name);
		getResources(myParent, icon);
		// The int value is always stored as the user data, replacing anything earlier; the
		// constructors that take no value store 0.
		setUserData(new Integer(value));
		// A drag recognizer is added only when button drag is enabled when the button is built; it
		// copies the label as a string.
		if (CglConstants.enableButtonDrag)
		{
			CglConstants.dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY, this);
		}
	}
	
	public final String getQuickHelp()
	{
		return quickHelpStr;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Accessor methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This sets the user data associated with this button.
	 * @param data The user data to associate with this button
	 */
	public void setUserData(Object data)
	{
		this.data = data;
	}
	
	/**
	 * This gets the user data associated with this button.
	 * @return The user data associated with this button
	 */
	public Object getUserData()
	{
		return data;
	}

	//////////////////////////////////////////////////////////////////////////		
	// Drag methods
	//////////////////////////////////////////////////////////////////////////
	public void dragGestureRecognized(DragGestureEvent event)
	{
		Icon		icon;
		String		text;
		
		// If the button doesn't have a label, then use the icon
		// description or the name
		text = getText();
		if (text == null)
		{
			icon = getIcon();
			if (icon instanceof ImageIcon)
			{
				text = ((ImageIcon)icon).getDescription();
			}
		}
		if (text == null)
		{
			text = getName();
		}
		
		// Start the drag
		CglConstants.startStringDrag(event, text);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Internal methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This updates the UI of the button.
	 */
	public void updateUI()
	{
		super.updateUI();
		CglConstants.updateIcons(this);
	}
		
	/**
	 * This gets the resources for this button
	 * @param myParent The parent container whose parent list is used for
	 *	default application of resource lines found within the resource file.
	 * @param icon The default icon for the button
	 */
	private void getResources(CglContainer myParent, Icon icon)
	{
		Insets		defIns;
		String		text;
		String		mn;
		
		// The list is kept in a field because the tool bar reads it later to look up labels and
		// icons again.
		parentList = myParent.getParentList();
		parentList.addElement(getName());
		CglConstants.loadStandardResources(this, parentList);
		CglConstants.loadIconResources(this, parentList, icon);
		
		// Set the text
		icon = getIcon();
		text = ResourceFile.getString(parentList, "labelString", null);
		if ((text == null) && (icon == null))
		{
			text = getName();
		}
		if (text != null)
		{
			setText(text);
			mn = ResourceFile.getString(parentList, "mnemonic", null);
			if (mn != null)
			{
				// Only the first character of the mnemonic resource is used; an empty string would
				// throw here.
				setMnemonic(mn.charAt(0));
			}
		}
		defIns = CglConstants.defLabelInsets;
		setMargin(defIns);
		quickHelpStr = ResourceFile.getString(parentList, "quickHelp",
			CglComponent.defaultQuickHelp);
		if (quickHelpStr != null)
		{
			myParent.registerQuickHelp(this);
		}
	}	
}
