package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * This exception class handles all file-based exceptions.
 */
public class CMgrFileException extends CMgrException {

    /**
     * This method takes a message key which corresponds to a properties
     * file entry, and a string values which refers to the file
     * that has caused this exception.
     */
    public CMgrFileException(String propsKey, String fileName, String universalMessage) {
        // The key selects the localized message; the universal message is the English text used
        // when no properties entry is found.
        super(propsKey, universalMessage);

        // The file name is the only message value here, so it sits at position 0.
        this.values = new Vector<String>(1);
        this.values.addElement(fileName);
    }


    /**
     * This method takes a message key which corresponds to a properties
     * file entry, a string values which refers to the file
     * that has caused this exception, and a string value
     * describing the exception that has occurred.
     */
    public CMgrFileException(String propsKey, String fileName,
                             String excepMsg, String universalMessage) {
        super(propsKey, universalMessage);

        // Position 0 holds the file name and position 1 the exception text. Keep this order so the
        // message picks up each value in the right place.
        this.values = new Vector<String>(2);
        this.values.addElement(fileName);
        this.values.addElement(excepMsg);
    }
}
