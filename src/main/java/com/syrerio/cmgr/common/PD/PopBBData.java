/*
 * Wraps one or more pop items as a BBoardData transfer item. The constructor copies the items,
 * reads the source string from resources looked up through the listener's parent list, and chooses
 * flavors by count. One item offers the pop object plus string and reader text, while several
 * items offer only the two text forms. Property display and cut go back to the listener with the
 * held items, and properties are always reported enabled.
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

public class PopBBData extends BBoardData 
{
	public static DataFlavor popFlavor = new DataFlavor
		("application/x-java-cmgr-common-PD-Pop; class=com.syrerio.cmgr.common.PD.PDPopData",
			"Tivoli PD Common Pop");
			
	private Vector popItems = new Vector();
	private PDListener listener = null;
	private DataFlavor[] flavors;
		
	/**
	 * pItems must be non-empty, since firstElement supplies the name. The flavor array includes
	 * the pop flavor only in the single-item branch.
	 */
	public PopBBData(PDListener listener, Vector pItems)
	{
		this.listener = listener;
		Vector ancestors = listener.getParentList();
		super.source = ResourceFile.getString(ancestors, "popSourceStr");
		int indx = 0;
		
		// Only a single item gets an icon and the pop flavor; in the other branch super.icon is
		// not assigned here, and the array has just the two text slots filled below.
		if (pItems.size() == 1) {
			String iconName = ResourceFile.getString(ancestors, "pACLIconName", "policy.gif");
			super.icon = ImageFile.readStandardIcon(iconName);

			flavors = new DataFlavor[3];
			flavors[indx++] = popFlavor;
		} else {
			flavors = new DataFlavor[2];
		}
		
		flavors[indx++] = DataFlavor.stringFlavor;
		flavors[indx] = DataFlavor.plainTextFlavor;
		
		popItems = (Vector)pItems.clone();
		super.name = ((PDPopData)popItems.firstElement()).getName();
		if (popItems.size() > 1)
		{
			super.name += "...";
		}

		// Builds a comma-separated summary of full names: every name but the last is followed by
		// ", ", the loop ends with "..." once the text is past 100 characters, and the last name
		// is added only if the text is still under 100.
		super.fullName = "";
		for (int i=0; i < popItems.size()-1; i++)
		{
			PDPopData item = (PDPopData)popItems.elementAt(i);
			super.fullName += item.getFullName() + ", ";
			if (super.fullName.length() > 100)
			{
				super.fullName += "...";
				break;
			}
		}
		if (super.fullName.length() < 100)
		{
			super.fullName += ((PDPopData)popItems.lastElement()).getFullName();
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

		// Reachable only for a single-item selection, since popFlavor is in the array only then;
		// it returns the first element.
		if (flavor.equals(popFlavor))
		{
			return (PDPopData)popItems.elementAt(0);
		}
		else if (flavor.equals(CglConstants.stringListDataFlavor))
		{
			Vector v = new Vector(popItems.size());
			for (int i=0; i < popItems.size(); i++) {
				v.addElement(((PDPopData)popItems.elementAt(i)).getFullName());
			}
			return v;
		}
		// The text forms join all full names with File.pathSeparator, so items /p and /q give
		// "/p:/q" on Unix.
		StringBuffer buf = new StringBuffer();
		PDPopData pd = null;
		for (int i=0; i < popItems.size()-1; i++)
		{
			pd = (PDPopData)popItems.elementAt(i);
			buf.append((pd.getFullName())).append(File.pathSeparator);
		}
		pd = (PDPopData)popItems.lastElement();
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
		PopBBData bbd = (PopBBData)obj;
		
		if (popItems.size() != bbd.popItems.size())
		{
			return false;
		}
		// Each item must equal some item in the other, ignoring order; since only sizes and
		// presence are compared, [x, x] equals [x, y].
		for (int i=0; i < popItems.size(); i++)
		{
			boolean matchFound = false;
			for (int j=0; j < bbd.popItems.size(); j++)
			{
				if (popItems.elementAt(i).equals(bbd.popItems.elementAt(j)))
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
		return true;
	}
	public void displayProperties()
	{
		listener.displayProperties(popItems);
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
		return listener.cut(comp, popItems); 
	}
	
}
