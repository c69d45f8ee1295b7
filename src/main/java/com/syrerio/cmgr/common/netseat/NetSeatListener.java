package com.syrerio.cmgr.common.netseat;

/**
 * Told of the changes made to the list of cells in the NetSEAT
 * configuration window (NSConfigFrame).
 */

public interface NetSeatListener {

    /**
     * A cell was added to the list of cells.
     *
     * @param domain The name of the cell.
     */
    public void domainAdded(String domain);

    /**
     * A cell was taken off the list of cells.
     *
     * @param domain The name of the cell.
     */
    public void domainDeleted(String domain);

    /**
     * Another cell became the default cell.
     *
     * @param domain The name of the new default cell.
     */
    public void defaultChanged(String domain);
}
