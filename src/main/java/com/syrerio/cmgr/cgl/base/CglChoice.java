package com.syrerio.cmgr.cgl.base;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 *  An extension of the JComboBox class that supports localization of strings.
 *
 *  Only items that are Strings are looked up in the resources; any other item is
 *  shown as it is.
 */
public class CglChoice extends JComboBox implements CglComponent, DragGestureListener {

    protected String quickHelpStr = null;
    protected Vector myList = new Vector();
    /**
     * stringSets and values are kept parallel to the combo box items, one entry per index; every
     * add or remove must update all three.
     */
    protected Vector stringSets = new Vector(15);
    protected Vector values = new Vector(15);
    protected int lastValue = -1;

    protected Object userData = null;

    //This inner class is used to keep track of the untranslated name of a choice and the currently translated name.
    //When a choice is added, it is translated, but the untranslated object is saved as well.
    static class CglChoicePair {
        public Object item;
        public Object value;

        public CglChoicePair(Object item, Object value) {
            this.item = item;
            this.value = value;
        }
    }

    /**
     *  Constructor
     */
    public CglChoice(String name, CglContainer myParent) {
        super();
        // Selection is only by listed items; exists() and the casts below assume the items are the
        // translated Strings.
        this.setEditable(false);

        setName(name);

        getResources(myParent);

        //if choices are draggable, add this choice to the drag source
        if (CglConstants.enableChoiceDrag) {
            CglConstants.dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY,
                this);
        }

        if (CglConstants.isAutoTesting) {
            removeItemListener(CglConstants.autoListen);
            super.addItemListener(CglConstants.autoListen);
        }
    }

    /**
     *  Constructor
     */
    public CglChoice(String name, CglContainer myParent, String[] items, int[] vals) {
        super();
        this.setEditable(false);

        setName(name);

        getResources(myParent);
        addItems(items, vals);
        // vals must hold at least one element; an empty array throws here.
        lastValue = vals[0];

        //if choices are draggable, add this choice to the drag source
        if (CglConstants.enableChoiceDrag) {
            CglConstants.dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY,
                this);
        }

        if (CglConstants.isAutoTesting) {
            removeItemListener(CglConstants.autoListen);
            super.addItemListener(CglConstants.autoListen);
        }
    }

    /**
     *  Constructor
     */
    public CglChoice(String name, CglContainer myParent, Vector items) {
        super();
        this.setEditable(false);

        setName(name);
        getResources(myParent);

        int count = items.size();
        // An empty vector gets one blank item so lastValue = vals[0] has an element.
        if (count == 0) {
            items = new Vector();
            items.addElement(" ");
            count = 1;
        }

        String[] strs = new String[count];
        int[] vals = new int[count];

        for (int i = 0; i < count; i++) {
            // Every element must be a String, or the cast throws.
            strs[i] = (String) items.elementAt(i);
            // Values are the positions, so with three items the values are 0, 1 and 2.
            vals[i] = i;
        }

        addItems(strs, vals);
        lastValue = vals[0];

        //if choices are draggable, add this choice to the drag source
        if (CglConstants.enableChoiceDrag) {
            CglConstants.dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY,
                this);
        }

        if (CglConstants.isAutoTesting) {
            removeItemListener(CglConstants.autoListen);
            super.addItemListener(CglConstants.autoListen);
        }
    }

    /************************************************************************************
     *
     *                             Quick Help Related Methods
     *
     ************************************************************************************/

    /**
     *  Gets the quickHelp attached to this component
     *
     *@return    The quickHelp String
     */
    public final String getQuickHelp() {
        return quickHelpStr;
    }

    /**
     *  Gets the user data cooresponding to this object
     *
     *@return    The constant value
     */
    public final Object getUserData() {
        return userData;
    }

    /**
     *  Attaches a generic object, such as a constant, to this object
     *
     *@param  data  The possibly state-giving data for this object
     */
    public void setUserData(Object data) {
        this.userData = data;
    }
    
    
    // This method is required to drag drop the selected item
    public void dragGestureRecognized(DragGestureEvent event) {

        Object obj = getSelectedItem();
        String text = null;

        if (obj instanceof ImageIcon) {
            text = ((ImageIcon)obj).getDescription();
        } else {
            // A null selection, as in an empty box, throws here.
            text = obj.toString();
        }
        if (text == null) {
            text = getName();
        }

        CglConstants.startStringDrag(event, text);
    }

    /************************************************************************************
     *
     *                                Modifying Methods
     *
     ************************************************************************************/

    /**
     *  Removes all of the Choice Items from this Combo Box.
     */
    public void removeAllItems() {
        stringSets.removeAllElements();
        values.removeAllElements();

        // The parallel vectors are cleared first, so listeners fired by the removal see empty
        // lists.
        super.removeAllItems();
    }

    /**
     *  Adds the listener, then re-registers the auto test listener.
     *
     *@param  l  The listener to add
     */
    public void addItemListener(ItemListener l) {

        super.addItemListener(l);

        if (CglConstants.isAutoTesting) {
            removeItemListener(CglConstants.autoListen);
            super.addItemListener(CglConstants.autoListen);
        }
    }


    /************************************************************************************
     *
     *                                  Access Methods
     *
     ************************************************************************************/

    /**
     *  Compares the value of the current selection with the value last recorded.
     *
     *@return    The changed value
     */
    public boolean isChanged() {
        // With nothing selected getValue throws, because index -1 is out of range.
        return lastValue != getValue();
    }

    /**
     *  Gets the value of the current selection.
     *
     *@return    The value value
     */
    public int getValue() {
        int index = getSelectedIndex();
        // getSelectedIndex is -1 when nothing is selected, which makes elementAt throw.
        Integer myVal = (Integer) values.elementAt(index);
        return myVal.intValue();
    }

    /**
     *  Gets the value of the specified choice
     *
     *@param  index  The index whose value is needed
     *@return        The value value
     */
    public int getValue(int index) {
        Integer myVal = (Integer) values.elementAt(index);
        return myVal.intValue();
    }

    /**
     *  Sets the selection based on value
     *
     *@param  value  The new value value
     *@return        true if value found
     */
    public boolean setValue(int value) {
        boolean foundValue = false;
        Integer intVal = new Integer(value);

        for (int i = 0; i < values.size(); i++) {
            if (intVal.equals(values.elementAt(i))) {
                setSelectedIndex(i);
                // Recording lastValue here makes isChanged() false right after a programmatic set.
                lastValue = getValue();
                foundValue = true;
                break;
            }
        }

        return foundValue;
    }

    /**
     *  Gets the untranslated item of the current selection
     *
     *@return    The untranslated selected item
     */
    public Object getSelectedBaseItem() {
        int index = getSelectedIndex();
        CglChoicePair tempInfo = (CglChoicePair) stringSets.elementAt(index);

        return tempInfo.item;
    }
    
    /**
     *  Selects the item whose untranslated item equals the given one
     *
     *@param  name  The new selectedItem value
     */
    public void setSelectedBaseItem(Object name) {

        for (int i = 0; i < stringSets.size(); i++) {
            CglChoicePair tempInfo = (CglChoicePair) stringSets.elementAt(i);
            
           if (tempInfo.item.equals(name)) {
                // Unlike setValue, this does not update lastValue, so isChanged() can still report
                // true.
                setSelectedIndex(i);
                return;
            }
        }        
    }

    /**
     *  Adds an item;
     *
     *@param  item
     */
    public void addItem(Object item) {
        addItem(item, 0);
    }

    /**
     *  Adds an item
     *
     *@param  item
     */

    public void addItem(Object item, int value) {

        Object itemString = null;
        
        if (item == null) {
            throw new IllegalArgumentException("CglChoice addItem:  cannot supply a null item.");
        }

        // if this is the first item in the combo box, use its value as the last value.
        if (values.size() == 0) {
            // The first item added sets the baseline that isChanged() compares against.
            lastValue = value;
        }

        if (item instanceof String) {
            // The item is pushed onto the resource path for the lookup and popped at once, leaving
            // myList as the component's own path; the item itself is the default.
            myList.addElement(item);
            itemString = ResourceFile.getString(myList, "labelString", item.toString());
            myList.removeElementAt(myList.size() - 1);
        }
        else {
            itemString = item;
        }

        CglChoicePair tempInfo = new CglChoicePair(item, itemString);
        stringSets.addElement(tempInfo);

        // The value is added before the translated item, so a listener fired by the add sees
        // its value.
        values.addElement(new Integer(value));
        super.addItem(itemString);
    }


    /**
     *  Adds an array of items
     *
     *@param  items
     *@param  values
     */
    public void addItems(String[] items, int[] values) {

        if (values.length != items.length) {
            throw new IllegalArgumentException(
                "CglChoice addItems: input arrays are not the same length");
        }

        for (int i = 0; i < items.length; i++) {
            addItem(items[i], values[i]);
        }
        return;
    }



    /**
     * Looks up str in the choice list, if str is not found, returns false
     * and if it is found returns true
     */
    public boolean exists(String str) {
        String chstr;
        for (int i = 0; i < getItemCount(); i++) {
            // Assumes every item is a String; a non-String item added through addItem throws here.
            chstr = (String) getItemAt(i);
            if (chstr.equals(str)) {
                return true;
            }
        }
        return false;
    }


    /************************************************************************************
     *
     *                             Impliment CGL Methods
     *
     ************************************************************************************/

    private boolean inSetSelItem = false;

    /**
     *  Sets the selection of Choices
     *
     *@param  anObject
     */
    public void setSelectedItem(Object anObject) {

        // setSelectedIndex calls back into setSelectedItem; the flag sends that nested call
        // straight to the superclass to avoid recursion.
        if (inSetSelItem) {
            super.setSelectedItem(anObject);
            return;
        }

        if (anObject == null) {
            super.setSelectedItem(anObject);
            return;
        }

        inSetSelItem = true;

        for (int i = 0; i < stringSets.size(); i++) {
            CglChoicePair tempInfo = (CglChoicePair) stringSets.elementAt(i);

            // An untranslated item selects by index and updates lastValue; a match on the
            // translated item does not update lastValue.
            if (anObject.equals(tempInfo.item)) {
                setSelectedIndex(i);
                lastValue = getValue();
                break;
            }
            else {
                if (anObject.equals(tempInfo.value)) {
                    super.setSelectedItem(anObject);
                    break;
                }
            }
        }

        // A null argument is passed straight to the superclass above, so it never reaches equals.
        inSetSelItem = false;
    }
    
    /************************************************************************************
     *
     *                             Resource Loading Methods
     *
     ************************************************************************************/

    private void getResources(CglContainer myParent) {
        // myList becomes the parent's shared list plus this name; addItem depends on it as its
        // lookup prefix.
        myList = myParent.getParentList();
        myList.addElement(getName());
        CglConstants.loadStandardResources(this, myList);

        quickHelpStr = ResourceFile.getString(myList, "quickHelp", CglComponent.defaultQuickHelp);
        if (quickHelpStr != null) {
            myParent.registerQuickHelp(this);
        }
    }
}
