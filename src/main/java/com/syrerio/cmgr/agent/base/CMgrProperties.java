/*
 * Locates the agent's base directory from the class path and manages the agent properties file
 * under it. A static scan records every class path entry and derives the base directory from an
 * entry containing the classes directory name; getBaseDir falls back to the first entry when the
 * scan found none. initProperties makes sure the etc directory exists, loads the properties file,
 * and writes a default set back when the file is missing or lacks the cmgr debug-level key.
 * getProperties runs it lazily and caches the result, and message lookups build their class-name
 * list on first use.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CMgrProperties
 *  
 */
public final class CMgrProperties implements Constants {

    /**
     * Set by the static scan or lazily by getBaseDir; read directly by getPropertiesFile.
     */
    private transient static File baseDir = null;

    private transient static boolean agent;

    /**
     * Holds a SecurityException from the static scan, converted to IOException, so that every
     * getBaseDir call rethrows it.
     */
    private static IOException e = null;

    /**
     * Class names used by ResourceFile to look up localized messages; null until initAncestors
     * first runs.
     */
    private static Vector ancestors = null;

    static Vector classPathTokens = null;

    /**
     * Cached properties; null until initProperties reaches the point where it creates the object.
     */
    private static Properties props = null;

    //cached classes used for the resource file lookups
    static Class cmgrdClass = null;
    
    /**
     * Cached so classForName runs at most once per class across the resource lookups.
     */
    static Class cmgrPropertiesClass = null;

    static {
        try {
            classPathTokens = new Vector();
            String classPath = System.getProperty("java.class.path");
            // Splits on the platform path separator, ':' on Unix and ';' on Windows.
            StringTokenizer t = new StringTokenizer(classPath,
                    File.pathSeparator);
            String str;
            baseDir = null;
            while (t.hasMoreTokens()) {
                str = t.nextToken();
                classPathTokens.addElement(str);
                int indx = 0;
                // Every matching entry overwrites baseDir, so the last match on the class path
                // wins.
                if ((indx = str.indexOf(CLASSES_DIRNAME)) != -1) {
                    // indx - 1 drops the separator before the matched name; for an entry
                    // "/opt/agent/" followed by the name, indx is 11 and the prefix kept is
                    // "/opt/agent".
                    baseDir = new File(str.substring(0, indx - 1));
                }
            }
            e = null;
        } catch (SecurityException s) {
            e = new IOException(s.getMessage());
        }
    } /* static */

    /**
     * Runs its body only once: ancestors gets CMgrd's class name at index 0 and CMgrProperties' at
     * index 1, then the CMgrProperties resource file is read, with read failures ignored.
     */
    private static final void initAncestors() {
        if (ancestors == null) {
            ancestors = new Vector(2);
            ancestors.insertElementAt(ResourceFile
                    .getClassName(cmgrdClass == null ?
                            (cmgrdClass = classForName("com.syrerio.cmgr.agent.base.CMgrd"))
                            : cmgrdClass),
                    0);
            ancestors
                    .insertElementAt(
                            ResourceFile.getClassName(cmgrPropertiesClass == null ?
                                    (cmgrPropertiesClass = classForName("com.syrerio.cmgr.agent.base.CMgrProperties"))
                                    : cmgrPropertiesClass), 1);
            try {
                ResourceFile
                        .readFile(cmgrPropertiesClass == null ?
                                (cmgrPropertiesClass = classForName("com.syrerio.cmgr.agent.base.CMgrProperties"))
                                : cmgrPropertiesClass);
            } catch (IOException e) {
                //ignored
            }

        }
    }

    public static final File getBaseDir() throws IOException {
        // A security failure from the static scan is reported on every call, before any fallback
        // is tried.
        if (e != null) {
            throw e;
        }
        if (baseDir == null) {
            // fall back to the first class path entry
            String dir = (String) classPathTokens.elementAt(0);
            int indx = dir.indexOf(CLASSES_DIRNAME);
            // Second try with the literal "classes"; for example "/opt/agent/classes" gives indx
            // 11 and base dir "/opt/agent". If neither name appears, the IOException names the
            // entry.
            if (indx == -1) {
                indx = dir.indexOf("classes");
                if (indx == -1) {
                    throw new IOException("Cannot determine base directory from class path entry: " + dir);
                }
                baseDir = new File(dir.substring(0, indx - 1));
            } else {
                baseDir = new File(dir.substring(0, indx - 1));
            }
        }

        return baseDir;
    }

    /*
     * Retrieves the name of the properties file <BASE_DIR>/etc/cmgrd.properties
     * @return the full string/path to the cmgrd.properties file.
     */
    public static final String getPropertiesFile() {
        // Uses the baseDir field directly instead of getBaseDir, so it relies on the static scan
        // or an earlier getBaseDir call having set it; initProperties makes that call first.
        String propFileName = new StringBuffer().append(
                baseDir.getAbsolutePath()).append(File.separator).append(ETC_DIRNAME)
                .append(File.separator).append(DEFAULT_PROPERTIES).toString();
        return propFileName;
    }

    /**
     * Returns the entries of the class path.
     *  
     */
    public static final Enumeration getClassPathTokens() {
        return classPathTokens.elements();
    }

    /**
     * The base directory is resolved and etc created before the properties path is built from
     * baseDir, so this order must hold.
     */
    static final void initProperties() throws IOException {
        //check existence of etc dir
        String etcDirName = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        Vector v = null;
        try {
            etcDirName = new StringBuffer().append(getBaseDir().getAbsolutePath())
                    .append(File.separator).append(ETC_DIRNAME).toString();
            File etcDir = new File(etcDirName);
            // mkdir creates only the etc directory itself, not any missing parent.
            if (!etcDir.exists() && !etcDir.mkdir()) {
                initAncestors();
                String desc = ResourceFile.getParameterizedString(ancestors,
                        "mkdirsErr", etcDirName, "mkdirs() on %s failed!");
                // This IOException is caught just below and rewrapped, so callers see the
                // baseDirCreatErr text with this message embedded.
                throw new IOException(desc);
            }
        } catch (IOException e) {
            // Also reached when getBaseDir fails, in which case etcDirName is still null in the
            // message.
            initAncestors();
            v = new Vector(3);
            v.addElement(etcDirName);
            v.addElement(e.toString());
            v.addElement(e.getLocalizedMessage());
            String desc = ResourceFile.getParameterizedString(ancestors,
                    "baseDirCreatErr", v,
                    "Cannot create directory: %s\ndue to exception: %s\n%s");
            throw new IOException(desc);
        }
        String propFileName = getPropertiesFile();
        // props is assigned before loading, so even if load fails later, getProperties returns
        // this object, partly filled.
        props = new Properties();
        //  set defaults if props file not present or no cmgr.debugLevel prop
        boolean loadNewProps = false;
        try {
            fis = new FileInputStream(propFileName);
            props.load(fis);
            // A file without the cmgr debug-level key is treated like a missing one: its entries
            // are cleared below and the file is rewritten with defaults.
            if (props.getProperty("cmgrd.logger.cmgr.debugLevel") == null) {
                loadNewProps = true;
            }
        } catch (FileNotFoundException fnfe) {
            // Only a missing file is handled here; any other IOException from load propagates to
            // the caller after the finally block runs.
            loadNewProps = true;
        } finally {
            try {
                // fis is null when the open failed; the resulting exception is swallowed along
                // with any close error.
                fis.close();
            } catch (Exception e) {
            }
        }
        if (loadNewProps) {
            // Clears values loaded from a file lacking the debug-level key, so only the defaults
            // below remain.
            props.clear();
            props.put("cmgrd.logger.cmgr.debugLevel", "0");
            props.put("cmgrd.logger.event.debugLevel", "0");
            props.put("cmgrd.logger.cmgr.wrapMode", Integer
                    .toString(Logger.ARCHIVE));
            props.put("cmgrd.logger.event.wrapMode", Integer
                    .toString(Logger.ARCHIVE));
            props.put("cmgrd.logger.cmgr.maxLength", Integer
                    .toString(Logger.DEFAULT_FILE_LENGTH));
            props.put("cmgrd.logger.event.maxLength", Integer
                    .toString(Logger.DEFAULT_FILE_LENGTH));
            props.put("cmgrd.logger.cmgr.bufferLength", Integer
                    .toString(Logger.DEFAULT_BUFFER_LENGTH));
            props.put("cmgrd.logger.event.bufferLength", Integer
                    .toString(Logger.DEFAULT_BUFFER_LENGTH));

            //moCleaner.interval
            props.put("cmgrd.moCleaner.interval", "86400");
            //resourceMonitor.garbageCollect.exec
            props.put("cmgrd.resMonitor.garbageCollect.exec", "60");
            //resourceMonitor.sizeCheck.exec
            props.put("cmgrd.resMonitor.sizeCheck.exec", "300");
            //resourceMonitor.handleLimit.value
            props.put("cmgrd.resMonitor.handleLimit.value", "10000");
            //resourceMonitor.memLimit.value
            props.put("cmgrd.resMonitor.memLimit.value", "50");
            //resourceMonitor.shutdownLimit.value
            props.put("cmgrd.resMonitor.shutdownLimit.value", "3");
            //resourceMonitor.logMemUsage.value
            props.put("cmgrd.resMonitor.logMemUsage.value", "false");
            //resourceMonitor.logHandleUsage.value
            props.put("cmgrd.resMonitor.logHandleUsage.value", "false");
            //reCleaner.interval
            props.put("cmgrd.reCleaner.interval", "3600");
            //scheduler.thread.timeoutCount
            props.put("cmgrd.scheduler.thread.timeoutCount", "30");
            //scheduler.shutdown.sleepPeriod
            props.put("cmgrd.scheduler.shutdown.sleepPeriod", "1000");

            try {
                fos = new FileOutputStream(propFileName);
                // A failure to write the file is ignored; the defaults stay in memory and the file
                // is written again on a later initProperties run.
                props.store(fos, "Tivoli SecureWay Manager Agent properties");
            } catch (IOException ioe) {
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            } //try
        } //if new
    }

    public static final Properties getProperties() {
        // Retries initialization only while props is null; once initProperties has created props,
        // later calls return it even if that run failed.
        if (props == null) {
            try {
                initProperties();
            } catch (IOException ioe) {
                //ignored
            }

        }
        return props;
    }

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so the call can sit
     * inside the field-caching ternaries.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}//cmgrProperties
