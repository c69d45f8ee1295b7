package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Used for filtering rows. Instances of this interface return the
 * value of a row and column, and implementations determine the row
 * from which the value is taken.
 */
public interface RowVar {

    /**
     * Get string value of specified column in this row.
     * @param column column of the table element to return
     * @return string contained in the specified row and column
     */
    String findString( int column );

    /**
     * Get number value of specified column in this row.
     * @param column column of the table element to return
     * @return number contained in the specified row and column
     */
    Double findNumber( int column );

    /**
     * Get date value of specified column in this row.
     * @param column column of the table element to return
     * @return date contained in the specified row and column
     */
    Date findDate( int column );

}
