/*
 * Monitors a DCE RPC profile as a managed object. A required profile name and an optional element
 * name and interface ID decide what is checked: whether the profile exists in the cell, whether
 * matching elements exist, and whether those elements answer a ping. Each query logs in with the
 * thread's SecLogin through DceLoginSync, opens an RpcEntry or RpcProfile, and releases the handle
 * and the login afterwards. getElementActive stores failed elements in the current CMgrThread's
 * rule namespace, keyed by class name plus profile name, and getMailString and cleanDeadElements
 * later read that same list to report or remove those elements. Settings persist as "key: value"
 * lines through saveToAscii and restoreFromAscii.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.ProfElement;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcProfile;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the DCE status and SNMP OID constant interfaces, and getEnterpriseOID returns
 * DCE_SNMP_OID from them.
 */
public class RpcProfileManagedObject extends ManagedObject
									 implements DceStatusConstants,
										 		DceSnmpOID
{
	/**
	 * The profile being watched; getName, saveToAscii and every query use it, and saveToAscii
	 * requires it to be non-null.
	 */
	protected String	profileName = null;
	/**
	 * Optional filter; when set it narrows the element search in getElementExists and
	 * getElementActive and is named in mail text.
	 */
	protected String	elementName = null;
	protected String	interfaceId	= null;

	private static int TIMEOUT		=	300000;		// 5 minutes (in milliseconds)
	/**
	 * Ping threads that getElementActive is currently joining, kept so shutdown can interrupt
	 * them; it is transient, so after deserialization it is null until initMO replaces it.
	 */
	private transient Vector		activeThreads	= new Vector();

	public String getName() throws UninitializedManagedObjectException
	{
		// The identifier appends whichever filters are set, e.g. profile p with element e1 and no
		// interface ID gives "p;element:e1".
		if (profileName == null)
		{
			throw new UninitializedManagedObjectException(this.getClass(),
												"noProfileNameErr",
												"No Profile Name");
		}

		String myName = profileName;

		if (elementName != null)
		{
			myName = myName + ";element:" + elementName;
		}

		if (interfaceId != null)
		{
			myName = myName + ";interfaceId:" + interfaceId;
		}

		return myName;
	}

	public CMgrInfoObject getCMgrInfoObject()
	{
		return (new DownloadInfo()).getInfoObject();
	}

	public Enumeration requiredProperties()
	{
		// profileName is the only required property; elementName and interfaceId are optional
		// configuration properties.
		Vector v = new Vector(1);

		v.addElement(new String("profileName"));		// required

		return v.elements();
	}

	public Enumeration configurationProperties()
	{
		Vector v = new Vector(2);

		v.addElement(new String("elementName"));
		v.addElement(new String("interfaceId"));

		return v.elements();
	}

	public boolean hasJNI()
	{
		return true;
	}

	public Vector getJNI()
	{
		// Returns null when DCE is not installed; otherwise returns one JNIInfo for jdcelib.jar
		// under the DCE preface path, tagged with the MO version.
		if(!DceConfigureState.IsInstalled()) {
			return null;
		}

		String prefaceStr = DceType.GetDcePreface();
		Vector retVal = new Vector(1);
	     retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar",
	                                     Versions.DCE_MO_VERSION));
	     return retVal;
	}

	public synchronized void initMO()
		throws ManagedObjectCantRunHereException
	{
		// Check to make sure the DCE client is running, configured, etc.

		DceUtil.AllOk(false, false, false);

		// Load the library for JDCE calls
		DceUtil.LoadLibrary();

		// Runs under the same lock as shutdown, so the list cannot be replaced while shutdown is
		// interrupting its threads.
		activeThreads = new Vector();
	}

	public synchronized void saveToAscii(OutputStream os)
		throws IOException
	{
		Writer w = new BufferedWriter(new OutputStreamWriter(os));

		// Each label, such as "profileName: ", is 13 characters long, so the trailing space is
		// written too; restoreFromAscii relies on that space.
		w.write("profileName: ", 0, 13);
		// The profile name must be set here, unlike the two optional fields, which are skipped
		// when null.
		w.write(profileName, 0, profileName.length());
		w.write("\n");

		if (elementName != null)
		{
			w.write("elementName: ", 0, 13);
			w.write(elementName, 0, elementName.length());
			w.write("\n");
		}

		if (interfaceId != null)
		{
			w.write("interfaceId: ", 0, 13);
			w.write(interfaceId, 0, interfaceId.length());
			w.write("\n");
		}

		// Flushes but does not close the writer, so the caller's stream stays open.
		w.flush();
	}

	public synchronized void restoreFromAscii(InputStream is)
		throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;

		while ((line = r.readLine()) != null)
		{
			// Splits at the first colon; lines without one are skipped, unknown keys are ignored,
			// and a repeated key keeps its last value.
			int index = line.indexOf(":");

			if (index != -1)
			{
				String myVar = line.substring(0, index);
				// Skips the colon and the single space that saveToAscii writes, so "elementName:
				// e1" yields "e1".
				String varVal = line.substring((index+2));

				if (myVar.equals("profileName"))
				{
					this.profileName = varVal;
				}
				else if (myVar.equals("elementName"))
				{
					this.elementName = varVal;
				}
				else if (myVar.equals("interfaceId"))
				{
					this.interfaceId = varVal;
				}
			}
		}
	}

	public synchronized void shutdown()
	{
		// interrupt any ping threads that are still running so that
		// MO shutdown can continue.

		for(int i = activeThreads.size()-1; i >= 0; i--)
		{
			// Interrupts each ping thread without removing it; getElementActive removes its own
			// thread once the join returns.
			Thread cct = (Thread)activeThreads.elementAt(i);
			cct.interrupt();
		}
	}

	public int[] getEnterpriseOID()
	{
		return DCE_SNMP_OID;
	}

	public int getTrapValue(String propertyStr)
	{
		// Maps each pollable property to its trap number; a null or unknown name gives -1.
		int trapVal = -1;

		if (propertyStr != null)
		{
			if (propertyStr.equals("exists"))
			{
				trapVal = 71;
			}
			else if (propertyStr.equals("elementExists"))
			{
				trapVal = 72;
			}
			else if (propertyStr.equals("elementActive"))
			{
				trapVal = 73;
			}
		}
		return trapVal;
	}

	public String getMailString(String method, Object result)
	{
		// A result that is not a Boolean, or an unrecognised method, leaves only this base text.
		String retVal = "RPC Profile " + profileName;

		if (method.equals("getExists"))
		{
			if (result instanceof Boolean)
			{
				if (((Boolean)result).booleanValue())
				{
					retVal += " exists in the cell.";
				}
				else
				{
					retVal += " does NOT exist in the cell.";
				}
			}
		}
		else if (method.equals("getElementExists"))
		{
			if (result instanceof Boolean)
			{
				if (((Boolean)result).booleanValue())
				{
					if (elementName != null)
					{
						retVal += " contains element " + elementName;

						if (interfaceId != null)
						{
							retVal += ", interface ID " + interfaceId;
						}
					}
					else
					{
						retVal += " contains at least one element.";
					}
				}
				else
				{
					if (elementName != null)
					{
						retVal += " does NOT contain element " + elementName;

						if (interfaceId != null)
						{
							retVal += ", interface ID " + interfaceId;
						}
					}
					else
					{
						retVal += " contains NO elements.";
					}
				}
			}
		}
		else if (method.equals("getElementActive"))
		{
			if (result instanceof Boolean)
			{
				if (((Boolean)result).booleanValue())
				{
					// Active results are rephrased as a sentence, e.g. "For the RPC Profile p,
					// element e, interface ID i, is active."
					retVal = "For the " + retVal;

					if (elementName != null)
					{
						retVal += ", element " + elementName;

						if (interfaceId != null)
						{
							retVal += ", interface ID " + interfaceId + ",";
						}

						retVal += " is active.";
					}
					else
					{
						retVal += ", all elements are active.";
					}
				}
				else
				{
					if (elementName != null)
					{
						retVal = "For the " + retVal;

						retVal += ", element " + elementName;

						if (interfaceId != null)
						{
							retVal += ", interface ID " + interfaceId + ",";
						}

						retVal += " is NOT active.";
					}
					else
					{
						// We may have a list of inactive elements -- so
						// we need to dig down into the rule namespace
						// to find out if we do, and if so add them into the
						// status message.

						if (Thread.currentThread() instanceof CMgrThread)
						{
							CMgrThread myThread = (CMgrThread)Thread.currentThread();
							Dictionary rn = myThread.getRuleNamespace();

							// Uses the same key as getElementActive, so this finds the failures
							// that getElementActive stored in this thread's rule namespace.
							String hashName = this.getClass().getName() + ":" +
										profileName;

							Vector failedList = (Vector)rn.get(hashName);

							if (failedList != null)
							{
								retVal += " contains the following inactive elements:";

								for (int i = 0; i < failedList.size(); i++)
								{
									ProfElemStringRep elem = (ProfElemStringRep)failedList.elementAt(i);

									retVal += "\n     Element Name: " +
										elem.elementName;

									retVal += "\n     Interface ID: " +
										elem.interfaceId;

									retVal += "\n     Annotation:   " +
										elem.annotation;

									// Puts a newline between entries but none after the last, so
									// the message does not end with a newline.
									if (i < (failedList.size() - 1))
									{
										retVal += "\n";
									}
								}
								// Returns early so the generic "contains inactive elements." text
								// is not appended after the list.
								return retVal;
							}
						}

						// If we make it to this point, then we allow
						// the default message for a non-poller ...
						retVal += " contains inactive elements.";
					}
				}
			}
		}
		return retVal;
	}

	// *****************************************************
	// Pollables, Public API
	// *****************************************************

	public void setProfileName(String profileName)
	{
		// Outside configuration time the change is silently ignored; the same holds for the other
		// two setters.
		if (isConfigurationTime())
		{
			this.profileName = profileName;
		}
	}

	public String getProfileName()
	{
		return profileName;
	}

	public void setElementName(String elementName)
	{
		if (isConfigurationTime())
		{
			this.elementName = elementName;
		}
	}

	public String getElementName()
	{
		return elementName;
	}

	public void setInterfaceId(String interfaceId)
	{
		if (isConfigurationTime())
		{
			this.interfaceId = interfaceId;
		}
	}

	public String getInterfaceId()
	{
		return interfaceId;
	}

	// *****************************************************
	// Pollable -- Query Methods
	// *****************************************************

	public Boolean getExists() throws CMgrException
	{
		boolean exists = false;
		SecLogin myLogin = DceUtil.GetThreadLogin();
		RpcEntry rpcEnt = null;

		try
		{
			// A failure to build the entry handle is thrown as a DceCMgrException rather than
			// reported as false.
			rpcEnt = new RpcEntry(profileName, false);
		}
		catch(DceException de)
		{
			throw new DceCMgrException("dceErrorMsg",
						de.getDceDescription(),
						"DCE Error: %s");
		}
		catch(Exception e)
		{
			throw new DceCMgrException("dceErrorMsg",
						e.getLocalizedMessage(),
						"DCE Error: %s");
		}

		try
		{
			// Existence is probed by asking the entry for its next object UUID; any failure here,
			// including the login, counts as not existing.
			DceLoginSync.doLogin(myLogin);
			rpcEnt.getNextObjectUuid();
			exists = true;
		}
		catch(Exception e)
		{
			// Any failure is treated as "does not exist".
		}
		finally
		{
			// Frees the entry and ends the login even when the login or the lookup failed; an
			// error while freeing is ignored.
			try
			{
				rpcEnt.free();
			}
			catch(Exception e) {}

			DceLoginSync.loginDone(myLogin);
		}

		return new Boolean(exists);
	}

	public Boolean getElementExists() throws CMgrException
	{
		boolean exists		= false;
		SecLogin myLogin	= DceUtil.GetThreadLogin();
		RpcProfile rpcPro	= null;
		ProfElement profElement = null;

		try
		{
			rpcPro			= new RpcProfile(profileName);
			profElement	= new ProfElement();
		}
		catch(Exception je)
		{
			throw new DceCMgrException("dceErrorMsg",
						je.getLocalizedMessage(),
						"DCE Error: %s");
		}

		// we get the profile object handle -- now, what are we looking for?
		int inq_type = 2;

		// The inquiry type follows the filters that are set: neither gives 2, only the element
		// name 4, only the interface ID 3, both 5; e.g. element e1 plus an interface ID goes from
		// 2 to 4 to 5.
		if (elementName != null)
		{
			profElement.setElmName(elementName);
			inq_type = 4;
		}

		if (interfaceId != null)
		{
			if (inq_type == 2)
			{
				inq_type = 3;
			}
			else
			{
				inq_type = 5;
			}

			try
			{
				profElement.setRpcIfId(new RpcIfId(interfaceId));
			}
			catch(DceException de)
			{
				// A malformed interface ID string fails here, and the profile is freed before
				// throwing because the finally block below has not yet been entered.
				rpcPro.free();

				throw new DceCMgrException("dceErrorMsg",
								de.getDceDescription(),
								"DCE Error: %s");
			}
			catch(Exception je)
			{
				rpcPro.free();

				throw new DceCMgrException("dceErrorMsg",
								je.getLocalizedMessage(),
								"DCE Error: %s");
			}
		}

		try
		{
			// ok -- have the profile, profile element, and selection type - look for this
			// element in the profile!

			DceLoginSync.doLogin(myLogin);
			rpcPro.initSearch(profElement, inq_type, 3);

			// Only the first match is read: the element exists when nextElm returns one, and any
			// error reports false.
			profElement = rpcPro.nextElm();

			if (profElement != null)
			{
				exists = true;
			}
			else
			{
				exists = false;
			}
		}
		catch(Exception e)
		{
			// Any failure is treated as "not found".
		}
		finally
		{
			rpcPro.free();
			DceLoginSync.loginDone(myLogin);
		}

		return new Boolean(exists);
	}

	public Boolean getElementActive() throws CMgrException
	{
		SecLogin myLogin = DceUtil.GetThreadLogin();
		RpcProfile rpcPro	= null;
		ProfElement profElement = null;

		try
		{
			rpcPro			= new RpcProfile(profileName);
			profElement	= new ProfElement();
		}
		catch(Exception je)
		{
			throw new DceCMgrException("dceErrorMsg",
						je.getLocalizedMessage(),
						"DCE Error: %s");
		}

		// we get the profile object handle -- now, what are we looking for?
		int inq_type = 2;

		if (elementName != null)
		{
			profElement.setElmName(elementName);
			inq_type = 4;
		}

		if (interfaceId != null)
		{
			if (inq_type == 2)
			{
				inq_type = 3;
			}
			else
			{
				inq_type = 5;
			}

			try
			{
				profElement.setRpcIfId(new RpcIfId(interfaceId));
			}
			catch(DceException de)
			{
				rpcPro.free();

				throw new DceCMgrException("dceErrorMsg",
								de.getDceDescription(),
								"DCE Error: %s");
			}
			catch(Exception je)
			{
				rpcPro.free();

				throw new DceCMgrException("dceErrorMsg",
								je.getLocalizedMessage(),
								"DCE Error: %s");
			}
		}

		// Get the thread credentials

		CMgrThread 		myThread = null;
		Vector			creds = new Vector();

		// Credentials come from the calling CMgrThread and are passed to each ping thread; outside
		// a CMgrThread an empty vector is used and no failures are stored.
		if (Thread.currentThread() instanceof CMgrThread)
		{
			myThread = (CMgrThread)Thread.currentThread();
			creds = myThread.getLoginCredentialVector();
		}

		Vector failures = new Vector();
		boolean foundMatch = false;

		// ok -- have the profile, profile element, and selection type - look for this
		// element in the profile!

		try
		{
			DceLoginSync.doLogin(myLogin);
			rpcPro.initSearch(profElement, inq_type, 3);

			boolean checkMore = true;

			while(checkMore == true)
			{
				profElement = rpcPro.nextElm();

				if (profElement != null)
				{
					foundMatch = true;
					// Ping each element in a separate thread with a 10 second timeout.

					String elementName = profElement.getElmName();
					// The local elementName declared just above shadows the field only inside this
					// block; the placeholder check after the loop uses the configured field.
					RpcIfId ifid = profElement.getRpcIfId();
					RpcEntryPing ping = null;
					CMgrThread thread = null;
					boolean success = false;

					try
					{
						ping = new RpcEntryPing(elementName, ifid);
						// Each ping runs in its own CMgrThread that is joined for up to 10,000 ms,
						// and it is listed in activeThreads during the join so shutdown can
						// interrupt it.
						thread = new CMgrThread(creds, null, ping, "RpcProfilePing");
						thread.start();
						activeThreads.addElement(thread);
						thread.join((long)10000);			// wait 10 seconds
						activeThreads.removeElement(thread);			//if it is still running, kill it

						// A thread still alive after the join is stopped and counts as a failure;
						// otherwise the ping's own status decides.
						if (thread.isAlive())
						{
							thread.stop();
						}
						else
						{
							success = ping.getStatus();
						}

						thread = null;
					}
					catch(Exception e) {}

					// success stays false if starting or joining the ping threw, so that element
					// is recorded with the name, interface ID, annotation and priority that
					// cleanDeadElements needs to rebuild it.
					if (!success)
					{
						ProfElemStringRep pesr = new ProfElemStringRep();
						pesr.elementName = profElement.getElmName();

						try
						{
							// If the interface ID cannot be converted it stays null, and
							// cleanDeadElements later skips the entry.
							pesr.interfaceId = profElement.getRpcIfId().toStringRep();
						}
						catch(Exception e) {}

						pesr.annotation = profElement.getAnnot();
						pesr.priority = new Long(profElement.getPriority());

						failures.addElement(pesr);
					}
				}
				else
				{
					checkMore = false;
				}
			}
		}
		catch(Exception e)
		{
			// stop the search and report what was collected so far
		}
		finally
		{
			rpcPro.free();
			DceLoginSync.loginDone(myLogin);
		}

		// If an element name or interface ID was specified but nothing
		// matched, that is a failure as well.
		if ((elementName != null) || (interfaceId != null))
		{
			if (foundMatch == false)
			{
				ProfElemStringRep pesr = new ProfElemStringRep();
				pesr.elementName = elementName;
				pesr.interfaceId = interfaceId;

				failures.addElement(pesr);
			}
		}

		if ((failures.size() > 0) && (myThread != null))
		{
			Dictionary rn = myThread.getRuleNamespace();

			String hashName = this.getClass().getName() + ":" +
							profileName;

			// Failures are appended to any list already under the key, so repeated calls in the
			// same namespace accumulate entries.
			Vector failedList = (Vector)rn.get(hashName);

			if (failedList == null)
			{
				failedList = new Vector();
				rn.put(hashName, failedList);
			}

			// add the failures to the list in the rule namespace
			for(int i = 0; i < failures.size(); i++)
			{
				failedList.addElement(failures.elementAt(i));
			}
		}

		// True only when nothing failed, so an unfiltered search of an empty profile, or a search
		// that errors before its first element, returns true.
		return new Boolean(failures.size() == 0);
	}

	public void cleanDeadElements() throws CMgrException
	{
		// This method needs a CMgrThread's rule namespace; on other threads it returns quietly, as
		// it also does when no failures are stored.
		if (!(Thread.currentThread() instanceof CMgrThread))
		{
			return;
		}

		CMgrThread myThread = (CMgrThread)Thread.currentThread();
		Dictionary rn = myThread.getRuleNamespace();
		String hashName = this.getClass().getName() + ":" +
							profileName;

		Vector elements = (Vector)rn.get(hashName);

		if ((elements != null) && (elements.size() != 0))
		{
			SecLogin myLogin = DceUtil.GetThreadLogin();
			RpcProfile rpcPro	= null;

			try
			{
				rpcPro			= new RpcProfile(profileName);
			}
			catch(JdceException je)
			{
				throw new DceCMgrException("dceErrorMsg",
						je.getLocalizedMessage(),
						"DCE Error: %s");
			}

			Vector failures = new Vector();

			for (int i = 0; i < elements.size(); i++)
			{
				ProfElemStringRep pesr = (ProfElemStringRep)elements.elementAt(i);

				// Entries without a name, an interface ID and a priority are skipped. That includes the
				// placeholder getElementActive adds when nothing matched, since a ProfElement
				// cannot be rebuilt from it.
				if ((pesr.elementName != null) && (pesr.interfaceId != null) && (pesr.priority != null))
				{
					try
					{
						// The login is started and ended once per element in its own try block, so
						// one failed removal does not stop the loop.
						DceLoginSync.doLogin(myLogin);
						ProfElement pe = new ProfElement(pesr.elementName, new RpcIfId(pesr.interfaceId),
											pesr.annotation, pesr.priority.longValue());

						rpcPro.remove(pe);
					}
					catch(Exception e)
					{
						if (e instanceof DceException)
						{
							long status = ((DceException)e).getStatus();

							// A DceException with this one status is not counted as a failure; any
							// other error adds a "name: description" line.
							if (status != 382312618L)
							{
								failures.addElement(pesr.elementName + ": " +
									((DceException)e).getDceDescription());
							}
						}
						else
						{
							failures.addElement(pesr.elementName + ": " + e.getLocalizedMessage());
						}
					}
					finally
					{
						DceLoginSync.loginDone(myLogin);
					}
				}
			}

			// The profile is freed after the loop and before any collected failures are thrown.
			rpcPro.free();

			if (failures.size() > 0)
			{
				StringBuffer list = new StringBuffer();

				// Joins the messages with newlines and leaves none after the last, e.g. two
				// failures give "a: x\nb: y".
				for (int i = 0; i < failures.size()-1; i++)
				{
					list.append(failures.elementAt(i).toString()).append("\n");
				}

				list.append(failures.lastElement().toString());

				throw new DceCMgrException("removeElementFailure",
						profileName,
						list.toString(),
						"Elements not removed from %0:\n%1");
			}
		}
	}

	public Vector getInfo() throws CMgrException
	{
		SecLogin myLogin	= DceUtil.GetThreadLogin();
		RpcProfile rpcPro	= null;
		ProfElement profElement = null;

		try
		{
			rpcPro			= new RpcProfile(profileName);
			profElement	= new ProfElement();
		}
		catch(Exception e)
		{
			throw new DceCMgrException("dceErrorMsg",
						e.getLocalizedMessage(),
						"DCE Error: %s");
		}

		// Return information on all elements in this profile
		Vector elements = new Vector();
		// Searches with an empty element and type 2 to walk every element; unlike the other
		// queries, any DCE error is thrown instead of turning into a false result.
		int inq_type = 2;

		try
		{
			DceLoginSync.doLogin(myLogin);
			rpcPro.initSearch(profElement, inq_type, 3);

			boolean checkMore = true;

			while(checkMore == true)
			{
				profElement = rpcPro.nextElm();

				if (profElement != null)
				{
					ProfElemStringRep pesr = new ProfElemStringRep();
					pesr.elementName = profElement.getElmName();

					try
					{
						// The interface ID stays null when it cannot be converted.
						pesr.interfaceId = profElement.getRpcIfId().toStringRep();
					}
					catch(Exception e) {}

					pesr.annotation = profElement.getAnnot();
					pesr.priority = new Long(profElement.getPriority());

					elements.addElement(pesr);
				}
				else
				{
					checkMore = false;
				}
			}

			// The list is complete when returned; the finally block then frees the handle and ends
			// the login.
			return elements;
		}
		catch(DceException de)
		{
			throw new DceCMgrException("dceErrorMsg",
						de.getDceDescription(),
						"DCE Error: %s");
		}
		catch(Exception e)
		{
			throw new DceCMgrException("dceErrorMsg",
						e.getLocalizedMessage(),
						"DCE Error: %s");
		}
		finally
		{
			rpcPro.free();
			DceLoginSync.loginDone(myLogin);
		}
	}

}
