package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.awt.Component;
import java.util.Vector;

/**
 * Generic class used to display an error.
 * Both the application and library error messages are support.
 * The error string displayed consists of a three part:
 * the text string followed by a variable name followed
 * by the description associated with the exception.
 * The format of the error string is show below.
 *
 * var_str_name
 * var_str
 * exception.getDescription().
 */

public class DceError {


    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Variable string or message number to be displayed.
     */

    public static void showError(CglContainer cglc, String errName) {

        // A null exception adds no description, so the message ends after the newline.
        showError(cglc, errName, null, null, null);
    }



  /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Variable string to be displayed.
     * @param e Exception
   */

  public static void showError (CglContainer cglc, String errName, Exception e)
{
    // A null name leaves out the object name suffix.
    showError(cglc, errName, null, null, e);
  }



  /**
   * Displays an error.
   *
   * @param cglc Parent frame/dialog for the error dialog box.
   * @param errName Name of variable string to be displayed.
   * @param name Name of object for which the error occurred.
   * @param e Exception
   */

  public static void showError(CglContainer cglc,
                               String errName,
                               String name,
                               Exception e) {

      // A null comp means no field is marked and focus does not change.
      showError(cglc, errName, name, null, e);
  }




    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string or message number to be displayed.
     * @param comp Component to set focus on after dismiss.
     */

    public static void showError(CglContainer cglc,
			                     String errName,
                                 CglComponent comp) {

        // No exception, so only the looked-up text and a newline are shown.
        showError(cglc, errName, null, comp, null);
    }



    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string or message number to be displayed.
     * @param comp Component to set focus on after dismiss.
     * @param e Exception
     */

    public static void showError(CglContainer cglc,
                                 String errName,
                                 CglComponent comp,
                                 Exception e) {

        // The name is left out; the exception text still follows the newline.
        showError(cglc, errName, null, comp, e);
    }



    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @param name Name of object for which the error occurred.
     * @param comp Component to set focus on after dismiss.
     * @param e Exception
     */

    public static void showError(CglContainer cglc,
                                 String errName,
                                 String name,
                                 CglComponent comp,
                                 Exception e) {


        // The text is built before the dialog is shown, so the lookup runs against cglc's
        // ancestors.
        String tmp = formatErrStr(cglc, errName, name, e);

        // Both branches show the same plain error dialog, so the exception is shown only as text
        // in the message.
        if (e==null) CglMessageDialog.getErrorDialog((Component)cglc, tmp);
        else CglMessageDialog.getErrorDialog((Component)cglc, tmp);

        // The field is marked invalid and focused after the dialog call returns.
        if (comp != null) {
            if (comp instanceof CglTextField)
                ((CglTextField)comp).setValid(false);

            ((Component)comp).requestFocus();
        }
    }



    /**
     * Displays an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param msgObj Error message object.
     */

    public static void showError(CglContainer cglc, CglMessageContainer msgObj) {

        // msgObj is shown as is, with no lookup or formatting.
        CglMessageDialog.getMessageDialog((Component)cglc, msgObj);
    }



    /**
     * Formats an error message.
     *
     * @param parentList Ancestor list used to look up the string.
     * @param errName Name of variable string to be displayed.
     * @param name Name of object for which the error occurred.
     * @param e Exception
     * @return Formatted string.
     */

    public static String formatErrStr(Vector parentList,
				                      String errName,
				                      String name,
			                          Exception e) {

	// The result always has one newline between the header and the exception text. For errName
	// "X", name "n" and e null it is "<X text>  n\n".
	String msg = "";

	if (errName != null) {
	    // errName is its own default, so a missing resource shows the key itself.
	    msg += ResourceFile.getString(parentList,errName,errName);
	}

	// Two spaces separate the looked-up text from the object name.
	if (name != null) msg += "  " + name;

	msg += "\n";

	// JdceException is tested before DceException, so an object of both types gets getDescription.
	// A plain exception with a null message appends "null".
	if (e != null) {
      if (e instanceof JdceException)
        msg += ((JdceException)e).getDescription();

	  else if (e instanceof DceException)
        msg += ((DceException)e).getDceDescription();

      else
	    msg += e.getMessage();
	}

	return msg;
    }


    /**
     * Formats an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @param name Name of object for which the error occurred.
     * @param e Exception
     * @return Formatted string.
     */

    public static String formatErrStr(CglContainer cglc,
				                      String errName,
                                      String name,
			                          Exception e) {

	// Each container overload resolves its ancestor list here; cglc must not be null.
	return formatErrStr(cglc.getParentList(), errName, name, e);
    }




    /**
     * Formats an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @param e Exception
     * @return Formatted string.
     */

    public static String formatErrStr(CglContainer cglc,
				                      String errName,
			                          Exception e) {

	// Same as the four-argument form with name null.
	return formatErrStr(cglc.getParentList(), errName, null, e);
    }



    /**
     * Formats an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @param name Name of object for which the error occurred.
     * @return Formatted string.
     */

    public static String formatErrStr(CglContainer cglc,
				                      String errName,
                                      String name) {


	// No exception, so nothing follows the newline.
	return formatErrStr(cglc.getParentList(), errName, name, null);
    }



    /**
     * Formats an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @return Formatted string.
     */

    public static String formatErrStr(CglContainer cglc, String errName) {


        // Only the looked-up text and a newline.
        return formatErrStr(cglc.getParentList(), errName, null, null);
    }



    /**
     * Format a string with a local string that has a paramter specifier.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName The error string name.
     * @param pName The parameter name.
     * @param name Name of variable.
     * @param e Exception to base the description from.
     */


    public static String formatPErrStr(CglContainer cglc,
				                       String errName,
                                       String pName,
				                       String name,
			                           Exception e) {

	// errName is also the default, so a missing resource shows the key.
	String msg = ResourceFile.getParameterizedString(cglc.getParentList(),
						 errName,
						 pName,
						 errName);
	// The suffix, newline and exception text follow the same rules as formatErrStr.
	if (name != null) msg += "  " + name;

	msg += "\n";

	if (e != null) {
      if (e instanceof JdceException)
        msg += ((JdceException)e).getDescription();

	  else if (e instanceof DceException)
        msg += ((DceException)e).getDceDescription();

      else
	    msg += e.getMessage();
	}

        // The result always ends with the exception text, or with the newline when e is null.
        return msg;
    }
}
