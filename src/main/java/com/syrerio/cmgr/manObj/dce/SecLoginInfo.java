/*
 * Wraps a SecLogin with an expiration time and a reference count so that one login can be shared
 * and purged once it expires or becomes invalid. The constructor takes the expiration from the
 * login itself when it is certified. Otherwise it falls back to registry policy lifetimes counted
 * from now, then sets the expiration one hour early unless that time has already passed.
 * getSecLogin runs a full validity check and counts a reference; releaseSecLogin uncounts it and
 * purges the context once the login is unused and no longer valid.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyAcctBrowser;
import com.syrerio.cmgr.jdce.sec.RgyAuthPolicy;
import com.syrerio.cmgr.jdce.sec.RgyProperties;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyAcct;

import java.util.Date;

class SecLoginInfo {
  
  /**
   * Milliseconds subtracted from the expiration.
   */
  private static int OFFSET = 60*60*1000; // will expire 1 hour early
  
  SecLoginInfo(String userName, SecLogin secLogin) {
    this.secLogin = secLogin;
    // An unvalidated login keeps valid false, so getSecLogin always returns null for it.
    if (secLogin.validated()==false)
      return;
    int expTime = -1;
    if (secLogin.certified()) {
      try {
        expTime = secLogin.getExpiration();
        valid = true;
      } catch (Exception e) {
        // swallow
      }
    }
    if (valid==false) {
      // Set before the lookup, so if no lifetime is found the constructor returns with no
      // expiration and only the registry probe in checkValidity can invalidate it.
      valid = true;
      try {
        SecRgy secRgy = new SecRgy(secLogin,null,1,true);
        RgyAcctBrowser accts = new RgyAcctBrowser(secRgy);
        SecRgyAcct myAcct = accts.index(userName);
        if (myAcct!=null) {
          RgyAuthPolicy policy = myAcct.getEffectiveAuthPlcy();
          if (policy!=null) {
            // A zero lifetime falls through: first the account's effective policy, then the
            // registry-wide policy, then the default certificate lifetime.
            expTime = policy.maxTicketLifetime();
            if (expTime==0) {
              policy = secRgy.getAuthPlcy();
              if (policy!=null) {
                expTime = policy.maxTicketLifetime();
                if (expTime==0) {
                  RgyProperties prop = secRgy.getProperties();
                  if (prop!=null) {
                    expTime = prop.defCertificateLifetime();
                  }
                }
              }
            }
          } 
        }
      } catch (Exception e) {
        // swallow
      }
      // Policy lifetimes are relative seconds; for example, 36000 at epoch second 1,000,000,000
      // becomes 1,000,036,000. A zero stays zero, which yields an expiration already in the past.
      if (expTime>0)
        expTime += (int)(System.currentTimeMillis()/1000L);
    }
    if (expTime<0) 
      return;
    Date now = new Date();
    expiration = new Date(expTime*1000L - OFFSET);
    // If one hour early is already past, the exact expiration is used instead.
    if (expiration.before(now)) {
      expiration = new Date(expTime*1000L);
    }
    valid = true;
  }

  synchronized SecLogin getSecLogin() {
    if (checkValidity(false)==false)
      return null;
    references++;
    return secLogin;
  }

  synchronized boolean releaseSecLogin() {
    references--;
    // The context is purged only when no references remain and the time check fails.
    if (references<=0 && checkValidity(true)==false) {
      if (secLogin!=null)
        closeContext();
      return true;
    }
    return false;
  }
  
  
  

  synchronized boolean noLongerNeeded() {
    if (references==0) {
      if (valid)
        return (checkValidity(true)==false);
      return true;
    }
    return false;
  }
  
  private synchronized boolean checkValidity(boolean quickCheck) {
    if (valid==false)  
      return false;
    Date now = new Date();
    // A quick check compares only the time; a full check also probes the registry with the login,
    // and only three statuses mark it invalid.
    if (expiration!=null && now.after(expiration)) { 
      if (references==0)
        closeContext();
      return false;
    }
    if (quickCheck)
      return true;
    try {
      SecRgy secRgy = new SecRgy(secLogin,"",0,true); 
    } catch (DceException de) {
      long status = de.getStatus();
      if (status==382312679L || status==387064044L ||
          status==387064111L) {
        valid = false;
      }
    }
    return valid;
  }
    
  private void closeContext() {
    // Clearing valid and secLogin makes every later getSecLogin return null.
    valid = false;
    try {
      secLogin.purgeContext();
    } catch (DceException de) {
      // swallow
    }
    secLogin = null;
  }
  
  SecLogin secLogin = null;
  private int references = 0;
  private Date expiration = null;
  private boolean valid = false;
    
}
