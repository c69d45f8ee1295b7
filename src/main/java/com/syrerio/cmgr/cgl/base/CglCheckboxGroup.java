package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

/**
 *  The CglCheckboxGroup object ensures that all of the CglChecbox objects
 *  display in the desired orientation, and adds the checkboxes or radio
 *  buttons to a Swing button group.  It currently can only align checkbox objects
 *  vertically or horizontally.
 */
public class CglCheckboxGroup extends CglPanel implements CglComponent, CglContainer {

    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;

    protected boolean radioBehavior = false;
    protected ButtonGroup buttonGroup = null;

    protected int orientation = HORIZONTAL;

    /**
     *  Constructor.  Defaults to checkbox behavior
     */
    public CglCheckboxGroup(String name, CglContainer parent) {
        this(name, parent, false);
    }

    /**
     *  Constructor
     */
    public CglCheckboxGroup(String name, CglContainer parent, boolean radioBehavior) {
        super(name, parent);

        setName(name);

        getResources();

        // getResources runs first so a resource-loaded orientation decides the layout.
        if (orientation == HORIZONTAL) {
            setLayout(new CglRowLayout());
        }
        else {
            setLayout(new CglColumnLayout());
        }

        setBorder(new EtchedBorder());

        if (radioBehavior) {
            // Only radio groups get a ButtonGroup; without one getValue returns null and setValue
            // does nothing.
            buttonGroup = new ButtonGroup();
        }
    }

    /**
     *  Overrides the addToParent function to allow the addition of the Checkbox or
     *  RadioButton to the Swing ButtonGroup.
     *
     *@param  comp  the component to add
     */
    public Component addToParent(Component comp) {
        if (buttonGroup != null) {
            if (comp instanceof AbstractButton) {
                buttonGroup.add((AbstractButton) comp);
            }
        }

        // The button is added to the ButtonGroup before the component is placed in the panel.
        return super.addToParent(comp);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;

        // Any value other than HORIZONTAL gives a column layout.
        if (orientation == HORIZONTAL) {
            setLayout(new CglRowLayout());
        }
        else {
            setLayout(new CglColumnLayout());
        }
    }

    /**
     *  Gets the value selected of the CglCheckboxGroup object
     *
     *@return    The value value
     */
    public Object getValue() {

        if (buttonGroup == null) {
            return null;
        }

        Enumeration elements = buttonGroup.getElements();

        while (elements.hasMoreElements()) {
            AbstractButton ab = (AbstractButton) elements.nextElement();

            if (ab.isSelected()) {
                // Every member must implement CglComponent, or this cast fails.
                CglComponent comp = (CglComponent) ab;
                Object val = comp.getUserData();
                return val;
            }
        }

        return null;
    }

    /**
     *  Lets the programmer select a button in the checkbox group
     *
     *@param  obj  The new value value
     */
    public void setValue(Integer obj) {

        if (buttonGroup == null) {
            return;
        }

        // Every member's user data must be an Integer; a null or other type throws below.
        int value = obj.intValue();
        Enumeration elements = buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton ab = (AbstractButton) elements.nextElement();

            Integer abInteger = (Integer) ((CglComponent) ab).getUserData();
            int abValue = abInteger.intValue();

            if (value == abValue) {
                // Every button whose value matches is selected; in a ButtonGroup the last match
                // wins.
                ab.setSelected(true);
            }
        }

        return;
    }

    /**
     *  Overloads setValue() in order to impliment the case where an Object is passed in
     *
     *@param  obj  The new value value
     */
    public void setValue(Object obj) {

        if (buttonGroup == null) {
            return;
        }

        Enumeration elements = buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton ab = (AbstractButton) elements.nextElement();

            // Compares identity, not equals, so an equal but distinct Integer selects nothing.
            if (obj == ((CglComponent) ab).getUserData()) {
                ab.setSelected(true);
            }
        }

        return;

    }


    /***********************************************************************************
     *
     *                           Overloaded Cgl Functions
     *
     ************************************************************************************/

    protected int preferredHeight() {
        // The height is what the current row or column layout prefers, including insets.
        return getLayout().preferredLayoutSize(this).height;
    }
}
