package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class CglTabbedPane
				  extends JTabbedPane
				  implements CglComponent, CglContainer
{
	/**
	 * getResources does not change this, so getQuickHelp returns the default unless a caller
	 * assigns it.
	 */
	protected String quickHelpStr = CglComponent.defaultQuickHelp;

	protected Vector ancestors = new Vector(5, 5);

	protected CglContainer myParent = null;

	/** Storage compartment for data to be used with this component. */
	protected Object userData = null;


	public CglTabbedPane(String name, CglContainer myParent)
	{
		setName(name);
		this.myParent = myParent;
		getResources();

		// Attached through super so the override below does not remove and re-add it during
		// construction.
		if (CglConstants.isAutoTesting)
		{
			removeChangeListener(CglConstants.autoListen);
			super.addChangeListener(CglConstants.autoListen);
		}
	}


	public CglTabbedPane(String name, CglContainer myParent, int tabPlacement)
	{
		super(tabPlacement);
		setName(name);
		this.myParent = myParent;
		getResources();

		if (CglConstants.isAutoTesting)
		{
			removeChangeListener(CglConstants.autoListen);
			super.addChangeListener(CglConstants.autoListen);
		}
	}


	public Object getUserData()
	{
		return userData;
	}


	public void setUserData(Object userData)
	{
		this.userData = userData;
	}


	public final String getQuickHelp()
	{
		return quickHelpStr;
	}


	public Vector getParentList()
	{
		Vector returnVector = (Vector) ancestors.clone();

		return returnVector;
	}


	public void registerQuickHelp(Component comp)
	{
		myParent.registerQuickHelp(comp);
	}


	/** Default UI support routine. */
	public Component addToParent(Component comp)
	{
		return add(comp);
	}


	/**
	 * "base" supported Swing routine.
	 * Overridden to reload tab icons and their disabled versions.
	 * @see <b>ImageFile.readIcon()</b>
	 */
	public void updateUI()
	{
		// The superclass runs first to reinstall the UI delegate. Then each CglImageIcon tab icon
		// is reread and its disabled icon rebuilt from the new image; other icons are left as they
		// are.
		super.updateUI();

		int count = getTabCount();

		for (int i = 0;i < count;i++)
		{
			Icon icon = getIconAt(i);
			if ((icon != null) && (icon instanceof CglImageIcon))
			{
				CglImageIcon newIcon = (CglImageIcon) ImageFile.readIcon(icon);

				ImageIcon disIcon = new ImageIcon(newIcon.getDisabledImage());
				setIconAt(i, newIcon);
				setDisabledIconAt(i, disIcon);
			}
		}
	}


	/** "base" supported Swing routine. */
	public Component findComponentAt(int x, int y)
	{
		// Points outside the pane give null. Inside it, visible Container children are searched in
		// index order with coordinates translated into each child's space. The first visible hit
		// wins, and the pane itself is returned when none is found. Non-container children are
		// skipped.
		if (!contains(x, y))
			return null;

		int count = getComponentCount();

		for (int i = 0; i < count;i++)
		{
			Component comp = getComponent(i);

			if ((comp != null) && (comp instanceof Container) && (comp.isVisible()))
			{
				comp = ((Container) comp).findComponentAt(x - comp.getX(), y - comp.getY());

				if ((comp != null) && (comp.isVisible()))
					return comp;
			}
		}

		return this;
	}


	/**
	 * "base" supported Swing routine.  Overridden to keep the automated
	 * testing listener notified last.
	 */
	public void addChangeListener(javax.swing.event.ChangeListener l)
	{
		super.addChangeListener(l);

		/*
		* re-add the automated listener so that it always gets notified last
		*/
		if (CglConstants.isAutoTesting)
		{
			// Removing and re-adding keeps the automated listener the most recently added one.
			removeChangeListener(CglConstants.autoListen);
			super.addChangeListener(CglConstants.autoListen);
		}
	}


	/**
		Add a component to this tab
		@param title the title to be displayed in this tab.  = null or equal to the component's name then get title from the resource file, otherwise use the given title
		@param icon the icon to be displayed in this tab, = null then get the icon resource file
		@param component The component to be displayed when this tab is clicked.
		@param tip The tool tip to be displayed for this tab
		@param index The position to insert this new tab.
	 */
	public void insertTab(String title, Icon icon, Component component, String tip, int index)
	{
		// A null component is ignored and no tab is inserted.
		if (component != null)
		{
			// A copy is taken so this tab's resource lookups do not add to the pane's own path.
			Vector v = (Vector) ancestors.clone();
			v.addElement(component.getName());
			String name = component.getName();
			if (title == null)
				title = ResourceFile.getString(v, "tabTitle", null);
			else if (title != null && title.equals(name))
				title = ResourceFile.getString(v, "tabTitle", null);

			if (icon == null)
			{
				// An icon is loaded only when tabIconName is set. Without tabIconSize the standard
				// size is used, shifted by tabIconSizeOffset (default 0).
				String iconName = ResourceFile.getString(v, "tabIconName", null);
				String iconSize = ResourceFile.getString(v, "tabIconSize", null);
				int iconOffset = ResourceFile.getInt(v, "tabIconSizeOffset", 0);
				if (iconName != null)
				{
					String iconDir = ResourceFile.getString(v, "tabIconDir", null);
					//use default size
					if (iconSize == null)
					{
						icon = ImageFile.readStandardIcon(iconDir, iconOffset, iconName);
					}
					else
					{
						icon = ImageFile.readIcon(iconDir, iconSize, iconName);
					}
				}
			}

			// The component name is used only when neither a title nor an icon was found, so the
			// tab still shows a label.
			if ((title == null) && (icon == null))
			{
				title = name;
			}

			if (tip == null)
			{
				tip = ResourceFile.getString(v, "tabToolTip", null);
			}

			super.insertTab(title, icon, component, tip, index);

			if ((icon != null) && (icon instanceof CglImageIcon))
			{
				// The index is looked up again rather than reusing the requested position; when
				// the component is not found, no disabled icon is set.
				index = indexOfComponent(component);
				if (index != -1)
				{
					ImageIcon disIcon = new ImageIcon(((CglImageIcon) icon).getDisabledImage());
					setDisabledIconAt(index, disIcon);
				}
			}
		} // if component is not null
	}


	protected void getResources()
	{
		// myParent must already be assigned, as both constructors do, before this reads it.
		ancestors = myParent.getParentList();
		ancestors.addElement(getName());

		CglConstants.loadStandardResources(this, ancestors);
	}

}
