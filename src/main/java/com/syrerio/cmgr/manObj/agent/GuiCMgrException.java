package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * GuiCMgrException.
 * <p>
 *
 * The GuiCMgrException is specific for the GUI MO. It is thrown when an
 * event cannot be sent to the GUI that is monitoring the agent.
 * <pre>
 *  ancestors('com.syrerio.cmgr.manObj.base.CMgrException',
 *            'com.syrerio.cmgr.manObj.agent.GuiCMgrException',
 *            '&lt;classname&gt;')
 * </pre>
 * See the definition of class CMgrException for more information
 * about defining and extracting resources for exceptions.
 * <p>
 *
 * Following is a sample exception file:
 * <pre>
 *   Locale=en_US
 *   GuiCMgrException.guiSystemExcepErr= Cannot send the event to %s, port %s: %s
 * </pre>
 *
 * @see com.syrerio.cmgr.manObj.base.CMgrException
 */
public class GuiCMgrException extends CMgrException {

	/**
	 * Hands the error name and message text to CMgrException unchanged, with no values to fill in.
	 */
	public GuiCMgrException(String errorStr, String s) {
		super(errorStr, s);
	}

	/**
	 * The host name, the port and the extra message become the three %s
	 * values in the message.
	 */
	public GuiCMgrException(String errorStr, String hostName, int port, String exceptionMsg) {
		// The default text has three %s, filled in the order of the values below: host, port,
		// message.
		super(errorStr, "Cannot send the event to %s, port %s: %s");
		values = new Vector(3);
		values.addElement(hostName);
		// The port goes in as text like the other two values.
		values.addElement(Integer.toString(port));
		values.addElement(exceptionMsg);
	}
}
