/*
 * Holds a set of optional clauses for selecting DCE audit records: event numbers, outcome flags,
 * authorization status flags, server, client and group names, host addresses, a minimum time stamp
 * and additional event info strings. Clauses are built through the setters and add/remove methods,
 * or read back from the line-based text written by saveToAscii. initialize must run before
 * matches(DceAudHdr): it copies the event numbers into an array, resolves names to uuid strings
 * through the registry and turns host addresses into IP text, all kept in transient fields.
 * matches(DceAudHdr) then requires every set clause to hold, where any one alternative satisfies a
 * clause; a null list or all-false flags put no limit on records.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.audit.DceAudHdr;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Only the names, flags, numbers and time stamp are serialized; eventArray, the uuid and IP lists,
 * forceFailure and valid are transient, so a deserialized filter needs initialize again before it
 * can match records.
 */
public class DceAuditFilter implements Cloneable, Serializable
{
   // These constants define the kind of audit trail the filter applies to.
   public static final int CENTRAL_TRAIL = 0;
   /**
    * trail is not range-checked by setTrail or restoreFromAscii; getTrailTypeString reports any
    * unknown value as the audit daemon trail, while toString prints an empty trail line for it.
    */
   public static final int SECURITY_TRAIL = 1;
   public static final int DTS_TRAIL = 2;

   // This String identifies filters in the ascii file format.
   private static final String IDENT_TAG = "Tivoli DCE Audit Filter";
		
   // serializable fields:
   
   // A name like "purge by date"
   private String name = null;				   
   
   // Indicates which kind of trail this filter is for.
   private int trail = SECURITY_TRAIL;     

   // Filter clauses:
   private Vector eventNumbers = null;

   // eventArray will have the same elements as eventNumbers, but will be an
   // array for efficient access, sorted in increasing order.   
	private transient int[]       eventArray  = null;

   // Outcomes
   private boolean success = false;
   /**
    * When success, failure and denial are all false there is no outcome limit; when any is set,
    * the record's outcome must equal one of the set kinds.
    */
   private boolean failure = false;
   private boolean denial = false;
   
   // Auth status
   private boolean authDce = false;
   /**
    * authDce and authName follow the same rule as the outcome flags: all false means no limit,
    * otherwise one set kind must match.
    */
   private boolean authName = false;
   
   // When set, no records at all match the filter (like if none of the
   // given server names could be resolved to uuids).
   private transient boolean forceFailure = false;
   
   // Server/client/group names, resolved to uuids by initialize().
   private Vector serverNames = null;
   /**
    * serverUuids holds uuid strings for the names that resolved; names that failed to resolve are
    * simply absent from it.
    */
   private transient Vector serverUuids = null;
   
   private Vector clientNames = null;
   private transient Vector clientUuids  = null;
   
   private Vector groupNames  = null;
   private transient Vector groupUuids   = null;

   // Address only; port ignored.
   private Vector hostAddrs = null;
   /**
    * hostIPs holds the numeric text from getHostAddress, which matches compares with the address
    * text cut out of the record header.
    */
   private transient Vector hostIPs = null;
   
   // Matches records >= specified time.
   private Date timeStamp = null;
   
   // Matches when any of the additional event info strings is one of these.
   private Vector eventInfo = null;
   
   // Nonserializable fields:
   
   // Indicates whether this is valid (fromAscii called with valid 1st line)
   private transient boolean valid = true;

   ////////// Constructor
	//
	// Set all the booleans, values, etc., to null/false (their defaults).
	//
	public DceAuditFilter()
	{
	}
   
   ////////// clone()
   ////////////////
	//
	// Create a copy of this object which is not the same object.
   //
	// Most objects can be copied with a simple super.clone(), but for objects 
	// with Vectors (in this case) you need to call clone again on those fields.
   // 
   public Object clone()
	{
		// The class implements Cloneable, so super.clone copies every field, including references
		// to the transient uuid and IP lists; the copy shares them until initialize assigns new
		// ones.
		DceAuditFilter newFilter = null;
		try
		{
      	newFilter = (DceAuditFilter)super.clone();
        } catch (Exception e)
        {
        }

		// Each name list is cloned so add and remove calls on the copy leave the original
		// untouched; Vector.clone copies only element references, so the Strings, Integers and
		// InetAddresses themselves are shared.
		if (null != eventNumbers)
		{
			newFilter.eventNumbers = (Vector)eventNumbers.clone();
		}		
		if (null != serverNames)
		{
			newFilter.serverNames = (Vector) serverNames.clone();
		}
		if (null != clientNames)
		{
			newFilter.clientNames = (Vector) clientNames.clone();
		}
      if (null != groupNames)
      {
         newFilter.groupNames = (Vector) groupNames.clone();
      }
      if (null != hostAddrs)
      {
         newFilter.hostAddrs = (Vector) hostAddrs.clone();
      }
		if (null != eventInfo)
        {
            newFilter.eventInfo = (Vector)eventInfo.clone();
        }	
		return newFilter;
	}
   
   ////////// getName()
   //////////////////////
   public final String getName()
   {
      return name;
   }   
   
   ////////// setName(String)
   ////////////////////////////
   public void setName(String name)
   {
      this.name = name;
   }   
   
   ////////// getTrail()
   ///////////////////////
   public final int getTrail()
   {
      return trail;
   }   
   
   ////////// setTrail(int)
   //////////////////////////
   public void setTrail(int trail)
   {
      this.trail = trail;
   }
   
   ////////// getEventNumbers()
   //////////////////////////
   public final Vector getEventNumbers()
   {
		// Getters hand out a copy, so callers cannot reorder or duplicate entries behind the add
		// methods; null means no numbers are set.
		if (null != eventNumbers)
		{
   		return (Vector)eventNumbers.clone();
		}
		else
		{
			return null;
		}
   }   
   
   ////////// addEventNumber(int)
   ////////////////////////////
   public void addEventNumber(int eventNum)
	{
		// Keeps eventNumbers ascending without duplicates by inserting before the first larger
		// entry. Example: with [3, 7, 12], adding 9 stops at index 2 to give [3, 7, 9, 12], adding
		// 20 falls through to the append, and adding 7 is ignored by the contains check. The order
		// matters because initialize copies it into eventArray and matches stops scanning at the
		// first larger event.
		Integer newNum = new Integer(eventNum);
		if (null != eventNumbers)
		{
			if (!eventNumbers.contains(newNum))
			{
				// Need to guarantee the order of events in the filter when we 
				// add a new one. Find the place.
				boolean numAdded = false;
				for (int i = 0; i < eventNumbers.size(); i++)
				{
					Integer thisInt = (Integer)eventNumbers.elementAt(i);
					if (thisInt.intValue() > eventNum)
					{
						// This is where the new one belongs.
						eventNumbers.insertElementAt(newNum, i);
						numAdded = true;
						break;
					}
				}				
				// If it's not there, add at the end.
				if (numAdded == false)
				{					
					eventNumbers.addElement(newNum);
				}				
			}
		}
		else
		{
			// Vector(3, 3) starts with room for three entries and grows by three.
			eventNumbers = new Vector(3, 3);
			eventNumbers.addElement(newNum);
		}
	}
	
	////////// removeEventNumber(int)
	///////////////////////////////////
	public void removeEventNumber(int eventNum)
	{
		// Removing an absent value does nothing; removing the last one sets the list back to null,
		// the form every other method reads as no limit.
		if (null == eventNumbers)
		{
			return;
		}
		Integer newNum = new Integer(eventNum);
		// indexOf compares Integer values with equals, so a fresh Integer finds the stored one.
		int indx = eventNumbers.indexOf(newNum);
		if (indx >= 0)
		{
			eventNumbers.removeElementAt(indx);
			if (eventNumbers.size() == 0)
			{
				eventNumbers = null;
			}
		}
	}
   
   ////////// getSuccess()
   //////////////////////
   public final boolean getSuccess()
   {
      return success;
   }   
   
   ////////// setSuccess(boolean)
   ////////////////////////////
   public void setSuccess(boolean success)
   {
      this.success = success;
   }   
   
   ////////// getFailure()
   //////////////////////
   public final boolean getFailure()
   {
      return failure;
   }   
   
   ////////// setFailure(boolean)
   ////////////////////////////
   public void setFailure(boolean failure)
   {
      this.failure = failure;
   }   
      
   ////////// getDenial()
   //////////////////////
   public final boolean getDenial()
   {
      return denial;
   }   
   
   ////////// setDenial(boolean)
   ////////////////////////////
   public void setDenial(boolean denial)
   {
      this.denial = denial;
   }   
      
   ////////// getAuthDce()
   //////////////////////
   public final boolean getAuthDce()
   {
      return authDce;
   }   
   
   ////////// setAuthDce(boolean)
   ////////////////////////////
   public void setAuthDce(boolean authDce)
   {
      this.authDce = authDce;
   }   
      
   ////////// getAuthName()
   //////////////////////
   public final boolean getAuthName()
   {
      return authName;
   }   
   
   ////////// setAuthName(boolean)
   ////////////////////////////
   public void setAuthName(boolean authName)
   {
      this.authName = authName;
   }   
   
   ////////// getServerNames()
   ///////////////////////////
   public final Vector getServerNames()
   {
		if (null != serverNames)
		{
     		return (Vector)serverNames.clone();
		}
		else
		{
			return null;
		}
   }   
   
	////////// addServerName(String)
	//////////////////////////////
	public void addServerName(String serverName)
	{
		// Names are kept in insertion order and duplicates are dropped by contains, which uses
		// String.equals and so is case-sensitive.
		if (null != serverNames)
		{
			if (!serverNames.contains(serverName))
			{
				serverNames.addElement(serverName);
			}
		}
		else
		{
			serverNames = new Vector(3, 3);
			serverNames.addElement(serverName);
		}		
	}      
	
	////////// removeServerName(String)
	///////////////////////////////////
	public void removeServerName(String serverName)
	{
		// Same pattern as removeEventNumber: absent names are ignored and an emptied list reverts
		// to null.
		if (null == serverNames)
		{
			return;
		}		
		int indx = serverNames.indexOf(serverName);
		if (indx >= 0)
		{
			serverNames.removeElementAt(indx);
			if (serverNames.size() == 0)
			{
				serverNames = null;
			}
		}
	}
   
   ////////// getClientNames()
   /////////////////////////////
   public final Vector getClientNames()
   {
		if (null != clientNames)
		{
     		return (Vector)clientNames.clone();
		}
		else
		{
			return null;
		}
   }   
   
	////////// addClientName(String)
	//////////////////////////////
	public void addClientName(String clientName)
	{
		if (null != clientNames)
		{
			if (!clientNames.contains(clientName))
			{
				clientNames.addElement(clientName);
			}
		}
		else
		{
			clientNames = new Vector(3, 3);
			clientNames.addElement(clientName);
		}		
	}      
	
	////////// removeClientName(String)
	///////////////////////////////////
	public void removeClientName(String clientName)
	{
		if (null == clientNames)
		{
			return;
		}		
		int indx = clientNames.indexOf(clientName);
		if (indx >= 0)
		{
			clientNames.removeElementAt(indx);
			if (clientNames.size() == 0)
			{
				clientNames = null;
			}
		}
	}
   
   ////////// getGroupNames()
   ///////////////////////////
   public final Vector getGroupNames()
   {
		if (null != groupNames)
		{
     		return (Vector)groupNames.clone();
		}
		else
		{
			return null;
		}
   }   
    
	////////// addGroupName(String)
	//////////////////////////////
	public void addGroupName(String groupName)
	{
		if (null != groupNames)
		{
			if (!groupNames.contains(groupName))
			{
				groupNames.addElement(groupName);
			}
		}
		else
		{
			groupNames = new Vector(3, 3);
			groupNames.addElement(groupName);
		}		
	}      
	
	////////// removeGroupName(String)
	///////////////////////////////////
	public void removeGroupName(String groupName)
	{
		if (null == groupNames)
		{
			return;
		}		
		int indx = groupNames.indexOf(groupName);
		if (indx >= 0)
		{
			groupNames.removeElementAt(indx);
			if (groupNames.size() == 0)
			{
				groupNames = null;
			}
		}
	}
   
   ////////// getHostAddrs()
   ///////////////////////////
   public final Vector getHostAddrs()
   {
		if (null != hostAddrs)
		{
     		return (Vector)hostAddrs.clone();
		}
		else
		{
			return null;
		}
   }   
    
	////////// addHostAddr(InetAddress)
	//////////////////////////////
	public void addHostAddr(InetAddress hostAddr)
	{
		if (null != hostAddrs)
		{
			// InetAddress.equals compares the addresses, so the same address added twice is stored
			// once.
			if (!hostAddrs.contains(hostAddr))
			{
				hostAddrs.addElement(hostAddr);
			}
		}
		else
		{
			hostAddrs = new Vector(3, 3);
			hostAddrs.addElement(hostAddr);
		}		
	}      
	
	////////// removeHostAddr(InetAddress)
	///////////////////////////////////
	public void removeHostAddr(InetAddress hostAddr)
	{
		if (null == hostAddrs)
		{
			return;
		}		
		int indx = hostAddrs.indexOf(hostAddr);
		if (indx >= 0)
		{
			hostAddrs.removeElementAt(indx);
			if (hostAddrs.size() == 0)
			{
				hostAddrs = null;
			}
		}
	}
   
   ////////// getTimeStamp()
   ///////////////////////////
   public final Date getTimeStamp()
   {
      return timeStamp;
   }   
   
   ////////// setTimeStamp(Date)
   ///////////////////////////////
   public void setTimeStamp(Date timeStamp)
   {
      this.timeStamp = timeStamp;
   }   
   
   ////////// getEventInfo()
   ///////////////////////////
   public final Vector getEventInfo()
   {
		if (null != eventInfo)
		{
     		return (Vector)eventInfo.clone();
		}
		else
		{
			return null;
		}
   }   
   
	////////// addEventInfo(String)
	//////////////////////////////
	public void addEventInfo(String newStuff)
	{
		if (null != eventInfo)
		{
			if (!eventInfo.contains(newStuff))
			{
				eventInfo.addElement(newStuff);
			}
		}
		else
		{
			eventInfo = new Vector(3, 3);
			eventInfo.addElement(newStuff);
		}		
	}      
	
	////////// removeEventInfo(String)
	///////////////////////////////////
	public void removeEventInfo(String oldStuff)
	{
		if (null == eventInfo)
		{
			return;
		}		
		int indx = eventInfo.indexOf(oldStuff);
		if (indx >= 0)
		{
			eventInfo.removeElementAt(indx);
			if (eventInfo.size() == 0)
			{
				eventInfo = null;
			}
		}
	}
   
   ////////// getTrailTypeString()
   /////////////////////////////////
   // Return a String indicating which kind of audit trail this filter 
   // applies to.
   //
   public String getTrailTypeString()
   {
      String retVal = null;
      // CENTRAL_TRAIL and any value other than SECURITY_TRAIL or DTS_TRAIL fall into the last
      // branch.
      if (trail == SECURITY_TRAIL)
      {
         retVal = "Security";
      }
      else if (trail == DTS_TRAIL)
      {
         retVal = "DTS";
      }
      else // CENTRAL_TRAIL
      {
         retVal = "Audit Daemon";
      }
      return retVal;
   }
   
   ////////// getShortName()
   ///////////////////////////
   // Return a short String identifying this filter.
   //
   public String getShortName()
   {
      // The bracketed suffix is hashCode, so filters with the same clauses show the same number;
      // an unset name prints as "null".
      return getTrailTypeString() + " trail " + "with filter " + name + "[" +
         this.hashCode() + "]";
   }
   
   ////////// isValid()
   //////////////////////////
   public final boolean isValid()
   {
      // A new filter starts valid; only restoreFromAscii clears this flag, and it sets it again on
      // seeing the tag line.
      return valid;
   }
      
   ////////// toString()
   //////////////////////////
   public String toString()
   {
		// Builds one line per set clause, joining alternatives with " OR ", so the text mirrors
		// how matches reads the filter.
		StringBuffer retVal = new StringBuffer();
		if (null != name)
		{
			retVal.append("Name = " + name + "\n");
		}
		retVal.append("Trail = ");
		if (trail == SECURITY_TRAIL)
		{
			retVal.append("Security Audit Trail\n");
		}
      else if (trail == DTS_TRAIL)
		{
			retVal.append("DTS Audit Trail\n");
      }        
		else if (trail == CENTRAL_TRAIL)
		{
			retVal.append("Audit Daemon Audit Trail\n");
		}
		else
		{
			retVal.append("\n");
		}
		if (null != eventNumbers)
		{
			retVal.append("Event = ");
			for (int i = 0; i < eventNumbers.size(); i++)
			{
				retVal.append(eventNumbers.elementAt(i));
				if (i < eventNumbers.size() - 1)
				{
					retVal.append(" OR ");
				}
			}
			retVal.append("\n");
		}
		// Each flag appends " OR " only when a later flag is also set. Example: success and denial
		// give "Outcome = success OR denial".
		if (success || failure || denial)
		{
			retVal.append("Outcome = ");
			boolean addOr = false;
			if (success)
			{
				retVal.append("success");
				if (failure || denial)
				{
					retVal.append(" OR ");
				}
			}
			if (failure)
			{
				retVal.append("failure");
				if (denial)
				{
					retVal.append(" OR ");
				}
			}
			if (denial)
			{
				retVal.append("denial");
			}
			retVal.append("\n");
		}
		if (authDce || authName)
		{
			retVal.append("Auth Status = ");
			if (authDce)
			{
				retVal.append("DCE");
				if (authName)
				{
					retVal.append(" OR ");
				}
			}
			if (authName)
			{
				retVal.append("Name");
			}
			retVal.append("\n");
		}			
		if (null != serverNames)
		{
			retVal.append("Server = ");
			for (int i = 0; i < serverNames.size(); i++)
			{
				retVal.append(serverNames.elementAt(i));
				if (i < serverNames.size() - 1)
				{
					retVal.append(" OR ");
				}
			}
			retVal.append("\n");
		}			
		if (null != clientNames)
		{
			retVal.append("Client = ");
			for (int i = 0; i < clientNames.size(); i++)
			{
				retVal.append(clientNames.elementAt(i));
				if (i < clientNames.size() - 1)
				{
					retVal.append(" OR ");
				}
			}
			retVal.append("\n");
		}			
      if (null != groupNames)
      {
         retVal.append("Group = ");
         for (int i = 0; i < groupNames.size(); i++)
         {
            retVal.append(groupNames.elementAt(i));
            if (i < groupNames.size() - 1)
            {
               retVal.append(" OR ");
            }
         }
         retVal.append("\n");
      }              
      if (null != hostAddrs)
      {
         retVal.append("Host = ");
         for (int i = 0; i < hostAddrs.size(); i++)
         {
            retVal.append(hostAddrs.elementAt(i));
            if (i < hostAddrs.size() - 1)
            {
               retVal.append(" OR ");
            }
         }
         retVal.append("\n");
      }              
		if (null != timeStamp)
		{
			// Short date and time in the default zone are for display only; saveToAscii writes the
			// raw millisecond value instead.
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, 
				DateFormat.SHORT);
			df.setTimeZone(TimeZone.getDefault());
			retVal.append("Time Stamp >= ").append(df.format(timeStamp));
			retVal.append("\n");
		}	
      if (null != eventInfo)
      {
         retVal.append("Additional Event Info = ");
         for (int i = 0; i < eventInfo.size(); i++)
         {
            retVal.append(eventInfo.elementAt(i));
            if (i < eventInfo.size() - 1)
            {
               retVal.append(" OR ");
            }
         }
         retVal.append("\n");
      }           
		return retVal.toString();
	}
   
   ////////// hashCode
   //////////////////
   // Combines all filter clauses into one code, so that filters with the
   // same clauses get the same code.
	public int hashCode()
	{
		// Folds event numbers from last to first by shift-and-add, moves them up five bits for the
		// flags, then folds the time stamp and each name, address and info string in list order.
		// Example: events [2, 5] give 5, then 5<<1 + 2 = 12, then 12<<5 = 384, and success plus
		// denial add 1 + 4 for 389. Arithmetic wraps silently on overflow, and name and trail do
		// not contribute.
		int code = 0;

      if (null != eventNumbers)
		{
 		   for (int i = eventNumbers.size() - 1; i >= 0; i--)
			{
      		code = (code << 1) + ((Integer) eventNumbers.elementAt(i)).intValue();
			}
        }
        // The shift clears the low five bits so the flags below can use the values 1, 2, 4, 8 and
        // 16 without colliding.
        code = code << 5;
		if (success)
		{
			code += 1;
		}
		if (failure)
		{
			code += 2;
		}
		if (denial)
		{
			code += 4;
		}
		if (authDce)
		{
			code += 8;
		}
		if (authName)
		{
			code += 16;
		}
		if (null != timeStamp)
		{
			code = (code << 1) + timeStamp.hashCode();
		}
        if (null != serverNames)
		{
 		   for (int i = 0; i < serverNames.size(); i++) {
      			// Each element shifts what came before, so the same names in a different order
      			// give a different code.
      			code = (code << 1) + serverNames.elementAt(i).hashCode();
			}
        }
        if (null != clientNames)
		{
		   for (int i = 0; i < clientNames.size(); i++) {
      			code = (code << 1) + clientNames.elementAt(i).hashCode();
			}
        }
        if (null != groupNames)
		{
		   for (int i = 0; i < groupNames.size(); i++) {
      			code = (code << 1) + groupNames.elementAt(i).hashCode();
			}
        }
	if (null != hostAddrs)
	{
			for (int i = 0; i < hostAddrs.size(); i++) {
      			code = (code << 1) + hostAddrs.elementAt(i).hashCode();
			}
        }
        if (null != eventInfo)
		{
		   for (int i = 0; i < eventInfo.size(); i++) {
      			code = (code << 1) + eventInfo.elementAt(i).hashCode();
			}
        }		
		return code;
	}
 
   ////////// initialize
   //////////////////////
	// Convert the names to uuids.
	// 
	// This must be called before matches, below.
	//
	public void initialize(SecRgy secRgy)
	{
		// forceFailure is cleared first so a filter that failed before can be re-resolved with a
		// fresh registry.
		forceFailure = false;
		if (null != eventNumbers)
		{
			// eventArray keeps the list's order, which is ascending when the numbers came through
			// addEventNumber.
			eventArray = new int[eventNumbers.size()];
			for (int i = 0; i < eventNumbers.size(); i++)
			{
				eventArray[i] = ((Integer)eventNumbers.elementAt(i)).intValue();
			}
		}
		else
		{
			eventArray = null;
		}
		
		// Each server name is looked up as a principal and its uuid kept as a string; the literal
		// name "NIL UID" skips the lookup and uses the string of new Uuid(1). Any exception only
		// skips that name, so with names A and B where only B resolves, the clause still applies
		// with B's uuid.
		boolean uuidErr = false;
		if (null != serverNames)
		{
			serverUuids = new Vector(serverNames.size());
			for (int i = 0; i < serverNames.size(); i++)
			{
				String serverName = serverNames.elementAt(i).toString();               
				try
				{
	               if (serverName.equals("NIL UID"))
	               {
	                  serverUuids.addElement(new Uuid(1).toUuidString());
	               }
	               else
	               {   
					RgyPrincipal prin = new RgyPrincipal(secRgy, serverName);
					serverUuids.addElement(((PgoItem)prin).getUuid().toUuidString());
				   }
				}
				catch (Exception e)
				{
					uuidErr = true;
				}
			}
			// An empty result is turned into null, which matches reads as no limit; the check
			// below keeps that from happening when names were given but none resolved.
			if (serverUuids.size() == 0)
			{
				serverUuids = null;
			}
		}
		else
		{
			serverUuids = null;
		}
		// Names were set yet none resolved: the filter is forced to match nothing, and the method
		// returns before the client, group and host lists are rebuilt, so those keep whatever a
		// previous call left in them.
		if (uuidErr && serverUuids == null)
		{
			forceFailure = true;
			return;
		}
      
		// The flag is reset so a server error does not count against clients; the client and group
		// passes repeat the same rules.
		uuidErr = false; 
		if (null != clientNames)
		{
			clientUuids = new Vector(clientNames.size());
			for (int i = 0; i < clientNames.size(); i++)
			{
				String clientName = clientNames.elementAt(i).toString();               
				try
				{
	              if (clientName.equals("NIL UID"))
	              {
	                 clientUuids.addElement(new Uuid(1).toUuidString());
	              }
	              else
	              {                      
						RgyPrincipal prin = new RgyPrincipal(secRgy, clientName);
						clientUuids.addElement(((PgoItem)prin).getUuid().toUuidString());
	              }
				}
				catch (Exception e)
				{
					uuidErr = true;
				}
			}		
			if (clientUuids.size() == 0)
			{
				clientUuids = null;
			}
		}
		else
		{
			clientUuids = null;
		}
		if (uuidErr && clientUuids == null)
		{
			forceFailure = true;
			return;
		}
      
      uuidErr = false;
      if (null != groupNames)
		{
			groupUuids = new Vector(groupNames.size());
			for (int i = 0; i < groupNames.size(); i++)
			{
				String groupName = groupNames.elementAt(i).toString();               
				try
				{
                 if (groupName.equals("NIL UID"))
                 {
                    groupUuids.addElement(new Uuid(1).toUuidString());
                 }
                 else
                 {   
                  // Group names are resolved as registry groups rather than principals.
                  RgyGroup group = new RgyGroup(secRgy, groupName);
                  groupUuids.addElement(((PgoItem)group).getUuid().toUuidString());
                 }
				}
				catch (Exception e)
				{
					uuidErr = true;
				}
			}		
			if (groupUuids.size() == 0)
			{
				groupUuids = null;
			}
		}
		else
		{
			groupUuids = null;
		}
		if (uuidErr && groupUuids == null)
		{
			forceFailure = true;
			return;
		}
      
      // Host addresses need no registry lookup, so they never set forceFailure.
      if (null != hostAddrs)
      {
           hostIPs = new Vector(hostAddrs.size());
           for (int i = 0; i < hostAddrs.size(); i++)
           {
              InetAddress inetAddr = (InetAddress)hostAddrs.elementAt(i);             
              hostIPs.addElement(inetAddr.getHostAddress());               
           }
        }
        else
        {
           hostIPs = null;
        } 		
	}

   ////////// matches(DceAudHdr)
   ///////////////////////////////
   public boolean matches(DceAudHdr hdr)
   {
		// Precondition: initialize has been called. Clauses are checked in order (events, outcome,
		// auth status, time, server, clients, groups, host) and the first one that fails returns
		// false.
		if (forceFailure)
		{
			return false;
		}
		
		if (null != eventArray)
		{
			int evt = hdr.getEvent();
			boolean foundMatch = false;
			// Linear scan over the ascending array, stopping early at the first larger entry.
			// Example: eventArray [3, 7, 12] with event 5 tests 3, then stops at 7, giving no
			// match.
			for (int i = 0; i < eventArray.length; i++)
			{
				if (eventArray[i] == evt)
				{
					foundMatch = true;
					break;
				}
				else if (eventArray[i] > evt)
				{
					break;
				}
			}
			if (!foundMatch)
			{
				return false;
			}
		}
		
		if (success || failure || denial)
		{
			// Example: with success and denial set, a record with outcome 2 fails this clause
			// while outcomes 1 and 4 pass.
			short outcome = hdr.getOutcome();
			// Outcome codes: 1 = success, 2 = failure, 4 = denial.
			if (!((success && outcome == 1) ||
				(failure && outcome == 2) ||
				(denial && outcome == 4)))
			{
				return false;
			}
		}

		if (authDce || authName)
		{
			short authStat = hdr.getAuthzSt();
			// Auth status codes: 0 = DCE, 1 = name.
			if (!((authDce && authStat == 0) ||
				(authName && authStat == 1)))
			{
				return false;
			}
		}
		
		if (null != timeStamp)
		{
			Date date = hdr.getDate();
			// Only records strictly earlier than the stamp are rejected, so a record at exactly
			// that time passes.
			if (date.before(timeStamp))
			{
				return false;
			}
		}
		
		if (null != serverUuids)
		{
			try
			{
				// Any exception while reading the server uuid rejects the record rather than
				// letting it pass.
				String serverId = hdr.getServer().toUuidString();
				if (!serverUuids.contains(serverId))
				{
					return false;
				}
			}
			catch (Exception e)
			{
				return false;
			}
		}
        	if (null != clientUuids)
		{
			int count = hdr.getNumClientIds();
			boolean foundMatch = false;
			// A record may carry several client ids; one of them being in clientUuids is enough.
			// An exception for one id skips just that id and the scan goes on.
			for (int i = 0; i < count; i++)
			{
				try
				{
					String clientId = hdr.getClient((short) i).toUuidString();
					if (clientUuids.contains(clientId))
					{
						foundMatch = true;
						break;
					}
				} catch(Exception de)
            	{
            	}
			}
			if (!foundMatch)
			{
				return false;
			}
		}
      
      if (null != groupUuids)
      {
         // Groups are read per client index, and a match in any client's group list satisfies the
         // clause; a null list or an exception skips that client.
         int count = hdr.getNumClientIds();
         boolean foundMatch = false;
         for (int i = 0; !foundMatch && i < count; i++)
         {
	    try
            {
	    	Vector v = hdr.getGroups((short)i);
            	for (int j = 0; !foundMatch && (null != v) && (j < v.size()); j++)
	    	{
					String groupId = ((Uuid)v.elementAt(j)).toUuidString();
					if (groupUuids.contains(groupId))
					{
						foundMatch = true;
					}
				} 
            }
            catch (Exception de)
            {
            }
			}
         if (!foundMatch)
         {
            return false;
         }
      }
      if (null != hostIPs)   
      {
         String addr = hdr.getAddr();
         if (null == addr)
         {
            return false;
         }
         int indx = addr.indexOf("@");
         if (indx == -1)
         {
            return false;
         }
         addr = addr.substring(indx + 1);
         indx = addr.indexOf("[");
         if (indx >= 0)
         {
            addr = addr.substring(0, indx);
         }
         if (!hostIPs.contains(addr))
         {
            return false;
         }
      }     
      return true;            
   }
	
   /**
    * Checks the additional event info clause on its own and needs no initialize. Each element's
    * toString is compared with the stored strings; an unset clause matches everything, and with
    * the clause set an empty list matches nothing.
    */
   public boolean matches(Vector evInfo)
	{
		if (null != eventInfo)
		{
			for (int i = 0; i < evInfo.size(); i++)
			{
				if (eventInfo.contains(evInfo.elementAt(i).toString()))
				{
					return true;
				}
			}
			return false;
		}
		return true;	
	}
	
	////////// saveToAscii(Writer)
	///////////////////////////////
	public void saveToAscii(Writer w) throws IOException
	{
		// Writes the tag line, then one "key: value" line per setting; the trail is always
		// written, set flags are written as a key with an empty value, and lists give one line per
		// element in list order. The writer is flushed but not closed, so the caller still owns
		// it.
		String s = null;
      w.write(IDENT_TAG, 0, IDENT_TAG.length());
		w.write("\n");
		
		if (null != name)
		{
			s = "name: " + name;
			w.write(s, 0, s.length());
			w.write("\n");
		}
		s = "trail: " + trail;
		w.write(s, 0, s.length());
		w.write("\n");		
		
		if (null != eventNumbers)
		{
			for (int i = 0; i < eventNumbers.size(); i++)
			{
				s = "eventNumber: " + eventNumbers.elementAt(i).toString();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
		
		if (success)
		{
			// Flags keep the ": " after the key so the two-character skip in restoreFromAscii
			// stays within the line.
			s = "success: ";
			w.write(s, 0, s.length());
			w.write("\n");		
		}
		
		if (failure)
		{
			s = "failure: ";
			w.write(s, 0, s.length());
			w.write("\n");		
		}
		
		if (denial)
		{
			s = "denial: ";
			w.write(s, 0, s.length());
			w.write("\n");		
		}
		
		if (authDce)
		{
			s = "authDce: ";
			w.write(s, 0, s.length());
			w.write("\n");		
		}
		
		if (authName)
		{
			s = "authName: ";
			w.write(s, 0, s.length());
			w.write("\n");		
		}
		
		if (null != serverNames)
		{
			for (int i = 0; i < serverNames.size(); i++)
			{
				s = "serverName: " + serverNames.elementAt(i).toString();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
		
		if (null != clientNames)
		{
			for (int i = 0; i < clientNames.size(); i++)
			{
				s = "clientName: " + clientNames.elementAt(i).toString();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
		
		if (null != groupNames)
		{
			for (int i = 0; i < groupNames.size(); i++)
			{
				s = "groupName: " + groupNames.elementAt(i).toString();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
      if (null != hostAddrs)
		{
			for (int i = 0; i < hostAddrs.size(); i++)
			{
                InetAddress inetAddr = (InetAddress)hostAddrs.elementAt(i);
				// Addresses are saved as numeric text, so restoring them does not depend on a host
				// name resolving.
				s = "hostAddr: " + inetAddr.getHostAddress();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
		if (null != timeStamp)
		{
			// The stamp is saved as milliseconds since the epoch, which restoreFromAscii parses
			// back with Long.parseLong.
			s = "timeStamp: " + timeStamp.getTime();
			w.write(s, 0, s.length());
			w.write("\n");				
		}
		if (null != eventInfo)
		{
			for (int i = 0; i < eventInfo.size(); i++)
			{
				s = "eventInfo: " + eventInfo.elementAt(i).toString();
				w.write(s, 0, s.length());
				w.write("\n");		
			}
		}
        w.flush();
	}
	
	////////// restoreFromAscii(BufferedReader)
	/////////////////////////////////////////////
	// Restoring does not append to anything: the filter clauses are reset
	// to null/false before the file is read. If the first line is not the
	// identifying tag, nothing is restored and the filter is marked invalid.
	//
	public void restoreFromAscii(BufferedReader r) throws IOException
	{
		String line = null;
       
      // All clauses except name return to their defaults; name is not cleared, so a file without a
      // name line keeps the current name.
      trail = SECURITY_TRAIL;
      eventNumbers = null;
       
      // outcome	   
      denial = false;
      failure = false;
      success = false;
       
      // valid.
      valid = false;
     
      authName = false;
      authDce = false;
     
      eventInfo = null;
      hostAddrs = null;
      groupNames = null;
      clientNames = null;
      serverNames = null;
      // timestamp.
      timeStamp = null;      
          
		boolean firstCheck = true;
		
		// The caller must call initialize after restoring, because only the names and numbers are
		// read here and the transient lists keep their old contents.
		while ((line = r.readLine()) != null)
		{
         if (firstCheck)
         {
            // The first line must equal the tag exactly; it has no colon, so the parsing below
            // passes over it.
            if (!line.equals(IDENT_TAG))
            {
               break;
            }
            valid = true;
            firstCheck = false;
         }
			// Lines are split at the first colon, so a value may itself contain colons; lines
			// without a colon and unknown keys are ignored.
			int index = line.indexOf(":");
			if (index != -1)
			{
				String myVar = line.substring(0, index);
				// skip over the ":" and single space characters.
				String varVal = line.substring(index + 2);
				if (myVar.equals("name"))
				{
					name = varVal;
				}
				else if (myVar.equals("trail"))
				{
					try {
						// An unparsable trail number is ignored, leaving SECURITY_TRAIL.
						trail = Integer.parseInt(varVal);
					} catch (NumberFormatException nfe) {
					}
				}
				else if (myVar.equals("eventNumber"))
				{
					if (null == eventNumbers)
					{
						eventNumbers = new Vector(3, 3);
					}
					try {
						// Numbers are appended in file order without the sorting or duplicate
						// checks of addEventNumber, so the order comes from what saveToAscii
						// wrote.
						eventNumbers.addElement(new Integer(varVal));
					} catch (NumberFormatException nfe) {
					}
				}
				else if (myVar.equals("success"))
				{
					success = true;
				}
				else if (myVar.equals("failure"))
				{
					failure = true;
				}
				else if (myVar.equals("denial"))
				{
					denial = true;
				}
				else if (myVar.equals("authDce"))
				{
					authDce = true;
				}
				else if (myVar.equals("authName"))
				{
					authName = true;
				}
				else if (myVar.equals("serverName"))
				{
					if (null == serverNames)
					{
						serverNames = new Vector(3, 3);
					}
					// Names are appended as read, without the duplicate check of addServerName.
					serverNames.addElement(varVal);
				}
				else if (myVar.equals("clientName"))
				{
					if (null == clientNames)
					{
						clientNames = new Vector(3, 3);
					}
					clientNames.addElement(varVal);
				}
				else if (myVar.equals("groupName"))
				{
					if (null == groupNames)
					{
						groupNames = new Vector(3, 3);
					}
					groupNames.addElement(varVal);
				}
                else if (myVar.equals("hostAddr"))
                {
                   try
                   {
                         // getByName parses numeric text without a lookup; an entry that cannot be
                         // resolved is dropped, and the list is only created once one address
                         // succeeds.
                         InetAddress addr = InetAddress.getByName(varVal);
                        if (null == hostAddrs)
                        {
                           hostAddrs = new Vector(3, 3);
                        }
                        hostAddrs.addElement(addr);
                    }
                    catch (UnknownHostException e)
                    {
                    }
                }
				else if (myVar.equals("timeStamp"))
				{
					try {
						// An unparsable stamp is ignored, leaving the time clause unset.
						timeStamp = new Date(Long.parseLong(varVal));
					} catch (NumberFormatException nfe) {
					}
				}
				else if (myVar.equals("eventInfo"))
				{
					if (null == eventInfo)
					{
						eventInfo = new Vector(3, 3);
					}
					eventInfo.addElement(varVal);
				}
			}
		}      
	}
}
