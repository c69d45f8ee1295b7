package com.syrerio.pdlib.admin;

/**
 * This class represents a user group.
 */
public class PDGroup extends PDObject
{

  /**
   *  Constructor for the PDGroup object
   *
   *@param  c                           PDContext object, defines
   *      the server and credentials of connecting client
   *@param  id                          Name of the group to be represented by the
   *      object
   *@exception  PDException  when an error occurs
   */
  public PDGroup( PDContext c, String id) throws PDException
  {
      // Looks up an existing group; PDException is thrown if it cannot be fetched.
      super(c, id);
      memPointer = get(c.memPointer, id);
  }

  /**
   * When isDn is true, id is a registry DN and the group's own id is read back from native code.
   * The context is set here because this constructor does not call super(c, id).
   */
  public PDGroup(PDContext c, String id, boolean isDn) throws PDException
  {
    if(isDn) {
        memPointer  = getByDN(c.memPointer, id);
    } else {
        memPointer  = get(c.memPointer, id);
    }
    context     = c;
    // The native handle has to be set before getNativeId() runs, because that call reads it.
    this.id     = getNativeId();
  }
  
  /**
   *  Creates the underlying user group and returns a PDGroup object for it
   *
   *@param  context                     PDContext object, defines
   *      the server and credentials of connecting client
   *@param  new_group_id                Identity of the group
   *@param  group_container             The container of the group
   *@exception  PDException  when an error occurs
   */
  public static PDGroup create( PDContext context,
                                String new_group_id,
                                String group_dn,
                                String group_cn,
                                String group_container) throws PDException
  {
    create(context.memPointer, new_group_id, group_dn, group_cn, group_container);
    // Fetches the new group again so the returned object has a native handle.
    return new PDGroup(context, new_group_id);
  }


  /**
   *  Lists group names.
   *
   *@param  context  PDContext object, defines
   *      the server and credentials of connecting client
   *@exception  PDException  when an error occurs
   *@return          String[] of group names
   */
  public static String[] list( PDContext context, String registryId, int method) throws PDException
  {
    return list(context.memPointer, registryId, method);
  }


  public static String[] listByDN( PDContext context, String dn, int max) throws PDException
  {
    return listByDN(context.memPointer, dn, max);
  }


  /**
   * Imports an existing registry group
   *
   * @param context - the context to use
   * @param name - name for the group
   * @param dn - distinguished name for the group in the user registry
   * @param container - container to put the group in
   */
  public static void importGroup( PDContext context, String name, String dn,
                             String container) throws PDException
  {
    // Brings an existing registry entry in as a group under the given name and container.
    importGroup(context.memPointer, name, dn, container);
  }

   /**
    * Reads the id from the group's native handle, not from the stored field.
    */
   public String getNativeId()
   {
      return getNativeId(memPointer);
   }

  /**
   *  Gets the description of the PDGroup object
   *
   *@return    String contains the description of the group
   */
  public String getDescription()
  {
     // Getters such as this one read through the group's handle, while setters and member calls
     // pass the context handle and id.
     return getDescription(memPointer);
  }


  /**
   *  Sets the description of this PDGroup object
   *
   *@param  description           String matching the desired group description
   *@exception  PDException
   */
  public void setDescription(String description) throws PDException
  {
    setDescription(context.memPointer, id, description);
  }


  /**
   * Gets the group DN
   *
   * @return - the group DN
   */
  public String getDN()
  {
     return getDN(memPointer);
  }


  /**
   * Gets the group CN
   *
   * @return - the group CN
   */
  public String getCN()
  {
     return getCN(memPointer);
  }


  /**
   *  Gets the members of this PDGroup object
   *
   *@exception  PDException
   *@return                   String[] containing the user names as Strings
   */
  public String[] getMembers() throws PDException
  {
      // Fetches the member list from native code on every call; nothing is cached.
      return getMembers(context.memPointer, id);
  }


  /**
   *  Adds said user to this group
   *
   *@param  userName              String that matches a user name
   *@exception  PDException
   */
  public void addMember(String userName) throws PDException
  {
      addMember(context.memPointer, id, userName);
  }


  /**
   *  Removes said user from this group
   *
   *@param  userName              String that matches a user name
   *@exception  PDException
   */
  public void removeMember(String userName) throws PDException
  {
      removeMember(context.memPointer, id, userName);
  }


  /**
   * Deletes this PDGroup object
   *
   * @params deleteFromRegistry - remove the group from the user registry
   * @exception  PDException             Description of the Exception
   */
  public void delete(boolean deleteFromRegistry) throws PDException
  {
      // deleteFromRegistry also removes the group from the user registry.
      delete(context.memPointer, id, deleteFromRegistry);
  }


  /**
   * Creates a group
   * @param mem_pointer int
   * @param new_group_id String
   * @throws PDException
   */
  private static native void create(int mem_pointer,
      String new_group_id, String group_dn,
      String group_cn, String group_container ) throws PDException;


  /**
   * Native method to import a group from the user registry
   *
   * @param mem_pointer - memory pointer
   * @param container - container where the group will be stored
   */
  private static native void importGroup(int mem_pointer,
      String new_group_id, String group_dn,
      String container) throws PDException;


  /**
   * Gets the group id
   *
   * @param mem_pointer int
   * @return String
   */
  private static native String getNativeId(int mem_pointer);


  /**
   * Gets the group DN
   *
   * @param mem_pointer int
   * @return String
   */
  private static native String getDN(int mem_pointer);

  /**
   * Gets the group CN
   *
   * @param mem_pointer int
   * @return String
   */
  private static native String getCN(int mem_pointer);


  /**
   * Gets the group description
   *
   * @param mem_pointer int
   * @return String
   */
  private static native String getDescription(int mem_pointer);


  /**
   * Sets the group description
   *
   * @param mem_pointer int
   * @param description String
   * @throws PDException
   */
  private static native void setDescription(int mem_pointer,
      String groupName, String description) throws PDException;


  /**
   * Lists group names
   * @param mem_pointer int
   * @param registryId String
   * @throws PDException
   * @return String[]
   */
  private static native String[] list(int mem_pointer,
      String registryId, int method) throws PDException;


  /**
   * Lists group DNs
   * @param mem_pointer int
   * @param dn String
   * @throws PDException
   * @return String[]
   */
  private static native String[] listByDN(int mem_pointer,
      String dn, int max) throws PDException;


  /**
   * Gets the group members
   *
   * @param mem_pointer int
   * @throws PDException
   * @return String[]
   */
  private static native String[] getMembers(int mem_pointer,
      String groupName) throws PDException;

  private static native void addMember(
      int mem_pointer, String groupName, String user_id) throws PDException;

  private static native void removeMember(
      int mem_pointer, String groupName, String user_id) throws PDException;

  /**
   * Returns a native group handle
   *
   * @param mem_pointer - the context memory pointer
   */
  private native int  get(int mem_pointer, String name) throws PDException;

  private native int  getByDN(int mem_pointer, String dn) throws PDException;

  /**
   * Deletes the group
   *
   * @param memPointer - the context memory pointer
   */
  private native void delete( int memPointer, String registryId,
                                        boolean deleteFromRegistry ) throws PDException;



}
