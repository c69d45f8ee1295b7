package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.agent.base.CMgrProperties;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Managed Object to read and change the agent's properties, kept in
 * <code>etc/cmgrd.properties</code> under the agent's base directory. The
 * agent reads them when it starts, so changed values are taken into use on
 * its next start.
 */
public class CMgrPropertiesMO extends ManagedObject {

    public String getName() {

        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {

        return new CMgrInfoObject("Example Vendor", Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent");
    }

    public Enumeration requiredProperties() {

        return null;
    }

    public Enumeration configurationProperties() {

        return null;
    }

    public boolean hasJNI() {

        return false;
    }

    public Vector getJNI() {

        return null;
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
     * Returns the agent's properties as held in its properties file, or the
     * ones in use when there is no file.
     */
    public Properties getProperties() throws IOException {

        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // Only a missing file falls back to the in-use values; other read errors are thrown
            // once the stream is closed.
            fis = new FileInputStream(getPropertiesFile());
            props.load(fis);
        } catch (FileNotFoundException fnfe) {
            // May be null, in which case an empty set is returned.
            Properties inUse = CMgrProperties.getProperties();
            if (inUse != null) {
                props.putAll(inUse);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return props;
    }

    /**
     * Writes the given properties into the agent's properties file, keeping
     * the ones not given.
     */
    public void setProperties(Properties changedProps) throws IOException {

        // Reading first keeps every key not in changedProps; with no file yet, the in-use values
        // are written out along with the changes.
        Properties props = getProperties();
        props.putAll(changedProps);
        FileOutputStream fos = null;
        try {
            // The file is rewritten whole from props, so comments and the layout of the old file
            // are lost.
            fos = new FileOutputStream(getPropertiesFile());
            props.store(fos, "Agent properties");
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * The agent's properties file.
     */
    private static File getPropertiesFile() throws IOException {

        // Sets the base directory the file name is made from.
        CMgrProperties.getBaseDir();
        return new File(CMgrProperties.getPropertiesFile());
    }
}
