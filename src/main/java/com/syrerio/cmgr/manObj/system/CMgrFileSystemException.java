package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * This class handles any file system exceptions.
 *
 */
public class CMgrFileSystemException extends CMgrException {

    /**
     * Constructor. Passes the key to the CMgrException and records
     * the error string as the message value.
     * @param propsKey the key which matches the message element
     * in the properties file
     * @param errorString the description that is appended to the
     * error item
     * @param universalMessage the English string used if no properties entry
     * is found
     */
    public CMgrFileSystemException(String propsKey, String errorString,
                                   String universalMessage) {
        super(propsKey, universalMessage);

        // The error string is the single message value, at position 0, and is appended to the
        // error item.
        this.values = new Vector<>(1);
        this.values.addElement(errorString);
    }
}
