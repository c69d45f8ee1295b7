package com.syrerio.cmgr.cgl.base;

import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
  * This class implements the JLabel component but includes code to add the
  * given component to the given parent. It also registers to receieve quick
  * help when pausing over the component by default.
  */
public class CglLabel extends JLabel implements CglComponent,
       DragGestureListener {
// --- <<IS-BEGIN>> INSERT USER FIELDS HERE
  protected String quickHelpStr = null;
  protected Object data = null;
// --- <<IS-END>>

/*****  CglFrameComponent Interface  *****/

    /**
      * Constructs a new <code>CglLabel</code> instance with the given name
      * and parent.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      */
    public CglLabel(String name, CglContainer myParent) {
        // Passing a null icon makes getResources load the icon named in the resource file.
        this (name, myParent, null);
    }

    /**
      * Constructs a new <code>CglLabel</code> instance with the given name
      * and parent.
      *
      * @param name the resource name for the component
      * @param myParent the parent container for this component
      * @param icon optional icon for the label, if <code>null</code> the
      *        local icon is loaded
      */
    public CglLabel(String name, CglContainer myParent, Icon icon) {
        // The name must be set first because it forms the last part of the resource lookup path.
        setName(name);
        getResources(myParent, icon);
        // Determine if I need to enable this component as a drag source
        if (CglConstants.enableLabelDrag) {
            // Register myself as a drag gesture source
            CglConstants.dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY, this);
        }
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
// --- <<IS-END>>
    }

// --- <<IS-BEGIN>> INSERT USER METHODS BELOW
// --- <<IS-END>>

    /**
      * Gets the quick help string registered with this component.
      *
      * @return the quick help string registered with this component
      */
    public final String getQuickHelp() {
        return quickHelpStr;
    }

    /**
      * Sets the user defined data object which can be used by event handlers
      * if a particular action needs to take place on this data object.
      */
    public void setUserData (Object data) {
        this.data = data;
    }

    /**
      * Gets the user defined data object which can be used by event handlers
      * if a particular action needs to take place on this data object.
      */
    public Object getUserData () {
        return data;
    }

    /**
     * Dragged text falls back from label text to an ImageIcon description and finally to the
     * component name, so it is never null.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        String text = getText();
        if (text == null) {
            Icon icon = getIcon();
            if (icon instanceof ImageIcon)
                text = ((ImageIcon)icon).getDescription();
        }
        if (text == null)
            text = getName();
        CglConstants.startStringDrag(event, text);
    }

    /**
      * This sets the insets for the given label. If a border was already set
      * on the label, than those insets will be maintained in concert. If no
      * border was set previously, than <code>null</code> will be used as the
      * default border.
      */
    public void setInsets(Insets newInsets) {
        // getBorder here returns the user border, not the wrapper, so a non-wrapper result is
        // wrapped together with the new insets.
        Border myBorder = getBorder();
        if (myBorder instanceof CglInsetBorder)
            ((CglInsetBorder)myBorder).setInsets(newInsets);
        else
            myBorder = new CglInsetBorder(myBorder, newInsets);
        super.setBorder(myBorder);
    }

    /**
      * Gets the insets currently set for this label.
      */
    public Insets getInsets() {
        Border myBorder = super.getBorder();
        // Insets come from the inset wrapper, which combines the user border and the insets.
        if (myBorder == null)
            return super.getInsets();
        return myBorder.getBorderInsets(this);
    }

    /**
      * Gets the border currently set for this label.
      */
    public Border getBorder() {
        // Hides the inset wrapper so callers see only the border they set.
        Border myBorder = super.getBorder();
        if (myBorder instanceof CglInsetBorder)
            myBorder = ((CglInsetBorder)myBorder).getUserBorder();
        return myBorder;
    }

    /**
      * Sets the border for this label. But since this class may support
      * setting the insets for a label, the current insets will be kept once
      * the border is set.
      */
    public void setBorder(Border border) {
        // An existing inset wrapper keeps its insets and takes the new border as its user border.
        Border myBorder = super.getBorder();
        if (myBorder instanceof CglInsetBorder)
            ((CglInsetBorder)myBorder).setUserBorder(border);
        else
            myBorder = new CglInsetBorder(border, null);
        super.setBorder(border);
    }

    public void updateUI() {
        super.updateUI();
        // On a Look and Feel change icons are re-read so they match the new UI; setIcon is called
        // only when a different icon comes back.
        Icon oldIcon = getIcon();
        Icon newIcon = null;
        if (oldIcon != null) {
           newIcon = ImageFile.readIcon(oldIcon);
           if (oldIcon != newIcon)
              setIcon(newIcon);
        }
        if (getParent() instanceof CglContainer) {
            Vector myList = ((CglContainer)getParent()).getParentList();
            myList.addElement(getName());
            // The disabled icon is refreshed only when the resource file names one, so a
            // Swing-generated disabled icon is left alone.
            if (ResourceFile.getString(myList, "disabledIconName", null) != null) {
                oldIcon = getDisabledIcon();
                if (oldIcon != null) {
                    newIcon = ImageFile.readIcon(oldIcon);
                    if (oldIcon != newIcon)
                       setDisabledIcon(newIcon);
                }
            }
        }
    }

/*****  PRIVATE METHODS  *****/

    private void getResources(CglContainer myParent, Icon icon) {
        Vector myList = myParent.getParentList();
        myList.addElement(getName());

        CglConstants.loadStandardResources(this, myList);

        String iconName = null;
        String iconDir = null;
        // Icon size selects between readIcon with an explicit size and readButtonIcon with a size
        // offset.
        String iconSize = ResourceFile.getString(myList, "iconSize", null);
        int iconSizeOffset = ResourceFile.getInt(myList, "iconSizeOffset", 0);
        String text = ResourceFile.getString(myList, "labelString", null);
        if (icon == null) {
            iconName = ResourceFile.getString(myList, "iconName", null);
            if (iconName != null) {
                iconDir = ResourceFile.getString(myList, "iconDir", null);
                if (iconSize == null)
                    icon = ImageFile.readButtonIcon(iconDir, iconSizeOffset,
                        iconName);
                else
                    icon = ImageFile.readIcon(iconDir, iconSize, iconName);
            }
        }
        // A label with neither text nor icon shows its own name so it is never empty.
        if (text == null && icon == null)
            text = getName();

        setHorizontalAlignment( SwingConstants.CENTER );
        setVerticalAlignment( SwingConstants.CENTER );

        if (icon != null)
            setIcon(icon);
        if (text != null) {
            setText(text);
            // With both icon and text, the text sits centred below the icon.
            if (icon != null) {
                setHorizontalTextPosition(SwingConstants.CENTER);
                setVerticalTextPosition(SwingConstants.BOTTOM);
            }
        }

        // Set the mnemonic
        if (text != null) {
            // Only the first character of the mnemonic resource is used; a mnemonic is set only
            // when the label has text.
            String mn = ResourceFile.getString(myList, "mnemonic", null);
            if (mn != null)
                setDisplayedMnemonic(mn.charAt(0));
        }

        // Now load the disabledIcon
        iconName = ResourceFile.getString(myList, "disabledIconName", null);
        if (iconName != null) {
            iconDir = ResourceFile.getString(myList, "disabledIconDir", null);
            if (iconSize == null)
                icon = ImageFile.readButtonIcon(iconDir, iconSizeOffset,
                    iconName);
            else
                icon = ImageFile.readIcon(iconDir, iconSize, iconName);
            if (icon != null)
                setDisabledIcon(icon);
        }

        // Set the insets given in the resource file
        setInsets(ResourceFile.getInsets(myList,
            "insets",CglConstants.defLabelInsets));

        // Get the quick help if it is specified in the resource file
        quickHelpStr = ResourceFile.getString(myList, "quickHelp",
            CglComponent.defaultQuickHelp);
        if (quickHelpStr != null)
            // Register myself with this frame
            myParent.registerQuickHelp(this);
    }
}
