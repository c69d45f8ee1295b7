package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class UserLogManagedObject extends ManagedObject {

    private transient Logger userLogger;

    public String getName() {
        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {
        return new CMgrInfoObject(
                "Tivoli Systems, Inc.",
                Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent"); //$NON-NLS-1$
    }

    public Enumeration requiredProperties() {
        return null;
    }

    public Enumeration configurationProperties() {
        return null;
    }

    public boolean hasJNI() {
        return false;
    }

    public Vector getJNI() {
        return null;
    }

    public void initMO() {
    }

    public void saveToAscii(OutputStream os) {
    }

    public void restoreFromAscii(InputStream is) {
    }

    public void shutdown() {
    }

    /**
     * typeStr and statusStr are dropped, so the entry is written with the LogEntry defaults for
     * type, severity and status.
     */
    public synchronized void toUserLog(String message, String typeStr,
            String statusStr) {
        toUserLog(message, typeStr, null, null, null);
    }

    /**
     * Synchronized so the lazy creation of userLogger and the writes to it are serialized per
     * instance. The calling thread must be a CMgrThread whose rule namespace is non-null. Missing
     * RuleId or RuleName keys give null id and name on the temporary rule; the entry then
     * has an empty rule ID.
     */
    public synchronized void toUserLog(String message, String typeStr,
            Integer messageType, Integer severityType, Integer statusType) {
        // the rule that is performing the call is responsible for the message.
        // Go and get its namespace, that is where all the requisite data is

        CMgrThread myThread = (CMgrThread) Thread.currentThread();

        Dictionary rn = myThread.getRuleNamespace();
        String unique_id = (String) rn.get("RuleId");
        String name = (String) rn.get("RuleName");

        // The temporary rule exists only to attribute the entry to the calling rule; it is never
        // registered with an engine.
        Rule tmpRule = new Rule(unique_id);
        tmpRule.setName(name);

        try {
            tmpRule
                    .setAuthenticationCredentials(myThread
                            .getSystemAuthentication());
        } catch (Exception e) {
            // don't change credentials
        }

        // Created on first write because the field is transient and not restored after
        // deserialization. The 512 buffer length is applied only at creation time.
        if (userLogger == null) {
            userLogger = new Logger("user");
            userLogger.setBufferLength(512L);
        }

        LogEntry le = new LogEntry(message, tmpRule);

        // Each null leaves the LogEntry's own default in place.
        if (messageType != null) {
            le.setMsgType(messageType);
        }
        if (severityType != null) {
            le.setSeverity(severityType);
        }
        if (statusType != null) {
            le.setMsgStatus(statusType);
        }
        userLogger.write(le);
    }

}
