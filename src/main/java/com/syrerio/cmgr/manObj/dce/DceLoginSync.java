package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.FileAccess;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.SecLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serializes changes to the process-wide DCE login context.
 */
public class DceLoginSync {
   
    private static Object syncObj = new Object();
    private static boolean isBusy = false;

    static SecLogin origContext = null;
    private static SecLogin currentContext = null;


    static {
      try {
          // Stays null if DCE fails here; the branch that refreshes the original context is then
          // skipped.
          origContext = new SecLogin(false);
      }
      catch  (DceException de) {
        // nothing to do...
      }
    }
   

    public static void doLogin (SecLogin secLogin)
        throws DceException,JdceException {

      // We need to serialize login requests since creating
      // a SecLogin object causes a change in the process's
      // DCE login context and we do not want more than
      // one thread to do this at the same time.

      // isBusy is read and set under syncObj, so only one thread at a time finds it false.
      synchronized (syncObj) {
      if (isBusy) {
        while (isBusy) {

          // wait for turn...

          synchronized (syncObj) {
            // Interruption is swallowed and the wait loops again.
            try { syncObj.wait(); } catch (InterruptedException ie) {}
          }
         
        }
         
      }

      // we now have ownership of the login context.

      // mark busy...
       
      isBusy = true;
      }

      // A null secLogin means switch back to the process's own credentials, refreshed from a copy
      // of the machine credential files.
      if (secLogin == null && origContext != null) {

        String dirName = null;
        if (OS.isWin32()) 
          dirName = "C:\\PCDCE32\\opt\\dcelocal\\var\\security\\creds";
        else
          dirName = "/opt/dcelocal/var/security/creds";

        String fname = 
          "FILE:" 
          + dirName + File.separatorChar
          +"cmgrcred_ffffffff";

        // The copy is made before the context is built from it, so the new SecLogin reads current
        // data.
        CopyCreds();

        byte[]  buffer = fname.getBytes();

        // create a context from the copied credentials...

        origContext.finalize();
        origContext = new SecLogin(buffer, false);
       
        // A failure to set the context reaches the caller, and currentContext is left as it was.
        origContext.setContext();
        
        currentContext = origContext;


      }
     else {
       if (secLogin != null) {
         // Skips the switch when this context is already active.
         if (secLogin != currentContext) {
           
           secLogin.setContext();
           currentContext = secLogin;

         }
       }
     }

    }

    /**
     * Must follow every doLogin, or later callers wait forever; secLogin is not used.
     */
    public static void loginDone (SecLogin secLogin)
    {
      synchronized (syncObj) {

         isBusy = false;
         // notify wakes one waiter, which rechecks isBusy in its loop.
         syncObj.notify();  // wake the next guy up, if any

      }
    }

    /**
     * Copies the credential file and its .nc and .data companions to cmgrcred names.
     */
    private static void CopyCreds()
    {

      String dirName = null;          
      if (OS.isWin32()) { 
          dirName = "C:\\PCDCE32\\opt\\dcelocal\\var\\security\\creds";
      }
      else {
          dirName = "/opt/dcelocal/var/security/creds";
      }

      File fromFile = new File ( dirName 
                                 + File.separatorChar
                                 + "dcecred_ffffffff");

      File toFile = new File (dirName + File.separatorChar 
                              + "cmgrcred_ffffffff");

      CopyFile(fromFile, toFile);

      fromFile = new File (dirName + File.separatorChar +
                           "dcecred_ffffffff.nc");

      toFile = new File (dirName + File.separatorChar + 
                         "cmgrcred_ffffffff.nc");

      CopyFile(fromFile, toFile);

      fromFile = new File (dirName + File.separatorChar +
                           "dcecred_ffffffff.data");

      toFile = new File (dirName + File.separatorChar +
                         "cmgrcred_ffffffff.data");

      CopyFile(fromFile, toFile);

   }

   private static void CopyFile (File fromFile, File toFile)
   {
      // An existing target is deleted first so no old data remains in it.
      if (toFile.exists())
         toFile.delete();

      FileInputStream fis  = null;
      FileOutputStream fos = null;      

      try {
         fis = new FileInputStream(fromFile);
         fos = new FileOutputStream(toFile);

         int len;
         byte b[]=new byte[1024];

         while((len=fis.read(b))!=-1)  
            fos.write(b,0,len);           
      }
      catch(IOException ioe) { } 
      catch (SecurityException se) { }
      finally {
         if (fis != null) { try { fis.close(); } catch (Exception e) {} }
         if (fos != null) { try { fos.close(); } catch (Exception e) {} }
      }

     // remove all general access to the copy...
      FileAccess fa = null;

      try {
         fa = new FileAccess(toFile.getAbsolutePath());
         // Removes read, write and execute for general access to the copy.
         fa.deleteAllAccess(FileAccess.READ);
         fa.deleteAllAccess(FileAccess.WRITE);
         fa.deleteAllAccess(FileAccess.EXECUTE);
      }
     catch (Exception e) {
      }
      finally {
         if (fa != null) fa.close();
      }
   }
}
