package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

// --- <<IS-BEGIN>> DESCRIPTOR
/**
  * This class eases setting up <b>Forms</b> based layouts.
  * This class is to be used when laying out a group of label/textfieldX
  * pairs. Any attachments may be made to the JTextField component. The
  * component driving the sizing of the label field is specified with the
  * <code>setSyncComponent()</code> method.
  */
// --- <<IS-END>>

public class CglLabelTextLayout extends CglFormLayout {

// --- <<IS-BEGIN>> PRIVATE CLASS
    // Internal Classes for saving away various needed information
    private static final class RelatedItem {
        /**
         * The component to the right of the label, whose left offset is set to the label column
         * width.
         */
        Component control;
        /**
         * The label, whose preferred width counts toward the column width.
         */
        Component attached;

        RelatedItem(Component control, Component attached) {
            super();
            this.control = control;
            this.attached = attached;
        }
    }
// --- <<IS-END>>

    private boolean connectFromTop;
// --- <<IS-BEGIN>> INSERT YOUR MEMBER FIELDS HERE
    private int maxWidth = -1;              // Saved to prevent recalc
    private Vector drivesSize = new Vector(); // Who to check width for
    private Vector relatedItems = new Vector(10);
// --- <<IS-END>>

/*****  FormLayout Interface  *****/

// --- <<IS-BEGIN>> INSERT YOUR METHODS HERE

    /**
      * Register the relationship between a preceeding label component and a
      * component to the right of the label. The code also permits the use of
      * an optional component to attach to the relating component on the
      * right. Helper methods which automate the creation of the label
      * component can make use of this method.
      * If <code>connectToEdge</code> is true, the right side of the component
      * on the right is connected as well.
      */ 
    public void relateItems(Component leftComp, Component rightComp, 
       Component attach, boolean connectToEdge) {
        // Get the constraint for the component on the right
        CglFormConstraint objFc = findMatchingConstraint(rightComp);
        // Either component without a constraint in this layout makes the call do nothing and the
        // pair is not recorded.
        if (objFc == null)
            return;

        // Get the constraint for the labelling component
        CglFormConstraint labelFc = findMatchingConstraint(leftComp);
        if (labelFc == null)
            return;

        // Add this to the list for width calculations and later location fixup
        relatedItems.addElement(new RelatedItem(rightComp, leftComp));

        // Connect the top and bottom of the label to the component on the right
        labelFc.setTopConnection(CONNECT_PARALLEL_TO, rightComp, 0, 0);
        // Top and bottom of the label follow the right component, so the label stays aligned with
        // its field.
        labelFc.setBottomConnection(CONNECT_PARALLEL_TO, rightComp, 0, 0);
        // Connect the right side of the label to the component on the right
        labelFc.setRightConnection(CONNECT_TO, rightComp, 0, 0);

        // Set it to be right justified
        if (!(leftComp instanceof JCheckBox) && leftComp instanceof JLabel) {
            ((JLabel)leftComp).setHorizontalAlignment(SwingConstants.RIGHT);
            ((JLabel)leftComp).setLabelFor(rightComp);
        }

        // Connect the textfield left to the form edge
        objFc.setLeftConnection(CONNECT_PARENT, null, 0, 0);
        // Connected the textfield right if that feature is activated
        if (connectToEdge)
            objFc.setRightConnection(CONNECT_PARENT, null, 0, 0);

        // Now attach the textField to the given components
        if (connectFromTop) {
            // connectFromTop decides whether rows stack downward from the top edge or upward from
            // the bottom edge.
            if (attach == null)
                // Connect the top of the textfield to the form edge
                objFc.setTopConnection(CONNECT_PARENT, null, 0, 0);
            else
                // Connect the top of the textField to the supplied Component
                objFc.setTopConnection(CONNECT_TO,
                    attach, 0, 2);
        } else {
            if (attach == null)
                // Connect the bottom of the textfield to the form edge
                objFc.setBottomConnection(CONNECT_PARENT, null, 0, 0);
            else
                // Connect the bottom of the textField to the supplied Component
                objFc.setBottomConnection(CONNECT_TO,
                    attach, 0, 2);
        }

    }

    /**
      * Adds the given component to the components whose preferred width
      * drives the width of the label column.
      */
    public void setSyncComponent(Component newSync) {
        drivesSize.addElement(newSync);
    }

    /**
      * This routine calculates and then sets the various offsets used when
      * creating the layout.
      */
    private void setOffsets() {
        // Scan through the various components to see which is the biggest one
        int newWidth = 0;
        // The label column width is the widest preferred width among all labels and sync
        // components; labels of 40, 65 and 50 pixels give 65.
        for (int i = 0; i < relatedItems.size(); i++) {
            RelatedItem ri = (RelatedItem)relatedItems.elementAt(i);
            Dimension fcDim = ri.attached.getPreferredSize();
            newWidth = Math.max(newWidth, fcDim.width);
        }
        // Entries that are not Components are skipped rather than causing a cast failure.
        for (int i = 0; i < drivesSize.size(); i++) {
            // Note that the sync component must extend Component
            if (drivesSize.elementAt(i) instanceof Component) {
                Component syncComp = (Component)drivesSize.elementAt(i);
                Dimension fcDim = syncComp.getPreferredSize();
                newWidth = Math.max(newWidth, fcDim.width);
            }
        }

        // Offsets are rewritten only on a width change or a pending recalc, and needsRecalc is set
        // so the base layout recomputes.
        if (needsRecalc || newWidth != maxWidth) {
           needsRecalc = true;
           maxWidth = newWidth;
           for (int i = 0; i < relatedItems.size(); i++) {
               RelatedItem ri = (RelatedItem)relatedItems.elementAt(i);
               CglFormConstraint riFc = findMatchingConstraint(ri.control);
               if (riFc != null)
                   riFc.left.offset = riFc.left.realOffset = maxWidth;
           }
        }
    }
// --- <<IS-END>>

/**
* This constructor should only be used to create the layout. Once this object
* is created it should be passed directly to the <code>setLayout()</code>
* method on the container being laid out.
*/
public CglLabelTextLayout(Container parent, String tracker,
       boolean connectFromTop) {
// --- <<IS-BEGIN>> CONSTRUCTOR
    super(parent, tracker);
    this.connectFromTop = connectFromTop;
// --- <<IS-END>>
}

/**
* This method actually lays the components out.
*/
// --- <<IS-BEGIN>> WARNING
public void layoutContainer(Container parent) {
// --- <<IS-END>> layoutContainer
    setOffsets();
    // Offsets must be set before the base layout runs so positions use the current label width.
    super.layoutContainer(parent);
// --- <<IS-BEGIN>> POST layoutContainer
// --- <<IS-END>>
}

/**
* This method is used to calculate the preferred size of the given layout.
*/
// --- <<IS-BEGIN>> WARNING
public Dimension preferredLayoutSize(Container parent) {
// --- <<IS-END>> preferredLayoutSize
    setOffsets();
    // Preferred size also refreshes offsets, since it may be asked for before any layout pass.
    return super.preferredLayoutSize(parent);
// --- <<IS-BEGIN>> POST preferredLayoutSize
// --- <<IS-END>>
}
}
