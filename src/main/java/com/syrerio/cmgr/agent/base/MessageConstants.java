package com.syrerio.cmgr.agent.base;

/**
 * Constants for CMgr messages.
 *
 * <p>This interface defines the messages sent between CMgr clients and
 * agents.
 *
 * @see CMgrMessage
 */
interface MessageConstants
{
  /**
   * An exception occurred; client can get exception from CMgrMessage.
   */
  static final short EXCEPTION_OCCURRED    = -1;

  /**
   * Request completed successfully; may have data in CMgrMessage.
   */
  static final short REQUEST_COMPLETE       = 0;

  /**
   * Agent requests required libraries.
   */
  static final short NEED_LIBRARIES         = 1;

  /**
   * Agent requests a result object.
   */
  static final short NEED_RESULT            = 2;

  /**
   * Agent is busy
   */
  static final short AGENT_BUSY            = 3;

  /**
   * Client has the required libraries and will send them.
   */
  static final short LIBRARIES_FOUND       = 10;

  /**
   * Client doesn't have the required libraries.
   */
  static final short LIBRARIES_NOT_FOUND   = -10;

}
