/*
 * A SocketException subtype, so existing SocketException handlers also catch it.
 */
package com.syrerio.cmgr.common.system;

public final class SocketTimeoutException extends java.net.SocketException
{
  SocketTimeoutException(String msg)
  {
    super(msg);
  }
  SocketTimeoutException()
  {
    this("operation timed out");
  }
};
