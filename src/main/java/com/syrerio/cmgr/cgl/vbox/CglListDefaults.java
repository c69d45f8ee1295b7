/*
 * Plain holder of three public int settings, each starting at -1.
 */
package com.syrerio.cmgr.cgl.vbox;

public class CglListDefaults {
	public int packMode = -1;
	public int rowOffset = -1;
	public int separation = -1;
}
