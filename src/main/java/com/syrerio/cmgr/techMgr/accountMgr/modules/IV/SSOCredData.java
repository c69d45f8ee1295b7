/*
 * Holds one single sign-on credential (user, resource name, type, sign-on ID and password), copied
 * from an SSOCred or built from plain values, and records in type whether it is original, new or
 * changed. Setters move an ORIG entry to MODIFY when a value changes, while a NEW entry stays NEW.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.pdlib.admin.SSOCred;

 class SSOCredData {
    String userName = null;
    String ssoName = null;
    int ssoType = 0;
    String signOnID = null;
    String signOnPwd = null;
    
    public static final int ORIG   = 0x00;
    public static final int NEW    = 0x01;
    public static final int MODIFY = 0x02;
    public static final int DELELE = 0x04;
    
    /**
     * Change state; the SSOCred constructor picks ORIG or NEW from its flag, and the value
     * constructor always picks NEW.
     */
    public int type = ORIG;
    public SSOCredData(SSOCred sso, boolean original) {
        if (original) {
            type = ORIG;
        } else {
            type = NEW;
        }
        userName = sso.getUserId();
        ssoName = sso.getId();
        ssoType = sso.getType();
        signOnID = sso.getSSOUser();
        signOnPwd = sso.getSSOPwd();
    }
    public SSOCredData(String user_name, String sso_name, int sso_type,
               String signOnId, String password) {
        userName = user_name;
        ssoName = sso_name;
        ssoType = sso_type;
        signOnID = signOnId;
        signOnPwd = password;
        type = NEW;
    }
    
    public void setUserName(String name) {
        this.userName = name;
        // Unlike the other setters, this marks the entry MODIFY even when the name is unchanged.
        if (type != NEW)
            type = MODIFY;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setResourceName(String sso_name) {
        // Compares with the current value first, so ssoName must be non-null here; an equal name
        // leaves type as it was.
        if (!ssoName.equals(sso_name)) {
            ssoName = sso_name;
            if (type != NEW)
                type = MODIFY;
        }
    }
    
    public String getResourceName() {
        return ssoName;
    }
    
    public void setSignOnId(String id) {
        if (!signOnID.equals(id)) {
            signOnID = id;
            if (type != NEW)
                type = MODIFY;        
        }
    }
    
    public String getSignOnId() {
        return signOnID;
    }
    
    public void setPassword(String pwd) {
        if (!signOnPwd.equals(pwd)) {
            signOnPwd = pwd;
            if (type != NEW)
                type = MODIFY;
        }
    }
    
    public String getPassword() {
        return signOnPwd;
    }
    
    public boolean equals(Object obj) {
        // Entries are equal when their resource names match, so two entries for the same resource
        // with different passwords still compare equal.
        final SSOCredData tmpCred = (SSOCredData)obj;
        return ssoName.equals(tmpCred.ssoName);
    }
    
    public String toString() {
        return ssoName;
    } 
}
