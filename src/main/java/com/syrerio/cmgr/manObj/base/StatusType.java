package com.syrerio.cmgr.manObj.base;

/**
 * StatusType.
 * <p>
 *
 * The StatusType interface specifies a set of integers which may
 * be used to specify the status for a InstrumentationManager
 * condition.
 *
 * @see ManagedObject
 */
public interface StatusType {
    /**
     * Number of status types.
     */
    public final static int TOTAL_STATUS = 2;

    /**
     * Status indicates the monitored element has not
     * violated the rule constraint (as sampled).
     */
    public final static int PASSED = 0;

    /**
     * Status indicates the monitored element has violated
     * the rule constraint (as sampled).
     */
    public final static int FAILED = 1;

    /**
     * Status indicates the monitored element has not been
     * sampled and the value of the rule constraint is unknown.
     */
    public final static int PENDING = 2;

    /**
     * Status indicates the monitored element is in an unknown
     * state and the value of the rule constraint is unknown.
     */
    public final static int UNKNOWN = 3;
}
