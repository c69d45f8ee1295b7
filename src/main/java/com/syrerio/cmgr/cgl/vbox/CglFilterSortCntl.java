package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.expr.Expression;

import java.util.Vector;

/**
 * The filter and sort controller associated with a CGL view. 
 * An implementation of this interface is responsible for defining sort 
 * criteria, filter criteria and visible columns for the sort and filter 
 * dialogs' initial setup.
 *
 */
public interface CglFilterSortCntl {
  /**
   * Returns the current sort criteria or null if no sort has been applied.
   * The vector is the list of fields used to sort the data, the first
   * column to sort being the first element.
   */
  Vector getSortCriteria();

  /**
   * Returns the current filter criteria or null if no filter has been applied.
   */
  Expression getFilterCriteria();

  /**
   * Returns the current filter option.
   */
  int getFilterOption();

  /**
   * Returns the columns which are currently visible or null if no changes
   * have been made to the visibility of columns.
   */
  Vector getVisibleColumns();
}
