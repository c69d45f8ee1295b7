/*
 * Watches one RPC group: a required group name and an optional member name are set at
 * configuration time, saved as ASCII, read back, and combined into the name that identifies the
 * configuration. Each probe (getExists, getMemberExists, getMemberActive, getInfo,
 * cleanDeadMembers) takes the current thread's login and brackets its group or entry calls with
 * DceLoginSync.doLogin and loginDone. getMemberActive pings members on separate threads and adds
 * the names that fail to a list in the calling CMgrThread's rule namespace, keyed by class name
 * plus ":" plus group name. getMailString reads that list to word its message, and
 * cleanDeadMembers removes the listed names from the group. shutdown interrupts any ping threads
 * still being waited on.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcGroup;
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
 * Implements the DCE status and SNMP OID constant interfaces, so DceSnmpOID.DCE_SNMP_OID and the
 * trap numbers below sit beside the probe methods that report through them.
 */
public class RpcGroupManagedObject extends ManagedObject implements DceStatusConstants, DceSnmpOID {
    
    ////////////////////////////////////////////////////////////
    // Members for Configuration and Persistence
    ////////////////////////////////////////////////////////////
    protected String groupName = null;

    /**
     * Optional; when null, getMemberExists accepts any member, getMemberActive pings every member,
     * and the configuration name is the group name alone.
     */
    protected String memberName = null;
    private static int TIMEOUT = 300000; // 5 minutes
    
    ////////////////////////////////////////////////////////////
    // Transient members
    ////////////////////////////////////////////////////////////
    private transient Vector activeThreads = new Vector();
    
    ////////////////////////////////////////////////////////////
    // Configuration and Runtime Methods
    ////////////////////////////////////////////////////////////
    
    /**
     * Returns a name unique for the configuration of this MO.
     */
    public String getName() throws UninitializedManagedObjectException {
        
        // The name needs to be unique for the configuration
        // Check for a missing group name.
        if (groupName == null)
        throw new UninitializedManagedObjectException(this.getClass(),
            "noGroupNameErr", "No Group Name"
        );
        
        // The group name alone names the configuration unless a member is set; for example, group
        // "g" with member "m" gives "g;member:m", so one group can be configured once per member.
        String myName = groupName;
        if (memberName != null)
            myName = new StringBuffer()
                .append(myName)
                .append(";")
                .append("member:")
                .append(memberName)
                .toString();
        return myName;
    }
    
    public CMgrInfoObject getCMgrInfoObject() {
        return new DownloadInfo().getInfoObject();
    }
    
    /**
     * groupName is the only required property, and getName throws until it is set.
     */
    public Enumeration requiredProperties() {
        Vector v = new Vector(1);
        v.addElement(new String("groupName"));
        return v.elements();
    }
    
    /**
     * memberName is listed as an optional configuration property and may stay null.
     */
    public Enumeration configurationProperties() {
        Vector v = new Vector(1);
        v.addElement(new String("memberName"));
        return v.elements();
    }

    /**
     * MO has JNI.
     */
    public boolean hasJNI() {
        return true;
    }
    
    /**
     * Returns the JNI jar.  DCE must be installed
     * on the machine.
     */
    public Vector getJNI() {
        
        // Returns null instead of a list when DCE is not installed, so no JNI jar is reported on
        // such a machine.
        if (!DceConfigureState.IsInstalled())
            return null;
        
        String prefaceStr = DceType.GetDcePreface();
        Vector retVal = new Vector(1);
        // The jar path is the DCE preface string followed directly by "jdce.jar".
        retVal.addElement(new JNIInfo(prefaceStr + "jdce.jar", Versions.DCE_MO_VERSION));
        return retVal;
    }
    
    /**
     * Initialize the MO
     */
    public synchronized void initMO() throws ManagedObjectCantRunHereException {
        
        // Check for the existence of DCE
        DceUtil.AllOk(false, false, false);
        
        // Attempt to Load DCE libraries
        DceUtil.LoadLibrary();
        // A transient field is not restored by Java serialization, so the ping-thread list is
        // rebuilt here, after the DCE checks and library load have passed.
        activeThreads = new Vector();
    }
    
    /**
     * Dumps the members to the output stream
     */
    public synchronized void saveToAscii(OutputStream os) throws IOException {
        
        // Writes one "name: value" line per member in the platform default charset; the memberName
        // line is left out when it is null, so a later restore leaves memberName unchanged.
        Writer w = new BufferedWriter(new OutputStreamWriter(os));
        // The lengths 11 and 12 are exactly the lengths of "groupName: " and "memberName: ",
        // including the trailing space that restoreFromAscii skips over.
        w.write("groupName: ", 0, 11);
        // groupName must be set before saving; a null name makes groupName.length() throw a
        // NullPointerException.
        w.write(groupName, 0, groupName.length());
        w.write("\n");
        
        if (memberName != null) {
            w.write("memberName: ", 0, 12);
            w.write(memberName, 0, memberName.length());
            w.write("\n");
        }
        
        // Flushes the buffered writer without closing it, so the caller's stream stays open.
        w.flush();
    }
    
    /**
     * Reads from the input stream and sets the members to the values read.
     */
    public synchronized void restoreFromAscii(InputStream is) throws IOException {
        
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String myVar = null, varVal = null, line = null;
        int index = -1;
        while ((line = r.readLine()) !=  null) {
            
            // Splits at the first colon and skips two characters after it, the colon and one
            // space; "groupName: g" has its colon at index 9, so the value is substring(11), "g".
            // Lines without a colon and unknown keys are ignored, and a repeated key keeps its
            // last value.
            index = line.indexOf(":");
            if (index == -1)
                continue;
            
            myVar = line.substring(0,index);
            varVal = line.substring(index+2);
            if (myVar.equals("groupName"))
                groupName = varVal;
            else if (myVar.equals("memberName"))
                memberName = varVal;
        }
        
    }
    
    public synchronized void shutdown() {
        
        // Only interrupts the threads; getMemberActive removes each thread from the list itself
        // after its join returns.
        for (int i = activeThreads.size()-1; i >= 0; --i) {
            Thread activeThread = (Thread) activeThreads.elementAt(i);
            activeThread.interrupt();
        }
    }
    
    public int[] getEnterpriseOID() {
        return DceSnmpOID.DCE_SNMP_OID;
    }
    /**
     * Maps the three probe property names to the trap numbers 81, 82 and 83; null or any other
     * name gives -1.
     */
    public int getTrapValue(String propertyStr) {
        
        int trapVal = -1;
        if (propertyStr != null) {
            if (propertyStr.equals("exists"))
                trapVal = 81;
            else if (propertyStr.equals("memberExists"))
                trapVal = 82;
            else if (propertyStr.equals("memberActive"))
                trapVal = 83;
        }
        return trapVal;
    }

    public String getMailString(String method, Object result) {
        
        // Each branch starts from "RPC Group <group>"; an unknown method name or a result that is
        // not a Boolean returns just that prefix.
        String retVal = new StringBuffer()
            .append("RPC Group ")
            .append(this.groupName)
            .toString();
        if (method.equals("getExists")) {
            if (result instanceof Boolean) {
                if (((Boolean)result).booleanValue())
                    retVal = new StringBuffer()
                        .append(retVal)
                        .append(" exists in the cell.")
                        .toString();
                else
                    retVal = new StringBuffer()
                        .append(retVal)
                        .append(" does NOT exist in the cell.")
                        .toString();
            }
        } else if (method.equals("getMemberExists")) {
            if (result instanceof Boolean) {
                if ( ((Boolean)result).booleanValue()) {
                    if (memberName != null)
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append(" contains member ")
                            .append(this.memberName)
                            .append(".")
                            .toString();
                    else
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append(" contains at least one member.")
                            .toString();
                } else {
                    if (memberName != null)
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append(" does NOT contain member ")
                            .append(this.memberName)
                            .append(".")
                            .toString();
                    else
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append(" contains NO members.")
                            .toString();
                }
            }
        } else if (method.equals("getMemberActive")) {
            if (result instanceof Boolean) {
                // A true result replaces the prefix with "For RPC Group <group>, " and then names
                // either the configured member or all members.
                if ( ((Boolean)result).booleanValue()) {
                    retVal = new StringBuffer()
                        .append("For RPC Group ")
                        .append(this.groupName)
                        .append(", ")
                        .toString();
                    if (memberName != null)
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append("member ")
                            .append(this.memberName)
                            .append(" is active.")
                            .toString();
                    else
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append("all members are active.")
                            .toString();
                }
                else {
                    // A false result reads the failures that getMemberActive stored under the same
                    // namespace key; for group "g" with stored member "m1" the text becomes "RPC
                    // Group g contained the following inactive members:" followed by a line "
                    // m1".
                    if (memberName != null) {
                        retVal = new StringBuffer()
                            .append("For RPC Group ")
                            .append(this.groupName)
                            .append(", ")
                            .toString();
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append("member ")
                            .append(this.memberName)
                            .append(" is NOT active.")
                            .toString();
                    } else if (Thread.currentThread() instanceof CMgrThread) {
                        CMgrThread myThread = (CMgrThread) Thread.currentThread();
                        Dictionary ruleNamespace = myThread.getRuleNamespace();
                        // This key must be built exactly as in getMemberActive and
                        // cleanDeadMembers, or the stored failure list is not found.
                        String hashName =
                            new StringBuffer()
                                .append(this.getClass().getName())
                                .append(":")
                                .append(this.groupName)
                                .toString();
                        Vector failedList = (Vector) ruleNamespace.get(hashName);
                        if (failedList != null) {
                            retVal = new StringBuffer()
                                .append(retVal)
                                .append(" contained the following inactive members:")
                                .toString();
                            for (int i = 0; i < failedList.size(); ++i)
                                retVal = new StringBuffer()
                                    .append(retVal)
                                    .append("\n     ")
                                    .append(failedList.elementAt(i).toString())
                                    .toString();
                        } else
                            retVal = new StringBuffer()
                                .append(retVal)
                                .append(" contained inactive members.")
                                .toString();
                    } else
                        retVal = new StringBuffer()
                            .append(retVal)
                            .append(" contained inactive members.")
                            .toString();
                }
            }
        }
        return retVal;
    }
    
    ////////////////////////////////////////////////////////////
    // Property MO Specific Methods
    ////////////////////////////////////////////////////////////
    
    public void setGroupName(String groupName_) {
        // A value passed outside configuration time is dropped without notice, so groupName cannot
        // change while the object is running.
        if (isConfigurationTime()) 
            groupName = groupName_;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setMemberName(String memberName_) {
        if (isConfigurationTime()) 
            memberName = memberName_;
    }
    
    public String getMemberName() {
        return memberName;
    }
    
    public Boolean getExists() throws CMgrException{

        boolean exists = false;
        // The thread's login is taken first; every doLogin below is paired with loginDone in a
        // finally block so the login is released whether the probe succeeds or fails.
        SecLogin myLogin = DceUtil.GetThreadLogin();
        RpcEntry rpcEnt=null;

        try {
            // Errors while building the entry are rethrown; a DceException supplies its DCE
            // description, and any other exception supplies its localized message.
            rpcEnt = new RpcEntry(groupName, false);
        } catch(DceException e) {
            throw new DceCMgrException("dceErrorMsg",
                e.getDceDescription(),"DCE Error: %s");
        } 
        catch(Exception e) {
            throw new DceCMgrException("dceErrorMsg",
                e.getLocalizedMessage(),"DCE Error: %s");
        }

        try {
            DceLoginSync.doLogin(myLogin);
            // Existence is judged by whether one object UUID can be read from the entry; any
            // exception there yields false, and errors from free() are ignored.
            rpcEnt.getNextObjectUuid();
            exists=true;
        } catch (Exception e) {
        
        } finally {
            try{rpcEnt.free();} catch (Exception e) {}
            DceLoginSync.loginDone(myLogin);
        }
        return (new Boolean(exists));
        
    }
    
    public Boolean getMemberExists() throws CMgrException{

        boolean exists = false;
        SecLogin myLogin = DceUtil.GetThreadLogin();
        RpcGroup rpcGrp = null;

        try {
            rpcGrp = new RpcGroup(groupName);
        } catch(JdceException je) {
            throw new DceCMgrException("dceErrorMsg",
                je.getLocalizedMessage(),"DCE Error: %s");
        }

        String nextMember = null;
        boolean checkMore = true;
        try {
            DceLoginSync.doLogin(myLogin);
            // Reads members until nextMbr returns null; with no member name the first member found
            // ends the search as true, so any non-empty group counts. An exception during the
            // search leaves the result false.
            while (checkMore) {
                nextMember = rpcGrp.nextMbr();
                if (nextMember == null ) {
                    checkMore = false;
                } else if (memberName == null || nextMember.equals(memberName)) {
                    checkMore = false;
                    exists=true;
                }
            }
            rpcGrp.freeInquiryContext();
        } catch (Exception e) {
        
        } finally {
            DceLoginSync.loginDone(myLogin);
        }
        return (new Boolean(exists));
        
    }

    public Boolean getMemberActive() throws CMgrException {
        
        // Collects the names of members whose ping failed or did not finish in time.
        Vector failures = new Vector();

        SecLogin myLogin = DceUtil.GetThreadLogin();
        RpcGroup rpcGrp = null;
        try {
            rpcGrp = new RpcGroup(groupName);
        } catch(JdceException je) {
            throw new DceCMgrException("dceErrorMsg",
                je.getLocalizedMessage(), "DCE Error: %s");
        }

        CMgrThread myThread = null;
        Vector creds = new Vector();
        // When the caller is a CMgrThread its login credentials are handed to each ping thread;
        // otherwise the ping threads get an empty credential vector.
        if (Thread.currentThread() instanceof CMgrThread) {
            myThread = (CMgrThread) Thread.currentThread();
            creds = myThread.getLoginCredentialVector();
        }

        String nextMember = null;
        boolean checkMore = true;
        try {
            DceLoginSync.doLogin(myLogin);
            while (checkMore) {
                nextMember = rpcGrp.nextMbr();
                if (nextMember == null) {
                    checkMore = false;

                } else if (memberName == null || 
                    nextMember.equals(memberName)) {

                    // With a member name set the loop ends after the first match; without one,
                    // every member of the group is pinged in turn.
                    if (this.memberName != null)
                        checkMore = false;
                    RpcEntryPing ping = null;
                    CMgrThread thread = null;

                    try {
                        ping = new RpcEntryPing(nextMember);
                        // The ping runs on its own thread and stays in activeThreads while join
                        // waits at most 10000 ms, so shutdown can interrupt it during that wait.
                        thread = new CMgrThread(creds, null, ping, "RpcGroupPing");
                        thread.start();
                        activeThreads.addElement(thread);
                        thread.join(10000);
                        activeThreads.removeElement(thread);

                        boolean success = false;
                        // A thread still alive after the 10 second wait is stopped and the member
                        // counts as failed; otherwise the ping's own status decides.
                        if (thread.isAlive())
                            thread.stop();
                        else 
                            success = ping.getStatus();
                        thread = null;
	    
                        if (!success)
                            failures.addElement(nextMember);
                    } catch (Exception de) {
                        // Any exception while creating, starting or waiting on the ping counts the
                        // member as failed; the ping is freed in every case.
                        failures.addElement(nextMember);
                    } finally {
                        if (ping != null)
                            ping.free();
                    }
                }
            }

            rpcGrp.freeInquiryContext();
        } catch (Exception e) {
            // Errors from login or from reading group members are rethrown as DceCMgrException, so
            // the caller sees an exception, not a false result.
            if (e instanceof DceException)
                throw new DceCMgrException("dceErrorMsg",
                    ((DceException) e).getDceDescription(), "DCE Error: %s");
            throw new DceCMgrException("dceErrorMsg",
                e.getLocalizedMessage(), "DCE Error: %s");
        } finally {
            DceLoginSync.loginDone(myLogin);
        }

        // Failures are appended to the existing namespace list, not written over it, so two calls
        // in one namespace that each fail on "m1" leave "m1" listed twice. Nothing is recorded
        // unless the caller is a CMgrThread.
        if (failures.size() > 0 && myThread != null) {
            Dictionary ruleNamespace = myThread.getRuleNamespace();
            String hashName =
                new StringBuffer()
                    .append(this.getClass().getName())
                    .append(":")
                    .append(this.groupName)
                    .toString();
            Vector failedList = (Vector) ruleNamespace.get(hashName);
            if (failedList == null) {
                failedList = new Vector();
                ruleNamespace.put(hashName, failedList);
            }
            for (int i=0; i < failures.size(); ++i)
                failedList.addElement(failures.elementAt(i));
        }
        // True only when every pinged member answered in time; an empty group also yields true,
        // while a login or inquiry error is thrown.
        return (new Boolean(failures.size() == 0));
        
    }        

    public void cleanDeadMembers() throws CMgrException {
        
        // Runs only on a CMgrThread that holds a non-empty failure list from getMemberActive;
        // otherwise it returns without touching the group.
        if (!(Thread.currentThread() instanceof CMgrThread))
            return;

        CMgrThread myThread = (CMgrThread) Thread.currentThread();
        Dictionary ruleNamespace = myThread.getRuleNamespace();
        String hashName =
            new StringBuffer()
                .append(this.getClass().getName())
                .append(":")
                .append(groupName)
                .toString();
        Vector members = (Vector) ruleNamespace.get(hashName);
        if (members == null || members.size() == 0)
            return;
                        
        SecLogin myLogin = DceUtil.GetThreadLogin();
        RpcGroup rpcGrp = null;
        try {
            rpcGrp = new RpcGroup(groupName);
        } catch(JdceException je) {
            throw new DceCMgrException("dceErrorMsg",
                je.getLocalizedMessage(), "DCE Error: %s");
        }

        Vector failures = new Vector();
        try {
            DceLoginSync.doLogin(myLogin);
            // Each listed member is removed separately, so one failed removal does not stop the
            // rest; the stored list itself is not cleared here.
            for (int i=0; i < members.size(); ++i) {
                try {		    
                    rpcGrp.remove(members.elementAt(i).toString());
                } catch (Exception e) {
                    // Record the failure, except for DCE errors with this one status.
                    if (e instanceof DceException) {
                        long status = ((DceException) e).getStatus();
                        // DCE errors carrying this one status are not reported as failures; every
                        // other error is recorded as "member: description".
                        if (status != 0x16c9a0a3L) 
                            failures.addElement( 
                                new StringBuffer()
                                    .append(members.elementAt(i).toString())
                                    .append(": ")
                                    .append(((DceException) e).getDceDescription())
                                    .toString()
                            );
                    } else
                        failures.addElement( 
                            new StringBuffer()
                                .append(members.elementAt(i).toString())
                                .append(": ")
                                .append(e.getLocalizedMessage())
                                .toString()
                        );
                }
            }
        } catch (DceException de) {
            // Only doLogin sits outside the per-member try, so a DceException caught here comes
            // from the login step and is reported without a member name.
            failures.addElement(de.getDceDescription());
        } finally {
            DceLoginSync.loginDone(myLogin);
        }

        if (failures.size() > 0) {
            // Joins the failure texts with newlines and no trailing newline, e.g. "m1: d1" and
            // "m2: d2" become "m1: d1\nm2: d2", which fills %1 of the message.
            StringBuffer list = new StringBuffer();
            for (int i=0; i < failures.size()-1; ++i) 
                list.append(failures.elementAt(i).toString())
                    .append("\n");
            list.append(failures.lastElement().toString());
            throw new DceCMgrException("removeMemberFailure",
                this.groupName, list.toString(),
                "Members not removed from %0:\n%1");
        }
    }

    /**
     * Returns every member name in the order nextMbr yields them, or an empty vector for an empty
     * group; any error is rethrown as DceCMgrException, not swallowed.
     */
    public Vector getInfo() throws CMgrException{

        SecLogin myLogin = DceUtil.GetThreadLogin();
        RpcGroup rpcGrp = null;

        try {
            rpcGrp = new RpcGroup(groupName);
        } catch(JdceException je) {
            throw new DceCMgrException("dceErrorMsg",
                je.getLocalizedMessage(),"DCE Error: %s");
        }

        Vector members = new Vector();
        String nextMember = null;
        boolean checkMore = true;
        try {
            DceLoginSync.doLogin(myLogin);
            while (checkMore) {

                try {
                    nextMember = rpcGrp.nextMbr();
                } catch (Exception e) {
                    // The inquiry context is freed before an error from nextMbr is rethrown, and
                    // any failure of that free is ignored so the original error is what the caller
                    // sees.
                    try {rpcGrp.freeInquiryContext();} catch (Exception e1) {}
                    if (e instanceof DceException)
                        throw new DceCMgrException("dceErrorMsg",
                            ((DceException) e).getDceDescription(),
                            "DCE Error: %s");
                    else 
                        throw new DceCMgrException("dceErrorMsg",
                            e.getLocalizedMessage(), "DCE Error: %s");
                }

                if (nextMember == null) {
                    checkMore = false;
                } else {
                    members.addElement(nextMember);
                }
            }
            // Reached only after nextMbr has returned null, once every member has been collected.
            rpcGrp.freeInquiryContext();
        } catch (DceException de) {
            throw new DceCMgrException("dceErrorMsg",
                de.getDceDescription(),"DCE Error: %s");
        } finally {
            DceLoginSync.loginDone(myLogin);
        }
        return members;

    }
    
}
