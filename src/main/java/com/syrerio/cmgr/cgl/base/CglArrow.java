package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The Cgl Arrow is responsible for drawing a arrow. This is
 * a static method that just draws the arrow. Purely sub-class behavior.
 */

public class CglArrow {

	/**
	 * Constants used to indicate primary arrow type and or direction.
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
	 * Draw an arrow, with a one pixel 3D outline when shadowThickness is positive.
	 *
	 * @param gc the graphics context.
	 * @param x the left most x location.
	 * @param y the top most y location.
	 * @param wd the width of the component.
	 * @param ht the height of the component.
	 * @param orientation the arrow direction.
	 * @param shadowThickness the number of pixels of 3D outline painted around arrow.
	 */

	public static synchronized void drawArrow(Graphics gc,
											  int x, int y, int wd, int ht,
											  int orientation, int shadowThickness) {

		int		X[] = new int[3], Y[] = new int[3];
		// The bounds come from the centre, so odd sizes lose a pixel: x=0, wd=11 gives mx=5, lx=0,
		// rx=9.
		int     mx = x + wd / 2,
				my = y + ht / 2,
				lx = mx - wd / 2,
				rx = mx + wd / 2 - 1,
				ty = my - ht / 2,
				by = my + ht / 2 - 1;
		// An orientation outside 0 to 7 leaves all points at 0, so nothing visible is filled.
		switch (orientation) {
			case UP_LEFT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = rx;
				Y[1] = ty;
				X[2] = lx;
				Y[2] = by;
				break;

			case UP :
				X[0] = mx;
   		   		Y[0] = ty;
		   		X[1] = lx;
		   		Y[1] = by;
		   		X[2] = rx;
		   		Y[2] = by;
            	break;

			case UP_RIGHT :
				X[0] = lx;
				Y[0] = ty;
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

			case DOWN_RIGHT :
				X[0] = lx;
				Y[0] = by;
				X[1] = rx;
				Y[1] = ty;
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

			case DOWN_LEFT :
				X[0] = lx;
				Y[0] = ty;
				X[1] = lx;
				Y[1] = by;
				X[2] = rx;
				Y[2] = by;
				break;

			case LEFT :
				X[0] = lx;
				Y[0] = my;
				X[1] = rx;
				Y[1] = ty;
				X[2] = rx;
				Y[2] = by;
				break;

		}

		gc.fillPolygon(new Polygon(X, Y, 3));

		// The outline is only drawn one pixel wide, whatever positive thickness is given; the
		// brighter edges face up and left.
		if (shadowThickness > 0) {
			Color        topColor  = gc.getColor().brighter();
			Color        btmColor  = gc.getColor().darker();

			switch (orientation) {
				case UP:
					gc.setColor(topColor);
					gc.drawLine(mx, ty, lx, by);
					gc.setColor(btmColor);
					gc.drawLine(mx, ty, rx, by);
					gc.drawLine(lx, by, rx, by);
					break;

				case DOWN:
					gc.setColor(topColor);
					gc.drawLine(lx, ty, rx, ty);
					gc.drawLine(lx, ty, mx, by);
					gc.setColor(btmColor);
					gc.drawLine(rx, ty, mx, by);
					break;

				case LEFT:
					gc.setColor(topColor);
					gc.drawLine(lx, my, rx, ty);
					gc.setColor(btmColor);
					gc.drawLine(lx, my, rx, by);
					gc.drawLine(rx, ty, rx, by);
					break;

				case RIGHT:
					gc.setColor(topColor);
					gc.drawLine(lx, ty, lx, by);
					gc.drawLine(lx, ty, rx, my);
					gc.setColor(btmColor);
					gc.drawLine(lx, by, rx, my);
					break;

				case UP_LEFT:
					gc.setColor(topColor);
					gc.drawLine(lx, ty, rx, ty);
					gc.drawLine(lx, ty, lx, by);
					gc.setColor(btmColor);
					gc.drawLine(lx, by, rx, ty);
					break;

				case UP_RIGHT:
					gc.setColor(topColor);
					gc.drawLine(lx, ty, rx, ty);
					gc.setColor(btmColor);
					gc.drawLine(lx, ty, rx, by);
					gc.drawLine(rx, ty, rx, by);
					break;

				case DOWN_LEFT:
					gc.setColor(topColor);
					gc.drawLine(lx, ty, lx, by);
					gc.setColor(btmColor);
					gc.drawLine(lx, ty, rx, by);
					gc.drawLine(lx, by, rx, by);
					break;

				case DOWN_RIGHT:
					gc.setColor(topColor);
					gc.drawLine(lx, by, rx, ty);
					gc.setColor(btmColor);
					gc.drawLine(lx, by, rx, by);
					gc.drawLine(rx, ty, rx, by);
					break;

			}

		}

	}
}
