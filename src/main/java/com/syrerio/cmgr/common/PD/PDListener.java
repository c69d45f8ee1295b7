/*
 * Board data objects forward their cloned item vectors here to show properties or cut the items.
 */
package com.syrerio.cmgr.common.PD;

import java.awt.Component;
import java.util.Vector;

public interface PDListener
{
	public void displayProperties(Vector items);
	public boolean isPropEnabled(Vector items);
	public void displayPermissions(Vector items);
	public boolean isPermEnabled(Vector items);
	public boolean cut(Component comp, Vector items);
	/**
	 * Its result is passed to ResourceFile lookups for source labels and icons.
	 */
	public Vector getParentList();
}
