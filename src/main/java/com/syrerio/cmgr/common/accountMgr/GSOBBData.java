/*
 * Wraps a vector of GSO name strings as a data-transfer payload. The constructor fixes the offered
 * flavors from the number of names: several names offer the list flavor and a string-list flavor,
 * and a single name offers the single-GSO flavor. Every payload also offers plain string and
 * plain-text reader forms. getTransferData returns the vector itself for the list flavors, the
 * first name for the single flavor, and otherwise a joined text of all names.
 */
package com.syrerio.cmgr.common.accountMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.common.bboard.BBoardData;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

public class GSOBBData extends BBoardData {


    private static String mimeType = "application/x-java-cmgr-techMgr-accountMgr" +
    "-modules-IV-GSO; " +
    "class=com.syrerio.cmgr.common.accountMgr.GSOBBData";
    public static DataFlavor gsoFlavor = new DataFlavor(mimeType, "Tivoli TechMgr PD GSO");
  
	
    private static String mimeType2 = "application/x-java-cmgr-common-accountMgr" +
    "-gsoList; class=java.util.Vector";
    public static DataFlavor gsoListFlavor = new DataFlavor(mimeType2, "Tivoli TechMgr PD GSO List");
	
  
  /**
   * Supported flavors
   */
  private DataFlavor[] flavors;
  
  /**
   * The list of gso names
   */
  private Vector gsoNames = new Vector();
	
  /**
   * Constructor
   */
  public GSOBBData(Vector items) {
    
    // The caller's vector is kept as is, not copied, so later changes to it show up in transfers.
    gsoNames = items;
    
   
    int indx = 0;
    if (items.size() > 1){
		flavors = new DataFlavor[4];
		flavors[indx++] = gsoListFlavor;
		flavors[indx++] = CglConstants.stringListDataFlavor;
		icon = ImageFile.readStandardIcon("earth.gif");
    }
    else {
		flavors = new DataFlavor[3];
		flavors[indx++] = gsoFlavor;
		icon = ImageFile.readStandardIcon("earth.gif");
    }
    
    // Requires at least one name, because firstElement throws on an empty vector. Several names
    // show as the first one followed by "...", so ["a","b"] gives "a...".
    name = (String)gsoNames.firstElement();
    if (gsoNames.size() > 1)
		name = name + "...";
   
    // indx is 2 after the multi-name branch or 1 after the single-name branch, so these two
    // entries exactly fill the array of 4 or 3.
    flavors[indx++] = DataFlavor.stringFlavor;
    flavors[indx] = DataFlavor.plainTextFlavor;
	
  }
  
  public boolean isPropEnabled() {
	return false;
  }
  
  public void displayProperties() {}
  
  public boolean isPermEnabled() {
	return false;
  }
  
  public void displayPermissions() {}
  
  public boolean cut(Component comp) {
	return false;
  }
   
  public DataFlavor[] getTransferDataFlavors () {
	return flavors;
  }

  public boolean isDataFlavorSupported (DataFlavor flavor) {
	for (int i=0; i<flavors.length; i++) {
	  if (flavors[i].equals(flavor)){
		return true;
	  }
	}
	return false;
  }
  
  public Object getTransferData (DataFlavor flavor) 
  throws UnsupportedFlavorException, IOException {
	
	if (!isDataFlavorSupported(flavor))
	  throw new UnsupportedFlavorException(flavor);

	// Returns the same vector held by this object, not a copy.
	if (flavor.equals(gsoListFlavor)) 
	  return gsoNames;
	
	if (flavor.equals(gsoFlavor)) 
	  return (String)gsoNames.elementAt(0);
	
	if (flavor.equals(CglConstants.stringListDataFlavor)) 
	  return gsoNames;
		
	// Joins the names with the platform path separator. For example, ["a","b"] gives "a:b" on Unix
	// and "a;b" on Windows.
	StringBuffer buf = new StringBuffer();
	for (int i=0; i<gsoNames.size(); i++) {
	  buf.append((String)gsoNames.elementAt(i));
	  if (i < gsoNames.size()-1)
		buf.append(File.pathSeparator);
	}		
	
	     if (flavor.equals(DataFlavor.stringFlavor)) 
	  return buf.toString();
	else if (flavor.equals(DataFlavor.plainTextFlavor)) 
	  return new StringReader(buf.toString());
	else throw new UnsupportedFlavorException(flavor);
    

  }
	
  
}
