package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Methods that the descendants of Junction and Junction itself use in common.
 */
public class JunctionCommon {
    /**
     * Utility method to return the type of junction given the string
     *
     * @param   type    localized name of the junction type
     * @return          Index of Junction class constant corresponding to <code>type</code>
     */
    public static int getIndexFromType(String type, Vector ancestors) {
        // The type is compared with the localized names, so a string built in another locale falls
        // through to the TCP default.
        if (type.equals(ResourceFile.getString(ancestors, "tcpType", "tcpType"))) {
            return Junction.TCP_TYPE;
	}
	if (type.equals(ResourceFile.getString(ancestors, "sslType", "sslType"))) {
            return Junction.SSL_TYPE;
	}
        if (type.equals(ResourceFile.getString(ancestors, "tcpProxyType", "tcpProxyType"))) {
            return Junction.TCPPROXY_TYPE;
	}
	if (type.equals(ResourceFile.getString(ancestors, "sslProxyType", "sslProxyType"))) {
            return Junction.SSLPROXY_TYPE;
	}
	if (type.equals(ResourceFile.getString(ancestors, "localType", "localType"))) {
            return Junction.LOCAL_TYPE;
	}

        /* default */
        return Junction.TCP_TYPE;
    }

    /**
     * Convert and internal representation of junction type index to string
     *
     * @param   type    Junction class constant for the junction type
     * @return          String in the locale corresponding to the type
     */
    public static String getStringFromTypeIndex(int type, Vector ancestors) {
        if (type == Junction.TCP_TYPE) {
            return ResourceFile.getString(ancestors, "tcpType", "tcpType");
	}
	if (type == Junction.SSL_TYPE) {
            return ResourceFile.getString(ancestors, "sslType", "sslType");
	}
        if (type == Junction.TCPPROXY_TYPE) {
            return ResourceFile.getString(ancestors, "tcpProxyType", "tcpProxyType");
	}
	if (type == Junction.SSLPROXY_TYPE) {
            return ResourceFile.getString(ancestors, "sslProxyType", "sslProxyType");
	}
	if (type == Junction.LOCAL_TYPE) {
            return ResourceFile.getString(ancestors, "localType", "localType");
	}

        /* default */
        return ResourceFile.getString(ancestors, "tcpType", "tcpType");
    }

    /**
     * Determine if two host names point to the same host.  Compare the hosts.
     * if they are character equal, then return true then try getting the IP
     * addresses of both.  If can't determine, return false.
     *
     * @param   host1   name of a host
     * @param   host2   name of a host
     * @return          <code>true</code> if they are the same host and <code>false</code> if
     *                  they are different hosts or they can't be verified as the same
     */
    public static boolean hostsEqual(String host1, String host2) {
        /* check character equal first */
        if (host1.equals(host2)) {
            return true;
	}

	/* try resolving to IP */
	try {
            // Two lookups can block on name resolution; if either name fails to resolve the hosts
            // are treated as different.
            if (InetAddress.getByName(host1).equals(InetAddress.getByName(host2))) {
                return true;
            }
	} catch (UnknownHostException e) {
        }

	/* can't determine, so return false */
	return false;
    }

    /**
     * Given a path name (WebSEAL name + junction path) to a junction. See
     * if a PD directory matching that path exists.  Directories and junctions
     * will be in the same parent PD container but different ProtectedObjects.
     * Comparing for the directories to be the same as junctions they will
     * both be containered in the same object.
     *
     * @param   jctName from root to and including junction
     * @param   pi      ProtectedItem to search under
     * @return          true if a directory matching the junction exists
     *		        otherwise, false
     */
    public static boolean directoryConflictExists(String jctName, ProtectedItem pi) {
        /* get the children */
        Vector vector = pi.getChildren();

	/* test each child to see if name and type match */
	System.out.println("XQ - not sure if the ProtectedObject.CONTAINER type is correct !!!!");
	// A child list of null and an empty child list both mean no conflict.
	if (vector != null) {
            for (int i=0; i<vector.size(); i++) {
                /* get entry */
		PDProtectedData pd = (PDProtectedData)((ProtectedItem)vector.elementAt(i)).getData();

		/* get the data of the entry */
		int typeId  = pd.getPO().getType();
		String itemName = pd.getName();

		/* compare with junction info */
		if (typeId  == ProtectedObject.IVADMIN_PROTOBJ_TYPE_CONTAINER && jctName.equals(itemName)) {
		    return true;
		}
	    }

	    /* none found */
	    return false;
        }

	/* no list of children */
        return false;
    }

    /**
     * Verify that a junction doesn't already exist
     *
     * @param   webSeal  WebSEAL server whose junctions are listed
     * @param   jctPath  path prefixed to the junction name
     * @param   junction junction name
     * @return          true if the junction is in the server's junction list,
     *		        otherwise (or if the list can't be read) false
     */
    public static boolean junctionExists(String webSeal, String jctPath, String junction) {
	/* vars */
	String existingJunction = null;
	// The path is joined without a separator, so jctPath must carry its own trailing slash, e.g.
	// "/a/" plus "b" gives "/a/b".
	junction = jctPath + junction;
	Vector junctionList = null;

	/* get the list then compare */
	try {
	    // Any failure to read the list reports the junction as absent rather than passing the
	    // error on.
	    junctionList = JunctionCP.ListJunctions(webSeal);
	} catch (Exception e) {
	    /* assume error means no junctions */
	    return false;
	}

	/* compare */
	for (Enumeration e = junctionList.elements() ; e.hasMoreElements() ;) {
	    existingJunction = (String)e.nextElement();
	    if (junction.equals(existingJunction)) {
		return true;
	    }
	}

	/* none found */
	return false;
    }

    /**
     * Check validity of a host string.  True if it is possible that the string
     * could represent a host on the network, false otherwise.
     *
     * @param   host   host to validate
     * @return 	       true if it possibly could be a valid host, false if not
     */
    public static boolean validateHost(String host) {
	/* if it resolves to some host then its valid */
	try {
	    // Only resolution is checked; the host is never contacted.
	    InetAddress.getByName(host);
	    return true;
	}

	/* is defined but doesn't resolve */
	catch (UnknownHostException e) {
	    return false;
	}
    }

    /**
     * Check to see if the junction path is possibly valid.  Ensure:
     * - contains no spaces.
     * - has no double slashes.
     * - starts with a slash.
     * - length > 0.
     *
     *
     * @param   path       junction path
     * @return 	           true if possibly valid, false otherwise
     */
    public static boolean validatePath(String path) {
	    /* can't be zero length */
	    if (path.length() == 0) {
		return false;
	    }

	    /* must start with a '/' */
	    if (path.charAt(0) != '/') {
		return false;
	    }

	    /* no spaces allowed in the path */
	    if (path.indexOf(" ") != -1) {
		return false;
	    }

	    /* no double slashes allowed in the path */
	    if (path.indexOf("//") != -1) {
		return false;
	    }

	    /* it could be valid */
	    return true;
    }


    /**
     * Check UUID to verify it is standard UUID format, with dashes in the
     * form 8-4-4-4-12.
     *
     * @param   uuid   id to validate
     * @return 	       true if it is in possibly valid form
     */
    public static boolean validateUUID(String uuid) {
	/* must be 36 characters long */
	if (uuid.length() != 36) {
	    return false;
	}

	/* check for dashes with uuid length of 36 */
	if (uuid.charAt(8) != '-' || uuid.charAt(13) != '-' ||
	    uuid.charAt(18) != '-' || uuid.charAt(23) != '-') {
	    return false;
	}
 
	/* it might be valid */
	return true;
    }
}
