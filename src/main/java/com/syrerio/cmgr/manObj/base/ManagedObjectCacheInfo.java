/*
 * Tracks when cached data was last refreshed and when it goes stale: each refresh sets expires to
 * lastUpdate plus interval, and hasIntervalExpired compares the current time with expires.
 */
package com.syrerio.cmgr.manObj.base;

import java.util.Date;

public class ManagedObjectCacheInfo {

  protected transient Date lastUpdate;
  protected transient long interval;
  protected transient Date expires;


  /**
   * Initialize with a default of one minute.
   */
  public ManagedObjectCacheInfo() {
    lastUpdate = new Date();
    // 60*1000 ms is one minute; created at time t, it expires at t+60000.
    this.interval = 60*1000;
    expires = new Date(lastUpdate.getTime() + interval);
  }


  public ManagedObjectCacheInfo(long interval) {
    lastUpdate = new Date();
    this.interval = interval;
    expires = new Date(lastUpdate.getTime() + interval);
  }


  /**
   * Sets the interval; it takes effect at the next cacheUpdated().
   */
  public void setInterval(long ivl) {
    this.interval = ivl;
  }


  public boolean hasIntervalExpired() {
    Date now = new Date();

    // Strictly after, so at the exact expiry instant the cache still counts as fresh.
    return now.after(expires);
  }


  public void cacheUpdated() {
    lastUpdate = new Date();
    expires = new Date(lastUpdate.getTime()+interval);
  }
}
