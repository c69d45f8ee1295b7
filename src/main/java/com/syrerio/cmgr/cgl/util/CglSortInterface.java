package com.syrerio.cmgr.cgl.util;

/**
 * This interface is used by the CglSimpleSort class to do comparisons of the objects in a List.
 */
public interface CglSortInterface {
	/**
	 * Perform a comparison of the objects passed in.
	 * These objects may be any kind of object held in a List.
	 *
	 * @param obj1
	 * @param obj2
	 */
	public int compare(Object obj1,Object obj2);
}
