package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.io.IOException;
import java.util.Vector;

/**
 * A class containing helper methods for DCE ManagedObjects.
 */
public class DceUtil implements DceStatusConstants
{
   /*
    * This helper method retreives the vector of login credentials saved
    * for the current thread and searches through it for a DceAuthentication.
    */

   public static DceAuthentication GetThreadDceAuth() throws CMgrException
   {
      // An IOException while reading the configuration state is reported the same way as an
      // unconfigured DCE, so callers see a single failure cause.
      try
      {
         if (!DceConfigureState.IsConfigured(DCED))
         {
            throw new ManagedObjectCantRunHereException(DceUtil.class,
               "dceNotConfigured",
               "DCE not configured");
         }
      }
      catch (IOException ioe)
      {
         throw new ManagedObjectCantRunHereException(DceUtil.class,
            "dceNotConfigured",
            "DCE not configured");
      }

      // This check runs only after the configuration check passes, so an unconfigured cell reports
      // "not configured" rather than "being stopped".
      if (DceConfigureState.isBeingStopped )
      {
         throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
      }
      DceAuthentication dceAuth = null;

      // Get current thread
      Thread myThread = Thread.currentThread();
      // Only a CMgrThread carries a credential vector; any other thread has no DCE identity and
      // gets the same exception as a thread with no DceAuthentication.
      if (myThread instanceof CMgrThread)
      {
         // Get credentials
         Vector creds = ((CMgrThread)myThread).getLoginCredentialVector();

         // Look for a DceAuthentication
         for (int i = 0; i < creds.size(); i++)
         {
            // The first DceAuthentication in the vector wins; any later ones are ignored.
            if (creds.elementAt(i) instanceof DceAuthentication)
            {
               dceAuth = (DceAuthentication)creds.elementAt(i);
               break;
            }
         }
      }
      else
      {
         throw new NullDceAuthException();
      }

      // Return to caller or throw an appropriate exception
      if (dceAuth != null)
      {
         // Only AUTHENTICATION_SUCCEEDED is accepted; any other state throws, reporting the user
         // name so the failure can be traced to that login.
         if (dceAuth.getAuthenticationState() == Authenticatable.AUTHENTICATION_SUCCEEDED)
         {
            return dceAuth;
         }
         else
         {
            throw new DceAuthenticationException(dceAuth.getUserName(),
                                                 SystemAuthErrorType.LOGIN_ERROR);
         }
      }
      else
      {
         throw new NullDceAuthException();
      }
   }

   /*
    * Gets the DCE SecLogin object of the dce authentication for the current
    * thread.
    */

   public static SecLogin GetThreadLogin() throws CMgrException
   {
      // No null check is needed here because GetThreadDceAuth either returns an authentication or
      // throws.
      return GetThreadDceAuth().getSecLogin();
   }

   /*
    * Gets the SecRgy object of the dce authentication for the current thread.
    */

   public static SecRgy GetSecRgy() throws CMgrException
   {
      SecLogin myLogin = GetThreadLogin();

      // this is the default site name

      try
      {
         // Without a login, the registry is opened unauthenticated.
         if (myLogin != null)
         {
            return new SecRgy( myLogin, "/.:",
              1, true);
         }
         else
         {
            return new SecRgy( "/.:", 1);
         }
      }
      catch (DceException de)
      {
        throw new DceCMgrException("dceErrorMsg", de.getDceDescription(),
                                   "DCE Error:  %s.");
      }
   }

   /*
    * Gets SecRgy for a CSO on client or server configure
    */

   public static SecRgy GetSecRgy(String svrName) throws CMgrException
   {
      SecLogin myLogin = GetThreadLogin();

      // the appropriate site name per the server name is constructed

      String site = "/.:/subsys/dce/sec/" + svrName;

      try
      {
         if (myLogin != null)
         {
            // This overload passes 0 where the default-site overload passes 1.
            return new SecRgy( myLogin, site,
              0, true);
         }
         else
         {
            return new SecRgy( site, 0);
         }
      }
      catch (DceException de)
      {
        throw new DceCMgrException("dceErrorMsg", de.getDceDescription(),
                                   "DCE Error:  %s.");
      }
   }

   /**
    * For given dir, returns a Vector of all sub-dirs of that directory.
    */

   public static Vector GetSubDirs(CdsDir cdsDir, int level, SecLogin myLogin)
              throws CMgrException
   {
      Vector subDirs  = null;

      try
      {
         // doLogin and loginDone bracket the CDS call and are always paired by the finally block,
         // even when childDirs throws.
         DceLoginSync.doLogin(myLogin);
         subDirs = cdsDir.childDirs();
      }
      catch (DceException de)
      {
         // DCE errors are ignored; no sub-dirs are returned
      }
      finally
      {
         DceLoginSync.loginDone(myLogin);
      }
      String subName  = null;
      // the appropriate dir string is constructed

      String dir_name = new String(((CdsObject) cdsDir).getName());
      // A trailing slash is ensured so that child names join cleanly, e.g. "/.:/a" plus "b" gives
      // "/.:/a/b".
      if (!dir_name.endsWith("/"))
      {
         dir_name += "/";
      }
      Vector retObjs   = new Vector();
      // The depth is counted down before recursing. A starting level of 0 becomes -1, which
      // recurses without limit. A level of 2 lists children and grandchildren. A level of 1 lists
      // only direct children.
      level -= 1;
      // When the DCE call failed, subDirs stays null and an empty Vector is returned rather than
      // null.
      if (subDirs != null)
      {
        for (int i = 0; i < subDirs.size(); i++)
        {
          subName = (String) subDirs.elementAt(i);
          // Null entries in the child list are skipped.
          if (subName != null)
          {
            String new_name = dir_name + subName;
            CdsDir     new_dir = new CdsDir(new_name);
            retObjs.addElement(new_dir);
            if ((level == -1) || (level > 0))
            {
               // Descendants are appended after their parent, so the result is in depth-first
               // pre-order.
               Vector newObjs = GetSubDirs(new_dir, (level == -1) ? 0 : level, myLogin);
               for (int j = 0; (newObjs != null) && (j < newObjs.size()); j++)
               {
                  retObjs.addElement(newObjs.elementAt(j));
               }
            }
          }
        }
        return retObjs;
      }
      else
      {
         return (retObjs);
      }
   }


   /**
    * Checks to see if DCE is installed, and if the requested servers are
    * configured.
    */

   public static void AllOk(boolean checkSecd, boolean checkCdsd, boolean checkDtsd)
          throws ManagedObjectCantRunHereException
   {
      // Installation is checked before configuration, so a host without DCE reports "not
      // installed" rather than "not configured".
      if (!DceConfigureState.IsInstalled())
      {
         throw new ManagedObjectCantRunHereException(DceUtil.class,
            "dceNotInstalled",
            "DCE not installed.");
      }
      try
      {
         if (!DceConfigureState.IsConfigured(DCED))
         {
            throw new ManagedObjectCantRunHereException(DceUtil.class,
               "dceNotConfigured",
               "DCE not configured");
         }

         // The server checks run in the order security, CDS, DTS, and the first one that fails is
         // the one reported.
         if (checkSecd && !DceConfigureState.IsConfigured(SECD))
         {
            throw new ManagedObjectCantRunHereException(DceUtil.class,
               "secdNotConfigured",
               "DCE Security Server not configured");
         }

         if (checkCdsd && !DceConfigureState.IsConfigured(CDSD))
         {
            throw new ManagedObjectCantRunHereException(DceUtil.class,
               "cdsdNotConfigured",
               "CDS Server not configured");
         }

         if (checkDtsd && !DceConfigureState.IsConfigured(DTSD))
         {
            throw new ManagedObjectCantRunHereException(DceUtil.class,
               "dtsdNotConfigured",
               "DTS Server not configured");
         }
      }
      catch (IOException ioe)
      {
         // As in GetThreadDceAuth, an IOException is mapped to "not configured".
         throw new ManagedObjectCantRunHereException(DceUtil.class,
            "dceNotConfigured",
            "DCE not configured");
      }
   }


   /**
    * Loads the 'jdce' library.
    */

   public static void LoadLibrary() throws ManagedObjectCantRunHereException
   {
      try
      {
         // LinkageErrors other than UnsatisfiedLinkError are not caught here and propagate to the
         // caller.
         System.loadLibrary("jdce");
      }
      catch (Exception | UnsatisfiedLinkError e)
      {
         throw new ManagedObjectCantRunHereException(DceUtil.class,
            "jdceLibNotLoaded",
            "jdce library not loaded.");
      }
   }

}
