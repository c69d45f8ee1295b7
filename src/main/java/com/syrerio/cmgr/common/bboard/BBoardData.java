package com.syrerio.cmgr.common.bboard;

import com.syrerio.cmgr.cgl.base.CglImageIcon;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * This class is an abstract class for representing the data in various 
 * aspects of the CM that present a bulletin board in the GUI.  It can be 
 * used to transport data from one bulletin board to another, to any 
 * other place in the CM GUI, or outside the CM GUI, into another program.
 * <P>
 * It also plays a large part in how the user views the data on the bulletin
 * board.  This class is the container for all data needed to represent any
 * kind of data that can be put on the bulletin board.
 * <P>
 * It is a "composite" class, containing data as represented by the 
 * java.awt.datatransfer.Transferable interface implementation as well
 * as extra methods and values needed for this particular usage.  In order
 * to create a class instance of this class, it should be wrapped around
 * an 'embedded' java.awt.datatransfer.Transferable object, which really
 * contains the data.
 *
 */
public abstract class BBoardData implements Transferable {

  /* 
   * The embedded Transferable.  When it is null, no data flavors are
   * supported and no transfer data is available.
   */
  private Transferable t = null;

  /** This string is the name of the transfer item in the simplest terms. */
  protected String name = null;
  /** This icon is the icon to be seen under typical situations. */
  protected CglImageIcon icon = null;
  /** This string is used for a more detailed description of this item. */
  protected String fullName = null;
  /** This string is used to describe from where the data came. */
  protected String source = null;
  /** This value is used to determine if this item should be cut during
   *  completion of the copy operation taking it out of the PasteBuffer.
   */
  protected boolean cut = false;
  /** This value is to keep track of the success of a paste operaion using 
    * this item.
    */
  protected boolean success = false;

  /*---------------------------------------------------------*/
  /*   BBoardData                                            */
  /*---------------------------------------------------------*/
  protected BBoardData() {
    // Leaves the embedded Transferable null, so this item offers no flavors and no transfer data
    // unless a subclass overrides the Transferable methods.
    super();
  }

  /*---------------------------------------------------------*/
  /*   BBoardData                                            */
  /*---------------------------------------------------------*/
  protected BBoardData(Transferable t) {
    // The wrapped Transferable supplies every flavor and all transfer data that this class
    // reports, so the object passed in decides what can be pasted.
    super();
    this.t = t;
  }

  /*---------------------------------------------------------*/
  /*---------------   Transferable interface    -------------*/
  /*---------------------------------------------------------*/

  /*---------------------------------------------------------*/
  /*   getFlavors                                            */
  /*---------------------------------------------------------*/
  public DataFlavor[] getTransferDataFlavors() {
    // Callers such as equals and PasteBuffer.setPasteData read .length on the result, so an empty
    // array is returned rather than null when nothing is wrapped.
    DataFlavor[] flavors = null;
    if(t == null) {
      flavors = new DataFlavor[0];
    }
    else {
      flavors = t.getTransferDataFlavors();
    }
    return(flavors);
  }

  /*---------------------------------------------------------*/
  /*   isFlavorSupported                                     */
  /*---------------------------------------------------------*/
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // With no embedded Transferable no flavor is supported, which keeps this method consistent
    // with the empty array from getTransferDataFlavors.
    if(t == null) {
      return(false);
    }
    return(t.isDataFlavorSupported(flavor));
  }

  /*---------------------------------------------------------*/
  /*   getTransferData                                       */
  /*---------------------------------------------------------*/
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException,
           IOException {
    // With no embedded Transferable every request fails with UnsupportedFlavorException.
    // BBoardSelection relies on that exception to fall back to its own flavor.
    if(t != null) {
      return(t.getTransferData(flavor));
    }
    else {
      throw(new UnsupportedFlavorException(flavor));
    }
  }

  /*---------------------------------------------------------*/
  /*---------------   Leaf Class responsibility  ------------*/
  /*---------------------------------------------------------*/

  public abstract boolean isPropEnabled();
  /**
   * Leaf classes decide whether a properties view exists. isPropEnabled reports whether
   * displayProperties does anything useful.
   */
  public abstract void displayProperties();

  public abstract boolean isPermEnabled();
  /**
   * Leaf classes decide whether a permissions view exists, in the same way as the properties pair
   * above.
   */
  public abstract void displayPermissions();

  /**
   * Called by PasteBuffer.releaseData with the PasteBuffer as the component, only after a
   * successful paste of data that was cut. Returning false keeps the item in the buffer.
   */
  public abstract boolean cut(Component comp);

  /*---------------------------------------------------------*/
  /*(((((((((((((((((((((   Public Access   )))))))))))))))))))))*/
  /*---------------------------------------------------------*/

  /*---------------------------------------------------------*/
  /*   equals                                                */
  /*---------------------------------------------------------*/
  public boolean equals(Object obj) {
    // Two items are equal when they are the exact same class, have equal name and fullName (null
    // matches only null), and offer the same flavors in any order. Source, icon and the cut and
    // success flags are not compared.
    if(	(obj == null)		||
	(!(obj instanceof BBoardData))	) {
      return(false);
    }
    // Requiring identical runtime classes stops two different subclasses with matching names from
    // comparing equal. It is also why a subclass equals may cast obj to its own type once this
    // method returns true.
    if(!(getClass().equals(obj.getClass()))) {
      return(false);
    }

    BBoardData bbd = (BBoardData) obj;
    // Null-tolerant comparison of name: two nulls match, and a null never matches a non-null
    // value.
    if(this.name == null) {
      if(bbd.name != null) {
        return(false);
      }
    }
    else {
      if(!this.name.equals(bbd.name)) {
        return(false);
      }
    }
    if(this.fullName == null) {
      if(bbd.fullName != null) {
        return(false);
      }
    }
    else {
      if(!this.fullName.equals(bbd.fullName)) {
        return(false);
      }
    }
    // These calls go through any overriding getTransferDataFlavors, so a subclass that keeps its
    // own flavor array is compared on that array and not on the embedded Transferable.
    DataFlavor[]	myFlavors = this.getTransferDataFlavors();
    DataFlavor[]	theirFlavors = bbd.getTransferDataFlavors();
    // With equal lengths, finding each of this item's flavors somewhere in the other list treats
    // the lists as matching regardless of order. For example, [string, plainText] equals
    // [plainText, string].
    if(myFlavors.length != theirFlavors.length) {
      return(false);
    }
    boolean foundMatch = false;
    for(int i = 0; i < myFlavors.length; i++) {
      foundMatch = false;
      for(int j = 0; j < theirFlavors.length; j++) {
        if(myFlavors[i].equals(theirFlavors[j])) {
          foundMatch = true;
          break;
        }
      }
      if(!foundMatch) {
        return(false);
      }
    }
    return(true);
  }

  /*---------------------------------------------------------*/
  /*   setCut                                                */
  /*---------------------------------------------------------*/
  public void setCut(boolean val) {
    // PasteBuffer.cutInto sets this to true and copyInto sets it to false. releaseData reads it to
    // decide whether a successful paste should call cut.
    this.cut = val;
  }

  /*---------------------------------------------------------*/
  /*   isCut                                                 */
  /*---------------------------------------------------------*/
  public final boolean isCut() {
    return(this.cut);
  }

  /*---------------------------------------------------------*/
  /*   setSuccess                                            */
  /*---------------------------------------------------------*/
  public void setSuccess(boolean success) {
    // PasteBuffer.getData resets this to false on every lock. The paste target sets it true so
    // that releaseData can finish a cut.
    this.success = success;
  }
  /*---------------------------------------------------------*/
  /*   isSuccess                                             */
  /*---------------------------------------------------------*/
  public final boolean isSuccess() {
    return(this.success);
  }

  /*---------------------------------------------------------*/
  /*   setName                                               */
  /*---------------------------------------------------------*/
  public void setName(String name) {
    this.name = name;
  }
  /*---------------------------------------------------------*/
  /*   getName                                               */
  /*---------------------------------------------------------*/
  public final String getName() {
    return(this.name);
  }

  /*---------------------------------------------------------*/
  /*   setFullName                                           */
  /*---------------------------------------------------------*/
  public void setFullName(String fullName) {
    this.fullName = fullName;
  }
  /*---------------------------------------------------------*/
  /*   getFullName                                           */
  /*---------------------------------------------------------*/
  public final String getFullName() {
    return(this.fullName);
  }

  /*---------------------------------------------------------*/
  /*   setSource                                             */
  /*---------------------------------------------------------*/
  public void setSource(String source) {
    this.source = source;
  }
  /*---------------------------------------------------------*/
  /*   getSource                                             */
  /*---------------------------------------------------------*/
  public final String getSource() {
    return(this.source);
  }

  /*---------------------------------------------------------*/
  /*   setIcon                                               */
  /*---------------------------------------------------------*/
  public void setIcon(CglImageIcon icon) {
    this.icon = icon;
  }
  /*---------------------------------------------------------*/
  /*   getIcon                                               */
  /*---------------------------------------------------------*/
  public final CglImageIcon getIcon() {
    return(this.icon);
  }

} // BBoardData
