package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * Exception thrown when invalid users are encountered.
 * <p>
 * The InvalidUsersException class is an extension of the CMgrException that can
 * be used to report exceptions that occur when reading in users from a file
 * into memory.
 * <p>
 * The detail portion of this exception is a Vector of the invalid users.
 * <p>
 * The information is extracted from the <i>errorMsg</i> resource entry.
 *
 * @see CMgrException
 * @see ResourceFile
 */
public class InvalidUsersException extends CMgrException
{
  /**
   * List of invalid users.
   */
  private Vector invalidUsers = null;


  /**
   * Create a new InvalidUsersException with a list of invalid users.
   *
   * @param invalidUsers The list of invalid users.
   */
  public InvalidUsersException(Vector invalidUsers)
  {
    // The %s in the template is filled from values, which holds one formatted list.
    super("errorMsg", "Invalid users:\n%s");
    // The clone keeps later changes to the caller's vector out of this exception.
    this.invalidUsers = (Vector)invalidUsers.clone();
    String list = "";
    for (int i = 0; i < invalidUsers.size(); i++) {
      // Each user gets its own indented line. For example ["a","b"] gives "   a\n   b\n", and an
      // empty vector gives "".
      list = list + "   " + invalidUsers.elementAt(i) + "\n";
    }
    values = new Vector(1);
    values.addElement(list);
  }

  /**
   * Returns a list of invalid users.
   *
   * @return The list of invalid users.
   * @see #values
   */
  public Vector getInvalidUsers()
  {
    return invalidUsers;
  }

}
