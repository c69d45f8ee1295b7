package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

/**
 * This class describes the agent ManagedObjects for the Managed Object
 * Download service.
 *
 */

public class DownloadInfo implements com.syrerio.cmgr.manObj.base.DownloadInfo
{
   /**
    * Gets the agent MO information object.
    */

   public CMgrInfoObject getInfoObject()
   {
      // Return the MO Information object
      return new CMgrInfoObject("Example Vendor",                    // Vendor name
                                Versions.BASE_MO_VERSION.toFullString(),
                                Versions.RELEASE_DATE,               // Release date
                                "agent" );                           // Description
   }

   /**
    * Gets a new instance of the agent update Managed Object.
    */

   public ManagedObject getDownloadMO()
   {
      // Create and return an instance of the update MO
      return new AgentUpdateMO();
   }

   /**
    * Gets the MO display name.
    */

   public String getDisplayName()
   {
      // The info object above reports BASE_MO_VERSION, while the AgentUpdateMO it hands out
      // reports the agent's CMGRD_VERSION, so the two versions may differ.
      return "Agent";           // Return the MO display name
   }
}
