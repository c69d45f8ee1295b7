/*
 * Builds a Swing button whose label, icon, mnemonic, margin and quick help come from resources
 * looked up along the parent's list with this button's name appended. The constructor sets the
 * icon and name, loads resources, then optionally registers a copy-drag recognizer and the
 * auto-test listener. A drag exports the button's text, else its image icon description, else its
 * name. Adding an action listener re-registers the auto-test listener afterwards, so the button
 * holds it once, added after the caller's listener.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 *  An extension of the JButton class that supports CGL.
 */
public
class CglButton extends JButton implements CglComponent, DragGestureListener {

    /**
     * Filled from the "quickHelp" resource; when not null the button is registered with its parent
     * for quick help.
     */
    protected String quickHelpStr = null;
    protected Object data = null;
    protected CglContainer parent = null;
    /**
     * Resource lookup path: the parent's list with this button's name added as the last element.
     */
    protected Vector parentList = null;

    /**
     *  Constructor
     */
    public CglButton(String name, CglContainer myParent) {
        this(name, myParent, null);
    }

    /**
     *  Constructor
     */
    public CglButton(String name, CglContainer myParent, Icon icon) {
        super();

        parent = myParent;

        setIcon(icon);
        // The name must be set before getResources, which appends getName() to the lookup path.
        setName(name);

        getResources(myParent, icon);

        // if buttons are draggable, add this button to the drag source
        if (CglConstants.enableButtonDrag) {
            CglConstants.dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY,
                this);
        }

        // this code makes the components listen for automated tests
        if (CglConstants.isAutoTesting) {
            super.addActionListener(CglConstants.autoListen);
        }
    }

    /************************************************************************************
     *
     *                       Roughly Replicated Groupware Methods
     *
     ************************************************************************************/

    public final String getQuickHelp() {
        return quickHelpStr;
    }

    public void setUserData(Object data) {
        this.data = data;
    }

    public Object getUserData() {
        return this.data;
    }

    // This method is required for drag gestures
    public void dragGestureRecognized(DragGestureEvent event) {

        // Fallback order for the dragged string: text, then the description of an ImageIcon, then
        // the component name.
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

    public void updateUI() {
        super.updateUI();
        CglConstants.updateIcons(this);
    }



    /************************************************************************************
     *
     *                                 Auto Testing
     *
     ************************************************************************************/

    /**
     *  Adds an action listener, and then adds a second listener that is used for automated
     *  testing.
     *@param  l   The new actionListener value
     */
    @Override
    public void addActionListener(ActionListener l) {
        super.addActionListener(l);

        if (CglConstants.isAutoTesting) {
            // Removing first keeps a single copy of the auto-test listener when many listeners are
            // added.
            removeActionListener(CglConstants.autoListen);
            super.addActionListener(CglConstants.autoListen);
        }
    }

    /**
     *  Invokes the listeners as if the user had pushed the button.
     */
    public void activateButton() {
        doClick();
    }


    /************************************************************************************
     *
     *                                Helper Functions
     *
     ************************************************************************************/

    /**
     *  Gets the resources attribute of the CglButton object
     */
    protected void getResources(CglContainer myParent, Icon icon) {

        parentList = myParent.getParentList();
        parentList.addElement(getName());

        CglConstants.loadStandardResources(this, parentList);
        CglConstants.loadIconResources(this, parentList, icon);

        // Re-read after resource loading so the checks below use the icon actually set, not the
        // argument.
        icon = getIcon();

        String text = ResourceFile.getString(parentList, "labelString", null);
        // With no labelString and no icon the label is the name; with an icon and no labelString
        // the button shows only the icon.
        if ((text == null) && (icon == null)) {
            text = getName();
        }

        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        if (text != null) {
            setText(text);

            if (icon != null) {
                // When both text and icon exist, the text is centred below the icon.
                setHorizontalTextPosition(SwingConstants.CENTER);
                setVerticalTextPosition(SwingConstants.BOTTOM);
            }
        }

        if (text != null) {
            // Only a labelled button takes a mnemonic, using the first character of the resource
            // string.
            String mn = ResourceFile.getString(parentList, "mnemonic", null);
            if (mn != null) {
                setMnemonic(mn.charAt(0));
            }
        }

        setMargin(ResourceFile.getInsets(parentList, "insets", CglConstants.defLabelInsets));

        quickHelpStr = ResourceFile.getString(parentList, "quickHelp", CglComponent.defaultQuickHelp);
        if (quickHelpStr != null) {
            myParent.registerQuickHelp(this);
        }

        // Keeps this button from becoming the root pane's default button.
        setDefaultCapable(false);
    }
}
