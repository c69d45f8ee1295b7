package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 *  A JCheckBoxMenuItem that loads its label, icon and mnemonic from CGL resources.
 */
public class CglCheckboxMenuItem extends JCheckBoxMenuItem implements CglComponent
{
    protected String quickHelpStr = null;
    protected Object data = null;

    /**
     *  Constructor
     */
    public CglCheckboxMenuItem(String name, CglContainer myParent)
    {
        // The name is also the initial label; getResources may replace it.
        super(name);
        setName(name);

        getResources(myParent, null);
    }

    /**
     *  Constructor
     */
    public CglCheckboxMenuItem(String name, CglContainer myParent, Icon icon)
    {
        super(name);
        setName(name);

        getResources(myParent, icon);
    }

    /**
     *  Constructor
     */
    public CglCheckboxMenuItem(String name, CglContainer myParent, boolean state)
    {
        super(name, state);
        setName(name);

        getResources(myParent, null);
    }

    /**
     *  Constructor
     */
    public CglCheckboxMenuItem(String name, CglContainer myParent, Icon icon, boolean state)
    {
        super(name, state);
        setName(name);

        getResources(myParent, icon);
    }

    /************************************************************************************
     *
     *                                 Extended Methods
     *
     ************************************************************************************/

    /**
     *  Gets the quickHelp attached to this component
     *
     *@return    The quickHelp String
     */
    public final String getQuickHelp()
    {
        return quickHelpStr;
    }

    /**
     *  Returns the user data attached to this menu item.
     *  @return  The attached object
     */
    public Object getUserData()
    {
        return data;
    }

    /**
     *  Attaches user data to this menu item.
     *  @param data  The object to attach
     */
    public void setUserData(Object data)
    {
        this.data = data;
    }

    /**
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI()
    {
        super.updateUI();
        CglConstants.updateIcons(this);
    }

    /************************************************************************************
     *
     *                                    Get Resources
     *
     ************************************************************************************/

    /**
     *  Gets the button's resources from the containing container.
     *
     *@param  myParent  The CglContainer which holds this menu item
     *@param  icon      The initial icon for this menu item
     */
    protected void getResources(CglContainer myParent, Icon icon)
    {
        Vector myList = myParent.getParentList();
        // The parent's list is extended in place with this name, so the path is shared with the
        // parent.
        myList.addElement(getName());

        CglConstants.loadStandardResources(this, myList);
        CglConstants.loadIconResources(this, myList, icon);

        icon = getIcon();

        String text = ResourceFile.getString(myList, "labelString", null);
        // With no label resource and no icon, the name becomes the label.
        if ((text == null) && (icon == null))
            text = getName();
        if (text != null)
        {
            setText(text);

            String mn = ResourceFile.getString(myList, "mnemonic", null);
            if (mn != null)
                setMnemonic(mn.charAt(0));
        }
    }

}
