/*
 * Holds one or more strings as a bulletin-board item, copying each element's toString() value at
 * construction. The constructor also sets the source, icon, short name and comma-separated full
 * name, and fixes the flavor list: string-list, string and plain-text flavors for several strings,
 * or only string and plain text for one. getTransferData returns the string Vector itself for the
 * list flavor. For the string flavor it returns the strings joined by File.pathSeparator, and for
 * plain text it returns a reader over that same joined text. Properties and permissions are
 * disabled, and cut always reports success.
 */
package com.syrerio.cmgr.common.bboard;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Vector;

/**
 * This class is a representation of a String object to be put
 * on a bulletin board and copied and pasted.
 */
public class StringBBData extends BBoardData {

  /**
   * Fixed in the constructor, in order: the string-list flavor (only when there are several
   * strings), then string, then plain text.
   */
  private DataFlavor[] flavors = null; // set in constructor
  private Vector	strings = new Vector(); // vector of Strings

  /*---------------------------------------------------------*/
  /*   StringBBData                                          */
  /*---------------------------------------------------------*/
  public StringBBData(Vector ancestors, Vector stringItems) {
    // stringItems must hold at least one element, because firstElement and lastElement are read
    // later.
    strings = new Vector(stringItems.size()); // vector of Strings
    for(int i = 0; i < stringItems.size(); i++) {
      strings.addElement(stringItems.elementAt(i).toString());
    }

    // Set source
    source = ResourceFile.getString(ancestors, "stringBBSourceStr");
    // indx places the string-list flavor at slot 0 only in the multi-string case, so the next two
    // flavors land at 1 and 2 there and at 0 and 1 for a single string.
    int indx = 0;
    if(strings.size() > 1) {
      // multiple list
      flavors = new DataFlavor[3];
      flavors[indx++] = CglConstants.stringListDataFlavor;
      String iconName =
	ResourceFile.getString(ancestors, "stringBBMultiIconName", "query.gif");
      String iconDir =
	ResourceFile.getString(ancestors, "stringBBMultiIconDir", null);
      icon = ImageFile.readStandardIcon(iconDir, iconName);
    }
    else {
      // single list
      flavors = new DataFlavor[2];
      String iconName =
	ResourceFile.getString(ancestors, "stringBBIconName", "query.gif");
      String iconDir =
	ResourceFile.getString(ancestors, "stringBBIconDir", null);
      icon = ImageFile.readStandardIcon(iconDir, iconName);
    }
    flavors[indx++] = DataFlavor.stringFlavor;
    flavors[indx] = DataFlavor.plainTextFlavor;
    // For example, ["a","b"] gives the name "a..." and ["a"] gives "a".
    name = (String) strings.firstElement();
    if(strings.size() > 1) {
      name += "...";
    }

    // Set fullName -- a comma-separated list of the strings, cut off
    // with "..." once it grows past 100 characters.
    fullName = "";
    // Every string but the last is appended with ", ". For ["a","b","c"] this builds "a, b, ", and
    // the check below then appends "c", giving "a, b, c". Once the text passes 100 characters,
    // "..." is added and the loop stops.
    for(int i = 0; i < strings.size() - 1; i++) {
      fullName += ((String) strings.elementAt(i)) + ", ";
      if(fullName.length() > 100) {
        fullName += "...";
        break;
      }
    }
    // After a truncation the length is above 100, so the last string is left off.
    if(fullName.length() < 100) {
      fullName += (String) strings.lastElement();
    }

  }

  /*---------------------------------------------------------*/
  /*   getFlavors                                            */
  /*---------------------------------------------------------*/
  public DataFlavor[] getTransferDataFlavors() {
    // This is the same array held here, not a copy.
    return(flavors);
  }

  /*---------------------------------------------------------*/
  /*   isFlavorSupported                                     */
  /*---------------------------------------------------------*/
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for(int i = 0; i < flavors.length; i++) {
      if(flavors[i].equals(flavor)) {
        return(true);
      }
    }
    return(false);
  }

  /*---------------------------------------------------------*/
  /*   getTransferData                                       */
  /*---------------------------------------------------------*/
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException,
           IOException {
    // The supported check comes first, so a flavor outside the list always ends in the exception
    // below.
    if(isDataFlavorSupported(flavor)) {
      if(flavor.equals(CglConstants.stringListDataFlavor)) {
        // This returns the internal Vector itself, so changes made by the receiver appear in this
        // item.
        return(strings);
      }
      else {
        StringBuffer       buf = new StringBuffer();
        InetAddress        addr = null;
        // The strings are joined by the platform path separator. For example, ["a","b"] becomes
        // "a:b" where that separator is ':'.
        for(int i = 0; i < strings.size() - 1; i++) {
          buf.append(strings.elementAt(i).toString());
          buf.append(File.pathSeparator);
        }
        buf.append(strings.lastElement().toString());
        if(flavor.equals(DataFlavor.stringFlavor)) {
          return(buf.toString());
        }
        else if(flavor.equals(DataFlavor.plainTextFlavor)) {
          return(new StringReader(buf.toString()));
        }
      }
    }
    throw(new UnsupportedFlavorException(flavor));
  }

  /*---------------------------------------------------------*/
  /*   isPropEnabled                                         */
  /*---------------------------------------------------------*/
  public boolean isPropEnabled() {
    return(false);
  }

  /*---------------------------------------------------------*/
  /*   displayProperties                                     */
  /*---------------------------------------------------------*/
  public void displayProperties() {
      // No-op
  }

  /*---------------------------------------------------------*/
  /*   isPermEnabled                                         */
  /*---------------------------------------------------------*/
  public boolean isPermEnabled() {
    return(false);
  }

  /*---------------------------------------------------------*/
  /*   displayPermissions                                    */
  /*---------------------------------------------------------*/
  public void displayPermissions() {
      // No-op
  }

  /*---------------------------------------------------------*/
  /*   cut                                                   */
  /*---------------------------------------------------------*/
  public boolean cut(Component comp) {
    // A string item keeps no external state, so PasteBuffer.releaseData clears it after a
    // successful cut paste.
    return(true);
  }

  /*---------------------------------------------------------*/
  /*   equals                                                */
  /*---------------------------------------------------------*/
  public boolean equals(Object obj) {
    // The base check has already matched class, name, full name and flavor set, so the cast below
    // cannot fail.
    if(!super.equals(obj)) {
      return(false);
    }

    // Names and data flavors already match; compare the strings
    StringBBData bbd = (StringBBData) obj;
    // Sizes must match; each string here must then equal some string in the other item, with order
    // ignored.
    if(strings.size() != bbd.strings.size()) {
      return(false);
    }
    boolean matchFound = false;
    for(int i = 0; i < strings.size(); i++) {
      matchFound = false;
      for(int j = 0; j < bbd.strings.size(); j++) {
        if(strings.elementAt(i).equals(bbd.strings.elementAt(j))) {
          matchFound = true;
          break;
        }
      }
      if(!matchFound) {
        return(false);
      }
    }
    return(true);
  }

} // StringBBData
