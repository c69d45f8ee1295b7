package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;

/** This class is a Managed Object which provides access to the
  * DTS Common Counters table in JDCE.
  */

public class DtsCommonCntrsMO extends DtsInfoMO implements DceSnmpOID
{

   /** Gets the SNMP trap value for dts common counter.
     *
     */

   public int getTrapValue( String propertyStr)
   {
      // Any unrecognised or null property name yields -1.
      int trapVal = -1;

      if(propertyStr != null)
      {
         // The codes 141 to 152 follow the order of the properties listed here.
         if(propertyStr.equals("enables")){
            trapVal = 141;
         }
         else if(propertyStr.equals("disables")){
            trapVal = 142;
         }
         else if(propertyStr.equals("syncs")){
            trapVal = 143;
         }
         else if(propertyStr.equals("clockSettings")){
            trapVal = 144;
         }
         else if(propertyStr.equals("tooFewServers")){
            trapVal = 145;
         }
         else if(propertyStr.equals("systemErrs")){
            trapVal = 146;
         }
         else if(propertyStr.equals("insuffRes")){
            trapVal = 147;
         }
         else if(propertyStr.equals("timeNotIntersect")){
            trapVal = 148;
         }
         else if(propertyStr.equals("svrsNotInGroup")){
            trapVal = 149;
         }
         else if(propertyStr.equals("protMismatch")){
            trapVal = 150;
         }
         else if(propertyStr.equals("versMismatch")){
            trapVal = 151;
         }
         else if(propertyStr.equals("currentInacc")){
            trapVal = 152;
         }
      }
      return (trapVal);
   }

   /** Get string for mail message.
     *
     * @param  method - statistic type to mail
     * @param  result - value of statistic to mail.
     * @return  string for posting as mail contents.
     */

   public String getMailString(String method, Object result)
   {
      // An unrecognised method name returns only this prefix. Both method and result must be
      // non-null, or a NullPointerException is thrown.
      String retVal = "For the DTS Common Counters, ";
      if(method.equals("getEnables"))
      {
         retVal += "number of enable directives completed = " + result.toString() + ".";
      }
      else if(method.equals("getDisables"))
      {
         retVal += "number of disable directives completed = " + result.toString() + ".";
      }
      else if(method.equals("getSyncs"))
      {
         retVal += "number of synchronizations completed = " + result.toString() + ".";
      }
      else if(method.equals("getClockSettings"))
      {
         retVal += "number of clock settings = " + result.toString() + ".";
      }
      else if(method.equals("getTooFewServers"))
      {
         retVal += "number of too few servers detected = " + result.toString() + ".";
      }
      else if(method.equals("getSystemErrs"))
      {
         retVal += "number of system errors detected = " + result.toString() + ".";
      }
      else if(method.equals("getInsuffRes"))
      {
         retVal += "number of insufficient resources detected = " + result.toString() + ".";
      }
      else if(method.equals("getTimeNotIntersect"))
      {
         retVal += "number of local times not intersecting = " + result.toString() + ".";
      }
      else if(method.equals("getSvrsNotInGroup"))
      {
         retVal += "number of local servers not in group = " + result.toString() + ".";
      }
      else if(method.equals("getProtMismatch"))
      {
         retVal += "number of protocol mismatches detected = " + result.toString() + ".";
      }
      else if(method.equals("getVersMismatch"))
      {
         retVal += "number of time rep version mismatches detected = " + result.toString() + ".";
      }
      else if(method.equals("getCurrentInacc"))
      {
         // This is the only statistic with a unit. Its value comes from getCurrentInacc, which has
         // already scaled the raw value.
         retVal += "current time inaccuracy = " + result.toString() + " nanoseconds.";
      }
      return retVal;
   }

   /** Gets the DTS enables value.  The number of
     * enable directives completed.
     *
     */

   public Integer getEnables() throws CMgrException
   {
      // Each getter reads a fixed counter index. The indices are not contiguous and do not follow
      // the order of the trap values.
      return getCounter(ENABLES);
   }

   /** Gets the DTS disables value.  The number of
     * disable directives completed.
     *
     */

   public Integer getDisables() throws CMgrException
   {
     return getCounter(DISABLES);
   }

   /** Gets the DTS syncs value.  The number of
     * synchronizations completed.
     *
     */

   public Integer getSyncs() throws CMgrException
   {
     return getCounter(SYNC_COMP);
   }

   /** Gets the DTS clock setting value.  The number of
     * times this server has been set to the correct
     * time.  This can only occur once for a server running
     * with a local server.
     *
     */

   public Integer getClockSettings() throws CMgrException
   {
     return getCounter(CLOCK_SETTINGS);


   }

   /** Gets the DTS too few servers value.  The number of
     * times a server has lost complete or mutual connectivity
     * with external providers.
     *
     */

   public Integer getTooFewServers() throws CMgrException
   {
     return getCounter(TOO_FEW_SERVERS);
   }

   /** Gets the DTS system error value.  The numer of internal
     * system errors caught by the local process.
     *
     */

   public Integer getSystemErrs() throws CMgrException
   {
     return getCounter(SYSTEM_ERRORS);
   }

   /** Gets the insufficient resources value.  The number of
     * times a server has detected insuffient file and
     * memory resources.
     *
     */

   public Integer getInsuffRes() throws CMgrException
   {
     return getCounter(INSUFF_RES);
   }

   /** Gets the time not intersect value.  The number of
     * times this server has detected an intersection failure
     * involving its local time provider and all of its external
     * providers.
     *
     */

   public Integer getTimeNotIntersect() throws CMgrException
   {
     return getCounter(LOCAL_TIMES_NOT_INTER);
   }

   /** Gets the servers not in group value.
     *
     */

   public Integer getSvrsNotInGroup() throws CMgrException
   {
     return getCounter(LOCAL_SVR_NOT_IN_GROUP);
   }

   /** Gets the protocol mismatch value.  The number of
     * times this server has received injurious packets from
     * other DTS implementations with protocol version numbers
     * that do not match this one.
     *
     */

   public Integer getProtMismatch() throws CMgrException
   {
     return getCounter(PROTOCOL_MISMATCH);
   }

   /** Gets the version mismatch value.  The number of
     * times this server has received injurious packets from
     * nodes with the same version number, but have earlier
     * serial numbers.
     *
     */

   public Integer getVersMismatch() throws CMgrException
   {
     return getCounter(TIME_REP_MISMATCH);
   }

   /** Gets the current inaccuracy value.
     *
     */

   public Long getCurrentInacc() throws CMgrException
   {
      // The long counter is used here; the other statistics use the Integer getCounter.
      Long counter = getLongCounter(CURRENT_TIME_INACC);

      // for this particular stat, a negative value indicates an
      // unknown value, reported as Long.MAX_VALUE.

      if(counter != null)
      {
         // A zero or positive value is divided by 1000 using integer division, so 2500 becomes 2.
         if(counter.longValue() >= 0)
         {
            // scale the raw value down by 1000

            counter = new Long(counter.longValue() / 1000);
         }
         else
         {
           // A negative raw value means the inaccuracy is unknown. It is reported as
           // Long.MAX_VALUE so it is never mistaken for a small inaccuracy.
           counter = new Long(Long.MAX_VALUE);
         }
      }
      // A null counter is passed through unchanged.
      return counter;
   }


}
