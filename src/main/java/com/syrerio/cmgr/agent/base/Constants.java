package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.net.NetworkDefaults;

/**
 * Global constants for the CMgr.
 * 
 * <p>
 * This interface defines constants that apply to the general operation of the
 * CMgr Agent.
 * 
 * @see NetworkDefaults
 */
public interface Constants extends NetworkDefaults
{

  /**
   * Name of the thread running the agent.
   */
  public static final String CONTROLLER_MAIN_THREAD_NAME = "CMgrd-main";

  /**
   * Name of the thread accepting client connections for the agent.
   */
  public static final String CONTROLLER_THREAD_NAME = "CMgrd-listen";

  /**
   * Port to listen on for connections.
   */
  public static final int PORT = 3279;

  /**
   * Name of the default properties file.
   */
  public static final String DEFAULT_PROPERTIES = "cmgrd.properties";

  /**
   * Name of the default log service.
   */
  public static final String DEFAULT_LOGSERVICENAME = "cmgr";

  /**
   * Name of the Access Control List that defines what clients can write to
   * CMgr.
   */
  public static final String AGENT_ACLS = "validusers";

  /**
   * Agent name.
   */
  public static final String AGENT_NAME = "CMgrd";

  /**
   * CMgr name.
   */
  public static final String CMGR_NAME = "cmgr";

  /**
   * Name of the directory containing the class files for JavaMO's.
   */
  public static final String CLASSES_DIRNAME = "MO.classes";

  /**
   * Name of the directory containing saved state files.
   */
  public static final String SAVE_DIRNAME = "save";

  /**
   * Name of the directory containing the shared libraries.
   */
  public static final String LIB_DIRNAME = "lib";

  /**
   * Name of the directory containing configuration files.
   */
  public static final String ETC_DIRNAME = "etc";

  /**
   * Name of the directory containing temporary files (logs, etc).
   */
  public static final String TMP_DIRNAME = "tmp";

  /**
   * Name of the directory containing sbin files.
   */
  public static final String MISC_DIRNAME = "sbin";

  /**
   * Size of the buffer to use for reading class and library files.
   */
  public static final int BUF_SIZE = 4096;

}
