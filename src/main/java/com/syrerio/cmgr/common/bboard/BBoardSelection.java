/*
 * Wraps one BBoardData so it can be handed to a clipboard or drag-and-drop target. The wrapped
 * item's own flavors are offered first, followed by one extra flavor that returns the BBoardData
 * object itself. Each Transferable method asks the wrapped item first and falls back to that extra
 * flavor only when the item does not support the request. A null item supports no flavors.
 */
package com.syrerio.cmgr.common.bboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * This class is for representing a selection on a bulletin board as
 * presented by the CM.  The capability this class gives
 * is for transferring data from a bulletin board into positions in other
 * GUI components.
 */
public class BBoardSelection implements Transferable {

  /**
   * Shared by every instance and built once in the static block below; targets compare against it
   * to request the BBoardData object itself.
   */
  static DataFlavor bboardDataFlavor = null;
  private BBoardData data = null;

  static {
    // The JVM-local MIME type means the object is passed by reference, so only a receiver in the
    // same JVM can use it.
    String mimeType =	DataFlavor.javaJVMLocalObjectMimeType +
			"; class=" +
			"com.syrerio.cmgr.common.bboard.BBoardData";
    bboardDataFlavor = 
      new DataFlavor(mimeType, "Tivoli CMgr Bulletin Board Data");
  }

  /*---------------------------------------------------------*/
  /*   BBoardSelection                                       */
  /*---------------------------------------------------------*/
  public BBoardSelection(BBoardData data) {
    this.data = data;
  }

  /*---------------------------------------------------------*/
  /*   getFlavors                                            */
  /*---------------------------------------------------------*/
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = null;
    if(data == null) {
      flavors = new DataFlavor[0];
    }
    else {
      // For example, an item offering two flavors yields an array of three, with the
      // bulletin-board flavor at index 2.
      DataFlavor[]	tflavors = data.getTransferDataFlavors();
      flavors = new DataFlavor[tflavors.length + 1];
      // Copy the data's flavors, then add the BBoardData DataFlavor last
      System.arraycopy(tflavors, 0, flavors, 0, tflavors.length);
      flavors[tflavors.length] = bboardDataFlavor;
    }
    return(flavors);
  }

  /*---------------------------------------------------------*/
  /*   isFlavorSupported                                     */
  /*---------------------------------------------------------*/
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if(data == null) {
      return(false);
    }
    // The item's own flavors are checked before the extra flavor.
    boolean retVal = data.isDataFlavorSupported(flavor);
    if(!retVal) {
      retVal = flavor.equals(bboardDataFlavor);
    }
    return(retVal);
  }

  /*---------------------------------------------------------*/
  /*   getTransferData                                       */
  /*---------------------------------------------------------*/
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException,
           IOException {
    if(data != null) {
      try {
        // The item is asked first. Only when it rejects the flavor and that flavor equals the
        // bulletin-board flavor is the item itself returned. An IOException from the item passes
        // through to the caller.
        return(data.getTransferData(flavor));
      }
      catch(UnsupportedFlavorException ufe) {
        if(flavor.equals(bboardDataFlavor)) {
          return(data);
        }
      }
    }
    // Reached when the item is null or when neither it nor the extra flavor matches.
    throw(new UnsupportedFlavorException(flavor));
  }

} // BBoardSelection
