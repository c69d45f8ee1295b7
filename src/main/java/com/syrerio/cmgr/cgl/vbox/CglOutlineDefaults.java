/*
 * Plain holder of public outline settings: a null line color, drawFirst false, and five ints
 * starting at -1.
 */
package com.syrerio.cmgr.cgl.vbox;

import java.awt.Color;

public class CglOutlineDefaults	{
	public Color lineColor = null;
	public boolean drawFirst = false;

	public int itemIndent = -1;
	public int boxSize = -1;
	public int boxSymbolIndent = -1;

	public int rowOffset = -1;
	public int packMode = -1;
	public int separation = -1;
}
