package com.syrerio.cmgr.manObj.base;

import java.util.Date;

/**
 * Versions.
 * <p>
 *
 * This class maintains the current version for base ManagedObjects.
 * The version of the kit is set by VERSION in this class.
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
     * The version of the base ManagedObject kit,
     * along with its release date.
     */
    public static final Version BASE_MO_VERSION = new Version (VERSION, TYPE);
    /**
     * The release date is fixed as milliseconds since the epoch.
     */
    public static final Date    RELEASE_DATE    = new Date (1000131148000L);

}
