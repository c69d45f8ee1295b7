package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Dimension;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
	This class is used to show an error, warning, information, or
	exception message.
 */

public class CglMessageDialog
{
/**
    <p>This method displays an error dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param message The message string.
*/
    public static void getErrorDialog( Component comp, String message )
    {
        CglMessageContainer mc = new CglMessageContainer();
        mc.addErrorMessage(message);
        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays an error dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param messages A Vector of string, the message.
*/
    public static void getErrorDialog( Component comp, Vector messages )
    {
        CglMessageContainer mc = new CglMessageContainer();
		for( int i = 0; i < messages.size(); i++ )
		{
        	// Each element becomes a separate message; toString means non-string elements are
        	// accepted.
        	mc.addErrorMessage(messages.elementAt(i).toString());
		}
        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays a warning dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param message The message string.
*/
    public static void getWarningDialog( Component comp, String message )
    {
        CglMessageContainer mc = new CglMessageContainer();
        mc.addWarningMessage(message);
        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays a warning dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param messages A Vector of string, the message.
*/
    public static void getWarningDialog( Component comp, Vector messages )
    {
        CglMessageContainer mc = new CglMessageContainer();
		for( int i = 0; i < messages.size(); i++ )
		{
	        mc.addWarningMessage(messages.elementAt(i).toString());
		}

        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays an Information dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param message The message string.
*/
    public static void getInfoDialog( Component comp, String message )
    {
        CglMessageContainer mc = new CglMessageContainer();
        mc.addInfoMessage(message);
        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays an Information dialog with the text in the string.
    @param comp The component requesting the dialog.
    @param messages A Vector of string, the message.
*/
    public static void getInfoDialog( Component comp, Vector messages )
    {
        CglMessageContainer mc = new CglMessageContainer();

		for( int i = 0; i < messages.size(); i++ )
		{
	        mc.addInfoMessage(messages.elementAt(i).toString());
		}

        getMessageDialog(comp,mc);
    }
/**
    <p>This method displays an exception dialog based on the specified exception.
    @param comp The component requesting the dialog.
    @param message The message string.
    @param e The exception
*/
	public static void getExceptionDialog( Component comp, String message, Throwable e )
	{
		CglMessageContainer mc = new CglMessageContainer();
		// A null message falls back to the exception's own text; e must then be non-null.
		mc.addExceptionMessage(((message == null) ? e.toString() : message), e);
		getMessageDialog( comp, mc );
	}
/**
    <p>This method presents a dialog with the appropriate information format.
    @param comp The component requesting the dialog.
    @param mc The CglMessageContainer object which indicates the 
        type of message.
*/
    public static void getMessageDialog( Component comp, CglMessageContainer mc )
    {
        // Null or empty containers show nothing, so callers need not check for messages first.
        if( mc == null ) { return; }

        int msgType = mc.getMessageType();

        if( msgType == CglMessageContainer.NOT_SET ) { return; }

        // The initial values only matter if the type falls outside the four known levels; each
        // known branch sets all three.
        int dialogType = JOptionPane.ERROR_MESSAGE;
        String msg = null;
        String title = null;
        // Supplies the resource path under "CglMessageDialog" that the titles and child components
        // are looked up from.
        CglOptionPaneContainer optCont = new CglOptionPaneContainer(comp,"CglMessageDialog");


        if( msgType == CglMessageContainer.INFO )
        {
            dialogType = JOptionPane.INFORMATION_MESSAGE;
            msg = mc.getMessageString();
            title = ResourceFile.getString(optCont.getParentList(),"infoTitle");
        } else if( msgType == CglMessageContainer.WARNING )
        {
            dialogType = JOptionPane.WARNING_MESSAGE;
            msg = mc.getMessageString();
            title = ResourceFile.getString(optCont.getParentList(),"warningTitle");
        } else if( msgType == CglMessageContainer.ERROR )
        {
            dialogType = JOptionPane.ERROR_MESSAGE;
            msg = mc.getMessageString();
            title = ResourceFile.getString(optCont.getParentList(),"errorTitle");
        } else if( msgType == CglMessageContainer.EXCEPTION )
        {
            // Exceptions use the error icon and title, but the body also carries the separator and
            // the stack traces.
            dialogType = JOptionPane.ERROR_MESSAGE;
            title = ResourceFile.getString(optCont.getParentList(),"errorTitle");
            msg = mc.getMessageString();
            msg += ResourceFile.getString(optCont.getParentList(), "exceptionSeparatorStr");
            msg += mc.getExceptionString(optCont.getParentList());

        }

		Object obj = msg;

        // long messages are shown in a scrolling text area
        StringTokenizer t = new StringTokenizer(msg,"\n");
        // More than 8 lines switches to a 300x400 scrolling text area 80 columns wide, with as
        // many rows as there are lines; blank lines are not counted by the tokenizer.
        if( t.countTokens() > 8 )
        {
			CglScrollPane scrollPane = new CglScrollPane("msgScrollPane",optCont);
			scrollPane.setPreferredSize(new Dimension(300,400));
            CglTextArea ta = new CglTextArea("msgTextArea",optCont,msg,t.countTokens(),80);
			scrollPane.addToParent(ta);
			obj = scrollPane;
        }

        // This blocks until the user dismisses the dialog; focus is then returned to the
        // requesting component, which therefore must not be null.
        JOptionPane.showMessageDialog( comp, obj, title, dialogType, null);
        comp.requestFocus();
    }

}
