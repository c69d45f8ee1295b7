package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.SeverityType;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.net.ClientConnection;
import com.syrerio.cmgr.net.NetworkSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Managed Object to allow user feedback messages to the GUI.
 */
public final class GuiManagedObject extends ManagedObject {

    /**
     * Fixed serialization id so saved instances stay readable while the class shape is kept
     * compatible.
     */
    static final long serialVersionUID = -1518612706765711525L;

    /**
     * Message type codes sent first on the wire by writeToGui; the receiving GUI reads them as an
     * Integer before the event vector.
     */
    public static final int BEEP = 1; // Flags for message type

    public static final int FLASH = 2;

    public static final int CONSOLE = 10;

    public static final int DIALOG = 20;

    public static final int EVENT_MONITOR = 30;

    /**
     * Cap on queued events; saveMessage drops the oldest once 100 are held, so the queue never
     * grows past this.
     */
    private static final int MAX_SAVED_SIZE = 100; // Max number of saved
                                                   // messages in case of no

    // monitoring host

    protected String userName = // User requesting data
    System.getProperty("user.name");

    protected String hostName = ""; // Host requesting data

    protected int port = -1; // Port used

    /**
     * Transient, so it is not serialized; initMO or restoreFromAscii must create it before any
     * save, send or changeHost touches it.
     */
    protected transient Vector savedEvents = null; // Saved messages in case of

    // no connection

    public final String getName() throws UninitializedManagedObjectException {

        if (this.userName == null) {
            throw new UninitializedManagedObjectException(getClass(), "noNameErr", "No user name");
        } else {
            return userName;
        }
    }

    public final CMgrInfoObject getCMgrInfoObject() {

        return new CMgrInfoObject("Example Vendor", Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent");
    }

    public final Enumeration requiredProperties() {

        return null;
    }

    public final Enumeration configurationProperties() {

        return null;
    }

    public final boolean hasJNI() {

        return false;
    }

    public final Vector getJNI() {

        return null;
    }

    public final synchronized void initMO() {

        // Sized to the cap up front, since saveMessage never lets the queue exceed MAX_SAVED_SIZE.
        this.savedEvents = new Vector(MAX_SAVED_SIZE);
    }

    public final synchronized void saveToAscii(OutputStream os) throws IOException {

        Writer w = new BufferedWriter(new OutputStreamWriter(os));

        // Return the user name

        w.write("userName: ", 0, 10);
        // Throws if userName is null, which happens when the user.name property is unset or a null
        // was set at configuration time.
        w.write(this.userName, 0, this.userName.length());
        w.write("\n");
        // shutdownHost sets hostName to null, so host and port are written only while a monitoring
        // host is set.
        if (this.hostName != null) {

            // If there is a host, return that information

            w.write("hostName: ", 0, 10);
            w.write(this.hostName, 0, this.hostName.length());
            w.write("\n");
            w.write("port: ", 0, 6);
            String outVal = Integer.toString(this.port);
            w.write(outVal, 0, outVal.length());
            w.write("\n");
        }

        // Write all of the saved events to the output stream

        for (int i = 0; i < this.savedEvents.size(); i++) {
            w.write("event: ", 0, 7);
            String eventInfo = this.savedEvents.elementAt(i).toString();
            w.write(eventInfo, 0, eventInfo.length());
            w.write("\n");
        }
        // Flushes but does not close, so the caller keeps ownership of the stream.
        w.flush();
    }

    // Restore the managed object from an ascii stream.
    //
    public final synchronized void restoreFromAscii(InputStream is) throws IOException {

        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String line = null;

        // Clear the saved event vector

        if (this.savedEvents == null) {
            this.savedEvents = new Vector(MAX_SAVED_SIZE);
        } else {
            this.savedEvents.removeAllElements();
        }

        // Read all of the properties, adding in any saved events to the event
        // vector.

        while ((line = r.readLine()) != null) {
            String myVar, varVal;
            int index = line.indexOf(":");
            if (index != -1) { // Make sure the line has a ":" in it

                myVar
                        = line.substring(0, index);
                // Skips the colon and the single space that saveToAscii writes after it, so "port:
                // 80" yields "80". A line ending right at the colon throws here.
                varVal = line.substring(index + 2);
                if (myVar.equals("userName")) {
                    this.userName = varVal;
                } else if (myVar.equals("hostName")) {
                    this.hostName = varVal;
                } else if (myVar.equals("port")) {
                    try {
                        // On a bad number the previous port value is kept.
                        this.port = Integer.parseInt(varVal);
                    } catch (Exception e) {
                        // Should never get here, but if we do assume that the
                        // port is "bad" or nonexistent.
                    }
                } else if (myVar.equals("event")) {
                    this.savedEvents.addElement(new GuiEventInfo(varVal));
                }
            }
        }
    }

    // No terminiationRequested code.
    //
    public final synchronized void shutdown() {
    }

    // Sets the name of the user who will be receiving the data. This only
    // works at configuration time. Cannot be changed once the Managed Object
    // is running.
    //
    public final void setUserName(String userName) {

        // Outside configuration time the call is silently ignored.
        if (isConfigurationTime()) {
            this.userName = userName;
        }
    }

    public final String getUserName() {

        return this.userName;
    }

    public final void setHostName(String hostName) {

        this.hostName = hostName;
    }

    public final void setPort(int port) {

        this.port = port;
    }

    // Causes a beep at the remote host. Note that there is no guarantee that
    // the beep
    // will actually be generated unless the data can be written.
    //
    public final synchronized void beep() throws GuiCMgrException {

        // Nothing is sent or saved during configuration; the same guard opens every GUI call
        // below.
        if (isConfigurationTime()) {
            return;
        }
        writeToGui(GuiManagedObject.BEEP, null);
    }

    public final synchronized void flash() throws GuiCMgrException {

        if (isConfigurationTime()) {
            return;
        }
        writeToGui(GuiManagedObject.FLASH, null);
    }

    public final synchronized void toConsole(String message) throws GuiCMgrException {

        if (isConfigurationTime()) {
            return;
        }
        writeToGui(GuiManagedObject.CONSOLE, message);
    }

    // Sends the message to be shown in a dialog at the remote GUI.
    //
    public final synchronized void toDialog(String message) throws GuiCMgrException {

        if (isConfigurationTime()) {
            return;
        }
        writeToGui(GuiManagedObject.DIALOG, message);
    }

    // Sends over an event to the host we are monitoring eipEvents for. If
    // there is no such host or the event can't be sent, it is saved.
    //
    public final synchronized void toEventMonitor(String message) throws GuiCMgrException {

        if (isConfigurationTime()) {
            return;
        }
        // With no usable host the message is queued. When a host is set, any failure to send also
        // queues it, and the exception still reaches the caller.
        if ((this.hostName != null) && (this.hostName.length() > 0) && (this.port != -1)) {
            boolean success = false;
            try {
                writeToGui(GuiManagedObject.EVENT_MONITOR, message);
                success = true;
            } finally {
                if (!success) {
                    saveMessage(message);
                }
            }
        } else {
            saveMessage(message);
        }
    }

    // This method implements the changeHost method. It sets the host name and
    // port number to the parameter values and sends any saved events to the
    // new event monitoring host. If sending the events fails, the method
    // returns and the events are kept.
    // It is synchronized to prevent the problem of clearing out events while
    // other ones are being created.
    //

    public final synchronized void changeHost(String hostName, Integer portNum) {

        // Save the host name and port

        this.hostName = hostName;
        // Throws NullPointerException if portNum is null, after hostName has already been
        // replaced.
        this.port = portNum.intValue();

        // If there are any saved events, send them to the new host and clear
        // them out, unless sending them fails.

        if (this.savedEvents.size() > 0) {
            try {
                // The whole queue goes in one write; on failure nothing is removed, so the events
                // are retried on the next host change.
                writeToGui(GuiManagedObject.EVENT_MONITOR, this.savedEvents);
            } catch (GuiCMgrException gce) {
                return;
            }
            this.savedEvents.removeAllElements();
        }
    }

    // This method implements the shutdownHost method. It sets the hostName to
    // null and the port to -1, effectively turning off all event monitoring.
    // It is synchronized to prevent the problem of clearing out events while
    // other ones are being created.
    // 

    public final synchronized void shutdownHost(String hostName, Integer portNum) {

        // Only the host and port that are currently active can switch monitoring off; a stale or
        // mismatched request is ignored.
        if (this.hostName != null && this.hostName.equals(hostName) && (portNum.intValue() == this.port)) {
            this.hostName = null;
            this.port = -1;
        }
    }

    // Sends the event information to the host and port that are being
    // monitored.
    //
    private final void writeToGui(int code, Object message) throws GuiCMgrException {

        NetworkSession session = null;
        ClientConnection connection = null;

        // If the host name or port is blank or not set then we are not
        // remotely monitoring eIP activity.
        //

        if ((this.hostName == null) || (this.hostName.equals("")) || (this.port == -1)) {
            // No host set counts as success, so toEventMonitor does not queue the message in this
            // case.
            return;
        }

        // Open a connection with the host being monitored.
        // 
        try {
            session = new NetworkSession(this.hostName, this.port);
        } catch (IOException ioe) {
            // A failed connect clears the port, which turns monitoring off. The failure is
            // reported to the caller, so the event is not treated as sent.
            int failedPort = this.port;
            this.port = -1;
            throw new GuiCMgrException("guiSystemExcepErr", this.hostName, failedPort, ioe.getLocalizedMessage());
        }
        // Ten second timeout, so a stalled monitor cannot hold this object's lock for long.
        session.setTimeout(10000);

        ObjectOutputStream out = null;
        try {

            // Get a connection and generate an output stream to the connection.

            connection = session.getClientConnection();
            out = new ObjectOutputStream(connection.getOutputStream());

            // Write out the vector since the gui will always get a vector of
            // event info. XXX If in the future it is desired to send more
            // types of objects, this will need to be changed.

            out.writeObject(new Integer(code));
            // A Vector is sent as is; otherwise the single message is wrapped so the GUI always
            // receives a vector.
            if ((message != null) && (message instanceof Vector)) {
                out.writeObject(message);
            } else {
                // Write out the vector since the gui will always get a vector
                // of event info.
                CMgrThread myThread = (CMgrThread) Thread.currentThread();
                Dictionary rn = myThread.getRuleNamespace();
                Vector v = new Vector(1);
                v.addElement(new GuiEventInfo(rn, (String) message));
                out.writeObject(v);
            }
        } catch (Throwable t) {
            throw new GuiCMgrException("guiSystemExcepErr", this.hostName, this.port, t.getLocalizedMessage());
        } finally {

            // Clean up the connections.
            //
            try {
                if (out != null) {
                    out.close();
                }
                session.close();
            } catch (Throwable t) {
                // A failure while closing replaces any exception thrown from the try block.
                throw new GuiCMgrException("guiSystemExcepErr", this.hostName, this.port, t.getLocalizedMessage());
            }
        }
    }

    // Saves the event information in the event table. Clean out the oldest data
    // if there are too many messages saved.
    // 
    private void saveMessage(String message) {

        // We only save severe messages

        CMgrThread myThread = (CMgrThread) Thread.currentThread();
        Dictionary rn = myThread.getRuleNamespace();
        // Unboxing throws NullPointerException if the rule namespace has no RuleSeverity entry.
        int thisSeverity = (Integer) rn.get("RuleSeverity"); // Severity of event
        // Only severities above MAJOR are queued; lower ones are dropped without notice.
        if (thisSeverity > SeverityType.MAJOR) {
            // Works as a ring: at 100 entries the oldest one at index 0 is removed before adding.
            if (this.savedEvents.size() == MAX_SAVED_SIZE) {
                this.savedEvents.removeElementAt(0); // Back to beginning to
                // clean it up.
            }
            this.savedEvents.addElement(new GuiEventInfo(rn, message));
        }
    }
}
