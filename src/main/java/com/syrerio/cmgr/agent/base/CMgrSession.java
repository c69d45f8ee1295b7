package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.agent.io.CMgrOutputStream;
import com.syrerio.cmgr.agent.io.LibOutputStream;
import com.syrerio.cmgr.agent.io.LibraryNotFoundException;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.net.ClientConnection;
import com.syrerio.cmgr.net.NetworkSession;
import com.syrerio.cmgr.rules.base.ResultNotRequiredException;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * 
 * 
 * Class to handle the comunication with the server. It is the responsibility
 * of this class to send the regular and special message types to the server,
 * including library loading and result handling.
 *  
 */
public class CMgrSession implements Constants, DebugConstants, MessageConstants {
    private String targetHost = null;
    private String clientHost = null;
    private ClientConnection connection;
    private NetworkSession session;
    
    private CMgrOutputStream out = null;
    private ObjectInputStream in = null;

    /**
     * This method is used to determine where the agent running this code is
     * planted.
     * 
     * @return the directory that the agent is installed in.
     * 
     * @exception java.io.IOException
     */
    public static final File getBaseDir() throws IOException {
        return CMgrProperties.getBaseDir();
    }

    /**
     * Creates a new session between this agent and the Server using the
     * default port
     * 
     */
    public CMgrSession(String targetHost) throws UnknownHostException,
            IOException {
        this(targetHost, AGENT_PORT);
    } //constructor

    /**
     * Creates a new session between this agent and the Server on the given
     * port number
     * 
     */
    public CMgrSession(String targetHost, int port)
            throws UnknownHostException, IOException {
        this.targetHost = targetHost;
        // Resolved eagerly, so an unresolvable local host fails construction with
        // UnknownHostException.
        this.clientHost = InetAddress.getLocalHost().getHostName ();

        session = new NetworkSession(targetHost, port);
        connection = session.getClientConnection();
        
        out = new CMgrOutputStream(connection);
        in = new ObjectInputStream(connection.getInputStream());
    }  //constructor
    
    
    /**
     * Sends an object to the cmgrd for processing. The object should be an
     * extends of RuleDownloadPackage as the socket logic will not construct the
     * results to return to the caller.
     * 
     * @param obj
     *            the object to be run
     * @return the returned object from the server
     */
    public Object execute(RuleDownloadPackage obj) throws IOException,
            CMgrException {
        CMgrMessage response = null;
        Object ret = null;
        boolean protocolInProgress = false;
        try {
            out.writeObject(obj);
            do {
                response = (CMgrMessage) in.readObject();
                switch (response.getMessage()) {
                case EXCEPTION_OCCURRED:
                    // throwException throws when the message carries a payload. Without one,
                    // control falls through and the message counts as completion.
                    response.throwException();
                case REQUEST_COMPLETE:
                    protocolInProgress = false;
                    break;
                case NEED_LIBRARIES:
                    LibOutputStream libOut = new LibOutputStream(connection
                            .getOutputStream(), (Vector) response.getObject());
                    // The acknowledgement must go before the library bytes, which are written to
                    // the same connection.
                    out.writeObject(new CMgrMessage(LIBRARIES_FOUND));
                    libOut.writeLibraries();
                    protocolInProgress = true;
                    break;
                case NEED_RESULT:
                    Rule rule = obj.getRule();
                    if (rule.requiresResult()) {
                        // The result is read back over this same connection through a CMgrResult.
                        // The loop then ends.
                        rule.setResultObject(new CMgrResult(connection));
                        ret = rule.getResult();
                        protocolInProgress = false;
                    } else {
                        // A server asking for a result the rule does not produce is treated as a
                        // protocol error.
                        throw new ResultNotRequiredException(rule.getName());
                    }
                    break;
                default:
                    throw new CMgrSessionException("invalidProtMsg",
                            "invalidProtMsg");
                } //switch
            } while (protocolInProgress);
        } catch (LibraryNotFoundException lnf) {
            try {
                // Tells the server that the libraries will not come, so it does not wait for them,
                // and then propagates the failure.
                out.writeObject(new CMgrMessage (LIBRARIES_NOT_FOUND));
            } catch (ClassNotFoundException cnf) {
                // ignored
            }
            throw lnf;
        } catch (OptionalDataException od) {
            LogEntry le = new LogEntry(od);
            le.setMsgType(9);
            Logger.GetSystemLogger().write(le);
            return ret;
        } catch (ClassNotFoundException cnf) {
            LogEntry le = new LogEntry(cnf);
            le.setMsgType(9);
            Logger.GetSystemLogger().write(le);
            return ret;
        } finally {
            session.close();
        }

        return ret;
    }
}
