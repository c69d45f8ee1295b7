/*
 * Wraps one or more protected objects as a BBoardData transfer item offered in several data forms.
 * The constructor copies the items and loads the source string and icon from resources looked up
 * through the listener's parent list. It picks the flavor set from the item count and, for one
 * item, from whether getNearestACLPolicyData returns that item itself. getTransferData serves only
 * those flavors. The property and permission checks, their displays and cut are all delegated to
 * the listener with the held items.
 */
package com.syrerio.cmgr.common.PD;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.bboard.BBoardData;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

public class ProtectedBBData extends BBoardData 
{
	/**
	 * Single-item flavor; getTransferData returns the first element for it.
	 */
	public static DataFlavor protectedFlavor = new DataFlavor
		("application/x-java-cmgr-common-PD-Protected; class=com.syrerio.cmgr.common.PD.PDProtectedData",
			"Tivoli PD Common Protected");
	public static DataFlavor protectedListFlavor = new DataFlavor 
		("application/x-java-cmgr-common-PD-ProtectedList; class=java.util.List",
			"Tivoli PD Common Protected List");
	/**
	 * Offered only for a single item whose getNearestACLPolicyData returns the item itself; it
	 * yields the same first element as protectedFlavor.
	 */
	public static DataFlavor poPolicyFlavor = new DataFlavor
		("application/x-java-cmgr-common-PD-POPolicy; class=com.syrerio.cmgr.common.PD.PDProtectedData",
			"Tivoli PD Common Protected Policy");
			
	private Vector poItems = new Vector();
	private PDListener listener = null;
	private DataFlavor[] flavors;
		
	public ProtectedBBData(PDListener listener, Vector pItems)
	{
		this.listener = listener;
		Vector ancestors = listener.getParentList();
		super.source = ResourceFile.getString(ancestors, "poSourceStr");
		int indx = 0;
				
		// Several items get list, string list, string and reader text. One item gets
		// protectedFlavor, string and reader text, with poPolicyFlavor in front when it applies.
		// The array is therefore 3 or 4 long, and indx points at the next free slot.
		if (pItems.size() > 1) {
			String iconName = ResourceFile.getString(ancestors, "poMultiIconName", "multi_folders.gif");
			String iconDir  = ResourceFile.getString(ancestors, "poMultiIconDir", null);
			super.icon = ImageFile.readStandardIcon(iconDir, iconName);

			flavors = new DataFlavor[4];
			flavors[indx++] = protectedListFlavor;
			flavors[indx++] = CglConstants.stringListDataFlavor;
		}
		else
		{
			String iconName = ResourceFile.getString(ancestors, "poIconName", "folder.gif");
			String iconDir  = ResourceFile.getString(ancestors, "poIconDir", null);
			super.icon = ImageFile.readStandardIcon(iconDir, iconName);
			// elementAt(0) throws ArrayIndexOutOfBoundsException for an empty Vector, so a
			// non-empty selection is required.
			PDProtectedData data = (PDProtectedData)pItems.elementAt(0);
			
			// Identity comparison: true only when the lookup returns this very object, not an
			// equal copy.
			if (data == data.getNearestACLPolicyData())
			{
				flavors = new DataFlavor[4];
				flavors[indx++] = poPolicyFlavor;
			}
			else
			{
				flavors = new DataFlavor[3];
			}
			flavors[indx++] = protectedFlavor;
		}
		
		flavors[indx++] = DataFlavor.stringFlavor;
		flavors[indx] = DataFlavor.plainTextFlavor;
		
		poItems = (Vector)pItems.clone();
		super.name = ((PDProtectedData)poItems.firstElement()).getName();
		if (poItems.size() > 1)
		{
			super.name += "...";
		}

		// Summary text: names are joined with ", " and cut short with "..." once past 100
		// characters; the last name is appended only while the text is under 100, so two short
		// names /x and /y give "/x, /y".
		super.fullName = "";
		for (int i=0; i < poItems.size()-1; i++)
		{
			PDProtectedData item = (PDProtectedData)poItems.elementAt(i);
			super.fullName += item.getFullName() + ", ";
			if (super.fullName.length() > 100)
			{
				super.fullName += "...";
				break;
			}
		}
		if (super.fullName.length() < 100)
		{
			super.fullName += ((PDProtectedData)poItems.lastElement()).getFullName();
		}
	}
	
	public DataFlavor[] getTransferDataFlavors()                 
	{
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor)      
	{
		for (int i=0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		
		return false;
	}
		
	public Object getTransferData(DataFlavor flavor)             
		throws UnsupportedFlavorException, IOException 
	{
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}

		if (flavor.equals(protectedListFlavor))
		{
			// Returns the held Vector itself, not a new copy.
			return poItems;
		}
		else if (flavor.equals(protectedFlavor))
		{
			return (PDProtectedData)poItems.elementAt(0);
		}
		else if (flavor.equals(poPolicyFlavor))
		{
			return (PDProtectedData)poItems.elementAt(0);
		}
		else if (flavor.equals(CglConstants.stringListDataFlavor))
		{
			Vector v = new Vector(poItems.size());
			for (int i=0; i < poItems.size(); i++) {
				v.addElement(((PDProtectedData)poItems.elementAt(i)).getFullName());
			}
			return v;
		}
		// The plain-text forms separate full names with File.pathSeparator, giving "/x:/y" on
		// Unix.
		StringBuffer buf = new StringBuffer();
		PDProtectedData pd = null;
		for (int i=0; i < poItems.size()-1; i++)
		{
			pd = (PDProtectedData)poItems.elementAt(i);
			buf.append((pd.getFullName())).append(File.pathSeparator);
		}
		pd = (PDProtectedData)poItems.lastElement();
		buf.append(pd.getFullName());
		
		if (flavor.equals(DataFlavor.stringFlavor))
		{
			return buf.toString();
		}
		else if (flavor.equals(DataFlavor.plainTextFlavor))
		{
			return new StringReader(buf.toString());
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}	
	}

	public boolean equals(Object obj)      
	{
		if (!super.equals(obj))
		{
			return false;
		}
		ProtectedBBData bbd = (ProtectedBBData)obj;
		
		if (poItems.size() != bbd.poItems.size())
		{
			return false;
		}
		// Order does not matter; each item here needs an equal one in the other list, and
		// duplicates are not tallied.
		for (int i=0; i < poItems.size(); i++)
		{
			boolean matchFound = false;
			for (int j=0; j < bbd.poItems.size(); j++)
			{
				if (poItems.elementAt(i).equals(bbd.poItems.elementAt(j)))
				{
					matchFound = true;
					break;
				}
			}
			if (!matchFound)
			{
				return false;
			}
		}
		return true;		
	}	

	public boolean isPropEnabled()
	{
		return listener.isPropEnabled(poItems);
	}
	public void displayProperties()
	{
		listener.displayProperties(poItems);
	}
	
	public boolean isPermEnabled()
	{
		return listener.isPermEnabled(poItems);
	}
	public void displayPermissions()
	{
		listener.displayPermissions(poItems);
	}
	
    public boolean cut(Component comp)
    { 
		return listener.cut(comp, poItems); 
	}
	
}
