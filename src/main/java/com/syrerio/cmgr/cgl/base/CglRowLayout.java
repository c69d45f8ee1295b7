package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Used to arrange a set of components along a single axis.
 *
 * The drawing direction is horizontal (left to right)
 *
 */
public class CglRowLayout implements LayoutManager
{

	/*
	 * Draw each component using it's preferred size
	 * and arrange them in the order added to the parent.
	 *
	 * Block aligns along a single edge (top or bottom) if applicable
	 */
	public static final int NONE = 1;

	/*
	 * Draw each component using it's preferred width and
	 * the maximum of the preferred heights of all components.
	 *
	 * Block aligns along a single edge (top or bottom) if applicable
	 */
	public static final int EQUALIZE_IN_DRAWING_DIRECTION = 2;

	/*
	 * Draw each components using it's preferred width and
	 * fill the full column height, allowing the component
	 * to adjust to fill the available space by itself.
	 *
	 * No block alignment is done
	 */
	public static final int FILL_IN_DRAWING_DIRECTION = 4;


	/*
	 * Calculate the maxum of the perferred size of
	 * of all components and draw all components in that size.
	 *
	 * Block aligns along a single edge (top or bottom) if applicable
	 */
	public static final int EQUALIZE_ALL = 3;


	// The horizontal gap between components.
	protected int gap = 5;

	// The vertical alignment of the components
	protected CglOrientation verticalOrientation = CglOrientation.CENTER;

	// The horizonal alignment of the components
	protected CglOrientation horizontalOrientation = CglOrientation.CENTER;

	// The packing mode used to size the components
	protected int packMode = EQUALIZE_ALL;


	/**  Create a new, centered CglRowLayout */
	public CglRowLayout()
	{
	}


	/**
	 * Orientation stays CENTER on both axes; only the gap between components changes from 5.
	 */
	public CglRowLayout(int gap)
	{
		this.gap = gap;
	}


	public CglRowLayout(CglOrientation horizontalOrient, CglOrientation verticalOrient)
	{
		verticalOrientation = verticalOrient;
		horizontalOrientation = horizontalOrient;
	}


	public CglRowLayout(CglOrientation horizontalOrient, CglOrientation verticalOrient, int gap)
	{
		this.gap = gap;
		verticalOrientation = verticalOrient;
		horizontalOrientation = horizontalOrient;
	}


	public void addLayoutComponent(String name, Component comp)
	{
	}


	public void removeLayoutComponent(Component comp)
	{
	}


	/**
	 * Minimum size equals the preferred size, so a parent that honours minimum sizes will not
	 * squeeze the row below what preferredLayoutSize reports.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		return preferredLayoutSize(target);
	}


	public Dimension preferredLayoutSize(Container target)
	{
		Insets insets = target.getInsets();
		Dimension dim = new Dimension(0, 0);
		int nvisible = 0;

		int ncomponents = target.getComponentCount();
		for (int i = 0 ; i < ncomponents ; i++)
 		 {
			Component comp = target.getComponent(i);

			if (comp.isVisible())
			{
				nvisible++;
				Dimension d = comp.getPreferredSize();

				// In EQUALIZE_ALL every cell gets the widest preferred width, so only the maximum
				// is tracked here and the total is formed after the loop.
				if (packMode == EQUALIZE_ALL)
				{
					dim.width = Math.max(d.width, dim.width);
				}
				else
				{
					dim.width += d.width;
					if (i > 0)
					{
						dim.width += gap;
					}
				}

				// In every mode the height is the tallest preferred height among visible
				// components.
				dim.height = Math.max(d.height, dim.height);
			}
		}

		if (packMode == EQUALIZE_ALL)
		{
			// Example: widest 40, three components, gap 5 gives 40*3 + 5*2 = 130 before insets.
			// With no visible components nvisible - 1 is -1, so the gap is clamped to 0.
			int totalgap = gap * (nvisible - 1);
			if (totalgap < 0)
				totalgap = 0;
			dim.width = (dim.width * nvisible) + totalgap;
		}

		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}


	/**
	 * Positions components to meet class objectives.
	 * @param target the container we are laying out the components in.
	 */
	public void layoutContainer(Container target)
	{
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();
		int top = 0, left = 0;

		Dimension targetSize = target.getSize();

		Dimension tps = new Dimension(0, 0);
		Dimension maxSize = new Dimension(0, 0);
		int nvisible = 0;

		for (int i = 0 ; i < ncomponents ; i++)
		{
			Component comp = target.getComponent(i);
			if (comp.isVisible())
			{
				nvisible++;
				Dimension ps = comp.getPreferredSize();

				// calculate the maximum height and width among the visible components
				maxSize.width = Math.max(ps.width, maxSize.width);
				maxSize.height = Math.max(ps.height, maxSize.height);

				// calculate the total packed width of the visible components
				if (packMode != EQUALIZE_ALL)
				{
					tps.width += ps.width;
					if (i > 0)
					{
						tps.width += gap;
					}
				}
			}
		}

		// Same formula as preferredLayoutSize, so the row placed here has the width that was
		// reported to the parent.
		if (packMode == EQUALIZE_ALL)
		{
			int totalgap = gap * (nvisible - 1);
			if (totalgap < 0)
				totalgap = 0;
			tps.width = (maxSize.width * nvisible) + totalgap;
		}
		else if (packMode == FILL_IN_DRAWING_DIRECTION)
		{
			// Stretch all the components to be the same height as the container
			maxSize.height = targetSize.height - insets.top - insets.bottom;
		}

		tps.width += insets.left + insets.right;

		// stretch the container to be the same height as the contained components
		tps.height = maxSize.height + insets.top + insets.bottom;

		// Both start at the insets. A CENTER or RIGHT offset is then added to left; example:
		// target 300 wide, row 130 gives left += 150 - 65 = 85.
		top = insets.top;
		left = insets.left;

		// move the left edge according to the justification
		if (horizontalOrientation == CglOrientation.CENTER)
			left += (targetSize.width / 2) - (tps.width / 2);
		else if (horizontalOrientation == CglOrientation.RIGHT)
			left += targetSize.width - tps.width;

		// draw the components one at a time beginning at the left of the panel.
		for (int i = 0 ; i < ncomponents ; i++)
 		{
			Component comp = target.getComponent(i);

			if (comp.isVisible())
			{
				Dimension ps = comp.getPreferredSize();

				int newWidth = maxSize.width;
				int newHeight = maxSize.height;

				// NONE uses each preferred size. EQUALIZE_IN_DRAWING_DIRECTION and
				// FILL_IN_DRAWING_DIRECTION keep the preferred width but take maxSize.height,
				// which in FILL mode is the container height less the insets.
				if (packMode == NONE)
				{
					newHeight = ps.height;
					newWidth = ps.width;
				}
				else if ((packMode == EQUALIZE_IN_DRAWING_DIRECTION) || (packMode == FILL_IN_DRAWING_DIRECTION))
				{
					newWidth = ps.width;
				}

				// top is recomputed for each component because heights differ between components
				// in NONE mode.
				if (verticalOrientation == CglOrientation.CENTER)
					top = (targetSize.height / 2) - (newHeight / 2);
				else if (verticalOrientation == CglOrientation.TOP)
					top = insets.top;
				else if (verticalOrientation == CglOrientation.BOTTOM)
					top = targetSize.height - newHeight - insets.bottom;

				comp.setBounds(left, top, newWidth, newHeight);
				// The gap follows every visible component; only the drawn ones move the next left
				// edge.
				left += newWidth + gap;
			}
		}
	}


	/** Get the method the CglRowLayout is using to pack components into a row
	 */
	public final int getPackingMode()
	{
		return packMode;
	}


	/**
	 * Sets the method for deciding how to draw components
	 * @param packMode passed in value is NONE, EQUALIZE_IN_DRAWING_DIRECTION, FILL_IN_DRAWING_DIRECTION & EQUALIZE_ALL
	 * @throws IllegalArgumentException If packMode is not one of the
	* following: NONE, EQUALIZE_IN_DRAWING_DIRECTION, FILL_IN_DRAWING_DIRECTION,
	* or EQUALIZE_ALL.
	 */
	public void setPackingMode(int packMode)
	{
		// Only the four constants are accepted; on rejection packMode keeps its previous value.
		if (packMode != NONE
		&& packMode != EQUALIZE_IN_DRAWING_DIRECTION
		&& packMode != EQUALIZE_ALL
		&& packMode != FILL_IN_DRAWING_DIRECTION)
		{
			throw new IllegalArgumentException("CglRowLayout setPackingMode: input "
				  + packMode
				  + " is invalid.");
		}

		this.packMode = packMode;
	}

}
