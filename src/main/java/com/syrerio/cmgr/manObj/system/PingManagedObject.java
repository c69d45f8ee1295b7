package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.ICMPSocket;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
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
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Use to ping a machine to determine availability.
 * <p>
 * The <code>ManagedObject</code> does not need to know anything about the
 * target machine other than the name to be used in contacting the machine.
 * <p>
 * @see	java.net.InetAddress
 */
public class PingManagedObject
extends ManagedObject
implements SystemSnmpOID
{
	static final long serialVersionUID = 2528609287497973660L;

	/**
	 * The name of the machine to contact.
	 * <p>
	 * The name can be either a fully-qualified machine name or a short name.
	 */
	private String machineName = null;

	private InetAddress address = null;

	public PingManagedObject()
	{
	}

	public String getName() throws UninitializedManagedObjectException
	{
		if(machineName == null)
		{
			throw new UninitializedManagedObjectException(getClass(), "noMachineNameErr",
				"No machine name.");
		}

		return machineName;
	}

	public CMgrInfoObject getCMgrInfoObject()
	{
	    return new com.syrerio.cmgr.manObj.base.CMgrInfoObject(
			"Acme Monitoring Ltd.",
			com.syrerio.cmgr.manObj.base.Versions.BASE_MO_VERSION.toFullString(),
			com.syrerio.cmgr.manObj.base.Versions.RELEASE_DATE,
		    	"system");
	}

	public Enumeration requiredProperties()
	{
		Vector v = new Vector(1);

		v.addElement(new String("machineName"));
		return(v.elements());
	}

	public Enumeration configurationProperties()
	{
		return(null);
	}

	public boolean hasJNI()
	{
		return(false);
	}

	public Vector getJNI()
	{
		return(null);
	}

	public synchronized void initMO() throws ManagedObjectCantRunHereException
	{
		try
		{
			// With a null machineName the NullPointerException branch reports a missing local
			// host. The resolved address is cached, so later changes to machineName take effect
			// only after initMO runs again.
			address = InetAddress.getByName(machineName);
		}
		catch (NullPointerException ex)
		{
			throw new ManagedObjectCantRunHereException(getClass(),
				"noLocalHostErr",
				"Local host could not be identified");
		}
		catch (UnknownHostException ex)
		{
			throw new ManagedObjectCantRunHereException(getClass(),
				"noPingHostErr",
				"Host to be pinged does not exist");
		}
	}

	public synchronized void saveToAscii(OutputStream os)
	throws IOException
	{
		Writer w = new BufferedWriter(new OutputStreamWriter(os));
		w.write("machineName: ",0,13);
		// A null machineName throws NullPointerException, so the name must be set before saving.
		w.write(machineName,0,machineName.length());
		w.write("\n");
		w.flush();
	}

	public synchronized void restoreFromAscii(InputStream is)
	throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;
		int index;
		String myVar, varVal;

		while((line = r.readLine()) != null)
		{
			index = line.indexOf(":");
			if(index != -1)
			{
				myVar = line.substring(0,index);
				// Skip the ": " separator
				varVal = line.substring(index + 2);

				if(myVar.equals("machineName"))
				{
					machineName = varVal;
				}
			}
		}
	}

	public synchronized void shutdown()
	{
	}


	/**
	 * Get the enterprise under which this Managed Object will send traps.
	 *
	 * @return	SYSTEM_SNMP_OID	The base enterprise identifier
	 */
	public int[] getEnterpriseOID()
	{
		return(SystemSnmpOID.SYSTEM_SNMP_OID);
	}

	/**
	 * Get the SNMP trap value associated with the given property.
	 *
	 * @param	propertyStr	The property string
	 *
	 * @return	The trap value for this property
	 */
	public int getTrapValue(String propertyStr)
	{
		// Only "alive" has a trap value; everything else, including null, maps to -1.
		int trapVal = -1;

		if (propertyStr != null)
		{
			if (propertyStr.equals("alive"))
			{
				trapVal = 61;
			}
		}

		return(trapVal);
	}

	/**
	 * Create a text message representing the executed method.
	 *
	 * @param	method	the name of the method we are writing a message for
	 * @param	result	the result of the executed method
	 *
	 * @return 	a text message describing the condition of the result
	 */
	public String getMailString(String method, Object result)
	{
		String retVal = machineName;

		// A null method throws NullPointerException; a non-Boolean result leaves only the machine
		// name, which may be null.
		if(method.equals("getAlive"))
		{
			if(result instanceof Boolean)
			{
				if(((Boolean)result).booleanValue())
				{
					retVal += " responded to TCP pings.";
				}
				else
				{
					retVal += " did NOT respond to TCP pings.";
				}
			}
		}
		return(retVal);
	}

	// Required property name.
	public void setMachineName(String machineName)
	{
		// Outside configuration time the call is silently ignored.
		if (isConfigurationTime())
		{
			this.machineName = machineName;
		}
	}

	public String getMachineName()
	{
		return machineName;
	}

	/**
	 * Get the associated host's alive indicator.
	 * <p>
	 * @return	whether the host answered the ping request or not;
	 *		<code>false</code> if the host is unknown
	 * @exception	CMgrPingException	a socket error occurred when
	 *						accessing the host with
	 *						the given name
	 */
	public Boolean getAlive() throws CMgrPingException
	{
		ICMPSocket icmp = null;
		try
		{
			icmp = new ICMPSocket();
			// The ping uses the address cached by initMO; if initMO has not run, the address is
			// still null. The second argument is passed as 1.
			Boolean alive = new Boolean(icmp.ping(address, 1));
			return (alive);
		}
		catch (UnknownHostException ex)
		{
			// An unresolvable host is reported as not alive rather than as an error.
			return (Boolean.FALSE);
		}
		catch (SocketException ex)
		{
			throw new CMgrPingException("pingErr", machineName,
				ex.getLocalizedMessage(),
				"Can not contact %0:\n%1");
		}
		finally
		{
			// A close failure is swallowed so it cannot replace the ping result or the exception
			// being thrown.
			try
			{
				if (icmp != null)
				{
					icmp.close();
				}
			}
			catch (SocketException ex)
			{
			}
		}
	}
}
