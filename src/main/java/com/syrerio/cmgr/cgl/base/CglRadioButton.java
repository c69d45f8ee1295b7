/*
 * Builds a radio button whose label, icon, mnemonic, margin and quick help come from the resources
 * under its parent's list plus its own name. Its user data holds an Integer value. A button whose
 * parent is a CglCheckboxGroup adds itself to that group. When button drag is enabled, dragging
 * the button starts a string drag. makeCglGroup builds a whole group from parallel arrays of names
 * and values.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class CglRadioButton extends
        JRadioButton
        implements
            CglComponent,
            DragGestureListener
{
	protected String quickHelpStr = null;

	protected static Color defaultSelectColor = Color.magenta;

	protected Object data = null;

	public CglRadioButton(String name, CglContainer myParent)
	{
		// The shorter constructors pass a null icon and a value of 0 when none is given.
		this(name, myParent, (Icon)null, 0);
	}
	
	public CglRadioButton(
			String name,
			CglContainer myParent,
			int value)
	{
		this(name, myParent, (Icon)null, value);
	}

	public CglRadioButton(String name, CglContainer myParent, Icon icon)
	{
		this(name, myParent, icon, 0);
	}

	public CglRadioButton(
			String name,
			CglContainer myParent,
			Icon icon,
			int value)
	{
		setName(name);
		getResources(myParent, icon);
		// The int value is boxed as user data, so a later setUserData call replaces it.
		setUserData(new Integer(value));
		if (myParent instanceof CglCheckboxGroup)
		{
			((CglCheckboxGroup) myParent).addToParent(this);
		}

		// Init drag sources 
		if (CglConstants.enableButtonDrag)
		{
			// The button is both the drag source component and its own gesture listener, and drags
			// are copy only.
			CglConstants.dragSource.
			        createDefaultDragGestureRecognizer(
			                this, DnDConstants.ACTION_COPY, this);
		}
		// Init autotest listeners
		if (CglConstants.isAutoTesting)
		{
			super.addActionListener(CglConstants.autoListen);
		}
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

	public void dragGestureRecognized(DragGestureEvent event)
	{
		// The dragged string is the button text, or else an ImageIcon's description, or else the
		// button's name.
		String text = getText();
		if (text == null)
		{
			Icon icon = getIcon();
			if (icon instanceof ImageIcon)
			{
				text = ((ImageIcon) icon).getDescription();
			}
		}
		if (text == null)
		{
			text = getName();
		}
		CglConstants.startStringDrag(event, text);
	}

	//... JRadioButton methods ...//

	/**
	 * @see JRadioButton#updateUI
	 */
	public void updateUI()
	{
		super.updateUI();
		CglConstants.updateIcons(this);
	}

	//... Generic JButton overrides ...//
	
	public void addActionListener(ActionListener l)
	{
		super.addActionListener(l);

		// For autotesting, remove & reattach the autotest
		// action listener to make sure we have it installed.
		if (CglConstants.isAutoTesting)
		{
			// Removing and re-adding the autotest listener keeps one copy of it, placed after the
			// listener just added.
			removeActionListener(CglConstants.autoListen);
			super.addActionListener(CglConstants.autoListen);
		}
	}

	//... API methods ...//

	/**
	 * Create a group of RadioButton widgets
	 */
	public static CglCheckboxGroup makeCglGroup(
		String groupName,
		CglContainer groupParent,
		String names[],
		int values[],
		boolean radio_behavior)
	{
		// Missing arrays or arrays of different lengths give null, and no group is created.
		if (names == null)
			return null;
		if (values == null)
			return null;
		if (names.length != values.length)
			return null;

		CglCheckboxGroup group = new CglCheckboxGroup(groupName, groupParent, radio_behavior);

		for (int i = 0; i < names.length; i++)
		{
			// The buttons are not kept here; each one adds itself to the group in its constructor.
			// For example, names {"a","b"} with values {1,2} give two buttons whose user data is 1
			// and 2.
			new CglRadioButton(names[i], group, values[i]);
		}
		return group;
	}

	//... Private methods ...//

	/**
	 * Set widget resources from the resource hierarchy
	 */
	private void getResources(CglContainer myParent, Icon icon)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());
		CglConstants.loadStandardResources(this, myList);

		// Set icon
		CglConstants.loadIconResources(this, myList, icon);
		// The icon is read back after loading, so an icon that came from resources also counts as
		// present.
		icon = getIcon();

		String text = ResourceFile.getString(myList, "labelString", null);
		// The name becomes the text only when there is neither a label nor an icon; an icon-only
		// button gets no text and no mnemonic.
		if (text == null && icon == null)
		{
			text = getName();
		}
		if (text != null)
		{
			setText(text);

			String mn = ResourceFile.getString(myList, "mnemonic", null);
			if (mn != null)
			{
				// Only the first character of the mnemonic resource is used.
				setMnemonic(mn.charAt(0));
			}
		}

		Insets defIns = CglConstants.defLabelInsets;
		// Buttons inside a group get a 1-pixel margin instead of the default label insets.
		if (myParent instanceof CglCheckboxGroup)
		{
			defIns = new Insets(1, 1, 1, 1);
		}
		setMargin(defIns);

		quickHelpStr = ResourceFile.getString(myList, "quickHelp",
		        CglComponent.defaultQuickHelp);
		if (quickHelpStr != null)
		{
			myParent.registerQuickHelp(this);
		}
	}
}
