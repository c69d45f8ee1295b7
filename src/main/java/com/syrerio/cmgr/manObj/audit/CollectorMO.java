package com.syrerio.cmgr.manObj.audit;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.net.ClientConnection;
import com.syrerio.cmgr.net.NetworkSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Managed object for the agent's audit message collector. The collector keeps named streams of
 * audit messages; message viewers register themselves as listeners of a stream and are sent the
 * stream's messages (STREAM and NUM_MSGS header lines, then each message as AuditMsg.write
 * writes it). The streams and their listeners belong to the agent, so every instance shares them.
 */
public class CollectorMO extends ManagedObject
{
    /**
     * Fixed so that serialized instances keep reading across builds; changing it breaks them.
     */
    static final long serialVersionUID = 4413925163067283419L;

    /**
     *	Stream every agent has
     */
    public static final String DEFAULT_STREAM = "Default Stream";

    /**
     *	Type of the message sent when a listener starts monitoring a stream
     */
    public static final int MONITOR_STARTED = 1;

    /**
     *	Type of the message sent when a listener stops monitoring a stream
     */
    public static final int STREAM_CLOSED = 2;

    /**
     *	Stream names, in the order they were opened
     */
    private static Vector streams = new Vector();

    /**
     *	Listeners per stream name: a Hashtable of listener host name to port
     */
    private static Hashtable listeners = new Hashtable();

    static {
	// Every agent has the default stream from class load, without any initMO.
	streams.addElement(DEFAULT_STREAM);
    }

    /**
     *	Name of the stream this collector collects
     */
    private String streamName = null;

    /**
     *	Port this collector collects on; -1 for none
     */
    private int portNum = -1;

    public CollectorMO()
    {
    }

    public String getName() throws UninitializedManagedObjectException
    {
	if (streamName == null)
	{
	    throw new UninitializedManagedObjectException(getClass(),
		"noStreamNameErr", "No stream name.");
	}
	return streamName;
    }

    public CMgrInfoObject getCMgrInfoObject()
    {
	return new CMgrInfoObject("Example Vendor",
	    Versions.BASE_MO_VERSION.toFullString(),
	    Versions.RELEASE_DATE, "audit");
    }

    public Enumeration requiredProperties()
    {
	Vector v = new Vector(2);
	v.addElement("streamName");
	v.addElement("portNum");
	return v.elements();
    }

    public Enumeration configurationProperties()
    {
	return null;
    }

    public boolean hasJNI()
    {
	return false;
    }

    public Vector getJNI()
    {
	return null;
    }

    public final String getStreamName()
    {
	return streamName;
    }

    public void setStreamName(String val)
    {
	streamName = val;
    }

    public final int getPortNum()
    {
	return portNum;
    }

    public void setPortNum(int val)
    {
	portNum = val;
    }

    /**
     *	A collector with a port opens its stream on the agent; one without a port (-1) only
     *	carries requests about the other streams.
     */
    public synchronized void initMO() throws ManagedObjectCantRunHereException
    {
	// Streams are only ever added; nothing here removes one.
	if ((streamName != null) && (portNum != -1))
	{
	    // streams is the one lock for both the stream list and the listener tables.
	    synchronized (streams)
	    {
		if (!streams.contains(streamName))
		    streams.addElement(streamName);
	    }
	}
    }

    public synchronized void saveToAscii(OutputStream os) throws IOException
    {
	// Flushed but not closed, so the caller's stream stays open; the platform's default charset is
	// used.
	Writer w = new BufferedWriter(new OutputStreamWriter(os));
	if (streamName != null)
	{
	    w.write("streamName: ");
	    w.write(streamName);
	    w.write("\n");
	}
	// portNum is always written, even as -1; streamName only when it is set.
	w.write("portNum: ");
	w.write(Integer.toString(portNum));
	w.write("\n");
	w.flush();
    }

    public synchronized void restoreFromAscii(InputStream is) throws IOException
    {
	BufferedReader r = new BufferedReader(new InputStreamReader(is));
	String line = null;
	while ((line = r.readLine()) != null)
	{
	    int index = line.indexOf(":");
	    // Expects "name: value". For example, "portNum: 5" has its colon at 7, so the value starts
	    // at 9; a bare "portNum:" is skipped.
	    if ((index != -1) && (line.length() >= index + 2))
	    {
		String myVar = line.substring(0, index);
		String varVal = line.substring(index + 2);
		if (myVar.equals("streamName"))
		    streamName = varVal;
		else if (myVar.equals("portNum"))
		{
		    try
		    {
			// A port that does not parse leaves the old portNum.
			portNum = Integer.parseInt(varVal);
		    }
		    catch (NumberFormatException e)
		    {
		    }
		}
	    }
	}
    }

    public synchronized void shutdown()
    {
    }

    /**
     *	Returns the names of the agent's streams.
     */
    public Vector getStreamList()
    {
	synchronized (streams)
	{
	    // A copy, so callers can walk it without holding the lock.
	    return (Vector)streams.clone();
	}
    }

    /**
     *	Registers host and port as a listener of stream and sends it the message that
     *	monitoring started. If that message cannot be sent the listener is dropped again.
     */
    public void addListener(String stream, String host, Integer port)
	throws IOException
    {
	Hashtable hosts = null;
	synchronized (streams)
	{
	    // Listening on a stream that is not open is refused with an IOException.
	    if (!streams.contains(stream))
		throw new IOException("No stream " + stream);
	    hosts = (Hashtable)listeners.get(stream);
	    if (hosts == null)
	    {
		hosts = new Hashtable();
		listeners.put(stream, hosts);
	    }
	    // One entry per host: registering a host again replaces its port.
	    hosts.put(host, port);
	}
	try
	{
	    // Sent outside the lock so that a slow listener does not block other streams.
	    sendTo(host, port.intValue(), stream,
		controlMessages(MONITOR_STARTED));
	}
	catch (IOException e)
	{
	    hosts.remove(host);
	    throw e;
	}
    }

    /**
     *	Removes host as a listener of stream and tells it the stream was closed.
     */
    public void removeListener(String stream, String host)
    {
	Integer port = null;
	synchronized (streams)
	{
	    Hashtable hosts = (Hashtable)listeners.get(stream);
	    if (hosts != null)
		port = (Integer)hosts.remove(host);
	}
	// A null port means the host was not listening; nothing is sent.
	if (port != null)
	{
	    try
	    {
		sendTo(host, port.intValue(), stream,
		    controlMessages(STREAM_CLOSED));
	    }
	    catch (IOException e)
	    {
	    }
	}
    }

    /**
     *	Sends msgs to every listener of stream. A listener that cannot be reached is dropped.
     */
    public static void send(String stream, Vector msgs)
    {
	Hashtable hosts = null;
	synchronized (streams)
	{
	    hosts = (Hashtable)listeners.get(stream);
	    if (hosts == null)
		return;
	    // Sending works on a copy, outside the lock; the live table may change meanwhile.
	    hosts = (Hashtable)hosts.clone();
	}
	Enumeration e = hosts.keys();
	while (e.hasMoreElements())
	{
	    String host = (String)e.nextElement();
	    Integer port = (Integer)hosts.get(host);
	    try
	    {
		sendTo(host, port.intValue(), stream, msgs);
	    }
	    catch (IOException ioe)
	    {
		synchronized (streams)
		{
		    // The removal goes to the live table, not the copy being walked.
		    Hashtable h = (Hashtable)listeners.get(stream);
		    if (h != null)
			h.remove(host);
		}
	    }
	}
    }

    /**
     *	The message from the agent daemon that tells a listener of a change to its stream.
     */
    private static Vector controlMessages(int type)
    {
	AuditMsg msg = new AuditMsg();
	msg.getVersion();
	try
	{
	    // If the local name cannot be found, the host name is left as it was.
	    msg.setHostName(InetAddress.getLocalHost().getHostName());
	}
	catch (IOException e)
	{
	}
	msg.setSourceName("cmgrd");
	msg.setModuleName("audit");
	msg.setType(type);
	Vector v = new Vector(1);
	v.addElement(msg);
	return v;
    }

    private static void sendTo(String host, int port, String stream,
	Vector msgs) throws IOException
    {
	NetworkSession session = new NetworkSession(host, port);
	try
	{
	    // The timeout is in milliseconds: 10 s per listener.
	    session.setTimeout(10000);
	    ClientConnection conn = session.getClientConnection();
	    Writer w = new BufferedWriter(
		new OutputStreamWriter(conn.getOutputStream()));
	    // The header lines come first; NUM_MSGS tells the reader how many messages follow.
	    w.write("STREAM:" + stream + "\n");
	    w.write("NUM_MSGS:" + msgs.size() + "\n");
	    for (int i = 0; i < msgs.size(); i++)
		((AuditMsg)msgs.elementAt(i)).write(w);
	    w.flush();
	}
	finally
	{
	    // Closed on failure too; the writer is flushed but never closed on its own.
	    session.close();
	}
    }
}
