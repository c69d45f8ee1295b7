package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.util.Vector;

/**
 * Implements a collection of common DCE controls for all the applications.
 */

public class DceControl  {

    /**
     * Cell type string.
     */

    public static String cellTypeStr = null;

    /**
     * Cell image.
     */

    public static CglImageIcon cellImage = null;

    /**
     * CDS type string.
     */

    public static String cdsTypeStr = null;

    /**
     * CDS image representing a collection of hosts in a cell (closed state).
     */

    public static CglImageIcon hostImage = null;

    /**
     * CDS image representing a collection of hosts in a cell (closed state).
     */

    public static CglImageIcon hostClosedImage = null;

    /**
     * CDS image representing a collection of hosts in a cell (opened state).
     */

    public static CglImageIcon hostOpenedImage = null;

    /**
     * CDS directory type string.
     */

    public static String dirTypeStr = null;

    /**
     * CDS image representing a collection of clearinghouses (closed state).
     */

    public static CglImageIcon houseImage = null;

    /**
     * CDS image representing a collection of clearinghouses (closed state).
     */

    public static CglImageIcon houseClosedImage = null;

    /**
     * CDS image representing a collection of clearinghouses (opened state).
     */

    public static CglImageIcon houseOpenedImage = null;

    /**
     * Clearinghouse type string.
     */

    public static String clrHouseTypeStr = null;

    /**
     * Image representing a DFS file cabinet (closed state).
     */

    public static CglImageIcon dfsClosedImage = null;

    /**
     * Image representing a DFS file cabinet (opened state).
     */

    public static CglImageIcon dfsOpenedImage = null;

    /**
     * DFS type string.
     */

    public static String dfsTypeStr = null;

    /**
     * CDS image representing a collection of directories(closed state).
     */

    public static CglImageIcon dirClosedImage = null;

    /**
     * CDS image representing a collection of directories(opened state).
     */

    public static CglImageIcon dirOpenedImage = null;

    /**
     * CDS directory image but doesn't have access to the directory.
     */

    public static CglImageIcon dirNoAccessImage = null;

    /**
     * CDS directory image but current status is unknown.
     */

    public static CglImageIcon dirUnknownImage = null;

    /**
     * CDS image representing a directory entry.
     */

    public static CglImageIcon entryImage = null;

    /**
     * CDS image representing a directory entry but doesn't have
     * access to the entry.
     */

    public static CglImageIcon entryNoAccessImage = null;

    /**
     * CDS directory entry type string.
     */

    public static String entryTypeStr = null;

    /**
     * CDS image representing a collection of groups (closed state).
     */

    public static CglImageIcon groupImage = null;

    /**
     * CDS image representing a collection of groups (closed state).
     */

    public static CglImageIcon groupClosedImage = null;

    /**
     * CDS image representing a collection of groups (opened state).
     */

    public static CglImageIcon groupOpenedImage = null;

    /**
     * CDS group object type string.
     */

    public static String groupTypeStr = null;

    /**
     * Host type string.
     */

    public static String hostTypeStr = null;

    /**
     * CDS image representing a link.
     */

    public static CglImageIcon linkImage = null;

    /**
     * CDS image representing a link but doesn't have access to the link.
     */

    public static CglImageIcon linkNoAccessImage = null;

    /**
     * CDS link object type string.
     */

    public static String linkTypeStr = null;

    /**
     * CDS image representing a collection of profiles (closed state).
     */

    public static CglImageIcon profileImage = null;

    /**
     * CDS image representing a collection of profiles (closed state).
     */

    public static CglImageIcon profileClosedImage = null;

    /**
     * CDS image representing a collection of profiles (opened state).
     */

    public static CglImageIcon profileOpenedImage = null;

    /**
     * CDS profile type string.
     */

    public static String profileTypeStr = null;

    /**
     * CDS image representing a collection of servers (closed state).
     */

    public static CglImageIcon serverImage = null;

    /**
     * CDS server type string.
     */

    public static String serverTypeStr = null;

    /**
     * CDS busy image.
     */

    public static CglImageIcon busyImage = null;

    /**
     * CDS icon image for a object with unknown status.
     */

    public static CglImageIcon unknownImage = null;

    /**
     * CDS master replica synch status.
     */

    public static CglImageIcon masterImage = null;

    /**
     * CDS Replica synch status.
     */

    public static CglImageIcon replicaImage = null;

    /**
     * CDS Excluded synch status.
     */

    public static CglImageIcon excludedImage = null;

    /**
     * CDS No Replica synch status.
     */

    public static CglImageIcon noReplicaImage = null;

    /**
     * Security type string.
     */

    public static String secTypeStr = null;

    /**
     * Unknown type string.
     */

    public static String unkTypeStr = null;



    /**
     * Initialize the value loading the strings and images.
     *
     * @param parent Frame or dialog whose ancestors supply the strings.
     */

    public static void init(CglContainer parent) {

        // cellTypeStr doubles as the "already loaded" marker, so only the first call does any
        // work. If its resource lookup returns null, every later call reloads everything.
        if (cellTypeStr != null) return;

        // Strings are looked up through this parent's ancestors, so the first caller's resources
        // set the strings for the whole application.
        Vector ancestors = parent.getParentList();

    /* Load the string values. */

        cdsTypeStr      = ResourceFile.getString(ancestors, "cdsTypeStr");
        // cellTypeStr is loaded after cdsTypeStr. Any new string loaded after it still comes
        // before the images, so a call that sees a non-null cellTypeStr and returns early may find
        // images that are not loaded yet, since nothing here is synchronized.
        cellTypeStr     = ResourceFile.getString(ancestors, "cellTypeStr");
        clrHouseTypeStr = ResourceFile.getString(ancestors, "clrHouseTypeStr");
        dfsTypeStr      = ResourceFile.getString(ancestors, "dfsTypeStr");
        dirTypeStr      = ResourceFile.getString(ancestors, "dirTypeStr");
        entryTypeStr    = ResourceFile.getString(ancestors, "entryTypeStr");
        groupTypeStr    = ResourceFile.getString(ancestors, "groupTypeStr");
        hostTypeStr     = ResourceFile.getString(ancestors, "hostTypeStr");
        linkTypeStr     = ResourceFile.getString(ancestors, "linkTypeStr");
        profileTypeStr  = ResourceFile.getString(ancestors, "profileTypeStr");
        secTypeStr      = ResourceFile.getString(ancestors, "secTypeStr");
        serverTypeStr   = ResourceFile.getString(ancestors, "serverTypeStr");
        unkTypeStr      = ResourceFile.getString(ancestors, "unkTypeStr");

     /* Load the image values. */

        cellImage        = ImageFile.readStandardIcon("folder_cell.gif");

        // hostImage and hostClosedImage read the same file, so the default host icon is the closed
        // folder.
        hostImage        = ImageFile.readStandardIcon("folder_computer.gif");
        hostClosedImage  = ImageFile.readStandardIcon("folder_computer.gif");
        hostOpenedImage  = ImageFile.readStandardIcon("folder_computer_open.gif");

        // houseImage is the same closed-folder file as houseClosedImage.
        houseImage       = ImageFile.readStandardIcon("folder_house.gif");
        houseClosedImage = ImageFile.readStandardIcon("folder_house.gif");
        houseOpenedImage = ImageFile.readStandardIcon("folder_house_open.gif");

        // DFS has no plain image; getIconImage uses the closed one for filesets.
        dfsClosedImage = ImageFile.readStandardIcon("file_cabinet.gif");
        dfsOpenedImage = ImageFile.readStandardIcon("file_cabinet_open.gif");

        dirClosedImage   = ImageFile.readStandardIcon("folder.gif");
        dirOpenedImage   = ImageFile.readStandardIcon("folder_open.gif");
        dirNoAccessImage = ImageFile.readStandardIcon("folder_padlock.gif");
        dirUnknownImage  = ImageFile.readStandardIcon("folder_query.gif");

        entryImage         = ImageFile.readStandardIcon("entry.gif");
        entryNoAccessImage = ImageFile.readStandardIcon("entry_xout.gif");

        // groupImage is a separate file from the folder pair, unlike host, house and profile.
        groupImage        = ImageFile.readStandardIcon("group.gif");
        groupClosedImage  = ImageFile.readStandardIcon("folder_group.gif");
        groupOpenedImage  = ImageFile.readStandardIcon("folder_group_open.gif");

        linkImage         = ImageFile.readStandardIcon("link.gif");
        linkNoAccessImage = ImageFile.readStandardIcon("link_xout.gif");

        // profileImage repeats the closed image, as host and house do.
        profileImage        = ImageFile.readStandardIcon("briefcase.gif");
        profileClosedImage  = ImageFile.readStandardIcon("briefcase.gif");
        profileOpenedImage  = ImageFile.readStandardIcon("briefcase_open.gif");

        serverImage = ImageFile.readStandardIcon("computer.gif");

        unknownImage = ImageFile.readStandardIcon("query.gif");

    /* Load the images for the replication mode. */

        busyImage     = ImageFile.readStandardIcon("folder_busy.gif");

        // These four mark replica sync state, not object type, and getIconImage never returns
        // them.
        masterImage   = ImageFile.readStandardIcon("house_med.gif");
        replicaImage  = ImageFile.readStandardIcon("house_double.gif");
        excludedImage = ImageFile.readStandardIcon("house.gif");
        noReplicaImage = ImageFile.readStandardIcon("house_xout.gif");
    }



    /**
     * Get an image for an object.
     *
     * @param obj_type CDSObject object type.
     */

    public static CglImageIcon getIconImage(int obj_type) {

        // A directory is shown as accessible unless the two-argument form is used.
        return getIconImage(obj_type, false);
    }



    /**
     * Get an image for an object.
     *
     * @param obj_type CDSObject object type bit mask.
     * @param read_only Whether a directory is shown as not accessible.
     */

    public static CglImageIcon getIconImage(int obj_type, boolean read_only) {

        // The first set bit in this order decides the icon. For example, 0x2 | 0x8 gives the cell
        // image, and 0x8 | 0x10 gives a directory, not an entry. Moving a test changes the icon
        // for combined masks. A mask of 0 gives unknownImage, and the result is null if init has
        // not run.
        if ((obj_type & 0x2) != 0)             // cell
          return cellImage;

        else if ((obj_type & 0x8000) != 0)     // host
          return hostImage;

        else if ((obj_type & 0x20000000) != 0) // fileset
          return dfsClosedImage;

        else if ((obj_type & 0x8) != 0)        // directory
          if (read_only) return dirNoAccessImage;
          else return dirClosedImage;

        else if ((obj_type & 0x40) != 0)       // soft link
          return linkImage;

        else if ((obj_type & 0x4) != 0)        // clearinghouse
          return houseImage;

        else if ((obj_type & 0x80) != 0)       // profile
          return profileImage;

        else if ((obj_type & 0x100) != 0)      // server
          return serverImage;

        else if ((obj_type & 0x20) != 0)       // group
          return groupImage;

        else if ((obj_type & 0x10) != 0)       // entry
          return entryImage;

        else
          return unknownImage;
    }
}
