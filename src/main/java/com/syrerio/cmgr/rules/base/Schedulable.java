package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.Serializable;
import java.util.Vector;

/**
 * <code>Schedulable</code> Defines an interface that must be provided
 * by all schedulable items.
 */
public interface Schedulable extends Runnable, Serializable {
	/** Priority referencing highest values */
    public final static int HIGH_PRIORITY = 3;
    /** Priority referencing medium values */
    public final static int MEDIUM_PRIORITY = 2;
    /** Priority referencing lowest values */    
    public final static int LOW_PRIORITY = 1;

	/**
	 * Return timing specification.
	 * The timing specification can contain calendar based information
	 * or relative interval information.
	 * @return TimingSpec is the timing specification associated with this
	 * schedulable item.
	 */
	public TimingSpec getTimingSpec();
	/**
	 * Return a Priority.
	 * @return int priority, higher numbers have higher priority.
	 */
	public int getPriority();
    /**
     * The name of the schedulable item.
     * @return String name of scheduable item.
     */
    public String name();
    /**
     * A set of Auth credentials that associated with this schedulable item.
     * @return A 0 based Vector of credentials.
     */
    public Vector getAuthenticationCredentials();
    /**
     * Add a credential set this will allow the use of these credentials when
     * this schedulable item is executed.
     * @param sa A authenticatable set of these credentials.
     */
    public void setAuthenticationCredentials( Authenticatable sa );
    /**
     * The unique id for this schedulable item.
     * @return String
     */
    public String getUniqueId();
	/**
	 * The classloader that should be used at execution time.
	 * @return ClassLoader that contains all class dependencies.
	 */
	public ClassLoader getLoader();
}
