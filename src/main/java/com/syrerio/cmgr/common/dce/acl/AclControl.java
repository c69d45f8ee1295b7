package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.util.IntegerByRef;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.SecAclEntryType;

import java.io.IOException;
import java.util.Vector;

/**
 * Helper routines for JDCE ACL types.
 *
 *
 */

public class AclControl
{
    /**
     * Number of acl types
     */
    public static final int ACL_NUM_TYPES = 5;

    /**
     * Object acl type
     */
    public static final int OBJECT_ACL = 1;

    /**
     * Entry acl type
     */
    public static final int ENTRY_ACL = 2;

    /**
     * Object Initial acl type
     */
    public static final int INIT_OBJECT_ACL = 4;

    /**
     * Container Initial acl type
     */
    public static final int INIT_CONTAINER_ACL = 8;

    /**
     * Child Pointer acl type (directory only)
     */
    public static final int CHILD_PTR_ACL = 16;

    /**
     * Make a mask for all the acl types
     */
    public static final int ALL_ACL_TYPES = (1 << ACL_NUM_TYPES) - 1;

    /**
     * Spare bit for use in unmasking types
     */
    public static final int UNKNOWN_ACL_TYPES = 1 << ACL_NUM_TYPES;

    /**
     * return the acl type and entry type as separate attributes
     *@param acl_type is the acl type being queried
     *@param obj_type is the object type to queue
     *@param etype [OUT] is the entry type
     *@param atype [OUT] is the acl type
     */
    public static boolean getDceAclTypes(int obj_type, int acl_type, IntegerByRef etype, IntegerByRef atype)
    {
        boolean rval = true;

        switch (acl_type) {
        case OBJECT_ACL:
            // etype 0 with atype 0 means the object ACL itself.
            etype.setValue(0); atype.setValue(0);
            break;
        case ENTRY_ACL:
            // For a CDS directory the entry ACL is the object's own ACL, so etype is 0; for other
            // objects etype is 1.
            if (isCdsDirectory(obj_type)) {
				etype.setValue(0);
			} else {
				etype.setValue(1);
			}
            atype.setValue(0);
            break;
        case INIT_OBJECT_ACL:
            etype.setValue(0); atype.setValue(1);
            break;
        case INIT_CONTAINER_ACL:
            etype.setValue(0); atype.setValue(2);
            break;
        case CHILD_PTR_ACL:
            etype.setValue(1); atype.setValue(0);
            // The output values are still set, but false tells the caller that child pointer ACLs
            // only exist on CDS directories.
            if (!isCdsDirectory(obj_type)) {
				rval = false;
			}
            break;
        default:
            break;
        }
        return rval;
    }

    /**
     * is acl_type valid for obj_type?
     *@param obj_type is the ACL manager object type
     *@param acl_type is the ACL type
     *@return true if acl_type is ok
     */
    public static boolean isValidAclType(int obj_type, int acl_type)
    {
        boolean rval = true;

        // Links and profiles carry only an entry ACL, whatever the switch below would say.
        if (acl_type != ENTRY_ACL && (isCdsLink(obj_type) || isCdsProfile(obj_type))) {
			return false;
		}

        switch (acl_type) {
        case OBJECT_ACL:
            if (isCdsDirectory(obj_type)) { rval = false; }
            break;
        case ENTRY_ACL:
            if (isDfs(obj_type)) { rval = false; }
            break;
        case INIT_OBJECT_ACL:
        case INIT_CONTAINER_ACL:
            if (!isDirectory(obj_type)) { rval = false; }
            break;
        case CHILD_PTR_ACL:
            if (!isCdsDirectory(obj_type)) { rval = false; }
            break;
        default:
            break;
        }
        return rval;
    }

    /**
     * get valid acl types for obj_type
     *@param obj_type is the ACL Manager object type
     *@return a bit field of valid acl types OR'ed together
     */
    public static int getValidAclTypes(int obj_type)
    {
        int types = 0;

        // Type 1 gets only the spare bit, as none of the five ACL types is known to apply.
        if (obj_type == 1) {
            types = UNKNOWN_ACL_TYPES;
        } else {
            for (int i = 0, icount = ACL_NUM_TYPES; i < icount; i++) {
                // Each ACL type is a single bit, for example i = 2 gives 4, INIT_OBJECT_ACL, so
                // valid types can be ORed into a mask.
                int type = 1 << i;

                if (isValidAclType(obj_type, type)) {
					types |= type;
				}
            }
        }
        return types;
    }

    /**
     * Is object a security object?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isSecurity(int obj_type)
    {
        return (obj_type & 0x40000000) != 0;
    }

    /**
     * Is object a CDS object?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCds(int obj_type)
    {
        // Bit 31 is the sign bit, so CDS object types are negative ints and must be tested with a
        // mask, not a comparison.
        return (obj_type & 0x80000000) != 0;
    }

    /**
     * Is object a DFS object?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isDfs(int obj_type)
    {
        return (obj_type & 0x20000000) != 0;
    }

    /**
     * Is object a directory?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isDirectory(int obj_type)
    {
        return (obj_type & 8) != 0;
    }

    /**
     * Is object a CDS Directory?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCdsDirectory(int obj_type)
    {
        return (isCds(obj_type) && (obj_type & 8) != 0);
    }

    /**
     * Is object a CDS Object entry?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCdsEntry(int obj_type)
    {
        return (isCds(obj_type) && (obj_type & 0x10) != 0);
    }

    /**
     * Is object a CDS Profile?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCdsProfile(int obj_type)
    {
        return (isCds(obj_type) && (obj_type & 0x80) != 0);
    }

    /**
     * Is object a CDS Link?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCdsLink(int obj_type)
    {
        return (isCds(obj_type) && (obj_type & 0x40) != 0);
    }

    /**
     * Is object a CDS Clearinghouse?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isCdsClearinghouse(int obj_type)
    {
        // A CDS link with bit 4 set is not counted as a clearinghouse.
        return (isCds(obj_type) && !isCdsLink(obj_type) && (obj_type & 4) != 0);
    }

    /**
     * Is object a DFS Entry?
     *@param obj_type is the ACL Manager object type
     */
    public static boolean isDfsEntry(int obj_type)
    {
        return (isDfs(obj_type) && (obj_type & 0x10) != 0);
    }

    /*
     * try to load the associated resource bundle
     */
    private static void initResources()
    {
        // The resources are loaded once, on the first call; this lazy check is not synchronized.
        if (ancestors == null) {
            ancestors = new Vector<>();
            ancestors.addElement ("AclControl");
            try {
                ResourceFile.readFile (aclControlClass == null ? (aclControlClass = classForName("com.syrerio.cmgr.common.dce.acl.AclControl")) : aclControlClass);
            }
            catch (IOException e) {
            }
        }
    }

    /**
     *Get the string description of an entry type from SecAclEntryType.
     * Get a language specific string if possible, otherwise use the default.
     *@param entry_type is one of the entry types from SecAclEntryType
     *@return the entry type string
     */
    public static String getEntryTypeLabel(int entry_type)
    {
        if (entryTypeLabels == null) {
            initResources ();
            // Labels for entry types 0 to 20 are built and cached on the first call; a type
            // outside that range throws ArrayIndexOutOfBoundsException.
            int icount = 21;
            entryTypeLabels = new String[icount];
            for (int i = 0; i < icount; i++) {
                String rsrc_str = "";
                try {
                    String def_str = SecAclEntryType.entryTypeToString(i);
                    rsrc_str = def_str + "EntryType";
                    // The resource key is the default name plus "EntryType", and the default name
                    // is used if the key is not found.
                    entryTypeLabels[i] = ResourceFile.getString(ancestors, rsrc_str, def_str);
                }
                catch (JdceException e) {
                }
            }
        }
        return entryTypeLabels[entry_type];
    }

    /**
     *Get the string description of an object type from an integer constant.
     * Get a language specific string if possible, otherwise use the default.
     *@param obj_type is one of the object types in AclControl.
     *@return the object type string
     */
    public static String getObjectTypeLabel(int obj_type)
    {
        initResources();

        String tmp = "unknownType";

        // The order of the tests matters: DFS is checked first and the broad security and CDS bits
        // last, so an object with several bits set gets the most specific label.
        if ((obj_type & 0x20000000) != 0) {
            if ((obj_type & 8) != 0) {
                tmp = "dfsDirType";
            } else {
                tmp = "dfsType";
            }
        } else if ((obj_type & 0x40) != 0) {
			tmp = "linkType";
		} else if ((obj_type & 0x10) != 0) {
			tmp = "entryType";
		} else if ((obj_type & 2) != 0) {
			tmp = "cellType";
		} else if ((obj_type & 8) != 0) {
			tmp = "directoryType";
		} else if ((obj_type & 0x100) != 0) {
			tmp = "serverType";
		} else if ((obj_type & 4) != 0) {
			tmp = "clearinghouseType";
		} else if ((obj_type & 0x80) != 0) {
			tmp = "profileType";
		} else if ((obj_type & 0x200) != 0) {
			tmp = "policyType";
		} else if ((obj_type & 0x400) != 0) {
			tmp = "principalType";
		} else if ((obj_type & 0x1000) != 0) {
			tmp = "replistType";
		} else if ((obj_type & 0x20) != 0) {
			tmp = "groupType";
		} else if ((obj_type & 0x800) != 0) {
			tmp = "orgType";
		} else if ((obj_type & 0x40000000) != 0) {
			tmp = "secType";
		} else if ((obj_type & 0x80000000) != 0) {
			tmp = "cdsType";
		}

        return ResourceFile.getString(ancestors, tmp);
    }

    /**
     *Get the string description of an acl type from an integer constant.  The valid
     * values are limited to the acl types defined in AclControl.
     * Get a language specific string if possible, otherwise use the default.
     *@param acl_type is one of the acl types in AclControl.
     *@return the acl type string
     */
    public static String getAclTypeString(int acl_type)
    {
        initResources();

        String str = null;

        switch (acl_type) {
        case OBJECT_ACL: str = "objAclTypeLabel"; break;
        case ENTRY_ACL: str = "entryAclTypeLabel"; break;
        case INIT_OBJECT_ACL: str = "initObjAclTypeLabel"; break;
        case INIT_CONTAINER_ACL: str = "initContainerAclTypeLabel"; break;
        case CHILD_PTR_ACL: str = "childPtrAclTypeLabel"; break;
        default: str = "unknownAclTypeLabel"; break;
        }
        return ResourceFile.getString(ancestors, str);
    }


    // Class Attributes

    private static String[] entryTypeLabels = null;

    private static Vector ancestors = null;

    static Class aclControlClass;

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
