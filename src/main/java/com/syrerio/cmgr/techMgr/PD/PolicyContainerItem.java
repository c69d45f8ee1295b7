package com.syrerio.cmgr.techMgr.PD;

/**
 * This is a viewbox item for the policy container.
 *
 */
public class PolicyContainerItem extends PDItem
{
   //------------------------------------------
   // METHOD DEFINITIONS
   //------------------------------------------
   /**
    * Policy Container constructor.
    * @param name Name of the container.
    */
   public PolicyContainerItem(String name)
   {
      super(null, name);

      // Allow children for these items.
      setChildrenAllowed(true);
   }
}
