package com.syrerio.cmgr.cgl.base;

import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * Radio menu item that takes its label, icon and mnemonic from resources and reports item changes
 * to the autotest listener.
 */
public class CglRadioButtonMenuItem extends JRadioButtonMenuItem
        implements
            CglComponent
{
	protected String quickHelpStr = null;

	protected Object data = null;

	public CglRadioButtonMenuItem(String name, CglContainer myParent)
	{
		super();

		setName(name);
		getResources(myParent, null);

		// Add autotest listener to catch state changes for 
		// check boxes and radio buttons
		if (CglConstants.isAutoTesting)
		{
			super.addItemListener(CglConstants.autoListen);
		}
	}

	public CglRadioButtonMenuItem(String name, CglContainer myParent,
	        Icon icon)
	{
		super();

		setName(name);
		getResources(myParent, icon);

		// Add autotest listener to catch state changes for 
		// check boxes and radio buttons
		if (CglConstants.isAutoTesting)
		{
			super.addItemListener(CglConstants.autoListen);
		}
	}

	public CglRadioButtonMenuItem(String name, CglContainer myParent,
	        boolean b)
	{
		super();

		setName(name);
		getResources(myParent, null);
		// Selection is set after the resources load, so the constructor argument wins over any
		// resource value.
		setSelected(b);

		// Add autotest listener to catch state changes for 
		// check boxes and radio buttons
		if (CglConstants.isAutoTesting)
		{
			super.addItemListener(CglConstants.autoListen);
		}
	}

	public CglRadioButtonMenuItem(String name, CglContainer myParent,
            Icon icon, boolean b)
	{
		super();

		setName(name);
		getResources(myParent, icon);
		setSelected(b);

		// Add autotest listener to catch state changes for 
		// check boxes and radio buttons
		if (CglConstants.isAutoTesting)
		{
			super.addItemListener(CglConstants.autoListen);
		}
	}

//... CglComponent methods ...//

	public final String getQuickHelp()
	{
		return quickHelpStr;
	}

	public Object getUserData()
	{
		return data;
	}

	public void setUserData(Object data)
	{
		this.data = data;
	}

//... JRadioButtonMenuItem methods ...//

	/**
	 * @see JRadioButtonMenuItem#updateUI
	 */
	public void updateUI()
	{
		super.updateUI();
		CglConstants.updateIcons(this);
	}

	//... Generic JRadioButtonMenuItem overrides ...//
	
	/**
	 * @see JRadioButtonMenuItem#addItemListener
	 */
	public void addItemListener(ItemListener l)
	{
		super.addItemListener(l);

		// For autotesting, remove & reattach the autotest
		// item listener to make sure we have it installed.
		if (CglConstants.isAutoTesting)
		{
			// The autotest listener is removed and added again so it stays registered exactly once
			// and comes after the caller's listener.
			removeItemListener(CglConstants.autoListen);
			super.addItemListener(CglConstants.autoListen);
		}
	}

	//... Resource methods ...//

	protected void getResources(CglContainer myParent, Icon icon)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());
		CglConstants.loadStandardResources(this, myList);

        // Set icon
        CglConstants.loadIconResources(this, myList, icon);
        // The installed icon is read back, because resources may have replaced or supplied it.
        icon = getIcon();
        
		String title = ResourceFile.getString(myList, "labelString", null);
		if (title != null)
		{
			setText(title);
		}
		// With neither a label nor an icon, the item shows its name.
		if (title == null && icon == null)
		{
			setText(getName());
		}
		String mn = ResourceFile.getString(myList, "mnemonic", null);
		if (mn != null)
		{
			// An empty mnemonic string would throw here.
			setMnemonic(mn.charAt(0));
		}

	}
}
