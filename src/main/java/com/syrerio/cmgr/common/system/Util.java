/*
 * Static wrappers over native calls in the CMgrSystem library, which the static block loads while
 * ignoring failures. main prints one environment variable named by its first argument, or an error
 * line on any failure, including a missing argument.
 */
package com.syrerio.cmgr.common.system;

import java.io.IOException;

public final class Util
{
  public static final native void chDir(String dirPath);
  public static final native String getEnv(String name);
  public static final native void putEnv(String assignment) throws IOException;
  public static final void main(String [] args)
  {
    try
    {
      System.out.println(args[0] + ":\n" + getEnv(args[0]));
    }
    catch(Throwable t)
    {
      System.out.println("Error in Util");
    }
  }
  static
  {
    try
    {
      System.loadLibrary("CMgrSystem");
    }
    catch(Throwable t)
    {
    }
  }
};
