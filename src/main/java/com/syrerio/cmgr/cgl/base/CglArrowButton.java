package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * The Cgl Arrow is responsible for drawing a arrow and managing the user
 * events bsed on that. This is a wrapper that responds to mouse events
 * and calls the draw arrow method.
 */

public class CglArrowButton extends CglButton  implements Runnable{

	/**
	 * Constants used to indicate primary arrow type and or direction.
	 * The default is DOWN(1)
	 */

	public final static int UP=0;
	public final static int DOWN=1;
	public final static int LEFT=2;
	public final static int RIGHT=3;

	public final static int UP_RIGHT=4;
	public final static int UP_LEFT=5;
	public final static int DOWN_RIGHT=6;
	public final static int DOWN_LEFT=7;

	/**
	 * These values match the constants in CglArrow.
	 */
	int				orientation = DOWN;
	int				mx, my, lx, rx, ty, by;
	int				X[] = new int[3], Y[] = new int[3];
	/**
	 * Set by any change to size-related state; paintComponent recomputes the triangle before
	 * drawing.
	 */
	boolean         needToCalcPoints = true;
	int             drawOffset = 0;
	int				drawInc = 1;
	/**
	 * Holds the first Graphics seen in paint so the repeat thread can repaint with it.
	 */
	Graphics        gc;
	boolean			prevIsPressed = false;
	boolean         keepSymetric = false;
	int             initialRepeatDelay = 500;
	int             repeatDelay = 100;
	transient Thread	holdDownThread = null;	// Thread for hold down operation when button pressed
	/**
	 * Cleared from paint when the button is released, which ends the loop in run.
	 */
	transient boolean	runThread = false;			// Run condition for holdDownThread
	transient int		threadCount = 0;
	Color			selectColor;
	Color           topShadowColor;
	Color           btmShadowColor;
	int             shadowThickness = 1;

	private static final String className = "CglArrowButton";
	private static int nameCounter = 0;

	/**
	 * Constructor of the class used to create the component from
	 * the resource file information.
	 * @param name Name used to read resources, create a component name.
	 * @param myParent Source parent resource object.
	 */

	public CglArrowButton(String name, CglContainer myParent) {
		super(name, myParent);		
		myParent.getParentList();
		setName(name);
		getResources(myParent);
	}	// CglArrowButton

	/**
	 * Constructor of the class used to create the component from
	 * the resource file information, with a given arrow direction.
	 * @param name Name used to read resources, create a component name.
	 * @param myParent Source parent resource object.
	 * @param orientation the arrow direction.
	 */

	public CglArrowButton(String name, CglContainer myParent, int orientation) {
		super(name, myParent);		
		myParent.getParentList();
		setName(name);
		getResources(myParent);
		setOrientation(orientation);
	}	// CglArrowButton

	/**
	 * Sets the arbitrary user data associated with this button. This user
	 * data should be treated as a read only bound property from within
	 * the body of a listener for an action event. Use of this data within
	 * a listener makes association of the button with a piece of data
	 * very easy. This button does not use or modify the user data.
	 * It simply maintains the information.
	 *
	 * @param data arbitrary object
	 */

	public void setUserData(Object data) {
		this.data = data;
	}	// setUserData

	/**
	 * Gets the arbitrary user data associated with this button.
	 *
	 * @return the object set by setUserData
	 */

	public Object getUserData() {
		return data;
	}	// getUserData

	public synchronized void setSelectColor(Color c) {	selectColor = c; }
	public Color getSelectColor() {	return selectColor; }

	public synchronized void setTopShadowColor(Color c) {	topShadowColor = c; }
	public Color getTopShadowColor() {	return topShadowColor; }

	public synchronized void setBottomShadowColor(Color c) {	btmShadowColor = c; }
	public Color getBottomShadowColor() { return btmShadowColor; }

	public void setShadowThickness(int v) {
		// Thickness is capped at 1 because only a one pixel shadow is drawn.
		if (v > 1) v = 1;
		shadowThickness = v;
		needToCalcPoints = true;
	}

	public int getShadowThickness() { return shadowThickness; }

	public int getOrientation() { return orientation; }
	public synchronized void setOrientation(int v) {
		orientation = v;
		needToCalcPoints = true;
		repaint();
	}

	public void setKeepSymetric(boolean v) {
		if (v != keepSymetric) {
			keepSymetric = v;
			needToCalcPoints = true;
		}
	}	// setKeepSymetric

	public boolean getKeepSymetric() {
		return keepSymetric;
	}	// getKeepSymetric

	public int getInitialRepeatDelay() {return initialRepeatDelay;}
	public void setInitialRepeatDelay(int v) {initialRepeatDelay = v;}

	/**
	 * Delay between arrow button action events after initial action.
	 */

	public int getRepeatDelay() {return repeatDelay;}
	public void setRepeatDelay(int v) {repeatDelay = v;}

	// Arrow buttons draw no highlight.

	protected void drawHighlight(Graphics g, boolean on) {
	}

	/**
	 * Utility method used by the constructor to get resources.
	 *
	 * @param myParent the resource object.
	 */

	protected void getResources (CglContainer myParent) {

		super.getResources(myParent, (Icon)null);
		// Get parameters associated with the arrow

		Vector myList = myParent.getParentList();

		// The button name extends the parent's resource path for the arrow lookups.
		myList.addElement(getName());

		setSelectColor(ResourceFile.getColor(myList, "arrowSelectColor", getForeground().brighter()));
		setShadowThickness(ResourceFile.getInt(myList, "shadowThickness", shadowThickness));
		setTopShadowColor(ResourceFile.getColor(myList, "topShadowColor", Color.lightGray));
		setBottomShadowColor(ResourceFile.getColor(myList, "bottomShadowColor", Color.darkGray));

		ResourceFile.getString(myList, "testString");
	}	// getResources

	protected void calcPoints() {
		Dimension size = getSize();
		int       wd = size.width, ht = size.height;

		// With keepSymetric, the arrow fits in a square of the smaller side, such as 20 by 30
		// becoming 20 by 20.
		if (keepSymetric) {
			if (wd < ht)
				ht = wd;
			else
				wd = ht;

		}

		Insets insets = getInsets();
		int     iwd = (insets.left + insets.right);
		int     iht = (insets.top + insets.bottom);

		// Insets are subtracted only when the arrow would otherwise overflow the component.
		if (wd + iwd > size.width)
			wd -= iwd;

		if (ht + iht > size.height)
			ht -= iht;

		// Centred in the full component; rx and by are inclusive last pixels, so width 20 gives
		// lx=0, rx=19.
		mx = size.width/2;
		my = size.height/2;
		lx = mx - wd/2;
		rx = mx + wd/2 - 1;
		ty = my - ht/2;
		by = my + ht/2 - 1;

		switch (orientation) {
			case UP :
				X[0] = mx;
				Y[0] = ty;
				X[1] = lx;
				Y[1] = by;
				X[2] = rx;
				Y[2] = by;
				break;

			case DOWN :
				X[0] = mx;
				Y[0] = by;
				X[1] = lx;
				Y[1] = ty;
				X[2] = rx;
				Y[2] = ty;
				break;

			case LEFT :
				X[0] = lx;
				Y[0] = my;
				X[1] = rx;
				Y[1] = ty;
				X[2] = rx;
				Y[2] = by;
				break;

			case RIGHT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = lx;
				Y[1] = by;
				X[2] = rx;
				Y[2] = my;
				break;

			case UP_RIGHT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = rx;
				Y[1] = ty;
				X[2] = rx;
				Y[2] = by;
				break;

			case UP_LEFT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = rx;
				Y[1] = ty;
				X[2] = lx;
				Y[2] = by;
				break;

			case DOWN_RIGHT :
				X[0] = lx;
				Y[0] = by;
				X[1] = rx;
				Y[1] = ty;
				X[2] = rx;
				Y[2] = by;
				break;

			case DOWN_LEFT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = lx;
				Y[1] = by;
				X[2] = rx;
				Y[2] = by;
				break;

		}

		needToCalcPoints = false;
	}	// calcPoints

	protected synchronized void paintComponent(Graphics g) {
		// paint the area with the correct background

		g.setColor(getBackground());
		Dimension sz = getSize();
		g.fillRect(0, 0, sz.width, sz.height);

		// update points if other operations have changed values
		if (needToCalcPoints)
			calcPoints();

		if (gc == null) gc = g;

		ButtonModel model = getModel();
		boolean isPressed = model.isPressed();
		boolean enabled = isEnabled();

		// While repeating, each repaint toggles the offset between 0 and 1, making the pressed
		// arrow appear to pulse.
		if (isPressed) {
			if (runThread) {
				if (drawOffset > 0) 
					drawOffset = 0;
				else
					drawOffset = 1;
			}
			// Only a press transition starts the repeat thread; a zero or negative initial delay
			// disables repeating.
			if (prevIsPressed != isPressed) {

				// Button was just pressed

				if (runThread)
					runThread = false;

				else if (initialRepeatDelay > 0) {

					// Kick off thread for sending repeat events from pressed arrow.

					drawOffset = 1;
					runThread = true;
					holdDownThread = new Thread(this, getName());
					holdDownThread.start();
				}
			}

		} else {

			if (prevIsPressed && runThread) {

				// Button was released, stop thread used to repeat action events from pressed button.

				runThread = false;
				drawOffset = 0;

			} else
				drawOffset = 0;

		}

		prevIsPressed = isPressed;

		// The offset shifts the arrow down and right by one pixel while pressed; it is undone at
		// the end.
		g.translate(drawOffset, drawOffset);

		if (!enabled)
			g.setColor(Color.lightGray.darker());

		else if (isPressed)
			g.setColor (getSelectColor());

		else
			g.setColor(getForeground());

		g.fillPolygon(new Polygon(X, Y, 3));

		if (shadowThickness > 0) {
			// Swapping the shadow colours when pressed makes the arrow look sunken.
			if (isPressed)
				drawArrowShadow(g, shadowThickness, btmShadowColor, topShadowColor);
			else
				drawArrowShadow(g, shadowThickness, topShadowColor, btmShadowColor);
		}
		g.translate(-drawOffset, -drawOffset);

	}	// paintComponent

	private synchronized void drawArrowShadow(Graphics g, int thickness, Color topColor, Color btmColor) {

		switch (thickness) {
			case 1:
				switch (orientation) {
					case UP:
						g.setColor(topColor);
						g.drawLine(mx, ty, lx, by);
						g.setColor(btmColor);
						g.drawLine(mx, ty, rx, by);
						g.drawLine(lx, by, rx, by);
						break;

					case DOWN:
						g.setColor(topColor);
						g.drawLine(lx, ty, rx, ty);
						g.drawLine(lx, ty, mx, by);
						g.setColor(btmColor);
						g.drawLine(rx, ty, mx, by);
						break;

					case LEFT:
						g.setColor(topColor);
						g.drawLine(lx, my, rx, ty);
						g.setColor(btmColor);
						g.drawLine(lx, my, rx, by);
						g.drawLine(rx, ty, rx, by);
						break;

					case RIGHT:
						g.setColor(topColor);
						g.drawLine(lx, ty, lx, by);
						g.drawLine(lx, ty, rx, my);
						g.setColor(btmColor);
						g.drawLine(lx, by, rx, my);
						break;

					case UP_LEFT:
						g.setColor(topColor);
						g.drawLine(lx, ty, rx, ty);
						g.drawLine(lx, ty, lx, by);
						g.setColor(btmColor);
						g.drawLine(lx, by, rx, ty);
						break;

					case UP_RIGHT:
						g.setColor(topColor);
						g.drawLine(lx, ty, rx, ty);
						g.setColor(btmColor);
						g.drawLine(lx, ty, rx, by);
						g.drawLine(rx, ty, rx, by);
						break;

					case DOWN_LEFT:
						g.setColor(topColor);
						g.drawLine(lx, ty, lx, by);
						g.setColor(btmColor);
						g.drawLine(lx, ty, rx, by);
						g.drawLine(lx, by, rx, by);
						break;

					case DOWN_RIGHT:
						g.setColor(topColor);
						g.drawLine(lx, by, rx, ty);
						g.setColor(btmColor);
						g.drawLine(lx, by, rx, by);
						g.drawLine(rx, ty, rx, by);
						break;

				}

		}
	}	// drawArrowShadow

	public void run() {

		// This method generates action events when a arrow is held down.

		int delay = initialRepeatDelay;
		// The select colour is restored after the loop, since it is flipped every tick to flash
		// the arrow.
		Color save_selectColor = selectColor;
		boolean flip = true;

		while (runThread) {
			try {
				Thread.sleep(delay);

				// A newer press has started its own repeat thread, so this one ends.
				if (holdDownThread != Thread.currentThread())
					break;

				// Checked again after sleeping so no event fires after the button was released.
				if (runThread)

					// Generate action event to indicate repeat

					fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,  getActionCommand()));

				if (flip)
					selectColor = getForeground();
				else
					selectColor = save_selectColor;

				paintComponent(gc);
				// The first event waits initialRepeatDelay; later ones wait repeatDelay.
				delay = repeatDelay;
				flip = !flip;

			} catch (Exception ex) {
				// Ignored; the loop ends when runThread is cleared.
			}

		}	// while
		selectColor = save_selectColor;
		if (holdDownThread == Thread.currentThread())
			runThread = false;
	}	// run

}
