package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.InvalidUsersException;
import com.syrerio.cmgr.agent.base.ShutdownException;
import com.syrerio.cmgr.agent.base.StateSaveException;
import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Managed Object to control the agent itself: its information, its list of
 * users, saving its state and stopping it. Each method runs the matching
 * <code>CMgrd</code> method, which checks that the caller is privileged.
 */
public class AgentManagedObject extends ManagedObject {

    public String getName() {

        // The agent object's name is the empty string.
        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {

        return new CMgrInfoObject("Example Vendor", Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent");
    }

    public Enumeration requiredProperties() {

        // Null, not an empty enumeration, so callers must test for null; configurationProperties
        // does the same.
        return null;
    }

    public Enumeration configurationProperties() {

        return null;
    }

    public boolean hasJNI() {

        return false;
    }

    public Vector getJNI() {

        // Null, matching hasJNI() returning false.
        return null;
    }

    public void initMO() {
        // Nothing to do.
    }

    public boolean isSaveable() {

        // False, so saveToAscii and restoreFromAscii below are never expected to hold state; both
        // do nothing.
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
     * Returns the agent version, the operating system's name, version and
     * release, and the date the agent was started.
     */
    public AgentInfo retrieveAgentInfo() {

        // Gathered afresh on each call, nothing cached.
        return new AgentInfo(CMgrd.getVersion().toFullString(), OS.getName(), OS.getVersion(),
                OS.getRelease(), CMgrd.getStartDate());
    }

    /**
     * Adds the user names (Strings) to the agent's users.
     */
    public void addAgentUserNames(Vector userNames)
            throws CMgrSecurityException, InvalidUsersException, IOException {

        // Exceptions thrown by CMgrd, including the privilege check, reach the caller unchanged.
        CMgrd.addAgentAcls(userNames);
    }

    /**
     * Removes the user names (Strings) from the agent's users.
     */
    public void deleteAgentUserNames(Vector userNames) throws CMgrSecurityException, IOException {

        CMgrd.deleteAgentAcls(userNames);
    }

    /**
     * Returns the agent's users.
     */
    public AgentAclInterface dumpAgentAcl() throws CMgrSecurityException, InvalidUsersException {

        return CMgrd.dumpAgentAcl();
    }

    /**
     * Saves the state of the agent's managed objects and rules.
     */
    public void saveState() throws CMgrSecurityException, StateSaveException {

        CMgrd.saveState();
    }

    /**
     * Stops the agent, giving running work the grace period to end.
     */
    public void stopAgent(Integer grcPeriod) throws CMgrSecurityException, ShutdownException {

        // A null grcPeriod throws NullPointerException when unboxed, before CMgrd is called.
        CMgrd.stopAgent(grcPeriod.intValue());
    }
}
