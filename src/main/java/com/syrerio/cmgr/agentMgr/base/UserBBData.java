/*
 * Wraps a selection of agent users as a bulletin board entry that can be transferred in several
 * data flavors and cut from the agent panel. The users arrive as a table of keys to vectors. The
 * constructor merges them into one list without duplicates, uses it to choose the single- or
 * multi-user flavors and icon, and builds the short and full display names. getTransferData merges
 * the table again on every call. equals compares the per-key vectors without regard to order, and
 * cut hands the whole table back to the panel.
 */
package com.syrerio.cmgr.agentMgr.base;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//-----------------------------------------------------------------------------
public class UserBBData extends BBoardData
//-----------------------------------------------------------------------------
{
	// Instance variables.
	private DataFlavor []flavors = null;
	/**
	 * Both are shared by every instance and created once in the static block. A multi-user entry
	 * offers userListFlavor, a single-user entry agentUserFlavor.
	 */
	public static DataFlavor userListFlavor = null;
	public static DataFlavor agentUserFlavor = null;
	private AgentPanel panel = null;
	private Hashtable users = new Hashtable();  // user prop keys to users lists
   
	// Initialization -----------------------------------------------------
	static
	{
		// The class parameter in each MIME type names the representation class: a List for the
		// user list and a String for a single user. The second constructor argument is the
		// human-readable flavor name.
		String mimeType = "application/x-java-cmgr-common-agentComm-userList"+
								 "; class=java.util.List";
		userListFlavor = new DataFlavor(mimeType,
										"Tivoli CMgr Agent User List");
		mimeType = "application/x-java-cmgr-common-agentComm-agentUser"+
								 "; class = java.lang.String";
		agentUserFlavor = new DataFlavor(mimeType,"Tivoli CMgr Agent User");
	}
	
	//-----------------------------------------------------------------------
	/**
	 *  Constructor
	 */
	public UserBBData(AgentPanel panel, Hashtable userItems)
	//-----------------------------------------------------------------------
	{
		// Save parameters.
		this.panel = panel;
		// The given table replaces the empty one from the field initializer and is stored by
		// reference, so later changes to it show in getTransferData and equals.
		this.users = userItems;

		// Merges all vectors into one list, keeping first-seen order and dropping repeats by
		// equals. For example, keys holding [a,b] and [b,c], enumerated in that order, give
		// [a,b,c]; Hashtable key order is not fixed.
		Vector totalList = new Vector();
		Enumeration keys = userItems.keys();
		while (keys.hasMoreElements())
		{
			Vector items = (Vector)users.get(keys.nextElement());
			for (int i=0; i<items.size(); i++)
			{
				if (!totalList.contains(items.elementAt(i)))
				{
					totalList.addElement(items.elementAt(i));
				}
			}
		}
	
		// Determine the source	
		Vector ancestors = panel.getParentList();
		// The source text comes from the panel's resource ancestors.
		this.source = ResourceFile.getString(ancestors,"userBBSourceStr");
		
		// Determine the icon to use and number of flavors.
      int indx = 0;
		// Two or more distinct users get four flavors, starting with the list and string-list
		// flavors, plus the multi-user icon. One user gets three flavors, starting with
		// agentUserFlavor, plus the single-user icon.
		if (totalList.size() > 1)
		{
			this.flavors = new DataFlavor[4];
			this.flavors[indx++] = userListFlavor;
         this.flavors[indx++] = CglConstants.stringListDataFlavor;
			String iconName = ResourceFile.getString(ancestors,
											"userBBMultiIconName","users.gif");
			String iconDir = ResourceFile.getString(ancestors,
											"userBBMultiIconDir",null);
			this.icon = ImageFile.readStandardIcon(iconDir,iconName);
		}
		else
		{
			this.flavors = new DataFlavor[3];
			this.flavors[indx++] = agentUserFlavor;
			String iconName = ResourceFile.getString(ancestors,
											"userBBIconName","user.gif");
			String iconDir = ResourceFile.getString(ancestors,
											"userBBIconDir",null);
			this.icon = ImageFile.readStandardIcon(iconDir,iconName);
		}
		// indx is 2 after the multi-user branch and 1 after the single-user branch, so these two
		// lines fill the last two slots of either array.
		this.flavors[indx++] = DataFlavor.stringFlavor;
		this.flavors[indx] = DataFlavor.plainTextFlavor;
		
		// Create the name
		this.name = totalList.firstElement().toString();
		if (totalList.size() > 1)
         this.name = this.name + "...";
		// Create the full name
		this.fullName = "";
		// All but the last user are joined with ', ', stopping with '...' once the text exceeds
		// 100 characters; for example, users a, b and c give 'a, b, c'.
		for (int i=0; i<totalList.size()-1; i++)
		{
			String item = totalList.elementAt(i).toString();
			this.fullName = this.fullName + item + ", ";
			if (this.fullName.length() > 100)
			{
				this.fullName = this.fullName + "...";
				break;
			}
		}
		// The last user is appended only while the text is under 100 characters, so a name cut off
		// in the loop ends with '...'.
		if (this.fullName.length() < 100)
		{
			this.fullName = this.fullName + totalList.lastElement().toString();
		}
					
	} // end of UserBBData
	
	//-----------------------------------------------------------------------
	public DataFlavor [] getTransferDataFlavors()
	//-----------------------------------------------------------------------
	{
		return this.flavors;
		
	} // end of getTransferDataFlavors
		

	//-----------------------------------------------------------------------
	public boolean isDataFlavorSupported(DataFlavor flavor)
	//-----------------------------------------------------------------------
	{		
		// Compares with DataFlavor.equals against the flavors chosen in the constructor.
		for (int i=0; i<this.flavors.length; i++)
		{
			if (this.flavors[i].equals(flavor))
			{
				return true;
			}
		}
		return false;
		
	} // end of isDataFlavorSupported
		
		
	//-----------------------------------------------------------------------
	public Object getTransferData(DataFlavor flavor)
						throws UnsupportedFlavorException, IOException
	//-----------------------------------------------------------------------
	{
		// Determine if we know the requested flavor
		if (!isDataFlavorSupported(flavor))
		{
			// Rejects flavors this entry does not offer, e.g. agentUserFlavor on a multi-user
			// entry.
			throw new UnsupportedFlavorException(flavor);
		}
	
		// Create our list of users
		Vector totalList = new Vector();
		// The list is rebuilt from the stored table on each call, using the same merge as the
		// constructor.
		Enumeration keys = this.users.keys();
		while (keys.hasMoreElements())
		{
			Vector items = (Vector)users.get(keys.nextElement());
			for (int i=0; i<items.size(); i++)
			{
				if (!totalList.contains(items.elementAt(i)))
				{
					totalList.addElement(items.elementAt(i));
				}
			}
		}
	
		// Determine the type of data to return
		if (flavor.equals(userListFlavor))
		{
			// The list flavor returns the merged Vector itself; the string-list flavor gets a new
			// Vector holding each user's toString.
			return totalList;
		}
      else if(flavor.equals(CglConstants.stringListDataFlavor))
      {
         Vector v = new Vector(totalList.size());
         for (int i = 0; i < totalList.size(); i++)
         {
            v.addElement(totalList.elementAt(i).toString());
         }
         return v;
      }
		else if (flavor.equals(agentUserFlavor))
		{
			// Only a single-user entry offers this flavor, so the first element is its one user.
			return totalList.firstElement();
		}
			
		// Create the string data set.
		StringBuffer buf = new StringBuffer();
		String user = null;		
		for (int i=0; i<totalList.size()-1; i++)
		{
			user = totalList.elementAt(i).toString();
			buf.append(user).append(File.pathSeparator);
		}
		user = totalList.lastElement().toString();
		buf.append(user);

		if (flavor.equals(DataFlavor.stringFlavor))
		{
			return buf.toString();
		}
		else if (flavor.equals(DataFlavor.plainTextFlavor))
		{
			return new StringReader(buf.toString());
		}
				
		// Reached only if a flavor passed the check above but matched none of the branches.
		throw new UnsupportedFlavorException(flavor);
		
	} // end of getTransferData


	//-----------------------------------------------------------------------
	public boolean equals(Object obj)
	//-----------------------------------------------------------------------
	{
		// Beyond the superclass checks, both entries must have the same keys, equally sized
		// vectors and every item of this entry's vectors present in the other's; order within a
		// vector does not matter.
		if (!super.equals(obj))
		{
			return false;
		}

		// Compare the user lists of each key
		UserBBData bbd = (UserBBData)obj;
		if (this.users.size() != bbd.users.size())
		{
			return false;
		}
		Enumeration keys = this.users.keys();
		while (keys.hasMoreElements())
		{
			Object myKey = keys.nextElement();
			if (!bbd.users.containsKey(myKey))
			{
				return false;
			}
			Vector myItems = (Vector)this.users.get(myKey);
			Vector hisItems = (Vector)bbd.users.get(myKey);
			if (myItems.size() != hisItems.size())
			{
				return false;
			}
			for (int i=0; i<myItems.size(); i++)
			{
				if (!hisItems.contains(myItems.elementAt(i)))
				{
					return false;
				}
			}
		}
		return true;

	} // end of equals

	
	//-----------------------------------------------------------------------
	public boolean isPropEnabled()
	//-----------------------------------------------------------------------
	{
		// User entries offer neither properties nor permissions, so both checks return false and
		// the matching display methods do nothing.
		return false;
		
	} // end of isPropEnabled


	//-----------------------------------------------------------------------
	public void displayProperties()
	//-----------------------------------------------------------------------
	{		
		
	} // end of displayProperties

	
	//-----------------------------------------------------------------------
	public boolean isPermEnabled()
	//-----------------------------------------------------------------------
	{
		return false;
		
	} // end of isPermEnabled


	//-----------------------------------------------------------------------
	public void displayPermissions()
	//-----------------------------------------------------------------------
	{	
		
	} // end of displayPermissions

	
	//-----------------------------------------------------------------------
	public boolean cut(Component comp)
	//-----------------------------------------------------------------------
	{
		// Cutting passes the whole key-to-users table to the agent panel and returns its result.
		return this.panel.cutUsers(this.users);
			
	} // end of cut(Component)
	
	
} // end of UserBBData
