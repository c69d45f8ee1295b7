/*
 * Wraps one or more policy entries as a BBoardData transfer item that can be offered in several
 * data forms. The constructor copies the items and takes the source string and icon from resources
 * looked up through the listener's parent list. It then fixes the flavor set by item count.
 * getTransferData serves only those flavors, and the property check, property display and cut are
 * handed back to the listener together with the held items.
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

public class PolicyEntryBBData extends BBoardData 
{
	/**
	 * Flavor for the whole selection; getTransferData returns the held Vector itself, so a
	 * receiver that changes it changes this object's items.
	 */
	public static DataFlavor policyEntryListFlavor = new DataFlavor 
		("application/x-java-cmgr-common-PD-PolicyEntryList; class=java.util.List",
			"Tivoli PD Common Policy Entry List");
	/**
	 * Single-item flavor, offered only when the constructor got at most one item; it yields the
	 * first element.
	 */
	public static DataFlavor policyEntryFlavor = new DataFlavor 
		("application/x-java-cmgr-common-PD-Policy; class=com.syrerio.cmgr.common.PD.PDPolicyEntryData",
			"Tivoli PD Common Policy Entry");
			
	private Vector peItems = new Vector();
	private PDListener listener = null;
	private DataFlavor[] flavors;
	
	public PolicyEntryBBData(PDListener listener, Vector pItems)
	{
		this.listener = listener;
		Vector ancestors = listener.getParentList();
		super.source = ResourceFile.getString(ancestors, "peSourceStr");
		int indx = 0;
		
		// Several items get four flavors (list, string list, string, reader text), and one item
		// gets three (entry, string, reader text); indx marks the next free slot so the two shared
		// text flavors below fill the remaining ones.
		if (pItems.size() > 1) {
			String iconName = ResourceFile.getString(ancestors, "peMultiIconName", "policy_items.gif");
			String iconDir  = ResourceFile.getString(ancestors, "peMultiIconDir", null);
			super.icon = ImageFile.readStandardIcon(iconDir, iconName);

			flavors = new DataFlavor[4];
			flavors[indx++] = policyEntryListFlavor;
			flavors[indx++] = CglConstants.stringListDataFlavor;
		}
		else
		{
			String iconName = ResourceFile.getString(ancestors, "peIconName", "policy_item.gif");
			String iconDir  = ResourceFile.getString(ancestors, "peIconDir", null);
			super.icon = ImageFile.readStandardIcon(iconDir, iconName);

			flavors = new DataFlavor[3];
			flavors[indx++] = policyEntryFlavor;
		}
		
		flavors[indx++] = DataFlavor.stringFlavor;
		flavors[indx] = DataFlavor.plainTextFlavor;
		
		// Shallow copy, so later adds or removes on the caller's Vector do not change this item;
		// firstElement throws NoSuchElementException when the Vector is empty.
		peItems = (Vector)pItems.clone();
		super.name = ((PDPolicyEntryData)peItems.firstElement()).getName();
		if (peItems.size() > 1)
		{
			super.name += "...";
		}

		// Every item but the last is appended with ", " and the loop stops with "..." once the
		// text passes 100 characters; the last name is added only while the text is under 100, so
		// entries /a and /b give "/a, /b".
		super.fullName = "";
		for (int i=0; i < peItems.size()-1; i++)
		{
			PDPolicyEntryData item = (PDPolicyEntryData)peItems.elementAt(i);
			super.fullName += item.getFullName() + ", ";
			if (super.fullName.length() > 100)
			{
				super.fullName += "...";
				break;
			}
		}
		if (super.fullName.length() < 100)
		{
			super.fullName += ((PDPolicyEntryData)peItems.lastElement()).getFullName();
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

		if (flavor.equals(policyEntryListFlavor))
		{
			return peItems;
		}
		else if (flavor.equals(policyEntryFlavor))
		{
			return (PDPolicyEntryData)peItems.elementAt(0);
		}
		else if (flavor.equals(CglConstants.stringListDataFlavor))
		{
			Vector v = new Vector(peItems.size());
			for (int i=0; i < peItems.size(); i++) {
				v.addElement(((PDPolicyEntryData)peItems.elementAt(i)).getFullName());
			}
			return v;
		}
		// Both text flavors use the full names joined by File.pathSeparator, so /a and /b give
		// "/a:/b" on Unix and "/a;/b" on Windows.
		StringBuffer buf = new StringBuffer();
		PDPolicyEntryData pd = null;
		for (int i=0; i < peItems.size()-1; i++)
		{
			pd = (PDPolicyEntryData)peItems.elementAt(i);
			buf.append((pd.getFullName())).append(File.pathSeparator);
		}
		pd = (PDPolicyEntryData)peItems.lastElement();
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
		// The cast throws ClassCastException if super.equals accepted an object of another class.
		PolicyEntryBBData bbd = (PolicyEntryBBData)obj;
		
		if (peItems.size() != bbd.peItems.size())
		{
			return false;
		}
		// Order does not matter: each item here must equal some item there, and with equal sizes
		// repeated items are not counted, so [x, x] matches [x, y].
		for (int i=0; i < peItems.size(); i++)
		{
			boolean matchFound = false;
			for (int j=0; j < bbd.peItems.size(); j++)
			{
				if (peItems.elementAt(i).equals(bbd.peItems.elementAt(j)))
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
		return listener.isPropEnabled(peItems);
	}
	public void displayProperties()
	{
		listener.displayProperties(peItems);
	}
	
	public boolean isPermEnabled()
	{
		return false;
	}
	public void displayPermissions()
	{
	}
	
    public boolean cut(Component comp)
    { 
		return listener.cut(comp, peItems); 
	}
	
}
