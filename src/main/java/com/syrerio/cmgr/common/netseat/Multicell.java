package com.syrerio.cmgr.common.netseat;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;

import java.util.Vector;

/**
 * Keeps the cells a console works with: every cell it has switched to (a
 * login switches to the cell it logs in to) and the default cell, the one
 * that the DCE calls of this process go to.
 * <p>
 * The default cell is process-wide. Code that switches it for a while and
 * then switches back holds the lock returned by syncMulticell() meanwhile.
 */

public class Multicell {

    /**
     * This one lock guards both cellList and defaultCell, and it is the object syncMulticell()
     * hands out, so a caller's switch-and-restore block excludes every method here.
     */
    private static final Object lock = new Object();
    private static Vector cellList = new Vector();
    private static String defaultCell = null;


    /**
     * @return The object to synchronize on while the default cell is switched
     * and restored.
     */
    public static Object syncMulticell() {
	return lock;
    }


    /**
     * Returns the default cell. Until a cell is set, this is the cell this
     * machine is configured in; "" when that cannot be read.
     *
     * @return The name of the default cell.
     */
    public static String getDefaultCell() {
	synchronized (lock) {
	    if (defaultCell == null) {
		try {
		    // On success the machine's cell becomes the default and joins the list; on failure
		    // defaultCell stays null, so the next call tries again.
		    setCell(DceMisc.getCellName());
		}
		catch (DceException e) {
		    return "";
		}
	    }
	    return defaultCell;
	}
    }


    /**
     * Makes a cell the default cell, adding it to the list of cells when it
     * is not there yet.
     *
     * @param cell The name of the cell.
     */
    public static void setCell(String cell) {
	synchronized (lock) {
	    // Adding first keeps the default cell on the list.
	    addCell(cell);
	    defaultCell = cell;
	}
    }


    /**
     * @return A copy of the list of cells (Strings).
     */
    public static Vector getCellList() {
	synchronized (lock) {
	    // A copy, so callers can walk it without holding the lock; the Strings themselves are
	    // shared.
	    return (Vector)cellList.clone();
	}
    }


    /**
     * Adds a cell to the list of cells.
     *
     * @param cell The name of the cell.
     * @return false if the cell was on the list already.
     */
    public static boolean addCell(String cell) {
	synchronized (lock) {
	    // Null is ignored, and a cell equal to one already listed is not added twice.
	    if (cell == null || cellList.contains(cell))
		return false;
	    cellList.addElement(cell);
	    return true;
	}
    }


    /**
     * Takes a cell off the list of cells. The default cell stays on it.
     *
     * @param cell The name of the cell.
     * @return false if the cell was not on the list or is the default cell.
     */
    public static boolean removeCell(String cell) {
	synchronized (lock) {
	    // The default cell can never be taken off, so it always stays on the list.
	    if (cell == null || cell.equals(defaultCell))
		return false;
	    return cellList.removeElement(cell);
	}
    }
}
