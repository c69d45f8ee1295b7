/*
 * Stand-in for the OSF DCE runtime binding (jdce): the checked exception every DCE call
 * throws, carrying a DCE status code and its text. Part of the jdce stand-in that keeps a
 * small cell in a local file (see com.syrerio.cmgr.jdce.base.Cell).
 */
package com.syrerio.cmgr.jdce.base;

import java.util.Hashtable;

public class DceException extends Exception {

    /** DCE status codes used by the stand-in (names as in the DCE status tables). */
    public static final long SEC_RGY_NO_MORE_ENTRIES = 387063929L;
    public static final long SEC_RGY_OBJECT_NOT_FOUND = 387063930L;
    public static final long SEC_RGY_OBJECT_EXISTS = 387063931L;
    public static final long SEC_RGY_PASSWD_INVALID = 387063936L;
    public static final long SEC_RGY_NOT_AUTHORIZED = 387063938L;
    public static final long SEC_RGY_NOT_MEMBER_GROUP = 387063961L;
    public static final long SEC_RGY_BAD_DATA = 387063941L;
    public static final long SEC_ACL_NO_ACL_FOUND = 387063830L;
    public static final long SEC_ACL_BAD_ACL_TYPE = 387063834L;
    public static final long SEC_ACL_BAD_ENTRY = 387063842L;
    public static final long SEC_LOGIN_NO_CONTEXT = 387064044L;
    public static final long SEC_LOGIN_EXPIRED = 387064111L;
    public static final long SEC_KEY_MGMT_NO_MORE = 387063977L;
    public static final long RPC_S_GROUP_MEMBER_NOT_FOUND = 382312611L;
    public static final long RPC_S_PROFILE_ELEMENT_NOT_FOUND = 382312618L;
    public static final long RPC_S_NO_INTERFACES = 382312625L;
    public static final long RPC_S_ENTRY_NOT_FOUND = 382312638L;
    public static final long RPC_S_AUTH_TKT_EXPIRED = 382312679L;
    public static final long RPC_S_NOT_RPC_ENTRY = 382312635L;
    public static final long RPC_S_NO_MORE_ENTRIES = 382312543L;
    public static final long CDS_NOT_FOUND = 282108122L;
    public static final long CDS_ENTRY_EXISTS = 282108117L;
    public static final long CDS_WRONG_CLASS = 282108142L;
    public static final long DTS_NOT_FOUND = 320106509L;
    public static final long AUD_NO_MORE = 309948426L;
    public static final long AUD_OPEN_FAILED = 309948417L;
    public static final long BAD_ARGUMENT = 387064000L;
    public static final long UUID_INVALID = 382312526L;
    public static final long SEC_RGY_PASSWD_TOO_SHORT = 387063955L;
    public static final long SEC_ATTR_BAD_ENCODING = 387063884L;
    public static final long SEC_ACL_NO_ACL_OF_TYPE = 387063835L;
    public static final long SEC_ACL_DUPLICATE_ENTRY = 387063838L;
    public static final long SEC_KEY_MGMT_NO_TABLE = 387063978L;
    public static final long RPC_S_NOT_RPC_GROUP = 382312636L;
    public static final long RPC_S_NOT_RPC_PROFILE = 382312637L;
    public static final long CDS_NOT_AUTHORIZED = 282108131L;
    public static final long CDS_NOT_EMPTY = 282108139L;
    public static final long CDS_CLH_UNREACHABLE = 282108130L;
    public static final long DTS_BAD_TIME = 320106510L;
    public static final long AUD_BAD_RECORD = 309948427L;
    public static final long CELL_UNAVAILABLE = 382312662L;
    public static final long SERVER_UNAVAILABLE = 382312554L;
    public static final long SEC_PASSWD_MISMATCH = 387064061L;

    private static Hashtable texts = new Hashtable();

    static {
        text(SEC_RGY_NO_MORE_ENTRIES, "No more entries found");
        text(SEC_RGY_OBJECT_NOT_FOUND, "Registry object not found");
        text(SEC_RGY_OBJECT_EXISTS, "Registry object already exists");
        text(SEC_RGY_PASSWD_INVALID, "Invalid password");
        text(SEC_RGY_NOT_AUTHORIZED, "User is not authorized to update record");
        text(SEC_RGY_NOT_MEMBER_GROUP, "User is not a member of the specified group");
        text(SEC_RGY_BAD_DATA, "Bad data format");
        text(SEC_ACL_NO_ACL_FOUND, "No ACL of the requested type found");
        text(SEC_ACL_BAD_ACL_TYPE, "Invalid ACL type");
        text(SEC_ACL_BAD_ENTRY, "Invalid ACL entry");
        text(SEC_LOGIN_NO_CONTEXT, "No network credentials");
        text(SEC_LOGIN_EXPIRED, "Login context has expired");
        text(SEC_PASSWD_MISMATCH, "Password does not match the login context");
        text(SEC_KEY_MGMT_NO_MORE, "No more keys in key table");
        text(RPC_S_GROUP_MEMBER_NOT_FOUND, "Group member not found");
        text(RPC_S_PROFILE_ELEMENT_NOT_FOUND, "Profile element not found");
        text(RPC_S_NO_INTERFACES, "No interfaces exported");
        text(RPC_S_ENTRY_NOT_FOUND, "Name service entry not found");
        text(RPC_S_AUTH_TKT_EXPIRED, "Authentication ticket expired");
        text(RPC_S_NOT_RPC_ENTRY, "Not an RPC entry");
        text(RPC_S_NO_MORE_ENTRIES, "No more entries");
        text(CDS_NOT_FOUND, "Requested entry does not exist");
        text(CDS_ENTRY_EXISTS, "Entry already exists");
        text(CDS_WRONG_CLASS, "Entry is of the wrong class");
        text(DTS_NOT_FOUND, "Time service entity not found");
        text(AUD_NO_MORE, "No more audit records");
        text(AUD_OPEN_FAILED, "Cannot open audit trail file");
        text(BAD_ARGUMENT, "Invalid argument");
        text(UUID_INVALID, "Invalid format for uuid string");
        text(SEC_RGY_PASSWD_TOO_SHORT, "Password is too short");
        text(SEC_ATTR_BAD_ENCODING, "Attribute value encoding does not match its type");
        text(SEC_ACL_NO_ACL_OF_TYPE, "Object has no ACL of the requested type");
        text(SEC_ACL_DUPLICATE_ENTRY, "Duplicate ACL entry");
        text(SEC_KEY_MGMT_NO_TABLE, "Cannot open key table");
        text(RPC_S_NOT_RPC_GROUP, "Entry is not an RPC group");
        text(RPC_S_NOT_RPC_PROFILE, "Entry is not an RPC profile");
        text(CDS_NOT_AUTHORIZED, "Insufficient rights to perform requested operation");
        text(CDS_NOT_EMPTY, "Directory is not empty");
        text(CDS_CLH_UNREACHABLE, "Unable to communicate with any CDS server");
        text(DTS_BAD_TIME, "Invalid time format");
        text(AUD_BAD_RECORD, "Invalid audit record");
        text(CELL_UNAVAILABLE, "Cannot bind to the cell");
        text(SERVER_UNAVAILABLE, "Communications failure: server not available");
    }

    private static void text(long status, String s) {
        texts.put(Long.valueOf(status), s);
    }

    private long status;
    private String detail;

    public DceException(long status) {
        super(dceErrorInqText(status));
        this.status = status;
    }

    public DceException(long status, String detail) {
        super(dceErrorInqText(status) + (detail == null ? "" : " (" + detail + ")"));
        this.status = status;
        this.detail = detail;
    }

    /** Text of a DCE status code. */
    public static String dceErrorInqText(long status) {
        String s = (String) texts.get(Long.valueOf(status));
        if (s == null) {
            s = status == 0 ? "Successful completion" : "Unknown status code " + Long.toHexString(status);
        }
        return s;
    }

    public String getDceDescription() {
        return getMessage();
    }

    public long getStatus() {
        return status;
    }
}
