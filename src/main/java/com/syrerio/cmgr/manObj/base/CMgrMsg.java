package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;

public abstract class CMgrMsg implements Serializable {

  // The value the class had before hashCode was added, so stored and sent messages still read.
  static final long serialVersionUID = -2704144155792624230L;

  protected String version; // API Version
  protected String hostName;

  /**
   * The source from which the request/response was generated.
   * For e.g. If UI -> Server -> PC, then for the EJB getting
   * the request from the UI, the Source is UI. The source for
   * the PC, which gets the request from the Server
   * (which in turn got it from the UI), is the Server.
   *
   * If the message went directly from a UI console to the
   * Managed Node, then the source will be the UI console.
   */
  protected String sourceName;

  /**
   * The module from which the message was orginally generated.
   * e.g. PURE, CGL, COH etc.
   */
  protected String moduleName;

  /**
   * The category to which this message belongs.
   */
  protected String categoryName;

  /**
   * The owner of the object, for which this message was
   * generated.
   */
  protected String ownerName;


  /**
   * The user, who generated this message, by triggering
   * the event, which lead to generation of this message.
   */
  protected String userName;


  /**
   * The original message of which this message is a
   * derived/notification information.
   */
  protected String origMsg;


  protected int type=MessageType.UNKNOWN;



  /**
   * The status of the operation for which this message
   * is the response/notification.
   */
  protected int status = StatusType.PASSED;

  /**
   * The severity of this message.
   */
  protected int severity = SeverityType.MINOR;


  /**
   * The name of the object (if applicable) for which this
   * message was generated.
   */
  protected String objName;


  public final int getType() { return type; }
  public void setType(int val) { type = val; }

  public final String getHostName( ) { return hostName; }
  /**
   * A null version is replaced by MessageType.VERSION on first read and kept, so getters always
   * return a version.
   */
  public final String getVersion( ) { 
    if (version == null) {
      version = MessageType.VERSION;
    }
    return version; 
  }
  public void setVersion(String val) { version = val; }
  public void setHostName(String val) { hostName = val; }

  public final String getSourceName( ) { return sourceName; }
  public void setSourceName(String val) { sourceName = val; }


  public final String getModuleName( ) { return moduleName; }
  public void setModuleName(String val) { moduleName = val; }


  public final String getCategoryName( ) { return categoryName; }
  public void setCategoryName(String val) { categoryName = val; }

  public final String getOwnerName( ) { return ownerName; }
  public void setOwnerName(String val) { ownerName = val; }

  public final String getUserName( ) { return userName; }
  public void setUserName(String val) { userName = val; }

  public final String getOrigMsg( ) { return origMsg; }
  public void setOrigMsg(String val) { origMsg = val; }

  public final String getObjectName( ) { return objName; }
  public void setObjectName(String val) { objName = val; }

  public final int getStatus( ) { return status; }
  public void setStatus(int val) { status = val; }


  public final int getSeverity( ) { return severity; }
  public void setSeverity(int val) { severity = val; }

  public  String getSeverityString() {
    return getSeverityString(getSeverity());
  }

  public String getTypeString(){
    return MessageType.toString(getType());
  }

  public  String getStatusString(){
    return getStatusString(getStatus());
  }

  /**
   * Severity codes run 0 (MINOR) to 4 (CRITICAL); any other value reads as UNKNOWN.
   */
  public String getSeverityString (int sev) {
    switch (sev) {
      case SeverityType.MINOR:
        return "MINOR";
      case SeverityType.MEDIUM:
        return "MEDIUM";
      case SeverityType.MAJOR:
        return "MAJOR";
      case SeverityType.SEVERE:
        return "SEVERE";
      case SeverityType.CRITICAL:
        return "CRITICAL";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Status codes: 0 PASSED, 1 FAILED, 2 PENDING; others read as UNKNOWN.
   */
  public String getStatusString (int val) {
    switch (val) {
      case StatusType.PASSED:
        return "PASSED";
      case StatusType.FAILED:
        return "FAILED";
      case StatusType.PENDING:
        return "PENDING";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Inverse of getStatusString, but an unknown name gives -1 rather than a value mapping back to
   * UNKNOWN; a null argument throws NullPointerException.
   */
  public int getStatusValue(String statStr) {
     if(statStr.equals("PASSED")) return StatusType.PASSED;
     else if(statStr.equals("FAILED")) return StatusType.FAILED;
     else if(statStr.equals("PENDING")) return StatusType.PENDING;
     else return -1;
  }

  /**
   * version, moduleName and origMsg are left out of equality, so messages differing only in those
   * compare equal.
   */
  public boolean equals(Object obj) {
    CMgrMsg msg=null;

    if (!(obj instanceof CMgrMsg)) return false;
    msg = (CMgrMsg)obj;
    return ((this.type == msg.type) &&
            (this.status == msg.status) &&
            (this.severity == msg.severity) &&
            (equals(hostName,msg.hostName)) &&
            (equals(sourceName,msg.sourceName)) &&
            (equals(objName,msg.objName)) &&
            (equals(userName,msg.userName)) &&
            (equals(ownerName,msg.ownerName)) &&
            (equals(categoryName,msg.categoryName)));
  }

  public int hashCode() {
    int h = type;
    h = 31 * h + status;
    h = 31 * h + severity;
    h = 31 * h + (hostName == null ? 0 : hostName.hashCode());
    h = 31 * h + (sourceName == null ? 0 : sourceName.hashCode());
    h = 31 * h + (objName == null ? 0 : objName.hashCode());
    h = 31 * h + (userName == null ? 0 : userName.hashCode());
    h = 31 * h + (ownerName == null ? 0 : ownerName.hashCode());
    h = 31 * h + (categoryName == null ? 0 : categoryName.hashCode());
    return h;
  }

  /**
   * Null-safe comparison: two nulls are equal, a null and a non-null are not.
   */
  private final boolean equals(String first, String second) {
    if (first == second) return true;
    else if (first != null) return first.equals(second);
    else return false;
  }

 }
