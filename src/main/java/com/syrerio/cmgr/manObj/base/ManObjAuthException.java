/*
 * Wraps a non-null exception, and optionally the reflective Method that failed, so getMessage can
 * prefix the wrapped exception's message with that method's name.
 */
package com.syrerio.cmgr.manObj.base;

import java.lang.reflect.Method;

public class ManObjAuthException
  extends Exception
{
  private Exception exception;
  private Method method;

  public ManObjAuthException(Method method, Exception e) {
    // Rejected here because getMessage reads the wrapped exception without a null check.
    if (e == null) {
      throw new NullPointerException("Can't instantiate this exception without a target exception.");
    }

    this.exception = e;
    this.method = method;
  }

  public Exception getTargetException() {
    return this.exception;
  }

  public Method getTargetMethod() {
    return this.method;
  }

  public String getMessage() {
    StringBuffer sb = null;

    // Example: a method named save gives "Method save failed:" plus a newline and the target's
    // message; with no method only the target's message is returned.
    if (this.method != null) {
      sb = new StringBuffer("Method "+this.method.getName()+" failed:\n");
    }

    if (sb != null) {
      sb.append(exception.getMessage());
      return sb.toString();
    } else {
      return exception.getMessage();
    }
  }
}
