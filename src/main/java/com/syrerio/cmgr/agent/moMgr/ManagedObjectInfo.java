package com.syrerio.cmgr.agent.moMgr;

import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.util.Date;

/**
             * This is the meta-data about an instance of the ManagedObject class.
             */

public class ManagedObjectInfo {
  /** The actual cached managed object */
  protected ManagedObject MO;

  /** The time at which this MO was created. */
  protected Date creationTime = null;

  /** The last time this MO was accessed. */
  protected Date lastAccessTime = null;

  /** The number of references currently held to this MO */
  protected int refCount = 0;

  /**
   * The constructor.
   */
  ManagedObjectInfo(ManagedObject mo) {
    MO = mo;
    creationTime = new Date();
    lastAccessTime = creationTime;
    refCount = 0;
  }

  /**
   * Get the contained managed object from this information object. This
   * is the main accessor method for getting the managed object.
   * This call will update the access time of this instance.
   */
  public ManagedObject getMO() {
    lastAccessTime = new Date();
    return MO;
  }

  /**
   * Is this object still referenced or within its hang-around time?
   */
  public boolean isPersistent() {
    Date currentDate = new Date();
    long lastCheck = (currentDate.getTime() - lastAccessTime.getTime());
    // Kept while referenced, or while less than persistenceTime() milliseconds have passed since
    // the last getMO() call.
    if (refCount != 0 || lastCheck < MO.persistenceTime()) {
      return true;
    }
    return false;
  }

  /**
   * How many references are currently held on this MO?
   */
  public final int getReferenceCount() {
    return refCount;
  }

  /**
   * Add a reference to this MO.
   */
  public final void addReference() {
    refCount++;
  }

  /**
   * Remove a reference to this MO.
   */
  public final void removeReference() {
    // Extra removals are clamped so the count never goes below zero.
    refCount--;
    if (refCount < 0) {
      refCount = 0;
    }
  }
}
