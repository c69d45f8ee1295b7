package com.syrerio.cmgr.manObj.email;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * EMailCMgrException.
 * <p>
 *
 * The EMailCMgrException is specific for the EMail MO. It is thrown when an
 * error occurs which is specific to the EMail MO.
 * <pre>
 *  ancestors('com.syrerio.cmgr.manObj.base.CMgrException',
 *            'com.syrerio.cmgr.manObj.email.EMailCMgrException',
 *            '&lt;classname&gt;')
 * </pre>
 * See the definition of class CMgrException for more information
 * about defining and extracting resources for exceptions.
 * <p>
 *
 * Following is a sample exception file:
 * <pre>
 *   Locale=en_US
 *   EMailCMgrException.cmd= %s
 * </pre>
 *
 * @see com.syrerio.cmgr.manObj.base.CMgrException
 */
public class EMailCMgrException extends CMgrException {

	public EMailCMgrException(String errorStr, String s) {
		super(errorStr, s);
	}
	
	/**
	 * The extra message becomes the single %s value in the message.
	 */
	public EMailCMgrException (String errorStr, String s, String exceptionMsg) {
		super(errorStr, s);
        values = new Vector (1);
        values.addElement (exceptionMsg);
    }
}
