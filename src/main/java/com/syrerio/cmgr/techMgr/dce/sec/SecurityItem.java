package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

/**
 * A SecurityItem is a generic ViewBoxItem that contains only the primary name
 * from the DCE security specification.
 *
 */

//--- Class ---//
public class SecurityItem extends ViewBoxItem {

   //--- Member Variables ---//

   /**
    * The full unqualified name 
    */
   String fullName;

   /**
    * The cell name that this item came out of. 
    */
   String cellName;

   /**
    * Type of object
    */
   int objType = 1073741824;
   
   /**
    * Constructor - creates a new SecurityItem with the given name and no data.
    *
    * @param name New name of this item.
    * @param cellName Cell name that this item came from.
    */
   public SecurityItem(String name, String cellName) {
      // This item has a name and no data, so code that casts getData() to Integer cannot be used
      // with it.
      super(null, name);
      this.cellName = cellName;
   }

   /**
    * Constructor - creates a new SecurityItem with the given name and data.
    *
    * @param name New name of this item.
    * @param data The data to assoicate with this item.
    * @param cellName Cell name that this item came from.
    */
   public SecurityItem(String name, Object data, String cellName) {
      // The data is usually the Integer type flags used by the search results table.
      super(data, name);
      this.cellName = cellName;
   }

   /**
    * Constructor - creates a new SecurityItem with the given data and a blank
    * name.
    *
    * @param data The data to associate with this item.
    * @param cellName Cell name that this item came from.
    */
   public SecurityItem(Object data, String cellName) {
      // The search results dialog uses this form and supplies the visible text through setObjects
      // afterwards.
      super(data);
      this.cellName = cellName;
   }

   /**
    * Constructor - creates a new SecurityItem with no name and no data.
    *
    * @param cellName Cell name that this item came from.
    */
   public SecurityItem(String cellName) {
      // The name and data are left at the ViewBoxItem defaults.
      this.cellName = cellName;
   }

   /**
    * Get the full name of this item.
    *
    * @return The selected full name.
    */
   public String getFullName() {
      return fullName;
   }

   /**
    * Set the full name of this item.
    *
    * @param nm New full name for this item.
    */
   public void setFullName(String nm) {
      fullName = nm;
   }
   
   /**
    * Get the object type this item.
    *
    * @return The selected object type.
    */
   public int getObjectType() {
      // objType is separate from the item data; the search dialog reads type flags from getData()
      // instead.
      return objType;
   }

   /**
    * Set the object type of this item.
    *
    * @param val New object type for this item.
    */
   public void setObjectType(int val) {
      objType = val;
   }

   /**
    * Get the cell name this item.
    *
    * @return The selected cell name.
    */
   public String getCellName() {
      return cellName;
   }

   /**
    * Set the cell name of this item.
    *
    * @param cell cellName for this item.
    */
   public void setCellName(String cell) {
      this.cellName = cell;
   }
}
