package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This defines a tool bar container.
 */
public class CglToolBar
	extends JToolBar
	implements CglComponent, CglContainer
{
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////
	private static Insets	defChildInsets = new Insets(1,1,1,1);

	/**
	 * This starts empty and getResources replaces it with the parent's list plus this name.
	 */
	protected Vector		ancestors = new Vector(5,5);
	protected CglContainer	myParent = null;
	protected Object		userData = null;
	protected int			type = SwingConstants.VERTICAL;
	protected boolean		hidden = false;
	protected boolean		alwaysRight = false;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructors and initialization
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This constructor creates a tool bar using the specified constraints.
	 * @param name The name of the tool bar
	 * @param myParent The parent of this tool bar
	 */
	public CglToolBar(String name, CglContainer myParent)
	{
		super();
		setName(name);
		this.myParent = myParent;
		getResources();
	}
	
	/**
	 * This constructor creates a tool bar with the specified
	 * orientation.
	 * @param name The name of the tool bar for resource management
	 * @param myParent The parent of this tool bar
	 * @param orientation The orientation of the tool bar
	 */
	public CglToolBar(String name, CglContainer myParent, int orientation)
	{
		super(orientation);
		setName(name);
		this.myParent = myParent;
		getResources();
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
		// A tool bar has no quick help of its own.
		return null;
	}
	
	/**
	 * This creates a new Vector object for the given list of parents used
	 * by the ResourceFile object.
	 */
	public Vector getParentList()
	{
		Vector		returnVector;
		
		// A clone is returned so a child appending its own name does not change this tool bar's
		// list.
		returnVector = (Vector)ancestors.clone();
		
		return returnVector;
	}


	public void registerQuickHelp(Component comp)
	{
		// Quick help registration is passed up to the parent container.
		myParent.registerQuickHelp(comp);
	}

	/**
	 * This adds a component to the tool bar container.
	 */
	public Component addToParent(Component comp)
	{
		AbstractButton			button;
		
		if (comp instanceof AbstractButton)
		{
			button = (AbstractButton)comp;
			button.setMargin(CglConstants.defToolBarInsets);
			setButtonLabel(button);
		}
		
		// Add the component
		if (getLayout() instanceof CglFormLayout)
		{
			// A form layout needs the component's name as its constraint.
			return add(comp.getName(), comp);
		}
		return add(comp);
	}
	
	/**
	 * This updates the UI for buttons on the tool bar.
	 */
	public void updateUI()
	{
		super.updateUI();
		
		Component[]			kids;
		
		kids = getComponents();
		for (int i = 0; i < kids.length; i++)
		{
			if (kids[i] instanceof AbstractButton)
			{
				setButtonLabel((AbstractButton)kids[i]);
			}
		}
	}
	
	/**
	 * This adds a button for the given action to the tool bar.
	 * @param action The action to add
	 * @return The component created for the action
	 */
	public Component addToParent(CglAction action)
	{
		Component			c;
		
		c = add(action);
		if (c instanceof CglButton)
		{
			setButtonLabel((CglButton)c);
		}
		return c;
	}
	
	/**
	 * This adds a separator to the tool bar; the size is not used.
	 */
	public void addSpacer(int sizeInPixels)
	{
		addSeparator();
	}
	
	/**
	 * This sets the hidden attribute for this tool bar.
	 * @param b The new visibility attribute, true for hidden
	 */
	public void setHidden(boolean b)
	{
		hidden = b;
	}
	
	/**
	 * This checks to see if this tool bar is hidden.
	 * @return boolean true if the tool bar is hidden
	 */
	public boolean isHidden()
	{
		return hidden;
	}	
	
	/**
	 * This enables or disables the tool bar and its buttons, as a locked
	 * window does.
	 * @param b true to enable
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		Component[] kids = getComponents();
		for (int i = 0; i < kids.length; i++)
			kids[i].setEnabled(b);
	}
	
	public boolean isAlwaysRight()
	{
		return alwaysRight;
	}
	
	public void setAlwaysRight(boolean a)
	{
		alwaysRight = a;
	}
	
	/**
	 * This sets the label for the specified button from the
	 * resource file.
	 * @param button The button to set the label for
	 */
	protected void setButtonLabel(AbstractButton button)
	{
		Icon 			icon;
		int				type;
		String		iconName;
		String		iconDir;
		String		text;
		Vector		myList;
		
		// Verify that this is a valid type
		if (!(button instanceof CglButton) && !(button instanceof CglToggleButton))
		{
			return;
		}

		// Get the parent list for resources
		myList = null;
		if (button instanceof CglButton)
		{
			myList = ((CglButton)button).parentList;
		}
		else if (button instanceof CglToggleButton)
		{
			myList = ((CglToggleButton)button).parentList;
		}
		
		// Set the button type etc.
		type = CglConstants.tbButtonType;
		icon = null;
		// The ICON_ONLY bit of the tool bar button type requests an image. A type of exactly
		// ICON_ONLY means an image only, so the text is dropped when an icon is found.
		if ((type & CglConstants.ICON_ONLY) != 0)				// Image bit is set
		{
			// Try to obtain an icon for the button
			icon = button.getIcon();
			if (icon == null)
			{
				// Try to get the icon from the resource file
				iconName = ResourceFile.getString(myList, "iconName", null);
				if (iconName != null)
			 	{
			 		// Get the directory
			 		iconDir = ResourceFile.getString(myList, "iconDir", "common");
			 		icon = ImageFile.readIcon(iconDir, iconName);
				}
			}
		}
		
		// Get the label
		text = ResourceFile.getString(myList, "labelString", null);
		
		// Make sure to show at least one
		if (icon == null)
		{
			// Make sure we have some text to display
			if (text == null)
			{
				// Get something for the text
				text = button.getName();
			}
		}
		else
		{
			// Image only: drop the text
			if (type == CglConstants.ICON_ONLY)
			{
				text = null;
			}
		}

		// Both values are always set, so a null icon or text clears whatever the button had
		// before.
		button.setIcon(icon);
		button.setText(text);
	}
	
	/**
	 * This gets the resources for this tool bar.
	 */
	protected void getResources()
	{
		ancestors = myParent.getParentList();
		ancestors.addElement(getName());
		CglConstants.loadStandardResources(this, ancestors);
	}
}
