package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Managed Object to periodically update a enhanced Managed Object.
 */
public abstract class ManagedObjectUpdateMO extends ManagedObject {

    public String getName() {

        return "";
    }

    public Enumeration requiredProperties() {

        return null;
    }

    public Enumeration configurationProperties() {

        return null;
    }

    /**
     * Reports JNI use, unlike the other agent objects, yet provides no getJNI here.
     */
    public boolean hasJNI() {

        return true;
    }

    public void initMO() {
        // Nothing to do.
    }

    public boolean isSaveable() {

        return false;
    }

    public void saveToAscii(OutputStream ostream) {
        // Nothing to do.
    }

    public void restoreFromAscii(InputStream istream) {
        // Nothing to do.
    }

    public void shutdown() {
        // Nothing to do.
    }

    /**
     * Updates the enhanced Managed Object. Does nothing by default.
     */
    public void doUpdate() {
        // Nothing to do.
    }
}
