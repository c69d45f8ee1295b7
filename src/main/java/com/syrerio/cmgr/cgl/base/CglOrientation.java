/*
 * Type-safe set of layout orientations: the private constructor limits instances to the static
 * constants below, so identity comparison (==) tells them apart, toString maps an instance back to
 * its name, and fromString parses a name case-insensitively, falling back to BAD.
 */
package com.syrerio.cmgr.cgl.base;

/**
 * The orientation class.
 */
public class CglOrientation
	{

	/**
	 * Private so that no instances beyond the constants can exist, which is what makes the ==
	 * tests in toString valid.
	 */
	private CglOrientation()
	{
	}


	public String toString()  
	{
		// An instance matched by none of the tests would yield the empty string; every constant
		// declared below is matched.
		String s=new String();
		
		if (this==NORTH) s="NORTH";
		else if (this==SOUTH) s="SOUTH";
		else if (this==EAST) s="EAST";
		else if (this==WEST) s="WEST";
		else if (this==NORTHEAST) s="NORTHEAST";
		else if (this==NORTHWEST) s="NORTHWEST";
		else if (this==SOUTHEAST) s="SOUTHEAST";
		else if (this==SOUTHWEST) s="SOUTHWEST";
		else if (this==WEST) s="WEST";
		else if (this==CENTER) s="CENTER";
		else if (this==TOP) s="TOP";
		else if (this==LEFT) s="LEFT";
		else if (this==RIGHT) s="RIGHT";
		else if (this==BOTTOM) s="BOTTOM";
		else if (this==HORIZONTAL) s="HORIZONTAL";
		else if (this==VERTICAL) s="VERTICAL";
		else if (this==BAD) s="BAD";
		
		return s;
	}

	/**
	 * Matching ignores case, e.g. "northEast" returns NORTHEAST; any unknown text returns BAD
	 * rather than null. A null argument throws NullPointerException at the first equalsIgnoreCase
	 * call.
	 */
	public static CglOrientation fromString(String s)
	{
		CglOrientation o = BAD;

		if (s.equalsIgnoreCase("NORTH"))       o=NORTH;
		else if (s.equalsIgnoreCase("SOUTH"))  o=SOUTH;
		else if (s.equalsIgnoreCase("EAST"))   o=EAST;
		else if (s.equalsIgnoreCase("WEST"))   o=WEST;
		else if (s.equalsIgnoreCase("NORTHEAST"))  o=NORTHEAST;
		else if (s.equalsIgnoreCase("NORTHWEST"))  o=NORTHWEST;
		else if (s.equalsIgnoreCase("SOUTHEAST"))  o=SOUTHEAST;
		else if (s.equalsIgnoreCase("SOUTHWEST"))  o=SOUTHWEST;
		else if (s.equalsIgnoreCase("CENTER")) o=CENTER;
		else if (s.equalsIgnoreCase("TOP"))    o=TOP;
		else if (s.equalsIgnoreCase("LEFT"))   o=LEFT;
		else if (s.equalsIgnoreCase("RIGHT"))   o=RIGHT;
		else if (s.equalsIgnoreCase("BOTTOM"))   o=BOTTOM;
		else if (s.equalsIgnoreCase("VERTICAL"))   o=VERTICAL;
		else if (s.equalsIgnoreCase("HORIZONTAL"))   o=HORIZONTAL;

		return o;
	}
	
	/**
	 * Each constant is a distinct instance compared by identity; BAD is also the value fromString
	 * returns when no name matches.
	 */
	public static final CglOrientation BAD=new CglOrientation();
	public static final CglOrientation NORTH=new CglOrientation();
	public static final CglOrientation SOUTH=new CglOrientation();
	public static final CglOrientation EAST=new CglOrientation();
	public static final CglOrientation WEST=new CglOrientation();
	public static final CglOrientation NORTHEAST=new CglOrientation();
	public static final CglOrientation NORTHWEST=new CglOrientation();
	public static final CglOrientation SOUTHEAST=new CglOrientation();
	public static final CglOrientation SOUTHWEST=new CglOrientation();
	public static final CglOrientation CENTER=new CglOrientation();
	public static final CglOrientation TOP=new CglOrientation();
	public static final CglOrientation LEFT=new CglOrientation();
	public static final CglOrientation RIGHT=new CglOrientation();
	public static final CglOrientation BOTTOM=new CglOrientation();
	public static final CglOrientation HORIZONTAL=new CglOrientation();
	public static final CglOrientation VERTICAL=new CglOrientation();
}
