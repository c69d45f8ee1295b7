package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.Version;

import java.util.Date;

/**
 * Versions.
 * <p>
 *
 * This class maintains the current versions of the agent daemon and of its
 * rules engine.  The version of the kit is set by VERSION in this class.
 *
 * @version 3.7.1.11
 */
final public class Versions {

    /**
     * Version of this kit (and hence this class).
     */
    private static final String VERSION = "3.7.1.11";

    /**
     * The type of version of this kit.
     */
    private static final short TYPE = Version.RELEASED;

    /**
     * The version of the agent daemon.
     */
    public static final Version CMGRD_VERSION = new Version (VERSION, TYPE);

    /**
     * The version of the rules engine; it is written at the head of the
     * saved rules state.
     */
    public static final Version RULES_ENG_VERSION = new Version (VERSION, TYPE);

    /**
     * The release date is fixed as milliseconds since the epoch.
     */
    public static final Date    RELEASE_DATE    = new Date (1000131148000L);

}
