package com.syrerio.cmgr.cgl.expr;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is the minimal information we need to keep about a
 * column filter.
 */
public class FilterObject implements Serializable {
	public static final int STRING_TYPE = 0;
	public static final int NUMERIC_TYPE = 1;
	public static final int LIST_TYPE = 2;
	public static final int ENUMERATION_TYPE = 3;
	public static final int DATE_TYPE = 4;
	public static final int NO_TYPE = 5;

	public static final int NO_OPTIONS = -1;
	public static final int HIDE_ITEMS = 0;
	public static final int SELECT_ITEMS = 1;

	protected String columnName = null;	// Useful to print in dialogs, etc.
	protected int dataType = STRING_TYPE;	// Represents type of values in dataValues vector
	protected Vector dataValues = new Vector();	// Values to hide or show (depends on context)

	/**
	 * Initialize an FilterObject object.
	 * dataValues must be defined for LIST_TYPE and ENUMERATION_TYPE.
	 */
	public FilterObject(String colName, int dType) {
		this(colName, dType, null);
	} // Constructor

	/**
	 * Initialize an FilterObject object.
	 * dataValues must be defined for LIST_TYPE and ENUMERATION_TYPE.
	 */
	public FilterObject(String colName, int dType, Vector values) {
		// List and enumeration filters need a non-empty set of allowed values.
		if (((dType == LIST_TYPE) || (dType == ENUMERATION_TYPE)) &&
			((values == null) || (values.size() == 0)))
			throw new IllegalArgumentException("LIST_TYPE must include vector of acceptable values.");

		// Unlike ColumnVar, NO_TYPE is accepted here.
		if (dType != STRING_TYPE &&
		    dType != NUMERIC_TYPE &&
		    dType != LIST_TYPE &&
		    dType != ENUMERATION_TYPE &&
		    dType != NO_TYPE &&
		    dType != DATE_TYPE) {
			throw new IllegalArgumentException("Illegal dataType = " + dType);
		}

		columnName = colName;
		dataType = dType;
		// The caller's Vector is stored, not copied, so later changes to it alter this filter; the
		// two-argument form leaves it null.
		dataValues = values;
	} // Constructor

	/**
	 * Default constructor.
	 */
	public FilterObject() {}

	public String getColumnName() {return columnName;}
	public int getDataType() {return dataType;}
	public Vector getDataValues() {return dataValues;}
} // End class FilterObject
