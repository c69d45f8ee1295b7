package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ManagedObjectInfoMO extends ManagedObject {

    private Vector jniFiles = new Vector();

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
     * Maps each package name to its info object; packages with neither a DownloadInfo class nor a
     * class-path match are absent, so the caller treats them as missing.
     */
    public Hashtable getMOInfo(Vector packages) {

        if (packages == null)
            return null;

        // Are we running in a jar file, or in development environment.
        //
        boolean isJarVersion = true;

        // If there is a method in cmgrd.jar or cmgr.jar's CMgrd that
        // corresponds to a jar version, then we are in a new environment.
        //
        try {
            // The presence of CMgrd.getReleaseDate marks a jar-based install; any failure,
            // including a missing class, means the older layout.
            Class[] args = new Class[0];
            (cmgrdClass == null ? cmgrdClass = classForName("com.syrerio.cmgr.agent.base.CMgrd") : cmgrdClass)
                    .getMethod("getReleaseDate", args);
        } catch (Throwable t) {
            isJarVersion = false;
        }

        Hashtable table = new Hashtable(packages.size());
        for (int i = 0; i < packages.size(); i++) {

            String packageName = packages.elementAt(i).toString();

            // See if there is a DownloadInfo class for which we are looking.
            //
            String className = packageName + ".DownloadInfo";
            try {
                Class cl = Class.forName(className);
                // Only classes implementing DownloadInfo are used; anything else falls through to
                // the class-path check.
                if ((downloadInfoClass == null ? downloadInfoClass
                        = classForName("com.syrerio.cmgr.manObj.base.DownloadInfo")
                        : downloadInfoClass).isAssignableFrom(cl)) {
                    com.syrerio.cmgr.manObj.base.DownloadInfo info
                    = (com.syrerio.cmgr.manObj.base.DownloadInfo) cl
                    .newInstance();
                    table.put(packageName, info.getInfoObject());
                    continue;
                }
            } catch (Exception e) {
            } // Ignore problems. Intentionally, no message logged.

            // This is a frig. Olympus msbin and jbin files doe not necessarily
            // have the DownloadInfo classes in them. Therefore, we need to be
            // able to make some decisions about what version of these MOs we
            // need to get to run on this machine. If we are in an old
            // environment AND the package exists in the current class path,
            // return a bogus CMgrInfoObject so the ME thinks that there is
            // something on the machine. If there is not something on the
            // machine, the ME will download it.
            //
            if (isJarVersion == false) {
                // Package a.b.c becomes the relative directory a/b/c under each class path entry.
                String dirName = packageName.replace('.', File.separatorChar);
                StringTokenizer t = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
                while (t.hasMoreTokens()) {
                    String fileName = t.nextToken();
                    File file = new File(fileName, dirName);
                    try {
                        if (file.exists() && file.isDirectory()) {
                            String baseName = packageName;
                            int indx = baseName.lastIndexOf('.');
                            if (indx >= 0) {
                                baseName = baseName.substring(indx + 1);
                            }
                            // A fixed placeholder version and timestamp, so that the package is
                            // reported as present.
                            table
                            .put(packageName, new CMgrInfoObject("Example Vendor", "3.7.1.11 GA", new Date(
                                    1000131148000L), baseName));

                            break;
                        }
                    } catch (Exception e) {
                    }
                }

                // If we are installing in an old environment, and we find a
                // jar file which does not have a DownloadInfo object, we need
                // to let the process go ahead and install this files.
            }
        }
        return table;
    }

    // Class references looked up lazily, so that a missing class only
    // matters when it is used.

    static Class cmgrdClass;
    static Class downloadInfoClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Rethrown as an Error, so callers catching Exception miss it, though getMOInfo
            // catches Throwable.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
