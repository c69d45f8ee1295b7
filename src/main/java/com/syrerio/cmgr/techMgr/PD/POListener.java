/*
 * Receives notice of junctions added or deleted and of policies attached to or detached from a
 * protected object given by full name.
 */
package com.syrerio.cmgr.techMgr.PD;

public interface POListener {
    public abstract void addJunction(String wsName, String jnctPath, String junctionName);

    public abstract void deleteJunction(String wsName, String jnctPath, String junctionName);

    public abstract void attachPolicy(String fullname);

    public abstract void detachPolicy(String fullname);
}
