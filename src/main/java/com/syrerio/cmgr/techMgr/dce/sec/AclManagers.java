/*
 * Builds the fixed table behind the ACL editor: one AclManager per manager type, each pairing a
 * Uuid with an ordered AclStrings array and four default permission strings for query, test,
 * update and delete. Each AclStrings entry ties a display letter to one bit defined here, and
 * AclMgrItem walks that array by index, so character i of a default string and entry i of the
 * array always belong together.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

/**
* This class contains the data we use for creating the GUI representation of
* all the ACL managers
*/
class AclManagers
{
    /**
     * Sizes aclMgrs; the constructor fills indices 0 through 6, so adding a manager type means
     * raising this count too.
     */
    public static final int NUM_MGRS = 7;
    AclManager aclMgrs[] = null;
    /**
     * Each permission constant is a distinct single bit, so values combine by OR or addition and
     * are tested with AND against AclStrings.permMask.
     */
    public static final int SEC_ACL_PERM_READ = 0x00000001;
    public static final int SEC_ACL_PERM_WRITE = 0x00000002;
    public static final int SEC_ACL_PERM_EXECUTE = 0x00000004;
    public static final int SEC_ACL_PERM_CONTROL = 0x00000008;
    public static final int SEC_ACL_PERM_INSERT = 0x00000010;
    public static final int SEC_ACL_PERM_DELETE = 0x00000020;
    public static final int SEC_ACL_PERM_TEST = 0x00000040;
    /**
     * The bits named UNUSED still carry manager-specific permissions below, such as 'D' on 0x80
     * and 'n' on 0x100, and each letter keeps the same bit in every manager that uses it.
     */
    public static final int SEC_ACL_PERM_UNUSED_00000080 = 0x00000080;
    public static final int SEC_ACL_PERM_UNUSED_00000100 = 0x00000100;
    public static final int SEC_ACL_PERM_UNUSED_00000200 = 0x00000200;
    public static final int SEC_ACL_PERM_UNUSED_00000400 = 0x00000400;
    public static final int SEC_ACL_PERM_UNUSED_00000800 = 0x00000800;
    public static final int SEC_ACL_PERM_UNUSED_00001000 = 0x00001000;
    public static final int SEC_ACL_PERM_UNUSED_00002000 = 0x00002000;
    public static final int SEC_ACL_PERM_UNUSED_00004000 = 0x00004000;
    public static final int SEC_ACL_PERM_UNUSED_00008000 = 0x00008000;
    public static final int SEC_ACL_PERM_UNUSED_00010000 = 0x00010000;
    public static final int SEC_ACL_PERM_UNUSED_00020000 = 0x00020000;
    public static final int SEC_ACL_PERM_UNUSED_00040000 = 0x00040000;
    public static final int SEC_ACL_PERM_UNUSED_00080000 = 0x00080000;
    public static final int SEC_ACL_PERM_UNUSED_00100000 = 0x00100000;
    public static final int SEC_ACL_PERM_UNUSED_00200000 = 0x00200000;
    public static final int SEC_ACL_PERM_UNUSED_00400000 = 0x00400000;
    public static final int SEC_ACL_PERM_UNUSED_00800000 = 0x00800000;
    public static final int SEC_ACL_PERM_UNUSED_01000000 = 0x01000000;
    public static final int SEC_ACL_PERM_UNUSED_02000000 = 0x02000000;
    public static final int SEC_ACL_PERM_UNUSED_04000000 = 0x04000000;
    public static final int SEC_ACL_PERM_UNUSED_08000000 = 0x08000000;
    public static final int SEC_ACL_PERM_UNUSED_10000000 = 0x10000000;
    public static final int SEC_ACL_PERM_UNUSED_20000000 = 0x20000000;
    public static final int SEC_ACL_PERM_UNUSED_40000000 = 0x40000000;
    /**
     * As an int literal 0x80000000 is the sign bit, so this constant is negative
     * (Integer.MIN_VALUE).
     */
    public static final int SEC_ACL_PERM_UNUSED_80000000 = 0x80000000;
    /**
     * An alias, not a new bit: owner rights share the control bit 0x8.
     */
    public static final int SEC_ACL_PERM_OWNER = SEC_ACL_PERM_CONTROL;

    /**
    * Create a new AclManagers object.
    * @exception com.syrerio.cmgr.jdce.base.DceException  if object cannot be created
    */
    public AclManagers( ) throws DceException {
        // Of the calls in this constructor, only the Uuid constructions can raise the declared
        // DceException; the AclStrings and AclManager constructors shown declare none.
        super( );

        // Initialize the list of UUIDs for various ACL mgrs that we support
        Uuid principalUuid = new Uuid("06ab9320-0191-11ca-a9e8-08001e039d7d"); // "principal"
        // Each Uuid is parsed from a fixed string and handed unchanged to the AclManager whose
        // name matches its trailing comment.
        Uuid groupUuid = new Uuid("06ab9640-0191-11ca-a9e8-08001e039d7d"); // "group"
        Uuid orgUuid = new Uuid("06ab9960-0191-11ca-a9e8-08001e039d7d"); // "organization"
        Uuid secDirUuid = new Uuid("06ab9c80-0191-11ca-a9e8-08001e039d7d"); // "secdirectory"
        Uuid policyUuid = new Uuid("06ab8f10-0191-11ca-a9e8-08001e039d7d"); // "policy"
        Uuid replistUuid = new Uuid("2ac24970-60c3-11cb-b261-08001e039d7d"); // "replist"
        Uuid xattrschemaUuid = new Uuid("755cd9ce-ded3-11cc-8d0a-080009353559"); // "xattrschema"
        Uuid null_uuid = new Uuid("004d3731-c9b5-1d6c-9adb-0000c09ce054");

        // Array order is column order: entry i supplies the letter shown at position i and the bit
        // for character i of the defaults, so these nine entries must match numPerms 9 and the
        // nine-character principal defaults.
        AclStrings princStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ),
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('D' , "Delete object"      , SEC_ACL_PERM_UNUSED_00000080    ),
            new AclStrings('n' , "name"               , SEC_ACL_PERM_UNUSED_00000100    ),
            new AclStrings('f' , "fullname"           , SEC_ACL_PERM_UNUSED_00000200    ),
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ),
            new AclStrings('a' , "authentication info", SEC_ACL_PERM_UNUSED_00000800    ),
            new AclStrings('u' , "user info"          , SEC_ACL_PERM_UNUSED_00001000    ),
            new AclStrings('g' , "groups"             , SEC_ACL_PERM_UNUSED_00002000    ),
            };

        // Eight entries for numPerms 8; 't' sits at position 2, which is why the group test
        // default reads "--t-----".
        AclStrings groupStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ),
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('t', "test"                , SEC_ACL_PERM_TEST               ), 
            new AclStrings('D' , "Delete object"      , SEC_ACL_PERM_UNUSED_00000080    ), 
            new AclStrings('n' , "name"               , SEC_ACL_PERM_UNUSED_00000100    ),
            new AclStrings('f' , "fullname"           , SEC_ACL_PERM_UNUSED_00000200    ), 
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ), 
            new AclStrings('M' , "Member list"        , SEC_ACL_PERM_UNUSED_00004000    ), 
            };

        // Same letters, bits and order as groupStrings, so the organization row uses identical
        // default strings.
        AclStrings orgStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ), 
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ), 
            new AclStrings('t', "test"                , SEC_ACL_PERM_TEST               ), 
            new AclStrings('D' , "Delete object"      , SEC_ACL_PERM_UNUSED_00000080    ), 
            new AclStrings('n' , "name"               , SEC_ACL_PERM_UNUSED_00000100    ),
            new AclStrings('f' , "fullname"           , SEC_ACL_PERM_UNUSED_00000200    ), 
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ), 
            new AclStrings('M' , "Member list"        , SEC_ACL_PERM_UNUSED_00004000    ),
            };

        // Six entries; 'i' and 'd' here use the INSERT and DELETE bits 0x10 and 0x20, while 'D'
        // stays on 0x80.
        AclStrings dirStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ), 
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('i', "insert"              , SEC_ACL_PERM_INSERT             ),
            new AclStrings('d', "delete"              , SEC_ACL_PERM_DELETE             ),
            new AclStrings('D' , "Delete object"      , SEC_ACL_PERM_UNUSED_00000080    ),
            new AclStrings('n' , "name"               , SEC_ACL_PERM_UNUSED_00000100    ),
            };

        // Five entries; 's' is the only entry in the table that uses bit 0x20000000.
        AclStrings policyStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ),
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ),
            new AclStrings('a' , "authentication info", SEC_ACL_PERM_UNUSED_00000800    ),
            new AclStrings('s' , "Serviceability"     , SEC_ACL_PERM_UNUSED_20000000    ),
            };

        // No read entry, so position 0 is 'c' and the all-dash query default "------" converts to
        // 0.
        AclStrings replistStrings[] =
            {
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('i' , "insert"             , SEC_ACL_PERM_INSERT             ),
            new AclStrings('d' , "delete"             , SEC_ACL_PERM_DELETE             ),
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ),
            new AclStrings('A' , "Administration"     , SEC_ACL_PERM_UNUSED_00008000    ),
            new AclStrings('I' , "Initialize"         , SEC_ACL_PERM_UNUSED_00010000    ),
            };

        AclStrings xAttrStrings[] =
            {
            new AclStrings('r' , "read"               , SEC_ACL_PERM_READ               ),
            new AclStrings('c' , "control"            , SEC_ACL_PERM_CONTROL            ),
            new AclStrings('i' , "insert"             , SEC_ACL_PERM_INSERT             ),
            new AclStrings('d' , "delete"             , SEC_ACL_PERM_DELETE             ),
            new AclStrings('m' , "management info"    , SEC_ACL_PERM_UNUSED_00000400    ),
            };

        // Each slot pairs a name, a perm count equal to its array length, that array, its Uuid and
        // defaults in query, test, update, delete order.
        aclMgrs = new AclManager[NUM_MGRS];

        // AclMgrItem adds the mask of each non-dash position, so update "-c-nfmaug" gives 0x8 +
        // 0x100 + 0x200 + 0x400 + 0x800 + 0x1000 + 0x2000 = 0x3F08 and delete "--D------" gives
        // 0x80; a default shorter than numPerms makes that walk fail on charAt.
        aclMgrs[0] = new AclManager("principal", 9, princStrings, principalUuid, "r--------", "---------", "-c-nfmaug", "--D------");
        // Group test "--t-----" yields 0x40 and update "-c--nfmM" yields 0x8 + 0x100 + 0x200 +
        // 0x400 + 0x4000 = 0x4708.
        aclMgrs[1] = new AclManager("group", 8, groupStrings, groupUuid, "r-------", "--t-----", "-c--nfmM", "---D----");
        aclMgrs[2] = new AclManager("organization", 8, orgStrings, orgUuid, "r-------", "--t-----", "-c--nfmM", "---D----");
        // Delete "---dD-" sets positions 3 and 4, giving 0x20 + 0x80 = 0xA0.
        aclMgrs[3] = new AclManager("secdirectory", 6, dirStrings, secDirUuid, "r-----", "------", "-ci--n", "---dD-");
        // Update and delete share one default, each worth 0x8 + 0x400 + 0x800 + 0x20000000 =
        // 0x20000C08.
        aclMgrs[4] = new AclManager("policy", 5, policyStrings, policyUuid, "r----", "-----", "-cmas", "-cmas");
        // Update "ci-mAI" gives 0x8 + 0x10 + 0x400 + 0x8000 + 0x10000 = 0x18418.
        aclMgrs[5] = new AclManager("replist", 6, replistStrings, replistUuid, "------", "------", "ci-mAI", "--d---");
        // Update "-ci-m" gives 0x8 + 0x10 + 0x400 = 0x418, and delete "---d-" gives 0x20.
        aclMgrs[6] = new AclManager("xattrschema", 5, xAttrStrings, xattrschemaUuid, "r----", "-----", "-ci-m", "---d-");
    }
}
