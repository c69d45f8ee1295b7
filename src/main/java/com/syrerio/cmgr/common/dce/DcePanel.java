/*
 * Builds error text from a resource key, an optional name and an exception's description, and
 * shows it in a CglMessageDialog owned by this panel. Every showError variant except the
 * message-container one runs through formatErrStr. The component variant also flags the offending
 * field and moves focus to it.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.awt.Component;

/****************************************************************************
 * Panel helper class that formats and shows error messages.
 ****************************************************************************/
public class DcePanel
extends CglPanel
{
public DcePanel(String name, CglContainer parent)
	{
	super(name, parent);
	}
public void showError(String errName, Exception e)
	{
	String tmp = formatErrStr(errName, null, e);
	CglMessageDialog.getExceptionDialog(this, tmp, e);
	}
public void showError(String errName, String name, Exception e)
	{
	String tmp = formatErrStr(errName, name, e);
	CglMessageDialog.getExceptionDialog(this, tmp, e);
	}
public void showError(String errName)
	{
	String tmp = formatErrStr(errName, null, null);
	CglMessageDialog.getErrorDialog(this, tmp);
	}
	
public void showError(String errName, CglComponent comp)
	{
	showError(errName, comp, null);
	}
/**
 * Shows an error dialog when e is null and an exception dialog otherwise. comp may be null, but
 * when given it must be an AWT Component or the cast throws ClassCastException. A CglTextField is
 * also marked invalid before focus moves to it.
 */
public void showError(String errName, CglComponent comp, Exception e)
	{	
	String tmp = formatErrStr(errName, null, e);
	if (e == null)
		CglMessageDialog.getErrorDialog(this, tmp);
	else
		CglMessageDialog.getExceptionDialog(this, tmp, e);
		
	if (comp != null)
		{
		if (comp instanceof CglTextField)
			((CglTextField)comp).setValid(false);
		((Component)comp).requestFocus();
		}
	}
public void showError(CglMessageContainer msgObj)
	{
	CglMessageDialog.getMessageDialog(this, msgObj);
	}

/**
 * The result is the resolved key text, then two spaces and name if a name is given, then a
 * newline, then the exception text. For example, key text "Bad" with name "grp" and no exception
 * gives "Bad  grp\n", and all three arguments null give just "\n".
 */
public String formatErrStr(String errName, String name, Exception e)
	{
	String msg = "";
		
	if (errName != null)
		msg = ResourceFile.getString(super.ancestors, errName, errName);
		
	if (name != null)
		msg = msg + "  " + name;
		
	msg = msg + "\n";
		
	if (e != null)
 		{
 		// Picks the description accessor by exception type, checking JdceException before
 		// DceException and falling back to getMessage.
 		if (e instanceof JdceException)
			msg = msg + ((JdceException)e).getDescription();
 		else if (e instanceof DceException)
			msg = msg + ((DceException)e).getDceDescription();
 		else
			msg = msg + e.getMessage();
 		}
 		
	return(msg);
	}
public String formatErrStr(String errName, Exception e)
	{
	return(formatErrStr(errName, null, e));
	}
public String formatErrStr(String errName, String name)
	{
	return(formatErrStr(errName, name, null));
	}
public String formatErrStr(String errName)
	{
	return(formatErrStr(errName, null, null));
	}

public String formatPErrStr(String errName, String pName, String name, Exception e)
	{
	// Here errName is always looked up, so callers must pass one, and pName is handed to
	// getParameterizedString; the rest of the message is built the same way as in formatErrStr.
	String msg = ResourceFile.getParameterizedString(super.ancestors, errName, pName, errName);
		
	if (name != null)
		msg = msg + "  " + name;
		
	msg = msg + "\n";
		
	if (e != null)
 		{
 		if (e instanceof JdceException)
			msg = msg + ((JdceException)e).getDescription();
 		else if (e instanceof DceException)
			msg = msg + ((DceException)e).getDceDescription();
 		else
			msg = msg + e.getMessage();
 		}
 		
	return(msg);
	}
}
