package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.manObj.base.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The Agent class is responsible for determining information about the CMgr
 * agent installed on the managed node, if any, and returning its assessment
 * to a calling code base.
 * <p>
 */
public final class Agent {

    /**
     * matches the pattern for the constructor
     * of a final class.
     */
    private Agent() {
    }

    /**
     * installed agent version
     */
    private static Version agentVersion = null;

    /**
     * Gets the currently installed version of the ECM agent.
     *
     * @return installed version
     */
    public static final String getInstalledVersion() {
        // The version is cached in a static field after the first successful lookup, so later
        // calls never reread the package files; the check is unsynchronized, so two first callers
        // may both run the lookup.
        if (null != agentVersion) {
            return agentVersion.toString();
            //if the version has already been determined, there is no need to do it again.
        }
        File pkginfo = null;

        switch (OS.getType()) {
            case OSTypes.AIX:
                RandomAccessFile raf = null;
                pkginfo = new File("/usr/lib/objrepos/product.vc");
                try {
                    String line = null;
                    raf = new RandomAccessFile(pkginfo, "r");
                    long endseek = raf.length();
                    long beginseek = 0;
                    long margin = 0;
                    int index = -1;
                    boolean found = false;
                    // Example: a 1,800 byte file starts its first window at 1,300; a 300 byte file
                    // starts at 0 and is searched in a single pass.
                    beginseek = (endseek < 500) ? 0 : endseek - 500;
                    //start reading the file 500 bytes from the end.
                    //this assumes that the CMgr Agent version lies near the end of the file product.vc.
                    //if the file were less than 500 bytes in size then start at the begining of the file.

                    while (beginseek >= 0 && !found) {
                        //search backwards for the version line in 500 byte windows.
                        raf.seek(beginseek);
                        //go to a specific byte in the file.
                        while (raf.getFilePointer() <= (endseek + margin) && ((line = raf.readLine()) != null)) {
                            //read until the end of the window or slightly past it.
                            if (line.startsWith("*coreq cmgr.rte.cmgrd ")) {
                                //if the string starts with this, we are close.
                                index = line.lastIndexOf(' ');
                                //find the space before the version value in the line
                                if (index++ > 0) {
                                    //index now points to the first character of the version value.
                                    agentVersion = new Version(line.substring(index));
                                    //get the string from the version value on.
                                }
                                // Found is set even when the line has no usable space, so a
                                // malformed coreq line ends the search without setting a version.
                                found = true;
                                break;
                                //if we where successful, then stop processing here, this is what we came to find!
                            }
                        }
                        // Each later window may read up to 25 bytes past its end, so a line cut by
                        // the window boundary is still read whole by the earlier window.
                        margin = 25;
                        //let the next window overlap this one by 25 bytes
                        endseek = beginseek;
                        //the next window ends where this one began.
                        if (endseek == 0) {
                            //the start of the file has been searched.
                            break;
                        }
                        // Example: with the window ending at 1,300, the next begins at 800, then
                        // 300, then 0, after which the loop stops.
                        beginseek = ((endseek - 500) < 0) ? 0 : endseek - 500; //window lenth of bytes to read.
                    }
                } catch (IOException e) {
                    // A read failure leaves a default Version so the final toString below has an
                    // object to work on.
                    agentVersion = new Version();
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            case OSTypes.SOLARIS:
                FileReader fr = null;
                BufferedReader br = null;
                pkginfo = new File("/var/sadm/pkg/CMGRD/pkginfo");
                try {
                    String line = null;
                    fr = new FileReader(pkginfo);
                    br = new BufferedReader(fr);
                    int index = -1;
                    while ((line = br.readLine()) != null) {
                        // Only the first VERSION= line is used; the text after the last '='
                        // becomes the version.
                        if (line.startsWith("VERSION=")) {
                            index = line.lastIndexOf('=');
                            if (index++ > 0) {
                                agentVersion = new Version(line.substring(index));
                            }
                            break;
                        }
                    }
                } catch (IOException e) {
                    // As on AIX, an I/O failure yields a default Version rather than an exception.
                    agentVersion = new Version();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            case OSTypes.WINDOWS:
                // The last key returned under the CMgr registry key is taken as the version, so
                // this relies on the key order; an empty result leaves no version.
                Vector v = Win32Registry.getKeys("SOFTWARE\\Tivoli\\CMgr");
                if (!v.isEmpty()) {
                    agentVersion = new Version((String) v.elementAt(v.size() - 1));
                }
                break;
            // On an unrecognized platform, or when no version line was found, agentVersion stays
            // null and the return below reports a default Version.
            default:
                break;
        }

        return (null != agentVersion) ? agentVersion.toString() : new Version().toString();
    }

    /**
     * Main method of the Agent class.
     *
     * @param args not used
     */
    public static final void main(String args[]) {
        System.out.println("The version for the installed CMgr product is " + OS.getName() + " is " + Agent.getInstalledVersion());
    }
}
