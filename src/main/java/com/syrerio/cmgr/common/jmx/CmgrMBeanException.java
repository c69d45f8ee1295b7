package com.syrerio.cmgr.common.jmx;

/**
 * Code manager MBean exception
 * 
 */
public class CmgrMBeanException extends Exception {

	/**
	 * Stays 0 unless the two-argument constructor supplies a type.
	 */
	private int type = 0;
	
	/**
	 * Create a new MBean exception.
	 * @param msg The message to go along with the exception
	 */
	public CmgrMBeanException(String msg) {
		super(msg);
	}
	
	/**
	 * Create a new MBean exception.
	 * @param msg The message to go along with the exception
	 * @param type The type of the exception
	 */
	public CmgrMBeanException(String msg, int type) {
		super(msg);
		this.type = type;
	}
	
	/**
	 * Create a new MBean exception with a throwable.
	 * @param t The throwable to turn into an MBean exception
	 */
	public CmgrMBeanException(Throwable t) {
		// Only the message of t is kept; t is not set as the cause, so its stack trace and type
		// are not carried over.
		super(t.getMessage());
		this.fillInStackTrace();
	}
	
	/**
	 * Get this exception's type.
	 * @return The exception's type
	 */
	public int getType() {
		return type;
	}
}
