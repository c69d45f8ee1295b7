package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.util.Vector;

/**
 * Generic class used to display an error of the account manager.
 * The error string displayed consists of three parts:
 * the text string followed by a variable name followed
 * by the message of the exception.
 *
 * var_str_name
 * var_str
 * exception.getMessage().
 */

public class Err {


    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Variable string to be displayed.
     */

    public static void showError(CglContainer cglc, String errName) {

        showError(cglc, errName, null, null, null);
    }



    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Variable string to be displayed.
     * @param e Exception
     */

    public static void showError(CglContainer cglc, String errName, Exception e) {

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

        showError(cglc, errName, name, null, e);
    }



    /**
     * Displays an error.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @param comp Component to set focus on after dismiss.
     */

    public static void showError(CglContainer cglc,
                                 String errName,
                                 CglComponent comp) {

        showError(cglc, errName, null, comp, null);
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

        // The dialog is shown first; focus moves to comp afterwards.
        showErrorMsg(cglc, formatErrStr(cglc, errName, name, e));

        if (comp != null) {
            // A text field is also marked invalid; comp must be a java.awt.Component, or the cast
            // below fails.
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

        // cglc must be a java.awt.Component, or the cast fails.
        CglMessageDialog.getMessageDialog((Component)cglc, msgObj);
    }



    /**
     * Displays an error string that is already formatted.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param msg Error string.
     */

    public static void showErrorMsg(CglContainer cglc, String msg) {

        // cglc must be a java.awt.Component, or the cast fails.
        CglMessageDialog.getErrorDialog((Component)cglc, msg);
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

        String msg = "";

        if (errName != null)
            msg += ResourceFile.getString(cglc.getParentList(), errName, errName);

        // The name follows the error text after two spaces.
        if (name != null) msg += "  " + name;

        // The newline is always added. Example: with no errName, name "x" and no exception, the
        // result is "  x\n".
        return msg + "\n" + excText(e);
    }



    /**
     * Formats an error message.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName Name of variable string to be displayed.
     * @return Formatted string.
     */

    public static String formatErrStr(CglContainer cglc, String errName) {

        return formatErrStr(cglc, errName, null, null);
    }



    /**
     * Formats an error message from a local string with parameter specifiers.
     *
     * @param cglc Parent frame/dialog for the error dialog box.
     * @param errName The error string name.
     * @param params The parameters, in the order of the specifiers.
     * @param e Exception to base the description from.
     * @return Formatted string.
     */

    public static String formatParamStr(CglContainer cglc,
                                        String errName,
                                        Vector params,
                                        Exception e) {

        // The params fill the specifiers in order; as in formatErrStr, the exception text follows
        // a newline.
        return ResourceFile.getParameterizedString(cglc.getParentList(), errName, params, errName)
            + "\n" + excText(e);
    }



    /**
     * The text of an exception: its message, or nothing when there is none.
     */

    private static String excText(Exception e) {

        // An exception whose message is null shows as "null" once joined.
        return (e == null) ? "" : e.getMessage();
    }
}
