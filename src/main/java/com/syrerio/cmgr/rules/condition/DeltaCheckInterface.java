package com.syrerio.cmgr.rules.condition;

import java.io.Serializable;

/**
 * Defines delta check types.
 */
public interface DeltaCheckInterface extends Serializable {

	/**
	 * Indicates that the condition should be evaluated when
	 * it changes from false to true. Reset when true and
	 * reset on false.
	 */
	public static final int DELTA_CHECK		= 1;

	/**
	 * Indicates that the condition should be evaluated for a
	 * specified time duration. If the condition is true for
	 * the given duration, the rule will be fired otherwise
	 * not.
	 */
	public static final int INTERVAL_CHECK	= 2;

	/**
	 * Indicates that the condition should be evaluated the
	 * changes from :
	 * <ul>
	 * <li>the condition transitions from
	 * false to true, reset when true, don't reset on false.</li>
	 * <li>the condition transitions from true to false or
	 * false to true, don't reset when true, reset on false.</li>
	 * </ul>
	 */
	public static final int TOTAL_CHECK		= 3;

	/**
	 * Retrieves the type of delta check to use for this
	 * condition.
	 * @return the delta check type
	 */
	public int getCheckType();
}
