package com.syrerio.pdlib.admin;

/**
 * Wraps a protected object space. The type constants are the root types that can be passed to
 * create().
 */
public class ObjectSpace extends PDObject
{
  public static int IVADMIN_PROTOBJ_TYPE_UNKNOWN = 0;
  public static int IVADMIN_PROTOBJ_TYPE__DOMAIN = 1;
  public static int IVADMIN_PROTOBJ_TYPE__FILE = 2;
  public static int IVADMIN_PROTOBJ_TYPE__PROGRAM = 3;
  public static int IVADMIN_PROTOBJ_TYPE__DIR = 4;
  public static int IVADMIN_PROTOBJ_TYPE__JNCT = 5;
  public static int IVADMIN_PROTOBJ_TYPE__WEBSEAL_SVR = 6;
  public static int IVADMIN_PROTOBJ_TYPE__NETSEAL_SVR = 7;
  public static int IVADMIN_PROTOBJ_TYPE__EXTERN_AUTH_SVR = 8;
  public static int IVADMIN_PROTOBJ_TYPE__HTTP_SVR = 9;
  public static int IVADMIN_PROTOBJ_TYPE__NON_EXIST_OBJ = 10;
  public static int IVADMIN_PROTOBJ_TYPE__CONTAINER = 11;
  public static int IVADMIN_PROTOBJ_TYPE__LEAF    = 12;
  public static int IVADMIN_PROTOBJ_TYPE__PORT    = 13;
  public static int IVADMIN_PROTOBJ_TYPE__APP_CONTAINER    = 14;
  public static int IVADMIN_PROTOBJ_TYPE__APP_LEAF    = 15;
  public static int IVADMIN_PROTOBJ_TYPE__MGMT_OBJ    = 16;
  public static int IVADMIN_PROTOBJ_TYPE__NETSEAL_NET    = 17;


  /**
   *
   * @param c PDContext
   * @param id String
   * @throws PDException
   */
  public ObjectSpace (PDContext c, String id) throws PDException {super (c, id);}


  /**
   * Creates a new ObjectSpace.
   * @param context PDContext
   * @param objectSpaceName String
   * @param description String
   * @param objectSpaceRoot int
   * @throws PDException
   * @return ObjectSpace
   */
  public static ObjectSpace create (PDContext context, String objectSpaceName,
    String description, int objectSpaceRoot) throws PDException
  {
    // The native call does the creating; the returned wrapper only holds the context and name.
    create (context.memPointer, objectSpaceName, description, objectSpaceRoot);
    return new ObjectSpace (context, objectSpaceName);
  }


  /**
   * Lists all ObjectSpaces.
   * @param context PDContext
   * @throws PDException
   * @return String[]
   */
  public static String[] list (PDContext context) throws PDException {
    // Returns names only, not ObjectSpace objects.
    return list (context.memPointer);
  }


  /**
   * Deletes this ObjectSpace.
   * @throws PDException
   */
  public void delete () throws PDException {delete (context.memPointer, id);}


  /**
   *
   * @return String
   */
  public String getDescription () {return "";}


	/**
	 *  Native method will create a new ObjectSpace
	 *
	 *  @param context is the memory pointer of the PDContext
	 *  @param objectSpaceName is the name of the new ObjectSpace
	 *  @param description is the description of the ObjectSpace
	 *  @param objectSpaceRoot is the type of the ObjectSpace root
	 *  @throws PDException when an error occurs
	 */
  private static native void create (int context, String objectSpaceName,
    String description, int objectSpaceRoot) throws PDException;


  /**
   * Lists all ObjectSpaces
   *
   * @param context The memory pointer of the PDContext
   */
  private static native String[] list (int context) throws PDException;

	/**
	 *  Native method will delete an ObjectSpace
	 *
	 *  @param context is the memory pointer of the PDContext
	 *  @param objectSpaceName specifies the ObjectSpace to be deleted
	 *  @throws PDException when an error occurs
	 */
  private native void delete (int context, String objectSpaceName) throws PDException;
}
