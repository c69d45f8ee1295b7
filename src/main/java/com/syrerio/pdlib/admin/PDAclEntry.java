/*
 * Holds one ACL entry in memory: its type, accessor id, permission string and owning ACL name,
 * with no native handle or context.
 */
package com.syrerio.pdlib.admin;

public class PDAclEntry extends PDObject {

    protected int    entryType = 0;
    protected String entryName = null;
    protected String permStr   = null;
    String acl = null;

    /**
     * Values compared against getType(); SearchThread matches them with its accessor type.
     */
    public static final int USER     = 1;
    public static final int GROUP    = 2;
    public static final int ANYOTHER = 3;
    public static final int UNAUTH   = 4;
    
    public PDAclEntry (int type, String id, String perms, String acl) {
        super(null, id);
        this.entryType = type;
        this.entryName = id;
        this.permStr = perms;
        this.acl = acl;
    }
    
    public int getType () { return entryType; }
    public String getEntryId () { return entryName; }
    public String getActions () { return permStr; }
    public void   setActions (String actions) { this.permStr = actions; }
    public String getAcl   () { return acl; }
    
    /**
     * True only for two USER or two GROUP entries with equal ids, so ANYOTHER and UNAUTH entries
     * never match, not even themselves.
     */
    public boolean equalsType (PDAclEntry e) {
        if(getType() == e.getType() && (getType() == PDAclEntry.USER || getType() == PDAclEntry.GROUP))
            return getEntryId().equals(e.getEntryId());
        return false;
    }

    public String getDescription() { return ""; }
    
    public void finalize () { }

}
