package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglWindowAdapter;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 *  The <code>CglColorSelect</code> class defines a push button and a label
 *  that use a color dialog to select a color.
 */
public class CglColorSelect implements ActionListener {
    protected Color color = null;
    protected Color origColor = null;
    protected CglContainer parent = null;
    protected CglColorLabel value = null;
    protected CglButton colorPB = null;
    protected ColorDialog colorDialog = null;
    protected String baseName = null;
    protected boolean changed = false;
    protected Vector listeners = new Vector(5);

    /**
     * Creates the object to update color values.
     *
     *  @param  baseName    The base name of the controls.  "Label", "Val" and "PB" are appended
     *                      to this string for the various component names.
     */
    public CglColorSelect(String baseName) {
        this.baseName = baseName;
    }

    /**
     * Handles actionEvents on the color button by showing the color dialog.
     * The dialog is created on first use in the window containing the parent.
     */
    public void actionPerformed(ActionEvent event) {
        // The dialog is made once and then reused; a later click brings it to the front, or shows
        // it again if it was closed.
        if (colorDialog != null)
            if (colorDialog.isVisible())
                colorDialog.toFront();
            else
                colorDialog.setVisible(true);
        else
            if ((parent != null) && (parent instanceof Component)) {
 				// The busy cursor wraps dialog creation; an exception in between would leave it
 				// on.
 				CglConstants.busyCursor(true);
                Component window = (Component)parent;
                // Walks up the parent chain to the nearest Window, which becomes the dialog owner.
                while( (window != null) && !(window instanceof Window))
                    window = window.getParent();
                if (window != null) {
                    // The dialog description comes from the resource baseName + "Desc"; the
                    // resource name itself is the fallback text.
                    String resName = new StringBuffer().append(baseName).append("Desc").toString();
                    String colorDesc = ResourceFile.getString(parent.getParentList(), resName, resName);
                    // The owner must be a CglFrame or a CglDialog; for any other window
                    // colorDialog stays null and nothing is shown.
                    if (window instanceof CglFrame)
                        colorDialog = new ColorDialog((CglFrame)window, color, colorDesc);
                    else
                        if (window instanceof CglDialog)
                            colorDialog = new ColorDialog((CglDialog)window, color, colorDesc);
                    if (colorDialog != null) {
                        colorDialog.addCglWindowListener(new ColorDialogListener());
                        colorDialog.setVisible(true);
                    }
                }
 				CglConstants.busyCursor(false);
            }
    }

    class ColorDialogListener extends CglWindowAdapter {
        public void windowApply(CglWindowEvent event) {
            Color newColor = colorDialog.getNewColor();
            // Listeners are told only when the applied color actually differs from the current
            // one.
            if (! newColor.equals(color)) {
                color = newColor;
                value.setBackground(color);
                for (int i = 0; i < listeners.size(); i++)
                    ((CglWindowListener)listeners.elementAt(i)).windowApply(event);
            }

            // changed compares against the color last passed to setColor, so returning to that
            // color resets it to false.
            changed = ! color.equals(origColor);
        }
    }

    /**
     * Returns whether the color has been changed.
     *
     *  @return Whether the color has been changed.
     */
    public final boolean isChanged() {
        return(changed);
    }

    /**
     * Sets changed to false.
     */
    public final void reset() {
        changed = false;
    }

    /**
     * Returns the color select push button.
     *
     *  @return The color select push button.
     */
    public final Component getButton() {
        return(colorPB);
    }

    /**
     * Returns the field that displays the selected color.  Care should be taken
     * when using this field.
     *
     *  @return The field that selects the color.
     */
    public final Component getColorLabel() {
        return(value);
    }

    /**
     * Returns the selected color.
     *
     *  @return The selected color.
     */
    public final Color getColor() {
        return(color);
    }

    /**
     * Sets the selected color.
     *
     *  @param  color   The color to set as the selected color.
     */
    public void setColor(Color color) {
        this.color = color;
        origColor = color;
        changed = false;
        value.setBackground(color);
    }

    /**
     * Adds a window listener to the color select.
     *
     *  @param  newListener The new listener
     */
    public void addCglWindowListener(CglWindowListener newListener) {
        // Duplicates are ignored, so each listener is notified at most once per apply.
        if (! listeners.contains(newListener))
            listeners.addElement(newListener);
    }

    /**
     * Removes a window listener from the color select.
     *
     *  @param  oldListener The listener to remove
     */
    public void removeCglWindowListener(CglWindowListener oldListener) {
        if (listeners.contains(oldListener))
            listeners.removeElement(oldListener);
    }

    /**
     * Ensures that the dialog associated with this color is closed.
     */
    public void closeColorDialog() {
        if (colorDialog != null)
            colorDialog.setVisible(false);
    }

    /**
     * Initializes the color select UI components.
     *
     *  @param  parent      The parent.  The layout of this component is used
     *                      to place the new components into the parent.  The
     *                      components are positioned consistently under the
     *                      Top component.
     *
     *  @param  topAttach   The component to place the new components under,
     *                      or <code>null</code> to attach them to the parent's top.
     */
    public void init(CglContainer parent, Component topAttach) {
        String compName = null;
        this.parent = parent;
        LayoutManager layout = ((Container)parent).getLayout();

        compName = new StringBuffer().append(baseName).append("Label").toString();
        CglLabel label = new CglLabel(compName, parent);
        parent.addToParent(label);

        compName = new StringBuffer().append(baseName).append("Val").toString();
        value = new CglColorLabel(compName, parent);
        parent.addToParent(value);

        if (layout instanceof CglLabelTextLayout) {
            CglLabelTextLayout myLayout = (CglLabelTextLayout)layout;
            myLayout.relateItems(label, value, topAttach, false);
        }
        else {
            if (layout instanceof CglFormLayout) {
                CglFormLayout myLayout = (CglFormLayout)layout;
                if (topAttach != null)
                    myLayout.setTopTo(value, topAttach, 5);
                else
                    myLayout.setTopToParent(value);
                myLayout.setTopParallelTo(label, value);
                myLayout.setBottomParallelTo(label, value);
                myLayout.setLeftToParent(label);
                myLayout.setLeftTo(value, label, 2);
            }
        }

        compName = new StringBuffer().append(baseName).append("PB").toString();
        colorPB = new CglButton(compName, parent);
        colorPB.addActionListener(this);
        parent.addToParent(colorPB);
        // The label is tied to the button, not the color field, because the button is the control
        // that takes focus.
        label.setLabelFor(colorPB);

        if (layout instanceof CglFormLayout) {
            CglFormLayout myLayout = (CglFormLayout)layout;
            if (topAttach != null)
                myLayout.setTopTo(colorPB, topAttach, 5);
            else
                myLayout.setTopToParent(colorPB);
            myLayout.setRightToParent(colorPB);
            myLayout.setRightTo(value, colorPB, 2);
            myLayout.setBottomParallelTo(value, colorPB);
        }
    }

}
