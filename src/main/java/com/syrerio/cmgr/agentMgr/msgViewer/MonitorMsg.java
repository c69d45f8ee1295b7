/*
 * An AuditMsg that also records the collector host and stream it came from. It can be built from
 * three sources: text read from a BufferedReader, a GuiEventInfo, or a logger LogEntry.
 * readMonitorMessages reads a header of NAME:value lines and then that many messages from the same
 * reader, stamping each with the collector host and stream. isEqual adds the two collector fields
 * to the parent's comparison.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.manObj.agent.GuiEventInfo;
import com.syrerio.cmgr.manObj.audit.AuditMsg;
import com.syrerio.cmgr.manObj.base.MessageType;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Vector;

public class MonitorMsg extends AuditMsg implements Serializable
    {
    public static final  int COLLECTOR_HOST_FIELD      = 15;
    public static final  int COLLECTOR_STREAM_FIELD    = 16;

    protected String collectorHost = null;
    protected String collectorStream = null;

    public MonitorMsg()
    {
    } // constructor()

    /**
     * Reads the message body through AuditMsg.read, then rewrites a few fields by origin. A
     * message whose source is "cmgrd" becomes a collector audit message on "Default Stream". A
     * message in category "DCE" becomes a collector "dce" message.
     */
    public MonitorMsg(BufferedReader r,
                      String colHost, String colStream) throws IOException
    {
    super.read(r);
    collectorHost = colHost;
    collectorStream = colStream;

        if ((sourceName != null) && (sourceName.equals("cmgrd")))
        {
        sourceName = "collector";
            moduleName = "audit";
            categoryName = "Default Stream";
            userName = "CMgrd";
            ownerName = "CMgrd";

            // CONNECT means monitoring started. Any other type is reported as the stream being
            // closed.
            if (type == MessageType.CONNECT)
            objName = "Monitoring started for stream";
            else
                objName = "Stream closed on agent";
        } // if
    else if ((categoryName != null) && 
             (categoryName.equals("DCE")))
        {
        sourceName = "collector";
            moduleName = "dce";
        } // else if
    } // constructor()

    /**
     * Maps a GUI event onto the audit fields. The rule name becomes the category, the event text
     * becomes objName, and the occurrence date is stored as epoch milliseconds in firstTime.
     */
    public MonitorMsg(GuiEventInfo info)
    {
     getVersion();
     hostName = info.hostName;
     collectorHost = info.hostName;
     sourceName = "event monitor";
     moduleName = "agent";
     categoryName = info.ruleName;
     severity = info.ruleSeverity;
     // Every message built from a GUI event gets type CONTROL.
     type = MessageType.CONTROL;
     firstTime = info.dateOccurred.getTime(); 
     objName = info.message;
    } // constructor()

    /**
     * Maps a log entry onto the audit fields. The login name goes to userName, the rule ID to
     * ownerName and the description to objName; the category is left null. The host name serves as
     * both hostName and collectorHost.
     */
    public MonitorMsg(LogEntry le, String hostName, String serviceName)
    {
     getVersion();
     this.hostName = hostName;
     collectorHost = hostName;
     collectorStream = serviceName;
     sourceName = "logger";
     moduleName = "agent";
     categoryName = null;
     severity = le.getSeverity();
     type = le.getMsgType();
     status = le.getMsgStatus();
     userName = le.getLoginName();
     ownerName = le.getRuleID();
     objName = le.getDescription();
     firstTime = le.getTimeStamp().getTime(); 
    } // constructor()

    public final String getCollectorHost()
    {
    return collectorHost;
    } // getCollectorHost()

        public void setCollectorHost(String val)
        {
        collectorHost = val;
        } // setCollectorHost()

    public final String getCollectorStream()
    {
    return collectorStream;
    } // getCollectorStream()

        public void setCollectorStream(String val)
        {
        collectorStream = val;
        } // setCollectorStream()

    /**
     * Returns null, not an empty Vector, when the header gives no positive NUM_MSGS.
     */
    public static final Vector readMonitorMessages(String colHost, InputStream is)
    {
        Vector v = null;
        int numMsgs = 0;
    String colStream = null;

    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    try
    {
        String line = null;
        // Header lines are split at their first colon, and lines without a colon are skipped. For
        // example, "STREAM:audit" sets the stream to "audit" and "NUM_MSGS:3" sets the count to 3.
        // Reading stops once the count is positive, so later header lines are left for the message
        // reads. A NUM_MSGS of 0 keeps the loop reading, and a non-numeric value throws
        // NumberFormatException out of this method.
        while ((numMsgs == 0) && ((line = r.readLine()) != null))
        {
        int index = line.indexOf(":");
        if (index != -1)
        {
        String myVar = line.substring(0, index);
        String varVal = line.substring(index + 1);
        if (myVar.equals("STREAM"))
            colStream = varVal;
        else if (myVar.equals("NUM_MSGS"))
                numMsgs = Integer.valueOf(varVal).intValue();
        } // if
        } // while
    } // try
    catch (IOException e)
    {
    System.out.println("Exception reading MonitorMsg header: " + 
                           e.getMessage());
    } // catch

    // A header without STREAM gives the stream name "collector".
    if (colStream == null)
        colStream = "collector";

    if (numMsgs > 0)
    {
        v = new Vector();
        // Reads at most numMsgs messages and stops early at end of input. A message that throws
        // IOException is logged and skipped, and the loop moves on to the next index.
        for (int i=0; (i<numMsgs) && hasMoreInput(r); i++)
            {
            try
                {
                MonitorMsg msg = new MonitorMsg(r, colHost, colStream);
                msg.collectorHost = colHost;
            msg.collectorStream = colStream;
            v.addElement(msg);
            } 
        catch (IOException e)
            {
        System.out.println("Exception reading MonitorMsg: " + 
                               e.getMessage());
            } // catch
            } // for
    } // if

        return v;
    } // readMonitorMessages()

    /**
     * Peeks one character: mark(1) allows the reset after the single read, so the character is
     * left for the next message. Returns false at end of input or on any read error.
     */
    private static boolean hasMoreInput(BufferedReader r)
    {
    try
        {
        r.mark(1);
        if (r.read() == -1)
            return false;
        r.reset();
        return true;
        } // try
    catch (IOException e)
        {
        System.out.println("Exception reading MonitorMsg: " + 
                           e.getMessage());
        return false;
        } // catch
    } // hasMoreInput()

    /**
     * The collector fields are compared only when the other message is also a MonitorMsg; against
     * a plain AuditMsg the parent's result stands alone.
     */
    public boolean isEqual(AuditMsg msg)
    {
    boolean retVal = super.isEqual(msg);

    if (msg instanceof MonitorMsg)
    {
    MonitorMsg monMsg = (MonitorMsg) msg;
    retVal = retVal &&
                 checkEqual(collectorHost, monMsg.collectorHost) &&
             checkEqual(collectorStream, monMsg.collectorStream);
    } // if

    return retVal;
    } // isEqual(AuditMsg msg)

    /**
     * Null-safe string equality: two nulls are equal, and a null against a non-null string is
     * unequal in either order.
     */
    private boolean checkEqual(String a, String b)
    {
    if (a == b)
        return true;

    if (a != null)
            return a.equals(b);

        return false;
    } // checkEqual
    } // class MonitorMsg
