/*
 * Detects the host OS once, in the static block, from the os.name and os.version system
 * properties, and keeps the results in static fields that the getters return unchanged. The
 * version string is split at its first dot into version and release. A prefix of the name then
 * picks the type constant, the win32 and unix flags, and a fullname built to a per-OS pattern.
 * main prints one or all of these values from the command line.
 */
package com.syrerio.cmgr.common.system;

public final class OS
{
  private static boolean win32;
  private static boolean unix;
  private static String name;
  private static String release;
  private static String version;
  private static String fullname;
  private static int type;
  static
  {
    name = System.getProperty("os.name");
    String tmp = System.getProperty("os.version");
    // The split runs outside the try below, so it expects os.version to contain a dot; with none,
    // indexOf gives -1 and substring throws during class initialization. For example, 2.6.18 gives
    // version 2 and release 6.18.
    int i = tmp.indexOf('.');
    version = tmp.substring(0,i);
    release = tmp.substring(i + 1);
    try
    {
      if(name.startsWith("HP"))
      {
        // HP names build fullname from the release alone and drop the version part.
        fullname = name + "-" + release;
        type = OSTypes.HPUX;
        win32 = false;
        unix = true;
      }
      else if(name.startsWith("AIX"))
      {
        fullname = name + "-" + tmp;
        type = OSTypes.AIX;
        win32 = false;
        unix = true;
      }
      else if(name.startsWith("SunOS"))
      {
        // os.name SunOS with os.version 5.8 becomes name Solaris and fullname Solaris-2.8, and
        // getName also returns the changed name.
        name = "Solaris";
        // SunOS 5.x is reported as Solaris 2.x in the fullname.
        if(version.equals("5"))
          version = "2";
        fullname = name + "-" + version + "." + release;
        type = OSTypes.SOLARIS;
        win32 = false;
        unix = true;
      }
      else if(name.startsWith("Linux"))
      {
        fullname = name + "-" + tmp;
        type = OSTypes.LINUX;
        win32 = false;
        unix = true;
      }
      else if(name.startsWith("Windows"))
      {
        // Change the space separating the "Windows"
        // and the OS name ("9X" or "NT") to be an
        // "_" so that everything from beginning to
        // end has the same delimiter.
        fullname = name.replace(' ', '_') + "-" + tmp;
        win32 = true;
        unix = false;
        type = OSTypes.WINDOWS;
      }
      else
      {
        fullname = "Unsupported";
        win32 = false;
        unix = false;
        type = OSTypes.UNSUPPORTED;
      }
    }
    catch(Throwable t)
    {
      // Any exception while building the fields falls back to the same values an unmatched name
      // gets.
      fullname = "Unsupported";
      win32 = false;
      unix = false;
      type = OSTypes.UNSUPPORTED;
    }
  }
  public final static boolean isWin32()
  {
    return win32;
  }
  public final static boolean isUnix()
  {
    return unix;
  }
  public final static String getName()
  {
    return name;
  }
  public final static String getRelease()
  {
    return release;
  }
  public final static String getVersion()
  {
    return version;
  }
  public final static String getFullName()
  {
    return fullname;
  }
  public final static int getType()
  {
    return type;
  }
  public final static void main(String [] argv)
  {
    if(argv.length == 0)
    {
      printAllInfo();
    }
    else
    {
      // Drops the first character, expected to be a dash, so -f selects 'f'. Only the next letter
      // is checked, so -full also prints fullname.
      argv[0] = argv[0].substring(1);
      switch(argv[0].charAt(0))
      {
        case 'a' :
          printAllInfo();
          break;
        case 'f' :
          System.out.println(fullname);
          break;
        case 'n' :
          System.out.println(name);
          break;
        case 'r' :
          System.out.println(release);
          break;
        case 'v' :
          System.out.println(version);
          break;
        default :
          printUsage();
          break;
      }
    }
  }
  private final static void printAllInfo()
  {
    System.out.println("name: " + name);
    System.out.println("version: " + version);
    System.out.println("release: " + release);
    System.out.println("fullname: " + fullname);
  }
  private final static void printUsage()
  {
    System.out.println("Usage: OS [-[nvra]]");
    System.out.println("Options:");
    System.out.println("  -n  ");
    System.out.println("  -v  ");
    System.out.println("  -r  ");
    System.out.println("  -f  ");
    System.out.println("  -a  ");
  }
};
