package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A layout manager that stacks the visible components of a container in a single
 * column, separated by a gap.
 */
public class CglColumnLayout implements LayoutManager {

    public final static int NONE = 1;
    public final static int EQUALIZE_IN_DRAWING_DIRECTION = 2;
    public final static int EQUALIZE_ALL = 3;

    protected int gap = 5;

    protected CglOrientation horizontalOrientation = CglOrientation.CENTER;
    protected CglOrientation verticalOrientation = CglOrientation.CENTER;

    protected int packMode = EQUALIZE_ALL;

    /**
     *  Creates a new instance of CglColumnLayout
     */
    public CglColumnLayout() {}

    /**
     *  Creates a new instance of CglColumnLayout
     */
    public CglColumnLayout(int gap) {
        this.gap = gap;
    }

    /**
     *  Constructor for the CglColumnLayout object
     */
    public CglColumnLayout(CglOrientation horizontalOrient, CglOrientation verticalOrient) {
        this.verticalOrientation = verticalOrient;
        this.horizontalOrientation = horizontalOrient;
    }

    /**
     *  Constructor for the CglColumnLayout object
     */
    public CglColumnLayout(CglOrientation horizontalOrient, CglOrientation verticalOrient, int gap) {
        this.gap = gap;
        this.verticalOrientation = verticalOrient;
        this.horizontalOrientation = horizontalOrient;
    }

    /**
     *  Required by LayoutManager, empty functions
     */
    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    /**
     *  Calculates the smallest Dimension which this CglColumnLayout will fit into.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     *  Returns the preferred size of the container using this Layout manager.
     *
     *@param  target  the container which uses this layout
     *@return         the preferred size
     */
    public Dimension preferredLayoutSize(Container target) {

        Insets insets = target.getInsets();

        // With EQUALIZE_ALL the height holds the tallest component and is multiplied after the
        // loop.
        Dimension dim = new Dimension(0, 0);

        int ncomponents = target.getComponentCount();
        Dimension d;

        for (int i = 0; i < ncomponents; i++) {
            Component comp = target.getComponent(i);

            if (comp.isVisible()) {

                d = comp.getPreferredSize();

                if (packMode == EQUALIZE_ALL) {
                    dim.height = Math.max(d.height, dim.height);

                } else {

                    dim.height += d.height;

                    // The gap is added for any index above zero, so a hidden first component still
                    // adds one gap after the next one.
                    if (i > 0) {
                        dim.height += gap;
                    }
                }

                dim.width = Math.max(d.width, dim.width);
            }
        }

        if (packMode == EQUALIZE_ALL) {
            // Counts all components, visible or not; zero components give -gap, clamped to 0.
            int totalgap = gap * (ncomponents - 1);

            if (totalgap < 0) {
                totalgap = 0;
            }

            // Example: three visible components 20, 30 and 25 high with gap 5 give 30 * 3 + 10 =
            // 100.
            dim.height = dim.height * ncomponents + totalgap;
        }

        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    /**
     *  Does performs the layout of the components in the target container.
     *
     *@param  target  the container
     */
    public void layoutContainer(Container target) {

        Insets insets = target.getInsets();
        int ncomponents = target.getComponentCount();

        Dimension targetSize = target.getSize();

        Dimension tps = new Dimension(0, 0);
        Dimension maxSize = new Dimension(0, 0);

        // step 1 - calculate the amount of room needed
        for (int i = 0; i < ncomponents; i++) {
            Component comp = target.getComponent(i);

            if (comp.isVisible()) {
                Dimension ps = comp.getPreferredSize();

                maxSize.width = Math.max(ps.width, maxSize.width);
                maxSize.height = Math.max(ps.height, maxSize.height);

                if (packMode != EQUALIZE_ALL) {

                    tps.height += ps.height;

                    if (i > 0) {
                        tps.height += gap;
                    }
                }
            }
        }

        if (packMode == EQUALIZE_ALL) {
            int totalgap = gap * (ncomponents - 1);

            if (totalgap < 0) {
                totalgap = 0;
            }
            
            // Hidden components count here too, so EQUALIZE_ALL reserves room for them.
            tps.height = maxSize.height * ncomponents + totalgap;
        }

        tps.width = maxSize.width + insets.left + insets.right;
        tps.height += insets.top + insets.bottom;

        // step 3 - calculate the top left corner
        int top = insets.top;
        int left = insets.left;

        if (verticalOrientation == CglOrientation.CENTER) {
            // Centering splits the spare height; if the column is taller than the container, top
            // goes above the insets.
            top += ((targetSize.height / 2) - (tps.height / 2));
        } else if (verticalOrientation == CglOrientation.BOTTOM) {
            top += (targetSize.height - tps.height);
        }

        // step 4 - position all of the components
        for (int i = 0; i < ncomponents; i++) {
            Component comp = target.getComponent(i);

            if (comp.isVisible()) {
                Dimension ps = comp.getPreferredSize();

                // Defaults suit EQUALIZE_ALL; the other modes shrink to preferred sizes below.
                int newWidth = maxSize.width;
                int newHeight = maxSize.height;

                if (packMode == NONE) {

                    newHeight = ps.height;
                    newWidth = ps.width;

                } else if (packMode == EQUALIZE_IN_DRAWING_DIRECTION) {

                    newHeight = ps.height;

                }

                // find horizontal placement
                if (horizontalOrientation == CglOrientation.CENTER) {
                    // Centering ignores the insets, unlike LEFT and RIGHT.
                    left = (targetSize.width / 2) - (newWidth / 2);
                } else if (horizontalOrientation == CglOrientation.LEFT) {
                    left = insets.left;
                } else if (horizontalOrientation == CglOrientation.RIGHT) {
                    left = (targetSize.width - newWidth) - insets.right;
                }

                // position components
                comp.setBounds(left, top, newWidth, newHeight);
                // Each placed component advances top by its height plus the gap, so hidden ones
                // take no space here.
                top += newHeight + gap;
            }
        }
    }

    /************************************************************************************
     *
     *                      Get and Set Methods
     *
     ************************************************************************************/

    /**
     *  Returns the mode used to pack the components.
     *
     *@return    integer indicating the packing mode
     */
    public final int getPackingMode() {
        return packMode;
    }

    /**
     *  Sets the packing (geometry adjustment) mode.  NONE keeps the preferred sizes;
     *  EQUALIZE_IN_DRAWING_DIRECTION gives every component the widest width, and
     *  EQUALIZE_ALL also gives every component the tallest height.
     *
     *@param  packMode  The new packMode value
     */
    public void setPackingMode(int packMode) {
        if ((packMode == NONE) ||
                (packMode == EQUALIZE_IN_DRAWING_DIRECTION) ||
                (packMode == EQUALIZE_ALL)) {
            this.packMode = packMode;
        } else {
            // Any value other than NONE, EQUALIZE_IN_DRAWING_DIRECTION or EQUALIZE_ALL is rejected
            // and the mode is left unchanged.
            throw new IllegalArgumentException(
                "CglRowLayout setPackingMode: input " + packMode + " is invalid.");
        }
    }
}
