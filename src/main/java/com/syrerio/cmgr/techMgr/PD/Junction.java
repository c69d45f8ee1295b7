package com.syrerio.cmgr.techMgr.PD;

import java.util.Vector;

/**
 * Plain holder for the settings of one WebSEAL junction; every field is public and has a default.
 */
public class
Junction
{

  // type of server -
  public static int    TCP_TYPE      = 0;
  /**
   * These are static but not final, so they can be reassigned at runtime.
   */
  public static int    SSL_TYPE      = 1;	
  public static int    TCPPROXY_TYPE = 2;
  public static int    SSLPROXY_TYPE = 3;	
  public static int    LOCAL_TYPE    = 4;

  // modes of authentication
  public static int FILTER_AUTH = 0;
  public static int IGNORE_AUTH = 1;
  public static int SUPPLY_AUTH = 2;
  public static int GSO_AUTH    = 3;

  public String jctName = "/";

  /* webseal path, unix: "/", "/mypath"
              windows: "\\", \\mypath"
              authtype default: filter
              authmodes: "i", "s", "f"
  */
  public String path = "";
  
  public String webSeal = "";    // unix "WebSEAL//host:1234"
  public int type       = TCP_TYPE;
  public String localDir = "";
  /**
   * Backend servers for the junction; the list stays empty when type is LOCAL_TYPE, and localDir
   * is used instead.
   */
  public Vector servers = new Vector();    // { } if type == local

  // default auth, basic, ssl, cert, ntlm
  public String resourceGroup = "";    // default;
  /**
   * One of the *_AUTH values; FILTER_AUTH is the default.
   */
  public int authInfo         = FILTER_AUTH;   // honor appsvr, jct: "-F"

  public boolean supportCaseInsensitive = false;
  public boolean includeClientIdentity = false;
  public boolean retainConnection = false;
}
