package com.syrerio.cmgr.techMgr.PD;

public interface POListener {
    /**
     * Reports junction and policy changes, keyed by the object's full name for policies.
     */
    public abstract void addJunction(String kwebseald, String kjunction, String inWebsealServer);

    public abstract void deleteJunction(String kwebseald, String kjunction, String inWebsealServer);

    public abstract void attachPolicy(String fullname);

    public abstract void detachPolicy(String fullname);
}
