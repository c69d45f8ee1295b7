package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 *  An extension of the JCheckbox class that supports CGL.
 */
public class CglCheckbox extends JCheckBox implements CglComponent, DragGestureListener {

    protected String quickHelpStr = null;
    protected static Color defaultSelectColor = Color.magenta;
    protected Object data = null;

    // Raised while setSelected(boolean, boolean) changes the selection
    protected boolean ignoreAutoTest = false;

    /**
     *  Constructor
     */
    public CglCheckbox(String name, CglContainer myParent) {
        this(name, myParent, null, 0);
    }

    /**
     *  Constructor
     */
    public CglCheckbox(String name, CglContainer myParent, int value) {
        this(name, myParent, null, value);
    }

    /**
     *  Constructor
     */
    public CglCheckbox(String name, CglContainer myParent, Icon icon) {
        this(name, myParent, icon, 0);
    }

    /**
     *  Constructor
     */
    public CglCheckbox(String name, CglContainer myParent, Icon icon, int value) {
        super();

        setName(name);

        getResources(myParent, icon);
        // The integer value is stored as user data; CglCheckboxGroup reads it back as an Integer
        // when getting or setting its value.
        setUserData(new Integer(value));

        // A group parent also puts the checkbox into its ButtonGroup when radio behavior is on.
        if (myParent instanceof CglCheckboxGroup) {
            ((CglCheckboxGroup) myParent).addToParent(this);
        }

        // if checkboxes are draggable, add this checkbox to the drag source
        if (CglConstants.enableButtonDrag) {
            CglConstants.dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY,
                this);
        }

        // this code makes the components listen for automated tests
        if (CglConstants.isAutoTesting) {
            // Calls the super method directly so the override below does not remove and re-add the
            // test listener needlessly.
            super.addItemListener(CglConstants.autoListen);
        }
    }


    /************************************************************************************
     *
     *                                 Set and Get Methods
     *
     ************************************************************************************/

    public final String getQuickHelp() {
        return quickHelpStr;
    }

    public boolean getValue() {
        return isSelected();
    }

    public void setValue(boolean val) {
        setSelected(val);
    }

    public void setUserData(Object data) {
        this.data = data;
    }

    public Object getUserData() {
        return this.data;
    }

    // This method is required for drag gestures
    public void dragGestureRecognized(DragGestureEvent event) {

        String text = getText();

        if (text == null) {
            Icon icon = getIcon();
            if (icon instanceof ImageIcon) {
                text = ((ImageIcon) icon).getDescription();
            }
        }

        if (text == null) {
            text = getName();
        }

        CglConstants.startStringDrag(event, text);
    }

    /**
     *  Sets the selection with the ignoreAutoTest flag set as given.
     *
     *@param  selected  is the value selected
     *@param  ignoreAutoTest if this change should be ignored in automated testing
     */
    public void setSelected(boolean selected, boolean ignoreAutoTest)  {
        // The flag is set only while the selection changes, so listeners can read
        // getIgnoreAutoTest() during the resulting events.
        this.ignoreAutoTest = ignoreAutoTest;
        super.setSelected(selected);
        this.ignoreAutoTest = false;
    }

    /**
     *  Sets the selection state of this checkbox.
     *
     *@param  selected  is the value checkbox selected
     */
     public void setSelected(boolean selected) {
        // Leaves ignoreAutoTest false, so listeners treat this change as a normal one.
        super.setSelected(selected);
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
     *                                 Auto Testing
     *
     ************************************************************************************/

    // re-registers the auto test listener after adding the given listener
    public void addItemListener(ItemListener l) {
        super.addItemListener(l);

        if (CglConstants.isAutoTesting) {
            // Removing then re-adding keeps the auto test listener registered once and last, after
            // every other item listener.
            this.removeItemListener(CglConstants.autoListen);
            super.addItemListener(CglConstants.autoListen);
        }
    }
    
    /************************************************************************************
     *
     *                                 Create Group
     *
     ************************************************************************************/

    /**
     *  Creates a group holding one checkbox or radio button per name.
     *  Returns null if the names and values are missing or of different lengths.
     *
     *@param  groupParent     the container of the group
     *@param  names           the names of the buttons
     *@param  values          the values of the buttons
     *@param  radio_behavior  true to create radio buttons
     */
    public static CglCheckboxGroup makeCglGroup(
        String groupName,
        CglContainer groupParent,
        String[] names,
        int[] values,
        boolean radio_behavior) {

        // make sure the parameters are valid
        if (names == null) {
            return null;
        }

        if (values == null) {
            return null;
        }

        if (names.length != values.length) {
            return null;
        }
        
        // The buttons join the group through their constructors, which see the group as their
        // parent, so the loop keeps no references.
        CglCheckboxGroup group = new CglCheckboxGroup(groupName, groupParent, radio_behavior);
        
        for(int i=0; i<names.length; i++) {
            if(radio_behavior) {
                new CglRadioButton(names[i], group, values[i]);
            }
            else {
                new CglCheckbox(names[i], group, values[i]);
            }
        }
        
        return group;
    }
    
    /************************************************************************************
     *
     *                            Overloaded Cgl Functions
     *
     ************************************************************************************/

    /**
     *  Returns whether the selection is currently being set with the ignoreAutoTest flag
     */
    public boolean getIgnoreAutoTest()  {
        return this.ignoreAutoTest;
    }    
    
    /************************************************************************************
     *
     *                             Get Checkbox Resources
     *
     ************************************************************************************/

    private void getResources(CglContainer myParent, Icon icon) {
        
        Vector myList = myParent.getParentList();
        myList.addElement(getName());

        CglConstants.loadStandardResources(this, myList);
        CglConstants.loadIconResources(this, myList, icon);

        icon = getIcon();

        String text = ResourceFile.getString(myList, "labelString", null);
        if ((text == null) && (icon == null)) {
            text = getName();
        }
        if (text != null) {
            setText(text);

            String mn = ResourceFile.getString(myList, "mnemonic", null);
            if (mn != null) {
                setMnemonic(mn.charAt(0));
            }
        }

        Insets defIns = CglConstants.defLabelInsets;
        if (myParent instanceof CglCheckboxGroup) {
            // Buttons inside a group use a tight one-pixel margin instead of the label default.
            defIns = new Insets(1, 1, 1, 1);
        }

        // Unlike CglButton, no insets resource is read here; the margin is always a default.
        setMargin(defIns);

        quickHelpStr = ResourceFile.getString(myList, "quickHelp", 
            CglComponent.defaultQuickHelp);
        if (quickHelpStr != null) {
            myParent.registerQuickHelp(this);
        }
    }
}
