/*
 * Wraps a vector of user names as a data-transfer payload in the same way as the GSO payload, with
 * user flavors and icons. The constructor also builds fullName by joining every name with "; ". It
 * picks the list and string-list flavors plus a multi-user icon when there are several names, or
 * the single-user flavor and icon for one. The string and plain-text flavors are always offered
 * last, and getTransferData answers each flavor from the stored vector.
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

public class UserBBData extends BBoardData {
	
	public static DataFlavor userFlavor = new DataFlavor("application/x-java-cmgr-techMgr-accountMgr" +
	"-modules-IV-User; " +
	"class=com.syrerio.cmgr.common.accountMgr.UserBBData", "Tivoli TechMgr PD User");
	
	public static DataFlavor userListFlavor = new DataFlavor("application/x-java-cmgr-common-accountMgr" +
	"-UserList; class=java.util.Vector", "Tivoli TechMgr PD User List");
	
	/**
	 * Supported flavors
	 */
	private DataFlavor[] flavors;
	
	/**
	 * The list of user names
	 */
	private Vector userItems = new Vector();
	
	/**
	 * Constructor
	 */
	public UserBBData(Vector items) {
		// The vector is stored by reference, so transfers reflect any later changes the caller
		// makes to it.
		userItems = items;
		
		StringBuffer sb = new StringBuffer();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			sb.append((String)items.elementAt(i));
			if (i < size - 1) {
				sb.append("; ");
			}
		}
		// For example, ["ann","bob"] gives "ann; bob". This differs from the separator that
		// getTransferData uses.
		fullName = sb.toString();
		
		int indx = 0;
		if (items.size() > 1){
			flavors = new DataFlavor[4];
			flavors[indx++] = userListFlavor;
			flavors[indx++] = CglConstants.stringListDataFlavor;
			icon = ImageFile.readStandardIcon("users.gif");
		}
		else {
			flavors = new DataFlavor[3];
			flavors[indx++] = userFlavor;
			icon = ImageFile.readStandardIcon("user.gif");
		}
		
		// An empty vector makes firstElement throw, so at least one name is required. For
		// ["ann","bob"], name becomes "ann...".
		name = (String)userItems.firstElement();
		if (userItems.size() > 1)
			name = name + "...";
		
		// indx is 2 or 1 here, so these last two slots complete the array of 4 or 3 flavors.
		flavors[indx++] = DataFlavor.stringFlavor;
		flavors[indx] = DataFlavor.plainTextFlavor;
		
	}
	
	public boolean isPropEnabled() { return false; }
	public void displayProperties() {}
	public boolean isPermEnabled() { return false; }
	public void displayPermissions() {}
	public boolean cut(Component comp) { return false; }
	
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
		
		if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
		// Both list flavors return the stored vector itself, and the single-user flavor returns
		// only the first name.
		if (flavor.equals(userListFlavor)) return userItems;
		
		if (flavor.equals(userFlavor))
			return (String)userItems.elementAt(0);
		
		if (flavor.equals(CglConstants.stringListDataFlavor))
			return userItems;
		
		// Names are joined with File.pathSeparator, not "; ". For example, ["ann","bob"] gives
		// "ann:bob" on Unix, returned as a String or wrapped in a StringReader.
		StringBuffer buf = new StringBuffer();
		for (int i=0; i < userItems.size(); i++) {
			buf.append((String)userItems.elementAt(i));
			if (i < userItems.size()-1)
				buf.append(File.pathSeparator);
		}
		
		if (flavor.equals(DataFlavor.stringFlavor)) return buf.toString();
		else if (flavor.equals(DataFlavor.plainTextFlavor)) return new StringReader(buf.toString());
		else throw new UnsupportedFlavorException(flavor);
	}
}
