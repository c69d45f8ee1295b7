package com.syrerio.pdlib.admin;

/**
 * Wraps an action through a native handle. The id is read from native code, and actionGroup is
 * null for actions that were listed on their own.
 */
public class PDAction extends PDObject
{
  String actionGroup = null;


  /**
   *
   * @param c PDContext
   * @param mem_pointer int
   * @param actionGroup String
   */
  PDAction (PDContext c, int mem_pointer, String actionGroup) {
    // The handle has to be set before getNativeId() runs, because that call reads it.
    memPointer = mem_pointer;
    context = c;
    id = getNativeId();
    this.actionGroup = actionGroup;
  }


  /**
   *
   * @param c PDContext
   * @param id String
   * @throws PDException
   */
  private PDAction (PDContext c, String id) throws PDException
  {
    super (c, id);
  }


  /**
   *
   * @param context PDContext
   * @param id String
   * @param description String
   * @param type String
   * @throws PDException
   * @return PDAction
   */
  public static PDAction create (PDContext context, String id, String description, String type)
  throws PDException
  {
    create (context.memPointer, id, description, type);
    return new PDAction (context, id);
  }


  /**
   *
   * @param context PDContext
   * @param actionGroup String
   * @param id String
   * @param description String
   * @param type String
   * @throws PDException
   * @return PDAction
   */
  public static PDAction create (PDContext context, String actionGroup, String id, String description, String type)
  throws PDException
  {
    System.out.println("PDAction.create() NOT IMPLEMENTED");
    return null;
  }


  /**
   *
   * @param context PDContext
   * @throws PDException
   * @return PDAction[]
   */
  public static PDAction[] list (PDContext context) throws PDException
  {
    // Native code returns one handle per action, and each is wrapped in its own PDAction.
    int[] action_pointers = list (context.memPointer);
    PDAction[] actions = new PDAction [action_pointers.length];
    for (int i = 0; i < action_pointers.length; i ++)
      actions [i] = new PDAction (context, action_pointers [i], null);
    return actions;
  }


  /**
   *
   * @return String
   */
  public String getNativeId () {return getNativeId (memPointer);}


  /**
   *
   * @return String
   */
  public String getDescription () {return getDescription (memPointer);}


  /**
   *
   * @return String
   */
  public String getType () {return getType (memPointer);}


  /**
   *
   * @return String
   */
  public String getActionGroup () {return actionGroup;}


  /**
   *
   * @throws PDException
   */
  public void delete() throws PDException {delete (context.memPointer, id);}


  /**
   *
   * @param context int
   * @param id String
   * @param description String
   * @param type String
   * @throws PDException
   */
  private static native void create (int context, String id, String description,
    String type) throws PDException;


  /**
   *
   * @param context int
   * @throws PDException
   * @return int[]
   */
  private static native int[] list (int context) throws PDException;


  /**
   *
   * @param mem_pointer int
   * @return String
   */
  private native String getNativeId (int mem_pointer);


  /**
   *
   * @param mem_pointer int
   * @return String
   */
  private native String getDescription (int mem_pointer);


  /**
   *
   * @param mem_pointer int
   * @return String
   */
  private native String getType (int mem_pointer);


  /**
   *
   * @param context int
   * @param actionId String
   * @throws PDException
   */
  private native void delete (int context, String actionId) throws PDException;

}
