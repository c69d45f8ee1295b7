package com.syrerio.cmgr.agent.base;

/**
 * Constants defining debug logging levels.
 */
public interface DebugConstants
{
  /**
   * Always log the message.
   */
  static final int ALWAYS = 0;

  /*
   * Generic logging types.
   */

  /**
   * Log a message related to the agent controller.
   */
  static final int CONTROLLER = 1;

  /**
   * Log a message related to client communications.
   */
  static final int COM_CLIENT = 2;

  /**
   * Log a message related to object streams.
   */
  static final int OBJECT_STREAM = 3;

  /**
   * Log a message about access control.
   */
  static final int SECURITY = 4;


  /*
   * Verbose logging types.
   */

  /**
   * Log a verbose message related to the agent controller.
   */
  static final int CONTROLLER_VERBOSE = 11;

  /**
   * Log a verbose message related to client communications.
   */
  static final int COM_CLIENT_VERBOSE = 12;

  /**
   * Log a verbose message related to object streams.
   */
  static final int OBJECT_STREAM_VERBOSE = 13;

  /**
   * Log a verbose message about access control.
   */
  static final int SECURITY_VERBOSE = 14;


  /*
   * General logging types.
   */

  /**
   * Log a verbose message.
   */
  static final int VERBOSE = 20;

}
