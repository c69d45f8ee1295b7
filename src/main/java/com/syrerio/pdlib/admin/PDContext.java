package com.syrerio.pdlib.admin;

/**
 * This class represents an administrative login context.
 *
 * A PDContext object is created to define the server and the credentials of the
 * connecting client.
 */
public class PDContext extends PDObject
{
   /**
    * Set after an explicit delete() so finalize() does not free the context a second time.
    */
   private boolean deleted = false;
   /**
    * Process-wide guard so the native libraries are loaded only once.
    */
   private static boolean libLoaded = false;

   /**
    *  Get a context for the specified admin and password
    *
    * @param name - admin name
    * @param password - admin password
    */
   public PDContext( String name, String password) throws PDException
   {
      // The native libraries have to be loaded before the first native login call.
      loadLib();

      id = name;

      // Login failure throws PDException, which leaves memPointer at -1.
      memPointer = login(name, password);
   }


   /**
    * Gets an admin context using the specified key ring
    * and server parameters.
    *
    * @param keyRingFileWithPath - the server ssl key ring file
    * @param keyRingStashFileWithPath - the keyring stash file
    * @param keyRingPassword - password to the above key ring
    * @param admin - authorization entry name
    * @param adminPassword - the admin password
    * @param accountingServerDN - the DN of the accounting server
    * @param accountingServerName - the host name for the accounting server
    * @param accountingServerPort
    */
   public PDContext( String keyRingFileWithPath,
                     String keyRingStashFileWithPath,
                     String keyRingPassword,
                     String admin,
                     String adminPassword,
                     String accountingServerDN,
                     String accountingServerName,
                     int    accountingServerPort) throws PDException
   {
      loadLib();

      memPointer = login( keyRingFileWithPath,
                          keyRingStashFileWithPath,
                          keyRingPassword,
                          admin,
                          adminPassword,
                          accountingServerDN,
                          accountingServerName,
                          accountingServerPort);

   }

    private static synchronized void loadLib() {
        if (!libLoaded) {
            // The flag is set before loading, so a failed load is not tried again.
            libLoaded = true;
            String os = System.getProperty("os.name");
            // On Solaris or SunOS the loader library has to be loaded before pdlib; elsewhere
            // pdlib alone is loaded.
            if (os.indexOf("Solaris") == -1 && os.indexOf("SunOS") == -1) {
                System.loadLibrary("pdlib");
            } else {
                System.loadLibrary("pdloader");
                System.loadLibrary("pdlib");
            }
        }
      }

  /**
   *
   * @return String
   */
  public String getDescription () {return "";}

  /**
   *  Called to explicitly delete native resources
   */
  public void delete()
   {
      // A context that never logged in holds -1 and has nothing to free.
      if(memPointer != -1) {
          delete(memPointer);
          deleted = true;
      }
   }


   /**
    *  Deletes the native context unless already deleted
    */
   public void finalize()
   {
      if(memPointer != -1 && !deleted)
         delete(memPointer);
      super.finalize();
   }


   /**
    * Login as the administrator
    *
    * @param name - the administration account
    * @param password - the administration password
    * @return - the memory pointer of the native context
    */
   private native int  login(String name, String password) throws PDException;

   /**
    * Login as the administrator using the specified key ring
    * and server parameters.
    *
    * @param keyRingFileWithPath - the ssl key ring file
    * @param keyRingStashFileWithPath - the stash file for the keyring
    * @param keyRingPassword - the password for the keyring
    * @param admin - user name with administration privileges
    * @param adminPassword - the admin password
    * @param accountingServerDN - the DN for the accounting server
    * @param accountingServerHostName - the host running the accounting server
    * @param accountingServerPort
    * @return - the memory pointer of the native context
    * @throws PDException
    */
   private native int  login( String keyRingFileWithPath,
                              String keyRingStashFileWithPath,
                              String keyRingPassword,
                              String admin,
                              String adminPassword,
                              String accountingServerDN,
                              String accountingServerHostName,
                              int    accountingServerPort) throws PDException;

   /**
    * Deletes the login object
    * @param memPointer - address of memory pointer
    */
   private native void delete( int memPointer );

}
