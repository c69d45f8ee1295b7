package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out components in equal cells, each the size of the largest visible preferred size, filling
 * left to right and wrapping at the container's right edge. The packing mode and orientations are
 * stored but not read by the layout code.
 */
public class CglRowColumnLayout implements LayoutManager
{

	// Packing mode constants
	static final public int NONE = 1;
	static final public int EQUALIZE_IN_DRAWING_DIRECTION = 2;
	static final public int EQUALIZE_ALL = 3;

	protected int gap = 5;
	protected CglOrientation verticalOrientation = CglOrientation.CENTER;
	protected CglOrientation horizontalOrientation = CglOrientation.CENTER;
	protected int packMode = EQUALIZE_ALL;
	protected int preferredRows = 1;
	protected Dimension preferredDims = new Dimension(1, 1);

	public CglRowColumnLayout()
	{
		super();
	}

	public CglRowColumnLayout(int gap)
	{
		this.gap = gap;
	}

	public CglRowColumnLayout(CglOrientation horizontalOrient,
	        CglOrientation verticalOrient)
	{
		verticalOrientation = verticalOrient;
		horizontalOrientation = horizontalOrient;
	}

	public CglRowColumnLayout(CglOrientation horizontalOrient,
			CglOrientation verticalOrient, int gap)
	{
		this.gap = gap;
		verticalOrientation = verticalOrient;
		horizontalOrientation = horizontalOrient;
	}
	
	/**
	 * Required by LayoutManager.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
		;
	} // No-op

	/**
	 * Required by LayoutManager.
	 */
	public void removeLayoutComponent(Component comp)
	{
		;
	} // No-op

	/**
	 * Required by LayoutManager.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		// Use preferred size as the minimum
		return preferredLayoutSize(target);
	}

	/**
	 * Required by LayoutManager.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		Insets insets = target.getInsets();
		Dimension dim = new Dimension(0, 0);

		int ncomponents = target.getComponentCount();

		for (int i = 0; i < ncomponents; i++)
		{
			Component comp = target.getComponent(i);

			if (comp.isVisible())
			{
				// Determine max width and height of any element
				Dimension d = comp.getPreferredSize();
				dim.width = Math.max(d.width, dim.width);
				dim.height = Math.max(d.height, dim.height);
			}
		}

		// Minimum cell size is 1
		dim.width = Math.max(dim.width, 1);
		dim.height = Math.max(dim.height, 1);

		// Columns are rounded up. For example, 7 components in 2 rows give 4 columns. Hidden
		// components are counted too.
		int num_cols = ncomponents / preferredRows;
		if ((ncomponents % preferredRows) != 0)
			num_cols++;

		// The gaps sit between cells and also at both ends. For example, 3 columns of 50 with gap
		// 5 and zero insets give 150 + 20 = 170.
		dim.width = dim.width * num_cols + gap * (num_cols + 1) + insets.left
		        + insets.right;
		dim.height = dim.height * preferredRows + gap * (preferredRows + 1)
		        + insets.top + insets.bottom;

		// Take the bigger
		dim.width = Math.max(dim.width, preferredDims.width);
		dim.height = Math.max(dim.height, preferredDims.height);

		return dim;
	}

	/**
	 * Required by LayoutManager.
	 */
	public void layoutContainer(Container target)
	{
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();

		if (ncomponents == 0)
		{
			return;
		}

		Dimension targetSize = target.getSize();

		Dimension maxSize = new Dimension(0, 0);

		for (int i = 0; i < ncomponents; i++)
		{
			Component comp = target.getComponent(i);

			if (comp.isVisible())
			{
				// Determine max width and height of any element
				Dimension ps = comp.getPreferredSize();
				maxSize.width = Math.max(ps.width, maxSize.width);
				maxSize.height = Math.max(ps.height, maxSize.height);
			}
		}

		// Layout...starting with first element and working towards last...
		// Place rows at y axis...vary x axis...wrap on each new y axis row
		int x = insets.left + gap;
		int y = insets.top + gap;
		int incr_width = maxSize.width + gap;
		int incr_height = maxSize.height + gap;

		// Place the first component...
		if (target.getComponent(0).isVisible())
		{
			target.getComponent(0).setBounds(x, y, maxSize.width, maxSize.height);
			x += incr_width; // Bump up location...
		}

		// Get rest of the components...
		for (int i = 1; i < ncomponents; i++)
		{
			Component comp = target.getComponent(i);

			if (comp.isVisible())
			{
				// Wrapping tests the next position, so the last column in a row is left empty
				// unless a whole extra cell fits. The rows count is ignored here; only the width
				// decides where a row wraps.
				if ((x + incr_width) > targetSize.width && x > insets.left + gap)
				{ // Wrap at right margin
					x = insets.left + gap;
					y += incr_height;
				}

				comp.setBounds(x, y, maxSize.width, maxSize.height);
				x += incr_width;
			}
		}
	}

	//... API methods ...//

	/**
	 * Gets the packing mode specification: NONE,
	 * EQUALIZE_IN_DRAWING_DIRECTION or EQUALIZE_ALL.
	 *
	 * @return the packing mode
	 */
	public final int getPackingMode()
	{
		return packMode;
	}

	/**
	 * Sets the packing mode specification.
	 *
	 * @param packMode NONE, EQUALIZE_IN_DRAWING_DIRECTION or EQUALIZE_ALL
	 */
	public void setPackingMode(int packMode)
	{
		if (packMode != NONE && packMode != EQUALIZE_IN_DRAWING_DIRECTION
		        && packMode != EQUALIZE_ALL)
			throw new IllegalArgumentException("CglRowLayout setPackingMode: "
			        + "input " + packMode + " is invalid.");

		this.packMode = packMode;
	}
	
	public final int getPreferredRows()
	{
		return this.preferredRows;
	}
	
	public void setPreferredRows(int preferredRows)
	{
		// The value is clamped to at least 1, since preferredLayoutSize divides by it.
		if(preferredRows <= 0)
			preferredRows = 1;
		this.preferredRows = preferredRows;
	}
	
	public final Dimension getMinSize()
	{
		// A copy is returned, so callers cannot change the stored size.
		return new Dimension(preferredDims);
	}
	
	public void setMinSize(int width, int height)
	{
		if(width <= 0)
			width = 1;
		if(height <= 0)
			height = 1;
		preferredDims = new Dimension(width, height);
	}
}
