/*
 * Wraps a native ICMP socket. The static block loads the CMgrSystem library and binds native IDs,
 * and the constructor allocates an empty FileDescriptor. create, close, send, receive and
 * getOption go straight to native code. The public setOption checks the value type for each option
 * code, turns booleans into Integer 1 or 0, and passes the value to the private native setOption.
 */
package com.syrerio.cmgr.common.system;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.SocketException;

final class ICMPSocketImpl
{
  private static final boolean debug = false;
  static
  {
    try
    {
      // Any failure to load or initialize is swallowed, so the class still initializes, but a
      // native method called later then throws UnsatisfiedLinkError.
      System.loadLibrary("CMgrSystem");
      initializeNativeIDs();
    }
    catch(Throwable t)
    {
    }
  }
  private FileDescriptor fileDesc = null;
  private native static final void initializeNativeIDs();
  ICMPSocketImpl()
  {
    fileDesc = new FileDescriptor();
  }
  final native void create()
    throws SocketException;
  final native void close()
    throws SocketException;
  private final native void setOption(int option,
                                      Object value,
                                      byte options)
    throws SocketException;
  public final native Object getOption(int option)
    throws SocketException;
  public final void setOption(int option,
                              Object value)
    throws SocketException
  {
    switch(option)
    {
      case ICMP_DONTROUTE :
      case ICMP_DEBUG :
        // setOption(ICMP_DEBUG, Boolean.TRUE) passes oneObj and Boolean.FALSE passes zeroObj,
        // while a non-Boolean such as Integer 1 throws before reaching native code.
        if(!(value instanceof Boolean))
          throw new SocketException("Invalid ICMPSocket option");
        else
          setOption(option,
                    ((Boolean)value).booleanValue() == true ?
                      oneObj : zeroObj,
                    SOCK_OPTME);
        break;
      case ICMP_MULTICAST_LOOP :
      case ICMP_MULTICAST_TTL :
        if(!(value instanceof Byte))
          throw new SocketException("Invalid ICMPSocket option");
        else
          setOption(option, (Byte)value, SOCK_OPTME);
        break;
      case ICMP_MULTICAST_IF :
        if(!(value instanceof InetAddress))
          throw new SocketException("Invalid ICMPSocket option");
        else
          setOption(option, (InetAddress)value, SOCK_OPTME);
        break;
      case ICMP_OPTIONS :
        if(!(value instanceof byte[]))
          throw new SocketException("Invalid ICMPSocket option");
        else
          setOption(option, (byte[])value, SOCK_OPTME);
        break;
      // Any code outside -1 to -6 ends here, so native code never sees it.
      default :
        throw new SocketException("Invalid ICMPSocket option");
    }
    setOption(option, (byte[])null, SOCK_OPTME);
  }
  protected final native void send(ICMPPacket packet)
    throws SocketException;
  protected final native void receive(ICMPPacket packet)
    throws SocketException;
  protected FileDescriptor getFileDescriptor()
  {
    return fileDesc;
  }
  /**
   * Shared boxed values that stand in for true and false when boolean options go to native code.
   */
  private static final Integer zeroObj = new Integer(0);
  private static final Integer oneObj = new Integer(1);
  private static final byte SOCK_OPTME = 0;
  private static final int ICMP_DEBUG = -1;
  private static final int ICMP_DONTROUTE = -2;
  private static final int ICMP_MULTICAST_LOOP = -3;
  private static final int ICMP_MULTICAST_TTL = -4;
  private static final int ICMP_MULTICAST_IF = -5;
  private static final int ICMP_OPTIONS = -6;
}
