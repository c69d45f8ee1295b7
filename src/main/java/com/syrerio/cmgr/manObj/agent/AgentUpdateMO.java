package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.net.ClientConnection;
import com.syrerio.cmgr.net.NetworkSession;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Managed Object to update the agent itself. Like the Managed Objects that
 * update a package, it names the files it needs in <code>getJNI</code>, so
 * the agent fetches the console's agent jar before running it. Its
 * <code>update</code> method then answers the console, which listens on the
 * given host and port, and restarts the agent so that the new files are
 * taken into use.
 */
public class AgentUpdateMO extends ManagedObject {

    /**
     * The jar holding the agent.
     */
    private static final String AGENT_JAR = "cmgrd.jar";

    /**
     * How long the answer to the console may take, in milliseconds.
     */
    private static final int REPLY_TIMEOUT = 60000;

    /**
     * The version of the agent that the console holds; set where the object
     * is made, so that it travels to the agent.
     */
    private Version updateVersion;

    /**
     * Stays null until setHostname is called; update sends no answer while either the host or the
     * port is unset.
     */
    private String hostname = null;

    /**
     * -1 means no port has been set.
     */
    private int port = -1;

    public AgentUpdateMO() {

        updateVersion = com.syrerio.cmgr.agent.base.Versions.CMGRD_VERSION;
    }

    public String getName() {

        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {

        return new CMgrInfoObject("Example Vendor", updateVersion.toFullString(),
                com.syrerio.cmgr.agent.base.Versions.RELEASE_DATE, "agent");
    }

    public Enumeration requiredProperties() {

        return null;
    }

    public Enumeration configurationProperties() {

        return null;
    }

    public boolean hasJNI() {

        return true;
    }

    /**
     * Returns the agent jar at this update's version.
     */
    public Vector getJNI() {

        Vector retVal = new Vector(1);
        // Names only the agent jar, at the version this object was made with rather than the
        // agent's own running version.
        retVal.addElement(new JNIInfo(AGENT_JAR, updateVersion));
        return retVal;
    }

    public void initMO() {
        // Nothing to do.
    }

    public boolean isSaveable() {

        return false;
    }

    public void saveToAscii(OutputStream ostream) {
        // Nothing to do.
    }

    public void restoreFromAscii(InputStream istream) {
        // Nothing to do.
    }

    public void shutdown() {
        // Nothing to do.
    }

    /**
     * Sets the host the console listens on for the answer.
     */
    public void setHostname(String hostname) {

        this.hostname = hostname;
    }

    /**
     * Sets the port the console listens on for the answer.
     */
    public void setPort(int port) {

        this.port = port;
    }

    public String getHostname() {

        return hostname;
    }

    public int getPort() {

        return port;
    }

    /**
     * Answers the console and restarts the agent. The console only listens
     * once this call has returned, so both are done by a thread of the
     * caller's credentials.
     */
    public void update() throws CMgrException {

        // update must be called on a CMgrThread; any other thread fails here with a
        // ClassCastException before anything is sent.
        CMgrThread caller = (CMgrThread) Thread.currentThread();
        // The worker carries the caller's login credentials, so the answer and the stop run under
        // them after update has returned.
        CMgrThread worker = new CMgrThread(caller.getLoginCredentialVector(), null, new Runnable() {

            public void run() {

                Object answer = Boolean.TRUE;
                // With no host or port there is no answer, but the agent is still stopped below.
                if (hostname != null && port != -1) {
                    sendAnswer(answer);
                }
                try {
                    // The answer goes out before the stop, so the console hears of it while the
                    // agent can still send.
                    CMgrd.stopAgent(1);
                } catch (Exception e) {
                    // The answer is sent already, nothing more to tell.
                }
            }
        }, "AgentUpdate");
        // Not joined: update returns at once, which the console needs before it listens.
        worker.start();
    }

    /**
     * Sends the object to the console's host and port.
     */
    private void sendAnswer(Object answer) {

        // Declared outside the try so the finally can close whatever was opened before a failure.
        NetworkSession session = null;
        ObjectOutputStream out = null;
        try {
            session = new NetworkSession(hostname, port);
            // Bounds how long a console that does not read can hold this worker.
            session.setTimeout(REPLY_TIMEOUT);
            ClientConnection connection = session.getClientConnection();
            out = new ObjectOutputStream(connection.getOutputStream());
            out.writeObject(answer);
            out.flush();
        } catch (Exception e) {
            // The console reports a missing answer itself.
        } finally {
            // The object stream is closed before the session under it, and errors on close are
            // dropped.
            try {
                if (out != null) {
                    out.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
