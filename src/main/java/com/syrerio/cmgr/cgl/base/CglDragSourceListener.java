package com.syrerio.cmgr.cgl.base;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

/** 
 * CglDragSourceListener is a DragSourceListener that works in the same 
 * way as a standard DnD Drag Source, except that it will provide default
 * cursors if no DragImage is defined.  In this case, it will automatically
 * install listeners that update these default cursors.  See dragEnter(), 
 * dragOver(), dragExit(), and dropActionChanged() for the logic behind 
 * the the cursor updates.
*/
//------------------------------------------------------------------------
public class CglDragSourceListener implements DragSourceListener
//------------------------------------------------------------------------
{
	/**
	 * These four cursors are shared by every instance and are loaded once, the first time a
	 * listener starts a drag without a drag image.
	 */
	private static Cursor defaultMoveCursor = null;
	private static Cursor defaultCopyCursor = null;
	private static Cursor defaultInvalidMoveCursor = null;
	private static Cursor defaultInvalidCopyCursor = null;

	/**
	 * Set to true here but not read anywhere in this class; only useCglCursors decides whether the
	 * drag callbacks change the cursor.
	 */
	protected boolean useSystemCursors = true;
	/**
	 * Set to true only when the drag starts without an image, so the drag callbacks leave the
	 * cursor alone when an image is being dragged.
	 */
	protected boolean useCglCursors = false;

	/** 
	 * Create a new CglDragSourceListener object that will initiate the drag
	 * event using the specified parameters.  If no drag image is provided,
	 * then the default cglcursor objects will be displayed as its cursor.
	 *
	 * @param event 	    DragGestureEvent.  This will be the event that
	 *			    triggered the DnD drag to be initiated (like 
	 *			    a mouse drag event).  Usually, we will just pass
	 *			    the value received in the dragGesureRecognized()
	 *			    listener method.
	 * @param dragImage     Image that will be drawn as the drag cursor.
	 * @param transferable  The object that will hold the data being 
	 *			    transfered.
	 * @param flavorMap     Optional FlavorMap for the drag data. 
	 *
	 * @exception InvalidDnDOperationException
	 *		  This gets thrown if there is an attempt to start
	 *		  a new drag and one is already occuring.
	*/
	//-------------------------------------------------------------------
	public CglDragSourceListener (DragGestureEvent event, Image dragImage,
		Transferable transferable, FlavorMap flavorMap) 
		throws InvalidDnDOperationException
	//-------------------------------------------------------------------
	{
	    // The drag starts inside this constructor, so this object is the listener for that drag
	    // from the moment it is built.
	    DragSource dragSource = event.getDragSource();
	    Cursor initCursor = null;
	    Point dragPoint = null;

	    if (dragImage != null) {
		// On platforms without drag-image support the image is dropped, and the drag falls back to
		// the default cursors below.
		if (!DragSource.isDragImageSupported()) 
		    dragImage = null;
		else {
			// The hotspot is placed at half the width and two thirds of the height, so a 32x30
			// image is grabbed at (16, 20).
			int width = dragImage.getWidth(null)/2;
			int height = (dragImage.getHeight(null)*2)/3;
			dragPoint = new Point(width, height);
		}
	    }
	    
	    // This also covers an image dropped above for lack of platform support.
	    if (dragImage == null) { 
		useCglCursors = true;

		// defaultMoveCursor stands in for all four cursors, so they are all expected to be created
		// together.
		if (defaultMoveCursor == null)
		    createDefaultCursors();

		// The drag begins with an invalid cursor, because no drop target has been entered yet.
		if (event.getDragAction() == DnDConstants.ACTION_MOVE) 
		    initCursor = defaultInvalidMoveCursor;
		else
		    initCursor = defaultInvalidCopyCursor;
	    }

 	    // startDrag throws InvalidDnDOperationException if another drag is already in progress;
 	    // that exception passes on to the caller of the constructor.
 	    dragSource.startDrag(event, initCursor, dragImage, dragPoint, 
		transferable, this, flavorMap);
	}


	/** 
	 * Create a new CglDragSourceListener object that will initiate the drag
	 * event using the specified parameters.  If no drag image is provided,
	 * then the default cglcursor objects will be displayed as its cursor.
	 *
	 * @param event 	    DragGestureEvent.  This will be the event that
	 *			    triggered the DnD drag to be initiated (like 
	 *			    a mouse drag event).  Usually, we will just pass
	 *			    the value received in the dragGesureRecognized()
	 *			    listener method.
	 * @param dragImage     Image that will be drawn as the drag cursor.
	 * @param transferable  The object that will hold the data being 
	 *			    transfered.
	 *
	 * @exception InvalidDnDOperationException
	 *		  This gets thrown if there is an attempt to start
	 *		  a new drag and one is already occuring.
	*/
	//-------------------------------------------------------------------
	public CglDragSourceListener (DragGestureEvent event, 
		Image dragImage, Transferable transferable) 
		throws InvalidDnDOperationException
	//-------------------------------------------------------------------
	{
		// This and the next two constructors all delegate to the four-argument constructor with
		// null for whatever is omitted.
		this(event, dragImage, transferable, null);
	}


	/** 
	 * Create a new CglDragSourceListener object that will initiate the drag
	 * event using the specified parameters.  This form has no non-default
	 * drag cursor.
	 *
	 * @param event 	    DragGestureEvent.  This will be the event that
	 *			    triggered the DnD drag to be initiated (like 
	 *			    a mouse drag event).  Usually, we will just pass
	 *			    the value received in the dragGesureRecognized()
	 *			    listener method.
	 * @param transferable  The object that will hold the data being 
	 *			    transfered.
	 * @param flavorMap     Optional FlavorMap for the drag data. 
	 *
	 * @exception InvalidDnDOperationException
	 *		  This gets thrown if there is an attempt to start
	 *		  a new drag and one is already occuring.
	*/
	//-------------------------------------------------------------------
	public CglDragSourceListener (DragGestureEvent event, 
		Transferable transferable, FlavorMap flavorMap) 
		throws InvalidDnDOperationException
	//-------------------------------------------------------------------
	{
		this(event, null, transferable, flavorMap);
	}


	/** 
	 * Create a new CglDragSourceListener object that will initiate the drag
	 * event using the specified parameters.  This form has no non-default
	 * drag cursor.
	 *
	 * @param event 	    DragGestureEvent.  This will be the event that
	 *			    triggered the DnD drag to be initiated (like 
	 *			    a mouse drag event).  Usually, we will just pass
	 *			    the value received in the dragGesureRecognized()
	 *			    listener method.
	 * @param transferable  The object that will hold the data being 
	 *			    transfered.
	 *
	 * @exception InvalidDnDOperationException
	 *		  This gets thrown if there is an attempt to start
	 *		  a new drag and one is already occuring.
	*/
	//-------------------------------------------------------------------
	public CglDragSourceListener (DragGestureEvent event, 
		Transferable transferable) throws InvalidDnDOperationException
	//-------------------------------------------------------------------
	{
		this(event, null, transferable, null);
	}


	/** 
	 * Called by the DragSourceContext when the cursor enters a 
	 * drop target that supports this drag action. 
	 *
	 * @param dsde The DragSourceDragEvent
	*/
	//-------------------------------------------------------------------
	public void dragEnter(DragSourceDragEvent dsde)
	//-------------------------------------------------------------------
	{
		// Enter, over and action-changed all use the same rule: the cursor depends on the user's
		// action combined with the target's accepted actions.
		if (useCglCursors) 
			updateCursor(dsde.getDragSourceContext(), 
			    dsde.getDropAction(), dsde.getTargetActions());
	}
		

	/** 
	 * Called by the DragSourceContext when the cursor is moved over 
	 * a drop target that supports this drag action. 
	 *
	 * @param dsde The DragSourceDragEvent
	*/
	//-------------------------------------------------------------------
	public void dragOver(DragSourceDragEvent dsde)
	//-------------------------------------------------------------------
	{
		if (useCglCursors) 
			updateCursor(dsde.getDragSourceContext(), 
			    dsde.getDropAction(), dsde.getTargetActions());
	}	


	/** 
	 * Called by the DragSourceContext when the cursor exits a 
	 * drop target that supports this drag action. 
	 *
	 * @param dse - DragSourceEvent
	*/
	//-------------------------------------------------------------------
	public void dragExit(DragSourceEvent dse)
	//-------------------------------------------------------------------
	{
		// Passing ACTION_NONE for both values makes updateCursor pick an invalid cursor once the
		// pointer has left a target.
		if (useCglCursors) 
			updateCursor(dse.getDragSourceContext(),
				DnDConstants.ACTION_NONE, DnDConstants.ACTION_NONE);
	}


	/** 
	 * Called by the DragSourceContext after the drag operation is complete.
	 *
	 * @param dsde The DropDropEvent
	*/
	//-------------------------------------------------------------------
	public void dragDropEnd(DragSourceDropEvent dsde)
	//-------------------------------------------------------------------
	{
	}


	/** 
	 * Called by the DragSourceContext when the action property of the
	 * drag operation is changed.
	 *
	 * @param dsde The DragSourceDragEvent
	*/
	//-------------------------------------------------------------------
	public void dropActionChanged(DragSourceDragEvent dsde)
	//-------------------------------------------------------------------
	{
		if (useCglCursors) 
			updateCursor(dsde.getDragSourceContext(),
			    dsde.getDropAction(), dsde.getTargetActions());
	}
	

	//*******************************************************************
	// Private Helper Methods
	//*******************************************************************

	/** 
	 * Update the drag cursor based on the given parameters.
	 *
	 * @param dsc	      DragSourceContext (from drag event).
	 * @param dropAction  User's attempted drop action.
	 * @param targetAction The list of drop actions supported by the 
         *		      drop target under the cursor.
	 *
	*/
	//------------------------------------------------------------------------
	private void updateCursor(DragSourceContext dsc, int dropAction,
		int targetAction)
	//------------------------------------------------------------------------
	{
		// A null cursor is passed to setCursor first, so the context always sees a change, even
		// when the new cursor equals the old one.
		Cursor c = null;
		
		// Set cursor to NULL, even in if set to MOVE.  This way, I won't
		// get two cursors interferring with one another (since I'm
		// basically switching from one cursor type to another).
		dsc.setCursor(c);

		// The bits set here are the actions that the user requests and the target also accepts;
		// with MOVE requested and COPY|MOVE accepted, the result is MOVE.
		int overall = dropAction&targetAction;

		if (overall == DnDConstants.ACTION_NONE) {
			// When nothing matches, the invalid-copy cursor is shown if MOVE was requested, and
			// otherwise the invalid-move cursor.
			if ( (dropAction & DnDConstants.ACTION_MOVE) == 0)
				c = defaultInvalidMoveCursor;
			else 
			    	c = defaultInvalidCopyCursor;
		}
		else {
		    // MOVE takes precedence whenever it is one of the matching actions.
		    if ( (overall & DnDConstants.ACTION_MOVE) != 0) 
			c = defaultMoveCursor;
		    else 
			c = defaultCopyCursor;
		}

		// Now that we have the approprate cursor, set it in the context.
		dsc.setCursor(c);
	}


	//------------------------------------------------------------------------
	private void createDefaultCursors()
	//------------------------------------------------------------------------
	{
		// Not implemented...
	}
}
