package com.syrerio.cmgr.manObj.agent;

import java.io.Serializable;
import java.util.Date;

/**
 * Facts about a running agent, as returned by
 * <code>AgentManagedObject.retrieveAgentInfo</code>: the agent version,
 * the name, version and release of its operating system and the date the
 * agent was started.
 */
public class AgentInfo implements Serializable {

    private String version;

    private String osName;

    private String osVersion;

    private String osRelease;

    private Date startDate;

    /**
     * Values are kept as given; startDate is the caller's own Date object, not a copy.
     */
    public AgentInfo(String version, String osName, String osVersion, String osRelease, Date startDate) {

        this.version = version;
        this.osName = osName;
        this.osVersion = osVersion;
        this.osRelease = osRelease;
        this.startDate = startDate;
    }

    public String getVersion() {

        return version;
    }

    public String getOSName() {

        return osName;
    }

    public String getOSVersion() {

        return osVersion;
    }

    public String getOSRelease() {

        return osRelease;
    }

    public Date getStartDate() {

        return startDate;
    }

    public String toString() {

        // Fields are joined by single spaces; a null field prints as "null", and the date in
        // Date.toString form.
        return version + " " + osName + " " + osVersion + " " + osRelease + " " + startDate;
    }
}
