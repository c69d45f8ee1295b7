package com.syrerio.cmgr.cgl.expr;

import java.io.Serializable;

/**
 * This class is used to handle sort objects.  A sort object contains a
 * field in which to sort and the order in which to sort.
 * 
 */
public class SortObject implements Cloneable, Serializable {
    /**
     * Sort objects by descending order.
     * @see #order
     */
    public static final int DESCENDING = 1;

    /**
     * Sort objects by ascending order.
     * @see #order
     */
    public static final int ASCENDING = 0;

    /** String values to represent each possible order */
    public static final String[] sortStrings = { "Ascending", "Descending" };

    /** Values that represent each possible order */
    public static final int[] sortValues = { ASCENDING, DESCENDING };

    /**
     * Create a sort object
     * @param order the order in which to sort the column.
     */
    public SortObject( String columnName, int order, int columnNumber )
    {
        // Only 0 (ascending) and 1 (descending) are accepted; they index into sortStrings.
        if ( order != DESCENDING && order != ASCENDING )
        {
            throw new IllegalArgumentException( "Invalid order = " + order );
        }

        this.columnNumber = columnNumber;
        this.columnName = columnName;
        this.order = order;
    }

    /**
     * Clone this object.
     *
     * @see Object#clone
     */
    public synchronized Object clone()
    {
        try
        {
            SortObject s = (SortObject) super.clone();
            // The column name is copied; the int fields are already copied by super.clone.
            s.columnName = ( columnName == null ) ? null : new String( columnName );

            return s;
        }
        catch ( CloneNotSupportedException e )
        {
            // shouldnt ever happen
            throw new InternalError();
        }
    }

    /**
     * Test this sort object for equality with another object
     *
     * @param obj the object to compare with
     * @return <code>true</code> if this object is the same as the obj argument; <code>false</code> otherwise.
     * @see Object#equals
     */
    public boolean equals( Object obj )
    {
        boolean retVal = false;

        // Ensure obj is non-null and of the same class.
        if ( obj == null || !( obj instanceof SortObject ) )
        {
            retVal = false;
        }
        else
        {
            SortObject so = (SortObject) obj;

            // Ensure each element is equal (handling nulls).
            if ( so.columnNumber == columnNumber && so.order == order )
            {
                // Two null names are equal; one null and one non-null are not.
                if ( columnName == null || so.columnName == null )
                {
                    retVal = ( columnName == so.columnName );
                }
                else
                {
                    retVal = columnName.equals( so.columnName );
                }
            }
        }

        return retVal;
    }

    /**
     * Get the column number by which to sort.
     *
     * @return int the number of the table column to sort
     */
    public int getColumnNumber()
    {
        return columnNumber;
    }

    /**
     * Get the column name by which to sort.
     *
     * @return String the name of the table column to sort
     */
    public String getColumnName()
    {
        return columnName;
    }

    /**
     * Get the order in which to sort.
     *
     * @return int the order in which to sort
     */
    public int getOrder()
    {
        return order;
    }

    /**
     * Set the order in which to sort.
     *
     * @param newOrder the new order
     */
    public void setOrder( int newOrder )
    {
        // The same range check as the constructor keeps order at 0 or 1 after construction.
        if ( newOrder != DESCENDING && newOrder != ASCENDING )
        {
            throw new IllegalArgumentException( "Invalid order = " + newOrder );
        }

        order = newOrder;
    }

    /**
     * The column name to which these sort orders apply.
     */
    protected String columnName = null;

    /**
     * The column number to which these sort orders apply.
     */
    protected int columnNumber = -1;

    /**
     * The order in which to sort.
     * @see #DESCENDING
     * @see #ASCENDING
     */
    protected int order = -1;
}
