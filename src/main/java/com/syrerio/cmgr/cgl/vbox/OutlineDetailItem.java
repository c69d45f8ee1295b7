package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Vector;

/**
 * A row of the detail view: the outline item drawn in its own column next to one drawn field for
 * each other visible column.
 */
public class OutlineDetailItem extends OutlineItem {

	/**
	 * Covers the whole row across all columns; boundingBox from the superclass covers only the
	 * outline column.
	 */
	protected Rectangle totalBox = new Rectangle( 0, 0, 0, 0 );	// the bounds of all the stuff in the items

	protected Vector drawnObjs = new Vector( 20 );		// what are we drawing for each column
	protected Vector prefSizes = new Vector( 20 );		// Integers of calculated widths
	protected Vector mungeCols = null;					// columns to munge up

	protected int totalHeight;			// same for each column

	protected int drawnObjHeight;		// for use in calculations
	protected int drawnObjWidth;		// for use in calculations

	public OutlineDetailItem ( CglImageIcon image, String string, OrbitLayout orbitLayout,
			ViewBoxItem item, OutlineDetailView fv ) {
		super( image, string, orbitLayout, item );
		dontHighlight = true;
	}
	public OutlineDetailItem (
			CglImageIcon openImage,
			CglImageIcon closedImage,
			String string,
			OrbitLayout orbitLayout,
			ViewBoxItem item,
			OutlineDetailView fv ) {
		super( openImage, closedImage, string, orbitLayout, item );
		dontHighlight = true;
	}

	protected OutlineDetailItem( ) {
		super();
		dontHighlight = true;
	}

	/**
	 * These getters rebuild the column objects first whenever calcSize is set, so sizes are never
	 * read from stale columns.
	 */
	public Rectangle getBounds( OutlineDetailView fv ) {
		if( calcSize ) arrangeColumns( fv );
		return totalBox;
	}

	public Vector getPreferredSizes( OutlineDetailView fv ) {
		if( calcSize ) arrangeColumns( fv );
		// The copy keeps callers from changing the stored list, though the Integers inside are
		// shared.
		return (Vector)prefSizes.clone();
	}

	public final int getPreferredHeight( OutlineDetailView fv ) {
		if( calcSize ) arrangeColumns( fv );
		return totalHeight;
	}

	/**
	 * Set the start point for both the column position and
	 * and the outline position.
	 * @param x - x value to assign.
	 * @param y - y value to assign.
	 * @return void
	 */
	public void setStartPoint( int x, int y ) {
		totalBox.x = x;
		totalBox.y = y;
		// The wrapped item gets the same position so its row bounds match totalBox.
		item.setStartPoint( x, y );
	}

	/**
	 * Set the size both for the column and any 
	 * possible location of the outline.
	 * @param width - width value to assign.
	 * @param height - height value to assign.
	 * @return void
	 */
	public void setSize( int width, int height ) {
		totalBox.width = width;
		totalBox.height = height;
		item.setSize( width, height );
	}

	/**
	 * Get the outline of only the special box outline column.
	 * @return Rectangle - Return the special column width and height.
	 */
	public final Rectangle getOutlineBounds() {
		return boundingBox.getBounds();
	}

	/**
	 * Set the size and position of the outline of only
	 * the special box outline column.
	 * This routine assumes that the call sequence has been:
	 *   getBounds -- To define the default position with the newly calculated width
	 *   setSize   -- newWidth = setSize( newPosition - default.x )
	 *   setOutlineStartPoint -- define the new starting position.
	 * @param x - x value to assign.
	 * @param y - y value to assign.
	 * @return void
	 */
	public void setOutlineStartPoint( int x, int y ) {
		// Only the outline column moves; totalBox keeps the row start.
		super.setStartPoint( x, y );
	}

	public Vector getDrawnObjects( ) {
		if( drawnObjs == null ) return null;
		return (Vector)drawnObjs.clone();
	}

	/**
	 * The following code keeps track of all the items that are
	 * to be drawn based on the supplied column settings and the
	 * detail fields of an item.
	 * @param fv - currently visible detail view.
	 * @return void
	 */
	public void arrangeColumns( OutlineDetailView fv ) {

		// clear all arrays
		drawnObjs.removeAllElements();
		prefSizes.removeAllElements();
		totalHeight = 0;

		Vector columnObjs = item.columnObjs;
		int numObjs = 0;
		if( columnObjs != null ) {
			numObjs = columnObjs.size();
		}
		// Index 0 of columnObjs is the outline itself, so only later entries can be components;
		// they are hidden here and shown again when drawn.
		for( int i = 1; i < numObjs; i++ ) {	// zeroth = outline object
			if( columnObjs.elementAt( i ) instanceof Component ) {
				Component comp = (Component)columnObjs.elementAt( i );
				comp.setVisible( false );
				if( comp.getParent() != fv.viewBox ) {
					fv.viewBox.addViewBoxComponent( comp );
				}
			}
		}

		int count = 0;
		int colNum = 0;
		// getRealColumn returns -1 after the last visible column, which ends the loop; drawnObjs
		// and prefSizes get one entry per visible column in display order.
		while( ( colNum = fv.getRealColumn( count++ ) ) != -1 ) {
			if( colNum == 0 ) {	// wanting outline
				calculateSize();
				drawnObjs.addElement( this );
				prefSizes.addElement( new Integer( boundingBox.width ) );
				if( totalHeight < boundingBox.height ) {
					totalHeight = boundingBox.height;
				}
			} else if( colNum < numObjs ) {
				drawnObjs.addElement( getDrawnObject( colNum ) );
				prefSizes.addElement( new Integer( drawnObjWidth ) );
				if( totalHeight < drawnObjHeight ) {
					totalHeight = drawnObjHeight;
				}
			} else {		// column has no detail field
				drawnObjs.addElement( null );
				prefSizes.addElement( new Integer( 0 ) );
			}
		}
		// Cleared only after every column is rebuilt; the getters rely on it to skip rebuilding.
		calcSize = false;
	}

	public void draw( Graphics g, OutlineDetailView fv ) {

		if( item == null || item.viewBox == null || drawnObjs.size() == 0 ) {
			return;
		}

		Color background = item.viewBox.outlineBackground;
		Color foreground = item.viewBox.outlineForeground;
		boolean drawHighlight = false;
		boolean drawDashes = false;

		if( item.isHighlighted() ) {
			foreground = item.viewBox.getSelectionForeground();
			background = item.viewBox.getSelectionBackground();
			drawHighlight = true;
		} else if( item.isFlashing() && item.getFlashColor() != null ) {
			background = item.getFlashColor();
			drawHighlight = true;
		} else if( item == item.viewBox.cursorItem ) {
			drawDashes = true;
		}

		Vector colBounds = fv.columnBounds;

		// Draw the highlight...
		Color oldColor = g.getColor();
		if( drawHighlight ) {
			g.setColor( background );

			int y = totalBox.y;
			int height = totalBox.height;
			int x = totalBox.x;
			int width = 0;

			// Fills the highlight in up to two parts around the outline column: first the detail
			// columns before it, then from the outline's x to the row end.
			for( int i = 0; i < colBounds.size(); i++ ) {
				Rectangle r = (Rectangle)colBounds.elementAt( i );
				if( i >= drawnObjs.size() ) {
					// past the detail fields... draw the rest of it
					width = r.x + r.width + fv.colMargin;
				} else if( drawnObjs.elementAt( i ) == this ) {
					// draw up to this item
					if( width > 0 ) g.fillRect( x, y, width, height );
					x = boundingBox.x;
					width = totalBox.width - ( x - totalBox.x );
					break;	// all finished anyway
				} else {
					// still in the details trying to get to outline
					width = r.x + r.width + fv.colMargin;
				}
			}
			// x never moves off totalBox.x when no column is the outline, so the whole row is
			// filled.
			if( x == totalBox.x ) width = totalBox.width;	// no outline
			if( width > 0 ) g.fillRect( x, y, width, height );
		} else if( drawDashes ) {
			g.setColor( item.viewBox.getSelectionBackground() );
			// draw top and bottom of object
			int i;
			int x = totalBox.x;
			int y = totalBox.y;
			int maxX = ( totalBox.x + totalBox.width ) - 1;
			int maxY = ( totalBox.y + totalBox.height ) - 1;
			// Dashes are 5 pixels long every 10 pixels; the last dash is cut off at the box edge.
			for( i = x; i < maxX; i += 10 ) {
				int j = i + 5;
				if( j > maxX ) j = maxX;
				g.drawLine( i, y, j, y );
				g.drawLine( i, maxY, j, maxY );
			}
			// draw sides
			x = totalBox.x;
			for( i = y; i < maxY; i += 10 ) {
				int j = i + 5;
				if( j > maxY ) j = maxY;
				g.drawLine( x, i, x, j );
				g.drawLine( maxX, i, maxX, j );
			}
		}

		// Draw the fields...  clip boundaries set per field
		// put g translation here as well
		Rectangle oldClip = g.getClipBounds();
		Rectangle clipRect = new Rectangle( totalBox );
		for( int i = 0; i < colBounds.size() && i < drawnObjs.size(); i++ ) {

			Object drawMe = drawnObjs.elementAt( i );
			if( drawMe == null ) continue;

			Rectangle r = (Rectangle)colBounds.elementAt( i );
			clipRect.x = r.x;
			clipRect.width = r.width;
			int realColNum = fv.getRealColumn( i );

			// Draw it...
			if( drawMe instanceof FieldString ) {
				g.setColor( foreground );
				((FieldString)drawMe).setLayout( fv.getColumnAlignment( realColNum ) );
				// Strings draw in view coordinates shifted by the view box offset; the clip is
				// shifted back so it still covers the same column, and both are restored
				// afterwards.
				g.translate( item.viewBox.dx, item.viewBox.dy );
				clipRect.translate( -item.viewBox.dx, -item.viewBox.dy );
				((FieldString)drawMe).draw( g, clipRect );
				clipRect.translate( item.viewBox.dx, item.viewBox.dy );
				g.translate( -item.viewBox.dx, -item.viewBox.dy );
			} else if( drawMe instanceof FieldImage ) {
				g.setColor( background );	// let image draw itself
				((FieldImage)drawMe).setLayout( fv.getColumnAlignment( realColNum ) );
				((FieldImage)drawMe).draw( g, clipRect, background );
			} else if( drawMe instanceof Component ) {
				((Component)drawMe).setVisible( false );	// flash, not my friend
				((Component)drawMe).setLocation( 
					clipRect.x - item.viewBox.dx, 
					clipRect.y - item.viewBox.dy );
				((Component)drawMe).setVisible( true );
			} else if( drawMe == this ) {
				draw( g );
			}
		}
		// Restores the caller's clip and color, since field drawing may change them.
		g.setClip( oldClip );
		g.setColor( oldColor );
	}

	public final boolean getMungeColumn( int realColumnNum ) {
		boolean retVal = false;
		if( mungeCols != null ) {
			// Real column numbers are stored as Integer values; contains compares them with
			// equals.
			if( mungeCols.contains( new Integer( realColumnNum ) ) ) {
				retVal = true;
			}
		}
		return retVal;
	}

	public void setMungeColumn( int realColumnNum, boolean hideVal ) {
		Integer thisCol = new Integer( realColumnNum );
		if( hideVal ) {
			if( mungeCols == null ) {
				mungeCols = new Vector( 5, 5 );
			}
			if( !mungeCols.contains( thisCol ) ) {
				mungeCols.addElement( thisCol );
			}
		} else if( mungeCols != null ) {
			mungeCols.removeElement( thisCol );
			if( mungeCols.size() == 0 ) {
				// An empty list is dropped so rows with no masked columns carry no vector.
				mungeCols = null;		// collapse allocated objects
			}
		}
	}

	public void resetIcons() {
		super.resetIcons();
		for( int i = 0; i < drawnObjs.size(); i++ ) {
			if( drawnObjs.elementAt( i ) == null ) {
				continue;
			} else if( drawnObjs.elementAt( i ) instanceof FieldImage ) {
				((FieldImage)drawnObjs.elementAt( i )).resetIcon();
			} else if( drawnObjs.elementAt( i ) instanceof FieldString ) {
				// updates font value
				((FieldString)drawnObjs.elementAt( i )).setFont(
					item.viewBox.stringFont,
					item.viewBox.stringMetrics );
			}
		}
		// Fonts and icons change the field sizes, so the layout has to be measured again.
		invalidate();
	}

	protected Object getDrawnObject( int colNum ) {

		// pull it
		Object obj = item.columnObjs.elementAt( colNum );

		boolean mungeMe = false;
		// Masked columns are looked up by the column index that was passed in, the same number
		// stored by setMungeColumn.
		if( mungeCols != null && mungeCols.contains( new Integer( colNum ) ) )
			mungeMe = true;

		// store it
		Object retObj = null;
		// Reset on every call, so a type that is not handled or an image with no pixels leaves
		// width and height 0 and returns null.
		drawnObjWidth = 0;		// for whoever needs it
		drawnObjHeight = 0;		// for whoever needs it
		if( obj instanceof String
		||  obj instanceof Number ) {
			// munged columns show a placeholder instead of the value
			if( mungeMe ) obj = "*****";
			FieldString fs = new FieldString( obj.toString(),
				item.viewBox.stringFont,
				item.viewBox.stringMetrics,
				FieldString.CENTER );
			drawnObjHeight = fs.getHeight();
			drawnObjWidth = fs.getWidth();
			retObj = fs;
		} else if( obj instanceof CglImage ) {
			CglImageIcon cglImage =
				(CglImageIcon)((CglImage)obj).getIcon();
			if( cglImage != null && cglImage.getImage() != null ) {
				FieldImage fi = new FieldImage( cglImage,
					FieldImage.CENTER );
				drawnObjHeight = fi.getHeight();
				drawnObjWidth = fi.getWidth();
				retObj = fi;
			}
		} else if( obj instanceof CglImageIcon ) {
			CglImageIcon cglImage =
				(CglImageIcon)obj;
			if( cglImage.getImage() != null ) {
				FieldImage fi = new FieldImage( cglImage,
					FieldImage.CENTER );
				drawnObjHeight = fi.getHeight();
				drawnObjWidth = fi.getWidth();
				retObj = fi;
			}
		} else if( obj instanceof Date ) {
			FieldString fs = new FieldString(
				item.viewBox.dateFormat.format( (Date)obj ),
				item.viewBox.stringFont,
				item.viewBox.stringMetrics,
				FieldString.CENTER );
			drawnObjHeight = fs.getHeight();
			drawnObjWidth = fs.getWidth();
			retObj = fs;
		} else if( obj instanceof Component ) {
			// Components keep being the drawn object themselves and are placed over the view; only
			// their preferred size is used for the column.
			Dimension prefSize = ((Component)obj).getPreferredSize();
			drawnObjHeight = prefSize.height;
			drawnObjWidth = prefSize.width;
			retObj = obj;
		}

		return retObj;
	}
}
