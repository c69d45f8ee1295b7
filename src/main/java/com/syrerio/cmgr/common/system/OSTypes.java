/*
 * Integer codes returned by OS.getType, where UNSUPPORTED marks an unmatched OS name or a failed
 * detection.
 */
package com.syrerio.cmgr.common.system;

public final class OSTypes
{
  public static final int UNSUPPORTED = -1;
  public static final int WINDOWS = 0;
  public static final int AIX = 1;
  public static final int SOLARIS = 2;
  public static final int HPUX = 3;
  public static final int LINUX = 4;
};
