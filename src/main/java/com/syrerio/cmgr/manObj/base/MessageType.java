/*
 * Defines the message type codes 0 to 10 and the API version string, with conversions between a
 * code and its name.
 */
package com.syrerio.cmgr.manObj.base;

public class MessageType {
  /**
   * CMgrMsg.getVersion returns this value when a message has no version set.
   */
  public final static String VERSION     = "3.0.0";
  public final static int UNKNOWN        = 0;
  public final static int CONNECT        = 1;
  public final static int DISCONNECT     = 2;
  public final static int AUTHENTICATE   = 3;
  public final static int ADD            = 4;
  public final static int MODIFY         = 5;
  public final static int DELETE         = 6;
  public final static int TEST           = 7;
  public final static int ACCESS         = 8;
  public final static int CONTROL        = 9;
  public final static int INFO           = 10;
  /**
   * One past the largest code; getType scans codes below it, so a new type needs a code below this
   * bound and a case in toString.
   */
  public final static int TOTAL_TYPES    = 11;

  public static final String toString(int type) {
    switch (type) {
      case CONNECT:
        return "CONNECT";
      case DISCONNECT:
        return "DISCONNECT";
      case AUTHENTICATE:
        return "AUTHENTICATE";
      case ADD:
        return "ADD";
      case MODIFY:
        return "MODIFY";
      case DELETE:
        return "DELETE";
      case TEST:
        return "TEST";
      case ACCESS:
        return "ACCESS";
      case CONTROL:
        return "CONTROL";
      case INFO:
        return "INFO";
      // Covers UNKNOWN itself and any code outside 0 to 10, so 42 gives "UNKNOWN".
      default:
        return "UNKNOWN";
    }
  }

  public static final int getType(String type_str) {

    // Reverse lookup through toString on each code: "ADD" matches at i=4. Unmatched or lowercase
    // text returns UNKNOWN, and a null argument throws NullPointerException.
    for (int i=0; i<TOTAL_TYPES; i++) {
      if (type_str.equals(toString(i))) return i;
    }
    return UNKNOWN;
  }

}
