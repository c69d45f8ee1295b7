package com.syrerio.pdlib.admin;

/**
 * This is the base class for most PD classes, and provides a particular
 * user, group, or object with typical Java identifying methods.
 */
public abstract class PDObject
{

  /**
   * -1 marks that no native handle is held. finalize() frees any other value exactly once.
   */
  protected int     memPointer = -1;

  protected PDContext    context;

  protected String       id;


  /**
   *  Constructor for the PDObject object
   *
   *@param  c   PDContext object, defines
   *      the server and credentials of connecting client
   *@param  id  String name of the PDObject
   */
  public PDObject(PDContext c, String id)
  {
    context = c;
    this.id = id;
  }

   /**
    * For subclasses that set context, id and memPointer themselves.
    */
   public PDObject() { }


  /**
   *  Gets the id of the PDObject
   *
   *@return    Identity String
   */
  public String getId()
  {
    return this.id;
  }


  /**
   *  Gets the name of the PDObject
   *
   *@return    Name String
   */
  public String getName()
  {
    return this.id;
  }


  /**
   *  Gets the description of the PDObject
   *
   *@return    Description String
   */
  public abstract String getDescription();


   /**
    * Frees memPointer
    * if a valid memoryPointer has been set
    */
   public void finalize()
   {
      if(memPointer != -1)
      {
         ivadminFree(memPointer);
         // Reset so a repeated finalize does not free the handle twice.
         memPointer = -1;
      }
   }


   /**
    *
    * Frees the native memory at memPointer
    *
    *@param  memPointer  A pointer to the desired object
    */
   private native void ivadminFree(int memPointer);

}
