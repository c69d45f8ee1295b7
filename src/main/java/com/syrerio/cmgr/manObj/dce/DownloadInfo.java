package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;

/**
 * This class describes the DCEMO ManagedObject for the Managed Object
 * Download service.
 *
 */

public class DownloadInfo implements com.syrerio.cmgr.manObj.base.DownloadInfo 
{
   /**
    * Gets the DCEMO information object.
    */

   public CMgrInfoObject getInfoObject()
   {
      // Return the MO Information object
      return new CMgrInfoObject("Example Software Corp.", // Vendor name
                                Versions.DCE_MO_VERSION.toFullString(),
                                Versions.RELEASE_DATE, // Release date
                                "dce" );             // Description
   }

   /**
    * Gets a new instance of the DCEMO download Managed Object.
    */

   public ManagedObject getDownloadMO()
   {
      // Create and return an instance of the download MO
      return new DceDownloadMO();
   }

   /**
    * Gets the MO display name.
    */

   public String getDisplayName()
   {
      // This is the short name shown for the MO, separate from the "dce" description in the info
      // object.
      return "DCE";             // Return the MO display name
   }
}
