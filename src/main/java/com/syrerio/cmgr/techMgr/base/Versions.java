/*
 * Holds the version and release date constants for the tech manager and its modules. Every module
 * constant refers to the same TM_VERSION and TM_RELEASE_DATE objects, so changing those two
 * updates all modules at once.
 */
package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.manObj.base.Version;

import java.util.Date;

public final class
Versions
{
   private static final String VERSION="3.7.1.11"; 
   private static final short TYPE = Version.RELEASED;

   /**
    * Built from the version string and the RELEASED type code.
    */
   public static final Version TM_VERSION = new Version(VERSION,TYPE);
   /**
    * The long is milliseconds since the Unix epoch, as the java.util.Date constructor expects.
    */
   public static final Date TM_RELEASE_DATE = new Date(1000131148000L);

   /**
    * To give one module its own version or date, replace that module's initializer rather than the
    * shared TM constants.
    */
   public static final Version MOD_PD_VERSION = Versions.TM_VERSION;
   public static final Date MOD_PD_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_ACCTMGR_VERSION = Versions.TM_VERSION;
   public static final Date MOD_ACCTMGR_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_ACCTMGR_IV_VERSION = Versions.TM_VERSION;
   public static final Date MOD_ACCTMGR_IV_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_ACCTMGR_SYS_VERSION = Versions.TM_VERSION;
   public static final Date MOD_ACCTMGR_SYS_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_ACCTMGR_TEST_VERSION = Versions.TM_VERSION;
   public static final Date MOD_ACCTMGR_TEST_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_APPMGR_VERSION = Versions.TM_VERSION;
   public static final Date MOD_APPMGR_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_DCE_CDS_VERSION = Versions.TM_VERSION;
   public static final Date MOD_DCE_CDS_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_DCE_SEC_VERSION = Versions.TM_VERSION;
   public static final Date MOD_DCE_SEC_RELEASE_DATE = Versions.TM_RELEASE_DATE;

   public static final Version MOD_SYSMGR_VERSION = Versions.TM_VERSION;
   public static final Date MOD_SYSMGR_RELEASE_DATE = Versions.TM_RELEASE_DATE;

}
