package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/*
Provides a border for a text field which puts a small triangle indicator
in the upper right corner of the field if the field
is a required field...
*/

class CglTFBorder extends EmptyBorder implements UIResource
{
	private static final int POLY_SIZE = 5;

	boolean editable;
	boolean required;
	Color drawColor;
	private int marginBottom = 0;
	private int marginRight = 0;


	CglTFBorder()
	{
		// The right inset reserves POLY_SIZE pixels so the indicator triangle does not overlap the
		// text.
		super(0, 0, 0, POLY_SIZE);
		editable = true;
		required = false;
		drawColor = null;
	}


	public boolean isBorderOpaque()
	{
		return true;
	}


	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		if (required && editable)
		{
			// The colour is restored so later painting with the same Graphics is unaffected.
			Color oldColor = g.getColor();
			g.setColor(drawColor);

			Polygon p = new Polygon();
			// Filled triangle in the top right corner: (w-5, 0), (w, 0), (w, 5) relative to x and
			// y.
			p.addPoint(x + width - POLY_SIZE, y);
			p.addPoint(x + width, y);
			p.addPoint(x + width, y + POLY_SIZE);
			g.fillPolygon(p);

			g.setColor(oldColor);
		}
	}


	Insets getInsets()
	{
		// Returns the requested margins, not the enlarged bottom and right insets actually in use.
		return new Insets(top, left, marginBottom, marginRight);
	}


	void setInsets(Insets newInsets)
	{
		top = newInsets.top;
		left = newInsets.left;

		marginBottom = newInsets.bottom;
		// Bottom and right are at least POLY_SIZE; a requested right of 2 gives an inset of 5,
		// with 2 kept as marginRight.
		bottom = (marginBottom < POLY_SIZE) ? POLY_SIZE : marginBottom;

		marginRight = newInsets.right;
		right = (marginRight < POLY_SIZE) ? POLY_SIZE : marginRight;
	}

}
