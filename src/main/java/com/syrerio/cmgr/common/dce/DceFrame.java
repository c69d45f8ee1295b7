package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.awt.Component;

/**
 * The DceFrame class implements a simple frame class with
 * some  Dce specific functionality.
 */

public class DceFrame extends CglFrame {


    /**
     * Constructs a new frame using the a string named string and associates with the given parent frame object.
     * <BR>
     * Calls {@link CglFrame#CglFrame(String, CglFrame)} to
     * do the actual construction work.
     *
     * @param name Name of the string defining variables.
     * @param parent Parent frame object.
     */

    public DceFrame(String name, CglFrame parent) {

        // Resources are resolved through the parent chain set up by CglFrame.
        super(name, parent);
    }



    /**
     * Constructs a new frame and associates it with the given parent
     * frame object. The resource file name is not passed on; the
     * superclass is called with a null resource file.
     *
     * @param name Name of the string defining variables.
     * @param resFile Resource file name.
     * @param parent Parent frame object.
     */

    public DceFrame(String name, String resFile, CglFrame parent) {

        // resFile is ignored; null is always passed to the superclass.
        super(name, null, parent);
    }



    /**
     * Displays an error.
     *
     * @param errName Name of the error string to be displayed.
     */

  public void showError(String errName) {

  // With no exception, the message is the looked-up text followed by a newline.
  String tmp = formatErrStr(errName, null, null);

          CglMessageDialog.getErrorDialog(this, tmp);
  }



    /**
     * Displays an exception.
     *
     * @param errName Name of the error string to be displayed.
     * @param e Exception.
     */

    public void showError(String errName, Exception e) {

    // An exception dialog is used, so e is passed both as text and as an object.
    String tmp = formatErrStr(errName, null, e);

    CglMessageDialog.getExceptionDialog(this, tmp, e);
    }



    /**
     * Displays an exception.
     *
     * @param errName Name of the error message to be displayed.
     * @param name Name of object for which the error occurred.
     * @param e Exception.
     */

    public void showError(String errName, String name, Exception e) {

    // Same as the two-argument form, with the object name after the text.
    String tmp = formatErrStr(errName, name, e);

    CglMessageDialog.getExceptionDialog(this, tmp, e);
    }



    /**
     * Displays an error.
     *
     * @param errName Name of the error string to be displayed.
     * @param comp Component to apply error to.
     */

    public void showError(String errName, CglComponent comp) {

        // A null exception sends this path to the plain error dialog below.
        showError(errName, comp, null);

    }



  /**
     * Displays an error.
     *
     * @param errName Name of the error string to be displayed.
     * @param comp Component to apply error to.
     * @param e Exception to be displayed.
   */

  public void showError (String errName, CglComponent comp, Exception e) {

    // Unlike DceError, this picks the dialog by whether e is null.
    String tmp = formatErrStr(errName, null, e);

    if (e==null)
      CglMessageDialog.getErrorDialog(this, tmp);
    else
      CglMessageDialog.getExceptionDialog(this, tmp, e);

        // The field is marked and focused only after the dialog call returns.
        if (comp != null) {
            if (comp instanceof CglTextField)
                ((CglTextField)comp).setValid(false);

            ((Component)comp).requestFocus();
        }

  }



    /**
     * Displays an error message.
     *
     * @param msgObj Error message object.
     */

    public void showError(CglMessageContainer msgObj) {

        // msgObj is shown with this frame as its parent.
        CglMessageDialog.getMessageDialog(this, msgObj);
    }




    /**
     * Formats an error message.
     *
     * @param errName String variable name.
     * @param name Name of object for which the error occurred.
     * @param e Exception.
     */

    public String formatErrStr(String errName, String name, Exception e) {

        // Built like DceError.formatErrStr, but looked up through this frame's ancestors.
        String msg = "";

        if (errName != null) {
            // A missing resource falls back to showing errName itself.
            msg += ResourceFile.getString(super.ancestors, errName, errName);
        }

        // Two spaces separate the text from the object name.
        if (name != null) msg += "  " + name;

        msg += "\n";

        // JdceException is checked first. A plain exception may append "null" when it has no
        // message.
        if (e != null) {
            if (e instanceof JdceException)
                msg += ((JdceException)e).getDescription();

            else if (e instanceof DceException)
                msg += ((DceException)e).getDceDescription();

      else
          msg += e.getMessage();
        }

        // The result always contains exactly one newline before the exception text.
        return msg;
    }



    /**
     * Formats an error message.
     *
     * @param errName Name of error string to be displayed.
     * @param e Exception to displayed. This can be null.
     */

    public String formatErrStr(String errName, Exception e) {

    // name is null, so there is no object name suffix.
    return formatErrStr(errName, null, e);
    }



    /**
     * Formats an error message.
     *
     * @param errName Name of error string to be displayed.
     * @param name Name of object for which the error occurred.
     */

    public String formatErrStr(String errName, String name) {


    // No exception, so the result ends with the newline.
    return formatErrStr(errName, name, null);
    }


    /**
     * Formats an error message.
     *
     * @param errName Name of error string to be displayed.
     */

    public String formatErrStr(String errName) {


    // Only the looked-up text and a newline.
    return formatErrStr(errName, null, null);
    }



    /**
     * Format a string with a local string that has a paramter specifier.
     *
     * @param errName The error string name.
     * @param pName The parameter name.
     * @param name Name of variable.
     * @param e Exception to base the description from.
     */

    public String formatPErrStr(String errName,
                                String pName, 
                                String name,
			                    Exception e) {

    // errName is both the key and the fallback text.
    String msg = ResourceFile.getParameterizedString(super.ancestors,
                                                     errName,
                                                     pName,
                                                     errName);
        // The rest of the message follows the same rules as formatErrStr.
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

    // Ends with the exception text, or with the newline when e is null.
    return msg;
    }
}
