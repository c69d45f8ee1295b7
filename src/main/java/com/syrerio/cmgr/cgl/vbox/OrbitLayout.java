package com.syrerio.cmgr.cgl.vbox;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Lays out an item made of a center region and an outside region placed on one side of it, and
 * keeps the largest sizes seen across all measured items.
 */
public class OrbitLayout {

	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;

	/**
	 * Must be one of LEFT, TOP, RIGHT or BOTTOM; the setter rejects any other value with
	 * IllegalArgumentException.
	 */
	protected int outsideLocation = BOTTOM;
	protected int maxCenterWidth = 0;
	protected int maxCenterHeight = 0;
	protected int maxOutsideWidth = 0;
	protected int maxOutsideHeight = 0;
	/**
	 * This one instance is returned by maxOverallSize, so callers holding it see later changes and
	 * reset() zeroes it in place.
	 */
	protected Dimension maxSize = new Dimension(0, 0);
	protected int separationDistance = 5;

	public OrbitLayout() {
		super();
	}

	/**
	 * Create an orbit layout.
	 * @param outsideLocation - Determine location of the outside bounds.
	 */
	public OrbitLayout(int outsideLocation) {
		this();
		setOutsideLocation(outsideLocation);
	}

	/**
	 * Call before remeasuring a new set of items; the maximums only grow, so a smaller item set
	 * would otherwise keep the old sizes.
	 */
	public void reset() {
		maxCenterWidth = 0;
		maxCenterHeight = 0;
		maxOutsideWidth = 0;
		maxOutsideHeight = 0;
		maxSize.width = 0;
		maxSize.height = 0;
	}

	/**
	 * Get the separation distance between objects.
	 * @return int - Return the distance.
	 */
	public int getSeparationDistance() {
		return separationDistance;
	}
	/**
	 * Set the separation distance between objects.
	 * @param separationDistance - Value to assign the distance.
	 */
	public void setSeparationDistance(int separationDistance) {
		this.separationDistance = separationDistance;
	}

	/**
	 * Get the location of the outside object  (LEFT, TOP, RIGHT, BOTTOM).
	 * @return int - Return the outside location.
	 */
	public int getOutsideLocation() {
		return outsideLocation;
	}
	/**
	 * Set the location of the outside object (LEFT, TOP, RIGHT, BOTTOM).
	 * @param outsideLocation - Value to assign the outside location.
	 */
	public void setOutsideLocation(int outsideLocation) {
		if( outsideLocation != LEFT &&
			outsideLocation != TOP &&
			outsideLocation != RIGHT &&
			outsideLocation != BOTTOM ) {
			throw new IllegalArgumentException( "OrbitLayout setOutsideLocation:  incorrect Outside Location = " + outsideLocation );
		}
		this.outsideLocation = outsideLocation;
	}

	/**
	 * Get the maximum overall size that this layout could have.
	 * This is the maximum width and maximum height of all
	 * the objects, not neccessarily the maximum width of the first
	 * item plus the maximum width of the second item.
	 * @return Dimension - Return the maximum overall dimensions.
	 */
	public Dimension maxOverallSize() {
		return maxSize;
	}

	/**
	 * Internal function to calculate the maximum size that
	 * this OrbitLayout could have.
	 */
	protected void recalculateMaxSize() {
		// The maximum size is built from the maximum widths and heights
		// seen for each region over all the items. Just because an item
		// has the widest first part doesn't mean that it has the widest
		// second part.

		// Along the axis where the outside object is stacked, sum the
		// maximums plus the separation; along the other axis take the
		// larger of the two maximums.
		if( outsideLocation == TOP || outsideLocation == BOTTOM ) {
			// With outside on TOP or BOTTOM the regions stack vertically, e.g. center 40 high,
			// outside 12 high and separation 5 give 57.
			maxSize.height = maxCenterHeight + separationDistance + maxOutsideHeight;

			// Now, calculate the widths.
			maxSize.width = Math.max( maxCenterWidth, maxOutsideWidth );
		} else {
			// Regions sit side by side, e.g. center 30 wide plus separation 5 plus outside 20 wide
			// gives 55.
			maxSize.width = maxCenterWidth + separationDistance + maxOutsideWidth;
			maxSize.height = Math.max( maxCenterHeight, maxOutsideHeight );
		}
	}

	/**
	 * Calculate the size of the specified orbit item.
	 * Include the calculations to set the internal
	 * Width and Height of the current item.
	 * Also, update the internal track of the maximum sizes.
	 * @param item - OrbitItem to use for the calculations.
	 * @return void
	 */
	public void calculateSize( OrbitItem item ) {
		int itemWidth;
		int itemHeight;

		Rectangle cBounds = item.centerBounds();
		Rectangle oBounds = item.outsideBounds();

		// Update the maximum values of each region.
		boolean boundsChanged = false;
		// Each region's width and height is tracked on its own, so the widest center and the
		// tallest outside may come from different items.
		if( cBounds.width > maxCenterWidth ) { maxCenterWidth = cBounds.width; boundsChanged = true; }
		if( cBounds.height > maxCenterHeight ) { maxCenterHeight = cBounds.height; boundsChanged = true; }
		if( oBounds.width > maxOutsideWidth ) { maxOutsideWidth = oBounds.width; boundsChanged = true; }
		if( oBounds.height > maxOutsideHeight ) { maxOutsideHeight = oBounds.height; boundsChanged = true; }

		// The total only changes when a maximum grows, so it is recomputed just then; a change to
		// separationDistance or outsideLocation alone does not update it until the next growth or
		// reset.
		if( boundsChanged ) {
			// Recalculate the maximum size for the complete layout.
			recalculateMaxSize();
		}

		// Now that we have calculated the maximums,
		// calculate the specific size for this item.

		// Calculate horizontal size:
		if( outsideLocation == TOP || outsideLocation == BOTTOM ) {
			// This item's own size uses only its own bounds, not the tracked maximums.
			itemWidth = Math.max( cBounds.width, oBounds.width );
		} else {
			itemWidth = cBounds.width + oBounds.width + separationDistance;
		}

		// Calculate vertical size:
		if( outsideLocation == TOP || outsideLocation == BOTTOM ) {
			itemHeight = cBounds.height + oBounds.height + separationDistance;
		} else {
			itemHeight = Math.max( cBounds.height, oBounds.height );
		}

		// Set the width and the height of this item.
		Rectangle bounds = item.getBounds();
		bounds.width = itemWidth;
		bounds.height = itemHeight;
	}

	/**
	 * Place the specified OrbitItem into a box of the specified size.
	 * If the "boxSize" width or height are negative, then use the default
	 * for that particular dimension.
	 * @param item - OrbitItem to place at 0,0.
	 * @param boxSize - (Optional) Average size for all the orbit items
	 *               placed in this Orbit.
	 *               If a dimension is a value < 0, then use the default sizes
	 *               for the orbit.
	 * @return void
	 */
	public void placeItem( OrbitItem item, Dimension boxSize ) {
		// A boxSize dimension of 0 or more replaces the computed size for that axis; a negative
		// dimension or a null boxSize keeps the item's own size.
		int itemWidth = 0;
		int itemHeight = 0;
		Rectangle centerBounds = item.centerBounds();
		Rectangle outsideBounds = item.outsideBounds();
		boolean maximizeHorizontal = false;
		boolean maximizeVertical = false;

		// Calculate the horizontal and vertical sizes...
		//  If boxSize is specified and is >= 0, then use that
		//  width or height instead of the default.
		if( boxSize != null ) {
			// Calculate the horizontal...
			if( boxSize.width >= 0 ) {
				// Maximize the horizontal.
				maximizeHorizontal = true;
				itemWidth = boxSize.width;
			}

			// Calculate the vertical...
			if( boxSize.height >= 0 ) {
				// Maximize the vertical.
				maximizeVertical = true;
				itemHeight = boxSize.height;
			}
		}

		// Horizontal:
		if( !maximizeHorizontal ) {
			if( outsideLocation == TOP || outsideLocation == BOTTOM ) {
				itemWidth = Math.max( centerBounds.width, outsideBounds.width );
			} else {
				itemWidth = centerBounds.width + outsideBounds.width + separationDistance;
			}
		}

		// Vertical:
		if( !maximizeVertical ) {
			if( outsideLocation == TOP || outsideLocation == BOTTOM ) {
				itemHeight = centerBounds.height + outsideBounds.height + separationDistance;
			} else {
				itemHeight = Math.max( centerBounds.height, outsideBounds.height );
			}
		}

		// Set the width and the height of this item.
		Rectangle bounds = item.getBounds();
		bounds.width = itemWidth;
		bounds.height = itemHeight;

		// for convienence access to all the most important values...
		int curOutsideWidth;
		int curOutsideHeight;
		int curCenterWidth;
		int curCenterHeight;
		// On a boxed axis the regions line up against the layout-wide maximums, so every item puts
		// its boundary between center and outside at the same offset; otherwise the item's own
		// sizes are used.
		if( maximizeVertical && maximizeHorizontal ) {
			curOutsideWidth = maxOutsideWidth;
			curOutsideHeight = maxOutsideHeight;
			curCenterWidth = maxCenterWidth;
			curCenterHeight = maxCenterHeight;
		} else if( maximizeVertical ) {
			curOutsideWidth = outsideBounds.width;
			curOutsideHeight = maxOutsideHeight;
			curCenterWidth = centerBounds.width;
			curCenterHeight = maxCenterHeight;
		} else if( maximizeHorizontal ) {
			curOutsideWidth = maxOutsideWidth;
			curOutsideHeight = outsideBounds.height;
			curCenterWidth = maxCenterWidth;
			curCenterHeight = centerBounds.height;
		} else {
			curOutsideWidth = outsideBounds.width;
			curOutsideHeight = outsideBounds.height;
			curCenterWidth = centerBounds.width;
			curCenterHeight = centerBounds.height;
		}

		// Reposition the items...
		switch( outsideLocation ) {
			case LEFT:
				// The outside region is right-aligned against the boundary at curOutsideWidth,
				// e.g. maximum 20 and own width 14 give x = 6; on the other axis both regions are
				// centered.
				outsideBounds.x = curOutsideWidth - outsideBounds.width;
				outsideBounds.y = ( itemHeight - outsideBounds.height ) / 2;
				centerBounds.x = curOutsideWidth + separationDistance;
				centerBounds.y = ( itemHeight - centerBounds.height ) / 2;
				break;
			case TOP:
				outsideBounds.x = ( itemWidth - outsideBounds.width ) / 2;
				outsideBounds.y = curOutsideHeight - outsideBounds.height;
				centerBounds.x = ( itemWidth - centerBounds.width ) / 2;
				centerBounds.y = curOutsideHeight + separationDistance;
				break;
			case RIGHT:
				outsideBounds.x = curCenterWidth + separationDistance;
				outsideBounds.y = ( itemHeight - outsideBounds.height ) / 2;
				// The center is right-aligned against curCenterWidth so the outside region starts
				// after the separation at the same x for every item.
				centerBounds.x = curCenterWidth - centerBounds.width;
				centerBounds.y = ( itemHeight - centerBounds.height ) / 2;
				break;
			case BOTTOM:
				centerBounds.x = ( itemWidth - centerBounds.width ) / 2;
				// The center is bottom-aligned on curCenterHeight, and the outside begins
				// separationDistance below it.
				centerBounds.y = curCenterHeight - centerBounds.height;
				outsideBounds.x = ( itemWidth - outsideBounds.width ) / 2;
				outsideBounds.y = curCenterHeight + separationDistance;
				break;
		}
	}

}
