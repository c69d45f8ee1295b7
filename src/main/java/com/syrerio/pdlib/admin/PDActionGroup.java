package com.syrerio.pdlib.admin;

/**
 *  This class represents an ActionGroup and provides methods for
 *  working with ActionGroups
 */
public class PDActionGroup extends PDObject
{
  /**
   * Cache of members. It is filled on the first getMembers() call and never refreshed.
   */
  PDAction[] actions = null;


  /**
   * Only the context and name are stored; no native handle is taken.
   */
  PDActionGroup (PDContext ctx, String id) {super (ctx, id);}


	/**
	 *  Creates a new ActionGroup
	 *  @return the new PDActionGroup object
	 *  @throws PDException when an error occurs
	 */
  public static PDActionGroup create (PDContext context, String name)
  throws PDException
  {
    create (context.memPointer, name);
    return new PDActionGroup (context, name);
  }


	/**
	 *  Lists all ActionGroups
	 *  @return array of PDActionGroup objects
	 *  @throws PDException when an error occurs
	 */
  public static PDActionGroup[] list (PDContext context) throws PDException
  {
    String[] names = list (context.memPointer);
    PDActionGroup[] groups = new PDActionGroup [names.length];
    for (int i = 0; i < names.length; i ++)
      groups [i] = new PDActionGroup (context, names [i]);
    return groups;
  }


  /**
   *
   * @return String
   */
  public String getDescription () { return ""; }


	/**
	 *  Instance method will get all the members of an ActionGroup.
   * Instance method will create PDAction objects for the object set.
	 *  @return array of PDAction objects
	 *  @throws PDException when an error occurs
	 */
  public PDAction[] getMembers () throws PDException
  {
    // Changes made through createAction or removeAction do not show here once the cache is filled.
    if (actions == null)
    {
      int[] action_pointers = getMembers (context.memPointer, id);
      actions = new PDAction [action_pointers.length];
      for (int i = 0; i < action_pointers.length; i ++)
        actions [i] = new PDAction (context, action_pointers [i], id);
    }
    return actions;
  }


	/**
	 *  Adds a new Action to this ActionGroup
	 *  @throws PDException when an error occurs
	 */
  public void createAction (String actionName, String description,
    String actionMask) throws PDException
  {
    createAction (context.memPointer, id, actionName, description, actionMask);
  }


	/**
	 *  Removes an Action from this ActionGroup
	 */
  public void removeAction (String actionName) throws PDException {
    removeAction (context.memPointer, id, actionName);
  }


	/**
	 *  Deletes this ActionGroup
	 */
  public void delete () throws PDException {delete (context.memPointer, id);}


  /**
   * Overrides the base finalize with an empty body, because no native handle is held.
   */
  public void finalize () {}


	/**
	 *  Native method will create an ActionGroup
	 *
	 *  @param context is the current PDContext
	 *  @param name is the ID of the new ActionGroup
	 *
	 *  @throws PDException when an error occurs
	 */
  private static native void create (int context, String name) throws PDException;


	/**
	 *  Native method will delete an ActionGroup
	 *
	 *  @param context is the current PDContext
	 *  @param actionGroupName is the ID of the ActionGroup to delete
	 *
	 *  @throws PDException when an error occurs
	 */
  private static native void delete (int context, String actionGroupName)
  throws PDException;


	/**
	 *  Native method will list all ActionGroups
	 *
	 *  @return the found ActionGroups as a String array
	 *  @throws PDException when an error occurs
	 */
  private static native String[] list (int context) throws PDException;


	private static native void   createAction (int context, String actionGroupName, String actionName, String description, String actionMask) throws PDException;


	private static native void   removeAction (int context, String actionGroupName, String actionName) throws PDException;


  private static native int[] getMembers (int context, String actionGroupName) throws PDException;
}
