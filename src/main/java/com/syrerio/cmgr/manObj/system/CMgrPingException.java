package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * This class extends the CMgrException class, for use when a ping
 * command is executed.
 *
 */
public class CMgrPingException extends CMgrException {

    /**
     * This method takes a message key which corresponds to a properties
     * file entry, a string value describing the exception that has occurred,
     * and an English description of the error.
     * @param hostName the hostname of the remote system
     * @param propsKey the key which matches the message element
     * in the properties file
     * @param errorString a description of the error
     * @param universalMessage the English string used if no properties entry
     * is found
     */
    public CMgrPingException(String propsKey, String hostName, String errorString,
                             String universalMessage) {
        super(propsKey, universalMessage);

        // The host name goes first and the error description second. Message values are taken by
        // position, so swapping these lines would swap them in the text.
        this.values = new Vector<>(2);
        this.values.addElement(hostName);
        this.values.addElement(errorString);
    }
}
