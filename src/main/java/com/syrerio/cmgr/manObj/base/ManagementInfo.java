/*
 * Holds bookkeeping for a managed object: owner, install date, execution and pass counters, and
 * last-evaluation, last-pass and next-evaluation dates. Each field starts null or zero and changes
 * only through its setter or, for the counters, the add methods; no method ties one field to
 * another, so callers keep passCount and lastPassDate in step themselves.
 */
package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;
import java.util.Date;

  /**
   * Maintains information needed for Management purposes like,
   * Owner, Count, Date of execution etc.
   */
public class ManagementInfo implements Serializable {
  private String owner = null;
  private Date installDate = null;
  private int executionCount = 0;
  private int passCount = 0;
  private Date lastEvalDate = null;
  private Date lastPassDate = null;
  private Date nextEvalDate = null;

  public final String getOwner(){
    return owner;
  }
  public final void setOwner(String str){
    owner = str;
  }

  public final Date getInstallDate(){
    return installDate;
  }
  /**
   * Stores the caller's Date reference, so later changes to that Date object show here.
   */
  public final void setInstallDate(Date date){
    installDate = date;
  }
  public final int getExecutionCount(){
    return executionCount;
  }
  public final void setExecutionCount(int count){
    executionCount = count;
  }
  /**
   * Grows without bound; past Integer.MAX_VALUE the int wraps to a negative count.
   */
  public final void addExecution(){
    executionCount++;
  }
  public final int getPassCount(){
    return passCount;
  }
  public final void setPassCount(int count){
    passCount = count;
  }
  public final void addPass(){
    passCount++;
  }
  public final Date getLastEvalDate(){
    return lastEvalDate;
  }
  public final void setLastEvalDate(Date date){
    lastEvalDate = date;
  }
  public final Date getLastPassDate(){
    return lastPassDate;
  }
  public final void setLastPassDate(Date date){
    lastPassDate = date;
  }
  public final Date getNextEvalDate(){
    return nextEvalDate;
  }
  public final void setNextEvalDate(Date date){
    nextEvalDate = date;
  }
}
