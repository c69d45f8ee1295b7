package com.syrerio.cmgr.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Main class used to fetch hostname from the operating
 * system.  You can use this class from a shell script using
 * the com.syrerio.cmgr.common.util.Hostname class.
 */
public final class Hostname {
  public static final void main(final String [] argv) {
    try {
      // Missing argv[0] throws ArrayIndexOutOfBoundsException, caught below to print usage and
      // exit with status 1.
      if (argv[0] != null && argv[0].equals("localhost")) {
        System.out.println(getLocalHostname());
      } else if (argv[0] != null) {
        System.out.println(getNetHostname(argv[0]));
      }
    } catch (UnknownHostException hnf) {
      System.out.println(hnf.getMessage());
      System.exit(1);
    } catch(ArrayIndexOutOfBoundsException ai) {
      System.out.println("Hostname localhost | <hostname>");
      System.exit(1);
    }
  }

  /**
   * Resolves the given host and returns its host name.
   *
   * @param hostname host to resolve
   * @return the host name, or "" for a null argument
   * @throws UnknownHostException
   */
  public static final String getNetHostname(String hostname)
      throws UnknownHostException {
    if (hostname == null)
      return "";

    // A reverse lookup may return the address text when no name is found.
    return InetAddress.getByName(hostname).getHostName();
  }


  /**
   * Returns the local hostname as determined by the
   * static java.net.InetAddress.getLocalHost(),
   * or "localhost" if it cannot be determined.
   *
   * @return String
   */
  public static final String getLocalHostname()  {
    try {
      // Falls back to "localhost" rather than throwing when lookup fails.
      return java.net.InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException unh) {
      return "localhost";
    }
  }
}
