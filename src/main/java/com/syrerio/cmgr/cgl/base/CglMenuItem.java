package com.syrerio.cmgr.cgl.base;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
	An extension to Swing's JMenuItem class to provide support for
	the ResourceFile and UserDefaults and quick help classes.
	This class allows the properties of the menu item to be set
	via resource file entries, thus no code modifications are required
	to change a label, the font, the color, etc.  The resource file
	stores properties in a hierarchical format, allowing a component
	to customize itself using the locations of all of its parents.

	Note that for the most part the methods are the same as the
	JMenuItem methods, and they should be used as they are
	documented in the Java documentation.

	@see ResourceFile
	@see UserDefaults
	@see CglComponent
*/
public class CglMenuItem extends JMenuItem implements CglComponent
{
	protected String quickHelpStr = null;
	protected int mnemonic = -1;
	protected Object data = null;
/**
	<p>This constructor creates a <code>CglMenuItem</code> with the specified
	text string.
	@param name the component name string, used for accessing resource
		 file values for this component
	@param myParent The CglContainer that identifies the parent window.  In
		 most cases this will be a <code>CglFrame</code>, 
		 <code>CglDialog</code>, or <code>CglOptionPaneCustom</code>.
*/
	public CglMenuItem( String name, CglContainer myParent )
	{
		// The label passed to the superclass is only a starting value; getResources may replace it
		// with the resource "labelString".
		super(name);
		setName( name );
		// Must follow setName, because the resource lookup path ends with getName().
		getResources(myParent, null);
		if( CglConstants.isAutoTesting )
		{
			// Added after resource loading so the test listener is registered once, at
			// construction; addActionListener keeps it last afterwards.
			super.addActionListener(CglConstants.autoListen);
		}
	}
/**
	<p>This constructor creates a <code>CglMenuItem</code> with the specified
	text string and mnemonic.
	@param name the component name string, used for accessing resource
		 file values for this component
	@param myParent The CglContainer that identifies the parent window.  In
		 most cases this will be a <code>CglFrame</code>, 
		 <code>CglDialog</code>, or <code>CglOptionPaneCustom</code>.
	@param mnemonic Either a Java <code>KeyEvent</code> or its corresponding
		integer value.
*/
	public CglMenuItem( String name, CglContainer myParent, int mnemonic )
	{
		super(name,mnemonic);
		// Recorded before getResources so that an explicit mnemonic suppresses the resource-file
		// "mnemonic" entry.
		this.mnemonic = mnemonic;
		setName( name );
		getResources(myParent, null);
		if( CglConstants.isAutoTesting )
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}
/**
	<p>This constructor creates a <code>CglMenuItem</code> with the specified
	image icon.
	@param name the component name string, used for accessing resource
		 file values for this component
	@param myParent The CglContainer that identifies the parent window.  In
		 most cases this will be a <code>CglFrame</code>, 
		 <code>CglDialog</code>, or <code>CglOptionPaneCustom</code>.
	@param icon The image icon.
*/
	public CglMenuItem( String name, CglContainer myParent, Icon icon )
	{
		super();
		setName(name);
		// The icon goes through loadIconResources rather than the superclass constructor, so
		// resource entries can combine with or override it.
		getResources(myParent, icon);
		if( CglConstants.isAutoTesting )
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}
/**
	A method that returns a quick help string entry associated with this
	component.  If an entry cannot be found, returns null.

	@return the quick help string
*/
	public final String getQuickHelp()
	{
		return quickHelpStr;
	}
/**
	Returns the associated user data object.
	@return A object associated with this component.
*/
	public Object getUserData()
	{
		return data;
	}
/**
	Sets the a user data object associated with this component.

	@param data An object to be associated with this component.
*/
	public void setUserData( Object data )
	{
		this.data = data;
	}
/**
	<p>Updates the component for the current look and feel and then
	updates its icons.
*/
	public void updateUI()
	{
		// The superclass call resets the look and feel first; updateIcons then re-applies icons
		// that the reset may have replaced.
		super.updateUI();
		CglConstants.updateIcons(this);
	}
/**
	Override the addActionListener in order to keep the test listener
	last in the case of auto-testing.
*/
	public void addActionListener(ActionListener l)
	{
		super.addActionListener(l);
		if( CglConstants.isAutoTesting )
		{
			// Removing and re-adding moves the test listener behind the new one, so it always runs
			// last; without it, tests would observe the action before the application's own
			// listeners.
			this.removeActionListener(CglConstants.autoListen);
			super.addActionListener(CglConstants.autoListen);
		}
	}
/**
	This routine extracts resource file values using the ResourceFile class. 
	@param myParent The CglContainer that identifies the parent window.  In
		most cases this will be a <code>CglFrame</code>, 
		<code>CglDialog</code>, or <code>CglOptionPaneCustom</code>.
	@param icon The image icon.
*/
	protected void getResources(CglContainer myParent, Icon icon)
	{
		// Appending this item's name builds the resource path parent-first; for example, a list
		// like [frame, menu] becomes [frame, menu, name].
		Vector myList = myParent.getParentList();
		myList.addElement( getName() );
		CglConstants.loadStandardResources(this, myList);
		CglConstants.loadIconResources(this, myList, icon);

		// Re-read because loadIconResources may have set an icon even when none was passed in.
		icon = getIcon();
		String title = ResourceFile.getString(myList,"labelString",null);
		if( title != null ) { setText(title); }

		// Falling back to the component name only when there is neither a label nor an icon keeps
		// icon-only items free of text.
		if( title == null && icon == null )
		{
			setText( getName() );
		}

		if( mnemonic == -1 )
		{
			String mn = ResourceFile.getString(myList, "mnemonic", null);
			// Only the first character of the resource value is used; an empty string here would
			// throw.
			if( mn != null ) { setMnemonic(mn.charAt(0)); }
		}

		String ks = ResourceFile.getString(myList, "accelerator", null);
		// KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves the item
		// without an accelerator.
		if( ks != null ) { setAccelerator(KeyStroke.getKeyStroke(ks)); }
	}
}
